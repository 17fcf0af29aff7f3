/*
 * Shows a list of CurrencyBean entries as rows, each with a currency code, a one-to-one conversion
 * line and a notice for untrusted entries. Clicking a row passes its position and trust flag to
 * the listener set through setItemOnClick, so the caller decides what to do with untrusted
 * currencies. A null list shows no rows.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.CurrencyBean;

import java.util.List;

public class RechargeCurrencyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CurrencyBean> currencys;

    public RechargeCurrencyAdapter(Context mContext, List<CurrencyBean> currencys) {
        this.mContext = mContext;
        this.currencys = currencys;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_currency, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // With a null list getItemCount returns 0, so this guard only matters if the list is set
        // to null later.
        if (currencys != null) {
            ViewHolder vh = (ViewHolder) viewHolder;
            vh.tv_currency.setText(currencys.get(i).getCurrency() != null ? currencys.get(i).getCurrency() : "");
            // Builds the label by joining the two codes, for example currency "X" and secCurrency
            // "Y" give "1X=1Y".
            vh.tv_conversion.setText("1"+currencys.get(i).getCurrency() + "=1" + currencys.get(i).getSecCurrency());
            // The row stays enabled in both branches, so untrusted rows can still be clicked and
            // only the notice shows the difference.
            if (!currencys.get(i).isTrusted()){
                vh.tv_no_credit.setVisibility(View.VISIBLE);
                vh.itemView.setEnabled(true);

            }else{
                vh.tv_no_credit.setVisibility(View.GONE);
                vh.itemView.setEnabled(true);
            }

        }
        ((ViewHolder) viewHolder).itemView.setOnClickListener(view -> {
            // The trust flag is read again at click time, so the listener receives the same value
            // the row was drawn with.
            itemOnClick.onClick(i,currencys.get(i).isTrusted());
        });
    }

    @Override
    public int getItemCount() {
        if(currencys != null){
            return currencys.size();
        }else{
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_no_credit,tv_currency;
        TextView tv_conversion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_no_credit = itemView.findViewById(R.id.tv_no_credit);
            tv_currency = itemView.findViewById(R.id.tv_currency);
            tv_conversion = itemView.findViewById(R.id.tv_conversion);

        }
    }

    /**
     * Set by the host through setItemOnClick, and called from every row's click handler.
     */
    private ItemOnClick itemOnClick;

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface ItemOnClick {
        void onClick(int position,boolean isTrusted);
    }
}
