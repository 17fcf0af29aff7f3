/*
 * Binds each AdBean in a list shared with the activity to a row: a buy/sell label with the
 * currency, the remaining amount, the limit range, the price, and up to four pay-way icons. Rows
 * are inflated from item_tob_service2 and reused through the inner ViewHolder.
 */
package com.calvivan.adt.ui.otc.ad.tobmanager;

import android.content.Context;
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
import com.calvivan.adt.net.model.AdBean;

import java.util.ArrayList;
import java.util.List;

public class ToBServiceAdapter extends RecyclerView.Adapter {
    protected List<AdBean> datas = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the caller's list reference, so the caller's in-place changes followed by
     * notifyDataSetChanged show up here.
     */
    public ToBServiceAdapter(Context context, List<AdBean> list) {
        mContext = context;
        datas = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tob_service2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type "0" gives the buy label and "1" the sell label. Any other value leaves it empty, so
        // the row text starts with a space before the currency.
        AdBean bean = datas.get(position);
        String type = "";
        if ("0".equals(bean.getType())) {
            type = mContext.getString(R.string.otc_order_detail_buy);
        } else if ("1".equals(bean.getType())) {
            type = mContext.getString(R.string.otc_order_detail_sell);
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_currency.setText(type + " " + bean.getCurrency());
        viewHolder.tv_amount.setText(mContext.getResources().getString(R.string.ad_add_amount) + " " + Utils.getPrice(bean.getLeftNum()) + " " + bean.getCurrency());
        // There is no space between the upper limit and the legal currency, unlike the amount line
        // above.
        viewHolder.tv_limit.setText(mContext.getResources().getString(R.string.ad_add_limit) + " " + Utils.getPrice(bean.getLimitMin()) + "~" + Utils.getPrice(bean.getLimitMax()) + bean.getLegalCurrency());
        // The price is passed to Utils.getPrice with a second argument of 2, unlike the other
        // getPrice calls here.
        viewHolder.tv_limit_right.setText(Utils.getPrice(bean.getPrice(), 2) + " " + bean.getLegalCurrency());
        // All four icons are reset first because holders are recycled; without this, an icon from
        // an earlier row would stay visible.
        viewHolder.img_wx.setVisibility(View.GONE);
        viewHolder.img_alipy.setVisibility(View.GONE);
        viewHolder.img_bank.setVisibility(View.GONE);
        viewHolder.img_emt.setVisibility(View.GONE);
        // Each check is a substring match on the pay-way string. For example, "1,3" shows
        // img_alipy and img_bank, and a null or empty string leaves every icon hidden.
        if (!TextUtils.isEmpty(bean.getPayWays())) {
            if (bean.getPayWays().contains("1")) {
                viewHolder.img_alipy.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("2")) {
                viewHolder.img_wx.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("3")) {
                viewHolder.img_bank.setVisibility(View.VISIBLE);
            }
            if (bean.getPayWays().contains("4")) {
                viewHolder.img_emt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    /**
     * Caches the row's views once per holder so binding does not have to look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_currency;
        private TextView tv_type;
        private TextView tv_amount;
        private TextView tv_univalent;
        private TextView tv_limit;
        private TextView tv_limit_right;
        private ImageView img_wx;
        private ImageView img_alipy;
        private ImageView img_bank;
        private ImageView img_emt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_currency = itemView.findViewById(R.id.tv_currency);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_univalent = itemView.findViewById(R.id.tv_univalent);
            tv_limit = itemView.findViewById(R.id.tv_limit);
            tv_limit_right = itemView.findViewById(R.id.tv_limit_right);
            img_wx = itemView.findViewById(R.id.img_wx);
            img_alipy = itemView.findViewById(R.id.img_alipy);
            img_bank = itemView.findViewById(R.id.img_bank);
            img_emt = itemView.findViewById(R.id.img_emt);
        }
    }
}
