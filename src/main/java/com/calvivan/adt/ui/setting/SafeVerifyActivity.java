/*
 * Screen that turns Google authentication on or off for the user saved in SaveObjectTools under
 * "userBean", after a verification code check. Tapping timerDown requests a code by email when the
 * user name passes CheckFormat.checkEmail, and by phone otherwise; the returned CodeBean is kept
 * in codeInfo. The submit button stays disabled until both inputs hold text. It then sends
 * codeInfo's smsId, the code field and the phone field's text to the close endpoint if the user
 * already has Google auth, and to the open endpoint otherwise. On success the flipped flag is
 * saved back, RESULT_OK is set and the screen finishes, while a 60-second RxJava countdown blocks
 * repeat code requests through canClick.
 */
package com.calvivan.adt.ui.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.melvazo.xydialog.dialog.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SafeVerifyActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView title;
    public EditText phone;
    public TextView timerDown;
    public Button phoneBindBtn;
    public EditText code;
    /**
     * Cleared only once a code request has been sent, and set back to true by updateTimeOver when
     * the countdown ends or the request fails.
     */
    private boolean canClick = true;//可以再次获取验证码
    public RelativeLayout deletePhone;
    public RelativeLayout deleteCode;

    private TextChange textChange;

    SharedPref sharedPref;
    SaveObjectTools tools;
    /**
     * Null until a code request succeeds; the submit handler refuses to go on while it is null,
     * and its smsId is sent with the open or close call.
     */
    CodeBean codeInfo;
    /**
     * Loaded in initData; the code-request handler checks it with notNull before using it.
     */
    UserBean userBean;

    /**
     * initView must run before initData and initListener, because both use views and the
     * TextChange instance that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_verify);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.google_verify_save_title));
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        timerDown = findViewById(R.id.timerDown);
        phoneBindBtn = findViewById(R.id.phoneBindBtn);
        deletePhone = findViewById(R.id.deletePhone);
        deleteCode = findViewById(R.id.deleteCode);
        phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        textChange = new TextChange();
        findViewById(R.id.timerDown).setOnClickListener(v -> {
            if (canClick) {
                String mark;
                // Mark is "7" when the user already has Google auth and "6" otherwise, and is sent
                // as the mark parameter of the code request.
                if (notNull(userBean) && userBean.isUserGauth()) {
                    mark = "7";
                } else {
                    mark = "6";
                }
                // Nothing is sent and canClick stays true when userBean or its user name is
                // missing. canClick goes false as soon as the request starts, before its result
                // arrives, so further taps during the request are ignored.
                if (notNull(userBean) && notEmpty(userBean.getUserName())) {
                    if (CheckFormat.checkEmail(userBean.getUserName())) {
                        getCodeByEmail(userBean.getUserName(), mark, AesUtil2.encryptGET(mark));
                    } else {
                        getCodeByPhone(userBean.getPhone(), mark, AesUtil2.encryptGET(userBean.getPhone()), userBean.getAreaCode());
                    }
                    canClick = false;
                }
            }
        });
        // Checks run in this order: a code must have been requested, the phone field must be
        // non-empty, and it must differ from the stored phone. The phone field's text is then
        // passed as the gauthCode argument.
        findViewById(R.id.phoneBindBtn).setOnClickListener(v -> {
            if (codeInfo == null) {
                showToast(getString(R.string.bind_phone_code_get_two));
                return;
            }
            if (TextUtils.isEmpty(getEditString(phone))) {
                showToast(getString(R.string.bind_phone_input_1));
                return;
            }
            if (getEditString(phone).equals(userBean.getPhone())) {
                showToast(getString(R.string.bind_phone_err_1));
                return;
            }
            if (notNull(userBean) && userBean.isUserGauth()) {
                closeGauthCode(userBean.getId(), codeInfo.getSmsId(), getEditString(code), getEditString(phone));
            } else {
                openGauthCode(userBean.getId(), codeInfo.getSmsId(), getEditString(code), getEditString(phone));
            }
        });

        // These clear buttons are shown or hidden by onTextChange according to whether their field
        // has text.
        findViewById(R.id.deletePhone).setOnClickListener(v -> {
            phone.setText("");
        });
        findViewById(R.id.deleteCode).setOnClickListener(v -> {
            code.setText("");
        });
    }

    /**
     * Both EditTexts share one TextChange watcher whose callback is onTextChange, so an edit in
     * either field re-evaluates the button and the clear icons.
     */
    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        phone.addTextChangedListener(textChange);
        code.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * Submit starts disabled because both fields start empty. The code field is capped at 6
     * characters and the phone field at 11, and both accept only the characters in the keyts00001
     * string resource.
     */
    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");

        phoneBindBtn.setEnabled(false);
        phoneBindBtn.setBackgroundResource(R.drawable.button_unenable);
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phone.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }

    /**
     * 谷歌认证 手机号认证
     *
     * @param phone
     */
    void getCodeByPhone(String phone, String mark, String type, String areaCode) {
        // The progress dialog is made non-cancellable by touch and stays up until the request
        // either returns a code or fails.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("phone", phone);
        params.put("mark", mark);
        params.put("area", areaCode);

        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getPhoneCode(params)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean codeBean, String message) {
                        // The countdown starts before codeInfo is stored, and the toast appends
                        // the number the code was sent to.
                        dialog.dismiss();
                        timeDown();
                        showToast(getString(R.string.otc_trade_already_send_to) + phone);
                        codeInfo = codeBean;
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast(responThrowable.getMsg());
                        updateTimeOver();
                        closeDisposable();
                    }
                });
    }

    /**
     * 谷歌认证 邮箱认证
     *
     * @param email
     */
    void getCodeByEmail(String email, String mark, String type) {
        // Same flow as getCodeByPhone, but only the email and mark go in the request, with no area
        // code.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("email", email);
        params.put("mark", mark);
        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getEmailCode(params)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean codeBean, String message) {
                        dialog.dismiss();
                        timeDown();
                        showToast(getString(R.string.otc_trade_already_send_to) + email);
                        codeInfo = codeBean;
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast(responThrowable.getMsg());
                        updateTimeOver();
                        closeDisposable();
                    }
                });

    }

    /**
     * 开启google认证
     */
    void openGauthCode(String userId, String smsId, String smsCode, String gauthCode) {
        // On success it sets the cached user's Google-auth flag to true and saves the user under
        // the same key, so the next load from SaveObjectTools sees the new state. On failure only
        // a toast is shown and the screen stays open for another try.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("userId", userId);
        params.put("smsId", smsId);
        params.put("smsCode", smsCode);
        params.put("gauthCode", gauthCode);

        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().openGauthCode(params)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o) {
                        dialog.dismiss();
                        userBean.setUserGauth(true);
                        tools.saveData(userBean, "userBean");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }

    /**
     * 关闭google认证
     */
    void closeGauthCode(String userId, String smsId, String smsCode, String gauthCode) {
        // Mirror of openGauthCode against the close endpoint; on success the cached flag becomes
        // false before the user is saved and the screen finishes.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("userId", userId);
        params.put("smsId", smsId);
        params.put("smsCode", smsCode);
        params.put("gauthCode", gauthCode);
        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().closeGauthCode(params)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object o) {
                        dialog.dismiss();
                        userBean.setUserGauth(false);
                        tools.saveData(userBean, "userBean");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }


    /**
     * Holds the running countdown subscription so closeDisposable can stop it on request failure
     * or in onDestroy. It is replaced each time timeDown subscribes.
     */
    private Disposable disposable;
    /**
     * Submit is enabled only when both fields have text, and each clear icon follows its own
     * field.
     */
    private TextChange.OnTextChange onTextChange = new TextChange.OnTextChange() {
        @Override
        public void onTextChange(Editable s) {
            if (haveString(phone) && haveString(code)) {
                phoneBindBtn.setEnabled(true);
                phoneBindBtn.setBackgroundResource(R.drawable.selector_button);
            } else {
                phoneBindBtn.setEnabled(false);
                phoneBindBtn.setBackgroundResource(R.drawable.button_unenable);
            }
            if (haveString(phone)) {
                deletePhone.setVisibility(View.VISIBLE);
            } else {
                deletePhone.setVisibility(View.GONE);
            }
            if (haveString(code)) {
                deleteCode.setVisibility(View.VISIBLE);
            } else {
                deleteCode.setVisibility(View.GONE);
            }
        }
    };

    /**
     * interval emits 0, 1, 2 and so on, one value per second, with the first after one second.
     * take(61) keeps 0 through 60 and the map turns them into 60 down to 0, so the label reads
     * 60s, 59s and so on down to 0s over about 61 seconds. onComplete then restores the button.
     */
    public void timeDown() {
        Observable.interval(1, TimeUnit.SECONDS)
                .take(61)//一共倒数60秒
                .map(aLong -> 60 - aLong)//这里把他当前数字变为我想要的时间数字.
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateTime(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        updateTimeOver();
                    }
                });
    }

    /**
     * Called once per tick on the main thread; a value of 42, for example, shows as "42s",
     * right-aligned and in the unpressed color.
     */
    public void updateTime(long time) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(time + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    /**
     * Shared end state for a finished countdown and a failed request. Resetting canClick here is
     * what allows the next code request.
     */
    public void updateTimeOver() {
        ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setText(getString(R.string.bind_phone_code_get));
        timerDown.setGravity(Gravity.CENTER);
        canClick = true;
    }

    /**
     * The null check covers the case where no countdown was ever started, and isDisposed skips a
     * subscription that has already ended.
     */
    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * Stops the countdown so no tick updates timerDown after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDisposable();
    }
}
