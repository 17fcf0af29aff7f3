package com.calvivan.adt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the launcher against the server stand-in and prints each screen it reaches with its texts.
 * Not a test (the default test run skips it): mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(TestApp.texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() throws Exception {
        TestApp.server();
        // Without a login the launcher ends on the login screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        print(TestApp.next(LoginActivity.class));

        // The adt.start.user property picks the user; one the server does not know yet is
        // registered first.
        TestApp.login(System.getProperty("adt.start.user", "start@example.com"));
        // Drops what the login started, so next() sees only what the second launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        print(TestApp.next(MainActivity.class));
    }
}
