/*
 * Lists stored payment messages for the logged-in user and adds new ones fetched from PaymentApi.
 * onCreate loads the saved user; without one, pull-to-refresh is disabled and only the empty state
 * appears. getPayments fetches payments, and savePayments inserts each one whose hash is not
 * already in msgBeans. showData then reloads all messages from EntityManager into msgBeans, which
 * the adapter and the click handler share. savePayments relies on msgBeans holding the stored
 * rows, so showData must have run before it.
 */
package com.calvivan.adt.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.greendao.EntityManager;
import com.calvivan.adt.net.api.PaymentApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MsgBean;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.MsgsBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Payment messages of the logged-in wallet. The wallet's latest payments are fetched and every one
 * not stored yet is saved as an unread message (the dot on the profile tab counts those); a tap
 * marks the row read and opens its detail.
 */
public class MsgListActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noData;
    private MsgAdapter adapter;
    /**
     * Shared with MsgAdapter and the click handler; showData refills this instance in place.
     */
    private List<MsgBean> msgBeans = new ArrayList<>();
    private UserBean userBean;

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
        title.setText(R.string.lbl_messages);
        toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new MsgAdapter(this, msgBeans, false);
        adapter.setOnItemClickListener((v, position) -> {
            MsgBean msgBean = msgBeans.get(position);
            // Only unread rows are written back, so tapping a read row opens its detail without a
            // database update.
            if (!msgBean.isReadStatus()) {
                msgBean.setReadStatus(true);
                EntityManager.update(msgBean, this);
                adapter.notifyItemChanged(position);
            }
            startActivity(new Intent(this, MsgDetailActivity.class).putExtra("paymentHash", msgBean.getHash()));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::getPayments);

        userBean = SaveObjectTools.getInstance(this).getObjectData("userBean");
        // getPayments reads userBean, so refresh is enabled only when a user is stored.
        refreshLayout.setEnabled(userBean != null);
        // Stored messages appear at once, before the network request answers.
        showData();
        if (userBean != null) {
            getPayments();
        }
    }

    private void showData() {
        msgBeans.clear();
        if (userBean != null) {
            // The query filters by user id and account, so messages of other accounts on the
            // device are not listed.
            List<MsgBean> stored = EntityManager.queryAll(userBean.getId(), userBean.getAccount(), this);
            if (stored != null) {
                msgBeans.addAll(stored);
            }
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data label and hides the list view; a non-empty one does the
        // reverse.
        noData.setVisibility(msgBeans.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(msgBeans.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void getPayments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        params.putAll(getBaseParams());
        PaymentApi.getInstance().paymentList(params).subscribe(new BaseSubscriber<MsgsBean>(compositeDisposable) {
            @Override
            public void onNext(MsgsBean msgsBean) {
                // Stops the refresh spinner on both success and error.
                refreshLayout.setRefreshing(false);
                if (msgsBean != null && msgsBean.getPayments() != null) {
                    savePayments(msgsBean.getPayments());
                }
                // Reloads from the database even when the response had no payments, so new and old
                // rows come from one source.
                showData();
            }

            @Override
            public void onError(ResponThrowable e) {
                // On error the list already shown is kept.
                refreshLayout.setRefreshing(false);
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Payments already stored, matched by hash, keep their read state.
     */
    private void savePayments(List<MsgNetBean> payments) {
        // Starts from the hashes now shown and adds each new hash as it is inserted, so a hash
        // repeated within one response is stored once. Payments with an empty hash are never
        // stored.
        Set<String> hashes = new HashSet<>();
        for (MsgBean stored : msgBeans) {
            hashes.add(stored.getHash());
        }
        for (MsgNetBean payment : payments) {
            if (TextUtils.isEmpty(payment.getHash()) || hashes.contains(payment.getHash())) {
                continue;
            }
            MsgBean msgBean = new MsgBean();
            msgBean.setUserId(userBean.getId());
            msgBean.setAccount(userBean.getAccount());
            msgBean.setHash(payment.getHash());
            msgBean.setDirection(payment.getDirection());
            msgBean.setResult(payment.getResult());
            msgBean.setDate(payment.getDate());
            msgBean.setSource_account(payment.getSource_account());
            msgBean.setDestination_account(payment.getDestination_account());
            // A payment without an amount is stored with no value or currency.
            if (payment.getAmount() != null) {
                msgBean.setValue(payment.getAmount().getValue());
                msgBean.setCurrency(payment.getAmount().getCurrency());
            }
            msgBean.setReadStatus(false);
            EntityManager.insert(msgBean, this);
            hashes.add(payment.getHash());
        }
    }
}
