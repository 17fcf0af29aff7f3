/*
 * Builds the form for placing a sell ad: crypto currency, quantity, fiat currency, unit price,
 * min/max trade limits, payment accounts and an agreement checkbox, then submits it after a wallet
 * password prompt. Supported currencies arrive from getOtcCurrent() into otcCurrentBean. Until
 * that call succeeds, the two currency pickers do nothing. The submit button runs the no-argument
 * submitData(), which checks the inputs, sets issuer and opens the password dialog. The dialog
 * then calls submitData(String), which repeats the input checks and posts the ad. On success it
 * hands the returned transaction to AdAddActivity for signing. Payment accounts come back from
 * SellPayWaysActivity through onActivityResult into beans, the list submitData(String) reads.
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
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OtcCurrency;
import com.calvivan.adt.net.model.OtcCurrentBean;
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.PayWays;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.ad.AdAddActivity;
import com.calvivan.adt.ui.otc.ad.payways.SellPayWaysActivity;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.ListUtils;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellFragment extends BaseFragment {

    private View view;

    public TextView tv_set_pay;

    /**
     * Views of the ad form: crypto quantity, fiat unit price, min/max limit and the labels that
     * echo the chosen currencies. initView binds them.
     */
    public EditText edt_bizhong_num;
    public EditText edt_min_fabi, edt_max_fabi;
    public EditText edt_fabi_num;
    public TextView txt_bizhong, txt_fabi, txt_fabi_name, txt_keyong;
    public TextView txt_fabi1, txt_fabi2, txt_all_price;
    public LinearLayout layout_select_bi, layout_select_fabi;

    /**
     * Currency and legal-currency lists from getOtcCurrent(); null until that request succeeds, so
     * both picker listeners return early while it is null.
     */
    private OtcCurrentBean otcCurrentBean;

    public LinearLayout ll_wechat, ll_bank, ll_alipay, ll_emt;
    public View ll_alipay_line;
    public View ll_wechat_line;
    public View ll_bank_line;
    public View ll_emt_line;

    public ImageView img_pay_alipay, img_pay_wx, img_pay_bank, img_pay_emt;//下面支付方式选择

    public TextView tv_nodata;
    public CheckBox checkAgreement;
    public TextView agreement;

    public Button btn_order_buy;

    /**
     * Available balance of the chosen crypto currency, as text. While it is "", new BigDecimal
     * throws in the submit checks, the empty catch swallows it, and the balance check is skipped.
     */
    private String mValueBi = "";

    /**
     * The user is loaded lazily from SaveObjectTools under "userBean". The balances are stored
     * there keyed by the user's account id. issuer is the counterparty that submitData() finds,
     * and submitData(String) sends it.
     */
    private UserBean userBean;
    private ArrayList<BalanceBean> balanceBeens;
    private String issuer;

    /**
     * Password dialog. It is held in a field so the network callbacks can dismiss it or show an
     * error in its hint, and so onDestroy can close it.
     */
    private XySevDialog xySevDialog;

    private RecyclerView recyclerView;

    /**
     * Payment accounts returned by SellPayWaysActivity. Each one's id and type become one
     * "id+type" entry of the payWays parameter.
     */
    private ArrayList<OtcPayWayListBean> beans = new ArrayList<>();
    private SellFragmentAdapter adapter;

    private ArrayList<String> CurrencyList;
    private ArrayList<String> lianBizhongList;

    /**
     * Selection flags from SellPayWaysActivity. They are sent back as "select" when the picker
     * reopens, so earlier choices stay ticked.
     */
    private ArrayList<Boolean> booleans;

    /**
     * Filled by setPaylist: account strings, and ids with a "+type" suffix, kept in matching order
     * per payment kind.
     */
    private List<String> payAccount = new ArrayList<>();
    private List<String> payAccountId = new ArrayList<>();
    private Button loginBtn;
    private CheckBox lookPwd;
    private EditText password;
    private EditText account;

    /**
     * Inflates the layout, binds views, loads the cached user, wires the inputs and listeners, and
     * opens the service agreement page in a WebViewActivity when the agreement text is tapped.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_buy_ad, container, false);
        initView(view);
        // This load happens before initData, which needs userBean for the balance lookup key.
        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }
        initData();
        onClickView();
        view.findViewById(R.id.agreement).setOnClickListener(v -> {
            String locale = (String) new SharedPref(getActivity()).getData("language");
            String url = "https://appserver.otcvendor.example/docs/otc_serviceAgreement_en.html";
            // The page is picked from the "language" preference: "zh" selects the Chinese page,
            // and any other value, or none, falls back to the English page.
            if ("zh".equals(locale)) {
                url = "https://appserver.otcvendor.example/docs/otc_serviceAgreement_cn.html";
            } else if ("en".equals(locale)) {
                url = "https://appserver.otcvendor.example/docs/otc_serviceAgreement_en.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Looks up every form view by id. It must run before initData and onClickView, which use these
     * fields.
     */
    private void initView(View view) {

        txt_keyong = view.findViewById(R.id.txt_keyong);
        txt_bizhong = view.findViewById(R.id.txt_bizhong);
        layout_select_bi = view.findViewById(R.id.layout_select_bi);
        edt_bizhong_num = view.findViewById(R.id.edt_bizhong_num);
        txt_fabi = view.findViewById(R.id.txt_fabi);
        txt_fabi_name = view.findViewById(R.id.txt_fabi_name);
        layout_select_fabi = view.findViewById(R.id.layout_select_fabi);
        edt_fabi_num = view.findViewById(R.id.edt_fabi_num);

        tv_set_pay = view.findViewById(R.id.tv_set_pay);

        ll_wechat = view.findViewById(R.id.ll_wechat);
        ll_bank = view.findViewById(R.id.ll_bank);
        ll_alipay = view.findViewById(R.id.ll_alipay);
        tv_nodata = view.findViewById(R.id.tv_nodata);

        ll_emt = view.findViewById(R.id.ll_emt);
        ll_emt_line = view.findViewById(R.id.ll_emt_line);
        img_pay_emt = view.findViewById(R.id.img_pay_emt);

        ll_wechat_line = view.findViewById(R.id.ll_wechat_line);
        ll_bank_line = view.findViewById(R.id.ll_bank_line);
        ll_alipay_line = view.findViewById(R.id.ll_alipay_line);

        img_pay_alipay = view.findViewById(R.id.img_pay_alipay);
        img_pay_wx = view.findViewById(R.id.img_pay_wx);
        img_pay_bank = view.findViewById(R.id.img_pay_bank);

        edt_min_fabi = view.findViewById(R.id.edt_min_fabi);
        edt_max_fabi = view.findViewById(R.id.edt_max_fabi);
        txt_fabi1 = view.findViewById(R.id.txt_fabi1);
        txt_fabi2 = view.findViewById(R.id.txt_fabi2);
        checkAgreement = view.findViewById(R.id.checkAgreement);
        agreement = view.findViewById(R.id.agreement);
        btn_order_buy = view.findViewById(R.id.btn_order_buy);
        txt_all_price = view.findViewById(R.id.txt_all_price);

        recyclerView = view.findViewById(R.id.recyclerview);

        // The "no payment accounts" text starts visible; onActivityResult hides it once accounts
        // are chosen.
        tv_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the amount fields, loads the cached balances, shows the available balance for the
     * preselected currency, and starts the currency request.
     */
    private void initData() {
        // All four amount fields get the same NumInputFilter settings, so the quantity, price and
        // limits follow one number format.
        edt_bizhong_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_fabi_num.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_min_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        edt_max_fabi.setFilters(new InputFilter[]{new NumInputFilter(16, 2)});
        // Only quantity and price are watched. A change to either recomputes the total and
        // overwrites the max-limit field.
        edt_bizhong_num.addTextChangedListener(mTextWatcher);
        edt_fabi_num.addTextChangedListener(mTextWatcher);
        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }

        // Cached balances are keyed by the user's account id. That lookup needs userBean to be
        // non-null at this point.
        if (balanceBeens == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            balanceBeens = (ArrayList<BalanceBean>) instance.getObjectData(userBean.getUserAccountId());
        }

        String toString = txt_bizhong.getText().toString().trim();
        if (balanceBeens != null) {
            // Reads the balance of whatever currency txt_bizhong shows when the fragment opens,
            // before the user picks one. If balances are not cached, mValueBi stays "".
            mValueBi = ListUtils.getValue(toString, balanceBeens);
            txt_keyong.setText(getText(R.string.ad_sell_available) + " " + Utils.getPriceUp(mValueBi) + " " + txt_bizhong.getText());
        }


        // Until a currency is picked, the hint names a fixed currency code. The currency picker
        // rewrites it with the chosen code.
        edt_bizhong_num.setHint(String.format(getString(R.string.ad_sell_innum), "CADT"));

        // Runs last; the currency pickers stay inert until this request fills otcCurrentBean.
        getOtcCurrent();

    }


    /**
     * Wires the payment-picker link, the two currency pickers, the four payment-type rows and the
     * submit button.
     */
    private void onClickView() {
        //设置支付方式
        tv_set_pay.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SellPayWaysActivity.class);
            // Passes the previous selection flags only if there are any, so the picker starts
            // empty the first time.
            if (booleans != null && booleans.size() > 0)
                intent.putExtra("select", booleans);
            intent.putExtra("from", "add");

            // Request code 0X123 must match the check in onActivityResult, or the chosen accounts
            // are dropped.
            startActivityForResult(intent, 0X123);
        });
        //去选择币种
        layout_select_bi.setOnClickListener(v -> {
            // The item index from the dialog is used against the same getCurrencyList(), so the
            // dialog rows and the list must stay in the same order.
            if (otcCurrentBean == null || otcCurrentBean.getCurrencyList() == null) return;
            new CustomDialog.Builder(getActivity()).gravity(Gravity.CENTER)
                    .setItemClickListener((view1, dialog, position) -> {
                        txt_bizhong.setText(otcCurrentBean.getCurrencyList().get(position).getCurrency());
                        edt_bizhong_num.setHint(String.format(getString(R.string.ad_sell_innum), otcCurrentBean.getCurrencyList().get(position).getCurrency()));
                        // Refreshes the available balance for the newly chosen currency from the
                        // cached balances. Without this, the submit balance check would compare
                        // against the old currency.
                        mValueBi = ListUtils.getValue(otcCurrentBean.getCurrencyList().get(position).getCurrency(), balanceBeens);
                        txt_keyong.setText(getText(R.string.ad_sell_available) + " " + Utils.getPriceUp(mValueBi) + " " + otcCurrentBean.getCurrencyList().get(position).getCurrency());
                        dialog.dismiss();

                    })
                    .currency2(otcCurrentBean.getCurrencyList())
                    .show();

        });
        //去选择法币
        layout_select_fabi.setOnClickListener(v -> {

            // A picked legal currency is copied into all four fiat labels so the price, total and
            // both limit units agree.
            if (otcCurrentBean == null || otcCurrentBean.getLegalCurrencyList() == null) return;
            new CustomDialog.Builder(getActivity()).gravity(Gravity.CENTER)
                    .setItemClickListener((view1, dialog, position) -> {
                        txt_fabi.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                        txt_fabi_name.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                        txt_fabi1.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                        txt_fabi2.setText(otcCurrentBean.getLegalCurrencyList().get(position));
                        dialog.dismiss();

                    })
                    .currency3(otcCurrentBean.getLegalCurrencyList())
                    .show();

        });
        //下面支付方式


        ll_alipay.setOnClickListener(v -> {
            // Each row's tag is a PayWays object put there by setPayShow. The tag carries the
            // check state and the type key.
            PayWays ways = (PayWays) v.getTag();

            // Blocks only a new selection once three are already checked. Example: three rows
            // checked, tapping a fourth unchecked row gives isCheckThree() false, so b is true and
            // a toast shows. Unchecking is always allowed.
            boolean b = !ways.isCheck() && !isCheckThree();
            if (b) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }

            // The check state lives in the tag itself. submitData and isCheckThree read it back
            // from there.
            ways.setCheck(!ways.isCheck());

            // The icon stays visible in both states; only the image switches between selected and
            // unselected.
            if (ways.isCheck()) {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_alipay.setVisibility(View.VISIBLE);
                img_pay_alipay.setImageResource(R.mipmap.ic_unselect);
            }
        });

        // Same three-selection limit and toggle as the ll_alipay row, for the ll_wechat tag and
        // icon.
        ll_wechat.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();

            boolean b = !payWays.isCheck() && !isCheckThree();

            if (b) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }

            payWays.setCheck(!payWays.isCheck());

            if (payWays.isCheck()) {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_wx.setVisibility(View.VISIBLE);
                img_pay_wx.setImageResource(R.mipmap.ic_unselect);
            }

        });

        // Same limit and toggle for the bank row.
        ll_bank.setOnClickListener(v -> {
            PayWays payWays = (PayWays) v.getTag();

            boolean b = !payWays.isCheck() && !isCheckThree();
            if (b) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }


            payWays.setCheck(!payWays.isCheck());

            if (payWays.isCheck()) {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_bank.setVisibility(View.VISIBLE);
                img_pay_bank.setImageResource(R.mipmap.ic_unselect);

            }

        });

        // Same limit and toggle for the ll_emt row.
        ll_emt.setOnClickListener(v -> {

            PayWays payWays = (PayWays) v.getTag();

            boolean b = !payWays.isCheck() && !isCheckThree();
            if (b) {
                showToast(getString(R.string.ad_buy_three));
                return;
            }


            payWays.setCheck(!payWays.isCheck());

            if (payWays.isCheck()) {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_selected_bank);
            } else {
                img_pay_emt.setVisibility(View.VISIBLE);
                img_pay_emt.setImageResource(R.mipmap.ic_unselect);
            }

        });

        // The button only runs the pre-checks; the ad is posted later from the password dialog.
        btn_order_buy.setOnClickListener(view1 -> {
            submitData();
        });

    }


    /**
     * First pass over the form. It stops at the first failing check with a toast, sets issuer, and
     * opens the password dialog only if every check passes.
     */
    private void submitData() {
        String trim = edt_bizhong_num.getText().toString().trim();

        // An empty quantity shows the field's hint as the message, which names the chosen
        // currency.
        if (TextUtils.isEmpty(trim)) {

            showToast(edt_bizhong_num.getHint().toString());
            return;
        }
        // Rejects a quantity above the available balance. Example: balance "5", quantity "8":
        // 5.compareTo(8) is -1, so the insufficient-balance toast shows. A value that does not
        // parse lands in the empty catch and skips this check.
        try {
            BigDecimal size = new BigDecimal(trim);
            BigDecimal canSize = new BigDecimal(mValueBi);

            if (canSize.compareTo(size) == -1) {
                showToast(getString(R.string.ad_sell_inicienblt));
                return;
            }

        } catch (Exception e) {


        }

        // s2 is not read in this pass; submitData(String) sends the same value as legalCurrency.
        String s1 = txt_bizhong.getText().toString().trim();//币种
        String s2 = txt_fabi.getText().toString().trim();//法币

        String s3 = edt_fabi_num.getText().toString().trim();//法币 价格
        if (TextUtils.isEmpty(s3)) {
            showToast(getString(R.string.ad_buy_inprice));
            return;
        }
        //支付方式
        String payWays = "";
        // Joins the keys of the checked rows, each followed by a comma. Example: rows 1 and 3
        // checked gives "1,3,".
        PayWays payWays1 = (PayWays) ll_alipay.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_wechat.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_bank.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_emt.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }

        // The log strips the trailing comma only when at least one row is checked, since substring
        // on "" would throw.
        Log.e("payWays", " payWays : " + (payWays.length() > 0 ? payWays.substring(0, payWays.length() - 1) : payWays));
        //最小购买
        String minTrade = edt_min_fabi.getText().toString().trim();
        String maxTrade = edt_max_fabi.getText().toString().trim();

        if (TextUtils.isEmpty(minTrade)) {
            showToast(getString(R.string.ad_buy_minpur));
            return;
        }

        // compareTo(ZERO) < 1 rejects zero and negative values. Example: "0" compares as 0, which
        // is less than 1, so the toast shows.
        if (BigDecimalUtil.string2BigDecimal(minTrade).compareTo(BigDecimal.ZERO) < 1) {
            showToast(getString(R.string.ad_buy_not0));
            return;
        }

        if (TextUtils.isEmpty(maxTrade)) {
            showToast(getString(R.string.ad_buy_maxpur));
            return;
        }
        // The min/max limits are compared as floats. If either fails to parse, the empty catch
        // lets the flow go on to the agreement check.
        try {

            float minPrice = Float.valueOf(minTrade);
            float maxPrice = Float.valueOf(maxTrade);
            if (minPrice > maxPrice) {
                showToast(getString(R.string.ad_buy_minmaxc));
                return;
            }

            // Ad total is quantity × unit price. The max limit may not exceed it. Example: 10 ×
            // 6.5 = 65 with max 70 gives compare -1, so the toast shows. Max 65 or less passes.
            BigDecimal bigDecimal = new BigDecimal(trim).multiply(new BigDecimal(s3));

            // The float limit goes back through a string, so a value like 70 becomes "70.0" before
            // it is compared.
            int compare = bigDecimal.compareTo(BigDecimalUtil.string2BigDecimal(maxPrice + ""));
            if (compare == -1) {
                showToast(getString(R.string.ad_buy_notmax));
                return;
            }


        } catch (Exception e) {

        }

        // This pass uses the ad_buy_service_otc message; submitData(String) shows ad_buy_service
        // for the same check.
        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.ad_buy_service_otc));
            return;
        }

        if (userBean == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) instance.getObjectData("userBean");
        }

        // The cached-balance lookup needs a non-null userBean, the same as in initData.
        if (balanceBeens == null) {
            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
            balanceBeens = (ArrayList<BalanceBean>) instance.getObjectData(userBean.getUserAccountId());
        }


        // With no balances, a refresh is started if the user has an id and account, and the submit
        // stops. The user must tap again once getSdaValue has filled balanceBeens.
        if (balanceBeens == null) {

            if (notNull(userBean) && notEmpty(userBean.getId()) && notEmpty(userBean.getAccount())) {
                getSdaValue(userBean.getId(), userBean.getAccount());
            }

            return;
        }

        // The counterparty for the chosen currency is stored in issuer. submitData(String) sends
        // it, so this pass must run before the password dialog.
        String counterParty = ListUtils.getCounterParty(s1, balanceBeens);
        issuer = counterParty;
        // No counterparty means the currency is not held. The message shows, balances are
        // refreshed, and the submit stops.
        if (isEmpty(counterParty)) {
            showToast(getString(R.string.ad_buy_credit) + s1);

            if (notNull(userBean) && notEmpty(userBean.getId()) && notEmpty(userBean.getAccount())) {
                getSdaValue(userBean.getId(), userBean.getAccount());
            }


            return;
        }


        // The dialog's confirm callback continues in submitData(String) with the typed password.
        showPsdDialog();//输入密码 创建广告

    }

    /**
     * Refetches the user's balances for the account. A blocking, non-cancelable progress dialog is
     * shown until the reply comes back.
     */
    private void getSdaValue(String id, String account) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        // The base params are added after "account", so a base key with the same name would
        // replace it.
        params.putAll(getBaseParams());
        FinanceWalletApi.getInstance().authStatus(params).subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onNext(BalancesBean balancesBean) {
                dialog.dismiss();
                if (notNull(balancesBean)) {
                    // Replaces the in-memory balances only; mValueBi and the shown available
                    // amount are not recomputed here. On error the old value stays.
                    balanceBeens = balancesBean.getBalances();
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();

            }
        });
    }


    /**
     * Shared by the quantity and price fields. After either changes, it recomputes the total and
     * sets the max limit to it.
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
            // Reads both fields directly rather than the edited Editable, because either field can
            // trigger the watcher.
            String trim = edt_bizhong_num.getText().toString().trim();
            String sText2 = edt_fabi_num.getText().toString().trim();
            try {
                // Both fields are needed. Example: quantity 100 and price 6.8 give 680, shown with
                // the fiat code and written into edt_max_fabi. If either field is empty, both
                // outputs are cleared.
                if (!TextUtils.isEmpty(trim) && !TextUtils.isEmpty(sText2)) {
                    BigDecimal size = new BigDecimal(trim);
                    BigDecimal price = new BigDecimal(sText2);
                    txt_all_price.setText(Utils.getPriceUp(size.multiply(price)) + txt_fabi.getText());
                    // Writing edt_max_fabi overwrites any max the user typed, each time quantity
                    // or price changes.
                    edt_max_fabi.setText(Utils.getPriceUp(size.multiply(price)));
                } else {
                    edt_max_fabi.setText("");
                    txt_all_price.setText("");
                }


            } catch (Exception e) {
                // Input such as "." that BigDecimal rejects ends here: the total shows "0.00" plus
                // the fiat code and the max is cleared.
                e.printStackTrace();
                txt_all_price.setText("0.00 " + txt_fabi.getText());
                edt_max_fabi.setText("");
            }

        }


    };

    /**
     * One flag per entry of payAccountId, added by setPaylist; haveSelect scans it.
     */
    private List<Boolean> isSelects = new ArrayList<>();

    /**
     * Bank names keyed by card id; setPaylist fills it by matching positions.
     */
    private HashMap<String, String> mBankName = new HashMap<>();


    /**
     * Takes the payment accounts chosen in SellPayWaysActivity and shows them in the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the payment picker's request code with RESULT_OK is handled; a cancelled picker
        // leaves beans as they were.
        if (requestCode == 0X123 && resultCode == Activity.RESULT_OK) {
            booleans = (ArrayList<Boolean>) data.getSerializableExtra("booleans");
            beans = (ArrayList<OtcPayWayListBean>) data.getSerializableExtra("otcBeans");
            // A new adapter is built on each return, so the list shows exactly the latest
            // selection.
            adapter = new SellFragmentAdapter(getActivity(), beans);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            // A null or empty result shows the empty-state text again. beans may then be null, and
            // submitData(String) iterates it.
            if (beans != null && beans.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
            } else
                tv_nodata.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Opens the bottom password dialog. Confirm posts the ad through submitData(String); the
     * forgot link opens ForgetWalletPwdActivity.
     */
    private void showPsdDialog() {

        xySevDialog = new XySevDialog.Builder(getActivity()).title(getString(R.string.common_cipher_code)).allWidth(true).gravity(Gravity.BOTTOM).
                setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog dialog, String string) {
                        // Fewer than six characters keeps the dialog open with a hint, so a short
                        // password is never sent.
                        if (string.length() < 6) {
                            xySevDialog.getHint().setText(R.string.common_cipher_psd6);
                            return;
                        }


                        // Reloads the user in case it was cleared, because the success callback of
                        // submitData(String) reads its secret.
                        if (userBean == null) {
                            SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
                            userBean = (UserBean) instance.getObjectData("userBean");
                        }

                        // The dialog stays open while the ad is posted. Success closes it, and an
                        // error puts the server message into its hint.
                        submitData(string);
                    }

                    @Override
                    public void func1(XySevDialog dialog) {

                        // Leaves the ad form for password recovery and closes the dialog; the form
                        // keeps its contents.
                        Intent intent = new Intent(getActivity(), ForgetWalletPwdActivity.class);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                }).createSeVDialog3();
        xySevDialog.show();
    }

    /**
     * Counts checked payment rows by reading each row's PayWays tag. Rows without a tag do not
     * count.
     */
    private boolean isCheckThree() {
        PayWays payWays1 = (PayWays) ll_alipay.getTag();
        PayWays payWays2 = (PayWays) ll_wechat.getTag();
        PayWays payWays3 = (PayWays) ll_bank.getTag();
        PayWays payWays4 = (PayWays) ll_emt.getTag();
        int count = 0;
        if (payWays1 != null && payWays1.isCheck())
            count++;
        if (payWays2 != null && payWays2.isCheck())
            count++;
        if (payWays3 != null && payWays3.isCheck())
            count++;
        if (payWays4 != null && payWays4.isCheck())
            count++;

        // True while fewer than three rows are checked. Example: two checked gives 2 < 3, true, so
        // one more may be added.
        return count < 3;
    }

    /**
     * Loads legal currencies into otcCurrentBean and preselects the first in all four fiat labels.
     * otcCurrentBean must already be set by getOtcCurrent(), since it is written without a null
     * check.
     */
    private void legalCurrencyList(boolean isAuto) {
        OtcApi.getInstance().legalCurrencyList(getBaseParams()).subscribe(new BaseSubscriber<ArrayList<String>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<String> strings) {
                // The list is replaced, not merged, so the fiat picker shows exactly the server's
                // list.
                otcCurrentBean.setLegalCurrencyList(strings);
                if (otcCurrentBean.getLegalCurrencyList() != null && otcCurrentBean.getLegalCurrencyList().size() > 0) {
                    txt_fabi.setText(otcCurrentBean.getLegalCurrencyList().get(0));
                    txt_fabi_name.setText(otcCurrentBean.getLegalCurrencyList().get(0));
                    txt_fabi1.setText(otcCurrentBean.getLegalCurrencyList().get(0));
                    txt_fabi2.setText(otcCurrentBean.getLegalCurrencyList().get(0));
                }
            }

            @Override
            public void onError(ResponThrowable e) {

            }
        });
    }

    /**
     * On success, sets txt_bizhong to the first currency already held in otcCurrentBean, so it
     * also needs otcCurrentBean set first.
     */
    private void currencyList(boolean isAuto) {

        OtcApi.getInstance().currencyList(getBaseParams()).subscribe(new BaseSubscriber<ArrayList<String>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<String> strings) {
                // Nothing happens when the list is null or empty; txt_bizhong keeps its current
                // text.
                if (otcCurrentBean.getCurrencyList() != null && otcCurrentBean.getCurrencyList().size() > 0) {
                    txt_bizhong.setText(otcCurrentBean.getCurrencyList().get(0).getCurrency());

                }
            }

            @Override
            public void onError(ResponThrowable e) {

            }
        });
    }

    //添加展示
    private void setPaylist(MerchantBean use) {
        // Appends, without clearing first, the accounts and the "id+type" ids of each payment
        // kind. Type 1 is alipay, 2 wepay, 3 card and 4 interac; these are the same suffixes the
        // payWays parameter uses. Calling it twice duplicates every entry.
        if (!TextUtils.isEmpty(use.getAlipay())) {
            String[] split = use.getAlipay().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(use.getWepay())) {
            String[] split = use.getWepay().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(use.getCard())) {
            String[] split = use.getCard().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }
        if (!TextUtils.isEmpty(use.getInteracAccount())) {
            String[] split = use.getInteracAccount().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccount.add(split[i]);
            }
        }

        // Ids get the type suffix so ids from different payment kinds stay distinct. Example:
        // "12,15" becomes "12+1" and "15+1".
        if (!TextUtils.isEmpty(use.getAliPayId())) {
            String[] split = use.getAliPayId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+" + 1);
            }
        }
        if (!TextUtils.isEmpty(use.getWePayId())) {
            String[] split = use.getWePayId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+" + 2);
            }
        }
        // Bank names are matched to card ids by position. Example: ids "7,9" with names "A,B" give
        // "7+3", "9+3" and the map {7=A, 9=B}. getBankName must have at least as many entries as
        // getCardId.
        if (!TextUtils.isEmpty(use.getCardId())) {

            String[] split = use.getCardId().split(",");
            String[] split2 = use.getBankName().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+" + 3);
                mBankName.put(split[i], split2[i]);
            }
        }
        if (!TextUtils.isEmpty(use.getInteracId())) {
            String[] split = use.getInteracId().split(",");
            for (int i = 0; i < split.length; i++) {
                payAccountId.add(split[i] + "+" + 4);
            }
        }

        // One false flag is added per id, so the flag list lines up with payAccountId.
        for (int i = 0; i < payAccountId.size(); i++) {
            isSelects.add(false);
        }
    }

    /**
     * Shows a row for each payment kind the merchant has, and tags it with a fresh unchecked
     * PayWays using key 1 to 4. Rows whose field is empty keep their visibility and tag.
     */
    private void setPayShow(MerchantBean bean) {

        // With a null bean nothing changes. Untagged rows are skipped by isCheckThree and
        // submitData.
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
            // The bank row is gated on getCardNo, while setPaylist reads getCard and getCardId.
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
     * Closes the password dialog with the fragment so it does not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xySevDialog != null && xySevDialog.isShowing()) xySevDialog.dismiss();
    }

    /**
     * Second pass, run from the password dialog. It repeats the form checks, builds the ad request
     * from beans and the password, and posts it. On success the returned transaction goes to
     * AdAddActivity for signing.
     */
    private void submitData(String string) {


        // Same quantity, balance, price, limit and agreement checks as submitData(), because the
        // form can change while the dialog is open.
        String trim = edt_bizhong_num.getText().toString().trim();

        if (TextUtils.isEmpty(trim)) {

            showToast(edt_bizhong_num.getHint().toString());
            return;
        }
        try {
            BigDecimal size = new BigDecimal(trim);
            BigDecimal canSize = new BigDecimal(mValueBi);

            if (canSize.compareTo(size) == -1) {
                showToast(getString(R.string.ad_sell_inicienblt));
                return;
            }

        } catch (Exception e) {


        }

        String s1 = txt_bizhong.getText().toString().trim();//币种
        String s2 = txt_fabi.getText().toString().trim();//法币

        String price = edt_fabi_num.getText().toString().trim();//法币 价格
        if (TextUtils.isEmpty(price)) {
            showToast(getString(R.string.ad_buy_inprice));
            return;
        }
        //支付方式
        String payWays = "";
        PayWays payWays1 = (PayWays) ll_alipay.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_wechat.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_bank.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }
        payWays1 = (PayWays) ll_emt.getTag();
        if (payWays1 != null && payWays1.isCheck()) {
            payWays = payWays + payWays1.getKey() + ",";
        }

        Log.e("payWays", " payWays : " + (payWays.length() > 0 ? payWays.substring(0, payWays.length() - 1) : payWays));
        //最小购买
        String minTrade = edt_min_fabi.getText().toString().trim();
        String maxTrade = edt_max_fabi.getText().toString().trim();

        if (TextUtils.isEmpty(minTrade)) {
            showToast(getString(R.string.ad_buy_minpur));
            return;
        }

        if (BigDecimalUtil.string2BigDecimal(minTrade).compareTo(BigDecimal.ZERO) < 1) {
            showToast(getString(R.string.ad_buy_not0));
            return;
        }

        if (TextUtils.isEmpty(maxTrade)) {
            showToast(getString(R.string.ad_buy_maxpur));
            return;
        }
        try {

            float minPrice = Float.valueOf(minTrade);
            float maxPrice = Float.valueOf(maxTrade);
            if (minPrice > maxPrice) {
                showToast(getString(R.string.ad_buy_minmaxc));
                return;
            }

            BigDecimal bigDecimal = new BigDecimal(trim).multiply(new BigDecimal(price));

            int compare = bigDecimal.compareTo(BigDecimalUtil.string2BigDecimal(maxPrice + ""));
            if (compare == -1) {
                showToast(getString(R.string.ad_buy_notmax));
                return;
            }


        } catch (Exception e) {

        }

        // Unlike submitData(), this pass does not check cached balances or issuer; it sends the
        // issuer stored by the earlier pass.
        if (!checkAgreement.isChecked()) {
            showToast(getString(R.string.ad_buy_service));
            return;
        }

        // The parameter is built from the accounts picked in SellPayWaysActivity, not from the row
        // tags. Entries whose type is not "1" to "4" are skipped. Example: (12,"1") and (30,"3")
        // give "12+1,30+3,".
        String accountIds = "";
        for (OtcPayWayListBean b : beans) {
            if ("1".equals(b.getType())) {

                accountIds = accountIds + b.getId() + "+" + 1 + ",";
            } else if ("2".equals(b.getType())) {

                accountIds = accountIds + b.getId() + "+" + 2 + ",";
            } else if ("3".equals(b.getType())) {

                accountIds = accountIds + b.getId() + "+" + 3 + ",";
            } else if ("4".equals(b.getType())) {

                accountIds = accountIds + b.getId() + "+" + 4 + ",";
            }
        }


        // If no account was picked, or every type was unknown, the request stops here.
        if ("".equals(accountIds)) {
            showToast(getString(R.string.otc_order_confirm_choose_pay_ways));
            return;
        }
        // Removes the trailing comma; this is safe only because the empty case returned above.
        accountIds = accountIds.substring(0, accountIds.length() - 1);


        // type "1" is sent with every request built here; the other values are the trimmed form
        // fields already checked above.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("currency", s1);
        params.put("num", trim);
        params.put("legalCurrency", s2);
        params.put("price", price);
        params.put("payWays", accountIds);
        params.put("limitMax", maxTrade);
        params.put("limitMin", minTrade);
        // The "walletStatus" preference decides the password form: "0" sends it as typed, and any
        // other value, or none, sends MD5.getHash of it.
        if ("0".equals(SharedPref.getInstance().getString("walletStatus", ""))) {
            params.put("walletPassword", string);
        } else {
            params.put("walletPassword", MD5.getHash(string));
        }

        // issuer comes from the last submitData() pass; if this ran without one, it is null.
        params.put("issuer", issuer);

        // Sends an empty account id when the user or its id is missing, so the key is always
        // present.
        String aId = "";
        if (notNull(userBean) && notEmpty(userBean.getUserAccountId())) {
            aId = userBean.getUserAccountId();
        }
        params.put("userAccountId", aId);
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder1 = new ProgressDialog.Builder(getActivity());
        builder1.cancelTouchout(false);
        ProgressDialog dialog = builder1.progress();
        dialog.show();
        // A non-cancelable progress dialog covers the request and is dismissed first in both
        // callbacks.
        OtcApi.getInstance().adAddBuy(params).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean payBean) {
                dialog.dismiss();
                if (xySevDialog != null && xySevDialog.isShowing()) {
                    xySevDialog.dismiss();
                }

                // Signing needs the user's secret; with no userBean, the ad is created on the
                // server but nothing is signed.
                if (userBean != null) {
                    String secret = userBean.getSecret();
                    String newPsd = "";
                    try {
                        // The typed password and the user's secret go through AesEBC.decrypt, and
                        // the result is handed to signeSend with the transaction JSON and ad id.
                        // Any exception only closes AdAddActivity's progress dialog.
                        newPsd = AesEBC.decrypt(string, secret);
                        ((AdAddActivity) getActivity()).showPDailog(getString(R.string.common_being));

                        ((AdAddActivity) getActivity()).signeSend(payBean.getTx_json().toString(), newPsd, payBean.getOrderAdId());

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((AdAddActivity) getActivity()).disDialogP();
                    }
                }

            }

            // The password dialog stays open with the server message in its hint, so the user can
            // retry.
            @Override
            public void onError(ResponThrowable t) {
                dialog.dismiss();
                if (xySevDialog != null && xySevDialog.isShowing()) {
                    xySevDialog.getHint().setText(t.getMsg());
                }

            }
        });

    }


    /**
     * True if any flag in isSelects is set; an empty list gives false.
     */
    private boolean haveSelect() {

        for (int i = 0; i < isSelects.size(); i++) {
            if (isSelects.get(i)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Fetches the supported currency lists behind a non-cancelable progress dialog. On error it
     * shows the server message, and otcCurrentBean stays null.
     */
    void getOtcCurrent() {
        ProgressDialog.Builder builder1 = new ProgressDialog.Builder(getActivity());
        builder1.cancelTouchout(false);
        ProgressDialog dialog = builder1.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        dialog.show();
        // OriginalSubscriber passes a second string argument with the result; only the bean is
        // kept here.
        OtcApi.getInstance().getOtcCurrent(params).subscribe(new OriginalSubscriber<OtcCurrentBean>(compositeDisposable) {
            @Override
            public void onNext(OtcCurrentBean otcCurrentBean, String s) {
                dialog.dismiss();
                // The qualified name is needed because the callback parameter has the same name as
                // the field.
                SellFragment.this.otcCurrentBean = otcCurrentBean;


            }

            @Override
            public void onError(ResponThrowable t) {
                dialog.dismiss();
                showToast(t.getMsg());
            }
        });
    }


}
