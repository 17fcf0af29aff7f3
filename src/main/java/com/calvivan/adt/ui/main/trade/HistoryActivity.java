/*
 * Shows the logged-in user's trade history as a paged list with three dropdown filters: pair, type
 * and status. onCreate binds the views and listeners, then initData fetches the filter options
 * into mHisSearchListBean and requests the first page. Paging follows a server cursor kept in
 * MARKER. Refresh and filter picks reset it to empty and set isFirstData, so the next reply
 * replaces hisList, while load-more keeps it and the reply is appended. A filter pick passes its
 * candidate value into getHisExchangeLists, and the pair, type and status fields take that value
 * only when the request succeeds, so a failed request keeps the previous filter.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OrderApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.HisSearchListBean;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.widget.SFPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity {


    private RecyclerView recycler;
    private HistoricalList2Adapter adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor from the last reply: empty means start at the first page, and null (set by
     * onSuccess) means the server reported no further page.
     */
    private String MARKER = "";
    /**
     * Backing list of the list adapter, which holds this same instance, so any change here appears
     * only after adapter.notifyDataSetChanged.
     */
    private ArrayList<Historical2Beans.HisListBean> hisList = new ArrayList<>();
    public RelativeLayout noData, errorData;
    /**
     * When true, the next successful reply clears hisList before rows are added; refresh and
     * filter picks set it, load-more clears it. It is read when the reply arrives, not when the
     * request is sent.
     */
    private boolean isFirstData = true;
    private LinearLayout ll_filter;
    private RelativeLayout rl_trade, rl_all_trade, rl_trade_status;
    private View v_bottom1, v_bottom2, v_bottom3;
    /**
     * Filters last applied by a successful request; an empty string means no filter. Refresh and
     * load-more send these again.
     */
    private String pair = "";
    private String type = "";
    private String status = "";
    private String pair1 = "";
    private String type1 = "";
    private String status1 = "";
    private Toolbar toolbar;
    private TextView tv_filter_one;
    private TextView tv_filter_two;
    private TextView tv_filter_three;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private ImageView iv_img3;
    private TextView title;
    private boolean isCurrencyPair = false;
    private boolean isCurrencyType = false;
    private boolean isCurrencyStatus = false;

    private TradeFilterAdapter tradeFilterAdapter;
    /**
     * Parallel lists rebuilt by showPopWindos: keys.get(i) is the id sent to the server for popup
     * row i and value.get(i) is its label. The filter callbacks index keys by row, and the success
     * handler indexes value.
     */
    private List<String> keys = new ArrayList<>();
    private List<String> value = new ArrayList<>();
    private UserBean userBean;
    private HisSearchListBean mHisSearchListBean;
    private SFPopupWindow popWindow;
    private List<HashMap<String, String>> pairsArr;
    private List<HashMap<String, String>> typeArr;
    private List<HashMap<String, String>> statusArr;
    private boolean isfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        initView();
        initListener();
        initData();

    }

    /**
     * The list adapter is built on hisList itself, so later edits to hisList need only a notify,
     * not a new adapter.
     */
    private void initView() {
        rl_trade = findViewById(R.id.rl_trade);
        rl_all_trade = findViewById(R.id.rl_all_trade);
        rl_trade_status = findViewById(R.id.rl_trade_status);
        recycler = findViewById(R.id.recycler);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_filter = findViewById(R.id.ll_filter);
        v_bottom1 = findViewById(R.id.v_bottom1);
        v_bottom2 = findViewById(R.id.v_bottom2);
        v_bottom3 = findViewById(R.id.v_bottom3);


        tv_filter_three = findViewById(R.id.tv_filter_three);
        tv_filter_two = findViewById(R.id.tv_filter_two);
        tv_filter_one = findViewById(R.id.tv_filter_one);
        iv_img1 = findViewById(R.id.iv_img1);
        iv_img2 = findViewById(R.id.iv_img2);
        iv_img3 = findViewById(R.id.iv_img3);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.trader_t_histroy));
        adapter = new HistoricalList2Adapter(hisList, HistoryActivity.this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
    }

    /**
     * Each filter header hides its own underline and keeps the other two visible while its popup
     * is open; the popup's dismiss listener makes all three visible again.
     */
    private void initListener() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        adapter.setOnItemClickListener(onItemClickListener);

        rl_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHisSearchListBean == null)
                    return;
                v_bottom1.setVisibility(View.GONE);
                v_bottom2.setVisibility(View.VISIBLE);
                v_bottom3.setVisibility(View.VISIBLE);
                // mHisSearchListBean is filled asynchronously by getHisList, so a tap before that
                // request returns, or after it failed, finds it null and is ignored.
                showPopWindos(mHisSearchListBean.getPairsArr(), "pair");

            }
        });
        rl_all_trade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHisSearchListBean == null)
                    return;
                v_bottom1.setVisibility(View.VISIBLE);
                v_bottom2.setVisibility(View.GONE);
                v_bottom3.setVisibility(View.VISIBLE);
                showPopWindos(mHisSearchListBean.getTypeArr(), "type");
            }
        });
        rl_trade_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHisSearchListBean == null)
                    return;
                v_bottom1.setVisibility(View.VISIBLE);
                v_bottom2.setVisibility(View.VISIBLE);
                v_bottom3.setVisibility(View.GONE);
                showPopWindos(mHisSearchListBean.getStatusArr(), "status");
            }
        });
    }

    /**
     * 刷新
     */
    private OnRefreshListener onRefreshListener = (refreshlayout) -> {
        // An empty MARKER with isFirstData set makes the request fetch the first page and replace
        // the rows. resetNoMoreData re-enables load-more after onSuccess marked the end with
        // finishLoadmoreWithNoMoreData.
        isFirstData = true;
        MARKER = "";
        refreshLayout.resetNoMoreData();
        // Logged out, no request is sent, so the refresh spinner must be stopped here or it would
        // keep spinning.
        if (LoginStatus.getInstance().isLogin()) {
            getHisExchangeLists(false, pair, type, status, -1, "");
        } else {
            refreshLayout.finishRefresh();
        }
    };

    /**
     * 加載更多
     */
    private OnLoadmoreListener onLoadmoreListener = (refreshlayout) -> {
        // MARKER is left as the last reply set it, so the request asks for the page after the one
        // already shown, and the reply is appended.
        isFirstData = false;
        if (LoginStatus.getInstance().isLogin()) {
            getHisExchangeLists(false, pair, type, status, -1, "");
        } else {
            refreshlayout.finishLoadmore();
        }
    };

    /**
     * The two requests run independently. Until getHisList's reply sets mHisSearchListBean, the
     * filter headers ignore taps. Only the list request shows the blocking dialog.
     */
    private void initData() {
        getHisList(false);
        getHisExchangeLists(true, pair, type, status, -1, "");
    }

    /**改变背景*/
    public void setBackgroundAlpha(float small) {
        // Sets the whole window's alpha; both callers here pass 1.0f, which keeps the window fully
        // opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //透明度
        lp.alpha = small;
        getWindow().setAttributes(lp);
    }
    /**
     * 弹出框
     */
    private void showPopWindos(List<HashMap<String, String>> datas, String filter) {
        // Turns the tapped header's arrow up; the dismiss listener below turns all three back.
        if ("pair".equals(filter)) {
            iv_img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade_up));
        } else if ("type".equals(filter)) {
            iv_img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade_up));
        } else if ("status".equals(filter)) {
            iv_img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade_up));
        }

        // Flattens the option maps in list order, each map adding every entry it holds. For
        // example, [{"-1":"A"},{"k":"B"}] gives keys ["-1","k"] and value ["A","B"]. A map with
        // two entries therefore shifts the row index of every later option.
        keys.clear();
        value.clear();
        for (int i = 0; i < datas.size(); i++) {

            HashMap<String, String> map = datas.get(i);
            for (String key : datas.get(i).keySet()) {

                keys.add(key);
                value.add(map.get(key));
            }
        }

        View inflate = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.item_popup_trade, null);
        // The popup fills the screen and is anchored below ll_filter. A tap on its ll_bg backdrop
        // dismisses it, and a reply to any list request also closes it.
        popWindow = new SFPopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(false);
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerview);
        LinearLayout ll_bg = inflate.findViewById(R.id.ll_bg);

        LinearLayoutManager manager = new LinearLayoutManager(HistoryActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Only the labels are handed to the adapter. A tap comes back as a row position through
        // itemOnclickListiener, which looks up the matching id in keys.
        tradeFilterAdapter = new TradeFilterAdapter(this, value, filter);
        tradeFilterAdapter.setItemOnclickListiener(itemOnclickListiener);
        recyclerView.setAdapter(tradeFilterAdapter);
        // Must run after tradeFilterAdapter is created, because it calls setSelect on that new
        // instance to mark the filter currently in force.
        setSelectFiler(filter);
        setBackgroundAlpha(1.0f);
        popWindow.showAsDropDown(ll_filter);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                v_bottom1.setVisibility(View.VISIBLE);
                v_bottom2.setVisibility(View.VISIBLE);
                v_bottom3.setVisibility(View.VISIBLE);
                iv_img1.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade));
                iv_img2.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade));
                iv_img3.setImageDrawable(getResources().getDrawable(R.drawable.ic_fiter_trade));
            }
        });
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * 选择当前属性
     */
    private void setSelectFiler(String filter) {
        // Maps the applied value to a fixed popup row. Empty is row 0; pair "BVC/CADT" and
        // "BVC/CSGD" are rows 1 and 2; type "buy" and "sell" are rows 1 and 2; status
        // "OfferCreate", "OfferClinch" and "OfferCancel" are rows 1 to 3. Any other value calls
        // setSelect for no row. These rows match the options only if the server lists them in this
        // order.
        if ("pair".equals(filter)) {
            if ("".equals(pair)) {
                tradeFilterAdapter.setSelect(0);
                tradeFilterAdapter.notifyDataSetChanged();
            } else {
                if ("".equals(pair)) {
                    tradeFilterAdapter.setSelect(0);
                    tradeFilterAdapter.notifyDataSetChanged();
                } else if ("BVC/CADT".equals(pair)) {
                    tradeFilterAdapter.setSelect(1);
                    tradeFilterAdapter.notifyDataSetChanged();
                } else if ("BVC/CSGD".equals(pair)) {
                    tradeFilterAdapter.setSelect(2);
                    tradeFilterAdapter.notifyDataSetChanged();
                }
            }
        }
        if ("type".equals(filter)) {
            if ("".equals(type)) {
                tradeFilterAdapter.setSelect(0);
                tradeFilterAdapter.notifyDataSetChanged();
            } else {
                if ("".equals(type)) {
                    tradeFilterAdapter.setSelect(0);
                    tradeFilterAdapter.notifyDataSetChanged();
                } else if ("buy".equals(type)) {
                    tradeFilterAdapter.setSelect(1);
                    tradeFilterAdapter.notifyDataSetChanged();
                } else if ("sell".equals(type)) {
                    tradeFilterAdapter.setSelect(2);
                    tradeFilterAdapter.notifyDataSetChanged();
                }
            }
        }
        if ("status".equals(filter)) {
            if ("".equals(status)) {
                tradeFilterAdapter.setSelect(0);
                tradeFilterAdapter.notifyDataSetChanged();
            }
            if ("".equals(status)) {
                tradeFilterAdapter.setSelect(0);
                tradeFilterAdapter.notifyDataSetChanged();
            } else if ("OfferCreate".equals(status)) {
                tradeFilterAdapter.setSelect(1);
                tradeFilterAdapter.notifyDataSetChanged();
            } else if ("OfferClinch".equals(status)) {
                tradeFilterAdapter.setSelect(2);
                tradeFilterAdapter.notifyDataSetChanged();
            } else if ("OfferCancel".equals(status)) {
                tradeFilterAdapter.setSelect(3);
                tradeFilterAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The dialog is always built but shown only when isProgress is true; both callbacks dismiss
     * it. On error mHisSearchListBean keeps its old value, which is null at start, so the filter
     * headers stay inert.
     */
    private void getHisList(boolean isProgress) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        if (isProgress == true) {
            dialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        OrderApi.getInstance().getHisList(params)
                .subscribe(new BaseSubscriber<HisSearchListBean>(compositeDisposable) {
                    @Override
                    public void onNext(HisSearchListBean bean) {

                        dialog.dismiss();
                        mHisSearchListBean = bean;


                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();

                    }
                });


    }

    /**
     * pair1, type1 and status1 are the filters to request. position and select name the popup row
     * and filter that triggered the call; refresh, load-more and the first load pass -1 and "".
     */
    private void getHisExchangeLists(boolean isProgress, String pair1, String type1, String status1, int position, String select) {
        // The user is loaded once from SaveObjectTools under "userBean" and cached for later
        // pages.
        if (userBean == null)
            userBean = (UserBean) SaveObjectTools.getInstance(HistoryActivity.this).getObjectData("userBean");

        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        if (isProgress == true) {
            dialog.show();
        }
        String marker = "";
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        // TextUtils.isEmpty treats null and "" alike, so both send an empty marker, which asks for
        // the first page.
        if (TextUtils.isEmpty(MARKER)) {

            params.put("marker", marker);
        } else {
            params.put("marker", MARKER);
        }
        // Ten rows per page. getBaseParams is merged last, so its entries replace any same-named
        // key set above.
        params.put("limit", "10");
        params.put("pair", pair1);
        params.put("type", type1);
        params.put("status", status1);
        params.putAll(getBaseParams());
        Log.e("---------", params.toString());

        OrderApi.getInstance().historyList(params)
                .subscribe(new BaseSubscriber<Historical2Beans>(compositeDisposable) {
                    @Override
                    public void onNext(Historical2Beans beans) {
                        dialog.dismiss();
                        if (isFirstData) {
                            hisList.clear();
                        }
                        // The requested filters become the applied ones only here, on success, so
                        // later refresh and load-more calls reuse them.
                        pair = pair1;
                        type = type1;
                        status = status1;
                        // On a filter pick, the picked header shows value.get(position) in the
                        // highlight colour. Any filter whose value is empty is then reset to its
                        // default label and colour. For example, a type row whose key is "-1"
                        // gives type1 "", so tv_filter_two is first given the row label and then
                        // reset.
                        if (position != -1) {
                            if ("status".equals(select)) {
                                tv_filter_three.setText(value.get(position));
                                tv_filter_three.setTextColor(getResources().getColor(R.color.color_E75854));
                            } else if ("type".equals(select)) {
                                tv_filter_two.setText(value.get(position));
                                tv_filter_two.setTextColor(getResources().getColor(R.color.color_E75854));
                            } else if ("pair".equals(select)) {
                                tv_filter_one.setText(value.get(position));
                                tv_filter_one.setTextColor(getResources().getColor(R.color.color_E75854));
                            }
                            if ("".equals(status1)) {
                                tv_filter_three.setTextColor(getResources().getColor(R.color.color_282828));
                                tv_filter_three.setText(getString(R.string.trader_status));
                            }
                            if ("".equals(type1)) {
                                tv_filter_two.setTextColor(getResources().getColor(R.color.color_282828));
                                tv_filter_two.setText(getString(R.string.trader_trades));
                            }
                            if ("".equals(pair1)) {
                                tv_filter_one.setTextColor(getResources().getColor(R.color.color_282828));
                                tv_filter_one.setText(getString(R.string.trader_pair));
                            }

                        }


                        if (beans != null) {
                            HistoryActivity.this.onSuccess(beans);
                        }

                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                        // The popup is closed only after a reply, success or error, so it stays
                        // open while the request is in flight.
                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        showToast(e.getMsg());
                        // Only a first-page request (empty MARKER) shows the error view and
                        // disables load-more. A failed load-more keeps the rows already shown.
                        if ("".equals(MARKER)) {

                            adapter.notifyDataSetChanged();
                            dataError();
                            refreshLayout.setEnableLoadmore(false);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                        if (popWindow != null && popWindow.isShowing())
                            popWindow.dismiss();


                    }
                });
    }


    /**
     * Applies a page: stores the next cursor, toggles the empty view and appends rows. A null
     * marker with no rows shows the empty view only when the list holds no rows, as after
     * isFirstData cleared it.
     */
    private void onSuccess(Historical2Beans beans) {
        List<Historical2Beans.HisListBean> beanList = new ArrayList<>();
        // A null marker from the server marks the last page.
        MARKER = beans.getMarker();
        beanList = beans.getHisList();

        Loggers.e("operate successfully:--" + (beanList == null ? 0 : beanList.size()));

        // Example: a filter pick clears hisList, and the reply has a null marker and no rows, so
        // noData shows the empty view. With rows already listed, an empty last page keeps the list
        // visible.
        if (MARKER == null && (beanList == null || beanList.size() <= 0) && hisList.isEmpty()) {

            noData();

        } else {
            haveData();
            // A null marker shows the no-more-data footer; otherwise load-more is enabled for the
            // next cursor.
            if (MARKER == null) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else if (MARKER == null && isFirstData) {

                refreshLayout.setEnableLoadmore(false);
                hisList.clear();

            } else {
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore();
            }
            // An empty last page on load-more can reach here with a null list.
            if (beanList != null)
                hisList.addAll(beanList);
            adapter.notifyDataSetChanged();
        }
        // Both indicators are stopped on every path, including the empty-view one, which calls
        // neither above.
        refreshLayout.finishLoadmore();
        refreshLayout.finishRefresh();
    }


    /**
     * haveData, noData and dataError each make exactly one of recycler, noData and errorData
     * visible.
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

    /**
     * The tapped index points into hisList. The row is passed to HistoricalDetailActivity under
     * the extra "detail", so HisListBean must be a type putExtra accepts, Serializable or
     * Parcelable.
     */
    private HistoricalList2Adapter.OnItemClickListener onItemClickListener = (view, i) -> {
        Historical2Beans.HisListBean bean = hisList.get(i);
        Intent in = new Intent(HistoryActivity.this, HistoricalDetailActivity.class);
        in.putExtra("detail", bean);
        startActivity(in);
    };

    private TradeFilterAdapter.ItemOnclickListiener itemOnclickListiener = new TradeFilterAdapter.ItemOnclickListiener() {
        @Override
        public void onClickPair(int position) {
            // Each callback reads the server id for the tapped row and resets paging so the reply
            // replaces the list. It maps the id "-1" to "" (no filter) and sends the two other
            // applied filters unchanged.
            String s1 = keys.get(position);
            isFirstData = true;
            MARKER = "";
            hisList.clear();
            if ("-1".equals(s1))
                s1 = "";
            getHisExchangeLists(true, s1, type, status, position, "pair");

        }

        @Override
        public void onClicktype(int position) {
            String s1 = keys.get(position);
            isFirstData = true;
            MARKER = "";
            hisList.clear();
            if ("-1".equals(s1))
                s1 = "";
            getHisExchangeLists(true, pair, s1, status, position, "type");

        }

        @Override
        public void onClickStatus(int position) {
            String s1 = keys.get(position);
            isFirstData = true;
            MARKER = "";
            hisList.clear();
            if ("-1".equals(s1))
                s1 = "";
            getHisExchangeLists(true, pair, type, s1, position, "status");

        }
    };
}
