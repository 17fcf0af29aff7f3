/*
 * Collects and confirms a wallet password, then registers the user with a wallet that JavaScript
 * produces in a local WebView page. The account, login password, SMS id and SMS code come from the
 * launching Intent. For phone sign-up the Intent also carries the area, and its type extra picks
 * email or phone. On submit the input is checked, and the flow waits for the asset page to finish
 * loading. It then calls generateAddress() in the page, parses the JSON result into a Wallet,
 * encrypts the wallet's secret with the wallet password and posts the registration through
 * UserApi. Results come back through two Handlers, and a success opens CreateAccountActivity.
 */
package com.calvivan.adt.ui.register;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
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
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.RegularUtils;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.net.model.Wallet;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import java.util.HashMap;

/**
 * 设置钱包密码
 */
public class SettingWalletPsdActivity extends BaseActivity {
    public WebView webView;
    public Toolbar toolbar;
    public TextView title;
    public Button emailRegisterBtn;
    public EditText password1, password2;
    public RelativeLayout deletePassword1, deletePassword2;
    public CheckBox lookPwd, lookWalletPwd;
    public TextView tv_level;
    /**
     * Filled once in initData from Intent extras; account holds either an email or a phone number,
     * depending on the type extra.
     */
    private String  account, loginPassword, smsId, smsCode;
    private TextChange textChange;
    /**
     * Set by goRegedit and read by goNextView, so goNextView relies on goRegedit having stored the
     * wallet for the same submission.
     */
    private Wallet mWallet;



    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle saveInters) {
        super.onCreate(saveInters);
        // initView must run first because initData and initListener use the views it finds; it
        // also calls initWebView, so the asset page starts loading as early as possible.
        setContentView(R.layout.activity_setting_wallet_psding);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        title = findViewById(R.id.title);
        emailRegisterBtn = findViewById(R.id.emailRegisterBtn);
        password1 = findViewById(R.id.password1);
        password2 = findViewById(R.id.password2);
        deletePassword1 = findViewById(R.id.deletePassword1);
        deletePassword2 = findViewById(R.id.deletePassword2);
        toolbar = findViewById(R.id.toolbar);
        lookPwd = findViewById(R.id.lookPwd);
        lookWalletPwd = findViewById(R.id.lookWalletPwd);
        tv_level = findViewById(R.id.tv_level);
        textChange = new TextChange();
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.title)).setText(R.string.setting_wallet_title);
        initWebView();
    }

    private void initListener() {
        password1.addTextChangedListener(textChange);
        password2.addTextChangedListener(textChange);
        // Both fields share one TextChange, so typing in either field re-rates the strength of
        // password1.
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(view -> finish());
        lookPwd.setOnCheckedChangeListener(onEyesListener);
        lookWalletPwd.setOnCheckedChangeListener(onEyesListener);
        emailRegisterBtn.setOnClickListener(view -> onSibmitRegister());
        deletePassword1.setOnClickListener(view -> password1.setText(""));
        deletePassword2.setOnClickListener(view -> password2.setText(""));

    }

    private void initData() {
        // The button is always enabled; all checks happen on click in onSibmitRegister.
        emailRegisterBtn.setEnabled(true);
        emailRegisterBtn.setBackgroundResource(
                R.drawable.selector_button);
        //限制输入几位
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        password1.setFilters(filters);
        password2.setFilters(filters);
        //拿到页面传递的一切参数//存储在全局变量方便使用
        account = getIntent().getStringExtra("account");
        loginPassword = getIntent().getStringExtra("loginPassword");
        smsId = getIntent().getStringExtra("smsId");//验证码的服务端下发的id
        smsCode = getIntent().getStringExtra("smsCode");//验证码
    }

    private TextChange.OnTextChange onTextChange = new TextChange.OnTextChange() {

        @Override
        public void onTextChange(Editable editable) {
            // Rates only the trimmed text of password1; RegularUtils decides which of the four
            // callbacks runs, and each callback sets the label's text and colour or hides it.
            RegularUtils.getInstance()
                    .setCallback(new RegularUtils.RegularCallback() {
                        @Override
                        public void weak() {
                            tv_level.setVisibility(View.VISIBLE);
                            tv_level.setText(R.string.setting_wallet_L);
                            tv_level.setTextColor(getResources().getColor(
                                    R.color.theme));
                        }

                        @Override
                        public void center() {
                            tv_level.setVisibility(View.VISIBLE);
                            tv_level.setText(R.string.setting_wallet_M);
                            tv_level.setTextColor(getResources().getColor(
                                    R.color.color_FF8C40));
                        }

                        @Override
                        public void high() {
                            tv_level.setVisibility(View.VISIBLE);
                            tv_level.setText(R.string.setting_wallet_H);
                            tv_level.setTextColor(getResources().getColor(
                                    R.color.color_60A847));
                        }

                        @Override
                        public void others() {
                            // Hides the label when verify reports none of the three levels.
                            tv_level.setVisibility(View.GONE);
                        }
                    }).verify(password1.getText()
                    .toString()
                    .trim());
        }
    };

    /**
     * A checked box shows the plain text of its own field; lookPwd controls password1 and
     * lookWalletPwd controls password2.
     */
    private CompoundButton.OnCheckedChangeListener onEyesListener = (compoundButton, b) -> {
        switch (compoundButton.getId()) {
            case R.id.lookPwd:
                changeEyes(password1, b);
                break;
            case R.id.lookWalletPwd:
                changeEyes(password2, b);
                break;
            default:
                break;
        }
    };

    private void changeEyes(EditText editText, boolean b) {
        if (b) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        editText.setSelection(editText.length());
    }

    /**
     * The page loaded here must define generateAddress(), which creatGenerateAddress calls once
     * loading has finished.
     */
    private void initWebView() {
        // 启用支持 Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);//应用可以有缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//Android 5.0 及以上
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
        }

        // WebView remote debugging is turned on only for debuggable builds on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Handle 不跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps every navigation
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler and the error are passed to WebSSLDialog, which decides whether the
                // load goes on.
                new WebSSLDialog(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lets beginRegister know the page and its scripts are ready.
                isWebLoadFinsh=true;
                super.onPageFinished(view, url);
            }
        });
        String url = "file:////android_asset/index.html";
        // 加载的 url
        webView.loadUrl(url);
    }

    /**
     * Starts false and is only ever set to true, by onPageFinished.
     */
    private boolean isWebLoadFinsh;

    /**
     * 通过webview调用
     * 获取钱包的地址和密钥
     */
    private void creatGenerateAddress() {
        // evaluateJavascript hands back the script's result as a JSON string. If the script
        // returns nothing, the value is "null", Gson gives a null Wallet, and goRegedit returns
        // early.
        webView.evaluateJavascript("javascript:generateAddress()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    Wallet mWallet = new Gson().fromJson(value, Wallet.class);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = mWallet;
                    mHandlerAddress.sendMessage(msg);

                } catch (Exception error) {
                    error.printStackTrace();
                    // A parse failure dismisses the progress dialog so the user can tap submit
                    // again.
                    mHandlerDiss.sendEmptyMessage(1);
                }
                Loggers.e("value data received");
            }
        });
    }

    /**
     * Created on the main thread, so messages are handled there. what 1 carries the parsed Wallet
     * into goRegedit, and what 66 is the delayed retry from beginRegister.
     */
    Handler mHandlerAddress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Wallet mWallet = (Wallet) msg.obj;
                //注册
                goRegedit(mWallet);

            } else if (msg.what == 66) {
                beginRegister();

            }

        }
    };

    ProgressTextDialog dialog;

    /**
     * 展示进度条
     *
     * @param etext
     */
    private void showPDailog(String etext) {
        // Built lazily once and then reused; later calls only show it again and change its text.
        if (dialog == null) {
            ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(this);
            builder.cancelTouchout(false);
            dialog = builder.progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(etext);
    }

    /**
     * dialog 关闭
     */
    private void dissDailogP() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提交注册信息
     */
    private void onSibmitRegister() {
        // Both fields are trimmed before comparing, so " abc123 " and "abc123" count as equal.
        String pwd1 = password1.getText().toString().trim();
        String pwd2 = password2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1)) {
            showToast(R.string.setting_wallet_ed1_pls);
            return;
        } else if (pwd1.length() < 6) {
            showToast(R.string.setting_wallet_jpsd1);
            return;
        } else if (!pwd1.equals(pwd2)) {
            showToast(R.string.setting_wallet_jpsd_nosame);
            return;
        } else {
            beginRegister();
        }
    }

    /**
     * 开始提交注册请求
     */
    public void beginRegister() {
        showPDailog(getResources().getString(R.string.common_being));
        // If the page is still loading, retries after 1000 ms through message 66. Each retry calls
        // beginRegister again, which re-shows the same dialog, until onPageFinished has set the
        // flag.
        if(isWebLoadFinsh){
            creatGenerateAddress();
        }else{
            // 页面未加载完成，稍后重试
            mHandlerAddress.sendEmptyMessageDelayed(66,1000);
        }

    }

    Handler mHandlerDiss = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dissDailogP();
        }
    };


    /**
     * 开始提交注册
     */

    private void goRegedit(Wallet mWallet) {
        //框架显示提交
        showPDailog(getResources().getString(R.string.common_submit));

        // A null wallet arrives when the script result parsed to null.
        if (mWallet == null) {
            return;
        }
        this.mWallet = mWallet;
        //钱包地址
        String paccount = mWallet.getWallet().getAddress();
        String walletSecret;

        try {
            //用钱包密码对钱包密钥进行AES加密
            walletSecret = AesEBC.encrypt(getEditString(password1), mWallet.getWallet().getSecret());
        } catch (Exception error) {
            mHandlerDiss.sendEmptyMessage(1);
            error.printStackTrace();
            return;
        }
        String payPassword = password1.getText().toString().trim();
        //区分邮箱注册还是手机注册
        String type = getIntent().getStringExtra("type");
        // Only the exact value "email" selects email registration; any other value, null included,
        // takes the phone branch, which also sends the area.
        if (notEmpty(type) && type.equals("email")) {
            //拿到用户名，密码，短信id，短信验证码，邮箱   钱包密码
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", account);
            params.put("password", loginPassword);
            params.put("smsId", smsId);
            params.put("smsCode", smsCode);
            // A stored walletStatus of "0" sends the typed password as is; any other value,
            // including the empty default, sends the MD5.getHash result instead.
            if("0".equals(SharedPref.getInstance().getString("walletStatus",""))) {
                params.put("walletPassword", payPassword);
            }else {
                params.put("walletPassword", MD5.getHash(payPassword));
            }
            // The same account string is sent both as userName and as email.
            params.put("email", account);
            params.put("account", paccount);
            params.put("secret", walletSecret);

            // The map has eight keys here, before sendDataRegist adds the base parameters.
            sendDataRegist(params);
        } else {
            String area = getIntent().getStringExtra("area");
            //拿到用户名，密码，短信id，短信验证码，手机号   钱包密码
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", account);
            params.put("password", loginPassword);
            params.put("smsId", smsId);
            params.put("smsCode", smsCode);
            params.put("area", area);
            if("0".equals(SharedPref.getInstance().getString("walletStatus",""))) {
                params.put("walletPassword", payPassword);
            }else {
                params.put("walletPassword", MD5.getHash(payPassword));
            }
            // The same account string is sent both as userName and as phone.
            params.put("phone", account);
            params.put("account", paccount);
            params.put("secret", walletSecret);

            sendDataRegist(params);
        }
    }

    private void addParams() {
        String payPassword = password1.getText().toString().trim();
        //区分邮箱注册还是手机注册
        String type = getIntent().getStringExtra("type");
        if (notEmpty(type) && type.equals("email")) {
            //拿到用户名，密码，短信id，短信验证码，邮箱   钱包密码
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", account);
            params.put("password", loginPassword);

            params.put("smsId", smsId);
            params.put("smsCode", smsCode);
            params.put("walletPassword", payPassword);
            params.put("email", account);

            sendDataRegist(params);
        } else {
            String area = getIntent().getStringExtra("area");
            //拿到用户名，密码，短信id，短信验证码，手机号   钱包密码
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", account);
            params.put("password", loginPassword);

            params.put("smsId", smsId);
            params.put("smsCode", smsCode);
            params.put("area", area);
            params.put("walletPassword", payPassword);
            params.put("phone", account);

            sendDataRegist(params);
        }
    }

    private void sendDataRegist(HashMap<String, String> params) {
        // Swaps the text dialog for a plain ProgressDialog that stays up for the network call.
        dissDailogP();
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);

        builder.cancelTouchout(false);
        ProgressDialog progressView = builder.progress();
        progressView.show();
        // Base parameters are added last, so any base key with the same name replaces the value
        // set above.
        params.putAll(getBaseParams());
        UserApi.getInstance().regist(params)
                .subscribe(new BaseSubscriber<AccountBean>(compositeDisposable) {
                    @Override
                    public void onNext(AccountBean accountBean) {
                        progressView.dismiss();
                        goNextView(accountBean);

                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progressView.dismiss();
                        // After an error the user can submit again, which runs generateAddress
                        // again and encrypts its new result.
                        showToast(e.getMsg());
                    }
                });
    }

    /**
     * 进入下一个页面
     */
    private void goNextView(AccountBean mAccountBeanm) {
        mHandlerDiss.sendEmptyMessage(1);

        AccountBean accountBeanin = new AccountBean();
        accountBeanin.setAccount(mAccountBeanm.getAccount());
        // Pairs the account returned by the server with the secret of the locally generated
        // wallet, not an encrypted copy.
        accountBeanin.setSecret(mWallet.getWallet().getSecret());

        Intent intent = new Intent(this, CreateAccountActivity.class);
        // Passes the wallet password as typed, untrimmed, to the next screen under "pwd".
        intent.putExtra("pwd", getEditString(password1));
        intent.putExtra("FROM", "SettingWalletPsdActivity");
        intent.putExtra("accountinfo_in", accountBeanin);
        intent.putExtra("DATA", account);
        startActivity(intent);
    }

}
