/*
 * Shows one news item in detail. It reads the serialized InfoBean passed under the "data" extra
 * and fills the title, time and read-count views from it at once. It then requests the full
 * article by its news id and renders the returned HTML in a WebView. The bean must be read before
 * initView runs, because initView both fills the header and starts the request from it. The
 * WebView settings are applied before the request, so they are in place when the content arrives
 * in the network callback.
 */
package com.calvivan.adt.ui.main.quotes;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.InfoBean;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;

/**
 * @Description 资讯详情
 */

public class InfoDetailActivity extends BaseActivity {

    public Toolbar toolbar;
    private WebView webView;
    public TextView txt_title, txt_time, txt_read, title;
    private String account = "";
    InfoBean data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        // This is null when the starter passed no "data" extra. In that case initView sets only
        // the toolbar and the heading, and no detail request is made.
        data = (InfoBean) getIntent().getSerializableExtra("data");
        initView();
        initListener();
    }
    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> {//返回按钮
            finish();
        });
    }

    private void initView() {
        title=findViewById(R.id.title);
        txt_title = findViewById(R.id.txt_title);
        txt_time = findViewById(R.id.txt_time);
        txt_read = findViewById(R.id.txt_read);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        webViewShow(webView);
        toolbar.setTitle("");
        // Clearing the toolbar's own title first leaves the separate title TextView as the only
        // visible heading once the toolbar becomes the action bar.
        setSupportActionBar(toolbar);
        title.setText(R.string.fund_find_detail);
        if (data!=null){
            txt_title.setText(data.getTitle());
            txt_time.setText(Common.getTime(data.getCreated_time()));
            // The fund_reads resource is a format string, and the read count is substituted into
            // it.
            txt_read.setText(String.format(getString(R.string.fund_reads), data.getReadNum()));
            getInfoList(data.getNewsId());
        }
    }

    /**
     * Shows a progress dialog that outside touches cannot cancel, then posts newsId plus the base
     * params to newsDetail. Both callbacks dismiss the dialog. A null result leaves the WebView
     * blank, and an error shows its message as a toast.
     */
    private void getInfoList(String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();
        progress.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("newsId", id);
        map.putAll(getBaseParams());
        BasicCommonApi
                .getInstance()
                .newsDetail(map)
                .subscribe(new BaseSubscriber<InfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(InfoBean result) {
                        progress.dismiss();
                        if (result!=null){
                            // A null base URL gives relative links in the article nothing to
                            // resolve against. The content is declared as UTF-8 HTML, so non-ASCII
                            // text renders correctly.
                            webView.loadDataWithBaseURL(null, getHtmlData(result.getContent()), "text/html", "utf-8", null);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progress.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    private void webViewShow(WebView webView) {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);//隐藏缩放工具
        settings.setJavaScriptEnabled(true);//支持js
        settings.setAllowFileAccess(true);//文件权限
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);//不支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, 0 is the platform's always-allow mixed content mode, so HTTP
            // resources inside the loaded page are not blocked.
            webView.getSettings().setMixedContentMode(0);
        }
    }

    /**
     * Wraps the body fragment in a full page whose viewport fixes the width to the device and
     * disables user scaling. The img rule caps every image at the screen width. For example,
     * "<p>x</p>" becomes the head string + "<p>x</p>" + "</body></html>". The body is not escaped,
     * and a null body becomes the text "null" through string concatenation.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width:100% !important; width:auto; height:auto;}</style></head><body style:'height:auto;max-width: 100%; width:auto;'>";
        String end = "</body></html>";
        String html = head + bodyHTML + end;
        return html;
    }


}
