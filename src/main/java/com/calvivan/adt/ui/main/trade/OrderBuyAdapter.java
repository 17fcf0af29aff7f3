/*
 * Binds a buy-side list that always has eight rows, filled from a caller-supplied ExchangesBean2
 * list. Price is formatted by BigDecimalUtil.formatToNumber and amount by formatKilo. Rows past
 * the end of the data, or all rows when the list is null, show empty text and take no clicks.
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

public class OrderBuyAdapter extends RecyclerView.Adapter<OrderBuyAdapter.ViewHolder> {

    private List<ExchangesBean2> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderBuyAdapter(Context context, List<ExchangesBean2> datas) {
        // The list is kept by reference; the caller changes it and calls notify to refresh the
        // rows.
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_buy, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The bounds check is needed because getItemCount is always 8, whatever the data size.
        // With 3 entries, rows 0 to 2 are filled and rows 3 to 7 are blanked.
        if (datas != null && position < datas.size()) {
            holder.order_buy_price.setText(BigDecimalUtil.formatToNumber(datas.get(position).getPrice()));
            holder.order_buy_num.setText(BigDecimalUtil.formatKilo(datas.get(position).getBase_amount()));
        } else {
            holder.order_buy_price.setText("");
            holder.order_buy_num.setText("");
        }
        // Holders are recycled, so blank rows must clear any listener left over from an earlier
        // binding. getLayoutPosition is read when the click happens, not when the row is bound.
        if (onItemClickListener != null && datas != null && position < datas.size()) {
            holder.itemView.setOnClickListener(v -> {
                int layoutPosition = holder.getLayoutPosition();
                onItemClickListener.OnItemClick(v, layoutPosition);
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // fixed number of rows; rows beyond the data are shown empty
        return 8;
    }


    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView order_buy_price;
        private TextView order_buy_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            order_buy_price = (TextView) itemView.findViewById(R.id.order_buy_price);
            order_buy_num = (TextView) itemView.findViewById(R.id.order_buy_num);
        }
    }
}
