/*
 * Feeds a RecyclerView with a list of StateBean entries, one row per entry showing a name and the
 * state abbreviation. The constructor keeps the list by reference, so rows read from it directly
 * and the row count follows its size. Row taps go through one caller-set listener, which gets the
 * tapped view and its current layout position.
 */
package com.calvivan.adt.ui.kyc.region;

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
import com.calvivan.adt.net.model.StateBean;
import com.calvivan.adt.utils.LanguageUtils;

import java.util.List;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.CountryViewHolder> {
    private Context mContext;
    private List<StateBean> mData;
    /**
     * Read once in the constructor, so this adapter instance does not see a later locale change.
     */
    private String language ;

    public RegionAdapter(Context mContext, List<StateBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        language = LanguageUtils.getCountry(mContext);
    }

    /**
     * Appends to the held list in place and does nothing when either list is null; nothing here
     * tells the view to refresh.
     */
    private void addDataList(List<StateBean> list){
        if (mData != null && list != null){
            mData.addAll(list);
        }
    }

    /**
     * Replaces the contents of the held list rather than the reference, so anyone sharing that
     * list sees the new entries; a null on either side leaves it unchanged.
     */
    private void setDataList(List<StateBean> list){
        if (mData != null && list != null){
            mData.clear();
            mData.addAll(list);
        }
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_region, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        if ("en".equals(language)){
            holder.tv_name.setText(mData.get(position).getStateEn());
        }else{
            holder.tv_name.setText(mData.get(position).getStateEn());
        }

        // A null or empty abbreviation writes an empty string, so a recycled holder does not keep
        // the previous row's code.
        if (!TextUtils.isEmpty(mData.get(position).getStateAbbr())){
            holder.tv_code.setText(mData.get(position).getStateAbbr());
        }else{
            holder.tv_code.setText("");
        }

        // The position is read when the tap happens rather than captured at bind time, so it still
        // matches the row after items shift without a rebind.
        holder.item_layout.setOnClickListener((view) ->{
            if (onClickListener != null){
                int pos = holder.getLayoutPosition();
                onClickListener.onClick(view,pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding is never asked for.
        return mData == null ? 0 : mData.size();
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

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick(View view ,int position);
    }
}
