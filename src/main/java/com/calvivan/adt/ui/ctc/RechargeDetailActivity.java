/*
 * Shows the details of one recharge record fetched from FiatApi, and lets the user copy the bank
 * fields, confirm the transfer or cancel the deposit. onCreate binds the views, then initData
 * reads the record id from the intent and the cached UserBean and requests the detail, and setData
 * draws the response. setData decides which rows are shown from the currency and the status code.
 * Confirming and cancelling each ask for approval in a dialog, call the API and, on success, fetch
 * the detail again so the screen shows the new status. userBean is loaded lazily from
 * SaveObjectTools, and each detail response overwrites rechargeId.
 */
package com.calvivan.adt.ui.ctc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FiatApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.ChargeResultBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.TimeConverterUtil;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XyDialog2;

import java.util.HashMap;

/**
 * 充值详情页
 */
public class RechargeDetailActivity extends BaseActivity {


    public TextView tv_rejectmsg;
    public LinearLayout ll_rejectmsg;
    public LinearLayout ll_description;


    public TextView tv_description;
    public LinearLayout collection_message;
    public TextView tips1;
    public TextView tips2;
    public TextView tips3;

    public TextView tvAmount;
    public TextView tv_fee;
    public TextView tvValue;
    public TextView tvTxnNo;

    public TextView tv_name;
    public TextView tvStatus;

    public TextView tvCreateTime;
    public TextView tvUpdateTime;
    public TextView tvBank;
    public TextView tvInstitutionNo;
    public TextView tvTransitNo;
    public TextView tvAccount;
    public TextView tvSwiftCode;
    public TextView tvNote;
    public Button btnConfirm;
    public LinearLayout layoutBank;
    public LinearLayout layoutInstituion;
    public LinearLayout layoutTransit;
    public LinearLayout layoutName;

    public LinearLayout layoutswiftcode;
    public LinearLayout llAddress;
    public LinearLayout ll_bankaddress;

    public TextView tvAddress;
    public TextView tv_bankaddress;

    public LinearLayout ll_credit_to;
    public LinearLayout ll_routing_num;

    public TextView tv_credit_to;
    public TextView tv_routing_num;

    public LinearLayout ll_account;

    public TextView tv_message;
    public TextView tv_cancel_deposit;

    public View line1;
    public View line2;
    public View line3;
    public View line4;
    public View line5;
    public View line6;

    /**
     * Comes first from the intent, then is replaced by the id in each detail response, and is the
     * id sent by confirm and cancel.
     */
    private String rechargeId;
    /**
     * Cached user read from SaveObjectTools under the key "userBean". It supplies userAccountId
     * for requests and isCompany for the description row.
     */
    private UserBean userBean;

    public TextView title;
    public Toolbar toolbar;

