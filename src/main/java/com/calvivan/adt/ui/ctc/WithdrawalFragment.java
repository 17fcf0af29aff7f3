/*
 * Runs the fiat withdrawal screen for one currency: it fetches the supported currency list, picks
 * the entry at the index passed to newInstance, loads that currency's minimum amount, fee rate and
 * balance, and then loads the user's bank cards and shows the selected one. Typing an amount
 * recomputes the fee and the received amount. Requesting a code sends an email or phone
 * verification request and, on success, starts a 60-second countdown. Pressing withdraw runs card,
 * KYC and form checks, shows a confirmation dialog, sends the withdrawal and hands the reply to
 * the host RechargeWithdrawalActivity. Currency, balance, the chosen card, the verification reply
 * and the KYC flag live in fields shared by these callbacks, so each reply depends on the ones
 * before it in the loading chain.
 */
package com.calvivan.adt.ui.ctc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.PassportCanUpdate;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.RechargeTelBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WithDrawBean;
import com.calvivan.adt.ui.bank.AddBankCardActivity;
import com.calvivan.adt.ui.bank.EditBankCardActivity;
import com.calvivan.adt.ui.bank.FlinkBankListActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Must be hosted by RechargeWithdrawalActivity, since initData and the withdrawal reply both cast
 * getActivity() to it.
 */
public class WithdrawalFragment extends BaseFragment {
    /**
     * Bundle key for the index into the supported-currency list, which setCurrency reads back.
     */
    public static final String ARGUMENT = "argument";
    /**
     * Request code for the card selection and card edit screens; a RESULT_OK reply carries the
     * chosen card as the "data" extra.
     */
    private final int REQUESTCODE = 10086;
    /**
     * 10087, used for every add-card flow; any return with it reloads the card list whatever the
     * result code.
     */
    private final int REQUESTCODE_ADD = REQUESTCODE + 1;

    /**
     * Current countdown subscription from timeDown, kept so updateTimeFinish can remove it and
     * closeDisposable can stop it.
     */
    private Disposable disposable;

    /**
     * Trimmed amount captured by isCanSubmit and sent by withdrawSubmit, so it holds the text as
     * it was at validation time.
     */
    private String inputValue;
    /**
     * value is the balance of the first balance entry from withdrawInfo and stays "0" until that
     * reply, so any positive amount fails the balance checks before then; issuer is that entry's
     * counterparty, sent with the withdrawal.
     */
    private String value = "0", currency, issuer = "";
    private LinearLayout layout_selec_bank, ll_selectbank, ll_description;
    private TextView txt_bank_name, txt_bank_accout;
    public TextView layout_selec_bank_no, timerDown, tvFeeCurrency, tvGetCurrency, tv_currency, txt_fee, kyc_message;
    public EditText tvValue;
    public TextView tvGet, tvFee, tvCanUse, tvValueCurrency;
    public EditText tvPwd, tvCode, et_description;
    public TextView tvFeeValue;
    /**
     * minValue is "1000" only until withdrawInfo replaces it with the server value; code, pwd and
     * etDescription are filled by isCanSubmit for withdrawSubmit to send.
     */
    private String minValue = "1000", code, pwd, etDescription;
    public TextView tvMail;
    /**
     * Guards the get-code button: false from the click until updateTimeFinish runs after a failed
     * request or at the end of the countdown, so a second request cannot start meanwhile.
     */
    private boolean canClick = true;

    /**
     * mineBankBean and checkBean both point at the selected card; checkBean is what the withdraw
     * button validates, and mCardId is its id that gets sent.
     */
    private MineBank mineBankBean;
    private WithDrawBean mWithDrawBean;
    private UserBean userBean;
    private String mCardId = "";
    /**
     * Card list from the last non-empty bankcardList reply, passed whole to the selection screen.
     */
    private ArrayList<MineBank> infoListBank;
    public Button btnWithDraw;
    private boolean check;
    private CodeBean codeBean;
    private List<CurrencyBean> currencyList = new ArrayList<>();

