/*
 * Shows payment accounts as selectable rows for a new buy ad, all starting unselected. Each row
 * pairs an entry of mPayAccount with the same index of mPayAccountId. That id's last character
 * picks the pay type, and its text minus the last two characters keys the bank-name map. A flag
 * list created in the constructor records selection. Binding draws the icon from it, and a click
 * flips it and tells the listener the row position and new state, so the listener must be set
 * before the first click.
 */
package com.calvivan.adt.ui.otc.ad.addedit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private View mView;
    private List<String> mPayAccount;
    private List<String> mPayAccountId;
    private OnItemClickListener onItemClickListener;
    /**
     * One flag per id, filled with false by initSelect in the constructor; isSelect and setSelect
     * index it by adapter position.
     */
    private List<Boolean> booleans = new ArrayList<>();
    private HashMap<String, String> bankName = new HashMap<>();

    public BuyFragmentAdapter(Context mContext, List<String> mPayAccount, List<String> mPayAccountId, HashMap<String, String> bankName) {
        this.mContext = mContext;
        this.mPayAccount = mPayAccount;
        this.mPayAccountId = mPayAccountId;
        this.mPayAccountId = mPayAccountId;
        this.bankName = bankName;
        initSelect(mPayAccountId);
    }

    /**
     * Appends rather than resets, so each call adds list.size() more false flags.
     */
    public void initSelect(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            booleans.add(false);
        }
    }

    public boolean isSelect(int position) {
        return booleans.get(position);
    }

    public void setSelect(int position, boolean isCheck) {
        booleans.set(position, isCheck);
    }

    public interface OnItemClickListener {
        void OnItemClick(View v, int position, boolean flag);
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
        if (null != mPayAccountId && !TextUtils.isEmpty(mPayAccountId.get(position))) {
            // An account id ends with a two-character suffix whose last character is the pay type
            String payway = mPayAccountId.get(position).substring(mPayAccountId.get(position).length() - 1, mPayAccountId.get(position).length());
            // Types "1", "2" and "4" use a fixed icon and label with the full account in
            // parentheses. An empty id or any other type leaves the views as the recycled holder
            // last showed them.
            if (payway.equals("1")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_zhi);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_palipay);
                ((ViewHolder) viewHolder).tv_account.setText("(" + mPayAccount.get(position) + ")");
            } else if (payway.equals("2")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_wei);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_pwx);
                ((ViewHolder) viewHolder).tv_account.setText("(" + mPayAccount.get(position) + ")");
            } else if (payway.equals("3")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_bank);
                // Dropping the two-character suffix gives the bank-name key, so an id "AB13" looks
                // up "AB". A missing key passes null to setText.
                String temp = mPayAccountId.get(position).substring(0, mPayAccountId.get(position).length() - 2);
                ((ViewHolder) viewHolder).tv_pay_name.setText(bankName.get(temp));
                // Accounts longer than four characters keep only the last four, so "123456789"
                // becomes "(6789)"; four or fewer characters show whole.
                if (mPayAccount.get(position).length() > 4) {
                    ((ViewHolder) viewHolder).tv_account.setText("("
                            + mPayAccount.get(position).substring(mPayAccount.get(position).length() - 4, mPayAccount.get(position).length())
                            + ")");
                } else {
                    ((ViewHolder) viewHolder).tv_account.setText("(" + mPayAccount.get(position) + ")");
                }
            } else if (payway.equals("4")) {
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_interac);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_petran);
                ((ViewHolder) viewHolder).tv_account.setText("(" + mPayAccount.get(position) + ")");
            }
        }
        ((ViewHolder) viewHolder).img_pay_wx.setImageResource(isSelect(position) ? R.mipmap.ic_selected_bank : R.mipmap.ic_unselect);
        ((ViewHolder) viewHolder).ll_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection icon is toggled on click and restored from the stored flag during
                // bind.
                if (isSelect(position)) {
                    ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_unselect);
                    setSelect(position, false);
                    // The listener gets only the position and the new state, so it must keep its
                    // own record or query isSelect to know the full selection.
                    onItemClickListener.OnItemClick(v, position, false);
                } else {
                    ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
                    setSelect(position, true);
                    onItemClickListener.OnItemClick(v, position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows mPayAccountId. mPayAccount is indexed with the same positions and must
        // be at least as long.
        if (null != mPayAccountId) {
            return mPayAccountId.size();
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
