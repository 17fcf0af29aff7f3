/*
 * Downloads an APK from the address passed in the start intent into external storage, shows
 * progress in a custom notification, and launches installation when the download finishes.
 * onStartCommand refuses a second download while one is running, then asks createFile whether
 * storage is mounted and whether a complete copy already exists. A complete copy is installed at
 * once. Otherwise createNotification posts the progress view and createThread streams the file on
 * a worker thread, updating that view as bytes arrive. The worker reports success or failure to a
 * main-thread handler, which cancels the notification, installs or gives up, and stops the
 * service.
 */
package com.calvivan.adt.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calvivan.adt.R;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.Loggers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Description: 下载服务
 */


public final class APKTOupdateDownService extends Service {

    /**
     * Lets onStartCommand refuse a new start while bytes are still streaming; downloadUpdateFile
     * sets it on the worker thread, hence the volatile field.
     */
    enum Status {
        PENDING,//任务等待
        RUNNING,//开始执行  
        FINISH  //任务结束  
    }

    private String app_name = "";
    private String app_version = "";

    private Intent updateIntent;
    private PendingIntent pendingIntent;

    private NotificationManager notificationManager;
    private Notification notification;
    RemoteViews contentView;

    /**
     * Every notify and cancel in this service uses id 0, so at most one progress notification
     * exists at a time.
     */
    private int notification_id = 0;
    private String address;

    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    private volatile Status mStatus = Status.PENDING;

    /**
     * On a connectivity change it stops this service and toasts which network is now active, or
     * shows a no-network message when none is available.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "net status has changed");
                AppUtils.stopRunningService(getApplicationContext(), APKTOupdateDownService.class.getName());
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Toast.makeText(context, context.getString(R.string.down_apk_wifi), Toast.LENGTH_LONG).show();
                    } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        Toast.makeText(context, context.getString(R.string.down_apk_online), Toast.LENGTH_LONG).show();
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Toast.makeText(context, context.getString(R.string.down_apk_3g), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.down_apk_over), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void sendShowToast(String msg) {
        // Messages reach the UI as a local broadcast with action "SHowMSG" and the text in the
        // extra "msg".
        Intent intent = new Intent("SHowMSG");
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start that arrives during a download only sends a broadcast and returns, so only
            // one download runs at a time.
            if (mStatus == Status.RUNNING) {
                sendShowToast("");
                return super.onStartCommand(intent, flags, startId);
            } else if (mStatus == Status.PENDING) {
                sendShowToast("");
            }

            // address must be set before createFile runs, because its existing-file check reads
            // this field to ask the server for the file size.
            app_name = intent.getStringExtra("app_name");
            address = intent.getStringExtra("address");
            app_version = intent.getStringExtra("app_version");
            int result = createFile(app_name, app_version);
            if (result == SD_NOT_FOUND) {
                sendShowToast(getString(R.string.down_apk_no_card));
                sendShowToast("");
            } else if (result == FILE_FOUND) {
                // 文件已经下载完毕
                AppUtils.installApk(this, updateFile);
                AppUtils.stopRunningService(getApplicationContext(), APKTOupdateDownService.class.getName());
                return super.onStartCommand(intent, flags, startId);
            }
            // A FILE_CREATE result arrives here with an empty target file ready to be filled.
            createNotification();
            createThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Five minutes in milliseconds, used for both the connect and read timeouts of the download.
     */
    private static final int TIMEOUT = 5 * 60 * 1000;// 超时

    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;

    /**
     * 文件检测结果
     **/
    private static final int SD_NOT_FOUND = 5121;
    private static final int FILE_CREATE = 5122;
    private static final int FILE_FOUND = 5123;


