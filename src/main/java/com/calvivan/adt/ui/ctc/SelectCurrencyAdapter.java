/*
 * Binds a list of CurrencyBean to rows that show the token and, when a secondary currency is set,
 * a one-to-one pairing text. A tap reports the row's layout position to the listener set through
 * setOnItemClickListener. The constructor keeps the caller's list object itself, so the caller
 * must notify the adapter after changing that list.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.CurrencyBean;

import java.util.List;

/**
 * Token list of the currency picker dialog (CustomDialog.currency): one row per token with its
 * fiat counterpart, e.g. "CADT (1 CADT=1 CAD)".
 */
public class SelectCurrencyAdapter extends RecyclerView.Adapter<SelectCurrencyAdapter.ViewHolder> {
    private Context context;
    private List<CurrencyBean> datas;
    private OnItemClickListener onItemClickListener;

    public SelectCurrencyAdapter(Context context, List<CurrencyBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_currency, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CurrencyBean bean = datas.get(position);
        // A null currency becomes "", so the label never reads "null".
        String currency = bean.getCurrency() == null ? "" : bean.getCurrency();
        holder.tvCurrency.setText(currency);
        // For example, currency "CADT" with secCurrency "CAD" gives "(1 CADT=1 CAD)". An empty or
        // null secCurrency leaves the text blank rather than showing "(1 CADT=1 )".
        holder.tvType.setText(TextUtils.isEmpty(bean.getSecCurrency()) ? "" : "(1 " + currency + "=1 " + bean.getSecCurrency() + ")");
        // Only the last row hides its divider. With three tokens, rows 0 and 1 show it and row 2
        // does not.
        holder.line.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not when the row is bound. Taps made
                // before a listener is set do nothing.
                onItemClickListener.OnItemClick(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached and can read datas
        // without a check.
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCurrency, tvType;
        View line;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCurrency = itemView.findViewById(R.id.tv_currency);
            tvType = itemView.findViewById(R.id.tv_type);
            line = itemView.findViewById(R.id.line);
        }
    }
}
