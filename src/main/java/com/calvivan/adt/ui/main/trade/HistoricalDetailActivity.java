/*
 * Shows one transaction history entry, passed in the launching intent under "detail", with its
 * hash, type, account, amounts, fee, time, ledger, status and matched order results. onCreate
 * inflates the layout and calls initView, initListener and initData in turn. initView finds the
 * views and attaches a HisDetailAdapter over orderResults, initListener adds the back and copy
 * actions, and initData fills everything from the entry. Each step relies on what the previous one
 * set up, so their order must be kept.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoricalDetailActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;
    public TextView tvHash;
    public TextView tvType;
    public TextView tvAccount;
    public TextView tvSum;
    public TextView tvFee;
    public TextView tvTime;
    public TextView tvStatus;
    public TextView tv_account_to;
    public TextView tvResult;
    public RecyclerView recycler;
    public View line;
    public TextView tvBlock;
    public TextView tvAccountTitle;
    public TextView tvSumTitle;
    public TextView tvResultTitle;
    private ClipboardManager cm;
    public TextView tv_account_title_to;
    private ImageView iv_copy_hash;
    private ImageView iv_copy_address;
    private ImageView iv_copy_address_to;
    private HisDetailAdapter adapter;
    /**
     * This same instance is handed to the adapter in initView, so initData fills it with addAll;
     * assigning a new list would not reach the adapter.
     */
    private List<Historical2Beans.HisListBean.OrderResultsBean> orderResults = new ArrayList<>();

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historical_detail);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = (TextView) this.findViewById(R.id.title);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        tvHash = (TextView) this.findViewById(R.id.tv_hash);
        tvType = (TextView) this.findViewById(R.id.tv_type);
        tvAccount = (TextView) this.findViewById(R.id.tv_account);
        tvSum = (TextView) this.findViewById(R.id.tv_sum);
        tvFee = (TextView) this.findViewById(R.id.tv_fee);
        tvTime = (TextView) this.findViewById(R.id.tv_time);
        tvStatus = (TextView) this.findViewById(R.id.tv_status);
        tvResult = (TextView) this.findViewById(R.id.tv_result);
        recycler = (RecyclerView) this.findViewById(R.id.recycler);
        line = (View) this.findViewById(R.id.line);
        tvBlock = (TextView) this.findViewById(R.id.tv_block);
        tvAccountTitle = (TextView) this.findViewById(R.id.tv_account_title);
        tvSumTitle = (TextView) this.findViewById(R.id.tv_sum_title);
        tvResultTitle = this.findViewById(R.id.tv_result_title);
        iv_copy_hash = this.findViewById(R.id.iv_copy_hash);
        iv_copy_address = this.findViewById(R.id.iv_copy_address);
        // Fetched once and shared by both copy buttons.
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        title.setText(R.string.historicaldetail_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        adapter = new HisDetailAdapter(this, orderResults);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);
        // Stops the list taking part in nested scrolling, so scrolling is left to its parent.
        recycler.setNestedScrollingEnabled(false);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> HistoricalDetailActivity.this.onBackPressed());
        iv_copy_hash.setOnClickListener(v -> {
            // The hash text is trimmed before copying, and the clip gets a null label.
            cm.setPrimaryClip(ClipData.newPlainText(null, tvHash.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
        iv_copy_address.setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvAccount.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
    }

    private void initData() {
        // If the intent has no "detail" extra, bean is null and every view keeps its layout
        // default.
        Historical2Beans.HisListBean bean = (Historical2Beans.HisListBean) getIntent().getSerializableExtra("detail");
        String type = "";
        if (bean != null) {
            String ostemp = bean.getTransactionType();
            // Only these three transaction types get a label; any other value leaves type empty.
            if (notEmpty(ostemp)) {
                if ("OfferCancel".equals(ostemp)) {
                    type = getString(R.string.trader_his_btn);
                } else if ("OfferCreate".equals(ostemp)) {
                    type = getString(R.string.trader_his_t2);
                } else if ("OfferClinch".equals(ostemp)) {
                    type = getString(R.string.trader_his_t3);
                }
            }
            tvHash.setText(notEmpty(bean.getHash()) ? bean.getHash() : "");
            tvType.setText(type);
            tvAccount.setText(notEmpty(bean.getAccount()) ? bean.getAccount() : "");
            // Clinch entries label the account field differently from created or cancelled offers.
            if ("OfferClinch".equals(bean.getTransactionType())) {
                tvAccountTitle.setText(getString(R.string.historicaldetail_t6));
            } else {
                tvAccountTitle.setText(getString(R.string.historicaldetail_sour_add));
            }
            // Rendered as "askValue askCurrency -> bidValue bidCurrency", for example "10 A -> 5
            // B".
            tvSum.setText(bean.getAskAmount().getValue() + " " + bean.getAskAmount().getCurrency() + " -> " + bean.getBidAmount().getValue() + " " + bean.getBidAmount().getCurrency());
            // A missing fee shows as "0", followed by the main currency name in both cases.
            tvFee.setText((notEmpty(bean.getFee()) ? bean.getFee() : "0") + " " + getString(R.string.main_currency));
            tvTime.setText(notEmpty(bean.getDate()) ? TimeConverterUtil.timeStamp2Date(bean.getDate()) : "");
            tvBlock.setText(notEmpty(bean.getLedger()) ? bean.getLedger() : "");
            String stemp = bean.getTransactionResult();
            // Only the exact result "tesSUCCESS" counts as success; anything else, including an
            // empty value, shows the failure text.
            tvStatus.setText(getString(notEmpty(stemp) && "tesSUCCESS".equals(stemp) ? R.string.historicaldetail_suss : R.string.historicaldetail_fail));
            // The list and its title become visible before the check below, so they show even when
            // the entry has no order results; only the divider line depends on results existing.
            recycler.setVisibility(View.VISIBLE);
            tvResultTitle.setVisibility(View.VISIBLE);
            List<Historical2Beans.HisListBean.OrderResultsBean> orderResultsBeans = bean.getOrderResults();
            if (!notNull(orderResultsBeans) || orderResultsBeans.isEmpty()) {
                return;
            }
            line.setVisibility(View.VISIBLE);
            orderResults.addAll(orderResultsBeans);
            // The offer type reaches the adapter before the refresh so the new rows are formatted
            // with it.
            adapter.setOfferType(bean.getOfferType());
            adapter.notifyDataSetChanged();
        }
    }
}
