/*
 * Runs the app's main screen: a four-tab bottom bar swaps fragments inside one container, and a
 * WebView loads a bundled local page whose JavaScript signs order data. onCreate resolves the user
 * from the launching intent or from saved storage, registers with EventBus, builds the tabs, loads
 * the page, may check for an app update, and starts background services. Callers of signeSend run
 * the page's signJson function and get the parsed result back as an EventBus event tagged by their
 * origin string, and isWebLoadFinsh lets them check whether the page has loaded. A shared progress
 * dialog is shown by showPDailog and dismissed on the main thread through disDialogP.
 */
package com.calvivan.adt.ui.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.common.WebSSLDialog;
import com.calvivan.adt.net.model.SignedData;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.net.model.WalletAddressBean;
import com.calvivan.adt.service.CodesService;
import com.calvivan.adt.service.DBClearService;
import com.calvivan.adt.service.KycStatueService;
import com.calvivan.adt.ui.main.asset.AssetFragment;
import com.calvivan.adt.ui.main.quotes.QuotesFragment;
import com.calvivan.adt.ui.main.trade.TradeFragment;
import com.calvivan.adt.ui.wallet.WalletAddressActivity;
import com.calvivan.adt.utils.Loggers;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.ProgressButtonUpdateDialog;
import com.google.gson.Gson;
import com.melvazo.xydialog.dialog.ProgressDialog;
import com.melvazo.xydialog.dialog.ProgressTextDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Read from the "isOther" intent extra; when true, onCreate opens the wallet address screen
     * after the rest of setup.
     */
    private boolean isOther;
    private ArrayList<Fragment> fragments;
    public BottomNavigationBar bottomNavigationBar;
    protected SaveObjectTools tools;
    private UserBean userBean;
    private BaseApplication baseApplication;
    public WebView webView;
    /**
     * Stays false until the WebViewClient's onPageFinished runs, and nothing here sets it back to
     * false.
     */
    private boolean isWebLoadFinsh = false;
    /**
     * Created on the first showPDailog call and reused afterwards, so the dismiss path must allow
     * for it still being null.
     */
    ProgressTextDialog dialog;

    @Override
    protected void beforeCrete() {


        initSystemBar();
    }


    /**
     * Built with the looper of the thread that constructs the activity, so a dismissal requested
     * from a WebView callback or another thread runs there; the message contents are ignored.
     */
    Handler mHandlerDiss = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dissDailogP();
        }
    };


    /**
     * Order matters here: the user is resolved before the services that need its apptoken start,
     * and initView must run before initListener and initWebView because they use the bar and
     * WebView it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (tools == null) {
            tools = SaveObjectTools.getInstance(MainActivity.this);
        }

        // An intent extra takes precedence and is persisted with its token, so a later launch
        // without the extra can fall back to the stored copy; if both are missing, userBean stays
        // null and only the DB clear service starts.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null) {

            tools.saveData(userBean, "userBean");
            SharedPref.getInstance().saveData("apptoken", userBean.getApptoken());

        } else {
            userBean = (UserBean) tools.getObjectData("userBean");

        }

        // EventBus rejects a second register of the same subscriber, so the check avoids that
        // error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        fragments = getFragments();

        baseApplication = (BaseApplication) getApplication();
        isOther = getIntent().getBooleanExtra("isOther", false);

        initView();
        initListener();

        initWebView();

        // The check runs only while the application flag is set; cancelling the update dialog
        // clears the flag in initListener, so screens created afterwards skip it.
        if (baseApplication.getUpdateApp())
            checkVersion(false);

        if (userBean != null && userBean.getApptoken() != null) {
            Intent intentkyc = new Intent(this, KycStatueService.class);
            startService(intentkyc);

            Intent resetGoogleCode = new Intent(this, CodesService.class);
            startService(resetGoogleCode);
        }
        Intent dbService = new Intent(this, DBClearService.class);
        startService(dbService);

        BaseApplication.setOnePage(true);

        // Resets the stored order JSON to an empty string each time this screen is created.
        SharedPref.getInstance().saveData("orderJSON", "");

        if (isOther) {
            toWalletAddress();
        }


    }

    /**
     * Reloads the user from storage, which onCreate has already written when the intent carried
     * one, and passes its account and user name to the wallet address screen.
     */
    private void toWalletAddress() {
        if (tools == null) {
            tools = SaveObjectTools.getInstance(MainActivity.this);
        }
        userBean = (UserBean) tools.getObjectData("userBean");
        WalletAddressBean walletAddressBean = new WalletAddressBean();
        walletAddressBean.setAccount(userBean.getAccount()).setUserName(userBean.getUserName());
        Intent intent = new Intent(this, WalletAddressActivity.class);
        intent.putExtra("walletAddressInfo", walletAddressBean);
        startActivity(intent);


    }

    /**
     * Sends type "1", the installed version code and the base params; isLoc only decides whether
     * the progress dialog is visible, and both onNext and onError dismiss it.
     */
    private void checkVersion(boolean isLoc) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "1");
        maps.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        maps.putAll(getBaseParams());

        ProgressDialog.Builder progressBuilder = new ProgressDialog.Builder(this);
        progressBuilder.cancelTouchout(false);
        ProgressDialog dialog = progressBuilder.progress();
        if (isLoc)
            dialog.show();
        BasicCommonApi.getInstance().checkVersion(maps).subscribe(new OriginalSubscriber<VersionBean>(compositeDisposable) {
            @Override
            public void onNext(VersionBean versionBean, String message) {
                dialog.dismiss();
                // A null versionBean has nothing to show. A forced update shows the dialog and
                // stops here.
                if (versionBean == null) {
                    return;
                }
                if (versionBean.isForceUpdate()) {
                    //强制更新
                    ProgressButtonUpdateDialog.getInstance().
                            showDialog(MainActivity.this, versionBean);
                    return;

                } else {

                    if (versionBean != null) {
                        if (!versionBean.isNeedUpdate()) {
                            return;
                        }
                    }

                    // The key joins the installed code and the server's code as text, so installed
                    // 12 and server "13" give the key "1213".
                    String tag = AppUtils.getVersionCode(MainActivity.this) + versionBean.getVersionCode();
                    if (tag == null) {
                        tag = versionBean.getVersionCode();
                    }

                    SharedPref sharedPref = SharedPref.getInstance();
                    if (sharedPref.getData(tag) != null) {
                        boolean result = (boolean) sharedPref.getData(tag);
                        // isNeedUpdate is already true at this point, so a stored true under the
                        // key shows the dialog here, and otherwise the block below shows it.
                        if (result && versionBean.isNeedUpdate()) {
                            ProgressButtonUpdateDialog.getInstance().showDialog(MainActivity.this, versionBean);
                            return;
                        }

                    }

                    if (versionBean != null) {
                        if (versionBean.isNeedUpdate()) {
                            //版本更新
                            ProgressButtonUpdateDialog.getInstance().
                                    showDialog(MainActivity.this, versionBean);
                        }
                    }
                }


            }

            @Override
            public void onError(ResponThrowable e) {
                dialog.dismiss();
                // Any request failure only shows its message; no update dialog is shown.
                showToast(e.getMsg());
            }
        });

    }

    private void initListener() {
        // Registered on the shared dialog instance, so cancelling an update prompt shown from
        // checkVersion clears the application's update flag.
        ProgressButtonUpdateDialog.getInstance().setDialogCancel(new ProgressButtonUpdateDialog.DialogCancel() {
            @Override
            public void cancel() {

                baseApplication.setUpdateApp(false);
            }
        });

        // Tab positions index straight into the fragment list, so the bar items and getFragments
        // must stay in the same order.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (fragments != null) {
                    BaseApplication.setPageNum(position);
                    // Positions past the list are ignored. There are four fragments for the four
                    // tabs.
                    if (position < fragments.size()) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();

                        // setDefaultFragment puts fragment 0 into layFrame first, so on the first
                        // switch there is a current fragment here to hide.
                        Fragment currentfragment = fm.findFragmentById(R.id.layFrame);
                        Fragment fragment = fragments.get(position);

                        if (fragment.isAdded()) {
                            transaction.hide(currentfragment).show(fragment);
                        } else {
                            transaction.hide(currentfragment).add(R.id.layFrame, fragment);
                            // A fragment that was hidden earlier keeps its hidden flag when added,
                            // so it is shown explicitly.
                            if (fragment.isHidden()) {
                                transaction.show(fragment);
                            }
                        }

                        // Unlike commit, this does not throw when called after the activity state
                        // is saved; the change may then be lost on restore.
                        transaction.commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onTabUnselected(int position) {
                if (fragments != null && position < fragments.size()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment fragment = fragments.get(position);
                    transaction.hide(fragment);
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    /**
     * Index 0 is the asset tab, 1 trade, 2 quotes and 3 the profile tab's MineFragment, matching
     * the bar items in initView.
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new AssetFragment());
        fragments.add(new TradeFragment());
        fragments.add(new QuotesFragment());
        fragments.add(new MineFragment());

        return fragments;
    }

    private void initView() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        webView = (WebView) findViewById(R.id.webView);

        // The first selected position 0 matches the fragment that setDefaultFragment places.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_assets, getString(R.string.main_assets)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_trade_2, getString(R.string.main_trade)))
                .addItem(new BottomNavigationItem(R.drawable.ic_found, getString(R.string.main_found)))
                .addItem(new BottomNavigationItem(R.drawable.ic_profile, getString(R.string.main_profile)))
                .setFirstSelectedPosition(0)
                .setMode(1)
                .setActiveColor(R.color.theme)
                .setInActiveColor(R.color.grey2)
                .initialise();

        // Replaces the list built in onCreate, so setDefaultFragment and the tab listener work on
        // the same instances.
        fragments = getFragments();
        setDefaultFragment();


    }

    /**
     * Uses replace so the container holds exactly fragment 0 before any tab switch.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.layFrame, fragments.get(0));
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * MAIN delivery puts the handler on the main thread, so it may touch the bar; only CERTIFY
     * events are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusType busEvent) {
        if (busEvent.getBusType() == EventBusType.BusType.CERTIFY) {
            // Selects the fourth tab, whose fragment in the list is MineFragment.
            bottomNavigationBar.selectTab(3);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loggers.i("MainActivity onDestory");
        // Balances the registration made in onCreate so the bus stops delivering to this activity.
        EventBus.getDefault().unregister(this);

    }

    private void initWebView() {

        // JavaScript must be on for signeSend to call the page's signJson function.
        webView.getSettings().setJavaScriptEnabled(true);


        WebSettings webSettings = webView.getSettings();
        //设置Web视图
        webSettings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
        webSettings.setDomStorageEnabled(true);//开启本地DOM储存
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Remote debugging of the page is turned on only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        System.currentTimeMillis();
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL itself; only URLs that pass
            // isLocalAssetUrl are loaded, and all others are dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isLocalAssetUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                new WebSSLDialog(webView, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // signeSend callers can read this through isWebLoadFinsh to see whether the page
                // and its script are ready.
                isWebLoadFinsh = true;
                super.onPageFinished(view, url);
            }
        });


        webView.loadUrl("file:////android_asset/index.html");
    }

    private boolean isLocalAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (!"file".equalsIgnoreCase(uri.getScheme()) || path == null) {
            return false;
        }
        // The page URL below has four slashes, so its path parses as "//android_asset/index.html";
        // stripping every leading slash lets it still match.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.startsWith("android_asset/") && !path.contains("..");
    }


    /**
     * from selects the event type: "Sell", "Buy" and "CancelOreder" each post their own bus event,
     * and any other value posts nothing.
     */
    public void signeSend(String parms, String signParms, final String from) {

        // arguments are passed as escaped JS string literals
        webView.evaluateJavascript("javascript:signJson(" + JSONObject.quote(parms) + "," + JSONObject.quote(signParms) + ")",
                new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                        try {
                            Gson gson = new Gson();
                            SignedData signedData = gson.fromJson(value, SignedData.class);


                            if ("Sell".equals(from)) {
                                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.SELLFRAGMENT, signedData));
                            } else if ("Buy".equals(from)) {
                                Loggers.e("evaluateJavascript  Buy " + this);
                                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.BUYFRAGMENT, signedData));
                            } else if ("CancelOreder".equals(from)) {
                                EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CANCALORDER, signedData));
                            }


                            Log.e(" signeddata ", signedData.toString());
                        } catch (Exception e) {
                            //签名失败
                            disDialogP();

                            e.printStackTrace();
                        }
                        Log.e("value", " data : " + value);
                    }


                });

    }

    public boolean isWebLoadFinsh() {
        return isWebLoadFinsh;
    }


    /**
     * Repeated calls while the dialog is up only change its text, because it is created once and
     * shown only when hidden.
     */
    public void showPDailog(String context) {

        if (dialog == null) {
            ProgressTextDialog.Builder builder = new ProgressTextDialog.Builder(this);
            builder.cancelTouchout(false);
            dialog = builder.progress();


            dialog.setCanceledOnTouchOutside(false);


        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContext(context);


    }


    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dissDailogP() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Dismissal happens later, when the handler processes the message, not before this method
     * returns.
     */
    public void disDialogP() {
        mHandlerDiss.sendEmptyMessage(1);
    }


}
