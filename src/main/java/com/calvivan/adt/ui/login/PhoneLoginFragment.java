/*
 * Collects the area code, phone number and password, checks them, and sends a login request
 * through UserApi. On success it stores the returned session data and restarts the app at
 * MainActivity in a fresh task. The area code comes back from CountryActivity under request code
 * 547 and starts as "1". When the server answers with "fail_gauth_check", a bottom dialog asks for
 * a code and loging runs again with it, so one method serves both the first attempt and the retry.
 * xySevDialog is the field shared by those calls and onDestroy.
 */
package com.calvivan.adt.ui.login;

import android.app.Activity;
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
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.register.RegisterActivity;
import com.calvivan.adt.ui.resetpsd.RestPsdActivity;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.util.HashMap;

/**
 * Phone tab of CopyLoginActivity: area code, phone number and password; on "fail_gauth_check" it
 * asks for the second-factor code and sends the login again with it, as the email tab does.
 */
public class PhoneLoginFragment extends BaseFragment {

    private TextView tvCountry;
    private EditText account;
    private EditText password;
    private Button loginBtn;
    private CheckBox lookPwd;
    private XySevDialog xySevDialog;
    /**
     * Area code sent with every login, without the plus sign. It changes only when CountryActivity
     * returns a country with a non-empty code.
     */
    private String area = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCountry = view.findViewById(R.id.tv_country);
        account = view.findViewById(R.id.account);
        password = view.findViewById(R.id.password);
        loginBtn = view.findViewById(R.id.loginBtn);
        lookPwd = view.findViewById(R.id.lookPwd);
        tvCountry.setText("+" + area);

        // 547 must match the check in onActivityResult, or the chosen country is ignored.
        tvCountry.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), CountryActivity.class), 547));
        view.findViewById(R.id.txt_login_forget)
                .setOnClickListener(v -> startActivity(new Intent(getActivity(), RestPsdActivity.class)));
        view.findViewById(R.id.txt_login_regedit)
                .setOnClickListener(v -> startActivity(new Intent(getActivity(), RegisterActivity.class)));
        // null sends no verification code; only the retry from the code dialog passes one.
        loginBtn.setOnClickListener(v -> loging(null));
        lookPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Keeps the cursor at the end of the password after its visibility is switched.
            password.setSelection(password.length());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result leaves the current area code unchanged.
        if (requestCode == 547 && resultCode == Activity.RESULT_OK && data != null) {
            CountryBean countryBean = (CountryBean) data.getSerializableExtra("area");
            if (countryBean != null && !TextUtils.isEmpty(countryBean.getAreaCode())) {
                area = countryBean.getAreaCode();
                tvCountry.setText("+" + area);
                // Saves the chosen country under "defaultCountry"; this fragment only writes that
                // key and still starts from "1" on its own.
                SaveObjectTools.getInstance(getActivity()).saveData(countryBean, "defaultCountry");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps a code dialog that is still showing from outliving the fragment.
        if (xySevDialog != null && xySevDialog.isShowing()) {
            xySevDialog.dismiss();
        }
    }

    private void loging(String gauthCode) {
        String phone = account.getText().toString().trim();
        // The password is trimmed before the checks, so the length rule counts only the inner
        // characters: "  ab123  " counts as 5 and is rejected.
        String pwd = password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phone_login_enter_phone));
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

        ProgressDialog dialog = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userName", phone);
        map.put("area", area);
        map.put("password", pwd);
        // Both null and an empty code leave gauthCode out of the request.
        if (!TextUtils.isEmpty(gauthCode)) {
            map.put("gauthCode", gauthCode);
        }
        // Base params are added last, so any of their keys that matches a key above replaces it.
        map.putAll(getBaseParams());
        UserApi.getInstance().login(map).subscribe(new BaseSubscriber<UserBean>(compositeDisposable) {
            @Override
            public void onNext(UserBean userBean) {
                dialog.dismiss();
                // The session values and the user are stored before MainActivity starts, so the
                // next screen can read them.
                SharedPref.getInstance().saveData("isopen", userBean.getIsOpen());
                SharedPref.getInstance().saveData("apptoken", userBean.getApptoken());
                SharedPref.getInstance().saveData("walletStatus", userBean.getWalletStatus());
                SaveObjectTools.getInstance(getActivity()).saveData(userBean, "userBean");
                LoginStatus.getInstance().setLogin(true);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Clearing the task removes the login screens, so Back from MainActivity does not
                // return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                // Any earlier code dialog is closed first, so a failed retry replaces the dialog
                // instead of stacking a second one.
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
                                public void func(XySevDialog dialog1, String code) {
                                    // An empty code sends nothing and shows a hint in the dialog
                                    // instead.
                                    if (code.length() > 0) {
                                        loging(code);
                                    } else {
                                        // At this point the field holds the dialog built just
                                        // above, so the hint appears in the dialog the user is
                                        // typing in.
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
}
