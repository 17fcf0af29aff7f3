/*
 * Shows one OTC trade order and lets the user act on it, with the screen shaped by the order's
 * status code and by whether the user is the buying side ("0") or the selling side ("1"). onCreate
 * picks a layout from the "data1" extra, binds the views and wires the listeners, then initData
 * starts a chain: getUserOtcInfo loads the merchant record and builds userPayWays, getInfoOrder
 * renders the order passed in the intent, and getUserOrderInfo reloads that order from the server
 * and renders it again. setData dispatches on the status to notPay, havePay, over, announce or
 * close, and each of these calls same for the shared fields and the payment-method list. Paying,
 * sending, cancelling, a positive dialog result or a pull-to-refresh all restart the
 * getUserOtcInfo chain, so the screen is always redrawn from a fresh server copy.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.PayWayBean;
import com.calvivan.adt.net.model.PaywayInfoBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.NameUtil;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TimeConverterUtil;
import com.calvivan.adt.utils.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the order, the payment-method lists derived from it, the buy/sell flags and the countdown
 * timer in mutable fields. Each render path overwrites that shared state, and the click handlers
 * read it at click time.
 */
public class OrderDetailActivity extends BaseActivity {

    public TextView title;
    public TextView tv_up;
    public TextView tv_more;
    public LinearLayout ll_more;
    public LinearLayout ll_up;
    public TextView tv_status;
    public LinearLayout ll_all;
    public TextView tv_faq;
    public TextView tv_hint;
    public TextView tv_type;
    public TextView tv_currency;
    public TextView tv_value;
    public TextView tv_price;
    public TextView tv_num;
    public ImageView iv_why;
    /**
     * After same runs, this shows the pay number with a space after each group of three
     * characters, and the copy button copies that displayed text.
     */
    public TextView tv_pay_no;
    public ImageView iv_pay_no;

    public LinearLayout ll_wechat;
    public LinearLayout ll_bank;
    public LinearLayout ll_alipay;
    public LinearLayout ll_interac;
    public TextView tv_otc_name;

    public TextView tv_real_name;

    public ImageView iv_phone;
    public TextView tv_txn_no;
    public ImageView iv_txn_no;
    public LinearLayout ll_create_time;
    public TextView tv_create_time;
    public LinearLayout ll_pay_time;
    public TextView tv_pay_time;
    private LinearLayout ll_pay_cancel_time;
    private TextView tv_pay_cancel_time;
    public LinearLayout ll_pay_token_time;
    public LinearLayout ll_pay_way;

    public TextView tv_cancel_order;
    public TextView tv_pay;
    public LinearLayout ll_agreement;
    public TextView tv_pay_way;
    public TextView tv_pay_token_time;
    public LinearLayout ll_order_action;
    public TextView tv_agreement;
    public TextView tv_pay_info;
    public Toolbar toolbar;
    public TextView tv_pay_from;

    public SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerview;
    private OrderDetailAdapter adapter;
    /**
     * Clipboard service fetched once in initListener and used by both copy buttons.
     */
    private ClipboardManager cm;
    /**
     * Progress dialog opened by getUserOtcInfo and closed in getUserOrderInfo's callbacks or in
     * getUserOtcInfo's own error path, so it spans both requests of one reload.
     */
    ProgressDialog mDialog;
    /**
     * Starts as the "data" extra and is then replaced by whatever getUserOrderInfo or cancelOrder
     * returns. Click handlers read it when tapped, so they act on the most recent order that was
     * rendered.
     */
    OrderDetailBean orderDetailBean;
    /**
     * Read from the "data2" extra in setData, default false. When true, realType swaps the
     * buy/sell code before it is sent to the server or passed to the dialogs.
     */
    boolean authType;
    /**
     * "0" for buying and "1" for selling, read from "data1" in setData. It is null until the first
     * render; every comparison on it handles other values as neither side, so most branches just
     * do nothing.
     */
    String type;
    /**
     * Filled by setPaylist with the account strings of all four kinds, split on commas, in the
     * order alipay, wepay, card, interac.
     */
    private List<String> payAccount=new ArrayList<>();
    /**
     * Filled by setPaylist with the matching ids, each tagged with "+1" to "+4" for its kind.
     */
    private List<String> payAccountId=new ArrayList<>();
    /**
     * Full list of payment methods for the current render, built in setData and, for statuses 1, 2
     * and 12, replaced in same by the single method the order was paid with. It is handed to the
     * buy dialog as a Serializable extra.
     */
    private List<PayWayBean> payWayBeans =new ArrayList<>();
    /**
     * The list the adapter displays: either the first three entries of payWayBeans or all of them.
     * Because it is always a prefix, an adapter position also indexes payWayBeans and payType.
     */
    private List<PayWayBean> lessPayWayBeans =new ArrayList<>();
    /**
     * Runs parallel to payWayBeans: payType.get(i) is the kind code, "1" to "4", of
     * payWayBeans.get(i). The two lists are cleared and filled together in setData and in same.
     */
    private List<String> payType=new ArrayList<>();
    /**
     * Countdown for an unpaid buy order. notPay cancels any earlier one before making a new one,
     * and onDestroy cancels the last.
     */
    private CountDownTimer timer;
    /**
     * Total price captured by notPay so the countdown text can be rebuilt on every tick without
     * the order object.
     */
    private String value;
    private String legalCurrency;
    /**
     * Order creation time in epoch milliseconds as parsed by notPay, or 0 when it is missing or
     * cannot be parsed.
     */
    private Long createTime;
    /**
     * Comma-terminated list of method codes the merchant has set up, for example "1,3," when only
     * alipay and card exist. getUserOtcInfo appends to it, and it is passed to getInfoOrder and to
     * the buy dialog.
     */
    String userPayWays="";
    public TextView tv_name;
    /**
     * Pull-to-refresh restarts the reload chain from getUserOtcInfo. The lambda reads this.tools,
     * which is assigned in initListener before this listener is registered at the end of that
     * method, so the field is set before the first refresh can fire.
     */
    private OnRefreshListener onRefreshListener=layout -> {
        UserBean userBean= this.tools.getObjectData("userBean");
        if(notNull(userBean)&&notEmpty(userBean.getId())) getUserOtcInfo(userBean.getId());
    };
    SaveObjectTools tools;
    SharedPref sharedPref;
    /**
     * Receives the result of buyPaySubmit as a Bundle with "result" set to "success" or "failed",
     * plus "msg" on failure; set from outside through setCallback1 and skipped when null.
     */
    private com.calvivan.adt.callback.Callback callback1;
    /**
     * Receives the sendCurrency result Bundle in the same shape, and also the CodeBean or the
     * error text from the email and phone code requests; set through setCallback2.
     */
    private com.calvivan.adt.callback.Callback callback2;



