// Stand-in for com.flyco.tablayout.listener.CustomTabEntity (FlycoTabLayout 2.x), which no registry
// serves here.
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons (0 for none).
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
