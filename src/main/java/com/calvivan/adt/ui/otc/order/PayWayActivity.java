/*
 * Shows the receiving account details for one payment method of an order and lets the user copy
 * each value to the clipboard. onCreate sets the layout, then calls initView, initListener and
 * initData in that order, so views are looked up before listeners are attached and before data
 * fills them. initData reads Intent extras: "data" picks the method (wechat, alipay, bank or
 * interac), "data1" carries a PaywayInfoBean with the account values, "area" chooses between two
 * bank layouts, and "payName" and "payNo" fill the real name and the payment reference text. Only
 * the chosen method's section is made visible; every other section keeps the visibility set in the
 * layout. One ClipboardManager, obtained in initView, serves every copy handler.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.PaywayInfoBean;

public class PayWayActivity extends BaseActivity {


    /**
     * Section containers; initData makes visible the one that matches the "data" extra.
     */
    public LinearLayout llWechat;
    public LinearLayout llAlipay;
    public LinearLayout llBank;

    /*实名*/
    public TextView tv_real_name;
    /*微信号*/
    public TextView tv_wechat_no;
    /*微信码*/
    public ImageView iv_wechat_code;
    /*支付宝号*/
    public TextView tv_alipay_no;
    /*interac 账号*/
    public TextView tv_interac_no;
    /*支付宝码*/
    public ImageView iv_alipay_code;
    /*银行名*/
    public TextView tv_card_bank;
    /*具体开户行*/
    public TextView tv_card_name;
    /*银行卡号*/
    public TextView tv_card_no;

    public Toolbar toolbar;

    public TextView tv_pay_way;

    /*
    * 微信
    *     支付宝下面订单号
    * */
    public TextView tv_pay_no_wechat;
    /**
     * Reference-text views: wechat and alipay each have their own, while the bank and interac
     * branches both write to tv_pay_no_right.
     */
    public TextView tv_pay_no_alipay;
    public TextView tv_pay_no_left;
    public TextView tv_pay_no_right;

    /*
    * card　name 下面一条分割线
    * */
    public View line_card_name;

    /* title */
    public TextView title;
    /*
    * 银行开户信息
    * */
    public LinearLayout ll_bank_other;
    public TextView tv_bank_name;
    public TextView tv_bank_institu;
    public TextView tv_bank_transit;
    public TextView tv_bank_account;
    public TextView tv_bank_swiftcode;
    public TextView tv_bank_beneficiary;

    /**
     * Hidden only in the wechat and alipay branches; the bank and interac branches leave it as the
     * layout defines it.
     */
    public LinearLayout ll_other;

    /*interac*/
    public LinearLayout ll_interac;

    /**
     * Set in initView and used by every copy handler, which can only fire after onCreate has
     * finished.
     */
    private ClipboardManager cm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        llWechat = findViewById(R.id.ll_wechat);
        llAlipay = findViewById(R.id.ll_alipay);
        ll_interac = findViewById(R.id.ll_interac);
        llBank = findViewById(R.id.ll_bank);
        tv_real_name = findViewById(R.id.tv_real_name);
        tv_wechat_no = findViewById(R.id.tv_wechat_no);
        iv_wechat_code = findViewById(R.id.iv_wechat_code);
        tv_alipay_no = findViewById(R.id.tv_alipay_no);
        tv_interac_no = findViewById(R.id.tv_interac_no);
        iv_alipay_code = findViewById(R.id.iv_alipay_code);
        tv_card_bank = findViewById(R.id.tv_card_bank);
        tv_card_name = findViewById(R.id.tv_card_name);
        tv_card_no = findViewById(R.id.tv_card_no);
        toolbar = findViewById(R.id.toolbar);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        tv_pay_no_wechat = findViewById(R.id.tv_pay_no_wechat);
        tv_pay_no_alipay = findViewById(R.id.tv_pay_no_alipay);
        tv_pay_no_left = findViewById(R.id.tv_pay_no_left);
        tv_pay_no_right = findViewById(R.id.tv_pay_no_right);
        line_card_name = findViewById(R.id.line_card_name);
        ll_other = findViewById(R.id.ll_other);

        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_institu = findViewById(R.id.tv_bank_institu);
        tv_bank_transit = findViewById(R.id.tv_bank_transit);
        tv_bank_account = findViewById(R.id.tv_bank_account);
        tv_bank_swiftcode = findViewById(R.id.tv_bank_swiftcode);
        tv_bank_beneficiary = findViewById(R.id.tv_bank_beneficiary);
        ll_bank_other = findViewById(R.id.ll_bank_other);


        title.setText(R.string.otc_order_detail_pay_ways_1);

        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());

        /*微信copy*/
        findViewById(R.id.iv_wechat_no_copy).setOnClickListener(view -> {
            // Copies the trimmed text currently shown, so it copies whatever initData displayed,
            // including an empty string when the value was missing; the clip has no label. The
            // other copy handlers below follow the same pattern for their own views.
            ClipData data = ClipData.newPlainText(null, tv_wechat_no.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));
        });
        /*支付宝 copy  */
        findViewById(R.id.iv_alipay_no_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_alipay_no.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));
        });
        /*银行 copy  */
        findViewById(R.id.iv_copy_card_no).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_card_no.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));
        });
        /*interac copy*/
        findViewById(R.id.iv_interac_no_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_interac_no.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });

        /*bank name copy*/
        findViewById(R.id.iv_bank_name_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_name.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });
        /*bank_institu copy*/
        findViewById(R.id.iv_bank_institu_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_institu.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });
        /*bank transit_copy*/
        findViewById(R.id.iv_bank_transit_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_transit.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });
        /*bank account copy*/
        findViewById(R.id.iv_bank_account_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_account.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });
        /*bank swift code copy*/
        findViewById(R.id.iv_bank_swiftcode_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_swiftcode.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });
        /*bank beneficiary copy*/
        findViewById(R.id.iv_bank_beneficiary_copy).setOnClickListener(view -> {
            ClipData data = ClipData.newPlainText(null, tv_bank_beneficiary.getText().toString().trim());
            cm.setPrimaryClip(data);
            showToast(getString(R.string.otc_order_detail_has_copy));

        });


    }

    private void initData() {
        // "data" is matched against fixed keys below; an unmatched value fills only the real name
        // and shows no method section.
        String data = this.getIntent().getStringExtra("data");
        String area = this.getIntent().getStringExtra("area");
        int index = this.getIntent().getIntExtra("index", -1);
        PaywayInfoBean paywayInfo = (PaywayInfoBean) this.getIntent().getSerializableExtra("data1");
        OrderDetailBean orderDetail = (OrderDetailBean) this.getIntent().getSerializableExtra("orderdetail");
        String payName = this.getIntent().getStringExtra("payName");
        String payNo = this.getIntent().getStringExtra("payNo");

        // Nothing is filled unless both checks pass; otherwise the screen keeps only the title and
        // the layout defaults.
        if (notEmpty(data) && notNull(paywayInfo)) {

            // The notEmpty(x) ? x : "" pattern used throughout shows a blank field when a value is
            // missing or empty.
            tv_real_name.setText(notEmpty(payName) ? payName : "");


            if ("wechat".equals(data)) {
                llWechat.setVisibility(View.VISIBLE);
                tv_wechat_no.setText(notEmpty(paywayInfo.getWechartNo()) ? paywayInfo.getWechartNo() : "");
                // The QR image is loaded through ImageLoader with a Glide request manager bound to
                // this activity.
                ImageLoader.loadImage(Glide.with(this), paywayInfo.getPicurl(), iv_wechat_code);
                // payNo fills the hint string's format argument; when it is missing, "" is passed
                // in its place so the text still renders.
                tv_pay_no_wechat.setText(String.format(getString(R.string.otc_order_detail_payways_hint_1), notEmpty(payNo) ? payNo : ""));
                ll_other.setVisibility(View.GONE);
            } else if ("alipay".equals(data)) {
                llAlipay.setVisibility(View.VISIBLE);
                tv_alipay_no.setText(notEmpty(paywayInfo.getAliNo()) ? paywayInfo.getAliNo() : "");
                ImageLoader.loadImage(Glide.with(this), paywayInfo.getPicurl(), iv_alipay_code);
                tv_pay_no_alipay.setText(String.format(getString(R.string.otc_order_detail_payways_hint_1), notEmpty(payNo) ? payNo : ""));
                ll_other.setVisibility(View.GONE);
            } else if ("bank".equals(data)) {
                /*area 为 "0" 时显示银行卡信息*/
                if (area.equals("0")) {

                    tv_pay_way.setText(R.string.otc_order_detail_bank);
                    llBank.setVisibility(View.VISIBLE);

                    tv_card_bank.setText(notEmpty(paywayInfo.getCardBank()) ? paywayInfo.getCardBank() : "");


                    // The branch line and its divider are shown or hidden together, so no
                    // separator is left without a line above it.
                    if (notEmpty(paywayInfo.getCardAddress())) {
                        tv_card_name.setVisibility(View.VISIBLE);
                        line_card_name.setVisibility(View.VISIBLE);
                        tv_card_name.setText(paywayInfo.getCardAddress());
                    } else {
                        tv_card_name.setVisibility(View.GONE);
                        line_card_name.setVisibility(View.GONE);
                    }

                    tv_card_no.setText(notEmpty(paywayInfo.getCardNo()) ? paywayInfo.getCardNo() : "");
                    tv_pay_no_right.setText(String.format(getString(R.string.otc_order_detail_payways_hint_1), notEmpty(payNo) ? payNo : ""));
                } else {
                    /*其他 area 显示银行开户信息*/

                    tv_pay_way.setText(R.string.otc_order_detail_bank);
                    // Unlike the other branches, these fields take the getters' values directly,
                    // without the empty-string fallback.
                    ll_bank_other.setVisibility(View.VISIBLE);

                    if (paywayInfo != null) {
                        tv_bank_name.setText(paywayInfo.getBankName());
                        tv_bank_institu.setText(paywayInfo.getInstituionNo());
                        tv_bank_transit.setText(paywayInfo.getTransitNo());
                        tv_bank_account.setText(paywayInfo.getAccount());
                        tv_bank_swiftcode.setText(paywayInfo.getSwiftcode());
                        tv_bank_beneficiary.setText(paywayInfo.getBeneficiaryAddress());
                    }

                    tv_pay_no_right.setText(String.format(getString(R.string.otc_order_detail_payways_hint_1), notEmpty(payNo) ? payNo : ""));
                }

            } else if ("interac".equals(data)) {
                // Interac puts its reference text in tv_pay_no_right, the same view the bank
                // branches use.
                ll_interac.setVisibility(View.VISIBLE);
                tv_interac_no.setText(notEmpty(paywayInfo.getInteracAccount()) ? paywayInfo.getInteracAccount() : "");

                tv_pay_no_right.setText(String.format(getString(R.string.otc_order_detail_payways_hint_1), notEmpty(payNo) ? payNo : ""));
            }

        }

    }


}
