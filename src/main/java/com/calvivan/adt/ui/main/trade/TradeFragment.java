/*
 * Runs a trading screen: it loads the market list, builds a pair-picker drawer from it, fetches
 * wallet balances, and merges both into one PairBean per market. choosePair then sets the input
 * precision, the currency labels and the "available" amount for the selected index mPosition.
 * Order-book levels and recent deals arrive through the SDWebSocket listener. The user's open
 * orders come from OrderApi and are filtered down to the selected pair. Placing or cancelling an
 * order follows a fixed chain: password dialog, server-built unsigned transaction,
 * MainActivity.signeSend (placing waits until the local WebView page has loaded), signed result
 * back over EventBus, then transSubmit or transSubmit2 posts the blob. mPosition, mType,
 * currency1/currency2 and the balance strings are shared state that these steps read and overwrite
 * in turn.
 */
package com.calvivan.adt.ui.main.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.greendao.OrderManager;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.api.OrderApi;
import com.calvivan.adt.net.api.TrustCrantApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.NumInputFilter;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.DealBean;
import com.calvivan.adt.net.model.ExchangesBean2;
import com.calvivan.adt.net.model.LocalOrderBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.MarketListBean;
import com.calvivan.adt.net.model.OrderBean;
import com.calvivan.adt.net.model.OrderBeans;
import com.calvivan.adt.net.model.PairBean;
import com.calvivan.adt.net.model.PairBean2;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WsMarketBean;
import com.calvivan.adt.net.webservice.SDWebSocket;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.JavaUtil;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TradeUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;
import com.melvazo.xydialog.dialog.XySevDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易
 */
public class TradeFragment extends BaseFragment {
    /**
     * Key for this fragment's SDWebSocket listener and the log tag used when the local page
     * finishes loading.
     */
    public static final String TRADEFRAGMENTTAG="TradeFragment";

    private TextView txt_bizhong, tv_title;//标题
    private Button btn_sell_buy; //买入，卖出
    private RecyclerView recycler;
    public TextView noData; //还没有数据
    public RelativeLayout errorData;//错误界面
    private TextView tv_price_currency;
    public EditText edtPrice, edtNum;
    private TextView txt_oreder_all;
    private TextView txt_vaild_cubi;
    private CheckedTextView checkedtextview_buy, checkedtextview_sell;//买入，卖出切换
    private CurrencyBuyAdapter adapter;
    private RecyclerView recyclerview_part;
    private RecyclerView recyclerview, recyclerview_buy, recyclerview_sell;
    private OrderSellAdapter orderSellAdapter;
    private OrderBuyAdapter orderBuyAdapter;
    private DrawerAdapter adapter1;
    private RelativeLayout layout_sel_part;
    private TextView txt_time_wk;
    private TextView tv_history;
    private LinearLayout ll_buy_sell;
    public SmartRefreshLayout refreshLayout;
    private TradeAdapter adapterDeal;
    private CheckedTextView txt_per_25, txt_per_50, txt_per_75, txt_per_100;
    private DrawerLayout main_drawer_layout;
    private NestedScrollView left_drawer_layout;
    private LinearLayout layout_first, layout_two;
    private ImageView img_right;
    private ImageView img_right1;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every branch compares against the literals "buy" and "sell". Any other value leaves the
     * labels and percentage amounts untouched.
     */
    private String mType = "buy";  //  表明是买入还是卖出

    /**
     * The percentage button clicked last, so clearTextInfo can uncheck it after a pair switch.
     */
    private CheckedTextView mTempChecView;//用于选择 25%, 50%.........

    /**
     * Raw float balances taken from the PairBean in choosePair; resetBalance may later overwrite
     * mVaildCurry from stored balances. checkAndSetNum uses them to turn a percentage into an
     * amount.
     */
    private float mVaildCurry = 0f; //卖出可用
    private float mainValidCurry = 0f;//买入可用

    private SaveObjectTools tools;
    private UserBean userBean;
    private String userId;
    private String account;

    /**
     * Replaced wholesale by each socket message rather than merged.
     */
    private List<DealBean> dealWs = new ArrayList<>();

    private ArrayList<PairBean> codesPair=new ArrayList<>();


    /**
     * Copies of the last order-book lists, so the row click listeners can look up a level's price
     * by position after the adapters are rebuilt.
     */
    private List<ExchangesBean2> exChangeBuyBeens = new ArrayList<>();
    private List<ExchangesBean2> exChangeSellBeens = new ArrayList<>();
    /**
     * 列表数据
     */
    private List<OrderBean> orderBeens = new ArrayList<>();
    /**
     * Paging marker taken from the order-list response. An empty value requests the first page,
     * and refreshData resets it to "".
     */
    private String MARKER = "";
    private boolean isFirtData = true;    //是否刷新数据
    private ArrayList<BalanceBean> balanceBeens;


    private ArrayList<CreditGrantBean> codesMain=new ArrayList<>();
    private ArrayList<CreditGrantBean> codesPart=new ArrayList<>();

    /**
     * These start at "0" so the new BigDecimal calls in choosePair and checkAndSetNum can parse
     * them before any balance response arrives.
     */
    private String freeze = "0";
    private String mainValue = "0";
    private String inc = "0";
    private String fee = "0";
    private String partValue = "0";

    private boolean hasCode=false;
    private boolean hasValue=false;
    /**
     * Lets join set the title from the first pair only once; later calls go by mPosition.
     */
    private boolean isFirst=true;
    private ArrayList<BalanceBean> balanceList;
    private WebView webView;

    @Override
    @Nullable
    public  View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because onCreateView runs again whenever the view is recreated while
        // the instance stays registered, and EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_trade2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main_drawer_layout = view.findViewById(R.id.main_drawer_layout);
        left_drawer_layout = view.findViewById(R.id.left_drawer_layout);
        webView = view.findViewById(R.id.webView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        txt_bizhong = view.findViewById(R.id.txt_bizhong);
        ll_buy_sell = view.findViewById(R.id.ll_buy_sell);
        tv_title = view.findViewById(R.id.tv_title);
        btn_sell_buy = view.findViewById(R.id.btn_sell_buy);
        recycler = view.findViewById(R.id.recycler);
        noData = view.findViewById(R.id.noDatas);
        errorData = view.findViewById(R.id.errorData);
        tv_price_currency = view.findViewById(R.id.tv_price_currency);
        edtPrice = view.findViewById(R.id.edtPrice);
        edtNum = view.findViewById(R.id.edtNum);

        // One watcher serves both fields, so editing either price or quantity recomputes the
        // total.
        edtNum.addTextChangedListener(textWatcher);
        edtPrice.addTextChangedListener(textWatcher);

        // Starting filters until market data arrives; getPairs and choosePair replace the second
        // argument with the selected pair's decimals.
        edtNum.setFilters(new InputFilter[]{new NumInputFilter(14, 6)});
        edtPrice.setFilters(new InputFilter[]{new NumInputFilter(14, 4)});

        txt_oreder_all = view.findViewById(R.id.txt_oreder_all);
        txt_vaild_cubi = view.findViewById(R.id.txt_vaild_cubi);
        checkedtextview_buy = view.findViewById(R.id.checkedtextview_buy);// 买入
        checkedtextview_sell = view.findViewById(R.id.checkedtextview_sell); //卖出
        recyclerview_part = view.findViewById(R.id.recyclerview_part);
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview_buy = view.findViewById(R.id.recyclerview_buy);
        recyclerview_sell = view.findViewById(R.id.recyclerview_sell);
        layout_sel_part = view.findViewById(R.id.layout_sel_part); //切换交易对
        txt_time_wk = view.findViewById(R.id.txt_time_wk);
        tv_history = view.findViewById(R.id.tv_history);
        txt_per_25 = view.findViewById(R.id.txt_per_25);// 25%
        txt_per_50 = view.findViewById(R.id.txt_per_50);
        txt_per_75 = view.findViewById(R.id.txt_per_75);
        txt_per_100 = view.findViewById(R.id.txt_per_100);
        layout_first = view.findViewById(R.id.layout_first);
        layout_two = view.findViewById(R.id.layout_two);

        img_right = view.findViewById(R.id.img_right);
        img_right1 = view.findViewById(R.id.img_right1);


        // The order adapter holds the same list instance that onSuccess clears and refills, so
        // notifyDataSetChanged alone shows new orders.
        adapter = new CurrencyBuyAdapter(getActivity(), orderBeens);//我的订单
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);

        adapterDeal = new TradeAdapter(getActivity(), dealWs);

