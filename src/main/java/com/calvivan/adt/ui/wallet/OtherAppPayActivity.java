/*
 * Authorizes a payment for an order handed over by another app. The order arrives as an
 * "orderJSON" extra, as a "paysdk" link, or as a scanned "payOrder" extra, and payFrom records
 * which one. Order details are fetched and shown. The wallet password from the bottom dialog goes
 * to orderBuild, which returns a transaction. A signJson function in a local page inside the
 * WebView signs that transaction, using a value decrypted from the user secret. orderSubmit sends
 * the signed blob. After success, a delayed handler message returns payResult true. A 401 or a
 * stale session opens login with request code 291, and a good result fetches the order again.
 */
package com.calvivan.adt.ui.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.api.FinanceWalletApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.OtherAppOrderBean;
import com.calvivan.adt.net.model.OtherAppPayBean;
import com.calvivan.adt.net.model.OtherOrderBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.XySevDialog;
import com.melvazo.xydialog.dialog.ZzDialog;

import org.json.JSONObject;

import java.util.HashMap;

//调起其他app 授权交易
public class OtherAppPayActivity extends BaseActivity {


    /**
     * Created only in showPassDialog; orderBuild and orderSubmit write hints into it, and they are
     * reached only through that dialog's callback.
     */
    private XySevDialog xySevDialog;
    private SaveObjectTools tools;
    private UserBean userBean;

