/*
 * Shows the payment methods for a buy order as a tappable list, one row per entry of payWayBeans,
 * with the parallel payType list choosing how each row is drawn. onBindViewHolder picks the icon,
 * name and account text from the type code "1" to "4". A tap records that row as the one checked
 * position in isCheck, redraws every row and passes the position to the registered
 * OnItemClickListener. A separate flag list, booleans, is sized once from the constructor's list
 * and read or written through isSelect and setSelect. payType needs at least as many entries as
 * payWayBeans, since every bound position indexes both lists.
 */
package com.calvivan.adt.ui.otc.order;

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

public class OrderBuyDialogAdapter extends RecyclerView.Adapter {

    /**
     * Holds the most recently inflated row; each call to onCreateViewHolder overwrites it.
     */
    private View mView;
    private Context mContext;
    private List<Object> objects;
    /**
     * One flag per payment method, filled with false by initSelect and kept apart from isCheck,
     * which drives the drawn selection.
     */
    private List<Boolean> booleans = new ArrayList<>();

    private List<PayWayBean> payWayBeans = new ArrayList<>();
    private List<String> payType = new ArrayList<>();

    /**
     * Keeps the given lists themselves, not copies, so later changes to them show on the next
     * bind.
     */
    public OrderBuyDialogAdapter(Context context, List<PayWayBean> payWayBeans, List<String> payType) {
        this.mContext = context;
        this.payType = payType;
        this.payWayBeans = payWayBeans;
        initSelect(payWayBeans);
    }

    /**
     * Appends one false per entry without clearing first: three beans give three flags, and a
     * second call on the same list gives six.
     */
    public void initSelect(List<PayWayBean> objects) {
        for (int i = 0; i < objects.size(); i++) {
            booleans.add(false);
        }
    }

    /**
     * position must be below the number of flags added by initSelect, or List.get throws
     * IndexOutOfBoundsException.
     */
    public boolean isSelect(int position) {
        return booleans.get(position);
    }

