/*
 * Shows the user's current KYC state and routes them to the next verification step. Each time the
 * screen resumes, getKycStatu fetches the status from KYCApi, reveals the content and hands the
 * KycBean to setData. setData resets the status views, then branches on kycLevel and kycStatus to
 * set labels, the action button and mType; kycUS and kyc3Realm handle the certified levels.
 * Tapping the button shows a tips dialog, and 1.5 seconds later mHandler calls gokyc, which opens
 * the screen mType selects. The userInfo from the last response is forwarded to the passport and
 * tax screens.
 */
package com.calvivan.adt.ui.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.KYCApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.KycBean;
import com.calvivan.adt.net.model.KycInfoBean;
import com.calvivan.adt.ui.setting.BindEmailFirstActivity;
import com.calvivan.adt.ui.setting.BindPhoneFirstActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.NameUtil;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextLimit;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ZzDialog;

import java.util.HashMap;

//kcy 认证主界面
public class KycOneActivity extends BaseActivity {
    private Button btn_goset;
    /**
     * Selects the screen gokyc opens; -1 opens nothing. setData assigns it only in some branches
     * and does not reset it, so a value from an earlier response can carry over.
     */
    private int mType = -1;

    private TextView txt_leavl_kyc;
    private TextView txt_leavl_kyc_instr;

    private ImageView img_kyc_faq;

    private TextView tv_name;
    private TextView txt_id_xingshi;
    private TextView tv_country;

    private LinearLayout layout_userinfo;

