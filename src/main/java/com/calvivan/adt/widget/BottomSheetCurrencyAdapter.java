/*
 * Renders CurrencyBean entries as rows. Each row shows the currency and, when all three parts are
 * present, a rate label built from the amount, the currency and the second currency. The
 * constructor also reads the stored "language" value through SharedPref. Binding fills the text
 * and hides the divider under the last row. If a listener was set beforehand, binding also
 * attaches a click handler that reports the row's layout position at click time.
 */
package com.calvivan.adt.widget;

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
import com.calvivan.adt.utils.SharedPref;

import java.util.List;

/**
 * @description：BottomSheet列表的适配器
 */

public final class BottomSheetCurrencyAdapter extends RecyclerView.Adapter<BottomSheetCurrencyAdapter.ViewHolder> {

    private List<CurrencyBean> datas;
    private Context context;
    private SharedPref sharedPref;
    private String language;

    public BottomSheetCurrencyAdapter(Context context, List<CurrencyBean> datas) {
        this.datas = datas;
        this.context = context;
        sharedPref = new SharedPref(context);
        // The stored value is cast to String, so anything else stored under this key throws here.
        // It is read once, not on each bind.
        language = (String) sharedPref.getData("language");
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_currency, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Set only through setOnItemClickListener; while it is null, bound rows get no click handler.
     */
    private BottomSheetCurrencyAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BottomSheetCurrencyAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetCurrencyAdapter.ViewHolder holder, int position) {
        if (datas != null && !datas.isEmpty()) {
            final String currency = datas.get(position).getCurrency();//币种
            final String amount = datas.get(position).getAmount();//金额
            final String secCurrency = datas.get(position).getSecCurrency();//二级币种
            // An empty currency leaves tv_currency untouched rather than clearing it.
            if (!TextUtils.isEmpty(currency)) {
                holder.tv_currency.setText(currency);
            }

            // The label needs all three values: amount "7.1", currency "A" and secCurrency "B"
            // give "(7.1 A=1 B)". If any of them is empty, tv_type is not set at all.
            if (!TextUtils.isEmpty(currency) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(secCurrency)) {
                holder.tv_type.setText("(" + amount + " " + currency + "=1 " + secCurrency + ")");
            }

            // Compares against the list size directly, so with 5 items only position 4 hides the
            // line.
            if (position == (datas.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(v -> {
                    // Takes the live position so a click after items shift still reports the row's
                    // current place.
                    int position1 = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(v, position1);
                });
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private TextView tv_currency;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_currency = (TextView) itemView.findViewById(R.id.tv_currency);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
