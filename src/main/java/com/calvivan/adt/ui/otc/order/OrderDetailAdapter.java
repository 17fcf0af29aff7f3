/*
 * Shows one row per payment method of an order (icon, name and a short account in parentheses) and
 * reports taps and long presses on each row. The row kind comes from the `type` list, which is
 * read by position alongside `payWayBeans`. Every bind appends that row's kind code to the shared
 * `payway` list, and each tap passes the whole list to the listener together with the position. A
 * long press copies the text between the first pair of parentheses in the account view to the
 * clipboard. Selection flags are separate: `initSelect` must fill them before `isSelect` or
 * `setSelect` reads or writes a position.
 */
package com.calvivan.adt.ui.otc.order;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.calvivan.adt.net.model.PayWayBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {

    /**
     * Set through setOnItemClickListener; it must be set before any row is tapped, because the
     * click handler calls it without a check.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View mView;
    private Context mContext;
    /**
     * When null, getItemCount reports 0 and no row is bound.
     */
    private List<PayWayBean> payWayBeans;
    /**
     * Selection flags by position; they are filled only by initSelect, so any position that call
     * did not add is out of range.
     */
    private List<Boolean> booleans = new ArrayList<>();
    /**
     * Kind codes appended in bind order, so scrolling and rebinding add repeats; only initPayway
     * empties it.
     */
    private List<String> payway = new ArrayList<>();
    /**
     * Kind code per row position; it needs at least as many entries as payWayBeans, since binding
     * reads it by the same position.
     */
    private List<String> type = new ArrayList<>();

    public OrderDetailAdapter(Context context, List<PayWayBean> payWayBeans, List<String> type) {
        this.mContext = context;
        this.payWayBeans = payWayBeans;
        this.type = type;
    }

    /**
     * 初始化选中状态
     */
    public void initSelect(List<String> mPayWayBeanList) {
        // Only the size of the argument matters; a list of 3 gives [false, false, false]. A second
        // call appends more flags instead of resetting them.
        for (int i = 0; i < mPayWayBeanList.size(); i++) {
            booleans.add(false);
        }
    }

    public void initPayway() {
        payway.clear();
    }

    /**
     * 获取当前位置状态
     */
    public boolean isSelect(int postion) {
        // Throws IndexOutOfBoundsException unless initSelect has already added this position.
        return booleans.get(postion);
    }

    public void setSelect(int postion, boolean isSelect) {
        booleans.set(postion, isSelect);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_order_detail, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(mView);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // A null entry leaves the row's views as they were, but the listeners below are still set.
        if (payWayBeans != null && payWayBeans.get(position) != null) {
            // Codes are compared as strings; a code other than "1" to "4" leaves a recycled row
            // showing its previous content and adds nothing to payway.
            if (type.get(position).equals("1")) {
// 1:支付宝
                payway.add("1");
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_zhi);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_palipay);
                ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getAliNo() + ")");
            } else if (type.get(position).equals("2")) {
// 2：微信支付
                payway.add("2");
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_wei);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_pwx);
                ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getWeNo() + ")");
            } else if (type.get(position).equals("3")) {
// 3:银行卡
                payway.add("3");
                // A null or any other areaType falls through to the bankName/account branch.
                if (payWayBeans.get(position).getAreaType() != null && payWayBeans.get(position).getAreaType().equals("0")) {
                    //  0 国内 1国外
                    ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_bank);
                    ((ViewHolder) viewHolder).tv_pay_name.setText(payWayBeans.get(position).getCardBank());
                    // A null card number blanks the account text.
                    if (payWayBeans.get(position).getCardNo() != null) {
                        // Only the last four characters are shown: "6222021234" (length 10) gives
                        // substring(6, 10) = "1234", displayed as "(1234)". Four or fewer
                        // characters are shown whole.
                        if (payWayBeans.get(position).getCardNo().length() > 4) {
                            ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getCardNo().substring(payWayBeans.get(position).getCardNo().length() - 4, payWayBeans.get(position).getCardNo().length()) + ")");
                        } else {
                            ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getCardNo() + ")");
                        }
                    } else {
                        ((ViewHolder) viewHolder).tv_account.setText("");
                    }

                } else {
                    ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_bank);
                    ((ViewHolder) viewHolder).tv_pay_name.setText(payWayBeans.get(position).getBankName());
                    // Unlike the card-number branch, a null account leaves the previous text in
                    // the view.
                    if (payWayBeans.get(position).getAccount() != null) {
                        if (payWayBeans.get(position).getAccount().length() > 4) {
                            ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getAccount().substring(payWayBeans.get(position).getAccount().length() - 4, payWayBeans.get(position).getAccount().length()) + ")");
                        } else {
                            ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getAccount() + ")");
                        }
                    }

                }
            } else if (type.get(position).equals("4")) {
                payway.add("4");
                ((ViewHolder) viewHolder).iv_icon.setImageResource(R.mipmap.ic_interac);
                ((ViewHolder) viewHolder).tv_pay_name.setText(R.string.ad_buy_petran);
                ((ViewHolder) viewHolder).tv_account.setText("(" + payWayBeans.get(position).getInteracAccount() + ")");
            }
        }

        ((ViewHolder) viewHolder).ll_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, and payway is the whole
                // accumulated list, not just this row's code.
                onItemClickListener.OnItemClick(v, position, payway);
            }
        });

        ((ViewHolder) viewHolder).ll_payway.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Reads the displayed text, so the copy matches what the user sees, including the
                // four-character cut.
                String mText = ((ViewHolder) viewHolder).tv_account.getText().toString().trim();
                int start = mText.indexOf("(");
                int end = mText.indexOf(")");
                // 没有括号包裹的账号时不复制
                if (start < 0 || end <= start) {
                    // Returning true consumes the long press even when nothing is copied, so no
                    // click follows it.
                    return true;
                }
                // "(1234)" gives start 0 and end 5, so the copied text is "1234".
                String mTarget = mText.substring(start + 1, end);

                ClipboardManager cm = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, mTarget);
                // The toast after this casts mContext, so the adapter must be created with an
                // OrderDetailActivity as its context.
                cm.setPrimaryClip(mClipData);

                ((OrderDetailActivity) mContext).showToast(mContext.getString(R.string.otc_order_detail_has_copy));

                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Only payWayBeans decides the count; type is not checked against it.
        return payWayBeans == null ? 0 : payWayBeans.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_pay_wx, iv_icon;
        public LinearLayout ll_payway;
        public TextView tv_pay_name, tv_account;
        public View ll_wechat_line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_payway = itemView.findViewById(R.id.ll_payway);
            img_pay_wx = itemView.findViewById(R.id.img_pay_wx);//选中状态
            iv_icon = itemView.findViewById(R.id.iv_icon);//支付方式图标
            tv_pay_name = itemView.findViewById(R.id.tv_pay_name);//支付方式
            ll_wechat_line = itemView.findViewById(R.id.ll_wechat_line);
            tv_account = itemView.findViewById(R.id.tv_account);//账号
        }
    }

    /*
    点击接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the tapped view, the bound position and the shared list of kind codes.
     */
    public interface OnItemClickListener {
        void OnItemClick(View v, int postion, List<String> payway);
    }
}
