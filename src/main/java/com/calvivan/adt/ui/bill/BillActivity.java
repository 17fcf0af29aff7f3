/*
 * Shows the balance and paged payment history for one currency passed in the launching intent,
 * with buttons to send and receive. onCreate binds the views, attaches the listeners, then runs
 * initData. initData fills the balance labels from intent extras and a cached freeze value, loads
 * the first page of bills and quietly fetches the account's auth status. Paging is driven by
 * MARKER: getBills sends it, stores the marker the server returns, and appends rows to the bills
 * list that BillAdapter renders, while pull-to-refresh clears the list and marker first. EventBus
 * events call getBalance, which refetches balances and recomputes the available and frozen
 * amounts.
 */
package com.calvivan.adt.ui.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.PaymentApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.MsgsBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WalletAddressBean;
import com.calvivan.adt.ui.wallet.PayMoneyActivity;
import com.calvivan.adt.ui.wallet.WalletAddressActivity;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单
 */
public class BillActivity extends BaseActivity {
    /**
     * Total, frozen and available amounts, each shown with six decimals rounded down, so
     * 12.3456789 appears as 12.345678.
     */
    public TextView txt_bill_assets, txt_bill_assets_frozen, txt_bill_assets_valid;
    public RecyclerView recyclerView;
    public TextView title;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public RelativeLayout noData, errorData;
    public LinearLayout ll_freeze;
    public View v_line;
    /**
     * The same list object is handed to BillAdapter, so getBills appends here and refresh clears
     * here, and the adapter shows the change after notifyDataSetChanged.
     */
    private List<MsgNetBean> bills = new ArrayList<>();
    private BillAdapter adapter;
    private SaveObjectTools tools;
    public int COUNT = 1;
    private Calendar calendar;
    private String chooseDate = "";
    private String untilDate = "";
    private String nowTime = "1970-01-01";
    /**
     * Paging cursor sent as "marker". An empty string means the first page is being requested, and
     * null after a response means the server has no further page. onError checks for "" to tell a
     * failed first load from a failed later page.
     */
    private String MARKER = "";
    /**
     * True while the request loads a first page, whether initial or on refresh, and false for
     * load-more. getBills uses it to choose between disabling load-more and marking it finished.
     */
    private boolean isFirtData = true;
    /**
     * Read lazily from SaveObjectTools under "userBean". Refresh and load-more re-read it so a
     * changed cached user is picked up.
     */
    private UserBean userBean;
    /**
     * Currency code from the intent. It decides whether the frozen row is shown, which balance
     * entry updates the labels, and which payments the list request returns.
     */
    private String currency = "";
    /**
     * Last auth value returned by the server. "2" means certified and lets getStatu(1) go straight
     * to the transfer screen without a request.
     */
    private String mAuthInfo;

