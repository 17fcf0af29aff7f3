/*
 * Shows recent trades as rows of time, price and amount, using only the first ten entries of the
 * list. The list is untyped, but each element is cast to DealBean on bind. The trade type then
 * decides which value becomes the amount and the color of the price.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.DealBean;
import com.calvivan.adt.utils.BigDecimalUtil;

import java.util.List;

public class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.ViewHold> {

    private List<?> mEntityList;
    private Context mContext;

    public TradeAdapter(Context context, List<?> entityList) {
        mContext = context;
        mEntityList = entityList;
    }


    /**
     * Replaces the list reference and redraws every row. Passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void setData(List<?> entityList) {
        mEntityList = entityList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHold onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_trade_buysell, viewGroup, false);
        return new ViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold viewHold, int i) {
        // Any element that is not a DealBean fails here with a ClassCastException.
        DealBean entity = (DealBean) mEntityList.get(i);
        viewHold.txt_times.setText(entity.getFormatTime());
        // A buy shows the pays value as the amount with a green price, and a sell shows the gets
        // value with a red price. For any other type, price, amount and color are not set in this
        // call.
        if ("buy".equals(entity.getType())) {
            viewHold.txt_prices.setText(BigDecimalUtil.keep4(entity.getPrice()));
            viewHold.txt_nums.setText(BigDecimalUtil.keep4(entity.getTakerPaysValue()));
            viewHold.txt_prices.setTextColor(Color.parseColor("#54BC7C"));
        } else if ("sell".equals(entity.getType())) {
            viewHold.txt_prices.setText(BigDecimalUtil.keep4(entity.getPrice()));
            viewHold.txt_nums.setText(BigDecimalUtil.keep4(entity.getTakerGetsValue()));
            viewHold.txt_prices.setTextColor(Color.parseColor("#F04237"));
        }

    }

    @Override
    public int getItemCount() {
        // With 25 entries the count is 10, and with 4 it is 4, so only the first ten list elements
        // are ever bound.
        if (mEntityList == null) {
            return 0;
        } else if (mEntityList.size() >= 10) {
            return 10;
        } else {
            return mEntityList.size();
        }

    }

    class ViewHold extends RecyclerView.ViewHolder {

        private TextView txt_times, txt_prices, txt_nums;

        public ViewHold(View view) {
            super(view);
            txt_times = view.findViewById(R.id.txt_times);
            txt_prices = view.findViewById(R.id.txt_prices);
            txt_nums = view.findViewById(R.id.txt_nums);
        }
    }
}
