/*
 * Edits an existing sell ad. It prefills the amount, price, limits and currencies from the AdBean
 * passed in the fragment arguments under "data", and shows a running total of amount times price.
 * It then loads the user's payment accounts and the ad's current payment methods through OtcApi.
 * When the user id is present, getUserOtcInfo runs first; on success it fills payAccount and
 * payAccountId through setPaylist and then calls getOrderInfo, which turns the ad's four
 * payment-method lists into OtcPayWayListBean rows in the shared beans list shown by the
 * RecyclerView. The set-pay link sends beans to SellPayWaysActivity, and onActivityResult refills
 * beans with the list that comes back. submitData validates the form, encodes beans as "id+type"
 * pairs, posts the edit, broadcasts an EventBus event and closes the host activity.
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
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.PayWays;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.ad.payways.SellPayWaysActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.ListUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the view references, the ad being edited and the payment-method state that the network
 * callbacks, the click handlers and onActivityResult all read and write.
 */
public class SellEditFragment extends BaseFragment {
    public TextView txt_keyong;
    public TextView txt_bizhong;
    public LinearLayout layout_select_bi;
    public EditText edt_bizhong_num;
    public EditText edt_fabi_num;
    public TextView txt_fabi;
    public TextView txt_fabi_name;
    public LinearLayout layout_select_fabi;
    /**
     * Available balance of the ad's currency, read from the cached asset list in initData.
     * submitData compares the entered amount against it, and while it is still the empty string,
     * new BigDecimal throws and the empty catch lets that check pass.
     */
    private String mValueBi = "";
    public LinearLayout ll_wechat, ll_bank, ll_alipay;
    public ImageView img_pay_wx, img_pay_bank, img_pay_alipay, img_pay_emt;
    public TextView tv_set_pay;
    public TextView tv_nodata;
    public LinearLayout ll_emt;
    public View ll_emt_line, ll_bank_line, ll_wechat_line;
    public View ll_alipay_line;
    public EditText edt_min_fabi, edt_max_fabi;
    public TextView txt_fabi1, txt_fabi2;
    public CheckBox checkAgreement;
    public TextView agreement;
    public Button btn_order_buy;
    public TextView txt_all_price;

    /**
     * Payment account strings from setPaylist, appended in type order 1, 2, 3, 4.
     */
    private List<String> payAccount = new ArrayList<String>();
    /**
     * Payment account ids from setPaylist, each with "+type" appended; for example, a comma list
     * "7,9" of type 1 ids becomes "7+1" and "9+1".
     */
    private List<String> payAccountId = new ArrayList<String>();
    /**
     * Rows shown by the RecyclerView and sent to both the picker and the submit call.
     * onActivityResult refills it with clear and addAll, so the list object handed to the adapter
     * constructor stays the same object.
     */
    private ArrayList<OtcPayWayListBean> beans = new ArrayList<>();
    /**
     * Replaced by the "booleans" extra returned from the picker.
     */
    private ArrayList<Boolean> booleans = new ArrayList<>();
    private RecyclerView recyclerview;
    private SellEditFragmentAdapter adapter;
    /**
     * The ad under edit, taken from the arguments; its id goes out as adOrderId when loading and
     * as otcOrderId when saving.
     */
    private AdBean bean;


    private CheckBox lookPwd;
    private EditText account;
    private EditText password;
    private Button loginBtn;
    private UserBean userBean;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData and onClickView, because both of those dereference the
        // view fields that initView binds.
        view = inflater.inflate(R.layout.fragment_add_buy_edit_ad, container, false);
        initView(view);
        initData();
        onClickView();
        // Picks the agreement page from the saved "language" preference. "zh" selects the Chinese
        // page, and every other value, including a missing one, falls back to the English default
        // assigned before the check.
        view.findViewById(R.id.agreement).setOnClickListener(v -> {
            String mType = (String) new SharedPref(getActivity()).getData("language");

            String url = "https://appserver.otc-platform.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(mType)) {//简体中文
                url = "https://appserver.otc-platform.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(mType)) {
                url = "https://appserver.otc-platform.example/docs/otc_serviceAgreement_en.html";
            }

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        return view;
    }

