/*
 * Shows a paged news list with pull-to-refresh and load-more, and opens each item's URL in
 * WebViewActivity. COUNT is the page number shared by the refresh and load-more listeners and by
 * onSuccess; a page with fewer than 10 items is treated as the last one. A tap on a row's OTC
 * entry runs a chain of requests. For a logged-in user, getOtcInto(true) saves the "isopen" flag.
 * If OTC is open and a saved user id exists, getStatu fetches the auth status, and authStauts then
 * opens OtcMainActivity for status "2" or shows a KYC prompt otherwise. A logged-out user is sent
 * to LoginActivity, either directly or after a getType request.
 */
package com.calvivan.adt.ui.main.quotes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.InfoBean;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.OtcIntoBean;
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.kyc.KycOneActivity;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.Info2OAdapter;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 资讯
 */

public class QuotesFragment extends BaseFragment {

    public final static String ARGUMENT = "argument";
    public TextView title;
    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public RelativeLayout noData;
    public RelativeLayout errorData;
    private ViewGroup mView;


    /**
     * The adapter holds this same list through setData, so it is cleared and refilled in place,
     * and notifyDataSetChanged must follow each change.
     */
    private List<InfoBean> creditGrantBeens = new ArrayList<>();
    private Info2OAdapter adapter;
    /**
     * This is the next page to request. It starts at 1, and onSuccess advances it only after a
     * page with 10 or more items.
     */
    public int COUNT = 1;
    private int pos = 0;


    /**
     * Resets to page 1, empties the list and re-enables load-more, then refetches the first page
     * and the OTC flag.
     */
    private OnRefreshListener onRefreshListener = (refreshlayout) -> {
        COUNT = 1;
        creditGrantBeens.clear();
        refreshLayout.resetNoMoreData();
        getInfoList(COUNT, false);
        getOtcInto(false);
    };
    /**
     * Requests COUNT as it stands. onSuccess has already moved it past the last full page, and
     * after a failure it still points at the page that failed, so the same page is retried.
     */
    private OnLoadmoreListener onLoadmoreListener = (refreshlayout) -> {
        //加载更多监听
        getInfoList(COUNT, false);
    };


