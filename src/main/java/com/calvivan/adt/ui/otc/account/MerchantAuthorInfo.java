/*
 * Shows the signed-in user's merchant verification record on a read-only screen. onCreate binds
 * the views, starts getMerInfo and hides the six contact rows. When the OtcApi response arrives,
 * onNext stores it in info and sets the status text and colour from the auth code. It then fills
 * name, ID number, address, region and ID type, shows each contact row whose value is non-empty,
 * and makes the photo area open PicShowActivity. On error only the progress dialog closes, so the
 * screen keeps its layout defaults.
 */
package com.calvivan.adt.ui.otc.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MerchantInfo;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.credit.PicShowActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TextLimit;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.ArrayList;

public class MerchantAuthorInfo extends BaseActivity {
    public TextView title;
    public TextView contact_name;
    public TextView contact_statu;
    public TextView contact_diqu;
    public TextView contact_diqu_1;
    public TextView contact_zj_type;
    public TextView contact_no;
    public TextView contact_addres_info;
    public LinearLayout lauout_zjz;
    /**
     * Rows t2 to t7 wrap etPhone, etEmail, etWechat, etQQ, etSkype and etLine in that order;
     * onNext makes a row visible only after filling its EditText.
     */
    public TableRow t2;
    public TableRow t3;
    public TableRow t4;
    public TableRow t5;
    public TableRow t6;
    public TableRow t7;

    public EditText etPhone;
    public EditText etEmail;
    public EditText etWechat;
    public EditText etQQ;
    public EditText etSkype;
    public EditText etLine;

