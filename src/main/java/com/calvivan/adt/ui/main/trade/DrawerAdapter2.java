/*
 * Shows a list of strings in item_trade_pair rows, one of them picked out with red text and a red
 * v_select bar, the rest dark with a translucent bar. The picked index lives in mPosition, is set
 * through setSelect and is checked against each position as rows bind. A tap on a row hands the
 * holder, its string and its position to the listener set with setListener.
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

public class DrawerAdapter2 extends RecyclerView.Adapter<DrawerAdapter2.ViewHolder> {
    private Context mContext;
    private List<String> mEntityList;
    private OnItemClickListener listener;
    /**
     * Zero by default, which highlights the first row before any setSelect call.
     */
    private int mPosition;

    public DrawerAdapter2(Context mContext, List<String> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    /**
     * Stores the index without refreshing; the highlight moves only once rows rebind, so callers
     * must notify the adapter. A value outside the list leaves every row unhighlighted.
     */
    public void setSelect(int position) {
        this.mPosition = position;
    }

    @NonNull
    @Override
    public DrawerAdapter2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_pair, parent, false);
        return new DrawerAdapter2.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerAdapter2.ViewHolder holder, int position) {
        final String item = mEntityList.get(position);
        holder.txt_part.setText(String.valueOf(mEntityList.get(position)));
        // Colours are set in both branches because recycled holders arrive carrying the previous
        // row's colours.
        if (position == mPosition) {
            holder.txt_part.setTextColor(mContext.getResources().getColor(R.color.color_E75854));
            holder.v_select.setBackgroundColor(mContext.getResources().getColor(R.color.color_f54337));
        } else {
            holder.txt_part.setTextColor(mContext.getResources().getColor(R.color.color_282828));
            holder.v_select.setBackgroundColor(mContext.getResources().getColor(R.color.color_40ffffff));
        }

        // The string and position passed on are the ones from this bind; the listener itself is
        // looked up when the tap happens.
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
     * Package-private, so only this package can supply a listener.
     */
    interface OnItemClickListener {
        void itemClick(DrawerAdapter2.ViewHolder holder, String str, int position);
    }

    public void setListener(DrawerAdapter2.OnItemClickListener listener) {
        this.listener = listener;
    }
}
