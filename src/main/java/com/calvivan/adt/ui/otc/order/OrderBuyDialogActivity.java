/*
 * Shows the buy-side payment confirmation for an OTC order, filled entirely from Intent extras.
 * The user picks a pay way either from four fixed rows or from an OrderBuyDialogAdapter list; both
 * write the shared payWay and payWayId fields. initView must run before initListener, because the
 * listeners use views and values that initView sets up. The confirm button needs a chosen payWayId
 * and a ticked agreement box, then submits through OtcApi.buyPaySubmit. On success the screen
 * returns RESULT_OK and finishes; on error it shows the message in tv_wean and stays open.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.PayWayBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Payment confirmation screen for buying in an OTC order.
 */
public class OrderBuyDialogActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView title;
    public TextView tv_value;
    public TextView tv_card_bank;
    public TextView tv_card_no;
    public TextView tv_card_other;
    public TextView tv_wechat_no;
    public TextView tv_alipay_no;
    public TextView tv_interac_no;

    public LinearLayout ll_bank;
    public LinearLayout ll_wechat;
    public LinearLayout ll_alipay;
    public LinearLayout ll_interac;
    public ImageView iv_choose_bank;
    public ImageView iv_choose_wechat;
    public ImageView iv_choose_alipay;
    public ImageView iv_choose_interac;

    public CheckBox checkAgreement;
    public TextView tv_wean;
    private RecyclerView recyclerview;
    private boolean chooseAgreement = false;// 是否选中同意协议

    /**
     * payWay holds the pay code "1" to "4" sent as payWays, and payWayId holds the matching
     * account id sent as payId. Both stay null until a row or list item is chosen.
     */
    private String payWay, payWayId, choosePayway, orderId, issuer;
    private boolean authType;
    SaveObjectTools tools;
    private Callback callback;
    /**
     * Parallel lists from the intent extras: the same position indexes both the bean and its pay
     * code.
     */
    private List<PayWayBean> payWayBeans;
    private List<String> payType;

    private OrderBuyDialogAdapter adapter;
    /**
     * Maps the clicked position's pay code to the matching id getter on the bean at that position.
     * For example, code "3" takes getCardId. A code outside 1 to 4 changes nothing and keeps the
     * earlier choice.
     */
    private OrderBuyDialogAdapter.OnItemClickListener onItemClickListener = new OrderBuyDialogAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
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
            if (payType.get(position).equals("4")) {
                payWayId = payWayBeans.get(position).getInteracId();
                payWay = "4";
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initListener comes last because
        // its handlers touch the toolbar and the choice icons.
        setContentView(R.layout.dialog_order_buy_fragment);
        initView();
        initListener();
    }

    private void initView() {
        // Used at confirm time to read the stored "userBean" whose id is submitted.
        tools = SaveObjectTools.getInstance(this);
        tv_value = findViewById(R.id.tv_value);
        tv_card_bank = findViewById(R.id.tv_card_bank);
        tv_card_no = findViewById(R.id.tv_card_no);
        tv_card_other = findViewById(R.id.tv_card_other);
        iv_choose_bank = findViewById(R.id.iv_choose_bank);
        tv_wechat_no = findViewById(R.id.tv_wechat_no);
        iv_choose_wechat = findViewById(R.id.iv_choose_wechat);
        tv_alipay_no = findViewById(R.id.tv_alipay_no);
        tv_interac_no = findViewById(R.id.tv_interac_no);
        iv_choose_alipay = findViewById(R.id.iv_choose_alipay);
        iv_choose_interac= findViewById(R.id.iv_choose_interac);

        checkAgreement = findViewById(R.id.checkAgreement);
        ll_bank = findViewById(R.id.ll_bank);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_interac = findViewById(R.id.ll_interac);

        tv_wean = findViewById(R.id.tv_wean);
        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.otc_order_confirm_payment));
        // The listener field is initialized during construction, so it is already non-null here.
        checkAgreement.setOnCheckedChangeListener(onCheckedChangeListener);
        String allvalue = "", cardBank = "", alipayId = "", wepayId = "", bankcardId = "",interacId = "";
        String legalCurrency = "";
        String aliNo = "";
        String interacAccount = "";
        String weNo = "";
        String cardNo = "";
        String cardAddress = "";
        String[] payways = null;
        String userpayways = "";

        Intent intent = getIntent();
        allvalue = intent.getStringExtra("allvalue");
        alipayId = intent.getStringExtra("alipayId");
        wepayId = intent.getStringExtra("wepayId");
        bankcardId = intent.getStringExtra("bankcardId");
        interacId = intent.getStringExtra("interacId");
        legalCurrency = intent.getStringExtra("legalCurrency");
        aliNo = intent.getStringExtra("aliNo");
        interacAccount = intent.getStringExtra("interacAccount");
        weNo = intent.getStringExtra("weNo");
        cardNo = intent.getStringExtra("cardNo");
        cardBank = intent.getStringExtra("cardBank");
        cardAddress = intent.getStringExtra("cardAddress");

        // Split on commas; payways stays null when the extra is missing or empty, which hides
        // every fixed pay row below.
        String payWays = intent.getStringExtra("payways");
        if (notEmpty(payWays)) {
            payways = payWays.split(",");
        }
        // Matched with String.contains rather than split, so a code counts if it appears anywhere
        // in the string; for example, "1,3" contains "3".
        userpayways = intent.getStringExtra("userPayWays");

        // Defaults to false when the extra is absent; it decides whether "1" is sent as authType.
        authType = intent.getBooleanExtra("authType", false);
        orderId = intent.getStringExtra("orderId");
        issuer = intent.getStringExtra("issuer");

        // Unchecked casts from serializable extras; each is null if the extra is absent.
        payWayBeans = (List<PayWayBean>) intent.getSerializableExtra("payWayBeans");
        payType = (List<String>) intent.getSerializableExtra("payType");
        OrderDetailBean orderDetailBean = (OrderDetailBean) intent.getSerializableExtra("orderDetailBean");

        // An empty total shows "0"; the legal currency follows after a space, or nothing if
        // absent.
        tv_value.setText((notEmpty(allvalue) ? Utils.getPrice(allvalue) : "0") + " " + (notEmpty(legalCurrency) ? legalCurrency : ""));

        // A pay way is shown only if the order and the user both support it: 1 Alipay, 2 WeChat, 3 bank card, 4 Interac
        ll_bank.setVisibility(notEmpty(bankcardId) && payways != null && Arrays.asList(payways).contains("3") && userpayways != null && userpayways.contains("3") ? View.VISIBLE : View.GONE);
        // Bank texts are filled even when the row is hidden.
        tv_card_bank.setText(notEmpty(cardBank) ? cardBank : "");
        tv_card_no.setText(notEmpty(cardNo) ? cardNo : "");
        tv_card_other.setText(notEmpty(cardAddress) ? cardAddress : "");

        // Shown only if the order has a WeChat-pay id, the order's pay ways include "2" and the
        // user's pay ways contain "2".
        ll_wechat.setVisibility(notEmpty(wepayId) && payways != null && Arrays.asList(payways).contains("2") && userpayways != null && userpayways.contains("2") ? View.VISIBLE : View.GONE);
        tv_wechat_no.setText(notEmpty(weNo) ? weNo : "");

        tv_alipay_no.setText(notEmpty(aliNo) ? aliNo : "");
        tv_interac_no.setText(notEmpty(interacAccount) ? interacAccount : "");

        // Rows 1 and 4 follow the same rule as the bank row, each with its own id and code.
        ll_alipay.setVisibility(notEmpty(alipayId) && payways != null && Arrays.asList(payways).contains("1") && userpayways != null && userpayways.contains("1")  ? View.VISIBLE : View.GONE);
        ll_interac.setVisibility(notEmpty(interacId) && payways != null && Arrays.asList(payways).contains("4") && userpayways != null && userpayways.contains("4")  ? View.VISIBLE : View.GONE);

        // The adapter gets the same lists that onItemClickListener indexes, so positions line up.
        adapter = new OrderBuyDialogAdapter(this, payWayBeans, payType);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);

    }

    void initListener() {
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // 提交到服务器
            if (!notEmpty(payWayId)) {
                Toast.makeText(OrderBuyDialogActivity.this, R.string.otc_order_confirm_choose_pay_ways, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only once a pay way is chosen, so with neither set the user sees only the
            // pay-way toast.
            if (!chooseAgreement) {
                Toast.makeText(OrderBuyDialogActivity.this, R.string.otc_order_detail_read_aggrement, Toast.LENGTH_SHORT).show();
                return;
            }
            // The flag is sent as "1" when set, otherwise as null.
            String authType = this.authType ? "1" : null;
            // Submits only if a stored user with a non-empty id exists; otherwise the tap does
            // nothing visible.
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            if (userBean != null && !TextUtils.isEmpty(userBean.getId())) {
                buyPaySubmit(userBean.getId(), orderId, payWay, payWayId, authType, issuer);
            }
        });
        findViewById(R.id.agreement).setOnClickListener((v) -> {
            // "zh" selects the Chinese agreement page; "en", any other value or no stored language
            // keeps the English page.
            SharedPref pref = new SharedPref(this);
            String language = (String) pref.getData("language");
            String url = "https://docs.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(language)) {
                url = "https://docs.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(language)) {
                url = "https://docs.example/docs/otc_serviceAgreement_en.html";
            }
            // Opens the agreement page in WebViewActivity, passing the address as the "url" extra.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        // Each fixed row records its code, re-reads its id from the intent and shows only its own
        // tick icon, hiding the other three. This keeps at most one row marked as chosen.
        findViewById(R.id.ll_bank).setOnClickListener((v) -> {
            choosePayway = "3";
            payWay = "3";
            payWayId = getIntent().getStringExtra("bankcardId");
            iv_choose_bank.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(Glide.with(this), R.mipmap.ic_selected, iv_choose_bank);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);
        });

        // Same pattern as the bank row, with code "2" and the wepayId extra.
        findViewById(R.id.ll_wechat).setOnClickListener((v) -> {
            choosePayway = "2";
            payWay = "2";
            payWayId = getIntent().getStringExtra("wepayId");
            iv_choose_bank.setVisibility(View.GONE);
            ImageLoader.loadImage(Glide.with(this), R.mipmap.ic_selected, iv_choose_wechat);
            iv_choose_wechat.setVisibility(View.VISIBLE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);
        });

        // Same pattern, with code "1" and the alipayId extra.
        findViewById(R.id.ll_alipay).setOnClickListener((v) -> {
            choosePayway = "1";
            payWay = "1";
            payWayId = getIntent().getStringExtra("alipayId");
            iv_choose_bank.setVisibility(View.GONE);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(Glide.with(this), R.mipmap.ic_selected, iv_choose_alipay);
        });

        // Same pattern, with code "4" and the interacId extra.
        findViewById(R.id.ll_interac).setOnClickListener((v) -> {
            choosePayway = "4";
            payWay = "4";
            payWayId = getIntent().getStringExtra("interacId");
            iv_choose_bank.setVisibility(View.GONE);
            iv_choose_wechat.setVisibility(View.GONE);
            iv_choose_alipay.setVisibility(View.GONE);
            iv_choose_interac.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(Glide.with(this), R.mipmap.ic_selected, iv_choose_interac);
        });
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The progress dialog cannot be dismissed by an outside touch, so it stays up until onNext or
     * onError closes it.
     */
    private void buyPaySubmit(String id, String orderId, String payWay, String payId, String authType, String issuer) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("orderId", orderId);
        map.put("payId", payId);
        map.put("payWays", payWay);//支付类型
        map.put("authType", authType);
        // The base params are added after the order fields into the same map.
        map.putAll(getBaseParams());
        // The subscription is registered in compositeDisposable.
        OtcApi.getInstance().buyPaySubmit(map).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object data, String resultDescribe) {
                progressDialog.dismiss();
                // RESULT_OK tells the caller that the payment submission succeeded.
                setResult(RESULT_OK);
                OrderBuyDialogActivity.this.finish();
            }

            @Override
            public void onError(ResponThrowable t) {
                progressDialog.dismiss();
                // The server's message appears in tv_wean and the screen stays open, so the user
                // can retry.
                tv_wean.setText(t.getMsg());
            }
        });
    }

    /**
     * Mirrors the agreement checkbox into chooseAgreement, which the confirm button checks.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> {
        this.chooseAgreement = isChecked;
    };
}
