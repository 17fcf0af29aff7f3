/*
 * Lists sell-side OTC ads in a paged, pull-to-refresh RecyclerView and carries a user's sale
 * against a tapped ad through to order details. A tap is first checked by the host OtcMainActivity
 * and against the user's cached merchant payment details. getOrderInfo then opens
 * TradeSellDialogFragment, whose callback sends the filled form through checkWebLoad, subData and
 * sell, ending in the activity's signeSend. transSubmit posts a signed transaction, reports to the
 * registered Callback, reloads page one and opens OrderDetailActivity. Fields carry the shared
 * state: the listing request map and page counter, the last tapped issuer, the cached UserBean and
 * balances, and the OrderDetailBean held between sell and transSubmit.
 */
package com.calvivan.adt.ui.otc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AdHome;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.ui.otc.order.OrderDetailActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by OtcMainActivity, because many steps cast getActivity() to that type and would
 * throw a ClassCastException under any other host.
 */
public final class TradeFragmentSell extends BaseFragment {

    /**
     * Root view, inflated once and then reused; with setRetainInstance(true) the field survives
     * the activity being recreated.
     */
    private ViewGroup mView;
    public static final String ARGUMENT = "argument";

    /**
     * Stores the argument in the fragment's arguments Bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static TradeFragmentSell newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        TradeFragmentSell fragment = new TradeFragmentSell();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflation, EventBus registration and the first list load run only while no view is
        // cached. Later calls skip them and hand back the same view.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.frag_trade_buy, container, false);
            // EventBus throws if the same subscriber is registered twice, so the isRegistered
            // check guards the call.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initView(mView);
            initListener();
            initData();
        }
        // A view can have only one parent. The cached view may still sit in the container from the
        // previous creation, and returning it attached would make the framework's addView fail.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its list, page counter and cached view, across configuration
        // changes instead of rebuilding it.
        setRetainInstance(true);
    }

    public RecyclerView recyclerView;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    public SmartRefreshLayout refreshLayout;
    public AdSellAdapter adapter;
    /**
     * Ad rows handed to the adapter. This class only mutates the list and then calls
     * notifyDataSetChanged on the adapter.
     */
    private ArrayList<AdHomeBean> list = new ArrayList<>();
    SharedPref sharedPref;
    /**
     * Issuer of the most recently tapped ad. The dialog callback falls back to it when the order
     * info has none, and transSubmit passes it to OrderDetailActivity.
     */
    String issuer;
    /**
     * Object cache used for the "userBean", "merchantinfo" and "freeze" entries and for balances
     * keyed by account id.
     */
    SaveObjectTools tools;

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noData = view.findViewById(R.id.noData);
        errorData = view.findViewById(R.id.errorData);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        sharedPref = new SharedPref(getActivity());
        tools = SaveObjectTools.getInstance(getActivity());
        // The user object is read from the cache under "userBean". initData expects it to be
        // present, because it reads balances by this user's account id.
        userBean = (UserBean) tools.getObjectData("userBean");
        adapter = new AdSellAdapter(getActivity(), list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row tap entry point. It starts the chain getUserOtcInfo, then getOrderInfo, then the sell
     * dialog.
     */
    private AdSellAdapter.OnClickListener onClickListener = new AdSellAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            // The host activity's showDialogV decides whether a tap may go on. A false result ends
            // the tap with nothing else done.
            if (!((OtcMainActivity) getActivity()).showDialogV()) {
                return;
            }
            // The user is re-read from the cache here, so this check sees the latest stored user
            // even if the field is stale.
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            // Taps on the user's own ad are ignored, judged by matching the user id with the ad's
            // userId.
            if (notNull(userBean) && notEmpty(userBean.getId()) && userBean.getId().equals(list.get(position).getUserId())) {
                return;
            }
            // The issuer is recorded before any network call, so it is already set when the dialog
            // callback and transSubmit read the field later.
            issuer = list.get(position).getIssuer();
            if (notNull(userBean)) {
                if (notEmpty(userBean.getId())) {
                    if (notNull(getActivity())) {
                        getUserOtcInfo(userBean.getId(), position);
                    }
                }
            }
        }

