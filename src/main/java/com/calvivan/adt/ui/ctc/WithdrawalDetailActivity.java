/*
 * Shows the details of one withdrawal. It binds the views, takes a withdrawal id from the
 * launching intent, asks FiatApi for that withdrawal's record, and fills the amounts, fee, status,
 * times and bank fields from the returned bean. The cached user bean, stored by SaveObjectTools
 * under "userBean", serves two uses: the request sends its id, and rendering shows the description
 * row only for company users. Copy icons put the trimmed text of bank and account fields on the
 * clipboard.
 */
package com.calvivan.adt.ui.ctc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.WithdrawResultBean;
import com.calvivan.adt.utils.BigDecimalUtil;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.TimeConverterUtil;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;

public class WithdrawalDetailActivity extends BaseActivity {

    public TextView title;
    public TextView tv_rejectmsg;
    public LinearLayout ll_rejectmsg;
    public LinearLayout ll_description;
    public TextView tv_description;
    public Toolbar toolbar;
    public TextView tvStatus;
    public TextView tvAmount;//提现金额
    public TextView tvCreateTime;//提现时间
    public TextView tvUpdateTime;//更新时间
    public TextView tvFee;//手续费
    public TextView tvRealAmount;//到账金额
    public TextView tvTxnNo;//交易单号
    public TextView tvBank;
    public TextView tvCountry;
    public TextView tvCardAccount;
    public TextView tvInstitutionNo;
    public TextView tvTransitNo;
    public TextView tvAccount;
    public TextView tvSwiftCode;
    /**
     * Shows the received amount a second time, but with the currency joined directly to the number
     * instead of separated by spaces.
     */
    public TextView tvRealAmount2;
    /**
     * Set in initData and used by every copy listener, so initData must run before initClickView.
     */
    private ClipboardManager cm;
    private UserBean userBean;
    /**
     * Starts as the "withdrawId" extra and is replaced by "withdrawIdSubmit" when the screen is
     * opened from the result page with a detail bean.
     */
    private String withdrawId;

