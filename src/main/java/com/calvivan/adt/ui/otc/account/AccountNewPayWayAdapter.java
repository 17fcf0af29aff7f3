/*
 * Draws one row per payment method in the host's list. The row icon and label come from the type
 * code, the account code appears below it, and the switch image reflects the status. Switch, edit
 * and delete taps are passed to an ItemOnclickListener set by the host, which sends the requests.
 * The adapter keeps the caller's list instance, so setSelect changes that same data, and the
 * caller then notifies the adapter to redraw.
 */
package com.calvivan.adt.ui.otc.account;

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

public class AccountNewPayWayAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Holds only the most recently inflated row view.
     */
    private View mView;
    private ArrayList<OtcPayWayListBean> otcPayWayListBeans;
    private boolean isOpen = false;
    private ItemOnclickListener itemOnclickListener;

    public AccountNewPayWayAdapter(Context context, ArrayList<OtcPayWayListBean> otcPayWayListBeans) {
        mContext = context;
        this.otcPayWayListBeans = otcPayWayListBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_new_pay_way, parent, false);
        return new ViewHolder(mView);
    }

    /**
     * Changes only the entry's status and does not redraw, so the caller must follow it with a
     * notify call. An out-of-range position throws from ArrayList.get.
     */
    public void setSelect(int position, String status) {
        otcPayWayListBeans.get(position).setStatus(status);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 1, 2 and 4 use a fixed label string, while type 3 (bank) shows the entry's own
        // name. A type outside "1" to "4" sets none of these three views.
        if (otcPayWayListBeans.get(position).getType().equals("1")) {
            ((ViewHolder) holder).iv_pay_icon.setImageResource(R.mipmap.ic_zhi);
            ((ViewHolder) holder).tv_pay_way.setText(R.string.otc_account_pay_ways_alipay_account);
            ((ViewHolder) holder).tv_pay_way_name.setText(otcPayWayListBeans.get(position).getCode());
        } else if (otcPayWayListBeans.get(position).getType().equals("2")) {
            ((ViewHolder) holder).iv_pay_icon.setImageResource(R.mipmap.ic_wei);
            ((ViewHolder) holder).tv_pay_way.setText(R.string.otc_account_pay_ways_wechat_pay);
            ((ViewHolder) holder).tv_pay_way_name.setText(otcPayWayListBeans.get(position).getCode());
        } else if (otcPayWayListBeans.get(position).getType().equals("3")) {
            ((ViewHolder) holder).iv_pay_icon.setImageResource(R.mipmap.ic_bank);
            ((ViewHolder) holder).tv_pay_way.setText(otcPayWayListBeans.get(position).getName());
            ((ViewHolder) holder).tv_pay_way_name.setText(otcPayWayListBeans.get(position).getCode());
        } else if (otcPayWayListBeans.get(position).getType().equals("4")) {
            ((ViewHolder) holder).iv_pay_icon.setImageResource(R.mipmap.ic_interac);
            ((ViewHolder) holder).tv_pay_way.setText(R.string.otc_account_pay_ways_ie);
            ((ViewHolder) holder).tv_pay_way_name.setText(otcPayWayListBeans.get(position).getCode());
        }

        // The switch shows whether the pay way is on ("1") and turns it on or off.
        ((ViewHolder) holder).iv_choose_pay.setImageResource("1".equals(otcPayWayListBeans.get(position).getStatus()) ? R.mipmap.ic_selected_bank : R.mipmap.ic_unselect);
        ((ViewHolder) holder).iv_choose_pay.setOnClickListener(view -> itemOnclickListener.select(position));

        ((ViewHolder) holder).layout_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners capture the position at bind time and pass the entry's id and type
                // strings. setItemOnclickListener must be called before any row is tapped.
                itemOnclickListener.edit(otcPayWayListBeans.get(position).getId(), otcPayWayListBeans.get(position).getType(), otcPayWayListBeans.get(position).getAreaType());
            }
        });

        ((ViewHolder) holder).layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnclickListener.delete(otcPayWayListBeans.get(position).getId(), otcPayWayListBeans.get(position).getType());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows zero rows.
        if (otcPayWayListBeans != null) {
            return otcPayWayListBeans.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pay_icon;
        private ImageView iv_choose_pay;
        private TextView tv_pay_way;
        private TextView tv_pay_way_name;
        private LinearLayout lyour_item;
        private LinearLayout layout_edit;
        private LinearLayout layout_del;

        public ViewHolder(@NonNull View view) {
            super(view);

            iv_pay_icon = view.findViewById(R.id.iv_pay_icon);
            iv_choose_pay = view.findViewById(R.id.iv_choose_pay);
            tv_pay_way = view.findViewById(R.id.tv_pay_way);
            tv_pay_way_name = view.findViewById(R.id.tv_pay_way_name);
            lyour_item = view.findViewById(R.id.lyour_item);
            layout_del = view.findViewById(R.id.layout_del);
            layout_edit = view.findViewById(R.id.layout_edit);

        }
    }

    /**
     * Callbacks for the host. select receives a row position, while edit and delete receive the
     * entry's id and type code; edit also receives the area type.
     */
    public interface ItemOnclickListener {
        void select(int position);

        void edit(String id, String type, String areaType);

        void delete(String id, String type);
    }


    /**
     * Stores the listener that all rows use, including rows that are already bound, because each
     * click reads this field when it happens.
     */
    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }


}
