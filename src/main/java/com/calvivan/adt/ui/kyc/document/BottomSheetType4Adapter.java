/*
 * Binds a list of ExtraBean to rows with one label and a divider, choosing the label language from
 * a setting read once in the constructor. A tap reports the row's layout position to the listener
 * set through setOnItemClickListener.
 */
package com.calvivan.adt.ui.kyc.document;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.ExtraBean;
import com.calvivan.adt.utils.SharedPref;

import java.util.List;

/**
 * @description：BottomSheet列表的适配器 for the US extra-information list of CustomDialog.type4:
 * one row per ExtraBean, labelled in English for "en" and in Chinese otherwise.
 */
public final class BottomSheetType4Adapter extends RecyclerView.Adapter<BottomSheetType4Adapter.ViewHolder> {

    private List<ExtraBean> datas;
    private Context context;
    /**
     * Read once from SharedPref, so a language change after construction is not seen by this
     * adapter.
     */
    private String language;
    private OnItemClickListener onItemClickListener;

    public BottomSheetType4Adapter(Context context, List<ExtraBean> datas) {
        this.datas = datas;
        this.context = context;
        language = (String) new SharedPref(context).getData("language");
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads a null datas.
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_type_2, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExtraBean bean = datas.get(position);
        // Only exactly "en" selects getNameEn. A null or any other language uses getNameCn.
        String name = "en".equals(language) ? bean.getNameEn() : bean.getNameCn();
        // A null or empty name shows as blank rather than "null".
        holder.tv_type.setText(TextUtils.isEmpty(name) ? "" : name);
        // Only the last row hides its divider. With two items, row 0 shows it and row 1 does not.
        holder.line.setVisibility(position == datas.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, and taps made before a listener is
                // set do nothing.
                onItemClickListener.OnItemClick(v, holder.getLayoutPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
