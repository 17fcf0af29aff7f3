/*
 * Resets the wallet fund password from a wallet secret. The user types or scans the secret, enters
 * the new password twice, and submits. Typing in any of the three fields decides whether the
 * submit button is enabled and refreshes the strength label through WalletLevelCallback. On
 * submit, the secret is passed to a checkAddress script in a bundled WebView page.
 * WalletAddressCallback parses the result and posts it to mHandlerAddress, which calls beginNet.
 * beginNet encrypts the secret, hashes the new password and sends the reset request; on success it
 * writes both values into the stored userBean.
 */
package com.calvivan.adt.ui.setting;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.RegularUtils;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.Wallet;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.QrUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.TextChange;
import com.melvazo.xydialog.dialog.ProgressDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 忘记资金密码
 */
public class ForgetWalletPwdActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;

    /**
     * Holds the wallet secret, which goes first to the page script and then, encrypted, into the
     * request.
     */
    public EditText secret;
    public EditText password1;
    public EditText password2;
    public Button forgetWalletPwdBtn;
    public RelativeLayout deleteSecret;
    public RelativeLayout deletePassword1;
    public RelativeLayout deletePassword2;
    public WebView webView;
    public TextView tv_level;
    public CheckBox lookPwd1;
    public CheckBox lookPwd2;
    public TextChange textChange;


    /**
     * Optional account id from the launching intent; when it is missing or empty, beginNet uses
     * the stored user's account id instead.
     */
    private String userAccountId;

    private TextView helptv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_wallet_pwd);
        userAccountId = getIntent().getStringExtra("userAccountId");
        // Loaded here so that WalletAddressCallback and beginNet can compare the wallet address
        // with the account; both reload it if it is still null.
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        secret = findViewById(R.id.secret);
        password1 = findViewById(R.id.password1);
        password2 = findViewById(R.id.password2);
        forgetWalletPwdBtn = findViewById(R.id.forgetWalletPwdBtn);
        deleteSecret = findViewById(R.id.deleteSecret);
        deletePassword1 = findViewById(R.id.deletePassword1);
        deletePassword2 = findViewById(R.id.deletePassword2);
        webView = findViewById(R.id.webView);
        tv_level = findViewById(R.id.tv_level);
        lookPwd1 = findViewById(R.id.lookPwd1);
        lookPwd2 = findViewById(R.id.lookPwd2);
        helptv = findViewById(R.id.tv_help);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.tradepass_psd_2));
        textChange = new TextChange();
        initWebView();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    /**
     * Both eye check boxes share this listener, and the view id picks which password field is
     * toggled.
     */
    private CompoundButton.OnCheckedChangeListener onEyesListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.lookPwd1:
                changeEyes(password1, isChecked);
                break;
            case R.id.lookPwd2:
                changeEyes(password2, isChecked);
                break;
        }
    };

    private void changeEyes(EditText editText, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //光标移到文本末尾
        editText.setSelection(editText.length());
    }

    private void scan() {
        // The scanned text replaces the secret field, which fires the text watcher and so updates
        // the button state.
        QrUtils.getInstance(ForgetWalletPwdActivity.this).startScan(ForgetWalletPwdActivity.this, text -> {
            Loggers.e("Scan succeeded");
            secret.setText(text);
        });
    }

    private TextChange.OnTextChange onTextChange = editable -> {
        // The button is enabled only when all three fields have text; length and matching are
        // checked later in submitData.
        if (haveString(secret) && haveString(password1) && haveString(password2)) {
            forgetWalletPwdBtn.setEnabled(true);
            forgetWalletPwdBtn.setBackgroundResource(R.drawable.selector_button);
        } else {
            forgetWalletPwdBtn.setEnabled(false);
            forgetWalletPwdBtn.setBackgroundResource(R.drawable.button_unenable);
        }
        // Strength is graded on the trimmed first password after every change to any field, with a
        // new WalletLevelCallback each time, so editing the secret also refreshes the label.
        RegularUtils.getInstance().setCallback(new WalletLevelCallback(this)).verify(password1.getText().toString().trim());
    };


    private void initListener() {
        // Starts disabled because all the fields are empty until the watcher fires.
        forgetWalletPwdBtn.setEnabled(false);
        forgetWalletPwdBtn.setBackgroundResource(R.drawable.button_unenable);
        secret.addTextChangedListener(textChange);
        password1.addTextChangedListener(textChange);
        password2.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        lookPwd1.setOnCheckedChangeListener(onEyesListener);
        lookPwd2.setOnCheckedChangeListener(onEyesListener);

        //扫码
        findViewById(R.id.scan).setOnClickListener(v ->
                new PermissionUtils().getInstance(this)
                        .permissions("android.permission.CAMERA")
                        .errHint(getString(R.string.tradepass_psd_2))
                        .permission(grantedPermissions -> {
                            // Scanning starts only from the camera permission's granted callback.
                            scan();
                        }).start());

        deletePassword2.setOnClickListener(v -> {
            password2.setText("");
        });

        deletePassword1.setOnClickListener(v -> {
            password1.setText("");
        });

        deleteSecret.setOnClickListener(v -> {
            secret.setText("");
        });


        forgetWalletPwdBtn.setOnClickListener(v -> {
            submitData();
        });

        helptv.setOnClickListener(v -> {
            showToast(R.string.help_setpassword);
        });
    }

    private void initWebView() {
        // JavaScript must be on for evaluateJavascript to run checkAddress in the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web content is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads inside this WebView rather than in another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Marks the page ready, so beginChange stops deferring and calls the script.
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called; the error and its handler are handed to WebSSLDialog.
                new WebSSLDialog(view, handler, error);
            }
        });
        // checkAddress is evaluated in whatever page this loads, so the page must finish loading
        // before beginChange can use it.
        webView.loadUrl("file:////android_asset/index.html");
    }

    /**
     * Set only in onPageFinished and never cleared.
     */
    private boolean isWebLoadFinsh = false;

    private void checkAddress(String address) {
        // JSONObject.quote turns the text into an escaped, double-quoted JavaScript string
        // literal, so quotes or backslashes in the secret cannot break the script; the result
        // arrives in WalletAddressCallback.
        webView.evaluateJavascript("javascript:checkAddress(" + JSONObject.quote(address) + ")", new WalletAddressCallback(this));
    }


    /**
     * Runs on the thread that created the activity. A what value of 1 carries a parsed Wallet into
     * beginNet; 66 retries beginChange while the page is still loading.
     */
    Handler mHandlerAddress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Wallet wallet = (Wallet) msg.obj;
                beginNet(wallet);
            } else if (msg.what == 66) {
                beginChange();
            }
        }
    };

    public void beginChange() {
        if (isWebLoadFinsh) {
            checkAddress(getEditString(secret));
        } else {
            // While the page is not ready, this retries once a second. For example, a submit 2.5 s
            // before loading finishes runs the script on the third retry.
            mHandlerAddress.sendEmptyMessageDelayed(66, 1000);
        }
    }


    UserBean userBean;

    String aesSecret;
    String md5Password;

    /**
     * Repeats the address-to-account check of WalletAddressCallback, here without skipping an
     * empty account, then builds and sends the reset request.
     */
    private void beginNet(Wallet wallet) {
        if (userBean == null)
            userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        // A wallet with no secret means the script result is unusable, so nothing is sent.
        if (isNull(wallet) || isNull(wallet.getWallet()) || isEmpty(wallet.getWallet().getSecret())) {
            showToast(getString(R.string.common_inner_error));
            return;
        }
        if (!wallet.getWallet().getAddress().equals(userBean.getAccount())) {
            showToast(R.string.tradepass_fw_incorrectkey);
            return;
        }
        try {
            // AesEBC.encrypt gets the new password and the secret; the resulting ciphertext is
            // both sent and later stored, and a failure stops before any request.
            aesSecret = AesEBC.encrypt(getEditString(password1), getEditString(secret));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.common_inner_error));
            return;
        }
        // The server and the stored user get this hash, not the plain password.
        md5Password = MD5.getHash(getEditString(password1));

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        // Touching outside the progress dialog does not close it while the request runs.
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", userBean.getId());
        params.put("validStr", AesUtil2.encryptPOST(userBean.getId()));
        // An id passed in by the caller wins; otherwise the stored user's id is used.
        if (TextUtils.isEmpty(userAccountId)) {
            params.put("userAccountId", userBean.getUserAccountId());
        } else {
            params.put("userAccountId", userAccountId);
        }
        params.put("newWalletPassword", md5Password);
        params.put("account", userBean.getAccount());
        params.put("secret", aesSecret);
        // Added last, so a base parameter with the same key replaces any value set above.
        params.putAll(getBaseParams());

        dialog.show();
        FinanceWalletApi.getInstance().forgetPassword(params).subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onNext(BalancesBean o) {
                dialog.dismiss();
                showToast(R.string.tradepass_fw_sucess);
                // The user is read again from storage rather than taken from the field, updated
                // with the new encrypted secret and password hash, and saved back under the same
                // key.
                SaveObjectTools instance = SaveObjectTools.getInstance(ForgetWalletPwdActivity.this);
                UserBean userBean = (UserBean) instance.getObjectData("userBean");
                userBean.setSecret(aesSecret);
                userBean.setWalletPassword(md5Password);
                instance.saveData(userBean, "userBean");
                finish();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                // On failure the dialog closes and the server's message is shown; the stored user
                // is left unchanged.
                showToast(throwable.getMsg());
            }
        });
    }


    private void initData() {


    }


    private void submitData() {
        // The raw, untrimmed text is checked here, unlike in the strength check.
        String pwd1 = password1.getText().toString();
        String pwd2 = password2.getText().toString();
        // Example: "12345" is rejected as too short; "123456" with "123457" fails the match;
        // "123456" entered twice goes on to the script check.
        if (TextUtils.isEmpty(pwd1) || pwd1.length() < 6) {
            showToast(getString(R.string.tradepass_sw_limt));
            return;
        }
        if (!pwd1.equals(pwd2)) {
            showToast(getString(R.string.tradepass_sw_onotsame));
            return;
        }
        beginChange();
    }

}