    /**
     * initSystemBar runs before super.onCreate. The order of the next calls matters: initView
     * fills the view fields that initListener attaches handlers to, and initListener creates
     * tools, which initData reads at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        // A "data1" value of "1" selects the activity_order_detail_buy layout; any other value,
        // including a missing extra, uses activity_order_detail.
        if("1".equals(getIntent().getStringExtra("data1")))setContentView(R.layout.activity_order_detail_buy);
        else setContentView(R.layout.activity_order_detail);
        initView();
        initListener();
        initData();
    }

    /**
     * Binds every view field. Both layouts need to supply each id used here, since the rest of the
     * class calls methods on these fields directly.
     */
    private void initView(){
        title = findViewById(R.id.title);
        tv_up = findViewById(R.id.tv_up);
        tv_more = findViewById(R.id.tv_more);
        ll_more = findViewById(R.id.ll_more);
        ll_up = findViewById(R.id.ll_up);
        tv_status = findViewById(R.id.tv_status);
        ll_all = findViewById(R.id.ll_all);
        tv_faq = findViewById(R.id.tv_faq);
        tv_hint = findViewById(R.id.tv_hint);
        tv_type = findViewById(R.id.tv_type);
        tv_currency = findViewById(R.id.tv_currency);
        tv_value = findViewById(R.id.tv_value);
        tv_price = findViewById(R.id.tv_price);
        tv_num = findViewById(R.id.tv_num);
        iv_why = findViewById(R.id.iv_why);
        tv_pay_no = findViewById(R.id.tv_pay_no);
        iv_pay_no = findViewById(R.id.iv_pay_no);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_bank = findViewById(R.id.ll_bank);
        ll_alipay = findViewById(R.id.ll_alipay);
        ll_interac = findViewById(R.id.ll_interac);
        tv_otc_name = findViewById(R.id.tv_otc_name);
        tv_real_name = findViewById(R.id.tv_real_name);
        iv_phone = findViewById(R.id.iv_phone);
        tv_txn_no = findViewById(R.id.tv_txn_no);
        iv_txn_no = findViewById(R.id.iv_txn_no);
        ll_create_time = findViewById(R.id.ll_create_time);
        tv_create_time = findViewById(R.id.tv_create_time);
        ll_pay_time = findViewById(R.id.ll_pay_time);
        tv_pay_time = findViewById(R.id.tv_pay_time);
        tv_pay_cancel_time=findViewById(R.id.tv_pay_cancel_time);
        ll_pay_token_time = findViewById(R.id.ll_pay_token_time);
        ll_pay_cancel_time=findViewById(R.id.ll_pay_cancel_time);
        tv_pay_token_time = findViewById(R.id.tv_pay_token_time);
        tv_cancel_order = findViewById(R.id.tv_cancel_order);
        tv_pay = findViewById(R.id.tv_pay);
        ll_agreement = findViewById(R.id.ll_agreement);
        tv_pay_way = findViewById(R.id.tv_pay_way);
        ll_pay_way = findViewById(R.id.ll_pay_way);
        ll_order_action = findViewById(R.id.ll_order_action);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_pay_info = findViewById(R.id.tv_pay_info);
        toolbar = findViewById(R.id.toolbar);
        tv_pay_from = findViewById(R.id.tv_pay_from);
        refreshLayout=findViewById(R.id.refreshLayout);
        recyclerview=findViewById(R.id.recyclerview);
        tv_name=findViewById(R.id.tv_name);
    }
    /**
     * Creates the storage helpers and the clipboard handle, then attaches a handler to each
     * control. None of the handlers runs during setup, so they all see whatever order and type the
     * most recent render left behind.
     */
    private void initListener(){
        tools=SaveObjectTools.getInstance(OrderDetailActivity.this);
        sharedPref=new SharedPref(OrderDetailActivity.this);
        title.setText(R.string.otc_order_detail);
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Expands the list to every method. lessPayWayBeans is refilled in place because it is the
        // same list object passed to the adapter's constructor in setData, and initPayway runs
        // before notifyDataSetChanged.
        ll_more.setOnClickListener(v -> {
            ll_more.setVisibility(View.GONE);
            ll_up.setVisibility(View.VISIBLE);
            lessPayWayBeans.clear();
            lessPayWayBeans.addAll(payWayBeans);
            adapter.initPayway();
            adapter.notifyDataSetChanged();
        });
        // Collapses back to three rows. This button is reached only through ll_more, which setData
        // shows only when there are more than three methods, so subList(0, 3) has enough entries.
        ll_up.setOnClickListener(v -> {
            ll_up.setVisibility(View.GONE);
            ll_more.setVisibility(View.VISIBLE);
            lessPayWayBeans.clear();
            lessPayWayBeans.addAll(payWayBeans.subList(0, 3));
            adapter.initPayway();
            adapter.notifyDataSetChanged();
        });

        // Opens the seller's fixed wepay account from the order; taps are ignored until an order
        // is present and the id is non-empty. The bank, alipay and interac rows below use the same
        // guard.
        findViewById(R.id.ll_wechat).setOnClickListener(v -> {
            if(notNull(orderDetailBean)&&notEmpty(orderDetailBean.getSellerWepayId()))
            getWepayInfo(orderDetailBean.getSellerWepayId());
        });
        findViewById(R.id.ll_bank).setOnClickListener(v -> {
            if(notNull(orderDetailBean)){
              String cardId=orderDetailBean.getSellerBankcardId();
              if (notEmpty(cardId)) getCardInfo(cardId);
            }
        });
        findViewById(R.id.ll_alipay).setOnClickListener(v -> {
            if(notNull(orderDetailBean)&&notEmpty(orderDetailBean.getSellerAlipayId())){
              getAlipayInfo(orderDetailBean.getSellerAlipayId());
            }
        });
        findViewById(R.id.ll_interac).setOnClickListener(v -> {
            if(notNull(orderDetailBean)&&notEmpty(orderDetailBean.getSellerInteracId())){
                getInteracInfo(orderDetailBean.getSellerInteracId());
            }
        });
        // Two paths share this button. A seller ("1") on a paid order (status "1") opens the
        // send-currency dialog with request code 273; every other case opens the buy dialog with
        // request code 546, carrying the seller's accounts, userPayWays and the full payWayBeans
        // and payType lists. Both pass the side through realType, so with authType true a type of
        // "1" is sent as "0".
        findViewById(R.id.tv_pay).setOnClickListener(v -> {
            String status=orderDetailBean.getStatus();
            if("1".equals(type)&&"1".equals(status)){
                Intent intent1=new Intent(OrderDetailActivity.this,OrderSendCurrencyDialogActivity.class);
                intent1.putExtra("num1",orderDetailBean.getNum());
                intent1.putExtra("num2",orderDetailBean.getTotalPrice());
                intent1.putExtra("currency",orderDetailBean.getCurrency());
                intent1.putExtra("legalCurrency",orderDetailBean.getLegalCurrency());
                intent1.putExtra("orderId",orderDetailBean.getOrderId());
                intent1.putExtra("type",realType(authType,type));
                intent1.putExtra("issuer",issuer);
                startActivityForResult(intent1,273);
            }else {
                Intent intent=new Intent(OrderDetailActivity.this,OrderBuyDialogActivity.class);
                intent.putExtra("allvalue",orderDetailBean.getTotalPrice());
                intent.putExtra("legalCurrency",orderDetailBean.getLegalCurrency());
                intent.putExtra("alipayId",orderDetailBean.getSellerAlipayId());
                intent.putExtra("wepayId",orderDetailBean.getSellerWepayId());
                intent.putExtra("bankcardId",orderDetailBean.getSellerBankcardId());
                intent.putExtra("interacId",orderDetailBean.getSellerInteracId());
                intent.putExtra("interacAccount",orderDetailBean.getSellerInteracAccount());
                intent.putExtra("aliNo",orderDetailBean.getSellerAliNo());
                intent.putExtra("weNo",orderDetailBean.getSellerWeNo());
                intent.putExtra("cardNo",orderDetailBean.getSellerCardNo());
                intent.putExtra("cardBank",orderDetailBean.getSellerCardBank());
                intent.putExtra("cardAddress",orderDetailBean.getSellerCardAddress());
                intent.putExtra("payways",orderDetailBean.getAdpayWays());
                intent.putExtra("userPayWays",userPayWays);
                intent.putExtra("payWayBeans",(Serializable)payWayBeans);
                intent.putExtra("payType",(Serializable)payType);
                intent.putExtra("orderId",orderDetailBean.getOrderId());
                intent.putExtra("issuer",issuer);
                startActivityForResult(intent,546);
            }
        });
        // Chooses the help page by side and by the "language" preference, falling back to the
        // English service-agreement page when the language is neither "zh" nor "en". When type is
        // neither "0" nor "1", nothing opens.
        findViewById(R.id.tv_faq).setOnClickListener(v -> {
            String language= (String) sharedPref.getData("language");
            String url="https://appserver.otc-docs.example/docs/otc_serviceAgreement_en.html";
            if("0".equals(type)){
                if("zh".equals(language)){
                    url="https://appserver.otc-docs.example/docs/faq_buy_servicehelp_cn.html";
                }else if ("en".equals(language)){
                    url="https://appserver.otc-docs.example/docs/faq_buy_servicehelp_en.html";
                }
                Intent intent=new Intent(OrderDetailActivity.this,WebViewActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }else if("1".equals(type)){
                if("zh".equals(language)){
                    url="https://appserver.otc-docs.example/docs/faq_sell_servicehelp_cn.html";
                }else if ("en".equals(language)){
                    url="https://appserver.otc-docs.example/docs/faq_sell_servicehelp_en.html";
                }
                Intent intent=new Intent(OrderDetailActivity.this,WebViewActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        // Goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities
        // above an existing MainActivity in the task.
        findViewById(R.id.tv_check_value).setOnClickListener(v -> startActivity(new Intent(OrderDetailActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        findViewById(R.id.iv_why).setOnClickListener(v -> {
            new XyDialog2.Builder(OrderDetailActivity.this)
                    .message(getString(R.string.otc_order_detail_hint_8))
                    .setPositiveButtonListener(getString(R.string.otc_order_detail_close), (view, xyDialog2, which) -> xyDialog2.dismiss())
                    .createNoticeDialog().show();
        });
        // trim removes only leading and trailing blanks, so the group spaces added in same stay in
        // the copied text, for example "123 456 78".
        findViewById(R.id.iv_pay_no).setOnClickListener(v -> {
            ClipData mClipData = ClipData.newPlainText(null, tv_pay_no.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.otc_order_detail_has_copy));
        });
        // Mails the counterparty: a buyer gets the seller's address and a seller gets the buyer's.
        // With type unset, the address stays empty. A missing mail app raises
        // ActivityNotFoundException and shows hint_9; any other failure shows send_failed.
        findViewById(R.id.iv_phone).setOnClickListener(v -> {
            String email="";
            if("0".equals(type))email=orderDetailBean.getSellerEmail();
            else if("1".equals(type))email=orderDetailBean.getBuyerEmail();
            Intent intent=new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"+email));
            try {
                startActivity(intent);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                showToast(getString(R.string.otc_order_detail_hint_9));
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.otc_order_detail_send_failed));
            }
        });
        findViewById(R.id.iv_txn_no).setOnClickListener(v -> {
            ClipData mClipData = ClipData.newPlainText(null, tv_txn_no.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.otc_order_detail_has_copy));
        });
        // Confirmation dialog before cancelling. The dialog stays open when there is no saved user
        // id or type, because dismiss runs only inside that check.
        findViewById(R.id.tv_cancel_order).setOnClickListener(v -> new XyDialog2.Builder(OrderDetailActivity.this)
                .title(getString(R.string.otc_order_detail_hint_101))
                .message(getString(R.string.otc_order_detail_hint_10))
                .setPositiveButtonListener(getString(R.string.otc_order_detail_confirm), (view, xyDialog2, which) -> {
                    UserBean userBean= tools.getObjectData("userBean");
                    if(notNull(userBean)&&notEmpty(userBean.getId())&&notEmpty(type)){
                        // Passes the user id, the realType side, the order id, null and the
                        // encrypted user id; cancelOrder puts only the side and the order id into
                        // the request.
                        cancelOrder(userBean.getId(),realType(authType,type),orderDetailBean.getOrderId(),null, AesUtil2.encryptPOST(userBean.getId()));
                        xyDialog2.dismiss();
                    }
                }).setNegativeButtonListener(getString(R.string.otc_order_detail_cancel), (view, xyDialog2, which) -> {
                    xyDialog2.cancel();
                }).createNoticeDialog2().show());
        // Agreement page by language, using English for "en" and for any language other than "zh".
        findViewById(R.id.tv_agreement).setOnClickListener(v -> {
            String url="";
            String language=(String)sharedPref.getData("language");
            if("en".equals(language))
            url="https://appserver.otc-docs.example/docs/otc_serviceAgreement_en.html";
            else if("zh".equals(language))
                url="https://appserver.otc-docs.example/docs/otc_serviceAgreement_cn.html";
            else url="https://appserver.otc-docs.example/docs/otc_serviceAgreement_en.html";
            startActivity(new Intent(OrderDetailActivity.this,WebViewActivity.class).putExtra("url",url));
        });
        // Leaves with result code 1638, the same code onKeyDown sets for the back key, so the
        // caller sees one code on both exits.
        toolbar.setNavigationOnClickListener(v -> {
            setResult(1638);
            finish();
        });
        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Fetches the details of one wepay account: builds a progress dialog with
     * cancelTouchout(false), sends the id plus getBaseParams, and closes the dialog on both
     * outcomes. On success it opens PayWayActivity tagged "wechat" with payName from setData and
     * the displayed pay number; a null body only closes the dialog, and an error shows its
     * message.
     */
    void getWepayInfo(String wepayId){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("wepayId",wepayId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getWepayInfo(params).subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
            @Override
            public void onNext(PaywayInfoBean o, String msg) {
                dialog.dismiss();
                if(notNull(o)){
                    startActivity(new Intent(OrderDetailActivity.this,PayWayActivity.class)
                            .putExtra("data1",o)
                            .putExtra("data","wechat")
                            .putExtra("payName",payName)
                            .putExtra("payNo",tv_pay_no.getText().toString().trim()));
                }
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Same flow for a bank card, except payName comes from the returned card name and the area
     * type and the whole current order are also passed to PayWayActivity.
     */
    void getCardInfo(String cardId){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("bankcardId",cardId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getCardInfo(params).subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
            @Override
            public void onNext(PaywayInfoBean o, String msg) {
                dialog.dismiss();
                if(notNull(o)){
                    startActivity(new Intent(OrderDetailActivity.this,PayWayActivity.class)
                            .putExtra("data1",o)
                            .putExtra("data","bank")
                            .putExtra("payName",o.getCardName())
                            .putExtra("area",o.getAreaType())
                            .putExtra("orderdetail",orderDetailBean)
                            .putExtra("payNo",tv_pay_no.getText().toString().trim()));
                }
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Same flow for an alipay account, tagged "alipay" and using the payName computed in setData.
     */
    void getAlipayInfo(String alipayId){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("alipayId",alipayId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getAlipayInfo(params).subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
            @Override
            public void onNext(PaywayInfoBean o, String msg) {
                dialog.dismiss();
                if(notNull(o)){
                    startActivity(new Intent(OrderDetailActivity.this,PayWayActivity.class)
                            .putExtra("data1",o)
                            .putExtra("data","alipay")
                            .putExtra("payName",payName)
                            .putExtra("payNo",tv_pay_no.getText().toString().trim()));
                }
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Same flow for an interac account, tagged "interac", with payName taken from the returned
     * record's name.
     */
    void getInteracInfo(String interacId){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("interacId",interacId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getInteracInfo(params).subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
            @Override
            public void onNext(PaywayInfoBean o, String msg) {
                dialog.dismiss();
                if(notNull(o)){
                    startActivity(new Intent(OrderDetailActivity.this,PayWayActivity.class)
                            .putExtra("data1",o)
                            .putExtra("data","interac")
                            .putExtra("payName",o.getName())
                            .putExtra("payNo",tv_pay_no.getText().toString().trim()));
                }
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Submits the coin transfer with smsId, smsCode, walletPassword, orderId and the base params.
     * Success reports "success" to callback2 and reloads through getUserOtcInfo when a user is
     * saved; failure reports "failed" with the error text and does not reload.
     */
    void sendCurrency(String otcOrderId, String smsId, String smsCode, String walletPassword,
                      String orderId, String type, String authcode){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("smsId",smsId);
        params.put("smsCode",smsCode);
        params.put("walletPassword",walletPassword);
        params.put("orderId",orderId);
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().sendCurrency(params).subscribe(new OriginalSubscriber<PaywayInfoBean>(compositeDisposable) {
            @Override
            public void onNext(PaywayInfoBean o, String msg) {
                dialog.dismiss();
                if(callback2!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("result","success");
                    callback2.apply(bundle);
                }
                UserBean userBean= tools.getObjectData("userBean");
                if(notNull(userBean)&&notEmpty(userBean.getId())) getUserOtcInfo(userBean.getId());
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                if(callback2!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("result","failed");
                    bundle.putString("msg",throwable.getMsg());
                    callback2.apply(bundle);
                }
            }
        });
    }


    /**
     * Requests an email verification code for the given mark. On success the CodeBean goes to
     * callback2 and a toast names the address; on error the message is shown and passed to
     * callback2.updateTimeOver.
     */
    private void getEmailCode(String email, String mark, String clientId) {
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        dialog.show();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("email",email);
        params.put("mark",mark);
        params.putAll(getBaseParams());
        BasicCommonApi.getInstance().getEmailCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean o, String msg) {
                dialog.dismiss();
                if(notNull(callback2)&&notNull(o))callback2.getCode(o);
                showToast( getString(R.string.otc_trade_already_send_to)+ email);
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast( throwable.getMsg());
                if(notNull(callback2))callback2.updateTimeOver(throwable.getMsg());
            }
        });
    }

    /**
     * Phone counterpart of getEmailCode, which also sends the area code under "area" and names the
     * phone number in the success toast.
     */
    private void getPhoneCode(String phoneNumber, String mark, String clientId, String code) {
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        dialog.show();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("phone",phoneNumber);
        params.put("mark",mark);
        params.put("area",code);
        params.putAll(getBaseParams());
        BasicCommonApi.getInstance().getPhoneCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean o, String msg) {
                dialog.dismiss();
                if(notNull(callback2)&&notNull(o))callback2.getCode(o);
                showToast( getString(R.string.otc_trade_already_send_to)+ phoneNumber);
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast( throwable.getMsg());
                if(notNull(callback2))callback2.updateTimeOver(throwable.getMsg());
            }
        });
    }
    /**
     * Submits the buyer's chosen payment with orderId, payId, payWays and authType. The result
     * goes to callback1; only success triggers a reload through getUserOtcInfo.
     */
    private void buyPaySubmit(String walletPassword, String orderId, String payways, String payid, String authType, String smsCode) {
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        dialog.show();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("orderId",orderId);
        params.put("payId",payid);
        params.put("payWays",payways);
        params.put("authType",authType);
        params.putAll(getBaseParams());
        OtcApi.getInstance().buyPaySubmit(params).subscribe(new OriginalSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o, String msg) {
                dialog.dismiss();
                if(callback1!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("result","success");
                    callback1.apply(bundle);
                }
                UserBean userBean= tools.getObjectData("userBean");
                if(notNull(userBean)&&notEmpty(userBean.getId())) getUserOtcInfo(userBean.getId());
            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                if(callback1!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("result","failed");
                    bundle.putString("msg",throwable.getMsg());
                    callback1.apply(bundle);
                }
            }
        });
    }
    /**
     * The response is the updated order, which becomes orderDetailBean and is rendered with null
     * payWays before the full reload chain runs. A null body closes the dialog and changes nothing
     * else.
     */
    private void cancelOrder(String sureCancle, String status, String orderId,String msg,String realname){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();
        dialog.show();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("type",status);
        params.put("otcOrderId",orderId);
        params.putAll(getBaseParams());
        OtcApi.getInstance().cancelOrder(params).subscribe(new OriginalSubscriber<OrderDetailBean>(compositeDisposable) {
            @Override
            public void onNext(OrderDetailBean o, String msg) {
                dialog.dismiss();
                if(notNull(o)){
                    orderDetailBean =o;
                    setData(o,null);
                    UserBean userBean= tools.getObjectData("userBean");
                    if(notNull(userBean)&&notEmpty(userBean.getId())) getUserOtcInfo(userBean.getId());
                }

            }
            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast( throwable.getMsg());
            }
        });
    }
    /**
     * Both dialog request codes reload only on resultCode -1, which is Activity.RESULT_OK; a
     * cancelled dialog or any other code leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(273==requestCode&&resultCode==-1){
            UserBean userBean= tools.getObjectData("userBean");
            if(notNull(userBean)&&notEmpty(userBean.getId())) getUserOtcInfo(userBean.getId());
        }else if(546==requestCode&&resultCode==-1){
            UserBean userIdInfo= tools.getObjectData("userBean");
            if(notNull(userIdInfo)&&notEmpty(userIdInfo.getId())){
                getUserOtcInfo(userIdInfo.getId());
            }
        }
    }
    /**
     * First step of every reload. It keeps the progress dialog in mDialog because getUserOrderInfo
     * closes it later. On success it saves the merchant record under "merchantinfo", appends a
     * code to userPayWays for each kind of id present ("1" alipay, "2" wepay, "3" card, "4"
     * interac), and hands the string to getInfoOrder; a null record stops the chain there.
     */
    void getUserOtcInfo(String userId){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        mDialog=builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.putAll(getBaseParams());
        mDialog.show();
        OtcApi.getInstance().getUserOtcInfo(params).subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
            @Override
            public void onNext(MerchantBean merchantBean) {
                if (notNull(merchantBean)) {
                        tools.saveData(merchantBean,"merchantinfo");
                        if(merchantBean!=null&&!TextUtils.isEmpty(merchantBean.getAlipay()))userPayWays=userPayWays+"1,";
                        if(merchantBean!=null&&!TextUtils.isEmpty(merchantBean.getWePayId()))userPayWays=userPayWays+"2,";
                        if(merchantBean!=null&&!TextUtils.isEmpty(merchantBean.getCardId()))userPayWays=userPayWays+"3,";
                        if(merchantBean!=null&&!TextUtils.isEmpty(merchantBean.getInteracId()))userPayWays=userPayWays+"4,";
                        getInfoOrder(userPayWays);
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                mDialog.dismiss();
                showToast( throwable.getMsg());
            }
        });
    }

    /**
     * Second request of the chain. It closes mDialog opened by getUserOtcInfo, so it has to run
     * after that method. On success it renders the server copy and only then makes ll_all visible.
     * finishRefresh runs on both outcomes to end a pull-to-refresh animation. The type argument is
     * already the realType value.
     */
    void getUserOrderInfo(String userId,String orderId,String type,String payWays){
        ProgressDialog.Builder builder=new ProgressDialog.Builder(OrderDetailActivity.this);
        builder.cancelTouchout(false);
        builder.progress();
        CustomHashMap<String,String> params=new CustomHashMap<>();
        params.put("orderId",orderId);
        params.put("type",type);
        params.putAll(getBaseParams());
        OtcApi.getInstance().getUserOrderInfo(params).subscribe(new OriginalSubscriber<OrderDetailBean>(compositeDisposable) {
            @Override
            public void onNext(OrderDetailBean o, String msg) {
                mDialog.dismiss();
                if(notNull(refreshLayout))refreshLayout.finishRefresh();
                if(notNull(o)){
                    orderDetailBean =o;
                    setData(orderDetailBean,payWays);
                    ll_all.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(ResponThrowable throwable) {
                mDialog.dismiss();
                showToast( throwable.getMsg());
                if(notNull(refreshLayout))refreshLayout.finishRefresh();
            }
        });
    }
    /**
     * Value taken from the "issuer" extra and passed unchanged to both payment dialogs.
     */
    String issuer;
    /**
     * Uses the order passed as "data" for the first render and starts the reload chain only when a
     * user with an id is saved; otherwise the passed order is never drawn.
     */
    private void initData() {
        Intent intent=getIntent();
        orderDetailBean = (OrderDetailBean) intent.getSerializableExtra("data");
        issuer=intent.getStringExtra("issuer");
        UserBean userBean=tools.getObjectData("userBean");
        if(notNull(userBean)&&notEmpty(userBean.getId())){
            getUserOtcInfo(userBean.getId());
        }

    }
    /**
     * Renders the current order at once, then asks the server for a fresh copy that setData will
     * draw again. Both steps are skipped when no order is held.
     */
    private void getInfoOrder(String payWays){
        if(notNull(orderDetailBean)){
            UserBean userBean=tools.getObjectData("userBean");
            setData(orderDetailBean,payWays);
            if(notNull(userBean)&&notEmpty(userBean.getId()))getUserOrderInfo(userBean.getId(),orderDetailBean.getOrderId(),realType(authType,type),payWays);
        }
    }
    /**
     * Splits each comma-separated account and id string of the merchant. For example an alipay id
     * string "a1,a2" adds "a1+1" and "a2+1" to payAccountId, and isSelects ends with one false
     * entry per id added across all four kinds.
     */
    private void setPaylist(MerchantBean merchantInfo2){
        String[] split;
        if(!TextUtils.isEmpty(merchantInfo2.getAlipay())){
            split = merchantInfo2.getAlipay().split(",");
            for(int i=0;i<split.length;i++){
                payAccount.add(split[i]);
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getWepay())){
            split = merchantInfo2.getWepay().split(",");
            for(int i=0;i<split.length;i++){
                payAccount.add(split[i]);
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getCard())){
            split = merchantInfo2.getCard().split(",");
            for(int i=0;i<split.length;i++){
                payAccount.add(split[i]);
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getInteracAccount())){
            split = merchantInfo2.getInteracAccount().split(",");
            for(int i=0;i<split.length;i++){
                payAccount.add(split[i]);
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getAliPayId())){
            split = merchantInfo2.getAliPayId().split(",");
            for(int i=0;i<split.length;i++){
                payAccountId.add(split[i]+"+1");
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getWePayId())){
            split = merchantInfo2.getWePayId().split(",");
            for(int i=0;i<split.length;i++){
                payAccountId.add(split[i]+"+2");
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getCardId())){
            split = merchantInfo2.getCardId().split(",");
            for(int i=0;i<split.length;i++){
                payAccountId.add(split[i]+"+3");
            }
        }
        if(!TextUtils.isEmpty(merchantInfo2.getInteracId())){
            split = merchantInfo2.getInteracId().split(",");
            for(int i=0;i<split.length;i++){
                payAccountId.add(split[i]+"+4");
            }
        }
        for(int i=0;i<payAccountId.size();i++){
            isSelects.add(false);
        }
    }

    private List<Boolean> isSelects =new ArrayList<>();
    /**
     * pos is a row index in lessPayWayBeans; because that list is a prefix of payWayBeans, the
     * same index picks the matching entry and its code in payType. Codes "1" to "4" route to the
     * alipay, wepay, card and interac fetchers; any other code does nothing.
     */
    private OrderDetailAdapter.OnItemClickListener onItemClickListener= new OrderDetailAdapter.OnItemClickListener() {

        @Override
        public void OnItemClick(View v, int pos,List<String> payType) {
            if(payType!=null){
                if(payType.get(pos).equals("1")){
                    getAlipayInfo(payWayBeans.get(pos).getAlipayId());
                }else if(payType.get(pos).equals("2")){
                    getWepayInfo(payWayBeans.get(pos).getWepayId());
                }else if(payType.get(pos).equals("3")){
                    getCardInfo(payWayBeans.get(pos).getCardId());
                }else if(payType.get(pos).equals("4")){
                    getInteracInfo(payWayBeans.get(pos).getInteracId());
                }
            }
        }

    };
    /**
     * True while the countdown may write to tv_hint. setData resets it on every render, so a timer
     * left from an earlier render sees false on its next tick and stops itself.
     */
    boolean isShow=false;
    /**
     * Seller's name for PayWayActivity: the OTC real name, else the user real name, else "".
     */
    String payName="";
    /**
     * Rebuilds all state for one order. It collects the seller's methods, reads the side flags
     * from the intent, hides the time rows, lets the status branch fill the view, and finally
     * rebuilds the adapter from the resulting lists. The data argument must not be null.
     */
    private void setData(OrderDetailBean data,String payWays){
        payWayBeans.clear();
        payType.clear();
        // A seller method kind is listed only when the buyer's list of the same kind is non-null;
        // an empty buyer list still counts, since only presence is checked.
        if(data.getBuyerAliList()!=null){
            if(data.getSellerAliList()!=null){
                for(int i=0;i<data.getSellerAliList().size();i++){
                    PayWayBean payWayBean=new PayWayBean();
                    payWayBean.setAliNo(data.getSellerAliList().get(i).getAliNo());
                    payWayBean.setAname(data.getSellerAliList().get(i).getName());
                    payWayBean.setAlipayId(data.getSellerAliList().get(i).getAlipayId());
                        payWayBeans.add(payWayBean);
                    payType.add("1");
                }

            }
        }
        if(data.getBuyerWxList()!=null){
            if (data.getSellerWxList()!=null){
                for(int i=0;i<data.getSellerWxList().size();i++){
                    PayWayBean payWayBean=new PayWayBean();
                    payWayBean.setName(data.getSellerWxList().get(i).getName());
                    payWayBean.setWeNo(data.getSellerWxList().get(i).getWeNo());
                    payWayBean.setWepayId(data.getSellerWxList().get(i).getWepayId());
                        payWayBeans.add(payWayBean);
                    payType.add("2");
                }

            }
        }
        if(data.getBuyerCardList()!=null){
            if(data.getSellerCardList()!=null){
                for(int i=0;i<data.getSellerCardList().size();i++){
                    PayWayBean payWayBean=new PayWayBean();
                    payWayBean.setCardAddress(data.getSellerCardList().get(i).getCardAddress());
                    payWayBean.setCardBank(data.getSellerCardList().get(i).getCardBank());
                    payWayBean.setCardId(data.getSellerCardList().get(i).getCardId());
                    payWayBean.setCardName(data.getSellerCardList().get(i).getCardName());
                    payWayBean.setCardNo(data.getSellerCardList().get(i).getCardNo());
                    payWayBean.setAreaType(data.getSellerCardList().get(i).getAreaType());
                    payWayBean.setInstituionNo(data.getSellerCardList().get(i).getInstituionNo());
                    payWayBean.setTransitNo(data.getSellerCardList().get(i).getTransitNo());
                    payWayBean.setAccount(data.getSellerCardList().get(i).getAccount());
                    payWayBean.setSwiftcode(data.getSellerCardList().get(i).getSwiftcode());
                    payWayBean.setBeneficiaryAddress(data.getSellerCardList().get(i).getBeneficiaryAddress());
                    payWayBean.setBankName(data.getSellerCardList().get(i).getBankName());
                        payWayBeans.add(payWayBean);
                    payType.add("3");
                }

            }
        }
        if(data.getBuyerInteracList()!=null){
            if(data.getSellerInteracList()!=null){
                for(int i=0;i<data.getSellerInteracList().size();i++){
                    PayWayBean payWayBean=new PayWayBean();
                    payWayBean.setIname(data.getSellerInteracList().get(i).getName());
                    payWayBean.setInteracId(data.getSellerInteracList().get(i).getInteracId());
                    payWayBean.setInteracAccount(data.getSellerInteracList().get(i).getInteracAccount());
                        payWayBeans.add(payWayBean);
                    payType.add("4");
                }

            }
        }

        // Stops any running countdown from updating; notPay sets this back to true when it starts
        // a new countdown.
        isShow=false;
        payName= notEmpty(data.getSellerOtcRealName())?data.getSellerOtcRealName():notEmpty(data.getSellerUserRealName())?data.getSellerUserRealName():"";
        //买卖type 0 为买 1 为卖
        type=getIntent().getStringExtra("data1");
        authType= getIntent().getBooleanExtra("data2",false);
        String status= data.getStatus();
        // A seller on a paid order gets the confirm-receipt label, and the button is resized to
        // fit its text.
        if("1".equals(type)&&"1".equals(status)){
            tv_pay.setText(R.string.otc_order_confirm_get);
            tv_pay.getLayoutParams().width=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Hide all four time rows first so each status branch only has to turn on the rows it
        // needs.
        ll_create_time.setVisibility(View.GONE);
        ll_pay_time.setVisibility(View.GONE);
        ll_pay_cancel_time.setVisibility(View.GONE);
        ll_pay_token_time.setVisibility(View.GONE);
        // Status "0" shows creation time only, "1" adds pay time, "2" and "12" add send time too,
        // "3" shows creation time, and "4" and "14" show creation and cancel time.
        if("0".equals(status)){
            notPay(data,payWays);
            ll_create_time.setVisibility(View.VISIBLE);
        }else if("1".equals(status)){
            havePay(data);
            ll_create_time.setVisibility(View.VISIBLE);
            ll_pay_time.setVisibility(View.VISIBLE);
        }else if("2".equals(status)){
            over(data,status);
            ll_create_time.setVisibility(View.VISIBLE);
            ll_pay_time.setVisibility(View.VISIBLE);
            ll_pay_token_time.setVisibility(View.VISIBLE);
        }else if("3".equals(status)){
            ll_create_time.setVisibility(View.VISIBLE);
            announce(data,payWays);
        }else if("4".equals(status)){
            ll_create_time.setVisibility(View.VISIBLE);
            ll_pay_cancel_time.setVisibility(View.VISIBLE);
            close(data,status);
        }else if("14".equals(status)){
            ll_create_time.setVisibility(View.VISIBLE);
            ll_pay_cancel_time.setVisibility(View.VISIBLE);
            close(data,status);
        }else if("12".equals(status)){
            tv_status.setText(getString(R.string.otc_order_detail_Releasing));
            over(data,status);
            ll_create_time.setVisibility(View.VISIBLE);
            ll_pay_time.setVisibility(View.VISIBLE);
            ll_pay_token_time.setVisibility(View.VISIBLE);
        }else {
            showToast("sorry,some wrong with me;the status code is wrong");
        }
        // More than three methods show the first three, with the expand button only when the list
        // itself is visible. For example five methods give three rows plus ll_more; three or fewer
        // show every row and hide both toggles.
        if(payWayBeans.size()>3){
            lessPayWayBeans.clear();
            lessPayWayBeans.addAll(payWayBeans.subList(0,3));
            if(recyclerview.getVisibility()==View.VISIBLE){
                ll_more.setVisibility(View.VISIBLE);
                ll_up.setVisibility(View.GONE);
            }
        }else {
            lessPayWayBeans.clear();
            lessPayWayBeans.addAll(payWayBeans);
            ll_more.setVisibility(View.GONE);
            ll_up.setVisibility(View.GONE);
        }
        // A new adapter is made on every render, holding the display list and the full payType
        // list, with the item listener attached after it is set.
        adapter=new OrderDetailAdapter(OrderDetailActivity.this,lessPayWayBeans,payType);
        recyclerview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Fills the fields every status shares and decides the method list. It runs inside the status
     * branches, so for statuses 1, 2 and 12 it can still replace payWayBeans before setData trims
     * the display list.
     */
    private void same(OrderDetailBean data,String payWays){
        tv_type.setText(
                "0".equals(type) ? getString(R.string.otc_order_detail_buy):
                        "1".equals(type) ? getString(R.string.otc_order_detail_sell) : ""
        );
        tv_pay_way.setText(
                "0".equals(type) ? getString(R.string.otc_order_detail_pay_ways) :
                        "1".equals(type) ? getString(R.string.otc_order_detail_get_ways) : ""
        );
        tv_currency.setText( notEmpty(data.getCurrency())?data.getCurrency():"");
        // Amounts go through Utils.getPrice; the unit price uses four decimals and shows "0.0000"
        // when missing, while the total and quantity show only the currency when missing.
        tv_value.setText((notEmpty(data.getTotalPrice())?Utils.getPrice(data.getTotalPrice()):"")+" "+
                (notEmpty(data.getLegalCurrency())?data.getLegalCurrency():""));
        tv_price.setText((notEmpty(data.getPrice())?Utils.getPrice(data.getPrice(),4):"0.0000")+" "+
                (notEmpty(data.getLegalCurrency())?data.getLegalCurrency():""));
        tv_num.setText((notEmpty(data.getNum())?Utils.getPrice(data.getNum()):"")+" "+
                (notEmpty(data.getCurrency())?data.getCurrency():""));
        // Inserts a space after every three characters: "12345678" becomes "123 45678" then "123
        // 456 78", and "123456" ends with a trailing space that the copy button trims.
        tv_pay_no.setText( notEmpty(data.getPayNo())?data.getPayNo().replaceAll("(.{3})", "$1 "):"");
        tv_pay_info.setText(
                "0".equals(type) ? getString(R.string.otc_order_detail_seller_info) :
                        "1".equals(type) ? getString(R.string.otc_order_detail_buyer_info) : ""
        );
        tv_pay_from.setText(
                "0".equals(type) ? getString(R.string.otc_order_detail_seller_1) :
                        "1".equals(type) ? getString(R.string.otc_order_detail_buyer) : ""
        );
        tv_name.setText("0".equals(type)||"1".equals(type)?getString(R.string.otc_order_detail_real_name):"");
        tv_txn_no.setText( notEmpty(data.getTxnNo())?data.getTxnNo():"");
        // Created time is converted with TimeConverterUtil.timeStamp2Date only when it is non-null
        // and non-empty; otherwise the field is blank.
        tv_create_time.setText(
                notNull(data.getCreatedTime())&&notEmpty(data.getCreatedTime())?
                        TimeConverterUtil.timeStamp2Date(data.getCreatedTime()):"");
        //支付方式 (1 支付宝 2 微信 3 银行卡 4 Interac)
        if(notEmpty(data.getAdpayWays())){
            data.getAdpayWays().split(",");
        }

        String status= data.getStatus();
        // Shows the counterparty: a buyer sees the seller's nickname and a seller sees the
        // buyer's. The real name goes through NameUtil.nameEncrypt, falling back to the user real
        // name when the OTC real name is null or "".
        if("0".equals(type)){
            tv_otc_name.setText(data.getSellerOtcNickName());
            if(data.getSellerOtcRealName()!=null&&!data.getSellerOtcRealName().equals("")){
                tv_real_name.setText(NameUtil.nameEncrypt(data.getSellerOtcRealName()));
            }else {
                tv_real_name.setText(NameUtil.nameEncrypt(data.getSellerUserRealName()));
            }
        }else if("1".equals(type)){
            tv_otc_name.setText(data.getBuyerOtcNickName());
            if(data.getBuyerOtcRealName()!=null&&!data.getBuyerOtcRealName().equals("")){
                tv_real_name.setText(NameUtil.nameEncrypt(data.getBuyerOtcRealName()));
            }else {
                tv_real_name.setText(NameUtil.nameEncrypt(data.getBuyerUserRealName()));
            }
        }
        // Unpaid and submitting orders show the seller's methods only to the buyer; the seller
        // side hides the list and both toggles.
        if("0".equals(status)){
            if("0".equals(type)){
                recyclerview.setVisibility(View.VISIBLE);
            } else if("1".equals(type)){
                recyclerview.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                ll_up.setVisibility(View.GONE);
            }
        }else if("1".equals(status)||"2".equals(status)||"12".equals(status)){
            // Once paid, released or completed, the list becomes the single method the order used:
            // its payways code picks the kind, payAccount fills the account and payDeteail the id,
            // so a tap fetches that account. With a payways value outside "1" to "4", the list
            // ends up empty.
            payWayBeans.clear();
            payType.clear();
            PayWayBean payWayBean=new PayWayBean();
            if(orderDetailBean.getPayways().equals("1")){
                payWayBean.setAliNo(orderDetailBean.getPayAccount());
                payWayBean.setAlipayId(orderDetailBean.getPayDeteail());
                payType.add("1");
                payWayBeans.add(payWayBean);
            }else if(orderDetailBean.getPayways().equals("2")){
                payWayBean.setWeNo(orderDetailBean.getPayAccount());
                payWayBean.setWepayId(orderDetailBean.getPayDeteail());
                payType.add("2");
                payWayBeans.add(payWayBean);
            }else if(orderDetailBean.getPayways().equals("3")){
                payWayBean.setCardNo(orderDetailBean.getPayAccount());
                payWayBean.setAccount(orderDetailBean.getPayAccount());
                payWayBean.setBankName(orderDetailBean.getPayBankName());
                payWayBean.setCardBank(orderDetailBean.getPayBankName());
                payWayBean.setCardId(orderDetailBean.getPayDeteail());
                payType.add("3");
                payWayBeans.add(payWayBean);
            }else if(orderDetailBean.getPayways().equals("4")){
                payWayBean.setInteracAccount(orderDetailBean.getPayAccount());
                payWayBean.setInteracId(orderDetailBean.getPayDeteail());
                payType.add("4");
                payWayBeans.add(payWayBean);
            }
            if("0".equals(type)){
                recyclerview.setVisibility(View.VISIBLE);
            }else if("1".equals(type)){
                recyclerview.setVisibility(View.VISIBLE);
            }
        }else if("3".equals(status)){
            if("0".equals(type)){
                recyclerview.setVisibility(View.VISIBLE);
            } else if("1".equals(type)){
                recyclerview.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                ll_up.setVisibility(View.GONE);
            }
        }else if("4".equals(status)||"14".equals(status)){
            if("0".equals(type)){
                recyclerview.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                ll_up.setVisibility(View.GONE);
            }else if("1".equals(type)){
                recyclerview.setVisibility(View.GONE);
                ll_more.setVisibility(View.GONE);
                ll_up.setVisibility(View.GONE);
            }
        }else {
            showToast("sorry,some wrong with me;the status code is wrong");
        }

    }
    /**
     * Unpaid state. The buyer gets a live payment countdown with cancel and pay buttons; the
     * seller gets a waiting hint and no actions.
     */
    private void notPay(OrderDetailBean data,String payWays){
        tv_status.setText(R.string.otc_order_unpaid);
        // type  0 为买
        if("0".equals(type)){
            isShow=true;
            value=data.getTotalPrice();
            legalCurrency=data.getLegalCurrency();
            try {
                createTime=notNull(data.getCreatedTime())&&notEmpty(data.getCreatedTime()) ?
                        Long.valueOf(data.getCreatedTime()):0;
            } catch (Exception e) {
                e.printStackTrace();
                createTime =0L;
            }
            // The buyer has 30 minutes, 1,800,000 ms, counted from creation. For an order created
            // 12 minutes ago (720,000 ms) the timer runs 1,080,000 ms with one tick per second; a
            // creation time of 0 from a missing or bad value makes the remainder negative, so the
            // hint shows "00:00" at once.
            long l=30*60*1000;
            long ll_order_action=l-(System.currentTimeMillis()- createTime);
            if(timer !=null) timer.cancel();
            if(ll_order_action>0){
                timer =new CountDownTimer(ll_order_action,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isShow){
                            // Whole seconds left are handed to TimeUtil.getTimeString; integer
                            // division drops the partial second.
                            String allTime=TimeUtil.getTimeString(Integer.valueOf(((millisUntilFinished/1000)+"")));
                            // hint_4 receives the time, the formatted amount with its currency,
                            // and the opening and closing red font tags, which Html.fromHtml then
                            // renders.
                            String texts=String.format(getString(R.string.otc_order_detail_hint_4),allTime,Utils.getPrice(value)+" "+legalCurrency,"<a><font color=\"red\">","</font></a>");
                            tv_hint.setText(Html.fromHtml(texts));
                        }else {
                            // A later render set isShow to false, so the timer stops; the onFinish
                            // call then writes nothing because isShow is already false.
                            cancel();
                            onFinish();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if(isShow){
                            isShow=false;
                            String allTime="00:00";
                            String texts=String.format(getString(R.string.otc_order_detail_hint_4),allTime,Utils.getPrice(value)+" "+legalCurrency,"<a><font color=\"red\">","</font></a>");
                            tv_hint.setText(Html.fromHtml(texts));
                        }
                    }
                };
                timer.start();
            }else {
                isShow=false;
                String allTime="00:00";
                String texts=String.format(getString(R.string.otc_order_detail_hint_4),allTime,Utils.getPrice(value)+" "+legalCurrency,"<a><font color=\"red\">","</font></a>");
                tv_hint.setText(Html.fromHtml(texts));
            }

            tv_pay_way.setVisibility(View.VISIBLE);
            ll_pay_way.setVisibility(View.GONE);
            // this. is needed because the local long of the same name shadows the field here.
            this.ll_order_action.setVisibility(View.VISIBLE);
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            ll_agreement.setVisibility(View.VISIBLE);
        }else if("1".equals(type)){
            // The seller's hint has no asset link, since mStart is false.
            text(getString(R.string.otc_order_detail_hint_5),false);
            tv_pay_way.setVisibility(View.GONE);
            ll_pay_way.setVisibility(View.GONE);
            ll_order_action.setVisibility(View.GONE);
            ll_agreement.setVisibility(View.VISIBLE);
        }
        // same runs after the side branch, so its list visibility and field text win over anything
        // set above.
        same(data,payWays);
        ll_pay_time.setVisibility(View.GONE);
        ll_pay_token_time.setVisibility(View.GONE);
    }
    //查看资产
    private void text(String s,boolean mStart){
        // Builds the hint, optionally followed by a see-asset link. The link text is colored and
        // clickable from s.length() to s.length() plus its length; for a 20-character hint and a
        // 4-character link that is 20 to 24. With mStart false the link text is "", so both spans
        // are empty and nothing in the hint is clickable.
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
        String ll_order_action=mStart?getString(R.string.otc_order_detail_see_asset):"";
        spanableInfo.append(s+ ll_order_action);
        //设置部分文字颜色
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(OrderDetailActivity.this,MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link in the same blue as the foreground span and without an underline.
                ds.setColor(getResources().getColor(R.color.color_2A7EE7));
                ds.setUnderlineText(false);
            }
        };
        spanableInfo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_2A7EE7)),s.length(),s.length()+ ll_order_action.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置部分文字点击事件
        spanableInfo.setSpan(clickableSpan,s.length(),s.length()+ ll_order_action.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a ClickableSpan inside a TextView receive taps.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());
        tv_hint.setText(spanableInfo);
    }
    /**
     * Paid state: the buyer can still cancel but not pay again, and the seller gets the pay
     * button, which setData has relabelled as confirm receipt. Pay time is shown and send time is
     * hidden.
     */
    private void havePay(OrderDetailBean data){
        tv_status.setText(R.string.otc_order_has_pay);
        if("0".equals(type)){
            text(getString(R.string.otc_order_detail_hint_6),false);
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.GONE);
        }else if("1".equals(type)){
            text(getString(R.string.otc_order_detail_hint_7),false);
            tv_cancel_order.setVisibility(View.GONE);
            tv_pay.setVisibility(View.VISIBLE);
        }
        same(data,null);
        tv_pay_way.setVisibility(View.VISIBLE);
        ll_pay_way.setVisibility(View.GONE);
        ll_pay_time.setVisibility(View.VISIBLE);
        tv_pay_time.setText(
                notNull(data.getPayTime())&&notEmpty(data.getPayTime())?
                        TimeConverterUtil.timeStamp2Date(data.getPayTime()):"");
        ll_pay_token_time.setVisibility(View.GONE);
        ll_order_action.setVisibility(View.VISIBLE);
        ll_agreement.setVisibility(View.VISIBLE);
    }
    /**
     * Completed ("2") or releasing ("12"). Only a completed buy shows the see-asset link; both
     * show pay and send times and hide the action buttons.
     */
    private void over(OrderDetailBean data,String status){
        if("12".equals(status)){
            tv_status.setText(getString(R.string.otc_order_detail_Releasing));
            text(getString(R.string.otc_order_detail_order_has_Releasing),false);
        }else {
            tv_status.setText(R.string.otc_order_complete);
            if("0".equals(type)){
                text(getString(R.string.otc_order_detail_order_over),true);
            }else if("1".equals(type)){
                text(getString(R.string.otc_order_detail_order_has_complete),false);
            }
        }
        same(data,null);
        tv_pay_way.setVisibility(View.VISIBLE);
        ll_pay_way.setVisibility(View.GONE);
        ll_pay_time.setVisibility(View.VISIBLE);
        tv_pay_time.setText(
                notNull(data.getPayTime())&&notEmpty(data.getPayTime())?
                        TimeConverterUtil.timeStamp2Date(data.getPayTime()):"");
        ll_pay_token_time.setVisibility(View.VISIBLE);
        tv_pay_token_time.setText(
                notNull(data.getSendTime())&&notEmpty(data.getSendTime())?
                        TimeConverterUtil.timeStamp2Date(data.getSendTime()):"");
        ll_order_action.setVisibility(View.GONE);
        ll_agreement.setVisibility(View.VISIBLE);
    }
    /**
     * Submitting state: the buyer keeps cancel and pay buttons but loses the agreement row, while
     * the seller sees only the agreement row. The shared wait hint is set after same.
     */
    private void announce(OrderDetailBean data,String payWays){
        tv_status.setText(R.string.otc_order_detail_submitting);
        if("0".equals(type)){
            isShow=true;
            tv_pay_way.setVisibility(View.VISIBLE);
            ll_pay_way.setVisibility(View.GONE);
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            ll_agreement.setVisibility(View.GONE);
        }else if("1".equals(type)){
            tv_pay_way.setVisibility(View.GONE);
            ll_pay_way.setVisibility(View.GONE);
            ll_agreement.setVisibility(View.VISIBLE);
        }
        same(data,payWays);
        text(getString(R.string.otc_order_detail_wait_submit),false);
        tv_pay_time.setText(
                notNull(data.getPayTime())&&notEmpty(data.getPayTime())?
                        TimeConverterUtil.timeStamp2Date(data.getPayTime()):"");
        ll_order_action.setVisibility(View.GONE);
    }
    /**
     * Closed ("4") or abolishing ("14"): both sides get a final hint, no actions, and the cancel
     * time taken from updateTime.
     */
    private void close(OrderDetailBean data,String status){
        if("14".equals(status)){
            tv_status.setText(getString(R.string.otc_order_detail_Abolishing));
            text(getString(R.string.otc_order_detail_order_has_Abolishing),false);
        }else {
            tv_status.setText(R.string.otc_order_close);
            text(getString(R.string.otc_order_detail_order_has_close),false);
        }
        same(data,null);
        tv_pay_way.setVisibility(View.GONE);
        ll_pay_way.setVisibility(View.GONE);
        tv_pay_time.setText(notNull(data.getPayTime())&&notEmpty(data.getPayTime())?
                TimeConverterUtil.timeStamp2Date(data.getPayTime()):"");
        tv_pay_token_time.setText(notNull(data.getSendTime())&&notEmpty(data.getSendTime())?
                TimeConverterUtil.timeStamp2Date(data.getSendTime()):"");
        tv_pay_cancel_time.setText(notNull(data.getUpdateTime())&&notEmpty(data.getUpdateTime())?
                TimeConverterUtil.timeStamp2Date(data.getUpdateTime()):"");
        ll_order_action.setVisibility(View.GONE);
        ll_agreement.setVisibility(View.VISIBLE);
    }
    /**
     * Setters let another component receive the results of buyPaySubmit and of the sendCurrency
     * and code requests.
     */
    public void setCallback1(com.calvivan.adt.callback.Callback callback1) {
        this.callback1 = callback1;
    }
    public void setCallback2(com.calvivan.adt.callback.Callback callback2) {
        this.callback2 = callback2;
    }
    //买卖type 0 为买 1 为卖
    private String realType(boolean authType, String type){
        if(authType&&notEmpty(type)){
            orderDetailBean.getStatus();
            if("0".equals(type)){
                type="1";
            }else if("1".equals(type)){
                type="0";
            }
        }
        return type;
    }

    /**
     * Sets result code 1638 before the default handling closes the activity, matching the
     * toolbar's back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(1638);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the countdown, then calls onFinish, which writes the "00:00" hint once more only
     * when isShow is still true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer !=null){
            timer.cancel();
            timer.onFinish();
        }
    }
}
