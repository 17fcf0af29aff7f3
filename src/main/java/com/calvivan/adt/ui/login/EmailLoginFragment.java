/*
 * Handles sign-in with email and password. The email field is prefilled from a saved UserBean when
 * its user name is an email. Login checks the inputs, shows a progress dialog and posts the
 * credentials with the common base parameters. On success it marks the session logged in, stores
 * the token and the user object, and opens the main screen. A "fail_gauth_check" error opens a
 * bottom sheet that asks for a verification code, and a non-empty code runs login again with that
 * code attached.
 */
package com.calvivan.adt.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.register.RegisterActivity;
import com.calvivan.adt.ui.resetpsd.RestPsdActivity;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.util.HashMap;

public class EmailLoginFragment extends BaseFragment {

    private View view;
    private EditText account;
    private EditText password;
    private Button loginBtn;
    private CheckBox lookPwd ;
    private XySevDialog xySevDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_email_login, container, false);
        return view;
    }

    /**
     * The order matters: views must be looked up before listeners are attached and before initData
     * writes into the account field.
     */
    @Override
    public void onViewCreated(View view1, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view1, savedInstanceState);
        initView(view1);
        initViewClick(view1);
        initData();
    }

    /**
     * Each early return leaves the field empty: no activity, no store, no saved user, or a user
     * name that is empty or not an email.
     */
    private void initData() {
        if (getActivity() == null) return;
        SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
        if (instance == null) return;
        UserBean userBean = (UserBean) instance.getObjectData("userBean");
        if (userBean == null) return;
        String userName = userBean.getUserName();
        if (!TextUtils.isEmpty(userName) && CheckFormat.checkEmail(userName)) {
            account.setText(userName);
        }
    }

    /**
     * Closes the verification sheet if it is still showing, so it is not left attached to a
     * destroyed host.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xySevDialog != null && xySevDialog.isShowing()) {
            xySevDialog.dismiss();
        }
    }

    private void initView(View view1) {
        account = (EditText) view1.findViewById(R.id.account);
        password = (EditText) view1.findViewById(R.id.password);
        loginBtn = view1.findViewById(R.id.loginBtn);
        lookPwd = (CheckBox) view1.findViewById(R.id.lookPwd);
    }

    private void initViewClick(View view1) {
        view1.findViewById(R.id.txt_login_forget)
                .setOnClickListener(v -> startActivity(new Intent(getActivity(), RestPsdActivity.class)));

        view1.findViewById(R.id.txt_login_regedit)
                .setOnClickListener((v) -> startActivity(new Intent(getActivity(), RegisterActivity.class)));

        // Passing null sends no verification code on the first attempt.
        loginBtn.setOnClickListener((v) -> { // 登陆
            loging(null);
        });

        // The checked state drives visibility directly: checked shows the password as plain text,
        // unchecked masks it.
        lookPwd.setOnCheckedChangeListener((a,b)-> changeEyes(password,b));
    }

    /**
     * 明文 暗文的切换
     */
    private void changeEyes(EditText etPassword, boolean mShowPsd) {
        if (mShowPsd) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation can move the cursor, so it is set back to the end of the
        // text.
        etPassword.setSelection(etPassword.length());
    }

    /**
     * s is the verification code, and a null or empty value leaves out gauthCode. Both fields are
     * trimmed before they are checked, so a password of only spaces counts as empty.
     */
    private void loging(String s) {
        String mail = account.getText().toString().trim();
        String pwd = password.getText().toString().trim();

        if (!CheckFormat.isEmail(mail)) {
            showToast(getString(R.string.restpsd_input_email1));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.restpsd_input_psd));
            return;
        }

        // loading dialog
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        // Touching outside does not close the progress dialog; it closes only in the success or
        // error callback.
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", mail);
        map.put("password", pwd);
        if (!TextUtils.isEmpty(s)) {
            map.put("gauthCode", s);
        }
        // The base parameters go in last and replace any same-named keys set above.
        map.putAll(getBaseParams());

        UserApi.getInstance().login(map).subscribe(new BaseSubscriber<UserBean>(compositeDisposable) {
            @Override
            public void onNext(UserBean userBean) {
                dialog.dismiss();
                LoginStatus.getInstance().setLogin(true);
                toMainActivity(userBean);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                // Any earlier sheet is closed before a new one may be built, so xySevDialog holds
                // at most one live sheet.
                if (xySevDialog != null && xySevDialog.isShowing()) {
                    xySevDialog.dismiss();
                }
                if ("fail_gauth_check".equals(e.getCode())) {
                    xySevDialog = new XySevDialog.Builder(getActivity())
                            .title(getString(R.string.setting_google_vertify))
                            .allWidth(true)
                            .gravity(Gravity.BOTTOM)
                            .setCallback(new XySevDialog.Action() {
                                @Override
                                public void func(XySevDialog dialog1, String s1) {
                                    // An empty entry keeps the sheet open and shows a hint instead
                                    // of retrying. A non-empty code calls loging again with the
                                    // email and password currently typed, and that call closes
                                    // this sheet if it fails again.
                                    if (s1.length() > 0) {
                                        loging(s1);
                                    } else {
                                        xySevDialog.getHint().setText(R.string.login_google_verify_code);
                                    }
                                }

                                @Override
                                public void func1(XySevDialog dialog1) {
                                }
                            }).createSeVDialog4();
                    xySevDialog.show();
                } else {
                    showToast(e.getMsg());
                }
            }
        });
    }

    /**
     * Sends the code with the user id and app token from an earlier login result. On error the
     * sheet's hint shows the server message; on success the main screen opens and both dialogs
     * close. xySevDialog must already be built before this is called.
     */
    private void loginGauth(UserBean userBean, String s) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userBean.getId());
        map.put("gauthCode", s);
        map.putAll(getBaseParams());
        map.put("apptoken", userBean.getApptoken());
        BasicCommonApi.getInstance()
                .loginGauth(map)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        xySevDialog.getHint().setText(e.getMsg());
                    }

                    @Override
                    public void onNext(Object data) {
                        toMainActivity(userBean);
                        xySevDialog.dismiss();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Saves the token under "apptoken" and the whole user under "userBean", the key initData
     * reads. It then starts MainActivity with NEW_TASK and CLEAR_TOP and finishes the host
     * activity, which removes the login screen.
     */
    void toMainActivity(UserBean bean) {
        SharedPref sharedPref = new SharedPref(getActivity());
        sharedPref.saveData("apptoken", bean.getApptoken());
        SaveObjectTools.getInstance(getActivity()).saveData(bean, "userBean");
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

}
