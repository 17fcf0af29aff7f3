/*
 * Runs a payment form for one currency: the user enters or scans a recipient address and an
 * amount, confirms with a wallet password, and the transfer is signed inside a local WebView page
 * and then submitted. The pay button first runs PayUtils.checkPay through checkInput, then opens a
 * password dialog whose callback calls issueCurrency to get an unsigned transaction JSON from the
 * server. The stored user secret is decrypted with that password and passed, with the JSON, to the
 * page's signJson function, and transSubmit posts the signed blob and opens the bill detail
 * screen. The fields currency, userBean, balanceBeens, payPwd and isWebLoadFinsh are shared across
 * these steps. The fluent setters must run before the view is created, because initData reads what
 * they store.
 */
package com.calvivan.adt.ui.wallet;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.PaymentApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.MoneyBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.bill.BillDetailActivity;
import com.calvivan.adt.ui.contact.ContactActivity;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.ListUtils;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.PayUtils;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.QrUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextChange;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;
import com.melvazo.xydialog.dialog.XySevDialog;
import com.melvazo.xydialog.dialog.ZzDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PayAct2Fragment extends BaseFragment {
    /**
     * Bundle key for the currency; onCreateView reads it back when the currency field is still
     * null, as after the fragment is recreated.
     */
    public static final String ARGUMENT = "argument";
    public TextView title;
    public TextView txt_name;
    public ImageView addAccount;
    public EditText addAccountAddress;
    public EditText moneyCount;
    public EditText remarks;
    public Button payBtn;
    public Toolbar toolbar;
    public ImageView choose;
    public AppBarLayout appbar;
    public RelativeLayout deleteAccount;
    public RelativeLayout deleteMoney;
    public RelativeLayout img_san;
    public LinearLayout chooseCurrency;
    public TextView attention;
    public TextView allMoney;
    private XySevDialog xySevDialog;
    public RelativeLayout img_select_contant;
    private ProgressTextDialog dialog;
    private UserBean userBean;
    private ArrayList<BalanceBean> balanceBeens;
    /**
     * Read only in initData to show or hide the app bar, so it must be set before the view is
     * created.
     */
    private boolean isShowBack = false;
    /**
     * When non-empty, initData reads indexes 1 (address) and 2 (amount), so callers must pass at
     * least three elements.
     */
    private String[] scanData;
    private ViewGroup mView;

    /**
     * Fluent setter; initData pre-fills the address field from this value, so it only has an
     * effect if called before onCreateView.
     */
    public PayAct2Fragment buildAcont(String account) {
        this.account = account;
        return this;
    }

    /**
     * Fluent setter for pre-parsed scan fields that initData applies after the account, so a
     * scanned address replaces a preset account.
     */
    public PayAct2Fragment setScanData(String[] scanData) {
        this.scanData = scanData;
        return this;
    }

    /**
     * Fluent setter for isShowBack; like the others it returns this so calls can be chained after
     * construction.
     */
    public PayAct2Fragment showNave(boolean isShowNav) {
        this.isShowBack = isShowNav;
        return this;
    }

    private String account;
    /**
     * Filled from the password dialog; issueCurrency uses it to build the walletPassword
     * parameter, and signing uses it as the key to decrypt the user's secret.
     */
    private String payPwd = "";
    private TextChange textChange;
    /**
     * Set by onPageFinished; the signing paths wait on it and retry every second until it is true.
     */
    private boolean isWebLoadFinsh = false;
    public WebView webView;//用于本地签名

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The currency normally arrives through newInstance; the arguments bundle is only a
        // fallback when the field was lost.
        mView = (ViewGroup) inflater.inflate(R.layout.frag_pay_2, container, false);
        if (currency == null && getArguments() != null) {
            setCurrency(getArguments().getString(ARGUMENT));
        }
        Loggers.e("-----PayFragment-----");
        // Guarded so that creating the view again does not register the same subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be found before listeners attach to them, and initData runs last so that the
        // texts it sets pass through the text-change listener and update the button state.
        initView(mView);
        initListener();
        initData();
        return mView;
    }

    private void initView(ViewGroup mView) {
        title = mView.findViewById(R.id.title);
        txt_name = mView.findViewById(R.id.txt_name);
        addAccount = mView.findViewById(R.id.addAccount);
        addAccountAddress = mView.findViewById(R.id.addAccountAddress);
        moneyCount = mView.findViewById(R.id.moneyCount);
        remarks = mView.findViewById(R.id.remarks);
        payBtn = mView.findViewById(R.id.payBtn);
        toolbar = mView.findViewById(R.id.toolbar);
        deleteAccount = mView.findViewById(R.id.deleteAccount);
        deleteMoney = mView.findViewById(R.id.deleteMoney);
        attention = mView.findViewById(R.id.attention);
        allMoney = mView.findViewById(R.id.allMoney);
        chooseCurrency = mView.findViewById(R.id.chooseCurrency);
        choose = mView.findViewById(R.id.choose);
        appbar = mView.findViewById(R.id.appbar);
        img_san = mView.findViewById(R.id.img_san);
        webView = mView.findViewById(R.id.webView);
        img_select_contant = mView.findViewById(R.id.img_select_contant);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        addAccountAddress.setCursorVisible(false);//隐藏闪烁的光标
        textChange = new TextChange();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ((PayMoneyActivity) getActivity()).setCallback(new IPayToAssetTxtCallback() {
            @Override
            public void setText(String address, String txtContact) {
                txt_name.setText(txtContact);
                addAccountAddress.setText(address);
            }
        });

        initWebView();
    }

    private void initWebView() {
        // JavaScript must be on, because signing runs by calling signJson in the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //调试H5
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Keeps every navigation inside this WebView, passes SSL errors to WebSSLDialog, and marks
        // the page as loaded when a load finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 跳转链接时强制在当前webview中加载
                view.loadUrl(url);
                return true;
            }

            /**
             * https请求，处理SSL证书问题
             */
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                new WebSSLDialog(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only this flag tells the signing code that signJson is available; until it is
                // set, signing requests are re-queued.
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        });
        // Loads the bundled page that provides signJson.
        webView.loadUrl("file:////android_asset/index.html");
    }

    private void initListener() {
        addAccountAddress.addTextChangedListener(textChange);
        moneyCount.addTextChangedListener(textChange);
        moneyCount.setFilters(new InputFilter[]{new NumInputFilter(66, 6)});
        remarks.addTextChangedListener(textChange);
        // One TextChange instance watches all three fields, so any edit re-runs onTextChange.
        textChange.setOnTextChange(onTextChange);
        addAccountAddress.setOnTouchListener(touchListener);
        // Opens the contact picker with request code 886 and tells it, through the FROM extra,
        // that it was opened from this form.
        img_select_contant.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ContactActivity.class);
            intent.putExtra("FROM", "PayFragment");
            startActivityForResult(intent, 886);//打开联系人
        });
        // Fills the amount with the currency's spendable balance and moves the cursor to the end;
        // nothing happens while the currency is empty.
        allMoney.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(currency)) {
                MoneyBean bean = PayUtils.balance(getActivity(), currency);
                moneyCount.setText("" + bean.getCanUse());
                moneyCount.setSelection(moneyCount.length());
                moneyCount.setFocusable(true);
                moneyCount.setFocusableInTouchMode(true);
                moneyCount.requestFocus();
            }
        });

        deleteAccount.setOnClickListener(view -> addAccountAddress.setText(""));
        deleteMoney.setOnClickListener(view -> moneyCount.setText(""));
        img_san.setOnClickListener(view -> {
            // The scanner starts only after the camera permission is granted.
            new PermissionUtils().getInstance(getActivity()).permissions(Manifest.permission.CAMERA).permission(c -> scan()).start();
        });
        payBtn.setOnClickListener(view -> paySend());
    }

    private void scan() {
        QrUtils.getInstance(getActivity()).startScan(getActivity(), new QrUtils.ScanCallBack() {
            @Override
            public void result(String result) {
                Log.i("zzzzz", result);
                // A code with a semicolon is split into fields: index 1 is the address, 2 the
                // amount, 3 the currency; any field count other than four is ignored.
                if (result != null && result.contains(";")) {
                    String[] results = result.split(";");
                    if (results.length == 4) {
                        // Example: "p;ADDR;12.3456789;C" with currency C sets address ADDR and
                        // amount 12.345678, since the scale is cut to six digits with
                        // RoundingMode.DOWN.
                        if (results[3].equals(currency)) {
                            addAccountAddress.setText(results[1]);
                            if (isBigDecimal(results[2])){
                                moneyCount.setText("" + new BigDecimal(results[2]).setScale(6, RoundingMode.DOWN));
                            }
                        } else {
                            // A code for another currency leaves the form unchanged and shows a
                            // tip naming the scanned currency.
                            showTips(results[3]);
                        }
                    }
                } else {
                    // Text without a semicolon is taken whole as the address, and the contact name
                    // is cleared because it no longer matches.
                    addAccountAddress.setText(result);
                    txt_name.setText("");
                }
            }
        });
    }

    /**
     * 提示扫描货币不匹配弹窗
     */
    private ZzDialog zzDialog;

    /**
     * The dialog cannot be dismissed by back or outside touch; only its button closes it.
     */
    private void showTips(String currency) {
        zzDialog = new ZzDialog.Builder(requireActivity())
                .setCancelAble(false).setCancelTouchout(false)
                .setMessage(getString(R.string.paymoney_qr_code, currency))
                .setBtnText(getString(R.string.flink_to_shouquan))
                .setOkListener(new ZzDialog.OnNoticeClickListener() {
                    @Override
                    public void onNotice(Object data, Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).messageDialogTips2();
        zzDialog.show();
    }

    private void initData() {
        SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
        userBean = (UserBean) tools.getObjectData("userBean");
        // Cached balances are keyed by the user's account id, so a cached userBean must exist
        // here.
        balanceBeens = (ArrayList<BalanceBean>) tools.getObjectData(userBean.getUserAccountId());
        showValue();
        // The button starts disabled; only onTextChange enables it, once address and amount both
        // have text.
        payBtn.setEnabled(false);
        payBtn.setBackgroundResource(R.drawable.button_unenable);
        if (!TextUtils.isEmpty(account)) {
            addAccountAddress.setText(account);
        }
        if (isShowBack) {
            appbar.setVisibility(View.VISIBLE);
        } else {
            appbar.setVisibility(View.GONE);
        }
        // Refreshes balances from the server after the cached values are shown.
        getCode();
        if (scanData != null && scanData.length > 0) {
            addAccountAddress.setText(scanData[1]);
            if (isBigDecimal(scanData[2])) {
                moneyCount.setText("" + new BigDecimal(scanData[2]).setScale(6, RoundingMode.DOWN));
            }
        }
    }

    /**
     * Accepts an optional leading minus, then digits with at most one dot, which may not come
     * first: "12.5", "-3" and "7." pass, ".5", "1.2.3", "-" and " 5" fail.
     */
    public static boolean isBigDecimal(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        char[] chars = str.toCharArray();
        int sz = chars.length;
        // Skips the sign so the checks that follow look at the first digit or dot.
        int i = chars[0] == '-' ? 1 : 0;
        if (i == sz)
            return false;
        if (chars[i] == '.')
            return false;
        boolean radixPoint = false;
        for (; i < sz; i++) {
            if (chars[i] == '.') {
                if (radixPoint)
                    return false;
                radixPoint = true;
            } else if (chars[i] < '0' || chars[i] > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window's attributes, not just this fragment's view.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Shows the spendable balance for the current currency in the label and the amount hint, or
     * "--" placeholders when no currency is set.
     */
    private void showValue() {
        if (!TextUtils.isEmpty(currency)) {
            MoneyBean bean = PayUtils.balance(getActivity(), currency);
            attention.setText(getString(R.string.paymoney_avi) + " " + bean.getCanUse());
            moneyCount.setHint(String.format(getString(R.string.paymoney_avi_1), bean.getCanUse().toString(), currency));
        } else {
            attention.setText(getString(R.string.paymoney_avi) + " " + "--");
            moneyCount.setHint(String.format(getString(R.string.paymoney_avi_1), "--", "--"));
        }

    }

    /**
     * Loads the user and balances from the cache only if they are still missing, then fetches
     * fresh balances without a spinner.
     */
    private void getCode() {
        if (userBean == null)
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        if (balanceBeens == null)
            balanceBeens = (ArrayList<BalanceBean>) SaveObjectTools.getInstance(getActivity()).getObjectData(userBean.getUserAccountId());
        // With no cached balances, a one-entry list with a default currency and an empty
        // counterparty is used, so balanceBeens is never empty after this point.
        if (isEmpty(balanceBeens)) {
            balanceBeens = new ArrayList<>();
            BalanceBean bean = new BalanceBean();
            bean.setCurrency("BVC");
            bean.setCounterparty("");
            balanceBeens.add(bean);
        }
        // The server call needs the user's account and a live activity, so it is skipped without
        // them.
        if (notNull(userBean) && notNull(getActivity()))
            getSdaValue(false);
    }

    /**
     * 获取并缓存余额
     */
    private void getSdaValue(boolean b) {
        // The progress dialog is always built but shown only when b is true; both outcomes dismiss
        // it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        HashMap<String, String> map = new HashMap<>();
        map.put("account", userBean.getAccount());
        map.putAll(getBaseParams());
        if (b)
            dialog.show();
        FinanceWalletApi.getInstance().authStatus(map)
                .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                    @Override
                    public void onNext(BalancesBean balancesBean) {
                        dialog.dismiss();
                        if (!notNull(balancesBean))
                            return;
                        SaveObjectTools tools = SaveObjectTools.getInstance(getActivity());
                        // Caches the reserve base under "freeze" and the balance list under the
                        // account id, then re-renders the balance labels.
                        tools.saveData(balancesBean.getReserveBase(), "freeze");
                        balanceBeens = balancesBean.getBalances();
                        tools.saveData(balanceBeens, userBean.getUserAccountId());
                        showValue();
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Shows the cursor that initView hid on the first touch; returning false lets the EditText
     * still handle the touch for focus and the keyboard.
     */
    View.OnTouchListener touchListener = (v, event) -> {
        final int id = v.getId();
        switch (id) {
            case R.id.addAccountAddress:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addAccountAddress.setCursorVisible(true);
                }
                break;
        }
        return false;
    };

    /**
     * Remarks are optional: the button state depends only on address and amount, and each clear
     * icon follows its own field.
     */
    TextChange.OnTextChange onTextChange = new TextChange.OnTextChange() {

        @Override
        public void onTextChange(Editable s) {
            if (haveString(addAccountAddress) && haveString(moneyCount)) {
                payBtn.setEnabled(true);
                payBtn.setBackgroundResource(R.drawable.selector_button);
            } else {
                payBtn.setEnabled(false);
                payBtn.setBackgroundResource(R.drawable.button_unenable);
            }
            if (haveString(addAccountAddress)) {
                deleteAccount.setVisibility(View.VISIBLE);
            } else {
                deleteAccount.setVisibility(View.GONE);
            }

            if (haveString(moneyCount)) {
                deleteMoney.setVisibility(View.VISIBLE);
            } else {
                deleteMoney.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Validates the form, then opens the bottom password dialog; the actual transfer continues in
     * issueCurrency from the dialog callback.
     */
    private void paySend() {
        if (userBean == null)
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        // checkInput shows the error and returns false for any known error code, which stops the
        // payment here.
        if (!checkInput(PayUtils.checkPay(getActivity(), getEditString(addAccountAddress), currency, getEditString(moneyCount)))) {
            return;
        }
        Loggers.i("The input amount is：" + PayUtils.getMoney(getEditString(moneyCount)));
        if (balanceBeens == null)
            balanceBeens = (ArrayList<BalanceBean>) SaveObjectTools.getInstance(getActivity()).getObjectData(userBean.getUserAccountId());
        xySevDialog = new XySevDialog.Builder(getActivity())
                .title(getString(R.string.common_cipher_code))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog sevDialog, String string) {
                        payPwd = string;
                        // Fewer than six characters keeps the dialog open with a hint instead of
                        // sending anything.
                        if (payPwd.length() < 6) {
                            xySevDialog.getHint().setText(R.string.common_cipher_psd6);
                            return;
                        }
                        showPDailog(getResources().getString(R.string.common_being));
                        issueCurrency();
                    }

                    @Override
                    public void func1(XySevDialog sevDialog) {
                        Intent intent = new Intent(getActivity(), ForgetWalletPwdActivity.class);
                        startActivity(intent);
                        sevDialog.dismiss();
                    }
                })
                .createSeVDialog3();
        xySevDialog.show();
    }

    /**
     * Maps each known code from PayUtils.checkPay to its toast and returns false; any other code
     * passes. Each failure also dismisses the progress dialog.
     */
    public boolean checkInput(int code) {
        if (code == 4097) {
            disDialogP();
            showToast(getString(R.string.paymoney_err1));
            return false;
        }
        if (code == 4098) {
            disDialogP();
            showToast(getString(R.string.paymoney_err2));
            return false;
        }
        if (code == 4099) {
            disDialogP();
            showToast(getString(R.string.paymoney_err3));
            return false;
        }
        if (code == 4100) {
            disDialogP();
            showToast(getString(R.string.paymoney_err4));
            return false;
        }
        if (code == 4101) {
            disDialogP();
            // This message is prefixed with the currency name when one is set.
            showToast(((notEmpty(currency)) ? currency : "") + getString(R.string.paymoney_err5));
            return false;
        }
        if (code == 4102) {
            disDialogP();
            showToast(getString(R.string.paymoney_err6));
            return false;
        }
        return true;
    }

    /**
     * 发送交易中的dialog
     */
    public void showPDailog(String text) {
        // Created once and reused; later calls only show it again if needed and replace its text.
        if (dialog == null) {
            ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(getActivity());
            builder.cancelTouchout(false);
            dialog = builder.progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing())
            dialog.show();
        dialog.setContext(text);
    }

    private void dissDailogP() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void disDialogP() {
        // Posts the dismissal to mHandlerDiss, so dissDailogP runs on that handler's looper
        // instead of on the caller's thread.
        mHandlerDiss.sendEmptyMessage(1);
    }

    Handler mHandlerDiss = new Handler() {
        public void handleMessage(Message msg) {
            dissDailogP();
        }
    };

    private String currency;

    private void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stores the currency both in the arguments, which survive recreation, and in the field for
     * immediate use.
     */
    public static PayAct2Fragment newInstance(String currency) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT, currency);
        PayAct2Fragment fragment = new PayAct2Fragment();
        fragment.setArguments(args);
        fragment.setCurrency(currency);
        return fragment;
    }

    /**
     * 发币请求
     */
    private void issueCurrency() {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        builder.progress();
        HashMap<String, String> map = new HashMap<>();
        map.put("destinationAccount", getEditString(addAccountAddress));
        map.put("value", getEditString(moneyCount));
        map.put("currency", currency);
        // The issuer is looked up from the cached balance list for this currency.
        map.put("issuer", ListUtils.getCounterParty(currency, balanceBeens));
        map.put("memo", getEditString(remarks));
        // When the stored walletStatus is "0" the password is sent as typed; for any other value,
        // including a missing one, its MD5 hash is sent.
        boolean walletIsEncrypt = "0".equals(SharedPref.getInstance().getString("walletStatus", ""));
        if (walletIsEncrypt) {
            map.put("walletPassword", payPwd);
        } else {
            map.put("walletPassword", MD5.getHash(payPwd));
        }
        map.put("userAccountId", userBean.getUserAccountId());
        map.putAll(getBaseParams());
        PaymentApi.getInstance().issueCurrency(map).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean payBean) {
                // Saves the password on the PayBean so the delayed path in onCheckWebLoading can
                // still decrypt the secret.
                if (!TextUtils.isEmpty(payPwd)) {
                    payBean.setPass(payPwd);
                }
                showPDailog(getResources().getString(R.string.common_being));
                // If the page is ready, the secret is decrypted and signed now; otherwise the bean
                // is queued for another check one second later.
                if (isWebLoadFinsh) {
                    if (userBean != null) {
                        String secret = userBean.getSecret();
                        try {
                            // Any exception while decrypting or starting the signing lands in the
                            // catch below and only dismisses the progress dialog.
                            String encrypt = AesEBC.decrypt(payPwd, secret);
                            signeSend(payBean.getTx_json().toString(), encrypt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            disDialogP();
                        }
                    }
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = payBean;
                    mHandlerAddress.sendMessageDelayed(message, 1000);
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                disDialogP();
                // A server error is shown in the password dialog's hint and the typed password is
                // cleared, so the user can retry.
                xySevDialog.getHint().setText(e.getMsg());
                xySevDialog.getEditText().setText("");
            }
        });
    }

    Handler mHandlerAddress = new Handler() {
        public void handleMessage(Message msg) {
            // Only what == 1 messages carry a PayBean to sign.
            if (msg.what == 1) {
                PayBean payBean = (PayBean) msg.obj;
                onCheckWebLoading(payBean);
            }
        }
    };

    /**
     * Same as the immediate path in issueCurrency, but it takes the password from the PayBean. It
     * re-queues itself every 1000 ms, with no limit, until the page has loaded.
     */
    private void onCheckWebLoading(PayBean payBean) {
        showPDailog(getResources().getString(R.string.common_being));
        if (isWebLoadFinsh) {
            if (userBean != null) {
                String secret = userBean.getSecret();
                try {
                    String encrypt = AesEBC.decrypt(payBean.getPass(), secret);
                    signeSend(payBean.getTx_json().toString(), encrypt);
                } catch (Exception e) {
                    e.printStackTrace();
                    disDialogP();
                }
            }
        } else {
            Message message = new Message();
            message.what = 1;
            message.obj = payBean;
            mHandlerAddress.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * 本地签名
     */
    private void signeSend(String txjson, String pass) {
        // 参数以 JS 字符串字面量传入，避免引号破坏脚本
        String url = "javascript:signJson(" + JSONObject.quote(txjson) + "," + JSONObject.quote(pass) + ")";
        // Runs signJson in the page and receives its return value as JSON text, which is parsed
        // into SignedData and submitted.
        webView.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                try {
                    // A "null" result parses to null, and the resulting exception in transSubmit
                    // is caught below like any parse failure.
                    SignedData signeddata = new Gson().fromJson(value, SignedData.class);
                    transSubmit(signeddata, false);
                    Log.e(" signeddata ", signeddata.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    disDialogP();
                    // On failure the password dialog is closed and an error toast is shown, both
                    // on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xySevDialog.dismiss();
                            showToast(getString(R.string.paymoney_err7));
                        }
                    });
                }
                Log.e("value", " data : " + value);
            }
        });
    }

    /**
     * 交易提交上链
     */
    private void transSubmit(SignedData signeddata, boolean fromSendLoger) {
        //发送请求开始转账
        HashMap<String, String> map = new HashMap<>();
        // Only the signed blob and the base parameters are sent; the server needs nothing else to
        // submit it.
        map.put("txBlob", signeddata.getSignedTransaction());
        map.putAll(getBaseParams());
        PaymentApi.getInstance().transSubmit(map).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean payBean) {
                disDialogP();
                // The hash comes from the local signing result, not from the server response, and
                // it identifies the payment on the bill detail screen.
                String hash = signeddata.getHash();
                Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                intent.putExtra("paymentHash", hash);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                disDialogP();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Sticky, so an ASSETSTOPAY2 event posted before this fragment registered is still delivered
     * and fills the address.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyMessageEvent(EventBusType eventBusType) {
        if (eventBusType.getBusType() == EventBusType.BusType.ASSETSTOPAY2) {
            Loggers.e("This is from scan" + (String) eventBusType.getObj());
            addAccountAddress.setText((String) eventBusType.getObj());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusType eventBusType) {
        Loggers.e("-----Add buddy address to transfer-----");
        // A FRIENDDETAL event fills the address; ASSETSCHANGEDS and CREDIT both re-render the
        // cached balance and then fetch fresh balances.
        if (eventBusType.getBusType() == EventBusType.BusType.FRIENDDETAL) {
            addAccountAddress.setText((String) eventBusType.getObj());
        }
        if (eventBusType.getBusType() == EventBusType.BusType.ASSETSCHANGEDS) {
            showValue();
            getSdaValue(false);
        }
        if (eventBusType.getBusType() == EventBusType.BusType.CREDIT) {
            showValue();
            getSdaValue(false);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the fields on hide also disables the pay button through onTextChange; showing
        // again refreshes balances and puts "--" in the title when no currency is set.
        if (hidden) {
            addAccountAddress.setText("");
            moneyCount.setText("");
            remarks.setText("");
        } else {
            if (TextUtils.isEmpty(currency))
                title.setText("--");
            showValue();
            getCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending signing retries so none fire after destroy, then closes any open dialogs.
        mHandlerAddress.removeCallbacksAndMessages(null);
        dissDailogP();
        if (xySevDialog != null) {
            xySevDialog.dismiss();
            xySevDialog = null;
        }
    }

}
