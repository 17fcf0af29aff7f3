/*
 * A bottom sheet in which a buyer picks a payment method and confirms it after accepting the
 * service agreement. onCreateDialog inflates the layout, then initView fills the amount, four
 * fixed payment rows and the adapter list from the arguments bundle, and initListener wires the
 * buttons; onStart then expands the sheet. Taps on the fixed rows and on list items both set
 * payWay and payWayId. Confirm needs a non-empty payWayId and a ticked agreement box before it
 * passes both to the callback given to setCallback. The host activity replies through
 * setCallback1: "success" hides the sheet, and anything else shows its message in tv_wean.
 */
package com.calvivan.adt.ui.otc.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.PayWayBean;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;

import java.util.Arrays;
import java.util.List;

public class OrderBuyDialogFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior behavior;
    public TextView tv_value;
    public TextView tv_card_bank;
    public TextView tv_card_no;
    public TextView tv_card_other;
    public ImageView iv_choose_bank;
    public TextView tv_wechat_no;
    public ImageView iv_choose_wechat;
    public TextView tv_alipay_no;
    public TextView tv_interac_no;
    public ImageView iv_choose_alipay;
    public ImageView iv_choose_interac;
    public CheckBox checkAgreement;
    public LinearLayout ll_bank;
    public LinearLayout ll_wechat;
    public LinearLayout ll_alipay;
    public LinearLayout ll_interac;
    public TextView tv_wean;
    /**
     * Set by the fixed rows only; confirm sends payWay instead.
     */
    private String choosePayway;
    /**
     * payWay holds the code "1" to "4" and payWayId the id of the chosen method; whichever row or
     * list item was tapped last decides both.
     */
    private String payWay, payWayId;
    private Callback callback;
    private RecyclerView recyclerview;
    private OrderBuyDialogAdapter adapter;
    private List<PayWayBean> payWayBeans;
    private List<String> payType;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.dialog_order_buy_fragment, null);
        dialog.setContentView(contentView);
        // The behaviour belongs to the sheet container that wraps the content, which exists only
        // once setContentView has run; that is why this line comes after it.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        initView(contentView);
        initListener(contentView);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateDialog, so behavior is already set. Expanding shows the whole
        // sheet at once instead of its peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Mirrors the agreement checkbox; it starts false, so confirm is refused until the box is
     * ticked.
     */
    private boolean chooseAgreement = false;

    private void initView(View contentView) {
        tv_value = contentView.findViewById(R.id.tv_value);
        tv_card_bank = contentView.findViewById(R.id.tv_card_bank);
        tv_card_no = contentView.findViewById(R.id.tv_card_no);
        tv_card_other = contentView.findViewById(R.id.tv_card_other);
        iv_choose_bank = contentView.findViewById(R.id.iv_choose_bank);
        tv_wechat_no = contentView.findViewById(R.id.tv_wechat_no);
        iv_choose_wechat = contentView.findViewById(R.id.iv_choose_wechat);
        tv_alipay_no = contentView.findViewById(R.id.tv_alipay_no);
        tv_interac_no = contentView.findViewById(R.id.tv_interac_no);
        iv_choose_alipay = contentView.findViewById(R.id.iv_choose_alipay);
        iv_choose_interac = contentView.findViewById(R.id.iv_choose_interac);
        checkAgreement = contentView.findViewById(R.id.checkAgreement);
        ll_bank = contentView.findViewById(R.id.ll_bank);
        ll_wechat = contentView.findViewById(R.id.ll_wechat);
        ll_alipay = contentView.findViewById(R.id.ll_alipay);
        ll_interac = contentView.findViewById(R.id.ll_interac);
        tv_wean = contentView.findViewById(R.id.tv_wean);
        recyclerview = contentView.findViewById(R.id.recyclerview);

        checkAgreement.setOnCheckedChangeListener(onCheckedChangeListener);

        // Arguments must be set before the dialog is created, since the bundle is used without a
        // null check.
        Bundle bundle = getArguments();
        String cardBank = null, cardAddress = null;
        String allValue = bundle.getString("allvalue", null);
        String alipayId = bundle.getString("alipayId", null);
        String wepayId = bundle.getString("wepayId", null);
        String bankcardId = bundle.getString("bankcardId", null);
        String interacId = bundle.getString("interacId",null);
        String legalCurrency = bundle.getString("legalCurrency", null);
        String aliNo = bundle.getString("aliNo", null);
        String interacAccount = bundle.getString("interacAccount", null);
        String weNo = bundle.getString("weNo", null);
        String cardNo = bundle.getString("cardNo", null);
        cardBank = bundle.getString("cardBank", null);
        cardAddress = bundle.getString("cardAddress", null);
        String payways = bundle.getString("payways", null);
        String userPayWays = bundle.getString("userPayWays", null);

        // Unchecked casts: both lists must be stored in the bundle as Serializable, and they are
        // handed on to the adapter.
        payWayBeans = (List<PayWayBean>) bundle.getSerializable("payWayBeans");
        payType = (List<String>) bundle.getSerializable("payType");

        OrderDetailBean orderDetailBean = (OrderDetailBean) bundle.getSerializable("orderDetailBean");

        // payways is a comma-separated list of type codes; it stays null when the argument is
        // empty.
        String[] paywaysArr = null;
        if (notEmpty(payways)) {
            paywaysArr = payways.split(",");
        }
        // For allValue "100.5" and legalCurrency "CAD", the text is Utils.getPrice("100.5")
        // followed by " CAD"; a missing amount shows "0".
        tv_value.setText((notEmpty(allValue) ? Utils.getPrice(allValue) : "0") + " " + (notEmpty(legalCurrency) ? legalCurrency : ""));

        // A fixed row is shown only if its id is set, payways contains its exact code and
        // userPayWays contains the code as a substring. With payways "1,3" and userPayWays "3",
        // the bank row shows; payways "13" splits to ["13"] and hides it.
        ll_bank.setVisibility(notEmpty(bankcardId) && paywaysArr != null && Arrays.asList(paywaysArr).contains("3") && userPayWays != null && userPayWays.contains("3") ? View.VISIBLE : View.GONE);
        tv_card_bank.setText(notEmpty(cardBank) ? cardBank : "");
        tv_card_no.setText(notEmpty(cardNo) ? cardNo : "");
        tv_card_other.setText(notEmpty(cardAddress) ? cardAddress : "");

        ll_wechat.setVisibility(notEmpty(wepayId) && paywaysArr != null && Arrays.asList(paywaysArr).contains("2") && userPayWays != null && userPayWays.contains("2") ? View.VISIBLE : View.GONE);
        tv_wechat_no.setText(notEmpty(weNo) ? weNo : "");

        // Account texts are filled whether or not their rows end up visible.
        tv_alipay_no.setText(notEmpty(aliNo) ? aliNo : "");
        tv_interac_no.setText(notEmpty(interacAccount) ? interacAccount : "");

        ll_alipay.setVisibility(notEmpty(alipayId) && paywaysArr != null && Arrays.asList(paywaysArr).contains("1") && userPayWays != null && userPayWays.contains("1") ? View.VISIBLE : View.GONE);

        ll_interac.setVisibility(notEmpty(interacId) && paywaysArr != null && Arrays.asList(paywaysArr).contains("4") && userPayWays != null && userPayWays.contains("4") ? View.VISIBLE : View.GONE);

        // The adapter gets the same lists that onItemClickListener indexes, so positions match
        // between them.
        adapter = new OrderBuyDialogAdapter(getActivity(), payWayBeans, payType);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

        ((OrderDetailActivity) getActivity()).setCallback1(new Callback() {
            @Override
            public void apply(Bundle bundle) {
                // Comparing from the literal also handles a missing "result" key, which falls
                // through to the error branch.
                if ("success".equals(bundle.getString("result"))) {
                    OrderBuyDialogFragment.this.close();
                } else {
                    String msg = bundle.getString("msg");
                    // A reply without a message clears tv_wean instead of leaving an older error
                    // on screen.
                    if (msg == null) {
                        msg = "";
                    }
                    tv_wean.setText(msg);
                }
            }
        });
    }

    /**
     * True for any string that is neither null nor of length zero.
     */
    private boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Each code is tested separately; a code outside "1" to "4" leaves the earlier choice in
     * place.
     */
    private OrderBuyDialogAdapter.OnItemClickListener onItemClickListener = new OrderBuyDialogAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            // List taps and the fixed rows below both set payWayId and payWay, which confirm reads.
            if (payType.get(position).equals("1")) {
                payWayId = payWayBeans.get(position).getAlipayId();
                payWay = "1";
            }
            if (payType.get(position).equals("2")) {
                payWayId = payWayBeans.get(position).getWepayId();
                payWay = "2";
            }
            if (payType.get(position).equals("3")) {
                payWayId = payWayBeans.get(position).getCardId();
                payWay = "3";
            }
            if (payType.get(position).equals("4")) {//Canada QuickPay
                payWayId = payWayBeans.get(position).getInteracId();
                payWay = "4";
            }
        }
    };

    /**
     * Hides the sheet through its behaviour, which slides it away rather than dismissing the
     * fragment directly.
     */
    public void close() {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    void initListener(View contentView) {

        contentView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The payment check runs first, so with neither a method nor the agreement chosen,
            // only the payment toast shows.
            if (!notEmpty(payWayId)) {
                Toast.makeText(getContext(), R.string.otc_order_confirm_choose_pay_ways, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!chooseAgreement) {
                Toast.makeText(getContext(), R.string.otc_order_detail_read_aggrement, Toast.LENGTH_SHORT).show();
                return;
            }
            // With no callback set, a valid confirm does nothing.
            if (callback != null) {
                Bundle bundle = new Bundle();
                // The key is "payWays" even though it carries a single code.
                bundle.putString("payWays", payWay);
                bundle.putString("payWayId", payWayId);
                callback.apply(bundle);
            }
        });
        contentView.findViewById(R.id.agreement).setOnClickListener(v -> {
            SharedPref sharedPref = new SharedPref(getActivity());
            // Any language other than "zh", including a missing one, gets the English agreement
            // page.
            String language = (String) sharedPref.getData("language");
            String url ="https://appserver.exchange.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(language)) {
                url = "https://appserver.exchange.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(language)) {
                url = "https://appserver.exchange.example/docs/otc_serviceAgreement_en.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        //选择支付方式
        contentView.findViewById(R.id.ll_bank).setOnClickListener(v -> {
            // Selects the bank row: the id comes from the arguments rather than the list, and only
            // this row's tick stays visible.
            choosePayway = "3";
            payWay = "3";
            payWayId = getArguments().getString("bankcardId", null);
            iv_choose_bank.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(Glide.with(getActivity()), R.mipmap.ic_selected, iv_choose_bank);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);

        });
        // Same pattern as the bank row, for code "2" and the wepayId argument.
        contentView.findViewById(R.id.ll_wechat).setOnClickListener(v -> {
            choosePayway = "2";
            payWay = "2";
            payWayId = getArguments().getString("wepayId", null);
            iv_choose_bank.setVisibility(View.GONE);
            ImageLoader.loadImage(Glide.with(getActivity()), R.mipmap.ic_selected, iv_choose_wechat);
            iv_choose_wechat.setVisibility(View.VISIBLE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);

        });
        // Same pattern as the bank row, for code "1" and the alipayId argument.
        contentView.findViewById(R.id.ll_alipay).setOnClickListener(v -> {
            choosePayway = "1";
            payWay = "1";
            payWayId = getArguments().getString("alipayId", null);
            iv_choose_bank.setVisibility(View.GONE);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(Glide.with(getActivity()), R.mipmap.ic_selected, iv_choose_alipay);
        });
        // Same pattern as the bank row, for code "4" and the interacId argument.
        contentView.findViewById(R.id.ll_interac).setOnClickListener(v -> {
            choosePayway = "4";
            payWay = "4";
            payWayId = getArguments().getString("interacId", null);
            iv_choose_bank.setVisibility(View.GONE);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(Glide.with(getActivity()), R.mipmap.ic_selected, iv_choose_interac);
        });

    }

    /**
     * Keeps chooseAgreement in step with the checkbox, which confirm reads.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        chooseAgreement = isChecked;
    };
    /**
     * Turns a drag into a collapse, snapping the sheet to its collapsed height instead of
     * following the finger.
     */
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

    /**
     * Must be called before confirm is tapped for the chosen method to be delivered.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
