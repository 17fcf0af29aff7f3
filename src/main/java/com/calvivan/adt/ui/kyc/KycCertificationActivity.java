/*
 * Collects the personal details for the individual KYC step: country, surname, given name,
 * birthday, street, city, province and postal code. The country comes back from CountryActivity
 * through onActivityResult, and the birthday comes from a date picker through setBirthday. Both
 * are kept in fields that the next-step click reads. That click checks each input in a fixed order
 * and stops at the first gap with a toast. Otherwise it packs the values into a HashMap and starts
 * KycCertificaNextActivity with that map and the chosen CountryBean.
 */
package com.calvivan.adt.ui.kyc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.CountryBean;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.utils.LanguageUtils;
import com.calvivan.adt.utils.SharedPref;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description: KYC认证界面
 */
public class KycCertificationActivity extends BaseActivity{
    private EditText realName, realNameSex;
    private EditText et_street, et_city, et_province, et_postal_code;
    private String typeId = "";
    private TextView tv_birthday;
    private LinearLayout ll_birthday;
    /**
     * Default date parts. setBirthday overwrites them on each pick, but submission reads the
     * birthday string, not these ints.
     */
    private int myear = 2000, mmonth = 1, mday = 1;
    /**
     * Stays empty until a picked date formats successfully, so the birthday check blocks
     * submission until then.
     */
    private String birthday = "";

    protected SharedPref sharedPref;
    private String language;
    /**
     * Two-letter code from the chosen CountryBean; it is sent as passportCountry.
     */
    private String twoCode;

    private TextView tv_country;
    private String area;    //所选国家区号
    /**
     * Set only from the returned CountryBean; the submit handler treats an empty value as no
     * country chosen.
     */
    private String areaId;
    /**
     * Passed whole to the next screen under the countryBean extra.
     */
    private CountryBean mCountryBean;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyccertification);
        // Must run before initListener, which attaches listeners to the views found here.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(R.string.kyc_title_2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        tv_country = findViewById(R.id.tv_country);
        realName = (EditText) findViewById(R.id.realName);
        realNameSex = (EditText) findViewById(R.id.realNameSex);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        et_street = (EditText) findViewById(R.id.et_street);
        et_city = (EditText) findViewById(R.id.et_city);
        et_province = (EditText) findViewById(R.id.et_province);
        et_postal_code = (EditText) findViewById(R.id.et_postal_code);
    }

    private void initData() {
        sharedPref = new SharedPref(this);
        language = LanguageUtils.getCountry(this);
    }

    private void initListener() {
        //选择生日
        ll_birthday.setOnClickListener(v -> {
            hintKeyBoard();
            showDataDialog(v);
        });

        //选择国家
        findViewById(R.id.ll_choose_country).setOnClickListener(v-> startActivityForResult(new Intent(this,CountryActivity.class).putExtra("kyc","kyc"), 547));

        //下一步
        findViewById(R.id.btn_goset).setOnClickListener(v1 -> {
                    String lastname = realNameSex.getText().toString().trim();
                    String name = realName.getText().toString().trim();
                    // The name fields above are trimmed inline, while the address fields are read
                    // through the base class helper getEditString.
                    String passportStreet = getEditString(et_street);
                    String passportCity = getEditString(et_city);
                    String passportProvince = getEditString(et_province);
                    String passportZip = getEditString(et_postal_code);

                    // Checks run in screen order, starting with the country. Each failure shows
                    // its own prompt and returns, so only the first missing field is reported per
                    // tap.
                    if(TextUtils.isEmpty(areaId)){
                        showToast(R.string.kyc_2input_city);
                        return;
                    }
                    if (TextUtils.isEmpty(lastname)) {
                        showToast(R.string.kyc_2input_xs);
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        showToast(R.string.kyc_2input_name);
                        return;
                    }
                    if (TextUtils.isEmpty(birthday)) {
                        showToast(R.string.kyc_2input_birthday);
                        return;
                    }
                    if (TextUtils.isEmpty(passportStreet)) {
                        showToast(getString(R.string.kyc_message_enter_street));
                        return;
                    }

                    if (TextUtils.isEmpty(passportCity)) {
                        showToast(getString(R.string.kyc_message_enter_city));
                        return;
                    }

                    if (TextUtils.isEmpty(passportProvince)) {
                        showToast(getString(R.string.kyc_message_enter_province));
                        return;
                    }
                    if (TextUtils.isEmpty(passportZip)) {
                        showToast(getString(R.string.kyc_message_enter_postalcode));
                        return;
                    }


                    // Only the checked strings plus twoCode go into the map. It travels as a
                    // Serializable extra under info, which HashMap supports.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("name", name);
                    map.put("surname", lastname);
                    map.put("birthday", birthday);
                    map.put("passportStreet", passportStreet);
                    map.put("passportCity", passportCity);
                    map.put("passportProvince", passportProvince);
                    map.put("passportZip", passportZip);
                    map.put("passportCountry", this.twoCode);
                    Intent intent = new Intent(this, KycCertificaNextActivity.class);
                    intent.putExtra("info", map);
                    intent.putExtra("countryBean", mCountryBean);
                    startActivity(intent);
        });

    }



    private void showDataDialog(View v) {
        // The boolean array limits the picker to year, month and day columns, with no time fields.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int clickview, int customjob, String sno, View v) {
                Calendar ca = Calendar.getInstance();
                ca.setTime(date);
                // Calendar.MONTH is zero-based, so one is added. For example, a pick of 5 March
                // 1990 gives MONTH 2 and calls setBirthday(1990, 3, 5).
                setBirthday(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    private void setBirthday(int myear, int mmonth, int mday) {
        this.myear = myear;
        this.mmonth = mmonth;
        this.mday = mday;
        // Round-trips the date through SimpleDateFormat to zero-pad it: 1990, 3, 5 builds
        // "1990-3-5", the lenient parse accepts single-digit fields, and formatting gives
        // "1990-03-05".
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = String.format("%d-%d-%d", myear, mmonth, mday);
        String out = "";
        try {
            Date date = df.parse(dateStr);
            out = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_birthday.setText(out);
        birthday = out;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 547 matches the request code used when CountryActivity is started; a cancelled result
        // leaves the current country unchanged.
        if (requestCode == 547 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                // The chosen country arrives as a Serializable CountryBean under the area extra.
                CountryBean bean = (CountryBean) data.getSerializableExtra("area");
                String language = (String) sharedPref.getData("language");
                mCountryBean = bean;
                area = bean.getAreaCode();
                twoCode = bean.getTwoCode();
                areaId = bean.getId();
                String areaName = getString(R.string.common_loc);

                String country = bean.getTwoCode();


                // The label shows the two-letter code rather than a country name.
                tv_country.setText(country);
            }
        }
    }
}
