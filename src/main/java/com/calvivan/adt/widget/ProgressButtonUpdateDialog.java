/*
 * Shows an update offer whose main button becomes a download progress bar, downloads the package,
 * then hands the file to AppUtils.installApk. showDialog builds a new dialog on every call. A
 * button press subscribes to download, which runs on the IO thread while progress, error and
 * completion are handled on the main thread. The singleton keeps the current dialog, the running
 * download's Disposable and the cancel callback across calls. Dismissing the dialog in any way
 * disposes the download, and cancelling it (the later button or the back key, when not forced)
 * also calls dialogCancel.
 */
package com.calvivan.adt.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.net.model.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 版本更新对话框：更新按钮即下载进度条，下载完成后安装
 * <p>
 * A forced update cannot be put off: it has no "Later" button and does not close by the back key.
 */
public class ProgressButtonUpdateDialog {

    /**
     * Created on the first getInstance call and kept afterwards, so dialog, download and
     * dialogCancel carry over from one showDialog call to the next.
     */
    private static ProgressButtonUpdateDialog instance;

    /**
     * The dialog from the latest showDialog call; the next call dismisses it if it is still
     * showing.
     */
    private Dialog dialog;
    /**
     * The subscription of the running download; the dismiss listener reads this field at dismiss
     * time and disposes whatever it holds.
     */
    private Disposable download;
    /**
     * Read when the cancel happens, not when the dialog is built, so it may be set before or after
     * showDialog.
     */
    private DialogCancel dialogCancel;

    /**
     * Called when the user puts the update off.
     */
    public interface DialogCancel {
        void cancel();
    }

    public static ProgressButtonUpdateDialog getInstance() {
        if (instance == null) {
            instance = new ProgressButtonUpdateDialog();
        }
        return instance;
    }

    private ProgressButtonUpdateDialog() {
    }

    public void setDialogCancel(DialogCancel dialogCancel) {
        this.dialogCancel = dialogCancel;
    }

    /**
     * Shows the update offer for the version; an offer still showing is closed first.
     */
    public void showDialog(Context context, VersionBean versionBean) {
        // Dismissing the old dialog runs its dismiss listener, which disposes the download still
        // held in the download field.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.widget_update_dialog, null);
        TextView desc = view.findViewById(R.id.widget_update_desc);
        View button = view.findViewById(R.id.widget_update_button);
        ProgressBar progress = view.findViewById(R.id.widget_update_progress);
        TextView buttonText = view.findViewById(R.id.widget_update_button_text);
        TextView later = view.findViewById(R.id.widget_update_later);
        boolean force = versionBean.isForceUpdate();

        desc.setText(versionBean.getDesc());
        desc.setVisibility(TextUtils.isEmpty(versionBean.getDesc()) ? View.GONE : View.VISIBLE);

        final Dialog updateDialog = new Dialog(context, R.style.XyDialog);
        dialog = updateDialog;
        updateDialog.setContentView(view);
        // A forced update ignores the back key, and its later button is hidden, so the cancel
        // listener never runs for it; no update closes on an outside touch.
        updateDialog.setCancelable(!force);
        updateDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = updateDialog.getWindow().getAttributes();
        // Four fifths of the screen width, e.g. 1080 px gives 864 px.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        updateDialog.getWindow().setAttributes(layoutParams);
        // Dialog.cancel also dismisses, so a cancel runs this listener and then the dismiss
        // listener, which stops the download.
        updateDialog.setOnCancelListener(d -> {
            if (dialogCancel != null) {
                dialogCancel.cancel();
            }
        });
        updateDialog.setOnDismissListener(d -> {
            if (download != null) {
                download.dispose();
            }
        });

        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> updateDialog.cancel());

        // Named by version code, e.g. version 42 gives update_42.apk in the app's external
        // downloads folder; a retry overwrites it because the stream is opened without append.
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "update_" + versionBean.getVersionCode() + ".apk");
        button.setOnClickListener(v -> {
            // Disabling both stops a second download and a "Later" while one runs; for a
            // non-forced update the back key can still cancel, and the dismiss then disposes the
            // download.
            button.setEnabled(false);
            later.setEnabled(false);
            progress.setProgress(0);
            buttonText.setText(context.getString(R.string.widget_update_progress, 0));
            // Only the download body runs on the IO thread; all three callbacks run on the main
            // thread, where the views may be touched.
            download = download(versionBean.getUrl(), apk)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(percent -> {
                        progress.setProgress(percent);
                        buttonText.setText(context.getString(R.string.widget_update_progress, percent));
                    }, throwable -> {
                        // Re-enabling the buttons lets the user retry, which starts again from
                        // zero percent.
                        button.setEnabled(true);
                        later.setEnabled(true);
                        progress.setProgress(0);
                        buttonText.setText(R.string.widget_update_failed);
                    }, () -> {
                        // The install is started first; a non-forced dialog is then dismissed, and
                        // disposing a finished download has no further effect.
                        AppUtils.installApk(context, apk);
                        if (force) {
                            // Stays up so that a cancelled install can be started again.
                            button.setEnabled(true);
                            buttonText.setText(R.string.widget_update_install);
                            // Replacing the click listener makes further presses reinstall the
                            // downloaded file instead of downloading again.
                            button.setOnClickListener(again -> AppUtils.installApk(context, apk));
                        } else {
                            updateDialog.dismiss();
                        }
                    });
        });
        updateDialog.show();
    }

    /**
     * Downloads the package into the file, emitting the percentage done each time it grows.
     */
    private static Observable<Integer> download(String address, File file) {
        // The block runs when subscribed, on the thread chosen by subscribeOn.
        return Observable.create(emitter -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(address).openConnection();
                // getContentLength returns -1 when the server sends no length; percent then stays
                // 0, so only a single 0 is emitted.
                long total = connection.getContentLength();
                long done = 0;
                // Starting at -1 makes the first chunk always emit. Example: total 1,000,000
                // bytes, after 8192 bytes done*100/total is 0, so 0 is emitted, then 1 once 10,000
                // bytes are in; the long product avoids int overflow.
                int last = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, false)) {
                    int length;
                    // The disposed check ends the loop after the dialog is dismissed; the
                    // onComplete that follows is ignored by a disposed emitter.
                    while ((length = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                        out.write(buffer, 0, length);
                        done += length;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            emitter.onNext(percent);
                        }
                    }
                }
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError drops an error that arrives after disposal instead of passing it to
                // the RxJava global error handler.
                emitter.tryOnError(e);
            } finally {
                // The connection is released after success, failure or disposal alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
