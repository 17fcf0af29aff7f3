/*
 * Shows the details of one payment, found by the "paymentHash" intent extra, by calling
 * PaymentApi.paymentInfo with the stored user's account id and that hash. onSuccess fills the
 * views. While the state is "pending" it shows progress bars and calls timeDown, which runs
 * getDetail again one second later without a dialog. Once the state is anything else it stops the
 * timer, shows success or failure and posts an ASSETSCHANGEDS event on EventBus. Errors show a
 * toast only the first time, and only background polls schedule a retry.
 */
package com.calvivan.adt.ui.bill;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.PaymentApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.TimeConverterUtil;
import com.melvazo.xydialog.dialog.ProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 账单详情
 */

public class BillDetailActivity extends BaseActivity {

    private TextView title;
    private Toolbar toolbar;
    private TextView payment,tvPayment,receiving,tvReceiving,money,fee,time, hash, block,type,status,remarks;

    private ClipboardManager cm;
    private String hashIntent;
    private UserBean userBean;

    private ProgressBar progressBar,progressBar1,progressBar2;

    /**
     * Cleared after the first error toast, so repeated failed polls do not show a toast each
     * second.
     */
    private boolean isFirst=true;
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail2);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        title=findViewById(R.id.title);
        toolbar=findViewById(R.id.toolbar);

        payment=findViewById(R.id.payment);
        tvPayment=findViewById(R.id.tv_payment);
        receiving=findViewById(R.id.receiving);
        tvReceiving=findViewById(R.id.tv_receiving);
        money=findViewById(R.id.money);
        fee=findViewById(R.id.fee);
        time=findViewById(R.id.time);
        hash=findViewById(R.id.hash);
        block=findViewById(R.id.block);

        type=findViewById(R.id.type);
        status=findViewById(R.id.status);
        remarks=findViewById(R.id.remarks);

        progressBar=findViewById(R.id.progressBar);
        progressBar1=findViewById(R.id.progressBar1);
        progressBar2=findViewById(R.id.progressBar2);

        // The toolbar's own title is blanked and the title TextView shows the text instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.bill_de_title));
        cm=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initListener(){
        toolbar.setNavigationOnClickListener(view -> finish());
        // Each copy button puts the trimmed text currently shown in its view on the clipboard,
        // under a null label.
        findViewById(R.id.iv_copy_payment).setOnClickListener(view -> {
            ClipData mClipData=ClipData.newPlainText(null,payment.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.iv_copy_receive).setOnClickListener(view -> {
            ClipData mClipData=ClipData.newPlainText(null,receiving.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.bill_de_copy));
        });
        findViewById(R.id.iv_copy_hash).setOnClickListener(view -> {
            ClipData mClipData=ClipData.newPlainText(null,hash.getText().toString().trim());
            cm.setPrimaryClip(mClipData);
            showToast(getString(R.string.bill_de_copy));
        });
    }

    private void initData(){
        hashIntent=getIntent().getStringExtra("paymentHash");
        getDetail(true);

    }

    private void getDetail(boolean isDialogShow) {
        // Unlike BillCurrencyActivity there is no null check here, so a stored user must exist
        // before this runs.
        if (userBean==null)
            userBean=(UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        ProgressDialog.Builder builder=new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog=builder.progress();

        // Only the first call from initData shows the dialog; polls pass false and refresh
        // quietly.
        if (isDialogShow)
            dialog.show();

        HashMap<String,String>map=new HashMap<>();
        map.put("userAccountId",userBean.getUserAccountId());
        map.put("hash",hashIntent);
        map.putAll(getBaseParams());

        PaymentApi.getInstance().paymentInfo(map)
                .subscribe(new BaseSubscriber<MsgNetBean>(compositeDisposable) {
                    @Override
                    public void onNext(MsgNetBean bean) {
                        dialog.dismiss();
                        if (bean!=null){
                            onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        if (isFirst){
                            showToast(e.getMsg());
                            isFirst=false;
                        }
                        // A failed first request is not retried. A failed poll schedules another
                        // poll, so polling carries on through errors, one second at a time.
                        if (!isDialogShow)
                            timeDown();
                    }
                });

    }

    public void onSuccess(final MsgNetBean result) {

        Loggers.e("--------"+result.toString());

        // Null or empty fields are shown as empty text. The name rows are hidden when empty and
        // are never made visible again by later polls.
        tvPayment.setText(notEmpty(result.getSourceRealName())?result.getSourceRealName():"");
        tvReceiving.setText(notEmpty(result.getDestinationRealName())?result.getDestinationRealName():"");
        if (TextUtils.isEmpty(result.getSourceRealName())){
            tvPayment.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(result.getDestinationRealName())){
            tvReceiving.setVisibility(View.GONE);
        }

        payment.setText(notEmpty(result.getSource_account())?result.getSource_account():"");
        receiving.setText(notEmpty(result.getDestination_account())?result.getDestination_account():"");
        if (notNull(result.getAmount())
                && notEmpty(result.getAmount().getValue())
                && notEmpty(result.getAmount().getCurrency())){
            money.setText(result.getAmount().getValue()+" "+result.getAmount().getCurrency());
        }else {
            money.setText("");
        }
        // The main currency label is always added, even when the fee is empty.
        fee.setText((notEmpty(result.getFee())?result.getFee():"")+" "+getString(R.string.main_currency));
        // With an empty date the time view keeps whatever it showed before.
        if (notEmpty(result.getDate()))
        time.setText(TimeConverterUtil.timeStamp2Date(result.getDate()));
        // The hash comes from the intent extra, not from the reply.
        hash.setText(notEmpty(getIntent().getStringExtra("paymentHash"))?getIntent().getStringExtra("paymentHash"):"");
        block.setText(notEmpty(result.getLedger())?result.getLedger():"");
        String memo = result.getDirection();
        // Any direction other than these two leaves the type text unchanged.
        if ("outgoing".equals(memo)) {
                type.setText(getString(R.string.bill_de_out));
        } else if ("incoming".equals(memo)){
            type.setText(getString(R.string.bill_de_in));
        }

        if (notEmpty(result.getMemos())){
            remarks.setVisibility(View.VISIBLE);
            remarks.setText(result.getMemos());
        }else {
            remarks.setVisibility(View.GONE);
            remarks.setText("");
        }

        // Pending hides block, status and time with INVISIBLE so the layout keeps their space
        // while the bars spin, then schedules the next poll.
        if ("pending".equals(result.getState())) {
            status.setText(getString(R.string.bill_de_pending));
            progressBar.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.VISIBLE);
            progressBar2.setVisibility(View.VISIBLE);
            block.setVisibility(View.INVISIBLE);
            status.setVisibility(View.INVISIBLE);
            time.setVisibility(View.INVISIBLE);
            timeDown();
        } else {
            // Cancels any poll still waiting, so a settled payment is not fetched again.
            closeDisposable();
            progressBar.setVisibility(View.GONE);
            progressBar1.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);
            block.setVisibility(View.VISIBLE);
            status.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            if (notEmpty(result.getResult())) {
                // "tesSUCCESS" means success and any other non-empty result means failure; an
                // empty result leaves the status text unchanged.
                if ("tesSUCCESS".equals(result.getResult())) {
                    status.setText(getString(R.string.bill_de_success));
                } else {
                    status.setText(getString(R.string.bill_de_fail));
                }
            }
            // Posted on every non-pending reply, including the first one when the payment has
            // already settled.
            EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ASSETSCHANGEDS,"The amount changes after the transfer"));
        }
    }

    /**
     * Holds only the current one-shot timer, so closeDisposable can cancel it.
     */
    private Disposable disposable;
    //关闭定时器
    public void closeDisposable() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    public void timeDown() {
        // 一秒后重新查询详情
        closeDisposable();
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> getDetail(false));
        // The timer is also added through addDisposable, alongside the request subscriptions.
        addDisposable(disposable);
    }



}
