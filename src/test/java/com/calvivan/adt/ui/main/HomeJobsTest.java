/*
 * Checks the home screen's page switching: which fragment in layFrame is visible after each bottom
 * tab is chosen, the page number BaseApplication keeps, and the jump to the profile tab when a
 * CERTIFY event is posted on EventBus. Each test starts from a fresh login that lands on the
 * assets page.
 */
package com.calvivan.adt.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.common.EventBusType;
import com.calvivan.adt.ui.main.asset.AssetFragment;
import com.calvivan.adt.ui.main.quotes.QuotesFragment;
import com.calvivan.adt.ui.main.trade.TradeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        main = TestApp.login("home@example.com");
    }

    /** The one fragment of the home that is shown. */
    private Class<?> shown() {
        // Scans every fragment placed in layFrame; a second unhidden one fails the test, so
        // exactly one page may be visible.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.layFrame && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible.getClass();
    }

    @Test
    public void eachTabShowsItsPage() {
        int[] labels = {R.string.main_trade, R.string.main_found, R.string.main_profile, R.string.main_assets};
        Class<?>[] pages = {TradeFragment.class, QuotesFragment.class, MineFragment.class, AssetFragment.class};
        // The home opens on the assets page.
        assertEquals(AssetFragment.class, shown());
        for (int i = 0; i < labels.length; i++) {
            TestApp.tab(main, labels[i]);
            assertEquals(pages[i], shown());
            // Worked example: after tab i the page number is (i + 1) % 4, so trade gives 1, found
            // 2, profile 3 and assets wraps to 0.
            assertEquals((i + 1) % 4, BaseApplication.getPageNum());
        }
    }

    @Test
    public void certifyingOpensTheProfileTab() {
        // The event is delivered through the main looper, which is idled before the checks.
        EventBus.getDefault().post(new EventBusType(EventBusType.BusType.CERTIFY, null));
        ShadowLooper.idleMainLooper();
        // A CERTIFY event selects bottom position 3 and shows the profile page with its logout
        // row.
        assertEquals(3, main.bottomNavigationBar.getCurrentSelectedPosition());
        assertEquals(MineFragment.class, shown());
        assertTrue(main.findViewById(R.id.mine_logn_out).isShown());
    }
}
