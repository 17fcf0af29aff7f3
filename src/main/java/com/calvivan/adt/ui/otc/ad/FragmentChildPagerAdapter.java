package com.calvivan.adt.ui.otc.ad;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager over fragments kept by a parent fragment's child FragmentManager; the user supplies the
 * pages, their count and titles.
 */
public abstract class FragmentChildPagerAdapter extends FragmentPagerAdapter {

    /**
     * Pass the parent fragment's getChildFragmentManager() so the pages belong to that fragment.
     */
    public FragmentChildPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
