/*
 * Renders an account's order history, one row per HisExchangeBean: a status label, a side badge,
 * the currency pair, the filled amount and total, the fee and the time. For "OfferCreate" rows,
 * the account type sets the status label and decides whether the buy and sell badge labels and
 * colors are swapped. The offer type decides which currency is the base of the pair. Filled
 * figures come from the nested real-eaten amount when it is present, and zeros are shown
 * otherwise. Taps are reported through OnItemClickListener with the position read at tap time.
 */
package com.calvivan.adt.ui.main.trade2;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.HisExchangeBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.ResStringUtils;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.List;

public final class HistoricalList2Adapter
        extends RecyclerView.Adapter<HistoricalList2Adapter.HistoricalViewHolder> {

    /**
     * Held by reference, so the owner must notify the adapter after changing this list.
     */
    private List<HisExchangeBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public HistoricalList2Adapter(List<HisExchangeBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public HistoricalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HistoricalViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_historical_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HistoricalViewHolder historicalViewHolder, int i) {

        // Skips all text setup when the list is null or empty. In that state getItemCount returns
        // 0, so binding does not normally reach here.
        if (datas != null && !datas.isEmpty()) {
            String takerGetsValue = datas.get(i).getTakerGetsValue();
            String takerPaysValue = datas.get(i).getTakerPaysValue();

            String takerGetsCurrency = datas.get(i).getTakerGetsCurrency().toUpperCase();
            String takerPaysCurrency = datas.get(i).getTakerPaysCurrency().toUpperCase();

            // Only "OfferCreate" and "OfferCancel" get the type-specific styling. Any other type
            // goes straight to the fee and time lines, and the other views are not set in this
            // call.
            if (datas.get(i).getType().equals("OfferCreate")) {

                // Account types "0" and "1" each get their own status label and color, and they
                // decide whether the offer-amount line is shown. Any other value leaves these
                // views untouched.
                if ("0".equals(datas.get(i).getAccountType())) {
                    historicalViewHolder.type.setText(context.getString(R.string.trader_his_t2));
                    historicalViewHolder.type.setTextColor(Color.parseColor("#ff3434"));
                    historicalViewHolder.offerNum.setVisibility(View.VISIBLE);
                } else if ("1".equals(datas.get(i).getAccountType())) {
                    historicalViewHolder.type.setText(context.getString(R.string.trader_his_t3));
                    historicalViewHolder.type.setTextColor(Color.parseColor("#6fb488"));
                    historicalViewHolder.offerNum.setVisibility(View.GONE);
                }


                if (datas.get(i).getRealEatAmount() == null) {
                    // isSell makes the gets side the base. Take offertype "sell" with gets
                    // currency "abc" and pays currency "xyz": the pair reads "ABC/XYZ", the amount
                    // column is labelled ABC and the total XYZ. Any other offertype flips this to
                    // "XYZ/ABC".
                    boolean isSell = "sell".equals(datas.get(i).getOffertype());
                    historicalViewHolder.offerNum.setText(context.getString(R.string.trader_his_at4) + "：" + BigDecimalUtil.keep0(isSell ? takerGetsValue : takerPaysValue) + " " + (isSell ? takerGetsCurrency : takerPaysCurrency));

                    // For account type "1" the badge is swapped relative to other accounts. A sell
                    // shows m1 on green there, while on other accounts a sell shows m2 on red.
                    if ("1".equals(datas.get(i).getAccountType())) {
                        historicalViewHolder.offerType.setText(context.getString(isSell ? R.string.trader_curr_m1 : R.string.trader_curr_m2));
                        historicalViewHolder.offerType.setBackgroundResource(isSell ? R.color.trade_green : R.color.trade_red);
                    } else {
                        historicalViewHolder.offerType.setText(context.getString(isSell ? R.string.trader_curr_m2 : R.string.trader_curr_m1));
                        historicalViewHolder.offerType.setBackgroundResource(isSell ? R.color.trade_red : R.color.trade_green);
                    }

                    historicalViewHolder.numPair.setText(ResStringUtils.getString(context, R.string.trader_his_all) + "(" + (isSell ? takerGetsCurrency : takerPaysCurrency) + ")");
                    historicalViewHolder.sumPair.setText(ResStringUtils.getString(context, R.string.trader_curr_sum) + "(" + (isSell ? takerPaysCurrency : takerGetsCurrency) + ")");
                    historicalViewHolder.pair.setText((isSell ? takerGetsCurrency : takerPaysCurrency) + "/" + (isSell ? takerPaysCurrency : takerGetsCurrency));
                    // With no real-eaten amount, the filled amount and the total show fixed zero
                    // strings.
                    historicalViewHolder.num.setText("0");
                    historicalViewHolder.sum.setText("0.0000");
                } else {
                    boolean isSell = "sell".equals(datas.get(i).getOffertype());
                    // The currency ternary is written with !isSell, but it still pairs each value
                    // with its own currency, the same as in the branch above.
                    historicalViewHolder.offerNum.setText(context.getString(R.string.trader_his_at4) + "：" + BigDecimalUtil.keep0(isSell ? takerGetsValue : takerPaysValue) + " " + (!isSell ? takerPaysCurrency : takerGetsCurrency));
                    // The filled values and their currencies come from the nested amount, while
                    // the offer line above still uses the order's own values and currencies.
                    String takerGetsValue1 = datas.get(i).getRealEatAmount().getTakerGetsValue();
                    String takerPaysValue1 = datas.get(i).getRealEatAmount().getTakerPaysValue();

                    String tTakerGetsCurrency = datas.get(i).getRealEatAmount().getTakerGetsCurrency().toUpperCase();
                    String tTakerPaysCurrency = datas.get(i).getRealEatAmount().getTakerPaysCurrency().toUpperCase();

                    if ("1".equals(datas.get(i).getAccountType())) {
                        historicalViewHolder.offerType.setText(context.getString(isSell ? R.string.trader_curr_m1 : R.string.trader_curr_m2));
                        historicalViewHolder.offerType.setBackgroundResource(isSell ? R.color.trade_green : R.color.trade_red);
                    } else {
                        historicalViewHolder.offerType.setText(context.getString(isSell ? R.string.trader_curr_m2 : R.string.trader_curr_m1));
                        historicalViewHolder.offerType.setBackgroundResource(isSell ? R.color.trade_red : R.color.trade_green);
                    }
                    historicalViewHolder.numPair.setText(ResStringUtils.getString(context, R.string.trader_his_all) + "(" + (isSell ? tTakerGetsCurrency : tTakerPaysCurrency) + ")");
                    historicalViewHolder.sumPair.setText(ResStringUtils.getString(context, R.string.trader_curr_sum) + "(" + (isSell ? tTakerPaysCurrency : tTakerGetsCurrency) + ")");
                    historicalViewHolder.pair.setText((isSell ? tTakerGetsCurrency : tTakerPaysCurrency) + "/" + (isSell ? tTakerPaysCurrency : tTakerGetsCurrency));
                    // The filled amount is formatted with getPrettyNumber and the total with
                    // keep4. Each takes the base or quote side chosen by isSell, as in the pair
                    // label.
                    historicalViewHolder.num.setText(BigDecimalUtil.getPrettyNumber(isSell ? takerGetsValue1 : takerPaysValue1));
                    historicalViewHolder.sum.setText(BigDecimalUtil.keep4(isSell ? takerPaysValue1 : takerGetsValue1));
                }


            } else if (datas.get(i).getType().equals("OfferCancel")) {
                // Cancelled offers always use the unswapped badge mapping. They show zeros for the
                // filled amount and total, and the order's amount under the unsold label.
                historicalViewHolder.type.setText(context.getString(R.string.trader_his_btn));
                historicalViewHolder.type.setTextColor(Color.parseColor("#CCCCCC"));
                historicalViewHolder.offerNum.setVisibility(View.VISIBLE);
                boolean isSell = "sell".equals(datas.get(i).getOffertype());
                historicalViewHolder.offerType.setText(context.getString(isSell ? R.string.trader_curr_m2 : R.string.trader_curr_m1));
                historicalViewHolder.offerType.setBackgroundResource(isSell ? R.color.trade_red : R.color.trade_green);
                historicalViewHolder.numPair.setText(ResStringUtils.getString(context, R.string.trader_his_all) + "(" + (isSell ? takerGetsCurrency : takerPaysCurrency) + ")");
                historicalViewHolder.sumPair.setText(ResStringUtils.getString(context, R.string.trader_curr_sum) + "(" + (isSell ? takerPaysCurrency : takerGetsCurrency) + ")");
                historicalViewHolder.pair.setText((isSell ? takerGetsCurrency : takerPaysCurrency) + "/" + (isSell ? takerPaysCurrency : takerGetsCurrency));
                historicalViewHolder.num.setText("0");
                historicalViewHolder.sum.setText("0.0000");
                historicalViewHolder.offerNum.setText(context.getString(R.string.trader_his_unsold) + "：" + BigDecimalUtil.keep0(isSell ? takerGetsValue : takerPaysValue) + " " + (!isSell ? takerPaysCurrency : takerGetsCurrency));
            }

            // A created offer on account type "1" shows a fee of 0; every other row shows the
            // bean's own fee.
            if ("OfferCreate".equals(datas.get(i).getType()) && "1".equals(datas.get(i).getAccountType())) {
                historicalViewHolder.fee.setText(ResStringUtils.getString(context, R.string.trader_his_fee) + " " + 0 + " BVC");
            } else {
                historicalViewHolder.fee.setText(ResStringUtils.getString(context, R.string.trader_his_fee) + " " + datas.get(i).getFee() + " BVC");
            }
            // getDate is treated as a timestamp and shown as the time first, then day/month/year.
            historicalViewHolder.time.setText(TimeConverterUtil.timeStamp2Date(datas.get(i).getDate(), "HH:mm:ss dd/MM/yyyy"));
        }
        // If no listener is set, no click handler is attached in this call. When one is set, the
        // position comes from getLayoutPosition at the moment of the tap.
        if (onItemClickListener != null) {
            historicalViewHolder.itemView.setOnClickListener(v -> {
                int pos = historicalViewHolder.getLayoutPosition();
                onItemClickListener.OnItemClick(v, pos);
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    static class HistoricalViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView offerType;
        TextView offerNum;
        TextView numPair;
        TextView sumPair;
        TextView pair;
        TextView num;
        TextView sum;
        TextView fee;
        TextView time;

        public HistoricalViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.historical_list_type);
            offerType = itemView.findViewById(R.id.historical_offer_type);
            offerNum = itemView.findViewById(R.id.historical_offer_num);
            numPair = itemView.findViewById(R.id.tv_num_part);
            sumPair = itemView.findViewById(R.id.tv_sum_main);
            pair = itemView.findViewById(R.id.historical_pair);
            num = itemView.findViewById(R.id.historical_buy);
            sum = itemView.findViewById(R.id.historical_sell);
            fee = itemView.findViewById(R.id.historical_fee);
            time = itemView.findViewById(R.id.historical_time);
        }
    }

    /**
     * Null and empty strings both count as empty here, through TextUtils. The Object overload
     * below only checks for null. Which overload runs depends on the argument's declared type, not
     * its runtime type.
     */
    private boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    private boolean isEmpty(Object val) {
        return val == null;
    }

    /**
     * Returns "" for null and the value itself otherwise, so the result can be passed to setText
     * without a null check.
     */
    private String string(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
}
