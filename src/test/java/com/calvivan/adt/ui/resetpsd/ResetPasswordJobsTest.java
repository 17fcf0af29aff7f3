/*
 * Robolectric tests of password reset from the login screen's "forgot" link, once by email and
 * once by phone. Each test asks for a code, answers the picture captcha from the stub backend,
 * submits the code with a new password, then checks that the reset screen finishes and that the
 * server's user now holds the new password. The email and phone forms are fragments of one reset
 * activity, reached through page.
 */
package com.calvivan.adt.ui.resetpsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.splash.SplashActivity;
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
public class ResetPasswordJobsTest {

    /**
     * The one new password that submit types and the tests expect the server to store.
     */
    private static final String NEW_PASSWORD = "N3w.passw0rd";
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The reset screen, opened by "forgot" on the login screen of a first start. */
    private RestPsdActivity open() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.next(LoginActivity.class).findViewById(R.id.txt_login_forget).performClick();
        return TestApp.next(RestPsdActivity.class);
    }

    private static View page(RestPsdActivity reset, Class<? extends Fragment> type) {
        // Null entries in the fragment list are skipped, since isInstance(null) is false.
        for (Fragment f : reset.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Failing with the type's name makes a missing form show which one was expected.
        throw new AssertionError("no " + type);
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    /** Asks for a code, answers the picture captcha and waits for the toast that the code was sent. */
    private void requestCode(View page, String sent) throws Exception {
        page.findViewById(R.id.timerDown).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XySevDialog);
        XySevDialog captcha = (XySevDialog) ShadowDialog.getLatestDialog();
        captcha.getEditText().setText(server.captcha());
        captcha.findViewById(R.id.xy_positive).performClick();
        // The expected toast differs by path: email uses otc_trade_already_send_to, phone uses
        // otc_trade_already_send_to_reset, each followed by the account.
        TestApp.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void submit(View page, String code) {
        type(page, R.id.code, code);
        // Both password fields get the same value, so only the code can make a submit fail.
        type(page, R.id.password1, NEW_PASSWORD);
        type(page, R.id.password2, NEW_PASSWORD);
        page.findViewById(R.id.registerBtn).performClick();
    }

    @Test
    public void resetByEmailSetsTheNewPassword() throws Exception {
        Users.User user = TestApp.user("reset@example.com");
        RestPsdActivity reset = open();
        View email = page(reset, EmailFindFragment.class);
        type(email, R.id.account, "reset@example.com");
        email.findViewById(R.id.registerBtn).performClick();
        // Submitting before a code was sent is refused with the invalid-code toast.
        assertEquals(reset.getString(R.string.restpsd_invalid_code), ShadowToast.getTextOfLatestToast());
        requestCode(email, reset.getString(R.string.otc_trade_already_send_to) + "reset@example.com");
        submit(email, server.code("reset@example.com"));
        // Success is seen as the reset screen finishing.
        TestApp.await(reset::isFinishing);
        // The User fetched before the reset is read again, so the test expects the stub to change
        // that object in place.
        assertEquals(NEW_PASSWORD, user.password);
    }

    @Test
    public void resetByPhoneSetsTheNewPassword() throws Exception {
        Users.User user = TestApp.user("phone@example.com");
        user.phone = "6045550101";
        // Area code 86 matches the country chosen in the picker below.
        user.areaCode = "86";
        RestPsdActivity reset = open();
        // The email form's link switches the screen to the phone form.
        page(reset, EmailFindFragment.class).findViewById(R.id.tv_tophone).performClick();
        View phone = page(reset, PhoneFindFragment.class);
        phone.findViewById(R.id.tv_country).performClick();
        CountryActivity countries = TestApp.next(CountryActivity.class);
        String list = TestApp.texts(countries.findViewById(R.id.recyclerFriend));
        // Country rows show the name and its dial code on separate lines.
        assertTrue(list, list.contains("Canada") && list.contains("China\n+86"));
        TestApp.click(countries.findViewById(R.id.recyclerFriend), "China");
        // Robolectric does not route results between activities, so the picker's result is handed
        // to the reset screen by hand.
        shadowOf(reset).receiveResult(countries.getIntent(), Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+86", ((TextView) phone.findViewById(R.id.tv_country)).getText().toString());
        type(phone, R.id.account, "6045550101");
        requestCode(phone, reset.getString(R.string.otc_trade_already_send_to_reset) + "6045550101");
        // The code is looked up by the phone number it was sent to.
        submit(phone, server.code("6045550101"));
        TestApp.await(reset::isFinishing);
        // The phone path also ends with the success toast.
        assertEquals(reset.getString(R.string.restpsd_ok_seeting), ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PASSWORD, user.password);
    }
}
