/*
 * Runs phone-number registration in two stages. To get a code, the phone is checked, getPic
 * fetches an image captcha and shows it in a reusable dialog, and confirming that dialog sends
 * phone, captcha, machine id and area code to request an SMS code, which stores the SMS id and
 * starts a 60-second countdown on the button. To register, the form is validated, the SMS code is
 * checked with the server, the form is validated again and the values move on to
 * SettingWalletPsdActivity. Three fields carry state between these steps: uuid from the captcha,
 * phoneSimId from the SMS response and area from the country picker.
 */
package com.calvivan.adt.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.ImageCodeBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PhoneRegisterFragment extends BaseFragment {

    private View view;
    private LinearLayout llChooseCountry;
    private TextView tvCountry;
    private EditText phone;
    private RelativeLayout deletePhone;
    private EditText code;
    private RelativeLayout deleteCode;
    private TextView timerDown;
    private EditText password1;
    private RelativeLayout deletePassword1;
    private CheckBox lookPwd;
    private EditText password2;
    private RelativeLayout deletePassword2;
    private CheckBox lookWalletPwd;

    private Button phoneRegisterBtn;
    private CheckBox checkAgreement;
    private boolean checkClick, checkRead;
    /**
     * Machine id returned with the latest captcha image; sent as "machineId" when requesting the
     * SMS code.
     */
    private String uuid;
    /**
     * SMS id from a successful code request; null until one succeeds in this fragment, and passed
     * on to validation and to the next screen.
     */
    private String phoneSimId;
    private TextView agreement;
    /**
     * Area code sent with the code request and the final intent; starts as "1" and is replaced by
     * the country picker's choice.
     */
    private String area = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_phone_register, container, false);
        initView(view);
        initViewClick(view);
        initData();
        return view;
    }

    private void initView(View view) {
        llChooseCountry = view.findViewById(R.id.ll_choose_country);
        tvCountry = view.findViewById(R.id.tv_country);
        phone = view.findViewById(R.id.phone);
        deletePhone = view.findViewById(R.id.deletePhone);
        code = view.findViewById(R.id.code);
        deleteCode = view.findViewById(R.id.deleteCode);
        timerDown = view.findViewById(R.id.timerDown);
        password1 = view.findViewById(R.id.password1);
        deletePassword1 = view.findViewById(R.id.deletePassword1);
        lookPwd = view.findViewById(R.id.lookPwd);
        password2 = view.findViewById(R.id.password2);
        deletePassword2 = view.findViewById(R.id.deletePassword2);
        lookWalletPwd = view.findViewById(R.id.lookWalletPwd);
        phoneRegisterBtn = view.findViewById(R.id.phoneRegisterBtn);
        checkAgreement = view.findViewById(R.id.checkAgreement);
        agreement = view.findViewById(R.id.agreement);
    }

    private void initViewClick(View view) {
        tvCountry.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CountryActivity.class);
            // The same request code 547 is matched in onActivityResult to recognise the picker's
            // reply.
            startActivityForResult(intent, 547);
        });
        deletePhone.setOnClickListener(v -> phone.setText(""));
        deleteCode.setOnClickListener(v -> code.setText(""));
        timerDown.setOnClickListener(v -> timerDownPhone());
        deletePassword1.setOnClickListener(v -> password1.setText(""));
        lookPwd.setOnCheckedChangeListener((buttonView, isChecked) -> changeEyes(password1, isChecked));
        deletePassword2.setOnClickListener(v -> password2.setText(""));
        lookWalletPwd.setOnCheckedChangeListener((buttonView, isChecked) -> changeEyes(password2, isChecked));
        phoneRegisterBtn.setOnClickListener(v -> submitRegist());
        agreement.setOnClickListener(v -> {
            // Picks the agreement page by the saved "language" value: "zh" and "fn" get their own
            // pages, and "en", a missing value or any other value get the English page.
            SharedPref sharedPref = new SharedPref(getActivity());
            String language = (String) sharedPref.getData("language");
            String url = "https://appserver.example/docs/serviceAgreement_en.html";
            if ("zh".equals(language)) {
                url = "https://appserver.example/docs/serviceAgreement_cn.html";
            } else if ("en".equals(language)) {
                url = "https://appserver.example/docs/serviceAgreement_en.html";
            } else if ("fn".equals(language)) {
                url = "https://appserver.example/docs/serviceAgreement_fn.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }

    private void initData() {
        // Limits the code to 6 characters and accepts only the characters listed in the keyts00001
        // string resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }

    /**
     * 控制密码显示隐藏
     */
    private void changeEyes(EditText editText, boolean isChecked) {
        if (isChecked) {
            // Checked means visible: the eye toggles switch the field between plain and masked
            // text.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
        }
        // Moves the cursor after the last character so typing carries on at the end after the
        // switch.
        editText.setSelection(editText.length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the area and label unchanged.
        if (requestCode == 547 && resultCode == Activity.RESULT_OK && data != null) {
            CountryBean countryBean = (CountryBean) data.getSerializableExtra("area");
            SharedPref sharedPref = new SharedPref(getActivity());
            String language = (String) sharedPref.getData("language");
            // A missing saved language is treated as English.
            if (language == null) {
                language = "en";
            }
            // The area is updated even when the label below falls back to the common_loc text.
            area = countryBean.getAreaCode();
            String country = getString(R.string.common_loc);
            // The label becomes "+" plus the area code only when the bean has a name in the
            // current language, English for "en" and the Chinese name otherwise; area code "86"
            // with a name present shows "+86".
            if ("en".equals(language)) {
                if (!TextUtils.isEmpty(countryBean.getNameEn())) {
                    country = "+" + area;
                }
            } else {
                if (!TextUtils.isEmpty(countryBean.getNameCn())) {
                    country = "+" + area;
                }
            }
            SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
            // Stores the picked country under "defaultCountry" for later use.
            tools.saveData(countryBean, "defaultCountry");
            tvCountry.setText(country);
        }
    }

    private void timerDownPhone() {
        String phoneStr = phone.getText().toString().trim();
        // Any non-empty text that does not match the email format counts as a phone number here.
        if (!TextUtils.isEmpty(phoneStr) && !CheckFormat.checkEmail(phoneStr)) {
            getPic(true);
        } else {
            showToast(getString(R.string.register_phone_invalid));
        }
    }

    /**
     * isShow is true from the get-code button, which shows a spinner and the dialog's input; the
     * dialog's refresh passes false, so only the image is swapped.
     */
    private void getPic(boolean isShow) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        if (isShow) {
            progressDialog.show();
        }
        BasicCommonApi.getInstance().getPic(getBaseParams())
                .subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(ImageCodeBean imageCodeBean) {
                        progressDialog.dismiss();
                        showDialogPic(imageCodeBean, isShow);
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        progressDialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }

    private XySevDialog dialog;

    private void showDialogPic(ImageCodeBean imageCode, boolean isInput) {
        // If the response is null the image string is empty and uuid keeps its previous value.
        String imageStr = "";
        if (notNull(imageCode)) {
            imageStr = imageCode.getImagestr();
            uuid = imageCode.getMachineId();
        }
        // The dialog is built once and reused; refresh calls getPic(false), which comes back here
        // with a new image for the same dialog.
        if (dialog == null) {
            dialog = new XySevDialog.Builder(getActivity())
                    .title(getString(R.string.register_input_code))
                    .cancelTouchout(false)
                    .setActionListener(new XySevDialog.ActionListener() {
                        @Override
                        public void confirm(XySevDialog dialog, String content) {
                            Loggers.e("code---" + content);
                            dialog.dismiss();
                            // Sends the typed captcha text on to request the SMS code for the
                            // phone.
                            getEmailCode(content);
                        }

                        @Override
                        public void cancel(XySevDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void empty(XySevDialog dialog) {
                            dialog.dismiss();
                            showToast(getString(R.string.register_input_code));
                        }

                        @Override
                        public void refresh(XySevDialog dialog) {
                            getPic(false);
                        }
                    })
                    .createCodeDialog();
        }
        if (isInput) {
            dialog.showInput();
        }
        dialog.show();
        // Decodes the base64 captcha into the dialog's image view; an empty string when no captcha
        // came back.
        ImageLoader.loadBase64Image(imageStr, dialog.getImageView());
    }

    private void getEmailCode(String code) {
        String phoneStr = phone.getText().toString().trim();
        // The phone is checked again because it may have been edited while the captcha dialog was
        // open.
        if (!TextUtils.isEmpty(phoneStr) && !CheckFormat.checkEmail(phoneStr)) {
            ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
            builder.cancelTouchout(false);
            ProgressDialog progressDialog = builder.progress();
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phoneStr);
            params.put("mark", "0");
            params.put("randomPic", code);
            params.put("area", area);
            params.put("machineId", uuid);
            // Merged last, so any base parameter with the same key replaces the value set above.
            params.putAll(getBaseParams());
            BasicCommonApi.getInstance().getPhoneCode(params)
                    .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                        @Override
                        public void onNext(CodeBean codeBean, String code) {
                            // Keeps the SMS id for validation; the countdown starts only on
                            // success, so a failed request leaves the button usable.
                            phoneSimId = codeBean.getSmsId();
                            progressDialog.dismiss();
                            timeDown();
                            showToast(getString(R.string.otc_trade_already_send_to) + phoneStr);
                        }

                        @Override
                        public void onError(ResponThrowable responThrowable) {
                            progressDialog.dismiss();
                            showToast(responThrowable.getMsg());
                        }
                    });
        } else {
            showToast(getString(R.string.register_phone_invalid));
        }
    }


    /**
     * 开始计时
     */
    private Disposable disposable;

    /**
     * interval emits 0, 1, 2… once per second after a 1-second delay; take(61) keeps 61 ticks and
     * the map turns them into 60 down to 0. The first label "60s" appears after 1 s, "0s" after 61
     * s, and completion then runs updateTimeFinish.
     */
    public void timeDown() {
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(60 + 1)//设置循环次数
                .map(aLong -> 60 - aLong)//让值是从60开始变小的
                .subscribeOn(Schedulers.io())// 子线程中计时
                .observeOn(AndroidSchedulers.mainThread())// 主线程中变更View
                .subscribe(this::updateTime, throwable -> {

                }, this::updateTimeFinish);
        // Registered so updateTimeFinish can remove it again when the countdown completes.
        addDisposable(disposable);
    }

    public void updateTime(long second) {

        // Disabling the button stops another code request while the countdown is running.
        timerDown.setEnabled(false);
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(second + "s");
        // 设置字体居中显示
        timerDown.setGravity(Gravity.CENTER);
    }

    public void updateTimeFinish() {
        // The completed countdown is removed, and the button text, colour and enabled state are
        // restored for a new request.
        removeDisposable(disposable);
        timerDown.setEnabled(true);
        ColorStateList colorStateList = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(colorStateList);
        timerDown.setText(getString(R.string.register_get_code));
        timerDown.setGravity(Gravity.CENTER);
    }

    /**
     * Checks run in a fixed order: phone, code, password length 6 to 16 after trimming, matching
     * repeat, agreement. The first failure shows its toast and stops, so "abc12" (5 characters)
     * never reaches the match check.
     */
    private void submitRegist() {
        String phoneStr = phone.getText().toString().trim();
        String codeStr = code.getText().toString().trim();
        String psd1 = password1.getText().toString().trim();
        String psd2 = password2.getText().toString().trim();

        if (TextUtils.isEmpty(phoneStr) || CheckFormat.checkEmail(phoneStr)) {
            showToast(getString(R.string.register_phone_invalid));
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            showToast(getString(R.string.register_getcode));
            return;
        }
        if (TextUtils.isEmpty(psd1) || psd1.length() < 6 || psd1.length() > 16) {
            showToast(getString(R.string.register_psd_1));
            return;
        }
        if (TextUtils.isEmpty(psd2) || !psd1.equals(psd2)) {
            showToast(getString(R.string.register_psd_nosame));
            return;
        }
        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.register_read_agree));
            return;
        }
        // Only a fully valid form reaches the server check of the SMS code.
        verifyPhoneCode(codeStr, phoneStr);


    }

    private void verifyPhoneCode(String codeStr, String phoneStr) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Sent as it stands, which is null if no code request succeeded in this fragment.
        params.put("smsId", phoneSimId);
        params.put("phone", phoneStr);
        params.put("smsCode", codeStr);
        params.putAll(getBaseParams());
        UserApi.getInstance().registValidate(params)
                .subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean codeBean) {
                        progressDialog.dismiss();
                        // The next step runs only after the server accepts the phone, SMS id and
                        // code.
                        sendDataRegist();
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        progressDialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }

    /**
     * Reads and checks every field again, because they may have changed while validation was
     * running, then passes phone, login password, SMS id, code, area and type "phone" to
     * SettingWalletPsdActivity.
     */
    private void sendDataRegist() {
        String phoneStr = phone.getText().toString().trim();
        String codeStr = code.getText().toString().trim();
        String psd1 = password1.getText().toString().trim();
        String psd2 = password2.getText().toString().trim();

        if (TextUtils.isEmpty(phoneStr) || CheckFormat.checkEmail(phoneStr)) {
            showToast(getString(R.string.register_phone_invalid));
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            showToast(getString(R.string.register_hint_code));
            return;
        }
        if (TextUtils.isEmpty(psd1) || psd1.length() < 6 || psd1.length() > 16) {
            showToast(getString(R.string.register_psd_1));
            return;
        }
        if (TextUtils.isEmpty(psd2) || !psd1.equals(psd2)) {
            showToast(getString(R.string.register_psd_nosame));
            return;
        }
        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.register_read_agree));
            return;
        }
        Intent intent = new Intent(getActivity(), SettingWalletPsdActivity.class);
        intent.putExtra("account", phoneStr);
        intent.putExtra("loginPassword", psd1);
        intent.putExtra("smsId", phoneSimId);
        intent.putExtra("smsCode", codeStr);
        intent.putExtra("area", area);
        intent.putExtra("type", "phone");
        startActivity(intent);
    }


}
