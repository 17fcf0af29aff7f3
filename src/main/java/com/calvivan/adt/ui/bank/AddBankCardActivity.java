/*
 * Collects a bank card form, checks it against the chosen area's field rules, and posts it through
 * save, whose successful reply leads to onSaved. The area list is fetched on each tap and every
 * pick runs showAreaFields again. The bank comes back from AllBankActivity through
 * onActivityResult. save and onSaved are the hooks a subclass overrides to reuse the form, and
 * areaId, bankId and bankName carry the choices from picking to submitting.
 */
package com.calvivan.adt.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.MyBankAreaBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.ProgressDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * Adds a bank card by hand. The bank area decides which numbers the card needs, the same rules
 * the recharge and withdraw screens check before they use a card: routing number for area "3",
 * institution number for "1", "2" and "6", transit number for "1" and "2", SWIFT code for "2",
 * "3" and "6", and the bank address everywhere (postal code not in area "1"). The bank is picked
 * from AllBankActivity. RESULT_OK reports a saved card.
 */
public class AddBankCardActivity extends BaseActivity {
    /**
     * Marks the AllBankActivity reply in onActivityResult; replies with any other request code are
     * ignored there.
     */
    private static final int SELECT_BANK = 10090;

    protected TextView title;
    protected TextView tvBankArea, txtBankName;
    protected View llRouting, llInno, llTrno, llSwift;
    protected EditText edRouting, edInno, edTrno, edSwfno, edAcno;
    protected EditText etStreet1, etStreet2, etCity, etRegion, etCountry, etPostal;
    /**
     * areaId controls which rows are visible and which keys are sent. bankId stays null until a
     * bank is picked, and the request then leaves it out.
     */
    protected String areaId, bankId, bankName;
    /**
     * Saved UI language. "zh" picks Chinese names; for bank names "fn" picks nameFn; any other
     * value picks English.
     */
    private String language;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_form);
        language = (String) new SharedPref(this).getData("language");
        initView();
        title.setText(R.string.bank_add);
        // Null when no user has been saved, and the holder name row then keeps its layout text.
        UserBean userBean = SaveObjectTools.getInstance(this).getObjectData("userBean");
        if (userBean != null) {
            ((TextView) findViewById(R.id.txt_user_name)).setText(userBean.getRealName());
        }
        // Runs with areaId still null, so every optional number row starts hidden.
        showAreaFields();
    }

    private void initView() {
        title = findViewById(R.id.title);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> finish());
        tvBankArea = findViewById(R.id.tv_bank_area);
        txtBankName = findViewById(R.id.txt_bank_name);
        llRouting = findViewById(R.id.ll_routing);
        llInno = findViewById(R.id.ll_inno);
        llTrno = findViewById(R.id.ll_trno);
        llSwift = findViewById(R.id.ll_swift);
        edRouting = findViewById(R.id.ed_routing);
        edInno = findViewById(R.id.ed_inno);
        edTrno = findViewById(R.id.ed_trno);
        edSwfno = findViewById(R.id.ed_swfno);
        edAcno = findViewById(R.id.ed_acno);
        etStreet1 = findViewById(R.id.et_street1);
        etStreet2 = findViewById(R.id.et_street2);
        etCity = findViewById(R.id.et_city);
        etRegion = findViewById(R.id.et_region);
        etCountry = findViewById(R.id.et_country);
        etPostal = findViewById(R.id.et_postal);
        findViewById(R.id.ll_bank_area).setOnClickListener(v -> getAreaList());
        findViewById(R.id.layout_sel_bank).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AllBankActivity.class), SELECT_BANK));
        findViewById(R.id.btn_save).setOnClickListener(v -> submit());
    }

    private void getAreaList() {
        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        BankcardApi.getInstance().bankAreaListSelect(getBaseParams()).subscribe(new BaseSubscriber<List<MyBankAreaBean>>(compositeDisposable) {
            @Override
            public void onNext(List<MyBankAreaBean> areas) {
                dialog.dismiss();
                // A null or empty list only closes the progress dialog, and no picker appears.
                if (areas == null || areas.isEmpty()) {
                    return;
                }
                // names follows the order of areas, so the picker's index selects both the label
                // and the matching id.
                String[] names = new String[areas.size()];
                for (int i = 0; i < areas.size(); i++) {
                    names[i] = areaName(areas.get(i));
                }
                new AlertDialog.Builder(AddBankCardActivity.this)
                        .setItems(names, (d, which) -> {
                            // For example, picking the area with id "3" means the next
                            // showAreaFields call shows only the routing and SWIFT rows.
                            areaId = areas.get(which).getId();
                            tvBankArea.setText(names[which]);
                            showAreaFields();
                        })
                        .show();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    private String areaName(MyBankAreaBean area) {
        // Chinese names are used only for "zh". A null or empty name becomes "" so the dialog
        // never gets a null item.
        String name = "zh".equals(language) ? area.getNameCn() : area.getNameEn();
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * Shows only the number fields the chosen area uses; with no area chosen none is shown.
     */
    protected void showAreaFields() {
        // Worked cases: "1" shows institution and transit; "2" shows institution, transit and
        // SWIFT; "6" shows institution and SWIFT; an id such as "4" shows none of the four rows.
        llRouting.setVisibility("3".equals(areaId) ? View.VISIBLE : View.GONE);
        llInno.setVisibility("1".equals(areaId) || "2".equals(areaId) || "6".equals(areaId) ? View.VISIBLE : View.GONE);
        llTrno.setVisibility("1".equals(areaId) || "2".equals(areaId) ? View.VISIBLE : View.GONE);
        llSwift.setVisibility("2".equals(areaId) || "3".equals(areaId) || "6".equals(areaId) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous bank untouched.
        if (requestCode == SELECT_BANK && resultCode == RESULT_OK && data != null) {
            bankId = data.getStringExtra("id");
            String name;
            if ("zh".equals(language)) {
                name = data.getStringExtra("nameCn");
            } else if ("fn".equals(language)) {
                name = data.getStringExtra("nameFn");
            } else {
                name = data.getStringExtra("nameEn");
            }
            // When the name for the language is missing, "simpleName" is used instead. If that is
            // empty too, bankName stays empty and submit stops at the bank check.
            bankName = TextUtils.isEmpty(name) ? data.getStringExtra("simpleName") : name;
            txtBankName.setText(bankName);
        }
    }

    /**
     * A hidden row never counts as missing, so only the numbers the area shows are required.
     */
    private boolean missing(View row, EditText editText) {
        return row.getVisibility() == View.VISIBLE && !haveString(editText);
    }

    private void submit() {
        // Checks run in order (area, bank, then fields); the first failure shows its own toast and
        // stops submission.
        if (TextUtils.isEmpty(areaId)) {
            showToast(R.string.bank_card_choose_area);
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            showToast(R.string.bank_card_choose_bank);
            return;
        }
        // Account, street1, city, region and country are always required and street2 never is.
        // Postal code is required unless areaId is "1".
        if (!haveString(edAcno) || missing(llRouting, edRouting) || missing(llInno, edInno)
                || missing(llTrno, edTrno) || missing(llSwift, edSwfno) || !haveString(etStreet1)
                || !haveString(etCity) || !haveString(etRegion) || !haveString(etCountry)
                || (!"1".equals(areaId) && !haveString(etPostal))) {
            showToast(R.string.bank_card_fill_all);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("areaId", areaId);
        // With no bank picked from the list the request has no bankId key; only bankName is sent.
        if (notEmpty(bankId)) {
            params.put("bankId", bankId);
        }
        params.put("bankName", bankName);
        params.put("account", getEditString(edAcno));
        // Hidden rows add no key at all, so text left in them from an earlier area is never sent.
        putIfShown(params, "routingNo", llRouting, edRouting);
        putIfShown(params, "instituionNo", llInno, edInno);
        putIfShown(params, "transitNo", llTrno, edTrno);
        putIfShown(params, "swiftcode", llSwift, edSwfno);
        params.put("street1", getEditString(etStreet1));
        // street2 is sent even when it is empty.
        params.put("street2", getEditString(etStreet2));
        params.put("city", getEditString(etCity));
        params.put("region", getEditString(etRegion));
        params.put("country", getEditString(etCountry));
        // The postal code is always sent, including in area "1" where it may be empty.
        params.put("postalCode", getEditString(etPostal));
        // Base params are added last, so on a key clash they overwrite the form's values.
        params.putAll(getBaseParams());

        ProgressDialog dialog = new ProgressDialog.Builder(this).cancelTouchout(false).progress();
        dialog.show();
        save(params).subscribe(new BaseSubscriber<CodeBean>(compositeDisposable) {
            @Override
            public void onNext(CodeBean codeBean) {
                dialog.dismiss();
                // onSaved gets the same map, including any keys that save added to it.
                onSaved(params);
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    /**
     * Adds the key only for a visible row, which keeps the request in step with the checks in
     * missing.
     */
    private void putIfShown(HashMap<String, String> params, String key, View row, EditText editText) {
        if (row.getVisibility() == View.VISIBLE) {
            params.put(key, getEditString(editText));
        }
    }

    /**
     * Hook that builds the request; EditBankCardActivity overrides it to add cardId and call the
     * edit endpoint instead.
     */
    protected Observable<CodeBean> save(HashMap<String, String> params) {
        return BankcardApi.getInstance().addBankcard(params);
    }

    /**
     * Default success path: report RESULT_OK with no data and close.
     */
    protected void onSaved(HashMap<String, String> params) {
        setResult(RESULT_OK);
        finish();
    }
}
