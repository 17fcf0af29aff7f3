/*
 * Fetches the user's OTC pay ways, keeps those with status "1", and shows them as rows the user
 * can tick, up to three. payWays and booleans are parallel lists. getPayWays refills payWays, then
 * restoreChoice rebuilds booleans from the launch extras before the adapter is told to redraw. Row
 * clicks flip a flag in booleans, and confirm returns the flags together with the matching
 * accounts. When the list is empty, tapping the empty-list text opens AccountNewPayWayActivity,
 * and the list reloads once that screen returns.
 */
package com.calvivan.adt.ui.otc.ad.payways;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.OtcPayWayListBean;
import com.calvivan.adt.ui.otc.account.AccountNewPayWayActivity;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receiving accounts of a sell ad, chosen from my switched-on OTC pay ways, at most three. The
 * earlier choice comes in as "select" (one flag per row, from the add screen) or as "payList"
 * (the ad's accounts, from the edit screen). RESULT_OK returns "booleans", one flag per row, and
 * "otcBeans", the chosen accounts.
 */
public class SellPayWaysActivity extends BaseActivity {
    /**
     * Request code for AccountNewPayWayActivity, matched in onActivityResult.
     */
    private static final int ADD_PAY_WAY = 564;

    private RecyclerView recyclerView;
    private TextView tvNodata;
    private ArrayList<OtcPayWayListBean> payWays = new ArrayList<>();
    /**
     * booleans.get(i) is the tick for payWays.get(i). restoreChoice is the only place that resizes
     * it, so each refill of payWays must be followed by restoreChoice before the adapter binds, or
     * get(position) goes out of range.
     */
    private ArrayList<Boolean> booleans = new ArrayList<>();

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_pay_ways);
        ((TextView) findViewById(R.id.title)).setText(R.string.otc_account_pay_ways);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recyclerView);
        tvNodata = findViewById(R.id.tv_nodata);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PayWayAdapter());
        tvNodata.setOnClickListener(v -> startActivityForResult(new Intent(this, AccountNewPayWayActivity.class), ADD_PAY_WAY));
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The chosen accounts are collected in row order, and booleans is returned alongside
            // in the same one-flag-per-row form as the "select" extra.
            ArrayList<OtcPayWayListBean> chosen = new ArrayList<>();
            for (int i = 0; i < payWays.size(); i++) {
                if (booleans.get(i)) {
                    chosen.add(payWays.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("booleans", booleans).putExtra("otcBeans", chosen));
            finish();
        });
        getPayWays();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs whatever the resultCode is, so returning from the add screen without
        // saving also refetches the list.
        if (requestCode == ADD_PAY_WAY) {
            getPayWays();
        }
    }

    private void getPayWays() {
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        // A fresh map is built from the base params, so nothing is put into the map getBaseParams
        // returned.
        HashMap<String, String> params = new HashMap<>(getBaseParams());
        OtcApi.getInstance().getOtcPayWayList(params).subscribe(new OriginalSubscriber<ArrayList<OtcPayWayListBean>>(compositeDisposable) {
            @Override
            public void onNext(ArrayList<OtcPayWayListBean> data, String msg) {
                dialog.dismiss();
                payWays.clear();
                if (data != null) {
                    for (OtcPayWayListBean bean : data) {
                        // Rows with any other status are dropped, so row indexes, and the
                        // positional "select" flags, count only the kept ways.
                        if ("1".equals(bean.getStatus())) {
                            payWays.add(bean);
                        }
                    }
                }
                // Must run before notifyDataSetChanged so booleans already has one entry per row
                // when rows bind.
                restoreChoice();
                recyclerView.getAdapter().notifyDataSetChanged();
                tvNodata.setVisibility(payWays.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private void restoreChoice() {
        // Either extra may be absent and then reads as null; both are read again on every reload.
        ArrayList<Boolean> select = (ArrayList<Boolean>) getIntent().getSerializableExtra("select");
        ArrayList<OtcPayWayListBean> payList = (ArrayList<OtcPayWayListBean>) getIntent().getSerializableExtra("payList");
        booleans.clear();
        for (int i = 0; i < payWays.size(); i++) {
            // "select" is positional: flags [true,false] over three rows give [true,false,false]
            // before payList matching, and extra flags past the row count are ignored.
            boolean chosen = select != null && i < select.size() && select.get(i);
            if (payList != null) {
                for (OtcPayWayListBean old : payList) {
                    // An earlier account ticks a row only when both id and type match; this adds
                    // to the positional flag and never clears it.
                    if (TextUtils.equals(old.getId(), payWays.get(i).getId()) && TextUtils.equals(old.getType(), payWays.get(i).getType())) {
                        chosen = true;
                    }
                }
            }
            booleans.add(chosen);
        }
    }

    private int countChosen() {
        int count = 0;
        for (Boolean b : booleans) {
            if (b) {
                count++;
            }
        }
        return count;
    }

    private class PayWayAdapter extends RecyclerView.Adapter<PayWayHolder> {
        @NonNull
        @Override
        public PayWayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PayWayHolder(LayoutInflater.from(SellPayWaysActivity.this).inflate(R.layout.item_fragment_add_sell_ad, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PayWayHolder holder, int position) {
            OtcPayWayListBean bean = payWays.get(position);
            // Types "1" to "3" get their own icon and label, and a bank row shows the account's
            // own name; any other type, including null, is drawn as Interac.
            if ("1".equals(bean.getType())) {
                holder.ivIcon.setImageResource(R.mipmap.ic_zhi);
                holder.tvPayName.setText(R.string.ad_buy_palipay);
            } else if ("2".equals(bean.getType())) {
                holder.ivIcon.setImageResource(R.mipmap.ic_wei);
                holder.tvPayName.setText(R.string.ad_buy_pwx);
            } else if ("3".equals(bean.getType())) {
                holder.ivIcon.setImageResource(R.mipmap.ic_bank);
                holder.tvPayName.setText(bean.getName());
            } else {
                holder.ivIcon.setImageResource(R.mipmap.ic_interac);
                holder.tvPayName.setText(R.string.ad_buy_petran);
            }
            holder.tvAccount.setText(bean.getCode());
            holder.imgSelect.setImageResource(booleans.get(position) ? R.mipmap.ic_selected_bank : R.mipmap.ic_unselect);
            holder.itemView.setOnClickListener(v -> {
                // The holder's position is read at click time instead of the bound one, so a
                // rebound or moved row still flips its own flag.
                int pos = holder.getLayoutPosition();
                // The same cap as the add screen: unticking is always allowed, and a fourth tick
                // is refused with a toast.
                if (!booleans.get(pos) && countChosen() >= 3) {
                    showToast(getString(R.string.ad_buy_three));
                    return;
                }
                booleans.set(pos, !booleans.get(pos));
                // Only this row rebinds, which redraws its tick image from the new flag.
                notifyItemChanged(pos);
            });
        }

        @Override
        public int getItemCount() {
            return payWays.size();
        }
    }

    private static class PayWayHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon, imgSelect;
        TextView tvPayName, tvAccount;

        PayWayHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            // In this item layout, img_pay_wx is the tick image of each row.
            imgSelect = itemView.findViewById(R.id.img_pay_wx);
            tvPayName = itemView.findViewById(R.id.tv_pay_name);
            tvAccount = itemView.findViewById(R.id.tv_account);
        }
    }
}
