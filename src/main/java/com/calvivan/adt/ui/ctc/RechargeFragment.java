/*
 * Runs a fiat deposit screen: it loads the user's currencies, picks one by the index passed in the
 * fragment arguments, fetches that currency's fee rate, minimum and ratio, then loads the user's
 * bank cards and preselects one. Control flows onViewCreated → initData → getCurrencyList →
 * setCurrency → depositInfo → getBankList, each step starting the next from its network callback,
 * so the fields they fill (currency, feePercent, minValue, isTrue, checkBean, mCardId) are only
 * complete after the chain finishes. Bank-card and KYC screens return through onActivityResult,
 * which updates the selected card or reloads the list. Submit validates those shared fields in
 * order before posting the deposit.
 */
package com.calvivan.adt.ui.ctc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.ChargeResultBean;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.DepositVoBean;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.PassportCanUpdate;
import com.calvivan.adt.net.model.RechargeTelBean;
import com.calvivan.adt.net.model.RechargerPairsResVo;
import com.calvivan.adt.net.model.RechargerstaticResVo;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.bank.AddBankCardActivity;
import com.calvivan.adt.ui.bank.EditBankCardActivity;
import com.calvivan.adt.ui.bank.FlinkBankListActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RechargeFragment extends BaseFragment {
    /**
     * Bundle key for an int that setCurrency() uses as an index into the currency list returned by
     * tokenList.
     */
    public static final String ARGUMENT = "argument";
    private View view;
    public LinearLayout ll_choose_currency, ll_description;
    public EditText tvAmount, et_description;
    public TextView tvCurrencyAmount;
    public Button submit;
    public TextView tvMail, tvcurrencypayfee;
    public TextView tvCurrency;
    public TextView tvCurrencyPay, tvRatio, tvPay;
    private TextView kyc_message;

    /**
     * Result of canUpdate(); the submit button only proceeds while it is 0. It keeps its default
     * of 0 unless canUpdate() runs, which only happens for the "CADT" currency, so other
     * currencies are never blocked by it.
     */
    private int update;
    private List<CurrencyBean> currencyList = new ArrayList<>();
    private String currency, secCurrency, mail, amount;
    /**
     * Minimum deposit amount, compared in submit() and shown in the amount hint; it starts at
     * "100" and is replaced by the server value in depositInfo(). feePercent stays null until
     * then.
     */
    private String minValue = "100", feePercent;
    private boolean trusted;
    private LinearLayout layout_selec_bank, ll_selectbank;
    private TextView layout_selec_bank_no, txt_bank_name;
    private MineBank checkBean;
    private UserBean userBean;
    /**
     * Shared by the bank-edit and bank-select screens; both results are read in onActivityResult
     * as a MineBank under the "data" extra.
     */
    private final int REQUESTCODE = 10086;
    /**
     * Used for every screen that can add a card; on return the bank list is always reloaded,
     * whatever the result code.
     */
    private final int REQUESTCODE_ADD = 10087;
    private ImageView iv_message;
    /**
     * Id of the selected card sent as "cardId"; submit() refuses to post while it is empty.
     */
    private String mCardId = "";
    private TextView txt_fee,tv_pay_fee;
    /**
     * Last non-empty bank list from getBankList; stays null until one arrives, which keeps the
     * card selector from opening.
     */
    private ArrayList<MineBank> infoListBank;
    SharedPref sharedPref;
    public TextView tvTips;
    private TextView helpTv;
    /**
     * Copied from the deposit info's trusted flag; when false, submit() stops with a toast before
     * any other check.
     */
    private boolean isTrue = true;
    private String tel;
    private RelativeLayout layout_go_select;

    public RechargeFragment() {
    }

    /**
     * The argument must be a valid index into the list later returned by tokenList, since
     * setCurrency() calls get() with it directly.
     */
    public static RechargeFragment newInstance(int argument) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT, argument);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recharge, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before listeners are attached, and listeners before initData starts
        // requests whose callbacks write into those views.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    private void initView(View view) {
        ll_description = (LinearLayout) view.findViewById(R.id.ll_description);
        et_description = (EditText) view.findViewById(R.id.et_description);
        tvCurrency = (TextView) view.findViewById(R.id.tv_currency);
        tvRatio = (TextView) view.findViewById(R.id.tv_ratio);
        tvAmount = (EditText) view.findViewById(R.id.tv_amount);
        tvPay = (TextView) view.findViewById(R.id.tv_pay);
        tvCurrencyAmount = (TextView) view.findViewById(R.id.tv_currency_amount);
        tvCurrencyPay = (TextView) view.findViewById(R.id.tv_currency_pay);
        tvMail = (TextView) view.findViewById(R.id.tv_mail);
        ll_choose_currency = (LinearLayout) view.findViewById(R.id.ll_choose_currency);
        submit = (Button) view.findViewById(R.id.submit);
        tvcurrencypayfee = (TextView) view.findViewById(R.id.tv_currency_pay_fee);
        layout_selec_bank_no = (TextView) view.findViewById(R.id.layout_selec_bank_no);
        layout_selec_bank = (LinearLayout) view.findViewById(R.id.layout_selec_bank);
        txt_bank_name = (TextView) view.findViewById(R.id.txt_bank_name);
        iv_message = (ImageView) view.findViewById(R.id.iv_message);
        ll_selectbank = (LinearLayout) view.findViewById(R.id.ll_selectbank);
        layout_go_select = (RelativeLayout) view.findViewById(R.id.layout_go_select);
        txt_fee = (TextView) view.findViewById(R.id.txt_fee);
        tv_pay_fee = (TextView) view.findViewById(R.id.tv_pay_fee);
        tvTips = (TextView) view.findViewById(R.id.tv_Tips);
        kyc_message = (TextView) view.findViewById(R.id.kyc_message);
        helpTv = (TextView) view.findViewById(R.id.tv_help);
    }

    private void initListener() {

        // Request code 10088 is matched in onActivityResult, where an OK result hides this KYC
        // prompt.
        kyc_message.setOnClickListener(v -> {
            startActivityForResult(new Intent(getActivity(), KycMessageActivity.class), 10088);
        });

        iv_message.setOnClickListener(v -> {
            // sharedPref is assigned in initData, which runs after listeners are attached but
            // before any click can arrive. Stored language "zh" or "fn" selects one page; "en" or
            // any other value keeps the default page.
            String language = (String) sharedPref.getData("language");
            String urlTest = "https://docs.example/docs/Sepcialen.html";
            if ("zh".equals(language)) { // 中文
                urlTest = "https://docs.example/docs/Sepcialcn.html";
            } else if ("en".equals(language)) {
                urlTest = "https://docs.example/docs/Sepcialen.html";
            } else if ("fn".equals(language)){   // 法语
                urlTest = "https://docs.example/docs/Sepcialcn.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", urlTest);
            startActivity(intent);
        });

        tvAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field itself rather than s, trimmed, so leading or trailing spaces do
                // not reach the decimal arithmetic.
                String text = tvAmount.getText().toString().trim();
                // Until depositInfo has set feePercent, or while the field is empty, both derived
                // labels show "--" instead of computing with a missing operand.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(feePercent)) {
                    tv_pay_fee.setText("--");
                    tvPay.setText("--");
                    return;
                }
                // The fee is the entered amount multiplied by feePercent, and the pay label shows
                // the entered amount minus that fee, both as strings from BigDecimalUtil.
                String feeValue = BigDecimalUtil.multiply(text, feePercent);
                tv_pay_fee.setText(feeValue);
                String money = BigDecimalUtil.subtract(text, feeValue);
                tvPay.setText(money);
            }
        });

        submit.setOnClickListener(v -> {

            // Checks run in a fixed order: a card must be chosen, a "CADT" deposit needs a card
            // with area id "1", the KYC state must be 0, and the card must have every field
            // checkBankCard requires for its area.
            if (checkBean == null) {
                showToast(R.string.ctc_we_tps10);
                return;
            }

            if ("CADT".equals(currency) && !checkCanadaCard(checkBean)) {
                showToast(getString(R.string.kyc_message_use_canada_account));
                return;
            }

            if (update != 0) {
                showToast(getString(R.string.kyc_message_kyc_authentication));
                return;
            }

            // An incomplete card opens a dialog whose positive button sends the card to the edit
            // screen under REQUESTCODE; the edited card then comes back through onActivityResult
            // as the new selection.
            if (!checkBankCard(checkBean)) {
                new XyDialog2.Builder(getActivity())
                        .title(getString(R.string.ctc_we_tip))
                        .message(getString(R.string.ctc_we_wmessage_fill_bankcard))
                        .setPositiveButtonListener(((dialog1, dialog, which) -> {
                            Intent intent = new Intent(getActivity(), EditBankCardActivity.class);
                            intent.putExtra("data", checkBean);
                            intent.putExtra("from", "ctc");
                            startActivityForResult(intent, REQUESTCODE);
                            dialog.dismiss();
                        }))
                        .setNegativeButtonListener(((dialog1, dialog, which) -> {
                            dialog.dismiss();
                        }))
                        .createUSANoticeDialog3()
                        .show();
            } else {
                submit();
            }
        });

        layout_selec_bank_no.setOnClickListener(v -> {
            // Shown only when no card is selected; it asks the server for the external-link status
            // before offering ways to add a card.
            getFlinkBankList();
        });

        ll_selectbank.setOnClickListener(v -> {
            // The selector receives the current card id, the full list, the currency and the
            // caller tag, and returns its choice under REQUESTCODE.
            if (infoListBank != null) {
                startActivityForResult(new Intent(v.getContext(), SelectMineBankActivity.class)
                        .putExtra("mCardId", mCardId)
                        .putExtra("infoListBank", infoListBank)
                        .putExtra("currency", currency)
                        .putExtra("from","recharge"), REQUESTCODE);
            }
        });

        helpTv.setOnClickListener(v -> {
            // Builds its own SharedPref from the context instead of using the field. Only "en"
            // selects the second page; "zh", a missing value or anything else keeps the first.
            SharedPref sharedPref = new SharedPref(getContext());
            String language = (String) sharedPref.getData("language");
            String url = "https://docs.example/docs/helpList_cn.html";
            if ("zh".equals(language)) { // 中文
                url = "https://docs.example/docs/helpList_cn.html";
            } else if ("en".equals(language)) {
                url = "https://docs.example/docs/helpList_en.html";
            }
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For REQUESTCODE the result extra replaces checkBean; a null extra returns early, leaving
        // mCardId and the label as they were.
        if (REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
            checkBean = (MineBank) data.getSerializableExtra("data");
            if (checkBean == null) {
                return;
            }
            mCardId = checkBean.getId();
            String accountNo = checkBean.getAccount();
            if (TextUtils.isEmpty(accountNo)) {
                accountNo = "";
            } else if (accountNo.length() >= 5) {
                accountNo = accountNo.substring(accountNo.length() - 4, accountNo.length());
            }
            if(checkBean.getBankName()==null){
                txt_bank_name.setText("-- (" + accountNo + ")");
            }else{
                txt_bank_name.setText(checkBean.getBankName() + "(" + accountNo + ")");
            }

        } else if (REQUESTCODE_ADD == requestCode) {
            getBankList(false);
        } else if (10088 == requestCode && resultCode == Activity.RESULT_OK) {
            kyc_message.setVisibility(View.INVISIBLE);
        }


    }

    private void initData() {
        // Must run before any listener using sharedPref fires. The user is read from saved objects
        // when not already held, and company users get the description field that submit() then
        // requires.
        sharedPref = new SharedPref(getActivity());
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        if (userBean.isCompany()) {
            ll_description.setVisibility(View.VISIBLE);
        } else {
            ll_description.setVisibility(View.GONE);
        }
        // The two requests run independently; only getCurrencyList continues the chain that ends
        // in loading bank cards.
        getStaticInfo();
        getCurrencyList();
    }


    /**
     * Refreshes the KYC state each time the screen returns to the foreground while the currency is
     * "CADT".
     */
    @Override
    public void onResume() {
        super.onResume();
        if ("CADT".equals(currency)) {
            canUpdate();
        }
    }

    /**
     * show controls only whether the progress dialog appears; it is dismissed in both callbacks
     * either way.
     */
    private void getBankList(boolean show) {
        Map<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        if (show) {
            dialog.show();
        }
        BankcardApi.getInstance().bankcardList(params)
                .subscribe(new BaseSubscriber<ArrayList<MineBank>>(compositeDisposable) {
                    @Override
                    public void onNext(ArrayList<MineBank> resList) {
                        dialog.dismiss();

                        // An empty or null list shows the no-card layout and leaves infoListBank,
                        // checkBean and mCardId unchanged.
                        if (resList == null || resList.size() == 0) {
                            setNoCard();
                            return;
                        }
                        infoListBank = resList;
                        // The no-card layout is shown first and only switched to the card layout
                        // once a card is chosen below.
                        setNoCard();
                        // For "CADT" the first card with area id "1" and reviewed "1" is taken;
                        // when none matches, the no-card layout stays and checkBean keeps its
                        // previous value. Other currencies take the first card in the list.
                        if ("CADT".equals(currency)) {
                            for (MineBank bank : resList) {
                                if ("1".equals(bank.getAreaId()) && "1".equals(bank.getReviewed())) {
                                    checkBean = bank;
                                    setHaveCard();
                                    break;
                                }
                            }
                        } else {
                            checkBean = infoListBank.get(0);
                            setHaveCard();
                        }

                        // Same masking as onActivityResult: accounts of five or more characters
                        // show the last four, e.g. "12345" → "2345"; a null bank name shows "--".
                        if (checkBean != null) {
                            mCardId = checkBean.getId();
                            String accountNo = checkBean.getAccount();
                            if (TextUtils.isEmpty(accountNo)) {
                                accountNo = "";
                            } else if (accountNo.length() >= 5) {
                                accountNo = accountNo.substring(accountNo.length() - 4, accountNo.length());
                            }
                            if(checkBean.getBankName()==null){
                                txt_bank_name.setText("-- (" + accountNo + ")");
                            }else{
                                txt_bank_name.setText(checkBean.getBankName() + "(" + accountNo + ")");
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * setNoCard and setHaveCard toggle the same two views in opposite directions, so exactly one
     * of the layouts is visible after either call.
     */
    private void setNoCard() {
        layout_selec_bank_no.setVisibility(View.VISIBLE);
        layout_selec_bank.setVisibility(View.GONE);
    }

    private void setHaveCard() {
        layout_selec_bank_no.setVisibility(View.GONE);
        layout_selec_bank.setVisibility(View.VISIBLE);
    }

    private void setCurrency() {
        // Both lines read the same list entry by the argument index; setCurrency(bean) runs first
        // so the UI updates before the deposit info request returns.
        setCurrency(currencyList.get(getArguments().getInt(ARGUMENT)));
        depositInfo(currencyList.get(getArguments().getInt(ARGUMENT)).getCurrency());
    }

    /**
     * Each area id has its own set of required fields: "1" needs address, region, institution and
     * transit numbers; "3" needs SWIFT code, address, region, postal code and routing number; "6"
     * needs SWIFT code, institution number, address, region and postal code; "2" needs all of "6"
     * plus the transit number.
     */
    private boolean checkBankCard(MineBank bank) {
        String swiftcode = bank.getSwiftcode();
        String streetAddress = bank.getStreet1();
        String cityStr = bank.getCity();
        String country = bank.getCountry();
        String regionStr = bank.getRegion();
        String postal = bank.getPostalCode();
        String aba_routing_num = bank.getRoutingNo();
        String bank_number = bank.getInstituionNo();
        String branch_number = bank.getTransitNo();
        if ("1".equals(bank.getAreaId())) {
            if (TextUtils.isEmpty(streetAddress) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(country)
                    || TextUtils.isEmpty(regionStr) || TextUtils.isEmpty(bank_number) || TextUtils.isEmpty(branch_number)) {
                return false;
            }
        } else if ("3".equals(bank.getAreaId())) {
            if (TextUtils.isEmpty(swiftcode) || TextUtils.isEmpty(streetAddress) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(country)
                    || TextUtils.isEmpty(regionStr) || TextUtils.isEmpty(postal) || TextUtils.isEmpty(aba_routing_num)) {
                return false;
            }
        } else if ("6".equals(bank.getAreaId())) {
            if (TextUtils.isEmpty(swiftcode) || TextUtils.isEmpty(bank_number) || TextUtils.isEmpty(streetAddress) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(country)
                    || TextUtils.isEmpty(regionStr) || TextUtils.isEmpty(postal)) {
                return false;
            }
        } else if ("2".equals(bank.getAreaId())) {
            if (TextUtils.isEmpty(swiftcode) || TextUtils.isEmpty(branch_number) || TextUtils.isEmpty(bank_number) || TextUtils.isEmpty(streetAddress) || TextUtils.isEmpty(cityStr) || TextUtils.isEmpty(country)
                    || TextUtils.isEmpty(regionStr) || TextUtils.isEmpty(postal)) {
                return false;
            }
        } else {
            // Any area id other than "1", "2", "3" or "6", including null, fails the check.
            return false;
        }
        return true;
    }

    private boolean checkCanadaCard(MineBank bank) {
        if ("1".equals(bank.getAreaId())) {
            return true;
        }
        return false;
    }

    private void submit() {
        // Each check shows a toast and returns, so only the first failing condition is reported.
        if (!isTrue) {
            showToast(R.string.ppll_str_info);
            return;
        }
        if (!notNull(currency)) {
            showToast(getString(R.string.ctc_we_securr));
            return;
        }
        String em = tvAmount.getText().toString().trim();
        String descriptionStr = et_description.getText().toString().trim();
        if (!notNull(em)) {
            showToast(getString(R.string.ctc_we_semony));
            return;
        }

        // With the default minValue of "100", an entry of 50 compares below it and is rejected
        // with the minimum in the toast.
        BigDecimal amount = BigDecimalUtil.string2BigDecimal(em);
        if (amount.compareTo(BigDecimalUtil.string2BigDecimal(minValue)) < 0) {
            showToast(getString(R.string.ctc_wd_last) + minValue);
            return;
        }

        if (isEmpty(mCardId)) {
            showToast(R.string.ctc_we_tps10);
            return;
        }

        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }

        // Company accounts must give a description, which is then sent as "description"; other
        // accounts never send that key.
        if (userBean.isCompany() && isEmpty(descriptionStr)) {
            showToast(R.string.ctc_we_tps13);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("currency", currency);
        params.put("amount", BigDecimalUtil.string2String(em));
        params.put("cardId", mCardId);
        params.put("userAccountId", userBean.getUserAccountId());
        if (userBean.isCompany()) {
            params.put("description", descriptionStr);
        }
        // Base parameters are added last, so on a key clash they overwrite the values set above.
        params.putAll(getBaseParams());

        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().rechargeSubmit(params).
                subscribe(new BaseSubscriber<ChargeResultBean>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        showToast(ex.getMsg());
                    }

                    @Override
                    public void onNext(ChargeResultBean chargeResultBean) {
                        dialog.dismiss();
                        if (notNull(chargeResultBean)) {
                            // startActivities puts the detail screen on top of the record list, so
                            // leaving the detail returns to the list; the host activity is then
                            // finished.
                            Intent[] intents = new Intent[2];
                            intents[0] = new Intent(getActivity(), RechargeWalRecordActivity.class).putExtra("position", 0);
                            intents[1] = new Intent(getActivity(), RechargeDetailActivity.class).putExtra("rechargeIdResult", chargeResultBean.getRechargeId()).putExtra("from", "result");
                            Objects.requireNonNull(getActivity()).startActivities(intents);
                            requireActivity().finish();
                        }
                    }
                });
    }

    /**
     * Loads the fee rate, minimum amount and exchange ratio for the given currency.
     */
    private void depositInfo(String currencyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("currency", currencyCode);
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().depositInfo(params).
                subscribe(new BaseSubscriber<DepositVoBean>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        showToast(ex.getMsg());
                    }

                    @Override
                    public void onNext(DepositVoBean depositVoBean) {
                        dialog.dismiss();
                        if (notNull(depositVoBean)) {
                            // feePercent, minValue, currency and isTrue all come from this
                            // response; currency is overwritten with the server's value for the
                            // pair.
                            RechargerPairsResVo rechargerPairsResVo = depositVoBean.getRechargerPairsResVo();
                            RechargerstaticResVo rechargerstaticResVo = depositVoBean.getStaticResVo();
                            feePercent = rechargerstaticResVo.getMinPercent();
                            currency = rechargerPairsResVo.getCurrency();
                            minValue = rechargerstaticResVo.getMinValue();
                            amount = rechargerPairsResVo.getAmount();
                            // Replaces the hint that setCurrency set earlier with the server
                            // minimum.
                            tvAmount.setHint(getString(R.string.ctc_wd_last) + minValue);
                            // The fee label shows feePercent multiplied by 100.
                            txt_fee.setText(String.format(getString(R.string.recharge_fee_1), BigDecimalUtil.multiply(feePercent, "100")));
                            isTrue = rechargerPairsResVo.isTrusted();
                            tvTips.setVisibility(View.VISIBLE);
                            tvRatio.setVisibility(View.VISIBLE);
                            // The ratio reads "(amount currency=1secCurrency)" and is blank if
                            // either currency or amount is missing.
                            tvRatio.setText(notNull(currency) && notNull(amount) && notNull(amount) ? "(" + amount + " " + currency + "=1" + secCurrency + ")" : "");
                            // Loads cards only now so the "CADT" filter in getBankList sees the
                            // server's currency.
                            getBankList(false);
                        }
                    }
                });
    }

    private void getStaticInfo() {
        // Errors are ignored, so the mail label simply stays unset when the request fails.
        FiatApi.getInstance().staticInfo(getBaseParams()).subscribe(new BaseSubscriber<RechargeTelBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {

            }

            @Override
            public void onNext(RechargeTelBean rechargeTelBean) {
                tel = rechargeTelBean.getTel();
                mail = rechargeTelBean.getMail();
                tvMail.setText(getString(R.string.ctc_email) + mail);
            }
        });
    }

    /**
     * The user is reloaded from saved objects if still absent, because the request needs its
     * userAccountId.
     */
    private void getCurrencyList() {
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("userAccountId", userBean.getUserAccountId());
        tokenMap.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().tokenList(tokenMap).
                subscribe(new BaseSubscriber<List<CurrencyBean>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                        showToast(ex.getMsg());
                    }

                    @Override
                    public void onNext(List<CurrencyBean> currencyBeanList) {
                        dialog.dismiss();
                        // Clears before adding so a repeated load replaces the list rather than
                        // appending to it.
                        currencyList.clear();
                        currencyList.addAll(currencyBeanList);
                        // Calls setCurrency() with no arguments, which selects the entry at the
                        // fragment's argument index.
                        setCurrency();
                    }
                });
    }

    /**
     * A null bean leaves all fields and views untouched.
     */
    private void setCurrency(CurrencyBean bean) {
        if (!notNull(bean)) {
            return;
        }
        currency = bean.getCurrency();
        secCurrency = bean.getSecCurrency();
        trusted = bean.isTrusted();
        tvCurrency.setText(notNull(currency) ? currency : "");
        tvCurrencyAmount.setText(secCurrency);
        tvCurrencyPay.setText(currency);
        tvcurrencypayfee.setText(currency);
        // Clearing the amount triggers the text watcher, which shows "--" until an amount is
        // typed.
        tvAmount.setText("");
        tvAmount.setHint(getString(R.string.ctc_wd_last) + minValue);
        // Only "CADT" fetches the KYC state; for other currencies update keeps its last value.
        if ("CADT".equals(currency)){
            canUpdate();
        }
    }

    private void canUpdate(){
        Map<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        FiatApi.getInstance().canUpdate(params)
                .subscribe(new BaseSubscriber<PassportCanUpdate>(compositeDisposable) {
                    @Override
                    public void onNext(PassportCanUpdate passportCanUpdate) {
                        // Only 1 shows the KYC prompt; 0 and any other value hide it, while
                        // submit() blocks on any value other than 0.
                        update = passportCanUpdate.getPassportCanUpdate();
                        if (update == 1) {
                            kyc_message.setVisibility(View.VISIBLE);
                        } else if (update == 0) {
                            kyc_message.setVisibility(View.INVISIBLE);
                        } else {
                            kyc_message.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        showToast(ex.getMsg());
                    }
                });
    }


    /**
     * Used only from the no-card entry; the returned status decides what the follow-up dialog
     * offers.
     */
    private void getFlinkBankList() {
        Map<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(requireActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        BankcardApi.getInstance().flinkBankCardList(params)
                .subscribe(new BaseSubscriber<FlinkBankCardBean>(compositeDisposable) {
                    @Override
                    public void onNext(FlinkBankCardBean flinkBankCardBean) {
                        dialog.dismiss();
                        showFlinkDialog(flinkBankCardBean);
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        dialog.dismiss();
                    }
                });
    }

    private void showFlinkDialog(FlinkBankCardBean flinkBankCardBean) {
        new CustomDialog.Builder(requireActivity())
                .setChoose1Listener((v,dialog,which)->{
                    dialog.dismiss();
                    // Status "0" opens the web view in "flink" mode; "1", "2" and "4" open the
                    // linked-bank list; any other status only closes the dialog. Every launch uses
                    // REQUESTCODE_ADD so the card list reloads on return.
                    if ("0".equals(flinkBankCardBean.getStatus())) {
                        Intent intent = new Intent(requireActivity(), WebViewActivity.class);
                        intent.putExtra("TYPE","flink");
                        startActivityForResult(intent, REQUESTCODE_ADD);
                    } else if ("1".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);
                    } else if ("2".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);
                    } else if ("4".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);
                    }
                })
                .setChoose2Listener((v,dialog,which)->{
                    // The manual add screen also uses REQUESTCODE_ADD, so returning from it
                    // reloads the card list the same way.
                    startActivityForResult(new Intent(requireActivity(), AddBankCardActivity.class), REQUESTCODE_ADD);
                    dialog.dismiss();
                })
                .max(false)
                .gravity(Gravity.CENTER)
                .margin(50)
                .showFlink()
                .show();
    }
}
