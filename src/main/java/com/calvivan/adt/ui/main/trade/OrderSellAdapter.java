/*
 * Fills a fixed block of eight sell-order rows, each showing a price and an amount from a list of
 * exchange entries. Rows past the end of the list, or every row when the list is null, render
 * blank and have their click handler removed. Only rows backed by data report taps through
 * OnItemClickListener.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.ExchangesBean2;
import com.calvivan.adt.utils.BigDecimalUtil;

import java.util.List;

public class OrderSellAdapter extends RecyclerView.Adapter<OrderSellAdapter.ViewHolder> {

    /**
     * Held by reference, so a caller that changes this list must notify the adapter before the
     * rows refresh.
     */
    private List<ExchangesBean2> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderSellAdapter(Context context, List<ExchangesBean2> datas) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_sell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // getItemCount reports eight rows whatever the list size, which is why this guard exists.
        // With three entries, positions 3 to 7 land here and show empty text.
        if (datas == null || i >= datas.size()) {
            viewHolder.order_buy_price.setText("");
            viewHolder.order_buy_num.setText("");
        } else {
            viewHolder.order_buy_price.setText(BigDecimalUtil.formatToNumber(datas.get(i).getPrice()));
            viewHolder.order_buy_num.setText(BigDecimalUtil.formatKilo(datas.get(i).getBase_amount()));
        }
        // A recycled holder may still carry a listener from an earlier data row, so the else
        // branch clears it for blank rows.
        if (onItemClickListener != null && datas != null && i < datas.size()) {
            viewHolder.itemView.setOnClickListener(v -> {
                // The position is read when the tap happens rather than captured from i, so it
                // follows the row if it has moved since binding.
                int pos = viewHolder.getLayoutPosition();
                onItemClickListener.OnItemClick(v, pos);
            });
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is a constant, and the bind guard handles lists shorter than eight.
        return 8;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView order_buy_price;

        private TextView order_buy_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            order_buy_price = itemView.findViewById(R.id.order_sell_price);
            order_buy_num = itemView.findViewById(R.id.order_sell_num);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