    private Info2OAdapter.OnItemClickListener onItemClickListener = new Info2OAdapter.OnItemClickListener() {
        @Override
        public void onClick(View v, int position) {
            pos = position;
            String language = (String) sharedPref.getData("language");
            //跳转页面
            String url = creditGrantBeens.get(pos).getUrl();
            Intent intent = new Intent(v.getContext(), WebViewActivity.class)
                    .putExtra("url", url).putExtra("TYPE", "find");
            startActivity(intent);
        }

        @Override
        public void onOtcClick(View v, int position) {
            // A logged-in user goes through the OTC flag check with showPop true, which can lead
            // on to the auth-status check.
            if (LoginStatus.getInstance().isLogin()) {
                getOtcInto(true);
            } else {
                //跳转登录
                BaseApplication.setPageNum(2);
                // userBean is the object saved under "userBean" and loaded in initData. When it
                // has a user name, getType runs first, but LoginActivity is opened in both cases.
                if (userBean == null || userBean.getUserName() == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    getType(false);
                }
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = (ViewGroup) inflater.inflate(R.layout.frag_credit_infomation, container, false);
        Loggers.e("-----MarketFragment-----");
        initView(mView);
        initListener();
        // initView must come before initListener, because the item listener is attached to the
        // adapter that initView creates.
        initData();
        return mView;
    }

    private void initView(ViewGroup view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        title = view.findViewById(R.id.title);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        toolbar = view.findViewById(R.id.toolbar);
        noData = view.findViewById(R.id.noData);
        errorData = view.findViewById(R.id.errorData);

        title.setText(getString(R.string.fund_find));

        //适配器
        adapter = new Info2OAdapter(getActivity());
        adapter.setData(creditGrantBeens);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    private void initListener() {
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    protected SharedPref sharedPref;
    protected SaveObjectTools tools;
    private UserBean userBean;

    /**
     * Loads the saved user and fetches page 1. The OTC flag is fetched only for a logged-in user.
     */
    private void initData() {
        sharedPref = new SharedPref(getActivity());
        tools = SaveObjectTools.getInstance(getActivity());
        userBean = (UserBean) tools.getObjectData("userBean");
        getInfoList(COUNT, false);
        if (LoginStatus.getInstance().isLogin()) getOtcInto(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again. It refreshes the OTC flag so the rows
        // are redrawn with the current value.
        if (hidden) return;
        if (LoginStatus.getInstance().isLogin()) getOtcInto(false);
    }

    //获取资讯列表
    private void getInfoList(int count, boolean isShow) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(count));
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance().newsList(map).subscribe(new BaseSubscriber<List<InfoBean>>(compositeDisposable) {
            @Override
            public void onNext(List<InfoBean> infoBean) {
                onSuccess(infoBean);
            }

            @Override
            public void onError(ResponThrowable e) {
                // When the first page fails, the list area stays visible with whatever rows it
                // has, and load-more is disabled. On a later page only the spinners stop.
                if (COUNT == 1) {
                    adapter.notifyDataSetChanged();
                    haveData();
                    refreshLayout.setEnableLoadmore(false);
                }
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
        });
    }

    //获取是否开通OTC
    private void getOtcInto(boolean showPop) {
        HashMap<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance().getOtcInto(map).subscribe(new BaseSubscriber<OtcIntoBean>(compositeDisposable) {
            @Override
            public void onNext(OtcIntoBean otcIntoBean) {
                // Persists "1" or "0" under "isopen" in shared preferences, then redraws the rows
                // after the flag may have changed.
                SharedPref.getInstance().saveData("isopen", otcIntoBean.isOtc() ? "1" : "0");
                adapter.notifyDataSetChanged();
                // Only a user tap (showPop true) continues to the auth check. The background
                // refreshes stop here.
                if (!showPop) return;
                if (otcIntoBean.isOtc()) {
                    userBean = (UserBean) tools.getObjectData("userBean");
                    // The user is reloaded from storage so the check uses the latest saved copy.
                    if (notNull(userBean) && notEmpty(userBean.getId())) {
                        getStatu(true);
                    }
                }
            }

            @Override
            public void onError(ResponThrowable e) {

            }
        });
    }

    /**
     * This handles three cases. When COUNT is 1 and the result is empty, load-more is disabled and
     * the list is cleared. Otherwise the result is appended, and the page size decides the
     * load-more state. For example, if page 1 returns 10 items, COUNT becomes 2 and load-more
     * stays on. If page 2 then returns 4 items, the footer shows no more data, COUNT stays at 2
     * and the list holds 14 items. If page 1 returns 7 items, load-more is disabled.
     */
    public void onSuccess(List<InfoBean> result) {
        if (COUNT == 1 && (result == null || result.isEmpty())) {
            refreshLayout.setEnableLoadmore(false);
            creditGrantBeens.clear();
            adapter.notifyDataSetChanged();
        } else {
            Loggers.e("operate successfully:--" + result.size());
            haveData();
            if (COUNT > 1 && result.size() < 10) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            } else if (COUNT == 1 && result.size() < 10) {
                refreshLayout.setEnableLoadmore(false);
                // Clearing before addAll makes a short first page replace the stale rows instead
                // of adding to them.
                creditGrantBeens.clear();
            } else {
                COUNT = COUNT + 1;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.finishLoadmore();
            }
            creditGrantBeens.addAll(result);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.finishRefresh();
    }


    /**
     * Shows a progress dialog, then calls getType with the base params. Success and error both
     * dismiss the dialog and open LoginActivity.
     */
    private void getType(boolean isShow) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();
        CustomHashMap<String, String> customHashMap = new CustomHashMap<>();
        customHashMap.putAll(getBaseParams());
        progress.show();
        BasicCommonApi
                .getInstance()
                .getType(customHashMap)
                .subscribe(new BaseSubscriber<List<TypeBean>>(compositeDisposable) {
                    @Override
                    public void onNext(List<TypeBean> result) {
                        progress.dismiss();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        progress.dismiss();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Keeps the KYC prompt so that a second prompt is not stacked over one already showing.
     */
    private XyDialog2 ksyDailaog;
    /**
     * This is the last auth status from the server. "2" is cached here so later taps skip the
     * request.
     */
    private String authType = "";
    /**
     * This is true when no auth-status request is in flight. getStatu clears it, and both
     * callbacks set it back.
     */
    private boolean isLoadaINg = true;
    private String userId;

    /**
     * 认证状态 "2" 表示认证已通过
     **/
    private void getStatu(boolean isShow) {
        // A cached approved status opens the OTC screen at once, without a network call.
        if ("2".equals(authType)) {
            getActivity().startActivity(new Intent(getActivity(), OtcMainActivity.class));
            return;
        }
        // Drops repeated taps while a request is pending.
        if (!isLoadaINg) return;
        isLoadaINg = false;
        // The id is loaded only once from the saved user and then kept for later calls.
        if (userId == null) {
            sharedPref = new SharedPref(getActivity());
            tools = SaveObjectTools.getInstance(getActivity());
            userBean = (UserBean) tools.getObjectData("userBean");
            userId = userBean.getId();
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(getActivity());
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        if (isShow) dialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        UserApi
                .getInstance()
                .authStatus(map)
                .subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
                    @Override
                    public void onNext(AuthBean result) {
                        isLoadaINg = true;
                        dialog.dismiss();
                        authStauts(result);
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        isLoadaINg = true;
                        dialog.dismiss();
                        showToast(e.getMsg());
                    }
                });
    }

    /**
     * Does nothing when the bean or its auth value is null or empty. Otherwise it caches the
     * status, rewrites the saved user only when the value differs, then either opens
     * OtcMainActivity for "2" or shows the KYC prompt.
     */
    private void authStauts(AuthBean authBean) {
        if (notNull(authBean) && notEmpty(authBean.getAuth())) {
            authType = authBean.getAuth();
            if (!authType.equals(userBean.getAuth())) {
                userBean.setAuth(authType);
                tools.saveData(userBean, "userBean");
            }
            if (notEmpty(authType) && "2".equals(authType)) {
                getActivity().startActivity(new Intent(getActivity(), OtcMainActivity.class));
            } else {
                showDialogKYC();
            }
        }
    }

    private void showDialogKYC() {
        // An already visible prompt is left as it is, and no new one is built.
        if (ksyDailaog != null && ksyDailaog.isShowing()) return;
        ksyDailaog = new XyDialog2.Builder(getActivity())
                .title(getString(R.string.common_not_certified))
                .message(getString(R.string.common_not_certified_info2))
                .setPositiveButtonListener(getString(R.string.common_creter_go),
                        new XyDialog2.OnNoticeClickListener<Object>() {
                            @Override
                            public void onNotice(Object data, Dialog dialog, int which) {
                                // Opens the first KYC step and posts a CERTIFY event on the
                                // default EventBus before closing the prompt.
                                startActivity(new Intent(getActivity(), KycOneActivity.class));
                                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CERTIFY, null));
                                dialog.dismiss();
                            }
                        })
                .gravity(Gravity.CENTER)
                .certify();
        ksyDailaog.show();
    }


    /**
     * Shows the list and hides both placeholder layouts.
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
