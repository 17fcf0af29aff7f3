/*
 * Shows the same send-currency confirmation as a bottom sheet, but leaves all network work to its
 * host. Tapping the code label calls callback.apply(), and a valid commit calls
 * callback.apply(bundle) on the Callback given through setCallback. The host answers through a
 * second Callback that this sheet registers on OrderDetailActivity with setCallback2. Its getCode
 * starts the countdown and stores the CodeBean, its updateTimeOver shows a message and resets the
 * label, and its apply hides the sheet on "success" or shows the message otherwise. The views,
 * validation order and countdown mirror OrderSendCurrencyDialogActivity.
 */
package com.calvivan.adt.ui.otc.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivan.adt.R;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SharedPref;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class OrderSendCurrencyDialogFragment extends BottomSheetDialogFragment {

    public TextView tv_send_currency_num;
    public TextView tv_get_num;
    public EditText et_password;
    public EditText et_code;
    public TextView timerDown;
    public CheckBox checkAgreement;
    public TextView tv_wean;
    private Disposable disposable;
    /**
     * Blocks repeat code requests from the moment of a tap until updateTimeFinish runs.
     */
    private boolean canClick = true;
    /**
     * Outgoing channel to the host; while it is null, neither the code tap nor a valid commit does
     * anything.
     */
    private Callback callback;
    /**
     * Assigned in onCreateDialog; onStart and close both use it, so neither can run before the
     * dialog exists.
     */
    private BottomSheetBehavior behavior;
    private String otcOrderId;
    private String currency;
    private String legalCurrency;
    private CodeBean codeBean;
    /**
     * Set at the tap, before any code has arrived, so commit still relies on the codeBean null
     * check to reject a request that failed.
     */
    private boolean checkClick;
    private boolean chooseAgreement = false;
    private boolean check;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_order_send_currency_fragment, null);
        bottomSheetDialog.setContentView(view);
        // The inflated view's parent is the sheet container only after setContentView, so the
        // behavior lookup has to follow it.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        initView(view);
        initListener(view);
        initData();
        return bottomSheetDialog;
    }

    void initView(View view) {
        tv_send_currency_num = view.findViewById(R.id.tv_send_currency_num);
        tv_get_num = view.findViewById(R.id.tv_get_num);
        et_password = view.findViewById(R.id.et_password);
        et_code = view.findViewById(R.id.et_code);
        timerDown = view.findViewById(R.id.timerDown);
        checkAgreement = view.findViewById(R.id.checkAgreement);
        tv_wean = view.findViewById(R.id.tv_wean);
    }

    void initListener(View view) {
        view.findViewById(R.id.timerDown).setOnClickListener(v -> {
            // canClick drops to false here, and only updateTimeFinish restores it. A second tap is
            // ignored until the countdown ends or the host reports a failure through
            // updateTimeOver.
            if (canClick && callback != null) {
                checkClick = true;
                canClick = false;
                callback.apply();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            Bundle bundle = new Bundle();

            if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_order_detail_input_trade_pwd);
                return;
            }
            if (!checkClick) {
                tv_wean.setText(R.string.otc_order_detail_get_code_first);
                return;
            }
            if (!chooseAgreement) {
                Toast.makeText(getContext(), getString(R.string.otc_order_detail_read_aggrement), Toast.LENGTH_SHORT).show();
                return;
            }
            if (codeBean == null || TextUtils.isEmpty(et_code.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_order_detail_input_code);
                return;
            }

            // The bundle carries the order id, both currency names, smsId, the typed code and the
            // password. The password is sent as typed when walletStatus is "0" and as its MD5 hash
            // otherwise.
            if (callback != null) {
                bundle.putString("otcOrderId", otcOrderId);
                bundle.putString("currency", currency);
                bundle.putString("legalCurrency", legalCurrency);
                bundle.putString("smsId", codeBean.getSmsId());
                bundle.putString("smsCode", et_code.getText().toString().trim());
                if("0".equals(SharedPref.getInstance().getString("walletStatus", "")))
                    bundle.putString("walletPassword", et_password.getText().toString().trim());
                else
                    bundle.putString("walletPassword", MD5.getHash(et_password.getText().toString().trim()));
                callback.apply(bundle);
            }
        });

    }

    private void initData() {
        // Arguments must be supplied by whoever creates the fragment; a missing bundle throws
        // here.
        Bundle bundle = getArguments();
        String num1 = bundle.getString("num1");
        String num2 = bundle.getString("num2");
        currency = bundle.getString("currency");
        legalCurrency = bundle.getString("legalCurrency");
        otcOrderId = bundle.getString("otcOrderId");
        tv_send_currency_num.setText((notEmpty(num1) ? Utils.getPrice(num1) : "0")+ " " + (!notEmpty(currency) ? "" : currency));
        tv_get_num.setText((notEmpty(num2) ? Utils.getPrice(num2) : "0") + " "+ (!notEmpty(legalCurrency) ? "" : legalCurrency));
        ((OrderDetailActivity) getActivity()).setCallback2(new Callback() {
            @Override
            public void apply(Bundle value) {
                // Any result other than "success" leaves the sheet open and shows msg, falling
                // back to empty text when no message was given.
                if ("success".equals(value.getString("result"))) {
                    close();
                } else {
                    String msg = value.getString("msg");
                    if (msg == null) {
                        msg = "";
                    }
                    tv_wean.setText(msg);
                }
            }

            @Override
            public void getCode(CodeBean codeBean) {
                // Runs when the host has obtained a code; this starts the countdown and stores the
                // CodeBean whose smsId commit later sends.
                timeDown();
                checkClick = true;
                OrderSendCurrencyDialogFragment.this.codeBean = codeBean;
            }

            @Override
            public void updateTimeOver(String msg) {
                tv_wean.setText(msg);
                updateTimeFinish();
            }
        });
        checkAgreement.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public void timeDown() {
        // Emits 60 down to 0, one value per second, then resets the label through
        // updateTimeFinish; errors are ignored.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateTime(aLong), throwable -> {
                }, () -> updateTimeFinish());
    }

    public void updateTime(long time) {
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(time + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    public void updateTimeFinish() {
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
    public void onStart() {
        super.onStart();
        // Expands the sheet fully each time the fragment starts.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void close() {
        // Called from the host callback after a successful send.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick touches timerDown after the fragment is destroyed.
        closeDisposable();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> chooseAgreement = isChecked;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
}