    /**
     * Binds every view field from the inflated layout. It has no effect on its own, but the later
     * setup steps depend on it.
     */
    private void initView(View view) {
        txt_keyong = (TextView) view.findViewById(R.id.txt_keyong);
        txt_bizhong = (TextView) view.findViewById(R.id.txt_bizhong);
        layout_select_bi = (LinearLayout) view.findViewById(R.id.layout_select_bi);
        edt_bizhong_num = (EditText) view.findViewById(R.id.edt_bizhong_num);
        txt_fabi = (TextView) view.findViewById(R.id.txt_fabi);
        txt_fabi_name = (TextView) view.findViewById(R.id.txt_fabi_name);
        layout_select_fabi = (LinearLayout) view.findViewById(R.id.layout_select_fabi);
        edt_fabi_num = (EditText) view.findViewById(R.id.edt_fabi_num);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);
        ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        tv_set_pay = (TextView) view.findViewById(R.id.tv_set_pay);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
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
        // The ad is Serializable in the arguments under "data"; when it is null, none of the
        // prefill runs, but the user is still loaded below.
        bean = (AdBean) getArguments().getSerializable("data");
        if (bean != null) {
            txt_fabi.setText(bean.getLegalCurrency());
            txt_fabi_name.setText(bean.getLegalCurrency());
            txt_fabi1.setText(bean.getLegalCurrency());
            txt_fabi2.setText(bean.getLegalCurrency());
            // Only the price formatting passes an explicit 2 to Utils.getPriceUp; the amount and
            // both limits use the one-argument overload.
            edt_bizhong_num.setText(Utils.getPriceUp(bean.getNum()));
            edt_fabi_num.setText(Utils.getPriceUp(bean.getPrice(), 2));
            edt_min_fabi.setText(Utils.getPriceUp(bean.getLimitMin()));
            edt_max_fabi.setText(Utils.getPriceUp(bean.getLimitMax()));
            txt_bizhong.setText(bean.getCurrency());
            // Reads the fields back after formatting, so the initial total uses exactly the text
            // the user sees, the same way mTextWatcher does later.
            String bi_num = edt_bizhong_num.getText().toString().trim();
            String fabi_num = edt_fabi_num.getText().toString().trim();
            try {//价格
                if (!TextUtils.isEmpty(bi_num) && !TextUtils.isEmpty(fabi_num)) {
                    BigDecimal c = new BigDecimal(bi_num);
                    BigDecimal p = new BigDecimal(fabi_num);
                    // Example: amount 10 and price 6.50 give 65.00, which is formatted by
                    // getPriceUp and followed directly by the legal currency text, with no space.
                    BigDecimal ca = c.multiply(p);

                    txt_all_price.setText(new StringBuilder().append(Utils.getPriceUp(ca)).append(txt_fabi.getText()));

                }

                // The user object is loaded from SaveObjectTools under "userBean". The asset list
                // is cached under the user's account id, and ListUtils.getValue looks up the
                // balance for the ad's currency in it.
                if (userBean == null) {
                    SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
                    String accountId = "";
                    userBean = (UserBean) instance.getObjectData("userBean");
                    accountId = userBean.getUserAccountId();
                    //获取可交易币种余额
                    ArrayList otc_assert_list = (ArrayList) instance.getObjectData(accountId);
                    String currency = txt_bizhong.getText().toString().trim();
                    if (otc_assert_list != null) {
                        mValueBi = ListUtils.getValue(currency, otc_assert_list);
                        // The available line is the label, a space, the balance and then the
                        // currency code, for example label + " " + "5" + currency.
                        txt_keyong.setText(new StringBuilder().append(getText(R.string.ad_sell_available)).append(" ").append(mValueBi).append(txt_bizhong.getText()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or lookup failure in the block above resets the total to "0.00 " plus
                // the legal currency, with a space, unlike the success path.
                txt_all_price.setText(new StringBuilder().append("0.00 ").append(txt_fabi.getText()));
            }
        }
        // Covers the case where no ad was passed, so that userBean is still loaded before deciding
        // whether to fetch payment data.
        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }
        // Payment data is fetched only for a loaded user with a non-empty id; otherwise the list
        // stays empty until the picker returns.
        if (notNull(userBean) && notEmpty(userBean.getId()) && notNull(this)) {
            getUserOtcInfo(false);
        }

        // The watchers are attached after the prefill, so the setText calls in initData do not
        // fire them; the initial total comes from the block above instead.
        edt_bizhong_num.addTextChangedListener(mTextWatcher);
        edt_fabi_num.addTextChangedListener(mTextWatcher);

        // TextView runs its filters on setText as well as on typing, so installing them after the
        // prefill means the prefilled values were never passed through NumInputFilter.
        edt_bizhong_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_fabi_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_min_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_max_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
    }


    /**
     * isUpdate only decides whether the progress dialog is shown; the dialog is dismissed on both
     * success and error either way. On success the two requests are chained: setPaylist, then
     * getOrderInfo for this ad.
     */
    private void getUserOtcInfo(boolean isUpdate) {
        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        HashMap<String, String> params = new HashMap<>();

        // Only the base parameters from BaseFragment are sent; the user is not added here
        // explicitly.
        params.putAll(getBaseParams());

        if (isUpdate) {
            dialog.show();
        }
        OtcApi.getInstance().getUserOtcInfo(params)
                .subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
                    @Override
                    public void onNext(MerchantBean merchantBean) {
                        dialog.dismiss();
                        setPaylist(merchantBean);
                        // Type "0" and the ad id select the ad whose current payment methods
                        // populate the list.
                        getOrderInfo(userBean.getId(), "0", bean.getId());

                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Always shows a blocking dialog, dismissed on success or error. Success maps the four lists
     * in the response to rows with type codes "1" to "4", in that order, and appends them to
     * beans. These are the same codes that setPaylist and submitData use as the "+type" suffix.
     */
    void getOrderInfo(String userId, String type, String adOrderId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog1 = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.put("type", type);
        params.put("adOrderId", adOrderId);
        // Base parameters are merged last, so any key they share with "type" or "adOrderId"
        // replaces that entry.
        params.putAll(getBaseParams());
        dialog1.show();
        OtcApi.getInstance().getOrderInfo(params)
                .subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
                    @Override
                    public void onNext(AdHomeBean requestBean) {
                        dialog1.dismiss();
                        ArrayList<AdHomeBean.AdPayWayMoEntity.AliListEntity> aliList = new ArrayList<>();
                        if (requestBean.getAdPayWayMo().getAliList() != null) {
                            for (int i = 0; i < requestBean.getAdPayWayMo().getAliList().size(); i++) {
                                // Type "1" rows take their id, name and code from the alipayId,
                                // name and aliNo fields.
                                OtcPayWayListBean bean = new OtcPayWayListBean();

                                bean.setId(requestBean.getAdPayWayMo().getAliList().get(i).getAlipayId());
                                bean.setName(requestBean.getAdPayWayMo().getAliList().get(i).getName());
                                bean.setCode(requestBean.getAdPayWayMo().getAliList().get(i).getAliNo());
                                bean.setType("1");
                                beans.add(bean);
                            }
                        }
                        if (requestBean.getAdPayWayMo().getWxList() != null) {
                            for (int i = 0; i < requestBean.getAdPayWayMo().getWxList().size(); i++) {
                                // Type "2" rows take their id, name and code from the wepayId,
                                // name and weNo fields.
                                OtcPayWayListBean bean = new OtcPayWayListBean();

                                bean.setId(requestBean.getAdPayWayMo().getWxList().get(i).getWepayId());
                                bean.setName(requestBean.getAdPayWayMo().getWxList().get(i).getName());
                                bean.setCode(requestBean.getAdPayWayMo().getWxList().get(i).getWeNo());
                                bean.setType("2");
                                beans.add(bean);
                            }
                        }
                        if (requestBean.getAdPayWayMo().getCardList() != null) {
                            for (int i = 0; i < requestBean.getAdPayWayMo().getCardList().size(); i++) {
                                // For type "3" rows, the name field holds the card's bank and the
                                // code holds the card number.
                                OtcPayWayListBean bean = new OtcPayWayListBean();

                                bean.setId(requestBean.getAdPayWayMo().getCardList().get(i).getCardId());
                                bean.setName(requestBean.getAdPayWayMo().getCardList().get(i).getCardBank());
                                bean.setCode(requestBean.getAdPayWayMo().getCardList().get(i).getCardNo());
                                bean.setType("3");
                                beans.add(bean);
                            }
                        }
                        if (requestBean.getAdPayWayMo().getInteracList() != null) {
                            for (int i = 0; i < requestBean.getAdPayWayMo().getInteracList().size(); i++) {
                                // Type "4" rows use the interac id, and the account string serves
                                // as the code.
                                OtcPayWayListBean bean = new OtcPayWayListBean();

                                bean.setId(requestBean.getAdPayWayMo().getInteracList().get(i).getInteracId());
                                bean.setName(requestBean.getAdPayWayMo().getInteracList().get(i).getName());
                                bean.setCode(requestBean.getAdPayWayMo().getInteracList().get(i).getInteracAccount());
                                bean.setType("4");
                                beans.add(bean);
                            }
                        }
                        // A new adapter is created on every load. onActivityResult creates it
                        // itself if the picker returns before this point.
                        adapter = new SellEditFragmentAdapter(getActivity(), beans);
                        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        recyclerview.setAdapter(adapter);
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog1.dismiss();
                        // On failure the list is left as it was, and the server message is shown.
                        showToast(responThrowable.getMsg());
                    }
                });
    }

    /**
     * Recomputes the total whenever either the amount or the price field changes, always reading
     * both fields. If either one is empty, the total keeps its previous text. If the text cannot
     * be parsed as a BigDecimal, the total shows "0.00 " plus the currency. Example: 2.5 × 100
     * gives 250.0, which is passed to getPriceUp.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String bi_num = edt_bizhong_num.getText().toString().trim();
            String fabi_num = edt_fabi_num.getText().toString().trim();
            try {//价格
                if (!TextUtils.isEmpty(bi_num) &&
                        !TextUtils.isEmpty(fabi_num)) {
                    BigDecimal c = new BigDecimal(bi_num);
                    BigDecimal p = new BigDecimal(fabi_num);

                    BigDecimal ca = c.multiply(p);

                    txt_all_price.setText(new StringBuilder().append(Utils.getPriceUp(ca)).append(txt_fabi.getText()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                txt_all_price.setText(new StringBuilder().append("0.00 ").append(txt_fabi.getText()));
            }
        }
    };


    /**
     * Splits each comma-separated field of the merchant info into single entries. Accounts go into
     * payAccount, and ids go into payAccountId with their type suffix. Card ids are paired by
     * position with the comma-separated bank names in mBankName. Finally it appends one false flag
     * to isSelects for each payment id collected.
     */
    private void setPaylist(MerchantBean merchantBean) {
        if (!TextUtils.isEmpty(merchantBean.getAlipay())) {
            String[] split = merchantBean.getAlipay().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getWepay())) {
            String[] split = merchantBean.getWepay().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getCard())) {
            String[] split = merchantBean.getCard().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getInteracAccount())) {
            String[] split = merchantBean.getInteracAccount().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }

