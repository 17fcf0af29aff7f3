/*
 * Runs the phone branch of a password reset. The user enters a phone number and requests a code. A
 * captcha image is fetched and shown in a dialog. The typed captcha triggers the SMS request,
 * whose returned sms id is stored for the final submit. A successful SMS request starts a
 * 60-second countdown that blocks new requests and the country picker. Submit validates the fields
 * and posts area, phone, new password, sms id and code to forgetPassword, finishing the activity
 * on success. The host activity must implement OnEmailPhoneLinstener.
 */
package com.calvivan.adt.ui.resetpsd;

import android.app.Activity;
import android.content.Context;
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
import android.widget.CompoundButton;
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
import com.calvivan.adt.ui.resetpsd.interfaces.OnEmailPhoneLinstener;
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

public class PhoneFindFragment extends BaseFragment {
    private View view;
    private LinearLayout llChooseCountry;
    private TextView tvCountry, timerDown, tv_toemail;
    private EditText account, code, password1, password2;
    private RelativeLayout deleteAccount, deleteKey;
    private Button registerBtn;
    private CheckBox lookPwd1, lookPwd2;
    private Disposable disposable;
    /**
     * Cleared on every countdown tick and set again when it finishes. It gates both the code
     * request and the country picker, so the area cannot change while a code is pending.
     */
    private boolean canClick = true;
    private boolean checkClick;
    /**
     * area defaults to "1" and is sent in both the SMS and the reset request. phoneSimId is set
     * only by a successful getPhoneCode, is required before submit, and is cleared when the area
     * changes.
     */
    private String area = "1", phoneSimId;
    /**
     * Built lazily on the first captcha and reused afterwards, including when the image is
     * refreshed.
     */
    private XySevDialog dialog;
    /**
     * Machine id from the most recent captcha response, sent as machineId with the SMS request.
     */
    private String uuid;
    private OnEmailPhoneLinstener onEmailPhoneLinstener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host does not implement the listener.
        // RestPsdActivity does implement it.
        onEmailPhoneLinstener = (OnEmailPhoneLinstener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_phone_find, container, false);
        // initView must run first, because initClick and initData dereference the fields it
        // assigns.
        initView(view);
        initClick(view);
        initData(view);
        return view;
    }

    private void initData(View view) {
        // Limits the code to 6 characters, accepted only from the character set in that string
        // resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }

    private void initView(View view) {
        llChooseCountry = view.findViewById(R.id.ll_choose_country);
        tvCountry = view.findViewById(R.id.tv_country);
        account = view.findViewById(R.id.account);
        deleteAccount = view.findViewById(R.id.deleteAccount);
        code = view.findViewById(R.id.code);
        deleteKey = view.findViewById(R.id.deleteKey);
        timerDown = view.findViewById(R.id.timerDown);
        registerBtn = view.findViewById(R.id.registerBtn);
        password1 = view.findViewById(R.id.password1);
        password2 = view.findViewById(R.id.password2);
        // Caps both passwords at 16 characters. Submit also requires at least 6, so accepted
        // lengths are 6 to 16 after trimming.
        password1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        password2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        lookPwd1 = view.findViewById(R.id.lookPwd1);
        lookPwd2 = view.findViewById(R.id.lookPwd2);
        tv_toemail = view.findViewById(R.id.tv_toemail);
    }

    private void initClick(View view) {
        tvCountry.setOnClickListener(v -> {
            if (canClick) {
                // Request code 547 is matched in onActivityResult to read the chosen country.
                startActivityForResult(new Intent(getActivity(), CountryActivity.class), 547);
            }
        });

        deleteAccount.setOnClickListener(v -> account.setText(""));
        deleteKey.setOnClickListener(v -> code.setText(""));

        lookPwd1.setOnCheckedChangeListener(onEyesListener);
        lookPwd2.setOnCheckedChangeListener(onEyesListener);
        timerDown.setOnClickListener(v -> getSMICode());
        registerBtn.setOnClickListener(v -> submitRestPsd());
        tv_toemail.setOnClickListener(v -> onEmailPhoneLinstener.toEmail());
    }

    /**
     * One listener serves both eye checkboxes and picks the field by view id.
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

    private void changeEyes(EditText et, boolean isChecked) {
        if (isChecked) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the caret, so it is put back after the last
        // character.
        et.setSelection(et.length());
    }

    private void getSMICode() {
        if (canClick) {
            // Only emptiness is checked here. The email-format rejection happens later in
            // getPhoneCode, after the captcha is entered.
            if (TextUtils.isEmpty(account.getText().toString().trim())) {
                showToast(getString(R.string.restpsd_invalid_phone));
                return;
            }
            getPic(true);
        }
    }

    /**
     * isShow is true for the first request from the code button, which shows the progress and the
     * input. It is false for the dialog's refresh, which only reloads the image.
     */
    private void getPic(boolean isShow) {
        ProgressDialog progress = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        if (isShow) {
            progress.show();
        }
        BasicCommonApi.getInstance()
                .getPic(getBaseParams())
                .subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(ImageCodeBean bean) {
                        progress.dismiss();
                        showDialogPic(bean, isShow);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progress.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    private void showDialogPic(ImageCodeBean bean, boolean isShow) {
        // If the response is null, an empty image is loaded and uuid keeps its previous value.
        String bitmap = "";
        if (notNull(bean)) {
            bitmap = bean.getImagestr();
            uuid = bean.getMachineId();
        }
        // The listener is attached once. Refresh calls getPic(false), which returns here and
        // reuses the same dialog, replacing only the image.
        if (dialog == null) {
            dialog = new XySevDialog.Builder(getActivity())
                    .title(getString(R.string.register_input_code))
                    .cancelTouchout(false)
                    .setActionListener(new XySevDialog.ActionListener() {
                        @Override
                        public void confirm(XySevDialog dialog, String e) {
                            Loggers.e("code---" + e);
                            dialog.dismiss();
                            // The text typed into the captcha is sent as randomPic.
                            getPhoneCode(e);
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
                    }).createCodeDialog();
        }
        if (isShow) {
            dialog.showInput();
        }
        // Called on every response, including refreshes, so the dialog stays visible while the
        // image is swapped.
        dialog.show();
        ImageLoader.loadBase64Image(bitmap, dialog.getImageView());
    }

    private void getPhoneCode(String randomStr) {
        String phone = account.getText().toString().trim();
        // Rejects an empty number, or any input CheckFormat.checkEmail accepts, before any request
        // is made.
        if (TextUtils.isEmpty(phone) || CheckFormat.checkEmail(phone)) {
            showToast(getString(R.string.register_phone_invalid));
            return;
        }
        ProgressDialog progress = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        progress.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("mark", "1");
        map.put("randomPic", randomStr);
        map.put("area", area);
        map.put("machineId", uuid);
        // Base params are merged last, so they replace any of the keys above that share a name.
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance()
                .getPhoneCode(map)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean bean, String msg) {
                        // The countdown starts only after the server returns an sms id. A failed
                        // request leaves the button usable.
                        phoneSimId = bean.getSmsId();
                        progress.dismiss();
                        timeDown();
                        showToast(getString(R.string.otc_trade_already_send_to_reset) + phone);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progress.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    public void timeDown() {
        // Ticks emit 0..60, mapped to 60..0, so the label shows 60s one second after sending and
        // 0s after 61 seconds. After that, take completes and the button is restored.
        disposable = Observable.interval(1, TimeUnit.SECONDS)//间隔时间1s
                .take(60 + 1)//总共执行61次
                .map(aLong -> 60 - aLong) //倒计数

                .subscribeOn(Schedulers.io())//事件发送在io线程
                .observeOn(AndroidSchedulers.mainThread())//事件消费在主线程
                .subscribe(aLong -> {
                    updateTime(aLong);
                }, throwable -> {

                }, () -> {
                    updateTimeFinish();
                });
        // Also registered with the fragment's disposables, alongside the local reference used by
        // closeDisposable.
        addDisposable(disposable);
    }

    public void updateTime(long aLong) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(aLong + "s");
        timerDown.setGravity(Gravity.RIGHT);
        canClick = false;
    }

    /**
     * Runs on completion: it restores the button's colour, text and centring, and allows new
     * requests again.
     */
    public void updateTimeFinish() {
        closeDisposable();
        ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setText(getString(R.string.register_get_code));
        timerDown.setGravity(Gravity.CENTER);
        canClick = true;
    }

    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data changes anything. Cancelling the picker keeps the
        // current area.
        if (requestCode == 547 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CountryBean res = (CountryBean) data.getSerializableExtra("area");
                String ln = (String) new SharedPref(getActivity()).getData("language");
                // A missing language preference is treated as "en".
                ln = (ln != null ? ln : "en");
                //切换地区后清除已获取的验证码
                if (!area.equals(res.getAreaCode())) {
                    phoneSimId = null;
                    code.setText("");
                }
                area = res.getAreaCode();
                // Falls back to the common_loc string unless the country has a name for the
                // current language. For example, area "86" with a non-en language and a non-empty
                // nameCn shows "+86".
                String showText = getString(R.string.common_loc);
                if ("en".equals(ln)) {
                    if (!TextUtils.isEmpty(res.getNameEn())) {
                        showText = "+" + area;
                    }
                } else {
                    if (!TextUtils.isEmpty(res.getNameCn())) {
                        showText = "+" + area;
                    }
                }
                // Saves the chosen CountryBean under the key "defaultCountry".
                SaveObjectTools.getInstance(getActivity()).saveData(res, "defaultCountry");
                tvCountry.setText(showText);
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns with no request. The
     * order is phone, sms id, code, then password presence, length and match.
     */
    private void submitRestPsd() {
        String phone = account.getText().toString().trim();
        String codeText = code.getText().toString().trim();
        String newPassword = password1.getText().toString().trim();
        String confirmPassword = password2.getText().toString().trim();

        String spPhone = account.getText().toString().trim();
        if (TextUtils.isEmpty(spPhone) || CheckFormat.checkEmail(spPhone)) {
            showToast(getString(R.string.register_phone_invalid));
            return;
        }
        if (TextUtils.isEmpty(phoneSimId)) {
            showToast(getString(R.string.register_getcode));
            return;
        }
        if (TextUtils.isEmpty(codeText)) {
            showToast(getString(R.string.restpsd_invalid_code));
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.restpsd_enter_psd1));
            return;
        }
        // For example, "abc12" has length 5 and is rejected, while "abc123" passes.
        if (newPassword.length() < 6) {
            showToast(getString(R.string.restpsd_enter_psd1_6));
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            showToast(getString(R.string.restpsd_psd_fail));
            return;
        }

        ProgressDialog progress = new ProgressDialog.Builder(getActivity()).cancelTouchout(false).progress();
        progress.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("area", area);
        map.put("userName", phone);
        map.put("password", newPassword + "");
        // smsId and smsCode go together, pairing the typed code with the SMS request that produced
        // it.
        map.put("smsId", phoneSimId);
        map.put("smsCode", codeText);
        map.putAll(getBaseParams());
        UserApi.getInstance()
                .forgetPassword(map)
                .subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean bean) {
                        progress.dismiss();
                        showToast(getString(R.string.restpsd_ok_seeting));
                        // Finishes the host activity, closing both the email and the phone tabs.
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progress.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

}
