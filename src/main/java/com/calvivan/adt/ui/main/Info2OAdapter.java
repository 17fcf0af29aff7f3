/*
 * Lists news items, with an extra first row for OTC while the "isopen" flag is on. hasOtc reads
 * the flag again on every call. getItemCount, getItemViewType, onBindViewHolder and the news click
 * handler each apply the same one-row shift, so a change to that header logic must be made in all
 * four.
 */
package com.calvivan.adt.ui.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.net.model.InfoBean;
import com.calvivan.adt.utils.SharedPref;

import java.util.List;

/**
 * News list of the discover tab. While the OTC switch is on (SharedPref "isopen" is "1") the
 * first row is the OTC entry; news positions handed to the listener are always indexes into the
 * data list, so the header does not shift them.
 */
public class Info2OAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_OTC = 0;
    private static final int TYPE_NEWS = 1;

    private Context context;
    private List<InfoBean> data;
    private OnItemClickListener onItemClickListener;

    public Info2OAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list; the caller must notify the adapter for the rows to change.
     */
    public void setData(List<InfoBean> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private boolean hasOtc() {
        return "1".equals(SharedPref.getInstance().getData("isopen"));
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag on and three news items, position 0 is the OTC row and positions 1 to 3
        // are news.
        return hasOtc() && position == 0 ? TYPE_OTC : TYPE_NEWS;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_OTC) {
            return new OtcHolder(LayoutInflater.from(context).inflate(R.layout.item_info_otc, parent, false));
        }
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_info_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OtcHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The OTC row reports its layout position, which is 0.
                    onItemClickListener.onOtcClick(v, holder.getLayoutPosition());
                }
            });
            return;
        }
        // With the flag on, position 2 reads data index 1.
        int index = hasOtc() ? position - 1 : position;
        InfoBean bean = data.get(index);
        NewsHolder newsHolder = (NewsHolder) holder;
        newsHolder.tvTitle.setText(bean.getTitle());
        newsHolder.tvTime.setText(Common.getTime(bean.getCreated_time()));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The shift is applied at click time, so the listener receives a data index.
                onItemClickListener.onClick(v, hasOtc() ? holder.getLayoutPosition() - 1 : holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = data == null ? 0 : data.size();
        // With the flag on and no data, the count is 1 and only the OTC row is shown.
        return hasOtc() ? count + 1 : count;
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);

        void onOtcClick(View v, int position);
    }

    static class OtcHolder extends RecyclerView.ViewHolder {
        OtcHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTime;

        NewsHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
