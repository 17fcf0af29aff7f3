/*
 * Shows the details of one payment, found by the "paymentHash" intent extra. onCreate binds the
 * views and toolbar, then initListener sets up back navigation, loads the saved user and requests
 * the payment info. A progress dialog stays up until the request ends. On success onSuccess fills
 * every field, and on error the message is shown as a toast.
 */
package com.calvivan.adt.ui.msg;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.PaymentApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.MsgNetBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.TimeConverterUtil;
import com.melvazo.xydialog.dialog.ProgressDialog;

import java.util.HashMap;

public class MsgDetailActivity extends BaseActivity {

    public Toolbar toolbar;
    public TextView title;
    public TextView payment;
    public TextView receiving;
    public TextView money;
    public TextView fee;
    public TextView time;
    public TextView remarks;
    public TextView status;
    public TextView hash;
    public TextView type,block;
    private UserBean userBean;
    /**
     * Starts as an empty string and is replaced by the intent extra in initListener.
     */
    private String hashKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSystemBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        payment = (TextView)findViewById( R.id.payment);
        receiving = (TextView)findViewById( R.id.receiving);
        money = (TextView)findViewById( R.id.money);
        fee = (TextView)findViewById( R.id.fee);
        time = (TextView)findViewById( R.id.time);
        hash = (TextView)findViewById(R.id.hash);
        remarks = (TextView)findViewById(R.id.remarks);
        status = (TextView)findViewById(R.id.status);
        type = (TextView)findViewById(R.id.type);
        block = (TextView)findViewById(R.id.block);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.messages_derail_title));
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
        // The stored user supplies the account id sent with the request below.
        userBean = (UserBean) SaveObjectTools.getInstance(this).getObjectData("userBean");
        hashKey = getIntent().getStringExtra("paymentHash");
        ProgressDialog.Builder builder = new ProgressDialog.Builder(MsgDetailActivity.this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("userAccountId", userBean.getUserAccountId());
        params.put("hash",hashKey);
        // Added last, so any base parameter with the same key replaces the values put above.
        params.putAll(getBaseParams());
        PaymentApi.getInstance().paymentInfo(params).subscribe(new BaseSubscriber<MsgNetBean>(compositeDisposable) {
            @Override
            public void onNext(MsgNetBean msgBean) {
                // The fields are filled before the dialog closes. The error path closes it first,
                // then shows the message.
                MsgDetailActivity.this.onSuccess(msgBean);
                dialog.dismiss();
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                showToast(e.getMsg());
            }
        });
    }

    public  void onSuccess(MsgNetBean msgBean){
        Loggers.e("--------"+msgBean.toString());
        payment.setText(msgBean.getSource_account());
        receiving.setText(msgBean.getDestination_account());
        // Amount and currency are shown as received, without the trailing-zero trimming the list
        // uses.
        money.setText(msgBean.getAmount().getValue()+" "+msgBean.getAmount().getCurrency());
        // The fee is always labeled with the app's main currency string, whatever the payment
        // currency.
        fee.setText(msgBean.getFee()+" "+getString(R.string.main_currency));
        String date =  TimeConverterUtil.timeStamp2Date(msgBean.getDate());
        time.setText(date);
        // The hash comes from the intent extra rather than the response.
        hash.setText(getIntent().getStringExtra("paymentHash"));
        block.setText(msgBean.getLedger());
        String direction = msgBean.getDirection();
        if(direction.equals("outgoing")){
            type.setText(getString(R.string.messages_out));
        }else if(direction.equals("incoming")){
            type.setText(getString(R.string.messages_in));
        }
        // Status is chosen in two steps. A "pending" state shows the raw state, and a non-empty
        // result then overrides it. For example, state "pending" with an empty result shows
        // "pending", while result "tesSUCCESS" shows the success text. If neither applies, status
        // keeps its layout text.
        if("pending".equals(msgBean.getState())){
            status.setText(msgBean.getState());
        }if(notEmpty(msgBean.getResult())){
            if("tesSUCCESS".equals(msgBean.getResult())){
                status.setText(getString(R.string.messages_sucess));
            }else{
                status.setText(getString(R.string.messages_faild));
            }
        }
        // Empty memos clear the field explicitly rather than leaving the layout's default text.
        if(notEmpty(msgBean.getMemos())){
            remarks.setText(msgBean.getMemos());
        }else{
            remarks.setText("");
        }
    }



    private void initData() {

    }
}
