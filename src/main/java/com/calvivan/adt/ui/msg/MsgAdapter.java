/*
 * Shows payment messages as RecyclerView rows, one per MsgBean, each with a signed amount, the
 * counterpart account, the time, an outcome label and an unread marker. onCreateViewHolder
 * inflates item_msg and the ViewHolder caches its views once, then onBindViewHolder fills them
 * from the list entry at that position. The adapter keeps the caller's list by reference, so both
 * sides see the same entries. A click listener only takes effect on rows bound after it is set.
 */
package com.calvivan.adt.ui.msg;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.MsgBean;
import com.calvivan.adt.utils.TextLimit;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.math.BigDecimal;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {
    private List<MsgBean> mData;
    private Context mContext;
    private OnItemClickListener mListener;
    private boolean isEdit;

    public interface OnItemClickListener {
        void OnItemClickListener(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView msgTitle;
        private TextView msgContent;
        private TextView msgTime;
        private TextView msg_des;
        private View msgStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            msgTitle = itemView.findViewById(R.id.msgTitle);
            msgContent = itemView.findViewById(R.id.msgContent);
            msgTime = itemView.findViewById(R.id.msgTime);
            msg_des = itemView.findViewById(R.id.msg_des);
            msgStatus = itemView.findViewById(R.id.msgStatus);
        }
    }

    public MsgAdapter(Context context, List<MsgBean> data , boolean isEdit) {
        this.isEdit = isEdit;
        this.mContext = context;
        this.mContext = context;
        this.mData = data;

    }

    private void addDataList(List<MsgBean> data) {
        // Does nothing when either list is null, so a null adapter list stays empty.
        if (mData != null && data != null) {
            mData.addAll(data);
        }
    }

    /**
     * Clears and refills the shared list in place instead of replacing the reference, so the
     * caller's list changes too.
     */
    private void setDataList(List<MsgBean> data) {
        if (mData != null && data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MsgBean msgBean = mData.get(position);
        // Outgoing rows show a minus sign and the destination account; incoming rows show a plus
        // sign and the source account.
        if(msgBean.getDirection().equals("outgoing")){
            holder.msgTitle.setText("-"+format(msgBean.getValue())+" "+msgBean.getCurrency());
            holder.msgContent.setText(TextLimit.limitString(msgBean.getDestination_account(),6,6));
        }else if(msgBean.getDirection().equals("incoming")){
            holder.msgTitle.setText("+"+format(msgBean.getValue())+" "+msgBean.getCurrency());
            holder.msgContent.setText(TextLimit.limitString(msgBean.getSource_account(),6,6));
        }

        holder.msgTime.setText(TimeConverterUtil.timeStamp2Date(msgBean.getDate()));
        // The literal comes first, so a null result does not throw and falls to the failed label
        // like any other non-success code.
        if("tesSUCCESS".equals(msgBean.getResult())){
            if("outgoing".equals(msgBean.getDirection())){
                holder.msg_des.setText(R.string.messages_out);
            }else if("incoming".equals(msgBean.getDirection())){
                holder.msg_des.setText(R.string.messages_in);
            }
        } else{
            holder.msg_des.setText(R.string.messages_faild);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        holder.msgStatus.setVisibility(msgBean.isReadStatus()?View.INVISIBLE:View.VISIBLE);

        // 如果设置了回调，则设置点击事件
        if (mListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read when the click happens, not when the row is bound, so it
                // stays current if rows move without rebinding.
                int layoutPosition = holder.getLayoutPosition();
                mListener.OnItemClickListener(holder.itemView, layoutPosition);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Trims trailing zeros for display: "12.500" becomes "12.5", and toPlainString gives "100"
     * rather than "1E+2" for "100.00". Input BigDecimal cannot parse is logged and returned
     * unchanged.
     */
    private String format(String data){
        try {
            return new BigDecimal(data).stripTrailingZeros().toPlainString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
