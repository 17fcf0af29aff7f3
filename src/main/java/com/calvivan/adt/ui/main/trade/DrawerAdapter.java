/*
 * Lists plain strings in item_trade_pair rows and marks one as selected with red text and a red
 * v_select bar. The other rows get dark text and a translucent bar. setSelect stores the selected
 * index in mPosition, which each row compares with its own position while binding. Taps on a row
 * go to the listener with the holder, the string and that position.
 */
package com.calvivan.adt.ui.main.trade;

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

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private Context mContext;
    private List<String> mEntityList;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first row is highlighted until setSelect is called.
     */
    private int mPosition;

    public DrawerAdapter(Context mContext, List<String> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    /**
     * Only stores the index; rows repaint with the new highlight when they are bound again, so the
     * caller has to notify the adapter for the change to show. An index outside the list
     * highlights no row.
     */
    public void setSelect(int position) {
        this.mPosition = position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_pair, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String item = mEntityList.get(position);
        holder.txt_part.setText(String.valueOf(mEntityList.get(position)));
        // Both branches set both colours because a recycled holder keeps whatever colours its
        // previous row had.
        if (position == mPosition) {
            holder.txt_part.setTextColor(mContext.getResources().getColor(R.color.color_E75854));
            holder.v_select.setBackgroundColor(mContext.getResources().getColor(R.color.color_f54337));
        } else {
            holder.txt_part.setTextColor(mContext.getResources().getColor(R.color.color_282828));
            holder.v_select.setBackgroundColor(mContext.getResources().getColor(R.color.color_40ffffff));
        }

        // item and position are fixed at bind time, while listener is read only when the row is
        // tapped.
        holder.recycler_view_test_item_person_view.setOnClickListener(v -> {
            if (listener != null) {

                listener.itemClick(holder, item, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mEntityList == null) {
            return 0;
        }
        return mEntityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout recycler_view_test_item_person_view;
        private TextView txt_part;
        private View v_select;


        public ViewHolder(View view) {
            super(view);
            recycler_view_test_item_person_view = (LinearLayout) view.findViewById(R.id.recycler_view_test_item_person_view);
            txt_part = (TextView) view.findViewById(R.id.txt_part);
            v_select = (View) view.findViewById(R.id.v_select);
        }
    }

    /**
     * Package-private; implementers must live in this package.
     */
    interface OnItemClickListener {
        void itemClick(ViewHolder holder, String str, int position);
    }

    public void setListener(DrawerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
