/*
 * Shows a user's paged list of credit entries per currency and lets the user grant or cancel trust
 * for one entry after entering a wallet password. Pages come from TrustCrantApi.currencyList into
 * creditGrantBeens, which the adapter renders; refresh resets the page counter COUNT, and
 * load-more reuses it. A grant or cancel runs a fixed chain: the password dialog, then the server
 * builds a transaction (trustLine or trustCancel), then the stored secret is decrypted with the
 * password, then the transaction is signed by signJson in a local page inside the WebView, and
 * finally transSubmit sends the signed blob. Signing waits until that page has loaded, retrying
 * once a second through mHandlerAddress, and each grant or cancel is also recorded in
 * LocalCreditManager with a timestamp.
 */
package com.calvivan.adt.ui.credit;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.greendao.LocalCreditManager;
import com.calvivan.adt.net.api.TrustCrantApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.LocalCreditBean;
import com.calvivan.adt.net.model.PayBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;
import com.melvazo.xydialog.dialog.XyDialog2;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 授信列表
 */
public class CreditGrantActivity extends BaseActivity {

    /**
     * Hosts the local page whose signJson function signs transactions; no signing runs until
     * isWebLoadFinsh has been set by this view's client.
     */
    public WebView webView;
    public RecyclerView recyclerView;
    public TextView right;
    public TextView title;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    /**
     * Renders creditGrantBeens directly, so every change to that list must be followed by
     * notifyDataSetChanged to show up.
     */
    private CreditGrantAdapter adapter;
    //授信列表数据
    private List<CreditGrantBean> creditGrantBeens = new ArrayList<>();
    //当前页码，从第一页开始
    public int COUNT = 1;
    /**
     * Loaded in initData from the saved "userBean" object; its secret is decrypted with the typed
     * password for signing, and its id keys the local credit records.
     */
    private UserBean userBean;
    /**
     * One lazily created progress dialog shared by showPDailog and diss1, reused for every step of
     * the grant or cancel chain.
     */
    ProgressTextDialog dialog;
    /**
     * Filled from the saved "userBean" object only when empty, in getCreditGrantList and in the
     * password callback, so later calls reuse the cached values.
     */
    private String userId, accountId, account;
    /**
     * Kept as a field so transSubmitHash can close it on success or write a hint into it and clear
     * its input on failure.
     */
    private XySevDialog xySevDialog;
    /**
     * Index of the tapped entry in creditGrantBeens; the password callback and the delayed signing
     * retry both read the entry at this index, so it must still point at the same item when they
     * run.
     */
    private int pos = 0;//记录授信的位置

