/*
 * Lists filter choices as rows, marks one row as selected and sends a tap to one of three
 * callbacks. The callback is chosen by the type string given at construction: "pair", "type" or
 * "status". The selected index lives in the adapter and is read back through getPosition. Each
 * holder records the text colors and check visibility it was inflated with, so unselected rows can
 * be reset after recycling.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;

import java.util.List;

public class TradeFilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> list;
    /**
     * Index of the selected row. It starts at 0, so the first row is highlighted until setSelect
     * is called.
     */
    private int position;
    private String mType;

    public TradeFilterAdapter(Context context, List<String> list, String type) {
        this.context = context;
        this.list = list;
        this.mType = type;
    }

    /**
     * Only stores the index. The highlight moves once rows are bound again, for instance after
     * notifyDataSetChanged.
     */
    public void setSelect(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_pop_trade_filter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_filter.setText(list.get(i));
        // The selected row is styled here; other rows get back the look the holder was inflated
        // with.
        if (i == position) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.tv_filter.setTextColor(context.getResources().getColor(R.color.color_E75854));
        } else {
            holder.iv_select.setVisibility(holder.defaultSelectVisibility);
            holder.tv_filter.setTextColor(holder.defaultTextColors);
        }

        // The divider is hidden under the last row only; with five entries it is hidden at
        // position 4.
        if (i == list.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // The lambda captures the bound index i. With any type string other than the three
        // checked, a tap does nothing. The listener is called without a null check, so
        // setItemOnclickListiener has to be called before rows can be tapped.
        holder.layout.setOnClickListener(view -> {
            if ("pair".equals(mType)) {
                itemOnclickListiener.onClickPair(i);
            } else if ("type".equals(mType)) {
                itemOnclickListiener.onClicktype(i);
            } else if ("status".equals(mType)) {
                itemOnclickListiener.onClickStatus(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (null != list) {
            return list.size();
        }
        return 0;
    }

    private ItemOnclickListiener itemOnclickListiener;

    public void setItemOnclickListiener(ItemOnclickListiener itemOnclickListiener) {
        this.itemOnclickListiener = itemOnclickListiener;
    }

    /**
     * Each tap calls exactly one of these methods, chosen by the adapter's type string.
     */
    public interface ItemOnclickListiener {
        void onClickPair(int position);

        void onClicktype(int position);

        void onClickStatus(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_filter;
        private ImageView iv_select;
        private View view_line;
        private LinearLayout layout;
        private ColorStateList defaultTextColors;
        private int defaultSelectVisibility;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tv_filter = itemView.findViewById(R.id.tv_filter);
            iv_select = itemView.findViewById(R.id.iv_select);
            view_line = itemView.findViewById(R.id.view_line);
            // Captured once at inflation, before any selection styling, so these hold the layout's
            // own look.
            defaultTextColors = tv_filter.getTextColors();
            defaultSelectVisibility = iv_select.getVisibility();
        }
    }
}
