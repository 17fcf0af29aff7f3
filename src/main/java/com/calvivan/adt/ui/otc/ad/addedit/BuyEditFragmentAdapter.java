/*
 * Shows payment accounts as selectable rows for editing a buy ad, with some rows already ticked.
 * Two parallel lists hold each row's display account and its id. The id's last character picks the
 * pay type, and the id minus its last two characters is both the bank-name key and the form
 * compared against the ad's already chosen ids. A per-row flag list, built in the constructor
 * before any binding, tracks selection. Clicks flip the flag and the icon, then hand the whole
 * flag list to the listener, which must be set before the first click.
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

public class BuyEditFragmentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private View mView;
    private List<String> mPayAccount;
    private List<String> mPayAccountId;
    private OnItemClickListener onItemClickListener;
    /**
     * One flag per row, in the same order as mPayAccountId. It stays empty until initSelect fills
     * it, so isSelect and setSelect rely on the constructor having run initSelect first.
     */
    private List<Boolean> booleans = new ArrayList<>();
    private List<String> adSelectId = new ArrayList<>();
    private HashMap<String, String> bankName = new HashMap<>();

    public BuyEditFragmentAdapter(Context mContext, List<String> mPayAccount, List<String> mPayAccountId, List<String> adSelectId, HashMap<String, String> bankName) {
        this.mContext = mContext;
        this.mPayAccount = mPayAccount;
        this.mPayAccountId = mPayAccountId;
        this.adSelectId = adSelectId;
        this.bankName = bankName;
        // The flags must exist before the loop below calls setSelect, since set on an empty list
        // would throw. For an id such as "AB13", the base "AB" is looked up in adSelectId and, if
        // present, that row starts selected.
        initSelect(mPayAccountId);
        for (int i = 0; i < mPayAccountId.size(); i++) {
            String id = mPayAccountId.get(i);
            if (adSelectId.contains(id.substring(0, id.length() - 2))) {
                setSelect(i, true);
            }
        }
    }

    /**
     * Appends one false per element of list, so a second call would grow the flag list beyond the
     * row count rather than reset it.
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
        // An account id ends with a two-character suffix whose last character is the pay type
        if (isSelect(position)) {
            ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
            // The icon follows the row's selection flag, which the constructor sets for
            // pre-selected rows, so a click's choice stays when the row is rebound.
        } else {
            ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_unselect);
        }
        // The null check comes after mPayAccountId was already dereferenced in the constructor, and
        // an empty id would already have made substring fail there. An id shorter than two
        // characters throws in either place.
        if (null != mPayAccountId && !TextUtils.isEmpty(mPayAccountId.get(position))) {
            String payway = mPayAccountId.get(position).substring(mPayAccountId.get(position).length() - 1, mPayAccountId.get(position).length());
            // Types "1", "2" and "4" show a fixed icon and label with the full account in
            // parentheses. Any other value leaves the recycled holder's previous icon and text in
            // place.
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
                // For bank rows the base id keys bankName. A missing key yields null from the map,
                // and that null is what setText receives.
                String temp = mPayAccountId.get(position).substring(0, mPayAccountId.get(position).length() - 2);
                ((ViewHolder) viewHolder).tv_pay_name.setText(bankName.get(temp));
                // Long bank accounts are cut to their last four characters, so "123456789" shows
                // "(6789)" while "1234" shows "(1234)" unchanged.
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
        ((ViewHolder) viewHolder).ll_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads and writes the flag for the position captured at bind time, then
                // reports the new state together with the adapter's own flag list rather than a
                // copy, so any change the listener makes to it shows up in later binds.
                if (isSelect(position)) {
                    ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_unselect);
                    setSelect(position, false);
                    onItemClickListener.OnItemClick(v, booleans, false);
                } else {
                    ((ViewHolder) viewHolder).img_pay_wx.setImageResource(R.mipmap.ic_selected_bank);
                    setSelect(position, true);
                    onItemClickListener.OnItemClick(v, booleans, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the id list. mPayAccount must be at least as long, since
        // binding indexes it by the same position.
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
