/*
 * Shows one currency's over-the-counter ads as a paged list and runs the trade the user starts
 * from a tapped ad. A tap checks the user's payment details against the ad and fetches the ad's
 * detail. For a buy, a dialog leads straight to the buy request. For a sell, the dialog requests a
 * verification code and waits for the host OtcMainActivity's web page to report it has loaded. It
 * then creates the sell order and hands the order's transaction JSON to the activity's signeSend,
 * and the signed data later given to transsub is submitted. The fields list, map, page and
 * buyOrSell are shared state that every reload, search and reset rewrites; callback receives each
 * trade result, and both trade paths end by reloading page 1 and opening OrderDetailActivity.
 */
package com.calvivan.adt.ui.otc.zztrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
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
import com.calvivan.adt.ui.otc.trade.AdBuyAdapter;
import com.calvivan.adt.ui.otc.trade.TradeBuyDialogFragment;
import com.calvivan.adt.ui.otc.trade.TradeSellDialogFragment;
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

/**
 * 买卖交易滑动
 */
public final class TradeFragment2 extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the currency string that initData reads back into
     * currency.
     */
    public static final String ARGUMENT = "argument";
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    /**
     * Renders list directly; its row taps reach onClickListener once initListener has run.
     */
    public AdBuyAdapter adapter;
    /**
     * Inflated once and reused by later onCreateView calls; with setRetainInstance(true) the same
     * instance, view and loaded rows survive recreation of the activity.
     */
    private ViewGroup mView;
    /**
     * Backing list of the adapter, changed only in place with clear and addAll, so the adapter
     * built in initView always sees the current rows.
     */
    private ArrayList<AdHomeBean> list = new ArrayList();
    /**
     * "0" selects buy ads and the buy flow in getUserOtcInfo; any other value takes the sell
     * branch. It is also sent as the "type" list parameter.
     */
    private String buyOrSell = "0";
    int pos = 0;
    /**
     * Order returned by sell, kept until transSubmit succeeds so that it can be opened in
     * OrderDetailActivity.
     */
    OrderDetailBean bean;
    /**
     * Issuer of the last tapped row, used whenever the fetched ad detail carries an empty issuer.
     */
    String issuer;
    /**
     * Row tap handler; it leads to getUserOtcInfo only for another user's ad and only while a user
     * id is stored and the fragment is attached.
     */
    private AdBuyAdapter.OnClickListener onClickListener = new AdBuyAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            // The cast needs the host to be OtcMainActivity; when its showDialogV returns false
            // the tap is dropped.
            if (!((OtcMainActivity) getActivity()).showDialogV())
                return;
            UserBean userBean = (UserBean) tools.getObjectData("userBean");
            // A tap on an ad whose userId equals the stored user's id is ignored.
            if (notNull(userBean) && notEmpty(userBean.getId()) && userBean.getId().equals(list.get(position).getUserId())) {
                //点击自己的广告不操作
                return;
            } else {
                // The issuer is recorded before the login check, so it changes even when the tap
                // goes no further.
                issuer = list.get(position).getIssuer();
                if (!notNull(userBean) || !notEmpty(userBean.getId()) || !notNull(getActivity())) {
                    return;
                } else {
                    getUserOtcInfo(userBean.getId(), position);
                }
            }
        }

        @Override
        public void onLongClick(View view, int position) {

        }
    };
    /**
     * Called when TradeTableFragment switches between buy and sell: paging restarts at page 1 with
     * an emptied list, and the reload shows progress.
     */
    private TradeTableFragment.OnClickListener onClickListener2 = new TradeTableFragment.OnClickListener() {
        @Override
        public void onClick(String buyOrSell) {
            TradeFragment2.this.buyOrSell = buyOrSell;
            page = 1;
            list.clear();
            getOrderList(true);
        }
    };

    /**
     * Next page to request; it starts at 1 and only getOrderLists advances it, after a full page
     * of 10 rows.
     */
    private int page = 1;
    private String currency = "";
    /**
     * The "i" argument from newInstance, -1 until initData reads it; sell passes it to
     * BaseApplication.setNumber before signing.
     */
    private int num = -1;
    /**
     * Query parameters shared by initData, searChData, resetChData and getOrderList. getOrderList
     * overwrites page, type and currency with the current fields before every request.
     */
    private HashMap<String, String> map = new HashMap<>();
    private UserBean userBean;
    /**
     * Order type from the last buy or sell response, passed to OrderDetailActivity as "data1".
     */
    private String type = "";
    SharedPref sharedPref;
    SaveObjectTools tools;
    /**
     * Balances read from storage under the user's account id, the key that getSdaValue saves them
     * under.
     */
    ArrayList<BalanceBean> balanceBeens;
    /**
     * Receives "result" ("success" or "failed") with "msg" after trades, plus code and balance
     * events; every use is guarded against null.
     */
    com.calvivan.adt.callback.Callback callback;
    /**
     * Auth flag from the last buy or sell response, passed to OrderDetailActivity as "data2".
     */
    boolean authType = false;


    /**
     * Stores the currency under ARGUMENT and the int under "i". initData reads both, so an
     * instance made any other way loads with an empty currency and num of -1.
     */
    public static TradeFragment2 newInstance(String argument, int i) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT, argument);
        args.putInt("i", i);
        TradeFragment2 fragment = new TradeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating, wiring and the first load happen only once; later calls skip straight to
        // returning the cached view.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.fragment_otc_trade2, container, false);
            initView(mView);
            initListener();
            initData();
        }

        // A reused view can still hang on its previous container. Detaching it first stops the
        // framework from throwing IllegalStateException when it adds the view again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, which is what lets mView and the
        // loaded list be reused.
        setRetainInstance(true);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noData = (RelativeLayout) view.findViewById(R.id.noData);
        errorData = (RelativeLayout) view.findViewById(R.id.errorData);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        sharedPref = new SharedPref(getActivity());
        tools = SaveObjectTools.getInstance(getActivity());
        // Read once here; initData and subData read it again only if it is still null.
        userBean = (UserBean) tools.getObjectData("userBean");
        // The adapter gets buyOrSell at construction; later changes reach it only through
        // setmBuyOrSell in searChData.
        adapter = new AdBuyAdapter(getActivity(), list, buyOrSell);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        adapter.setListener(onClickListener);
        // Registered through a static method of TradeTableFragment, not on one of its instances.
        TradeTableFragment.setOnClickListener(onClickListener2);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load more requests the current page, which getOrderLists already advanced after
                // the previous full page.
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page is reset and rows are cleared before the request, so the response replaces
                // the list. resetNoMoreData re-enables load more after an earlier no-more-data
                // end.
                page = 1;
                list.clear();
                TradeFragment2.this.refreshLayout.resetNoMoreData();
                getOrderList(true);
            }
        });
    }

    /**
     * 获取用户otc信息
     *
     * @param id
     */
    void getUserOtcInfo(String id, int position) {
        // A progress dialog that touches outside cannot cancel; both result handlers dismiss it
        // first.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getUserOtcInfo(map).subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
            @Override
            public void onNext(MerchantBean merchantBean) {
                dialog.dismiss();
                if (!notNull(merchantBean) || !notNull(getActivity())) {
                    return;
                } else {
                    // Merchant info is cached under "merchantinfo" before the payment check,
                    // whether or not the trade goes on.
                    tools.saveData(merchantBean, "merchantinfo");
                }
                String aliPayId = null;
                if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getAlipay())) {
                    aliPayId = merchantBean.getAliPayId();
                }
                String wePayId = null;
                if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getWePayId())) {
                    wePayId = merchantBean.getWePayId();
                }
                String cardId = null;
                if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getCardId())) {
                    cardId = merchantBean.getCardId();
                }
                String interacId = null;
                if (merchantBean != null && !TextUtils.isEmpty(merchantBean.getInteracId())) {
                    interacId = merchantBean.getInteracId();
                }
                // The trade goes on only when the ad's payWays contains a digit whose matching
                // merchant id is set. For example, payWays "13" with only a card id gives
                // cardResult true and continues; payWays "2" with no wePayId ends in a toast.
                String payWays = list.get(position).getPayWays();
                boolean alipayResult = false, wepayResult = false, cardResult = false, interacResult = false;
                if (notEmpty(payWays) && payWays.contains("1") && notEmpty(aliPayId)) {
                    alipayResult = true;
                }
                if (notEmpty(payWays) && payWays.contains("2") && notEmpty(wePayId)) {
                    wepayResult = true;
                }
                if (notEmpty(payWays) && payWays.contains("3") && notEmpty(cardId)) {
                    cardResult = true;
                }
                if (notEmpty(payWays) && payWays.contains("4") && notEmpty(interacId)) {
                    interacResult = true;
                }
                if (alipayResult || wepayResult || cardResult || interacResult) {
                    // Buy fetches the detail with type "0" and opens the buy dialog; sell uses
                    // type "1" and opens the sell dialog.
                    if (buyOrSell.equals("0")) {
                        //买入
                        getOrderInfo(userBean.getId(), "0", list.get(position).getOrderId());
                    } else {
                        //卖出
                        getOrderInfosell(userBean.getId(), "1", list.get(position).getOrderId());
                    }
                } else {
                    showToast(getString(R.string.otc_trade_cannot_use_pay_ways));
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }


    /**
     * 交易获取详情
     */
    void getOrderInfosell(String userId, String type, String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("type", type);
        map.put("adOrderId", id);
        map.putAll(getBaseParams());
        dialog.show();
        // On success this shows the sell dialog with the detail under "sellBean", then refreshes
        // the user's balances through getSdaValue.
        OtcApi.getInstance().getOrderInfo(map).subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
            @Override
            public void onNext(AdHomeBean adHomeBean) {
                dialog.dismiss();
                if (!notNull(adHomeBean))
                    return;
                TradeSellDialogFragment tradeSellDialogFragment = new TradeSellDialogFragment();
                // Target fragment set with request code 1638, the same code later used to open
                // OrderDetailActivity.
                tradeSellDialogFragment.setTargetFragment(TradeFragment2.this, 1638);
                tradeSellDialogFragment.setCallback(new com.calvivan.adt.callback.Callback() {
                    @Override
                    public void apply(Bundle bundle) {
                        // The detail's issuer wins and the tapped row's issuer is the fallback.
                        // checkWebLoad then creates the sell order once the activity's page is
                        // ready.
                        bundle.putString("issuer", notEmpty(adHomeBean.getIssuer()) ? adHomeBean.getIssuer() : issuer);
                        checkWebLoad(bundle);
                    }

                    @Override
                    public void apply() {
                        // The dialog asks for a verification code. A user name in email format
                        // gets an email code with mark "4"; otherwise a phone code with mark "5"
                        // goes to the stored phone and area code. With no stored user name,
                        // nothing is sent.
                        if (!notNull(userBean) || !notEmpty(userBean.getUserName())) {
                            return;
                        } else {
                            if (CheckFormat.checkEmail(userBean.getUserName())) {
                                getCodeByEmail(userBean.getUserName(), "4", AesUtil2.encryptGET("4"));
                            } else {
                                getCodeByPhone(userBean.getPhone(), "5", AesUtil2.encryptGET(userBean.getPhone()), userBean.getAreaCode());
                            }
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putSerializable("sellBean", adHomeBean);
                tradeSellDialogFragment.setArguments(bundle);
                tradeSellDialogFragment.show(getFragmentManager(), "sellDialog");
                // The dialog is already shown; the balance refresh needs a stored user id and
                // account and is skipped without them.
                if (!notNull(userBean) || !notEmpty(userBean.getId()) || !notEmpty(userBean.getAccount())) {
                    return;
                }
                getSdaValue(userBean.getId(), userBean.getAccount());
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * 交易获取详情
     */
    void getOrderInfo(String userId, String type, String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("type", type);
        map.put("adOrderId", id);
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getOrderInfo(map).subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
            @Override
            public void onNext(AdHomeBean adHomeBean) {
                dialog.dismiss();
                if (!notNull(adHomeBean))
                    return;
                // Request code 1365 is set on the buy dialog as its target.
                TradeBuyDialogFragment tradeBuyDialogFragment = new TradeBuyDialogFragment();
                tradeBuyDialogFragment.setTargetFragment(TradeFragment2.this, 1365);
                tradeBuyDialogFragment.setCallback(new com.calvivan.adt.callback.Callback() {
                    @Override
                    public void apply(Bundle bundle) {
                        // Reads the dialog's confirmed order fields. buy sends otcOrderId, num,
                        // price, legalCurrency and totalPrice, and the resolved issuer only goes
                        // to the detail screen.
                        String otcOrderId = bundle.getString("otcOrderId");
                        String currency = bundle.getString("currency");
                        String num = bundle.getString("num");
                        String price = bundle.getString("price");
                        String legalCurrency = bundle.getString("legalCurrency");
                        String totalPrice = bundle.getString("totalPrice");
                        buy(userBean.getId(), AesUtil2.encryptPOST(userBean.getId()), otcOrderId,
                                currency, num, price, legalCurrency, notEmpty(adHomeBean.getIssuer()) ? adHomeBean.getIssuer() : issuer, totalPrice);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putSerializable("buyBean", adHomeBean);
                tradeBuyDialogFragment.setArguments(bundle);
                tradeBuyDialogFragment.show(getFragmentManager(), "buyDialog");
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * On success this reports "success" with the response code as "msg", reloads page 1 and opens
     * the new order. On failure it reports "failed" with the error message and shows no toast.
     */
    void buy(String userId, String encryptUserId, String orderid, String currency, String num, String price, String legalCurrency, String issuer, String totalPrice) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("otcOrderId", orderid);
        map.put("num", num);
        map.put("price", price);
        map.put("legalCurrency", legalCurrency);
        map.put("totalPrice", totalPrice);
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().buy(map).subscribe(new OriginalSubscriber<OrderDetailBean>(compositeDisposable) {
            @Override
            public void onNext(OrderDetailBean adHomeBean, String code) {
                dialog.dismiss();
                if (TradeFragment2.this.callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "success");
                    bundle.putString("msg", code);
                    TradeFragment2.this.callback.apply(bundle);
                }
                // The list is reloaded before the detail screen opens, so the traded ad's state is
                // refreshed on return.
                TradeFragment2.this.resetChData();
                if (notNull(adHomeBean)) {
                    type = adHomeBean.getType();
                    authType = adHomeBean.isAuthType();
                    // issuer here is the method parameter (the detail's issuer or the tapped-row
                    // fallback), which hides the field of the same name.
                    startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class).putExtra("data", adHomeBean).putExtra("data1", type).putExtra("issuer", issuer).putExtra("data2", authType), 1638);
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                if (TradeFragment2.this.callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "failed");
                    bundle.putString("msg", throwable.getMsg());
                    TradeFragment2.this.callback.apply(bundle);
                }
            }
        });
    }

    /**
     * findMap is merged first and base params after, so a shared key takes the base value. The
     * progress dialog appears only when showProgress is true, but both handlers dismiss it.
     */
    void getOrderLists(HashMap<String, String> findMap, boolean showProgress) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(findMap);
        map.putAll(getBaseParams());
        if (showProgress) {
            dialog.show();
        }
        OtcApi.getInstance().getOrderLists(map).subscribe(new BaseSubscriber<AdHome>(compositeDisposable) {
            @Override
            public void onNext(AdHome adHome) {
                dialog.dismiss();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                // A null list from the server is treated as an empty page.
                List list1 = adHome.getList();
                if (list1 == null)
                    list1 = new ArrayList();
                // An empty first page shows the no-data view. An empty later page falls to the
                // else branch, where its size below 10 ends load more with no more data.
                if (page == 1 && (isNull(list1) || list1.isEmpty())) {
                    noData();
                } else {
                    haveData();
                    // Fewer than 10 rows on a later page means the end: those rows are appended
                    // and page stays.
                    if (page > 1 && list1.size() < 10) {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else if (page == 1 && list1.size() < 10) {
                        refreshLayout.setEnableLoadmore(false);
                        // A short first page replaces any rows still in the list and turns load
                        // more off.
                        list.clear();
                    } else {
                        // A full page moves page on for the next load more. Example: page 1
                        // returns 10 rows, so page becomes 2; page 2 returns 4 rows, so no more
                        // data and page stays 2.
                        page++;
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.finishLoadmore();
                    }

                    list.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                // Both indicators are ended after every success, whichever branch ran.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout != null)
                    refreshLayout.finishLoadmore();
                // Only a failed first page switches to the error view; a failed later page keeps
                // the rows already shown.
                if (page == 1) {
                    dataError();
                }
            }
        });
    }

    /**
     * On success the CodeBean goes to callback.getCode, and if it names a user a notice says where
     * the code went and closes after 3 seconds. On failure a toast shows and
     * callback.updateTimeOver gets the message.
     */
    void getCodeByEmail(String email, String type, String encodeEmail) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("email", email);
        map.put("mark", type);
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getEmailCode(map).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean codeBean, String code) {
                dialog.dismiss();
                if (notNull(callback) && notNull(codeBean)) {
                    callback.getCode(codeBean);
                }
                if (!notNull(codeBean) || !notEmpty(codeBean.getUserName())) {
                    return;
                } else {
                    hintDialogEmail = new XyDialog2.Builder(getActivity()).message(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName()).createNoticeDialog();
                    hintDialogEmail.show();
                    // The timer's Disposable is kept so that onDestroy can cancel it. A new
                    // request overwrites both this dialog and the disposable fields.
                    hintDisposableEmail = Observable.timer(3, TimeUnit.SECONDS).subscribe(l -> {
                        if (hintDialogEmail != null && hintDialogEmail.isShowing())
                            hintDialogEmail.dismiss();
                    });
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
                if (notNull(callback)) {
                    callback.updateTimeOver(throwable.getMsg());
                }
            }
        });
    }

    /**
     * Phone counterpart of getCodeByEmail: it sends phone, mark and area and handles the result
     * the same way, using the phone dialog and disposable fields.
     */
    void getCodeByPhone(String phone, String type, String encodePhone, String area) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("phone", phone);
        map.put("mark", type);
        map.put("area", area);
        map.putAll(getBaseParams());
        dialog.show();
        BasicCommonApi.getInstance().getPhoneCode(map).subscribe(new OriginalSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean codeBean, String code) {
                dialog.dismiss();
                if (notNull(callback) && notNull(codeBean)) {
                    callback.getCode(codeBean);
                }
                if (!notNull(codeBean) || !notEmpty(codeBean.getUserName())) {
                    return;
                } else {
                    hintDialogPhone = new XyDialog2.Builder(getActivity()).message(getString(R.string.otc_trade_already_send_to) + codeBean.getUserName()).createNoticeDialog();
                    hintDialogPhone.show();
                    hintDisposablePhone= Observable.timer(3, TimeUnit.SECONDS).subscribe(l -> {
                        if (hintDialogPhone != null && hintDialogPhone.isShowing())
                            hintDialogPhone.dismiss();
                    });
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
                if (notNull(callback)) {
                    callback.updateTimeOver(throwable.getMsg());
                }
            }
        });
    }

    /**
     * Caches the account's reserveBase under "freeze" and its balances under the user's account
     * id, then calls callback.apply() with no arguments. A failure only closes the progress
     * dialog.
     */
    void getSdaValue(String id, String account) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("account", account);
        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().authStatus(map).subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onNext(BalancesBean balancesBean) {
                dialog.dismiss();
                if (!notNull(balancesBean))
                    return;
                tools.saveData(balancesBean.getReserveBase(), "freeze");
                ArrayList<BalanceBean> balanceBeens = balancesBean.getBalances();
                if (notNull(userBean)) {
                    tools.saveData(balanceBeens, userBean.getUserAccountId());
                }
                if (notNull(callback)) {
                    callback.apply();
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Creates the sell order from the fields subData collected. pass is the dialog's wwps value,
     * which is stored on the returned order and then used for signing.
     */
    void sell(HashMap map, String pass) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap map1 = new CustomHashMap();
        map1.putAll(map);
        map1.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().sell(map1).subscribe(new BaseSubscriber<OrderDetailBean>(compositeDisposable) {
            @Override
            public void onNext(OrderDetailBean adHomeBean) {
                dialog.dismiss();
                // The activity's own progress dialog stays up through signing until disDialogP
                // runs, either on the catch path here or after transSubmit.
                adHomeBean.setPass(pass);
                ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_submiting));
                // Kept so that transSubmit can open this order after the signed transaction has
                // gone through.
                bean = adHomeBean;
                if (userBean != null) {
                    String pk = userBean.getSecret();
                    try {
                        // pass is decrypted by AesEBC with the user's secret as key. The result
                        // goes with the transaction JSON and order id to signeSend; if either
                        // throws, the activity's progress closes and callback is not told.
                        String newPass = AesEBC.decrypt(pass, pk);
                        BaseApplication.setNumber(num);
                        ((OtcMainActivity) getActivity()).signeSend(bean.getTxJson().toString(), newPass, bean.getOrderId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((OtcMainActivity) getActivity()).disDialogP();
                    }
                }
            }

            @Override
            public void onError(ResponThrowable throwable) {
                // A failure closes both progress dialogs, shows a toast and reports "failed" with
                // the message.
                dialog.dismiss();
                ((OtcMainActivity) getActivity()).disDialogP();
                showToast(throwable.getMsg());
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "failed");
                    bundle.putString("msg", throwable.getMsg());
                    callback.apply(bundle);
                }
            }
        });
    }

    /**
     * Sends the signed transaction as txBlob and hash, with type "1" and the order's ad id. On
     * success it reports "success", closes the activity's progress, reloads page 1 and opens the
     * stored order.
     */
    void transSubmit(SignedData signedData) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("txBlob", signedData.getSignedTransaction());
        map.put("hash", signedData.getHash());
        map.put("type", "1");
        map.put("orderAdId", signedData.getOrderAdId());
        map.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().transSubmit(map).subscribe(new OriginalSubscriber<BalancesBean>(compositeDisposable) {
            @Override
            public void onNext(BalancesBean noteBaseBean, String code) {
                dialog.dismiss();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                if (TradeFragment2.this.callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", "success");
                    bundle.putString("msg", code);
                    TradeFragment2.this.callback.apply(bundle);
                }
                ((OtcMainActivity) getActivity()).disDialogP();
                // The list is reloaded before the detail screen opens.
                resetChData();

                if (notNull(bean)) {
                    type = bean.getType();
                    authType = bean.isAuthType();
                    // txJson is cleared before the order is put into the Intent, so the
                    // transaction JSON is not sent to OrderDetailActivity.
                    bean.setTxJson(null);
                    startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class).putExtra("data", bean).putExtra("data1", type).putExtra("issuer", issuer).putExtra("data2", authType), 1638);
                }

            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (callback != null) {
                    if (callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "failed");
                        bundle.putString("msg", throwable.getMsg());
                        callback.apply(bundle);
                    }
                }
                ((OtcMainActivity) getActivity()).disDialogP();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * Runs once, from the first onCreateView. It needs a stored user, because getUserAccountId is
     * called on userBean without a null check.
     */
    private void initData() {
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        if (balanceBeens == null) {
            balanceBeens = (ArrayList) tools.getObjectData(userBean.getUserAccountId());
        }
        // type takes the default "0" (buy) here, since nothing has changed buyOrSell yet.
        map.put("type", buyOrSell);
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        // Arguments are read after the map is seeded, so currency is put only once it holds the
        // argument value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.currency = bundle.getString(ARGUMENT);
            this.num = bundle.getInt("i");
        }
        map.put("currency", currency);
        getOrderList(true);
    }

    /**
     * searchMap is merged after the base keys, so its keys replace them. getOrderList then
     * rewrites page, type and currency, so of the overlapping keys only rows can come from the
     * search. The reload shows no progress.
     */
    public void searChData(HashMap<String, String> searchMap, String buyOrSell) {
        //点击搜索
        adapter.setmBuyOrSell(buyOrSell);
        list.clear();
        this.map.clear();
        this.buyOrSell = buyOrSell;
        page = 1;
        map.put("type", this.buyOrSell);
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        map.put("currency", currency);
        if (searchMap != null) {
            map.putAll(searchMap);
        }
        getOrderList(false);
    }

    /**
     * Requests the page currently held in page without clearing list first, so getOrderLists
     * decides whether the rows replace or extend what is shown.
     */
    public void currentData() {
        getOrderList(false);
    }

    /**
     * 全部清掉选中
     */
    public void resetChData() {
        // Rebuilding the map from scratch drops any search filters, and the reload shows progress.
        map.clear();
        list.clear();
        page = 1;
        map.put("type", buyOrSell);
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        map.put("currency", currency);
        getOrderList(true);
    }

    /**
     * Current page, side and currency always override whatever the shared map held.
     */
    private void getOrderList(boolean showProgress) {
        map.put("page", String.valueOf(page));
        map.put("type", buyOrSell);
        map.put("currency", currency);
        getOrderLists(map, showProgress);
    }

    /**
     * Public entry for submitting signed sell data; it forwards to transSubmit.
     */
    public void transsub(SignedData data) {
        transSubmit(data);
    }

    public void setCallback(com.calvivan.adt.callback.Callback callback) {
        this.callback = callback;
    }

    /**
     * Each of these three helpers leaves exactly one of list, no-data and error views visible.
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

    /**
     * Code-sent notice dialogs and their 3-second timers, released in onDestroy.
     */
    XyDialog2 hintDialogPhone, hintDialogEmail;
    Disposable hintDisposableEmail, hintDisposablePhone;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any checkWebLoad retry still queued, so it cannot run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (hintDialogPhone != null && hintDialogPhone.isShowing()) {
            hintDialogPhone.dismiss();
        }
        if (hintDialogEmail != null && hintDialogEmail.isShowing()) {
            hintDialogEmail.dismiss();
        }
        if (hintDisposablePhone != null && !hintDisposablePhone.isDisposed()) {
            hintDisposablePhone.dispose();
        }
        if (hintDisposableEmail != null && !hintDisposableEmail.isDisposed()) {
            hintDisposableEmail.dispose();
        }
    }
    /**
     * Time of the last checkWebLoad call that passed the 900 ms check.
     */
    private long mTimeClick=0l;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages with what 1 rerun checkWebLoad with the Bundle they carry.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle= (Bundle) msg.obj;
                    checkWebLoad(bundle);
                    break;
            }


        }
    };
    /**
     * The activity's progress dialog is shown before the time check, so it also appears on calls
     * that then return early.
     */
    public void checkWebLoad(Bundle bundle) {
        ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_creating));
        // Calls within 900 ms of the last accepted one are ignored. A retry queued 1000 ms later
        // passes: accepted at T, retried at T+1000, and 1000 is at least 900, while a second tap
        // at T+300 returns.
        if(System.currentTimeMillis()-mTimeClick<900)
            return;
        mTimeClick=System.currentTimeMillis();
        // The order is created only once the activity reports its web page loaded; until then the
        // bundle is re-queued each second.
        if (((OtcMainActivity) getActivity()).isWebLoadFinsh()){
            subData(bundle);
        }else {
            // page not ready yet: retry once a second
            Message  msg = new Message();
            msg.obj=bundle;
            msg.what = 1;
            mHandler.sendMessageDelayed(msg, 1000);
        }

    }
    /**
     * Copies the sell dialog's fields into the request map. wwps goes to sell separately as pass,
     * and bundle values not put into the map are not sent.
     */
    private void subData(Bundle bundle){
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
        if (balanceBeens == null) {
            // Like initData, this needs a stored user, because getUserAccountId is called without
            // a null check.
            balanceBeens = (ArrayList) tools.getObjectData(userBean.getUserAccountId());
        }
        HashMap map = new HashMap();
        map.put("otcOrderId", otcOrderId);
        map.put("currency", currency);
        map.put("num", num);
        map.put("smsId", smsId);
        map.put("smsCode", smsCode);
        map.put("walletPassword", walletPassword);
        map.put("totalPrice", totalPrice);
        // The order is created; signing and submission follow from sell's success handler.
        sell(map, wwps);
        ((OtcMainActivity) getActivity()).showPDailog(getResources().getString(R.string.otc_trade_creating));
    }


}
