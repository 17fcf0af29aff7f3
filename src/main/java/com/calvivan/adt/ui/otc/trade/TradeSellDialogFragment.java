/*
 * A bottom-sheet dialog for selling a currency against the ad passed as the "sellBean" argument.
 * The user types either a legal-currency total (et_num_1) or a coin quantity (et_num_2), and
 * show1/show2 keep the shared fields all and netNum in step through price. Tapping timerDown asks
 * the callback for a verification code. The target fragment, cast to TradeFragment2, answers
 * through the Callback set in initData, which stores codeBean and starts a 60-second countdown.
 * Commit checks amounts, limits, password, code and the cached balance in turn, then hands a
 * Bundle to callback.apply(data).
 */
package com.calvivan.adt.ui.otc.trade;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.zztrade.TradeFragment2;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.ListUtils;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TradeSellDialogFragment extends BottomSheetDialogFragment {

    /**
     * View references bound once in initView; initData and the listeners write into them.
     */
    public TextView tv_currency;
    public TextView tv_price;
    public TextView tv_limit;
    public TextView tv_legal_currency;
    public TextView tv_buy_num;
    public EditText et_num_1;
    public TextView tv_currency_1;
    public TextView tv_all_buy_1;
    public EditText et_num_2;
    public TextView tv_currency_2;
    public TextView tv_all_buy_2;
    public TextView tv_all;
    public TextView tv_num;
    public TextView btn_commit;
    public LinearLayout ll_num_1;
    public LinearLayout ll_num_2;
    public TextView tv_wean;
    public TextView tv_left;
    public EditText et_password;
    public EditText et_code;
    public TextView timerDown;
    public TextView tv_can_use;

    private AdHomeBean adHomeBean;
    private String otcOrderId;
    private String currency;
    private String leftNum;
    private String price;
    private String legalCurrency;
    private String limitMin;
    private String limitMax;

    /**
     * Coin quantity last derived by show1 or show2, checked against leftNum and the balance and
     * submitted as "num".
     */
    private String netNum;
    /**
     * Legal-currency total last derived by show1 or show2, checked against limitMin/limitMax and
     * submitted as "totalPrice".
     */
    private String all;
    private Callback callback;

    /**
     * Chooses which input commit checks for emptiness; it starts false, so et_num_2 is checked
     * until tv_legal_currency is tapped.
     */
    private boolean currency1 = false;

    /**
     * Blocks repeated code requests; cleared on a timerDown tap and set again only in
     * updateTimeFinish.
     */
    private boolean canClick = true;

    /**
     * Set on a code request and again when a code arrives; commit refuses to proceed unless it is
     * set and codeBean is non-null.
     */
    private boolean checkClick;

    /**
     * Received through getCode; its smsId is submitted with the typed code.
     */
    private CodeBean codeBean;
    /**
     * Holds the countdown subscription so closeDisposable can stop it.
     */
    private Disposable disposable;

    /**
     * Available balance for this currency read from the cache at commit; it stays "" when the
     * cached list is null.
     */
    private String mValueBi = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.dialog_trade_sell_fragment, null);
        dialog.setContentView(view);
        // 初始化View
        initView(view);

        // The behavior is taken from the content view's parent, the sheet container, and must be
        // set before onStart and close use it.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        // initData runs after initView because it writes into the bound views.
        initData();
        initListener(view);
        return dialog;
    }

    private boolean check;

    /**
     * Cached object store, assigned in initData and read at commit and in the balance refresh.
     */
    SaveObjectTools tools;

    void initView(View view) {
        tv_currency = view.findViewById(R.id.tv_currency);
        tv_price = view.findViewById(R.id.tv_price);
        tv_limit = view.findViewById(R.id.tv_limit);
        tv_legal_currency = view.findViewById(R.id.tv_legal_currency);
        tv_buy_num = view.findViewById(R.id.tv_buy_num);
        et_num_1 = view.findViewById(R.id.et_num_1);
        tv_currency_1 = view.findViewById(R.id.tv_currency_1);
        tv_all_buy_1 = view.findViewById(R.id.tv_all_buy_1);
        et_num_2 = view.findViewById(R.id.et_num_2);
        tv_currency_2 = view.findViewById(R.id.tv_currency_2);
        tv_all_buy_2 = view.findViewById(R.id.tv_all_buy_2);
        tv_all = view.findViewById(R.id.tv_all);
        tv_num = view.findViewById(R.id.tv_num);
        btn_commit = view.findViewById(R.id.btn_commit);
        ll_num_1 = view.findViewById(R.id.ll_num_1);
        ll_num_2 = view.findViewById(R.id.ll_num_2);
        tv_wean = view.findViewById(R.id.tv_wean);
        tv_left = view.findViewById(R.id.tv_left);
        et_password = view.findViewById(R.id.et_password);
        et_code = view.findViewById(R.id.et_code);
        timerDown = view.findViewById(R.id.timerDown);
        tv_can_use = view.findViewById(R.id.tv_can_use);
    }

    void initListener(View view) {
        // The tap only asks the callback to send a code; canClick keeps further taps inert until
        // the countdown ends or updateTimeOver resets it.
        view.findViewById(R.id.timerDown).setOnClickListener(v -> {
            if (canClick && callback != null) {
                checkClick = true;
                canClick = false;
                callback.apply();
            }
        });
        // Switches to legal-currency entry and recomputes all and netNum from et_num_1.
        view.findViewById(R.id.tv_legal_currency).setOnClickListener(v -> {
            tv_legal_currency.setTextColor(getActivity().getResources().getColor(R.color.color_E75854));
            tv_buy_num.setTextColor(getActivity().getResources().getColor(R.color.color_282828));
            ll_num_1.setVisibility(View.VISIBLE);
            ll_num_2.setVisibility(View.GONE);
            currency1 = true;
            show1();
        });
        // Switches to quantity entry and recomputes all and netNum from et_num_2.
        view.findViewById(R.id.tv_buy_num).setOnClickListener(v -> {
            tv_legal_currency.setTextColor(getActivity().getResources().getColor(R.color.color_282828));
            tv_buy_num.setTextColor(getActivity().getResources().getColor(R.color.color_E75854));
            ll_num_1.setVisibility(View.GONE);
            ll_num_2.setVisibility(View.VISIBLE);
            currency1 = false;
            show2();
        });
        view.findViewById(R.id.tv_all_buy_1).setOnClickListener(v -> {
            // Fills the full remaining amount as a total, e.g. leftNum 10 at price 6.5 gives 65.
            et_num_1.setText(BigDecimalUtil.multiply(leftNum, price));
            et_num_1.setSelection(et_num_1.getText().toString().length());
            show1();
        });
        view.findViewById(R.id.tv_all_buy_2).setOnClickListener(v -> {
            // Fills the whole remaining quantity, then show2 derives the total from it.
            et_num_2.setText(leftNum);
            et_num_2.setSelection(et_num_2.getText().toString().length());
            show2();
        });
        // The checks below run in order, and the first failure writes its message into tv_wean and
        // returns without sending anything.
        view.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            Bundle data = new Bundle();
            if (currency1) {
                if (TextUtils.isEmpty(et_num_1.getText().toString().trim())) {
                    tv_wean.setText(getString(R.string.otc_trade_input_currency_number));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(et_num_2.getText().toString().trim())) {
                    tv_wean.setText(R.string.otc_trade_input_buy_number);
                    return;
                }
            }

            // netNum is whatever the last show1/show2 left, e.g. leftNum 10 with netNum 12 is
            // rejected as not enough.
            if (BigDecimalUtil.string2BigDecimal(leftNum).compareTo(BigDecimalUtil.string2BigDecimal(netNum)) < 0) {
                tv_wean.setText(R.string.otc_trade_currency_not_enough);
                return;
            }
            // The total must lie within limitMin..limitMax, e.g. with limits 100 to 5000, a total
            // of 50 fails here and 6000 fails at the next check.
            if (BigDecimalUtil.string2BigDecimal(all).compareTo(BigDecimalUtil.string2BigDecimal(limitMin)) < 0) {
                tv_wean.setText(getString(R.string.otc_trade_cannot_left) + limitMin + " " + legalCurrency);
                return;
            }
            if (BigDecimalUtil.string2BigDecimal(all).compareTo(BigDecimalUtil.string2BigDecimal(limitMax)) > 0) {
                tv_wean.setText(getString(R.string.otc_trade_cannot_more) + limitMax + " " + legalCurrency);
                return;
            }
            if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_trade_input_pwd);
                return;
            }
            // Requires that a code was requested and that one was actually received.
            if (!checkClick || codeBean == null) {
                tv_wean.setText(R.string.otc_trade_code_get_first);
                return;
            }
            if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                tv_wean.setText(R.string.otc_trade_input_code);
                return;
            }
            //判断用户可用额度

            UserBean mUser = (UserBean) tools.getObjectData("userBean");
            // The balance list is cached under the user's account id, and ListUtils.getValue picks
            // the entry for this currency.
            ArrayList<BalanceBean> data1 = (ArrayList<BalanceBean>) tools.getObjectData(mUser.getUserAccountId());
            if (data1 != null) {
                mValueBi = ListUtils.getValue(this.currency, data1);
            }
            // Rejects a quantity above the cached available balance, e.g. netNum 12 with a balance
            // of 10.
            if (BigDecimalUtil.string2BigDecimal(netNum).compareTo(BigDecimalUtil.string2BigDecimal(mValueBi)) > 0) {
                tv_wean.setText(R.string.ad_sell_inicienblt);
                return;
            }

            // The Bundle is only built and sent when a callback has been set.
            if (callback != null) {
                data.putString("otcOrderId", otcOrderId);
                data.putString("currency", currency);
                data.putString("num", netNum);
                data.putString("price", price);
                data.putString("legalCurrency", legalCurrency);
                data.putString("smsId", codeBean.getSmsId());
                data.putString("smsCode", et_code.getText().toString().trim());
                // When the stored walletStatus is "0" the password is sent as typed; otherwise its
                // MD5 hash is sent. The raw text always goes under "wwps".
                if ("0".equals(SharedPref.getInstance().getString("walletStatus", "")))
                    data.putString("walletPassword", et_password.getText().toString().trim());
                else
                    data.putString("walletPassword", MD5.getHash(et_password.getText().toString().trim()));
                data.putString("wwps", et_password.getText().toString().trim());
                data.putString("totalPrice", all);
                callback.apply(data);
            }


        });
    }

    private void initData() {
        Bundle bundle = getArguments();
        // getArguments() must be non-null here. A null bean leaves every ad field null and the
        // labels unset.
        adHomeBean = (AdHomeBean) bundle.getSerializable("sellBean");
        if (adHomeBean != null) {
            otcOrderId = adHomeBean.getOrderId();
            currency = adHomeBean.getCurrency();
            leftNum = BigDecimalUtil.string2String(adHomeBean.getLeftNum());
            price = BigDecimalUtil.string2String(adHomeBean.getPrice());
            legalCurrency = adHomeBean.getLegalCurrency();
            limitMin = BigDecimalUtil.string2String(adHomeBean.getLimitMin());
            limitMax = BigDecimalUtil.string2String(adHomeBean.getLimitMax());
            tv_currency.setText(getString(R.string.otc_trade_sell) + " " + currency);
            tv_price.setText(Utils.getPrice(price, 2) + " " + legalCurrency);
            tv_limit.setText(getString(R.string.otc_trade_limit) + " " + Utils.getPrice(limitMin) + "~" + Utils.getPrice(limitMax) + " " + legalCurrency);
            tv_currency_1.setText(legalCurrency);
            tv_currency_2.setText(currency);
            tv_left.setText(getString(R.string.otc_trade_can_use) + " " + BigDecimalUtil.keep2(leftNum) + " " + currency);
        }
        // Runs show1 once so tv_all, tv_num, all and netNum hold values before any input.
        show1();
        tools = SaveObjectTools.getInstance(getActivity());

        // Each edit re-runs show1, so all and netNum always follow the latest text of et_num_1.
        et_num_1.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        et_num_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                show1();
            }
        });
        // Same as above for et_num_2 through show2.
        et_num_2.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        et_num_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                show2();
            }
        });
        ((TradeFragment2) getTargetFragment()).setCallback(new Callback() {
            @Override
            public void apply(Bundle data) {
                // A "success" result hides the sheet. Any other result shows msg, or an empty text
                // when msg is null.
                if ("success".equals(data.getString("result"))) {
                    TradeSellDialogFragment.this.close();
                } else {
                    String msg = data.getString("msg");
                    if (msg == null) msg = "";
                    tv_wean.setText(msg);
                }
            }

            @Override
            public void getCode(CodeBean codeBean) {
                // Starts the countdown, marks the code as obtained and keeps codeBean for the
                // smsId at commit.
                timeDown();
                checkClick = true;
                TradeSellDialogFragment.this.codeBean = codeBean;
            }

            @Override
            public void updateTimeOver(String msg) {
                // On a failed code request the message is shown and the timer reset, so canClick
                // becomes true again.
                tv_wean.setText(msg);
                updateTimeFinish();
            }

            @Override
            public void apply() {
                // Refreshes the available-balance line from the cache and returns quietly when the
                // activity, store, user, balance entry or currency is missing. The loop keeps the
                // last entry whose currency matches.
                if(tools==null&&getActivity()!=null) tools = SaveObjectTools.getInstance(getActivity());
                if (tools == null || getActivity() == null) return;
                String mBi = "";
                String freeze = (String) tools.getObjectData("freeze");
                UserBean mUser = (UserBean) tools.getObjectData("userBean");
                if (mUser == null || TextUtils.isEmpty(mUser.getUserAccountId())) return;
                ArrayList<BalanceBean> data = (ArrayList<BalanceBean>) tools.getObjectData(mUser.getUserAccountId());
                if (data != null && !data.isEmpty()) {
                    for (BalanceBean balanceBean : data) {
                        if (!TextUtils.isEmpty(currency) && currency.equals(balanceBean.getCurrency())) {
                            mBi = balanceBean.getValue();
                        }
                    }
                }
                if (TextUtils.isEmpty(mBi)) return;
                if(tv_can_use==null) return;
                if(TextUtils.isEmpty(currency)) return;
                tv_can_use.setText(getString(R.string.otc_trade_can_use) + " " + BigDecimalUtil.keep6(mBi) + " " + currency);
            }
        });
    }

    /**
     * Total entry: netNum = all / price, e.g. 65 / 6.5 gives 10. The field keeps focus with the
     * cursor moved to the end.
     */
    private void show1() {
        all = BigDecimalUtil.string2String(et_num_1.getText().toString().trim());
        tv_all.setText(Utils.getPrice(all) + " " + legalCurrency);

        netNum = Utils.getPrice(BigDecimalUtil.divide(all, price));
        tv_num.setText(getString(R.string.otc_trade_number_1) + " " + netNum + " " + currency);

        et_num_1.setFocusable(true);
        et_num_1.setFocusableInTouchMode(true);
        et_num_1.requestFocus();
        et_num_1.setSelection(et_num_1.getText().toString().trim().length());
    }

    /**
     * Quantity entry: all = netNum × price, e.g. 10 × 6.5 gives 65. The field keeps focus with the
     * cursor moved to the end.
     */
    private void show2() {
        netNum = Utils.getPrice(et_num_2.getText().toString().trim());
        all = Utils.getPrice(BigDecimalUtil.multiply(netNum, price));
        tv_all.setText(all + " " + legalCurrency);

        tv_num.setText(getString(R.string.otc_trade_number_1) + " " + netNum + " " + currency);

        et_num_2.setFocusable(true);
        et_num_2.setFocusableInTouchMode(true);
        et_num_2.requestFocus();
        et_num_2.setSelection(et_num_2.getText().toString().trim().length());
    }

    /**
     * interval emits 0, 1, … one second apart, map turns these into 60 down to 0, and take(61)
     * then completes into updateTimeFinish. The first value appears after one second, and errors
     * are ignored.
     */
    public void timeDown() {
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    updateTime(aLong);
                }, throwable -> {
                }, () -> {
                    updateTimeFinish();
                });
    }

    /**
     * Shows the remaining seconds right-aligned in the timer label.
     */
    public void updateTime(long aLong) {
        timerDown.setTextColor(getResources().getColor(R.color.color_282828));
        timerDown.setText(aLong + "s");
        timerDown.setGravity(Gravity.RIGHT);
    }

    /**
     * Stops the countdown, restores the request prompt and re-enables code requests.
     */
    public void updateTimeFinish() {
        closeDisposable();
        timerDown.setTextColor(getResources().getColor(R.color.color_E65959));
        timerDown.setText(getString(R.string.otc_trade_code_get));
        canClick = true;
        timerDown.setGravity(Gravity.CENTER);
    }

    /**
     * Disposes only a live subscription, so repeated calls do nothing.
     */
    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    /**
     * Any drag puts the sheet back into the collapsed state.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // 拖拽时把状态设置成收起
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Set in onCreateDialog and used by onStart and close.
     */
    private BottomSheetBehavior behavior;

    @Override
    public void onStart() {
        // onStart follows onCreateDialog, so behavior is already set when the sheet is expanded.
        super.onStart();
        // 当fragment start的时候将状态设置为展开
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * 关闭当前弹框
     */
    public void close() {
        // Hides the sheet; this is called when a submit reports success.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates timerDown after the fragment is destroyed.
        closeDisposable();
    }

    /**
     * The caller's callback receives code requests via apply() and the filled Bundle via
     * apply(Bundle).
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
