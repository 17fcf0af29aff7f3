/*
 * Binds each BalanceBean to a row showing its currency, its value truncated to six decimals, and a
 * logo. The main currency uses a bundled icon. Other currencies use findPic, which searches the
 * cached "codelist" for a match. Clicks pass the row's current layout position to the listener.
 */
package com.calvivan.adt.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.net.model.BalanceBean;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.SaveObjectTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Balance list of the assets tab: one row per BalanceBean with the token's logo, code and value
 * cut to six decimals. Logos come from the currency list CodesService caches under "codelist";
 * the main currency shows the app logo. Row taps go to the listener.
 */
public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {
    private Context context;
    private RequestManager glideManager;
    /**
     * The list is stored as given, so the caller changes it and then notifies the adapter.
     */
    private ArrayList<BalanceBean> datas;
    private OnItemClickListener onItemClickListener;

    public BalanceAdapter(Context context, RequestManager glideManager, ArrayList<BalanceBean> datas) {
        this.context = context;
        this.glideManager = glideManager;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BalanceBean bean = datas.get(position);
        // A null currency becomes "", so setText and the main-currency comparison both get a
        // string.
        String currency = bean.getCurrency() != null ? bean.getCurrency() : "";
        holder.tvCurrency.setText(currency);
        // ROUND_DOWN truncates toward zero, so "1.23456789" shows as "1.234567". toPlainString
        // keeps very small or very large values out of exponent notation.
        holder.tvValue.setText(BigDecimalUtil.string2BigDecimal(bean.getValue()).setScale(6, BigDecimal.ROUND_DOWN).toPlainString());
        if (context.getString(R.string.main_currency).equals(currency)) {
            ImageLoader.loadImage(glideManager, R.mipmap.ic_launcher_bvc, holder.ivLogo);
        } else {
            ImageLoader.loadImage(glideManager, findPic(bean), R.drawable.ic_launcher_error, holder.ivLogo);
        }
        // The position is read when the row is clicked, not when it is bound, so it stays current
        // if rows move without being rebound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });
    }

    /**
     * The cached list is read on each bind, so a list fetched after this adapter was made is used
     * as soon as the rows are redrawn.
     */
    private String findPic(BalanceBean bean) {
        List<CreditGrantBean> codes = SaveObjectTools.getInstance(context).getObjectData("codelist");
        if (codes != null) {
            for (CreditGrantBean code : codes) {
                // The currency must match. The counterparty is compared only when the balance has
                // one, so a balance without one takes the first cached entry with that currency.
                // When nothing matches, null is passed to the image loader.
                if (TextUtils.equals(code.getCurrency(), bean.getCurrency())
                        && (TextUtils.isEmpty(bean.getCounterparty()) || TextUtils.equals(code.getCounterparty(), bean.getCounterparty()))) {
                    return code.getPic();
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvCurrency, tvValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvCurrency = itemView.findViewById(R.id.tv_currency);
            tvValue = itemView.findViewById(R.id.tv_value);
        }
    }
}
