/*
 * Shows a list of TypeBean entries as bottom-sheet rows. Each row's text comes from the English or
 * the Chinese type, chosen by the language preference that the constructor reads once. The divider
 * line is hidden on the last row. Taps are passed to a listener with the holder's layout position,
 * and the listener must be set before rows are bound.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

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

public final class BottomSheetType2Adapter extends RecyclerView.Adapter<BottomSheetType2Adapter.ViewHolder> {

    Context context;
    List<TypeBean> datas;

    private String language;
    private SharedPref sharedPref;

    public BottomSheetType2Adapter(Context context, List<TypeBean> datas) {
        this.context = context;
        this.datas = datas;
        sharedPref=new SharedPref(context);
        // The language is read only here, so a later change to the stored setting does not reach
        // this adapter; any value other than "en" selects the Chinese text.
        language= (String) sharedPref.getData("language");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        View line;

        public ViewHolder(@NonNull View view) {
            super(view);
            tv_type = view.findViewById(R.id.tv_type);

            line = view.findViewById(R.id.line);
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_type_2, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (datas != null && !datas.isEmpty()) {
            String content = "";
            // Empty or null text falls back to an empty string, so a recycled row never keeps the
            // label of the row it showed before.
            if ("en".equals(language)) {
                content = TextUtils.isEmpty(datas.get(position).getTypeEn()) ? "" : datas.get(position).getTypeEn();
            } else {
                content = TextUtils.isEmpty(datas.get(position).getTypeCn()) ? "" : datas.get(position).getTypeCn();
            }
            holder.tv_type.setText(content);

            // Visibility is set in both branches because holders are recycled. With 3 items,
            // positions 0 and 1 show the line and position 2 hides it.
            if (position == datas.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

            // The click handler is attached only if a listener exists at bind time, so a listener
            // set later applies only to rows bound after that.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(view -> {
                    // Reads the position when the click happens rather than using the bound
                    // position, so the reported index matches the current layout.
                    final int layoutPosition = holder.getLayoutPosition();
                    onItemClickListener.OnItemClick(view, layoutPosition);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
