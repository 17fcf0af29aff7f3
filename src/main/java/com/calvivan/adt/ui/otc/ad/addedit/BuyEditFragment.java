/*
 * Edits an existing buy advertisement. The ad passed in the fragment arguments fills the coin
 * amount, unit price, min and max limits and pay-way icons, and the changed form is sent through
 * OtcApi.adEdit. The chosen pay ways are kept in four string fields (alipay, wechat, bank,
 * interac): initData seeds them from the ad, onActivityResult replaces them after
 * BuyPayWaysActivity, and submitData joins them into the comma list sent to the server. A shared
 * TextWatcher keeps the total (amount times price) current. Helper requests fetch the user's
 * receiving accounts and the accounts linked to this ad, tag each account id with its pay-type
 * code, and feed both lists to a BuyEditFragmentAdapter whose ticks are mirrored in isSelects.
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
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.AdBean;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.PayWays;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.ad.payways.BuyPayWaysActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses showToast, getBaseParams and compositeDisposable from BaseFragment; every request made here
 * passes compositeDisposable into its BaseSubscriber.
 */
public class BuyEditFragment extends BaseFragment {


    /**
     * txt_fabi holds the legal-currency code set by initData; its text is appended to every total
     * shown and is sent as legalCurrency on submit.
     */
    public TextView txt_bizhong, txt_fabi, txt_fabi_name, tv_payways, txt_all_price;
    public LinearLayout layout_select_fabi, ll_wechat, ll_bank, ll_alipay, ll_payways, ll_payways_ic, ll_emt;
    public LinearLayout layout_select_bi;
    public ImageView img_pay_alipay, img_pay_wx, img_pay_bank, img_pay_emt;
    private ImageView iv_alipay, iv_wechat, iv_bank, iv_interac;
    private View view;
    public EditText edt_fabi_num;
    public EditText edt_bizhong_num;
    public EditText edt_min_fabi;
    public EditText edt_max_fabi;
    public TextView txt_fabi1;
    public TextView txt_fabi2;
    public View ll_wechat_line, ll_bank_line, ll_alipay_line, ll_emt_line;
    public Button btn_order_buy;
    public CheckBox checkAgreement;
    public TextView agreement;
    /**
     * The ad being edited, read from the "data" argument; its id is sent as otcOrderId on submit
     * and as adOrderId when loading linked accounts, and its payWays string seeds the four pay-way
     * fields.
     */
    private AdBean bean;
    //收款方式
    private String alipay, wechat, bank;//zfb,wx,yl,interac
    /**
     * Holds "4" when Interac is chosen; treated like the three fields above and appended last by
     * submitData.
     */
    private String interac;
    /**
     * Logged-in user, loaded on demand from the SaveObjectTools cache under the key "userBean";
     * its id is read when linked accounts are requested.
     */
    private UserBean userBean;
    private EditText account;
    private CheckBox lookPwd;
    private EditText password;
    private Button loginBtn;
    //下单信息
    private List<String> payAccount = new ArrayList<>();
    /**
     * Account ids carrying a two-character type suffix from "+1" to "+4", e.g. card id 57 becomes
     * "57+3"; getOrderInfo strips the last two characters to compare against ids linked to the ad.
     */
    private List<String> payAccountId = new ArrayList<>();
    private RecyclerView recyclerview;
    /**
     * Created in getOrderInfo once the linked accounts arrive; null until then.
     */
    private BuyEditFragmentAdapter adapter;

