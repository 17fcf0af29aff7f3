/*
 * Binds a new email address to the logged-in user. Tapping the timer text checks the address and
 * loads an image captcha into a dialog. Confirming the captcha requests an email code and starts a
 * 60-second countdown. The bind button then sends the smsId from that code response, the typed
 * code and the address. On success it updates the stored user, posts an EventBus event and closes.
 * The fields canClick, codeInfo, uuidByPhone and disposable carry state between these steps, so
 * the calls must run in this order.
 */
package com.calvivan.adt.ui.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

/**
 * 绑定邮箱
 */
public class BindEmailFirstActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView title;
    public EditText email;
    public EditText code;
    public TextView timerDown;
    public Button emailBindBtn;
    SharedPref sharedPref;
    /**
     * Gates the timer click: false from a successful code request until the countdown completes or
     * the request fails, so only one code request runs at a time.
     */
    private boolean canClick = true;
    SaveObjectTools tools;
    /**
     * Stays null until an email code request succeeds; the bind button refuses to submit while it
     * is null, because bindEmail reads its smsId.
     */
    CodeBean codeInfo;
    /**
     * Loaded from SaveObjectTools under the key "userBean"; used to reject an address equal to the
     * one already bound.
     */
    UserBean userBean;
    public RelativeLayout deletePhone;
    public RelativeLayout deleteCode;
    public RelativeLayout deletePassword;
    private TextChange textChange;
    /**
     * Built once on the first captcha response and reused for every later refresh, so the action
     * listener is attached only once.
     */
    private XySevDialog dialogByPhone;
    /**
     * Machine id returned with the latest captcha image and sent with the code request, tying the
     * typed captcha to that image.
     */
    private String uuidByPhone;
    /**
     * Handle of the running countdown, kept so a failed request or onDestroy can stop it.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: initData configures emailBindBtn and code, and initListener
        // uses textChange, all of which initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_first);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        title.setText(getString(R.string.kyc_1_bemail));
        email = (EditText) findViewById(R.id.email);
        code = (EditText) findViewById(R.id.code);
        timerDown = (TextView) findViewById(R.id.timerDown);
        emailBindBtn = (Button) findViewById(R.id.emailBindBtn);
        deletePhone = (RelativeLayout) findViewById(R.id.deletePhone);
        deleteCode = (RelativeLayout) findViewById(R.id.deleteCode);
        deletePassword = (RelativeLayout) findViewById(R.id.deletePassword);

        textChange = new TextChange();
        // Clicks are ignored while a countdown is running; otherwise a well-formed address that
        // differs from the bound one opens the captcha flow.
        findViewById(R.id.timerDown).setOnClickListener(v -> {
            if (canClick) {
               if (CheckFormat.checkEmail(getEditString(BindEmailFirstActivity.this.email))) {
                   if (getEditString(email).equals(userBean.getEmail())) {
                       showToast(getString(R.string.bind_email_email_input));
                       return;
                   }
                   getSmsPic(true);
                } else {
                    showToast(getString(R.string.bind_email_email_input));
                }
            }
        });
        // The button is only enabled when both fields have text, but each prerequisite is still
        // checked here, including that a code was actually requested.
        findViewById(R.id.emailBindBtn).setOnClickListener(v -> {
            if (codeInfo == null) {
                showToast(getString(R.string.bind_email_code_get_first));
                return;
            }
            if (!CheckFormat.isEmail(getEditString(email))) {
                showToast(getString(R.string.bind_email_email_input));
                return;
            }
            if (getEditString(email).equals(userBean.getEmail())) {
                showToast(getString(R.string.bind_email_email_input));
                return;
            }
            bindEmail();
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
        toolbar.setNavigationOnClickListener(v -> finish());
        email.addTextChangedListener(textChange);
        code.addTextChangedListener(textChange);
        textChange.setOnTextChange(onTextChange);
        toolbar.setNavigationOnClickListener(v -> finish()); //返回
    }
    /**
     * userBean must exist in storage before the click handlers run, because they call getEmail on
     * it without a null check.
     */
    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        userBean = (UserBean) tools.getObjectData("userBean");
        userBean = (UserBean) tools.getObjectData("userBean");

        // Starts disabled; onTextChange enables it once both fields contain text.
        emailBindBtn.setEnabled(false);
        emailBindBtn.setBackgroundResource(R.drawable.button_unenable);

        // Limits the code field to six characters, and the key listener accepts only the
        // characters listed in the resource string.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyts00001)));
    }

    /**
     * 添加电子邮件地址
     */
    void bindEmail(){
        // The progress dialog cannot be dismissed by touching outside it, so it stays up until
        // onNext or onError dismisses it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("smsId", codeInfo.getSmsId());
        params.put("smsCode", getEditString(code));
        params.put("email", getEditString(email));
        params.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().bindEmail(params).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(@NonNull Object baseBean) {
                dialog.dismiss();
                showToast(getString(R.string.bind_email_bind_ok));
                // Reloads the user from storage instead of using the field, changes only the email
                // and saves it under the same key, so other screens reading "userBean" see the new
                // address.
                UserBean userBean = (UserBean)tools.getObjectData("userBean");
                userBean.setEmail(getEditString(email));
                tools.saveData(userBean, "userBean");
                // Carries the new address so listeners can refresh without reloading the user.
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.BINDEMAIL, getEditString(email)));
                finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * 根据邮箱获取验证码
     */
    void getCodeByEmail(String randomPic) {
        // Runs after the captcha dialog is confirmed; the content typed there arrives as
        // randomPic.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("email", getEditString(email));
        params.put("mark", "2");
        params.put("randomPic", randomPic);
        // Uses the machine id saved by getSmsPic. If the captcha response was null, this is the id
        // from an earlier request, or null if there was none.
        params.put("machineId", uuidByPhone);
        params.putAll(getBaseParams());

        dialog.show();
        BasicCommonApi.getInstance().getEmailCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(@NonNull CodeBean codeBean, String json) {
                dialog.dismiss();
                showToast(getString(R.string.otc_trade_already_send_to) + getEditString(email));
                // Storing the response here is what lets the bind button proceed.
                codeInfo = codeBean;
                timeDown();
                // Set after timeDown subscribes; the first tick arrives only after one second, so
                // the timer text is still unchanged when the click gate closes.
                canClick = false;
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
                // Restores the timer text and canClick, and stops any countdown, so the user can
                // ask for a code again right away.
                updateTimeOver();
                closeDisposable();
            }
        });
    }

    /**
     * 发送邮箱验证码时获取图片验证码
     */
    void getSmsPic(boolean isNetCode) {
        // The same method serves the first request (isNetCode true) and captcha refreshes from the
        // dialog (false). A refresh shows no progress dialog and does not call showInput again.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        if (isNetCode) {
            dialog.show();
        }
        BasicCommonApi.getInstance().getPic(params).subscribe(new BaseSubscriber<ImageCodeBean>(compositeDisposable) {
            @Override
            public void onNext(@NonNull ImageCodeBean baseBean) {
                dialog.dismiss();
                String imagestr = "";
                // With a null response, the image string stays empty and uuidByPhone keeps its
                // previous value.
                if (notNull(baseBean)) {
                    imagestr = baseBean.getImagestr();
                    uuidByPhone = baseBean.getMachineId();
                }
                if (dialogByPhone == null) {
                    dialogByPhone = new XySevDialog.Builder(BindEmailFirstActivity.this)
                            .cancelTouchout(false)
                            .setActionListener(new XySevDialog.ActionListener() {
                                @Override
                                public void confirm(XySevDialog dialog, String content) {
                                    // Starts the code request with the typed captcha before
                                    // closing the dialog; the progress dialog of that request then
                                    // takes over the screen.
                                    getCodeByEmail(content);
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
                                    // Fetches a new image into the same dialog instance.
                                    getSmsPic(false);
                                }
                            }).createCodeDialog();
                }
                if (isNetCode) {
                    dialogByPhone.showInput();
                }
                dialogByPhone.show();
                // Loads the base64 image after show(), into the ImageView the dialog exposes.
                ImageLoader.loadBase64Image(imagestr, dialogByPhone.getImageView());
            }
            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(getString(R.string.bind_email_code_sms_pic_err_1));
            }
        });
    }


    public void timeDown() {
        // Emits 61 ticks, one per second, mapped to 60 - n. The timer text therefore reads 60s
        // after the first second and 0s after 61 seconds, and then onComplete resets it.
        Observable.interval(1,TimeUnit.SECONDS)
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Saved so closeDisposable can cancel the countdown early.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        updateTime(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                        // Runs only when all 61 ticks finish, which opens canClick again.
                        updateTimeOver();
                    }
                });
    }

    public void updateTime(long time) {
        // Right-aligned, non-clickable coloring while counting; updateTimeOver restores centered,
        // selectable styling.
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(time + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    public void updateTimeOver() {
        ColorStateList color = this.getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(color);
        timerDown.setGravity(Gravity.CENTER);
        timerDown.setText(getString(R.string.bind_email_code_get));
        canClick = true;
    }


    public void closeDisposable() {
        // Safe to call repeatedly or before any countdown has started: it does nothing when there
        // is no handle or it is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     *     输入框改变
     * */
    private TextChange.OnTextChange onTextChange = editable -> {
        // Runs after every edit of either field. The bind button is enabled only when both have
        // text, and each clear icon is shown only while its own field is non-empty. This is a
        // field initializer, so it is already set when initListener registers it.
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
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not update timerDown after the activity is destroyed.
        closeDisposable();
    }
}
