/*
 * Renders each payment as a row with a shortened hash, a status text chosen by direction and
 * result, a signed, colored amount and a formatted date. It holds the caller's list by reference,
 * so rows the activity appends show up after notifyDataSetChanged. Row clicks are reported through
 * an optional listener, which must be set before rows are bound.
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
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.TextLimit;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.List;

public class BillAdapter extends RecyclerView.Adapter<BillAdapter.ViewHolder> {
    private Context context;
    private List<MsgNetBean> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * The list is stored as given, not copied, so the caller and the adapter share it.
     */
    public BillAdapter(Context context, List<MsgNetBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bill2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (notNull(datas) && !datas.isEmpty()) {
            // The hash is shortened with TextLimit.limit25 for display.
            holder.translationNum.setText(TextLimit.limit25(datas.get(position).getHash()));
            // Outgoing rows get a red amount with a minus sign, and incoming rows a green one with
            // a plus sign. A result of "tesSUCCESS" selects the success text, and any other result
            // selects the fail text.
            if ("outgoing".equals(datas.get(position).getDirection())) {
                if ("tesSUCCESS".equals(datas.get(position).getResult())) {
                    holder.billStatus.setText(context.getString(R.string.bill_out_succes));
                } else {
                    holder.billStatus.setText(context.getString(R.string.bill_out_fail));
                }
                holder.billPrice.setTextColor(context.getResources().getColor(R.color.color_E75854));
                holder.billPrice.setText("-" + BigDecimalUtil.stripTrailingZeros(datas.get(position).getAmount().getValue()));
            } else if ("incoming".equals(datas.get(position).getDirection())) {
                if ("tesSUCCESS".equals(datas.get(position).getResult())) {
                    holder.billStatus.setText(context.getString(R.string.bill_in_succes));
                } else {
                    holder.billStatus.setText(context.getString(R.string.bill_in_fail));
                }
                holder.billPrice.setTextColor(context.getResources().getColor(R.color.color_60A847));
                holder.billPrice.setText("+" + BigDecimalUtil.stripTrailingZeros(datas.get(position).getAmount().getValue()));
            }
            holder.billTime.setText(TimeConverterUtil.timeStamp2Date(datas.get(position).getDate()));
            // The listener reads the layout position when clicked, not the position at bind time,
            // so it still matches the row after items shift.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(v, pos);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(datas == null){
            return 0;
        }
        return datas.size();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * 回调RecyclerView中Item的点击事件
     */
    public interface OnItemClickListener{
        /**
         * Receives the clicked row view and its layout position in the adapter's list.
         */
        void OnItemClick(View view , int position);
    }
    public class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView translationNum,billStatus,billPrice,billTime;

        public ViewHolder(View itemView) {
            super(itemView);
            translationNum = itemView.findViewById(R.id.translationNum);
            billStatus = itemView.findViewById(R.id.billStatus);
            billPrice = itemView.findViewById(R.id.billPrice);
            billTime = itemView.findViewById(R.id.billTime);
        }
    }
    protected boolean notNull(Object object) {
        return object != null;
    }
}
