/*
 * Displays the details of a saved bank card. The card arrives as a serializable MineBank under the
 * "data" extra, and the holder's name comes from the UserBean cached under "userBean". onCreate
 * binds the views, sets the title and back arrow and fills the holder name, then fills the bank
 * area, the beneficiary address and the account fields. The area id decides which rows are shown:
 * "3" uses the ll_usa_* rows and hides tl_other_area, while "6", "1" and every other id use
 * tl_other_area with different rows hidden. Without a "data" extra, only the title and holder name
 * are filled.
 */
package com.calvivan.adt.ui.bank;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.AllCapTransformationMethod;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

public class CheckBankCardActivity extends BaseActivity {

    public LinearLayout ll_usa_beneficiary;
    public TextView ed_swfno;
    public TextView ed_acno;
    public TextView ed_routing;
    public TextView ed_trno;
    public TextView ed_inno;
    public TextView et_country;
    public TextView et_region;
    public TextView et_postal;
    public TextView et_region_city;
    public LinearLayout ll_usa_swiftcode;
    public LinearLayout ll_usa_account;
    public LinearLayout ll_usa_routing;
    public TextView et_usa_account;
    public TextView et_usa_routing;
    public TextView et_usa_swiftcode;
    public LinearLayout ll_other_area;
    public TextView et_street;
    public TextView et_bank_name;
    public TextView et_beneficiary_address_street1;
    public TextView et_beneficiary_address_street2;
    public TextView et_beneficiary_address_city;
    public TextView et_beneficiary_address_country;
    public TextView et_beneficiary_address_region;
    public TextView et_beneficiary_address_postal;
    public TextView et_street1;
    public TextView et_street2;
    public TextView et_city;
    private LinearLayout tl_other_area;
    public TextView txt_bank_name;
    public LinearLayout layout_sel_bank;
    private LinearLayout ll_other;
    public Button loginBtn;
    public TextView title;
    public TextView right;
    public TextView txt_user_name;
    /**
     * Cached user object, read in onCreate only to show the real name; it stays null when nothing
     * is stored under "userBean".
     */
    private UserBean userBean;
    /**
     * Card passed in through the "data" extra; when it is null, none of the card fields are
     * filled.
     */
    private MineBank bean;
    private LinearLayout ll_swift_code;
    private LinearLayout ll_transit_no;
    private LinearLayout ll_routing_canada;
    private View view_line;
    private SharedPref sharedPref;
    String bankId;
    /**
     * cardId holds the card's id and idbanek holds its area id; both are copied from bean only
     * when it is present.
     */
    String cardId;
    String idbanek;
    /**
     * Value of the "from" extra, which is null when the extra is absent.
     */
    private String from;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bank);

        initView();

        sharedPref = new SharedPref(this);
        title.setText(R.string.bank_add_edit_bank);
        toolbar.setNavigationOnClickListener(v -> finish());

        // onCreate runs on the main thread, so Activity.runOnUiThread runs this block at once,
        // before the intent is read below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SaveObjectTools instance = SaveObjectTools.getInstance(CheckBankCardActivity.this);
                Object object = instance.getObjectData("userBean");
                userBean = (UserBean) object;
                // A missing user object leaves the holder name empty rather than failing.
                if (userBean != null) {
                    txt_user_name.setText(userBean.getRealName());
                }
            }
        });

        //获取上一级页面传过来的参数
        bean = (MineBank) getIntent().getSerializableExtra("data");
        from = getIntent().getStringExtra("from");
        if (bean != null) {
            cardId = bean.getId();
            idbanek = bean.getAreaId();

            // Only "zh" shows the Chinese area name; any other language, including none stored,
            // shows getBankAreaEn.
            String lay = (String) sharedPref.getData("language");
            if ("zh".equals(lay)) {
                txt_bank_name.setText(bean.getBankArea());
            } else {
                txt_bank_name.setText(bean.getBankAreaEn());
            }
            //受益人地址
            et_beneficiary_address_street1.setText(bean.getStreet1());
            et_beneficiary_address_street2.setText(bean.getStreet2());
            et_beneficiary_address_city.setText(bean.getCity());
            et_beneficiary_address_country.setText(bean.getCountry());
            et_beneficiary_address_region.setText(bean.getRegion());
            et_beneficiary_address_postal.setText(bean.getPostalCode());
            // Area "3" shows its own routing, account and SWIFT rows, writes the values into the
            // et_usa_* fields rather than the ed_* fields the other areas use, and hides
            // tl_other_area, the divider view_line and ll_routing_canada.
            if ("3".equals(bean.getAreaId())) {
                ll_usa_routing.setVisibility(View.VISIBLE);
                ll_usa_account.setVisibility(View.VISIBLE);
                ll_usa_swiftcode.setVisibility(View.VISIBLE);
                et_usa_routing.setText(bean.getRoutingNo());
                et_usa_account.setText(bean.getAccount());
                et_bank_name.setText(bean.getBankName());
                et_usa_swiftcode.setText(bean.getSwiftcode());

                tl_other_area.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                ll_routing_canada.setVisibility(View.GONE);


            } else if ("6".equals(bean.getAreaId())) {
                // Area "6" uses tl_other_area but hides the transit row. It is the only branch
                // that fills the beneficiary street and city fields et_street and et_region_city.
                ll_usa_routing.setVisibility(View.GONE);
                ll_usa_account.setVisibility(View.GONE);
                ll_routing_canada.setVisibility(View.GONE);
                ll_usa_swiftcode.setVisibility(View.GONE);
                tl_other_area.setVisibility(View.VISIBLE);
                ll_transit_no.setVisibility(View.GONE);
                ed_inno.setText(bean.getInstituionNo());
                ed_trno.setText(bean.getTransitNo());
                ed_acno.setText(bean.getAccount());
                et_bank_name.setText(bean.getBankName());
                et_street.setText(bean.getBeneficiaryStreet());
                et_region_city.setText(bean.getBeneficiaryCity());

            } else if ("1".equals(idbanek)) {
                // Compares idbanek, which holds the same getAreaId value the earlier branches
                // test. Area "1" hides ll_swift_code and is the only branch that fills ed_routing.
                ll_usa_routing.setVisibility(View.GONE);
                ll_usa_account.setVisibility(View.GONE);
                ll_usa_swiftcode.setVisibility(View.GONE);
                tl_other_area.setVisibility(View.VISIBLE);

                ll_routing_canada.setVisibility(View.GONE);
                ll_swift_code.setVisibility(View.GONE);
                ed_routing.setText(bean.getRoutingNo());
                ed_inno.setText(bean.getInstituionNo());
                ed_trno.setText(bean.getTransitNo());
                ed_acno.setText(bean.getAccount());
                et_bank_name.setText(bean.getBankName());

            } else {
                // Any other area id uses tl_other_area with the institution, transit and account
                // numbers and the bank name, and hides every routing row.
                ll_usa_routing.setVisibility(View.GONE);
                ll_routing_canada.setVisibility(View.GONE);
                ll_usa_account.setVisibility(View.GONE);
                ll_usa_swiftcode.setVisibility(View.GONE);
                tl_other_area.setVisibility(View.VISIBLE);

                ed_inno.setText(bean.getInstituionNo());
                ed_trno.setText(bean.getTransitNo());
                ed_acno.setText(bean.getAccount());
                et_bank_name.setText(bean.getBankName());

            }
            // Runs for every area once a card is present. An empty or null code skips the call,
            // leaving ed_swfno with whatever text the layout gave it.
            if (!TextUtils.isEmpty(bean.getSwiftcode())) {
                ed_swfno.setText(bean.getSwiftcode());
            }
        }
    }

    /**
     * Called after setContentView so the ids resolve inside activity_check_bank; the order of
     * lookups within this method does not matter.
     */
    private void initView() {
        ll_swift_code = findViewById(R.id.ll_swift_code);
        ll_routing_canada = findViewById(R.id.ll_routing_canada);
        ed_routing = findViewById(R.id.ed_routing);
        et_street1 = findViewById(R.id.et_street1);
        et_street2 = findViewById(R.id.et_street2);
        ll_transit_no = findViewById(R.id.ll_transit_no);
        et_city = findViewById(R.id.et_city);
        et_country = findViewById(R.id.et_country);
        et_region = findViewById(R.id.et_region);
        et_postal = findViewById(R.id.et_postal);
        et_region_city = findViewById(R.id.et_region_city);
        ll_other = findViewById(R.id.ll_other);
        et_street = findViewById(R.id.et_street);
        ll_usa_account = findViewById(R.id.ll_usa_account);
        ll_usa_routing = findViewById(R.id.ll_usa_routing);
        ll_usa_swiftcode = findViewById(R.id.ll_usa_swiftcode);
        et_usa_account = findViewById(R.id.et_usa_account);
        et_usa_routing = findViewById(R.id.et_usa_routing);
        et_usa_swiftcode = findViewById(R.id.et_usa_swiftcode);
        ll_other_area = findViewById(R.id.ll_other_area);
        tl_other_area = findViewById(R.id.tl_other_area);
        view_line = findViewById(R.id.view_line);
        layout_sel_bank = findViewById(R.id.layout_sel_bank);
        loginBtn = findViewById(R.id.loginBtn);
        ed_swfno = findViewById(R.id.ed_swfno);
        ed_acno = findViewById(R.id.ed_acno);
        ed_trno = findViewById(R.id.ed_trno);
        ed_inno = findViewById(R.id.ed_inno);
        txt_user_name = findViewById(R.id.txt_user_name);
        txt_bank_name = findViewById(R.id.txt_bank_name);
        right = findViewById(R.id.right);
        title = findViewById(R.id.title);
        et_beneficiary_address_street1 = findViewById(R.id.et_beneficiary_address_street1);
        et_beneficiary_address_street2 = findViewById(R.id.et_beneficiary_address_street2);
        et_beneficiary_address_city = findViewById(R.id.et_beneficiary_address_city);
        et_beneficiary_address_country = findViewById(R.id.et_beneficiary_address_country);
        et_beneficiary_address_region = findViewById(R.id.et_beneficiary_address_region);
        et_beneficiary_address_postal = findViewById(R.id.et_beneficiary_address_postal);
        et_bank_name = findViewById(R.id.et_bank_name);
        toolbar = findViewById(R.id.toolbar);
        // A transformation method changes only how the country text is drawn, not the value
        // returned by getText.
        et_beneficiary_address_country.setTransformationMethod(new AllCapTransformationMethod());
    }
}
