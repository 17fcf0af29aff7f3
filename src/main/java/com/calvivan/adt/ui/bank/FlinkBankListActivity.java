/*
 * Shows the bank cards the user has authorized through Flink and lets the user pick which ones to
 * save. onCreate binds the views, attaches the listeners and then loads the card list. The load
 * reads a status string from the server: status 2 with a list fills the adapter, and the other
 * statuses only change the hint text and the save button. The save button joins the selected card
 * ids and sends them. An empty id string is sent instead when the user confirms the dialog. After
 * a successful save the activity returns RESULT_OK, posts a FLINK EventBus event and finishes.
 */
package com.calvivan.adt.ui.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.FlinkBankCardBean;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: flink银行列表
 */
public class FlinkBankListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    private TextView title;
    private TextView tv_fail;
    /**
     * Comma-joined ids of the selected cards. The save click handler appends to this field rather
     * than building a new string, so both save callbacks reset it to "".
     */
    private String ids = "";
    private Button btnSave;
    private FlinkBankAdapter adapter;
    /**
     * The rows the save button inspects. It is set when a status 2 list arrives and is replaced by
     * the list the adapter passes back on each selection change. It stays null for other statuses,
     * so the save click falls through to the toast.
     */
    private List<FlinkBankCardBean.ListBean> selectlist;
    /**
     * True when at least one row of the last status 2 list has selected value "0" (an available
     * Flink card).
     */
    private boolean isHaveFlink;
    SharedPref sharedPref;

    /**
     * Status string from the last list response. The save button reads it to choose between the
     * toast and the confirmation dialog when nothing is selected.
     */
    private String type;

    /**
     * The order matters: views must be found before initListener attaches to them, and initData
     * starts the first load only after the listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flink_bank_list);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_fail = findViewById(R.id.tv_fail);
        refreshLayout = findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recyclerView);
        btnSave = findViewById(R.id.btn_save);
    }

    private void initListener() {
        // A pull-to-refresh reloads without showing the blocking progress dialog.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFlinkBankList(false);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Collects the ids of the selected rows. If at least one row is selected, they are saved.
        // If none is selected, status "1" gets a toast and any other status gets a dialog that
        // offers an empty save. An empty or missing list only shows the toast.
        btnSave.setOnClickListener(v -> {
            if (selectlist != null && selectlist.size() > 0) {
                for (FlinkBankCardBean.ListBean listBean : selectlist) {
                    if (listBean.isSelect()) {
                        // For example, selected ids 3 and 7 build "3,7,".
                        ids += listBean.getId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    // Removes the trailing comma, so "3,7," becomes "3,7".
                    ids = ids.substring(0, ids.length() - 1);
                    saveFlinkBank(ids);
                } else {
                    if ("1".equals(type)) {
                        showToast(R.string.bank_add_flink_authorizing);
                    } else {
                        showFlinkDialog();
                    }
                }
            } else {
                showToast(R.string.bank_add_flink_authorizing);
            }

        });
    }

    private void initData() {
        // The first load shows the progress dialog. Later refreshes do not.
        title.setText("Flink");
        sharedPref = new SharedPref(this);
        getFlinkBankList(true);
    }

    private void showFlinkDialog() {
        new XyDialog2.Builder(this).message(getString(R.string.bank_add_flink_tips))
                .setPositiveButtonListener(getString(R.string.mine_out_1), (view, dialog, which) -> {
                    dialog.dismiss();
                    saveFlinkBank("");
                }).setNegativeButtonListener(getString(R.string.mine_out_2), (view, dialog, which) -> {
            dialog.dismiss();
        }).createNoticeDialog().show();

    }

    /**
     * 获取Flink授权银行卡数据
     */
    private void getFlinkBankList(boolean isShowProgress) {
        // Sends only the base request parameters. The response status decides what the hint text
        // shows and whether the save button is enabled. Statuses other than 0, 1, 2 and 4 change
        // nothing in the UI.
        Map<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());
        // The dialog is built on every call but shown only when isShowProgress is true. Dismissing
        // it in the callbacks is harmless when it was never shown.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(FlinkBankListActivity.this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        if (isShowProgress) {
            progressDialog.show();
        }
        BankcardApi.getInstance().flinkBankCardList(map).subscribe(new BaseSubscriber<FlinkBankCardBean>(compositeDisposable) {
            @Override
            public void onNext(FlinkBankCardBean flinkBankCardBean) {
                progressDialog.dismiss();
                refreshLayout.finishRefresh();
                type = flinkBankCardBean.getStatus();
                // Status "0": no hint and save enabled. Status "1": authorization in progress,
                // save disabled. Status "2": the card list. Status "4": the failure hint, with
                // save still enabled.
                if ("0".equals(flinkBankCardBean.getStatus())) {
                    tv_fail.setVisibility(View.GONE);
                    btnSave.setEnabled(true);
                } else if ("1".equals(flinkBankCardBean.getStatus())) {
                    tv_fail.setVisibility(View.VISIBLE);
                    tv_fail.setText(R.string.bank_add_flink_authorizing);
                    btnSave.setEnabled(false);
                } else if ("2".equals(flinkBankCardBean.getStatus())) {
                    tv_fail.setVisibility(View.GONE);
                    btnSave.setEnabled(true);
                    // With status "2" but no list, the adapter is left as it was and the "no card"
                    // hint is shown.
                    if (flinkBankCardBean != null && flinkBankCardBean.getList() != null) {
                        selectlist = flinkBankCardBean.getList();
                        initAdapter(flinkBankCardBean.getList());
                        // Reset before the scan so a refreshed list without available cards clears
                        // a previous true.
                        isHaveFlink = false;
                        for (FlinkBankCardBean.ListBean listBean : flinkBankCardBean.getList()) {
                            // Any single row with selected value "0" is enough to hide the "no
                            // card" hint.
                            if ("0".equals(listBean.getSelected())) {
                                // 有可用的Flink银行卡
                                isHaveFlink = true;
                            }
                        }
                        if (isHaveFlink) {
                            tv_fail.setVisibility(View.GONE);
                        } else {
                            tv_fail.setVisibility(View.VISIBLE);
                            tv_fail.setText(R.string.bank_add_flink_authorizing_nohave);
                        }
                    } else {
                        tv_fail.setVisibility(View.VISIBLE);
                        tv_fail.setText(R.string.bank_add_flink_authorizing_nohave);
                    }
                } else if ("4".equals(flinkBankCardBean.getStatus())) {
                    tv_fail.setVisibility(View.VISIBLE);
                    btnSave.setEnabled(true);
                    tv_fail.setText(R.string.bank_add_flink_authorizing_fail);
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                progressDialog.dismiss();
                // A failed load only closes the progress dialog and the refresh spinner. The
                // previous list and hint stay visible.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 保存Flink授权银行卡数据
     */
    private void saveFlinkBank(String ids) {
        // Sends the "ids" value together with the base parameters. An empty string comes from the
        // confirmation dialog.
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        map.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progressDialog = builder.progress();
        progressDialog.show();
        BankcardApi.getInstance().saveBankCard(map).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object response) {
                progressDialog.dismiss();
                // Resets the field. The method parameter of the same name is still used below.
                FlinkBankListActivity.this.ids = "";
                // This checks the parameter, not the field. Only the empty save opens the Flink
                // web page before this activity finishes.
                if (TextUtils.isEmpty(ids)) {
                    Intent intent = new Intent(FlinkBankListActivity.this, WebViewActivity.class);
                    intent.putExtra("TYPE", "flink");
                    startActivity(intent);
                }
                // RESULT_OK and the FLINK event both cause MineBankActivity to reload its card
                // list.
                setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.FLINK, ""));
                finish();
            }

            @Override
            public void onError(ResponThrowable e) {
                progressDialog.dismiss();
                // On failure the ids are cleared as well, so the next click builds the list from
                // the current selection.
                FlinkBankListActivity.this.ids = "";
                showToast(e.getMsg());
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(List<FlinkBankCardBean.ListBean> list) {
        // A new adapter is created on each status 2 response, replacing the previous one.
        adapter = new FlinkBankAdapter(FlinkBankListActivity.this, list);
        adapter.setListener((position, info, mlist) -> {
            // Keeps the activity's list the same as the adapter's selection state, so the save
            // button reads current flags.
            selectlist = mlist;
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(FlinkBankListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
