/*
 * Checks which screen the splash opens: the login screen when no login is stored, and home when a
 * login is stored.
 */
package com.calvivan.adt.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // The stub is started for the app to talk to; this test keeps no reference to it.
        TestApp.server();
    }

    @Test
    public void firstStartOpensLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = TestApp.next(LoginActivity.class);
        assertEquals(login.getString(R.string.login_title), ((TextView) login.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void startWithStoredLoginOpensHome() throws Exception {
        TestApp.login("start@example.com");
        // Empties Robolectric's queue of started activities left by logging in, so the activity
        // checked next is the one the splash started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.next(MainActivity.class);
    }
}
