/*
 * Builds and submits a buy advertisement. The user picks a currency and a legal currency, enters
 * quantity, unit price and min/max limits, and picks payment ways in BuyPayWaysActivity;
 * submitData then posts everything through OtcApi.adAddBuy. onCreateView binds views, filters and
 * listeners, then getOtcCurrent loads the lists that both selector dialogs read from
 * otcCurrentBean. A TextWatcher on quantity and price keeps the total and the maximum limit equal
 * to their product. Before posting, submitData resolves the issuer from cached or fetched
 * balances; on success the host activity finishes with RESULT_OK.
 */
package com.calvivan.adt.ui.otc.ad.addedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OtcCurrentBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.PayWays;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.ad.payways.BuyPayWaysActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.ListUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyFragment extends BaseFragment {

    /**
     * Holds the chosen currency. submitData reads its text as the "currency" parameter and as the
     * key for finding the issuer.
     */
    public TextView txt_bizhong;
    public LinearLayout layout_select_bi;
    /**
     * Quantity input. Its value times the unit price in edt_fabi_num gives the total shown in
     * txt_all_price.
     */
    public EditText edt_bizhong_num;
    /**
     * Holds the chosen legal currency. It is sent as "legalCurrency" and appended to the total
     * text by the watcher.
     */
    public TextView txt_fabi;
    public TextView txt_fabi_name;
    public LinearLayout layout_select_fabi;
    public EditText edt_fabi_num;


    public LinearLayout ll_payways; //支付方式
    private EditText account;
    private CheckBox lookPwd;
    private EditText password;
    private Button loginBtn;
    public TextView tv_payways; //支付选择
    private ImageView iv_alipay;
    private ImageView iv_wechat;
    private ImageView iv_bank;
    private ImageView iv_interac;
    public LinearLayout ll_payways_ic;
    public LinearLayout ll_wechat;
    public LinearLayout ll_bank;
    public LinearLayout ll_alipay;
    public LinearLayout ll_emt;
    public View ll_emt_line; //Interac
    public ImageView img_pay_emt;
    public View ll_wechat_line;
    public View ll_bank_line;
    public View ll_alipay_line;
    public ImageView img_pay_alipay;
    public ImageView img_pay_wx;
    public ImageView img_pay_bank;

    public EditText edt_min_fabi;
    public EditText edt_max_fabi;
    public TextView txt_fabi1;
    public TextView txt_fabi2;
    /**
     * Must be checked, or submitData stops with a toast before any network call.
     */
    public CheckBox checkAgreement;
    public TextView agreement;
    public Button btn_order_buy;
    public TextView txt_all_price;//总额

    /**
     * Raw extras returned by BuyPayWaysActivity, each null when that way was not chosen.
     * submitData joins the non-null ones into the "payWays" parameter, so these, not the tagged
     * rows, decide what is posted.
     */
    private String alipay;
    private String wechat;
    private String bank;
    private String interac;

    /**
     * Filled by currencyList(). The currency dialog reads otcCurrentBean instead.
     */
    private ArrayList<String> CurrencyList;//支持的币种
    private ArrayList<String> lianBizhongList;//支持的联币
    /**
     * Null until getOtcCurrent succeeds. Both selector clicks return early while it, or its list,
     * is null.
     */
    private OtcCurrentBean otcCurrentBean;

    /**
     * Set in submitData from the balances for the chosen currency; an empty value blocks the
     * submit.
     */
    private String issuer;
    /**
     * Loaded lazily, first from SaveObjectTools under the user's account id, else by getSdaValue.
     */
    private ArrayList<BalanceBean> balanceBeens;
    private UserBean userBean;
    private View view;

    private RecyclerView recyclerview;
    private BuyFragmentAdapter adapter;
    /**
     * Parallel to payAccountId by index, since setPaylist appends both in the same order: alipay,
     * wepay, card, interac.
     */
    private List<String> payAccount = new ArrayList<>(); //列表中的付款方式
    private List<String> payAccountId = new ArrayList<>(); //列表中付款方式对应的账号id

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sell_ad, container, false);
        // Kept as a field; the other methods use the views bound in initView.
        this.view = view;
        initView(view);
        initData();
        onClickView();
        view.findViewById(R.id.agreement).setOnClickListener(v -> {
            SharedPref sharedPref = new SharedPref(getActivity());
            // Only "zh" picks the Chinese agreement page. Any other or missing language keeps the
            // English default set just above.
            String language = (String) sharedPref.getData("language");
            String url = "https://app.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(language)) {
                url = "https://app.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(language)) {
                url = "https://app.example/docs/otc_serviceAgreement_en.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });


        return view;
    }

    private void initView(View view) {
        txt_bizhong = (TextView) view.findViewById(R.id.txt_bizhong);
        layout_select_bi = (LinearLayout) view.findViewById(R.id.layout_select_bi);
        edt_bizhong_num = (EditText) view.findViewById(R.id.edt_bizhong_num);
        txt_fabi = (TextView) view.findViewById(R.id.txt_fabi);
        txt_fabi_name = (TextView) view.findViewById(R.id.txt_fabi_name);
        layout_select_fabi = (LinearLayout) view.findViewById(R.id.layout_select_fabi);
        edt_fabi_num = (EditText) view.findViewById(R.id.edt_fabi_num);
        tv_payways = (TextView) view.findViewById(R.id.tv_payways);
        ll_payways = (LinearLayout) view.findViewById(R.id.ll_payways);
        ll_payways_ic = (LinearLayout) view.findViewById(R.id.ll_payways_ic);
        iv_alipay = (ImageView) view.findViewById(R.id.iv_alipay);
        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        iv_bank = (ImageView) view.findViewById(R.id.iv_bank);
        iv_interac = (ImageView) view.findViewById(R.id.iv_interac);

        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);
        ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        ll_emt = (LinearLayout) view.findViewById(R.id.ll_emt);
        ll_emt_line = view.findViewById(R.id.ll_emt_line);
        img_pay_emt = (ImageView) view.findViewById(R.id.img_pay_emt);
        ll_wechat_line = view.findViewById(R.id.ll_wechat_line);
        ll_bank_line = view.findViewById(R.id.ll_bank_line);
        ll_alipay_line = view.findViewById(R.id.ll_alipay_line);
        img_pay_alipay = (ImageView) view.findViewById(R.id.img_pay_alipay);
        img_pay_wx = (ImageView) view.findViewById(R.id.img_pay_wx);
        img_pay_bank = (ImageView) view.findViewById(R.id.img_pay_bank);
        edt_min_fabi = (EditText) view.findViewById(R.id.edt_min_fabi);
        edt_max_fabi = (EditText) view.findViewById(R.id.edt_max_fabi);
        txt_fabi1 = (TextView) view.findViewById(R.id.txt_fabi1);
        txt_fabi2 = (TextView) view.findViewById(R.id.txt_fabi2);
        checkAgreement = (CheckBox) view.findViewById(R.id.checkAgreement);
        agreement = (TextView) view.findViewById(R.id.agreement);
        btn_order_buy = (Button) view.findViewById(R.id.btn_order_buy);
        txt_all_price = (TextView) view.findViewById(R.id.txt_all_price);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
    }


    private void initData() {
        // The hint starts with "CADT" and is reformatted with the real currency when one is picked
        // in the currency dialog.
        edt_bizhong_num.setHint(String.format(getString(R.string.ad_buy_innum), "CADT"));

        // All four amount fields get the same NumInputFilter settings. The watcher and submitData
        // still catch text that BigDecimal or Float cannot parse.
        edt_bizhong_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_fabi_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_min_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_max_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});

        // Only quantity and price are watched. The watcher writes edt_max_fabi, which has no
        // watcher, so its updates never trigger it again.
        edt_bizhong_num.addTextChangedListener(mTextWatcher);
        edt_fabi_num.addTextChangedListener(mTextWatcher);
        // Restores the logged-in user from the object cache if no one has set it yet; submitData
        // repeats this check.
        if (userBean == null) {
            Object obj = SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
            userBean = (UserBean) obj;
        }

        // Started last, so the views and listeners already exist when its callback stores
        // otcCurrentBean.
        getOtcCurrent();
    }

    /**
     * 获取联币列表
     */
    private void legalCurrencyList(boolean isShow) {
        // Sets the first returned legal currency as the default in all four labels. An empty list
        // or an error leaves them unchanged.
        OtcApi.getInstance().legalCurrencyList(getBaseParams()).subscribe(new BaseSubscriber<ArrayList<String>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {

            }

            @Override
            public void onNext(ArrayList<String> strings) {
                lianBizhongList = strings;
                if (lianBizhongList != null && lianBizhongList.size() > 0) {
                    txt_fabi.setText(lianBizhongList.get(0));
                    txt_fabi_name.setText(lianBizhongList.get(0));
                  txt_fabi1.setText(lianBizhongList.get(0));
                    txt_fabi2.setText(lianBizhongList.get(0));

                }
            }
        });
    }

    /***
     * 获取币种列表
     */
    private void currencyList(boolean isShow) {
        // Shows the first returned currency in txt_bizhong. An empty list or an error leaves it
        // unchanged.
        OtcApi.getInstance().currencyList(getBaseParams()).subscribe(new BaseSubscriber<ArrayList<String>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {

            }

            @Override
            public void onNext(ArrayList<String> strings) {
                CurrencyList = strings;
                if (CurrencyList != null && CurrencyList.size() > 0) {
                    txt_bizhong.setText(CurrencyList.get(0));
                }
            }
        });
    }


    /**
     * 用户信息
     */
    private void getUserOtcInfo(boolean isShow) {

        if (userBean == null) {
            Object obj = SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
            userBean = (UserBean) obj;
        }
        // The dialog is built every time but shown only when isShow is true. Both callbacks
        // dismiss it either way.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        if (isShow) {
            dialog.show();
        }
        OtcApi.getInstance().getUserOtcInfo(params).subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
            }

            @Override
            public void onNext(MerchantBean merchantBean) {
                dialog.dismiss();
                //设置付款方式列表
                setPaylist(merchantBean);

                // The adapter gets the same list instances that setPaylist filled, plus mBankName.
                // Item clicks come back through onItemClickListener into isSelects.
                adapter = new BuyFragmentAdapter(getActivity(), payAccount, payAccountId, mBankName);
                recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerview.setAdapter(adapter);
                adapter.setOnItemClickListener(onItemClickListener);
            }
        });
    }

    /**
     * Turns the merchant's comma-separated accounts and ids into payAccount, payAccountId and
     * isSelects. The lists are appended to, not cleared, so a second call adds duplicates. Account
     * and id lists line up only when each way's account and id strings have the same number of
     * entries.
     */
    private void setPaylist(MerchantBean bean) {
        if (!TextUtils.isEmpty(bean.getAlipay())) {
            String[] arr = bean.getAlipay().split(",");
            for (int i = 0; i < arr.length; i++) {
                payAccount.add(arr[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getWepay())) {
            String[] arr2 = bean.getWepay().split(",");
            for (int i = 0; i < arr2.length; i++) {
                payAccount.add(arr2[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getCard())) {
            String[] arr3 = bean.getCard().split(",");
            for (int i = 0; i < arr3.length; i++) {
                payAccount.add(arr3[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getInteracAccount())) {
            String[] arr4 = bean.getInteracAccount().split(",");
            for (int i = 0; i < arr4.length; i++) {
                payAccount.add(arr4[i]);
            }
        }

        // Each id gets a suffix matching the PayWays key of the same way in setPayShow ("+1"
        // alipay, "+2" wepay, "+3" card, "+4" interac), so the adapter can tell the way from the
        // id. For example "12,15" gives "12+1", "15+1".
        if (!TextUtils.isEmpty(bean.getAliPayId())) {
            String[] arr2 = bean.getAliPayId().split(",");
            for (int i = 0; i < arr2.length; i++) {
                payAccountId.add(arr2[i] + "+1");
            }
        }
        if (!TextUtils.isEmpty(bean.getWePayId())) {
            String[] arr3 = bean.getWePayId().split(",");
            for (int i = 0; i < arr3.length; i++) {
                payAccountId.add(arr3[i] + "+2");
            }
        }
        if (!TextUtils.isEmpty(bean.getCardId())) {
            String[] arr4 = bean.getCardId().split(",");
            // Bank names are paired with card ids by position. A card id list longer than the bank
            // name list would throw ArrayIndexOutOfBoundsException on arr5[i].
            String[] arr5 = bean.getBankName().split(",");
            for (int i = 0; i < arr4.length; i++) {
                payAccountId.add(arr4[i] + "+3");
                // Keyed by the bare card id, without the "+3" suffix.
                mBankName.put(arr4[i], arr5[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getInteracId())) {
            String[] arr8 = bean.getInteracId().split(",");
            for (int i = 0; i < arr8.length; i++) {
                payAccountId.add(arr8[i] + "+4");
            }
        }
        // One false flag per id, so OnItemClick can call set(position) for any position in the
        // list.
        for (int i = 0; i < payAccountId.size(); i++) {
            isSelects.add(Boolean.valueOf(false));
        }
    }


    /**
     * Shows a row and its divider for each way the merchant has. Each row is tagged with a PayWays
     * whose key is "1" alipay, "2" wechat, "3" bank card (checked via getCardNo), or "4" interac.
     * The click handlers and submitData read these tags.
     */
    private void setPayShow(MerchantBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getWepay())) {
                PayWays payWays = new PayWays();
                payWays.setKey("2");
                ll_wechat.setVisibility(View.VISIBLE);
                ll_wechat.setTag(payWays);
                ll_wechat_line.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getAlipay())) {
                PayWays payWays = new PayWays();
                payWays.setKey("1");
                ll_alipay.setVisibility(View.VISIBLE);
                ll_alipay.setTag(payWays);
                ll_alipay_line.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getCardNo())) {
                PayWays payWays = new PayWays();
                payWays.setKey("3");
                ll_bank.setVisibility(View.VISIBLE);
                ll_bank.setTag(payWays);
                ll_bank_line.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getInteracAccount())) {
                PayWays payWays = new PayWays();
                payWays.setKey("4");
                ll_emt.setVisibility(View.VISIBLE);
                ll_emt.setTag(payWays);
                ll_emt_line.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns true while fewer than three tagged ways are checked. Untagged rows count as
     * unchecked. For example, with alipay, wechat and bank checked, check is 3 and the result is
     * false, so a fourth way cannot be turned on.
     */
    private boolean isCheckThree() {
        PayWays p1 = (PayWays) ll_alipay.getTag();
        PayWays p2 = (PayWays) ll_wechat.getTag();
        PayWays p3 = (PayWays) ll_bank.getTag();
        PayWays p4 = (PayWays) ll_emt.getTag();
        int check = 0;
        if (p1 != null && p1.isCheck()) {
            check = check + 1;
        }
        if (p2 != null && p2.isCheck()) {
            check = check + 1;
        }
        if (p3 != null && p3.isCheck()) {
            check = check + 1;
        }
        if (p4 != null && p4.isCheck()) {
            check = check + 1;
        }
        if (check >= 3) {
            return false;
        } else {
            return true;
        }
    }

    private void onClickView() {
        // 付款方式
        ll_payways.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BuyPayWaysActivity.class);
            intent.putExtra("alipay", alipay);
            intent.putExtra("wechat", wechat);
            intent.putExtra("bank", bank);
            intent.putExtra("interac", interac);

            // 291 is the request code that onActivityResult matches before reading the chosen
            // ways.
            startActivityForResult(intent, 291);
        });
        //币种
        layout_select_bi.setOnClickListener(v -> {
            if (otcCurrentBean == null || otcCurrentBean.getCurrencyList() == null) {
                return;
            }

            // The dialog position indexes straight into getCurrencyList(), so the dialog must list
            // items in the same order.
            new CustomDialog.Builder(getActivity()).gravity(Gravity.CENTER).setItemClickListener((view, dialog, position) -> {
                txt_bizhong.setText(otcCurrentBean.getCurrencyList().get(position).getCurrency());
                edt_bizhong_num.setHint(String.format(getString(R.string.ad_buy_innum), otcCurrentBean.getCurrencyList().get(position).getCurrency()));
                dialog.dismiss();
            }).currency2(otcCurrentBean.getCurrencyList()).show();
        });
        // 联币
        layout_select_fabi.setOnClickListener(v -> {
            if (otcCurrentBean == null || otcCurrentBean.getLegalCurrencyList() == null) {
                return;
            }

            // Updates all four labels that show the legal currency, matching the defaults set in
            // legalCurrencyList.
            new CustomDialog.Builder(getActivity()).gravity(Gravity.CENTER).setItemClickListener((view, dialog, position) -> {
                txt_fabi.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                txt_fabi_name.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                txt_fabi1.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                txt_fabi2.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                dialog.dismiss();
            }).currency3(otcCurrentBean.getLegalCurrencyList()).show();
        });
        //alipay
        ll_alipay.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();
            // Unchecking is always allowed. Checking is allowed only while isCheckThree() is true;
            // otherwise a toast appears and the icon is left as it was. The tag comes from
            // setPayShow, and the wechat, bank and interac handlers below follow the same rule.
            if (payWays.isCheck() || isCheckThree()) {
                payWays.setCheck(!payWays.isCheck());
            } else {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            // The icon stays visible in both states; only the image changes between selected and
            // unselected.
            if (payWays.isCheck()) {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_unselect);
            }
        });
        //wechat
        ll_wechat.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();
            if (payWays.isCheck() || isCheckThree()) {
                payWays.setCheck(!payWays.isCheck());
            } else {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            if (payWays.isCheck()) {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_unselect);
            }
        });
        //bank
        ll_bank.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();
            if (payWays.isCheck() || isCheckThree()) {
                payWays.setCheck(!payWays.isCheck());
            } else {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            if (payWays.isCheck()) {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_unselect);
            }
        });

        //Interac
        ll_emt.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();
            if (payWays.isCheck() || isCheckThree()) {
                payWays.setCheck(!payWays.isCheck());
            } else {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            if (payWays.isCheck()) {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_unselect);
            }
        });
        //buy
        btn_order_buy.setOnClickListener(v -> submitData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled results, so the previous choice and icons stay
        // as they were.
        if (291 == requestCode && Activity.RESULT_OK == resultCode) {
            alipay = data.getStringExtra("alipay");
            wechat = data.getStringExtra("wechat");
            bank = data.getStringExtra("bank");
            interac = data.getStringExtra("interac");
            // Each way counts as chosen only when its extra equals its own key ("1" to "4"). Its
            // icon then shows and the placeholder text is hidden.
            if (alipay != null && alipay.equals("1")) {
                ll_payways_ic.setVisibility(View.VISIBLE);
                iv_alipay.setVisibility(View.VISIBLE);
                tv_payways.setVisibility(View.GONE);
            } else {
                iv_alipay.setVisibility(View.GONE);
            }
            if (wechat != null && wechat.equals("2")) {
                ll_payways_ic.setVisibility(View.VISIBLE);
                iv_wechat.setVisibility(View.VISIBLE);
                tv_payways.setVisibility(View.GONE);
            } else {
                iv_wechat.setVisibility(View.GONE);
            }
            if (bank != null && bank.equals("3")) {
                ll_payways_ic.setVisibility(View.VISIBLE);
                iv_bank.setVisibility(View.VISIBLE);
                tv_payways.setVisibility(View.GONE);
            } else {
                iv_bank.setVisibility(View.GONE);
            }
            if (interac != null && interac.equals("4")) {
                ll_payways_ic.setVisibility(View.VISIBLE);
                iv_interac.setVisibility(View.VISIBLE);
                tv_payways.setVisibility(View.GONE);
            } else {
                iv_interac.setVisibility(View.GONE);
            }
            // When all four extras are null, it falls back to the placeholder text and hides the
            // icon row.
            if (alipay == null && wechat == null && bank == null && interac == null) {
                tv_payways.setVisibility(View.VISIBLE);
                ll_payways_ic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提交信息
     */
    private void submitData() {
        // Checks run in order: quantity, price, min limit, max limit, agreement, balances and
        // issuer, then chosen payment ways. The first failure shows a toast and returns.
        HashMap<String, String> params = new HashMap<>();
        String bizNum = edt_bizhong_num.getText().toString().trim();
        if (TextUtils.isEmpty(bizNum)) {
            showToast(edt_bizhong_num.getHint().toString());
            return;
        }
        String currency = txt_bizhong.getText().toString().trim();
        String legalCurrency = txt_fabi.getText().toString().trim();

        String buy_price = edt_fabi_num.getText().toString().trim();
        if (TextUtils.isEmpty(buy_price)) {
            showToast(getString(R.string.ad_buy_inprice));
            return;
        }
        // Collects the keys of the checked tagged rows for the log below only. The posted
        // "payWays" comes from selectpayWays.
        String payWays = "";
        PayWays aliPayWays = (PayWays) ll_alipay.getTag();

        if (aliPayWays != null && aliPayWays.isCheck()) {
            payWays = payWays + aliPayWays.getKey() + ",";
        }
        PayWays wx = (PayWays) ll_wechat.getTag();
        if (wx != null && wx.isCheck()) {
            payWays = payWays + wx.getKey() + ",";
        }
        PayWays bankPayWays = (PayWays) ll_bank.getTag();
        if (bankPayWays != null && bankPayWays.isCheck()) {
            payWays = payWays + bankPayWays.getKey() + ",";
        }

        PayWays emt = (PayWays) ll_emt.getTag();
        if (emt != null && emt.isCheck()) {
            payWays = payWays + emt.getKey() + ",";
        }

        // Logs the keys without the trailing comma, e.g. "1,3," is logged as "1,3".
        Log.e("payWays", " payWays : " + (payWays.length() > 0 ? payWays.substring(0, payWays.length() - 1) : payWays));
        String min_payAmount = edt_min_fabi.getText().toString().trim();
        String max_payAmount = edt_max_fabi.getText().toString().trim();
        if (TextUtils.isEmpty(min_payAmount)) {
            showToast(getString(R.string.ad_buy_minpur));
            return;
        } else {

            //最小值不能是0
            if (BigDecimalUtil.string2BigDecimal(min_payAmount).compareTo(BigDecimal.ZERO) < 1) {
                showToast(getString(R.string.ad_buy_not0));
                return;
            }
        }
        if (TextUtils.isEmpty(max_payAmount)) {
            showToast(getString(R.string.ad_buy_maxpur));
            return;
        } else {
            try {
                // A value Float.valueOf cannot parse throws and falls into the empty catch. Those
                // two limit checks are then skipped and the code goes on to the agreement check.
                float minprice = Float.valueOf(min_payAmount);
                float maxprice = Float.valueOf(max_payAmount);
                if (minprice > maxprice) {
                    showToast(getString(R.string.ad_buy_minmaxc));
                    return;
                }else if (new BigDecimal(bizNum).multiply(new BigDecimal(buy_price)).compareTo(BigDecimalUtil.string2BigDecimal(maxprice+"")) == -1){
                    showToast(getString(R.string.ad_buy_notmax));
                    return;
                }
            } catch (Exception e) {
            }
        }

        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.ad_buy_service_otc));
            return;
        }

        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        // The balance cache is keyed by the user's account id, so userBean must be non-null here.
        if (balanceBeens == null) {
            balanceBeens = (ArrayList<BalanceBean>) SaveObjectTools.getInstance(getActivity()).getObjectData(userBean.getUserAccountId());
        }
        // With no balances, it starts a fetch when logged in and returns. The user has to tap buy
        // again once getSdaValue has stored them.
        if (balanceBeens == null) {
            if (notNull(userBean) && notEmpty(userBean.getId()) && notEmpty(userBean.getAccount()) && LoginStatus.getInstance().isLogin()) {
                getSdaValue(userBean.getId(), userBean.getAccount());
            }
            return;
        }
        // An empty issuer means no matching balance for the currency. It shows a toast with the
        // currency and refreshes the balances for the next try.
        issuer = ListUtils.getCounterParty(currency, balanceBeens);
        if (isEmpty(issuer)) {
            showToast(getString(R.string.ad_buy_credit) + currency);
            if (notNull(userBean) && notEmpty(userBean.getId()) && notEmpty(userBean.getAccount()) && LoginStatus.getInstance().isLogin()) {
                getSdaValue(userBean.getId(), userBean.getAccount());
            }
            return;
        }

        String selectpayWays = "";
        if (alipay != null) selectpayWays = selectpayWays + alipay + ",";
        if (wechat != null) selectpayWays = selectpayWays + wechat + ",";
        if (bank != null) selectpayWays = selectpayWays + bank + ",";
        if (interac != null) selectpayWays = selectpayWays + interac + ",";
        if (selectpayWays.equals("")) {
            showToast(getString(R.string.otc_order_confirm_choose_pay_ways));
            return;
        }
        // Drops the trailing comma. For example, alipay "1" and bank "3" give "1,3".
        selectpayWays = selectpayWays.substring(0, selectpayWays.length() - 1);
        params.put("type", "0"); // 0 代表买币
        params.put("currency", currency);
        params.put("num", bizNum);
        params.put("legalCurrency", legalCurrency);
        params.put("price", buy_price);
        params.put("payWays", selectpayWays);
        params.put("limitMax", max_payAmount);
        params.put("limitMin", min_payAmount);
        params.put("issuer", issuer);
        params.put("userAccountId", notNull(userBean) && notEmpty(userBean.getUserAccountId()) ? userBean.getUserAccountId() : "");
        // Base parameters go in last, so they overwrite any key above with the same name.
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        OtcApi.getInstance().adAddBuy(params).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(responThrowable.getMsg());
            }

            @Override
            public void onNext(PayBean payBean) {
                dialog.dismiss();
                // Finishes the host activity with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    //支付方式选中状态  ,支付方式和bankid绑定
    private List<Boolean> isSelects = new ArrayList<>();

    private BuyFragmentAdapter.OnItemClickListener onItemClickListener = new BuyFragmentAdapter.OnItemClickListener() {

        @Override
        public void OnItemClick(View view, int position, boolean isSelect) {
            // The position comes from the adapter, whose data is the same payAccountId list that
            // isSelects was sized to.
            isSelects.set(position, isSelect);


        }
    };

    /**
     * Returns true when at least one adapter item is selected.
     */
    private boolean haveSelect() {
        for (int i = 0; i < isSelects.size(); i++) {
            if (isSelects.get(i).booleanValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each card id (without suffix) to its bank name, filled in setPaylist and passed to the
     * adapter.
     */
    private HashMap<String, String> mBankName = new HashMap<>();

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields on every change, no matter which one fired.
            String bi1 = edt_bizhong_num.getText().toString().trim();
            String bi2 = edt_fabi_num.getText().toString().trim();
            try {
                // Clears the total and the max limit when either field is empty, so they never
                // show a stale product.
                if (TextUtils.isEmpty(bi1) || TextUtils.isEmpty(bi2)) {
                    edt_max_fabi.setText("");
                    txt_all_price.setText("");
                } else {
                    BigDecimal bi1BigDecimal = new BigDecimal(bi1);
                    BigDecimal bi2BigDecimal = new BigDecimal(bi2);
                    // The total is written with no space before the legal currency; the error text
                    // below uses a space.
                    txt_all_price.setText(Utils.getPriceUp(bi1BigDecimal.multiply(bi2BigDecimal)) + txt_fabi.getText());
                    edt_max_fabi.setText(Utils.getPriceUp(bi1BigDecimal.multiply(bi2BigDecimal)));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Runs when BigDecimal cannot parse an input such as a lone ".". It shows a zero
                // total and clears the max limit.
                txt_all_price.setText("0.00" + " " + txt_fabi.getText());
                edt_max_fabi.setText("");
            }
        }
    };


    /***
     * 获取用户的所有币信息
     */
    private void getSdaValue(String id, String account) {
        // Sends only the account with the base parameters. On success it replaces balanceBeens,
        // which the next submitData uses to find the issuer.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.putAll(getBaseParams());
        FinanceWalletApi.getInstance().authStatus(params).subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
            }

            @Override
            public void onNext(BalancesBean balancesBean) {
                dialog.dismiss();
                // A null response leaves the previous balanceBeens as it was.
                if (notNull(balancesBean)) {
                    balanceBeens = balancesBean.getBalances();
                }

            }
        });
    }


    /**
     * Shows a progress dialog until the call ends. On success it stores otcCurrentBean for the
     * selector dialogs; on error it shows the server message and the selectors stay inactive.
     */
    void getOtcCurrent() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getOtcCurrent(params).subscribe(new OriginalSubscriber<OtcCurrentBean>(compositeDisposable) {
            @Override
            public void onNext(OtcCurrentBean otcCurrentBean, String s) {
                dialog.dismiss();
                BuyFragment.this.otcCurrentBean = otcCurrentBean;
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(responThrowable.getMsg());
            }
        });
    }
}