    @SuppressLint("HandlerLeak")
    public void createThread() {
        // Created on the thread running onStartCommand, which is the main thread, so the worker's
        // results are handled there.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case DOWN_OK:
                        // 下载完成
                        notificationManager.cancel(notification_id);
                        stopService(updateIntent);
                        AppUtils.installApk(APKTOupdateDownService.this, updateFile);
                        // 停止服务
                        AppUtils.stopRunningService(getApplicationContext(), APKTOupdateDownService.class.getName());
                        break;
                    case DOWN_ERROR:
                        // 下载失败
                        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.down_apk_no_fail));
                        notification.contentView = contentView;
                        notificationManager.cancel(notification_id);
                        AppUtils.stopRunningService(getApplicationContext(), APKTOupdateDownService.class.getName());
                        stopService(updateIntent);
                        break;
                    default:
                        AppUtils.stopRunningService(getApplicationContext(), APKTOupdateDownService.class.getName());
                        stopService(updateIntent);
                        break;
                }
            }
        };

        // One message object is filled and sent at most once; a download that returns zero bytes
        // sends nothing.
        final Message message = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the worker until the whole body is written to updateFile; any
                    // exception, such as the 404 check or an I/O error, becomes DOWN_ERROR plus a
                    // failure broadcast.
                    long downloadSize = downloadUpdateFile(address, updateFile.toString());
                    if (downloadSize > 0) {
                        // 下载成功
                        message.what = DOWN_OK;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                    sendShowToast(getString(R.string.down_apk_no_fail));
                }
            }
        }).start();
    }

    @SuppressLint("NewApi")
    public void createNotification() {

        contentView = new RemoteViews(getPackageName(), R.layout.item_notification);
        contentView.setImageViewResource(R.id.notificationImage, R.mipmap.ic_launcher_bvc);
        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.down_apk_info));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        //显示通知，一定要设置smallIcon
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 (API 26) and later require a channel; low importance shows the progress
        // without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "channel_001";
            CharSequence chaname = "update";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, chaname, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this).setChannelId(CHANNEL_ONE_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_bvc)

                    .setTicker("")
                    .setCustomContentView(contentView).build();
        } else {
            // Older releases use the legacy public fields, with contentView carrying the custom
            // layout.
            notification = new Notification();
            notification.icon = R.mipmap.ic_launcher_bvc;
            notification.tickerText = "";
            notification.contentView = contentView;
        }

        // Tapping the notification opens MainActivity, reusing it if it is already on top.
        updateIntent = new Intent(this, MainActivity.class);
        //设置intent的FLAG属性，已在栈顶时不重新建立
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;
        // 把创建的通知上传到系统，由系统发出通知
        notificationManager.notify(notification_id, notification);
    }

    /**
     * 从服务器上下载完成最新的安装包并更新界面
     *
     * @param downPath 下载的地址
     * @param filePath 下载文件保存的位置
     * @return 下载了文件的大小
     */
    public long downloadUpdateFile(String downPath, String filePath)
            throws Exception {

        int updateTotalSize = 0; // 记录上次更新的长度
        int count = 0; // 百分比计算过渡变量
        URL url = new URL(downPath);
        Loggers.e("url:" + url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);

        int total = conn.getContentLength(); // 获取文件总长度
        // Only 404 is rejected here; other error statuses surface when getInputStream throws.
        if (conn.getResponseCode() == 404)
            throw new Exception("fail!");
        mStatus = Status.PENDING;
        InputStream is = conn.getInputStream();
        // Append is false, so a partial file from an earlier attempt is overwritten from the
        // start.
        OutputStream os = new FileOutputStream(filePath, false);
        int len;
        byte[] buf = new byte[1024];
        mStatus = Status.RUNNING;
        updateTotalSize = 0;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
            updateTotalSize += len; // 累计下载大小
            // Progress advances at most one percent per 1024-byte chunk: the first chunk always
            // shows 1%, after which count rises only when the downloaded percent minus one reaches
            // it. For example, with a total of 10000, after 200 bytes 200*100/10000-1 = 1 >= 1, so
            // count becomes 2 and 2% is shown.
            if (count == 0 || (updateTotalSize * 100 / total - 1) >= count) {
                count += 1; // 更新过渡量
                contentView.setTextViewText(R.id.notificationPercent, count
                        + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, count,
                        false);
                // 重新通知，才起作用
                notificationManager.notify(notification_id, notification);
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
        is.close();
        os.close();
        // FINISH is set only after both streams have closed normally.
        mStatus = Status.FINISH;
        return updateTotalSize;
    }

    /***** 保存升级APK的目录 ***/
    public File updateDir = null;
    public File updateFile = null;

    /**
     * 下载前的检测
     *
     * @return 下载状态
     */
    public int createFile(String app_name, String app_version) {
        // Without mounted external storage the caller gets SD_NOT_FOUND.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory() + "/BVC/apk/");
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            // The name is app_name + "_" + app_version + ".apk"; for example, app and 1.2 give
            // app_1.2.apk in /BVC/apk/ under the storage root.
            updateFile = new File(updateDir, app_name + "_" + app_version + ".apk");

            if (!updateFile.exists()) {
                try {
                    // 在SD卡上创建文件
                    updateFile.createNewFile();
                    // A new empty file means a full download is needed; if creating it throws, the
                    // result is SD_NOT_FOUND.
                    return FILE_CREATE;// 下载过程
                } catch (IOException e) {
                    e.printStackTrace();
                    // 文件创建异常
                }
                return SD_NOT_FOUND;
            } else {
                // The remote length is fetched on a separate thread, because Android forbids
                // network calls on the main thread, but future.get() still makes this method wait
                // for it.
                ExecutorService executor = Executors.newSingleThreadExecutor();

                Future<Long> future = executor.submit(() -> getNetFileLength(address));

                long netFileLenght = 0;
                long localFileLenght = getLocalFileLength(updateFile);
                try {
                    netFileLenght = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // For example, a server length of 5,000,000 with a local file of 5,000,000 gives
                // FILE_FOUND. A local file of 3,000,000, or a server length of 0 or -1, gives
                // FILE_CREATE, and the file is downloaded again.
                return netFileLenght > 0 && localFileLenght >= netFileLenght ? FILE_FOUND : FILE_CREATE;
            }
        } else {
            // SD卡不存在
            return SD_NOT_FOUND;
        }
    }

    /**
     * filePath and fileName are joined with no separator, so filePath must end with one; the File
     * is returned even if creating it failed.
     */
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * mkdir creates only the last directory level, so the parent directories must already exist.
     */
    public void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Returns 0 for a null or empty address or an I/O failure; otherwise it returns the server's
     * Content-Length, which HttpURLConnection reports as -1 when unknown.
     */
    private static long getNetFileLength(String filePath) {
        long result = 0;
        if (filePath == null || "".equals(filePath)) {

            return result;
        }
        URL url = null;
        try {
            url = new URL(filePath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpCon = null;
        try {
            httpCon = (HttpURLConnection) url
                    .openConnection();
            return httpCon.getContentLength();
        } catch (IOException e) {
            return result;
        } finally {
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
    }

    /**
     * 获取本地文件长度
     *
     * @param localFile 本地文件
     * @return 文件长度
     */
    private static long getLocalFileLength(File localFile) {
        // -1 marks a missing file, so it can never satisfy the >= comparison against a positive
        // remote length.
        long result = -1;

        if (localFile != null && localFile.exists()) {
            return localFile.length();
        }

        return result;
    }
}
