/*
 * Loads the trust history for the saved user's account and shows it in a refreshable list,
 * switching to the no-data view when the list is empty. The first load shows a progress dialog;
 * pull-to-refresh runs the same request without it. records is the one list the adapter holds, so
 * each reply clears and refills it in place before notifying the adapter.
 */
package com.calvivan.adt.ui.credit;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.TrustCrantApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.TransactionBean;
import com.calvivan.adt.net.model.TransactionsBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 授信记录: the trust and untrust history of the wallet, newest as the server sends it.
 */
public class CreditGrantRecordActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noData;
    private CreditGrantRecordAdapter adapter;
    /**
     * Created once and handed to the adapter. Assigning a new list instead of clearing this one
     * would leave the adapter showing the old one.
     */
    private List<TransactionBean> records = new ArrayList<>();

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_refresh_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        noData = findViewById(R.id.noData);
        title.setText(R.string.creditgrant_recode2);
        toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new CreditGrantRecordAdapter(records, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Passes false because the swipe spinner already shows progress.
        refreshLayout.setOnRefreshListener(() -> getHistory(false));
        getHistory(true);
    }

    private void getHistory(boolean showProgress) {
        UserBean userBean = SaveObjectTools.getInstance(this).getObjectData("userBean");
        // Without a saved user no request is made; the spinner stops and the list stays as it was.
        if (userBean == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Built even when it is not shown, so both callbacks can dismiss it either way.
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        if (showProgress) {
            dialog.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("account", userBean.getAccount());
        params.putAll(getBaseParams());
        TrustCrantApi.getInstance().trustHistory(params).subscribe(new BaseSubscriber<TransactionsBean>(compositeDisposable) {
            @Override
            public void onNext(TransactionsBean transactionsBean) {
                dialog.dismiss();
                refreshLayout.setRefreshing(false);
                // Cleared before the refill so a refresh replaces the history rather than adding
                // to it.
                records.clear();
                // A null reply or a null list leaves records empty, and the no-data view is shown.
                if (transactionsBean != null && transactionsBean.getTransactions() != null) {
                    records.addAll(transactionsBean.getTransactions());
                }
                adapter.notifyDataSetChanged();
                noData.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(ResponThrowable e) {
                // On failure the previous records stay on screen.
                dialog.dismiss();
                refreshLayout.setRefreshing(false);
                showToast(e.getMsg());
            }
        });
    }
}
