/*
 * Shows a list of past trade records as RecyclerView rows, each with side, currency pair,
 * transaction kind, amounts, fee and time. onCreateViewHolder inflates the row layout, and the
 * holder caches its text views. onBindViewHolder then reads the record at the given position and
 * fills those views. The buy/sell side picks the side label, its colour and which currency leads
 * the pair, while the transaction type picks the type label and whether the offer-amount line
 * shows. A click listener is attached when a row is bound, so only rows bound after
 * setOnItemClickListener respond to clicks.
 */
package com.calvivan.adt.ui.main.trade;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.Historical2Beans;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.ResStringUtils;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.List;

public final class HistoricalList2Adapter extends RecyclerView.Adapter<HistoricalList2Adapter.HistoricalViewHolder> {

    /**
     * Kept as the same list object the caller passed. A null list gives zero rows through
     * getItemCount.
     */
    private List<Historical2Beans.HisListBean> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public HistoricalList2Adapter(List<Historical2Beans.HisListBean> data, Context context) {
        this.datas = data;
        this.context = context;
    }

    @Override
    public HistoricalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_historical_list, parent, false);
        return new HistoricalViewHolder(view);
    }

    /**
     * Hold the create amount's value and currency from the last OfferCreate row bound. They are
     * shared by all bind calls but only read inside that same branch.
     */
    private String pending;
    private String pending2;

    @Override
    public void onBindViewHolder(@NonNull HistoricalViewHolder holder, int position) {
        // 按交易类型显示：委托、撤销、成交
        if ("buy".equals(datas.get(position).getOfferType())) {
            holder.offerType.setText(context.getString(R.string.trader_curr_unit_buy));
            holder.offerType.setTextColor(context.getResources().getColor(R.color.trade_green));
            // For a buy, the bid currency comes first: bid X and ask Y gives "X/Y". Any other
            // offer type, null included, takes the sell path and shows "Y/X".
            holder.pair.setText(datas.get(position).getBidAmount().getCurrency() + "/" + datas.get(position).getAskAmount().getCurrency());
        } else {
            holder.offerType.setText(context.getString(R.string.trader_curr_unit_sell));
            holder.offerType.setTextColor(context.getResources().getColor(R.color.theme));
            holder.pair.setText(datas.get(position).getAskAmount().getCurrency() + "/" + datas.get(position).getBidAmount().getCurrency());
        }
        // Each known type sets offerNum's visibility explicitly because holders are recycled. A
        // view hidden for a clinch row would otherwise stay hidden when the holder is reused for a
        // create or cancel row.
        if ("OfferCreate".equals(datas.get(position).getTransactionType())) {
            pending = datas.get(position).getCreateAmount().getValue();
            pending2 = datas.get(position).getCreateAmount().getCurrency();
            holder.type.setText(context.getString(R.string.trader_his_t2));
            holder.numPair.setText(ResStringUtils.getString(context,R.string.trader_his_all) + " (" + datas.get(position).getCreateAmount().getCurrency() + ")");

            holder.offerNum.setText(context.getString(R.string.trader_his_at4) + "：" + BigDecimalUtil.keep4no0(pending) +" " +pending2);
            holder.offerNum.setVisibility(View.VISIBLE);
        } else if ("OfferCancel".equals(datas.get(position).getTransactionType())) {
            holder.type.setText(context.getString(R.string.trader_his_btn));
            holder.offerNum.setVisibility(View.VISIBLE);
            holder.offerNum.setText(context.getString(R.string.trader_his_at5) + "：" + BigDecimalUtil.keep4no0(datas.get(position).getCancelAmount().getValue()) +" "+ datas.get(position).getCancelAmount().getCurrency());
            holder.numPair.setText(ResStringUtils.getString(context,R.string.trader_his_all) + " (" + datas.get(position).getCancelAmount().getCurrency() + ")");
        } else if ("OfferClinch".equals(datas.get(position).getTransactionType())) {
            holder.type.setText(context.getString(R.string.trader_his_t3));
            holder.offerNum.setVisibility(View.GONE);
            holder.numPair.setText(ResStringUtils.getString(context,R.string.trader_his_all)  + " (" + datas.get(position).getClinchAmount().getCurrency() + ")");
        } else {
            holder.type.setText("");
            holder.offerNum.setVisibility(View.GONE);
        }
        // Fee, clinch amount and clinch total are read and shown for every row, whatever its type.
        // Fee, amount and total appear as stored, with a fixed suffix on the fee.
        holder.fee.setText(datas.get(position).getFee() +" BVC");
        holder.num.setText(datas.get(position).getClinchAmount().getValue());
        holder.sumPair.setText(ResStringUtils.getString(context,R.string.trader_curr_sum)  + " (" + datas.get(position).getClinchTotal().getCurrency() + ")");
        holder.sum.setText(datas.get(position).getClinchTotal().getValue());
        // The pattern puts the time of day before the day, month and year.
        holder.time.setText(TimeConverterUtil.timeStamp2Date(datas.get(position).getDate(), "HH:mm:ss dd/MM/yyyy"));
                // The position is read when the click happens rather than captured at bind time.
                // This way the index matches the row's current layout place if rows moved since
                // binding.
                if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position1 = holder.getLayoutPosition();
                onItemClickListener.OnItemClick(v, position1);
            });
        }
        
    }

    @Override
    public int getItemCount() {
        // Treating null as empty stops onBindViewHolder from ever being called on a null list.
        return null == datas ? 0 : datas.size();
    }

    /**
     * Looks up the ten views once per inflated row, so each rebind reuses them instead of
     * searching the layout again.
     */
    static class HistoricalViewHolder extends RecyclerView.ViewHolder {
        TextView type, num, sum, fee, time, pair, offerType, offerNum,numPair,sumPair;
        public HistoricalViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.historical_list_type);
            offerType = itemView.findViewById(R.id.historical_offer_type);
            offerNum = itemView.findViewById(R.id.historical_offer_num);
            numPair= itemView.findViewById(R.id.tv_num_part);
            sumPair= itemView.findViewById(R.id.tv_sum_main);
            pair = itemView.findViewById(R.id.historical_pair);
            num = itemView.findViewById(R.id.historical_buy);
            sum = itemView.findViewById(R.id.historical_sell);
            fee = itemView.findViewById(R.id.historical_fee);
            time = itemView.findViewById(R.id.historical_time);
        }
    }
    /**
     * Only stores the listener; no rows are rebound, so rows already on screen keep their earlier
     * click state.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the clicked row view and its layout position at click time.
         */
        void OnItemClick(View view, int position);

    }

    /**
     * Turns null into an empty string and returns any other value unchanged.
     */
    private String string(String s) {
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

    /**
     * 判断字符串是否为null或长度为0
     *
     * @param s 待校验字符串
     * @return {@code true}: null或空字符串<br> {@code false}: 不为null且不为空
     */
    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 判断字符串是否为null
     *
     * @param s 待校验字符串
     * @return {@code true}: null<br> {@code false}: 不为null
     */
    private boolean isEmpty(Object s) {
        // A String argument resolves to the String overload. This one only tests for null, so an
        // empty string passed as an Object counts as non-empty.
        return (s == null);
    }
}
