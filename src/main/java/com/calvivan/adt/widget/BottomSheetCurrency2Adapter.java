/*
 * Shows a list of OtcCurrency entries in a RecyclerView, one row per entry with its currency text
 * and a divider line. The adapter keeps the list it was built with and reads it on every count and
 * bind, so changes to that list appear only after the RecyclerView is notified. A listener passed
 * to setOnItemClickListener is attached to rows as they are bound, so it must be set before
 * binding to reach every row. Each click reports the row's layout position at the moment of the
 * click.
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
import com.calvivan.adt.net.model.OtcCurrency;

import java.util.List;

/**
 * @description：BottomSheet列表的适配器
 */

public class BottomSheetCurrency2Adapter extends RecyclerView.Adapter<BottomSheetCurrency2Adapter.ViewHolder> {

    /**
     * May be null, which counts as zero rows.
     */
    private List<OtcCurrency> datas;
    private Context context;
    private BottomSheetCurrency2Adapter.OnItemClickListener onItemClickListener;

    public BottomSheetCurrency2Adapter(Context context, List<OtcCurrency> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public BottomSheetCurrency2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView can add the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_currency_2, parent, false);
        return new BottomSheetCurrency2Adapter.ViewHolder(view);
    }

    public void setOnItemClickListener(BottomSheetCurrency2Adapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetCurrency2Adapter.ViewHolder holder, int position) {
        if (datas != null && !datas.isEmpty()) {
            final String currency = datas.get(position).getCurrency();//币种
            holder.tv_currency.setText(currency);

            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(v -> {
                    // Reads the position at click time instead of capturing the bind-time
                    // position, which can go stale once rows move.
                    int position1 = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(v, position1);
                });
            }
        }

        // Hides the divider under the last row only. With 3 rows, position 2 gives 2 + 1 == 3 and
        // the line goes GONE. Rows 0 and 1 set it VISIBLE again, which a recycled holder needs.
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
