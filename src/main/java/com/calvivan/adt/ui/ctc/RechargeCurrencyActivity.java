/*
 * Lists the currencies that can be recharged, with links to the recharge history and to help, and
 * a support email line. initData starts three independent requests: the KYC status is stored in
 * kycBean, the currency list fills currencyList and builds the adapter, and the contact info sets
 * the email text. A tap on a currency goes through itemOnClick, which reads both currencyList and
 * kycBean. Because the requests can finish in any order, that handler treats a missing kycBean as
 * unverified. Verified or non-CUSD taps open RechargeWithdrawalActivity with the tapped index.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CurrencyBean;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.RechargeTelBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.kyc.KycOneActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值币种选择界面
 */
public class RechargeCurrencyActivity extends BaseActivity {

    private RechargeCurrencyAdapter adapter;
    public Toolbar toolbar;
    private RecyclerView recyclerview;
    private TextView title;
    private TextView tv_view_history;
    public TextView tvMail;
    /**
     * Kept equal to the adapter's data, because itemOnClick looks up the tapped adapter position
     * in this list.
     */
    List<CurrencyBean> currencyList = new ArrayList<>();
    private TextView helpTv;
    /**
     * Stays null until a kycStatus response with a non-null body arrives.
     */
    KycBean kycBean;
    private UserBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_currency);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        title = findViewById(R.id.title);
        tv_view_history = findViewById(R.id.tv_view_history);
        toolbar = findViewById(R.id.toolbar);
        tvMail = findViewById(R.id.tv_mail);
        helpTv = findViewById(R.id.tv_help);

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener((View v) ->finish());
        tv_view_history.setOnClickListener((View v) ->
                startActivity(new Intent(this, RechargeWalRecordActivity.class).putExtra("position",0)));
        helpTv.setOnClickListener((View v) -> {
            // The language comes from shared preferences; "en" selects the English help page, and
            // "zh", any other value or no stored value keeps the default page assigned just below.
            String localLanguage = (String)new SharedPref(RechargeCurrencyActivity.this).getData("language");
            String url = "https://appserver.helpdocs.example/docs/helpList_cn.html";
            if ("zh".equals(localLanguage)) {//中文
                url = "https://appserver.helpdocs.example/docs/helpList_cn.html";
            } else if ("en".equals(localLanguage)) {//英文
                url = "https://appserver.helpdocs.example/docs/helpList_en.html";
            }
            Intent intent = new Intent(RechargeCurrencyActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            RechargeCurrencyActivity.this.startActivity(intent);
        });
    }

    private void initData() {
        title.setText(R.string.ctc_recharge);
        // None of the three calls waits for another, so a tap can arrive before kycBean or the
        // list is set.
        getKycStatu(false);
        getCurrencyList();
        getStaticInfo();
    }



    /**
     * 获取客服联系方式
     */
    private void getStaticInfo() {

        FiatApi.getInstance().staticInfo(getBaseParams()).subscribe(new BaseSubscriber<RechargeTelBean>(compositeDisposable) {
            @Override
            public void onNext(RechargeTelBean rechargeTelBean) {
                String phone = rechargeTelBean.getTel();
                String email = rechargeTelBean.getMail();
                // Only the email is shown, prefixed by the localized label.
                tvMail.setText(getString(R.string.ctc_email) + email);
            }

            // A failure leaves the email line as the layout defines it, with no message.
            @Override
            public void onError(ResponThrowable responThrowable) {
            }
        });

    }

    /**
     * 获取KYC认证信息
     */
    private void getKycStatu(boolean isWhole){
        HashMap<String,String> params = new HashMap<>();
        params.putAll(getBaseParams());
        KYCApi.getInstance().kycStatus(params).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean kycBean3) {
                // A null body is ignored, so any earlier result stays in place.
                if(kycBean3!=null){
                    kycBean =kycBean3;
                }
            }

            @Override
            public void onError(ResponThrowable responThrowable) {
            }
        });
    }
    /**
     * 获取币种列表
     */
    private void getCurrencyList() {
        // On the first call the user is read from saved-object storage under "userBean" and cached
        // in the field for later calls.
        if(userBean== null)
        {
            SaveObjectTools saveObjectTools = SaveObjectTools.getInstance(this);
            userBean = (UserBean) saveObjectTools.getObjectData("userBean");
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("userAccountId",userBean.getUserAccountId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        // While this runs, the progress dialog covers the screen until one of the two callbacks
        // dismisses it.
        FiatApi.getInstance().tokenList(params).subscribe(new BaseSubscriber<List<CurrencyBean>>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(responThrowable.getMsg());
            }

            @Override
            public void onNext(List<CurrencyBean> currencyBeans) {
                dialog.dismiss();
                // Clearing before adding keeps currencyList the same length and order as the list
                // handed to the adapter, so positions match.
                currencyList.clear();
                currencyList.addAll(currencyBeans);
                // Each successful response builds a new adapter and layout manager instead of
                // updating the old ones.
                initAdapter(currencyBeans);

            }
        });
    }

    private void initAdapter(List<CurrencyBean> data){
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        adapter = new RechargeCurrencyAdapter(this,data);
        adapter.setItemOnClick(itemOnClick);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
    }
    /**
     * The adapter reports the tapped position, which indexes currencyList, together with a flag
     * that decides below whether an allowed tap navigates.
     */
    private RechargeCurrencyAdapter.ItemOnClick itemOnClick = (int position,boolean flag)-> {
        // A CUSD tap before getKycStatu has returned a result is treated as not verified; status
        // "2" is the only value that lets CUSD through.
        if("CUSD".equals(currencyList.get(position).getCurrency()) && (kycBean == null || !"2".equals(kycBean.getUsKycStatus()))){
            //未kyc
            new XyDialog2.Builder(RechargeCurrencyActivity.this)
                    .title(getString(R.string.ctc_we_tip))
                    .message(getString(R.string.ctc_we_rmessage))
                    .setPositiveButtonListener((xyDialog, dialog, which) -> {
                        dialog.dismiss();
                        // The positive button starts KYC and finishes this screen, so going back
                        // from KYC does not return here.
                        startActivity(new Intent(RechargeCurrencyActivity.this, KycOneActivity.class));
                        finish();
                    })
                    .setNegativeButtonListener((xyDialog, dialog, which) -> {
                        // The negative button only closes the dialog and leaves the user on this
                        // list.
                        dialog.dismiss();
                    })
                    .createUSANoticeDialog2().show();
        }else {
            // When the adapter passes false, an allowed tap does nothing.
            if (flag){
                Intent intent = new Intent(RechargeCurrencyActivity.this, RechargeWithdrawalActivity.class);
                intent.putExtra("id",0);
                // currencyPosition is the index into this screen's currency list, and it travels
                // together with id 0.
                intent.putExtra("currencyPosition",position);
                startActivity(intent);
            }
        }
    };
}
