/*
 * Lists TypeBean entries as rows, choosing each label by the app language stored under "language"
 * in SharedPref. The language is read once in the constructor, so a later change takes effect only
 * in a newly built adapter. Each bind sets the label and hides the divider under the last row. If
 * a listener was set first, the bind also wires a click handler that passes the row's layout
 * position.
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
import com.calvivan.adt.net.model.TypeBean;
import com.calvivan.adt.utils.SharedPref;

import java.util.List;

/**
 * @description：BottomSheet列表的适配器
 */

public final class BottomSheetType2Adapter extends RecyclerView.Adapter<BottomSheetType2Adapter.ViewHolder> {

    private List<TypeBean> datas;
    private Context context;
    private SharedPref sharedPref;
    /**
     * Any value other than "en", including null, selects getTypeCn during binding.
     */
    private String language;

    public BottomSheetType2Adapter(Context context, List<TypeBean> datas) {
        this.datas = datas;
        this.context = context;
        sharedPref = new SharedPref(context);
        language = (String) sharedPref.getData("language");
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_type_2, parent, false);
        return new ViewHolder(view);
    }

    private BottomSheetType2Adapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BottomSheetType2Adapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BottomSheetType2Adapter.ViewHolder holder, int position) {
        if (datas != null && !datas.isEmpty()) {
            // Starts empty, so a missing text for the chosen language shows a blank row with no
            // fallback to the other field. For example, language "en" with getTypeEn empty shows
            // blank even when getTypeCn has text.
            String type = "";
            // The literal comes first so a null language gives false instead of throwing.
            if ("en".equals(language)) {
                if (!TextUtils.isEmpty(datas.get(position).getTypeEn())) {
                    type = datas.get(position).getTypeEn();
                }
            } else {
                if (!TextUtils.isEmpty(datas.get(position).getTypeCn())) {
                    type = datas.get(position).getTypeCn();
                }
            }
            holder.tv_type.setText(type);

            // With 2 items, position 1 hides the line and position 0 shows it again, which matters
            // after recycling.
            if (position == (datas.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            if (onItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(v -> {
                    // The position is read when the click happens, not captured at bind time.
                    int position1 = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(v, position1);
                });
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private View line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            line = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
