/*
 * Reads the card list, the current card id and the currency from the launching Intent, then lists
 * the cards through the inner CardAdapter. Each row shows only the account's last four characters,
 * marks the current card and dims any card that canUse rejects. Tapping a usable card ends the
 * screen with that card as the result. Tapping an unusable card only shows a toast. canUse is the
 * one rule used for both the dimming and the click.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.MineBank;

import java.util.ArrayList;

/**
 * Picks one of my bank cards ("infoListBank") for a recharge or withdrawal and returns it as
 * "data" with RESULT_OK; the card with id "mCardId" shows as the current one. CADT can only use
 * a reviewed card of area "1", so for it the other cards cannot be picked.
 */
public class SelectMineBankActivity extends BaseActivity {

    /**
     * This is null when the Intent carries no "infoListBank" extra, and getItemCount then reports
     * no rows.
     */
    private ArrayList<MineBank> cards;
    /**
     * TextUtils.equals compares with null allowed, so a null cardId marks only a card whose id is
     * also null.
     */
    private String cardId;
    /**
     * Only "CADT" restricts the choice. Any other value, including null, lets every card be
     * picked.
     */
    private String currency;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.lbl_choose_bank_card);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        // This is an unchecked cast, so the extra must have been put as an ArrayList of MineBank.
        cards = (ArrayList<MineBank>) getIntent().getSerializableExtra("infoListBank");
        cardId = getIntent().getStringExtra("mCardId");
        currency = getIntent().getStringExtra("currency");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CardAdapter());
    }

    private boolean canUse(MineBank bank) {
        // For any currency other than CADT this returns true. For CADT, both the area id and the
        // reviewed flag must be the string "1", so area "1" with reviewed "0" is rejected.
        return !"CADT".equals(currency) || ("1".equals(bank.getAreaId()) && "1".equals(bank.getReviewed()));
    }

    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(SelectMineBankActivity.this).inflate(R.layout.item_select_mine_bank, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            MineBank bank = cards.get(position);
            holder.txtName.setText(TextUtils.isEmpty(bank.getBankName()) ? "--" : bank.getBankName());
            String account = bank.getAccount() == null ? "" : bank.getAccount();
            // For example, "6222020012345678" becomes "5678". An account of four characters or
            // fewer is kept whole: "1234" shows as "(1234)" and a null account shows as "()".
            if (account.length() >= 5) {
                account = account.substring(account.length() - 4);
            }
            holder.txtNum.setText("(" + account + ")");
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the tick
            // shows.
            holder.imgSelect.setVisibility(TextUtils.equals(cardId, bank.getId()) ? View.VISIBLE : View.INVISIBLE);
            // Unusable cards stay listed at 40% opacity, so the user can still tap them and see
            // why they are refused.
            holder.itemView.setAlpha(canUse(bank) ? 1f : 0.4f);
            holder.itemView.setOnClickListener(v -> {
                if (!canUse(bank)) {
                    showToast(getString(R.string.kyc_message_use_canada_account));
                    return;
                }
                // The caller reads the card from the "data" extra. Leaving with the toolbar arrow
                // instead finishes without setting a result, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("data", bank));
                finish();
            });
        }

        @Override
        public int getItemCount() {
            // A missing list yields zero rows, so onBindViewHolder never reads a null cards.
            return cards == null ? 0 : cards.size();
        }
    }

    private static class CardHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtNum;
        ImageView imgSelect;

        CardHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_Name_all);
            txtNum = itemView.findViewById(R.id.txt_crad_num);
            imgSelect = itemView.findViewById(R.id.img_select);
        }
    }
}
