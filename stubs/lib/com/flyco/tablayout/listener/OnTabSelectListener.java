// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout 2.x), which no
// registry serves here.
package com.flyco.tablayout.listener;

/**
 * Tap on a tab: onTabSelect for another tab than the current one, onTabReselect for the current one.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
