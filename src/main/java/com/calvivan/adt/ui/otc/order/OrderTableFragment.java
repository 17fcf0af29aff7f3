/*
 * Builds an orders screen with three pages in a ViewPager, each an OrderFragment created with a
 * status key ("going", "complete", "over"), and keeps two tab bars in step with the pager.
 * onCreateView inflates the layout once, caches it in mView and runs initView, initListener and
 * initData on that first pass only; later calls reuse the cached view. initData uses the views
 * that initView looks up, so it must run after it. The support TabLayout is bound through
 * setupWithViewPager, while the CommonTabLayout is linked by two listeners: picking a tab moves
 * the pager, and a page change selects the matching tab.
 */
package com.calvivan.adt.ui.otc.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.net.model.TabEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OrderTableFragment extends BaseFragment {
    private static final String ARGUMENT = "tabpage";

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;
    public TextView titleTex;
    public CommonTabLayout tab_login;
    private ViewGroup mView;
    private List<Fragment> trades = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    public String[] title ;

    /**
     * The tab page value travels in the arguments bundle under ARGUMENT, which the system keeps
     * when it recreates the fragment.
     */
    public static OrderTableFragment newInstance(String tabPage) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, tabPage);
        OrderTableFragment fragment = new OrderTableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // Setup runs only while no view is cached, because initData appends to trades and
        // mTabEntities; running it again would add a second set of three pages and tabs.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.fragment_order_table, container, false);
            initView(mView);
            initListener();
            initData();
        }
        // A reused view may still be attached to the container from an earlier call, and Android
        // will not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initData() {
        title = new String[]{"\u8fdb\u884c\u4e2d", "\u5df2\u5b8c\u6210", "\u5df2\u7ed3\u675f"};
        // The pages, the titles in listTitle and the entries in mTabEntities are added in the same
        // order, so index 0, 1 and 2 means the same status in the pager, the page titles and the
        // custom tabs.
        trades.add(OrderFragment.newInstance("going"));
        trades.add(OrderFragment.newInstance("complete"));
        trades.add(OrderFragment.newInstance("over"));
        List<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.otc_order_ing));
        listTitle.add(getString(R.string.otc_order_complete));
        listTitle.add(getString(R.string.otc_order_close));

        mTabEntities.add(new TabEntity(listTitle.get(0), 0, 0));
        mTabEntities.add(new TabEntity(listTitle.get(1), 0, 0));
        mTabEntities.add(new TabEntity(listTitle.get(2), 0, 0));


        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
        titleTex.setText(R.string.otc_order_order);
        // getCount takes its value from listTitle (3) while getItem indexes trades, so both lists
        // must keep the same length or a position will fall outside trades.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return trades.get(position);
            }

            @Override
            public int getCount() {
                return listTitle.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return listTitle.get(position);
            }
        });
        // With three pages, any limit of 2 or more keeps every page alive, so swiping between them
        // does not tear down and rebuild the OrderFragments.
        viewPager.setOffscreenPageLimit(8);
        tabLayout.setupWithViewPager(viewPager);

        tab_login.setTabData(mTabEntities);
        // Selecting a tab moves the pager to the same index; reselecting the current tab does
        // nothing.
        tab_login.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes in the pager are mirrored back to the custom tab bar so its highlighted
                // tab follows the visible page.
                tab_login.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fills the public view fields from the inflated layout; the fields stay unset until this runs
     * from onCreateView.
     */
    private void initView(final ViewGroup mView) {
        tabLayout = mView.findViewById(R.id.tablayout);
        viewPager = mView.findViewById(R.id.viewPager);
        toolbar = mView.findViewById(R.id.toolbar);
        titleTex = mView.findViewById(R.id.title);
        tab_login = mView.findViewById(R.id.tab_login);

    }

    private void initListener() {
    }
}
