/*
 * Hosts the buy and sell ad forms in two tabs, plus a WebView that loads a local page used to sign
 * transactions. signeSend waits until that page has loaded and calls its signJson function with
 * the transaction JSON and secret. The result is parsed into SignedData, and signSubmit posts it
 * to OtcApi; on success the screen returns RESULT_OK and closes. showPDailog and disDialogP manage
 * one shared progress dialog, which signeSend and signSubmit close on each failure they handle.
 */
package com.calvivan.adt.ui.otc.ad;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.ui.login.SpaceFragmentAdapter;
import com.calvivan.adt.ui.otc.ad.addedit.BuyFragment;
import com.calvivan.adt.ui.otc.ad.addedit.SellFragment;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布广告: a buy tab (BuyFragment) and a sell tab (SellFragment). A sell ad locks the coins, so
 * the transaction the server builds for it is signed in this screen's signing page and submitted;
 * RESULT_OK reports a created ad.
 */
public class AdAddActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set only by onPageFinished; signeSend checks it before calling into the page.
     */
    private boolean isWebLoadFinsh;
    private ProgressTextDialog dialog;
    /**
     * Holds signeSend retries; onDestroy removes them.
     */
    private Handler handler = new Handler();

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sign_tabs);
        ((TextView) findViewById(R.id.title)).setText(R.string.ad_add_add);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new BuyFragment());
        fragments.add(new SellFragment());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ad_add_buy));
        titles.add(getString(R.string.ad_add_sell));
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Tab order follows the list order: buy is page 0 and sell is page 1.
        viewPager.setAdapter(new SpaceFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for evaluateJavascript to run signJson.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        });
        // Loads asynchronously, so a signeSend call can arrive before the page is ready.
        webView.loadUrl("file:////android_asset/index.html");
    }

    /**
     * Signs the sell ad's transaction and submits it for the ad orderAdId; while the signing page
     * is still loading it tries again every second.
     */
    public void signeSend(String txJson, String secret, String orderAdId) {
        if (!isWebLoadFinsh) {
            // Retries every second with the same arguments until the page has loaded; onDestroy
            // removes any pending retry.
            handler.postDelayed(() -> signeSend(txJson, secret, orderAdId), 1000);
            return;
        }
        // JSONObject.quote turns each string into a quoted literal with escapes, so quotes or
        // backslashes in the JSON or secret cannot break the script call.
        webView.evaluateJavascript("javascript:signJson(" + JSONObject.quote(txJson) + "," + JSONObject.quote(secret) + ")", value -> {
            try {
                // A result that is not valid JSON, or one that parses to null, which makes
                // setOrderAdId throw, goes to the catch. The catch closes the dialog and shows an
                // error.
                SignedData signedData = new Gson().fromJson(value, SignedData.class);
                signedData.setOrderAdId(orderAdId);
                signSubmit(signedData);
            } catch (Exception e) {
                e.printStackTrace();
                disDialogP();
                showToast(getString(R.string.common_inner_error));
            }
        });
    }

    private void signSubmit(SignedData signedData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("txBlob", signedData.getSignedTransaction());
        params.put("hash", signedData.getHash());
        params.put("type", "1");
        params.put("orderAdId", signedData.getOrderAdId());
        params.putAll(getBaseParams());
        OtcApi.getInstance().adSignSubmit(params).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean payBean) {
                disDialogP();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                disDialogP();
                showToast(e.getMsg());
            }
        });
    }

    public void showPDailog(String content) {
        // Built once and reused; the text is updated on every call, even when the dialog is
        // already showing.
        if (dialog == null) {
            dialog = new ProgressTextDialog.Builder(this).cancelTouchout(false).progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(content);
    }

    public void disDialogP() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks keeps pending signeSend retries from running after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
