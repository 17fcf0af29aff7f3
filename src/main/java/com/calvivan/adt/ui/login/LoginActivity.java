/*
 * Email and password login screen. It validates the input, posts userName and password (plus a
 * gauthCode when one is given) with the base params, and on success persists the token, flags and
 * user object. Afterwards it either returns RESULT_OK to its caller, when a pending orderJSON was
 * found, or opens MainActivity in a cleared task. The error code "fail_gauth_check" opens a bottom
 * verification dialog whose entered code re-runs loging with that code. The screen also persists
 * the agreement checkbox as "loginStatus", toggles password visibility, clears the stored apptoken
 * on entry and, when the application flag allows, checks for updates.
 */
package com.calvivan.adt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.register.RegisterActivity;
import com.calvivan.adt.ui.resetpsd.RestPsdActivity;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.ProgressButtonUpdateDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.util.HashMap;

/**
 * @desc 登陆界面
 */
public class LoginActivity extends BaseActivity {

    private EditText account;

    private Button loginBtn;
    private CheckBox lookPwd;
    private CheckBox checkAgreement;
    private TextView helptv;
    private TextView title;
    private LinearLayout ll_agreement;
    private EditText password;
    /**
     * Read once in initData; a non-empty value means a successful login returns a result to the
     * caller instead of opening MainActivity.
     */
    private String orderJSON;
    private BaseApplication baseApplication;
    SharedPref sharedPref;
    public Toolbar toolbar;
    /**
     * Verification-code dialog, kept so a later error or onDestroy can dismiss it.
     */
    private XySevDialog xySevDialog;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_phone);
        // Order matters: initView assigns baseApplication, which initViewClick reads for the
        // update check, and initData fills the account field after the views are bound.
        initView();
        initViewClick();
        initData();
    }

    private void initView() {
        account = findViewById(R.id.account);
        ll_agreement = findViewById(R.id.ll_agreement);
        password = findViewById(R.id.password);
        loginBtn = findViewById(R.id.loginBtn);
        lookPwd = findViewById(R.id.lookPwd);
        checkAgreement = findViewById(R.id.checkAgreement);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        helptv = findViewById(R.id.tv_help);
        sharedPref = new SharedPref(this);


        title.setText(R.string.login_title);

        // The callback reads baseApplication only when invoked, after the assignment below has
        // run.
        ProgressButtonUpdateDialog.getInstance().setDialogCancel(new ProgressButtonUpdateDialog.DialogCancel() {
            @Override
            public void cancel() {
                baseApplication.setUpdateApp(false);
            }
        });

        baseApplication = ((BaseApplication) getApplication());
    }

    private void initViewClick() {
        final LoginActivity activity = this;

        findViewById(R.id.txt_login_forget).setOnClickListener(view -> activity.startActivity(new Intent(activity, RestPsdActivity.class)));

        findViewById(R.id.txt_login_regedit).setOnClickListener(view -> activity.startActivity(new Intent(activity, RegisterActivity.class)));

        // The button passes a null code, so a first attempt sends no gauthCode.
        loginBtn.setOnClickListener(view -> activity.loging(null));

        lookPwd.setOnCheckedChangeListener((compoundButton, b) -> activity.changeEyes(activity.password, b));

        // Persists the agreement state: "2" when checked and "1" when unchecked.
        checkAgreement.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                SharedPref.getInstance().saveData("loginStatus", "2");
            } else {
                SharedPref.getInstance().saveData("loginStatus", "1");
            }
        });

        // Tapping the whole row flips the checkbox, which fires the listener above and updates
        // loginStatus.
        ll_agreement.setOnClickListener(view -> activity.checkAgreement.setChecked(!activity.checkAgreement.isChecked()));

        // Only an explicit "1" leaves the box unchecked; any other stored value, including none,
        // checks it and writes "2". Because the listener is already registered, a state change
        // here also fires it.
        if ("1".equals(SharedPref.getInstance().getData("loginStatus"))) {
            checkAgreement.setChecked(false);
        } else {
            checkAgreement.setChecked(true);
            SharedPref.getInstance().saveData("loginStatus", "2");

        }
        if (baseApplication.getUpdateApp()) {

            checkVersion();
        }

        helptv.setOnClickListener(view -> showToast(R.string.help_login));
    }

    /**
     * Prefills the account only when the cached user name passes CheckFormat.checkEmail.
     */
    private void initData() {
        SaveObjectTools tools = SaveObjectTools.getInstance(this);
        if (tools != null) {
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (userBean != null) {
                if (!TextUtils.isEmpty(userBean.getUserName()) && CheckFormat.checkEmail(userBean.getUserName())) {
                    account.setText(userBean.getUserName());
                }
            }
        }

        // Clears the stored token on entry, so a token exists again only after a successful login.
        SharedPref.getInstance().saveData("apptoken", "");
        orderJSON = SharedPref.getInstance().getString("orderJSON", "");
    }

    //显示和隐藏密码
    private void changeEyes(EditText password, boolean tag) {
        if (tag) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor to the end, since changing the transformation method can reset the
        // selection.
        password.setSelection(password.length());
    }

    /**
     * Both fields are trimmed before the checks, so surrounding spaces do not count; a password
     * such as "abc12" (5 characters) is rejected with a toast and no request is sent.
     */
    private void loging(String autoCode) {
        String name = account.getText().toString().trim();
        String pwd = password.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.restpsd_input_email1));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.restpsd_input_psd));
            return;
        }
        if (pwd.length() < 6) {
            showToast(getString(R.string.restpsd_enter_psd1_66));
            return;
        }

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();


        final HashMap<String, String> params = new HashMap<>();
        params.put("userName", name);
        params.put("password", pwd);
        // The Google Authenticator code is added only when non-empty, which is the case only when
        // loging is called from the verification dialog.
        if (!TextUtils.isEmpty(autoCode)) {
            params.put("gauthCode", autoCode);
        }
        // Base params are added last, so any key they share with the entries above overwrites
        // those entries.
        params.putAll(getBaseParams());

        UserApi.getInstance().login(params).subscribe(new BaseSubscriber<UserBean>(compositeDisposable) {


            @Override
            public void onNext(UserBean userBean) {
                dialog.dismiss();

                // Persists the session values before navigating, so the next screen can read them.
                String isOpen = userBean.getIsOpen();
                SharedPref.getInstance().saveData("isopen", isOpen);
                SharedPref.getInstance().saveData("apptoken", userBean.getApptoken());
                SharedPref.getInstance().saveData("walletStatus", userBean.getWalletStatus());
                SharedPref.getInstance().saveData("id", userBean.getId());
                SaveObjectTools.getInstance(LoginActivity.this).saveData(userBean, "userBean");
                LoginStatus.getInstance().setLogin(true);

                // orderJSON is cleared before returning to the caller, so the pending order is not
                // handled again on the next login.
                if (!TextUtils.isEmpty(orderJSON)) {
                    SharedPref.getInstance().saveData("orderJSON", "");
                    toOtherPayActivity(userBean);
                } else {
                    toMainActivity(userBean);
                }

            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                // Closes any earlier verification dialog so at most one is showing after this
                // error.
                if (xySevDialog != null && xySevDialog.isShowing()) {
                    xySevDialog.dismiss();
                }
                if ("fail_gauth_check".equals(responThrowable.getCode())) {

                    xySevDialog = new XySevDialog.Builder(LoginActivity.this).title(getString(R.string.setting_google_vertify)).allWidth(true).gravity(Gravity.BOTTOM).setCallback(new XySevDialog.Action() {
                        @Override
                        public void func(XySevDialog dialog, String key) {

                            // A non-empty code re-runs loging, which re-reads both fields and
                            // sends the code as gauthCode; an empty code only shows a hint in the
                            // dialog.
                            if (key.length() > 0) {
                                //去登录
                                loging(key);
                            } else {
                                xySevDialog.getHint().setText(R.string.login_google_verify_code);
                            }
                        }

                        @Override
                        public void func1(XySevDialog dialog) {
                        }

                    }).createSeVDialog4();
                    xySevDialog.show();
                } else {
                    // Any other failure shows the server message as a toast.
                    showToast(responThrowable.getMsg());

                }
            }
        });
    }


    /**
     * NEW_TASK together with CLEAR_TASK clears the back stack so Back cannot return to login; the
     * user is also passed as an extra.
     */
    void toMainActivity(UserBean userBean) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("userBean", userBean);
        startActivity(intent);
        finish();
    }

    /**
     * Saves the user again and finishes with RESULT_OK, so the activity that started this screen
     * receives the result.
     */
    void toOtherPayActivity(UserBean userBean) {

        SaveObjectTools tools = SaveObjectTools.getInstance(this);
        tools.saveData(userBean, "userBean");
        setResult(RESULT_OK);
        finish();

    }


    //查询版本更新
    private void checkVersion() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance().checkVersion(map).subscribe(new OriginalSubscriber<VersionBean>(compositeDisposable) {
            @Override
            public void onNext(VersionBean versionBean, String message) {
                if (versionBean == null) {
                    return;
                }
                if (versionBean.isForceUpdate()) {
                    //强制升级

                    ProgressButtonUpdateDialog.getInstance().showDialog(LoginActivity.this, versionBean);

                    return;
                }
                if (versionBean != null && !versionBean.isNeedUpdate()) {
                    return;
                }

                // Key built from the local and server version codes joined as text; for example,
                // 12 and "13" give "1213".
                String isFirstFlag = AppUtils.getVersionCode(LoginActivity.this) + versionBean.getVersionCode();
                if (isFirstFlag == null)
                    isFirstFlag = versionBean.getVersionCode();
                SharedPref sharedPref = SharedPref.getInstance();
                if (sharedPref.getData(isFirstFlag) != null && (boolean) sharedPref.getData(isFirstFlag) && versionBean.isNeedUpdate()) {

                    ProgressButtonUpdateDialog.getInstance().showDialog(LoginActivity.this, versionBean);
                    return;
                }

                //需要更新
                if (versionBean != null && versionBean.isNeedUpdate()) {

                    ProgressButtonUpdateDialog.getInstance().showDialog(LoginActivity.this, versionBean);
                }
            }

            @Override
            public void onError(ResponThrowable responThrowable) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the verification dialog so it is not left attached to a destroyed activity.
        if (xySevDialog != null && xySevDialog.isShowing()) {
            xySevDialog.dismiss();
        }
    }
}
