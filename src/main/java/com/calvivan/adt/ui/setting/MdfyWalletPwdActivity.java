/*
 * Lets the user change the wallet password and keeps a stored secret usable under the new
 * password. initData reads the cached user bean for the account id, the MD5 hash of the current
 * wallet password and the encrypted secret. Every edit in the three fields runs onTextChange,
 * which turns the submit button on or off and rates the strength of the new password into
 * pwdLevel. checkDataSubmit validates the input and checks the old password locally against the
 * stored hash. It then decrypts the secret with the old password, encrypts it again with the new
 * one, and sends the hashes, the secret and the level through FinanceWalletApi.updatePassword. On
 * success the cached user bean receives the new hash and secret.
 */
package com.calvivan.adt.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;

public class MdfyWalletPwdActivity extends BaseActivity {

    public TextView title;
    public Toolbar toolbar;
    public EditText walletPwd;
    public EditText password1;
    public EditText password2;
    public TextView tv_level;
    public CheckBox lookPwd1;
    public CheckBox lookPwd2;
    public CheckBox lookPwd3;
    public Button changeWalletPwdBtn;
    public RelativeLayout deleteWalletpwd;
    public RelativeLayout deletePassword1;
    public RelativeLayout deletePassword2;
    private String mUserID;
    private String mUserAcout;
    /**
     * Optional account id passed in by the launching intent. When it is empty, the id from the
     * cached user is sent instead.
     */
    private String userAccountId;
    /**
     * MD5 hash of the current wallet password. The hash of what the user types as the old password
     * is compared against it.
     */
    private String mWalletPsd;
    /**
     * Secret encrypted with the current wallet password as the key. A password change decrypts it
     * and encrypts it again.
     */
    private String mSecret;
    private TextChange textChange;

    /**
     * Only the strength callbacks change this value, and the request sends it as a string.
     */
    int pwdLevel = 1;//强度:弱中高  1 2 3

