/*
 * Binds a list of AdHomeBean ads to rows of R.layout.item_home_ad_buy, filling each row with
 * counts, amounts, limits, price, user name and payment icons. The constructor reads the stored
 * UserBean once. Each bind compares that user's id with the ad's user id to grey out the action
 * button on the user's own ads. The mBuyOrSell string picks the action label at bind time. Clicks
 * and long clicks go to the OnClickListener given to setListener, which has to be set before rows
 * are bound for them to get handlers.
 */
package com.calvivan.adt.ui.otc.trade;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.common.Utils;
import com.calvivan.adt.net.model.AdHomeBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;

import java.util.List;

public class AdBuyAdapter extends RecyclerView.Adapter<AdBuyAdapter.ViewHolder> {
    private Context context;
    private OnClickListener listener;
    /**
     * Caller's list held by reference, not copied; getItemCount and onBindViewHolder read it live,
     * so the caller must notify the adapter after changing it.
     */
    private List<AdHomeBean> datas;
    private SaveObjectTools tools;
    /**
     * Snapshot read once in the constructor under the key "userBean"; later changes to the stored
     * object are not seen here.
     */
    UserBean userBean;
    /**
     * "0" selects the buy label for the action button; any other value selects the sell label.
     */
    private String mBuyOrSell;

    /**
     * Only stores the new mode and makes no notify call, so visible rows keep their old label
     * until they are rebound.
     */
    public void setmBuyOrSell(String mBuyOrSell) {
        this.mBuyOrSell = mBuyOrSell;
    }

    public AdBuyAdapter(Context context, List<AdHomeBean> datas, String mBuyOrSell) {
        this.context = context;
        this.datas = datas;
        this.mBuyOrSell = mBuyOrSell;
        tools = SaveObjectTools.getInstance(context);
        userBean = (UserBean) tools.getObjectData("userBean");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad_buy, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AdHomeBean bean = datas.get(position);

        // Shows the recent count and the success ratio as a percentage with two decimals, for
        // example 0.9876 becomes "98.76%"; String.format uses the default locale, so the decimal
        // separator may be a comma.
        holder.txt_maimai.setText(bean.getLatelyNum() + " | " + String.format("%.2f",bean.getSuccPercent()*100) + "%");
        holder.txt_num.setText(context.getString(R.string.otc_ad_number) + " " + Utils.getPrice(bean.getLeftNum()) + " " + bean.getCurrency());
        holder.txt_edu.setText(context.getString(R.string.otc_ad_limit) + " " + Utils.getPrice(bean.getLimitMin()) + "~" + Utils.getPrice(bean.getLimitMax()) + " " + bean.getLegalCurrency());
        // Price goes through Utils.getPrice with 2 as a second argument, unlike the one-argument
        // calls above.
        holder.txt_price.setText(Utils.getPrice(bean.getPrice(), 2) + " " + bean.getLegalCurrency());
        // Falls back to an empty string so a recycled row never keeps the previous ad's user name.
        holder.txt_bizhong.setText(bean != null && !TextUtils.isEmpty(bean.getOtcUserName()) ? bean.getOtcUserName() : "");
        // All four icons are hidden first because holders are recycled; without this reset a row
        // would keep icons from the ad it showed before.
        holder.img_wx.setVisibility(View.GONE);
        holder.img_alipy.setVisibility(View.GONE);
        holder.img_bank.setVisibility(View.GONE);
        holder.img_emt.setVisibility(View.GONE);
        // Each code is checked on its own with contains: "1" shows img_alipy, "2" img_wx, "3"
        // img_bank, "4" img_emt; a null payWays leaves all four hidden.
        if (bean.getPayWays() != null) {
            if (bean.getPayWays().contains("1")) {
                holder.img_alipy.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("2")) {
                holder.img_wx.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("3")) {
                holder.img_bank.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("4")) {
                holder.img_emt.setVisibility(View.VISIBLE);
            }
        }

        // Own ads get grey text and the shape_4x background, others the selectable colour list and
        // selector background; both branches set both properties so a recycled row is fully
        // restyled.
        if (userBean.getId().equals(datas.get(position).getUserId())) {
            holder.tv_action.setTextColor(context.getResources().getColor(R.color.color_A8A8A8));
            holder.tv_action.setBackgroundResource(R.drawable.shape_4x);
        } else {
            ColorStateList colorStateLists = context.getResources().getColorStateList(R.color.txt_select_colors);
            holder.tv_action.setTextColor(colorStateLists);
            holder.tv_action.setBackgroundResource(R.drawable.selector_corner_3x);
        }

        if(mBuyOrSell.equals("0")){
            holder.tv_action.setText(context.getResources().getString(R.string.otc_ad_buy));
        }else {
            holder.tv_action.setText(context.getResources().getString(R.string.otc_ad_sell));
        }

        // Handlers are attached only when a listener is already set at bind time; rows bound
        // earlier get no handler until they are rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Position is read when the click happens, not captured from the bind parameter,
                // so it follows moves made since binding.
                int pos = holder.getLayoutPosition();
                listener.onClick(holder.itemView, pos);
            });

            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                listener.onLongClick(holder.itemView, pos);
                // Returning false leaves the long press unconsumed, so Android can still deliver
                // the normal click when the finger lifts and both callbacks may run.
                return false;
            });
        }
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can reuse them without
     * repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_maimai;
        TextView txt_num;
        TextView txt_edu;
        TextView txt_price;
        TextView txt_bizhong;
        ImageView img_wx;
        ImageView img_alipy;
        ImageView img_bank;
        ImageView img_emt;
        TextView tv_action;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_maimai = itemView.findViewById(R.id.txt_maimai);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_edu = itemView.findViewById(R.id.txt_edu);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_bizhong = itemView.findViewById(R.id.txt_bizhong);
            img_wx = itemView.findViewById(R.id.img_wx);
            img_alipy = itemView.findViewById(R.id.img_alipy);
            img_bank = itemView.findViewById(R.id.img_bank);
            img_emt = itemView.findViewById(R.id.img_emt);
            tv_action = itemView.findViewById(R.id.tv_action);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Both callbacks receive the row view and its layout position as read at the moment of the
     * gesture.
     */
    public interface OnClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
