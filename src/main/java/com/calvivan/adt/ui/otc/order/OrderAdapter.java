/*
 * Binds a list of OTC order beans into RecyclerView rows inflated from item_order_2. Each row
 * turns string codes for order type and status into localized labels. A pay-number panel and a
 * confirm label appear only for two type/status pairs. onBindViewHolder reads every field behind
 * an emptiness check, so a blank field shows as empty text, or as "0" for the total. An optional
 * OnClickListener, set through setListener, is attached to each bound row and receives the row's
 * layout position on click and long click.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.OtcOrderBean;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Held as given by the constructor; getItemCount reads its size directly, so the caller must
     * notify the adapter after changing it.
     */
    List<OtcOrderBean> datas;
    Context context;
    public OrderAdapter(List<OtcOrderBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // A null entry skips all field binding and leaves a recycled holder showing its earlier
        // texts, but the click listeners below are still attached.
        if (!datas.isEmpty() && datas.get(i) != null) {
            // Every display string starts empty so that a missing field renders as blank text
            // rather than "null".
            String status = "";
            String type = "";
            String currencyName = "";
            String confirmText = "";
            String statusText = "";
            String typeText = "";
            String legalCurrency = "";
            String num = "";
            String all = "";
            String time = "";
            String payNo = "";

            if (!TextUtils.isEmpty(datas.get(i).getType())) {
                type = datas.get(i).getType();
            }
            // For auth-type orders the codes 0 and 1 are swapped, so the labels and panels below
            // describe the order from the other side. For example, type "0" becomes "1" and shows
            // the sell label. Any other code is left unchanged.
            if (datas.get(i).isAuthType() && !TextUtils.isEmpty(type)) {
                if ("0".equals(type)) {
                    type = "1";
                } else if ("1".equals(type)) {
                    type = "0";
                }
            }
            if (!TextUtils.isEmpty(datas.get(i).getCurrency())) {
                currencyName = datas.get(i).getCurrency();
            }
            if (!TextUtils.isEmpty(datas.get(i).getLegalCurrency())) {
                legalCurrency = datas.get(i).getLegalCurrency();
            }
            if (!TextUtils.isEmpty(datas.get(i).getStatus())) {
                status = datas.get(i).getStatus();
            }

            if (!TextUtils.isEmpty(datas.get(i).getNum())) {
                num = Utils.getPrice(datas.get(i).getNum());
            }
            if (!TextUtils.isEmpty(datas.get(i).getTotalPrice())) {
                all = Utils.getPrice(datas.get(i).getTotalPrice());
            } else {
                // With no total price the amount falls back to "0" before formatting.
                all = "0";
            }
            if (!TextUtils.isEmpty(datas.get(i).getCreatedTimes())) {
                time = TimeConverterUtil.timeStamp2Date(datas.get(i).getCreatedTimes());
            }
            if (!TextUtils.isEmpty(datas.get(i).getPayNo())) {
                payNo = datas.get(i).getPayNo();
            }
            if (!TextUtils.isEmpty(datas.get(i).getOtcName())) {
                datas.get(i).getOtcName();
            }

            // Type "0" shows the confirm-buy label and "1" shows the sell label; any other
            // non-empty code is shown as its raw text.
            holder.tv_type.setText("0".equals(type) ? context.getString(R.string.otc_order_confirm_buy) : "1".equals(type) ? context.getString(R.string.otc_order_sell) : type);
            holder.tv_type_currency.setText(currencyName);
            // Status codes 0, 1, 2, 3, 4, 12 and 14 each map to a label; any other code, including
            // empty, leaves the status blank.
            if ("0".equals(status)) {
                statusText = context.getString(R.string.otc_order_unpaid);
            } else if ("1".equals(status)) {
                statusText = context.getString(R.string.otc_order_has_pay);
            } else if ("2".equals(status)) {
                statusText = context.getString(R.string.otc_order_complete);
            } else if ("4".equals(status)) {
                statusText = context.getString(R.string.otc_order_close);
            } else if ("3".equals(status)) {
                statusText = context.getString(R.string.otc_order_completing);
            } else if ("14".equals(status)) {
                statusText = context.getString(R.string.otc_order_abolishing);
            } else if ("12".equals(status)) {
                statusText = context.getString(R.string.otc_order_releasing);
            }
            holder.tv_status.setText(statusText);

            holder.tv_num.setText(num + " " + currencyName);
            holder.tv_all.setText(Utils.getPrice(all) + " " + legalCurrency);
            holder.tv_time.setText(time);

            // The pay panel is shown only for type 0 with status 0, or type 1 with status 1. It is
            // set to GONE otherwise so a recycled row does not keep it.
            if (("0".equals(type) && "0".equals(status)) || ("1".equals(type) && "1".equals(status))) {
                holder.ll_pay.setVisibility(View.VISIBLE);
                // With the regex below, a pay number "1234567" becomes "123 456 7"; a length that
                // is a multiple of three ends with a trailing space.
                if (holder.ll_pay.getVisibility() == View.VISIBLE) {
                    // Group the payment number in blocks of three
                    holder.tv_pay_no.setText(payNo.replaceAll("(.{3})", "$1 "));
                }
            } else {
                holder.ll_pay.setVisibility(View.GONE);
            }

            // Uses the same two type/status pairs as the pay panel; every other row gets empty
            // confirm text, which clears a recycled label.
            if ("0".equals(type) && "0".equals(status)) {
                confirmText = context.getString(R.string.otc_order_confirm_pay);
            } else if ("1".equals(type) && "1".equals(status)) {
                confirmText = context.getString(R.string.otc_order_confirm_get);
            }
            holder.tv_confirm.setText(confirmText);
        }

        // Listeners are attached only if one was set before this bind. The position is read at
        // click time with getLayoutPosition, so it follows later moves instead of the bind-time
        // index i.
        if (listener != null) {
            holder.itemView.setOnClickListener((view) -> {
                int pos = holder.getLayoutPosition();
                listener.onClick(holder.itemView, pos);
            });

            holder.itemView.setOnLongClickListener((view) -> {
                int pos = holder.getLayoutPosition();
                listener.onLongClick(holder.itemView, pos);
                // Returning false leaves the long press unconsumed.
                return false;
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including null ones, which bind without field data.
        return datas.size();
    }

    /**
     * Looks up the row's nine child views once per inflated row, so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        TextView tv_type_currency;
        TextView tv_status;
        TextView tv_num;
        TextView tv_all;
        TextView tv_time;
        TextView tv_pay_no;
        TextView tv_confirm;
        LinearLayout ll_pay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_type_currency = itemView.findViewById(R.id.tv_type_currency);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_all = itemView.findViewById(R.id.tv_all);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_pay_no = itemView.findViewById(R.id.tv_pay_no);
            tv_confirm = itemView.findViewById(R.id.tv_confirm);
            ll_pay = itemView.findViewById(R.id.ll_pay);
        }
    }

    /**
     * Stays null until setListener is called; each bind checks it.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onClick(View view, int pos);
        void onLongClick(View view, int pos);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
