/*
 * Lists the order results of one history entry as one sentence per item_sample row. Each sentence
 * comes from a format string chosen by the offer type given through setOfferType, filled with that
 * result's ask and bid amounts. Taps on a row go to the OnItemClickListener with the row's
 * position at tap time.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.utils.BigDecimalUtil;

import java.util.List;

public class HisDetailAdapter extends RecyclerView.Adapter<HisDetailAdapter.ViewHolder> {
    private Context context;
    private List<Historical2Beans.HisListBean.OrderResultsBean> datas;
    /**
     * Takes effect only for rows bound after it is set, so it must be set before the list is
     * refreshed.
     */
    private String offerType;

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public HisDetailAdapter(Context context, List<Historical2Beans.HisListBean.OrderResultsBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sample, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Stays empty for any offer type other than "sell" or "buy", null included, so such rows
        // show no text.
        String riseString = "";
        String bidValue = datas.get(position).getBidAmountX().getValue();
        String bidCurrency = datas.get(position).getBidAmountX().getCurrency();
        String askValue = datas.get(position).getAskAmountX().getValue();
        String askCurrency = datas.get(position).getAskAmountX().getCurrency();

        // Both formats take the same four arguments in the same order: ask value, ask currency,
        // bid value, bid currency. Values pass through BigDecimalUtil.keep4 and currencies are
        // used as they are.
        if ("sell".equals(offerType)) {
            riseString = String.format(context.getString(R.string.historicaldetail_t2), BigDecimalUtil.keep4(askValue), askCurrency,
                    BigDecimalUtil.keep4(bidValue), bidCurrency);
        } else if ("buy".equals(offerType)) {
            riseString = String.format(context.getString(R.string.historicaldetail_t1), BigDecimalUtil.keep4(askValue), askCurrency,
                    BigDecimalUtil.keep4(bidValue), bidCurrency);
        }
        holder.content.setText(riseString);
        // Attached on every bind; the listener is checked only when the row is tapped, so one set
        // after binding still works.
        holder.layout_item.setOnClickListener(v -> {
            int adapterPosition = holder.getLayoutPosition();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, adapterPosition);
            }
        });

    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private RelativeLayout layout_item;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            layout_item = itemView.findViewById(R.id.layout_item);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
