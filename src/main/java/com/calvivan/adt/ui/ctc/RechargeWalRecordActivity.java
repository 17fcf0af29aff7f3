/*
 * Shows a paged history of either recharge or withdrawal records, chosen by the "position" extra:
 * 0 selects the recharge endpoints, and any other value selects the withdrawal ones. onCreate
 * binds the views and attaches an adapter over the shared hisList. It also prefetches the filter
 * options into dataList. onResume and the refresh/load-more listener set pages and isRefresh, then
 * call selectType, whose loaders fetch pages of 10 rows and append to or replace hisList. The
 * filter popup writes mapParam, which every list request merges in, and recharge rows can be
 * cancelled through a confirmation dialog.
 */
package com.calvivan.adt.ui.ctc;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.HisBean;
import com.calvivan.adt.net.model.HisListBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.widget.SFPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/***
 * 充值交易流程记录.提现交易流程记录
 */
public class RechargeWalRecordActivity extends BaseActivity {
    /**
     * View references filled by initView; onCreate calls it right after setContentView, before any
     * listener or loader touches them.
     */
    public RecyclerView recyclerView;
    public TextView title;
    public ImageView img_san;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public AppBarLayout appbar;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    /**
     * 0 routes every request to the recharge endpoints; any other value routes to withdrawal,
     * including the -1 default when the extra is missing.
     */
    private int position;
    /**
     * Read from SaveObjectTools under "userBean"; the two list loaders reload it when it is still
     * null.
     */
    private UserBean userBean;
    /**
     * One-based page number sent with the next list request; reset to 1 by refresh, search, reset
     * and cancel, and advanced only after a full page of 10 arrives.
     */
    private int pages = 1;
    /**
     * Filter key/values from the popup, merged into each list request; an empty map means no
     * filter. Search replaces this reference with the adapter's query map.
     */
    private HashMap<String, String> mapParam = new HashMap<>();
    /**
     * The same list instance is handed to RechWalAdapter, so it is only mutated in place and
     * followed by notifyDataSetChanged; assigning a new list would detach it from the adapter.
     */
    private List<HisBean> hisList = new ArrayList<>();
    private RechWalAdapter rechWalAdapter;
    /**
     * When true, the next full page replaces hisList instead of being appended; only load-more
     * sets it false.
     */
    private boolean isRefresh = true;
    /**
     * Filter groups from the server, each key mapping to a list of option maps, with insertion
     * order kept. Stays null until a fetch succeeds, and the filter icon uses that null to decide
     * whether to fetch first.
     */
    private LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> dataList;
    /**
     * Created on the first showPopWindos call and reused for every later one.
     */
    private SFPopupWindow popWindow;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    /**
     * Load-more keeps pages where the last full page left it and marks the result for appending;
     * refresh restarts at page 1 and marks it for replacement.
     */
    private OnRefreshLoadmoreListener onRefreshLoadmoreListener = new OnRefreshLoadmoreListener() {
        @Override
        public void onLoadmore(RefreshLayout refreshLayout) {
            isRefresh = false;
            selectType();
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pages = 1;
            isRefresh = true;
            selectType();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_all);
        initView();
        // Read before any branch below depends on it.
        position = getIntent().getIntExtra("position", -1);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(R.string.rwrecord_title);
        img_san.setVisibility(View.VISIBLE);
        img_san.setImageResource(R.drawable.icon_cw_rd);
        img_san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the icon closes the open popup instead of reopening it.
                if (null != popWindow && popWindow.isShowing()) {
                    popWindow.dismiss();
                    return;
                }
                // The silent prefetch from onCreate may not have arrived or may have failed; in
                // that case fetch again with a progress dialog, and open the popup once the data
                // lands.
                if (dataList == null) {
                    if (position == 0) {
                        getRSelectData(true);
                    } else {
                        getWSelectData(true);
                    }
                } else {
                    showPopWindos();
                }
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");

        // The adapter also gets position, so it can tell recharge rows from withdrawal rows.
        rechWalAdapter = new RechWalAdapter(this, hisList, position);
        recyclerView.setAdapter(rechWalAdapter);
        rechWalAdapter.setListener(cancelItemListener);
        pages = 1;
        // onCreate only prefetches filter options; the first page of records comes from onResume,
        // which always follows onCreate.
        if (position == 0) {
            getRSelectData(false);
        } else {
            getWSelectData(false);
        }
        refreshLayout.setOnRefreshLoadmoreListener(onRefreshLoadmoreListener);
    }

