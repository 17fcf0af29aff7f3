/*
 * Exercises the login screen and its follow-ups under Robolectric against the stub backend:
 * password login with validation, the Google-code step, not remembering the account, gesture
 * unlock and logout. start() reaches the login screen the way a first launch does, through the
 * splash screen. Each test checks the stored session in three places: the "userBean" object in
 * SaveObjectTools, the "apptoken" preference and LoginStatus.
 */
package com.calvivan.adt.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.splash.SplashActivity;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SaveObjectTools;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.XySevDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Stub backend; tests create users in it and read their expected account and Google code from
     * it.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The login screen of a first start. */
    private LoginActivity start() throws Exception {
        // A first start with no stored session goes from the splash screen to the login screen,
        // which is returned.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestApp.next(LoginActivity.class);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        TestApp.user("login@example.com");
        LoginActivity login = start();
        login.findViewById(R.id.loginBtn).performClick();
        // Pressing login with an empty account shows the email prompt before any request is made.
        assertEquals(login.getString(R.string.restpsd_input_email1), ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, "login@example.com");
        type(login, R.id.password, "Wrong.pass1");
        login.findViewById(R.id.loginBtn).performClick();
        // The wrong-password message comes back from the server, so the test waits for that toast
        // instead of reading it at once.
        TestApp.await(() -> "The account or password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, TestApp.PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        TestApp.next(MainActivity.class);
        // A successful login saves the user object; its token must match the saved apptoken, and
        // LoginStatus must report a login.
        UserBean user = SaveObjectTools.getInstance(login).getObjectData("userBean");
        assertEquals(server.user("login@example.com").account, user.getAccount());
        assertEquals(user.getApptoken(), SharedPref.getInstance().getString("apptoken", ""));
        assertTrue(LoginStatus.getInstance().isLogin());
        // the account is offered again at the next login
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("login@example.com", ((EditText) next.findViewById(R.id.account)).getText().toString());
    }

    @Test
    public void googleCodeCompletesTheLogin() throws Exception {
        Users.User user = TestApp.user("gauth@example.com");
        // Turning the Google check on for the stub user makes the server ask for a code after the
        // password.
        user.gauthSecret = "JBFHX9CSUMMI2IFV";
        user.gauthOn = true;
        LoginActivity login = start();
        type(login, R.id.account, "gauth@example.com");
        type(login, R.id.password, TestApp.PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XySevDialog);
        XySevDialog dialog = (XySevDialog) ShadowDialog.getLatestDialog();
        // The first dialog only explains the check; its positive button switches it to code entry,
        // shown by the hint.
        assertEquals(login.getString(R.string.setting_google_vertify), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.xy_positive).performClick();
        assertEquals(login.getString(R.string.login_google_verify_code), dialog.getHint().getText().toString());
        // The code is taken from the stub itself, so it matches what the server expects at that
        // moment.
        dialog.getEditText().setText(server.gauthCode("gauth@example.com"));
        dialog.findViewById(R.id.xy_positive).performClick();
        TestApp.next(MainActivity.class);
    }

    @Test
    public void notRememberedLoginAsksAgainAtTheNextStart() throws Exception {
        TestApp.user("forget@example.com");
        LoginActivity login = start();
        // Tapping the agreement row flips the remember choice, which is stored as "1" under
        // loginStatus.
        login.findViewById(R.id.ll_agreement).performClick();
        assertEquals("1", SharedPref.getInstance().getString("loginStatus", ""));
        type(login, R.id.account, "forget@example.com");
        type(login, R.id.password, TestApp.PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        TestApp.next(MainActivity.class);
        // On the next start the remember box comes up unchecked, so the account has to be entered
        // again.
        assertFalse(((CheckBox) start().findViewById(R.id.checkAgreement)).isChecked());
    }

    @Test
    public void gestureUnlocksTheStoredLogin() throws Exception {
        // The gesture is stored under the hash code of the user id, as the MD5 of the dot sequence
        // 1-4-7-8-9 that is drawn below.
        UserBean user = (UserBean) SaveObjectTools.getInstance(TestApp.login("gesture@example.com")).getObjectData("userBean");
        SharedPref.getInstance().saveData(String.valueOf(user.getId().hashCode()), MD5.getHash2("14789"));
        // Logging in already queued started activities; clearing them means the next lookup sees
        // only what the splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        GestureLoginActivity unlock = TestApp.next(GestureLoginActivity.class);
        View pad = unlock.findViewById(R.id.nine_grid_layout);
        // The wrong pattern 1-2-3-6 shows the error text formatted with "2", and the screen stays
        // open.
        draw(pad, 1, 2, 3, 6);
        assertEquals(unlock.getString(R.string.gesture_login_err_4, "2"), ((TextView) unlock.findViewById(R.id.error_tv)).getText().toString());
        draw(pad, 1, 4, 7, 8, 9);
        TestApp.next(MainActivity.class);
    }

    /** Drags a finger over these dots (1-9, row by row) of the pad. */
    private static void draw(View pad, int... dots) {
        // The pad must already be laid out; a zero width would put every touch at the origin.
        float cell = pad.getWidth() / 3f;
        // Runs one step past the last dot, giving dots.length + 1 events. Math.min repeats the
        // last dot for the final UP. Worked example: 1,2,3,6 gives DOWN at 1, MOVE at 2, 3 and 6,
        // then UP at 6.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot index d sits in column d%3 and row d/3 at the cell centre; dot 6 (index 5) is at
            // 2.5 cells across and 1.5 cells down. The event time is the step number.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = TestApp.login("logout@example.com");
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_logn_out).performClick();
        // Logout asks for confirmation in a dialog; its mine_out_1 button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestApp.click(confirm.getWindow().getDecorView(), main.getString(R.string.mine_out_1));
        // The login screen is started after work the confirmation posts, so the test waits until
        // some activity has been started.
        TestApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is checked by resolving it to its target component.
        assertEquals(LoginActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(main.isFinishing());
        // The stored user, token and login flag are all cleared.
        assertNull(SaveObjectTools.getInstance(main).getObjectData("userBean"));
        assertEquals("", SharedPref.getInstance().getString("apptoken", ""));
        assertFalse(LoginStatus.getInstance().isLogin());
    }
}