    private Button btn_pay_now;
    private TextView tv_cancel;
    private TextView tv_currency;
    private TextView tv_price;
    private TextView tv_order;
    private TextView tv_order_detail;
    private TextView tv_receiver;
    private WebView webView;
    /**
     * The order's id, sign and timestamp are sent to every server call; orderBuild and orderSubmit
     * expect it to be non-null.
     */
    private OtherAppOrderBean otherAppOrderBean;
    private OtherOrderBean mOtherOrderBean;
    /**
     * Set by onPageFinished and read only through the public getter; signeSend does not check it.
     */
    private boolean isWebLoadFinsh = false;//WebView加载完成标示
    private String payFrom = "0";//0 正常 1扫码 2sdk
    /**
     * While true, onPause does not close an SDK-launched screen, so opening LoginActivity on top
     * of it does not end the payment.
     */
    private boolean isWaitingLogin = false;//等待登录结果


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_app_pay);
        initVew();
        initListener();
        initData();
    }

    private void initVew(){
        btn_pay_now = findViewById(R.id.btn_pay_now);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_currency = findViewById(R.id.tv_currency);
        tv_price = findViewById(R.id.tv_price);
        tv_order = findViewById(R.id.tv_order);
        tv_order_detail = findViewById(R.id.tv_order_detail);
        tv_receiver = findViewById(R.id.tv_receiver);
        webView = findViewById(R.id.webView);
        initWebView();
    }

    private void initListener(){
        tv_cancel.setOnClickListener((View v)->{
            showCancelDialog();
        });

        btn_pay_now.setOnClickListener((View v)->{
            showPassDialog();
        });
    }

    private void initData(){
        // Lazy loads repeated in showPassDialog and orderBuild, so userBean is read from storage
        // again if it is still null.
        if(tools == null){
            tools = SaveObjectTools.getInstance(this);
        }
        if(userBean == null){
            userBean =(UserBean) tools.getObjectData("userBean");
        }

        String orderJSON = getIntent().getStringExtra("orderJSON");
        if(TextUtils.isEmpty(orderJSON)){
            // payFrom becomes "2" even when the link yields nothing. In that case the payOrder
            // branch below can still overwrite it with "1", and if that branch finds no order
            // either, no request is sent.
            orderJSON = getH5SDKData();
            payFrom = "2";
            Log.i("orderJSON", orderJSON);
        }
        if(TextUtils.isEmpty(orderJSON)){
            String payOrder = getIntent().getStringExtra("payOrder");
            // Gson returns null for a missing extra, so without payOrder the bean stays null and
            // nothing is loaded.
            otherAppOrderBean = new Gson().fromJson(payOrder,OtherAppOrderBean.class);//订单数据
            if(otherAppOrderBean != null){//扫码获取信息
                payFrom = "1";
                getQRInfO(otherAppOrderBean);
            }
        }else{
            SharedPref sharedPref = SharedPref.getInstance();
            // Persists the raw order JSON; SplashActivity blanks this key on its next non-login
            // start.
            sharedPref.saveData("orderJSON",orderJSON);
            otherAppOrderBean = new Gson().fromJson(orderJSON,OtherAppOrderBean.class);//订单数据
            if(otherAppOrderBean != null){//获取订单信息
                getInfO(otherAppOrderBean);
            }
        }

    }
    //处理H5sdk跨域支付逻辑
    private String getH5SDKData(){
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        if("paysdk".equalsIgnoreCase(scheme)){
            Uri uri = intent.getData();
            if(uri != null){
                String appId = uri.getQueryParameter("appId");
                String orderId = uri.getQueryParameter("id");
                String orderSign = uri.getQueryParameter("orderSign");
                String ts = uri.getQueryParameter("ts");

                /**get 方式*/
                if (!TextUtils.isEmpty(appId) || !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(orderSign) || !TextUtils.isEmpty(ts)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("appId", appId);
                    map.put("id", orderId);
                    map.put("orderSign", orderSign);
                    map.put("ts", ts);
                    return  new Gson().toJson(map);
                }
            }
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An SDK payment must not linger in the background, so leaving this screen ends it and
        // removes its task, except while waiting for login.
        if("2".equals(payFrom) && !isWaitingLogin){
            finishAndRemoveTask();//退到后台并且清除
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending success message so the handler cannot touch the dialog or set a result
        // after destruction.
        mHandler.removeMessages(1);
        super.onDestroy();
    }

    private void showPassDialog(){
        xySevDialog = new XySevDialog.Builder(this)
                .title(getString(R.string.assets_cipher_code))
                .allWidth(true)
                .gravity(Gravity.BOTTOM)
                .setCallback(new XySevDialog.Action() { //设置回调方法，根据返回dialog判断点击事件
                    @Override
                    public void func(XySevDialog dialog, String content) {
                        if(tools == null){
                            tools = SaveObjectTools.getInstance(OtherAppPayActivity.this);
                        }
                        if(userBean == null){
                            userBean =(UserBean) tools.getObjectData("userBean");
                        }
                        // An empty entry is ignored, so the dialog stays open with no request
                        // sent.
                        if(!TextUtils.isEmpty(content)){
                            orderBuild(content);
                        }

                    }

                    @Override
                    public void func1(XySevDialog dialog) {
                        dialog.dismiss();
                    }
                }).createSeVDialog9();
        xySevDialog.show();
    }

    private void showPaySuccess(){
        // Not cancelable, so the user cannot close it before the handler fires one second later
        // and returns payResult true.
        zzDialog = new ZzDialog.Builder(this)
                .setCancelAble(false)
                .setCancelTouchout(false)
                .setMessage(getString(R.string.other_app_tips))
                .messageDialogTips3();
        zzDialog.show();
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message,1000);
    }

    private void showNoOrder(String msg){
        zzDialog = new ZzDialog.Builder(this)
                .setCancelAble(false)
                .setCancelTouchout(false)
                .setMessage(msg)
                .setOkListener(new ZzDialog.OnNoticeClickListener() {
                    @Override
                    public void onNotice(Object msg, Dialog dialog, int what) {
                        dialog.dismiss();
                        cancelActivity();
                    }
                }).messageDialogTips4();
        zzDialog.show();
    }

    private void showCancelDialog(){
        zzDialog = new ZzDialog.Builder(this)
                .setCancelAble(false)
                .setCancelTouchout(false)
                .setMessage(getString(R.string.other_app_cancel_pay_tips))
                .setBtnText(getString(R.string.flink_to_shouquan))
                .setOkListener(new ZzDialog.OnNoticeClickListener() {
                    @Override
                    public void onNotice(Object msg, Dialog dialog, int what) {
                        dialog.dismiss();
                        // For SDK payments the server is told first, and cancelPayment runs only
                        // after that call succeeds; the other sources cancel locally at once.
                        if("2".equals(payFrom)){
                            payCancel();
                        }else{
                            cancelPayment();
                        }
                    }
                }).messageDialogTips();
        zzDialog.show();
    }

    private void getInfO(OtherAppOrderBean orderBean){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        HashMap<String, String> map = new HashMap<>();
        // Unlike getQRInfO, this call also sends appId, matching the fields a link or the
        // orderJSON extra carries.
        map.put("appId", orderBean.getAppId());
        map.put("id", orderBean.getId());
        map.put("orderSign", orderBean.getOrderSign());
        map.put("ts", orderBean.getTs());
        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().getInfo(map)
                .subscribe(new BaseSubscriber<OtherOrderBean>(compositeDisposable) {
                    @Override
                    public void onNext(OtherOrderBean jsonObject) {
                        dialog.dismiss();
                        onSuccess(jsonObject);
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        onFail(throwable);
                    }
                });

    }

    private void payCancel(){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        HashMap<String, String> map = new HashMap<>();
        // Without an order only the base parameters are sent.
        if(otherAppOrderBean != null){
            map.put("id", otherAppOrderBean.getId());
        }

        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().payCancel(map)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object jsonObject) {
                        dialog.dismiss();
                        cancelPayment();
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        // Shows the message for any error. Only a missing order also shows the
                        // closing dialog; other errors keep the screen open.
                        showToast(throwable.getMsg());
                        if ("fail_order_not_exists".equals(throwable.getCode())
                        ) {
                            showNoOrder(getString(R.string.other_app_no_order));
                        }
                    }
                });

    }
    //取消支付
    private void cancelPayment(){
        Intent intent = new Intent();
        // RESULT_OK together with payResult false tells the caller the user declined, as against
        // the true sent on success.
        intent.putExtra("payResult",false);
        setResult(RESULT_OK, intent);
        cancelActivity();
    }

    private void getQRInfO(OtherAppOrderBean orderBean){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        HashMap<String, String> map = new HashMap<>();
        // Scanned orders carry no appId, so only id, sign and timestamp are sent.
        map.put("id", orderBean.getId());
        map.put("orderSign", orderBean.getOrderSign());
        map.put("ts", orderBean.getTs());
        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().getQRInfo(map)
                .subscribe(new BaseSubscriber<OtherOrderBean>(compositeDisposable) {
                    @Override
                    public void onNext(OtherOrderBean otherOrderBean) {
                        dialog.dismiss();
                        onSuccess(otherOrderBean);
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        onFail(throwable);
                    }
                });

    }

    private void onSuccess(OtherOrderBean orderBean){
        if(orderBean != null){
            String loginStatus = SharedPref.getInstance().getString("loginStatus", "2");
            // The order view is still filled below while the login screen opens. A RESULT_OK from
            // login fetches the order again, and any other result closes this screen.
            if ("1".equals(loginStatus) && !LoginStatus.getInstance().isLogin()) {//seesion失效，需要重新登陆
                Intent loginIntent = new Intent(this,LoginActivity.class);
                isWaitingLogin = true;
                startActivityForResult(loginIntent,291);
            }
            setData(orderBean);
        }
    }

    private void onFail(ResponThrowable throwable){
        // Each branch returns, so exactly one reaction runs. Every non-401 case ends in
        // showNoOrder, whose OK button closes the screen.
        if ("401".equals(throwable.getCode())) {
            Intent loginIntent = new Intent(this,LoginActivity.class);
            isWaitingLogin = true;
            startActivityForResult(loginIntent,291);
            return;
        }
        if("fail_order_not_exists".equals(throwable.getCode())){
            showNoOrder(getString(R.string.other_app_no_order));
            return;
        }
        if("fail_sign_expires".equals(throwable.getCode())){
            showNoOrder(getString(R.string.other_app_no_order));
            return;
        }
        if("fail_order_submitted".equals(throwable.getCode())){
            showNoOrder(getString(R.string.other_app_paid));
            return;
        }else {
            showNoOrder(throwable.getMsg());
        }
    }

    private void orderBuild(String pass){
        if(tools == null){
            tools = SaveObjectTools.getInstance(this);
        }
        if(userBean == null){
            userBean =(UserBean) tools.getObjectData("userBean");
        }
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        String userAccountId = userBean.getUserAccountId();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", otherAppOrderBean.getId());
        map.put("userAccountId", userAccountId);

        // A walletStatus of "0" sends the trimmed password as typed; any other value, including
        // the empty default, sends its MD5 hash.
        if("0".equals(SharedPref.getInstance().getString("walletStatus",""))){
            map.put("walletPassword", pass.trim());
        }else {
            map.put("walletPassword", MD5.getHash(pass.trim()));
        }
        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().orderBuild(map)
                .subscribe(new BaseSubscriber<OtherAppPayBean>(compositeDisposable) {
                    @Override
                    public void onNext(OtherAppPayBean otherAppPayBean) {
                        dialog.dismiss();
                        // AesEBC.decrypt gets the untrimmed password and the stored user secret; a
                        // wrong password shows up as the exception caught below.
                        String userSecret = userBean.getSecret();
                        try {
                            Gson gson = new Gson();
                            String data = AesEBC.decrypt(pass,userSecret);

                            // The server's tx_json is turned back into a JSON string and passed
                            // with the decrypted value to the page's signJson.
                            signeSend(gson.toJson(otherAppPayBean.getTx_json()), data);
                        } catch (Exception e) {
                            xySevDialog.getHint().setText(getString(R.string.trader_pass_invalid));
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        dialog.dismiss();
                        if ("401".equals(throwable.getCode())) {
                            Intent loginIntent = new Intent(OtherAppPayActivity.this,LoginActivity.class);
                            isWaitingLogin = true;
                            startActivityForResult(loginIntent,291);
                            return;
                        }
                        if("fail_order_not_exists".equals(throwable.getCode())){
                            showNoOrder(getString(R.string.other_app_no_order));
                            return;
                        }
                        if("fail_sign_expires".equals(throwable.getCode())){
                            showNoOrder(getString(R.string.other_app_no_order));
                            return;
                        }
                        // Other errors keep the password dialog open, show the message and clear
                        // the entry for another try.
                        xySevDialog.getHint().setText(throwable.getMsg());
                        xySevDialog.getEditText().setText("");
                    }
                });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared whatever login returned, so onPause can close an SDK payment again.
        if (requestCode == 291) {
            isWaitingLogin = false;
        }
        if (requestCode == 291 && resultCode == RESULT_OK) {
            // payFrom "1" means the order came from a scan, so the QR lookup is repeated; every
            // other source uses getInfO.
            if("1".equals(payFrom)){
                getQRInfO(otherAppOrderBean);
            }else{
                getInfO(otherAppOrderBean);
            }
        }else if (requestCode == 291){
            cancelActivity();
        }
    }

    private void orderSubmit(SignedData signedData){
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        ProgressDialog dialog = builder.progress();

        HashMap<String, String> map = new HashMap<>();
        // txBlob is the signed transaction produced by the page's signJson.
        map.put("id", otherAppOrderBean.getId());
        map.put("txBlob", signedData.getSignedTransaction());
        map.putAll(getBaseParams());
        dialog.show();
        FinanceWalletApi.getInstance().orderSubmit(map)
                .subscribe(new BaseSubscriber<Object>(compositeDisposable) {
                    @Override
                    public void onNext(Object otherAppPayBean) {
                        dialog.dismiss();
                        // Both the progress and the password dialog close before the success
                        // dialog starts its one-second countdown.
                        xySevDialog.dismiss();
                        showPaySuccess();
                    }

                    @Override
                    public void onError(ResponThrowable throwable) {
                        Log.d("okhttp", throwable.getMsg());
                        dialog.dismiss();
                        // Only a balance error writes a hint; other errors just close the progress
                        // dialog and leave the password dialog as it is.
                        if ("fail_wallet_balance_error".equals(throwable.getCode())
                        ) {
                            xySevDialog.getHint().setText(getString(R.string.trader_error_9));
                        }
                    }
                });


    }

    private void setData(OtherOrderBean otherOrderBean){
        // The same bean is kept in mOtherOrderBean.
        mOtherOrderBean = otherOrderBean;
        tv_currency.setText(otherOrderBean.getCurrency());
        tv_price.setText(otherOrderBean.getAmount());
        tv_order.setText(otherOrderBean.getOrderNo());
        tv_order_detail.setText(otherOrderBean.getOrderDesc());
        tv_receiver.setText(otherOrderBean.getDestination());
    }



    private void initWebView(){
        // The local page needs scripts enabled to provide signJson.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();

// 使用localStorage则必须打开
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

// 允许访问文件数据
        webSettings.setAllowFileAccess(true);

// 开启application Cache功能
        webSettings.setAppCacheEnabled(true);

        //允许混合加载 http 与 https 内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, pages may mix http and https content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //api 19 开启 WebView 调试.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            // Remote debugging of the page is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        System.currentTimeMillis();
        webView.setWebViewClient(new WebViewClient() {
            // 旧版本，会在新版本中被调用，所以，在此方法中拦截url
            @Deprecated
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is opened inside this same WebView rather than an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision on an SSL error is left to WebSSLDialog, which gets the handler.
                new WebSSLDialog(webView,handler,error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        });
        // The bundled page that defines the signJson function called by signeSend.
        final String url = "file:////android_asset/index.html";
        webView.loadUrl(url);
    }

    /**
     * 调用js
     */
    public void signeSend(String str1,String str2) {
        // JSONObject.quote turns each argument into an escaped JavaScript string literal, so
        // quotes inside the transaction JSON keep the call well formed.
        webView.evaluateJavascript("javascript:signJson(" + JSONObject.quote(str1) + "," + JSONObject.quote(str2) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String str) {
                //获取return-value
                try{
                    Gson gson = new Gson();
                    // The callback gets the script's return value as JSON text. If it cannot be
                    // parsed into SignedData, only a log line is written and nothing is submitted.
                    SignedData signedData= gson.fromJson(str, SignedData.class);
                    orderSubmit(signedData);
                }catch (Exception e){
                    Log.d("signJson","密码错误");
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isWebLoadFinsh() {
        return isWebLoadFinsh;
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private void cancelActivity(){
        // For SDK payments the task is also removed from recents, so this screen does not stay
        // behind the calling app.
        if("2".equals(payFrom)){//sdk 支付完成退回原来的app
            finishAndRemoveTask();
        }else{
            finish();
        }
    }

    private void toMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing MainActivity to the front and clears the
        // activities above it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Only message 1 is sent, by showPaySuccess. It closes the success dialog held in
            // zzDialog and returns payResult true through cancelPayment's exit path.
            if (msg.what == 1) {
                zzDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("payResult",true);
                setResult(RESULT_OK, intent);
                cancelActivity();
            }

        }

    };

    /**
     * Shared by all four dialog builders, each of which replaces it; the handler dismisses
     * whichever one was built last.
     */
    ZzDialog zzDialog;
}
