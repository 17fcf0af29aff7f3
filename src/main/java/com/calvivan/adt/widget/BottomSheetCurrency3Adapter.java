/*
 * Shows the same kind of rows as the OtcCurrency list, but the data is plain strings, each shown
 * as-is in the currency text view. It reuses the item_bottom_sheet_currency_2 layout and its view
 * ids. The constructor's list is read on every count and bind. A click listener set before binding
 * is attached to each bound row and receives the row's layout position at click time. The last
 * row's divider is hidden.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;

import java.util.List;

/**
 * @description：BottomSheet列表的适配器
 */

public class BottomSheetCurrency3Adapter extends RecyclerView.Adapter<BottomSheetCurrency3Adapter.ViewHolder> {

    /**
     * May be null, which yields zero rows.
     */
    private List<String> datas;
    private Context context;
    private BottomSheetCurrency3Adapter.OnItemClickListener onItemClickListener;

    public BottomSheetCurrency3Adapter(Context context, List<String> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public BottomSheetCurrency3Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_currency_2, parent, false);
        return new BottomSheetCurrency3Adapter.ViewHolder(view);
    }

    public void setOnItemClickListener(BottomSheetCurrency3Adapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetCurrency3Adapter.ViewHolder holder, int position) {
        if (datas != null && !datas.isEmpty()) {
            // The string itself is the label, with no formatting and no empty check, so an empty
            // string shows a blank row.
            final String currency = datas.get(position);//币种
            holder.tv_currency.setText(currency);

            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(v -> {
                    // Uses the live position so a click after items shift reports where the row
                    // sits now.
                    int position1 = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(v, position1);
                });
            }
        }

        // Both GONE and VISIBLE are set because a recycled holder may still carry the hidden state
        // from a former last row. With 4 items, only position 3 hides the line.
        if ((position + 1) == getItemCount()) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_layout;
        private TextView tv_currency;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
            tv_currency = (TextView) itemView.findViewById(R.id.tv_currency);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