    private SharedPref sharedPref;


    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_detail);
        // The order matters: initData writes into title, toolbar and ll_description, so the views
        // must be bound first, and initClickView relies on the clipboard manager that initData
        // obtains.
        inintView();
        initData();
        initClickView();
    }

    private void inintView(){
        title = findViewById(R.id.title);
        tv_rejectmsg = findViewById(R.id.tv_rejectmsg);
        ll_rejectmsg = findViewById(R.id.ll_rejectmsg);
        ll_description = findViewById(R.id.ll_description);
        tv_description = findViewById(R.id.tv_description);
        toolbar = findViewById(R.id.toolbar);
        tvAmount = findViewById(R.id.tv_amount);
        tvRealAmount = findViewById(R.id.tv_real_amount);
        tvFee = findViewById(R.id.tv_fee);
        tvTxnNo = findViewById(R.id.tv_txn_no);
        tvStatus = findViewById(R.id.tv_status);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        tvInstitutionNo = findViewById(R.id.tv_institution_no);
        tvTransitNo = findViewById(R.id.tv_transit_no);
        tvAccount = findViewById(R.id.tv_account);
        tvSwiftCode = findViewById(R.id.tv_swift_code);
        tvRealAmount2 = findViewById(R.id.tv_real_amount_2);
        tvBank = findViewById(R.id.tv_bank);
        tvCountry = findViewById(R.id.tv_country);
        tvCardAccount = findViewById(R.id.tv_card_account);
    }

    private void initData(){
        title.setText(R.string.ctc_wthdetl_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        sharedPref = new SharedPref(this);
        withdrawId = getIntent().getStringExtra("withdrawId");

        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        WithdrawResultBean bean = (WithdrawResultBean) getIntent().getSerializableExtra("withdrawDetail");
        String from = getIntent().getStringExtra("from");
        // When "from" is "result", the request is sent only if a "withdrawDetail" bean was passed,
        // and it uses the "withdrawIdSubmit" id. Without that bean no request is made and the
        // fields keep their layout text. Any other or missing "from" value requests the record
        // with the "withdrawId" extra.
        if ("result".equals(from)){
            if (notNull(bean)){
                withdrawId = getIntent().getStringExtra("withdrawIdSubmit");
                withdrawDetail();
            }
        }else {
            withdrawDetail();
        }
        // Loads the user bean here as well, because when no request was made above userBean is
        // still null before isCompany is read.
        initUserBean();
        if (userBean.isCompany()){
            ll_description.setVisibility(View.VISIBLE);
        }else {
            ll_description.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog that cannot be closed by touching outside it. Both the error and
     * success callbacks dismiss it, so it does not stay on screen after a response.
     */
    private void withdrawDetail(){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog progress = builder.progress();
        progress.show();
        // withdrawDetail runs before initUserBean in initData, so the user bean is loaded here to
        // supply userId.
        if (userBean == null){
           userBean =  (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }
        HashMap<String , String > param = new HashMap<>();
        param.put("withdrawId", withdrawId);
        param.put("userId", userBean.getId());
        // Base params are added last, so any base key with the same name as "withdrawId" or
        // "userId" overwrites it in the HashMap.
        param.putAll(getBaseParams());
        FiatApi.getInstance().withdrawDetail(param).subscribe(new BaseSubscriber<WithdrawResultBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable throwable) {
                showToast(throwable.getMsg());
                progress.dismiss();
            }

            @Override
            public void onNext(WithdrawResultBean bean) {
                progress.dismiss();
                // A null response leaves every field as it was.
                if (notNull(bean)){
                    setData(bean);
                }
            }
        });
    }

    private void initUserBean(){
        if (userBean == null){
            userBean =  (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }
    }

    private void setData(WithdrawResultBean bean){
        // Only the requested amount goes through format3. The fee uses the same currency but is
        // shown unformatted, and the received amount is paired with secCurrency after two spaces.
        // An empty value shows an empty string instead of a bare currency.
        tvAmount.setText(notEmpty(bean.getAmount()) ? BigDecimalUtil.format3(bean.getAmount()) + (" " + bean.getCurrency()): "");
        tvRealAmount.setText(notEmpty(bean.getRealAmount()) ? bean.getRealAmount() + ("  " + bean.getSecCurrency()): "");
        tvFee.setText(notEmpty(bean.getFee()) ? bean.getFee() + (" " + bean.getCurrency()) : "");
        tvTxnNo.setText(notEmpty(bean.getTxnNo()) ? bean.getTxnNo() : "");
        initUserBean();
        if (userBean.isCompany()){
            // Only company users get the description text, which matches the row shown only for
            // them in initData.
            tv_description.setText(notEmpty(bean.getDescription())? bean.getDescription() : "");
        }
        // Status "2" is the failed state. It fills the reject message and leaves its row visible,
        // while any other status hides the row.
        if ("2".equals(bean.getStatus())){
            tv_rejectmsg.setText(notEmpty(bean.getRejectMessage()) ? bean.getRejectMessage() : "");
        }else {
            ll_rejectmsg.setVisibility(View.GONE);
        }
        String status = bean.getStatus();
        // Maps the known codes to localized labels, so "4" shows ctc_detail_released. Codes
        // without a branch, such as "3" or "5", and empty values are shown as they came.
        if (notEmpty(status)){
            if ("0".equals(status)){
                status = getResources().getString(R.string.ctc_detail_Transferred);
            }else if ("1".equals(status)){
                status = getResources().getString(R.string.ctc_detail_received);
            }else if ("2".equals(status)){
                status = getResources().getString(R.string.ctc_detail_wfailed);
            }else if ("4".equals(status)){
                status = getResources().getString(R.string.ctc_detail_released);
            }else if ("6".equals(status)){
                status = getResources().getString(R.string.ctc_detail_wsuccessed);
            }
        }
        tvStatus.setText(status);
        // Timestamps are converted with TimeConverterUtil.timeStamp2Date only when present. A null
        // time shows an empty string.
        tvCreateTime.setText(notNull(bean.getCreatedTime()) ? TimeConverterUtil.timeStamp2Date(bean.getCreatedTime()) : "");
        tvUpdateTime.setText(notNull(bean.getUpdateTime()) ? TimeConverterUtil.timeStamp2Date(bean.getUpdateTime()) : "");
        tvBank.setText(bean.getBankName());
        // A stored language of "zh" picks the local area name; any other value picks the English
        // one. Either name is wrapped in parentheses.
        if ("zh".equals((String) sharedPref.getData("language"))){
            tvCountry.setText("(" + bean.getBankArea() + ")");
        }else {
            tvCountry.setText("(" + bean.getBankAreaEn() + ")");
        }
        tvCardAccount.setText(bean.getAccount());
        tvRealAmount2.setText(notEmpty(bean.getRealAmount()) ? bean.getRealAmount() + bean.getSecCurrency() :"");
    }

    /**
     * Each icon copies its field's current text with no clip label and confirms with the same
     * toast.
     */
    private void initClickView(){
        //复制
        findViewById(R.id.img_copy_bank).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvBank.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.img_copy_instituion_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvInstitutionNo.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.img_copy_transit_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvTransitNo.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.img_copy_account).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvCardAccount.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.img_copy_swiftcode_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText(null, tvSwiftCode.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

    }
}
