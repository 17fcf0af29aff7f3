/*
 * Sets process-wide defaults: a static block installs the default refresh header and footer
 * factories, and attachBaseContext resolves and saves the app language, wraps the base context for
 * it, reloads the refresh labels and installs MultiDex. onCreate registers a local "token_out"
 * receiver and stores the instance in Applications.CURRENT, and getA reads the current application
 * back through Applications.getCurrent. Static fields hold counters and a page flag shared across
 * the process. loginWay uses the stored user and the BiologyInfo records to choose the code "0",
 * "1" or "2".
 */
package com.calvivan.adt.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.calvivan.adt.R;
import com.calvivan.adt.greendao.BiologyInfoDao;
import com.calvivan.adt.greendao.DaoManager;
import com.calvivan.adt.net.model.BalancesBean;
import com.calvivan.adt.net.model.BiologyInfo;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.LocaleHelper;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;
import java.util.Locale;

public class BaseApplication extends Application {
    /**
     * Process-wide values with static getters and setters; every caller shares one copy, and
     * nothing in this class resets them.
     */
    public static int number;

    public static Boolean isOnePage = false;
    public static int pageNum = 0;

    public static Boolean getOnePage() {
        return isOnePage;
    }

    public static int getPageNum() {
        return pageNum;
    }

    public static void setPageNum(int pageNum) {
        BaseApplication.pageNum = pageNum;
    }

    public static void setOnePage(Boolean onePage) {
        isOnePage = onePage;
    }

