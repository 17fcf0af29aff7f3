/*
 * RecyclerView adapter that lists reminder choices as text rows, one per entry of datas. The row
 * whose index, as a string, equals nowReminder gets the highlight color. Rows 0 and 1 show the
 * not-bound notice and are disabled when email is null. Taps are passed, with the row index, to
 * the listener set through setOnItemClickListener.
 */
package com.calvivan.adt.ui.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;

import java.util.List;

public final class SelectReminderAdapter extends RecyclerView.Adapter<SelectReminderAdapter.ViewHolder> {

    private Context context;
    /**
     * Compared with String.valueOf(position), so it must hold a decimal index such as "1" to
     * highlight the second row.
     */
    private String nowReminder;//当前选择类型
    private List<String> datas;//数据源
    private String email;
    private String phone;
    /**
     * Must be set before any row is tapped, because the click lambda calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;//选择监听点击事件

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_reminder;//布局
        TextView tv_type;//类型文字
        TextView tv_reminder;//邮箱或手机未绑定

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_reminder = (LinearLayout) itemView.findViewById(R.id.layout_reminder);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_reminder = (TextView) itemView.findViewById(R.id.tv_reminder);
        }
    }

    public SelectReminderAdapter(Context context, List<String> datas, String email, String phone, String nowReminder) {
        this.context = context;
        this.datas = datas;
        this.email = email;
        this.phone = phone;
        this.nowReminder = nowReminder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_reminder, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_type.setText(datas.get(position));
        if (String.valueOf(position).equals(nowReminder)) {
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_DE5454));
        }
        // The notice and enabled state are reset first because holders are recycled. They are then
        // applied again for rows 0 and 1 when email is null.
        holder.tv_reminder.setVisibility(View.GONE);
        holder.layout_reminder.setEnabled(true);
        if (position == 0 && email == null) {
            holder.tv_reminder.setVisibility(View.VISIBLE);
            holder.layout_reminder.setEnabled(false);
        }
        if (1 == position && email == null) {
            holder.tv_reminder.setVisibility(View.VISIBLE);
            holder.layout_reminder.setEnabled(false);
        }
        // Disabled layouts do not fire click listeners, so rows disabled above report no taps. The
        // position is the one captured when the row was bound.
        holder.layout_reminder.setOnClickListener(view -> onItemClickListener.OnItemClick(view, position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
