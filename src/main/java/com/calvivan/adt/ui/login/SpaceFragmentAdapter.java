package com.calvivan.adt.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the tabbed login, register and reset-password screens: one page per fragment, titled
 * by the string at the same position.
 */
public class SpaceFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public SpaceFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for pages it has not created yet; position is always below
        // getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When the titles list is shorter than the fragments, the extra pages get no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
