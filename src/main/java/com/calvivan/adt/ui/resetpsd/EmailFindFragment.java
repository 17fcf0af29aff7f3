/*
 * Drives the email branch of a password reset. The user enters an address and passes an image
 * captcha to get an emailed code, then submits that code with a new password typed twice.
 * getEmailCode() checks the address and calls getPic, which fetches a base64 captcha and shows it
 * in one reused dialog. Confirming the dialog calls getEmailCode(String), which stores the
 * returned smsId that submitRestPsd requires before calling forgetPassword. An RxJava countdown on
 * the code button, gated by canClick, blocks new requests while it runs.
 */
package com.calvivan.adt.ui.resetpsd;

import android.content.Context;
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
import com.calvivan.adt.net.model.ImageCodeBean;
import com.calvivan.adt.ui.resetpsd.interfaces.OnEmailPhoneLinstener;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class EmailFindFragment extends BaseFragment   {

    private Button registerBtn;
    public CheckBox lookPwd1, lookPwd2;
    private EditText password1, password2;
    private EditText account;
    private EditText code;
    private TextView timerDown;
    private View view;
    private TextView tv_tophone, helpTv;
    /**
     * Comes from the host activity in onAttach, so that activity must implement
     * OnEmailPhoneLinstener or the cast throws ClassCastException.
     */
    private OnEmailPhoneLinstener onEmailPhoneLinstener;
    private RelativeLayout deleteKey, deleteAccount;
    /**
     * Set only when a code request succeeds; while it is null or empty, submitRestPsd refuses to
     * send the reset.
     */
    private String emailSimId;
    /**
     * Built once on first use and then reused, so a captcha refresh only swaps the image in the
     * same dialog.
     */
    private XySevDialog dialog;
    /**
     * Machine id of the most recent captcha, sent with the captcha answer so the server can match
     * the two.
     */
    private String uuid;
    /**
     * Cleared on every countdown tick and restored when the countdown completes; getEmailCode()
     * ignores taps while it is false.
     */
    private boolean canClick = true;

    SharedPref sharedPref;
    private boolean checkClick;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onEmailPhoneLinstener = (OnEmailPhoneLinstener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_email_find, container, false);
        // initView must run first because initClick and initData use the fields it assigns.
        initView(view);
        initClick(view);
        initData(view);
        return view;
    }

    private void initView(View view) {

        account = view.findViewById(R.id.account);
        deleteAccount = view.findViewById(R.id.deleteAccount);
        code = view.findViewById(R.id.code);
        deleteKey = view.findViewById(R.id.deleteKey);
        timerDown = view.findViewById(R.id.timerDown);
        registerBtn = view.findViewById(R.id.registerBtn);
        password1 = view.findViewById(R.id.password1);
        password2 = view.findViewById(R.id.password2);
        tv_tophone = view.findViewById(R.id.tv_tophone);
        helpTv = view.findViewById(R.id.tv_help);
        sharedPref = new SharedPref(getContext());

        //限制密码输入长度
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        // Both password fields are capped at 16 characters, so the accepted length in
        // submitRestPsd is 6 to 16.
        password1.setFilters(filters);
        password2.setFilters(filters);

        lookPwd1 = view.findViewById(R.id.lookPwd1);
        lookPwd2 = view.findViewById(R.id.lookPwd2);

        lookPwd1.setOnCheckedChangeListener(onEyesListener);
        lookPwd2.setOnCheckedChangeListener(onEyesListener);
    }

    private void initClick(View view) {

        deleteAccount.setOnClickListener(v -> account.setText(""));
        deleteKey.setOnClickListener(v -> code.setText(""));
        timerDown.setOnClickListener(v -> getEmailCode());
        registerBtn.setOnClickListener(v -> submitRestPsd());
        tv_tophone.setOnClickListener(v -> onEmailPhoneLinstener.toPhone());
        helpTv.setOnClickListener(v -> {
            showToast(R.string.help_forgetpassword);
        });

    }

    /**
     * One listener serves both eye checkboxes and picks the password field by the checkbox's view
     * id.
     */
    private CompoundButton.OnCheckedChangeListener onEyesListener = (compoundButton, b) -> {

        switch (compoundButton.getId()) {
            case R.id.lookPwd1: {
                changeEyes(password1, b);
            }
            break;
            case R.id.lookPwd2: {
                changeEyes(password2, b);
            }
            break;
        }
    };

    /**
     * Checked shows the password as plain text, unchecked masks it again.
     */
    private void changeEyes(EditText editText, boolean checked) {
        if (checked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end of the text after the display mode changes.
        editText.setSelection(editText.length());
    }


    private void initData(View view) {

        // The code field takes at most 6 characters, limited to those listed in the keyts00001
        // string resource.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        code.setFilters(filters);
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }


    private Disposable disposable;

    /**
     * interval emits 0, 1, 2 and so on once per second, take(61) keeps 0 through 60, and the map
     * turns these into 60 down to 0. So "60s" appears after one second and "0s" after 61 seconds,
     * and then completion re-enables the button.
     */
    public void timeDown() {

        // 60秒倒计时
        disposable = Observable.interval(1,
                TimeUnit.SECONDS)
                .take(61)
                .map((aLong) -> 60 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> updateTime(t),
                        e -> {
                        },
                        () -> updateTimeFinish());
        addDisposable(disposable);
    }

    /**
     * Runs on the main thread for each tick and keeps the button locked.
     */
    public void updateTime(long s) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(s + "s");
        timerDown.setGravity(Gravity.CENTER);
        canClick = false;
    }

    /**
     * Disposes the timer first, then restores the button's selectable color and its get-code
     * label.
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
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * The button entry point, which drops taps during the countdown and checks the address before
     * any network call.
     */
    private void getEmailCode() {
        if (!canClick) {
            return;
        }

        String account1 = account.getText().toString().trim();

        if (TextUtils.isEmpty(account1) || !CheckFormat.checkEmail(account1)) {
            showToast(getString(R.string.restpsd_input_email1));
            return;
        }

        // true means the captcha dialog opens with its input shown and the progress spinner is
        // displayed.
        getPic(true);
    }

    /**
     * isShow is true from the button and false from the dialog's refresh action. With false the
     * spinner stays hidden and showInput is skipped, but the dialog is still shown.
     */
    private void getPic(boolean isShow) {

        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);

        ProgressDialog dialog = builder.progress();
        if (isShow) {
            dialog.show();
        }
        // Both the success path and the error path dismiss the spinner, so it cannot stay on
        // screen after the request ends.
        BasicCommonApi.getInstance().getPic(getBaseParams()).subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
            @Override
            public void onNext(ImageCodeBean imageCodeBean) {
                dialog.dismiss();
                showDialogPic(imageCodeBean, isShow);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private void showDialogPic(ImageCodeBean imageCodeBean, boolean isClick) {

        // If the response is null, the image is loaded from an empty string and uuid keeps its
        // previous value.
        String str = "";

        if (notNull(imageCodeBean)) {
            str = imageCodeBean.getImagestr();
            uuid = imageCodeBean.getMachineId();
        }
        // The listener is attached only here, so its callbacks are fixed when the dialog is first
        // created.
        if (dialog == null) {

            dialog = new XySevDialog.Builder(getActivity())
                    .title(getString(R.string.register_input_code))
                    .cancelTouchout(false)

                    .setActionListener(new XySevDialog.ActionListener() {
                        @Override
                        public void confirm(XySevDialog dialog, String content) {
                            Loggers.e("code---" + content);
                            dialog.dismiss();
                            // Passes the typed captcha answer to the overload that actually
                            // requests the email code.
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
                            // Fetches a new captcha into the already open dialog without a
                            // spinner.
                            getPic(false);
                        }
                    })
                    .createCodeDialog();
        }
        if (isClick) {
            dialog.showInput();
        }
        dialog.show();

        // Runs on every call, so a refresh replaces the picture in the same image view.
        ImageLoader.loadBase64Image(str, dialog.getImageView());
    }

    private void getEmailCode(String code) {

        final String account1 = account.getText().toString().trim();

        // Checks the address again because it may have been edited while the captcha dialog was
        // open.
        if (TextUtils.isEmpty(account1) || !CheckFormat.checkEmail(account1)) {
            showToast(getString(R.string.restpsd_invalid_phone));
            return;
        }

        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);

        ProgressDialog dialog = builder.progress();
        dialog.show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("email", account1);
        params.put("mark", "1");
        params.put("randomPic", code);
        params.put("machineId", uuid);
        // Base params are merged last, so any key they share with the ones above overwrites them.
        params.putAll(getBaseParams());

        BasicCommonApi.getInstance().getEmailCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean result, String resultString) {
                //获取邮箱验证码到id
                emailSimId = result.getSmsId();

                dialog.dismiss();
                // The countdown starts only after a successful send, so a failed request leaves
                // the button usable.
                timeDown();
                showToast(getString(R.string.otc_trade_already_send_to) + account1);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();

                showToast(e.getMsg());
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: address, then that a code was requested,
     * then the code, then a password of at least 6 characters, then matching passwords. For
     * example, "abc12" fails the length check with 5 characters.
     */
    private void submitRestPsd() {
        String accuont = account.getText().toString().trim();
        String code1 = code.getText().toString().trim();
        String psd1 = password1.getText().toString().trim();
        String psd2 = password2.getText().toString().trim();

        if (TextUtils.isEmpty(accuont) || !CheckFormat.checkEmail(accuont)) {
            showToast(getString(R.string.restpsd_input_email2));
            return;
        }

        if (TextUtils.isEmpty(emailSimId)) {
            showToast(getString(R.string.restpsd_invalid_code));
            return;
        }

        if (TextUtils.isEmpty(code1)) {
            showToast(getString(R.string.register_getcode));
            return;
        }
        if (TextUtils.isEmpty(psd1)) {
            showToast(getString(R.string.register_psd_1));
            return;
        }

        if (psd1.length() < 6) {
            showToast(getString(R.string.restpsd_enter_psd1_6));
            return;
        }

        // Both entries are compared after trimming, so surrounding spaces do not cause a mismatch.
        if (!psd1.equals(psd2)) {
            showToast(getString(R.string.restpsd_psd_fail));
            return;
        }

        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);

        ProgressDialog dialog = builder.progress();
        dialog.show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("userName", accuont);
        params.put("password", psd1);
        // The email code reuses the smsId and smsCode keys, pairing the stored id with the code
        // the user typed.
        params.put("smsId", emailSimId);
        params.put("smsCode", code1);

        params.putAll(getBaseParams());

        UserApi.getInstance().forgetPassword(params).subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean result) {
                dialog.dismiss();
                // A successful reset closes the host activity instead of leaving this form on
                // screen.
                getActivity().finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }
}
