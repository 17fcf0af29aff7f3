/*
 * Shows a pageable list of OTC buy ads and walks the user through buying from one. A tap on a row
 * checks the host activity and the user's own id, loads the user's merchant payment details, and
 * matches them against the ad's accepted pay ways. It then fetches the ad's order info, shows a
 * TradeBuyDialogFragment, and posts the buy request from that dialog's callback. The list state
 * (`page`, the filter `map` and `list`) is shared by the initial load, pull-to-refresh, load-more,
 * search and the reload after a purchase, and every one of them goes through getOrderList.
 */
package com.calvivan.adt.ui.otc.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.callback.Callback;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AdHome;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.OrderDetailBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.ui.otc.order.OrderDetailActivity;
import com.calvivan.adt.utils.AesUtil2;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易
 */
public final class TradeFragmentBuy extends BaseFragment {
    /**
     * View references are assigned in initView, so they stay null until onCreateView has inflated
     * the layout.
     */
    public RecyclerView recyclerView;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    public SmartRefreshLayout refreshLayout;
    public static final String ARGUMENT = "argument";
    SaveObjectTools tools;
    SharedPref sharedPref;
    public AdBuyAdapter adapter;
    private Callback callback;
    /**
     * Backing list handed to the adapter; it is changed in place and then followed by
     * adapter.notifyDataSetChanged().
     */
    private ArrayList<AdHomeBean> list = new ArrayList<>();
    int pos = 0;
    /**
     * Row click handler. It returns early when showDialogV on the host OtcMainActivity returns
     * false, so this fragment must be hosted by that activity or the cast fails.
     */
    private AdBuyAdapter.OnClickListener onClickListener = new AdBuyAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int pos) {

            if (!((OtcMainActivity) getActivity()).showDialogV())
                return;

            UserBean userBean = (UserBean) tools.getObjectData("userBean");

            // A user cannot buy from their own ad: if the ad's userId equals the logged-in id, the
            // click does nothing.
            if (notNull(userBean) && notEmpty(userBean.getId()) && userBean.getId().equals(list.get(pos).getUserId()))
                return;

            // Kept as a fallback issuer for the buy call, used when the order info returned later
            // has an empty issuer.
            issuer = list.get(pos).getIssuer();
            // Without a stored user with a non-empty id, the issuer is recorded but no request is
            // made.
            if (notNull(userBean) && notEmpty(userBean.getId()) && notNull(getActivity()))
                getUserOtcInfo(userBean.getId(), pos);
        }

        @Override
        public void onLongClick(View view, int pos) {

        }
    };
    /**
     * Next page to request: it starts at 1 and is only advanced after a full page of 10 rows
     * arrives.
     */
    private int page = 1;
    /**
     * Filters for the list request, holding type "0", rows "10" and page plus any search keys;
     * getOrderList rewrites "page" before every call.
     */
    private HashMap<String, String> map = new HashMap<>();
    private UserBean userBean;
    private ViewGroup mView;
    private String type = "";
    boolean authType = false;
    String issuer;

    public static TradeFragmentBuy newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, str);
        TradeFragmentBuy fragment = new TradeFragmentBuy();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and built only once, which works together with
        // setRetainInstance so the same instance and view survive recreation of the host.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.frag_trade_buy, container, false);
            initView(mView);
            initListener();
            initData();
        }
        // A view can have only one parent, so the cached view is detached from any earlier
        // container before being returned again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    private void initView(View inflate) {

        recyclerView = inflate.findViewById(R.id.recyclerView);
        noData = (RelativeLayout) inflate.findViewById(R.id.noData);
        errorData = (RelativeLayout) inflate.findViewById(R.id.errorData);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        // Reads the stored "userBean" once here; click handling reads it again from the tools on
        // each tap.
        sharedPref = new SharedPref(getActivity());

        tools = SaveObjectTools.getInstance(getActivity());
        userBean = (UserBean) tools.getObjectData("userBean");

        adapter = new AdBuyAdapter(getActivity(), list, "0");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    private void initListener() {

        adapter.setListener(onClickListener);
        // Load-more asks for the current `page`. Refresh first resets to page 1, empties the list
        // and re-enables load-more after a previous no-more-data state.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {


            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getOrderList(false);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                list.clear();
                refreshLayout.resetNoMoreData();
                getOrderList(true);
            }
        });
    }

    /**
     * Only the base params are sent, so the server presumably identifies the user from them; the
     * userId argument is not put into the request.
     */
    void getUserOtcInfo(String userId, int pos) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();

        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.putAll(getBaseParams());

        progress.show();
        OtcApi.getInstance().getUserOtcInfo(map).
                subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
                    @Override
                    public void onNext(MerchantBean bean) {
                        progress.dismiss();

                        // Stops silently if the bean is null or the fragment is no longer
                        // attached, since getString and later dialogs need the activity.
                        if (!notNull(bean) || !notNull(getActivity()))
                            return;

                        // The merchant info is cached under "merchantinfo" before any pay-way
                        // check, so it is saved even when the purchase cannot go on.
                        tools.saveData(bean, "merchantinfo");

                        String str_alipay = bean != null && !TextUtils.isEmpty(bean.getAlipay()) ? bean.getAliPayId() : null;
                        String str_mixale = bean != null && !TextUtils.isEmpty(bean.getWePayId()) ? bean.getWePayId() : null;
                        String str_card = bean != null && !TextUtils.isEmpty(bean.getCardId()) ? bean.getCardId() : null;
                        String str_interac = bean != null && !TextUtils.isEmpty(bean.getInteracId()) ? bean.getInteracId() : null;

                        // Pay ways are matched by substring: "1" to "4" stand for Alipay, WePay,
                        // card and Interac. Each flag is ORed with the previous one, so
                        // interInteral is true if any single way is both accepted by the ad and
                        // set up by the user. For example, payWays "2,3" with only a card id set
                        // makes card true and therefore interInteral true.
                        String payWays = list.get(pos).getPayWays();
                        boolean alipay = notEmpty(payWays) && payWays.contains("1") && notEmpty(str_alipay);
                        boolean mixale = notEmpty(payWays) && payWays.contains("2") && notEmpty(str_mixale) || alipay;
                        boolean card = notEmpty(payWays) && payWays.contains("3") && notEmpty(str_card) || mixale;
                        boolean interInteral = notEmpty(payWays) && payWays.contains("4") && notEmpty(str_interac) || card;
                        if (interInteral){
                            getOrderInfo(userBean.getId(), "0", list.get(pos).getOrderId());
                        }else {
                            showToast(getString(R.string.otc_trade_cannot_use_pay_ways));
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        progress.dismiss();
                        showToast(throwable.getMsg());
                    }
                });

    }

    /**
     * Fetches the chosen ad's details (type "0") and, on a non-null result, opens the buy dialog
     * with the bean under "buyBean" and request code 1365 for results back to this fragment.
     */
    void getOrderInfo(String userId, String type, String adOrderId) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();

        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("type", type);
        map.put("adOrderId", adOrderId);
        map.putAll(getBaseParams());

        progress.show();
        OtcApi.getInstance().getOrderInfo(map).
                subscribe(new BaseSubscriber<AdHomeBean>(compositeDisposable) {
                    @Override
                    public void onNext(AdHomeBean adHomeBean) {
                        progress.dismiss();

                        if (notNull(adHomeBean)) {

                            TradeBuyDialogFragment dialogFragment = new TradeBuyDialogFragment();
                            dialogFragment.setTargetFragment(TradeFragmentBuy.this, 1365);
                            // The dialog reports the user's chosen amounts as strings in a Bundle.
                            // The ad's own issuer is preferred over the one saved at click time.
                            dialogFragment.setCallback(new Callback() {

                                @Override
                                public void apply(Bundle bundle) {
                                    String otcOrderId = bundle.getString("otcOrderId");
                                    String currency = bundle.getString("currency");
                                    String num = bundle.getString("num");
                                    String price = bundle.getString("price");
                                    String legalCurrency = bundle.getString("legalCurrency");
                                    String totalPrice = bundle.getString("totalPrice");
                                    buy(userBean.getId(), AesUtil2.encryptPOST(userBean.getId()), otcOrderId, currency, num, price, legalCurrency,
                                            notEmpty(adHomeBean.getIssuer()) ? adHomeBean.getIssuer() : issuer,
                                            totalPrice);
                                }
                            });

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("buyBean", adHomeBean);
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "buyDialog");
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        progress.dismiss();
                        showToast(throwable.getMsg());
                    }
                });

    }

    /**
     * Posts the purchase with order id, quantity, price, legal currency and total plus the base
     * params. The result is reported both through `callback` (success or failed with the server
     * message) and, on success, by opening the order detail screen.
     */
    void buy(String userId, String sign, String otcOrderId, String currency, String num, String price, String legalCurrency, String issuer, String totalPrice) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();

        CustomHashMap<String, String> map = new CustomHashMap<>();
        map.put("otcOrderId", otcOrderId);
        map.put("num", num);
        map.put("price", price);
        map.put("legalCurrency", legalCurrency);
        map.put("totalPrice", totalPrice);
        map.putAll(getBaseParams());

        progress.show();
        OtcApi.getInstance().buy(map).
                subscribe(new OriginalSubscriber<OrderDetailBean>(compositeDisposable) {
                    @Override
                    public void onNext(OrderDetailBean bean, String msg) {
                        progress.dismiss();

                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            bundle.putString("msg", msg);
                            callback.apply(bundle);
                        }
                        // The list is reloaded from page 1 after a successful buy, before the
                        // order detail screen is opened.
                        resetChData();
                        if (notNull(bean)) {
                            type = bean.getType();
                            authType = bean.isAuthType();

                            // Here `issuer` is the method parameter, which shadows the field. The
                            // detail screen is started for result with request code 1638, and the
                            // order type and auth flag are also saved in fields.
                            startActivityForResult(new Intent(getActivity(), OrderDetailActivity.class)
                                    .putExtra("data", bean).putExtra("data1", type)
                                    .putExtra("issuer", issuer)
                                    .putExtra("data2", authType), 1638);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        progress.dismiss();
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
     * Sends one page request. The caller's filters are copied first and the base params are added
     * after them into a new map, so the shared filter map is not changed by the request.
     */
    void getOrderLists(HashMap<String, String> map) {

        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();

        CustomHashMap<String, String> map_api = new CustomHashMap<>();
        map_api.putAll(map);
        map_api.putAll(getBaseParams());

        progress.show();
        OtcApi.getInstance().getOrderLists(map_api).
                subscribe(new BaseSubscriber<AdHome>(compositeDisposable) {
                    @Override
                    public void onNext(AdHome home) {
                        progress.dismiss();

                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }

                        List<AdHomeBean> orderList = home.getList();
                        if (orderList == null)
                            orderList = new ArrayList<>();

                        // Page-size rule, with 10 matching the "rows" filter. On page 1, an empty
                        // result shows the empty view and leaves `list` untouched but hidden. On
                        // page 1, fewer than 10 rows replaces the list and turns load-more off. A
                        // later page with fewer than 10 rows appends and marks no more data
                        // without advancing `page`. A full page replaces (on page 1) or appends,
                        // then advances `page`. For example, 10 rows followed by 4 rows leaves 14
                        // items with page 2.
                        if (page == 1 && (isNull(orderList) || orderList.isEmpty())) {
                            noData();
                        } else {
                            haveData();
                            if (page > 1 && orderList.size() < 10) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else if (page == 1 && orderList.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                                list.clear();
                            } else {
                                if (page == 1)
                                    list.clear();
                                page += 1;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.finishLoadmore();
                            }
                            list.addAll(orderList);
                            adapter.notifyDataSetChanged();
                        }

                        // Both indicators are finished unconditionally so neither spinner is left
                        // running, whichever branch ran above.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        progress.dismiss();
                        if (refreshLayout != null && refreshLayout.isRefreshing())
                            refreshLayout.finishRefresh();
                        if (refreshLayout != null)
                            refreshLayout.finishLoadmore();
                        // The error view only replaces the list when the first page fails; a
                        // failed load-more keeps the rows already shown.
                        if (page == 1) {
                            errorData.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }
                });

    }

    /**
     * First load, called once from onCreateView, which sets up the default filters for buy ads
     * with 10 rows per page.
     */
    private void initData() {
        userBean = (UserBean) tools.getObjectData("userBean");
        map.put("type", "0");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));

        getOrderList(true);
    }

    /**
     * Search restarts from page 1 with the defaults and then the search keys, which may override
     * them. The old rows stay on screen until the first page of the new results replaces them.
     */
    public void searChData(HashMap<String, String> map_search) {
        map.clear();
        page = 1;
        map.put("type", "0");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        map.putAll(map_search);
        getOrderList(true);
    }

    /**
     * Drops any search filters and reloads the first page with the default filters only.
     */
    public void resetChData() {
        map.clear();
        page = 1;
        map.put("type", "0");
        map.put("rows", "10");
        map.put("page", String.valueOf(page));
        getOrderList(true);
    }

    /**
     * Syncs the "page" filter with the current `page` field so that refresh, load-more and search
     * all request the right page. The boolean argument is not used.
     */
    private void getOrderList(boolean b) {
        map.put("page", String.valueOf(page));
        getOrderLists(map);
    }

    /**
     * Receives the success or failure Bundle from buy; it may stay unset, in which case results
     * are not reported.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each of these three helpers makes exactly one of list, empty and error views visible.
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
