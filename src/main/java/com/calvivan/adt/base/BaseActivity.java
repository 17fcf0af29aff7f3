/*
 * Shared activity base that sets the app language before the activity gets its context, ties
 * RxJava subscriptions to the activity's lifetime, and offers toast, keyboard, status-bar and
 * input-check helpers. attachBaseContext runs first: yuYan resolves a language code, the code is
 * saved back under "language", the context is wrapped for that locale, and the global refresh
 * header and footer labels are reloaded from it. onCreate then calls the beforeCrete and
 * afterCrete hooks around super.onCreate and locks the screen to portrait. While the activity is
 * resumed, a local receiver turns "SHowMSG" broadcasts into toasts. onPause removes that receiver,
 * and onDestroy disposes every subscription added through addDisposable.
 */
package com.calvivan.adt.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.utils.LocaleHelper;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseActivity extends AppCompatActivity  {
    /**
     * Holds the subscriptions that subclasses register through addDisposable; onDestroy disposes
     * them all, so their callbacks stop once the activity is destroyed.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The receiver created in the latest onResume; onPause unregisters this same instance, so each
     * registration is paired with one unregistration.
     */
    private BroadcastReceiver broadcastReceiver;
    private SaveObjectTools tools;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeCrete();
        super.onCreate(savedInstanceState);

        afterCrete();

        // Any setRequestedOrientation call a subclass makes in afterCrete is overwritten here,
        // since this line runs after the hook.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 改变语言
     * @param newBase
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, while the activity has no context of its own yet, so the
        // preferences are opened through newBase.
        SharedPref sp=new SharedPref(newBase);
        String s=yuYan(newBase);
        sp.saveData("language","fr".equals(s)?"fn":s);
        // The stored code is written back first, so later reads of "language" see the resolved
        // value. French is saved as "fn", and an empty value is saved as whatever the
        // system locale resolves to.
        super.attachBaseContext(LocaleHelper.setLocale(newBase,s));

        // The labels are loaded with getString only after super.attachBaseContext, because before
        // that the activity has no base context to read resources from. They then come from the
        // locale-wrapped context, so they match the chosen language.
        this.changeRefreshLanguage();
    }

    /**
     * 获取当前存储的语言环境
     * */
    private String yuYan(Context newBase){
        SharedPref sp=new SharedPref(newBase);
        String s= (String) sp.getData("language");
        Log.d("ccer","BaseActivity-语言环境---当前是："+s);
        // Resolves the language code from the stored value, then from the system locale. A stored
        // "fn" or "fr", or a system "fr", maps to "fr". Anything else, including null or empty, becomes "en". For
        // example, a stored null with a system locale of "de" gives "en".
        if("zh".equals(s)){
            return "zh";
        }else if("en".equals(s)){
            return "en";
        }else if("fn".equals(s) || "fr".equals(s)){
            return "fr";
        }else{
            // Used only when nothing usable was stored; only zh, en and fr are recognised from the
            // default locale's language.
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
     * Subclass hook called before super.onCreate, for steps that have to come before the
     * framework's own creation work.
     */
    protected void beforeCrete() {

    }

    /**
     * Subclass hook called right after super.onCreate and before the portrait lock.
     */
    protected void afterCrete() {

    }

    /**
     * On API 26 and above the id is first resolved to text and shown with showToastCenter2; older
     * versions pass the id to ToastUtils.showToast. Unlike the String overload, this one leaves
     * the soft keyboard open.
     */
    public void showToast(@StringRes int i) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ToastUtils.showToastCenter2(this,getString(i));
        }else {
            ToastUtils.showToast(this, i);
        }
    }

    /**
     * Hides the soft keyboard before showing the message, then picks the toast call by API level
     * in the same way as the resource-id overload.
     */
    public void showToast(String msg) {
        hintKeyBoard();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ToastUtils.showToastCenter2(this,msg);
        }else {
            ToastUtils.showToast(this, msg);
        }


    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
     * it as an implicit request, which the system may decline.
     */
    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard only when the input method is active and a focused view with a window
     * token exists; with no focused view it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    protected <T> boolean isNull(T t) {
        return t == null;
    }


    protected <T> boolean notNull(T t) {
        return t != null;
    }

    /**
     * Subscriptions added here are disposed in onDestroy. After that the composite stays disposed,
     * so RxJava disposes anything added later at once.
     */
    protected void addDisposable(@NonNull Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * delete takes the disposable out of the composite without disposing it, unlike remove.
     */
    protected void removeDisposable(@NonNull Disposable disposable) {
        if (compositeDisposable != null) {
            compositeDisposable.delete(disposable);
        }
    }

    /**
     * 注册一个broadcastReceiver,收到消息时弹出提示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause, so "SHowMSG"
        // toasts appear only while this activity is in the foreground.
        registerBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard of the focused view as the activity leaves the foreground. Any
        // exception is swallowed so that the receiver below is still unregistered.
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }catch (Exception e){}

        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHowMSG");
        // Shows the "msg" string extra of each "SHowMSG" local broadcast through
        // showToast(String), which also hides the keyboard.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showToast(intent.getStringExtra("msg"));
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose cancels every tracked subscription; clear then empties the container.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }

    }

    /**
     * 状态栏变色
     *
     */
    public void initSystemBar() {
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        final Window window = getWindow();

        // On API 19 and 20 the status bar becomes translucent and SystemBarTintManager draws the
        // theme color behind it. From API 21 the translucent flag is cleared again, the layout
        // extends under the status bar, and the window draws its own bar background in the theme
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置Window半透明的Flag
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置系统UI元素的可见性
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏颜色必须添加
            window.setStatusBarColor(getResources().getColor(R.color.theme));//设置状态栏颜色
        }

        // The tint manager is set up on every API level, including those that also set the
        // window's status bar color above.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintResource(R.color.theme);
        tintManager.setStatusBarTintEnabled(true);
    }


    /**
     * 状态栏透明
     */
    public void initSystemBar1() {
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        Window window = getWindow();

        // Same steps as initSystemBar, but with a transparent color, so content laid out full
        // screen shows through the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置Window半透明的Flag
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置系统UI元素的可见性
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏颜色必须添加
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
        }

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintResource(android.R.color.transparent);
        tintManager.setStatusBarTintEnabled(true);
    }

    /**
     * The labels are written into static fields of ClassicsHeader and ClassicsFooter, so they
     * apply to every refresh header and footer built afterwards in the process, not only to this
     * activity. Each activity rewrites them when it attaches, so the context attached last decides
     * their language.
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
     * Null text counts as empty. The text is not trimmed, so "  " counts as not empty here, unlike
     * in haveString.
     */
    public boolean isEmpty(EditText et) {
        return TextUtils.isEmpty(et.getText());
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    protected boolean notEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * A null map counts as empty.
     */
    protected boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null list counts as empty.
     */
    protected boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 添加公共参数
     */
    protected HashMap<String, String> getBaseParams() {
        HashMap<String, String> params = new HashMap<>();

        // Reads the "language" value that attachBaseContext saved as zh, en or fn. A non-empty
        // value is sent unchanged (a stored "fn" gives lang=fn), and null or empty gives lang=en.
        // Callers add their own keys to the returned map.
        String yuYan = (String) new SharedPref(this).getData("language");
        if(!TextUtils.isEmpty(yuYan)){
            if(yuYan.equals("zh")){
                yuYan="zh";
            }else if(yuYan.equals("fn")){
                yuYan="fn";
            }
            if(yuYan.equals("en")){
                yuYan="en";
            }
        }else{
            yuYan="en";
        }

        params.put("lang",yuYan);

        return params;
    }



    /**
     * Removes leading and trailing whitespace, so "  abc " gives "abc".
     */
    public String getEditString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * True only when something other than whitespace was entered; "   " gives false.
     */
    public boolean haveString(EditText editText) {
        return (!TextUtils.isEmpty(editText.getText().toString().trim()));
    }


}
