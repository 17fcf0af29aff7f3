/*
 * Lets the signed-in user bind a new phone number. The flow has three steps: pick a country area
 * code, pass an image captcha to request an SMS code, then submit that code. A timer click calls
 * getSmsPic, which loads a captcha image and machine id into a reusable dialog; confirming that
 * dialog calls getCodeByPhone, which stores the returned CodeBean and starts a 60-second
 * countdown. The bind button calls bindPhone, which sends the SMS id, code, phone and area,
 * updates the cached UserBean and posts a BINDPHONE event. canClick, codeInfo and area are shared
 * across these steps: canClick blocks resending and country changes while a code is pending,
 * codeInfo must exist before binding, and changing the area discards it.
 */
package com.calvivan.adt.ui.setting;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.net.model.ImageCodeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFirstActivity extends BaseActivity {

    public EditText phone, code;
    public TextView timerDown;
    public TextView title, country;
    public Button phoneBindBtn;
    public Toolbar toolbar;
    public RelativeLayout deletePhone, deleteCode;

    SharedPref sharedPref;
    SaveObjectTools tools;

    /**
     * False from a successful SMS send until the countdown ends or a send fails; while false, taps
     * on the timer and on country selection do nothing.
     */
    private boolean canClick = true;
    /**
     * Cached user loaded under the key "userBean" in initData; both click handlers compare its
     * phone against the input to refuse re-binding the same number.
     */
    UserBean userBean;

    /**
     * Set only by a successful getCodeByPhone; bindPhone sends its smsId, and a change of area
     * resets it to null so an old code cannot be submitted.
     */
    CodeBean codeInfo;
    /**
     * Starts as "1" and is replaced by the area code chosen in CountryActivity; both the SMS
     * request and the bind request send it.
     */
    private String area = "1";
    private String firstArea;

    /**
     * Captcha dialog, built on the first successful image load and reused for later loads and
     * refreshes.
     */
    private XySevDialog dialogByPhone;
    /**
     * Machine id returned with the captcha image; getCodeByPhone sends it back so the server can
     * match the captcha answer to that image.
     */
    private String uuidByPhone;

    private TextChange textChange;
    /**
     * Countdown subscription captured in onSubscribe so closeDisposable can stop it early.
     */
    private Disposable disposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_first);
        // initView must run first because initData configures the views it finds, and initListener
        // attaches the TextChange instance that initView creates.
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
        title.setText(getString(R.string.bind_phone_phone));

        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        timerDown = findViewById(R.id.timerDown);
        phoneBindBtn = findViewById(R.id.phoneBindBtn);
        deletePhone = findViewById(R.id.deletePhone);
        deleteCode = findViewById(R.id.deleteCode);
        country = findViewById(R.id.tv_country);
        phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        textChange = new TextChange();

        // A code can be requested only when no countdown is running and the phone field holds a
        // number different from the stored one; the captcha dialog comes before any SMS is sent.
        findViewById(R.id.timerDown).setOnClickListener(v -> {
            if (canClick) {
                if (!TextUtils.isEmpty(getEditString(phone))) {
                    if (getEditString(phone).equals(userBean.getPhone())) {
                        showToast(getString(R.string.bind_phone_err_1));
                        return;
                    }
                    getSmsPic(true);
                } else {
                    showToast(getString(R.string.bind_phone_input_1));
                }
            }
        });

        // Checks run in order: a code must have been requested, then the phone must be non-empty,
        // then it must differ from the current number.
        findViewById(R.id.phoneBindBtn).setOnClickListener(v -> {
            if (codeInfo == null) {
                showToast(getString(R.string.bind_phone_code_get_first));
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
            bindPhone();

        });

        findViewById(R.id.deletePhone).setOnClickListener(v -> {
            phone.setText("");
        });

        findViewById(R.id.deleteCode).setOnClickListener(v -> {
            code.setText("");
        });

        // canClick also blocks country selection during a countdown, so the area cannot change
        // while a code is pending.
        findViewById(R.id.ll_choose_country).setOnClickListener(v -> {
            if (canClick) {
                // 547: request code for choosing a country
                startActivityForResult(new Intent(this, CountryActivity.class), 547);
            }
        });
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        // Both fields share one TextChange, so an edit in either field re-evaluates the button and
        // both clear icons.
        phone.addTextChangedListener(textChange);
        code.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");

        //按钮设置不可点击
        phoneBindBtn.setEnabled(false);
        phoneBindBtn.setBackgroundResource(R.drawable.button_unenable);
        // The code field is limited to 6 characters and the phone field to 11; both accept only
        // the characters in the keyts00001 resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phone.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));

        CountryBean defaultCountryBean = (CountryBean) tools.getObjectData("defaultCountry");
        String defaultCountry = getString(R.string.bind_phone_city);
        // The initial label pairs a resource string with the default area, giving "<label> (+1)".
        country.setText(defaultCountry + " (+" + area + ")");
        firstArea = area;
    }

    /**
     * The bind button is enabled only when both fields contain text; each clear icon is visible
     * only while its own field is non-empty.
     */
    private TextChange.OnTextChange onTextChange = editable -> {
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
    };

    /**
     * 绑定手机
     */
    void bindPhone() {
        // The progress dialog cannot be dismissed by an outside touch, so it blocks input until
        // the request succeeds or fails.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("smsId", codeInfo.getSmsId());
        params.put("smsCode", getEditString(code));
        params.put("phone", getEditString(phone));
        params.put("area", area);
        params.putAll(getBaseParams());

        dialog.show();
        BasicCommonApi.getInstance().bindPhone(params).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                showToast(getString(R.string.bind_phone_bind_ok));
                // The stored copy is reloaded, given the new phone and area, and saved back under
                // "userBean", so later reads of that key see the new binding.
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                userBean.setPhone(getEditString(phone));
                userBean.setAreaCode(area);
                tools.saveData(userBean, "userBean");
                // Subscribers receive the new number with the BINDPHONE type before this screen
                // finishes.
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.BINDPHONE, getEditString(phone)));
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
     * 获取手机验证码
     */
    void getCodeByPhone(String randomPic) {
        // randomPic is the text the user typed into the captcha dialog; it is sent together with
        // the machine id from the same captcha load.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("phone", getEditString(phone));
        params.put("mark", "2");
        params.put("randomPic", randomPic);
        params.put("machineId", uuidByPhone);
        params.put("area", area);
        params.putAll(getBaseParams());

        dialog.show();
        BasicCommonApi.getInstance().getPhoneCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean codeBean, String message) {
                dialog.dismiss();
                // On success the countdown starts and resending stays blocked; the returned
                // CodeBean becomes the code that bindPhone will submit.
                timeDown();
                canClick = false;
                showToast(getString(R.string.otc_trade_already_send_to) + getEditString(phone));
                codeInfo = codeBean;
                firstArea = area;
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(responThrowable.getMsg());
                // On failure the timer label is reset, which also sets canClick back to true, and
                // any countdown still running is disposed.
                updateTimeOver();
                closeDisposable();//关闭倒计时
            }
        });
    }

    /**
     * 获取短信图片
     */
    void getSmsPic(boolean isFresh) {
        // isFresh is true for a tap on the timer, which shows a progress dialog and calls
        // showInput. The dialog's refresh action passes false, so only the image is reloaded.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        if (isFresh) {
            dialog.show();
        }
        BasicCommonApi.getInstance().getPic(params).subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
            @Override
            public void onNext(ImageCodeBean imageCodeBean) {
                dialog.dismiss();
                // If the response is null, the image string stays empty and the previous machine
                // id is kept.
                String bs64Code = "";
                if (notNull(imageCodeBean)) {
                    bs64Code = imageCodeBean.getImagestr();
                    uuidByPhone = imageCodeBean.getMachineId();
                }
                if (dialogByPhone == null) {
                    // confirm forwards the typed text to getCodeByPhone; empty closes the dialog
                    // and asks for the captcha; refresh loads a new image into the same dialog.
                    dialogByPhone = new XySevDialog.Builder(BindPhoneFirstActivity.this).cancelTouchout(false).setActionListener(new XySevDialog.ActionListener() {
                        @Override
                        public void confirm(XySevDialog dialog, String result) {
                            getCodeByPhone(result);
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel(XySevDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void empty(XySevDialog dialog) {
                            dialog.dismiss();
                            showToast(getString(R.string.bind_phone_code_sms_pic_input));
                        }

                        @Override
                        public void refresh(XySevDialog dialog) {
                            getSmsPic(false);
                        }
                    }).createCodeDialog();
                }
                if (isFresh) {
                    dialogByPhone.showInput();
                }
                // show is called on every load, including a refresh while the dialog is already
                // open, and the new image then replaces the old one.
                dialogByPhone.show();
                ImageLoader.loadBase64Image(bs64Code, dialogByPhone.getImageView());
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(getString(R.string.bind_phone_code_sms_pic_err_1));
            }
        });
    }


    /**
     * 获取验证码倒计时
     */
    public void timeDown() {
        // interval emits 0, 1, 2 and so on, one value per second. take(61) keeps 61 of them, and
        // 60 - along maps them to 60 down to 0. The label therefore reads "60s" after the first
        // second and "0s" after 61 seconds, and then onComplete restores it. Observing on the main
        // thread lets the callbacks change views.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(61)
                .map(along -> 60 - along)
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

    public void updateTime(long time) {
        // While counting, the label uses the unpressed theme colour and is right-aligned, for
        // example "42s".
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(time + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    public void updateTimeOver() {
        // Restores the pressable colour state list, centred text and the "get code" label, and
        // re-enables requests.
        ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setGravity(Gravity.CENTER);
        timerDown.setText(getString(R.string.bind_phone_code_get));
        canClick = true;
    }

    /**
     * 关闭rxjava计时
     */
    public void closeDisposable() {
        // The guard makes repeated calls harmless, for example after a failed send and again in
        // onDestroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the country picker (request 547) that carries data is
        // handled; the chosen CountryBean is read from the "area" extra.
        if (requestCode == 547 && resultCode == RESULT_OK) {
            if (data != null) {
                CountryBean bean = (CountryBean) data.getSerializableExtra("area");
                String language = (String) new SharedPref(this).getData("language");
                // If no language is saved, the English country name is used.
                if (language == null) {
                    language = "en";
                }
                // A different area code makes a code already sent useless, so the typed code and
                // codeInfo are cleared; the bind button then demands a new code.
                if (!area.equals(bean.getAreaCode())) {
                    code.setText("");
                    codeInfo = null;
                }
                area = bean.getAreaCode();
                // The resource label is the fallback when the localized name is empty; otherwise a
                // name N with area "44" shows as "N(+44)".
                String defaultLanguage = getString(R.string.bind_phone_init);
                if ("en".equals(language)) {
                    if (!TextUtils.isEmpty(bean.getNameEn())) {
                        defaultLanguage = bean.getNameEn() + "(+" + area + ")";
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getNameCn())) {
                        defaultLanguage = bean.getNameCn() + "(+" + area + ")";
                    }
                }
                // The chosen country is saved under "defaultCountry", the same key that initData
                // reads.
                SaveObjectTools.getInstance(this).saveData(bean, "defaultCountry");
                country.setText(defaultLanguage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating timerDown after the activity is
        // destroyed.
        closeDisposable();
    }
}