    /**
     * Refresh restarts paging: it sets the first-page flag, empties the marker and the list, and
     * clears the no-more state before reloading. The first page loads without a dialog, while the
     * balance reload shows one.
     */
    private OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            isFirtData = true;
            MARKER = "";
            bills.clear();
            refreshLayout.resetNoMoreData();
            userBean = (UserBean) tools.getObjectData("userBean");
            getBills(false);
            getBalance(true);
        }
    };
    /**
     * MARKER is kept from the last response here, so the request fetches the next page and
     * getBills appends its rows after the ones already shown.
     */
    private OnLoadmoreListener onLoadmoreListener = new OnLoadmoreListener() {
        @Override
        public void onLoadmore(@android.support.annotation.NonNull RefreshLayout refreshlayout) {
            isFirtData = false;
            userBean = (UserBean) tools.getObjectData("userBean");
            getBills(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_2);
        // The guard skips a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView must run first because it creates the adapter and views that initListener
        // attaches to. initData runs last because it fills those views and starts the requests.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        txt_bill_assets = findViewById(R.id.txt_bill_assets);
        txt_bill_assets_valid = findViewById(R.id.txt_bill_assets_valid);
        txt_bill_assets_frozen = findViewById(R.id.txt_bill_assets_frozen);
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);
        ll_freeze = findViewById(R.id.ll_freeze);
        v_line = findViewById(R.id.v_line);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Load-more starts disabled, and getBills enables it only after a response carries a
        // non-null marker.
        refreshLayout.setEnableLoadmore(false);
        adapter = new BillAdapter(this, bills);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // tools is set before getBills runs, because getBills reads the cached user from it.
        tools = SaveObjectTools.getInstance(this);
        currency = getIntent().getStringExtra("currency");
        // The frozen row and its divider appear only when the currency matches the main_currency
        // string resource.
        if (notNull(currency) && getString(R.string.main_currency).equals(currency)) {
            ll_freeze.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        } else {
            ll_freeze.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
        title.setText(notEmpty(currency) ? currency : getString(R.string.bill_title));
        String freeze = (String) tools.getObjectData("freeze");
        String reservebasevalue = getIntent().getStringExtra("reservebasevalue");
        BigDecimal valueDecimal = new BigDecimal(reservebasevalue);
        txt_bill_assets.setText(valueDecimal.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
        //冻结手续费
        if ("BVC".equals(currency.toUpperCase())) {
            txt_bill_assets_frozen.setText(BigDecimalUtil.string2BigDecimal(freeze).setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
            String blcPrice = valueDecimal.subtract(BigDecimalUtil.string2BigDecimal(freeze)).setScale(6, BigDecimal.ROUND_DOWN).toPlainString();
            txt_bill_assets_valid.setText(blcPrice);

            // compareTo returning 1 means freeze is strictly greater than the total. In that case
            // frozen is capped at the total and available is shown as zero, so a total of 10 with
            // a freeze of 20 shows 10.000000 frozen and 0.000000 available.
            try {
                BigDecimal bigDecimal = new BigDecimal(freeze);
                BigDecimal bigDecimal1 = new BigDecimal(reservebasevalue);
                if (bigDecimal.compareTo(bigDecimal1) == 1) {
                    txt_bill_assets_frozen.setText("" + bigDecimal1.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
                    txt_bill_assets_valid.setText("0.000000");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other currency has nothing frozen, so the whole balance is shown as available.
            txt_bill_assets_valid.setText(valueDecimal.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
            txt_bill_assets_frozen.setText("0.000000");
        }

        // The first page loads with a progress dialog. getStatu(-1) only records the auth status:
        // it shows no dialog and opens no screen.
        getBills(true);
        getStatu(-1);

    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        adapter.setOnItemClickListener(onItemClickListener);

        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.btn_zhuanzhang).setOnClickListener(v -> zhuanzhang());
        findViewById(R.id.btn_shoukuan).setOnClickListener(v -> shoukuan());
    }

    /**
     * 查询账户认证状态；认证通过（"2"）且 mTpye 为 1 时直接转账
     */
    private void getStatu(int mTpye) {
        // With a known certified status and type 1, the transfer screen opens at once and no
        // request is made.
        if ("2".equals(mAuthInfo) && mTpye == 1) {
            zhuanzhang();
            return;
        }
        // The dialog is built on every call but shown only for type 1, so the background check
        // stays silent. Both callbacks dismiss it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        if (mTpye == 1) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        UserApi.getInstance()
                .authStatus(params)
                .subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
                    @Override
                    public void onNext(AuthBean authBean) {
                        progressDialog.dismiss();
                        authStauts(authBean, mTpye);
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        progressDialog.dismiss();
                        showToast(responThrowable.getMsg());
                    }
                });
    }

    /**
     * 处理认证状态
     *
     * @param authBean 认证状态；"2"：通过
     * @param type:    1：直接转账跳转；-1：仅获取认证状态
     */
    private void authStauts(AuthBean authBean, int type) {
        // The auth value is stored in mAuthInfo. When it differs from the cached user's value, it
        // is written back under "userBean" so later reads of that key see it. A response with an
        // empty auth leaves everything unchanged.
        if (notNull(authBean)) {
            if (notEmpty(authBean.getAuth())) {
                mAuthInfo = authBean.getAuth();
                if (!mAuthInfo.equals(userBean.getAuth())) {
                    userBean.setAuth(mAuthInfo);
                    tools.saveData(userBean, "userBean");
                }
                if ("2".equals(mAuthInfo)) {
                    if (type == 1) {
                        zhuanzhang();
                    }
                } else {
                    // A background check (type -1) on an uncertified account returns quietly. Type
                    // 1 shows the not-certified dialog instead.
                    if (type == -1) {
                        return;
                    }
                    new XyDialog2.Builder(this)
                            .title(getString(R.string.common_not_certified))
                            .message(getString(R.string.common_not_certified_info))
                            .setPositiveButtonListener(getString(R.string.common_creter_go), new XyDialog2.OnNoticeClickListener<Object>() {
                                @Override
                                public void onNotice(Object o, Dialog dialog, int position) {
                                    // The button closes this screen and then posts a CERTIFY event
                                    // for its subscribers.
                                    finish();
                                    EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CERTIFY, null));
                                    dialog.dismiss();
                                }
                            })
                            .gravity(Gravity.CENTER)
                            .certify()
                            .show();
                }
            }
        }
    }

    private void zhuanzhang() {
        startActivity(new Intent(this, PayMoneyActivity.class)
                .putExtra("currency", currency));
    }

    /**
     * The receive screen gets a WalletAddressBean built from the cached user's account and names,
     * together with a FROM tag and right1 set to false.
     */
    private void shoukuan() {
        WalletAddressBean walletAddressBean = new WalletAddressBean();
        walletAddressBean.setAccount(userBean.getAccount())
                .setNickName(userBean.getNickName())
                .setRealName(userBean.getRealName())
                .setUserName(userBean.getUserName());
        Intent intent = new Intent(this, WalletAddressActivity.class);
        intent.putExtra("FROM", "BillActivity");
        intent.putExtra("walletAddressInfo", walletAddressBean);
        intent.putExtra("right1", false);
        startActivity(intent);
    }

    /**
     * flag decides whether a progress dialog is shown. The request carries the user account id,
     * the paging marker, the currency and the base params.
     */
    private void getBills(boolean flag) {
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        if (flag) {
            progressDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        // A null marker and an empty one are both sent as "", since TextUtils.isEmpty is true for
        // both.
        if (TextUtils.isEmpty(MARKER)) {
            params.put("marker", "");
        } else {
            params.put("marker", MARKER);
        }
        params.put("currency", currency);
        params.putAll(getBaseParams());
        PaymentApi.getInstance().paymentList(params)
                .subscribe(new BaseSubscriber<MsgsBean>(compositeDisposable) {
                    @Override
                    public void onNext(MsgsBean msgsBean) {
                        progressDialog.dismiss();
                        List<MsgNetBean> payments = msgsBean.getPayments();
                        Loggers.e("operate successfully:--" + (payments == null ? 0 : payments.size()));
                        // MARKER is overwritten with the server's marker, which becomes null once
                        // no further page exists.
                        MARKER = msgsBean.getMarker();
                        // The response counts as empty when there is no next page and it brought
                        // no rows. The empty view appears only if no rows are loaded at all.
                        if (MARKER == null && (payments == null || payments.size() <= 0)) {
                            //无数据
                            if (bills.isEmpty()) {
                                // With nothing loaded at all, the empty view is shown. If earlier
                                // pages exist, only the load-more footer is told there is no more
                                // data.
                                noData();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        } else {
                            //有数据
                            haveData();
                            bills.addAll(payments);
                            adapter.notifyDataSetChanged();
                            //没有更多数据
                            if (MARKER == null && isFirtData) {
                                //第一页就已加载完，不允许加载更多
                                refreshLayout.setEnableLoadmore(false);
                            } else if (MARKER == null) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else {
                                //还有数据
                                refreshLayout.setEnableLoadmore(true);
                                //完成加载
                                refreshLayout.finishLoadmore();
                            }
                        }
                        // The refresh animation is stopped on every success path, including
                        // responses to an initial load or a load-more.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(ResponThrowable responThrowable) {
                        progressDialog.dismiss();
                        showToast(responThrowable.getMsg());
                        // An empty MARKER means no page has succeeded since the last reset, so the
                        // error view replaces the list and load-more is turned off. A failed later
                        // page keeps the rows already shown.
                        if ("".equals(MARKER)) {
                            adapter.notifyDataSetChanged();
                            //请求数据失败
                            dataError();
                            //没有数据  所以不允许加载
                            refreshLayout.setEnableLoadmore(false);
                        }
                        // Both spinners are finished whatever the case, so a failed request leaves
                        // no indicator running.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Runs on the main thread because it leads to view updates. ASSETSCHANGEDS and CREDIT both
     * trigger a silent balance reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void change(EventBusType busType) {
        if (busType.getBusType() == EventBusType.BusType.ASSETSCHANGEDS) {
            getBalance(false);
        }
        if (busType.getBusType() == EventBusType.BusType.CREDIT) {
            getBalance(false);
        }
    }

    /**
     * 获取余额并更新显示
     */
    private void getBalance(boolean flag) {
        // tools and the user are re-obtained if they are missing, since events can call this
        // outside the onCreate path.
        if (!notNull(tools)) {//防止tools 对象丢失
            tools = SaveObjectTools.getInstance(this);
        }
        if (!notNull(userBean)) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        if (notNull(userBean)) {
            ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
            builder.cancelTouchout(false);
            ProgressDialog progressDialog = builder.progress();
            HashMap<String, String> params = new HashMap<>();
            params.put("account", userBean.getAccount());
            params.putAll(getBaseParams());
            if (flag) {
                progressDialog.show();
            }
            FinanceWalletApi.getInstance().authStatus(params)
                    .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                        @Override
                        public void onNext(BalancesBean balancesBean) {
                            progressDialog.dismiss();
                            if (!notNull(balancesBean))
                                return;
                            Loggers.e("-------------fee----------------" + balancesBean.getReserveBase());
                            // The reserve base is saved as "freeze" before the loop, so the frozen
                            // calculation below and any later initData read use the new value.
                            tools.saveData(balancesBean.getReserveBase(), "freeze");
                            ArrayList<BalanceBean> balances = balancesBean.getBalances();
                            if (notNull(balances) && !balances.isEmpty()) {
                                for (BalanceBean balance : balances) {
                                    // Only the balance entry whose currency equals this screen's
                                    // currency updates the labels. It follows the same BVC frozen
                                    // and cap rules as initData.
                                    if (currency.equals(balance.getCurrency())) {
                                        String freeze1 = (String) tools.getObjectData("freeze");
                                        String value = balance.getValue();
                                        BigDecimal bigDecimal = new BigDecimal(value);
                                        txt_bill_assets.setText(bigDecimal.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
                                        //显示冻结手续费
                                        if ("BVC".equals(currency.toUpperCase())) {
                                            txt_bill_assets_frozen.setText(BigDecimalUtil.string2BigDecimal(freeze1).setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
                                            String blcPrice = bigDecimal.subtract(BigDecimalUtil.string2BigDecimal(freeze1)).setScale(6, BigDecimal.ROUND_DOWN).toPlainString();
                                            txt_bill_assets_valid.setText(blcPrice);

                                            try {
                                                BigDecimal bigDecimal2 = new BigDecimal(freeze1);
                                                BigDecimal bigDecimal1 = new BigDecimal(value);
                                                if (bigDecimal2.compareTo(bigDecimal1) == 1) {
                                                    txt_bill_assets_frozen.setText("" + bigDecimal1.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
                                                    txt_bill_assets_valid.setText("0.000000");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            txt_bill_assets_valid.setText(bigDecimal.setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
                                            txt_bill_assets_frozen.setText("0.000000");
                                        }

                                    }
                                }
                            }
                            if (notNull(userBean)) {
                                // The whole balances list is cached under the user's account id.
                                tools.saveData(balances, userBean.getUserAccountId());
                            }
                        }

                        @Override
                        public void onError(ResponThrowable responThrowable) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Opens BillDetailActivity for the tapped row's payment hash. The index comes from the
     * adapter's layout position and points into the same bills list.
     */
    private BillAdapter.OnItemClickListener onItemClickListener = (view, i) -> {
        startActivity(new Intent(this, BillDetailActivity.class).putExtra("paymentHash", bills.get(i).getHash()));
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate, so no further events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each of the three view-state helpers shows exactly one of the list, the empty view or the
     * error view.
     */
    private void haveData() {
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    private void noData() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    private void dataError() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }
}
