/*
 * Covers jobs at start-up and on the profile tab that go through the stub: the version offer at
 * start and on demand, the update's download and install hand-off, switching the language, and an
 * expired session. Each test that changes the stub's version puts back "39" and "30" in a finally
 * block. setUp clears FileProvider's static cache of roots, so each test's downloaded file
 * resolves under its own files folder. assertInstallStarts is shared by the two tests that press
 * the update button.
 */
package com.calvivan.adt.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.base.BaseApplication;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        // FileProvider keeps the roots it read, which name an earlier test's files folder: each test reads its own.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static field, so it is opened by reflection and read with a null
        // instance.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void newVersionIsOfferedAtStartAndLaterPutsItOffForTheSession() throws Exception {
        // The stub now offers version 40 with a second value of 30; here the offer comes with a
        // later button.
        server.setVersion("40", "30");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            LoginActivity login = TestApp.next(LoginActivity.class);
            TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            // The description shown is the text the stub sends for the offered version.
            assertEquals("Faster start and smaller fixes.", ((TextView) offer.findViewById(R.id.widget_update_desc)).getText().toString());
            offer.findViewById(R.id.widget_update_later).performClick();
            // Idling runs the dismissal queued by the click, so the dialog is closed by the time
            // it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(offer.isShowing());
            // After "later", the update flag on the application object reads false; it lives in
            // that object, so it lasts only while the process runs.
            assertFalse(((BaseApplication) login.getApplication()).getUpdateApp());
        } finally {
            // Restores the stub's version even when an assertion above fails.
            server.setVersion("39", "30");
        }
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsThroughTheFileProvider() throws Exception {
        // Both values are raised, to 41 and 40, where the offer that could be put off used 40 and
        // 30.
        server.setVersion("41", "40");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            TestApp.next(LoginActivity.class);
            TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.widget_update_button).performClick();
            assertInstallStarts();
            // The offer dialog is still showing after the install has started.
            assertTrue(offer.isShowing());
        } finally {
            server.setVersion("39", "30");
        }
    }

    @Test
    public void manualCheckMarksTheNewVersionAndInstallsIt() throws Exception {
        // Logs in before the version is raised, so this start sees no newer version and the check
        // is made by hand from the profile tab.
        MainActivity main = TestApp.login("newversion@example.com");
        server.setVersion("40", "30");
        try {
            TestApp.tab(main, R.string.main_profile);
            main.findViewById(R.id.mine_update).performClick();
            // Waiting for a later button in the latest dialog makes sure the dialog up is the
            // offer and not some other one.
            TestApp.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.widget_update_later) != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            offer.findViewById(R.id.widget_update_later).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView mark = main.findViewById(R.id.versionAttention2);
            // Putting off an offer from a manual check leaves a "new version" mark on the profile
            // row.
            assertTrue(mark.isShown());
            assertEquals(main.getString(R.string.mine_new_vervison), mark.getText().toString());
            main.findViewById(R.id.mine_update).performClick();
            // The second check must open a new dialog, so the wait compares the latest one with
            // the first offer.
            TestApp.await(() -> ShadowDialog.getLatestDialog() != offer
                    && ShadowDialog.getLatestDialog().findViewById(R.id.widget_update_later) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.widget_update_button).performClick();
            assertInstallStarts();
        } finally {
            server.setVersion("39", "30");
        }
    }

    /** The downloaded package goes to the installer as a content uri of the app's FileProvider. */
    private static void assertInstallStarts() throws Exception {
        // Peek leaves the intent queued, so the get below takes the same installer intent.
        TestApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package must reach the installer as a content uri, not a file path, and its
        // authority must be the app's FileProvider.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.calvivan.adt.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void manualCheckSaysTheAppIsTheLatest() throws Exception {
        MainActivity main = TestApp.login("update@example.com");
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_update).performClick();
        TestApp.await(() -> main.getString(R.string.mine_latest_vervison).equals(ShadowToast.getTextOfLatestToast()));
        // With the stub at "39", the check toasts that the app is the latest, and the profile
        // shows the version as v1.0.39.
        assertEquals("v1.0.39", ((TextView) main.findViewById(R.id.versionAttention)).getText().toString());
    }

    @Test
    public void choosingChineseRestartsHomeInChineseAndEnglishBack() throws Exception {
        MainActivity main = TestApp.login("language@example.com");
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.setting_language).performClick();
        // The second choice in the language dialog is Chinese.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose2).performClick();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The restart clears the task, so the old home screen is not kept behind the new one.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity again = TestApp.next(MainActivity.class);
        // The choice is stored in shared preferences under "language".
        assertEquals("zh", SharedPref.getInstance().getString("language", ""));
        assertEquals("zh", again.getResources().getConfiguration().locale.getLanguage());
        // texts gives each bottom tab label followed by a newline; all four must now be the
        // Chinese labels.
        assertEquals("资产\n交易\n发现\n我的\n", TestApp.texts(again.bottomNavigationBar));
        TestApp.tab(again, R.string.main_profile);
        again.findViewById(R.id.setting_language).performClick();
        // The first choice switches back to English, again by starting home anew.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose1).performClick();
        MainActivity english = TestApp.next(MainActivity.class);
        assertEquals("Assets\nTrade\nDiscover\nMe\n", TestApp.texts(english.bottomNavigationBar));
    }

    @Test
    public void expiredSessionOpensLoginKeepingOnlyTheAccount() throws Exception {
        MainActivity main = TestApp.login("expired@example.com");
        // The session is expired after logging in, so the next request made with the stored token
        // is refused.
        server.expire("expired@example.com");
        // Opening the profile tab makes a request that now fails, and the app starts the login
        // screen, which the wait picks up.
        TestApp.tab(main, R.string.main_profile);
        TestApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved through the package manager so the check holds whichever way the
        // intent names its target.
        assertEquals(LoginActivity.class.getName(), main.getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
        // The stored token is replaced with an empty string, not removed, so the default null
        // would not be returned.
        assertEquals("", SharedPref.getInstance().getString("apptoken", null));
        UserBean kept = SaveObjectTools.getInstance(main).getObjectData("userBean");
        assertEquals(server.user("expired@example.com").account, kept.getAccount());
        // The saved user keeps its account for the login screen, but its token is null.
        assertNull(kept.getApptoken());
    }
}