    SharedPref sharedPref;
    SaveObjectTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_author_info);
        initView();
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        title.setText(R.string.otc_account_merchant_info);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // sharedPref and tools are created before this call because tools supplies the id and
        // onNext reads the language from sharedPref; initView must also have run, since onNext
        // writes to the view fields.
        getMerInfo(((UserBean)tools.getObjectData("userBean")).getId());
        // All contact rows start hidden, so a merchant with only a phone and an email ends up
        // showing just rows t2 and t3.
        t2.setVisibility(View.GONE);
        t3.setVisibility(View.GONE);
        t4.setVisibility(View.GONE);
        t5.setVisibility(View.GONE);
        t6.setVisibility(View.GONE);
        t7.setVisibility(View.GONE);
    }
    void initView(){
        title = (TextView) findViewById(R.id.title);
        contact_name = (TextView) findViewById(R.id.contact_name);
        contact_statu = (TextView) findViewById(R.id.contact_statu);
        contact_diqu = (TextView) findViewById(R.id.contact_diqu);
        contact_diqu_1 = (TextView) findViewById(R.id.contact_diqu_1);
        contact_zj_type = (TextView) findViewById(R.id.contact_zj_type);
        contact_no = (TextView) findViewById(R.id.contact_no);
        contact_addres_info = (TextView) findViewById(R.id.contact_addres_info);
        lauout_zjz = (LinearLayout) findViewById(R.id.lauout_zjz);
        t2 = (TableRow) findViewById(R.id.t2);
        t3 = (TableRow) findViewById(R.id.t3);
        t4 = (TableRow) findViewById(R.id.t4);
        t5 = (TableRow) findViewById(R.id.t5);
        t6 = (TableRow) findViewById(R.id.t6);
        t7 = (TableRow) findViewById(R.id.t7);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etEmail = (EditText) findViewById(R.id.et_email);
        etWechat = (EditText) findViewById(R.id.et_wechat);
        etQQ = (EditText) findViewById(R.id.et_qq);
        etSkype = (EditText) findViewById(R.id.et_skype);
        etLine = (EditText) findViewById(R.id.et_line);
    }
    /**
     * Last response from getMerInfo, null until one arrives; the photo click listener reads this
     * field rather than the callback argument.
     */
    MerchantInfo info;
    /**
     * The request map carries only the base parameters from getBaseParams. The progress dialog is
     * shown before subscribing and dismissed in both onNext and onError, so it closes whichever
     * way the call ends.
     */
    void getMerInfo(String id){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap map = new CustomHashMap();
        map.putAll(getBaseParams());
        dialog.show();

        OtcApi.getInstance().getMerInfo(map).subscribe(new OriginalSubscriber<MerchantInfo>(compositeDisposable){
            @Override
            public void onNext(MerchantInfo o, String s) {
                dialog.dismiss();
                info = o;
                // A null body leaves every row hidden and the status at its layout default, and no
                // photo listener is attached.
                if (info == null)
                    return;
                // Auth code maps to status: "0" waiting, "1" verified, "2" failed; anything else,
                // including null, shows unverified. Comparing against the literal keeps a null
                // code from throwing.
                if ("0".equals(info.getAuth())){
                    contact_statu.setText(R.string.otc_account_wait_verify);
                    contact_statu.setTextColor(Color.parseColor("#E8A08D"));
                }else if ("1".equals(info.getAuth())) {
                    contact_statu.setText(R.string.otc_account_verified);
                    contact_statu.setTextColor(Color.parseColor("#888888"));
                }else if ("2".equals(info.getAuth())) {
                    contact_statu.setText(R.string.otc_account_failed_verify);
                    contact_statu.setTextColor(Color.parseColor("#888888"));
                }else {
                    contact_statu.setTextColor(Color.parseColor("#888888"));
                    contact_statu.setText(R.string.otc_account_un_verify);
                }
                contact_name.setText(info.getRealName());
                // The ID number goes through TextLimit.limitCard before display instead of being
                // shown as received.
                contact_no.setText(TextLimit.limitCard(info.getIdNo()));
                contact_addres_info.setText(info.getAddrDetail());
                if (!TextUtils.isEmpty(info.getPhone())){
                    etPhone.setText(info.getPhone());
                    t2.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getEmail())){
                    etEmail.setText(info.getEmail());
                    t3.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(info.getWechartNo())){
                    etWechat.setText(info.getWechartNo());
                    t4.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getQq())){
                    etQQ.setText(info.getQq());
                    t5.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getSkype())){
                    etSkype.setText(info.getSkype());
                    t6.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(info.getLine())){
                    etLine.setText(info.getLine());
                    t7.setVisibility(View.VISIBLE);
                }
                // Region and ID type follow the saved "language" value: "zh" uses the Cn fields
                // and "en" the En ones. Any other value, or none saved, leaves both region views
                // and the ID type at their layout text. An empty ID type name falls back to the
                // generic ID card string.
                String local = (String) sharedPref.getData("language");
                if ("zh".equals(local)){
                    contact_diqu.setText(info.getAreaNameCn());
                    contact_diqu_1.setText(info.getAreaNameCn());
                    if (TextUtils.isEmpty(info.getIdTypeCn())) {
                        contact_zj_type.setText(R.string.otc_account_id_card);
                    } else {
                        contact_zj_type.setText(info.getIdTypeCn());
                    }
                }else if ("en".equals(local)){
                    contact_diqu.setText(info.getAreaNameEn());
                    contact_diqu_1.setText(info.getAreaNameEn());
                    if (TextUtils.isEmpty(info.getIdTypeEn())) {
                        contact_zj_type.setText(R.string.otc_account_id_card);
                    } else {
                        contact_zj_type.setText(info.getIdTypeEn());
                    }
                }
                // Attached only after a successful response, so taps before the data loads do
                // nothing. Photos are gathered in front, back, page order, skipping empty ones:
                // with only back and page present the list has two entries, and with none
                // PicShowActivity is not started.
                lauout_zjz.setOnClickListener(v -> {
                    ArrayList<String> data = new ArrayList<>();
                    if (!TextUtils.isEmpty(info.getIdPhotoFont()))
                        data.add(info.getIdPhotoFont());
                    if (!TextUtils.isEmpty(info.getIdPhotoBack()))
                        data.add(info.getIdPhotoBack());
                    if (!TextUtils.isEmpty(info.getIdPhotoPage()))
                        data.add(info.getIdPhotoPage());
                    if (data.size() > 0) {
                        Intent intent = new Intent(v.getContext(), PicShowActivity.class);
                        // The list travels under the "data" extra through the Serializable
                        // overload of putExtra.
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                });
            }
            @Override
            public void onError(ResponThrowable ex) {
                // Failure only closes the dialog: no message is shown and the contact rows stay
                // hidden.
                dialog.dismiss();
            }
        });
    }
}
