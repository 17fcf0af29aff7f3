/*
 * Email sign-up screen that collects an email, an emailed verification code, a password typed
 * twice and agreement consent, then hands them to the wallet-password screen. Tapping the code
 * link checks the email, fetches an image captcha (getPic) and shows it in a reusable dialog
 * (showDialogPic). Confirming the captcha calls getEmailCode, which sends the captcha text with
 * the machine id saved in uuid. Success stores the returned smsId in emailSimId and starts a
 * 60-second countdown. The register button validates every field, needs emailSimId to be set,
 * checks the code with the server and only then opens SettingWalletPsdActivity.
 */
package com.calvivan.adt.ui.register;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import com.calvivan.adt.ui.webview.WebViewActivity;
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

/**
 * 邮箱注册
 */
public class EmailRegisterFragment  extends BaseFragment {
    private EditText email;
    private RelativeLayout deleteEmail;
    private EditText code;
    private RelativeLayout deleteCode;
    private TextView timerDown;
    private EditText password1;
    private RelativeLayout deletePassword1;
    private CheckBox lookPwd;
    private EditText password2;
    private RelativeLayout deletePassword2;
    private CheckBox lookWalletPwd;
    private Button emailRegisterBtn;
    private CheckBox checkAgreement;
    private TextView agreement;
    private TextView  heplTv;