    /**
     * Reloads page 1 every time the screen returns to the foreground, which also serves as the
     * initial load.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pages = 1;
        isRefresh = true;
        selectType();
    }

    /**
     * Single routing point for list loads, used by onResume and the refresh/load-more listener.
     */
    private void selectType() {
        if (position == 0) {
            getRechargeList(false);
        } else {
            getWithDrawalList(false);
        }
    }

    /*-撤销-*/
    RechWalAdapter.CancelItemListener cancelItemListener = s -> {

        // The adapter passes the record id as s; only the positive button goes on to
        // cancelDeposit, and either button closes the dialog.
        new XyDialog2.Builder(RechargeWalRecordActivity.this)
                .message(getString(R.string.rwrecord_select_cancel_message))
                .setPositiveButtonListener(getString(R.string.rwrecord_select_confirm), (o, dialog, i) -> {
                    cancelDeposit(s);
                    dialog.dismiss();
                })
                .setNegativeButtonListener(getString(R.string.rwrecord_select_close), (o, dialog, i) -> {
                    dialog.dismiss();
                })
                .createNoticeDialog().show();

    };

    /**
     * Sends the id as "rechargeId". On success it reloads the recharge list from page 1, whatever
     * position is; on failure it only shows the server message.
     */
    private void cancelDeposit(String hisId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("rechargeId", hisId);

        FiatApi.getInstance().cancelDeposit(param)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        showToast(e.getMsg());
                    }

