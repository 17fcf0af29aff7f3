/*
 * Lets the user tick a fixed set of four pay ways and sends the ticks back to the caller. Row i
 * uses the code i+1; chosen holds the ticks, and checks holds the images that showCheck redraws.
 * Each row click toggles its tick and enforces the cap, and the confirm button writes every key
 * into the result.
 */
package com.calvivan.adt.ui.otc.ad.payways;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;

/**
 * Pay ways a buy ad accepts, at most three: Alipay "1", WeChat "2", bank card "3", Interac "4".
 * The extras "alipay", "wechat", "bank" and "interac" come in and go back with RESULT_OK, each
 * holding its code when chosen and null when not.
 */
public class BuyPayWaysActivity extends BaseActivity {
    /**
     * KEYS, ROWS and CHECKS are parallel arrays; index 3, for example, is extra "interac", row
     * ll_interac, image img_interac and code "4".
     */
    private static final String[] KEYS = {"alipay", "wechat", "bank", "interac"};
    private static final int[] ROWS = {R.id.ll_alipay, R.id.ll_wechat, R.id.ll_bank, R.id.ll_interac};
    private static final int[] CHECKS = {R.id.img_alipay, R.id.img_wechat, R.id.img_bank, R.id.img_interac};

    private boolean[] chosen = new boolean[4];
    private ImageView[] checks = new ImageView[4];

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pay_ways);
        ((TextView) findViewById(R.id.title)).setText(R.string.otc_trade_pay_ways);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        for (int i = 0; i < KEYS.length; i++) {
            final int index = i;
            // A way starts ticked only when its extra equals exactly its own code; a missing extra
            // or any other value leaves it unticked.
            chosen[i] = String.valueOf(i + 1).equals(getIntent().getStringExtra(KEYS[i]));
            checks[i] = findViewById(CHECKS[i]);
            showCheck(i);
            findViewById(ROWS[i]).setOnClickListener(v -> {
                // Unticking is always allowed, and only ticking a fourth way is refused. With
                // three ticked, tapping a ticked row unticks it, while tapping an unticked row
                // shows the toast.
                if (!chosen[index] && count() >= 3) {
                    showToast(getString(R.string.ad_buy_three));
                    return;
                }
                chosen[index] = !chosen[index];
                showCheck(index);
            });
        }
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            Intent data = new Intent();
            for (int i = 0; i < KEYS.length; i++) {
                // Every key is written, and unticked ways get null, so the caller can overwrite
                // its earlier choice key by key.
                data.putExtra(KEYS[i], chosen[i] ? String.valueOf(i + 1) : null);
            }
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private int count() {
        int count = 0;
        for (boolean b : chosen) {
            if (b) {
                count++;
            }
        }
        return count;
    }

    private void showCheck(int index) {
        checks[index].setImageResource(chosen[index] ? R.mipmap.ic_selected_bank : R.mipmap.ic_unselect);
    }
}
