/*
 * Binds credit-grant transaction records into rows with a type label, code, date and issuer,
 * falling back to blank or placeholder text when a field is empty.
 */
package com.calvivan.adt.ui.credit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.TransactionBean;

import java.util.List;

public class CreditGrantRecordAdapter extends RecyclerView.Adapter<CreditGrantRecordAdapter.ViewHolder> {
    private List<TransactionBean> datas;
    private Context context;

    public CreditGrantRecordAdapter(List<TransactionBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_grant_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Only the exact string "0" selects the re_cc label; any other value, null included, shows
        // re_ct. Code and date are set even when empty, so recycled rows drop their old text.
        TransactionBean bean = datas.get(position);
        //value
        if ("0".equals(bean.getValue()))
            holder.value.setText(R.string.creditgrant_re_cc);
        else
            holder.value.setText(R.string.creditgrant_re_ct);

        //code
        holder.code.setText(notEmpty(bean.getCode()) ? bean.getCode() : "");

        //date
        holder.date.setText(notEmpty(bean.getDate()) ? bean.getDate() : "");

        //issuer
        if (notEmpty(bean.getIssuer())) {
            // Issuers longer than 25 characters keep their first 25 plus "...", so a 34-character
            // issuer shows as "(<first 25>...)"; a missing issuer shows "(...)".
            if (bean.getIssuer().length() > 25) {
                holder.issuer.setText("(" + bean.getIssuer().substring(0, 25) + "...)");
            } else {
                holder.issuer.setText("(" + bean.getIssuer() + ")");
            }
        } else {
            holder.issuer.setText("(...)");
        }
    }

    protected boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView value, code, date, issuer;

        public ViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.value);
            code = itemView.findViewById(R.id.code);
            date = itemView.findViewById(R.id.date);
            issuer = itemView.findViewById(R.id.issuer);

        }
    }

}
