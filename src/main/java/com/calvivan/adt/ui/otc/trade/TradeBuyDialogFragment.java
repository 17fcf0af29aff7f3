/*
 * A bottom sheet for buying from an OTC advertisement: it reads the ad passed as the "buyBean"
 * argument and lets the user type either a fiat amount or a coin quantity, deriving the other
 * figure as they type. show1 and show2 both rewrite the shared fields all (fiat total) and netNum
 * (coin count) from whichever input is active, and currency1 records which one that is. On commit
 * the inputs are checked against the remaining quantity and the min/max limits, and then a Bundle
 * goes to the callback given to setCallback. The target fragment, cast to TradeFragment2, reports
 * the purchase result back: the sheet closes on success or shows the error message otherwise.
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
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.ui.otc.zztrade.TradeFragment2;
import com.calvivan.adt.utils.BigDecimalUtil;

public class TradeBuyDialogFragment extends BottomSheetDialogFragment {

    public LinearLayout ll_num_1, ll_num_2;
    public TextView tv_currency, tv_price, tv_limit, tv_legal_currency, tv_buy_num, tv_currency_1, tv_all_buy_1, tv_currency_2, tv_all_buy_2, tv_all, tv_num, btn_commit, tv_wean, tv_left;
    public EditText et_num_1, et_num_2;
    /**
     * True while the fiat-amount row (ll_num_1) is shown and false while the coin-quantity row is
     * shown; commit uses it to choose which field must be non-empty.
     */
    private boolean currency1 = true;

    private AdHomeBean adHomeBean;
    private String otcOrderId;
    private String currency;
    private String leftNum;
    private String price;
    private String legalCurrency;
    private String limitMin;
    private String limitMax;
    //计算后的币数 与 法币数
    private String netNum;
    /**
     * Both values are rewritten only by show1 and show2 and are read by the commit check, so they
     * always reflect the most recent recalculation.
     */
    private String all;
    private Callback callback;
    private BottomSheetBehavior behavior;
    /**
     * Any attempt to drag the sheet snaps it back to collapsed, so the user cannot drag it;
     * onStart expands it and close hides it.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int i) {
            if (i == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_trade_buy_fragment, null);
        dialog.setContentView(view);
        initView(view);
        initListener(view);
        // The sheet behavior sits on the parent of the content view, which exists only after
        // setContentView, so this line must come after it.
        behavior = BottomSheetBehavior.from(((View) (view.getParent())));
        // Runs after initView because it writes into the looked-up views and attaches text
        // watchers to the edit fields.
        initData();
        return dialog;
    }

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
    }

    void initListener(View view) {
        view.findViewById(R.id.tv_legal_currency).setOnClickListener(v -> {
            tv_legal_currency.setTextColor(getActivity().getResources().getColor(R.color.color_E75854));
            tv_buy_num.setTextColor(getActivity().getResources().getColor(R.color.color_282828));
            ll_num_1.setVisibility(View.VISIBLE);
            ll_num_2.setVisibility(View.GONE);
            currency1 = true;
            show1();
        });
        view.findViewById(R.id.tv_buy_num).setOnClickListener(v -> {
            tv_legal_currency.setTextColor(getActivity().getResources().getColor(R.color.color_282828));
            tv_buy_num.setTextColor(getActivity().getResources().getColor(R.color.color_E75854));
            ll_num_1.setVisibility(View.GONE);
            ll_num_2.setVisibility(View.VISIBLE);
            currency1 = false;
            show2();
        });
        // The "buy all" action for the fiat row enters leftNum × price; for example, 10 left at
        // price 6.5 gives 65. The cursor then moves to the end of the text.
        view.findViewById(R.id.tv_all_buy_1).setOnClickListener(v -> {
            et_num_1.setText(BigDecimalUtil.multiply(leftNum, price));

            et_num_1.setSelection(et_num_1.getText().toString().length());
            show1();
        });
        // The coin-quantity "buy all" action enters the whole remaining quantity, and show2
        // derives the fiat total from it.
        view.findViewById(R.id.tv_all_buy_2).setOnClickListener(v -> {
            et_num_2.setText(leftNum);
            et_num_2.setSelection(et_num_2.getText().toString().length());
            show2();
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            //输入判断
            if (currency1) {
                if (TextUtils.isEmpty(et_num_1.getText().toString().trim())) {
                    tv_wean.setText(getString(R.string.otc_trade_input_currency_number));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(et_num_2.getText().toString().trim())) {
                    tv_wean.setText(getString(R.string.otc_trade_input_buy_number));

                    return;
                }
            }
            //买币数是否大于剩余出售币
            if (BigDecimalUtil.string2BigDecimal(leftNum).compareTo(BigDecimalUtil.string2BigDecimal(netNum)) < 0) {
                tv_wean.setText(getString(R.string.otc_trade_less));
                return;
            }
            // Both limits apply to the fiat total and are inclusive: a total equal to limitMin or
            // limitMax passes these checks.
            if (BigDecimalUtil.string2BigDecimal(all).compareTo(BigDecimalUtil.string2BigDecimal(limitMin)) < 0) {
                tv_wean.setText(getString(R.string.otc_trade_cannot_left) + limitMin + " " + legalCurrency);
                return;
            }
            if (BigDecimalUtil.string2BigDecimal(all).compareTo(BigDecimalUtil.string2BigDecimal(limitMax)) > 0) {
                tv_wean.setText(getString(R.string.otc_trade_cannot_more) + limitMax + " " + legalCurrency);
                return;
            }
            // If no callback has been set, a valid commit does nothing further.
            if (callback != null) {
                bundle.putString("otcOrderId", otcOrderId);
                bundle.putString("currency", currency);
                bundle.putString("num", netNum);
                bundle.putString("price", price);
                bundle.putString("legalCurrency", legalCurrency);
                bundle.putString("totalPrice", all);
                callback.apply(bundle);
            }
        });
    }

    private void initData() {
        adHomeBean = (AdHomeBean) getArguments().getSerializable("buyBean");
        if (null != adHomeBean) {
            otcOrderId = adHomeBean.getOrderId();
            currency = adHomeBean.getCurrency();
            leftNum = BigDecimalUtil.string2String(adHomeBean.getLeftNum());
            price = BigDecimalUtil.string2String(adHomeBean.getPrice());
            legalCurrency = adHomeBean.getLegalCurrency();
            limitMin = BigDecimalUtil.string2String(adHomeBean.getLimitMin());
            limitMax = BigDecimalUtil.string2String(adHomeBean.getLimitMax());
            tv_currency.setText(getString(R.string.otc_trade_buy) + " " + currency);
            tv_price.setText(Utils.getPrice(price, 2) + " " + legalCurrency);
            tv_limit.setText(getString(R.string.otc_trade_limit) + Utils.getPrice(limitMin) + "~" + Utils.getPrice(limitMax) + " " + legalCurrency);
            tv_currency_1.setText(legalCurrency);
            tv_currency_2.setText(currency);
            tv_left.setText(getString(R.string.otc_trade_available) + " " + Utils.getPrice(leftNum) + " " + currency);
        }
        // Computes the initial totals for the default fiat-amount mode before the watchers are
        // attached; afterwards every edit recomputes them.
        show1();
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
        et_num_1.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});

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
        et_num_2.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});

        //购买结果
        TradeFragment2 tradeFragment2 = ((TradeFragment2) getTargetFragment());
        tradeFragment2.setCallback(new Callback() {
            @Override
            public void apply(Bundle bundle) {
                if ("success".equals(bundle.getString("result"))) {
                    //成功
                    close();
                } else {//失败
                    String msg = bundle.getString("msg");
                    tv_wean.setText(msg == null ? "" : msg);
                }
            }
        });

    }

    /**
     * 输入法币数
     */
    private void show1() {
        // The fiat input is passed through keep6, and the coin count is all ÷ price; for example,
        // 65 at price 6.5 gives 10 before Utils.getPrice formats it.
        all = BigDecimalUtil.keep6(et_num_1.getText().toString().trim());
        tv_all.setText(Utils.getPrice(all) + " " + legalCurrency);
        netNum = Utils.getPrice(BigDecimalUtil.divide(all, price));
        tv_num.setText(getString(R.string.otc_trade_number_1) + " " + netNum + " " + currency);
    }

    /**
     * 输入买币数
     */
    private void show2() {
        // The reverse of show1: the coin count is the formatted input, and the fiat total is
        // netNum × price, so 10 coins at 6.5 gives 65.
        netNum = Utils.getPrice(et_num_2.getText().toString().trim());
        all = Utils.getPrice(BigDecimalUtil.multiply(netNum, price));
        tv_all.setText(all + " " + legalCurrency);
        tv_num.setText(getString(R.string.otc_trade_number_1) + " " + netNum + " " + currency);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expands the sheet fully each time the dialog starts instead of leaving it at the
        // collapsed peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void close() {
        // Moving the sheet to hidden dismisses the BottomSheetDialog; this is how the success
        // result closes the sheet.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The callback receives otcOrderId, currency, num (the coin count), price, legalCurrency and
     * totalPrice (the fiat total) once the commit checks pass.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