    /**
     * Assigned in initData, which onCreate calls before initClick, so the copy listeners always
     * have a clipboard when they run.
     */
    private ClipboardManager cm;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        // initView must run before initData, because the detail response is drawn into the view
        // fields that initView binds.
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        findViewById(R.id.img_copy_name).setOnClickListener(v -> {
            // Each copy button puts the trimmed text of its own TextView on the clipboard with no
            // label and shows the same toast. The buttons below follow the same pattern.
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tv_name.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        findViewById(R.id.img_copy_bank).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvBank.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        findViewById(R.id.img_copy_instituion_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvInstitutionNo.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        findViewById(R.id.img_copy_transit_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvTransitNo.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        findViewById(R.id.img_copy_account).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvAccount.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        findViewById(R.id.img_copy_swiftcode_no).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvSwiftCode.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        //复制note
        findViewById(R.id.img_copy_note).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvNote.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        //复制address
        findViewById(R.id.img_copy_address).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tvAddress.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        //复制routing_num
        findViewById(R.id.img_copy_routing_num).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tv_routing_num.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        //复制credit_to
        findViewById(R.id.img_copy_credit_to).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tv_credit_to.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        //复制bankaddress
        findViewById(R.id.img_copy_bankaddress).setOnClickListener(v -> {
            cm.setPrimaryClip(ClipData.newPlainText((CharSequence) null, tv_bankaddress.getText().toString().trim()));
            showToast(getString(R.string.bill_de_copy));
        });

        /*确认转账按钮*/
        findViewById(R.id.btn_confirm).setOnClickListener(view ->
                new XyDialog2.Builder(view.getContext())
                        .message(getString(R.string.ctc_detail_overinfo))
                        .setPositiveButtonListener(getString(R.string.ctc_detail_ok), (id, dialog, which) -> {
                            // Runs only after the user approves the dialog. sendSubmit shows its
                            // own progress dialog and refreshes the detail when it succeeds.
                            sendSubmit();
                            dialog.dismiss();
                        })
                        .setNegativeButtonListener(getString(R.string.ctc_detail_cancel), (id, dialog, which) -> {
                            dialog.dismiss();
                        })
                        .createNoticeDialog().show());

        //取消转账按钮
        findViewById(R.id.tv_cancel_deposit).setOnClickListener(view -> {
            new XyDialog2.Builder(RechargeDetailActivity.this)
                    .message(getString(R.string.rwrecord_select_cancel_message))
                    .setPositiveButtonListener(getString(R.string.rwrecord_select_confirm), (id, dialog, which) -> {
                        // Uses the current rechargeId, which may already hold the id returned by
                        // the last detail response rather than the intent extra.
                        cancelDeposit(rechargeId);
                        dialog.dismiss();
                    })
                    .setNegativeButtonListener(getString(R.string.rwrecord_select_close), (id, dialog, which) -> {
                        dialog.dismiss();
                    })
                    .createNoticeDialog().show();
        });

    }

    private void initView() {
        tv_rejectmsg = findViewById(R.id.tv_rejectmsg);
        ll_rejectmsg = findViewById(R.id.ll_rejectmsg);
        ll_description = findViewById(R.id.ll_description);
        tv_description = findViewById(R.id.tv_description);
        collection_message = findViewById(R.id.collection_message);
        tips1 = findViewById(R.id.tips1);
        tips2 = findViewById(R.id.tips2);
        tips3 = findViewById(R.id.tips3);
        tvValue = findViewById(R.id.tv_value);
        tvTxnNo = findViewById(R.id.tv_txn_no);
        tvStatus = findViewById(R.id.tv_status);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvUpdateTime = findViewById(R.id.tv_update_time);
        tvBank = findViewById(R.id.tv_bank);
        tvInstitutionNo = findViewById(R.id.tv_institution_no);
        tvTransitNo = findViewById(R.id.tv_transit_no);
        tvAccount = findViewById(R.id.tv_account);
        tvSwiftCode = findViewById(R.id.tv_swift_code);
        tvNote = findViewById(R.id.tv_note);
        btnConfirm = findViewById(R.id.btn_confirm);
        layoutBank = findViewById(R.id.layout_bank);
        layoutInstituion = findViewById(R.id.layout_instituion);
        layoutTransit = findViewById(R.id.layout_transit);
        layoutName = findViewById(R.id.layout_name);
        layoutswiftcode = findViewById(R.id.ll_swiftcode);
        llAddress = findViewById(R.id.ll_address);
        ll_bankaddress = findViewById(R.id.ll_bankaddress);
        tvAddress = findViewById(R.id.tv_address);
        tv_bankaddress = findViewById(R.id.tv_bankaddress);

        ll_credit_to = findViewById(R.id.ll_credit_to);
        ll_routing_num = findViewById(R.id.ll_routing_num);
        tv_credit_to = findViewById(R.id.tv_credit_to);
        tv_routing_num = findViewById(R.id.tv_routing_num);
        ll_account = findViewById(R.id.ll_account);
        tv_message = findViewById(R.id.tv_message);

        tv_cancel_deposit = findViewById(R.id.tv_cancel_deposit);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        tvAmount = findViewById(R.id.tv_amount);
        tv_fee = findViewById(R.id.tv_fee);
        tv_name = findViewById(R.id.tv_name);

        //默认隐藏
        llAddress.setVisibility(View.GONE);
        // These CUSD-only rows start hidden, and setData shows them only when the currency is
        // CUSD. The address row also depends on whether the address is empty.
        ll_credit_to.setVisibility(View.GONE);
        ll_routing_num.setVisibility(View.GONE);
    }

    private void initData() {
        //转账消息
        tv_message.setText(Html.fromHtml(String.format(getString(R.string.ctc_detail_wbsy), "<a>" + "<font color=" + "\"" + "#E75854" + "\"" + ">" + getString(R.string.ctc_detail_yhhk) + "</font></a>")));
        title.setText(R.string.ctc_detail_title);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        // The clipboard service must be fetched before any copy button is tapped, because every
        // copy listener uses cm.
        cm = (ClipboardManager) RechargeDetailActivity.this.getSystemService(RechargeDetailActivity.this.CLIPBOARD_SERVICE);
        // When "from" is "result", the id is read from the "rechargeIdResult" extra. Otherwise it
        // is read from "rechargeId".
        String from = getIntent().getStringExtra("from");
        // getChargeDetail reads userBean.getUserAccountId, so the user must be loaded before
        // either fetch below.
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }
        if ("result".equals(from)) {
            rechargeId = getIntent().getStringExtra("rechargeIdResult");
            getChargeDetail(rechargeId);
        } else {
            rechargeId = getIntent().getStringExtra("rechargeId");
            getChargeDetail(rechargeId);
        }
        // Only company users see the description row, and setData fills its text only for them.
        if (userBean.isCompany()) {
            ll_description.setVisibility(View.VISIBLE);
        } else {
            ll_description.setVisibility(View.GONE);
        }

    }


    /**
     * 确认转账。
     */
    private void sendSubmit() {
        // If no id is held yet, falls back to the intent's "rechargeId" extra.
        if (TextUtils.isEmpty(rechargeId)) {
            rechargeId = getIntent().getStringExtra("rechargeId");
        }
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }

        // Base params are merged last, so any key they share with rechargeId or userAccountId
        // takes the base value.
        HashMap<String, String> params = new HashMap<>();
        params.put("rechargeId", rechargeId);
        params.put("userAccountId", userBean.getUserAccountId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        // The progress dialog cannot be dismissed by touching outside it. It is closed in both
        // onError and onNext, so it never stays open after the call ends.
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().transferConfirm(params).subscribe(new BaseSubscriber<ChargeResultBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                // On failure the server message is shown and the screen is not refreshed, so the
                // old status stays visible.
                showToast(responThrowable.getMsg());
            }

            @Override
            public void onNext(ChargeResultBean chargeResult) {
                dialog.dismiss();
                showToast(getResources().getString(R.string.ctc_detail_recharge_success));
                // Fetches the detail again, so the status row and buttons reflect the confirmed
                // state.
                getChargeDetail(rechargeId);
            }
        });
    }

