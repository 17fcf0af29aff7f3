/*
 * Shows the logged-in user's wallet balances in a pull-to-refresh list, or a login panel when no
 * one is logged in. It also routes scanned QR codes to payment screens and offers a drop-down menu
 * for password, wallet-unlock and activation actions. onCreate fetches the storage helper, and
 * onCreateView registers for EventBus, builds the views, loads the cached user and starts the
 * auth-status and balance requests. getBalance feeds BalancesData, which rewrites balanceBeens in
 * place; the adapter reads that same list. Resume, un-hide, swipe and the ASSETSCHANGEDS and
 * CREDIT events all call getBalance again.
 */
package com.calvivan.adt.ui.main.asset;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AccountBean;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WalletAddressBean;
import com.calvivan.adt.ui.bill.BillActivity;
import com.calvivan.adt.ui.credit.CreditGrantActivity;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.BalanceAdapter;
import com.calvivan.adt.ui.register.CreateAccountActivity;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.ui.setting.TradePassActivity;
import com.calvivan.adt.ui.wallet.OtherAppPayActivity;
import com.calvivan.adt.ui.wallet.PayMoneyActivity;
import com.calvivan.adt.ui.wallet.WalletAddressActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.PermissionUtils;
import com.calvivan.adt.utils.QrUtils;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.MyPopupWindow;
import com.calvivan.adt.widget.RecyclerDivider;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;
import com.melvazo.xydialog.dialog.XySevDialog;
import com.melvazo.xydialog.dialog.ZzDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssetFragment extends BaseFragment {
    public static final String ARGUMENT = "argument";
    public static final int ACCOUNT_HALF_SIZE = 25;
    public ViewGroup mView;
    public ImageView right;
    public TextView tTitle;
    public LinearLayout rl_address;
    public RecyclerView balances;
    public SwipeRefreshLayout refreshLayout;
    private BalanceAdapter balanceAdapter;
    /**
     * The adapter is built on this exact list instance, so updates must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<BalanceBean> balanceBeens = new ArrayList<>();
    /**
     * Set by BalancesData to the last BVC entry it sees, then re-appended so that entry ends up at
     * the bottom of the list.
     */
    BalanceBean bean;
    private ZzDialog zzDialog;
    SaveObjectTools tools;
    UserBean userBean;
    XySevDialog xySevDialog;
    /**
     * Last auth value from the auth-status call; getStatu(2) reads it to skip the request when it
     * is already "2".
     */
    private String mAuthInfo;
    public LinearLayout ll_transfer;
    public ImageView ic_logo_jihuo;
    public RelativeLayout rl_no_login;
    public Button btn_no_login;
    public TextView account;
    /**
     * Glide request manager bound to this fragment; it must exist before initView, which uses it
     * for the menu icon and the adapter.
     */
    private RequestManager gildManager;
    public TextView tvGetBVC;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = (ViewGroup) inflater.inflate(R.layout.frag_asset_content, container, false);
        gildManager = Glide.with(this);
        Loggers.e("-----AssetFragment-----");
        // The instance is retained across configuration changes and onDestroy does not run then,
        // so onCreateView can run again while still registered; EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The order matters: initData and initListener use balanceAdapter, tvGetBVC and
        // refreshLayout, which only initView creates.
        initView(mView);
        initData();
        initListener();
        return mView;
    }

    /**
     * Fills tools and userBean only when onCreate or initView left them null. The auth check needs
     * a login plus a cached user with an id, while the balance request (with its spinner) needs
     * only a login.
     */
    private void initData() {
        if (!notNull(tools)) {
            tools = SaveObjectTools.getInstance(getActivity());
        }
        if (!notNull(userBean)) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        if (LoginStatus.getInstance().isLogin() && notNull(userBean) && notEmpty(userBean.getId())) {
            getStatu(1);
        }
        if (LoginStatus.getInstance().isLogin()) {
            getBalance(true);
        }
    }

    /**
     * With mTpye 2 and a cached auth of "2" it opens CreditGrantActivity without a request.
     * Otherwise it queries auth status and passes the result and mTpye to authStauts. The progress
     * dialog is built in every case but shown only for mTpye 1.
     */
    private void getStatu(final int mTpye) {
        if (mTpye == 2) {
            if ("2".equals(mAuthInfo)) {
                startActivity(new Intent(getActivity(), CreditGrantActivity.class));
                return;
            }
        }
        ProgressDialog.Builder pb = new ProgressDialog.Builder(getActivity());
        pb.cancelTouchout(false);
        final ProgressDialog dialog = pb.progress();
        if (mTpye == 1) {
            dialog.show();
        }
        HashMap<String, String> map = new HashMap<>();
        // Common request parameters from the base fragment make up the whole body; no user field
        // is added here.
        map.putAll(getBaseParams());
        UserApi.getInstance()
                .authStatus(map)
                .subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
                    @Override
                    public void onNext(AuthBean authBean) {
                        dialog.dismiss();
                        authStauts(authBean, mTpye);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());
                    }
                });

    }

    /**
     * Does nothing when the bean or its auth is null or empty. The cached userBean is rewritten
     * only when auth differs from the stored value. For "2" it refreshes balances without a
     * spinner and, for mtype 2, opens CreditGrantActivity. Any other auth stays silent for mtype 1
     * and otherwise shows a dialog. userBean is non-null here because the only shown caller,
     * initData, checks it first.
     */
    private void authStauts(final AuthBean authBean, int mtype) {
        if (notNull(authBean)) {
            if (notEmpty(authBean.getAuth())) {
                mAuthInfo = authBean.getAuth();
                if (!mAuthInfo.equals(userBean.getAuth())) {
                    userBean.setAuth(mAuthInfo);
                    tools.saveData(userBean, "userBean");
                }
                if (notEmpty(mAuthInfo) && "2".equals(mAuthInfo)) {
                    if (LoginStatus.getInstance().isLogin()) {
                        getBalance(false);
                    }
                    if (mtype == 2) {
                        startActivity(new Intent(getActivity(), CreditGrantActivity.class));
                    }
                } else {
                    if (mtype == 1) {
                        return;
                    }
                    new XyDialog2.Builder(getActivity())
                            .title(getString(R.string.common_not_certified))
                            .message(getString(R.string.common_not_certified_info))
                            .setPositiveButtonListener(getString(R.string.common_creter_go), new XyDialog2.OnNoticeClickListener<Object>() {
                                @Override
                                public void onNotice(Object o, Dialog dialog, int which) {
                                    // change() in this class handles only ASSETSCHANGEDS and
                                    // CREDIT, so CERTIFY is left to other subscribers.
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


    /**
     * Showing a hidden fragment with a transaction's show() does not call onResume, so the balance
     * refresh and the login/no-login panel switch are repeated here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (LoginStatus.getInstance().isLogin()) {
                getBalance(false);
            }
            if (!LoginStatus.getInstance().isLogin()) {
                refreshLayout.setVisibility(View.GONE);
                rl_no_login.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                rl_no_login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Switches between the balance list and the no-login panel on every resume; balances are
        // refetched silently only when logged in.
        if (!LoginStatus.getInstance().isLogin()) {
            refreshLayout.setVisibility(View.GONE);
            rl_no_login.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            rl_no_login.setVisibility(View.GONE);
            getBalance(false);
        }
    }

    private void initListener() {
        // Scanning starts only from the grant callback, after the camera permission is given.
        ll_transfer.setOnClickListener(view -> {
            new PermissionUtils().getInstance(getActivity()).permissions(Manifest.permission.CAMERA).permission(list -> scan()).start();
        });
        refreshLayout.setOnRefreshListener(() -> {
            if (LoginStatus.getInstance().isLogin()) {
                getBalance(false);
            }
        });
        // pos indexes balanceBeens, the same list the adapter shows, so the extras match the
        // tapped row.
        balanceAdapter.setOnItemClickListener((v, pos) -> {
            Intent intent = new Intent(getActivity(), BillActivity.class);
            intent.putExtra("currency", balanceBeens.get(pos).getCurrency());
            intent.putExtra("reservebasevalue", balanceBeens.get(pos).getValue());
            startActivity(intent);
        });
        right.setOnClickListener(v -> {
            showMenu(v);
        });
        ic_logo_jihuo.setOnClickListener(v -> {
            showKycDialog();
        });
        rl_address.setOnClickListener(v -> {
            if (notNull(userBean)) {
                WalletAddressBean walletAddressBean = new WalletAddressBean();
                // Only the account and user name of the cached user go into the address screen's
                // bean.
                walletAddressBean.setAccount(userBean.getAccount()).setUserName(userBean.getUserName());
                Intent intent = new Intent(v.getContext(), WalletAddressActivity.class);
                intent.putExtra("walletAddressInfo", walletAddressBean);
                startActivity(intent);
            }
        });
        // With no cached user name it opens login directly; otherwise getType runs first, and
        // login opens on both its success and its error.
        btn_no_login.setOnClickListener(v -> {
            BaseApplication.setPageNum(0);
            if (userBean == null || userBean.getUserName() == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                getType(false);
            }
        });
        // Only shows an informational dialog whose button dismisses it.
        tvGetBVC.setOnClickListener(v -> {
            new XyDialog2.Builder(getActivity())
                    .message(getString(R.string.assets_getbvc_message))
                    .setPositiveButtonListener(getString(R.string.permissions_ok), new XyDialog2.OnNoticeClickListener<Object>() {
                        @Override
                        public void onNotice(Object o, Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).gravity(Gravity.CENTER).certify().show();
        });
    }


    /**
     * 扫一扫
     */
    private void scan() {
        // Results with four ';'-separated fields are routed by the first field: "payOrder" goes to
        // payment and anything else to zhuanzhang. A result with no ';' is treated as a bare
        // address. Any other shape, or an empty result, shows the scan tip.
        QrUtils.getInstance(getActivity()).startScan(getActivity(), result -> {
            Log.i("zzzzz", result);
            result = result.trim();
            if (!TextUtils.isEmpty(result)) {
                // Limit -1 keeps trailing empty fields, so "X;addr;10;" still gives four parts
                // with an empty coin instead of three.
                String[] scanData = result.split(";", -1);
                if (scanData.length == 4) {
                    if ("payOrder".equals(scanData[0])) {
                        payment(scanData);
                    } else {
                        zhuanzhang(scanData);
                    }
                } else {
                    if (!result.contains(";")) {
                        // Padded to the four-field layout so PayMoneyActivity finds the address at
                        // index 1, as it does for a full scan.
                        String[] onlyAddress = new String[]{"", "", "", ""};
                        onlyAddress[1] = result;
                        startActivity(new Intent(requireActivity(), PayMoneyActivity.class).putExtra("scanData", onlyAddress).putExtra("type", "1"));
                    } else {
                        showToast(R.string.assets_scan_tips);
                    }

                }
                Log.i("zzzzz", Arrays.toString(scanData));
            } else {
                showToast(R.string.assets_scan_tips);
            }
        });

    }


    /**
     * The fields are read as [type, address, money, coin]. An empty coin opens PayMoneyActivity
     * with type "1" and the raw data. A coin missing from the current balances prompts activation.
     */
    private void zhuanzhang(String[] scanData) {
        String type = scanData[0];
        String address = scanData[1];
        String money = scanData[2];
        String coin = scanData[3];
        if (TextUtils.isEmpty(coin)) {
            startActivity(new Intent(requireActivity(), PayMoneyActivity.class).putExtra("scanData", scanData).putExtra("type", "1"));
        } else {
            if (notActivate(coin)) {
                showActivateDialog(coin);
            } else {
                // Matching ignores case, so a coin of "bvc" matches a "BVC" row and is passed on
                // as "BVC". A row that does not allow QR shows the scan tip.
                for (BalanceBean bean : balanceBeens) {
                    if (coin.equalsIgnoreCase(bean.getCurrency()) && bean.isCanQR()) {
                        startActivity(new Intent(requireActivity(), PayMoneyActivity.class).putExtra("type", "3").putExtra("address", address).putExtra("value", money).putExtra("currency", coin.toUpperCase()).putExtra("scanData", scanData));
                    } else if (coin.equalsIgnoreCase(bean.getCurrency()) && !bean.isCanQR()) {
                        showToast(R.string.assets_scan_tips);
                    }
                }
            }
        }

    }

    /**
     * The fields are read as [marker, platformId, ts, orderSign]. The last three are serialized
     * with Gson into a JSON object with keys id, ts and orderSign and handed over as one string
     * extra. For example, "payOrder;P1;1700;abc" yields id P1, ts 1700 and orderSign abc.
     */
    private void payment(String[] scanData) {
        String type = scanData[0];
        String platformId = scanData[1];
        String ts = scanData[2];
        String orderSign = scanData[3];
        if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(platformId) || !TextUtils.isEmpty(ts) || !TextUtils.isEmpty(orderSign)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", platformId);
            map.put("ts", ts);
            map.put("orderSign", orderSign);
            String payOrder = new Gson().toJson(map);
            Intent intent = new Intent(requireActivity(), OtherAppPayActivity.class);
            intent.putExtra("payOrder", payOrder);
            startActivity(intent);
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so its button, which opens
     * CreditGrantActivity, is the only way out. The coin name is formatted into the message
     * resource.
     */
    private void showActivateDialog(String coin) {
        //{coin}钱包尚未激活
        zzDialog = new ZzDialog.Builder(requireActivity())
                .setCancelAble(false)
                .setCancelTouchout(false)
                .setMessage(getString(R.string.paymoney_str_info, coin))
                .setBtnText(getString(R.string.flink_to_shouquan))
                .setOkListener(new ZzDialog.OnNoticeClickListener() {
                    @Override
                    public void onNotice(Object o, Dialog dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(requireActivity(), CreditGrantActivity.class));
                    }
                })
                .messageDialogTips();
        zzDialog.show();
    }

    /**
     * Lower-cases both sides and stops at the first match. An empty balance list makes every coin
     * count as not activated.
     */
    private boolean notActivate(String coin) {
        boolean isActivate = false;
        for (BalanceBean bean : balanceBeens) {
            isActivate = coin.toLowerCase().equals(bean.getCurrency().toLowerCase());
            if (isActivate) break;
        }
        return !isActivate;
    }

    /**
     * A progress dialog is shown for the request whatever isShow is; the response itself is not
     * read, and either outcome leads to LoginActivity.
     */
    private void getType(boolean isShow) {
        ProgressDialog.Builder pb = new ProgressDialog.Builder(getActivity());
        pb.cancelTouchout(false);
        final ProgressDialog dialog = pb.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance()
                .getType(map)
                .subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<TypeBean> typeBeans) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Notice dialog whose single button only dismisses it.
     */
    private void showKycDialog() {
        new XyDialog2.Builder(getActivity())
                .message(getString(R.string.info_jihuo))
                .setPositiveButtonListener(getString(R.string.register_confirm_jihuo), (o, dialog, which) -> dialog.dismiss())
                .createNoticeDialog()
                .show();
    }

    /**
     * Finds the views and seeds the list with a zero BVC placeholder, so the list has a row before
     * the first response. When logged in, a cached userBean must exist, because isCompany is
     * called on it to pick the title.
     */
    private void initView(ViewGroup mView) {
        refreshLayout = mView.findViewById(R.id.refreshLayout);
        balances = mView.findViewById(R.id.balances);
        right = mView.findViewById(R.id.right);
        tTitle = mView.findViewById(R.id.title);
        rl_address = mView.findViewById(R.id.rl_address);
        ll_transfer = mView.findViewById(R.id.ll_transfer);
        ic_logo_jihuo = mView.findViewById(R.id.ic_logo_jihuo);
        rl_no_login = mView.findViewById(R.id.rl_no_login);
        btn_no_login = mView.findViewById(R.id.btn_no_login);
        tvGetBVC = mView.findViewById(R.id.tv_get_bvc);//获取bvc
        // Relies on gildManager, which onCreateView assigns before calling this method.
        ImageLoader.loadImage(gildManager, R.drawable.ic_list, right);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        balances.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        balances.addItemDecoration(new RecyclerDivider(3));
        balanceBeens.add(defaultBalance());
        balanceAdapter = new BalanceAdapter(mView.getContext(), gildManager, balanceBeens);
        balances.setAdapter(balanceAdapter);
        if (!notNull(tools)) {
            tools = SaveObjectTools.getInstance(getActivity());
        }
        if (!notNull(userBean)) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        if (!LoginStatus.getInstance().isLogin()) {
            refreshLayout.setVisibility(View.GONE);
            rl_no_login.setVisibility(View.VISIBLE);
        } else {
            if (userBean.isCompany()) {
                tTitle.setText(getString(R.string.main_assets_qiye));
            } else {
                tTitle.setText(getString(R.string.main_assets_geren));
            }

        }

    }

    /**
     * Placeholder row with value "0.000000", currency BVC and an empty counterparty; it is used at
     * startup and after a failed balance request.
     */
    private BalanceBean defaultBalance() {
        BalanceBean bean = new BalanceBean();
        bean.setValue("0.000000");
        bean.setCurrency("BVC");
        bean.setCounterparty("");
        return bean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps balanceBeens, tools and userBean across configuration
        // changes while onCreateView rebuilds the views.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        tools = SaveObjectTools.getInstance(getActivity());
    }


    /**
     * Both event types trigger the same silent balance refresh; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void change(EventBusType eventBusType) {
        if (eventBusType.getBusType() == EventBusType.BusType.ASSETSCHANGEDS) {
            if (LoginStatus.getInstance().isLogin()) {
                getBalance(false);
            }
        }
        if (eventBusType.getBusType() == EventBusType.BusType.CREDIT) {
            if (LoginStatus.getInstance().isLogin()) {
                getBalance(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView and runs only when the instance is really
        // destroyed, not on a retained configuration change.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-reads the storage helper and the user every time, so a login or account change made
     * elsewhere is picked up. Without a cached user no request is made. isShow only decides
     * whether the spinner is shown.
     */
    private void getBalance(boolean isShow) {
        tools = SaveObjectTools.getInstance(getActivity());
        userBean = (UserBean) tools.getObjectData("userBean");
        if (notNull(userBean)) {
            ProgressDialog.Builder pb = new ProgressDialog.Builder(getActivity());
            pb.cancelTouchout(false);
            final ProgressDialog dialog = pb.progress();
            HashMap<String, String> map = new HashMap<>();
            map.put("account", userBean.getAccount());
            map.putAll(getBaseParams());
            if (isShow) {
                dialog.show();
            }
            FinanceWalletApi.getInstance()
                    .authStatus(map)
                    .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                        @Override
                        public void onNext(BalancesBean balancesBean) {
                            dialog.dismiss();
                            // A null body keeps the current rows and shows the BVC link, and the
                            // refresh spinner must still be stopped here because of the early
                            // return.
                            if (balancesBean == null) {
                                tvGetBVC.setVisibility(View.VISIBLE);
                                if (notNull(refreshLayout))
                                    refreshLayout.setRefreshing(false);
                                return;
                            } else {
                                // Hidden before BalancesData runs, which may show it again when
                                // the BVC value is null or "0".
                                tvGetBVC.setVisibility(View.GONE);
                            }
                            Loggers.e("-------------fee----------------" + balancesBean.getReserveBase());
                            // The reserve base is stored under the "freeze" key for other screens
                            // to read.
                            tools.saveData(balancesBean.getReserveBase(), "freeze");
                            ArrayList<BalanceBean> balances = balancesBean.getBalances();
                            BalancesData(balances);
                            if (notNull(userBean)) {
                                // The list is cached under the user's account id after
                                // BalancesData reorders it, so each account keeps its own copy.
                                tools.saveData(balances, userBean.getUserAccountId());
                                tools.saveData(userBean, "userBean");
                            }
                            if (notNull(refreshLayout))
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(ResponThrowable e) {
                            dialog.dismiss();
                            if ("E00017".equals(e.getCode())) {

                            }
                            // On failure the BVC link is shown and the rows fall back to the
                            // placeholder before the server's message is shown.
                            tvGetBVC.setVisibility(View.VISIBLE);
                            BalancesDataFailed();
                            if (notNull(refreshLayout))
                                refreshLayout.setRefreshing(false);
                            showToast(e.getMsg());
                        }
                    });
        }
    }

    /**
     * Moves the BVC entry to the end of the list it is given and copies the result into
     * balanceBeens. For example, [BVC, ETH, USD] becomes [ETH, USD, BVC]. It mutates the list
     * passed in, which getBalance then caches.
     */
    private void BalancesData(ArrayList<BalanceBean> balances) {
        for (BalanceBean bean : balances) {
            if ("BVC".equals(bean.getCurrency())) {
                // Only null or the exact string "0" counts as empty; a value such as "0.000000"
                // does not show the link.
                if (bean.getValue() == null || "0".equals(bean.getValue())) {
                    tvGetBVC.setVisibility(View.VISIBLE);
                }
                this.bean = bean;
            }
        }
        // Keeps the last BVC index, matching this.bean, which also holds the last BVC entry, so
        // the removed row and the re-added row are the same one.
        int bvcIndex = -1;
        for (int i = 0; i < balances.size(); i++) {
            if ("BVC".equals(balances.get(i).getCurrency())) {
                bvcIndex = i;
            }
        }
        if (bvcIndex >= 0) {
            balances.remove(bvcIndex);
            balances.add(bean);
        }
        // Refilled in place because the adapter holds this list.
        balanceBeens.clear();
        balanceBeens.addAll(balances);
        balanceAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the rows to the placeholder and overwrites that account's cached balances with it.
     * userBean is set here because getBalance only sends its request when a user is cached.
     */
    private void BalancesDataFailed() {
        balanceBeens.clear();
        balanceBeens.add(defaultBalance());
        tools.saveData(balanceBeens, userBean.getUserAccountId());
        balanceAdapter.notifyDataSetChanged();
    }


    /**
     * Shows a three-option popup under the tapped view and dims the activity window to 0.88 while
     * it is open. The dismiss listener restores full opacity, so every way of closing it (an
     * option, an outside touch, a touch on the popup) undims the screen.
     */
    private void showMenu(View v) {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.layout_popup_choose_1, null);
        LinearLayout option_1 = popupView.findViewById(R.id.option_1);
        LinearLayout option_2 = popupView.findViewById(R.id.option_2);
        LinearLayout ll_to_renzheng = popupView.findViewById(R.id.option_3);
        final MyPopupWindow window = new MyPopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.popup_window_anim);
        // A background drawable is set so that outside touches can dismiss the popup, which
        // PopupWindow needs for setOutsideTouchable on older Android versions.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        window.setBackgroundDrawable(dw);
        backgroundAlpha(0.88f);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.setOnDismissListener(() -> backgroundAlpha(1f));
        window.showAsDropDown(v, 0, 0);
        // Only touches not taken by an option reach the popup's root listener; a press there
        // closes the popup.
        popupView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                window.dismiss();
                return true;
            }
            return false;
        });
        // Opens the trade-password screen with the account id and account under the extras
        // "userAccountId" and "accout", and closes the popup even without a user.
        option_1.setOnClickListener(v1 -> {
            if (notNull(userBean)) {
                Intent intent = new Intent(v1.getContext(), TradePassActivity.class);
                intent.putExtra("userAccountId", userBean.getUserAccountId());
                intent.putExtra("accout", userBean.getAccount());
                startActivity(intent);
            }
            window.dismiss();
        });

        // Opens a bottom password dialog and closes the popup at once. Input shorter than six
        // characters only sets an error hint and leaves the dialog open. The forgot link opens
        // ForgetWalletPwdActivity.
        option_2.setOnClickListener(v1 -> {
            //钱包密码解锁
            xySevDialog = new XySevDialog.Builder(getActivity())
                    .title(getString(R.string.common_cipher_code2))
                    .allWidth(true)
                    .gravity(Gravity.BOTTOM)
                    .setCallback(new XySevDialog.Action() {
                        @Override
                        public void func(XySevDialog xyDialog, String trim) {
                            if (trim.length() < 6) {
                                xySevDialog.getHint().setText(R.string.common_cipher_psd7);
                                return;
                            }
                            if (!notNull(userBean)) {
                                userBean = (UserBean) tools.getObjectData("userBean");
                            }
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("userAccountId", userBean.getUserAccountId());
                            //如果是原始密码，不进行md5
                            if ("0".equals(SharedPref.getInstance().getString("walletStatus", ""))) {
                                paramMap.put("password", trim);
                            } else {
                                paramMap.put("password", MD5.getHash(trim));
                            }
                            paramMap.putAll(getBaseParams());
                            getWalletSecret(paramMap, trim);
                        }

                        @Override
                        public void func1(XySevDialog xyDialog) {
                            startActivity(new Intent(v1.getContext(), ForgetWalletPwdActivity.class));
                            xyDialog.dismiss();
                        }
                    })
                    .createSeVDialog3();
            xySevDialog.show();
            window.dismiss();
        });

        /*激活*/
        ll_to_renzheng.setOnClickListener(v1 -> {
            // Re-reads the cached user and opens CreditGrantActivity only when that user has an
            // id.
            userBean = (UserBean) tools.getObjectData("userBean");
            if (notNull(userBean) && notEmpty(userBean.getId())) {
                startActivity(new Intent(getActivity(), CreditGrantActivity.class));
            }
            window.dismiss();
        });
    }

    /**
     * On success with a cached user it opens CreateAccountActivity with the returned account, the
     * origin tag, the user name and the password as typed (not the hashed form), then closes the
     * password dialog. On error the dialog stays open, shows the server message and clears the
     * input.
     */
    final void getWalletSecret(HashMap<String, String> paramMap, final String trim) {
        ProgressDialog.Builder pb = new ProgressDialog.Builder(getActivity());
        pb.cancelTouchout(false);
        final ProgressDialog dialog = pb.progress();
        dialog.show();
        FinanceWalletApi.getInstance()
                .getSecret(paramMap)
                .subscribe(new BaseSubscriber<AccountBean>(compositeDisposable) {
                    @Override
                    public void onNext(AccountBean accountBean) {
                        dialog.dismiss();
                        if (notNull(userBean)) {
                            Intent intent = new Intent(getActivity(), CreateAccountActivity.class);
                            intent.putExtra("accountinfo_in", accountBean);
                            intent.putExtra("FROM", "AssetFragment");
                            intent.putExtra("DATA", userBean.getUserName());
                            intent.putExtra("pwd", trim);
                            startActivity(intent);
                            if (xySevDialog != null && xySevDialog.isShowing()) {
                                xySevDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        // Uses the xySevDialog field, which the option_2 click set before calling
                        // this method.
                        xySevDialog.getHint().setText(e.getMsg());
                        xySevDialog.getEditText().setText("");
                    }
                });


    }


    /**
     * Changes the alpha of the whole activity window, from 0.0 to 1.0; showMenu sets 0.88 while
     * the popup is open and 1 when it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
