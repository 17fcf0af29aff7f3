/*
 * RecyclerView adapter that lists HisBean history records as either recharge rows or withdrawal
 * rows. The constructor's type decides the layout for every row: getItemViewType turns 0 into the
 * recharge code and any other value into the withdrawal code, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder branches on the holder's class. Each bind formats amounts,
 * time, fees and status from the record at that position, falling back to empty text for missing
 * values. Tapping a row opens the matching detail screen with from=list and the record id. On
 * recharge rows, the cancel button passes the recharge id to the CancelItemListener given through
 * setListener.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.HisBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.TimeConverterUtil;

import java.util.List;

public class RechWalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private List<HisBean> data;
    /**
     * The two codes are passed only between getItemViewType and onCreateViewHolder, so they only
     * have to differ from each other.
     */
    private final int RECHARGETYPE = 8989;//充值
    private final int WITHDRAWALTYPE = 9090;//提现
    /**
     * Fixed for the adapter's lifetime: 0 gives recharge rows, and any other value gives
     * withdrawal rows.
     */
    private int type;
    public RechWalAdapter(Context context, List<HisBean> data,int type){
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so all rows in one adapter get the same
        // layout.
        if(viewType == RECHARGETYPE ){
            View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_type,parent,false);
            RechargeViewHolder rechargeViewHolder = new RechargeViewHolder(view);
            return rechargeViewHolder;
        }if(WITHDRAWALTYPE ==viewType){
            View view = LayoutInflater.from(context).inflate(R.layout.item_withdrawal_type,parent,false);
            WithdrawalViewHolder withdrawalViewHolder = new WithdrawalViewHolder(view);
            return withdrawalViewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  RechargeViewHolder){
            RechargeViewHolder rechargeViewHolder = (RechargeViewHolder)holder;
            // The click listener is set again on each bind, so a recycled holder opens the record
            // now at this position and not the one it showed before.
            rechargeViewHolder.lyour_item.setOnClickListener((View view)->{
                view.getContext().startActivity(new Intent(view.getContext(),RechargeDetailActivity.class)
                        .putExtra("from","list")
                        .putExtra("rechargeId",this.data.get(position).getRechargerId()));
            });
            // Forwards the recharge id to the host, which requires setListener to have been called
            // before any cancel tap.
            rechargeViewHolder.tvCancel.setOnClickListener(view ->{
                listener.onClick(this.data.get(position).getRechargerId());
            });

            rechargeViewHolder.tvType.setText(context.getResources().getString(R.string.rwrecord_select_c));
            // The amount appears only when both amount and currency are non-empty; an amount with
            // an empty currency shows an empty field and not a bare number.
            rechargeViewHolder.tvAmount.setText(
                    notEmpty(data.get(position).getAmount()) && notEmpty(data.get(position).getCurrency())?
                            BigDecimalUtil.format3(data.get(position).getAmount()) + " " +data.get(position).getCurrency():"");

            rechargeViewHolder.tvTime.setText(notEmpty(data.get(position).getCreatedTime())?
                    TimeConverterUtil.timeStamp2Date(data.get(position).getCreatedTime()):"");

            // The pay value and the fee use the secondary currency, unlike the amount, which uses
            // the record's currency.
            rechargeViewHolder.tvPayValue.setText(notEmpty(data.get(position).getValue())?
                    data.get(position).getValue()+" "+data.get(position).getSecCurrency():"");

            rechargeViewHolder.tvFee.setText(notEmpty(data.get(position).getFee())?
                    data.get(position).getFee()+" "+data.get(position).getSecCurrency():"");

            // A missing note shows "--", while the other missing values show empty text.
            rechargeViewHolder.tvNote.setText(notEmpty(data.get(position).getNote())?
                    data.get(position).getNote():"--");

            // The confirm button is hidden on every bind because holders are reused, and only
            // status "0" shows it again below.
            rechargeViewHolder.tvConfirm.setVisibility(View.GONE);

            // Maps the raw status string to a label and sets the cancel button: "0" shows confirm
            // and cancel, "1" shows cancel, and "2", "3", "4" and "5" hide cancel. Any other
            // non-empty value is shown as the raw string, and the cancel button keeps whatever
            // visibility it had.
            String  status = data.get(position).getStatus();
            if(notEmpty(status)){
                if("0".equals(status)){
                    rechargeViewHolder.tvConfirm.setVisibility(View.VISIBLE);
                    rechargeViewHolder.tvCancel.setVisibility(View.VISIBLE);
                    status = context.getResources().getString(R.string.ctc_detail_untreated);
                }else if("1".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_Transferred);
                    rechargeViewHolder.tvCancel.setVisibility(View.VISIBLE);
                }else if ("2".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_failed);
                    rechargeViewHolder.tvCancel.setVisibility(View.GONE);
                }else if ("5".equals(status)){
                    rechargeViewHolder.tvCancel.setVisibility(View.GONE);
                    status = context.getResources().getString(R.string.ctc_detail_cancelled);
                }else if("4".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_successed);
                    rechargeViewHolder.tvCancel.setVisibility(View.GONE);
                }else if("3".equals(status)){//3  已取消 Canceled
                    status = context.getResources().getString(R.string.rwrecord_select_canceled);
                    rechargeViewHolder.tvCancel.setVisibility(View.GONE);
                }

            }
            // Runs after the status mapping, so a CADT record hides both buttons even when its
            // status is "0".
            if("CADT".equals(data.get(position).getCurrency())){
               //cadt的不再显示确认充值和取消
                rechargeViewHolder.tvConfirm.setVisibility(View.GONE);
                rechargeViewHolder.tvCancel.setVisibility(View.GONE);
           }
            // Set after the mapping, so the text is either the localized label or the unchanged
            // raw value.
            rechargeViewHolder.tvStatus.setText(status);
        }else if(holder instanceof WithdrawalViewHolder){
            WithdrawalViewHolder withdrawalViewHolder = (WithdrawalViewHolder)holder;
            withdrawalViewHolder.lyour_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.getContext().startActivity(new Intent(view.getContext(),WithdrawalDetailActivity.class)
                            .putExtra("from","list")
                            .putExtra("withdrawId",data.get(position).getWithdrawId()));
                }
            });
            // Withdrawal rows have no confirm or cancel buttons, so only the row tap is wired.
            withdrawalViewHolder.tvType.setText(context.getResources().getString(R.string.rwrecord_select_t));
            withdrawalViewHolder.tvAmount.setText(notEmpty(data.get(position).getAmount())
                    && notEmpty(data.get(position).getCurrency())?
                    BigDecimalUtil.format3(data.get(position).getAmount())+" " + data.get(position).getCurrency():"");
            withdrawalViewHolder.tvTime.setText(notEmpty(data.get(position).getCreatedTime())?
                    TimeConverterUtil.timeStamp2Date(data.get(position).getCreatedTime()):"");
            withdrawalViewHolder.tvRealAmount.setText(notEmpty(data.get(position).getRealAmount())?
                    data.get(position).getRealAmount()+" "+data.get(position).getSecCurrency():"");
            // The withdrawal fee is shown in the record's currency, while the real amount just
            // above uses the secondary currency.
            withdrawalViewHolder.tvFee.setText(notEmpty(data.get(position).getFee())?
                    data.get(position).getFee() +" "+ data.get(position).getCurrency():"");
            withdrawalViewHolder.tvTxnNo.setText(notEmpty(data.get(position).getTxnNo())?
                    data.get(position).getTxnNo():"");
            // Withdrawal statuses "0", "1", "2", "4" and "6" map to labels and all set the same
            // text color. Other values keep the raw text and leave the color as the recycled
            // holder had it.
            String  status = data.get(position).getStatus();
            if(notEmpty(status)){
                if("0".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_Transferred);
                    withdrawalViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_282828));
                }else if("1".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_received);
                    withdrawalViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_282828));
                }else if ("2".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_wfailed);
                    withdrawalViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_282828));
                }else if ("4".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_released);
                    withdrawalViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_282828));
                }else if("6".equals(status)){
                    status = context.getResources().getString(R.string.ctc_detail_wsuccessed);
                    withdrawalViewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.color_282828));

                }
            }
            withdrawalViewHolder.tvStatus.setText(status);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return data == null ? 0:data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so the choice made in the constructor applies to every row.
        if(type == 0){//充值
            return RECHARGETYPE;
        }else {//提现
            return WITHDRAWALTYPE;
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so every field check here covers both.
     */
    private boolean notEmpty(String str){
        return !TextUtils.isEmpty(str);
    }
    private boolean notNull(Object obj){
        return obj != null;
    }

    private CancelItemListener listener;
    public void setListener(CancelItemListener listener){
        this.listener = listener;
    }
    /**
     * Implemented by the host screen; it receives the recharge id of the row whose cancel button
     * was tapped.
     */
    public interface CancelItemListener{
        void onClick(String id);
    }
    /**
     * Looks up each row's child views once, so binding a row needs no further findViewById calls.
     */
    public class RechargeViewHolder extends RecyclerView.ViewHolder{

        private TextView tvType,tvAmount,tvTime,tvPayValue,tvNote,tvStatus,tvConfirm,tvFee;
        private LinearLayout lyour_item;
        private TextView tvCancel;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPayValue = itemView.findViewById(R.id.tv_pay_value);
            tvNote = itemView.findViewById(R.id.tv_note);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvConfirm = itemView.findViewById(R.id.tv_confirm);
            tvFee = itemView.findViewById(R.id.tv_fee);
            lyour_item = itemView.findViewById(R.id.lyour_item);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
        }
    }

    public class WithdrawalViewHolder extends RecyclerView.ViewHolder{
        private TextView tvType,tvAmount,tvTime,tvRealAmount,tvFee,tvTxnNo,tvStatus;
        private LinearLayout lyour_item;
        public WithdrawalViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvRealAmount = itemView.findViewById(R.id.tv_real_amount);
            tvFee = itemView.findViewById(R.id.tv_fee);
            tvTxnNo = itemView.findViewById(R.id.tv_txn_no);
            tvStatus = itemView.findViewById(R.id.tv_status);
            lyour_item = itemView.findViewById(R.id.lyour_item);
        }
    }
}
