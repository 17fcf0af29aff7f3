/*
 * Hosts the email and phone reset screens as two pages of a ViewPagerSlide, under a
 * CommonTabLayout. Selecting a tab and swiping a page each update the other. Implementing
 * OnEmailPhoneLinstener lets the fragments switch pages by index: 0 for email, 1 for phone.
 */
package com.calvivan.adt.ui.resetpsd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.net.model.TabEntity;
import com.calvivan.adt.ui.login.SpaceFragmentAdapter;
import com.calvivan.adt.ui.resetpsd.interfaces.OnEmailPhoneLinstener;
import com.calvivan.adt.utils.ViewPagerSlide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class RestPsdActivity extends BaseActivity implements OnEmailPhoneLinstener {

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout tab_login;
    private ViewPagerSlide vp_login;
    private TextView title;

    @Override
    protected void beforeCrete() {
        initSystemBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restpsd);
        initView();
    }

    private void initView() {
        tab_login = findViewById(R.id.tab_login);
        vp_login = findViewById(R.id.vp_login);
        title = findViewById(R.id.title);
        title.setText(R.string.restpsd_title);

        // With only two pages, a limit of 2 keeps both fragments alive, so the phone countdown and
        // typed fields survive a switch to the email tab.
        vp_login.setOffscreenPageLimit(2);

        findViewById(R.id.back).setOnClickListener(v -> RestPsdActivity.this.finish());

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.restpsd_email));
        titles.add(getString(R.string.restpsd_phone));
        // Tab order must match the fragment list order below, because toEmail and toPhone use
        // fixed indices 0 and 1.
        mTabEntities.add(new TabEntity(titles.get(0), 0, 0));
        mTabEntities.add(new TabEntity(titles.get(1), 0, 0));
        ArrayList<Fragment> fragments = new ArrayList<>();
        EmailFindFragment emailFindFragment = new EmailFindFragment();
        PhoneFindFragment phoneFindFragment = new PhoneFindFragment();

        fragments.add(emailFindFragment);
        fragments.add(phoneFindFragment);

        SpaceFragmentAdapter adapter = new SpaceFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        vp_login.setAdapter(adapter);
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
        // Keeps the tab indicator in step when the page changes by swiping or through toEmail and
        // toPhone.
        vp_login.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tab_login.setCurrentTab(position);
            }
        });

    }

    @Override
    public void toEmail() {
        // Called from the phone fragment's email link and moves to the email page.
        vp_login.setCurrentItem(0);
    }

    @Override
    public void toPhone() {
        vp_login.setCurrentItem(1);
    }

}