    /**
     * noData and errorData are toggled with the list by haveData, noData and dataError, so that
     * exactly one of list, empty view and error view is visible.
     */
    public RelativeLayout noData;
    public RelativeLayout errorData;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_grant);
        // initView must run before initListener, because the listeners are attached to the
        // adapter, refreshLayout, toolbar and right view that it creates; the WebView starts
        // loading last, and signing checks isWebLoadFinsh rather than relying on this order.
        initView();
        initListener();
        initData();
        initWebView();
    }

    private void initData() {
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        // The first load shows the blocking progress dialog, unlike pull-to-refresh, which passes
        // false.
        getCreditGrantList(COUNT, true);
    }

    /**
     * Pull-to-refresh restarts from page 1: COUNT is reset, the list is emptied before the
     * request, and resetNoMoreData reopens loading after an earlier last page.
     */
    private OnRefreshListener onRefreshListener = layout -> {
        COUNT = 1;
        creditGrantBeens.clear();
        refreshLayout.resetNoMoreData();
        getCreditGrantList(COUNT, false);
    };
    /**
     * Asks for page COUNT, which onNext has already advanced past the last full page; for example,
     * after page 1 returned 10 items, COUNT is 2.
     */
    private OnLoadmoreListener onLoadmoreListener = layout -> {
        getCreditGrantList(COUNT, true);
    };

    private void initListener() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        adapter.setOnItemClickListener(onItemClickListener);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        // The right-hand toolbar text opens the credit record screen.
        right.setOnClickListener(view -> {
            startActivity(new Intent(CreditGrantActivity.this, CreditGrantRecordActivity.class));
        });
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        recyclerView = findViewById(R.id.recyclerView);
        right = findViewById(R.id.right);
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.assets_credit));
        right.setText(getString(R.string.creditgrant_recode2));
        // The adapter gets the same list instance, so clearing and adding to creditGrantBeens
        // changes what it shows.
        adapter = new CreditGrantAdapter(creditGrantBeens, this, Glide.with(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    /**
     * 获取授信列表
     *
     * @param page
     */
    private void getCreditGrantList(int page, boolean isOpenDialog) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(account)) {
            UserBean obj = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
            userId = obj.getId();
            account = obj.getAccount();
            accountId = obj.getUserAccountId();
        }
        // A fresh progress dialog is built for each request and dismissed in both onNext and
        // onError; it is only shown when isOpenDialog is true.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        if (isOpenDialog) dialog.show();
        HashMap<String, String> param = new HashMap<>();
        // "code" is sent empty and the page number as text; getBaseParams is merged last, so any
        // key of the same name from it replaces these.
        param.put("code", "");
        param.put("page", "" + page);
        param.put("account", account);
        param.putAll(getBaseParams());
        TrustCrantApi.getInstance().currencyList(param).subscribe(new BaseSubscriber<List<CreditGrantBean>>(compositeDisposable) {
            @Override
            public void onNext(List<CreditGrantBean> list) {
                dialog.dismiss();
                // A null or empty first page means the user has no entries: load-more is disabled,
                // every local credit record is deleted and the empty view is shown.
                if (COUNT == 1 && (list == null || list.size() <= 0)) {
                    refreshLayout.setEnableLoadmore(false);
                    LocalCreditManager.deleteAll(CreditGrantActivity.this);
                    noData();
                } else {
                    Loggers.e("operate successfully:--" + list.size());
                    haveData();
                    // A page counts as full at 10 items. A later page under 10 is the last page. A
                    // first page under 10 is the only page, so load-more is disabled and the list
                    // is cleared first, which keeps a load that followed no refresh from
                    // duplicating items. A full page advances COUNT. Example: pages of 10, 10 and
                    // 3 items mean requests for pages 1, 2 and 3, COUNT ends at 3, and the list
                    // holds 23 items.
                    if (COUNT > 1 && list.size() < 10) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else if (COUNT == 1 && list.size() < 10) {
                        refreshLayout.setEnableLoadmore(false);
                        creditGrantBeens.clear();
                    } else {
                        COUNT++;
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.finishLoadmore();
                    }
                    creditGrantBeens.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                // Finished on every successful response, load-more ones included, because both
                // listeners share this callback.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
                // Only a failed first page switches to the error view; a failed later page keeps
                // the items already shown and just ends the load-more state.
                if (COUNT == 1) {
                    adapter.notifyDataSetChanged();
                    dataError();
                    refreshLayout.setEnableLoadmore(false);
                }
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Filled by setClick with one flag per entry: true when the entry's local record is missing or
     * stale, false when a recent record matches. setClick only appends to it.
     */
    List<Boolean> booleans = new ArrayList<>();

    /**
     * 获取数据库的信任状态
     */
    public void setClick(List<CreditGrantBean> creditGrantBeanList) {
        LocalCreditManager.queryAll(this);
        UserBean userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        for (CreditGrantBean bean : creditGrantBeanList) {
            // Local records store 0 for trusted and 1 for untrusted, the same values that
            // trustCurr (0) and cancelTrustCurr (1) insert.
            int status = bean.isTrusted() ? 0 : 1;
            LocalCreditBean localCreditBean = LocalCreditManager.query(userBean.getId(), bean.getCurrency(), this);
            // A record is recent when it was written under 10 * 1000 ms ago and its trust value
            // equals the server's. For example, a grant recorded 4 s ago while the server reports
            // trusted gives false. timeTempStr must hold a millisecond count, as the trust methods
            // write it, or parseLong throws.
            if (localCreditBean != null && (System.currentTimeMillis() - Long.parseLong(localCreditBean.getTimeTempStr())) < 10 * 1000 && localCreditBean.getTrusted() == status) {
                //数据库中的更新时间未达到10秒 不刷新列表数据
                booleans.add(false);
                continue;
            } else if (localCreditBean != null) {//删除旧的本地记录
                LocalCreditManager.delete(localCreditBean, this);
                booleans.add(true);
            } else {
                booleans.add(true);
            }
        }
    }

    //有数据
    private void haveData() {
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    //无数据
    private void noData() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    //错误提示
    private void dataError() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping a trusted entry cancels its trust, so the user confirms first; an untrusted entry
     * goes straight to password entry to grant trust.
     */
    CreditGrantAdapter.OnItemClickListener onItemClickListener = (view, pos) -> {
        this.pos = pos;
        boolean trusted = false;
        if (notNull(creditGrantBeens) && notNull(creditGrantBeens.get(pos)) && notNull(creditGrantBeens.get(pos).isTrusted())) {
            trusted = creditGrantBeens.get(pos).isTrusted();
        }
        // The question differs by trust state and is filled with the entry's currency through
        // String.format when a currency is present.
        String message = getString(trusted == true ? R.string.creditgrant_q1 : R.string.creditgrant_q2);
        if (notNull(creditGrantBeens) && notNull(creditGrantBeens.get(pos)) && notNull(creditGrantBeens.get(pos).getCurrency())) {
            message = String.format(message, creditGrantBeens.get(pos).getCurrency());
        }
        if (trusted) {
            new XyDialog2.Builder(CreditGrantActivity.this)
                    .message(message)
                    .marginTop(Common.dip2px(this, 0))
                    .setPositiveButtonListener(getString(R.string.creditgrant_suer), (view1, dialog, which) -> {
                        showInput();
                        dialog.dismiss();
                    })
                    .setNegativeButtonListener(getString(R.string.creditgrant_dialog_cancel), (view1, dialog, which) -> {
                        dialog.dismiss();
                    })
                    .createNoticeDialog()
                    .show();
        } else {
            showInput();
        }
    };


    private void showInput() {
        // Any progress dialog still open is closed before the password dialog appears.
        disDialogP();
        xySevDialog = new XySevDialog.Builder(CreditGrantActivity.this)
                .title(getString(R.string.common_cipher_code))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog dialog, String pass) {
                        // A password shorter than 6 characters keeps the dialog open with a hint
                        // and sends nothing.
                        if (pass.length() < 6) {
                            xySevDialog.getHint().setText(R.string.setting_wallet_jpsd1);
                            return;
                        } else {
                            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accountId)) {
                                UserBean obj = (UserBean) SaveObjectTools.getInstance(CreditGrantActivity.this).getObjectData("userBean");
                                userId = obj.getId();
                                account = obj.getAccount();
                                accountId = obj.getUserAccountId();
                            }
                            showPDailog(getResources().getString(R.string.common_being));
                            HashMap<String, String> param;
                            // The tapped entry's trust state picks the call: a trusted entry goes
                            // to trustCancel without a limit, and an untrusted one goes to
                            // trustLine, which also sends the entry's limit.
                            if (creditGrantBeens.get(pos).isTrusted()) {
                                param = new HashMap<>();
                                param.put("userAccountId", accountId);
                                // When the saved walletStatus is "0" the password is sent as
                                // typed; any other stored value, or none, sends its MD5 hash.
                                if ("0".equals(SharedPref.getInstance().getString("walletStatus", ""))) {
                                    param.put("walletPassword", pass);
                                } else {
                                    param.put("walletPassword", MD5.getHash(pass));
                                }
                                param.put("currency", creditGrantBeens.get(pos).getCurrency());
                                param.put("counterparty", creditGrantBeens.get(pos).getCounterparty());
                                cancelTrustCurr(param, pass);
                            } else {
                                param = new HashMap<>();
                                param.put("userAccountId", accountId);
                                if ("0".equals(SharedPref.getInstance().getString("walletStatus", ""))) {
                                    param.put("walletPassword", pass);
                                } else {
                                    param.put("walletPassword", MD5.getHash(pass));
                                }
                                param.put("limit", creditGrantBeens.get(pos).getLimit());
                                param.put("currency", creditGrantBeens.get(pos).getCurrency());
                                param.put("counterparty", creditGrantBeens.get(pos).getCounterparty());
                                trustCurr(param, pass);
                            }
                        }
                    }

                    @Override
                    public void func1(XySevDialog dialog) {
                        // The dialog's second action opens the wallet password reset screen and
                        // closes the dialog.
                        Intent intent = new Intent(CreditGrantActivity.this, ForgetWalletPwdActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .createSeVDialog3();
        xySevDialog.show();
    }

    private void cancelTrustCurr(HashMap<String, String> param, String pass) {
        param.putAll(getBaseParams());
        TrustCrantApi.getInstance().trustCancel(param).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean o) {
                // The typed password is stored on the PayBean, so the delayed retry through
                // mHandlerAddress can still decrypt the secret.
                if (!TextUtils.isEmpty(pass)) {
                    o.setPass(pass);
                }
                showPDailog(getResources().getString(R.string.common_submit));
                // Signing needs the loaded WebView page; until then the response is posted to
                // mHandlerAddress and retried after 1000 ms. If decryption or the JavaScript call
                // fails, only the progress dialog closes, and the password dialog stays open.
                if (isWebLoadFinsh) {
                    if (userBean != null) {
                        String secretStr = userBean.getSecret();
                        try {
                            String s = AesEBC.decrypt(pass, secretStr);
                            // The type string travels through signeSend to transSubmitHash, which
                            // picks the success message by it.
                            signeSend(o.getTx_json().toString(), s, "CaneletransSubmit");
                        } catch (Exception e) {
                            e.printStackTrace();
                            disDialogP();
                        }
                    }
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = o;
                    mHandlerAddress.sendMessageDelayed(message, 1000);
                }
                //将本次操作记录到本地数据库
                LocalCreditBean localCreditBean1 = new LocalCreditBean();
                localCreditBean1.setUserId(userBean.getId());
                localCreditBean1.setCurrency(param.get("currency"));
                // 1 marks the entry untrusted. The record is written as soon as the server returns
                // the transaction, before it is signed or submitted, so for 10 seconds setClick
                // counts it as settled once the server also reports the entry untrusted.
                localCreditBean1.setTrusted(1);
                localCreditBean1.setTimeTempStr(String.valueOf(System.currentTimeMillis()));
                LocalCreditManager.insert(localCreditBean1, CreditGrantActivity.this);
            }

            @Override
            public void onError(ResponThrowable throwable) {
                disDialogP();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Follows cancelTrustCurr step for step, but calls trustLine, passes "transSubmit" as the type
     * and records 0 (trusted) locally.
     */
    private void trustCurr(HashMap<String, String> param, String pass) {
        param.putAll(getBaseParams());
        TrustCrantApi.getInstance().trustLine(param).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean o) {
                if (!TextUtils.isEmpty(pass)) {
                    o.setPass(pass);
                }
                showPDailog(getResources().getString(R.string.common_submit));
                if (isWebLoadFinsh) {
                    if (userBean != null) {
                        String secretStr = userBean.getSecret();
                        try {
                            String s = AesEBC.decrypt(pass, secretStr);
                            signeSend(o.getTx_json().toString(), s, "transSubmit");
                        } catch (Exception e) {
                            e.printStackTrace();
                            disDialogP();
                        }
                    }
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = o;
                    mHandlerAddress.sendMessageDelayed(message, 1000);
                }
                LocalCreditBean localCreditBean1 = new LocalCreditBean();
                localCreditBean1.setUserId(userBean.getId());
                localCreditBean1.setCurrency(param.get("currency"));
                localCreditBean1.setTrusted(0);
                localCreditBean1.setTimeTempStr(String.valueOf(System.currentTimeMillis()));
                LocalCreditManager.insert(localCreditBean1, CreditGrantActivity.this);
            }

            @Override
            public void onError(ResponThrowable throwable) {
                disDialogP();
                showToast(throwable.getMsg());
            }
        });

    }

    private void initWebView() {
        // JavaScript must be on for signJson to run; DOM storage, file access for the asset URL
        // and the app cache are enabled for the same page.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置缓存
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //允许调试WebView内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content follows the app's debuggable flag, so it is on
            // only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        WebViewClient webViewClient = new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SslErrorHandler is passed to WebSSLDialog, so whether the load proceeds or
                // is cancelled is left to that class.
                new WebSSLDialog(view, handler, error);
            }

            // Each finished load sets isWebLoadFinsh, which unblocks signing; nothing in this
            // class resets it.
            @Override
            public void onPageFinished(WebView view, String url) {
                /**
                 *加载完成
                 */
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);

        // The signing page is the bundled asset index.html, the page signeSend calls signJson in.
        String url = "file:////android_asset/index.html";
        webView.loadUrl(url);
    }

    /**
     * Starts false and becomes true after the first finished page load; every signing path checks
     * it and defers through mHandlerAddress while it is false.
     */
    private boolean isWebLoadFinsh = false;
    /**
     * Each what == 1 message carries a PayBean; onSuccess either signs now or posts another
     * message 1000 ms later, so retries repeat every second until the page is ready. The type is
     * derived again from the entry at pos.
     */
    Handler mHandlerAddress = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayBean o = (PayBean) msg.obj;
                onSuccess(o, creditGrantBeens.get(pos).isTrusted() ? "CaneletransSubmit" : "transSubmit", o.getPass());

            }
        }
    };

    /**
     * Runs the sign step for a deferred response. The flag is read once, so one call either signs
     * or schedules exactly one more retry.
     */
    public void onSuccess(Object datas, String str, String pass) {
        boolean webloadFlag = isWebLoadFinsh;
        PayBean o = (PayBean) datas;
        if (!TextUtils.isEmpty(pass)) {
            o.setPass(pass);
        }
        showPDailog(getResources().getString(R.string.common_being));
        if (webloadFlag) {
            if (userBean != null) {
                String secretStr = userBean.getSecret();
                try {
                    String s = AesEBC.decrypt(pass, secretStr);
                    signeSend(o.getTx_json().toString(), s, str);
                } catch (Exception e) {
                    e.printStackTrace();
                    disDialogP();
                }
            }
        } else {
            Message message = new Message();
            message.what = 1;
            message.obj = o;
            mHandlerAddress.sendMessageDelayed(message, 1000);
        }
    }

    //转义为单引号包裹的JS字符串内容
    private static String escapeJs(String str) {
        if (str == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. For example, a'b\c becomes a\'b\\c, which stays one single-quoted
        // JavaScript string. A null input returns null and would appear in the script as the text
        // null.
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void signeSend(String txjson, String secret, String type) {
        // Builds signJson('<transaction json>','<decrypted secret>') with both arguments escaped;
        // the result comes back asynchronously in onReceiveValue.
        String js = "javascript:signJson('" + escapeJs(txjson) + "','" + escapeJs(secret) + "')";
        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String data = null;
                try {
                    // Every backslash is stripped from the value evaluateJavascript returns before
                    // Gson parses it as SignedData. Any failure, including a null value, only
                    // closes the progress dialog and ends the chain.
                    data = value.replace("\\", "");
                    SignedData signedData = new Gson().fromJson(data, SignedData.class);
                    Log.e(" signeddata ", signedData.toString());
                    transSubmitHash(signedData, type);
                } catch (Exception e) {
                    disDialogP();
                    e.printStackTrace();
                }
                Log.e("value", " data : " + data);
            }
        });
    }

    private void transSubmitHash(SignedData signedData, String s) {
        HashMap<String, String> param = new HashMap<>();
        // Only the signed transaction blob and the base parameters are submitted.
        param.put("txBlob", signedData.getSignedTransaction());
        param.putAll(getBaseParams());
        TrustCrantApi.getInstance().transSubmit(param).subscribe(new BaseSubscriber<PayBean>(compositeDisposable) {
            @Override
            public void onNext(PayBean o) {
                // Both types close the progress dialog, refresh the list from page 1 and post a
                // CREDIT event on EventBus. The password dialog is closed and the success toast
                // shown only if that dialog is still showing.
                if ("transSubmit".equals(s)) {
                    disDialogP();
                    onRefreshListener.onRefresh(refreshLayout);
                    EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CREDIT, null));
                    if (xySevDialog != null && xySevDialog.isShowing()) {
                        xySevDialog.dismiss();
                        showToast(R.string.creditgrant_credit_credit_successfully);
                    }
                } else if ("CaneletransSubmit".equals(s)) {
                    disDialogP();
                    onRefreshListener.onRefresh(refreshLayout);
                    EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CREDIT, null));
                    if (xySevDialog != null && xySevDialog.isShowing()) {
                        xySevDialog.dismiss();
                        showToast(R.string.creditgrant_credit_cancel_successfully);
                    }
                }

            }

            @Override
            public void onError(ResponThrowable throwable) {
                disDialogP();
                // Whatever the error message, the password dialog shows the common_insu_bvc hint
                // and its input is cleared for another attempt.
                if (notEmpty(throwable.getMsg()) && (throwable.getMsg().contains("tecINSUF_RESERVE_OFFER") || throwable.getMsg().contains("tecNO_LINE_INSUF_RESERVE"))) {
                    xySevDialog.getHint().setText(getString(R.string.common_insu_bvc));
                    xySevDialog.getEditText().setText("");
                } else {
                    xySevDialog.getHint().setText(getString(R.string.common_insu_bvc));
                    xySevDialog.getEditText().setText("");
                }
            }
        });

    }


    /**
     * Creates the single ProgressTextDialog on first use, shows it if hidden and always updates
     * its text, so repeated calls just change the message.
     */
    public void showPDailog(String content) {
        if (dialog == null) {
            ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(this);
            builder.cancelTouchout(false);
            dialog = builder.progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(content);
    }

    /**
     * Created as a field while the activity is built on the main thread, so queued dismissals run
     * there.
     */
    Handler mHandlerDiss = new Handler() {
        public void handleMessage(android.os.Message msg) {
            diss1();
        }
    };

    private void diss1() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dismissal is queued rather than done at once, so it runs after the current callback
     * returns; if no dialog is showing, it does nothing.
     */
    public void disDialogP() {
        mHandlerDiss.sendEmptyMessage(1);
    }

}
