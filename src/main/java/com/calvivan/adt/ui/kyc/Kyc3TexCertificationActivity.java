/*
 * Collects a tax-certification form (birthday, sex, TIN or passport number, street address, city,
 * region, postal code) on top of the name carried in the "userInfo" intent extra, validates it and
 * passes it as a string map to PhotoActivity. Region and country pickers are started for result,
 * and picking a country switches the form between a state-picker/TIN mode (usAreaType "1") and a
 * free-text region/passport mode ("0"). That mode then decides which fields checkInformation reads
 * and which map keys it writes. initView must run before initListener and initData, because both
 * use the views it binds, and a RESULT_OK from PhotoActivity (request 123) finishes this screen
 * too.
 */
package com.calvivan.adt.ui.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.KycInfoBean;
import com.calvivan.adt.net.model.StateBean;
import com.calvivan.adt.net.model.USAreaBean;
import com.calvivan.adt.ui.kyc.areaselect.USACountryActivity;
import com.calvivan.adt.ui.kyc.region.RegionActivity;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;

import io.reactivex.disposables.CompositeDisposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/*
* 税务认证
* */
public class Kyc3TexCertificationActivity extends BaseActivity {

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    private TextView tv_name;
    private TextView tv_country;
    private TextView tv_birthday;
    private int myear = 2000;
    private int mmonth = 1;
    private int mday = 1;
    /**
     * Stays empty until a date is picked, and checkInformation refuses to go on while it is empty.
     */
    private String birthday = "";
    private EditText et_tin;
    private EditText et_street1;
    private EditText et_street2;
    private EditText et_city;
    private TextView tv_region;
    private EditText et_postal;
    private Button btn_confirmed;
    private LinearLayout ll_birthday;
    private LinearLayout ll_country;
    private TextView tv_sex;
    /**
     * "0" is male and "1" is female, matching selectSex; the "0" default is sent even if the sex
     * dialog is never opened.
     */
    private String taxSex = "0";
    private LinearLayout ll_sex;
    private String usAreaType = "1";//洲地区类型 0：外部洲；1：美国地区
    /**
     * Replaced by the picked country's id in onActivityResult and sent under the "area" key.
     */
    private String areaId = "562259df13e111e9a62a000c29bd215d";//洲地区id，默认值
    private KycInfoBean userInfo;
    private Toolbar toolbar;
    private TextView title;
    private LinearLayout ll_region;
    private TextView tv_region_name;
    private EditText et_region;
    /**
     * Request codes tell the two picker results apart; 123, used for PhotoActivity, is the third
     * code handled in onActivityResult.
     */
    private final int REGIONCODE = 291;
    private final int USAREACODE = 292;
    //当前选择的州
    private StateBean stateBean = new StateBean();
    //当前选择国家
    private USAreaBean usAreaBean = new USAreaBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxpayer_verification);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = findViewById(R.id.title);
        tv_name = findViewById(R.id.tv_name);
        tv_country = findViewById(R.id.tv_country);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_sex = findViewById(R.id.tv_sex);
        et_tin = findViewById(R.id.et_tin);
        et_street1 = findViewById(R.id.et_street1);
        et_street2 = findViewById(R.id.et_street2);
        et_city = findViewById(R.id.et_city);
        tv_region = findViewById(R.id.tv_region);
        et_postal = findViewById(R.id.et_postal);
        btn_confirmed = findViewById(R.id.btn_confirmed);
        ll_birthday = findViewById(R.id.ll_birthday);
        ll_country = findViewById(R.id.ll_country);
        ll_sex = findViewById(R.id.ll_sex);
        toolbar = findViewById(R.id.toolbar);
        ll_region = findViewById(R.id.ll_region);
        tv_region_name = findViewById(R.id.tv_region_name);
        et_region = findViewById(R.id.et_region);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
        ll_birthday.setOnClickListener(this::showDataDialog);
        btn_confirmed.setOnClickListener(view -> checkInformation());
        ll_sex.setOnClickListener(view -> selectSex());
        ll_region.setOnClickListener(
                view -> startActivityForResult(new Intent(this, RegionActivity.class), REGIONCODE));
        ll_country.setOnClickListener(
                view -> startActivityForResult(new Intent(this, USACountryActivity.class),
                        USAREACODE));

    }

    private void initData() {
        title.setText(getString(R.string.kyc3_tax_state_title));
        // The extra must be present, since its name and surname are read here and again in
        // checkInformation without a null check.
        userInfo = getIntent().getParcelableExtra("userInfo");
        tv_name.setText(userInfo.getName() + " " + userInfo.getSurname());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REGIONCODE == requestCode && resultCode == RESULT_OK) {
            // A RESULT_OK reply from either picker is expected to carry its selection as the
            // serializable "area" extra.
            stateBean = (StateBean) data.getSerializableExtra("area");
            tv_region_name.setText(
                    stateBean.getStateAbbr() + " (" + stateBean.getStateEn() + ")");
        } else if (USAREACODE == requestCode && resultCode == RESULT_OK) {
            usAreaBean = (USAreaBean) data.getSerializableExtra("area");
            String tempAreaName = "";
            // Any stored language other than "en", including none, shows the Chinese name; an
            // empty name for the chosen language leaves the country field blank.
            String lange = (String) new SharedPref(Kyc3TexCertificationActivity.this)
                    .getData("language");
            if ("en".equals(lange)) {
                if (!TextUtils.isEmpty(usAreaBean.getNameEn())) {
                    tempAreaName = usAreaBean.getNameEn();
                }
            } else {
                if (!TextUtils.isEmpty(usAreaBean.getNameCn())) {
                    tempAreaName = usAreaBean.getNameCn();
                }
            }
            tv_country.setText(tempAreaName);
            areaId = usAreaBean.getId();
            // Switching mode also resets the TIN field and the postal length limit, so a country
            // pick overwrites what was typed there.
            initAreaView(usAreaBean);
        } else if (123 == requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initAreaView(USAreaBean bean) {
        // Only "0" selects the free-text region and passport mode; any other value, including
        // null, falls back to US state mode.
        if ("0".equals(bean.getUsAreaType())) {
            //洲
            et_region.setVisibility(View.VISIBLE);
            ll_region.setVisibility(View.GONE);
            et_tin.setHint(getString(R.string.kyc3_tax_passport));
            usAreaType = "0";
            // Prefills the passport number from userInfo, or clears the field when it is empty.
            et_tin.setText(
                    notEmpty(userInfo.getPassportNo()) ? userInfo.getPassportNo() : "");
            // Non-US postal codes are capped at 10 characters; US codes are capped at 5 below and
            // must be exactly 5 in checkInformation.
            setMaxLenght(10);
        } else {
            //地区
            et_region.setVisibility(View.GONE);
            ll_region.setVisibility(View.VISIBLE);
            et_tin.setHint(getString(R.string.kyc3_tax_tin));
            usAreaType = "1";
            et_tin.setText("");
            setMaxLenght(5);
        }
    }

    public void setMaxLenght(int num) {
        // setFilters replaces every filter on the field, and a non-positive length leaves the
        // current filters in place.
        if (et_postal != null && num > 0) {
            et_postal.setFilters(
                    new InputFilter[]{new InputFilter.LengthFilter(num)});
        }
    }


    private void showDataDialog(View v) {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, int i1, int i2, String s,
                            View v) {//选中事件回调
                        // Calendar months start at 0, so a March pick gives 2 and is passed on as
                        // 3.
                        Calendar now = Calendar.getInstance();
                        now.setTime(date);
                        setBirthday(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                                now.get(Calendar.DAY_OF_MONTH));
                    }
                });
        // Shows only the year, month and day columns; hour, minute and second are hidden.
        timePickerBuilder.setType(new boolean[]{true, true, true, false, false, false})
                .build()
                .show();
    }

    // 校验参数信息
    private void checkInformation() {
        String tin = et_tin.getText().toString().trim();
        String street1 = et_street1.getText().toString().trim();
        String street2 = et_street2.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        // US mode takes the abbreviation of the picked state, while the other mode takes the typed
        // region; if no state was picked yet and the abbreviation is null or empty, the region
        // check below blocks submission.
        String region =
                "1".equals(usAreaType) ? stateBean.getStateAbbr() : et_region.getText().toString().trim();
        String postal = et_postal.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        // Checks run in form order, and the first failing one shows its toast and stops, so only
        // one message shows at a time.
        if (isNull(birthday)) {
            showToast(getString(R.string.kyc3_tax_hint_toast_birthday));
            return;
        }
        if (isNull(tin)) {
            if ("1".equals(usAreaType)) {
                showToast(getString(R.string.kyc3_tax_toast_tin));
            } else {
                showToast(getString(R.string.kyc3_tax_toast_passport));
            }
            return;
        }
        if (isNull(street1)) {
            showToast(getString(R.string.kyc3_tax_hint_toast_street1));
            return;
        }
        if (isNull(city)) {
            showToast(getString(R.string.kyc3_tax_hint_toast_city));
            return;
        }
        if (isNull(region)) {
            showToast(getString(R.string.kyc3_tax_hint_toast_region));
            return;
        }
        if (isNull(postal)) {
            showToast((getString(R.string.kyc3_tax_hint_toast_postal)));
            return;
        }
        // In US mode "1234" is rejected here, while in the other mode any non-empty code up to the
        // 10-character filter passes.
        if ("1".equals(usAreaType) && postal.length() != 5) {
            showToast(getString(R.string.kyc3_tax_state_zipcode_length));
            return;
        }
        // street2 is optional and is sent as an empty string when left blank.
        map.put("birthday", birthday);
        map.put("city", city);
        map.put("area", areaId);
        map.put("name", userInfo.getName());
        map.put("postalCode", postal);
        map.put("region", region);
        map.put("sex", taxSex);
        map.put("street1", street1);
        map.put("street2", street2);
        map.put("surname", userInfo.getSurname());
        // The same input field is sent as "tin" in US mode and as "passport" otherwise, so exactly
        // one of the two keys is present.
        if ("1".equals(usAreaType)) {
            map.put("tin", tin);
        } else {
            map.put("passport", tin);
        }
        // Base params are merged last, so any key they share with the form values overwrites the
        // form's value.
        map.putAll(getBaseParams());
        goNext(map);
    }

    private void goNext(HashMap<String, String> map) {
        Intent getAmountIntent = new Intent(Kyc3TexCertificationActivity.this, PhotoActivity.class);
        getAmountIntent.putExtra("map", map);
        // Started with code 123 so that a RESULT_OK reply finishes this activity in
        // onActivityResult.
        startActivityForResult(getAmountIntent, 123);
    }

    private boolean isNull(String key) {
        // Callers pass trimmed text, so input made only of whitespace also counts as empty.
        return key == null || "".equals(key);
    }

    /**
     * The picked year, month and day are saved, and the parse-and-format round trip below produces
     * the zero-padded birthday string.
     */
    private void setBirthday(int year, int month, int day) {
        this.myear = year;
        this.mmonth = month;
        this.mday = day;
        String tag = "-";
        String str = "yyyy" + tag + "MM" + tag + "dd";
        SimpleDateFormat sdf = new SimpleDateFormat(str);
        // Gives unpadded text such as "2000-3-5", which the parse-and-format round trip turns into
        // "2000-03-05"; if parsing fails, dateStr stays empty, so birthday is cleared and
        // submission is blocked.
        String date = String.format("%d-%d-%d", year, month, day);
        String dateStr = "";
        try {
            dateStr = sdf.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_birthday.setText(dateStr);
        birthday = dateStr;
    }

    private void selectSex() {
        // The dialog opens at the bottom of the screen with the current taxSex preselected; both
        // choices update the label and taxSex before dismissing, and cancel leaves them unchanged.
        new CustomDialog.Builder(this).gravity(Gravity.BOTTOM)
                .setChoose1Listener((view, dialog, which1) -> {
                    tv_sex.setText(getString(R.string.kyc3_tax_male));
                    taxSex = "0";
                    dialog.dismiss();
                })
                .setChoose2Listener((view, dialog, which1) -> {
                    tv_sex.setText(getString(R.string.kyc3_tax_female));
                    taxSex = "1";
                    dialog.dismiss();
                })
                .setCancelListener((view, dialog, which1) -> dialog.dismiss())
                .selectSex(taxSex)
                .show();
    }
}
