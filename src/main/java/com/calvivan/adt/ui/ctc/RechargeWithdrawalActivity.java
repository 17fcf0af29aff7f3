/*
 * Builds the two tabs over a ViewPager and starts loading a local signing page in a WebView. A
 * caller passes the prepared transaction JSON, the secret and the withdrawal id to
 * checkWebViewLoad. Once the page has finished loading, signJson runs in it, the result is parsed
 * into SignedData and posted by withdrawSubmit. A successful reply runs func and opens the record
 * list with the withdrawal's detail on top. One progress dialog is reused along the whole path and
 * closed at every end.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Intent;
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
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.WithdrawResultBean;
import com.calvivan.adt.ui.login.SpaceFragmentAdapter;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值提现: hosts RechargeFragment and WithdrawalFragment as two tabs for the token at extra
 * "currencyPosition" of the fiat token list; extra "id" 1 opens the withdraw tab. It also holds
 * the signing page: the withdrawal the server prepared is signed here and submitted, after which
 * the withdraw form is cleared and the new withdrawal's record is shown.
 */
public class RechargeWithdrawalActivity extends BaseActivity {

    private WebView webView;
    /**
     * Set by onPageFinished and never reset; checkWebViewLoad polls it.
     */
    private boolean isWebLoadFinsh;
    /**
     * Null until setFunc is called; a withdrawal can still succeed without any form being cleared.
     */
    private Func func;
    private ProgressTextDialog dialog;
    /**
     * Runs the one-second retries on the main thread; onDestroy drops any that are still pending.
     */
    private Handler handler = new Handler();

    /**
     * Called after a withdrawal went through; WithdrawalFragment clears its form with it.
     */
    public interface Func {
        void apply();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sign_tabs);
        ((TextView) findViewById(R.id.title)).setText(R.string.lbl_deposit_and_withdraw);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        // Defaults to 0, the first token of the list, when the extra is missing.
        int position = getIntent().getIntExtra("currencyPosition", 0);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order matters: index 0 is recharge and index 1 is withdraw, which matches
        // setCurrentItem below.
        fragments.add(RechargeFragment.newInstance(position));
        fragments.add(WithdrawalFragment.newInstance(position));
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.ctc_recharge));
        titles.add(getString(R.string.lbl_withdraw));
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new SpaceFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
        // Any "id" other than 1, including a missing one, opens the recharge tab.
        viewPager.setCurrentItem(getIntent().getIntExtra("id", 0) == 1 ? 1 : 0);

        webView = findViewById(R.id.webView);
        initWebView();
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // setMixedContentMode exists only from API 21.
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
        // Loading starts at creation; checkWebViewLoad waits until it finishes.
        webView.loadUrl("file:////android_asset/index.html");
    }

    public void setFunc(Func func) {
        this.func = func;
    }

    /**
     * Signs the withdrawal once the signing page has loaded, checking again every second until
     * it has.
     */
    public void checkWebViewLoad(String txJson, String secret, String withdrawId) {
        // Each retry calls this again, which reuses the same dialog and only resets its text.
        showPDailog(getString(R.string.common_submit));
        if (isWebLoadFinsh) {
            signeSend(txJson, secret, withdrawId);
        } else {
            // Example: if the page finishes at 2.5 s, the call at 0 s and the retries at 1 s and 2
            // s wait, and the one at 3 s signs.
            handler.postDelayed(() -> checkWebViewLoad(txJson, secret, withdrawId), 1000);
        }
    }

    private void signeSend(String txJson, String secret, String withdrawId) {
        // JSONObject.quote turns both values into quoted, escaped string literals, so their
        // contents cannot break the call. The callback receives the script's return value as JSON
        // text.
        webView.evaluateJavascript("javascript:signJson(" + JSONObject.quote(txJson) + "," + JSONObject.quote(secret) + ")", value -> {
            try {
                // A parse failure or a null result ends in the catch, where the dialog closes and
                // a generic error is shown.
                SignedData signedData = new Gson().fromJson(value, SignedData.class);
                withdrawSubmit(signedData, withdrawId);
            } catch (Exception e) {
                e.printStackTrace();
                disDialogP();
                showToast(getString(R.string.common_inner_error));
            }
        });
    }

    private void withdrawSubmit(SignedData signedData, String withdrawId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("txBlob", signedData.getSignedTransaction());
        params.put("hash", signedData.getHash());
        params.put("withdrawId", withdrawId);
        // Base params are added last, so on a key clash they overwrite the three signing values.
        params.putAll(getBaseParams());
        FiatApi.getInstance().withdrawSubmit(params).subscribe(new BaseSubscriber<WithdrawResultBean>(compositeDisposable) {
            @Override
            public void onNext(WithdrawResultBean bean) {
                disDialogP();
                if (func != null) {
                    func.apply();
                }
                // startActivities stacks these in order, so the detail screen is on top and back
                // leads to the record list opened at position 1.
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(RechargeWithdrawalActivity.this, RechargeWalRecordActivity.class).putExtra("position", 1);
                intents[1] = new Intent(RechargeWithdrawalActivity.this, WithdrawalDetailActivity.class)
                        .putExtra("withdrawDetail", bean)
                        .putExtra("withdrawIdSubmit", withdrawId)
                        .putExtra("from", "result");
                startActivities(intents);
            }

            @Override
            public void onError(ResponThrowable e) {
                disDialogP();
                showToast(e.getMsg());
            }
        });
    }

    private void showPDailog(String content) {
        // Created once on first use and reused by every later call.
        if (dialog == null) {
            dialog = new ProgressTextDialog.Builder(this).cancelTouchout(false).progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(content);
    }

    private void disDialogP() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending retries so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
