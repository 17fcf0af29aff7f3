/*
 * Binds each area to a row showing its name, in English when the app country is "en" and Chinese
 * otherwise, plus its area code with a leading "+". It reads from the list given to its
 * constructor, keeping the reference, so the owner changes that list and calls
 * notifyDataSetChanged to refresh. A tap on a row reports the row's layout position at tap time to
 * the listener set through setOnClickListener.
 */
package com.calvivan.adt.ui.kyc.areaselect;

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
import com.calvivan.adt.net.model.USAreaBean;
import com.calvivan.adt.utils.LanguageUtils;

import java.util.List;

public class USACountryAdapter extends RecyclerView.Adapter<USACountryAdapter.CountryViewHolder> {

    /**
     * Null until setOnClickListener is called; taps before then do nothing.
     */
    private USACountryAdapter.OnClickListener onClickListener;

    private Context mContext;
    private List<USAreaBean> mData;

    private String language;

    public USACountryAdapter(Context mContext, List<USAreaBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // Read once, so a later language change shows only in a newly created adapter.
        this.language = LanguageUtils.getCountry(mContext);
    }


    /**************************************** 数据操作 *******************************************************/
    private void addDataList(List<USAreaBean> dataList) {
        if (mData == null || dataList == null) {
            return;
        }
        mData.addAll(dataList);
    }


    /**
     * Like addDataList, this changes the caller's list in place, since mData is that same object,
     * and does nothing on null input.
     */
    private void setDataList(List<USAreaBean> dataList) {
        if (mData == null || dataList == null) {
            return;
        }
        mData.clear();
        mData.addAll(dataList);
    }


    /***************************************** 适配器******************************************************/
    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country, parent, false);
        CountryViewHolder countryViewHolder = new CountryViewHolder(view);
        return countryViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        if ("en".equals(language)) {
            holder.tv_name.setText(mData.get(position).getNameEn());
        } else {
            holder.tv_name.setText(mData.get(position).getNameCn());
        }
        // An empty or null code shows nothing instead of a lone "+"; a code of "1" shows as "+1".
        if (!TextUtils.isEmpty(mData.get(position).getAreaCode())) {
            holder.tv_code.setText("+" + mData.get(position).getAreaCode());
        } else {
            holder.tv_code.setText("");
        }


        /************************************************** 适配器点击事件 ********************************************************/
        holder.item_layout.setOnClickListener(v -> {
            if (onClickListener != null) {
                // Read when tapped rather than taken from position at bind time, so it still
                // matches if rows moved after binding.
                int layoutPosition = holder.getLayoutPosition();
                onClickListener.onClick(v, layoutPosition);
            }


        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_code;

        private LinearLayout item_layout;

        /**
         * Looks up the three row views once per inflated row, so binding only sets text and the
         * listener.
         */
        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            /** 名称 */
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            /** 国家的区号 */
            tv_code = (TextView) itemView.findViewById(R.id.tv_code);

            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    /***********************************  interface ******************************************/

    /**
     * 条目点击事件
     **/
    public interface OnClickListener {
        /**
         * pos is the row's index in the adapter's list.
         */
        public void onClick(View v, int pos);
    }

    /**
     * 条目点击事件
     **/
    public void setOnClickListener(USACountryAdapter.OnClickListener onClickListener)

    {
        this.onClickListener = onClickListener;
    }

}
