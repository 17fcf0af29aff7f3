/*
 * Hosts the registration screen: a title bar with a back button above a CommonTabLayout paired
 * with a ViewPager. One tab title and one page, EmailRegisterFragment, are built, and the same
 * titles list feeds both the tab entities and the pager adapter. Two listeners keep the tab and
 * the pager in step, one moving the pager when a tab is selected and the other moving the tab when
 * a page is shown.
 */
package com.calvivan.adt.ui.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.TabEntity;
import com.calvivan.adt.ui.login.SpaceFragmentAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {
    private CommonTabLayout tab_login;
    private ViewPager vp_login;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    private String postPhone, postEmail;
    private String uuid, uuidByPhone;
    private String phonePassword, emailPassword;
    private String phoneSimId, emailSimId;
    private String area;

    @Override
    protected void beforeCrete() {
        // Sets up the system bar from the beforeCrete override, before onCreate loads the layout.
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_regedit);
        initView();
    }

    private void initView() {
        tab_login = findViewById(R.id.tab_login);
        vp_login = findViewById(R.id.vp_login);
        // Keeps up to two pages on each side of the current one alive, so their fragment views are
        // not destroyed while switching.
        vp_login.setOffscreenPageLimit(2);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.register_email));
        TextView title = findViewById(R.id.title);
        title.setText(R.string.register_title);
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // Builds one tab entity per title; the bound must not exceed titles.size(), or titles.get
        // throws.
        for (int i = 0; i < 1; i++) {
            mTabEntities.add(new TabEntity(titles.get(i), i, i));
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        // 邮箱注册
        fragments.add(new EmailRegisterFragment());
        // The adapter takes the same titles list, so tab labels and page titles come from one
        // source.
        SpaceFragmentAdapter adapter = new SpaceFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vp_login.setAdapter(adapter);
        tab_login.setTabData(mTabEntities);
        tab_login.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab selection drives the pager; the page listener below does the reverse,
                // keeping both in step.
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
                // Keeps the highlighted tab in line with a page reached by swiping.
                tab_login.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


}
