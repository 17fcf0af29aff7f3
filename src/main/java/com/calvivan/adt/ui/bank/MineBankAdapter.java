/*
 * Binds the user's bank cards to rows showing the name, area, account and default flag. Each row
 * forwards actions back to MineBankActivity: tapping the flag sets the default, tapping delete
 * removes the card, and tapping the row opens an edit or check screen with REQUESTCODE. The area
 * text depends on the language string given at construction. Listeners and divider visibility are
 * set on every bind because holders are reused.
 */
package com.calvivan.adt.ui.bank;

import android.content.Context;
import android.content.Intent;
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
import com.calvivan.adt.net.model.MineBank;

import java.util.List;

public class MineBankAdapter extends RecyclerView.Adapter<MineBankAdapter.ViewHolder> {
    private Context context;
    private List<MineBank> data;
    /**
     * Saved language: "zh" selects getBankArea, and anything else, including null, selects
     * getBankAreaEn.
     */
    private String language;

    public MineBankAdapter(Context context, List<MineBank> data, String language) {
        this.context = context;
        this.data = data;
        this.language = language;
    }


    @NonNull
    @Override
    public MineBankAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_bank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MineBankAdapter.ViewHolder holder, int position) {
        // Every branch below sets a value, so a reused holder never keeps text or listeners from
        // another card.
        MineBank infoListBanks = data.get(position);

        // A missing bank name shows "-- " instead of an empty field.
        if (TextUtils.isEmpty(infoListBanks.getBankName())) {
            holder.txt_Name_all.setText("-- ");
        } else {
            holder.txt_Name_all.setText(infoListBanks.getBankName());
        }

        // The "en" branch and the fallback branch are the same, so only "zh" changes the output.
        if ("zh".equals(language)) {
            if (TextUtils.isEmpty(infoListBanks.getBankArea())) {
                holder.tv_country.setText("");
            } else {
                holder.tv_country.setText(infoListBanks.getBankArea());
            }
        } else if ("en".equals(language)) {
            if (TextUtils.isEmpty(infoListBanks.getBankAreaEn())) {
                holder.tv_country.setText("");
            } else {
                holder.tv_country.setText(infoListBanks.getBankAreaEn());
            }
        } else {
            if (TextUtils.isEmpty(infoListBanks.getBankAreaEn())) {
                holder.tv_country.setText("");
            } else {
                holder.tv_country.setText(infoListBanks.getBankAreaEn());
            }
        }


        // 默认设置
        if ("1".equals(infoListBanks.getStatus())) {
            // Status "1" marks the current default. Its icon gets no listener, so tapping it does
            // nothing.
            holder.img_statue.setImageResource(R.drawable.icon_choose_open);
            // The listener is cleared because a recycled holder may still hold the set-default
            // listener from another row.
            holder.img_statue.setOnClickListener(null);
        } else {
            holder.img_statue.setImageResource(R.drawable.icon_choose_close);
            holder.img_statue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MineBankActivity) context).defaultBankCard(infoListBanks.getId());
                }
            });
        }

        holder.txt_crad_num.setText(infoListBanks.getAccount());

        // Delete is sent directly, without a confirmation step, and the activity reloads the list
        // afterwards.
        holder.layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MineBankActivity) context).delteBankCard(infoListBanks.getId());
            }
        });

        holder.lyour_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area id "1" opens CheckBankCardActivity. Any other area id opens
                // EditBankCardActivity. Both get the card as the "data" extra.
                if (!"1".equals(infoListBanks.getAreaId())) {
                    Intent intent = new Intent(v.getContext(), EditBankCardActivity.class);
                    intent.putExtra("data", infoListBanks);
                    ((MineBankActivity) context).startActivityForResult(intent, MineBankActivity.REQUESTCODE);
                } else {
                    Intent intent = new Intent(v.getContext(), CheckBankCardActivity.class);
                    intent.putExtra("data", infoListBanks);
                    ((MineBankActivity) context).startActivityForResult(intent, MineBankActivity.REQUESTCODE);
                }

            }
        });


        // Hides both dividers under the last row. The else branch restores them when that holder
        // is reused further up.
        if (position == data.size() - 1) {
            holder.v1.setVisibility(View.GONE);
            holder.v2.setVisibility(View.GONE);
        } else {
            holder.v1.setVisibility(View.VISIBLE);
            holder.v2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never called on null data.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    /**
     * Finds all row views once per inflated layout. Some of them are not set in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_del, lyour_item;
        private TextView txt_Name, txt_Name_all, txt_crad_num, txt_swf_code;
        private ImageView img_statue, img_logo;
        private TextView tv_country;
        private View v1, v2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout_del = itemView.findViewById(R.id.layout_del);

            txt_Name = itemView.findViewById(R.id.txt_Name);
            txt_Name_all = itemView.findViewById(R.id.txt_Name_all);
            lyour_item = itemView.findViewById(R.id.lyour_item);
            txt_crad_num = itemView.findViewById(R.id.txt_crad_num);
            txt_swf_code = itemView.findViewById(R.id.txt_swf_code);
            img_statue = itemView.findViewById(R.id.img_statue);

            img_logo = itemView.findViewById(R.id.img_logo);
            tv_country = itemView.findViewById(R.id.tv_country);

            v1 = itemView.findViewById(R.id.v1);
            v2 = itemView.findViewById(R.id.v2);
        }
    }
}