    private void getChargeDetail(String rechargeId) {
        HashMap<String, String> params = new HashMap<>();
        // Builds the same parameter set as sendSubmit: rechargeId, userAccountId and the base
        // params.
        params.put("rechargeId", rechargeId);
        params.put("userAccountId", userBean.getUserAccountId());
        params.putAll(getBaseParams());
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();
        dialog.show();
        FiatApi.getInstance().rechargeDetail(params).subscribe(new BaseSubscriber<ChargeResultBean>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable responThrowable) {
                dialog.dismiss();
                showToast(responThrowable.getMsg());
            }

            @Override
            public void onNext(ChargeResultBean chargeResult) {
                dialog.dismiss();
                // A null result only closes the progress dialog, and the previously drawn values
                // stay on screen.
                if (notNull(chargeResult)) {
                    setData(chargeResult);
                }
            }
        });
    }

    /*取消转账接口*/
    private void cancelDeposit(String rechargeId) {
        // Unlike the other two calls, this one sends only rechargeId, without userAccountId or
        // base params, and shows no progress dialog.
        HashMap<String, String> params = new HashMap<>();
        params.put("rechargeId", rechargeId);
        FiatApi.getInstance().cancelDeposit(params).subscribe(new BaseSubscriber<Object>(compositeDisposable) {
            @Override
            public void onError(ResponThrowable throwable) {
                showToast(throwable.getMsg());
            }

            @Override
            public void onNext(Object objects) {
                // The response body is ignored, and the refreshed detail supplies the new status,
                // which hides the cancel button for the final states.
                getChargeDetail(rechargeId);
            }
        });
    }

    /**
     * Same lazy load as in initData and sendSubmit, so setData does not depend on which path
     * loaded the user first.
     */
    private void initUserBean() {
        if (userBean == null) {
            userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        }
    }

    private void setData(ChargeResultBean chargeResult) {
        // Any later confirm or cancel uses the id the server returned.
        rechargeId = chargeResult.getRechargeId();
        // The amount is shown only when both the real amount and the currency are non-empty, for
        // example "100" and "CUSD" give "100 CUSD". Otherwise the field is blank.
        tvAmount.setText((notEmpty(chargeResult.getRealAmount()) && notEmpty(chargeResult.getCurrency())) ? chargeResult.getRealAmount() + " " + chargeResult.getCurrency() : "");
        tvValue.setText(notEmpty(chargeResult.getValue()) ? chargeResult.getValue() + " " + chargeResult.getSecCurrency() : "");//value就是对应法币
        // The fee is labelled with the primary currency, while the value above is labelled with
        // secCurrency.
        tv_fee.setText(notEmpty(chargeResult.getFee()) ? chargeResult.getFee() + " " + chargeResult.getCurrency() : "");
        tvTxnNo.setText(notEmpty(chargeResult.getTxnNo()) ? chargeResult.getTxnNo() : "");
        tv_name.setText(notEmpty(chargeResult.getName()) ? chargeResult.getName() : "");
        tvAddress.setText(notEmpty(chargeResult.getAddress()) ? chargeResult.getAddress() : "");
        tv_bankaddress.setText(notEmpty(chargeResult.getBankAddress()) ? chargeResult.getBankAddress() : "");
        tv_credit_to.setText(notEmpty(chargeResult.getCreditTo()) ? chargeResult.getCreditTo() : "");
        tv_routing_num.setText(notEmpty(chargeResult.getRountingNo()) ? chargeResult.getRountingNo() : "");

        initUserBean();
        if (userBean.isCompany()) {
            tv_description.setText(notEmpty(chargeResult.getDescription()) ? chargeResult.getDescription() : "");
        }

        // Only status "2" fills the reject message. Every other status hides the row, and nothing
        // here shows it again, so it keeps its layout visibility only for status "2".
        if ("2".equals(chargeResult.getStatus())) {
            tv_rejectmsg.setText(notEmpty(chargeResult.getRejectMessage()) ? chargeResult.getRejectMessage() : "");
        } else {
            ll_rejectmsg.setVisibility(View.GONE);
        }


        // Holds the raw status code, which the status block below replaces with a display string
        // when the code is known.
        String status = chargeResult.getStatus();

        // Hidden by default. Only status "0" shows the confirm button again.
        btnConfirm.setVisibility(View.GONE);
        // Chooses the bank rows by currency. CSGD and CADT show the name row instead of transit
        // and institution. CUSD shows transit, address, credit-to and routing. Any other currency
        // shows transit and institution. Later checks can still hide transit, institution and
        // address when their values are empty.
        if ("CSGD".equals(chargeResult.getCurrency()) || "CADT".equals(chargeResult.getCurrency())) {
            layoutTransit.setVisibility(View.GONE);
            layoutInstituion.setVisibility(View.GONE);
            layoutName.setVisibility(View.VISIBLE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        } else if ("CUSD".equals(chargeResult.getCurrency())) {
            layoutTransit.setVisibility(View.VISIBLE);
            layoutInstituion.setVisibility(View.GONE);
            layoutName.setVisibility(View.GONE);
            llAddress.setVisibility(View.VISIBLE);
            ll_credit_to.setVisibility(View.VISIBLE);
            ll_routing_num.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        } else {
            layoutTransit.setVisibility(View.VISIBLE);
            layoutInstituion.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        }


        // address 是否为空
        if (!TextUtils.isEmpty(chargeResult.getAddress())) {
            llAddress.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
        } else {
            llAddress.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
        }
        // bankaddress 是否为空
        if (!TextUtils.isEmpty(chargeResult.getBankAddress())) {
            ll_bankaddress.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
        } else {
            ll_bankaddress.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        }

        // Maps status codes to labels and buttons. "0" shows confirm and cancel, "1" shows cancel
        // only, and "2", "3", "4" and "5" hide cancel. A non-empty unknown code is shown as it is,
        // and the buttons keep their earlier state.
        if (notEmpty(status)) {
            if ("0".equals(status)) {
                status = getResources().getString(R.string.ctc_detail_untreated);
                btnConfirm.setVisibility(View.VISIBLE);
                tv_cancel_deposit.setVisibility(View.VISIBLE);
            } else if ("1".equals(status)) {
                status = getResources().getString(R.string.ctc_detail_Transferred);
                tv_cancel_deposit.setVisibility(View.VISIBLE);
            } else if ("2".equals(status)) {
                status = getResources().getString(R.string.ctc_detail_failed);
                tv_cancel_deposit.setVisibility(View.GONE);
            } else if ("5".equals(status)) {
                status = getResources().getString(R.string.ctc_detail_cancelled);
                tv_cancel_deposit.setVisibility(View.GONE);
            } else if ("4".equals(status)) {
                status = getResources().getString(R.string.ctc_detail_successed);
                tv_cancel_deposit.setVisibility(View.GONE);
            } else if ("3".equals(status)) {
                tv_cancel_deposit.setVisibility(View.GONE);
                status = getResources().getString(R.string.rwrecord_select_canceled);
            }

        }
        // Runs after the status mapping, so for CADT the cancel button stays hidden even for
        // status "0" or "1". It also hides the collection message and shows only two tips.
        if ("CADT".equals(chargeResult.getCurrency())) {
            tips3.setVisibility(View.GONE);
            tips1.setText(getString(R.string.ctc_detail_tipscadt1));
            tips2.setText(getString(R.string.ctc_detail_tipscadt2));
            //如果是CADT,隐藏取消按钮和收款信息
            tv_cancel_deposit.setVisibility(View.GONE);
            collection_message.setVisibility(View.GONE);
        } else {
            collection_message.setVisibility(View.VISIBLE);
        }

        tvStatus.setText(status);
        // Non-empty timestamps are formatted by TimeConverterUtil.timeStamp2Date. Missing ones
        // leave the field blank.
        tvCreateTime.setText((notNull(chargeResult.getCreatedTime()) && notEmpty(chargeResult.getCreatedTime())) ? TimeConverterUtil.timeStamp2Date(chargeResult.getCreatedTime()) : "");
        tvUpdateTime.setText((notNull(chargeResult.getUpdateTime()) && notEmpty(chargeResult.getUpdateTime())) ? TimeConverterUtil.timeStamp2Date(chargeResult.getUpdateTime()) : "");
        tvBank.setText(notEmpty(chargeResult.getBankName()) ? chargeResult.getBankName() : "");
        // An empty institution number hides its row, overriding the currency branch above. The
        // transit and swift code rows below behave the same way.
        if (notEmpty(chargeResult.getInstituionNo())) {
            tvInstitutionNo.setText(notEmpty(chargeResult.getInstituionNo()) ? chargeResult.getInstituionNo() : "");
        } else {
            layoutInstituion.setVisibility(View.GONE);
        }
        if (notEmpty(chargeResult.getTransitNo())) {
            tvTransitNo.setText(notEmpty(chargeResult.getTransitNo()) ? chargeResult.getTransitNo() : "");
        } else {
            layoutTransit.setVisibility(View.GONE);
        }
        tvAccount.setText(notEmpty(chargeResult.getAccount()) ? chargeResult.getAccount() : "");
        if (notEmpty(chargeResult.getSwiftcode())) {
            tvSwiftCode.setText(notEmpty(chargeResult.getSwiftcode()) ? chargeResult.getSwiftcode() : "");
        } else {
            layoutswiftcode.setVisibility(View.GONE);
        }
        // An empty note shows "--" instead of a blank, unlike the other fields.
        tvNote.setText(notEmpty(chargeResult.getNote()) ? chargeResult.getNote() : "--");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
