/*
 * Binds CountryBean items to rows that show the localized name and a "+"-prefixed area code, and
 * reports taps to one registered listener as a view and a position. The data list is held by
 * reference, so whoever owns it changes it and then calls notifyDataSetChanged to refresh the
 * rows.
 */
package com.calvivan.adt.ui.addres;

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
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.utils.LanguageUtils;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private Context mContext;
    private List<CountryBean> mData;
    private String language;

    private void addDataList(List<CountryBean> dataList) {
        if (mData != null && dataList != null) {
            mData.addAll(dataList);
        }
    }

    private void setDataList(List<CountryBean> dataList) {
        if (mData != null && dataList != null) {
            mData.clear();
            mData.addAll(dataList);
        }
    }

    /**
     * mData is kept as the caller's own list, not a copy, so the caller's later changes to that
     * list are what the rows show.
     */
    public CountryAdapter(Context mContext, List<CountryBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // The language is read once here, so a change of language takes effect only when a new
        // adapter is created.
        language = LanguageUtils.getCountry(mContext);
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        //设置数据
        if ("en".equals(language)) {
            holder.tv_name.setText(mData.get(position).getNameEn());
        } else {
            holder.tv_name.setText(mData.get(position).getNameCn());
        }
        // An area code of "86" is shown as "+86"; an empty or null code clears the field so a
        // recycled row does not keep an earlier value.
        if (!TextUtils.isEmpty(mData.get(position).getAreaCode())) {
            holder.tv_code.setText("+"+mData.get(position).getAreaCode());
        } else {
            holder.tv_code.setText("");
        }
        //设置监听
        holder.item_layout.setOnClickListener(view -> {
            if (onClickListener != null) {
                // The position is read when the row is tapped, not when it is bound, so it stays
                // correct after items move without a rebind.
                int pos = holder.getLayoutPosition();
                onClickListener.onClick(view, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having zero rows.
        return mData == null ? 0 : mData.size();
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(View v, int pos);
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_code;
        private LinearLayout item_layout;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_code = itemView.findViewById(R.id.tv_code);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }
}
