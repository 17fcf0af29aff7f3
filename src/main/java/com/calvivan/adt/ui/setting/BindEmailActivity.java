/*
 * Binds a new email address to the signed-in user in two steps, first sending a verification code
 * and then submitting it. Pressing the timer label fetches an image captcha with getSmsPic.
 * Confirming the captcha dialog calls getCodeByEmail, which stores the returned CodeBean and
 * starts the 60-second countdown in timeDown. The bind button then sends the smsId from that
 * CodeBean together with the typed code in bindEmail. On success the cached UserBean is updated, a
 * BINDEMAIL event is posted and the screen closes.
 */
package com.calvivan.adt.ui.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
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
import com.calvivan.adt.net.model.ImageCodeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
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

public class BindEmailActivity extends BaseActivity {
    //标题
    public TextView title;
    //工具条
    public Toolbar toolbar;
    //邮箱编辑
    public EditText email;
    //验证码
    public EditText code;
    //秒
    public TextView timerDown;
    //绑定按钮
    public Button emailBindBtn;
    //清空邮箱
    public RelativeLayout deletePhone;
    //清空验证码
    public RelativeLayout deleteCode;
    public RelativeLayout deletePassword;
    //已绑定邮箱
    public TextView oldEmail;

    //文本编辑框监听
    private TextChange textChange;
    /**
     * Subscription of the running countdown, kept so closeDisposable can stop it on a send error
     * or on destroy.
     */
    private Disposable disposable;
    //发送验证码时间控制
    private boolean canClick = true;

