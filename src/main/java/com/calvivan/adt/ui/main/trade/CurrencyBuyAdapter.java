/*
 * Binds a list of OrderBean orders to item_current_buy_order rows, each showing the side, trading
 * pair, price, amount, total and a cancel button. onBindViewHolder fills the same fields in one of
 * two arrangements chosen by order type. "sell" orders treat the gets side as the traded token and
 * the pays side as the quote, and every other type reads them the other way round. The order
 * status then decides whether the cancel button is active. Taps on it go to the
 * OnItemClickListener registered through setOnItemClickListener, together with the row's position
 * at tap time.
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
import com.calvivan.adt.net.model.OrderBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.ResStringUtils;

import java.util.List;

public class CurrencyBuyAdapter extends RecyclerView.Adapter<CurrencyBuyAdapter.ViewHolder> {
    private Context context;
    /**
     * Assigned directly in the constructor, so the owner's later changes to this list show up
     * after a notify call; null is allowed and gives an empty list.
     */
    private List<OrderBean> datas;


    public CurrencyBuyAdapter(Context context, List<OrderBean> datas) {
        this.datas = datas;
        this.context = context;
    }


    @NonNull
    @Override
    public CurrencyBuyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_current_buy_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (datas != null) {
            // All four values and currencies are read up front because the two branches below put
            // them in opposite slots.
            String gets_value = datas.get(position).getGetsValue();
            String pays_value = datas.get(position).getPaysValue();
            String gets_currency = datas.get(position).getGetsCurrency();
            String pays_currency = datas.get(position).getPaysCurrency();
            // Concatenating with the empty string turns whatever getProportion returns into a
            // String for keep4; a null becomes the text "null".
            String proportion = "" + datas.get(position).getProportion();
            // Any type other than exactly "sell", null included, takes the buy branch.
            if ("sell".equals(datas.get(position).getType())) {
                holder.currency_offer_type.setText(context.getString(R.string.trader_curr_unit_sell));
                holder.ll_currency.setBackgroundColor(context.getResources().getColor(R.color.color_FFF8F8));
                holder.currency_offer_type.setTextColor(context.getResources().getColor(R.color.trade_red));
                // Example: a sell order that gets 100 of A and pays 2 of B shows pair A/B, price
                // labelled in B, amount 100 labelled A and total 2 labelled B.
                holder.currency_buy_pair.setText(gets_currency + "/" + pays_currency);

                holder.tv_price_part.setText(ResStringUtils.getString(context, R.string.trader_curr_p3) + " (" + pays_currency + ")");
                holder.tv_num_part.setText(ResStringUtils.getString(context, R.string.trader_curr_a4) + " (" + gets_currency + ")");
                holder.tv_sum_main.setText(ResStringUtils.getString(context, R.string.trader_curr_sum) + " (" + pays_currency + ")");

                holder.currency_buy_price.setText(BigDecimalUtil.keep4(proportion));
                holder.currency_buy_sum.setText(BigDecimalUtil.keep4(pays_value));
                holder.currency_buy_token.setText(BigDecimalUtil.keep4(gets_value));


            } else {
                holder.currency_offer_type.setText(context.getString(R.string.trader_curr_unit_buy));
                holder.ll_currency.setBackgroundColor(context.getResources().getColor(R.color.color_F7FFFA));
                holder.currency_offer_type.setTextColor(context.getResources().getColor(R.color.trade_green));

                holder.tv_price_part.setText(ResStringUtils.getString(context, R.string.trader_curr_p3) +  "("+ gets_currency  + ")");
                holder.tv_num_part.setText( ResStringUtils.getString(context, R.string.trader_curr_a4) + "("+ pays_currency+ ")");
                holder.tv_sum_main.setText(ResStringUtils.getString(context, R.string.trader_curr_sum) + "("+gets_currency+")");

                // Mirror of the sell case: the same order typed as buy shows pair B/A, amount 2
                // labelled B and total 100 labelled A.
                holder.currency_buy_pair.setText(pays_currency + "/" + gets_currency);
                holder.currency_buy_price.setText(BigDecimalUtil.keep4(proportion));
                holder.currency_buy_sum.setText(BigDecimalUtil.keep4(gets_value));
                holder.currency_buy_token.setText(BigDecimalUtil.keep4(pays_value));

            }
            // Status 1 disables the cancel button and gives it another label and a white-on-dark
            // style; every other status keeps it enabled in the red style. Both branches reset
            // enabled state, text, colour and background because recycled rows would otherwise
            // keep the previous order's look.
            if (1 == datas.get(position).getStatus()) {
                holder.currency_buy_cancel.setEnabled(false);
                holder.currency_buy_cancel.setText(R.string.trader_curr_a6);
                holder.currency_buy_cancel.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                holder.currency_buy_cancel.setBackground(context.getResources().getDrawable(R.drawable.shape_trade_bg4));
            } else {
                holder.currency_buy_cancel.setEnabled(true);
                holder.currency_buy_cancel.setText(R.string.trader_curr_a5);
                holder.currency_buy_cancel.setTextColor(context.getResources().getColor(R.color.color_E75854));
                holder.currency_buy_cancel.setBackground(context.getResources().getDrawable(R.drawable.shape_trade_bg3));
            }
        }

        // The handler is attached only if a listener is already set when the row binds, so a
        // listener set later reaches a row only after it is bound again. A disabled button does
        // not deliver taps, so status-1 rows never reach the listener.
        if (onItemClickListener != null) {
            holder.currency_buy_cancel.setOnClickListener(v -> {
                // Read from the holder at tap time rather than captured at bind time, so it
                // follows the row if items moved after binding.
                int adapterPosition = holder.getLayoutPosition();
                onItemClickListener.onClick(v, adapterPosition);
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    /**
     * Looks up each child view once per inflated row so binding can reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView currency_buy_cancel;
        private TextView currency_offer_type;
        private TextView currency_buy_pair;
        private TextView currency_buy_price;

        private TextView tv_price_part;
        private TextView tv_num_part;
        private TextView tv_sum_main;


        private TextView currency_buy_sum;
        private TextView currency_buy_token;
        private LinearLayout ll_currency;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            currency_buy_cancel = (TextView) itemView.findViewById(R.id.currency_buy_cancel);
            currency_offer_type = itemView.findViewById(R.id.currency_offer_type);
            currency_buy_pair = itemView.findViewById(R.id.currency_buy_pair);
            tv_price_part = itemView.findViewById(R.id.tv_price_part);
            tv_num_part = itemView.findViewById(R.id.tv_num_part);
            tv_sum_main = itemView.findViewById(R.id.tv_sum_main);
            currency_buy_price = itemView.findViewById(R.id.currency_buy_price);
            currency_buy_sum = itemView.findViewById(R.id.currency_buy_sum);
            currency_buy_token = itemView.findViewById(R.id.currency_buy_token);
            ll_currency = itemView.findViewById(R.id.ll_currency);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
