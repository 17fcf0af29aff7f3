/*
 * Hosts the login screen: an email tab and a phone tab, each backed by a fragment in a ViewPager.
 * Two listeners keep the tabs and the pager in step by passing the selected index to each other.
 * On creation it registers a cancel hook on the shared update dialog that clears the application's
 * update flag. While that flag is set, it asks the server for the latest version and shows the
 * update dialog when the reply calls for one. The toolbar's navigation button finishes the
 * activity.
 */
package com.calvivan.adt.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.common.AppUtils;
import com.calvivan.adt.net.api.BasicCommonApi;
import com.calvivan.adt.net.base.OriginalSubscriber;
import com.calvivan.adt.net.base.ResponThrowable;
import com.calvivan.adt.net.model.TabEntity;
import com.calvivan.adt.net.model.VersionBean;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.ProgressButtonUpdateDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CopyLoginActivity extends BaseActivity {

    private CommonTabLayout tab_login;
    private ViewPager vp_login;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private BaseApplication baseApplication;

    public Toolbar toolbar;
    private TextView title;

    /**
     * The base class calls this hook before creation, and the system bar is set up there.
     */
    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        tab_login = findViewById(R.id.tab_login);
        vp_login = findViewById(R.id.vp_login);
        title = findViewById(R.id.title);
        toolbar = findViewById(R.id.toolbar);
        title.setText(R.string.login_title);

        // There are only two pages, so a limit of 2 keeps both login fragments alive while the
        // user switches tabs.
        vp_login.setOffscreenPageLimit(2);

        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.login_table_eamil));
        strings.add(getString(R.string.login_table_phone));
        // The tab titles reuse the strings handed to the pager adapter, so index 0 is email and
        // index 1 is phone in both.
        mTabEntities.add(new TabEntity(strings.get(0), 0, 0));
        mTabEntities.add(new TabEntity(strings.get(1), 0, 0));

        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragmentMail =new EmailLoginFragment ();
        Fragment fragmentPhone =new PhoneLoginFragment ();
        fragments.add(fragmentMail);
        fragments.add(fragmentPhone);
        baseApplication = (BaseApplication)getApplication();

        // The fragment order here must match the order of the tab entries, because the listeners
        // below map positions one to one.
        SpaceFragmentAdapter spaceFragmentAdapter = new SpaceFragmentAdapter(getSupportFragmentManager(), fragments, strings);
        vp_login.setAdapter(spaceFragmentAdapter);
        tab_login.setTabData(mTabEntities);
        tab_login.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp_login.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp_login.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tab_login.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The dialog is a singleton, so this callback replaces any earlier one. Cancelling turns
        // off the application-wide update flag, so the version check below is skipped when this
        // screen is created again.
        ProgressButtonUpdateDialog.getInstance().setDialogCancel(new ProgressButtonUpdateDialog.DialogCancel() {
            @Override
            public void cancel() {
                baseApplication.setUpdateApp(false);
            }
        });

        // The check runs only while the application still wants update prompts.
        if (baseApplication.getUpdateApp()){
            checkVersion();
        }

        toolbar.setNavigationOnClickListener((view) ->{
            finish();
        });
    }


    /**
     * 检查新版本
     */
    private void checkVersion() {
        // The request sends type "1" and the installed version code. The common base parameters
        // are added last and replace any same-named key above.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
        map.putAll(getBaseParams());
        BasicCommonApi.getInstance()
                .checkVersion(map)
                .subscribe(new OriginalSubscriber<VersionBean>(compositeDisposable) {
                    // Errors are ignored, so a failed check leaves the login screen as it is.
                    @Override
                    public void onError(ResponThrowable e) {
                    }

                    @Override
                    public void onNext(VersionBean data, String msg) {
                        // A null data has nothing to show. A forced update shows the dialog and ends here.
                        if (data == null) {
                            return;
                        }
                        if (data.isForceUpdate()) {
                            ProgressButtonUpdateDialog.getInstance().showDialog(CopyLoginActivity.this, data);
                            return;
                        }
                        // No update needed ends the check.
                        if (null != data && !data.isNeedUpdate())
                            return;
                        //判断数据更新
                        String code = AppUtils.getVersionCode(CopyLoginActivity.this) + data.getVersionCode();
                        if (code == null) code = data.getVersionCode();
                        SharedPref sharedPref = SharedPref.getInstance();
                        // A stored true under that key shows the dialog. The cast expects the
                        // stored value to be a Boolean.
                        if (sharedPref.getData(code) != null && (boolean) sharedPref.getData(code) && data.isNeedUpdate()) {
                            ProgressButtonUpdateDialog.getInstance().showDialog(CopyLoginActivity.this, data);
                            return;
                        }
                        // Only replies that need an update get this far, so the dialog is shown
                        // here whether or not a flag was stored.
                        if (null != data && data.isNeedUpdate()) {
                            ProgressButtonUpdateDialog.getInstance().showDialog(CopyLoginActivity.this, data);
                        }
                    }
                });
    }

}