    private BalancesBean balancesBeans;

    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built. Every layout
        // without its own header or footer then gets a classic one with the theme accent color and
        // a title size of 14.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> {
                return new ClassicsHeader(context).setAccentColor(context.getResources().getColor(R.color.theme)).setTextSizeTitle(14);

        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> {
            //指定为经典Footer
            return new ClassicsFooter(context).setAccentColor(context.getResources().getColor(R.color.theme)).setTextSizeTitle(14);
        });

    }

    public static Application getA(){
        return Applications.getCurrent();
    }

    public Boolean getUpdateApp() {
        return updateApp;
    }

    public void setUpdateApp(Boolean updateApp) {
        this.updateApp = updateApp;
    }

    /**
     * Starts as true and is read and changed through getUpdateApp and setUpdateApp.
     */
    public Boolean updateApp = true;

    public static int getNumber() {
        return number;
    }

    public static void setNumber(int number) {
        BaseApplication.number = number;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerBroadcastReceiver();
        // Stores this instance for getA, which reads it back through Applications.getCurrent.
        Applications.CURRENT=this;
    }

    /**
     * 改变语言
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Follows the same language steps as BaseActivity.attachBaseContext: the resolved code is
        // saved (fr as fn), the base context is wrapped for that locale, and the refresh labels
        // are reloaded from it.
        SharedPref sp=new SharedPref(base);
        String s=yuYan(base);
        sp.saveData("language","fr".equals(s)?"fn":s);
        super.attachBaseContext(LocaleHelper.setLocale(base, s));
        this.changeRefreshLanguage();
        // MultiDex.install loads the secondary dex files; it has to be called from
        // attachBaseContext, before code in those files is used.
        MultiDex.install(base);
    }
    /**
     * 获取当前存储的语言环境
     * */
    private String yuYan(Context newBase){
        SharedPref sp=new SharedPref(newBase);
        String s= (String) sp.getData("language");
        Log.d("ccer","Application-"+"语言环境---当前是："+s);
        // Same resolution as in BaseActivity: a stored value, then the system locale. "fn" or "fr"
        // becomes "fr", and any other value becomes "en".
        if("zh".equals(s)){
            return "zh";
        }else if("en".equals(s)){
            return "en";
        }else if("fn".equals(s) || "fr".equals(s)){
            return "fr";
        }else{
            String language= Locale.getDefault().getLanguage();
            if(!TextUtils.isEmpty(language)){
                if("zh".equals(language)){
                    return "zh";
                }else if("en".equals(language)){
                    return "en";
                }else if("fr".equals(language)){
                    return "fr";
                }else{
                    return "en";
                }
            }else{
                return "en";
            }
        }
    }

    /**
     * 注册一个监听 token_out 的broadcastReceiver,收到后不做处理
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("token_out");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Sets the same static labels as BaseActivity. At application start they come from the
     * application's locale-wrapped context, and each activity's attachBaseContext later overwrites
     * them.
     */
    private void changeRefreshLanguage(){
        // 按当前语言设置刷新控件的全局文案
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = this.getString(R.string.header_pulldown);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = this.getString(R.string.header_refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = this.getString(R.string.header_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = this.getString(R.string.header_release);
        ClassicsHeader.REFRESH_HEADER_FINISH = this.getString(R.string.header_finish);
        ClassicsHeader.REFRESH_HEADER_FAILED = this.getString(R.string.header_failed);
        ClassicsHeader.REFRESH_HEADER_LASTTIME=this.getString(R.string.header_lasttime);

        ClassicsFooter.REFRESH_FOOTER_PULLUP = this.getString(R.string.footer_pullup);
        ClassicsFooter.REFRESH_FOOTER_RELEASE = this.getString(R.string.footer_release);
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = this.getString(R.string.footer_refreshing);
        ClassicsFooter.REFRESH_FOOTER_LOADING = this.getString(R.string.footer_loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = this.getString(R.string.footer_finish);
        ClassicsFooter.REFRESH_FOOTER_FAILED = this.getString(R.string.footer_failed);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = this.getString(R.string.footer_allloaded);
    }

    /**
     * Looks up the BiologyInfo rows whose Token equals the "id" preference (empty string if
     * unset). If a row matches, the result is "2" only when the first row's type is "1" and the
     * device has fingerprint hardware with at least one enrolled fingerprint; otherwise it is "0".
     * If no row matches, the result is "1" when a non-empty preference is stored under the decimal
     * hash code of the saved user's id, and "0" otherwise.
     */
    public static String loginWay(Context context){
        SaveObjectTools tools=SaveObjectTools.getInstance(context);
        UserBean userBean=(UserBean)tools.getObjectData("userBean");

        List<BiologyInfo> biologyInfos= DaoManager.getInstance(context)
                .getSession().getBiologyInfoDao().
                queryBuilder().where(BiologyInfoDao.Properties.Token.eq(SharedPref.getInstance().getString("id","")))
                .build().list();
        if(userBean==null&&biologyInfos==null){
            return "0";
        }else{
            if(biologyInfos!=null&&biologyInfos.size()>=1){
                BiologyInfo info=biologyInfos.get(0);
                // Only the first matching row is checked.
                if(info.getType().equals("1")){
                        // 设备支持指纹且已录入指纹时使用指纹方式
                        FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);
                        boolean ishave=fingerprintManagerCompat.isHardwareDetected();
                        boolean enrolledFingerprints=fingerprintManagerCompat.hasEnrolledFingerprints();
                        if(ishave&&enrolledFingerprints){
                            return "2";
                        }else{
                            return "0";
                        }
                }else{
                    return "0";
                }
            }else{
                SharedPref sharedPref=new SharedPref(context);
                if(userBean==null) {
                    userBean = (UserBean) tools.getObjectData("userBean");
                }
                String gdCode=null;
                if(userBean!=null&&!TextUtils.isEmpty(userBean.getId())){
                    // For example, a user id of "abc" has hashCode 96354, so the key read is
                    // "96354".
                    gdCode= (String) sharedPref.getData(String.valueOf(userBean.getId().hashCode()));
                }
                if(TextUtils.isEmpty(gdCode)){
                    return "0";
                }else{
                    return "1";
                }
            }
        }
    }

    public BalancesBean getBalancesBeans() {
        return balancesBeans;
    }

    /**
     * The application keeps one BalancesBean for callers to share; it is null until
     * setBalancesBeans is called.
     */
    public void setBalancesBeans(BalancesBean balancesBeans) {
        this.balancesBeans = balancesBeans;
    }
}
