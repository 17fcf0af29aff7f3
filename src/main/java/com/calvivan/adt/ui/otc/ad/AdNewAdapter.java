/*
 * Lists ads in a RecyclerView, one item_ad row per AdBean, and passes taps on each row's action
 * buttons to an OnClickPosition listener that the owner sets. bindData sets the row's buy or sell
 * label from the bean type. It then styles and wires the three action buttons according to the
 * bean status, and finally fills in the currency, amount, limit, price and payment icons. The
 * constructor keeps the caller's list itself rather than a copy, so the owner changes that list
 * and must notify the adapter.
 */
package com.calvivan.adt.ui.otc.ad;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class AdNewAdapter extends RecyclerView.Adapter<AdNewAdapter.ItemHolder> {

    protected List<AdBean> datas = new ArrayList<>();

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Null until setOnClickPosition is called; every click handler checks for null, so taps made
     * before then do nothing.
     */
    private OnClickPosition mOnClickPosition;

    public AdNewAdapter(List<AdBean> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are built against it.
        return new ItemHolder(mLayoutInflater.inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Delegates to bindData, which is protected so a subclass can replace the binding.
        bindData(holder, position);
    }

    /**
     * Holders are recycled across rows whose statuses differ, so every view that any status branch
     * touches is reset or overwritten on each bind.
     */
    protected void bindData(ItemHolder holder, int position) {
        final AdBean bean = datas.get(position);
        // Type "0" gets the ad_add_buy label; any other value, including null, gets ad_add_sell.
        if ("0".equals(bean.getType())) {
            holder.txt_maimai.setText(R.string.ad_add_buy);
        } else {
            holder.txt_maimai.setText(R.string.ad_add_sell);
        }
        // Listeners are cleared first because a recycled holder may still carry listeners for
        // another row's bean. Status "1" sets no listeners, so without this its buttons would fire
        // stale callbacks.
        holder.txt_xiajia.setOnClickListener(null);
        holder.txt_del.setOnClickListener(null);
        holder.txt_mdfy.setOnClickListener(null);
        // The selector colours give the live-button look. Grey color_A8A8A8 on shape_4x marks a
        // button that gets no listener in that branch.
        ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.txt_select_colors);

        // Status "0": edit and the xiajia button (labelled ad_add_hide) are live, and delete is
        // greyed and inert.
        if ("0".equals(bean.getStatus())) {
            holder.txt_statu.setText(R.string.ad_add_released);
            holder.txt_xiajia.setText(R.string.ad_add_hide);
            holder.txt_xiajia.setTextColor(colorStateList);
            holder.txt_xiajia.setBackgroundResource(R.drawable.selector_corner_3x);

            holder.txt_del.setTextColor(mContext.getResources().getColor(R.color.color_A8A8A8));
            holder.txt_del.setBackgroundResource(R.drawable.shape_4x);


            holder.txt_mdfy.setTextColor(colorStateList);
            holder.txt_mdfy.setBackgroundResource(R.drawable.selector_corner_3x);
            // The callback receives the bean and position captured at bind time, not the holder's
            // current adapter position.
            holder.txt_mdfy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickPosition != null) {
                        mOnClickPosition.editData(bean, position);
                    }
                }
            });

            holder.txt_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickPosition != null) {
                        // In status "0" the xiajia button reports putDownOrder; in status "2" the
                        // same button reports releaseOrder instead.
                        mOnClickPosition.putDownOrder(bean, position);
                    }
                }
            });


        } else if ("1".equals(bean.getStatus())) {
            // Status "1": all three buttons are greyed, and after the clearing above none of them
            // has a click handler.
            holder.txt_statu.setText(R.string.ad_add_announcing);
            holder.txt_xiajia.setText(R.string.ad_add_hide);


            holder.txt_del.setTextColor(mContext.getResources().getColor(R.color.color_A8A8A8));
            holder.txt_del.setBackgroundResource(R.drawable.shape_4x);


            holder.txt_mdfy.setTextColor(mContext.getResources().getColor(R.color.color_A8A8A8));
            holder.txt_mdfy.setBackgroundResource(R.drawable.shape_4x);


            holder.txt_xiajia.setTextColor(mContext.getResources().getColor(R.color.color_A8A8A8));
            holder.txt_xiajia.setBackgroundResource(R.drawable.shape_4x);

        } else if ("2".equals(bean.getStatus())) {

            // Status "2": delete, edit and xiajia are all live, and xiajia is relabelled
            // ad_add_publish.
            holder.txt_del.setTextColor(colorStateList);
            holder.txt_del.setBackgroundResource(R.drawable.selector_corner_3x);


            holder.txt_mdfy.setTextColor(colorStateList);
            holder.txt_mdfy.setBackgroundResource(R.drawable.selector_corner_3x);


            holder.txt_xiajia.setTextColor(colorStateList);
            holder.txt_xiajia.setBackgroundResource(R.drawable.selector_corner_3x);


            holder.txt_statu.setText(R.string.ad_add_displayed);
            holder.txt_xiajia.setText(R.string.ad_add_publish);


            holder.txt_xiajia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickPosition != null) {
                        mOnClickPosition.releaseOrder(bean, position);
                    }
                }
            });

            holder.txt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickPosition != null) {
                        mOnClickPosition.delate(bean, position);
                    }
                }
            });

            holder.txt_mdfy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickPosition != null) {
                        mOnClickPosition.editData(bean, position);
                    }
                }
            });
        }


        // 币种 数量 限额 价格
        holder.txt_bizhong.setText(bean.getCurrency());
        // Builds the amount text as the ad_add_amount string, a space, the formatted leftNum, a
        // space, then the currency.
        holder
                .txt_num
                .setText(mContext.getResources().getString(R.string.ad_add_amount) + " " + Utils.getPrice(bean.getLeftNum())+" "+bean.getCurrency());

        // Joins the min and max limits with "~" and appends the legal currency directly, with no
        // space before it.
        holder
                .txt_edu
                .setText(
                        mContext.getResources().getString(R.string.ad_add_limit) + " " + Utils.getPrice(bean.getLimitMin()) + "~" +
                                Utils.getPrice(bean.getLimitMax()) + bean.getLegalCurrency());

        holder.txt_price.setText(Utils.getPrice(bean.getPrice(), 2) + " " + bean.getLegalCurrency());

        holder.txt_bizhong.setText(bean.getCurrency());

        holder.txt_bizhong.setText(bean.getCurrency());


        // All four icons are hidden first, so a recycled row shows only the payment ways of the
        // bean now bound.
        holder.img_wx.setVisibility(View.GONE);
        holder.img_alipy.setVisibility(View.GONE);
        holder.img_bank.setVisibility(View.GONE);
        holder.img_emt.setVisibility(View.GONE);
        // Each code is matched with contains, so payWays "1,3" shows the alipy and bank icons. A
        // multi-digit code such as "12" would also match both "1" and "2". An empty or null string
        // leaves all icons hidden.
        if (!TextUtils.isEmpty(bean.getPayWays())) {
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
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so it reflects whatever the owner has added or
        // removed.
        return datas.size();
    }

    public OnClickPosition getOnClickPosition() {
        return mOnClickPosition;
    }

    public void setOnClickPosition(OnClickPosition onClickPosition) {
        mOnClickPosition = onClickPosition;
    }

    /**
     * Callbacks for the four row actions; each one gets the row's bean and its bind-time position.
     */
    public interface OnClickPosition {
        void releaseOrder(AdBean bean, int p);

        void editData(AdBean bean, int p);

        void putDownOrder(AdBean bean, int p);

        void delate(AdBean bean, int p);
    }

    /**
     * Looks up each child view once per holder, so binding a recycled row does no view lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        TextView txt_maimai, txt_bizhong, txt_num, txt_edu, txt_price ;

        ImageView img_wx, img_alipy, img_bank,img_emt;

        TextView txt_mdfy, txt_del, txt_xiajia ,txt_statu;// 修改 删除 下架 状态

        ItemHolder(View itemView) {
            super(itemView);
            txt_maimai = itemView.findViewById(R.id.txt_maimai);
            txt_bizhong = itemView.findViewById(R.id.txt_bizhong);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_edu = itemView.findViewById(R.id.txt_edu);
            txt_price = itemView.findViewById(R.id.txt_price);

            img_wx = itemView.findViewById(R.id.img_wx);
            img_alipy = itemView.findViewById(R.id.img_alipy);
            img_bank = itemView.findViewById(R.id.img_bank);
            img_emt = itemView.findViewById(R.id.img_emt);

            txt_mdfy = itemView.findViewById(R.id.txt_mdfy);
            txt_del = itemView.findViewById(R.id.txt_del);
            txt_xiajia = itemView.findViewById(R.id.txt_xiajia);
            txt_statu = itemView.findViewById(R.id.txt_statu);
        }
    }
}