        //买入
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

        // Placeholders until login state and balances are known; choosePair and updateCanUse
        // overwrite them.
        txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_cadt), " --"));//买入，卖出的可用
        txt_oreder_all.setText(getString(R.string.trader_nototal) + "-- --");

       // Logged out: the history link and order list are hidden and the action button turns into a
       // login prompt.
       if (!LoginStatus.getInstance().isLogin()) {
            tv_history.setVisibility(View.GONE);//查看交易历史
            noData();//订单布局
            btn_sell_buy.setText(getString(R.string.login_title));//登录现货交易
        }else{
            btn_sell_buy.setText(getString(R.string.trader_t_buy)+getCurrency());//交易按钮
        }

        onClickView();

        // Reads the user cached by SaveObjectTools under "userBean", which the balance and order
        // requests later need.
        if (tools == null) {
            tools = SaveObjectTools.getInstance(getActivity());
        }

        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
            // 行情数据,尽快填充
        getPairs(true);
        // loading WebView
        initWebView();

        // Each WsMarketBean rebuilds the buy and sell lists in full and swaps the deal list in
        // adapterDeal; other object types are ignored.
        SDWebSocket.getInstance().addListen(TRADEFRAGMENTTAG,(object)->{
            if(object instanceof WsMarketBean){
                WsMarketBean bean= (WsMarketBean) object;
                if(bean!=null&&bean.getMarket()!=null){
                    initDataBuy(bean.getMarket().getExchangesBuy());
                    initDataSell(bean.getMarket().getExchangesSell());
                }
                dealWs=bean.getDeal();
                adapterDeal.setData(dealWs);
            }
        });
    }

    /**
     * Adds a leading space so the result appends to the button label (e.g. "Buy" + " AAA"), and
     * returns "" before any pair is chosen.
     */
    private String getCurrency() {
        return !TextUtils.isEmpty(currency1)?(" "+currency1):"";
    }

    /**
     * The list is copied into exChangeBuyBeens for click lookup, but the adapter gets the incoming
     * list itself. A new adapter and layout manager are created on every socket message.
     */
    private void initDataBuy(List<ExchangesBean2> buyBeans) {
        exChangeBuyBeens.clear();
        exChangeBuyBeens.addAll(buyBeans);

        recyclerview_buy.setNestedScrollingEnabled(false);
        orderBuyAdapter = new OrderBuyAdapter(getActivity(), buyBeans);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_buy.setLayoutManager(linearLayoutManager2);

        recyclerview_buy.setAdapter(orderBuyAdapter);
        orderBuyAdapter.notifyDataSetChanged();
        orderBuyAdapter.setOnItemClickListener(onBuyItemClickListener);
    }

    /**
     * Fills the price field with the tapped level's price, trimmed to priceDecimal places.
     * Integer.parseInt needs priceDecimal, which getPairs sets.
     */
    private OrderBuyAdapter.OnItemClickListener onBuyItemClickListener=(view,position)->{
        edtPrice.setText(BigDecimalUtil.keepNum(exChangeBuyBeens.get(position).getPrice(),Integer.parseInt(this.priceDecimal)));
    };

    /**
     * Mirrors initDataBuy for the sell side, with a reversed layout.
     */
    private void initDataSell(List<ExchangesBean2> sellBeans) {
        exChangeSellBeens.clear();
        exChangeSellBeens.addAll(sellBeans);

        recyclerview_sell.setNestedScrollingEnabled(false);
        orderSellAdapter = new OrderSellAdapter(getActivity(), sellBeans);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout draws item 0 at the bottom, so the sell list is read from the bottom up.
        linearLayoutManager3.setReverseLayout(true);
        recyclerview_sell.setLayoutManager(linearLayoutManager3);
        recyclerview_sell.setAdapter(orderSellAdapter);
        orderSellAdapter.notifyDataSetChanged();
        orderSellAdapter.setOnItemClickListener(onSellItemClickListener);
    }

    /**
     * Same price fill as the buy side, using the copied sell list.
     */
    private OrderSellAdapter.OnItemClickListener onSellItemClickListener=(view,position)->{
        edtPrice.setText(BigDecimalUtil.keepNum(exChangeSellBeens.get(position).getPrice(),Integer.parseInt(this.priceDecimal)));
    };

    /**
     * Unchecks the remembered percentage button and empties both inputs. The text watcher then
     * resets the total to 0.
     */
    private void clearTextInfo() {
        if (mTempChecView != null) {
            mTempChecView.setChecked(false);
        }
        edtPrice.setText("");
        edtNum.setText("");
    }

    /**
     * 获取订单
     */
    private void getOrdersLists(boolean showDaialog) {
        // A new progress dialog is built per call but shown only when asked. onNext and onError
        // both dismiss it.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dailog = builder.progress();
        if (showDaialog) {
            dailog.show();//保证，初次加载的时候显示一次加载
        }

        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        HashMap<String, String> params = new HashMap<>();
        // userAccountId must be non-null here; the cache lookup above is the only fallback.
        params.put("userAccountId", userBean.getUserAccountId());
        // A null or empty MARKER is sent as "" to request the first page.
        if (TextUtils.isEmpty(MARKER)) {
            params.put("marker", "");
        } else {
            params.put("marker", MARKER);
        }
        // The page size is fixed at 10 orders per request.
        params.put("limit", "10");
        params.putAll(getBaseParams());

        OrderApi.getInstance().ordersList(params)
                .subscribe(new BaseSubscriber<OrderBeans>(compositeDisposable) {
                    @Override
                    public void onNext(OrderBeans orderBeans) {
                        dailog.dismiss();
                        // Filtering only happens once the drawer list exists, because
                        // filterCurrentOrder indexes pairBean2List by mPosition. Before that the
                        // response is dropped, and the refresh spinner stays on.
                        if(orderBeans!=null &&pairBean2List!=null&&pairBean2List.size()>0){
                            filterCurrentOrder(orderBeans);
                        }
                    }
                    @Override
                    public void onError(ResponThrowable t) {
                        dailog.dismiss();
                        showToast(t.getMsg());
                        // The error layout replaces the list only for a first-page request;
                        // later-page failures keep what is shown.
                        if ("".equals(MARKER)) {
                            adapter.notifyDataSetChanged();
                            dataError(); //显示错误布局
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private List<OrderBean> pairOrderBeans = new ArrayList<>();

    /**
     * Keeps orders for the selected pair. A "buy" order matches when "pays/gets" equals the pair
     * string; any other type matches when "gets/pays" does. Example with pair "AAA/BBB": a buy
     * paying AAA and getting BBB matches, and a sell getting AAA and paying BBB matches. The
     * response's list is replaced before onSuccess.
     */
    private void filterCurrentOrder(OrderBeans orderBeans1) {
        pairOrderBeans.clear();
        for (OrderBean ordersLists : orderBeans1.getOrdersLists()) {
            if ("buy".equals(ordersLists.getType())) {
                if ((ordersLists.getPaysCurrency() + "/" + ordersLists.getGetsCurrency()).equals(pairBean2List.get(mPosition).getPair())) {
                    pairOrderBeans.add(ordersLists);
                }
            } else {
                if ((ordersLists.getGetsCurrency() + "/" + ordersLists.getPaysCurrency()).equals(pairBean2List.get(mPosition).getPair())) {
                    pairOrderBeans.add(ordersLists);
                }
            }
        }
        orderBeans1.setOrdersLists(pairOrderBeans);
        onSuccess(orderBeans1);
    }

    /**
     * 获取订单 ，网络结果--正常
     */
    private void onSuccess(OrderBeans orderBeans) {
        // Assumes a non-null order list; the size is logged before the null check below.
        List<OrderBean> ordersLists = orderBeans.getOrdersLists();
        Loggers.e("operate successfully:--" + ordersLists.size());

        // The marker from this page becomes the request marker for the next call.
        MARKER = orderBeans.getMarker();

        // The empty state is shown only when there is no next marker and no orders.
        if ((MARKER == null) && (ordersLists == null || ordersLists.size() <= 0)) {
            noData();
        } else {
            haveData();
            if (MARKER != null && MARKER == null && isFirtData) {
                orderBeens.clear();
            }

            if(userBean==null){
                userBean= (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
            }
            // Restores the "pending cancel" mark. A local record younger than 30 * 6 * 1000 =
            // 180000 ms (three minutes) sets status 1. An older record sets status 0 and is
            // deleted, so the mark lasts at most three minutes after transSubmit2 stores it.
            for (OrderBean orderBean : ordersLists) {
                LocalOrderBean result = OrderManager.query(userBean.getId(), orderBean.getSequence(),getActivity());
                if (result != null) {
                    if (System.currentTimeMillis() - result.getAddTime() <= 30 * 6 * 1000) {
                        orderBean.setStatus(1);
                    } else {
                        orderBean.setStatus(0);
                        OrderManager.delete(userBean.getId(), result.getSequence(),getActivity());
                    }
                } else {
                    orderBean.setStatus(0);
                }
            }

            // Replaces instead of appending, so each page response replaces whatever was listed.
            orderBeens.clear();
            orderBeens.addAll(ordersLists);
            adapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * haveData, noData and dataError each show exactly one of list, empty view and error view.
     */
    private void haveData() {
        recycler.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    private void noData() {
        recycler.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    private void dataError() {
        recycler.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }

    //eventbus
    @Deprecated
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateUI(EventBusType busType) {
        // Sticky subscription: the last posted EventBusType is delivered again on registration.
        // CHANGEWALLET clears the orders and reloads them when logged in. CANCALORDER carries the
        // signed cancel transaction from MainActivity and goes straight to transSubmit2.
        if (busType.getBusType() == EventBusType.BusType.CHANGEWALLET) {
            orderBeens.clear();
            if(LoginStatus.getInstance().isLogin()){
                getOrdersLists(false);
            }
        }else if(busType.getBusType()== EventBusType.BusType.CANCALORDER){
            SignedData tradeSinged= (SignedData) busType.getObj();
            ((MainActivity)getActivity()).showPDailog(getResources().getString(R.string.common_submit));
            transSubmit2(tradeSinged);
        }
    }


    private ArrayList<CreditGrantBean> codes;
    private List<CreditGrantBean> creditGrantBeans;


    /**
     * 获取余额
     */
    private void getValue(boolean pdialog) {
        // Loads balances for the cached account. On success it stores freeze, inc and fee, saves
        // the balance list under the userAccountId key (which resetBalance reads), refreshes the
        // "available" label and rebuilds the pairs through join.
        if (!notNull(tools)) {
            tools = SaveObjectTools.getInstance(getActivity());
        }
        UserBean userBean1 = (UserBean) tools.getObjectData("userBean");
        userId = userBean1.getId();
        account = userBean1.getAccount();
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.putAll(getBaseParams());
        if (pdialog) {
            dialog.show(); //保证初次加载显示一次加载
        }
        FinanceWalletApi.getInstance().authStatus(params)
                .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                    @Override
                    public void onNext(BalancesBean balancesBean) {
                        swipeRefreshLayout.setRefreshing(false);
                        dialog.dismiss();
                        // A null body leaves the pairs unbuilt; only the spinner and dialog are
                        // cleared.
                        if (!notNull(balancesBean))
                            return;
                       final ArrayList<BalanceBean> tolist = balancesBean.getBalances();
                        freeze = balancesBean.getReserveBase();
                        inc = balancesBean.getInc();
                        fee = balancesBean.getFee();
                        tools.saveData(freeze, "freeze");
                        UserBean userBean1 = (UserBean) tools.getObjectData("userBean");
                        tools.saveData(tolist, userBean1.getUserAccountId());

                        // Balances keyed by currency code, which join uses to look up each pair's
                        // two sides.
                        value=JavaUtil.listToMap(tolist);
                        hasValue=true;

                        //update
                        SaveObjectTools saveObjectTools = SaveObjectTools.getInstance(getActivity());
                        // The saved "freeze" entry keeps the raw reserve, while the field holds
                        // the string2String form used by later trade checks.
                        saveObjectTools.saveData(balancesBean.getReserveBase(), "freeze");
                        freeze = BigDecimalUtil.string2String(balancesBean.getReserveBase());//后续交易获取用到
                        balanceList = balancesBean.getBalances();
                        UserBean userBean2 = (UserBean) saveObjectTools.getObjectData("userBean");
                        saveObjectTools.saveData(balanceList, userBean2.getUserAccountId());

                        // updateCanUse runs with the previously chosen currency2. join then calls
                        // choosePair, which rewrites the labels for the current pair.
                        updateCanUse(balanceList);

                        join(value);
                    }
                    @Override
                    public void onError(ResponThrowable s) {
                        dialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);

                        // On failure a single zero balance for main_currency is saved and joined,
                        // so every pair gets "0" values and choosePair still runs.
                        hasValue=true;
                        BalanceBean balance=new BalanceBean();
                        balance.setCurrency(getString(R.string.main_currency));
                        balance.setValue("0");
                        ArrayList<BalanceBean> toList=new ArrayList<>();
                        toList.add(balance);
                        UserBean userBean1 = (UserBean) tools.getObjectData("userBean");
                        tools.saveData(toList, userBean1.getUserAccountId());

                       value= new HashMap<>();
                        value.put(getString(R.string.main_currency),balance);
                        join(value);
                    }
                });
    }

    private HashMap<String, BalanceBean> value;
    // 合并主区的数据
    private void join(HashMap<String, BalanceBean> map) {
        codesPair.clear();
        BalanceBean bvcBean = map.get("BVC");
        String bvcV = bvcBean != null ? bvcBean.getValue() : "0";
        if (mPairs != null && mPairs.size() > 0) {
            for (MarketListBean marketBean : mPairs) {
                String baseCurrency = marketBean.getBaseCurrency();//主币
                String baseDecimals = marketBean.getBaseDecimals();//主队精度
                String baseIssuer = marketBean.getBaseIssuer();
                String currency = marketBean.getCurrency();  // 备选币 -- 数据
                String decimals = marketBean.getDecimals(); //备选币精度
                String issuer = marketBean.getIssuer();    //备选币--account


                PairBean pairBean = new PairBean();
                pairBean.setBvcValue(bvcV);//bvc币的估值
                // 主币数据 --起始
                pairBean.setMainCurrency(baseCurrency);
                pairBean.setMainCounterparty(baseIssuer == null ? "" : baseIssuer);//主币--account
                String value = "0";
                BalanceBean balanceBean = map.get(baseCurrency);
                if (balanceBean != null) {
                    value = map.get(baseCurrency).getValue();
                }
                pairBean.setMainValue(value);//初次进入可用
                pairBean.setMainFreeze(freeze);
                pairBean.setBaseDecimals(baseDecimals);

                // 备选币 --起始
                pairBean.setPartCurrency(currency);
                pairBean.setPartCounterparty(issuer == null ? "" : issuer);
                String value2 = "0";
                BalanceBean balanceBean2 = map.get(currency);
                if (balanceBean2 != null) {
                    value2 = map.get(currency).getValue();
                }
                pairBean.setPartValue(value2);
                pairBean.setPartFreeze(freeze);
                pairBean.setDecimals(decimals);
                codesPair.add(pairBean);
            }
        }
        Loggers.i("codesPair:"+codesPair);

        // The title comes from the first pair only on the first join; selection changes update it
        // in the drawer listener.
        if(isFirst){
            isFirst=false;
            if(notNull(codesPair)&& !codesPair.isEmpty()){
                PairBean firstPairBean = codesPair.get(0);
                partCurrency = firstPairBean.getPartCurrency();
                mainCurrency = firstPairBean.getMainCurrency();
                tv_title.setText(partCurrency + "/" + mainCurrency);
            }
        }

        // Applies the pair at mPosition. choosePair throws if mPosition is beyond codesPair.
        if(codesPair!=null && codesPair.size()>0){
            choosePair(codesPair.get(mPosition));
        }
    }



    /**
     * 更新可用
     * @param list 余额
     */
    @SuppressLint("StringFormatInvalid")
    private void updateCanUse(ArrayList<BalanceBean> list) {
        // Does nothing for a null or empty list. It looks for the quote currency (currency2),
        // stores it six-place trimmed as mainValue, and shows mainValue in buy mode or partValue
        // in sell mode. partValue is not recomputed here; it keeps choosePair's value.
        if(!(notNull(list)&& !list.isEmpty())) return; //防护
        boolean hasCurrency2 = false;
        for (BalanceBean value : list) {
            if (notEmpty(currency2) && currency2.equals(value.getCurrency())) {
                mainValue = BigDecimalUtil.keep6(value.getValue());
                hasCurrency2 = true;
                //---------
                if (getString(R.string.main_currency).equals(currency2)) {
                    if ("buy".equals(mType)) {
                        txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + mainValue + "</font></a>", notEmpty(currency2) ? currency2 : "")));
                    } else if ("sell".equals(mType)) {
                        txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + partValue + "</font></a>", notEmpty(currency1) ? currency1 : "")));
                    }
                } else {
                    if ("buy".equals(mType)) {
                        txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + BigDecimalUtil.string2String(mainValue) + "</font></a>", notEmpty(currency2) ? currency2 : "")));
                    } else if ("sell".equals(mType)) {
                        txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + BigDecimalUtil.string2String(partValue) + "</font></a>", notEmpty(currency1) ? currency1 : "")));
                    }
                }
                // Only the first matching entry counts.
                break;
            }
        }
        //不包含
        if (!hasCurrency2) {
            // No balance entry for the quote currency counts as zero.
            mainValue="0";
            if ("buy".equals(mType)) {
                txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + mainValue + "</font></a>", notEmpty(currency2) ? currency2 : "")));

            } else if ("sell".equals(mType)) {
                txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + partValue + "</font></a>", notEmpty(currency1) ? currency1 : "")));
            }
        }
    }


    /**
     * Decimal counts as strings; Integer.parseInt or Integer.valueOf turns them into
     * NumInputFilter limits and price rounding.
     */
    private String priceDecimal, numDecimal; //价格精度，数量精度

    /**
     * 选择交易对，替换所有交易相关数据   --code, --List
     */
    private void choosePair(PairBean pair) {

        // Integer.valueOf below throws if either decimals string is null or non-numeric.
        priceDecimal = pair.getBaseDecimals();//价格精度
        numDecimal = pair.getDecimals();//数量精度

        edtNum.setFilters(new InputFilter[]{new NumInputFilter(14, Integer.valueOf(numDecimal))});
        edtPrice.setFilters(new InputFilter[]{new NumInputFilter(14, Integer.valueOf(priceDecimal))});
        // 交易请求的参数
        currency1 = pair.getPartCurrency();
        currencyCounterParty1 = pair.getPartCounterparty();
        currency2 = pair.getMainCurrency();
        currencyCounterParty2 = pair.getMainCounterparty();
        freeze = pair.getMainFreeze();
        mainValue = BigDecimalUtil.keep6(pair.getMainValue());
        partFreeze = pair.getPartFreeze();
        partValue = BigDecimalUtil.keep6(pair.getPartValue());
        bvcVlaue = pair.getBvcValue();

        // mVaildCurry takes the unreduced base balance; for BVC, checkAndSetNum subtracts freeze
        // and inc again on its own.
        mVaildCurry = Float.parseFloat(pair.getPartValue());
        mainValidCurry = Float.parseFloat(pair.getMainValue());

        //bvc 判断，防止出现负数
        BigDecimal bigDecimalInc = new BigDecimal(inc);
        BigDecimal bigDecimalFee = new BigDecimal(fee);
        BigDecimal bigDecimalFreeze = new BigDecimal(freeze);
        BigDecimal bigDecimalPartV = new BigDecimal(partValue);
        if ("BVC".equals(currency1)) {
            partValue = String.valueOf(bigDecimalPartV
                    .subtract(bigDecimalInc).subtract(bigDecimalFreeze));
            if(new BigDecimal(partValue).compareTo(new BigDecimal("0"))==-1){
                partValue="0";
            }
        }

        tv_price_currency.setText(currency2);
        txt_bizhong.setText(currency1);

        if(userBean==null){
            userBean= (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }
        // Logged-in labels depend on mType; logged out, both the available amount and total show
        // dashes.
        if(LoginStatus.getInstance().isLogin()){
            if ("buy".equals(mType)) {
                btn_sell_buy.setText(getString(R.string.trader_t_buy) + getCurrency());
                txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + mainValue + "</font></a>", notEmpty(currency2) ? currency2 : "")));
            } else if ("sell".equals(mType)) {
                btn_sell_buy.setText(getString(R.string.trader_t_sell) + getCurrency());
                txt_vaild_cubi.setText(Html.fromHtml(String.format(getString(R.string.trader_available_1), "<a><font color=\"red\">" + partValue + "</font></a>", notEmpty(currency1) ? currency1 : "")));
            }
        }else{
            txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_1), "--", ""));
        }

        // Clearing both inputs drops any price or amount typed for the previous pair.
        edtPrice.setText("");
        edtNum.setText("");
        if (LoginStatus.getInstance().isLogin()){
            txt_oreder_all.setText(Html.fromHtml(getString(R.string.trader_nototal) + " <a><font color=\"red\">" + 0 + "</font></a> " + (notEmpty(currency2) ? currency2 : "")));
        }else{
            txt_oreder_all.setText(getString(R.string.trader_nototal)+" --");
        }
    }


    /**
     * Full reload: back to the first order page, then orders, balances and the credit-grant list.
     * Logged out, it only stops the refresh spinner.
     */
    private void refreshData(){
        isFirtData=true;
        MARKER="";
        orderBeens.clear();

        if(LoginStatus.getInstance().isLogin()){
            getOrdersLists(false);
            getValue(false);
            getCreditGrantList();//获取交易授权资产
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }

        if (tools == null) {
            tools = SaveObjectTools.getInstance(getActivity());
        }
        userBean = (UserBean) tools.getObjectData("userBean");
    }


    public void onClickView() {
        adapter.setOnItemClickListener(onItemClickListener);

        // Pull-to-refresh runs the same reload as onResume.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        // The drawer opens only after partCurrenDrawer has built adapter1, with the current
        // mPosition highlighted and the keyboard hidden.
        layout_sel_part.setOnClickListener(v -> {
            if (main_drawer_layout.isDrawerOpen(left_drawer_layout)) {
                main_drawer_layout.closeDrawer(left_drawer_layout);
            } else {
                if (adapter1 != null) {
                    adapter1.setSelect(mPosition);
                    adapter1.notifyDataSetChanged();
                    main_drawer_layout.openDrawer(left_drawer_layout);
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });

        // Switching to buy shows the quote-currency balance. When logged out it shows the pair's
        // right-hand currency in the trader_available_cadt format.
        checkedtextview_buy.setOnClickListener(v -> {
            checkedtextview_buy.setChecked(true);
            checkedtextview_sell.setChecked(false);
            mType = "buy";//买入
            ll_buy_sell.setBackgroundResource(R.drawable.mairu);
            btn_sell_buy.setBackground(getResources().getDrawable(R.drawable.selector_trade_btn_buy));
            if(LoginStatus.getInstance().isLogin()){
                btn_sell_buy.setText(getString(R.string.trader_t_buy)+getCurrency());
            }
            updateCanUse(balanceList); //等于切换了一次交易，  异步  balanceList

            if(!LoginStatus.getInstance().isLogin()){
                if (pairBean2List != null && pairBean2List.size() > 0) {
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_cadt), pairBean2List.get(mPosition).getRight()));
                }
            }
        });


        // Switching to sell shows the base-currency amount. When logged out it shows the pair's
        // left-hand currency.
        checkedtextview_sell.setOnClickListener(v -> {
            checkedtextview_buy.setChecked(false);
            checkedtextview_sell.setChecked(true);
            mType = "sell";//卖出
            btn_sell_buy.setBackground(getResources().getDrawable(R.drawable.selector_trade_btn_sell));
            if(LoginStatus.getInstance().isLogin()){
                btn_sell_buy.setText(getString(R.string.trader_t_sell)+getCurrency());
            }
            ll_buy_sell.setBackgroundResource(R.drawable.maichu);
            updateCanUse(balanceList); //等于切换了一次交易，

            if(!LoginStatus.getInstance().isLogin()){
                if (pairBean2List != null && pairBean2List.size() > 0) {
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_cadt), pairBean2List.get(mPosition).getLeft()));
                }
            }
        });


        //买入，卖出操作
        btn_sell_buy.setOnClickListener(v -> {
            // Logged in, the trade dialog opens only once markets are loaded. Logged out, both
            // branches open LoginActivity; a known user name first sets the application page
            // number to 1.
            if (LoginStatus.getInstance().isLogin()) {
                if (mPairs != null && mPairs.size() > 0) {
                    showxySevDialog();
                }
            } else if (userBean != null && userBean.getUserName() != null) {
                BaseApplication.setPageNum(1);
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        // All four buttons behave alike: the clicked one toggles, the rest uncheck. checkAndSetNum
        // runs on every click, even when the click leaves the button unchecked.
        txt_per_25.setOnClickListener(v -> {
            boolean isCHK1 = !txt_per_25.isChecked();
            txt_per_25.setChecked(isCHK1);
            txt_per_50.setChecked(false);
            txt_per_75.setChecked(false);
            txt_per_100.setChecked(false);
            checkAndSetNum(0.25f, txt_per_25);
        });

        txt_per_50.setOnClickListener(v -> {
            boolean isCHK2 = !txt_per_50.isChecked();
            txt_per_25.setChecked(false);
            txt_per_50.setChecked(isCHK2);
            txt_per_75.setChecked(false);
            txt_per_100.setChecked(false);
            checkAndSetNum(0.5f, txt_per_50);
        });

        txt_per_75.setOnClickListener(v -> {
            boolean isCHK3 = !txt_per_75.isChecked();
            txt_per_25.setChecked(false);
            txt_per_50.setChecked(false);
            txt_per_75.setChecked(isCHK3);
            txt_per_100.setChecked(false);
            checkAndSetNum(0.75f, txt_per_75);
        });

        txt_per_100.setOnClickListener(v -> {
            boolean isCHK4 = !txt_per_100.isChecked();
            txt_per_25.setChecked(false);
            txt_per_50.setChecked(false);
            txt_per_75.setChecked(false);
            txt_per_100.setChecked(isCHK4);
            checkAndSetNum(1f, txt_per_100);
        });

        tv_history.setOnClickListener(v -> {//交易历史
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        });
    }


    /**
     * 按照 %比的值，输入对应的数量
     *
     * @param per 百分比
     */
    private void checkAndSetNum(float per, CheckedTextView view) {
        // Buy: amount = floor(mainValidCurry / price × per), e.g. balance 1000, price 3, per 0.25
        // gives 83.33, so 83. With no price the button is unchecked and nothing is filled. Parse
        // failures are ignored.
        mTempChecView = view;
        if ("buy".equals(mType)) {
            String price = edtPrice.getText().toString().trim();
            if (!TextUtils.isEmpty(price)) {
                try {
                    float fPrice = Float.valueOf(price);
                    if (mainValidCurry > 0) {
                        int num = (int) (mainValidCurry / fPrice * per);
                        edtNum.setText(String.valueOf(num));
                    }
                } catch (Exception e) {
                }
            } else {
                view.setChecked(false);
            }
        } else if ("sell".equals(mType)) {
            // Sell: amount = available × per, truncated to a whole number. For BVC, freeze and inc
            // come off first, clamped at zero. Example: 100, freeze 20, inc 5, per 0.5 gives 37.5,
            // so 37. A zero balance leaves the field unchanged.
            if (mVaildCurry > 0) {
                BigDecimal bigDecimalPartV = new BigDecimal(mVaildCurry);
                BigDecimal bigDecimalFreeze = new BigDecimal(freeze);
                BigDecimal bigDecimalInc = new BigDecimal(inc);
                BigDecimal bigDecimalFee = new BigDecimal(fee);
                BigDecimal bigDecimalPer = new BigDecimal(per);
                BigDecimal result;
                if ("BVC".equals(currency1)) {
                    result = getThanZero(bigDecimalPartV
                            .subtract(bigDecimalFreeze).subtract(bigDecimalInc)
                            .multiply(bigDecimalPer));

                } else {
                    result = getThanZero(bigDecimalPartV.multiply(bigDecimalPer));
                }

                edtNum.setText(String.valueOf(result.setScale(0, BigDecimal.ROUND_DOWN)));
            }
        }
    }

    /**
     * Clamps negative amounts to zero; zero and positive values pass through unchanged.
     */
    private BigDecimal getThanZero(BigDecimal pr){
        BigDecimal result=pr;
        if(pr.compareTo(new BigDecimal(0))==-1){
            result=new BigDecimal(0);
        }
        return result;
    }

    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on every change, whichever one fired. An empty field or a lone
            // "." shows a total of 0.
            String str = edtPrice.getText().toString().trim();
            String str2 = edtNum.getText().toString().trim();
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || ".".equals(str2) || ".".equals(str)) {
                txt_oreder_all.setText(Html.fromHtml(getString(R.string.trader_nototal) + " <a><font color=\"red\">" + 0 + "</font></a> " + (notEmpty(currency2) ? currency2 : "")));
                return;
            }
            BigDecimal bigDecimal1, bigDecimal2;
            bigDecimal1 = new BigDecimal(str);
            bigDecimal2 = new BigDecimal(str2);

            // Exact BigDecimal product, so the scale is the sum of both inputs' scales: "2.5" ×
            // "4" shows 10.0, "1.5" × "2.00" shows 3.000.
            BigDecimal result = bigDecimal1.multiply(bigDecimal2);
            txt_oreder_all.setText(Html.fromHtml(getString(R.string.trader_nototal) + " <a><font color=\"#e65959\">" + result.toPlainString() + "</font></a> " + (notEmpty(currency2) ? currency2 : "")));
        }
    };

    /**
     * 检测输入信息
     */
    public boolean checkInput(int num) {
        // Turns a TradeUtils result code into a toast and returns false. Any code not listed,
        // including 0, returns true and lets the order continue. Three of the codes put a currency
        // name before the same message.
        if (num == 4129) {
            showToast(getString(R.string.trader_error_1));
           return false;
        } else if (num == 4130) {
            showToast(getString(R.string.trader_error_2));
           return false;
        } else if (num == 4131) {
            showToast(getString(R.string.trader_error_3));
           return false;
        } else if (num == 4132) {
            showToast(getString(R.string.trader_error_5));
           return false;
        } else if (num == 4133) {
            showToast(getString(R.string.trader_error_4));
           return false;
        } else if (num == 4134) {
            showToast(getString(R.string.trader_error_7));
           return false;
        } else if (num == 4135) {
            showToast(getString(R.string.trader_error_8));
           return false;
        } else if (num == 4136) {
            showToast((notEmpty(currency2) ? currency2 : "") + getString(R.string.trader_error_9));
           return false;
        } else if (num == 4147) {
            showToast(((notEmpty(currency1) ? currency1 : "") + getString(R.string.trader_error_9)));
           return false;
        } else if (num == 4146) {

            showToast(("BVC" + getString(R.string.trader_error_9)));
           return false;
        } else if (num == 4137) {
            showToast(getString(R.string.trader_error_10));
           return false;
        } else if (num == 4144) {
            showToast(getString(R.string.trader_error_11));
           return false;
        }
        return true;
    }

    private XySevDialog xySevDialog;

    /**
     * 检查该资产是否已授信
     */
    private boolean iscredt(String currenty){
        // Blocks only when the credit-grant list has an untrusted entry for this currency. No
        // list, an empty list or no entry for the currency all return true.
        if(creditGrantBeans!=null && creditGrantBeans.size()>0){
            for(CreditGrantBean item :creditGrantBeans){
                if(currenty.equals(item.getCurrency())&&!item.isTrusted()){
                    showToast(String.format(getActivity().getString(R.string.trade_activited_asset),currenty));
                    return false;
                }
            }
        }
        return true;
    }

    private void showxySevDialog() {
        // Buy needs the quote currency trusted, sell the base currency.
        if("buy".equals(mType)&& !iscredt(notEmpty(currency2) ? currency2 : "")) return;
        if("sell".equals(mType)&& !iscredt(notEmpty(currency1) ? currency1 : "")) return;

        int num = 0;
        if (mType.equals("buy")) {
            // 买入匹配
            num = TradeUtils.checkTradeBuy(0, getEditString(edtPrice), getEditString(edtNum), currency1, currency2, freeze, fee, inc, bvcVlaue, mainValue);
        } else if (mType.equals("sell")) {
            num = TradeUtils.checkTradeSell(getEditString(edtPrice), getEditString(edtNum), currency1, currency2, freeze, fee, inc, bvcVlaue, partValue);
        }

        if(!checkInput(num)){
            return ;
        }
        // Only one trade password dialog exists at a time; transSubmit and getTxtJsonData address
        // it through the xySevDialog field.
        if (xySevDialog != null && xySevDialog.isShowing()) {
            xySevDialog.dismiss();
        }

        xySevDialog = new XySevDialog.Builder(getActivity())
                .title(getString(R.string.common_cipher_code))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog sevDialog, final String passWord) {
                        // Passwords under six characters get a hint; longer ones start the signing
                        // chain through checkWebLoad.
                        if (passWord.length() < 6) {
                            xySevDialog.getHint().setText(R.string.common_cipher_psd6);
                        } else {
                            checkWebLoad(passWord);
                        }
                    }
                    @Override
                    public void func1(XySevDialog sevDialog) {
                        //忘记钱包密码
                        startActivity(new Intent(getActivity(), ForgetWalletPwdActivity.class));
                        sevDialog.dismiss();
                    }
                })
                .createSeVDialog6(inc,mType,((edtNum.getText().toString().trim())+" "+txt_bizhong.getText().toString().trim()));
        xySevDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Loggers.e("trader onResume");

        //刷新状态
        refreshData();

        if(LoginStatus.getInstance().isLogin()){
           getCreditGrantList();//获取交易授权资产
        }

        if (!LoginStatus.getInstance().isLogin()) {
            tv_history.setVisibility(View.GONE);//查看交易历史
            noData();//订单布局
            btn_sell_buy.setText(getString(R.string.login_title));
        }else{
            haveData();
            btn_sell_buy.setText(getString(R.string.trader_t_buy)+getCurrency());
            tv_history.setVisibility(View.VISIBLE);//查看交易历史
        }
    }
    //获取交易授权的币
    private void getCreditGrantList() {

        // Throws if no user is cached, because getAccount is called on the lookup result directly.
        String userName=((UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean")).getAccount();

        HashMap<String, String> params = new HashMap<>();
        params.put("code", "");
        params.put("page", "1");
        params.put("account", userName);
        params.putAll(getBaseParams());

        TrustCrantApi.getInstance().currencyList(params)
                .subscribe(new BaseSubscriber<List<CreditGrantBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<CreditGrantBean> creditGrantBeans) {
                        // Only page 1 is requested. On error the previous list stays, and iscredt
                        // checks against it.
                        TradeFragment.this.creditGrantBeans=creditGrantBeans;
                    }
                    @Override
                    public void onError(ResponThrowable t) {
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        Loggers.e("trader onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible while logged in reloads pairs (and through them balances), refreshes
        // the available label and reconnects the socket. Becoming hidden closes the socket.
        if(LoginStatus.getInstance().isLogin()){
            getCreditGrantList();//获取交易授权资产
        }

        if (!hidden) {
            if (!LoginStatus.getInstance().isLogin()) {
                tv_history.setVisibility(View.GONE);//查看交易历史
                noData();//订单布局
                btn_sell_buy.setText(getString(R.string.login_title));//登录现货交易
            }else {
                btn_sell_buy.setText(getString(R.string.trader_t_buy)+getCurrency());
            }

            if (LoginStatus.getInstance().isLogin()) {
                getPairs(false);
            }
            updateCanUse(balanceList);
            SDWebSocket.getInstance().reConnect();//重连websocket
        } else {
            SDWebSocket.getInstance().closeWsSocket();
        }

        Loggers.e("trader onHiddenChanged: "+hidden);
    }

    /**
     * 重置交易余额
     */
    private void resetBalance() {
        // Re-reads balances from storage for the currency parsed out of mCounterBena: the part
        // after "/" in buy mode, before it in sell mode. Scanning the whole list means the last
        // matching entry wins. mVaildCurry is updated in both modes.
        if (LoginStatus.getInstance().isLogin()) {
            clearTextInfo();
            if ("buy".equals(mType)) {
                btn_sell_buy.setText(getString(R.string.trader_t_buy)+getCurrency());
                btn_sell_buy.setBackground(getResources().getDrawable(R.drawable.selector_trade_btn_buy));
                ((BaseApplication) getActivity().getApplication()).getBalancesBeans();
                SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
                userBean = (UserBean) instance.getObjectData("userBean");
                balanceBeens = (ArrayList) instance.getObjectData(userBean.getUserAccountId());
                // For the "--/--" placeholder this yields "--", so no balance matches and "0" is
                // shown.
                String currencyStr = mCounterBena.substring(mCounterBena.indexOf("/") + 1);
                if (balanceBeens != null) {
                    String value = "0";
                    for (int i = 0; i < balanceBeens.size(); i++) {
                        if (balanceBeens.get(i).getCurrency().equals(currencyStr)) {
                            value = balanceBeens.get(i).getValue();
                        }
                    }
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_1), value, currencyStr));
                    try {
                        mVaildCurry = Float.valueOf(value);
                    } catch (Exception ex) {
                    }
                } else {
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_1), "0 ", currencyStr));
                    mVaildCurry = 0;
                }
            } else if ("sell".equals(mType)) {
                btn_sell_buy.setText(getString(R.string.trader_t_sell)+getCurrency());
                btn_sell_buy.setBackground(getResources().getDrawable(R.drawable.selector_trade_btn_sell));
                ((BaseApplication) getActivity().getApplication()).getBalancesBeans();
                SaveObjectTools instance = SaveObjectTools.getInstance(getActivity());
                userBean = (UserBean) instance.getObjectData("userBean");
                balanceBeens = (ArrayList) instance.getObjectData(userBean.getUserAccountId());
                String currencyStr = mCounterBena.substring(0, mCounterBena.indexOf("/"));
                if (balanceBeens != null) {
                    String value = "0";
                    for (int i = 0; i < balanceBeens.size(); i++) {
                        if (balanceBeens.get(i).getCurrency().equals(currencyStr)) {
                            value = balanceBeens.get(i).getValue();
                        }
                    }
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_1), value, currencyStr));
                    try {
                        mVaildCurry = Float.valueOf(value);
                    } catch (Exception ex) {
                    }
                } else {
                    txt_vaild_cubi.setText(String.format(getString(R.string.trader_available_1), "0 ", currencyStr));
                    mVaildCurry = 0;
                }
            }
        }
    }

    /**
     * Pair string from the drawer, set before resetBalance runs; partCurrenDrawer starts it at
     * "--/--".
     */
    private String mCounterBena;


    /*******
     * 取消订单
     ****************************/
    private String inputPass = "";


    /**
     * Row index used later by transSubmit2 to mark the cancelled order.
     */
    private int pos; //记录点击的 alter 位置

    /**
     * 输入密码，获取json数据
     */
    final void getTxtJsonData(PassPoint passPoint) {
        // Cancel flow, step one. The order's sequence and row are recorded before the request
        // because transSubmit2 reads them after the asynchronous sign-and-submit round trip.
        sequenceFlag = orderBeens.get(passPoint.positon).getSequence();
        pos = passPoint.positon;//为了后期状态变色
        String token = (String) new SharedPref(getActivity()).getData("apptoken");

        if(userBean==null){
            userBean= (UserBean) SaveObjectTools.getInstance(getActivity()).getObjectData("userBean");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("account", userBean.getAccount());
        // The cancel targets the order by its sequence number.
        params.put("offerSequence", orderBeens.get(passPoint.positon).getSequence());
        params.putAll(getBaseParams());

        OrderApi.getInstance().buildOfferCancel(params)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable throwable) {
                        // Build errors show in the cancel dialog, and the password field is
                        // cleared for another try.
                        xySevDialog2.getHint().setText(throwable.getMsg());
                        xySevDialog2.getEditText().setText("");
                    }
                    @Override
                    public void onNext(Object jsonElement) {
                        if (!TextUtils.isEmpty(passPoint.pwd)) {
                            TradeFragment.this.inputPass = passPoint.pwd;
                        }
                        MainActivity mainActivity = (MainActivity) getActivity();

                        if (userBean != null) {
                            String secret = userBean.getSecret();
                            try {
                                Gson gson = new Gson();
                                // The typed password is decrypted with the user's stored secret
                                // and handed to MainActivity for signing with tag "CancelOreder".
                                // The signed result comes back as a CANCALORDER event to updateUI.
                                String pass = AesEBC.decrypt(passPoint.pwd, secret);
                                ((MainActivity)getActivity()).showPDailog(getResources().getString(R.string.common_being));
                                mainActivity.signeSend(gson.toJson(jsonElement), pass, "CancelOreder");
                            } catch (Exception e) {
                                ((MainActivity) getActivity()).disDialogP();
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /*******
     * 买入，卖出 -- 现在
     ****************************/
    private ProgressTextDialog dialog;

    /**
     * 买入时，x需出密码，获取json数据--[买入，卖出下单]
     */
    private void getTxtJsonData(String inputPass, String mType) {
        // Order creation: prices in currency2, quantity in currency1. priceIssuer is always sent,
        // possibly as ""; quantityIssuer only when non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("offerType", mType);
        params.put("account", userBean.getAccount());
        params.put("priceCurrency", currency2);
        params.put("priceIssuer", currencyCounterParty2);
        params.put("priceValue", getEditString(edtPrice));

        params.put("quantityCurrency", currency1);
        params.put("quantityValue", getEditString(edtNum));
        if (!TextUtils.isEmpty(currencyCounterParty1)) {
            params.put("quantityIssuer", currencyCounterParty1);
        }
        params.putAll(getBaseParams());

        OrderApi.getInstance().buildOfferCreate(params)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object jsonElement) {
                        if (!TextUtils.isEmpty(inputPass)) {
                            TradeFragment.this.inputPass =inputPass;
                        }
                        MainActivity mainActivity = (MainActivity) getActivity();

                        if (userBean != null) {
                            String secret = userBean.getSecret();
                            try {
                                Gson gson = new Gson();
                                // Both buy and sell are signed with the tag "Sell". The signed
                                // result returns through signeInfo or signeInfo2, and both call
                                // transSubmit.
                                String pass = AesEBC.decrypt(inputPass, secret);
                                ((MainActivity)getActivity()).showPDailog(getResources().getString(R.string.common_being));
                                mainActivity.signeSend(gson.toJson(jsonElement), pass, "Sell");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed decryption is shown as an invalid password, and both
                                // progress dialogs are closed.
                                xySevDialog.getHint().setText(getString(R.string.trader_pass_invalid));
                                ((MainActivity) getActivity()).disDialogP();
                                dissMessageDailog();
                            }
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dissMessageDailog();
                        ((MainActivity) getActivity()).disDialogP();
                        // Server errors show in the password dialog, and its field is cleared for
                        // another try.
                        xySevDialog.getHint().setText(throwable.getMsg());
                        xySevDialog.getEditText().setText("");
                    }
                });
    }

    /**
     * eventbus 监听签名返回的json数据[买入下单的时候]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signeInfo(EventBusType busType) {
        // Both signed-result subscribers get every EventBusType post and act only on their own
        // type. The type string passed to transSubmit is not used there.
        if (busType.getBusType() == EventBusType.BusType.BUYFRAGMENT) {
            Loggers.e("transSubmit " + this);
            transSubmit(((SignedData) busType.getObj()),"Buy");
        }
    }
    /**
     * eventbus 监听签名返回的json数据[卖出下单的时候]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signeInfo2(EventBusType busType) {
        if (busType.getBusType() == EventBusType.BusType.SELLFRAGMENT) {
            transSubmit(((SignedData) busType.getObj()),"Sell");
        }
    }

    /**
     * mTimeClick throttles password submits; isWebLoadFinsh is set once the local page reports
     * loaded.
     */
    private long mTimeClick=0;
    private boolean isWebLoadFinsh=false;
    //1：关闭加载框；66：WebView 未加载完成时重试 checkWebLoad
    Handler mHandlerDiss = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 1 closes the message dialog, and what 66 retries checkWebLoad with the password
            // in obj.
            if (msg.what == 1) {
                dissOnUIDailog();
            }else if(msg.what == 66){
                checkWebLoad((String) msg.obj);
            }
        }
    };

    public void checkWebLoad(String pass){
        // The progress dialog is shown before the throttle check, so a rejected repeat still
        // updates its text.
        showMessageDailog(getResources().getString(R.string.common_being));
        //防止多并发情况
        if(System.currentTimeMillis()-mTimeClick < 600) return;
        mTimeClick=System.currentTimeMillis();

        // Orders are built only after the local page has loaded. Otherwise the password is
        // re-posted every 1000 ms until it has. The 1000 ms delay is longer than the 600 ms
        // window, so the retry is not rejected as a repeat.
        if(isWebLoadFinsh){//直接发送
            Loggers.e("checkWebLoad pass"+this);
            getTxtJsonData(pass,mType);
        }else {
            Message msg = new Message();
            msg.obj=pass;//密码传输
            msg.what = 66;
            mHandlerDiss.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        // The local index.html is loaded into the page, and its onPageFinished sets the flag
        // checkWebLoad waits for.
        webView.getSettings().setJavaScriptEnabled(true);
        // Prepare for webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); //启动缓存机制
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows the app's debuggable flag.
            WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

       long startT=  System.currentTimeMillis();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded in this WebView instead of leaving the app.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // SSL errors are handed with their handler to WebSSLDialog.
                new WebSSLDialog(TradeFragment.this.webView, handler, sslError);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isWebLoadFinsh=true;
                super.onPageFinished(view, url);
                Log.i(TRADEFRAGMENTTAG, "onPageFinished: 方法被调用");
            }
        });

        webView.loadUrl("file:////android_asset/index.html");
    }
    /*******
     * 买入卖出提交
     ****************************/

    /**
     * 取消订单提交
     */
    private void transSubmit2(SignedData tradeSinged) {
        // Submits the signed cancel blob.
        HashMap<String, String> params = new HashMap<>();
        params.put("txBlob", tradeSinged.getSignedTransaction());
        params.putAll(getBaseParams());

        OrderApi.getInstance().transSubmit(params)
                .subscribe(new OriginalSubscriber(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable throwable) {
                        ((MainActivity) getActivity()).disDialogP();
                        // Messages containing either reserve code show the common_insu_bvc hint;
                        // other messages are shown as is.
                        if(notEmpty(throwable.getMsg())&&(throwable.getMsg().contains("tecINSUF_RESERVE_OFFER")||throwable.getMsg().contains("tecNO_LINE_INSUF_RESERVE"))){
                            xySevDialog2.getHint().setText(R.string.common_insu_bvc);
                        }else{
                            xySevDialog2.getHint().setText(throwable.getMsg());
                        }
                    }

                    @Override
                    public void onNext(Object response, String msg) {
                        ((MainActivity) getActivity()).disDialogP();
                        showToast(getString(R.string.trader_curr_a6));
                        // On success the row is marked pending, and a LocalOrderBean with the
                        // current time is stored. onSuccess reads it back to keep the mark for
                        // three minutes across reloads.
                        orderBeens.get(pos).setStatus(1);
                        adapter.notifyItemChanged(pos);
                        //update db
                        LocalOrderBean localOrderBean = new LocalOrderBean();
                        localOrderBean.setUserId(userBean.getId());
                        localOrderBean.setSequence(sequenceFlag);
                        localOrderBean.setAddTime(System.currentTimeMillis());
                        OrderManager.insert(localOrderBean,getActivity());
                        if (xySevDialog2 != null && xySevDialog2.isShowing()) {
                            xySevDialog2.dismiss();
                        }
                    }
                });
    }
    private CurrencyBuyAdapter.OnItemClickListener onItemClickListener=(view,position)->{

        // Rows can vanish between tap and handling, so an empty list or an out-of-range position
        // is ignored.
        if(!notNull(orderBeens)||orderBeens.isEmpty()){ //防护
            return;
        }
        if(position>=orderBeens.size()) return;//删除数据过快可能，会出现角标越界

        xySevDialog2 = new XySevDialog.Builder(getActivity())
                .title(getString(R.string.common_cipher_code))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() {
                    @Override
                    public void func(XySevDialog xySevDialog, final String inputPass) {
                        if (inputPass.length() < 6) {
                            xySevDialog2.getHint().setText(R.string.common_cipher_psd6);
                        } else {
                            // PassPoint keeps the tapped row with the password, so the cancel
                            // request knows which order it targets.
                            PassPoint passPoint=new PassPoint(position,inputPass);
                            getTxtJsonData(passPoint);
                        }
                    }
                    @Override
                    public void func1(XySevDialog xySevDialog) {
                        startActivity(new Intent(getActivity(), ForgetWalletPwdActivity.class));
                        xySevDialog.dismiss();
                    }
                }).createSeVDialog7();
        this.xySevDialog2.show();
    };
    XySevDialog xySevDialog2;
    private String partFreeze;
    private String mainCurrency, partCurrency;
    private String currency1, currency2;
    private String currencyCounterParty1, currencyCounterParty2;
    /**
     * Index shared by mPairs, pairBean2List and codesPair, which are all built from the same
     * market list in the same order.
     */
    private int mPosition = 0;
    private List<MarketListBean> mPairs;
    /**
     * Filled by partCurrenDrawer; filterCurrentOrder and the logged-out balance labels index it
     * with mPosition.
     */
    private List<PairBean2> pairBean2List = new ArrayList<>();
    String bvcVlaue;
    /**
     * Sequence of the order being cancelled, written to the local store once the cancel succeeds.
     */
    private String sequenceFlag;

    /**
     * Loads the market list. On a non-empty result it keeps it in mPairs, sets input precision
     * from the entry at mPosition, builds the drawer and, when logged in, loads balances (which
     * lead to join and choosePair). An empty result or an error hides the pair selector.
     */
    private void getPairs(boolean pdiaog) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog pdialog = builder.progress();
        if (pdiaog) {
            pdialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());

        OrderApi.getInstance().getMarketList(params)
                .subscribe(new BaseSubscriber<List<MarketListBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<MarketListBean> marketListBeans) {
                        pdialog.dismiss();

                        if (marketListBeans != null && marketListBeans.size() > 0) {
                            TradeFragment.this.mPairs = marketListBeans;
                            // mPosition must be valid for the new list; a shorter list after a
                            // reload throws here.
                            edtNum.setFilters(new InputFilter[]{new NumInputFilter(14, Integer.valueOf(mPairs.get(mPosition).getDecimals()))});
                            edtPrice.setFilters(new InputFilter[]{new NumInputFilter(14, Integer.valueOf(mPairs.get(mPosition).getBaseDecimals()))});
                            partCurrenDrawer(marketListBeans);

                            //现价，可用都在换底部包含
                            layout_sel_part.setVisibility(View.VISIBLE);
                            priceDecimal = marketListBeans.get(mPosition).getBaseDecimals();//价格精度
                            numDecimal = marketListBeans.get(mPosition).getDecimals();//数量精度

                            if(LoginStatus.getInstance().isLogin()){
                                getValue(false);//获取余额
                            }
                        } else {
                            layout_sel_part.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(ResponThrowable e) {
                        pdialog.dismiss();
                        layout_sel_part.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 右侧切换交易对
     */
    private void partCurrenDrawer(List<MarketListBean> pairs) {
        // Builds one PairBean2 per market. An issuer is joined with "+": currency "AAA" with
        // issuer "X1" and base "BBB" without one gives all "AAA+X1/BBB" and pair "AAA/BBB". The
        // "all" form is used for the socket, the plain pair for titles and order filtering.
        if (pairs != null && pairs.size() > 0) {
            String baseCurrency, baseDecimals, baseIssuer, currency, decimals, issuer;
            List<String> pairsStrList = new ArrayList<>();
            pairBean2List.clear();
            for (int i = 0; i < pairs.size(); i++) {

                baseCurrency = pairs.get(i).getBaseCurrency();
                baseDecimals = pairs.get(i).getBaseDecimals();
                baseIssuer = pairs.get(i).getBaseIssuer();
                currency = pairs.get(i).getCurrency();
                decimals = pairs.get(i).getDecimals();
                issuer = pairs.get(i).getIssuer();

                PairBean2 pairBean2 = new PairBean2();
                pairBean2.setAllLeft(TextUtils.isEmpty(issuer) ? currency : (currency + "+" + issuer));
                pairBean2.setAllRight(TextUtils.isEmpty(baseIssuer) ? baseCurrency : (baseCurrency + "+" + baseIssuer));
                pairBean2.setAll(pairBean2.getAllLeft() + "/" + pairBean2.getAllRight());

                pairBean2.setLeft(currency);
                pairBean2.setLeftAcount(issuer);
                pairBean2.setRight(baseCurrency);
                pairBean2.setRightAcount(baseIssuer);
                pairBean2.setLeftLimit(decimals);
                pairBean2.setRightLimit(baseDecimals);
                pairsStrList.add(pairBean2.getLeft() + "/" + pairBean2.getRight());

                pairBean2.setPair(pairBean2.getLeft() + "/" + pairBean2.getRight());

                pairBean2List.add(pairBean2);
            }


            adapter1 = new DrawerAdapter(getActivity(), pairsStrList);
            // Selecting a pair updates mPosition, precision and labels, reconnects the socket for
            // that pair, re-reads the stored balance, then applies the joined PairBean and reloads
            // orders when logged in.
            adapter1.setListener((holder, value, position) -> {
                mPosition = position;
                //动态添加的，防护
                if(pairs!=null&&pairs.size()>0){
                    priceDecimal = pairs.get(position).getBaseDecimals();//价格精度
                    numDecimal = pairs.get(position).getDecimals();//数量精度
                }
                tv_title.setText(pairsStrList.get(position));
                txt_bizhong.setText(pairBean2List.get(position).getLeft());
                // The text after the last "/" is the quote currency shown next to the price field.
                tv_price_currency.setText(pairsStrList.get(position).substring(pairsStrList.get(position).lastIndexOf("/") + 1));
                main_drawer_layout.closeDrawer(left_drawer_layout);
                mCounterBena = value;

                wsConnect(pairBean2List.get(position).getAll(),pairBean2List.get(position).getRight());

                // 切换数据
                resetBalance();

                if(LoginStatus.getInstance().isLogin()){
                    if(codesPair!=null&&codesPair.size()>0){    //防护
                        choosePair(codesPair.get(position));
                    }
                    getOrdersLists(true);//获取订单
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerview_part.setLayoutManager(linearLayoutManager);
            recyclerview_part.setAdapter(adapter1);
            // Placeholder so resetBalance finds a "/" before any drawer selection.
            mCounterBena="--/--";
            txt_bizhong.setText(pairBean2List.get(mPosition).getLeft());
            tv_price_currency.setText(pairsStrList.get(mPosition).substring(pairsStrList.get(mPosition).lastIndexOf("/") + 1));
            tv_title.setText(pairsStrList.get(mPosition));

            //订单获取
            if(LoginStatus.getInstance().isLogin()){
                getOrdersLists(false);
            }

            //建立连接
            wsConnect(pairBean2List.get(mPosition).getAll(),pairBean2List.get(mPosition).getRight());
        }
    }

    private void wsConnect(String pair,String current){
        // The URL carries the app token when logged in and the current time otherwise, plus the
        // pair's "all" form. The base comes from the "adt.ws.url" system property when set.
        String appToken = (String) SharedPref.getInstance().getData("apptoken");
        //未登录时用时间戳代替 token
        String url=String.format(System.getProperty("adt.ws.url", "wss://market.exchange.example/") + "/ws/order/market/%1$s/%2$s/CADT",LoginStatus.getInstance().isLogin()?appToken:String.valueOf(System.currentTimeMillis()),pair);
        SDWebSocket.getInstance().checkRequest(url);
    }

    /**
     * 提交
     */
    private void transSubmit(SignedData tradeSinged, String type) {
        // Submits the signed order blob. Success closes the dialogs, shows the server message and
        // clears both inputs.
        HashMap<String, String> params = new HashMap<>();
        params.put("txBlob", tradeSinged.getSignedTransaction());
        params.putAll(getBaseParams());

        OrderApi.getInstance().transSubmit(params)
                .subscribe(new OriginalSubscriber(compositeDisposable) {
                    @Override
                    public void onNext(Object response, String msg) {
                        ((MainActivity) getActivity()).disDialogP();
                        dissMessageDailog();
                        showToast(msg);
                        edtPrice.setText("");
                        edtNum.setText("");
                        if (xySevDialog != null && xySevDialog.isShowing()) {
                            xySevDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {

                        ((MainActivity) getActivity()).disDialogP();
                        dissMessageDailog();
                        // Same reserve-code mapping as transSubmit2, shown in the trade password
                        // dialog, whose field is then cleared.
                        if(notEmpty(throwable.getMsg())&&(throwable.getMsg().contains("tecINSUF_RESERVE_OFFER")||throwable.getMsg().contains("tecNO_LINE_INSUF_RESERVE"))){
                            xySevDialog.getHint().setText(R.string.common_insu_bvc);
                        }else{
                            xySevDialog.getHint().setText(throwable.getMsg());
                        }
                        xySevDialog.getEditText().setText("");
                    }
                });
    }

    private void showMessageDailog(String str){
        // One dialog is created lazily and reused; each call only changes its text and shows it if
        // hidden.
        if(dialog==null){
            ProgressTextDialog.Builder builder=new ProgressTextDialog.Builder(getActivity());
            builder.cancelTouchout(false);
            dialog=builder.progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
        dialog.setContext(str);
    }

    private void dissOnUIDailog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void dissMessageDailog(){
        // Dismissal is posted to the main-looper handler, so it runs on the UI thread and after
        // messages already queued.
        mHandlerDiss.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops pending dismissals and what-66 retries so none run after destroy; EventBus is
        // unregistered to match onCreateView.
        mHandlerDiss.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当前点击参数的
     */
    public class PassPoint {
        /**
         * Row index and typed password for one cancel request; getTxtJsonData reads both.
         */
        public  int positon;
        public String pwd;
        public PassPoint(int positon, String pwd) {
            this.positon = positon;
            this.pwd = pwd;
        }
    }
}
