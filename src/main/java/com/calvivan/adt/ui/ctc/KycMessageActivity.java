/*
 * Shows the user's KYC record and lets them edit and save its address part. onCreate runs
 * initView, initListener and initData in that order, and initData starts getKycMessage, whose
 * result setKycData copies into the views. The confirm button runs checkKycMessage. It copies the
 * five address inputs into fields, stops at the first empty one with a toast, and only then calls
 * editKycMessage, which sends those fields with the country upper-cased. Both requests show a
 * progress dialog that is dismissed in both their success and error callbacks, and a successful
 * save returns RESULT_OK and closes the screen.
 */
package com.calvivan.adt.ui.ctc;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.KycMessageBean;
import com.calvivan.adt.utils.AllCapTransformationMethod;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;

/**
 * 修改KYC基本信息
 */
public class KycMessageActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button btn_makesure;
    private TextView title;
    /**
     * Identity values from the query, shown as plain text views; editKycMessage never sends them
     * back.
     */
    private TextView tv_area,tv_name,tv_firstname,tv_idcard,tv_idcard_num,tv_birthday;
    private EditText et_street,et_city,et_province,et_country,et_postal_code;
    /**
     * Filled by checkKycMessage and read by editKycMessage, so editKycMessage only sees current
     * input when the check has just run.
     */
    private String street,city,province,country,postalCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches this
        // content.
        setContentView(R.layout.activity_kyc_message);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        btn_makesure = findViewById(R.id.btn_makesure);
        title = findViewById(R.id.title);
        tv_area = findViewById(R.id.tv_area);
        tv_name = findViewById(R.id.tv_name);
        tv_firstname = findViewById(R.id.tv_firstname);
        tv_idcard = findViewById(R.id.tv_idcard);
        tv_idcard_num = findViewById(R.id.tv_idcard_num);
        tv_birthday = findViewById(R.id.tv_birthday);
        et_street = findViewById(R.id.et_street);
        et_city = findViewById(R.id.et_city);
        et_province = findViewById(R.id.et_province);
        et_country = findViewById(R.id.et_country);
        et_postal_code = findViewById(R.id.et_postal_code);
        // A transformation method only changes how the country text is displayed, not the text
        // itself, which is why editKycMessage upper-cases the value again before sending.
        et_country.setTransformationMethod(new AllCapTransformationMethod());
    }

    private void initListener(){
        toolbar.setNavigationOnClickListener((View v) ->finish());
        btn_makesure.setOnClickListener(over-> checkKycMessage());
    }

    private void initData(){
        title.setText(R.string.kyc_message_title);
        getKycMessage();
    }

    /**
     * 验证编辑的数据
     */
    private void checkKycMessage(){
        // The values are re-read on every confirm tap, so edits made after a failed check are
        // picked up on the next tap.
        street = getEditString(et_street);
        city = getEditString(et_city);
        province = getEditString(et_province);
        country = getEditString(et_country);
        postalCode = getEditString(et_postal_code);
        // The checks run in field order and each returns early, so only the first missing field is
        // reported; for example, a filled street and an empty city show only the city prompt, and
        // nothing is sent.
        if(TextUtils.isEmpty(street)){
            showToast(getString(R.string.kyc_message_enter_street));
            return;
        }
        if(TextUtils.isEmpty(city)){
            showToast(getString(R.string.kyc_message_enter_city));
            return;
        }
        if(TextUtils.isEmpty(province)){
            showToast(getString(R.string.kyc_message_enter_province));
            return;
        }
        if(TextUtils.isEmpty(country)){
            showToast(getString(R.string.kyc_message_enter_country));
            return;
        }
        if(TextUtils.isEmpty(postalCode)){
            showToast(getString(R.string.kyc_message_enter_postalcode));
            return;
        }
        // Reached only when all five values are non-empty.
        editKycMessage();
    }

    /**
     * 查询KYC基本信息
     */
    private void getKycMessage(){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        // The dialog is dismissed only in onNext or onError below, so it stays up for the whole
        // request.
        dialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.putAll(getBaseParams());
        // Passing compositeDisposable ties the subscription to the activity's disposable
        // container.
        FiatApi.getInstance().queryKycMessage(params).subscribe(new BaseSubscriber<KycMessageBean>(compositeDisposable) {
            @Override
            public void onNext(KycMessageBean kycMessageBean) {
                dialog.dismiss();
                // The dialog is dismissed before the views are filled, so it closes even if
                // filling the views fails.
                setKycData(kycMessageBean);
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * 修改KYC基本信息
     */
    private void editKycMessage(){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String,String> params = new HashMap<>();
        params.put("passportStreet",street);
        params.put("passportCity",city);
        params.put("passportProvince",province);
        // The country is upper-cased here because the field's transformation does not change the
        // stored text; an entry of "us" is sent as "US".
        params.put("passportCountry",country.toUpperCase());
        params.put("passportZip",postalCode);
        // The base parameters are added after the address keys, so a base parameter with the same
        // key would replace the address value.
        params.putAll(getBaseParams());
        FiatApi.getInstance().editKycMessage(params).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onNext(Object o) {
                dialog.dismiss();
                // RESULT_OK tells a screen that started this one for a result that the save went
                // through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ResponThrowable throwable) {
                dialog.dismiss();
                showToast(throwable.getMsg());
            }
        });
    }

    /**
     * The editable fields get the server values, so confirming without changes resubmits the
     * stored address, and an empty stored value triggers its prompt.
     */
    private void setKycData(KycMessageBean kycBean){
        tv_area.setText(kycBean.getAreaName());
        tv_name.setText(kycBean.getPassportName());
        tv_firstname.setText(kycBean.getPassportSurname());
        tv_idcard.setText(kycBean.getPassportTypeName());
        tv_idcard_num.setText(kycBean.getPassportCode());
        tv_birthday.setText(kycBean.getPassportBirthday());
        et_street.setText(kycBean.getPassportStreet());
        et_city.setText(kycBean.getPassportCity());
        et_province.setText(kycBean.getPassportProvince());
        et_country.setText(kycBean.getPassportCountry());
        et_postal_code.setText(kycBean.getPassportZip());
    }
}
