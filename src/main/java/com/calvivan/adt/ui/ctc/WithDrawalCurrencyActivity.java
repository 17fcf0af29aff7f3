/*
 * On creation, fires three independent requests for the KYC status, the token list and the contact
 * info, which can complete in any order. The token list fills currencyList and a
 * RechargeCurrencyAdapter whose taps go to itemOnClick. itemOnClick reads kycBean to decide
 * whether a CUSD tap needs KYC first. The other buttons open the records screen and a help page in
 * a WebView chosen by the stored language.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
 * 提现币种选择界面: the withdraw side of RechargeCurrencyActivity. A trusted token opens
 * RechargeWithdrawalActivity on its withdraw tab at the token's position in the same list;
 * CUSD needs a finished US KYC first.
 */
public class WithDrawalCurrencyActivity extends BaseActivity {

    private RecyclerView recyclerview;
    /**
     * Filled with the contact mail when the static info arrives. If that request fails it is left
     * as the layout set it, since onError does nothing.
     */
    private TextView tvMail;
    /**
     * Mirrors the list given to the adapter, so itemOnClick can look up the token at the tapped
     * position.
     */
    private List<CurrencyBean> currencyList = new ArrayList<>();
    /**
     * Stays null until the KYC request returns a non-null bean. After a failure it remains null,
     * and itemOnClick treats that as not verified.
     */
    private KycBean kycBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_currency);
        recyclerview = findViewById(R.id.recyclerview);
        tvMail = findViewById(R.id.tv_mail);
        ((TextView) findViewById(R.id.title)).setText(R.string.lbl_withdraw);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        findViewById(R.id.tv_view_history).setOnClickListener(v ->
                startActivity(new Intent(this, RechargeWalRecordActivity.class).putExtra("position", 1)));
        findViewById(R.id.tv_help).setOnClickListener(v -> {
            String url = "https://appserver.helpdocs.example/docs/helpList_cn.html";
            // Only the stored language "en" picks the second page. Any other value, or none, keeps
            // the first.
            if ("en".equals(new SharedPref(this).getData("language"))) {
                url = "https://appserver.helpdocs.example/docs/helpList_en.html";
            }
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
        });
        // The requests are not chained, so the list can appear before kycBean is set. A CUSD tap
        // in that gap is handled as not verified.
        getKycStatu();
        getCurrencyList();
        getStaticInfo();
    }

    private void getStaticInfo() {
        FiatApi.getInstance().staticInfo(getBaseParams()).subscribe(new BaseSubscriber<RechargeTelBean>(compositeDisposable) {
            @Override
            public void onNext(RechargeTelBean rechargeTelBean) {
                // The localized label is placed in front of the mail address.
                tvMail.setText(getString(R.string.ctc_email) + rechargeTelBean.getMail());
            }

            @Override
            public void onError(ResponThrowable e) {
            }
        });
    }

    private void getKycStatu() {
        KYCApi.getInstance().kycStatus(getBaseParams()).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean bean) {
                if (bean != null) {
                    kycBean = bean;
                }
            }

            @Override
            public void onError(ResponThrowable e) {
            }
        });
    }

    private void getCurrencyList() {
        // The token list is requested for the logged-in user's account, read from the saved
        // "userBean".
        UserBean userBean = SaveObjectTools.getInstance(this).getObjectData("userBean");
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        // Base params are added after the account id, so a base param with the same key would
        // replace it.
        params.putAll(getBaseParams());
        // This progress dialog cannot be dismissed by touching outside it, so both callbacks
        // dismiss it.
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        FiatApi.getInstance().tokenList(params).subscribe(new BaseSubscriber<List<CurrencyBean>>(compositeDisposable) {
            @Override
            public void onNext(List<CurrencyBean> currencyBeans) {
                dialog.dismiss();
                // Clearing and then adding keeps currencyList identical to the list given to the
                // adapter. A tapped position then indexes both the same way.
                currencyList.clear();
                currencyList.addAll(currencyBeans);
                // Each successful response builds a new adapter and layout manager.
                RechargeCurrencyAdapter adapter = new RechargeCurrencyAdapter(WithDrawalCurrencyActivity.this, currencyBeans);
                adapter.setItemOnClick(itemOnClick);
                recyclerview.setLayoutManager(new LinearLayoutManager(WithDrawalCurrencyActivity.this, LinearLayoutManager.VERTICAL, false));
                recyclerview.setAdapter(adapter);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                // On failure the list stays empty and only the message is shown.
                showToast(e.getMsg());
            }
        });
    }

    private RechargeCurrencyAdapter.ItemOnClick itemOnClick = (position, isTrusted) -> {
        // A CUSD tap shows the KYC dialog when kycBean is null or usKycStatus is anything but "2".
        // This check runs before isTrusted, so an untrusted CUSD row also gets the dialog.
        if ("CUSD".equals(currencyList.get(position).getCurrency())
                && (kycBean == null || !"2".equals(kycBean.getUsKycStatus()))) {
            new XyDialog2.Builder(this)
                    .title(getString(R.string.ctc_we_tip))
                    .message(getString(R.string.ctc_we_rmessage))
                    .setPositiveButtonListener((xyDialog, dialog, which) -> {
                        dialog.dismiss();
                        startActivity(new Intent(this, KycOneActivity.class));
                        // This screen closes after opening KYC, so the token list and KYC status
                        // are fetched anew when it is opened again.
                        finish();
                    })
                    .setNegativeButtonListener((xyDialog, dialog, which) -> dialog.dismiss())
                    .createUSANoticeDialog2().show();
        } else if (isTrusted) {
            // "id" 1 together with the tapped position opens the withdraw side. An untrusted token
            // outside the CUSD case does nothing on tap.
            startActivity(new Intent(this, RechargeWithdrawalActivity.class)
                    .putExtra("id", 1)
                    .putExtra("currencyPosition", position));
        }
    };
}