        @Override
        public void onLongClick(View view, int position) {

        }
    };

    /**
     * Pull-to-refresh starts again from page one. Load-more requests whatever page getOrderLists
     * left in the page field.
     */
    private void initListener() {
        adapter.setListener(onClickListener);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page is reset and rows cleared before the request. resetNoMoreData re-arms
                // load-more after an earlier finishLoadmoreWithNoMoreData.
                page = 1;
                list.clear();
                TradeFragmentSell.this.refreshLayout.resetNoMoreData();
                getOrderList(true);
            }
        });
    }

    /**
     * Cached signed-in user, shared by the click path, the sell and code requests, and
     * transSubmit.
     */
    private UserBean userBean;

    // 查询用户otc详情接口
    void getUserOtcInfo(String userId, int position) {
        // Fetches the user's merchant info and caches it as "merchantinfo". It continues to
        // getOrderInfo only if the user has an id for at least one payment method the tapped ad
        // accepts, and otherwise shows a toast.
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getUserOtcInfo(hashMap)
                .subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
                    @Override
                    public void onNext(MerchantBean bean) {
                        dialog.dismiss();
                        if (notNull(bean)) {
                            if (notNull(getActivity())) {
                                // 缓存商户信息
                                tools.saveData(bean, "merchantinfo");
                                String aliPayId = null;
                                if (bean != null && !TextUtils.isEmpty(bean.getAlipay())) {
                                    aliPayId = bean.getAliPayId();
                                }
                                String wePayId = null;
                                if (bean != null && !TextUtils.isEmpty(bean.getWePayId())) {
                                    wePayId = bean.getWePayId();
                                }
                                String cardId = null;
                                if (bean != null && !TextUtils.isEmpty(bean.getCardId())) {
                                    cardId = bean.getCardId();
                                }
                                String interacId = null;
                                if (bean != null && !TextUtils.isEmpty(bean.getInteracId())) {
                                    interacId = bean.getInteracId();
                                }
                                // payWays is matched by substring, one check for each code 1 to 4,
                                // each paired with one payment id. Example: an ad with payWays
                                // "1,3" and a user holding only a cardId passes through the "3"
                                // check, so flag becomes true.
                                String payWays = list.get(position).getPayWays();
                                boolean flag = false;
                                if (notEmpty(payWays) && payWays.contains("1")) {
                                    if (notEmpty(aliPayId)) {
                                        flag = true;
                                    }
                                }
                                if (notEmpty(payWays) && payWays.contains("2")) {
                                    if (notEmpty(wePayId)) {
                                        flag = true;
                                    }
                                }
                                if (notEmpty(payWays) && payWays.contains("3")) {
                                    if (notEmpty(cardId)) {
                                        flag = true;
                                    }
                                }
                                if (notEmpty(payWays) && payWays.contains("4")) {
                                    if (notEmpty(interacId)) {
                                        flag = true;
                                    }
                                }
                                // Order type "1" is sent as the request's "type", together with
                                // the tapped ad's order id.
                                if (flag) {
                                    getOrderInfo(userBean.getId(), "1", list.get(position).getOrderId());
                                } else {
                                    showToast(getString(R.string.otc_trade_cannot_use_pay_ways_2));
                                }
                            }
                        }
                    }

                    // On failure the spinner closes and the server message is toasted, and the
                    // chain stops there.
                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending checkWebLoad retries, so a delayed message cannot run against a destroyed
        // fragment.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        if (hintDialogPhone != null && hintDialogPhone.isShowing()) {
            hintDialogPhone.dismiss();
        }
        if (hintDialogEmail != null && hintDialogEmail.isShowing()) {
            hintDialogEmail.dismiss();
        }
        // Cancels the 3-second auto-close timers, so they do not fire after the fragment is gone.
        if (hintDisposablePhone != null && !hintDisposablePhone.isDisposed()) {
            hintDisposablePhone.dispose();
        }
        if (hintDisposableEmail != null && !hintDisposableEmail.isDisposed()) {
            hintDisposableEmail.dispose();
        }
    }

    /**
     * Next page to request. It starts at 1 and only advances in getOrderLists when a full page of
     * 10 rows comes back.
     */
    private int page = 1;
    /**
     * Request parameters reused by every list request: type "1", rows "10", page, plus any search
     * filters.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Order type taken from the sell result in transSubmit and passed to OrderDetailActivity as
     * "data1".
     */
    private String type = "";

    private void initData() {
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        if (balanceBeens == null) {
            // Balances are cached under the user's account id, the same key getSdaValue writes to.
            balanceBeens = (ArrayList<BalanceBean>) tools.getObjectData(userBean.getUserAccountId());
        }
        // Base query is type "1" with 10 rows per page. getOrderLists relies on that size of 10 to
        // detect the last page.
        map.put("type", "1");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        getOrderList(true);
    }

    /**
     * Runs a filtered search from page one. Filters are added after the base keys, so a filter can
     * override "type" or "rows". A filter "page" is overwritten by getOrderList with the page
     * field, which is 1 here.
     */
    public void searChData(HashMap<String, String> hashMap) {
        map.clear();
        page = 1;
        list.clear();
        map.put("type", "1");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        map.putAll(hashMap);
        getOrderList(true);
    }

    /**
     * Clears all search filters and reloads page one with only the base parameters.
     */
    public void resetChData() {
        map.clear();
        page = 1;
        list.clear();
        map.put("type", "1");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        getOrderList(true);
    }

    private void getOrderList(boolean isRefresh) {
        // The page is written into the shared map just before each request, so load-more asks for
        // whatever page the previous response left.
        map.put("page", String.valueOf(page));
        getOrderLists(map);
    }

    /**
     * Listener set from outside through setCallback. It receives code results, timeouts and the
     * "success" or "failed" result bundles of sell and transSubmit.
     */
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Requests a verification code by email, with the event sent as "mark". A returned code goes
     * to the callback, and a notice naming the receiving account is shown.
     */
    void getCodeByEmail(String email, String event, String sign) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("email", email);
        hashMap.put("mark", event);
        hashMap.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getEmailCode(hashMap)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {

                    @Override
                    public void onNext(CodeBean codeBean, String msg) {
                        dialog.dismiss();
                        if (notNull(callback)) {
                            if (notNull(codeBean)) {
                                callback.getCode(codeBean);
                            }
                        }
                        if (notNull(codeBean)) {
                            if (notEmpty(codeBean.getUserName())) {
                                // The notice dialog is kept in a field so onDestroy can dismiss
                                // it.
                                hintDialogEmail = new XyDialog2.Builder(getActivity()).message(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName()).createNoticeDialog();
                                hintDialogEmail.show();
                                // The notice closes itself after 3 seconds. The disposable is kept
                                // so onDestroy can cancel the timer.
                                hintDisposableEmail = Observable.timer(3, TimeUnit.SECONDS).subscribe(aLong -> {
                                    if (hintDialogEmail != null && hintDialogEmail.isShowing()) {
                                        hintDialogEmail.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    // The callback's updateTimeOver gets the error message, and the spinner
                    // closes.
                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());
                        if (notNull(callback)) {
                            callback.updateTimeOver(e.getMsg());
                        }
                    }
                });
    }

    /**
     * Phone variant of getCodeByEmail that also sends the area code. It uses its own dialog and
     * timer fields, so email and phone notices do not replace each other.
     */
    void getCodeByPhone(String phone, String event, String sign, String areaCode) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("mark", event);
        hashMap.put("area", areaCode);
        hashMap.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getPhoneCode(hashMap)
                .subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {

                    @Override
                    public void onNext(CodeBean codeBean, String msg) {
                        dialog.dismiss();
                        if (notNull(callback)) {
                            if (notNull(codeBean)) {
                                callback.getCode(codeBean);
                            }
                        }
                        if (notNull(codeBean)) {
                            if (notEmpty(codeBean.getUserName())) {
                                hintDialogPhone = new XyDialog2.Builder(getActivity()).message(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName()).createNoticeDialog();
                                hintDialogPhone.show();
                                hintDisposablePhone = Observable.timer(3, TimeUnit.SECONDS).subscribe(aLong -> {
                                    if (hintDialogPhone != null && hintDialogPhone.isShowing()) {
                                        hintDialogPhone.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());
                        if (notNull(callback)) {
                            callback.updateTimeOver(e.getMsg());
                        }
                    }
                });
    }

    /**
     * Loads the order details for the tapped ad, opens TradeSellDialogFragment with them, and
     * starts a balance refresh alongside it.
     */
    void getOrderInfo(String userId, String orderType, String adOrderId) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("type", orderType);
        hashMap.put("adOrderId", adOrderId);
        hashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getOrderInfo(hashMap)
                .subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
                    @Override
                    public void onNext(AdHomeBean adHomeBean) {
                        dialog.dismiss();
                        if (notNull(adHomeBean)) {
                            TradeSellDialogFragment dialogFragment = new TradeSellDialogFragment();
                            // The target fragment uses request code 1638, the same code
                            // transSubmit later passes to startActivityForResult.
                            dialogFragment.setTargetFragment(TradeFragmentSell.this, 1638);
                            dialogFragment.setCallback(new Callback() {
                                @Override
                                public void apply(Bundle bundle) {
                                    bundle.putString("issuer", notEmpty(adHomeBean.getIssuer()) ? adHomeBean.getIssuer() : TradeFragmentSell.this.issuer);
                                    TradeFragmentSell.this.checkWebLoad(bundle);
                                }

                                @Override
                                public void apply() {
                                    if (notNull(userBean) && notEmpty(userBean.getUserName())) {
                                        if (CheckFormat.checkEmail(userBean.getUserName())) {
                                            getCodeByEmail(userBean.getUserName(), "4", AesUtil2.encryptGET("4"));
                                        } else {
                                            getCodeByPhone(userBean.getPhone(), "5", AesUtil2.encryptGET(userBean.getPhone()), userBean.getAreaCode());
                                        }
                                    }
                                }
                            });
                            Bundle bundle = new Bundle();
                            // The dialog receives the full order under the key "sellBean".
                            bundle.putSerializable("sellBean", adHomeBean);
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "sellDialog");

                            if (notNull(userBean)) {
                                if (notEmpty(userBean.getId())) {
                                    if (notEmpty(userBean.getAccount())) {
                                        // Started after the dialog is shown, so the balance
                                        // refresh runs while the user fills in the form. It needs
                                        // both a user id and an account.
                                        getSdaValue(userBean.getId(), userBean.getAccount());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());

                    }
                });
    }

    /**
     * Loads wallet balances for the account. It caches the reserve base as "freeze" and the
     * balance list under the user's account id, then calls the registered callback's apply().
     * Errors only close the spinner.
     */
    void getSdaValue(String userId, String account) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("account", account);
        hashMap.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().authStatus(hashMap)
                .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                    @Override
                    public void onNext(BalancesBean bean) {
                        dialog.dismiss();
                        if (notNull(bean)) {
                            tools.saveData(bean.getReserveBase(), "freeze");
                            ArrayList<BalanceBean> balances = bean.getBalances();
                            if (notNull(userBean)) {
                                tools.saveData(balances, userBean.getUserAccountId());
                            }
                            if (notNull(callback)) {
                                callback.apply();
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                    }
                });
    }

    XyDialog2 hintDialogPhone;
    XyDialog2 hintDialogEmail;

    Disposable hintDisposablePhone;
    Disposable hintDisposableEmail;

    /**
     * Order returned by the last successful sell. transSubmit reads it to open the order detail
     * screen.
     */
    OrderDetailBean bean;

    /**
     * Submits the sell order with the form parameters plus base parameters. On success it keeps
     * the order and asks the host activity to sign and send the order's transaction JSON.
     */
    void sell(HashMap<String, String> hashMap, String wwps) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap1 = new CustomHashMap<>();
        hashMap1.putAll(hashMap);
        hashMap1.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().sell(hashMap1)
                .subscribe(new BaseSubscriber<OrderDetailBean>(compositeDisposable) {
                    @Override
                    public void onNext(OrderDetailBean orderDetailBean) {
                        dialog.dismiss();
                        // The form's wwps value is stored on the order before it is kept in the
                        // bean field.
                        orderDetailBean.setPass(wwps);
                        ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_submiting));
                        bean = orderDetailBean;
                        if (userBean != null) {
                            String secret = userBean.getSecret();
                            try {
                                // The signing key is obtained by decrypting wwps with the user's
                                // secret. If userBean is null, no signing is attempted.
                                String key = AesEBC.decrypt(wwps, secret);
                                ((OtcMainActivity) getActivity()).signeSend(bean.getTxJson().toString(), key, bean.getOrderId());
                            } catch (Exception e) {
                                // A failed decrypt or send only logs and closes the activity's
                                // progress dialog. No "failed" bundle is sent to the callback on
                                // this path.
                                e.printStackTrace();
                                ((OtcMainActivity) getActivity()).disDialogP();
                            }
                        }
                    }

                    // Sell errors close both spinners, toast the message and give the callback a
                    // bundle with result "failed" and the message.
                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        ((OtcMainActivity) getActivity()).disDialogP();
                        showToast(e.getMsg());
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "failed");
                            bundle.putString("msg", e.getMsg());
                            callback.apply(bundle);
                        }
                    }
                });
    }

    /**
     * Fetches one page of ads and updates the list, the empty or error views, and the load-more
     * state.
     */
    void getOrderLists(HashMap<String, String> hashMap) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap1 = new CustomHashMap<>();
        hashMap1.putAll(hashMap);
        hashMap1.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getOrderLists(hashMap1).
                subscribe(new BaseSubscriber<AdHome>(compositeDisposable) {
                    @Override
                    public void onNext(AdHome adHome) {
                        dialog.dismiss();
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        List<AdHomeBean> list1 = adHome.getList();
                        if (list1 == null)
                            list1 = new ArrayList<>();
                        // An empty first page shows the empty view and leaves the list untouched.
                        // A non-empty response takes one of the three paging branches below.
                        if (page == 1 && (isNull(list1) || list1.isEmpty())) {
                            noData();
                        } else {
                            haveData();
                            // Example: page 2 returns 4 rows. They are appended, load-more is
                            // marked as finished, and page stays 2.
                            if (page > 1 && list1.size() < 10) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else if (page == 1 && list1.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                                list.clear();
                            } else {
                                // A full page of 10 rows or more moves the counter on. Page 1 with
                                // 10 rows sets page to 2 and keeps load-more on.
                                page++;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.finishLoadmore();
                            }
                            list.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        // Both indicators are finished on every success, whichever branch ran.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        refreshLayout.finishLoadmore();
                        // Only a failed first page switches to the error view. A failed later page
                        // keeps the rows already shown.
                        if (page == 1) {
                            errorData.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Time of the last accepted submission in milliseconds, used by checkWebLoad's 900 ms guard.
     */
    private long mTimeClick = 0L;

    public void checkWebLoad(Bundle bundle) {
        ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_creating));
        // Clicks within 900 ms of the last attempt are dropped, so a double tap cannot
        // submit two sell orders. The progress dialog has already been shown at this point, even
        // when the click is dropped.
        if ((System.currentTimeMillis() - mTimeClick) < 900) {
            return;
        }
        mTimeClick = System.currentTimeMillis();
        // Example: a tap at t=0 sets mTimeClick to 0. If the page is not ready, the retry arrives
        // about t=1000, and 1000-0 is at least 900, so it passes the guard and checks readiness
        // again.
        if (((OtcMainActivity) getActivity()).isWebLoadFinsh()) {
            subData(bundle);
        } else {
            // The page is not ready yet: the submission is tried again a second later.
            Message message = new Message();
            message.obj = bundle;
            message.what = 1;
            mHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread creating the
     * fragment. Messages with what 1 carry the form Bundle back into checkWebLoad.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checkWebLoad((Bundle) msg.obj);
            }
        }
    };

    /**
     * Unpacks the dialog's form. Only otcOrderId, num, smsId, smsCode, walletPassword and
     * totalPrice go into the sell request, and wwps is passed to sell separately for signing.
     */
    private void subData(Bundle bundle) {
        String otcOrderId = bundle.getString("otcOrderId");
        String currency = bundle.getString("currency");
        String num = bundle.getString("num");
        String price = bundle.getString("price");
        String legalCurrency = bundle.getString("legalCurrency");
        String smsId = bundle.getString("smsId");
        String smsCode = bundle.getString("smsCode");
        String walletPassword = bundle.getString("walletPassword");
        String wwps = bundle.getString("wwps");
        String issuer = bundle.getString("issuer");
        String totalPrice = bundle.getString("totalPrice");
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        // Balances are reloaded from the cache under the user's account id if they are not held
        // yet.
        if (balanceBeens == null) {
            balanceBeens = (ArrayList<BalanceBean>) tools.getObjectData(userBean.getUserAccountId());
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("otcOrderId", otcOrderId);
        hashMap.put("num", num);
        hashMap.put("smsId", smsId);
        hashMap.put("smsCode", smsCode);
        hashMap.put("walletPassword", walletPassword);
        hashMap.put("totalPrice", totalPrice);
        sell(hashMap, wwps);
        ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_creating));
    }

    /**
     * Cached balance list read by initData and subData and written to the cache by getSdaValue.
     */
    ArrayList<BalanceBean> balanceBeens;

    /**
     * Posts a signed transaction for an ad order, with type "1". On success it reports to the
     * callback, reloads the list and opens the detail screen of the order kept from sell.
     */
    void transSubmit(SignedData signedData) {
        ProgressDialog.Builder params = new ProgressDialog.Builder(getActivity());
        params.cancelTouchout(false);
        final ProgressDialog dialog = params.progress();
        CustomHashMap<String, String> hashMap = new CustomHashMap<>();
        hashMap.put("txBlob", signedData.getSignedTransaction());
        hashMap.put("hash", signedData.getHash());
        hashMap.put("type", "1");
        hashMap.put("orderAdId", signedData.getOrderAdId());
        hashMap.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().transSubmit(hashMap)
                .subscribe(new OriginalSubscriber<BalancesBean>(compositeDisposable) {
                    @Override
                    public void onNext(BalancesBean balancesBean, String msg) {
                        dialog.dismiss();
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                        }
                        // The callback gets a bundle with result "success" and the server message.
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            bundle.putString("msg", msg);
                            callback.apply(bundle);
                        }
                        ((OtcMainActivity) getActivity()).disDialogP();
                        // Reloads page one with no filters so the list reflects the completed
                        // order.
                        resetChData();
                        if (notNull(bean)) {
                            type = bean.getType();
                            authType = bean.isAuthType();
                            // The transaction JSON is removed from the order before the order goes
                            // into the Intent extras.
                            bean.setTxJson(null);
                            // The detail screen gets the order ("data"), its type ("data1"), the
                            // last tapped issuer and the auth flag ("data2"), under request code
                            // 1638.
                            startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class)
                                    .putExtra("data", bean).putExtra("data1", type).putExtra("issuer", issuer)
                                    .putExtra("data2", authType), 1638);
                        }
                    }

                    // Failures send a "failed" bundle, close the activity's progress dialog and
                    // toast the message. The list is left as it was.
                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                        }
                        if (callback != null) {
                            if (callback != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("result", "failed");
                                bundle.putString("msg", e.getMsg());
                                callback.apply(bundle);
                            }
                        }
                        ((OtcMainActivity) getActivity()).disDialogP();
                        showToast(e.getMsg());
                    }
                });
    }

    /**
     * Auth flag copied from the order in transSubmit and passed to OrderDetailActivity as "data2".
     */
    boolean authType = false;

    /**
     * haveData, noData and dataError each leave exactly one of the list, empty and error views
     * visible.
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
