/*
 * Runs the contact step of the merchant certification form. It fills the fields from a
 * MerchantCertifyBean stored by SaveObjectTools under "merchantcertifyinfo", or takes just the
 * contact name from the stored "userBean" when no bean exists. Next checks the phone and email,
 * writes the contact fields back to that shared bean and opens MerchantCertifyActivity4, which
 * reads the same bean. When that screen reports RESULT_OK, this screen passes RESULT_OK on and
 * closes. The fields are also saved whenever the activity is destroyed.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.net.model.MerchantCertifyBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.CheckFormat;
import com.calvivan.adt.utils.SaveObjectTools;

public class MerchantCertifyActivity3 extends BaseActivity {
    public TextView title;
    public Toolbar toolbar;
    public LinearLayout layout_flag_shuoming;
    public TextView tv_area_code;
    public TextView tvLinkman;
    public EditText etPhone;
    public EditText etEmail;
    public EditText etWechat;
    public EditText etQQ;
    public EditText etSkype;
    public EditText etLine;
    SaveObjectTools tools;
    private MerchantCertifyBean mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_certify_3);
        // initListener and initData both use the views and the tools instance set up in initView,
        // so initView must run first.
        initView();
        initListener();
        initData();

        int w_screen = Common.getWidth(this);
        int mWidth = Common.dip2px(this, 108);
        // Worked example: a 1080 px screen at density 3 gives mWidth 324, so (1080 - 324) / 5 / 2
        // = 75.6, plus 18 gives 93.6, which the int cast truncates to 93.
        int w = (int) ((w_screen - mWidth) / 5.0F / 2.0F + Common.dip2px(this, 6));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_flag_shuoming.getLayoutParams();
        // The margins are set on the view's existing LayoutParams object rather than on a new one.
        params.leftMargin = w;
        params.rightMargin = w;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvLinkman = (TextView) findViewById(R.id.tv_linkman);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etEmail = (EditText) findViewById(R.id.et_email);
        etWechat = (EditText) findViewById(R.id.et_wechat);
        etQQ = (EditText) findViewById(R.id.et_qq);
        etSkype = (EditText) findViewById(R.id.et_skype);
        etLine = (EditText) findViewById(R.id.et_line);
        layout_flag_shuoming = (LinearLayout) findViewById(R.id.layout_flag_shuoming);
        tv_area_code = (TextView) findViewById(R.id.tv_area_code);
        // The store instance is kept in a field because initData, saveData and onDestroy all read
        // or write through it.
        tools = SaveObjectTools.getInstance(this);
        // The toolbar's own title is cleared, so the screen title appears only through the
        // separate title view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.otc_account_merchant_cerify_3_merchant_apply));
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // The checks run in order: phone empty, email empty, then email format. The first one
            // that fails shows a toast and returns before anything is saved.
            if (isEmpty(etPhone)) {
                showToast(getString(R.string.otc_account_merchant_cerify_3_input_phone));
                return;
            }

            if (isEmpty(etEmail)) {
                showToast(getString(R.string.otc_account_merchant_cerify_3_input_email));
                return;
            }

            if (!CheckFormat.isEmail(getEditString(etEmail))) {
                showToast(getString(R.string.otc_account_wrong_email_type));
                return;
            }
            // Saving before the next screen opens ensures MerchantCertifyActivity4 finds these
            // contact values in the stored bean when its initData runs.
            saveData();
            Intent intent = new Intent(MerchantCertifyActivity3.this, MerchantCertifyActivity4.class);
            // Request code 819 is the one onActivityResult matches to detect that the next screen
            // succeeded.
            startActivityForResult(intent, 819);
        });

        findViewById(R.id.btn_pre).setOnClickListener(v -> finish());
    }

    private void initData() {
        if (notNull(tools)) {
            // mInfo stays null when nothing is stored yet, which sends initData into the userBean
            // fallback below.
            mInfo = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
        }

        UserBean userBean = (UserBean) tools.getObjectData("userBean");
        if (notNull(mInfo)) {
            // The contact name is a TextView filled from the bean's real name. saveData never
            // writes it back.
            tvLinkman.setText(notEmpty(mInfo.getRealName()) ? mInfo.getRealName() : "");
            etPhone.setText(notEmpty(mInfo.getPhone()) ? mInfo.getPhone() : "");
            etEmail.setText(notEmpty(mInfo.getEmail()) ? mInfo.getEmail() : "");
            etWechat.setText(notEmpty(mInfo.getWechartNo()) ? mInfo.getWechartNo() : "");
            etQQ.setText(notEmpty(mInfo.getQq()) ? mInfo.getQq() : "");
            etSkype.setText(notEmpty(mInfo.getSkype()) ? mInfo.getSkype() : "");
            etLine.setText(notEmpty(mInfo.getLine()) ? mInfo.getLine() : "");
            // The stored area code is shown with a "+" in front, so "86" is shown as "+86". It is
            // display-only and is not saved back.
            tv_area_code.setText(notEmpty(mInfo.getAreaCode()) ? "+" + mInfo.getAreaCode() : "");
        } else {
            if (notNull(userBean)) {
                if (notEmpty(userBean.getRealName())) {
                    tvLinkman.setText(userBean.getRealName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving on destroy keeps typed values even when the user leaves through the toolbar or
        // the previous button, which only call finish.
        saveData();
    }

    private void saveData() {
        // The stored bean is read again instead of reusing mInfo, so fields saved by other screens
        // under the same key are kept. Only the six contact fields are overwritten.
        mInfo = (MerchantCertifyBean) tools.getObjectData("merchantcertifyinfo");
        if (isNull(mInfo)) {
            mInfo = new MerchantCertifyBean();
        }
        mInfo.setPhone(getEditString(etPhone));
        mInfo.setEmail(getEditString(etEmail));
        mInfo.setWechartNo(getEditString(etWechat));
        mInfo.setQq(getEditString(etQQ));
        mInfo.setSkype(getEditString(etSkype));
        mInfo.setLine(getEditString(etLine));
        tools.saveData(mInfo, "merchantcertifyinfo");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful submission in the next screen is passed on to this screen's caller, and
        // then this screen closes too.
        if (resultCode == RESULT_OK && requestCode == 819) {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
