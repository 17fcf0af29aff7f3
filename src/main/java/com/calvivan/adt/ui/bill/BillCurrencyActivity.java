/*
 * Shows the signed-in user's currency balances, minus any "BVC" entry, so the user can pick one,
 * then opens PayMoneyActivity with that currency and forwards the incoming "scanData" extra.
 * onCreate binds the views, wires the back button and reads the extra. It then requests balances
 * through FinanceWalletApi.authStatus with the stored user's account. The reply is handed to
 * initAdapter, which builds a fresh BillCurrencyAdapter whose row taps land in itemOnClick.
 */
package com.calvivan.adt.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.wallet.PayMoneyActivity;
import com.calvivan.adt.utils.SaveObjectTools;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BillCurrencyActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BillCurrencyAdapter adapter;

    private TextView title;
    private Toolbar toolbar;
    private SaveObjectTools tools;
    private UserBean userBean;

    /**
     * Read once from the "scanData" intent extra and passed on unchanged to PayMoneyActivity; it
     * is null when the caller sent no such extra.
     */
    private String[] scanData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_currency);

        initView();
        initListener();
        initData();
    }


    private void initView(){
        recyclerView=findViewById(R.id.recyclerView);
        title=findViewById(R.id.title);
        toolbar=findViewById(R.id.toolbar);
    }

    private void initListener(){
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initData(){
        title.setText(getString(R.string.ctc_we_choose));

        scanData=getIntent().getStringArrayExtra("scanData");

        getBalance(true);
    }

    private void getBalance(boolean isShow) {
        // The user is loaded from SaveObjectTools only while the field is still null, so repeat
        // calls reuse it.
        if (userBean==null)
            userBean=(UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        // With no stored user, no request is made and no dialog appears, so the list stays empty.
        if (notNull(userBean)){
            ProgressDialog.Builder builder=new ProgressDialog.Builder(this);
            builder.cancelTouchout(false);
            // The dialog is built on every call but shown only when isShow is true; both callbacks
            // dismiss it so it never outlives the request.
            ProgressDialog dialog=builder.progress();

            HashMap<String,String >map=new HashMap<>();
            map.put("account",userBean.getAccount());
            // Base params are merged after "account", so a base param with that key would replace
            // it.
            map.putAll(getBaseParams());

            if (isShow){
                dialog.show();
            }
            FinanceWalletApi.getInstance().authStatus(map)
                    .subscribe(new BaseSubscriber<BalancesBean>(compositeDisposable) {
                        @Override
                        public void onNext(BalancesBean bean) {
                            dialog.dismiss();
                            // A null reply leaves the screen without an adapter.
                            if (!notNull(bean))
                                return;
                            initAdapter(bean.getBalances());
                        }

                        @Override
                        public void onError(ResponThrowable e) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Starts the payment screen for the tapped currency, then finishes this one so Back from the
     * payment screen skips the picker.
     */
    private  BillCurrencyAdapter.ItemOnClick itemOnClick=new BillCurrencyAdapter.ItemOnClick() {
        @Override
        public void onClick(int position, BalanceBean bean) {
            startActivity(new Intent(BillCurrencyActivity.this,PayMoneyActivity.class)
                    .putExtra("currency",bean.getCurrency())
                    .putExtra("scanData",scanData));
(BillCurrencyActivity.this).finish();
        }
    };


    private void initAdapter(ArrayList<BalanceBean> listData) {
        // Starts as a new bean that was never in the list, so when no "BVC" entry exists the
        // remove below gets an object the loop did not take from the list.
        BalanceBean removeBeen=new BalanceBean();
        // The loop keeps the last entry whose currency is "BVC". Because remove drops at most one
        // element, a second "BVC" entry would stay in the list.
        for (BalanceBean balanceBean : listData) {
            if ("BVC".equals(balanceBean.getCurrency())) {
                removeBeen = balanceBean;
            }
        }
        listData.remove(removeBeen);
        // The reply's list is edited in place and then shared with the adapter. Each call builds a
        // new adapter and layout manager, replacing the previous ones.
        adapter = new BillCurrencyAdapter(BillCurrencyActivity.this, listData);
        adapter.setItemOnClick(itemOnClick);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BillCurrencyActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


}