    /**
     * Stays null until a code request succeeds, and the bind click refuses to proceed while it is
     * null because bindEmail reads its smsId.
     */
    CodeBean codeInfo;
    SharedPref sharedPref;
    SaveObjectTools tools;
    UserBean userBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initView();
        initData();
        initListener();
    }

    //创建前调用
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    /**
     * Looks up the views and attaches the click handlers, so it must run before initData and
     * initListener, which use these fields.
     */
    private void initView() {
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.bind_email_title));
        email = findViewById(R.id.email);
        code = findViewById(R.id.code);
        timerDown = findViewById(R.id.timerDown);
        emailBindBtn = findViewById(R.id.emailBindBtn);
        deletePhone = findViewById(R.id.deletePhone);
        deleteCode = findViewById(R.id.deleteCode);
        deletePassword = findViewById(R.id.deletePassword);
        oldEmail = findViewById(R.id.oldEmail);
        textChange = new TextChange();
        //获取发送验证码
        findViewById(R.id.timerDown).setOnClickListener(v -> {
            if (canClick) {
                // A well-formed address equal to the one already bound is rejected with a toast
                // before any captcha is fetched.
                if (CheckFormat.checkEmail(getEditString(email))) {
                    if(getEditString(email).equals(userBean.getEmail())){
                        showToast(getString(R.string.bind_email_email_input_enter));
                        return;
                    }
                    getSmsPic(true);
                } else {
                    showToast(getString(R.string.bind_email_email_input_enter));
                }

            }
        });
        findViewById(R.id.emailBindBtn).setOnClickListener(v -> {
            // Checks run in order: a sent code first, then the address format, then that the
            // address differs from the current one; bindEmail runs only when all three pass.
            if (codeInfo == null) {
                showToast(getString( R.string.bind_email_code_get_first));
                return;
            }else if (!CheckFormat.isEmail(getEditString(email))) {
                showToast(getString(R.string.bind_email_email_input));
            }else if(getEditString(email).equals(userBean.getEmail())){
                showToast(getString(R.string.bind_email_email_input));
                return;
            }else {
                bindEmail();
            }
        });
        findViewById(R.id.deletePhone).setOnClickListener(v -> {
            email.setText("");
        });
        findViewById(R.id.deleteCode).setOnClickListener(v -> {
            code.setText("");
        });
        findViewById(R.id.deletePassword).setOnClickListener(v -> {
        });
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener((v) -> finish());
        email.addTextChangedListener(textChange);
        code.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
    }

    /**
     * Loads the cached UserBean saved under the key "userBean"; both click handlers compare
     * against its email, so it must be present here.
     */
    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
        oldEmail.setText(userBean.getEmail());
        // The bind button starts disabled and only onTextChange re-enables it, once both fields
        // hold text.
        emailBindBtn.setEnabled(false);
        emailBindBtn.setBackgroundResource(R.drawable.button_unenable);
        // The code field accepts at most 6 characters, limited to the characters listed in the
        // keyts00001 string resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }

    //按钮是否可用
    private TextChange.OnTextChange onTextChange = new TextChange.OnTextChange() {
        @Override
        public void onTextChange(Editable editable) {
            if (haveString(email) && haveString(code)) {
                emailBindBtn.setEnabled(true);
                emailBindBtn.setBackgroundResource(R.drawable.selector_button);
            } else {
                emailBindBtn.setEnabled(false);
                emailBindBtn.setBackgroundResource(R.drawable.button_unenable);
            }
            if (haveString(email)) {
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
     * Sends the smsId from the earlier code request, the typed code and the email, merged with the
     * common parameters from getBaseParams.
     */
    void bindEmail() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("smsId",codeInfo.getSmsId());
        map.put("smsCode",getEditString(code));
        map.put("email",getEditString(email));
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().bindEmail(map).subscribe(new BaseSubscriber<Object>(compositeDisposable){
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                showToast(getString(R.string.bind_email_bind_ok));
                // Re-reads the cached UserBean instead of using the field, updates only its email
                // and saves it back under the same key, so other screens reading that key see the
                // new address.
                UserBean userBean = (UserBean) tools.getObjectData("userBean");
                userBean.setEmail(getEditString(email));
                tools.saveData(userBean, "userBean");
                // The event carries the new address, letting listening screens refresh without
                // reloading the user.
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.BINDEMAIL,getEditString(email)));
                finish();
            }

            @Override
            public void onError(ResponThrowable err) {
                dialog.dismiss();
                showToast(err.getMsg());
            }
        });
    }


    /**
     * 获取邮箱验证码
     */
    void getCodeByEmail(String randoPic) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("email", getEditString(email));
        map.put("mark", "2");
        map.put("randomPic", randoPic);
        map.put("machineId", uuidByPhone);
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getEmailCode(map).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean codeBean, String t1) {
                // The countdown starts and clicks are blocked only after the server accepts the
                // request; codeInfo is then kept for bindEmail.
                timeDown();
                canClick = false;
                dialog.dismiss();
                showToast(getString(R.string.otc_trade_already_send_to) + getEditString(email));
                codeInfo = codeBean;
            }

            @Override
            public void onError(ResponThrowable error) {
                dialog.dismiss();
                showToast(error.getMsg());
                // Restores the "get code" label and re-enables clicks, then stops any countdown
                // still running from a previous send.
                updateTimeOver();
                closeDisposable();
            }
        });
    }


    /**
     * Built once on the first successful captcha fetch and reused afterwards; a refresh only
     * reloads its image.
     */
    private XySevDialog dialogByPhone;
    //图形验证码对应的机器ID
    private String uuidByPhone;

    /**
     * 获取图形验证码
     */
    void getSmsPic(boolean isShow) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        if (isShow) dialog.show();
        BasicCommonApi.getInstance().getPic(map).subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
            @Override
            public void onNext(ImageCodeBean imageCodeBean) {
                dialog.dismiss();
                // If the response is null the image string stays empty and uuidByPhone keeps its
                // previous value.
                String img64 = "";
                if (notNull(imageCodeBean)) {
                    img64 = imageCodeBean.getImagestr();
                    uuidByPhone = imageCodeBean.getMachineId();
                }
                if (dialogByPhone == null) {
                    dialogByPhone =
                            new XySevDialog.Builder(BindEmailActivity.this)
                                    .cancelTouchout(false)
                                    .setActionListener(new XySevDialog.ActionListener() {
                                        @Override
                                        public void confirm(XySevDialog dialog,String randomPic) {
                                            // Confirming passes the typed captcha to
                                            // getCodeByEmail, which starts the email code request.
                                            getCodeByEmail(randomPic);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void cancel(XySevDialog dialog) {
                                            dialog.dismiss();
                                        }
                                        @Override
                                        public void empty(XySevDialog dialog) {
                                            dialog.dismiss();
                                            showToast(getString(R.string.bind_email_code_sms_pic_input));
                                        }

                                        @Override
                                        public void refresh(XySevDialog dialog) {
                                            // A refresh fetches a new image and machine id without
                                            // showing the progress dialog.
                                            getSmsPic(false);
                                        }
                                    }).createCodeDialog();
                }
                if (isShow) {
                    dialogByPhone.showInput();
                }
                dialogByPhone.show();
                ImageLoader.loadBase64Image(img64,dialogByPhone.getImageView());
            }

            @Override
            public void onError(ResponThrowable err) {
                dialog.dismiss();
                showToast(getString(R.string.bind_email_code_sms_pic_err_1));
            }
        });
    }


    /**
     * 计时器
     */
    public void timeDown() {
        // Counts down by mapping each tick n to 60 - n over 61 ticks, one per second. The label
        // therefore shows 60s, 59s, down to 0s, with the first update one second after the call
        // and the last about 61 seconds after it.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(61)//计时次数
                .map(new Function<Long, Long>() {//从60秒开始降序
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())//可以指定被观察者在哪个线程中执行
                .observeOn(AndroidSchedulers.mainThread())//指定观察者在哪个线程中执行。一般在主线程
                .subscribe(new Observer<Long>() {//增加订阅者
                    // The subscription is stored so a later send error or onDestroy can cancel the
                    // countdown.
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void onNext(Long value) {
                        updateTime(value);
                    }

                    public void onError(Throwable e) {
                    }

                    // When the count reaches 0 the label resets and canClick is restored, allowing
                    // another request.
                    public void onComplete() {
                        updateTimeOver();
                    }
                });
    }

    //计时器时间更新
    public void updateTime(long value) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText("" + value + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    //计时器完成
    public void updateTimeOver() {
        // Undoes updateTime's styling with the theme color state list and centered text. It is
        // called both when the countdown ends and when a send fails.
        ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setGravity(Gravity.CENTER);
        timerDown.setText(getString(R.string.bind_email_code_get));
        canClick = true;
    }

    /**
     * 解绑timeDown
     */
    public void closeDisposable() {
        // Disposes only a live subscription, so calling it again or before any countdown started
        // does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update timerDown after the activity is
        // destroyed.
        closeDisposable();
    }
}
