/*
 * Shows a web page in a WebView and picks its address from the launching intent. A custom-scheme
 * deep link opens one of two document pages chosen by the stored language, TYPE "flink" opens a
 * page carrying the stored token, and otherwise the "url" extra is used. onCreate creates the
 * preferences and handler, initView loads the page and installs the clients, and initListener
 * wires back and retry. The shared isError flag is set by the title and error callbacks and read
 * in onPageFinished to choose between the error and normal layouts. Each back or retry path clears
 * the flag before navigating.
 */
package com.calvivan.adt.ui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.ui.bank.FlinkBankListActivity;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class WebViewActivity extends BaseActivity {
    public WebView webView;
    public TextView title;
    public Toolbar toolbar;
    ProgressDialog dialog;
    protected SharedPref sharedPref;
    private String titleStr = "", urlStr = "";
    private boolean isShow = true;
    /**
     * Page titles keyed by the URL the WebView reported when each title arrived, so onPageFinished
     * can show the right title again after back navigation.
     */
    private Map<String, String> titleMap = new HashMap<>();
    public LinearLayout normal;
    public RelativeLayout error;
    public ProgressBar pg1;
    /**
     * The handler reaches this activity only through a weak reference, so messages still queued do
     * not keep the activity reachable.
     */
    private MyHandler mHandler;
    //判断是否是错误页面
    private boolean isError = false;


    @Override
    protected void beforeCrete() {
        initSystemBar();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        setContentView(R.layout.activity_official_website);
        // sharedPref and mHandler must exist before initView, because initView reads the language
        // and token from sharedPref.
        sharedPref = new SharedPref(this);
        mHandler = new MyHandler(WebViewActivity.this);
        initView();
        initListener();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        error = (RelativeLayout) findViewById(R.id.error);
        normal = (LinearLayout) findViewById(R.id.normal);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Either extra may be null; the TextUtils.isEmpty checks below treat null and "" the same
        // way.
        titleStr = getIntent().getStringExtra("title");
        urlStr = getIntent().getStringExtra("url");

        // The deep-link URI is tested before the TYPE extra, so an intent carrying both follows
        // the URI branches.
        Uri uri = getIntent().getData();

        String type = getIntent().getStringExtra("TYPE");
        //充值说明页面
        if (uri != null && "bvcadt".equals(uri.getScheme()) && "/RechargeExplain".equals(uri.getPath())) {
            // The stored language is matched against three string resources; anything else,
            // including a missing value, falls through to the English page. The millisecond
            // timestamp makes each load's URL distinct.
            String mSystemLanuage = (String) sharedPref.getData("language");
            if (getString(R.string.key000385).equals(mSystemLanuage)) {
                webView.loadUrl("https://appserver.sample.example/docs/RechargeExplain_cn.html?" + System.currentTimeMillis());
            } else if (getString(R.string.key000383).equals(mSystemLanuage)) {
                webView.loadUrl("https://appserver.sample.example/docs/RechargeExplain_en.html?" + System.currentTimeMillis());
            } else if (getString(R.string.key000384).equals(mSystemLanuage)) {
                webView.loadUrl("https://appserver.sample.example/docs/RechargeExplain_fn.html?" + System.currentTimeMillis());
            } else
                webView.loadUrl("https://appserver.sample.example/docs/RechargeExplain_en.html?" + System.currentTimeMillis());
            //otc服务协议
        } else if (uri != null && "bvcadt".equals(uri.getScheme()) && "/otcserviceAgreement".equals(uri.getPath())) {
            String mSystemLanuage = (String) sharedPref.getData("language");
            String url;
            // Unlike the branch above, this one compares raw codes, and "en" and every other value
            // both lead to the English agreement.
            if ("zh".equals(mSystemLanuage)) {
                //中文
                url = "https://appserver.sample.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(mSystemLanuage)) {
                //英文
                url = "https://appserver.sample.example/docs/otc_serviceAgreement_en.html";
            } else {
                //其它都用英文
                url = "https://appserver.sample.example/docs/otc_serviceAgreement_en.html";
            }
            webView.loadUrl(url + "?" + System.currentTimeMillis());

        } else if ("flink".equals(type)) {
            // The stored token goes in as the access-token query parameter, and no timestamp is
            // appended in this branch.
            String url = "https://appserver.sample.example/flink.html?" + "access-token=" + sharedPref.getString("apptoken", "");
            webView.loadUrl(url);
        } else if ("find".equals(type)) {
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            }
            if (!TextUtils.isEmpty(urlStr)) {
                Loggers.i(urlStr);
                if (urlStr.contains("?")) {
                    webView.loadUrl(urlStr + "&" + System.currentTimeMillis());
                } else {
                    webView.loadUrl(urlStr + "?" + System.currentTimeMillis());
                }
            }
        } else {
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            }
            if (!TextUtils.isEmpty(urlStr)) {
                Loggers.i(urlStr);
                webView.loadUrl(urlStr + "?" + System.currentTimeMillis());
            }
        }
        //添加js方法
        webView.addJavascriptInterface(new JsInterface(), "android");
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes the WebView fetch from the network instead of its cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);//文件系统
        settings.setBuiltInZoomControls(false);//不使用原生的缩放控件
        settings.setSupportZoom(false);//不支持缩放
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed-content mode exists only from API 21, so older devices keep the WebView
            // default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {
                                           super.onProgressChanged(view, newProgress);
                                           Log.i("flink", String.valueOf(newProgress));
                                           // The bar hides at 100 and is shown again with the
                                           // current value on the next navigation's first progress
                                           // report.
                                           if (newProgress == 100) {
                                               pg1.setVisibility(View.GONE);
                                           } else {
                                               pg1.setVisibility(View.VISIBLE);
                                               pg1.setProgress(newProgress);
                                           }
                                       }

                                       //获取WebView的标题
                                       @Override
                                       public void onReceivedTitle(WebView view, String title1) {
                                           super.onReceivedTitle(view, title1);
                                           title.setText(title1);
                                           // The title is stored under the URL reported at this
                                           // moment, which is the key onPageFinished looks up
                                           // later.
                                           titleMap.put(view.getUrl(), title1);
                                           //判断版本，小于6.0的处理
                                           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title1.contains("404") || title1.contains("500") || title1.contains("Error"))) {
                                               // Below API 23, an error page is recognised only by
                                               // its title containing "404", "500" or "Error". The
                                               // flag takes effect when onPageFinished runs.
                                               Loggers.e("-----loading failed1-----");
                                               isError = true;
                                           }
                                       }

                                       @Override
                                       public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                           Log.i("zz", "asd");
                                           // The default WebChromeClient returns false here, so no
                                           // new window is created for pages that ask for one.
                                           return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                                       }
                                   }
        );

        webView.setWebViewClient(new WebViewClient() {
            //加载开始的时候调用
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Loggers.e("started" + url);
                super.onPageStarted(view, url, favicon);
            }

            // 网页加载完成的回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Loggers.e("-----loading finished-----" + isError);
                Loggers.e(" " + url);
                // When the flag is clear, the title is restored from titleMap for the current URL.
                // If no title was recorded for it, the lookup gives null and the text view ends up
                // empty.
                if (isError) { // 显示错误页面
                    error.setVisibility(View.VISIBLE);
                    normal.setVisibility(View.GONE);
                } else { // 显示加载结束界面
                    title.setText(titleMap.get(webView.getUrl()));
                    error.setVisibility(View.GONE);
                    normal.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //H5的所有的Url都覆盖
                Log.i("zzwebview", url);
                // Every navigation is loaded again in this same WebView, and returning true
                // cancels the original request, so links stay inside this screen.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only DNS lookup, connect and timeout codes set isError; any other error code
                // leaves the normal layout in place on finish.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 断网或者网络连接超时
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    Loggers.e("-----loading failed3-----");
                    isError = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called, so what happens to the load is left to what WebSSLDialog
                // does with the handler it receives.
                new WebSSLDialog(view, handler, error);
            }

        });

    }


    /**
     * 显示等待框
     *
     * @param what percentage int
     */
    private void showWebDialog(int what) {
        ProgressDialog.Builder b = new ProgressDialog.Builder(WebViewActivity.this);
        b.cancelTouchout(false);
        if (dialog == null) {
            dialog = b.progress();
        }
        dialog.setOnCancelListener(dialogInterface -> finish());
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Message message = new Message();
        message.arg1 = what;
        message.what = 2;
        mHandler.sendMessageDelayed(message, 500);
    }

    /**
     * 隐藏等待框
     */
    private void disWebDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }


    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> {
                    // Clearing isError before goBack lets the previous page's onPageFinished show
                    // the normal layout again. With no history, the toolbar closes the screen.
                    if (webView.canGoBack()) {
                        isError = false;
                        webView.goBack();
                    } else {
                        finish();
                    }

                }
        );
        error.setOnClickListener(view -> {
            // Retry clears the flag and reloads; if the same failure happens again, the callbacks
            // set it once more.
            isError = false;
            webView.reload();
        });

    }


    /**
     * 用户点击手机返回键，如果活动着的界面是webView的话就返回上一级浏览页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar: it steps back through WebView history, and only when there is none
        // does the key go to super, which handles it as a normal back press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            isError = false;
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsInterface {
        @JavascriptInterface
        public void back() {
            Intent intent = new Intent(WebViewActivity.this, FlinkBankListActivity.class);
            startActivityForResult(intent, 10087);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(1);
    }

    private static class MyHandler extends Handler {

        private WeakReference<WebViewActivity> mWeakReference;

        public MyHandler(WebViewActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebViewActivity activity = mWeakReference.get();
            // what=1 closes the activity. what=2 writes arg1 as a percentage into the dialog's
            // text_msg view; for example, arg1=40 shows "40%".
            switch (msg.what) {
                case 1:
                    activity.finish();
                    break;
                case 2:
                    TextView msgView = (TextView) activity.dialog.findViewById(R.id.text_msg);
                    msgView.setText(msg.arg1 + "%");
                default:
                    break;
            }
        }
    }

}
