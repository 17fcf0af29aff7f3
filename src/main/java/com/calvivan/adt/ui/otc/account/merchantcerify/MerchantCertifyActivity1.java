/*
 * First step of merchant certification: shows an explanatory web page, an agreement link and a
 * checkbox, and opens MerchantCertifyActivity2 only after the box is checked. initView configures
 * the WebView, picks the page from the incoming data URI and the stored language, and renders the
 * agreement sentence with a tappable link. initListener wires back navigation, the apply button,
 * error retry and the agreement page. A network failure sets isError, and onPageFinished then
 * swaps the normal content for the error view. When the next step returns RESULT_OK, this screen
 * sets RESULT_OK and calls onBackPressed.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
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
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomCheckView;

public class MerchantCertifyActivity1 extends BaseActivity {

    public Toolbar toolbar;
    public WebView webView;
    public TextView title;
    public TextView txt_info_gree;
    public LinearLayout normal;
    public ProgressBar pg1;
    public CustomCheckView ccv_check;
    public RelativeLayout error;

    SharedPref sharedPref;
    private String titleStr = "";
    private String urlStr = "";
    /**
     * onReceivedError sets this flag and onPageFinished reads it. Back navigation and retry clear
     * it before loading again; otherwise the error view would remain after a good load.
     */
    private boolean isError = false;
    /**
     * Mirrors the checkbox and starts false, so apply is refused until the user checks the box.
     */
    private boolean checkRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_certify_1);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        sharedPref = new SharedPref(this);
        txt_info_gree = findViewById(R.id.txt_info_gree);
        title = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        toolbar = findViewById(R.id.toolbar);
        error = findViewById(R.id.error);
        normal = findViewById(R.id.normal);
        pg1 = findViewById(R.id.progressBar1);
        ccv_check = findViewById(R.id.ccv_check);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // titleStr becomes the toolbar title on every path except the recharge-explanation deep
        // link, which leaves the title unset.
        titleStr = getIntent().getStringExtra("title");
        urlStr = getIntent().getStringExtra("url");
        //解析传进来的值
        Uri uri = getIntent().getData();

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");    // 设置编码格式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);     //// 不使用缓存，只从网络获取数据.
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);                  //支持js
        settings.setAllowFileAccess(true);                    // 允许访问文件
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);                       // 不支持缩放
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // From API 21, HTTP resources inside an HTTPS page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  // 载入进度改变而触发
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it with that percentage, so
                // it reappears each time a new page starts loading.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {  //获得标题
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isError) { // 加载失败
                    error.setVisibility(View.VISIBLE);
                    normal.setVisibility(View.GONE);
                } else {
                    error.setVisibility(View.GONE);
                    normal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same WebView, and returning true tells WebView that the
                // navigation has been handled here.
                webView.loadUrl(url);      //跳转接着请求
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                int code = errorCode;
                // Only these three network errors lead to the error view; other codes leave
                // isError false, so the page is shown as normal. urlStr is replaced so that retry
                // reloads the page that failed.
                if (code == WebViewClient.ERROR_HOST_LOOKUP || code == WebViewClient.ERROR_CONNECT
                        || code == WebViewClient.ERROR_TIMEOUT) {
                    isError = true;
                    urlStr = failingUrl;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Asks the user what to do on an SSL error: the positive button proceeds with the
                // load despite the error, and the negative button cancels it.
                AlertDialog.Builder alert = new AlertDialog.Builder(MerchantCertifyActivity1.this);
                alert.setMessage(R.string.otc_account_merchant_cerify_1_pwd_has_change);
                alert.setPositiveButton(R.string.otc_account_merchant_cerify_1_keep_on, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                alert.setNegativeButton(R.string.otc_account_merchant_cerify_1_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });
        if (uri != null) {
            // A "bvcadt" URI with path "/RechargeExplain" opens the recharge explanation in the
            // stored language, falling back to English; any other URI, or no URI at all, shows the
            // verification page.
            if ("bvcadt".equals(uri.getScheme()) && "/RechargeExplain".equals(uri.getPath())) {

                String language = (String) sharedPref.getData("language");
                if("zh".equals(language)){
                    webView.loadUrl("https://appserver.app.example/docs/RechargeExplain_cn.html");
                }else if("en".equals(language)){
                    webView.loadUrl("https://appserver.app.example/docs/RechargeExplain_en.html");
                }else if(getString(R.string.key000384).equals(language)){
                    webView.loadUrl("https://appserver.app.example/docs/RechargeExplain_fn.html");
                }else{
                    webView.loadUrl("https://appserver.app.example/docs/RechargeExplain_en.html");
                }
            } else {
                title.setText(titleStr);
                String language = (String) sharedPref.getData("language");
                // The default is English, so any language other than "zh" gets the English page;
                // the "en" branch only restates the default.
                String url="https://appserver.app.example/docs/Verified_en.html";
                if("zh".equals(language)){
                    url="https://appserver.app.example/docs/Verified_cn.html";
                }else if("en".equals(language)){
                    url="https://appserver.app.example/docs/Verified_en.html";
                }

                webView.loadUrl(url);
            }
        } else {
            title.setText(titleStr);
            String language = (String) sharedPref.getData("language");

            String url="https://appserver.app.example/docs/Verified_en.html";
            if("zh".equals(language)){
                url="https://appserver.app.example/docs/Verified_cn.html";
            }else if("en".equals(language)){
                url="https://appserver.app.example/docs/Verified_en.html";
            }

            webView.loadUrl(url);
        }

        // The format string takes two arguments, which wrap part of the sentence in a red anchor
        // pointing at an in-app bvcadt URI.
        String str = String.format(getString(R.string.otc_account_merchant_cerify_1_agreement_agree),
                "<font color=\"red\"><a href=\"bvcadt://appserver.otc.example/otcserviceAgreement\">", "</a></font>");
        Spanned spanned;
        // The two-argument fromHtml exists only from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(str);
        }
        txt_info_gree.setText(spanned);
        // Without LinkMovementMethod the anchor would still show but would not respond to taps.
        txt_info_gree.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void initData() {

    }

    private void initListener() {
        MerchantCertifyActivity1 activity = this;
        toolbar.setNavigationOnClickListener(view -> {
            // The toolbar back button steps back through web history first and closes the screen
            // only when there is no history left. isError is cleared so the previous page is not
            // shown as failed.
            if (webView.canGoBack()) {
                isError = false;
                webView.goBack();
            } else {
                finish();
            }
        });
        ccv_check.setOnCheckListener(checked -> {
            checkRead = checked;
        });
        findViewById(R.id.btn_apply).setOnClickListener(view -> {
            if(!checkRead) {
                showToast(getString(R.string.otc_account_merchant_cerify_1_agreement_read));
            } else {
                Intent intent = new Intent(activity, MerchantCertifyActivity2.class);
                // 819 is the request code that onActivityResult checks.
                startActivityForResult(intent, 819);
            }
        });

        findViewById(R.id.error).setOnClickListener(v -> {
            isError = false;
            // Reloads urlStr, which holds the failing URL after a network error.
            webView.loadUrl(urlStr);
        });

        findViewById(R.id.agreement).setOnClickListener(v -> {

            String language = (String) sharedPref.getData("language");

            // Uses the same language rule as the verification page: English unless the language is
            // "zh". The chosen page opens in WebViewActivity through its "url" extra.
            String url="https://appserver.app.example/docs/otc_serviceAgreement_en.html";
            if("zh".equals(language)){
                url="https://appserver.app.example/docs/otc_serviceAgreement_cn.html";
            }else if("en".equals(language)){
                url="https://appserver.app.example/docs/otc_serviceAgreement_en.html";
            }
            Intent intent=new Intent(MerchantCertifyActivity1.this, WebViewActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the toolbar: web history first, then the default
        // behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            isError = false;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 819 closes this screen; a cancelled return leaves
        // the user here.
        if (resultCode == RESULT_OK && requestCode == 819) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
