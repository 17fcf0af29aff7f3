/*
 * Shows read-only rows for a list of payment-way beans on the sell-ad edit screen. Each bean's
 * type string chooses the icon and label, with bank rows taking their label from the bean's name,
 * and its code fills the account text. A click listener type and setter are present, but binding
 * attaches no click handler to the rows.
 */
package com.calvivan.adt.ui.otc.ad.addedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.OtcPayWayListBean;

import java.util.ArrayList;
import java.util.List;

public class SellEditFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private View mView;
    private ArrayList<OtcPayWayListBean> beans = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SellEditFragmentAdapter(Context mContext, ArrayList<OtcPayWayListBean> beans) {
        this.mContext = mContext;
        this.beans = beans;
    }

    public interface OnItemClickListener {
        void OnItemClick(View v, List<Boolean> selected, boolean checked);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        mView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_add_sell_ad, parent, false);

        ViewHolder viewHolder = new ViewHolder(mView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The size check only matters for an empty list, where no rows are bound anyway; a
        // non-empty list always takes this branch.
        if (beans != null && beans.size() > 0) {
            String payway = beans.get(position).getType();
            // Types "1", "2" and "4" show fixed labels, and "3" shows the bean's own name. Other
            // values leave the icon and label from the holder's previous bind, while the code
            // below is still set for every row.
            if (payway.equals("1")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_zhi);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_palipay);
            } else if (payway.equals("2")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_wei);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_pwx);
            } else if (payway.equals("3")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_bank);
                ((ViewHolder) viewHolder).tv_pay_name.setText(beans.get(position).getName());
            } else if (payway.equals("4")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_interac);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_petran);
            }
            ((ViewHolder) viewHolder).tv_account.setText(beans.get(position).getCode());
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        if (beans != null) {
            return beans.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_pay_name, tv_account;
        ImageView iv_icon, img_pay_wx;
        LinearLayout ll_payway;
        View ll_wechat_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_payway = itemView.findViewById(R.id.ll_payway);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            img_pay_wx = itemView.findViewById(R.id.img_pay_wx);
            tv_pay_name = itemView.findViewById(R.id.tv_pay_name);
            ll_wechat_line = itemView.findViewById(R.id.ll_wechat_line);
            tv_account = itemView.findViewById(R.id.tv_account);
        }

    }
}