    public void setSelect(int position, boolean b) {
        booleans.set(position, b);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so layout params are resolved.
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_order_buy_dialog, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches set an image, so a recycled row never keeps the selection icon of the item
        // it showed before.
        if (isCheck.contains(position)) {
            ((ViewHolder)holder).iv_choose_bank.setImageResource(R.mipmap.ic_selected_bank);
        }else{
            ((ViewHolder)holder).iv_choose_bank.setImageResource(R.mipmap.ic_unselect);
        }

        ((ViewHolder)holder).tv_bank_name.setVisibility(View.GONE);
        // Code "1" shows getAliNo, "2" getWeNo, "3" a card or bank account, and "4"
        // getInstituionNo; any other code leaves icon, name and account as a recycled row had
        // them.
        if (payType.get(position).equals("1")) {
            ((ViewHolder)holder).iv_icon.setImageResource(R.mipmap.ic_zhi);
            ((ViewHolder)holder).tv_pay_name.setText(R.string.ad_buy_palipay);
            ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getAliNo() + ")");
        } else if (payType.get(position).equals("2")) {
            ((ViewHolder)holder).iv_icon.setImageResource(R.mipmap.ic_wei);
            ((ViewHolder)holder).tv_pay_name.setText(R.string.ad_buy_pwx);
            ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getWeNo() + ")");
        } else if (payType.get(position).equals("3")) {
            // An areaType of "0" shows the card bank and card number; any other value shows the
            // bank name, an optional address and the account.
            if (payWayBeans.get(position).getAreaType().equals("0")) {
                ((ViewHolder)holder).iv_icon.setImageResource(R.mipmap.ic_bank);
                ((ViewHolder)holder).tv_pay_name.setText(payWayBeans.get(position).getCardBank());
                if(payWayBeans.get(position).getCardNo()!=null){
                    // Only the last four characters are shown: a card number "6222001234" of
                    // length 10 gives substring(6, 10), drawn as "(1234)". A number of four or
                    // fewer characters is shown whole, and a null one leaves tv_account unchanged.
                    if (payWayBeans.get(position).getCardNo().length() > 4){
                        ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getCardNo().substring(payWayBeans.get(position).getCardNo().length()-4,payWayBeans.get(position).getCardNo().length()) + ")");
                    }else {
                        ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getCardNo() + ")");
                    }

                }
            } else {
                ((ViewHolder)holder).iv_icon.setImageResource(R.mipmap.ic_bank);
                ((ViewHolder)holder).tv_pay_name.setText(payWayBeans.get(position).getBankName());
                // tv_bank_name is hidden at the start of each bind and shown only when an address
                // is present.
                if(payWayBeans.get(position).getCardAddress() != null){
                    ((ViewHolder)holder).tv_bank_name.setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).tv_bank_name.setText(payWayBeans.get(position).getCardAddress());
                }
                // Masked like the card number, but a null account clears tv_account instead of
                // leaving the old text.
                if (payWayBeans.get(position).getAccount() != null){
                    if (payWayBeans.get(position).getAccount().length() > 4){
                        ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getAccount().substring(payWayBeans.get(position).getAccount().length()-4,payWayBeans.get(position).getAccount().length()) + ")");
                    }else {
                        ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getAccount()+ ")");
                    }
                }else{
                    ((ViewHolder)holder).tv_account.setText("");
                }

            }
        }else if(payType.get(position).equals("4")) {//Canada QuickPay
            ((ViewHolder)holder).iv_icon.setImageResource(R.mipmap.ic_interac);
            ((ViewHolder)holder).tv_pay_name.setText(R.string.ad_buy_petran);
            ((ViewHolder)holder).tv_account.setText("(" + payWayBeans.get(position).getInstituionNo() + ")");
        }

        //判断设置item的监听
        ((ViewHolder)holder).ll_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before adding keeps at most one position in isCheck. Tapping the row
                // that is already checked leaves isCheck unchanged.
                if (!isCheck.contains(position)) {
                    isCheck.clear();
                    isCheck.add(position);
                    ((ViewHolder)holder).iv_choose_bank.setImageResource(R.mipmap.ic_select);
                }
                else {
                    ((ViewHolder)holder).iv_choose_bank.setImageResource(R.mipmap.ic_unselect);
                }
                // Rebinding every row turns the previously checked row back to the unselected
                // icon; the rebind draws from isCheck, so it replaces the icon set just above.
                notifyDataSetChanged();
                // The position is the one captured when this row was bound. A listener must be set
                // through setOnItemClickListener before any tap, because it is called without a
                // null check.
                onItemClickListener.OnItemClick(v, position);
            }
        });
    }

    /**
     * Positions of checked rows. A field initializer runs before the constructor body wherever it
     * is declared in the class.
     */
    private ArrayList<Integer> isCheck = new ArrayList<>();

    @Override
    public int getItemCount() {
        // A null list gives an empty list on screen instead of an exception.
        if (payWayBeans!=null) {
           return    payWayBeans.size();
        }else {
            return 0;
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }


    /**
     * Looks up each child view once per inflated row, so binding does no further findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_payway;             // 支付种类的整个条目
        ImageView iv_icon;                  // 支付种类图标
        ImageView img_pay_wx;
        TextView tv_pay_name;               //支付名
        View ll_wechat_line;                // 微信中间一条线
        TextView tv_account;                // 账户
        TextView tv_bank_name;
        ImageView iv_choose_bank;           // 选中状态图标

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_payway = itemView.findViewById(R.id.ll_payway);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            img_pay_wx = itemView.findViewById(R.id.img_pay_wx);
            tv_pay_name = itemView.findViewById(R.id.tv_pay_name);
            ll_wechat_line = itemView.findViewById(R.id.ll_wechat_line);
            tv_account = itemView.findViewById(R.id.tv_account);
            tv_bank_name = itemView.findViewById(R.id.tv_bank_name);
            iv_choose_bank = itemView.findViewById(R.id.iv_choose_bank);
        }
    }

}
