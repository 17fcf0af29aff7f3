/*
 * Binds each bank to a row showing its short name and a localized full name, and turns a row tap
 * into the selection result. The language string given at construction picks which name field
 * fills the second line, with the English name as the fallback. Tapping a row packs the bank's id
 * and names into an Intent, sets it as RESULT_OK on the hosting activity and finishes it, so a
 * caller that started that activity for a result receives the choice.
 */
package com.calvivan.adt.ui.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.MyBankBean;

import java.util.List;

public class AllBankAdapter extends RecyclerView.Adapter<AllBankAdapter.ViewHolder> {
    /**
     * Must be a BaseActivity: the row click casts it to set the result and finish.
     */
    private Context context;
    private List<MyBankBean> data;
    /**
     * Language code from the "language" preference; it may be null, which falls through to the
     * English name.
     */
    private String lay;

    public AllBankAdapter(Context context, List<MyBankBean> data, String lay) {
        this.context = context;
        this.data = data;
        this.lay = lay;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_bank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Empty or null names are bound as "" explicitly; skipping the call would leave a recycled
        // holder showing the previous row's text.
        final MyBankBean bean = data.get(position);
        if (TextUtils.isEmpty(bean.getSimpleName())) {
            holder.txt_Name.setText("");
        } else {
            holder.txt_Name.setText(data.get(position).getSimpleName());
        }
        if (TextUtils.isEmpty(bean.getNameEn())) {
            holder.txt_Name_all.setText("");
        } else {
            holder.txt_Name_all.setText(data.get(position).getNameEn());
        }

        // This branch decides the final text of txt_Name_all and overwrites the English name set
        // just above. For example, lay "zh" shows getNameCn and "fn" shows getNameFn, while "en",
        // null or any other code shows getNameEn.
        if ("zh".equals(lay)) {

            if (TextUtils.isEmpty(bean.getNameCn())) {
                holder.txt_Name_all.setText("");
            } else {
                holder.txt_Name_all.setText(bean.getNameCn());
            }

        } else if ("en".equals(lay)) {

            if (TextUtils.isEmpty(bean.getNameEn())) {
                holder.txt_Name_all.setText("");
            } else {
                holder.txt_Name_all.setText(bean.getNameEn());
            }

        } else if ("fn".equals(lay)) {

            if (TextUtils.isEmpty(bean.getNameFn())) {
                holder.txt_Name_all.setText("");
            } else {
                holder.txt_Name_all.setText(bean.getNameFn());
            }

        } else {

            if (TextUtils.isEmpty(bean.getNameEn())) {
                holder.txt_Name_all.setText("");
            } else {
                holder.txt_Name_all.setText(bean.getNameEn());
            }

        }

        // bean is final, so the listener keeps the item bound at this position; each bind replaces
        // the holder's previous listener.
        holder.lyour_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The extras keys id, nameCn, nameEn, nameFn and simpleName form the result
                // contract, so a caller reading the result must use the same keys.
                intent.putExtra("id", bean.getId());
                intent.putExtra("nameCn", bean.getNameCn());
                intent.putExtra("nameEn", bean.getNameEn());
                intent.putExtra("nameFn", bean.getNameFn());
                intent.putExtra("simpleName", bean.getSimpleName());
                ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
                ((BaseActivity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_Name;
        private TextView txt_Name_all;
        private LinearLayout lyour_item;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_Name = (TextView) itemView.findViewById(R.id.txt_Name);
            txt_Name_all = (TextView) itemView.findViewById(R.id.txt_Name_all);
            lyour_item = itemView.findViewById(R.id.lyour_item);
        }
    }

}