    private View view;
    private RequestManager mGlideManger;
    /**
     * Machine id returned with the latest captcha image, sent as "machineId" with the typed
     * captcha so the server can pair them; it stays null until a captcha arrives.
     */
    private String uuid;
    /**
     * smsId from the last successful email-code request; while empty, verifyPhoneCode refuses to
     * register, and submitRegist forwards it to the next screen.
     */
    private String emailSimId;
    /**
     * Captcha dialog, built on first use and reused afterwards, so refreshes and later requests
     * update the same dialog and its image view.
     */
    private XySevDialog dialog;
    /**
     * Countdown subscription from timeDown, kept so updateTimeFinish can pass it to
     * removeDisposable.
     */
    private Disposable disposable;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_email_register,container,false);
        // initView must run first because initViewClick and initData use the fields it fills.
        initView(view);
        initViewClick(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private String uuidByPhone;
    private void initView(View view){
        email = view.findViewById(R.id.email);
        deleteEmail = view.findViewById(R.id.deleteEmail);
        code = view.findViewById(R.id.code);
        deleteCode = view.findViewById(R.id.deleteCode);
        timerDown = view.findViewById(R.id.timerDown);
        password1 = view.findViewById(R.id.password1);
        deletePassword1 = view.findViewById(R.id.deletePassword1);
        lookPwd = view.findViewById(R.id.lookPwd);
        password2 = view.findViewById(R.id.password2);
        deletePassword2 = view.findViewById(R.id.deletePassword2);
        lookWalletPwd = view.findViewById(R.id.lookWalletPwd);
        emailRegisterBtn = view.findViewById(R.id.emailRegisterBtn);
        checkAgreement = view.findViewById(R.id.checkAgreement);
        agreement = view.findViewById(R.id.agreement);
        heplTv = view.findViewById(R.id.tv_help);
    }
    private void initViewClick(View view){
        // Each delete icon clears its own input, and each eye checkbox toggles plain or masked
        // text on its matching password field.
        deleteEmail.setOnClickListener(v->email.setText(""));
        deleteCode.setOnClickListener(v->code.setText(""));
        //获取验证码
        timerDown.setOnClickListener(v->timerDownEmail());
        deletePassword1.setOnClickListener(v->password1.setText(""));
        lookPwd.setOnCheckedChangeListener((buttonView, isChecked) -> changeEyes(password1,isChecked));
        deletePassword2.setOnClickListener(v->password2.setText(""));
        lookWalletPwd.setOnCheckedChangeListener((buttonView, isChecked) -> changeEyes(password2,isChecked));

        // The register button starts the full validation chain, which ends in submitRegist only
        // after the server accepts the code.
        emailRegisterBtn.setOnClickListener(v->verifyPhoneCode());
        agreement.setOnClickListener(v-> {
            // The stored language is cast to String; a null or unrecognised value keeps the
            // English agreement page chosen just below.
            String language = (String) new SharedPref(getActivity()).getData("language");
            String url = "https://appserver.sample-wallet.example/docs/serviceAgreement_en.html";
            if ("zh".equals(language))
                url ="https://appserver.sample-wallet.example/docs/serviceAgreement_cn.html";
            else if ("en".equals(language))
                url = "https://appserver.sample-wallet.example/docs/serviceAgreement_en.html";
            else if ("fn".equals(language))
                url = "https://appserver.sample-wallet.example/docs/serviceAgreement_fn.html";
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        heplTv.setOnClickListener(v->showToast(R.string.help_regist));
    }
    private void initData(){
        mGlideManger = Glide.with(this);
        // The code field accepts at most 6 characters, and the key listener limits input to the
        // characters listed in that string resource.
        code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        code.setKeyListener( DigitsKeyListener.getInstance( getString( R.string.keyts00001 ) ) );

    }
    private void changeEyes(EditText password, boolean isChecked) {
        if (isChecked) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏
        }
        // Switching the transformation method can move the cursor, so it is put back at the end of
        // the text.
        password.setSelection(password.length());
    }
    /**
     * Checks the email locally before any network call: empty and badly formed addresses get
     * different messages, and only a valid one reaches getPic(true).
     */
    private void timerDownEmail() {
        String emailStr = email.getText().toString().trim();
        if( TextUtils.isEmpty( emailStr ) ) {
            showToast( getString( R.string.register_invalid_email ) );
            return;
        }
        if( !CheckFormat.checkEmail( emailStr ) ) {
            showToast( getString( R.string.register_entry_vaild_email ) );
            return;
        }
        getPic( true );
    }
    public void timeDown() {
        // interval emits 0, 1, 2… one per second; take(61) stops after the value 60, and map turns
        // these into 60 down to 0, so the label shows "60s" through "0s" and then completion
        // restores it. Errors are ignored, which leaves the link disabled.
        disposable = Observable.interval( 1, TimeUnit.SECONDS ).take( 61 ).map( aLong -> 60 - aLong ).subscribeOn(
                Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe(
                aLong -> updateTime( aLong ), throwable -> {}, () -> updateTimeFinish() );
        // The subscription is also registered through addDisposable, alongside the field that
        // updateTimeFinish later removes.
        addDisposable( disposable );
    }
    public void updateTime(long aLong) {
        // The link stays disabled for every tick so no second code request can start during the
        // countdown.
        timerDown.setEnabled( false );
        timerDown.setTextColor( getResources().getColor( R.color.theme_btn_unpressed ) );
        timerDown.setGravity( Gravity.CENTER );
        timerDown.setText( aLong + "s" );
    }
    public void updateTimeFinish() {
        removeDisposable( disposable );
        timerDown.setEnabled( true );
        ColorStateList color = getResources().getColorStateList( R.color.select_txt_theme );
        timerDown.setTextColor( color );
        timerDown.setGravity( Gravity.CENTER );
        timerDown.setText( getString( R.string.register_get_code ) );
    }
    /**
     * isSHow is true for a user-started request, which shows a progress dialog and the captcha
     * input; a refresh from the captcha dialog passes false and only swaps the image.
     */
    private void getPic(boolean isSHow) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder( getActivity() );
        builder.cancelTouchout( false );
        ProgressDialog dialog = builder.progress();
        if( isSHow ) {
            dialog.show();
        }

        BasicCommonApi.getInstance().getPic( getBaseParams() ).subscribe( new BaseSubscriber<ImageCodeBean>( compositeDisposable ) {

            @Override
            public void onNext(ImageCodeBean imageCodeBean) {
                // The progress dialog is dismissed on both success and error so it cannot stay
                // stuck on screen.
                dialog.dismiss();
                showDialogPic( imageCodeBean, isSHow );
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast( responThrowable.getMsg() );
            }
        } );
    }
    private void showDialogPic(ImageCodeBean imageCodeBean, boolean isSHow) {
        // A null response leaves b64 empty and uuid unchanged, so the dialog still opens, with no
        // new image.
        String b64 = "";
        if( notNull( imageCodeBean ) ) {
            b64 = imageCodeBean.getImagestr();
            uuid = imageCodeBean.getMachineId();
        }
        // Built only once, so the listener below is attached a single time and keeps serving later
        // captcha rounds.
        if( dialog == null ) {

            dialog = new XySevDialog.Builder( getActivity() ).title( getString( R.string.register_input_code ) ).cancelTouchout(
                    false ).setActionListener( new XySevDialog.ActionListener() {

                @Override
                public void confirm(XySevDialog xySevDialog, String code) {
                    Loggers.e("code---"+code);
                    xySevDialog.dismiss();
                    // The typed captcha text goes straight to getEmailCode, which pairs it with
                    // the uuid stored when this image arrived.
                    getEmailCode(code);
                }

                @Override
                public void cancel(XySevDialog xySevDialog) {
                    xySevDialog.dismiss();
                }

                @Override
                public void empty(XySevDialog xySevDialog) {
                    xySevDialog.dismiss();
                    // An empty submission closes the dialog and asks the user to enter the
                    // captcha.
                    showToast( getString( R.string.register_input_code ) );
                }
                @Override
                public void refresh(XySevDialog xySevDialog) {
                    // Fetches a fresh image without a progress dialog; its response comes back
                    // through showDialogPic and reloads the same dialog.
                    getPic( false );
                }
            } ).createCodeDialog();
        }
        // The input area is shown only on the user-started path, while a refresh just calls show
        // again.
        if( isSHow ) {
            dialog.showInput();
        }
        dialog.show();
        // The Base64 image is loaded after show, on every call, so a refreshed captcha replaces
        // the previous picture.
        ImageLoader.loadBase64Image( b64, dialog.getImageView() );
    }
    /**
     * Re-checks the email because the user could have edited it while the captcha dialog was open.
     */
    private void getEmailCode(String code) {
        String emailStr = email.getText().toString().trim();
        if( TextUtils.isEmpty( emailStr ) ) {
            showToast( getString( R.string.register_invalid_email ) );
            return;
        }
        if( !CheckFormat.checkEmail( emailStr ) ) {
            showToast( getString( R.string.register_entry_vaild_email ) );
            return;
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder( getActivity() );
        builder.cancelTouchout( false );
        ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put( "email", emailStr );
        params.put( "mark", "0" );
        params.put( "randomPic", code );
        params.put( "machineId", uuid );
        // Base params are merged last, so on a duplicate key they replace the values set above.
        params.putAll( getBaseParams() );
        BasicCommonApi.getInstance().getEmailCode( params ).subscribe(
                new OriginalSubscriber<CodeBean>( compositeDisposable ) {
                    @Override
                    public void onNext(CodeBean responses, String msg) {
                        // The smsId is saved before the countdown starts; verifyPhoneCode later
                        // needs it to register.
                        emailSimId = responses.getSmsId();
                        dialog.dismiss();
                        timeDown();
                        // 发送验证码
                        showToast( msg );
                        // 验证码已经发送到：
                        showToastCenter( getString( R.string.otc_trade_already_send_to ) + emailStr );
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast( responThrowable.getMsg() );
                    }
                } );
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with its own message: email
     * present and well formed, code entered, code requested, password length, passwords match,
     * agreement ticked.
     */
    private void verifyPhoneCode() {
        String emailStr = email.getText().toString().trim();
        String smsCode = code.getText().toString().trim();
        String psd1 = password1.getText().toString().trim();
        String psd2 = password2.getText().toString().trim();

        if( TextUtils.isEmpty( emailStr ) ) {
            showToast( getString( R.string.register_invalid_email ) );
            return;
        }
        if( !CheckFormat.checkEmail( emailStr ) ) {
            // 请输入正确的邮箱
            showToast( getString( R.string.register_entry_vaild_email ) );
            return;
        }
        if( TextUtils.isEmpty( smsCode ) ) {
            showToast( getString( R.string.register_hint_enter_code ) );
            return;
        }
        // An empty emailSimId means no code request has succeeded yet, so a typed code could not
        // be matched on the server.
        if( TextUtils.isEmpty( emailSimId ) ) {
            showToast( getString( R.string.register_getcode ) );
            return;
        }
        // The trimmed password must be 6 to 16 characters long; for example, a 5-character or a
        // 17-character password is rejected here.
        if( TextUtils.isEmpty( psd1 ) || psd1.length() < 6 || psd1.length() > 16 ) {
            showToast( getString( R.string.register_psd_1 ) );
            return;
        }
        // Only the trimmed values are compared, so passwords that differ only in leading or
        // trailing spaces count as equal.
        if( TextUtils.isEmpty( psd2 ) || !psd1.equals( psd2 ) ) {
            showToast( getString( R.string.register_psd_nosame ) );
            return;
        }
        if( !checkAgreement.isChecked() ) {
            // 请接受注册协议协议
            showToast( getString( R.string.register_read_agree ) );
            return;
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder( getActivity() );
        builder.cancelTouchout( false );
        ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put( "email", emailStr );
        params.put( "smsId", emailSimId );
        params.put( "smsCode", smsCode );
        params.putAll( getBaseParams() );
        // The server checks the email, smsId and code pair first; account creation is not done
        // here.
        UserApi.getInstance().registValidate( params ).subscribe( new BaseSubscriber<CodeBean>( compositeDisposable ) {
            @Override
            public void onNext(CodeBean codeBean) {
                dialog.dismiss();
                // The code that passed validation is forwarded so the next screen can send it
                // again with the final registration.
                submitRegist( smsCode );
            }
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast( responThrowable.getMsg() );
            }
        } );
    }

    /**
     * Reads the email and password again from the fields and passes them, with smsId, the code and
     * type "email", to SettingWalletPsdActivity, where the wallet password is set next.
     */
    private void submitRegist(String code) {
        String account = email.getText().toString().trim();
        String loginPassword = password1.getText().toString().trim();
        // 跳转到设置钱包密码界面
        Intent intent = new Intent(getActivity(), SettingWalletPsdActivity.class );
        intent.putExtra("account", account);
        intent.putExtra("loginPassword", loginPassword);
        intent.putExtra("smsId", emailSimId);
        intent.putExtra("smsCode", code);
        intent.putExtra("type", "email");
        startActivity( intent );
    }
}
