/*
 * Turns a list of balances into rows showing each currency and its value cut to six decimals, and
 * reports row taps to the listener given to setItemOnClick. A null list gives zero rows.
 */
package com.calvivan.adt.ui.bill;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.BalanceBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BillCurrencyAdapter extends RecyclerView.Adapter<BillCurrencyAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<BalanceBean> currencys;

    public BillCurrencyAdapter(Context mContext, ArrayList<BalanceBean> currencys) {
        this.mContext = mContext;
        this.currencys = currencys;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bill_currency,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        final int position=i;
        // A null currency is shown as empty text instead of "null".
        myViewHolder.tv_currency.setText(currencys.get(position).getCurrency()!=null?currencys.get(position).getCurrency():"");

        // Rounds toward zero to six decimals, so 12.3456789 shows as 12.345678, -1.2345678 as
        // -1.234567, and 5 as 5.000000.
        myViewHolder.tv_conversion.setText(""+new BigDecimal(currencys.get(position).getValue()).setScale(6, BigDecimal.ROUND_DOWN));

        // The position is captured at bind time. setItemOnClick has to be called before a row can
        // be tapped.
        myViewHolder.itemView.setOnClickListener(view -> itemOnClick.onClick(position,currencys.get(position)));

    }

    @Override
    public int getItemCount() {
        if (currencys!=null){
            return currencys.size();
        }else {
            return 0;
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_no_credit,tv_currency,tv_conversion;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_no_credit=itemView.findViewById(R.id.tv_no_credit);
            tv_currency=itemView.findViewById(R.id.tv_currency);
            tv_conversion=itemView.findViewById(R.id.tv_conversion);
        }
    }

    /**
     * item点击事件
     */
    public interface ItemOnClick{
        void onClick(int position,BalanceBean bean);
    }
    /**
     * Holds a single listener; each call to setItemOnClick replaces the previous one.
     */
    private ItemOnClick itemOnClick;
    public void setItemOnClick(ItemOnClick itemOnClick){
        this.itemOnClick=itemOnClick;
    }
}