    /**
     * Recomputes the total whenever the amount or the price changes; initData attaches it to both
     * fields. If either field is empty the total text is left as it was, and if a value does not
     * parse as a number the total shows 0.00 followed by the currency.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both values are read from the fields rather than from the editable argument, since
            // one watcher serves two fields and needs both numbers.
            String num = edt_bizhong_num.getText().toString().trim();
            String orderPrice = edt_fabi_num.getText().toString().trim();
            try {
                if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(orderPrice)) {
                    BigDecimal b1 = new BigDecimal(num);
                    BigDecimal b2 = new BigDecimal(orderPrice);

                    // Example: amount 2.5 and price 7.20 multiply to 18.000, which
                    // Utils.getPriceUp formats before the currency code is appended.
                    txt_all_price.setText(Utils.getPriceUp(b1.multiply(b2)) + txt_fabi.getText());
                }

            } catch (Exception e) {
                e.printStackTrace();
                txt_all_price.setText("0.00" + " " + txt_fabi.getText());
            }

        }
    };
    /**
     * One flag per account, true when that account is ticked; setPaylist and getOrderInfo fill it,
     * and each adapter item click replaces its contents.
     */
    private List<Boolean> isSelects = new ArrayList<>();
    /**
     * Copies the adapter's whole check list into isSelects instead of keeping a reference, so
     * later changes inside the adapter show up here only on the next click.
     */
    private BuyEditFragmentAdapter.OnItemClickListener onItemClickListener = new BuyEditFragmentAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View itemView, List<Boolean> isCheckeds, boolean isCheck) {
            isSelects.clear();
            isSelects.addAll(isCheckeds);
        }
    };
    /**
     * Maps card id to bank name, paired by position from MerchantBean.getCardId and getBankName;
     * handed to the adapter.
     */
    private HashMap<String, String> mBankName = new HashMap<>();

    /**
     * Inflates the layout, then calls initView before initData and onClickView, because both use
     * the widgets that initView looks up. The agreement link opens WebViewActivity with a "url"
     * extra picked from the saved "language" value: "zh" gives the Chinese page, any other value
     * or none gives the English page.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //首先通过inflater加载一个布局
        view = inflater.inflate(R.layout.fragment_add_sell_edit_ad, container, false);
        initView(view);
        initData();
        onClickView();
        view.findViewById(R.id.agreement).setOnClickListener(v -> {

            String lanuage = (String) new SharedPref(getActivity()).getData("language");
            String COMMON_AGREEMENT = "https://appserver.otc-exchange.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(lanuage)) {
                COMMON_AGREEMENT = "https://appserver.otc-exchange.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(lanuage)) {
                COMMON_AGREEMENT = "https://appserver.otc-exchange.example/docs/otc_serviceAgreement_en.html";
            }

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", COMMON_AGREEMENT);
            startActivity(intent);
        });
        return view;
    }

    /**
     * Looks up every widget once from the inflated view; the iv_* icons show the pay ways set on
     * the ad, while the img_pay_* icons show the tick state of the ll_* rows.
     */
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
        ll_emt_line = (View) view.findViewById(R.id.ll_emt_line);
        img_pay_emt = (ImageView) view.findViewById(R.id.img_pay_emt);
        ll_wechat_line = (View) view.findViewById(R.id.ll_wechat_line);
        ll_bank_line = (View) view.findViewById(R.id.ll_bank_line);
        ll_alipay_line = (View) view.findViewById(R.id.ll_alipay_line);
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
        // Expects the fragment arguments to carry the AdBean under the key "data".
        bean = (AdBean) getArguments().getSerializable("data");
        if (bean != null) {
            // The same legal currency is shown on four labels: the header, the price unit and both
            // limit units.
            txt_fabi.setText(bean.getLegalCurrency());
            txt_fabi_name.setText(bean.getLegalCurrency());
            txt_fabi1.setText(bean.getLegalCurrency());
            txt_fabi2.setText(bean.getLegalCurrency());

            txt_bizhong.setText(bean.getCurrency());
            edt_bizhong_num.setText(Utils.getPriceUp(bean.getNum()));
            // Only the price passes 2 as the second getPriceUp argument; amount and limits use the
            // one-argument form.
            edt_fabi_num.setText(Utils.getPriceUp(bean.getPrice(), 2));
            edt_min_fabi.setText(Utils.getPriceUp(bean.getLimitMin()));
            edt_max_fabi.setText(Utils.getPriceUp(bean.getLimitMax()));
            // The placeholder text is hidden and the icon row shown first; the loop below then
            // turns on only the icons whose codes the ad carries.
            tv_payways.setVisibility(View.GONE);
            ll_payways_ic.setVisibility(View.VISIBLE);
            // payWays is a comma list of codes; e.g. "1,3" sets alipay to "1" and bank to "3" and
            // shows those two icons, and codes outside "1" to "4" are ignored.
            String[] sourceStrArray = bean.getPayWays().split(",");

            for (int i = 0; i < sourceStrArray.length; i++) {
                if ("1".equals(sourceStrArray[i])) {
                    alipay = "1";
                    iv_alipay.setVisibility(View.VISIBLE);
                } else if ("2".equals(sourceStrArray[i])) {
                    wechat = "2";
                    iv_wechat.setVisibility(View.VISIBLE);
                } else if ("3".equals(sourceStrArray[i])) {
                    bank = "3";
                    iv_bank.setVisibility(View.VISIBLE);
                } else if ("4".equals(sourceStrArray[i])) {
                    interac = "4";
                    iv_interac.setVisibility(View.VISIBLE);
                }
            }
            // The first total is computed here because the text watchers are attached only at the
            // end of initData, so the setText calls above do not fire them; formula and fallback
            // match mTextWatcher.
            try {
                String num = edt_bizhong_num.getText().toString().trim();
                String orderPrice = edt_fabi_num.getText().toString().trim();
                if (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(orderPrice)) {
                    BigDecimal b1 = new BigDecimal(num);
                    BigDecimal b2 = new BigDecimal(orderPrice);

                    txt_all_price.setText(Utils.getPriceUp(b1.multiply(b2)) + txt_fabi.getText());
                }

            } catch (Exception e) {
                e.printStackTrace();
                txt_all_price.setText("0.00" + " " + txt_fabi.getText());
            }

        }
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        // The hint names the coin; submitData reuses this hint as the toast text when the amount
        // is empty.
        edt_bizhong_num.setHint(String.format(getString(R.string.ad_buy_innum), bean.getCurrency()));
        edt_bizhong_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_fabi_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_min_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_max_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});

        // Attached last so the programmatic setText calls above do not trigger a recompute.
        edt_bizhong_num.addTextChangedListener(mTextWatcher);
        edt_fabi_num.addTextChangedListener(mTextWatcher);

    }

    /**
     * 新增广告时判断支付方式允许最大值（例：只允许选择三种支付方式）
     *
     * @return 是否允许再选择支付方式
     */
    private boolean isCheckThree() {
        // Counts the ll_* rows whose PayWays tag is checked; a row without a tag counts as
        // unchecked. Returns true while fewer than three are checked: alipay and bank checked
        // gives 2 and true, a third makes it 3 and false, so a fourth cannot be added.
        int checkIndex = 0;

        PayWays alipayW = (PayWays) ll_alipay.getTag();
        PayWays wechatW = (PayWays) ll_wechat.getTag();
        PayWays bankW = (PayWays) ll_bank.getTag();
        PayWays emtW = (PayWays) ll_emt.getTag();

        if (alipayW != null && alipayW.isCheck()) {
            checkIndex += 1;
        }

        if (wechatW != null && wechatW.isCheck()) {
            checkIndex += 1;
        }

        if (bankW != null && bankW.isCheck()) {
            checkIndex += 1;
        }

        if (emtW != null && emtW.isCheck()) {
            checkIndex += 1;
        }
        if (checkIndex < 3) {
            return true;
        }

        return false;
    }

    private void onClickView() {
        // Passes the current four codes so BuyPayWaysActivity can preselect them; request code 291
        // is matched in onActivityResult.
        ll_payways.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BuyPayWaysActivity.class);
            intent.putExtra("alipay", alipay);
            intent.putExtra("wechat", wechat);
            intent.putExtra("bank", bank);
            intent.putExtra("interac", interac);
            startActivityForResult(intent, 291);
        });

        // Each row toggles the PayWays object in its tag: unchecking is always allowed, while
        // checking is refused with a toast once isCheckThree reports three checked. The tick icon
        // stays visible in both states and only swaps its image. The wechat, bank and Interac rows
        // below follow the same pattern.
        ll_alipay.setOnClickListener(v -> {
            PayWays alipay = (PayWays) v.getTag();
            if (!alipay.isCheck() && !isCheckThree()) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            alipay.setCheck(!alipay.isCheck());

            if (alipay.isCheck()) {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_unselect);
            }
        });
        ll_wechat.setOnClickListener(v -> {
            PayWays wechat = (PayWays) v.getTag();
            if (!wechat.isCheck() && !isCheckThree()) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            wechat.setCheck(!wechat.isCheck());

            if (wechat.isCheck()) {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_unselect);
            }
        });
        ll_bank.setOnClickListener(v -> {
            PayWays bank = (PayWays) v.getTag();
            if (!bank.isCheck() && !isCheckThree()) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            bank.setCheck(!bank.isCheck());

            if (bank.isCheck()) {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_unselect);
            }
        });

        // The local named bank here reads and toggles the ll_emt tag and drives img_pay_emt.
        ll_emt.setOnClickListener(v -> {
            PayWays bank = (PayWays) v.getTag();
            if (!bank.isCheck() && !isCheckThree()) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }
            bank.setCheck(!bank.isCheck());

            if (bank.isCheck()) {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_unselect);
            }
        });

        btn_order_buy.setOnClickListener(v -> {
            submitData();
        });
    }

    /**
     * Only request 291 with RESULT_OK changes state; a cancelled picker keeps the previous codes.
     * Each of the four extras replaces its field even when absent (null), and its icon is shown
     * only when the value equals its code, e.g. wechat equal to "2". The placeholder returns and
     * the icon row hides only when all four are null; empty strings hide every icon but leave the
     * row's visibility as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (291 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                alipay = data.getStringExtra("alipay");
                wechat = data.getStringExtra("wechat");
                bank = data.getStringExtra("bank");
                interac = data.getStringExtra("interac");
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

                if (alipay == null && wechat == null && bank == null && interac == null) {
                    tv_payways.setVisibility(View.VISIBLE);
                    ll_payways_ic.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取用户OTC收款信息
     *
     * @param isLogin 是否显示加载框
     */
    private void getUserOtcInfo(boolean isLogin) {
        // Reads userBean's id after the first request, so a cached logged-in user is required. The
        // dialog is built every time but shown only when isLogin is true; it is dismissed on both
        // outcomes.
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        HashMap<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        if (isLogin) {
            progressDialog.show();
        }

        OtcApi.getInstance().getUserOtcInfo(map)
                .subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {

                    @Override
                    public void onNext(MerchantBean bean) {
                        progressDialog.dismiss();
                        setPaylist(bean);
                        // Runs after setPaylist has filled payAccountId, which getOrderInfo then
                        // matches against the ad's linked accounts; BuyEditFragment.this.bean is
                        // the ad, not the MerchantBean parameter.
                        getOrderInfo(userBean.getId(), "1", BuyEditFragment.this.bean.getId());
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        // A failure here only closes the dialog, with no toast.
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * 获取代购所需要的个人信息
     *
     * @param userId     用户id
     * @param ordertype  订单类型
     * @param otcOrderId 广告id
     */
    void getOrderInfo(String userId, String ordertype, String otcOrderId) {
        // Asks the server which receiving accounts are linked to the ad, sending the order type
        // and adOrderId plus the base params, then builds the adapter. Unlike getUserOtcInfo, the
        // dialog is always shown.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("type", ordertype);
        map.put("adOrderId", otcOrderId);
        map.putAll(getBaseParams());
        progressDialog.show();
        OtcApi.getInstance().getOrderInfo(map)
                .subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
                    @Override
                    public void onNext(AdHomeBean mAdHome) {
                        progressDialog.dismiss();

                        // Collects the linked ids in the same order setPaylist uses (alipay,
                        // wechat, card, Interac); a null list is skipped.
                        List<String> accountId = new ArrayList<>();
                        if (mAdHome.getAdPayWayMo().getAliList() != null) {
                            for (int i = 0; i < mAdHome.getAdPayWayMo().getAliList().size(); i++) {
                                accountId.add(mAdHome.getAdPayWayMo().getAliList().get(i).getAlipayId());
                            }
                        }
                        if (mAdHome.getAdPayWayMo().getWxList() != null) {
                            for (int i = 0; i < mAdHome.getAdPayWayMo().getWxList().size(); i++) {
                                accountId.add(mAdHome.getAdPayWayMo().getWxList().get(i).getWepayId());
                            }
                        }
                        if (mAdHome.getAdPayWayMo().getCardList() != null) {
                            for (int i = 0; i < mAdHome.getAdPayWayMo().getCardList().size(); i++) {
                                accountId.add(mAdHome.getAdPayWayMo().getCardList().get(i).getCardId());
                            }
                        }
                        if (mAdHome.getAdPayWayMo().getInteracList() != null) {
                            for (int i = 0; i < mAdHome.getAdPayWayMo().getInteracList().size(); i++) {
                                accountId.add(mAdHome.getAdPayWayMo().getInteracList().get(i).getInteracId());
                            }
                        }
                        // For each account a false flag is appended, then position i is set true
                        // when the id without its two-character suffix is linked, e.g. "57+3" is
                        // checked as "57". The suffix added by setPaylist makes every id at least
                        // two characters long.
                        for (int i = 0; i < payAccountId.size(); i++) {
                            isSelects.add(false);
                            if (accountId.contains(payAccountId.get(i).substring(0, payAccountId.get(i).length() - 2))) {
                                isSelects.set(i, true);
                            }
                        }


                        // The adapter receives the labels, suffixed ids, linked ids and bank
                        // names; its clicks reach isSelects through onItemClickListener.
                        adapter = new BuyEditFragmentAdapter(getActivity(), payAccount, payAccountId, accountId, mBankName);
                        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recyclerview.setAdapter(adapter);
                        adapter.setOnItemClickListener(onItemClickListener);
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        progressDialog.dismiss();
                        // Shows the error message carried by the ResponThrowable.
                        showToast(t.getMsg());
                    }
                });
    }

    /**
     * 设置收款账户及账户ID列表
     *
     * @param bean 用户收款信息
     */
    private void setPaylist(MerchantBean bean) {
        //账户信息
        if (!TextUtils.isEmpty(bean.getAlipay())) {
            // Each field is a comma list. Labels are appended in the fixed order alipay, wechat,
            // card, Interac, so index i of payAccount matches index i of payAccountId only when
            // each label list has as many items as its id list.
            String[] alipay = bean.getAlipay().split(",");
            for (int i = 0; i < alipay.length; i++) {
                payAccount.add(alipay[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getWepay())) {
            String[] wepay = bean.getWepay().split(",");
            for (int i = 0; i < wepay.length; i++) {
                payAccount.add(wepay[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getCard())) {
            String[] card = bean.getCard().split(",");
            for (int i = 0; i < card.length; i++) {
                payAccount.add(card[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getInteracAccount())) {
            String[] inter = bean.getInteracAccount().split(",");
            for (int i = 0; i < inter.length; i++) {
                payAccount.add(inter[i]);
            }
        }
        //账户ID
        if (!TextUtils.isEmpty(bean.getAliPayId())) {
            // Each id gets a suffix naming its pay type, "+1" for alipay through "+4" for Interac;
            // e.g. "12,15" adds "12+1" and "15+1".
            String[] aliPayId = bean.getAliPayId().split(",");
            for (int i = 0; i < aliPayId.length; i++) {
                payAccountId.add(aliPayId[i] + "+1");
            }
        }
        if (!TextUtils.isEmpty(bean.getWePayId())) {
            String[] wePayId = bean.getWePayId().split(",");
            for (int i = 0; i < wePayId.length; i++) {
                payAccountId.add(wePayId[i] + "+2");
            }
        }
        if (!TextUtils.isEmpty(bean.getCardId())) {
            String[] cardId = bean.getCardId().split(",");
            // getBankName must hold at least as many comma items as getCardId, matched by
            // position, or the lookup below throws ArrayIndexOutOfBoundsException.
            String[] bankName = bean.getBankName().split(",");
            for (int i = 0; i < cardId.length; i++) {
                payAccountId.add(cardId[i] + "+3");
                mBankName.put(cardId[i], bankName[i]);
            }
        }
        if (!TextUtils.isEmpty(bean.getInteracId())) {
            String[] InteracId = bean.getInteracId().split(",");
            for (int i = 0; i < InteracId.length; i++) {
                payAccountId.add(InteracId[i] + "+4");
            }
        }
        // Every account starts unticked; getOrderInfo later marks the ones linked to the ad.
        for (int i = 0; i < payAccountId.size(); i++) {
            isSelects.add(false);
        }
    }

    /**
     * 用户可支付方式显示
     *
     * @param bean 用户收款信息
     */
    private void setPayShow(MerchantBean bean) {
        // Shows a row for each pay type the user has an account for and tags it with a PayWays
        // holding its code, which the row listeners, isCheckThree and submitData read. A row is
        // pre-checked when the ad's payWays string contains its code, e.g. "1,3" checks alipay and
        // bank. The bank row depends on getCardNo, not on getCard.
        String payWays = "";
        if (this.bean != null) {
            payWays = this.bean.getPayWays();
        }
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getWepay())) {
                PayWays wechat = new PayWays();
                wechat.setKey("2");
                ll_wechat.setVisibility(View.VISIBLE);
                ll_wechat.setTag(wechat);
                ll_wechat_line.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(payWays) && payWays.contains(wechat.getKey())) {
                    wechat.setCheck(true);
                    img_pay_wx.setVisibility(View.VISIBLE);
                    img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
                }
            }
            if (!TextUtils.isEmpty(bean.getAlipay())) {
                PayWays alipay = new PayWays();
                alipay.setKey("1");
                ll_alipay.setVisibility(View.VISIBLE);
                ll_alipay.setTag(alipay);
                ll_alipay_line.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(payWays) && payWays.contains(alipay.getKey())) {
                    alipay.setCheck(true);
                    img_pay_alipay.setVisibility(View.VISIBLE);
                    img_pay_alipay.setImageResource(R.mipmap.ic_selected_bank);
                }
            }
            if (!TextUtils.isEmpty(bean.getCardNo())) {
                PayWays bank = new PayWays();
                bank.setKey("3");
                ll_bank.setVisibility(View.VISIBLE);
                ll_bank.setTag(bank);
                ll_bank_line.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(payWays) && payWays.contains(bank.getKey())) {
                    bank.setCheck(true);
                    img_pay_bank.setVisibility(View.VISIBLE);
                    img_pay_bank.setImageResource(R.mipmap.ic_selected_bank);
                }
            }
            if (!TextUtils.isEmpty(bean.getInteracAccount())) {
                PayWays emt = new PayWays();
                emt.setKey("4");
                ll_emt.setVisibility(View.VISIBLE);
                ll_emt.setTag(emt);
                ll_emt_line.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(payWays) && payWays.contains(emt.getKey())) {
                    emt.setCheck(true);
                    img_pay_emt.setVisibility(View.VISIBLE);
                    img_pay_emt.setImageResource(R.mipmap.ic_selected_bank);
                }
            }
        }
    }

    /**
     * Validates in this order and stops at the first failure with a toast: amount, price, minimum,
     * maximum, at least one pay way, minimum above zero, minimum not above maximum, total not
     * below maximum, and the agreement box. Only then is the edit request sent.
     */
    private void submitData() {
        HashMap<String, String> params = new HashMap<>();

        String bizhongNum = edt_bizhong_num.getText().toString().trim();
        if (TextUtils.isEmpty(bizhongNum)) {
            showToast(edt_bizhong_num.getHint().toString());
            return;
        }
        String currency = txt_bizhong.getText().toString().trim();
        String fabi = txt_fabi.getText().toString().trim();
        String fabiNum = edt_fabi_num.getText().toString().trim();

        if (TextUtils.isEmpty(fabiNum)) {
            showToast(getString(R.string.ad_buy_inprice));
            return;
        }

        // This list is built from the row tags and only written to the log, without its trailing
        // comma.
        String payWays = "";
        PayWays alipay = (PayWays) ll_alipay.getTag();
        if (alipay != null && alipay.isCheck()) {
            payWays += alipay.getKey() + ",";
        }

        PayWays wechat = (PayWays) ll_wechat.getTag();
        if (wechat != null && wechat.isCheck()) {
            payWays += wechat.getKey() + ",";
        }

        PayWays bank = (PayWays) ll_bank.getTag();
        if (bank != null && bank.isCheck()) {
            payWays += bank.getKey() + ",";
        }

        PayWays emt = (PayWays) ll_emt.getTag();
        if (emt != null && emt.isCheck()) {
            payWays += emt.getKey() + ",";
        }
        Log.e("payWays", " payWays : " + (payWays.length() > 0 ? payWays.substring(0, payWays.length() - 1) : payWays));
        String minPurchase = edt_min_fabi.getText().toString().trim();
        String maxPurchase = edt_max_fabi.getText().toString().trim();
        if (TextUtils.isEmpty(minPurchase)) {
            showToast(getString(R.string.ad_buy_minpur));
            return;
        }
        if (TextUtils.isEmpty(maxPurchase)) {
            showToast(getString(R.string.ad_buy_maxpur));
            return;
        }
        // The list actually sent is rebuilt from the four code fields in the order alipay, wechat,
        // bank, Interac; e.g. codes "1" and "4" give "1,4," and the substring below drops the last
        // comma, leaving "1,4".
        payWays = "";
        if (this.alipay != null && this.alipay.length() > 0) {
            payWays += this.alipay + ",";
        }
        if (this.wechat != null && this.wechat.length() > 0) {
            payWays += this.wechat + ",";
        }
        if (this.bank != null && this.bank.length() > 0) {
            payWays += this.bank + ",";
        }
        if (interac != null && interac.length() > 0) {
            payWays += interac + ",";
        }
        if (payWays.equals("")) {
            showToast(getString(R.string.otc_order_confirm_choose_pay_ways));
            return;
        }
        payWays = payWays.substring(0, payWays.length() - 1);
        try {
            // compareTo returning less than 1 means the minimum is zero or negative, so "0" is
            // rejected.
            if (BigDecimalUtil.string2BigDecimal(minPurchase).compareTo(BigDecimal.ZERO) < 1) {
                showToast(getString(R.string.ad_buy_minmaxc));
                return;
            }

            // The limits are compared as floats; e.g. min 500 with max 100 is rejected.
            float min = Float.valueOf(minPurchase);
            float max = Float.valueOf(maxPurchase);
            if (min > max) {
                showToast(getString(R.string.ad_buy_minmaxc));
                return;
            }
            // The total is amount times price and must be at least the maximum limit: 10 coins at
            // 7.00 give 70, so a maximum of 100 is rejected while a maximum of 70 passes.
            BigDecimal b3 = new BigDecimal(bizhongNum).multiply(new BigDecimal(fabiNum));
            if (b3.compareTo(new BigDecimal(max)) == -1) {
                showToast(getString(R.string.ad_buy_notmax));
                return;
            }
        } catch (Exception e) {
        }

        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.ad_buy_service_otc));
            return;
        }

        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }

        // Form values are sent as trimmed text exactly as typed; type is fixed at "0", and the
        // base params are added after the form keys.
        params.put("type", "0");
        //coin
        params.put("currency", currency);
        params.put("num", bizhongNum);
        //法币币种
        params.put("legalCurrency", fabi);
        //价格
        params.put("price", fabiNum);
        //1支付宝、2 微信、3 银联、4 interac
        params.put("payWays", payWays);

        params.put("limitMax", maxPurchase);
        params.put("limitMin", minPurchase);

        params.put("otcOrderId", bean.getId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        OtcApi.getInstance().adEdit(params)
                .subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
                    @Override
                    public void onNext(PayBean payBean) {
                        progressDialog.dismiss();
                        // On success an ADDADG event is posted on the default EventBus for any
                        // subscriber of that type, and the host activity is closed.
                        EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADG, ""));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ResponThrowable t) {
                        // The dialog is closed and the server's message shown; the form stays open
                        // for another try.
                        progressDialog.dismiss();
                        showToast(t.getMsg());
                    }
                });
    }
}