    private TextView helptv;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallet_pwd);
        // initData runs before initView and looks up tv_help itself. This works because
        // setContentView has already inflated the layout.
        initData();
        initView();
        initListener();
    }

    /**
     * Expects a cached user bean to exist, because it reads that bean's fields directly.
     */
    private void initData() {
        userAccountId = getIntent().getStringExtra("userAccountId");
        SaveObjectTools tools = SaveObjectTools.getInstance(this);
        UserBean userBean = (UserBean) tools.getObjectData("userBean");
        mUserID = userBean.getId();
        mUserAcout = userBean.getUserAccountId();
        mWalletPsd = userBean.getWalletPassword();
        mSecret = userBean.getSecret();
        helptv = findViewById(R.id.tv_help);
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        walletPwd = findViewById(R.id.walletPwd);
        password1 = findViewById(R.id.password1);
        password2 = findViewById(R.id.password2);
        changeWalletPwdBtn = findViewById(R.id.changeWalletPwdBtn);
        deleteWalletpwd = findViewById(R.id.deleteWalletpwd);
        deletePassword1 = findViewById(R.id.deletePassword1);
        deletePassword2 = findViewById(R.id.deletePassword2);
        tv_level = findViewById(R.id.tv_level);
        lookPwd1 = findViewById(R.id.lookPwd1);
        lookPwd2 = findViewById(R.id.lookPwd2);
        lookPwd3 = findViewById(R.id.lookPwd3);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.tradepass_psd_1));
        textChange = new TextChange();
    }

    private void initListener() {
        changeWalletPwdBtn.setEnabled(false);
        changeWalletPwdBtn.setBackgroundResource(R.drawable.button_unenable);
        walletPwd.addTextChangedListener(textChange);
        password1.addTextChangedListener(textChange);
        password2.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        lookPwd1.setOnCheckedChangeListener(onEyesListener);
        lookPwd2.setOnCheckedChangeListener(onEyesListener);
        lookPwd3.setOnCheckedChangeListener(onEyesListener);
        deleteWalletpwd.setOnClickListener(v -> walletPwd.setText(""));
        deletePassword1.setOnClickListener(v -> password1.setText(""));
        deletePassword2.setOnClickListener(v -> password2.setText(""));
        changeWalletPwdBtn.setOnClickListener(v -> {
            checkDataSubmit();
        });
        helptv.setOnClickListener(view -> showToast(R.string.help_setpassword));
    }

    private CompoundButton.OnCheckedChangeListener onEyesListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.lookPwd1:
                changeEyes(walletPwd, isChecked);
                break;
            case R.id.lookPwd2:
                changeEyes(password1, isChecked);
                break;
            case R.id.lookPwd3:
                changeEyes(password2, isChecked);
                break;
        }
    };
    /**
     * Runs after every edit in any of the three fields. The button state depends on all three
     * fields, but the strength rating only looks at the new password in password1.
     */
    private TextChange.OnTextChange onTextChange = s -> {
        if (haveString(walletPwd)&&haveString(password1)&&haveString(password2)) {
            changeWalletPwdBtn.setEnabled(true);
            changeWalletPwdBtn.setBackgroundResource(R.drawable.selector_button);
        }else{
            changeWalletPwdBtn.setEnabled(false);
            changeWalletPwdBtn.setBackgroundResource(R.drawable.button_unenable);
        }
        // The callback is set again before each verify, so its methods update this screen's label
        // and pwdLevel for the current text.
        RegularUtils.getInstance().setCallback(new RegularUtils.RegularCallback() {
            @Override
            public void weak() {
                tv_level.setVisibility(View.VISIBLE);

                tv_level.setText(R.string.setting_wallet_L);
                tv_level.setTextColor(getResources().getColor(R.color.theme));
                pwdLevel = 1;
            }

            @Override
            public void center() {
                tv_level.setVisibility(View.VISIBLE);

                tv_level.setText(R.string.setting_wallet_M);
                tv_level.setTextColor(getResources().getColor(R.color.color_FF8C40));
                pwdLevel = 2;
            }

            @Override
            public void high() {
                tv_level.setVisibility(View.VISIBLE);

                tv_level.setText(R.string.setting_wallet_H);
                tv_level.setTextColor(getResources().getColor(R.color.color_60A847));
                pwdLevel = 3;
            }

            @Override
            public void others() {
                if (password1.getText().toString().trim().length() > 6) {
                    tv_level.setVisibility(View.VISIBLE);

                    tv_level.setText(R.string.setting_wallet_H);
                    tv_level.setTextColor(getResources().getColor(R.color.color_60A847));
                    pwdLevel = 3;
                } else {
                    tv_level.setVisibility(View.GONE);
                }
            }
        }).verify(password1.getText().toString().trim());
    };

    private void changeEyes(EditText editText, boolean isCheck) {
        if (isCheck) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.length());
    }

    /**
     * 输入检查
     */
    private void checkDataSubmit() {
        // Unlike the strength check, these values are not trimmed. Spaces are therefore part of
        // the password that is checked, hashed and used as a key.
        String oldWalletPsw = walletPwd.getText().toString();
        String newWalletPsw = password1.getText().toString();
        String newWalletPsw2 = password2.getText().toString();
        String newSecret;

        // A new password such as "12345" (5 characters) stops here with the length message, and so
        // does an empty field.
        if (TextUtils.isEmpty(newWalletPsw) || newWalletPsw.length() < 6) {
            showToast(getString(R.string.tradepass_sw_limt));
            return;
        }
        if (!newWalletPsw.equals(newWalletPsw2)) {
            showToast(getString(R.string.tradepass_sw_onotsame));
            return;
        }
        // When the stored walletStatus is "0", the old password is sent as typed; otherwise its
        // MD5 hash is sent. A missing status defaults to the empty string, so it takes the hashed
        // path.
        String sentOldWalletPsw = "0".equals(SharedPref.getInstance().getString("walletStatus", "")) ? oldWalletPsw : MD5.getHash(oldWalletPsw);

        // Whichever form is sent, the old password is also checked locally. Its MD5 hash must
        // equal the hash cached in the user bean, or nothing is sent.
        if (!MD5.getHash(oldWalletPsw).equals(mWalletPsd)) {
            showToast(R.string.tradepass_sw_olderror);
            return;
        }
        //解密secret----旧AES秘钥
        try {
            // The old password is the key for the stored secret. If decryption fails, a generic
            // error is shown and the method stops before any request.
            newSecret = AesEBC.decrypt(oldWalletPsw, mSecret);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.common_inner_error));
            return;
        }
        //生成新AES秘钥----新AES秘钥
        String newWalletPsw2MD5 = getEditString(password1);
        newWalletPsw = MD5.getHash(newWalletPsw2MD5);
        try {
            newSecret = AesEBC.encrypt(newWalletPsw2MD5, newSecret);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.common_inner_error));
            return;
        }
        // These final copies let the subscriber's callbacks use the values after this method
        // returns.
        final String finalOldWalletPsw = sentOldWalletPsw;
        final String wallPwd = newWalletPsw;
        final String finalNewSecret = newSecret;
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        HashMap<String, String> map = new HashMap<>();
        // The account id from the intent takes priority, and the cached user's id is used only as
        // the fallback.
        if (TextUtils.isEmpty(userAccountId)) {
            map.put("userAccountId", mUserAcout);
        } else {
            map.put("userAccountId", userAccountId);
        }
        map.put("walletPassword", finalOldWalletPsw);
        map.put("newWalletPassword", wallPwd);
        map.put("secret", finalNewSecret);
        // Sends the value set by the last strength check, or 1 if no check ever changed it.
        map.put("pwdLevel", "" + pwdLevel);
        map.putAll(getBaseParams());
        dialog.show();

        FinanceWalletApi.getInstance().updatePassword(map).subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onNext(BalancesBean balancesBean) {
                dialog.dismiss();
                showToast(R.string.tradepass_sw_mdfyok);
                // The user bean is reloaded and given the new hash and secret. The local
                // old-password check and the decryption in a later change then work with the new
                // password.
                SaveObjectTools tools = SaveObjectTools.getInstance(MdfyWalletPwdActivity.this);
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                userBean.setWalletPassword(wallPwd);
                userBean.setSecret(finalNewSecret);
                tools.saveData(userBean, "userBean");
                finish();
            }

            @Override
            public void onError(ResponThrowable error) {
                dialog.dismiss();
                showToast(error.getMsg());
            }
        });
    }

}