        if (!TextUtils.isEmpty(merchantBean.getAliPayId())) {
            String[] split = merchantBean.getAliPayId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+1");
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getWePayId())) {
            String[] split = merchantBean.getWePayId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+2");
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getCardId())) {
            String[] split = merchantBean.getCardId().split(",");
            String[] split1 = merchantBean.getBankName().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+3");
                // The bank name at index i is stored under the card id at the same index, so the
                // two comma lists are read in parallel.
                mBankName.put(split[i], split1[i]);
            }
        }
        if (!TextUtils.isEmpty(merchantBean.getInteracId())) {
            String[] split = merchantBean.getInteracId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+4");
            }
        }
        for (int j = 0; j < payAccountId.size(); j++) {
            isSelects.add(false);
        }

    }

    private void setPayShow(MerchantBean merchantBean) {
        if (merchantBean != null) {
            if (!TextUtils.isEmpty(merchantBean.getWepay())) {
                PayWays payWays = new PayWays();
                payWays.setKey("2");
                ll_wechat.setVisibility(View.VISIBLE);
                ll_wechat.setTag(payWays);
                ll_wechat_line.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(merchantBean.getAlipay())) {
                PayWays payWays = new PayWays();
                payWays.setKey("1");
                ll_alipay.setVisibility(View.VISIBLE);
                ll_alipay.setTag(payWays);
                ll_alipay_line.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(merchantBean.getCardNo())) {
                PayWays payWays = new PayWays();
                payWays.setKey("3");
                ll_bank.setVisibility(View.VISIBLE);
                ll_bank.setTag(payWays);
                ll_bank_line.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(merchantBean.getInteracAccount())) {
                PayWays payWays = new PayWays();
                payWays.setKey("4");
                ll_emt.setVisibility(View.VISIBLE);
                ll_emt.setTag(payWays);
                ll_emt_line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts how many of the four tagged options are checked and returns true while fewer than
     * three are checked. Example: with two checked it returns true, so a third may be selected;
     * with three checked it returns false, so the click handlers refuse a fourth and show a toast.
     */
    private boolean isCheckThree() {
        PayWays aliPayWays = (PayWays) ll_alipay.getTag();
        PayWays wePayWays = (PayWays) ll_wechat.getTag();
        PayWays bankPayWays = (PayWays) ll_bank.getTag();
        PayWays emtPayWays = (PayWays) ll_emt.getTag();
        int checkCount = 0;
        if (aliPayWays != null && aliPayWays.isCheck()) {
            checkCount += 1;
        }
        if (wePayWays != null && wePayWays.isCheck()) {
            checkCount += 1;
        }
        if (bankPayWays != null && bankPayWays.isCheck()) {
            checkCount += 1;
        }
        if (emtPayWays != null && emtPayWays.isCheck()) {
            checkCount += 1;
        }
        return checkCount >= 3 ? false : true;
    }

    private void onClickView() {

        // Sends the current rows to the picker, with "from" set to "edit". Request code 291 is the
        // only code that onActivityResult handles.
        tv_set_pay.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SellPayWaysActivity.class);
            intent.putExtra("payList", beans);
            intent.putExtra("from", "edit");
            startActivityForResult(intent, 291);
        });


        // A checked option can always be unchecked; an unchecked one can only be checked while
        // isCheckThree allows it. The icon switches between the selected and unselected images and
        // stays visible in both states. The other three options below follow the same rule.
        ll_alipay.setOnClickListener(v -> {
            PayWays tag = (PayWays) v.getTag();
            if (tag.isCheck() || isCheckThree()) {
                tag.setCheck(!tag.isCheck());
                if (tag.isCheck()) {
                    img_pay_alipay.setVisibility(View.VISIBLE);
                    img_pay_alipay.setImageResource(R.mipmap.ic_selected_bank);
                } else {
                    img_pay_alipay.setVisibility(View.VISIBLE);
                    img_pay_alipay.setImageResource(R.mipmap.ic_unselect);
                }
            } else {
                showToast(getString(R.string.ad_buy_three));
            }
        });

        ll_wechat.setOnClickListener(v -> {
            PayWays tag = (PayWays) v.getTag();
            if (tag.isCheck() || isCheckThree()) {
                tag.setCheck(!tag.isCheck());
                if (tag.isCheck()) {
                    img_pay_wx.setVisibility(View.VISIBLE);
                    img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
                } else {
                    img_pay_wx.setVisibility(View.VISIBLE);
                    img_pay_wx.setImageResource(R.mipmap.ic_unselect);
                }
            } else {
                showToast(getString(R.string.ad_buy_three));
            }

        });
        ll_bank.setOnClickListener(v -> {
            PayWays tag = (PayWays) v.getTag();
            if (tag.isCheck() || isCheckThree()) {
                tag.setCheck(!tag.isCheck());
                if (tag.isCheck()) {
                    img_pay_bank.setVisibility(View.VISIBLE);
                    img_pay_bank.setImageResource(R.mipmap.ic_selected_bank);
                } else {
                    img_pay_bank.setVisibility(View.VISIBLE);
                    img_pay_bank.setImageResource(R.mipmap.ic_unselect);
                }

            } else {
                showToast(getString(R.string.ad_buy_three));
            }
        });

        ll_emt.setOnClickListener(v -> {
            PayWays tag = (PayWays) v.getTag();
            if (tag.isCheck() || isCheckThree()) {
                tag.setCheck(!tag.isCheck());
                if (tag.isCheck()) {
                    img_pay_emt.setVisibility(View.VISIBLE);
                    img_pay_emt.setImageResource(R.mipmap.ic_selected_bank);
                } else {
                    img_pay_emt.setVisibility(View.VISIBLE);
                    img_pay_emt.setImageResource(R.mipmap.ic_unselect);
                }
            } else {
                showToast(getString(R.string.ad_buy_three));
            }
        });
        btn_order_buy.setOnClickListener(v -> {
            submitData();
        });
    }

    /**
     * Only handles the picker result (291 with RESULT_OK). beans is refilled in place from
     * "otcBeans". The adapter is created when none exists yet and otherwise told to refresh.
     * tv_nodata is shown only when the list comes back empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == Activity.RESULT_OK) {
            beans.clear();
            beans.addAll((ArrayList<OtcPayWayListBean>) data.getSerializableExtra("otcBeans"));
            booleans = (ArrayList<Boolean>) data.getSerializableExtra("booleans");
            if (adapter == null) {
                adapter = new SellEditFragmentAdapter(getActivity(), beans);
                recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                recyclerview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            if (beans != null && beans.size() > 0) { //支付方式不为空的情况
                tv_nodata.setVisibility(View.GONE);
            } else { //为空的情况
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks run in this order, each stopping at its first failure with a toast: amount empty,
     * amount above the balance, price empty, min empty, max empty, min not above zero, min above
     * max, total below max, no payment rows, agreement unchecked. Exceptions inside the balance
     * and limit blocks are caught and the submission goes on.
     */
    private void submitData() {
        HashMap<String, String> params = new HashMap<>();
        //数量
        String bi_num = edt_bizhong_num.getText().toString().trim();
        //数量为空的情况
        if (TextUtils.isEmpty(bi_num)) {
            showToast(edt_bizhong_num.getHint().toString());
            return;
        } else {//余额不足的提醒
            try {
                BigDecimal num = new BigDecimal(bi_num);
                BigDecimal mBi = new BigDecimal(mValueBi);
                // compareTo returning -1 means balance < amount. Example: a balance of 5 with an
                // amount of 8 is refused, and the available line is shown as the message.
                if (mBi.compareTo(num) == -1) {
                    showToast(txt_keyong.getText().toString());
                    return;
                }
            } catch (Exception e) {
            }
        }
        //币种
        String currency = txt_bizhong.getText().toString().trim();
        //法币
        String legalCurrency = txt_fabi.getText().toString().trim();
        //价格
        String price = edt_fabi_num.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            showToast(getString(R.string.ad_sell_inicienblt));
            return;
        }
        //支付方式
        String payWays = "";
        PayWays aliPayWays = (PayWays) ll_alipay.getTag();
        if (aliPayWays != null && aliPayWays.isCheck()) {
            payWays += aliPayWays.getKey() + ",";
        }
        PayWays wePayWays = (PayWays) ll_wechat.getTag();
        if (wePayWays != null && wePayWays.isCheck()) {
            payWays += wePayWays.getKey() + ",";
        }
        PayWays bankPayWays = (PayWays) ll_bank.getTag();
        if (bankPayWays != null && bankPayWays.isCheck()) {
            payWays += bankPayWays.getKey() + ",";
        }
        PayWays emtPayWays = (PayWays) ll_emt.getTag();
        if (emtPayWays != null && emtPayWays.isCheck()) {
            payWays += emtPayWays.getKey() + ",";
        }
        if (payWays.length() > 0) {
            payWays = payWays.substring(0, payWays.length() - 1);
        }
        Log.e("payWays", " payWays : " + payWays);
        //最小交易额
        String limitMin = edt_min_fabi.getText().toString().trim();
        //最大交易额
        String limitMax = edt_max_fabi.getText().toString().trim();
        if (TextUtils.isEmpty(limitMin)) {
            showToast(getString(R.string.ad_buy_minpur));
            return;
        } else if (TextUtils.isEmpty(limitMax)) {
            showToast(getString(R.string.ad_buy_maxpur));
            return;
        } else {
            try {
                BigDecimal p = BigDecimalUtil.string2BigDecimal(limitMin);

                // compareTo(...) < 1 means the minimum is zero or negative, so 0 and -1 are both
                // refused.
                if (p.compareTo(BigDecimal.ZERO) < 1) {
                    showToast(getString(R.string.ad_buy_not0));
                    return;
                }
                // The min/max order check uses float, so both strings must parse with
                // Float.valueOf, or the catch skips the remaining limit checks.
                float min = Float.valueOf(limitMin);
                float max = Float.valueOf(limitMax);
                if (min > max) {
                    showToast(getString(R.string.ad_buy_minmaxc));
                    return;
                }
                BigDecimal amount = new BigDecimal(bi_num).multiply(new BigDecimal(price));
                BigDecimal maxBig = new BigDecimal(max);
                // The ad total must reach the maximum limit. Example: amount 10 × price 6.5 = 65
                // with a max of 100 is refused, while a max of 65 passes.
                if (amount.compareTo(maxBig) == -1) {
                    showToast(getString(R.string.ad_buy_notmax));
                    return;
                }
            } catch (Exception e) {
            }
        }
        //收款方式id
        String otcPayWays = "";
        // Each row becomes "id+type," for types "1" to "4", and rows with any other type are
        // skipped. Example: rows (12, "1") and (30, "3") give "12+1,30+3" after the trailing comma
        // is cut.
        for (OtcPayWayListBean bean : beans) {
            if ("1".equals(bean.getType())) {
                otcPayWays += (bean.getId() + "+1,");
            } else if ("2".equals(bean.getType())) {
                otcPayWays += (bean.getId() + "+2,");
            } else if ("3".equals(bean.getType())) {
                otcPayWays += (bean.getId() + "+3,");
            } else if ("4".equals(bean.getType())) {
                otcPayWays += (bean.getId() + "+4,");
            }
        }
        if ("".equals(otcPayWays)) {//收款方式为必选项
            showToast(getString(R.string.otc_order_confirm_choose_pay_ways));
            return;
        } else {
            otcPayWays = otcPayWays.substring(0, otcPayWays.length() - 1);
        }
        if (!checkAgreement.isChecked()) {//判断服务协议是否已选中
            showToast(getString(R.string.ad_buy_service_otc));
            return;
        }

        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }

        // Type is fixed to "1" and otcOrderId is the edited ad's id. Base parameters are merged
        // last, so they replace any of these keys they share.
        params.put("type", "1");
        params.put("currency", currency);
        params.put("num", bi_num);
        params.put("legalCurrency", legalCurrency);
        params.put("price", price);
        params.put("payWays", otcPayWays);
        params.put("limitMax", limitMax);
        params.put("limitMin", limitMin);
        params.put("otcOrderId", bean.getId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        OtcApi.getInstance().adEdit(params)
                .subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
                    @Override
                    public void onNext(PayBean requestBean) {
                        dialog.dismiss();
                        // On success an ADDADG event with an empty payload is posted before the
                        // host activity is finished.
                        EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADG, ""));//发送广播
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        dialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }


    /**
     * One flag per payAccountId entry, each set to false in setPaylist; OnItemClick replaces the
     * whole list with the adapter's current selections.
     */
    private List<Boolean> isSelects = new ArrayList<Boolean>();
    private SellEditFragmentAdapter.OnItemClickListener onItemClickListener = new SellEditFragmentAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View v, List<Boolean> selects, boolean selectAll) {
            isSelects.clear();
            isSelects.addAll(selects);
        }
    };
    /**
     * Maps card id to bank name, filled by setPaylist from the parallel id and name lists.
     */
    private HashMap<String, String> mBankName = new HashMap<>();
}
