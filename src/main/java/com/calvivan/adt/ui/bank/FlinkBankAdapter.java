/*
 * Binds each account's bank name, number and selection icon. A tap flips the row's isSelect flag
 * in place, redraws that row and passes the position, the row and the whole list to the
 * OnSelectListener. The list is shared with the caller, so the flags the listener reads are the
 * same objects the caller holds.
 */
package com.calvivan.adt.ui.bank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.FlinkBankCardBean;

import java.util.List;

/**
 * Bank accounts authorized through Flink. A row whose "selected" is "0" is still available and a
 * tap toggles it for saving; a row already saved ("1") shows as chosen and ignores taps. Every
 * change hands the list back to the listener.
 */
public class FlinkBankAdapter extends RecyclerView.Adapter<FlinkBankAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; getItemCount treats a null list as empty.
     */
    private List<FlinkBankCardBean.ListBean> list;
    private OnSelectListener listener;

    public FlinkBankAdapter(Context context, List<FlinkBankCardBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Optional; without a listener, taps still toggle rows.
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_flink_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FlinkBankCardBean.ListBean bean = list.get(position);
        holder.tvBankName.setText(bean.getBankName());
        holder.tvAccount.setText(bean.getAccount());
        boolean available = "0".equals(bean.getSelected());
        // Saved rows always show the chosen icon, whatever isSelect says.
        holder.imgSelect.setImageResource(!available || bean.isSelect() ? R.mipmap.ic_selected_bank : R.mipmap.ic_unselect);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, so the tapped
            // row is used even after the list has shifted.
            int pos = holder.getLayoutPosition();
            FlinkBankCardBean.ListBean info = list.get(pos);
            // Saved rows return before anything changes, so the listener never hears about them.
            if (!"0".equals(info.getSelected())) {
                return;
            }
            info.setSelect(!info.isSelect());
            notifyItemChanged(pos);
            if (listener != null) {
                // Called after the flip, so info.isSelect() already holds the new state.
                listener.onSelect(pos, info, list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnSelectListener {
        void onSelect(int position, FlinkBankCardBean.ListBean info, List<FlinkBankCardBean.ListBean> list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBankName, tvAccount;
        ImageView imgSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBankName = itemView.findViewById(R.id.tv_bank_name);
            tvAccount = itemView.findViewById(R.id.tv_account);
            imgSelect = itemView.findViewById(R.id.img_select);
        }
    }
}