                    @Override
                    public void onNext(Object o) {
                        pages = 1;
                        isRefresh = true;
                        getRechargeList(false);
                    }
                });
    }

    /***
     * 获取充值筛选内容
     */
    private void getRSelectData(boolean isPop) {
        // The dialog is built on every call but shown only for popup-triggered fetches; both
        // callbacks dismiss it either way.
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        ProgressDialog dialog = builder.cancelTouchout(false).progress();
        if (isPop) {
            dialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        // Only the base parameters are sent, with no user id or filter values.
        params.putAll(getBaseParams());

        FiatApi.getInstance().searchRechargeInfo(params)
                .subscribe(new BaseSubscriber<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        showToast(e.getMsg());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> map) {
                        dialog.dismiss();
                        // Both branches cache the map; only a popup-triggered fetch goes on to
                        // open the popup.
                        if (!isPop) {
                            dataList = map;
                        } else {
                            dataList = map;
                            showPopWindos();
                        }
                    }
                });
    }

    /***
     * 获取提现筛选内容
     */
    private void getWSelectData(boolean isPop) {
        // Same flow as getRSelectData, against the withdrawal filter endpoint.
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        ProgressDialog dialog = builder.cancelTouchout(false).progress();
        if (isPop) {
            dialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        FiatApi.getInstance().searchWithdrawInfo(params)
                .subscribe(new BaseSubscriber<LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        showToast(e.getMsg());
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> map) {
                        dialog.dismiss();
                        if (!isPop) {
                            dataList = map;
                        } else {
                            dataList = map;
                            showPopWindos();
                        }
                    }
                });
    }

    private void initView() {
        // Must run after setContentView, since every lookup targets R.layout.activity_bank_all.
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        img_san = findViewById(R.id.img_san);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        appbar = findViewById(R.id.appbar);
        errorData = findViewById(R.id.errorData);
        noData = findViewById(R.id.noData);

    }

    /*-筛选弹框-*/
    private void showPopWindos() {
        // Nothing to show until filter data has loaded.
        if (null == dataList) {
            return;
        }
        // The adapter and button listeners were bound when the popup was built, so a reused popup
        // keeps the options from the dataList it first saw.
        if (null != popWindow) {
            setBackgroundAlpha(0.5F);
            popWindow.showAsDropDown(appbar);
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
        popWindow = new SFPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A background drawable, with outside touch and focus enabled, lets a tap outside the
        // popup close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        RecyclerView recyclerview_select = contentView.findViewById(R.id.recyclerview_select);
        Button onResetData = contentView.findViewById(R.id.onResetData);
        Button onSearchData = contentView.findViewById(R.id.onSearchData);
        // This adapter renders the dataList groups; getQuery later turns the user's choices into
        // mapParam, and setvMap overwrites the current choices.
        SelectShaixuanAdapter selectShaixuanAdapter = new SelectShaixuanAdapter(this, dataList);
        recyclerview_select.setAdapter(selectShaixuanAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_select.setLayoutManager(linearLayoutManager);

        // Sets type, currency and status back to "-1" in the adapter and clears mapParam, so the
        // page-1 reload carries no filter keys.
        onResetData.setOnClickListener(v -> {
            HashMap<String, String> defaultParams = new HashMap<>();
                defaultParams.put("type", "-1");
                defaultParams.put("currency", "-1");
                defaultParams.put("status", "-1");
            selectShaixuanAdapter.setvMap(defaultParams);
            mapParam.clear();
            pages = 1;
            isRefresh = true;
            if (position == 0) {
                getRechargeList(true);
            } else {
                getWithDrawalList(true);
            }
            popWindow.dismiss();
        });
        // hisList is cleared here because isRefresh is not reset; if it were still false from a
        // load-more, a full first page would be appended to the old rows.
        onSearchData.setOnClickListener(v -> {
            mapParam = selectShaixuanAdapter.getQuery();
            pages = 1;
            hisList.clear();
            if (position == 0) {
                getRechargeList(true);
            } else {
                getWithDrawalList(true);
            }
            popWindow.dismiss();
        });
        //设置背景色
        setBackgroundAlpha(0.5F);
        // The dismiss listener below restores full opacity however the popup closes: a button, an
        // outside tap or the toolbar icon.
        popWindow.showAsDropDown(appbar);
        popWindow.setOnDismissListener(() -> {
            //弹框消失讲背景色设置为不透明
            setBackgroundAlpha(1F);
        });
    }

    /**
     * Changes the alpha of the whole activity window; 0.5F dims the screen behind the popup, and
     * 1F restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Loads from the withdrawList endpoint, which wraps records in HisListBean, and sends no
     * "rows" value. Returns without a request if no user is known. Its full-page branch never
     * clears hisList, so results are always appended.
     */
    private void getHisList(boolean isPop) {
        if (null == userBean) {
            return;
        }

        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        ProgressDialog dialog = builder.cancelTouchout(false).progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userBean.getId());
        params.put("page", String.valueOf(pages));
        if (mapParam != null && mapParam.size() > 0) {
            params.putAll(mapParam);
        }
        params.putAll(getBaseParams());
        FiatApi.getInstance().withdrawList(params)
                .subscribe(new BaseSubscriber<HisListBean>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        showToast(e.getMsg());
                        dialog.dismiss();
                        // A failure on the first page swaps in the error view and disables
                        // load-more; on later pages the rows already shown stay.
                        if (pages == 1) {
                            rechWalAdapter.notifyDataSetChanged();
                            dataError();
                            refreshLayout.setEnableLoadmore(false);
                        }
                        // Both are finished because either gesture may have started this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onNext(HisListBean hisBeanList) {
                        dialog.dismiss();
                        List<HisBean> temp = hisBeanList.getHis();
                        // Page 1 with no rows shows the empty view; otherwise the size compared
                        // with 10 decides whether more pages may exist.
                        if (pages == 1 && (temp == null || temp.size() <= 0)) {
                            noData();
                        } else {
                            haveData();
                            if (pages > 1 && temp.size() < 10) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else if (pages == 1 && temp.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                                hisList.clear();
                            } else {
                                pages++;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.finishLoadmore();
                            }
                            hisList.addAll(temp);
                            rechWalAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                });
    }

    //有数据
    private void haveData() {
        // Exactly one of the list, empty and error views is visible after any of these three
        // helpers runs.
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    //无数据
    private void noData() {
        // Used only when the first page comes back with no rows.
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    //加载失败
    private void dataError() {
        // Used only when the first-page request fails.
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }

    /**
     * 充值流水
     */
    private void getRechargeList(boolean isPop) {
        if (null == userBean) {
            // Covers a user saved after this screen was created.
            userBean = (UserBean) SaveObjectTools.getInstance(RechargeWalRecordActivity.this).getObjectData("userBean");
        }
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        ProgressDialog dialog = builder.cancelTouchout(false).progress();
        // Shown unconditionally; isPop does not change this loader's behaviour.
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userBean.getId());
        params.put("page", String.valueOf(pages));
        params.put("rows", "10");
        if (mapParam != null && mapParam.size() > 0) {
            params.putAll(mapParam);
        }
        params.putAll(getBaseParams());
        FiatApi.getInstance().rechargeList(params)
                .subscribe(new BaseSubscriber<List<HisBean>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        showToast(e.getMsg());
                        dialog.dismiss();
                        if (pages == 1) {
                            rechWalAdapter.notifyDataSetChanged();
                            dataError();
                            refreshLayout.setEnableLoadmore(false);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onNext(List<HisBean> temp) {
                        dialog.dismiss();
                        // An empty first page shows the empty view and leaves hisList and the
                        // adapter untouched.
                        if (pages == 1 && (temp == null || temp.size() <= 0)) {
                            noData();
                        } else {
                            haveData();
                            // Worked trace: refresh gets 10 rows, clears hisList, pages becomes 2
                            // and the list holds 10. Load-more then gets 4 rows, marks no more
                            // data, pages stays 2 and the list grows to 14.
                            if (pages > 1 && temp.size() < 10) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else if (pages == 1 && temp.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                                hisList.clear();
                            } else {
                                // A full page from a refresh replaces the old rows and clears any
                                // earlier no-more-data mark; a full page from load-more is
                                // appended.
                                if (isRefresh) {
                                    hisList.clear();
                                    refreshLayout.resetNoMoreData();
                                }
                                pages++;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.finishLoadmore();
                            }
                            // Every branch that reaches here appends; the clears above are what
                            // make a page 1 replace the list.
                            hisList.addAll(temp);
                            rechWalAdapter.notifyDataSetChanged();
                        }
                        // Ends whichever spinner the triggering gesture started, on every
                        // successful response.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                });

    }

    /**
     * Same paging flow as getRechargeList, against the withdrawRecordList endpoint; the two need
     * to be changed together so their paging rules stay the same.
     */
    private void getWithDrawalList(boolean isPop) {
        if (null == userBean) {
            // Covers a user saved after this screen was created.
            userBean = (UserBean) SaveObjectTools.getInstance(RechargeWalRecordActivity.this).getObjectData("userBean");
        }
        final ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        ProgressDialog dialog = builder.cancelTouchout(false).progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userBean.getId());
        params.put("page", String.valueOf(pages));
        params.put("rows", "10");
        if (mapParam != null && mapParam.size() > 0) {
            params.putAll(mapParam);
        }
        params.putAll(getBaseParams());
        FiatApi.getInstance().withdrawRecordList(params)
                .subscribe(new BaseSubscriber<List<HisBean>>(compositeDisposable) {
                    @Override
                    public void onError(ResponThrowable e) {
                        // The error path matches getRechargeList: a first-page failure shows the
                        // error view, later pages keep their rows.
                        showToast(e.getMsg());
                        dialog.dismiss();
                        if (pages == 1) {
                            rechWalAdapter.notifyDataSetChanged();
                            dataError();
                            refreshLayout.setEnableLoadmore(false);
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                    }

                    @Override
                    public void onNext(List<HisBean> temp) {
                        dialog.dismiss();
                        // Branch rules match getRechargeList: an empty first page shows the empty
                        // view, a short page ends paging, and a full page advances pages.
                        if (pages == 1 && (temp == null || temp.size() <= 0)) {
                            noData();
                        } else {
                            haveData();
                            if (pages > 1 && temp.size() < 10) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else if (pages == 1 && temp.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                                hisList.clear();
                            } else {
                                // Replaces rows only when the request came from a refresh, the
                                // search path or onResume.
                                if (isRefresh) {
                                    hisList.clear();
                                    refreshLayout.resetNoMoreData();
                                }
                                pages++;
                                refreshLayout.setEnableLoadmore(true);
                                refreshLayout.finishLoadmore();
                            }
                            hisList.addAll(temp);
                            rechWalAdapter.notifyDataSetChanged();
                        }
                        // Stops both spinners, since either gesture may have triggered this load.
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                });

    }
}
