/*
 * Hosts the OTC section: a bottom navigation bar switches between trade, order and account
 * fragments in one container, and a hidden WebView loads a bundled HTML page used to sign data.
 * onCreate runs initView, initData, initListener and initWebView in that order, so the fragment
 * list and saved user exist before tab events or resume logic use them. On each resume the
 * merchant and verification status are fetched from the server; the results are kept in
 * isMerchantAuth and bean. Fragments read these through isMerchantAuth(), showDialogV() and
 * EventBus posts. Signing results and merchant status reach other screens through EventBus events
 * rather than return values.
 */
package com.calvivan.adt.ui.otc.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.Common;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.OtcApi;
import com.calvivan.adt.net.api.UserApi;
import com.calvivan.adt.net.base.BaseSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.AuthBean;
import com.calvivan.adt.net.model.MerchantBean;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.service.KycStatueService;
import com.calvivan.adt.ui.credit.CertificationActivity;
import com.calvivan.adt.ui.otc.account.AccountFragment;
import com.calvivan.adt.ui.otc.account.AccountNewPayWayActivity;
import com.calvivan.adt.ui.otc.order.OrderTableFragment;
import com.calvivan.adt.ui.otc.zztrade.TradeTableFragment;
import com.calvivan.adt.ui.setting.BindEmailFirstActivity;
import com.calvivan.adt.utils.CustomHashMap;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OtcMainActivity extends BaseActivity {
    /**
     * Created while the activity is constructed, so with no explicit looper it posts to that
     * thread's looper; disDialogP goes through it so the text dialog is always dismissed on this
     * thread.
     */
    Handler mHandlerDiss = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            daDis();
        }
    };
    public BottomNavigationBar bottomNavigationBar;
    public WebView webView;

    private ArrayList<Fragment> fragments;
    /**
     * Once set true by a successful merchant lookup, onResume stops re-fetching merchant info;
     * only getMerchAuth fetches again.
     */
    private boolean isMerchantAuth = false; //标记商家认证状态
    /**
     * Last verification status from getAuthStauts; stays null until the first successful response,
     * and showDialogV treats null as nothing to show.
     */
    private AuthBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_main);
        initView();
        initData();
        initListener();
        initWebView();
        startService(new Intent(this, KycStatueService.class));
    }

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }
    /**
     * Set by onPageFinished; signJson can only be evaluated once the asset page has loaded, so
     * callers can check isWebLoadFinsh() before signeSend.
     */
    private boolean isWebLoadFinsh = false;
    private void initListener(){
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {
                // The bound check guards against a tab index with no matching fragment; the list
                // holds three fragments, one per bar item.
                if (fragments != null && i < fragments.size()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Whatever fragment currently sits in layFrame is hidden rather than replaced,
                    // so each tab keeps its state and views when switching back.
                    final Fragment from = fm.findFragmentById(R.id.layFrame); //获取当前显示的fragment
                    Fragment to = fragments.get(i);

                    if (to.isAdded()) {
                        transaction.hide(from).show(to);
                    } else {
                        transaction.hide(from).add(R.id.layFrame, to);
                        // A fragment that was hidden and then removed could keep its hidden flag,
                        // so it is shown explicitly after being added.
                        if (to.isHidden()) {
                            transaction.show(to);
                        }
                    }
                    // Allowing state loss avoids an exception when a tab change lands after the
                    // activity state has been saved.
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabUnselected(int i) {
                if (fragments != null && i < fragments.size()) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Fragment oldFrag = fragments.get(i);
                    transaction.hide(oldFrag);
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabReselected(int i) {

            }
        });
    }

    SharedPref sharedPref;
    UserBean userBean;
    SaveObjectTools tools;
    private void initData() {
        sharedPref = new SharedPref(this);
        tools = SaveObjectTools.getInstance(this);
        // May be null if no user was saved; onResume and getMerchAuth retry this lookup.
        userBean = (UserBean) tools.getObjectData("userBean");

    }

    /**
     * The order here fixes the indexes other code relies on: 0 trade, 1 order, 2 account, matching
     * the bar items and onActivityResult.
     */
    private ArrayList<Fragment> getFragments(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(TradeTableFragment.newInstance("trade"));
        fragments.add(OrderTableFragment.newInstance("order"));
        fragments.add(AccountFragment.newInstance("account"));
        return fragments;
    }

    private void initView() {
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        webView = findViewById(R.id.webView);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.ic_trade_2_select, getString(R.string.otc_trade))
                        .setInactiveIconResource(R.mipmap.ic_trade_2)
                        .setActiveColorResource(R.color.color_E75854))
                .addItem(new BottomNavigationItem(R.mipmap.ic_order_select, getString(R.string.otc_order))
                        .setInactiveIconResource(R.mipmap.ic_order)
                        .setActiveColorResource(R.color.color_E75854))
                .addItem(new BottomNavigationItem(R.mipmap.ic_profile_2_select, getString(R.string.otc_account))
                        .setInactiveIconResource(R.mipmap.ic_profile_2)
                        .setActiveColorResource(R.color.color_E75854))
                .setFirstSelectedPosition(0)
                .setMode(BottomNavigationBar.MODE_FIXED)
                .setActiveColor(R.color.colorPrimary)
                .initialise();
        fragments = getFragments();
        // The bar starts at position 0, so fragment 0 is put into the container directly to match
        // it.
        setDefaultFragment();

    }
    private void setDefaultFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layFrame, fragments.get(0));
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by result code, not request code. RESULT_OK (for example from the
        // pay-method screen started with request 786) goes to the account fragment at index 2.
        // Code 1638 goes to the order fragment at index 1, and any other code is dropped.
        switch (resultCode){
            case Activity.RESULT_OK://支付方式添加 返回数据
                fragments.get(2).onActivityResult(requestCode, resultCode, data);
                break;
            case 1638: //新建广告 添加一笔数据
                fragments.get(1).onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    //处理WebView 相关
    private void initWebView(){
        // JavaScript must be on because the page's signJson function does the signing.
        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Mixed-content mode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Remote debugging of the page is enabled only on KitKat and above and only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @Deprecated
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView instead of handing the URL
                // to another app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtcMainActivity.this);
                builder.setMessage(R.string.web_ssl_tips);
                builder.setPositiveButton(R.string.web_ssl_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(R.string.web_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only this flag tells the rest of the activity the signing page is ready.
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("file:////android_asset/index.html");//加载地址
    }

    /**
     * Calls signJson(data, pass) in the loaded page and turns its result into an event. The JSON
     * text the script returns is parsed into SignedData and tagged with from as the order or ad
     * id. It is then posted as ORDERBUYFORM so the screen waiting on it can continue.
     */
    public void signeSend(String data,String pass,final String from){

        // arguments are passed as quoted JS string literals so quotes in them cannot break the script
        webView.evaluateJavascript("javascript:signJson("+JSONObject.quote(data)+","+JSONObject.quote(pass)+")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                try {
                    // If the script returns null, Gson yields null here and the next line throws;
                    // any such failure lands in the catch, which closes the progress dialog so the
                    // caller is not left waiting.
                    SignedData signedData = new Gson().fromJson(value,SignedData.class);
                    signedData.setOrderAdId(from);

                    EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ORDERBUYFORM, signedData));
                    Log.e(" signeddata ",signedData.toString());
                }catch (Exception e){
                    e.printStackTrace();
                    disDialogP();
                }
                Log.e("value"," data : "+value);

            }
        });
    }

    public boolean isWebLoadFinsh(){
        return isWebLoadFinsh;
    }


    private ProgressTextDialog dialog;
    /**
     * One ProgressTextDialog is built lazily and reused: it is shown only if not already visible,
     * and its text is updated on every call. Repeated calls during a long task just change the
     * message.
     */
    public void showPDailog(String content) {
        if (dialog == null) {
            ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(this);
            builder.cancelTouchout(false);
            dialog = builder.progress();
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(content);
    }

    /**
     * Called only through mHandlerDiss; a no-op if the dialog was never built or is already
     * closed.
     */
    private void daDis() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void disDialogP() {
        mHandlerDiss.sendEmptyMessage(1);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // tools is set in initData during onCreate, so this check only matters if resume ever ran
        // without it.
        if (notNull(tools)) {
            if (userBean == null) {
                userBean = (UserBean) tools.getObjectData("userBean");
            }
            if (notNull(userBean)) {
                // Both requests need a stored user with an id; without one nothing is fetched and
                // bean stays as it was.
                if (notEmpty(userBean.getId()) && notNull(this)) {
                    if (!isMerchantAuth) {
                        getUserOtcInfo(userBean.getId());
                    }

                    // Verification status is refreshed on every resume so showDialogV reflects
                    // steps finished in other screens.
                    getAuthStauts(userBean.getId());
                }
            }
        }
    }

    /**
     * Forces a merchant status fetch even when isMerchantAuth is already true. If no user was ever
     * saved, userBean is still null here and getId throws.
     */
    public void getMerchAuth(){
        if (userBean == null) {
            userBean = (UserBean) tools.getObjectData("userBean");
        }
        getUserOtcInfo(userBean.getId());
    }

    /**
     * Shows a non-cancellable progress dialog while requesting merchant info with the base params;
     * the activity's compositeDisposable is passed to the subscriber.
     */
    void getUserOtcInfo(String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        dialog.show();
        OtcApi.getInstance().getUserOtcInfo(params)
                .subscribe(new BaseSubscriber<MerchantBean>(compositeDisposable) {
                    @Override
                    public void onNext(MerchantBean merchantBean) {
                        dialog.dismiss();
                        if (merchantBean instanceof MerchantBean) {
                            //get auth msg
                            String auth = merchantBean.getAuth();
                            // An auth value of "1" marks the user as a merchant; the "1" event is
                            // posted before the empty one that follows.
                            if ("1".equals(auth)) {
                                isMerchantAuth = true;
                                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADFRAGMENT, "1"));
                            }
                        }
                        // Posted on every response, whether or not the user is a merchant, so
                        // listeners can refresh even when no "1" event came.
                        EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADFRAGMENT, ""));
                    }

                    @Override
                    public void onError(ResponThrowable e) {
                        dialog.dismiss();
                        // Errors still post the empty event so listeners are not left waiting.
                        EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADFRAGMENT, ""));
                    }
                });
    }

    void getAuthStauts(String id) {
        ProgressDialog.Builder builder = new ProgressDialog.Builder(this);
        builder.cancelTouchout(false);
        final ProgressDialog dialog = builder.progress();
        CustomHashMap<String, String> params = new CustomHashMap<>();
        params.putAll(getBaseParams());
        dialog.show();
        UserApi.getInstance().authStatus(params).subscribe(new BaseSubscriber<AuthBean>(compositeDisposable) {
            @Override
            public void onNext(AuthBean authBean) {
                dialog.dismiss();
                // A null body keeps the previous bean, so an earlier status stays in use.
                if (authBean != null) {
                    bean = authBean;
                }
            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
            }
        });

    }

    public boolean isMerchantAuth(){
        return isMerchantAuth;
    }

    /**
     * Returns true when the user may go on: no status loaded yet, or all three steps done.
     * Otherwise it shows a checklist dialog and returns false. Example: isSetPay "0", isBandEmail
     * "0", auth "1" sets flag to 1, then 0 at the auth check, so the dialog shows and false is
     * returned. With auth "2" flag stays 1 and true is returned.
     */
    public boolean showDialogV(){
        if (bean == null) return true;
        // Dialog width is the screen width less 46dp, leaving margins on both sides.
        int width = Common.getWidth(this)- Common.dip2px(this,46);
        int flag = 0;//0表示未全部完成
        final Dialog mDialog = new Dialog(this,R.style.Otc_dialog);
        mDialog.setContentView(R.layout.dialog_auth_statu);
        mDialog.getWindow().getAttributes().width = width;
        mDialog.findViewById(R.id.dialog_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView tv1 = mDialog.findViewById(R.id.dialog_t1);
        TextView tv2 = mDialog.findViewById(R.id.dialog_t2);
        TextView tv3 = mDialog.findViewById(R.id.dialog_t3);
        ImageView img1 = mDialog.findViewById(R.id.dialog_img1);
        ImageView img2 = mDialog.findViewById(R.id.dialog_img2);
        ImageView img3 = mDialog.findViewById(R.id.dialog_img3);
        ImageView ic1 = mDialog.findViewById(R.id.img_1_auth);
        ImageView ic2 = mDialog.findViewById(R.id.img_2_phone);
        ImageView ic3 = mDialog.findViewById(R.id.img_3_pay);
        // For payment and email, "0" means done: the check image shows and the row has no click
        // action.
        if ("0".equals(bean.getIsSetPay())) {
            tv3.setVisibility(View.INVISIBLE);
            img3.setVisibility(View.VISIBLE);
            flag = 1;
        } else {
            tv3.setText(R.string.otc_main_un_set);
            tv3.setVisibility(View.VISIBLE);
            img3.setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.layout_3_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Request 786 ends with RESULT_OK, which onActivityResult sends to the account
                    // fragment.
                    startActivityForResult(new Intent(OtcMainActivity.this, AccountNewPayWayActivity.class), 786);
                }
            });
            flag = 0;
        }
        // This branch does not raise flag, so when pay is set flag can only stay 1 or drop to 0
        // from here on.
        if ("0".equals(bean.getIsBandEmail())){
            tv2.setVisibility(View.INVISIBLE);
            img2.setVisibility(View.VISIBLE);
        } else {
            tv2.setText(R.string.otc_main_un_bind);
            tv2.setVisibility(View.VISIBLE);
            img2.setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.layout_2_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(v.getContext(), BindEmailFirstActivity.class));
                    mDialog.dismiss();
                }
            });
            flag = 0;
        }
        // Auth values: "" or any unknown value means not certified and links to certification, "1"
        // means under review with no link, and "2" means done.
        if ("".equals(bean.getAuth())){
            tv1.setText(R.string.otc_main_un_certify);
            tv1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.layout_1_auth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到认证
                    startActivity(new Intent(OtcMainActivity.this, CertificationActivity.class));
                    mDialog.dismiss();
                }
            });
            flag = 0;
        }else if ("1".equals(bean.getAuth())){
            tv1.setText(R.string.auth_certify_trade_certifying);
            tv1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.INVISIBLE);
            flag = 0;
        }else if ("2".equals(bean.getAuth())) {
            tv1.setVisibility(View.INVISIBLE);
            img1.setVisibility(View.VISIBLE);
        } else {
            tv1.setText(R.string.otc_main_un_certify);
            tv1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.INVISIBLE);
            mDialog.findViewById(R.id.layout_1_auth).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到认证
                    startActivity(new Intent(OtcMainActivity.this, CertificationActivity.class));
                    mDialog.dismiss();
                }
            });
            flag = 0;
        }

        // flag is 1 only if payment was set and neither later check reset it.
        if (flag == 0) {
            mDialog.show();
            return false;
        }
        return true;
    }
}
