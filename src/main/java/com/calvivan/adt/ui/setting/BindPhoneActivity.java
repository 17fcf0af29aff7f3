/*
 * Lets a signed-in user replace the phone number on their account, showing the stored number and a
 * selectable country area code. Getting a code takes two requests in order: getSmsPic fetches an
 * image captcha and its machine id, then the captcha dialog's confirm calls getCodeByPhone, which
 * sends the SMS, stores the returned CodeBean and starts a 60-second countdown. bindPhone submits
 * the code and can only run once codeInfo is set. It then saves the new number into the cached
 * UserBean, posts a BINDPHONE event and closes the screen. canClick, area, codeInfo and
 * uuidByPhone are shared between the listeners and the network callbacks.
 */
package com.calvivan.adt.ui.setting;

import android.app.Activity;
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
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity {
    //title
    public Toolbar toolbar;
    public TextView title;
    SharedPref sharedPref;
    public EditText phone;
    public EditText code;
    public TextView timerDown;
    //底部的button
    public Button phoneBindBtn;

    //删除按钮
    public RelativeLayout deletePhone;
    public RelativeLayout deleteCode;

    //国家
    public TextView country;
    //旧手机号码
    public TextView oldPhone;
    private TextChange textChange;
    /**
     * False while the countdown runs, which blocks both a new code request and a country change;
     * updateTimeOver sets it back to true.
     */
    private boolean canClick = true;
    /**
     * Subscription of the running countdown, kept so closeDisposable can stop it.
     */
    private Disposable disposable;//获取验证码定时器
    UserBean userBean;
    /**
     * Set only after an SMS code has been sent; its smsId goes into the bind request, and it is
     * cleared when the area code changes.
     */
    CodeBean codeInfo;

    private String firstArea;
    /**
     * Area code sent with every request; it stays "1" unless a stored default country or a country
     * pick replaces it.
     */
    private String area = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener, because both use the views it looks
        // up and initListener uses the TextChange it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    /**
     * Machine id returned with the captcha image and sent back as machineId when requesting the
     * SMS code.
     */
    private String uuidByPhone;

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.bind_phone_title));
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        timerDown = (TextView) findViewById(R.id.timerDown);
        phoneBindBtn = (Button) findViewById(R.id.phoneBindBtn);
        deletePhone = (RelativeLayout) findViewById(R.id.deletePhone);
        deleteCode = (RelativeLayout) findViewById(R.id.deleteCode);
        oldPhone = (TextView) findViewById(R.id.oldPhone);
        country = (TextView) findViewById(R.id.tv_country);
        phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        textChange = new TextChange();
        // A new code is requested only when no countdown is running, the phone field is not empty
        // and the number differs from the one already bound; the captcha step comes first.
        findViewById(R.id.timerDown).setOnClickListener(view -> {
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
        findViewById(R.id.phoneBindBtn).setOnClickListener(view -> {


            // Checks run in this order, so a user who never requested a code is told to get one
            // before any phone check.
            if (codeInfo == null) {
                showToast(getString(R.string.bind_phone_code_get_first));
                return;
            }
            if (TextUtils.isEmpty(getEditString(phone))) {
                showToast(getString(R.string.bind_phone_input_2));
                return;
            }
            if (getEditString(phone).equals(userBean.getPhone())) {
                showToast(getString(R.string.bind_phone_err_1));
                return;
            }
            bindPhone();
        });
        findViewById(R.id.deletePhone).setOnClickListener(view -> {
            phone.setText("");
        });
        findViewById(R.id.deleteCode).setOnClickListener(view -> {
            code.setText("");
        });

        findViewById(R.id.ll_choose_country).setOnClickListener(view -> {
            if (canClick)
                startActivityForResult(new Intent(this, CountryActivity.class), 547);
        });
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
        phone.addTextChangedListener(textChange);
        code.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
        userBean = (UserBean) tools.getObjectData("userBean");
        oldPhone.setText(userBean.getPhone());
        phoneBindBtn.setEnabled(false);
        phoneBindBtn.setBackgroundResource(R.drawable.button_unenable);
        // The code field takes at most 6 characters and the phone field at most 11; both accept
        // only the characters in the keyts00001 resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
        phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phone.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
        CountryBean defaultCountry = (CountryBean) SaveObjectTools.getInstance(this)
                .getObjectData("defaultCountry");
        String countryTmp = getString(R.string.bind_phone_city);
        // With no stored default country, the label keeps the bind_phone_city text and area stays
        // "1", giving that text followed by " (+1)".
        if (defaultCountry != null) {
            area = defaultCountry.getAreaCode();
            countryTmp = LanguageUtils.getCountry(this).equals("en") ? defaultCountry.getNameEn() : defaultCountry.getNameCn();
        }
        country.setText(countryTmp + " (+" + area + ")");
        firstArea = area;
        // Shows "+", the stored area code, two spaces, then the number; if notEmpty rejects the
        // area code, only the plus sign comes before the spaces.
        oldPhone.setText("+" + (notEmpty(userBean.getAreaCode()) ? userBean.getAreaCode() : "") + "  " + userBean.getPhone());
    }


    SaveObjectTools tools;

    void bindPhone() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        // Carries the smsId from the code request together with the typed code, new phone number
        // and area, plus the shared base parameters.
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("smsId", codeInfo.getSmsId());
        map.put("smsCode", getEditString(code));
        map.put("phone", getEditString(phone));
        map.put("area", area);
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().bindPhone(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {

            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                showToast(getString(R.string.bind_phone_bind_ok));
                // Re-reads the cached user, sets the new number and area and saves it again, so
                // later reads of "userBean" see the new binding before the event is posted and the
                // screen finishes.
                UserBean bean = (UserBean) tools.getObjectData("userBean");
                bean.setPhone(getEditString(BindPhoneActivity.this.phone));
                bean.setAreaCode(area);
                tools.saveData(bean, "userBean");
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.BINDPHONE, getEditString(BindPhoneActivity.this.phone)));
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
     * randomPic is the text typed into the captcha dialog; it is sent with the machine id from the
     * same getSmsPic response.
     */
    void getCodeByPhone(String randomPic) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("phone", getEditString(phone));
        map.put("mark", "2");
        map.put("randomPic", randomPic);
        map.put("machineId", uuidByPhone);
        map.put("area", area);
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getPhoneCode(map).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {

            @Override
            public void onNext(CodeBean codeBean, String msg) {
                dialog.dismiss();
                // The countdown starts and canClick turns false only after the server accepts the
                // request, so a failed send leaves the button usable.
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
                // Resets the label and canClick, then stops any countdown still held in
                // disposable.
                updateTimeOver();
                closeDisposable();
            }
        });
    }

    private XySevDialog dialogByPhone;

    /**
     * isSHow is true for the first request and false for the dialog's refresh, which skips the
     * progress dialog and showInput and only reloads the image.
     */
    void getSmsPic(boolean isSHow) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        if (isSHow)
            dialog.show();
        BasicCommonApi.getInstance().getPic(map).subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
            @Override
            public void onNext(ImageCodeBean o) {
                dialog.dismiss();
                // Stays empty when the response body is null, and the image is then loaded from an
                // empty string.
                String bs64 = "";
                if (notNull(o)) {
                    bs64 = o.getImagestr();
                    uuidByPhone = o.getMachineId();
                }
                // The captcha dialog is built once and reused, so a refresh puts the new image
                // into the same dialog's ImageView.
                if (dialogByPhone == null) {
                    dialogByPhone = new XySevDialog.Builder(BindPhoneActivity.this)
                            .cancelTouchout(false)
                            .setActionListener(new XySevDialog.ActionListener() {
                                @Override
                                public void confirm(XySevDialog dialog, String input) {
                                    getCodeByPhone(input);
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel(XySevDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void empty(XySevDialog dialog) {
                                    // Called when the captcha input is empty; the dialog closes
                                    // and a hint is shown instead of sending a request.
                                    dialog.dismiss();
                                    showToast(getString(R.string.bind_phone_code_sms_pic_input));
                                }

                                @Override
                                public void refresh(XySevDialog dialog) {
                                    getSmsPic(false);


                                }
                            })
                            .createCodeDialog();
                }
                if (isSHow)
                    dialogByPhone.showInput();
                dialogByPhone.show();
                ImageLoader.loadBase64Image(bs64, dialogByPhone.getImageView());
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(getString(R.string.bind_phone_code_sms_pic_err_1));
            }
        });
    }

    // Enables the bind button and shows the clear buttons depending on the input
    private TextChange.OnTextChange onTextChange = (editable) -> {
        // The bind button is enabled only while both fields hold text, and each clear button shows
        // only while its own field holds text.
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

    /*倒计时*/
    public void timeDown() {
        // interval emits 0, 1, 2, … one second apart and take(61) keeps 0 through 60, so the label
        // counts 60s down to 0s before onComplete restores it.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        updateTime(value);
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

    /*更新倒计时控件*/
    public void updateTime(long value) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(value + "s");
        timerDown.setGravity(Gravity.RIGHT);

    }

    /*更新倒计时结束后控件*/
    public void updateTimeOver() {
        // Restores the selectable text color, centered label and "get code" text, and sets
        // canClick back to true so a new code can be requested.
        ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setGravity(Gravity.CENTER);
        timerDown.setText(getString(R.string.bind_phone_code_get));
        canClick = true;
    }

    /*关闭定时器*/
    public void closeDisposable() {
        // The timer may never have started, so disposable can still be null here.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views of a destroyed activity.
        closeDisposable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 547 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CountryBean bean = (CountryBean) data.getSerializableExtra("area");
                // Reads the language from SharedPref and uses "en" when none is stored, choosing
                // the English or Chinese country name from it.
                String language = (String) new SharedPref(this).getData("language");
                if (language == null)
                    language = "en";
                // A code sent for the old area code cannot be used with the new one, so the typed
                // code and codeInfo are cleared and the bind button will ask for a new code.
                if (!area.equals(bean.getAreaCode())) {
                    code.setText("");
                    codeInfo = null;
                }
                area = bean.getAreaCode();
                String newCountry = getString(R.string.bind_phone_init);
                // If the chosen name is empty, the label falls back to bind_phone_init with no
                // area code shown.
                if ("en".equals(language)) {

                    if (!TextUtils.isEmpty(bean.getNameEn())) {
                        newCountry = bean.getNameEn() + "(+" + area + ")";
                    }
                } else {

                    if (!TextUtils.isEmpty(bean.getNameCn())) {
                        newCountry = bean.getNameCn() + "(+" + area + ")";
                    }
                }
                // Stored as the default country, so initData starts from this choice next time.
                SaveObjectTools.getInstance(this).saveData(bean, "defaultCountry");
                country.setText(newCountry);
            }
        }
    }
}
