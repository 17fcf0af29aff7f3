/*
 * Runs the send-currency confirmation for an OTC order as a full screen. It shows the amounts
 * passed in the launching intent, lets the user request a verification code by email or SMS, and
 * submits that code with the wallet password through OtcApi. A successful code request stores the
 * returned CodeBean and sets checkClick, and the commit handler needs both before it builds the
 * send request. A 60-second countdown runs on the code label after each successful request.
 * updateTimeFinish resets that label when the countdown completes or a code request fails, and
 * onDestroy disposes the countdown. A successful send returns RESULT_OK to the caller and finishes
 * the screen.
 */
package com.calvivan.adt.ui.otc.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.PaywayInfoBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class OrderSendCurrencyDialogActivity extends BaseActivity {

    public TextView tv_send_currency_num;
    public TextView tv_get_num;
    public EditText et_password;
    public EditText et_code;
    public TextView timerDown;
    public CheckBox checkAgreement;
    public TextView tv_wean;
    private Toolbar toolbar;
    private TextView title;
    /**
     * Cached object store; the logged-in UserBean is read from it under the key "userBean" both
     * when requesting a code and when committing.
     */
    SaveObjectTools tools;
    /**
     * Holds only the countdown subscription; the network calls are tied to the inherited
     * compositeDisposable instead.
     */
    private Disposable disposable;
    private boolean canClick = true;
    private String otcOrderId;
    private String currency;
    private String legalCurrency;
    /**
     * Set only by a code request that returned data; its smsId goes into the send request, so
     * commit is refused while this is null.
     */
    private CodeBean codeBean;
    /**
     * Becomes true once a code request has returned data; commit checks it right after the
     * password check.
     */
    private boolean checkClick;
    /**
     * Mirrors the agreement checkbox through onCheckedChangeListener; commit is blocked while it
     * is false.
     */
    private boolean chooseAgreement = false;
    private boolean check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_send_currency_fragment);
        // Views must be bound before initListener and initData run, because both of them use these
        // fields.
        initView();
        initListener();
        initData();
    }

    void initView() {
        tv_send_currency_num = findViewById(R.id.tv_send_currency_num);
        tv_get_num = findViewById(R.id.tv_get_num);
        et_password = findViewById(R.id.et_password);
        et_code = findViewById(R.id.et_code);
        timerDown = findViewById(R.id.timerDown);
        checkAgreement = findViewById(R.id.checkAgreement);
        tv_wean = findViewById(R.id.tv_wean);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        tools = SaveObjectTools.getInstance(this);
        title.setText(getString(R.string.otc_order_acknowledge_payment));
    }

    void initListener() {
        toolbar.setNavigationOnClickListener(v -> OrderSendCurrencyDialogActivity.this.finish());
        // Picks the channel from the stored user name. An email-format name gets an email code
        // with mark "4"; any other name gets an SMS code sent to the stored phone and area code
        // with mark "5". Nothing happens if no user is stored or its name is empty.
        findViewById(R.id.timerDown).setOnClickListener(v -> {
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (notNull(userBean) && notEmpty(userBean.getUserName())) {
                if (CheckFormat.checkEmail(userBean.getUserName())) {
                    getEmailCode(userBean.getUserName(), "4",AesUtil2.encryptGET("4"));
                } else {

                    getPhoneCode(userBean.getPhone(),  "5",AesUtil2.encryptGET(userBean.getPhone()), userBean.getAreaCode());
                }
            }


        });
        // Checks run in a fixed order and stop at the first failure: password entered, code
        // requested, agreement ticked, then code object and typed code present. Only the agreement
        // failure uses a Toast; the others write into tv_wean.
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_order_detail_input_trade_pwd);
                return;
            }
            if (!checkClick) {
                tv_wean.setText(R.string.otc_order_detail_get_code_first);
                return;
            }
            if (!chooseAgreement) {
                Toast.makeText(OrderSendCurrencyDialogActivity.this, getString(R.string.otc_order_detail_read_aggrement), Toast.LENGTH_SHORT).show();
                return;
            }
            if (codeBean == null || TextUtils.isEmpty(et_code.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_order_detail_input_code);
                return;
            }


            Intent intent = getIntent();
            String orderId = intent.getStringExtra("orderId");
            String otcAccid = intent.getStringExtra("type");
            String pid = intent.getStringExtra("issuer");
            String smsId = codeBean.getSmsId();
            String smsCode = et_code.getText().toString().trim();
            // The password is sent as typed when the stored walletStatus is "0", and as its MD5
            // hash otherwise, including when walletStatus was never stored and the empty default
            // is read.
            String walletPassword = "0".equals(SharedPref.getInstance().getString("walletStatus", "")) ? et_password.getText().toString().trim() : MD5.getHash(et_password.getText().toString().trim());
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            // After validation passes, the request goes out only if a stored user with a non-empty
            // id exists; otherwise the tap has no visible effect.
            if (notNull(userBean) && notEmpty(userBean.getId())) {
                sendCurrency(userBean.getId(), smsId, smsCode, walletPassword, orderId, otcAccid, pid);//下发数字货币
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        String num1 = intent.getStringExtra("num1");
        String num2 = intent.getStringExtra("num2");
        String currency = intent.getStringExtra("currency");
        String legalCurrency = intent.getStringExtra("legalCurrency");


       otcOrderId = intent.getStringExtra("otcOrderId");
        // A missing or empty amount shows as "0" and a missing currency as an empty suffix; for
        // example, no num1 with currency "X" displays "0 X".
        tv_send_currency_num.setText((notEmpty(num1) ? Utils.getPrice(num1) : "0") + " " + (!notEmpty(currency) ? "" : currency));
        tv_get_num.setText((notEmpty(num2) ? Utils.getPrice(num2) : "0") + " " + (!notEmpty(legalCurrency) ? "" : legalCurrency));
        // The listener is attached only here, so chooseAgreement stays false until the user
        // changes the checkbox.
        checkAgreement.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> chooseAgreement = isChecked;

    public void timeDown() {
        // take(61) yields ticks 0 to 60, and the map turns them into 60 down to 0. The label
        // therefore reads "60s" after the first second and "0s" after 61 seconds, then completion
        // calls updateTimeFinish. Errors are swallowed.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateTime(aLong), throwable -> {
                }, () -> updateTimeFinish());
    }

    public void updateTime(long time) {
        // Runs on the main thread for each tick; it greys the label and right-aligns the remaining
        // seconds, for example "42s".
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(time + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    public void updateTimeFinish() {
        // Disposing first stops a running interval when this is reached from a request error
        // rather than from completion.
        closeDisposable();
        @SuppressLint("ResourceType") ColorStateList csl = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(csl);
        timerDown.setText(getString(R.string.otc_order_detail_get_code));
        timerDown.setGravity(Gravity.CENTER);
        canClick = true;
    }

    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further tick writes into timerDown after the screen is
        // destroyed.
        closeDisposable();
    }



    /**
     * Sends the email address and mark along with the shared base parameters to BasicCommonApi,
     * showing a progress dialog until either callback dismisses it.
     */
    private void getEmailCode(String userName, String s, String signature) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("email", userName);
        hashMap.put("mark", s);
        hashMap.putAll(getBaseParams());
        BasicCommonApi.getInstance().getEmailCode(hashMap)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean data, String msg) {
                        dialog.dismiss();
                        // Only a non-null CodeBean starts the countdown and unlocks commit; the
                        // "sent to" toast appears in either case.
                        if (notNull(data)) {
                            timeDown();
                            checkClick = true;
                            codeBean = data;
                        }
                        showToast(getString(R.string.otc_trade_already_send_to) + userName);
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        showToast(ex.getMsg());
                        tv_wean.setText(ex.getMsg());
                        // Resets the code label on failure so the user can ask for a code again.
                        updateTimeFinish();
                    }
                });



    }

    /**
     * Same flow as getEmailCode, except the number and area code are sent; userName holds the
     * phone number here, so the toast names the phone.
     */
    private void getPhoneCode(String userName, String s, String signature, String areaCode) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("phone", userName);
        hashMap.put("mark", s);
        hashMap.put("area", areaCode);
        hashMap.putAll(getBaseParams());
        BasicCommonApi.getInstance().getPhoneCode(hashMap)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
                    @Override
                    public void onNext(CodeBean data, String msg) {
                        dialog.dismiss();
                        if (notNull(data)) {
                            timeDown();
                            checkClick = true;
                            codeBean = data;
                        }
                        showToast(getString(R.string.otc_trade_already_send_to) + userName);
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        showToast(ex.getMsg());
                        tv_wean.setText(ex.getMsg());
                        updateTimeFinish();
                    }
                });


    }


    /**
     * Posts the code id, typed code, prepared password and order id together with the base
     * parameters. On success it returns RESULT_OK and closes. On error it stays open with the
     * message in tv_wean so the user can retry.
     */
    void sendCurrency(String id, String smsId, String smsCode, String walletPassword, String orderId, String type, String issuer) {

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();

        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("smsId", smsId);
        hashMap.put("smsCode", smsCode);
        hashMap.put("walletPassword", walletPassword);
        hashMap.put("orderId", orderId);

        hashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().sendCurrency(hashMap)
                .subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
                    @Override
                    public void onNext(PaywayInfoBean data, String msg) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        tv_wean.setText(ex.getMsg());
                    }
                });
    }
}
