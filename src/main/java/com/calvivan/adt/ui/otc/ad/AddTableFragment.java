/*
 * Hosts a three-page ad list in which each page is an AdFragment given a filter argument, and
 * keeps a CommonTabLayout and the ViewPager in step in both directions. The header shows either an
 * add button that opens AdAddActivity, or a card with pull-to-refresh enabled. It switches between
 * the two when an ADDADFRAGMENT EventBus event arrives. A successful return from AdAddActivity is
 * posted as an ADDADG event. The fragment registers with EventBus while creating its view and
 * unregisters in onDestroy.
 */
package com.calvivan.adt.ui.otc.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseFragment;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.net.model.TabEntity;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTableFragment extends BaseFragment {

    /**
     * Bundle key for the string passed to newInstance.
     */
    private static final String ARGUMENT = "tabpage";

    private ViewGroup mView;


    /**
     * Page fragments in tab order. getItem indexes this list with the same position that indexes
     * listTitle, so the two lists must stay the same length.
     */
    private List<Fragment> trades = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CardView cardView;
    public LinearLayout layout_add_user;
    public SmartRefreshLayout refreshLayout;
    public Toolbar toolbar;
    public TextView titleTex;
    public CommonTabLayout tab_login;
    private TextView right;


    /**
     * Puts the argument in a Bundle so it survives the system recreating the fragment through its
     * no-arg constructor.
     */
    public static AddTableFragment newInstance(String variable) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT, variable);
        AddTableFragment fragment = new AddTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_add_table, container, false);
        // EventBus throws if the same object registers twice. The guard covers onCreateView
        // running again for this instance, because unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before initData, which sets the pager adapter and tab data on them.
        initView(mView);
        initData();
        return mView;
    }

    private void initView(ViewGroup container) {
        tabLayout = container.findViewById(R.id.tablayout);
        viewPager = container.findViewById(R.id.viewPager);
        cardView = container.findViewById(R.id.cardView);
        layout_add_user = container.findViewById(R.id.layout_add_user);
        refreshLayout = container.findViewById(R.id.refreshLayout);
        toolbar = container.findViewById(R.id.toolbar);
        titleTex = container.findViewById(R.id.title);
        tab_login = container.findViewById(R.id.tab_login);
        right = container.findViewById(R.id.right);
        initViewSHow(container);
    }


    /**
     * Applies the initial header state, the same one signeInfo applies for "1": add button shown,
     * pull-to-refresh off, add layout shown, card hidden.
     */
    private void initViewSHow(ViewGroup container) {
        right = container.findViewById(R.id.right);
        right.setText(R.string.ad_add_add);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AdAddActivity.class);
                // Request code 10086 is matched in onActivityResult.
                startActivityForResult(intent, 10086);
            }
        });
        // The listener can only fire after signeInfo has enabled refreshing.
        refreshLayout.setOnRefreshListener(onRefreshListener);


        right.setVisibility(View.VISIBLE);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        layout_add_user.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);

    }

    /**
     * 认证信息
     */

    private OnRefreshListener onRefreshListener = refreshLayout -> {


        // Assumes the host activity is OtcMainActivity, because the cast throws otherwise. Without
        // merchant auth it asks the activity to fetch it and returns before finishing the refresh;
        // signeInfo finishes any refresh still running.
        if (!((OtcMainActivity) getActivity()).isMerchantAuth()) {
            ((OtcMainActivity) getActivity()).getMerchAuth();
            return;
        }
        if (AddTableFragment.this.refreshLayout != null && AddTableFragment.this.refreshLayout.isRefreshing()) {
            AddTableFragment.this.refreshLayout.finishRefresh();
        }

        // With merchant auth confirmed, the handler restores the add-button state and turns
        // pull-to-refresh off again.
        right.setVisibility(View.VISIBLE);
        AddTableFragment.this.refreshLayout.setEnableRefresh(false);
        AddTableFragment.this.refreshLayout.setEnableOverScrollDrag(false);
        layout_add_user.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
    };

    private void initData() {


        // Both lists are cleared first so a recreated view does not append a second set of pages
        // and tabs.
        trades.clear();
        // The three pages get "", "0" and "2" as their arguments, in the same order as the three
        // titles.
        trades.add(AdFragment.newInstance(""));
        trades.add(AdFragment.newInstance("0"));
        trades.add(AdFragment.newInstance("2"));

        final ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add(getString(R.string.ad_add_tt1));
        listTitle.add(getString(R.string.ad_add_tt2));
        listTitle.add(getString(R.string.ad_add_tt3));


        mTabEntities.clear();
        mTabEntities.add(new TabEntity(listTitle.get(0), 0, 0));
        mTabEntities.add(new TabEntity(listTitle.get(1), 0, 0));
        mTabEntities.add(new TabEntity(listTitle.get(2), 0, 0));


        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new FragmentChildPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return trades.get(position);
            }

            @Override
            public int getCount() {
                return listTitle.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return listTitle.get(position);
            }
        });


        toolbar.setNavigationOnClickListener(v -> getActivity().finish());


        titleTex.setText(R.string.ad_add_title);


        // A limit of 8 is above the three pages, so every page stays alive once created and is not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(8);

        tab_login.setTabData(mTabEntities);

        // Tab taps move the pager, and the page listener below moves the tab back, so the two stay
        // in step whether the user taps or swipes.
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
                tab_login.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on the main thread, so it may change views. An obj of "1" shows the add state. Any
     * other value, including null, shows the card with pull-to-refresh enabled, and a non-String
     * obj makes the cast throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signeInfo(EventBusType event) {
        if (event.getBusType() == EventBusType.BusType.ADDADFRAGMENT) {
            if (AddTableFragment.this.refreshLayout != null && AddTableFragment.this.refreshLayout.isRefreshing()) {
                AddTableFragment.this.refreshLayout.finishRefresh();
            }
            if ("1".equals((String) event.getObj())) {
                right.setVisibility(View.VISIBLE);
                AddTableFragment.this.refreshLayout.setEnableRefresh(false);
                AddTableFragment.this.refreshLayout.setEnableOverScrollDrag(false);
                layout_add_user.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            } else {
                right.setVisibility(View.GONE);
                AddTableFragment.this.refreshLayout.setEnableRefresh(true);
                AddTableFragment.this.refreshLayout.setEnableOverScrollDrag(true);
                layout_add_user.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 10086 is posted; cancelled or other results are ignored.
        if (10086 == requestCode && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new EventBusType(EventBusType.BusType.ADDADG, ""));
        }
    }
}
