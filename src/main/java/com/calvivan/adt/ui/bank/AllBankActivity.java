/*
 * Shows the list of banks the user can pick from. onCreate inflates the layout, binds the views,
 * wires the toolbar back arrow and a vertical list, then getData fetches the bank list from
 * BankcardApi. The response either shows the empty-state panel or fills the list with an
 * AllBankAdapter, which hands the chosen bank back to the caller. Each of the three state helpers
 * leaves exactly one of recyclerView, noData and errorData visible.
 */
package com.calvivan.adt.ui.bank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MyBankBean;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 所有银行列表页面
 */
public class AllBankActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public TextView title;
    /**
     * Empty-state and error-state panels that share the list's space; haveData, noData and
     * dataError switch between them and the list.
     */
    public RelativeLayout noData;
    public RelativeLayout errorData;

    @SuppressLint("WrongViewCast")
    private void initView() {
        // Must run after setContentView, because these lookups search the inflated
        // activity_bank_all layout and would return null before it exists.
        recyclerView = findViewById(R.id.recyclerView);
        title = findViewById(R.id.title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        toolbar = findViewById(R.id.toolbar);
        noData = findViewById(R.id.noData);
        errorData = findViewById(R.id.errorData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_all);
        // 初始化View
        initView();

        // 返回键
        toolbar.setNavigationOnClickListener(v -> finish());
        title.setText(R.string.bank_add_select_bank);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Loading starts only once the views and layout manager are ready, because the success
        // callback sets the adapter and toggles these views.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The dialog is dismissed in both onError and onNext, so it stays up until the request
        // ends either way.
        ProgressDialog.Builder loadBuilder = new ProgressDialog.Builder(this);
        loadBuilder.cancelTouchout(false);
        ProgressDialog dialog = loadBuilder.progress();
        dialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        BankcardApi.getInstance().bankListSelect(params).subscribe(new BaseSubscriber<List<MyBankBean>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }

            @Override
            public void onNext(List<MyBankBean> list) {
                dialog.dismiss();
                // A null list and an empty list are treated alike: both show the noData panel and
                // no adapter is set.
                if (list == null || list.size() == 0) {
                    noData();
                } else {
                    haveData();

                    // The stored "language" preference is passed so the adapter can choose which
                    // localized bank name each row shows.
                    SharedPref sharedPref = new SharedPref(AllBankActivity.this);
                    String lay = (String) sharedPref.getData("language");
                    AllBankAdapter adapter = new AllBankAdapter(AllBankActivity.this, list, lay);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    // 有数据
    private void haveData() {
        // List shown, both status panels hidden.
        recyclerView.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.GONE);
    }

    // 无数据
    private void noData() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        errorData.setVisibility(View.GONE);
    }

    // 数据加载错误
    private void dataError() {
        recyclerView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        errorData.setVisibility(View.VISIBLE);
    }
}