    /**
     * Set as soon as a code is requested; isCanSubmit also needs codeBean, which only a successful
     * reply fills, because it supplies the smsId.
     */
    private boolean checkClick;
    /**
     * Fee rate as a decimal string from withdrawInfo; the amount watcher shows no fee while it is
     * empty.
     */
    private String feePercent;
    private MineBank checkBean;
    private String getValue;
    private TextView helpTv;
    private ImageView iv_message;
    SharedPref sharedPref;
    private String postFee;
    private String minFee;
    /**
     * KYC flag from canUpdate; any value other than 0 blocks the withdraw button. It is only
     * refreshed while currency is "CADT", so for other currencies it keeps its default of 0.
     */
    private int update;
    private View view;

    /**
     * Stores the currency index in the arguments; setCurrency later uses it to index the list from
     * tokenList, so it must be below that list's size or the get call throws.
     */
    public static WithdrawalFragment newInstance(int number) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT, number);
        WithdrawalFragment fragment = new WithdrawalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the layout's widgets to fields; it must run before initViewClick and initData, which
     * use them.
     */
    private void initView(View view) {
        ll_description = view.findViewById(R.id.ll_description);
        et_description = view.findViewById(R.id.et_description);

        tvValue = view.findViewById(R.id.tv_value);
        tvGet = view.findViewById(R.id.tv_get);
        tvFee = view.findViewById(R.id.tv_fee);
        timerDown = view.findViewById(R.id.timerDown);
        btnWithDraw = view.findViewById(R.id.btn_withdraw);
        tvValueCurrency = view.findViewById(R.id.tv_value_currency);
        tvGetCurrency = view.findViewById(R.id.tv_get_currency);
        tvFeeCurrency = view.findViewById(R.id.tv_fee_currency);
        tvFeeValue = view.findViewById(R.id.tv_fee_value);
        tvPwd = view.findViewById(R.id.tv_pwd);
        tvCode = view.findViewById(R.id.tv_code);

        layout_selec_bank_no = view.findViewById(R.id.layout_selec_bank_no);
        tvMail = view.findViewById(R.id.tv_mail);
        tvCanUse = view.findViewById(R.id.tv_can_use);
        tvValue = view.findViewById(R.id.tv_value);
        txt_fee = view.findViewById(R.id.txt_fee);
        tv_currency = view.findViewById(R.id.tv_currency);
        iv_message = view.findViewById(R.id.iv_message);
        ll_selectbank = view.findViewById(R.id.ll_selectbank);
        helpTv = view.findViewById(R.id.tv_help);
        layout_selec_bank = view.findViewById(R.id.layout_selec_bank);
        txt_bank_name = view.findViewById(R.id.txt_bank_name);
        txt_bank_accout = view.findViewById(R.id.txt_bank_accout);
        kyc_message = view.findViewById(R.id.kyc_message);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdrawal, container, false);
        // Views are bound and listeners attached before initData starts the requests whose replies
        // write into these views.
        initView(view);
        initViewClick();

        initData();
        return view;
    }

    /**
     * Loads the cached user, shows the description field only for company accounts, then starts
     * the contact-info and currency-list requests; the currency reply drives the rest of the
     * loading.
     */
    private void initData() {
        sharedPref = new SharedPref(getActivity());
        if (userBean == null) {
            // Reads the user object saved under "userBean"; the company check on the next line
            // needs it at once.
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        if (userBean.isCompany()) {
            ll_description.setVisibility(View.VISIBLE);
        } else {
            ll_description.setVisibility(View.GONE);
        }
        getStaticInfo();

        ((RechargeWithdrawalActivity) getActivity()).setFunc(() -> clear());
        getCurrencyList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("CADT".equals(currency)) {
            canUpdate();
        }
    }

    /**
     * Picks the currency at the argument index, sets currency and for "CADT" fetches the KYC flag,
     * then loads withdrawal info for that same entry.
     */
    private void setCurrency() {
        if (currencyList != null) {
            setCurrency2(currencyList.get(getArguments().getInt(ARGUMENT)));
            withdrawInfo(currencyList.get(getArguments().getInt(ARGUMENT)).getCurrency(), getArguments().getInt(ARGUMENT));
        }
    }

    /**
     * Fetches the user's cards and picks the one to show. For "CADT" it takes the first card, in
     * list order, with area id "1" and reviewed "1"; for any other currency it takes the first
     * card. With no qualifying card the no-card view stays up and checkBean keeps its earlier
     * value, which may be null.
     */
    private void getBankList(boolean showProgress) {
        HashMap<String, String> params = new HashMap<>(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        if (showProgress) {
            progressDialog.show();
        }
        BankcardApi.getInstance().bankcardList(params).subscribe(new BaseSubscriber<ArrayList<MineBank>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {
                progressDialog.dismiss();
            }

            @Override
            public void onNext(ArrayList<MineBank> mineBanks) {
                progressDialog.dismiss();
                // An empty reply leaves infoListBank as it was, so if it was never filled the
                // selection click falls through to the add-card dialog.
                if (mineBanks == null || mineBanks.size() == 0) {
                    setNoCard();
                    return;
                }
                infoListBank = mineBanks;

                // Starts from the no-card view and switches only when a card is chosen below.
                setNoCard();
                if ("CADT".equals(currency)) {
                    for (MineBank bean : mineBanks) {
                        if ("1".equals(bean.getAreaId())) {
                            if ("1".equals(bean.getReviewed())) {
                                setHaveCard();
                                checkBean = bean;
                                mineBankBean = bean;
                                break;
                            }
                        }
                    }
                } else {
                    setHaveCard();
                    checkBean = infoListBank.get(0);
                    mineBankBean = infoListBank.get(0);
                }
                if (checkBean != null) {
                    mCardId = checkBean.getId();

                    // Shows the bank name with the account's last four characters: for "123456789"
                    // that is substring(5, 9), "6789", while an account of four characters or
                    // fewer is shown whole.
                    String lastAccount = checkBean.getAccount();

                    if (TextUtils.isEmpty(lastAccount)) {
                        lastAccount = "";
                    } else {
                        if (lastAccount.length() >= 5)
                            lastAccount = lastAccount.substring(lastAccount.length() - 4, lastAccount.length());
                    }
                    if (checkBean.getBankName() == null) {
                        // A missing bank name is shown as "--" in its place.
                        txt_bank_name.setText("-- " + "(" + lastAccount + ")");
                    } else {
                        txt_bank_name.setText(checkBean.getBankName() + "(" + lastAccount + ")");
                    }
                }
            }
        });
    }

    /**
     * Shows the add-card prompt and hides the selected-card row; setHaveCard does the reverse.
     */
    private void setNoCard() {
        layout_selec_bank_no.setVisibility(View.VISIBLE);
        layout_selec_bank.setVisibility(View.GONE);
    }

    private void setHaveCard() {
        layout_selec_bank_no.setVisibility(View.GONE);
        layout_selec_bank.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the first card whose status is "1", or null for a null list or when no card matches.
     */
    private MineBank getDefaultBank(List<MineBank> infoListBank) {
        if (infoListBank != null) {
            for (int i = 0; i < infoListBank.size(); i++) {
                MineBank bean = infoListBank.get(i);
                if ("1".equals(bean.getStatus())) {
                    return bean;
                }
            }
        }
        return null;
    }

    //获取静态信息
    private void getStaticInfo() {
        HashMap<String, String> params = new HashMap<>(getBaseParams());
        FiatApi.getInstance().staticInfo(params).subscribe(new BaseSubscriber<RechargeTelBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {

            }

            @Override
            public void onNext(RechargeTelBean telBean) {
                telBean.getTel();
                String mail = telBean.getMail();
                tvMail.setText(getString(R.string.ctc_email) + mail);
            }
        });
    }

    //提现信息
    private void withdrawInfo(String currencyName, int index) {
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("currency", currencyName);
        params.put("userAccountId", userBean.getUserAccountId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        FiatApi.getInstance().withdrawInfo(params).subscribe(new BaseSubscriber<WithDrawBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {
                progressDialog.dismiss();
                showToast(ex.getMsg());
            }

            @Override
            public void onNext(WithDrawBean withDrawBean) {
                progressDialog.dismiss();
                if (notNull(withDrawBean)) {
                    mWithDrawBean = withDrawBean;
                    feePercent = withDrawBean.getFeePercent();
                    if (withDrawBean.getBalances() != null && withDrawBean.getBalances().size() > 0) {
                        // currency is overwritten by the first balance's currency, which then
                        // labels the amount, fee and balance views and goes into the withdrawal
                        // request.
                        currency = withDrawBean.getBalances().get(0).getCurrency();
                    }
                    minValue = withDrawBean.getMinValue();
                    tvValue.setHint(getString(R.string.ctc_wd_last) + minValue);
                    //设置币种信息
                    tv_currency.setText(currency);
                    tvValueCurrency.setText(currency);
                    tvFeeCurrency.setText(currency);
                    tvGetCurrency.setText(currencyList.get(index).getSecCurrency());
                    // Fee and received amount go back to placeholders until an amount is typed.
                    tvFee.setText("--");
                    tvGet.setText("--");
                    // Multiplies the rate by 100 to show it as a percentage, so a feePercent of
                    // "0.005" is shown as 0.5.
                    txt_fee.setText(String.format(getString(R.string.recharge_fee_1), BigDecimalUtil.multiply(feePercent, "100")));
                    getBankList(false);

                    if (withDrawBean.getBalances() != null && withDrawBean.getBalances().size() > 0) {
                        BalanceBean balanceBean = withDrawBean.getBalances().get(0);
                        value = balanceBean.getValue();
                        issuer = balanceBean.getCounterparty();
                    }
                    //可提现数量
                    tvCanUse.setText(notNull(value) && notNull(WithdrawalFragment.this.currency) ? BigDecimalUtil.keep2String(value) + " " + WithdrawalFragment.this.currency : "");
                }
            }
        });
    }

    /**
     * Handles three returns: a chosen or edited card with REQUESTCODE, any add-card flow with
     * REQUESTCODE_ADD, and KYC completion with 123.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUESTCODE == requestCode && resultCode == Activity.RESULT_OK) {
            layout_selec_bank_no.setVisibility(View.GONE);
            layout_selec_bank.setVisibility(View.VISIBLE);
            // The selection and edit screens return the card as the "data" extra; both card fields
            // take it, so the withdraw checks see the new card.
            mineBankBean = (MineBank) data.getSerializableExtra("data");
            checkBean = mineBankBean;
            if (mineBankBean != null) {
                mCardId = mineBankBean.getId();
                String lastAccount = mineBankBean.getAccount();
                if (TextUtils.isEmpty(lastAccount)) {
                    lastAccount = "";
                } else {
                    // Same last-four rule as getBankList, but here the name and the masked account
                    // go to separate views.
                    if (lastAccount.length() >= 5)
                        lastAccount = lastAccount.substring(lastAccount.length() - 4, lastAccount.length());
                }
                if (TextUtils.isEmpty(mineBankBean.getBankName())) {
                    txt_bank_name.setText("-- ");
                } else {
                    txt_bank_name.setText(mineBankBean.getBankName());
                }
                txt_bank_accout.setText("(" + lastAccount + ")");
            }
        } else if (REQUESTCODE_ADD == requestCode) {
            // Reloads the cards whatever the result code, since the add flows may have created
            // one.
            getBankList(false);
        } else if (123 == requestCode && resultCode == Activity.RESULT_OK) {
            // Only hides the KYC prompt; the update flag itself is refreshed by canUpdate in
            // onResume while currency is "CADT".
            kyc_message.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires every listener; the handlers read fields that later network replies fill, so each
     * click acts on whatever has loaded by then.
     */
    private void initViewClick() {
        // kyc
        kyc_message.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), KycMessageActivity.class), 123));
        //帮助
        iv_message.setOnClickListener((view) -> {
            // Chooses the help page by the saved language: "zh" and "fn" share one page, while
            // "en" and any other value get the other.
            String language = (String) sharedPref.getData("language");
            String url = "https://app.example/docs/Sepcialen.html";
            if ("zh".equals(language)) {
                url = "https://app.example/docs/Sepcialcn.html";
            } else if ("en".equals(language)) {
                url = "https://app.example/docs/Sepcialen.html";
            } else if ("fn".equals(language)) {
                url = "https://app.example/docs/Sepcialcn.html";
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        //选择银行卡
        layout_selec_bank_no.setOnClickListener((v) -> {
            // With a loaded card list the user picks a card; otherwise the card sources are
            // queried so one can be added.
            if (infoListBank != null && infoListBank.size() > 0) {
                startActivityForResult(new Intent(v.getContext(), SelectMineBankActivity.class)
                        .putExtra("mCardId", mCardId).putExtra("infoListBank", infoListBank).putExtra("currency", currency).putExtra("from", "withdraw"), REQUESTCODE);
            } else {
                getFlinkBankList();
            }
        });

        // Always opens the selector, passing the current card id, the card list and the currency,
        // and marks the caller with from "withdraw".
        ll_selectbank.setOnClickListener((v) -> startActivityForResult(new Intent(v.getContext(), SelectMineBankActivity.class)
                .putExtra("mCardId", mCardId).putExtra("infoListBank", infoListBank).putExtra("currency", currency).putExtra("from", "withdraw"), REQUESTCODE));

        tvValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String withdraw = tvValue.getText().toString().trim();
                if (!TextUtils.isEmpty(withdraw) && !TextUtils.isEmpty(feePercent)) {
                    String feeValue = BigDecimalUtil.multiply(withdraw, feePercent);
                    tvFee.setText(feeValue);
                    tvGet.setText(BigDecimalUtil.subtract(withdraw, feeValue));
                } else {
                    tvFee.setText("--");
                    tvGet.setText("--");
                }
            }
        });

        //获取验证码
        timerDown.setOnClickListener((v) -> {
            if (canClick) {
                String input = tvValue.getText().toString().trim();
                // Checks the same bounds as isCanSubmit before a code is sent: with minValue
                // "1000" an input of 999 is refused, and so is any amount above the balance value.
                if (BigDecimalUtil.string2BigDecimal(input).compareTo(BigDecimalUtil.string2BigDecimal(minValue)) < 0) {
                    showToast(getString(R.string.ctc_wd_last) + minValue);
                    return;
                }
                if (BigDecimalUtil.string2BigDecimal(input).compareTo(BigDecimalUtil.string2BigDecimal(value)) > 0) {
                    showToast(getString(R.string.ctc_we_qbg));
                    return;
                }
                // Both flags change before the request; canClick comes back through
                // updateTimeFinish, either on error or when the countdown ends.
                checkClick = true;
                canClick = false;
                getCode();
            }
        });

        // Checks run in order: a card is chosen, for "CADT" the card's area id is "1", the KYC
        // flag is 0, and the card has its area's required fields; only then are the form fields
        // validated and the confirmation shown.
        btnWithDraw.setOnClickListener((view) -> {
            if (checkBean == null) {
                showToast(R.string.ctc_we_tps10);
                return;
            }

            if ("CADT".equals(currency)) {
                if (!checkCanadaCard(checkBean)) {
                    showToast(getString(R.string.kyc_message_use_canada_account));
                    return;
                }
            }

            if (update != 0) {
                showToast(getString(R.string.kyc_message_kyc_authentication));
                return;
            }

            // An incomplete card opens a dialog leading to EditBankCardActivity with REQUESTCODE,
            // and the edited card then replaces the selection in onActivityResult.
            if (!checkBankCard(checkBean)) {
                new XyDialog2.Builder(getActivity())
                        .title(getString(R.string.ctc_we_tip))
                        .message(getString(R.string.ctc_we_wmessage_fill_bankcard))
                        .setPositiveButtonListener((dialogCompat, dialog, which) -> {
                            Intent intent = new Intent(getActivity(), EditBankCardActivity.class);
                            intent.putExtra("data", checkBean);
                            intent.putExtra("from", "ctc");
                            startActivityForResult(intent, REQUESTCODE);
                            dialog.dismiss();
                        })
                        .setNegativeButtonListener((dialogCompat, dialog, which) -> dialog.dismiss())
                        .createUSANoticeDialog3()
                        .show();
                return;
            }


            // isCanSubmit also stores the values withdrawSubmit sends, so it must run before the
            // confirm button can call withdrawSubmit.
            if (isCanSubmit()) {
                new XyDialog2.Builder(view.getContext()).
                        title(R.string.ctc_we_tps1)
                        .message(getString(R.string.ctc_we_tps2) + "\n" + getString(R.string.ctc_we_tps3)
                                + "\n" + getString(R.string.ctc_we_tps4) + "\n" + getString(R.string.ctc_we_tps5)
                                + "\n" + getString(R.string.ctc_we_tps6) + "\n" + getString(R.string.ctc_we_tips44)
                                + "\n" + getString(R.string.ctc_we_tps66) + "\n" + getString(R.string.ctc_we_tps7))
                        .setPositiveButtonListener(getString(R.string.ctc_we_ok), (dialogCompat, dialog, which) -> {
                            dialog.dismiss();
                            withdrawSubmit(view);
                        })
                        .setNegativeButtonListener(getString(R.string.ctc_we_cancel), (dialogCompat, dialog, which) -> dialog.dismiss())
                        .createNoticeRollDialog()
                        .show();
            }

        });

        // Help-list page: "en" gets its own page, while "zh" and any other language get the
        // default one.
        helpTv.setOnClickListener((view) -> {
            String language = (String) new SharedPref(getContext()).getData("language");
            String url = "https://app.example/docs/helpList_cn.html";
            if ("zh".equals(language)) {
                url = "https://app.example/docs/helpList_cn.html";
            } else if ("en".equals(language)) {
                url = "https://app.example/docs/helpList_en.html";
            }
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
    }

    /**
     * True only when the card's area id is "1".
     */
    private boolean checkCanadaCard(MineBank mineBank) {
        // 加拿大银行卡
        if ("1".equals(mineBank.getAreaId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each area id needs its own set of non-empty fields. All four need street, city, country and
     * region. Area "1" adds institution and transit numbers; "3" adds swift code, postal code and
     * routing number; "6" adds swift code, institution number and postal code; "2" adds swift
     * code, transit and institution numbers and postal code. Any other area id fails.
     */
    private boolean checkBankCard(MineBank bankCard) {
        String type = bankCard.getSwiftcode();
        String detailAddress = bankCard.getStreet1();
        String city = bankCard.getCity();
        String country = bankCard.getCountry();
        String provinces = bankCard.getRegion();
        String postCode = bankCard.getPostalCode();
        String routeno = bankCard.getRoutingNo();
        String companyNo = bankCard.getInstituionNo();
        String branchNo = bankCard.getTransitNo();


        // 加拿大
        if ("1".equals(bankCard.getAreaId())) {
            return !(TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(city) ||
                    TextUtils.isEmpty(country) || TextUtils.isEmpty(provinces) ||
                    TextUtils.isEmpty(companyNo) || TextUtils.isEmpty(branchNo));
        } else if ("3".equals(bankCard.getAreaId())) {
            return !(TextUtils.isEmpty(type) || TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(city) ||
                    TextUtils.isEmpty(country) || TextUtils.isEmpty(provinces)
                    || TextUtils.isEmpty(postCode) || TextUtils.isEmpty(routeno));
        } else if ("6".equals(bankCard.getAreaId())) {
            return !(TextUtils.isEmpty(type) || TextUtils.isEmpty(companyNo) ||
                    TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(city) ||
                    TextUtils.isEmpty(country) || TextUtils.isEmpty(provinces)
                    || TextUtils.isEmpty(postCode));
        } else if ("2".equals(bankCard.getAreaId())) {
            return !(TextUtils.isEmpty(type) || TextUtils.isEmpty(branchNo) ||
                    TextUtils.isEmpty(companyNo) || TextUtils.isEmpty(detailAddress)
                    || TextUtils.isEmpty(city) || TextUtils.isEmpty(country)
                    || TextUtils.isEmpty(provinces) || TextUtils.isEmpty(postCode));
        }
        return false;
    }

    /**
     * Sends the code to the user name when it is an email address, otherwise to the stored phone
     * number with its area code; with no user or an empty user name no request is made.
     */
    private void getCode() {
        if (notNull(userBean)) {
            if (notEmpty(userBean.getUserName())) {
                if (CheckFormat.checkEmail(userBean.getUserName())) {
                    getEmailCode();
                } else {
                    getPhoneCode();
                }
            }
        }
    }

    //获取邮箱验证码
    private void getEmailCode() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userBean.getUserName());
        params.put("mark", "3");
        params.putAll(getBaseParams());
        // OriginalSubscriber's onNext also passes the raw response, but only the bean is used.
        BasicCommonApi.getInstance().getEmailCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {
                progressDialog.dismiss();
                showToast(ex.getMsg());
                // A failed request resets the button so another code can be requested.
                updateTimeFinish();
            }

            @Override
            public void onNext(CodeBean codeBean, String baseResponse) {
                progressDialog.dismiss();
                // The countdown starts only after the server confirms the send; the codeBean
                // stored below supplies the smsId at submit.
                timeDown();
                showToast(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName());
                WithdrawalFragment.this.checkClick = true;
                WithdrawalFragment.this.codeBean = codeBean;
            }
        });
    }

    //获取手机号验证码
    private void getPhoneCode() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", userBean.getPhone());
        params.put("mark", "3");
        params.put("area", userBean.getAreaCode());
        params.putAll(getBaseParams());
        BasicCommonApi.getInstance().getPhoneCode(params).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {
                progressDialog.dismiss();
                showToast(ex.getMsg());
                updateTimeFinish();
            }

            @Override
            public void onNext(CodeBean codeBean, String baseResponse) {
                // Same handling as the email reply, with the flags set before the dialog closes.
                checkClick = true;
                WithdrawalFragment.this.codeBean = codeBean;
                progressDialog.dismiss();
                timeDown();
                showToast(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName());
            }
        });
    }


    /**
     * 验证码倒计时
     */
    public void timeDown() {
        // interval emits 0, 1, 2 and so on, one per second after an initial one-second delay;
        // take(61) with 60 minus n turns that into 60 down to 0, and completion right after 0
        // calls updateTimeFinish. The error handler does nothing.
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(61).map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong ->
                        updateTime(aLong), err -> {
                }, () -> updateTimeFinish());
        // Registered through addDisposable; updateTimeFinish removes it again.
        addDisposable(disposable);
    }

    /**
     * Shows the remaining seconds, such as "42s", and keeps the button disabled while counting.
     */
    public void updateTime(long aLong) {//验证码时间
        timerDown.setEnabled(false);
        timerDown.setTextColor(getResources().getColor(R.color.theme_btn_unpressed));
        timerDown.setText(aLong + "s");
        timerDown.setGravity(Gravity.CENTER);
    }

    /**
     * Restores the button's enabled state, colour and label and allows clicks again; it runs when
     * the countdown ends and when a code request fails.
     */
    public void updateTimeFinish() {
        removeDisposable(disposable);
        timerDown.setEnabled(true);
        ColorStateList color = getResources().getColorStateList(R.color.select_txt_theme);
        timerDown.setTextColor(color);
        timerDown.setText(getString(R.string.ctc_wd_get_code));
        timerDown.setGravity(Gravity.CENTER);
        canClick = true;
    }

    /**
     * Stops a running countdown, and does nothing if none was started or it has already ended.
     */
    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * Validates in order and toasts the first failure: amount present, not below minValue, not
     * above the balance value, a card id, a code requested and returned, a code typed, a password
     * typed, and a description for company users. It also stores the trimmed amount, code,
     * password and description in the fields withdrawSubmit reads.
     */
    public boolean isCanSubmit() {
        inputValue = tvValue.getText().toString().trim();
        if (!notNull(inputValue)) {
            showToast(R.string.ctc_we_tps8);
            return false;
        }
        if (BigDecimalUtil.string2BigDecimal(inputValue).compareTo(BigDecimalUtil.string2BigDecimal(minValue)) < 0) {
            showToast(String.format(getString(R.string.ctc_we_tps9), minValue));
            return false;
        }
        if (BigDecimalUtil.string2BigDecimal(inputValue).compareTo(BigDecimalUtil.string2BigDecimal(value)) > 0) {
            showToast(String.format(getString(R.string.ctc_we_qbg)));
            return false;
        }
        if (isEmpty(mCardId)) {
            showToast(R.string.ctc_we_tps10);
            return false;
        }
        // checkClick alone is not enough, because codeBean stays null until a code request
        // succeeds.
        if (!checkClick || !notNull(codeBean)) {
            showToast(R.string.register_getcode);
            return false;
        }
        code = tvCode.getText().toString().trim();
        if (isEmpty(code)) {
            showToast(R.string.register_input_code);
            return false;
        }

        pwd = tvPwd.getText().toString().trim();
        if (isEmpty(pwd)) {
            showToast(R.string.ctc_wd_jypsin);
            return false;
        }
        if (userBean.isCompany()) {
            etDescription = et_description.getText().toString().trim();
            if (isEmpty(etDescription)) {
                showToast(R.string.ctc_wd_description);
                return false;
            }
        }

        return true;
    }

    //提现签名提交
    private void withdrawSubmit(View v) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("cardId", mCardId);
        // Sends the password as typed when walletStatus is "0", otherwise its MD5 hash.
        if ("0".equals(SharedPref.getInstance().getString("walletStatus", ""))) {
            params.put("walletPassword", pwd);
        } else {
            params.put("walletPassword", MD5.getHash(pwd));
        }

        params.put("amount", BigDecimalUtil.string2String(inputValue));
        params.put("userAccountId", userBean.getUserAccountId());
        params.put("smsId", codeBean.getSmsId());
        params.put("smsCode", code);
        params.put("currency", currency);
        params.put("issuer", issuer);
        params.put("realAmount", tvGet.getText().toString().trim());//到账数量
        params.put("fee", tvFee.getText().toString().trim());
        if (userBean.isCompany()) {
            params.put("description", etDescription);
        }

        // Base params go in last, so they replace any key of the same name set above.
        params.putAll(getBaseParams());
        FiatApi.getInstance().withdrawSign(params).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable ex) {
                showToast(ex.getMsg());
                progressDialog.dismiss();
            }

            @Override
            public void onNext(PayBean payBean) {
                progressDialog.dismiss();
                if (userBean == null) {
                    return;
                }
                String deskey = userBean.getSecret();
                String secret;
                try {
                    secret = AesEBC.decrypt(pwd, deskey);
                    ((RechargeWithdrawalActivity) getActivity()).checkWebViewLoad(payBean.getTx_json().toString(), secret, payBean.getWithdrawId());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.common_inner_error));
                }
            }
        });
    }

    /**
     * Clearing the amount fires the watcher, which writes "--", but the next two lines then blank
     * the fee and received views.
     */
    void clear() {
        tvValue.setText("");
        tvGet.setText("");
        tvFee.setText("");
        tvCode.setText("");
        tvPwd.setText("");
    }


    // 查询支持的币种信息
    private void getCurrencyList() {
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        FiatApi.getInstance().tokenList(params)
                .subscribe(new BaseSubscriber<List<CurrencyBean>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable ex) {
                        progressDialog.dismiss();
                        showToast(ex.getMsg());
                    }

                    @Override
                    public void onNext(List<CurrencyBean> currencyBeanList) {
                        progressDialog.dismiss();
                        currencyList.clear();
                        currencyList.addAll(currencyBeanList);
                        if (currencyList != null) {
                            setCurrency();
                        }
                    }
                });
    }


    /**
     * Sets currency from the bean and fetches the KYC flag for "CADT"; withdrawInfo later
     * overwrites currency from its balance reply.
     */
    private void setCurrency2(CurrencyBean currencyBean) {
        if (notNull(currencyBean)) {
            currency = currencyBean.getCurrency();
            if ("CADT".equals(currency)) {
                canUpdate();
            }
        }
    }

    /**
     * Stores passportCanUpdate in update: 1 shows the KYC prompt and any other value hides it.
     * Since the withdraw button accepts only 0, a value such as 2 blocks withdrawal even though no
     * prompt is shown.
     */
    private void canUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        FiatApi.getInstance().canUpdate(params).subscribe(new BaseSubscriber<PassportCanUpdate>(compositeDisposable) {
            @Override
            public void onNext(PassportCanUpdate passportCanUpdate) {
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

    // 获取flink银行卡
    private void getFlinkBankList() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(requireActivity());
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        BankcardApi.getInstance().flinkBankCardList(params)
                .subscribe(new BaseSubscriber<FlinkBankCardBean>(compositeDisposable) {
                    @Override
                    public void onNext(FlinkBankCardBean flinkBankCardBean) {
                        progressDialog.dismiss();
                        showFlinkDialog(flinkBankCardBean);
                    }

                    @Override
                    public void onError(ResponThrowable ex) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * The first choice depends on the status: "0" opens the web view with TYPE "flink", "1", "2"
     * and "4" open FlinkBankListActivity, and any other status only closes the dialog. The second
     * choice opens AddBankCardActivity. Both use REQUESTCODE_ADD, so the card list reloads on
     * return.
     */
    private void showFlinkDialog(FlinkBankCardBean flinkBankCardBean) {
        new CustomDialog.Builder(requireActivity())
                .setChoose1Listener((dialogCompat, dialog, which) -> {
                    dialog.dismiss();
                    if ("0".equals(flinkBankCardBean.getStatus())) {
                        Intent intent = new Intent(requireActivity(), WebViewActivity.class);
                        intent.putExtra("TYPE", "flink");
                        startActivityForResult(intent, REQUESTCODE_ADD);
                    } else if ("1".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);
                    } else if ("2".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);

                    } else if ("4".equals(flinkBankCardBean.getStatus())) {
                        startActivityForResult(new Intent(requireActivity(), FlinkBankListActivity.class), REQUESTCODE_ADD);
                    }
                })
                .setChoose2Listener((dialogCompat, dialog, which) -> {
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
