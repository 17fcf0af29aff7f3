/*
 * Shows two entries for the trade password. Change opens MdfyWalletPwdActivity with userAccountId
 * and accout, both taken from the launching intent. Reset opens ForgetWalletPwdActivity. initData
 * runs after the click handlers are set, but the handlers read the fields only when tapped, so the
 * values are present by then.
 */
package com.calvivan.adt.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;

public class TradePassActivity extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;
    private String userAccountId,accout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pass);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    private void initView(){
        title=(TextView) findViewById(R.id.title);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.tradepass_psd_title));
        findViewById(R.id.change_trade_pass).setOnClickListener(view -> {
            Intent intent =new Intent(view.getContext(), MdfyWalletPwdActivity.class);
            intent.putExtra("userAccountId", userAccountId);
            intent.putExtra("accout",accout);
            startActivity(intent);
        });
        findViewById(R.id.ll_reset_trade_pass).setOnClickListener(view -> {
            // A null or empty account id starts the reset screen without the extra; otherwise the
            // id is passed on.
            if(TextUtils.isEmpty(userAccountId)){
                Intent intent =new Intent(view.getContext(), ForgetWalletPwdActivity.class);
                startActivity(intent);
            }else {
                Intent intent =new Intent(view.getContext(), ForgetWalletPwdActivity.class);
                intent.putExtra("userAccountId", userAccountId);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initData() {
        userAccountId = getIntent().getStringExtra("userAccountId");
        accout = getIntent().getStringExtra("accout");
    }
}
