/*
 * Reuses the parent form by filling it from the passed MineBank after super.onCreate has built the
 * views. It overrides both hooks: save adds the card id and calls the edit endpoint, and onSaved
 * copies the sent values back into the same bean and returns it.
 */
package com.calvivan.adt.ui.bank;

import android.content.Intent;
import android.os.Bundle;

import com.calvivan.adt.R;
import com.calvivan.adt.net.api.BankcardApi;
import com.calvivan.adt.net.model.CodeBean;
import com.calvivan.adt.net.model.MineBank;
import com.calvivan.adt.utils.SharedPref;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Edits the card passed as "data" with the same form and rules as AddBankCardActivity. RESULT_OK
 * carries the edited card back as "data", which the recharge and withdraw screens take as their
 * chosen card.
 */
public class EditBankCardActivity extends AddBankCardActivity {
    private MineBank bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.bank_add_edit_bank);
        bean = (MineBank) getIntent().getSerializableExtra("data");
        // With no card passed, an empty MineBank is used, so the form stays blank and save sends
        // that bean's id.
        if (bean == null) {
            bean = new MineBank();
            return;
        }
        areaId = bean.getAreaId();
        bankName = bean.getBankName();
        // Only the area label for the current language is shown. bankId is not restored, so the
        // request leaves it out unless a new bank is picked.
        tvBankArea.setText("zh".equals(new SharedPref(this).getData("language")) ? bean.getBankArea() : bean.getBankAreaEn());
        txtBankName.setText(bankName);
        edAcno.setText(bean.getAccount());
        edRouting.setText(bean.getRoutingNo());
        edInno.setText(bean.getInstituionNo());
        edTrno.setText(bean.getTransitNo());
        edSwfno.setText(bean.getSwiftcode());
        etStreet1.setText(bean.getStreet1());
        etStreet2.setText(bean.getStreet2());
        etCity.setText(bean.getCity());
        etRegion.setText(bean.getRegion());
        etCountry.setText(bean.getCountry());
        etPostal.setText(bean.getPostalCode());
        // Runs again now that areaId is restored, because the parent's call in onCreate saw no
        // area.
        showAreaFields();
    }

    @Override
    protected Observable<CodeBean> save(HashMap<String, String> params) {
        params.put("cardId", bean.getId());
        return BankcardApi.getInstance().editBankcard(params);
    }

    @Override
    protected void onSaved(HashMap<String, String> params) {
        bean.setAreaId(params.get("areaId"));
        bean.setBankName(params.get("bankName"));
        bean.setAccount(params.get("account"));
        // Keys for hidden rows are absent from params, so these setters get null and clear numbers
        // the new area does not use.
        bean.setRoutingNo(params.get("routingNo"));
        bean.setInstituionNo(params.get("instituionNo"));
        bean.setTransitNo(params.get("transitNo"));
        bean.setSwiftcode(params.get("swiftcode"));
        bean.setStreet1(params.get("street1"));
        bean.setStreet2(params.get("street2"));
        bean.setCity(params.get("city"));
        bean.setRegion(params.get("region"));
        bean.setCountry(params.get("country"));
        bean.setPostalCode(params.get("postalCode"));
        // Only the label for the current language is updated; the other language's label keeps its
        // old text.
        if ("zh".equals(new SharedPref(this).getData("language"))) {
            bean.setBankArea(tvBankArea.getText().toString());
        } else {
            bean.setBankAreaEn(tvBankArea.getText().toString());
        }
        setResult(RESULT_OK, new Intent().putExtra("data", bean));
        finish();
    }
}