    private LinearLayout ll_view;
    private LinearLayout ll_tax_vertify;
    private LinearLayout layout_un_pass;
    private TextView txt_un_pass;
    private LinearLayout layout_userinfo_idnum;
    private LinearLayout layout_userinfo_pic;
    private TextView txt_renzhen_einfo;
    private TextView tv_id_no;
    private TextView helptv;
    private TextView tv_usa_vertify;
    private TextView tv_tax_vertify;
    private KycBean authBean;
    SharedPref sharedPref;
    /**
     * Taken from the latest status response and passed to the passport and tax screens only when
     * present.
     */
    private KycInfoBean userInfo;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycone);
        sharedPref = new SharedPref(this);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        ll_view = findViewById(R.id.ll_view);
        layout_un_pass = findViewById(R.id.layout_un_pass);
        txt_un_pass = findViewById(R.id.txt_un_pass);
        tv_usa_vertify = findViewById(R.id.tv_usa_vertify);
        tv_tax_vertify = findViewById(R.id.tv_tax_vertify);
        ll_tax_vertify = findViewById(R.id.ll_tax_vertify);
        // Hidden until a failed status with a memo arrives.
        layout_un_pass.setVisibility(View.GONE);
        btn_goset = findViewById(R.id.btn_goset);
        txt_leavl_kyc = findViewById(R.id.txt_leavl_kyc);
        txt_leavl_kyc_instr = findViewById(R.id.txt_leavl_kyc_instr);
        img_kyc_faq = findViewById(R.id.img_kyc_faq);
        layout_userinfo = findViewById(R.id.layout_userinfo);
        tv_name = findViewById(R.id.tv_name);
        layout_userinfo_idnum = findViewById(R.id.ll_idnum);
        txt_id_xingshi = findViewById(R.id.txt_id_xingshi);
        tv_country = findViewById(R.id.tv_country);
        tv_id_no = findViewById(R.id.tv_id_no);
        layout_userinfo_pic = findViewById(R.id.layout_userinfo_pic);
        txt_renzhen_einfo = findViewById(R.id.txt_renzhen_einfo);
        helptv = findViewById(R.id.tv_help);
        TextView title_tv = findViewById(R.id.title);
        title_tv.setText(getString(R.string.kyc_title_2));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        helptv.setOnClickListener(v -> {
            // The help page is chosen from the language stored in SharedPref, not from the
            // language field. Any value other than en falls back to the Chinese page.
            String language = (String) sharedPref.getData("language");
            String h5Url = "https://appserver.example/docs/help5_cn.html";
            if ("zh".equals(language)) {
                h5Url = "https://appserver.example/docs/help5_cn.html";
            } else if ("en".equals(language)) {
                h5Url = "https://appserver.example/docs/help5_en.html";
            }
            Intent intent4 = new Intent(KycOneActivity.this, WebViewActivity.class);
            intent4.putExtra("url", h5Url);
            startActivity(intent4);
        });
    }

    private void initData() {
        language = LanguageUtils.getCountry(this);
    }

    /**
     * Set in initData from LanguageUtils.getCountry. It is compared with zh and en for the FAQ
     * link and for which country name to show.
     */
    private String language;
    ZzDialog zzDialog;

    private void showTipsDialog() {
        // Back and outside touches cannot close this dialog; only mHandler dismisses it.
        zzDialog = new ZzDialog.Builder(this).setCancelAble(false).setCancelTouchout(false).setMessage(getString(R.string.kyc_message_tips)).messageDialogTips3();
        zzDialog.show();
        Message msg = new Message();
        // what = 1 is the only message mHandler acts on, and the one onDestroy removes.
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 1500);
    }

    /**
     * Created on the UI thread, so it runs there. It dismisses the dialog, then navigates, which
     * means mType is read when the delay ends, not when the button is tapped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                zzDialog.dismiss();
                gokyc();
            }
        }
    };

    private void gokyc() {
        // Codes 1 to 5 map to bind phone, bind email, personal details, passport or ID entry, and
        // video; any other value does nothing.
        if (mType == 1) {//绑定手机
            startActivity(new Intent(this, BindPhoneFirstActivity.class));
        } else if (mType == 2) {//绑定邮箱
            startActivity(new Intent(this, BindEmailFirstActivity.class));
        } else if (mType == 3) {//个人实名认证
            startActivity(new Intent(this, KycCertificationActivity.class));
        } else if (mType == 4) {
            // 护照或身份证信息录入认证
            Intent intent = new Intent(this, Kyc3PassportActivity.class);
            // The extra is added only once a status response has supplied userInfo.
            if (userInfo != null)
                intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        } else if (mType == 5) {    //视频录制申请
            startActivity(new Intent(this, KycVedioActivity.class));
        }
    }

    private void initClick() {
        // The tap only opens the tips dialog; navigation follows after the delay.
        btn_goset.setOnClickListener(v -> {
            showTipsDialog();
        });

        img_kyc_faq.setOnClickListener(v -> {
            // Falls back to the agreement page when the language is neither zh nor en.
            String h5Url = "https://appserver.example/docs/otc_serviceAgreement_en.html";
            if ("zh".equals(language)) {
                h5Url = "https://appserver.example/docs/authenticationDesc.html";
            } else if ("en".equals(language)) {
                h5Url = "https://appserver.example/docs/authenticationDesc_en.html";
            }

            Intent intent4 = new Intent(KycOneActivity.this, WebViewActivity.class);
            intent4.putExtra("url", h5Url);
            startActivity(intent4);


        });

        // Opens the tax screen directly, forwarding userInfo the same way gokyc does for the
        // passport screen.
        tv_usa_vertify.setOnClickListener(v -> {
            Intent intent = new Intent(this, Kyc3TexCertificationActivity.class);
            if (userInfo != null)
                intent.putExtra("userInfo", userInfo);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the screen after the user returns from any step it launched.
        getKycStatu(false);
    }

    private void getKycStatu(boolean isShow) {
        // The progress dialog cannot be closed by an outside touch and is dismissed on both
        // success and error.
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();

        HashMap<String, String> map = new HashMap<>();
        map.putAll(getBaseParams());

        KYCApi.getInstance().kycStatus(map).subscribe(new BaseSubscriber<KycBean>(compositeDisposable) {
            @Override
            public void onNext(KycBean data) {
                dialog.dismiss();


                // ll_view becomes visible on any successful reply, even a null body, while setData
                // runs only for a non-null one.
                ll_view.setVisibility(View.VISIBLE);


                if (data != null) {
                    userInfo = data.getUserInfo();
                    setData(data);
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private void setData(KycBean data) {
        if (data == null)
            return;

        // The three status views are hidden first so each branch below shows only what applies.
        layout_un_pass.setVisibility(View.GONE);
        layout_userinfo.setVisibility(View.GONE);
        btn_goset.setVisibility(View.GONE);

        // Levels 1 and 2 count as not yet certified, and 3 and 4 as certified; any other level
        // leaves everything hidden.
        if (data.getKycLevel() == 1 || data.getKycLevel() == 2) {
            //未认证或者第一初认证状态
            txt_leavl_kyc.setText(getString(R.string.kyc_status_unauthenticated));
            txt_leavl_kyc_instr.setText(R.string.kyc_1_info);


            // Status 0, 3 or 4 offers the start button with mType 3. Status 1 shows a disabled
            // under-review button. Status 2 shows the rejection memo, if any, and allows a retry
            // with mType 3.
            if (data.getKycStatus() == 0 || data.getKycStatus() == 3 || data.getKycStatus() == 4) {
                btn_goset.setText(R.string.kyc_state_t2);
                btn_goset.setVisibility(View.VISIBLE);
                btn_goset.setEnabled(true);
                mType = 3;
            } else if (data.getKycStatus() == 1) {
                //审核中
                btn_goset.setText(R.string.kyc_state_2ing);
                btn_goset.setVisibility(View.VISIBLE);
                btn_goset.setEnabled(false);
            } else if (data.getKycStatus() == 2) {
                //失败状态
                btn_goset.setText(R.string.kyc_state_t2);
                btn_goset.setVisibility(View.VISIBLE);
                btn_goset.setEnabled(true);
                if (!TextUtils.isEmpty(data.getMemo())) {
                    layout_un_pass.setVisibility(View.VISIBLE);
                    // kyc3_errer_inf is a format string; the literal KYC is inserted into it.
                    txt_renzhen_einfo.setText(String.format(getString(R.string.kyc3_errer_inf), "KYC"));
                    txt_un_pass.setText(data.getMemo());
                }

                mType = 3;
            }
        } else if (data.getKycLevel() == 3 || data.getKycLevel() == 4) {
            // KYC 已认证
            kycUS(data);
            txt_leavl_kyc.setText(getString(R.string.kyc_status_certified));
            txt_leavl_kyc_instr.setText(R.string.kyc_2_info3_1);
            btn_goset.setVisibility(View.GONE);
            // The details block shows only when the user info has a non-empty name.
            if (data.getUserInfo() != null && !TextUtils.isEmpty(data.getUserInfo().getName())) {
                layout_userinfo.setVisibility(View.VISIBLE);

                if ("en".equals(language)) {
                    tv_country.setText(data.getUserInfo().getAreaEn());
                } else {
                    tv_country.setText(data.getUserInfo().getAreaCn());
                }
                // With a surname, the record shows it plus the ID number passed through
                // NameUtil.idEncrypt. Without one, the name fills the surname row, the ID row is
                // hidden and the label switches to the kyc_2_xs_l_company string.
                if (!TextUtils.isEmpty(data.getUserInfo().getSurname())) {
                    txt_id_xingshi.setText(data.getUserInfo().getSurname());
                    tv_id_no.setText(NameUtil.idEncrypt(data.getUserInfo().getIdNo()));
                } else {
                    txt_id_xingshi.setText(data.getUserInfo().getName());
                    layout_userinfo_idnum.setVisibility(View.GONE);
                    tv_name.setText(getString(R.string.kyc_2_xs_l_company));
                }
            }
            // Runs after the certified labels so it can reopen the button or memo views for the
            // current kycStatus.
            kyc3Realm(data);
        }
    }

    private void kycUS(KycBean data) {
        // usKycStatus is compared as a string. Only "3" shows the tax entry and attaches its click
        // handler; "0", "1" and "2" hide both entries.
        if ("0".equals(data.getUsKycStatus())) {
            //两个入口都隐藏
            tv_usa_vertify.setVisibility(View.GONE);
            ll_tax_vertify.setVisibility(View.GONE);
            ll_tax_vertify.setEnabled(false);

        } else if ("1".equals(data.getUsKycStatus())) {
            tv_tax_vertify.setText(getString(R.string.kyc3_tax_vertify_status1));
            ll_tax_vertify.setVisibility(View.GONE);
            tv_usa_vertify.setVisibility(View.GONE);
            ll_tax_vertify.setEnabled(false);
        } else if ("2".equals(data.getUsKycStatus())) {
            ll_tax_vertify.setVisibility(View.GONE);
            tv_usa_vertify.setVisibility(View.GONE);
            // Puts the number, passed through TextLimit.limitCard, into the tax label.
            tv_tax_vertify.setText(TextLimit.limitCard(data.getUsKycNo()));
            ll_tax_vertify.setEnabled(false);
        } else if ("3".equals(data.getUsKycStatus())) {
            ll_tax_vertify.setVisibility(View.VISIBLE);
            ll_tax_vertify.setEnabled(true);
            tv_usa_vertify.setVisibility(View.GONE);
            tv_tax_vertify.setText(getString(R.string.kyc3_tax_vertify_status3));

            // Set again on each status "3" response, replacing the earlier listener. It rechecks
            // the status of the response it captured.
            ll_tax_vertify.setOnClickListener(v -> {
                if ("3".equals(data.getUsKycStatus())) {
                    Intent intent = new Intent(this, Kyc3TexCertificationActivity.class);
                    if (userInfo != null)
                        intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }
            });
        }
    }

    private void kyc3Realm(KycBean data) {
        // For status 0 and 2, mType becomes 5 but the button stays hidden; only status 1 shows it,
        // disabled.
        if (data.getKycStatus() == 0) {
            btn_goset.setEnabled(true);
            layout_userinfo.setVisibility(View.VISIBLE);
            btn_goset.setText(R.string.kyc_state_t4);
            btn_goset.setVisibility(View.GONE);
            mType = 5;
        } else if (data.getKycStatus() == 1) {
            btn_goset.setEnabled(false);
            btn_goset.setText(R.string.kyc_state_4ing);
            btn_goset.setVisibility(View.VISIBLE);
        } else if (data.getKycStatus() == 2) {
            if (!TextUtils.isEmpty(data.getMemo())) {
                layout_un_pass.setVisibility(View.VISIBLE);
                txt_renzhen_einfo.setText(String.format(getString(R.string.kyc3_errer_inf), "KYC"));
                txt_un_pass.setText(data.getMemo());
            }
            btn_goset.setEnabled(true);
            btn_goset.setText(R.string.kyc_state_t4);
            btn_goset.setVisibility(View.GONE);
            mType = 5;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops handleMessage from touching the dialog or starting a
        // screen after destruction.
        mHandler.removeMessages(1);
    }
}
