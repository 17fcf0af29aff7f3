/*
 * Binds a list of credit-grant entries into rows showing a token logo, currency, formatted limit,
 * counterparty and a grant toggle. On each bind, isClick decides whether the toggle may be
 * pressed. It does this by reading a locally stored record for the current user and currency, and
 * it deletes that record once stale, so binding also prunes that store. The toggle's width is
 * measured once from the cancel label and cached in grantWidth for every later row. Clicks on the
 * toggle go to the listener given to setOnItemClickListener, together with the row's current
 * position.
 */
package com.calvivan.adt.ui.credit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.common.ImageLoader;
import com.calvivan.adt.greendao.LocalCreditManager;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.LocalCreditBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.SaveObjectTools;

import java.util.List;

public class CreditGrantAdapter extends RecyclerView.Adapter<CreditGrantAdapter.ViewHolder> {
    private List<CreditGrantBean> datas;
    private Context context;
    private RequestManager glideManager;
    /**
     * Pixel width applied to every toggle label; zero means not yet measured.
     */
    private float grantWidth;
    private OnItemClickListener onItemClickListener;
    private List<Boolean> isClick;

    public CreditGrantAdapter(List<CreditGrantBean> datas, Context context, RequestManager glideManager) {
        this.datas = datas;
        this.context = context;
        this.glideManager = glideManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_grant, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Measures the cancel label with a throwaway TextView at 10 sp so every toggle gets one
        // shared width that fits it; if measuring yields zero the field stays zero and is retried
        // on the next bind.
        if (grantWidth == 0) {
            TextView tv = new TextView(context);
            tv.setTextSize(10);
            grantWidth = tv.getPaint().measureText(context.getResources().getString(R.string.creditgrant_cancel));
            if (grantWidth > 0) {//文字宽度再加24dp
                grantWidth += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
            }
        }

        ImageLoader.loadImage(glideManager, datas.get(position).getPic(),
                R.drawable.ic_launcher_error, holder.tokenLogo);

        if (notEmpty(datas.get(position).getCurrency())) {
            holder.tokenName.setText(datas.get(position).getCurrency());
        }
        if (notEmpty(datas.get(position).getLimit())) {
            StringBuffer sb = new StringBuffer();
            //从右起每三位加一个逗号
            String key = BigDecimalUtil.string2String(datas.get(position).getLimit()).replaceAll("(\\d)(?=(\\d{3})+(?!\\d))", "$1,");
            // A raw limit of 1234567 ends up as " (<limited label> 1,234,567)"; an empty limit
            // leaves whatever text the recycled view last held.
            sb.append(" (").append(context.getString(R.string.creditgrant_limited)).append(" ").append(key).append(")");
            holder.tvLimit.setText(sb.toString());
        }

        //tokenAddress
        String counterparty = datas.get(position).getCounterparty();
        // A null counterparty skips conversion; converted text longer than 25 characters is cut to
        // its first 25 plus "...", and null or empty text shows just "...".
        String key = counterparty == null ? null : ToDBC(counterparty);

        if (notEmpty(key)) {
            if (key.length() > 25) {
                holder.tokenAddress.setText(key.substring(0, 25) + "...");
            } else {
                holder.tokenAddress.setText(key);
            }
        } else {
            holder.tokenAddress.setText("...");
        }
        //grant
        holder.creditGrantSwitch.setOnClickListener(v -> {
            // Reads the position at click time rather than capturing position, since the holder
            // may have been rebound or moved; the listener must be set before any click because it
            // is called without a null check.
            int pos = holder.getLayoutPosition();
            onItemClickListener.onClick(v, pos);
        });
        if (grantWidth > 1) {
            // The cast truncates, so 1 is added: a 60.4 px label plus 24 dp (48 px at density 2)
            // gives 108.4, set as 109 px.
            holder.grant.setWidth((int) grantWidth + 1);
        }
        if (isClick(datas.get(position))) {
            holder.grant.setEnabled(true);
            holder.creditGrantSwitch.setEnabled(true);
        } else {
            holder.grant.setEnabled(false);
            holder.creditGrantSwitch.setEnabled(false);
        }
        // Trusted entries offer the cancel label, others the grant label; both use the same
        // background selector.
        if (datas.get(position).isTrusted()) {
            holder.grant.setText(R.string.creditgrant_cancel);
            holder.grant.setBackgroundResource(R.drawable.selector_grant);
        } else {
            holder.grant.setText(R.string.creditgrant_ok);
            holder.grant.setBackgroundResource(R.drawable.selector_grant);
        }
    }

    /**
     * Looks up the stored record keyed by the saved user's id and the bean's currency. No record
     * gives true. A record younger than 15000 ms whose trusted flag (1 or 0) equals the bean's
     * gives false. Otherwise the record is deleted and true is returned, so later binds find no
     * record.
     */
    public Boolean isClick(CreditGrantBean bean) {
        LocalCreditManager.queryAll(context);

        SaveObjectTools tool = SaveObjectTools.getInstance(context);
        UserBean user = (UserBean) tool.getObjectData("userBean");
        int trusted = bean.isTrusted() ? 1 : 0;
        /**
         * 查询数据库中保存的记录：
         * 15秒内且状态相同则不可点击，
         * 否则删除旧记录，可点击
         */
        LocalCreditBean memoryBean = LocalCreditManager.query(user.getId(), bean.getCurrency(), context);
        if (memoryBean == null) {
            Log.e("----------", trusted + "----");
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long originTime = Long.parseLong(memoryBean.getTimeTempStr());
        long timeDiff = currentTime - originTime;//时间差

        // Example: a record stamped 9000 ms ago with trusted 1, checked against a trusted bean,
        // blocks the toggle; at 16000 ms ago, or once the bean is untrusted, the record is
        // removed.
        if (timeDiff < 15000 && memoryBean.getTrusted() == trusted) {
            Log.e("----------", memoryBean.getTrusted() + "+" + trusted);
            return false;
        }
        LocalCreditManager.delete(memoryBean, context);
        Log.e("----------", memoryBean.getTrusted() + "++" + trusted);
        return true;
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    protected boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Maps full-width forms to ASCII per Unicode: the ideographic space U+3000 becomes a plain
     * space, and U+FF01 to U+FF5E shift down by 0xFEE0, so 'Ａ' (U+FF21) becomes 'A'. Other
     * characters are copied unchanged; input must not be null.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The strict bounds cover exactly 65281 to 65374, which land on 33 to 126 after
            // subtracting 65248.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] -= 65248;
        }
        return new String(c);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tokenName, tokenAddress, grant, tvLimit;
        private FrameLayout creditGrantSwitch;
        private ImageView tokenLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            grant = itemView.findViewById(R.id.grant);
            tvLimit = itemView.findViewById(R.id.tvLimit);
            tokenAddress = itemView.findViewById(R.id.tokenAddress);
            tokenName = itemView.findViewById(R.id.tokenName);
            creditGrantSwitch = itemView.findViewById(R.id.creditGrantSwitch);
            tokenLogo = itemView.findViewById(R.id.tokenLogo);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
