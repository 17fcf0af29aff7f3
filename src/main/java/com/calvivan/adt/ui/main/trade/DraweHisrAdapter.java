/*
 * Shows a list of CreditBean entries in item_trade_pair rows, with each entry's currency as the
 * row text, and reports row taps through a listener set with setListener. The first row works as a
 * header: it shows a fixed literal label and hides txt_main. Every later row shows its currency
 * and makes txt_main visible.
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
import com.calvivan.adt.net.model.CreditBean;

import java.util.List;

public class DraweHisrAdapter extends RecyclerView.Adapter<DraweHisrAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Typed as a list of anything, but onBindViewHolder casts every element to CreditBean, so any
     * other element type throws ClassCastException when its row binds.
     */
    private List<?> mEntityList;
    private DraweHisrAdapter.OnItemClickListener listener;

    public DraweHisrAdapter(Context mContext, List<?> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @NonNull
    @Override
    public DraweHisrAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_pair, parent, false);
        return new DraweHisrAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DraweHisrAdapter.ViewHolder holder, int position) {
        final CreditBean bean = (CreditBean) mEntityList.get(position);
        // Both branches set visibility because a recycled holder may still carry the other kind of
        // row's state.
        if (position == 0) {
            holder.txt_part.setText("zzzzz");
            holder.txt_main.setVisibility(View.GONE);
        } else {
            holder.txt_part.setText(bean.getCurrency());
            holder.txt_main.setVisibility(View.VISIBLE);
        }
        // The listener is read at tap time, so one set after binding still gets taps. It receives
        // the bean and position captured at bind time, including the position-0 bean whose
        // currency is never shown.
        holder.recycler_view_test_item_person_view.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemClick(holder, bean, position);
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
        private TextView txt_main;


        public ViewHolder(View view) {
            super(view);
            recycler_view_test_item_person_view = (LinearLayout) view.findViewById(R.id.recycler_view_test_item_person_view);
            txt_part = (TextView) view.findViewById(R.id.txt_part);
            txt_main = (TextView) view.findViewById(R.id.txt_main);
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnItemClickListener {
        void itemClick(DraweHisrAdapter.ViewHolder holder, CreditBean entity, int position);
    }

    public void setListener(DraweHisrAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
