/*
 * Binds AdHomeBean ads to rows of R.layout.item_home_ad_sell, filling counts, amounts, limits,
 * price, user name and payment icons the same way as the buy list. The stored UserBean is read
 * once in the constructor and compared per row with the ad's user id to grey out the action button
 * on the user's own ads. The action button's text is never set here, so it keeps whatever the
 * layout gives it. Clicks and long clicks are forwarded to the OnClickListener from setListener,
 * which must be set before binding.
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

public class AdSellAdapter extends RecyclerView.Adapter<AdSellAdapter.ViewHolder> {
    private Context context;
    private OnClickListener listener;
    /**
     * Caller's list held by reference; after changing it the caller must notify the adapter so
     * counts and rows match.
     */
    private List<AdHomeBean> datas;
    private SaveObjectTools tools;
    /**
     * Snapshot read once in the constructor under the key "userBean"; it is not reread on later
     * binds.
     */
    UserBean userBean;

    public AdSellAdapter(Context context, List<AdHomeBean> datas) {
        this.context = context;
        this.datas = datas;
        tools = SaveObjectTools.getInstance(context);
        userBean = (UserBean) tools.getObjectData("userBean");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_ad_sell, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AdHomeBean bean = datas.get(position);

        // Recent count plus success ratio as a two-decimal percentage, for example 0.5 becomes
        // "50.00%", formatted with the default locale.
        holder.txt_maimai.setText(bean.getLatelyNum() + " | " + String.format("%.2f",bean.getSuccPercent()*100) + "%");
        holder.txt_num.setText(context.getString(R.string.otc_ad_number) + " " + Utils.getPrice(bean.getLeftNum()) + " " + bean.getCurrency());
        holder.txt_edu.setText(context.getString(R.string.otc_ad_limit) + " " + Utils.getPrice(bean.getLimitMin()) + "~" + Utils.getPrice(bean.getLimitMax()) + " " + bean.getLegalCurrency());
        // Passes 4 as Utils.getPrice's second argument where the buy list passes 2.
        holder.txt_price.setText(Utils.getPrice(bean.getPrice(), 4) + " " + bean.getLegalCurrency());
        // Empty fallback stops a recycled row from keeping the previous ad's user name.
        holder.txt_bizhong.setText(bean != null && !TextUtils.isEmpty(bean.getOtcUserName()) ? bean.getOtcUserName() : "");
        // Icons are reset to hidden on every bind because holders are reused across ads.
        holder.img_wx.setVisibility(View.GONE);
        holder.img_alipy.setVisibility(View.GONE);
        holder.img_bank.setVisibility(View.GONE);
        holder.img_emt.setVisibility(View.GONE);
        // Codes "1" to "4" each show one icon (img_alipy, img_wx, img_bank, img_emt)
        // independently; a null payWays shows none.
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

        // Own ads get the grey style and the rest get the selector style; each branch sets text
        // colour and background so nothing leaks from a recycled row.
        if (userBean.getId().equals(datas.get(position).getUserId())) {
            holder.tv_action.setTextColor(context.getResources().getColor(R.color.color_A8A8A8));
            holder.tv_action.setBackgroundResource(R.drawable.shape_4x);
        } else {
            ColorStateList colorStateLists = context.getResources().getColorStateList(R.color.txt_select_colors);
            holder.tv_action.setTextColor(colorStateLists);
            holder.tv_action.setBackgroundResource(R.drawable.selector_corner_3x);
        }

        // Handlers exist only if the listener was set before this bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // Position is taken at click time, so it stays correct after items move without a
                // rebind.
                int pos = holder.getLayoutPosition();
                listener.onClick(holder.itemView, pos);
            });

            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                listener.onLongClick(holder.itemView, pos);
                // Unconsumed long press, so the ordinary click can also fire for the same gesture.
                return false;
            });
        }
    }

    /**
     * Caches the row's views once when the layout is inflated.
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
     * Callbacks get the row view and its layout position at the time of the gesture.
     */
    public interface OnClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
