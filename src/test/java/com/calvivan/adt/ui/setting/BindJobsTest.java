/*
 * Runs the settings screens end to end under Robolectric against the backend stub. Each test first
 * binds an email or phone to an account that has none, then changes it. In each part a rejected
 * input is checked by its toast before any code is sent, and then the shared code helper clears
 * the captcha dialog and reads the sent code back from the stub. Results are checked on the stub's
 * user record and on the settings label, which must update without the settings screen being
 * resumed.
 */
package com.calvivan.adt.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.melvazo.xydialog.dialog.XySevDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    /**
     * Stub handed out by TestApp for this test; it issues the captcha and codes and holds the user
     * records that the assertions read.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** Taps "get code", answers the picture captcha, waits for the code sent to this address; types it. */
    private void code(Activity screen, EditText code, String target) throws Exception {
        // Tapping the timer button brings up the captcha dialog before any code is sent, so the
        // wait passes only once that dialog exists and is showing.
        screen.findViewById(R.id.timerDown).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XySevDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog captcha = ShadowDialog.getLatestDialog();
        // Toasts are cleared before answering so that a "sent to" toast left by an earlier
        // request, possibly for the same target, cannot satisfy the wait below at once.
        ShadowToast.reset();
        SecurityJobsTest.answer(captcha, server.captcha());
        // The expected toast is the localized prefix followed directly by the target, so an exact
        // match also proves the code went to the address or number just typed.
        TestApp.await(() -> (screen.getString(R.string.otc_trade_already_send_to) + target).equals(toast()));
        // The code is read back from the stub by the same target, which ties the typed code to the
        // address the toast named.
        code.setText(server.code(target));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindThenChangeEmail() throws Exception {
        Users.User user = server.addUser("15550001001", TestApp.PASSWORD, TestApp.wallet().getWallet().getAddress(), "-", "-");
        // Blanking the email while keeping the phone makes this a phone account with no email,
        // which is why the email row opens the first-bind screen below.
        user.email = "";
        user.phone = "15550001001";
        SettingActivity setting = SecurityJobsTest.setting("15550001001");
        setting.findViewById(R.id.setting_email).performClick();
        BindEmailFirstActivity first = TestApp.next(BindEmailFirstActivity.class);
        first.email.setText("abc");
        // "abc" is refused locally: the toast asserted next is the input hint, and no captcha
        // dialog comes up.
        first.timerDown.performClick();
        assertEquals(first.getString(R.string.bind_email_email_input), toast());
        first.email.setText("first@example.com");
        code(first, first.code, "first@example.com");
        first.emailBindBtn.performClick();
        // The screen finishes only after the bind went through, so the stub record and the success
        // toast can be checked right after.
        TestApp.await(first::isFinishing);
        assertEquals(first.getString(R.string.bind_email_bind_ok), toast());
        assertEquals("first@example.com", user.email);
        // The label is fetched once and read again after the change, so the second check proves
        // the same settings screen refreshed its view.
        TextView shown = setting.findViewById(R.id.mineaty_email);
        assertEquals("first@example.com", shown.getText().toString());

        setting.findViewById(R.id.setting_email).performClick();
        // With an email now on record, the same row leads to the change screen instead of the
        // first-bind one.
        BindEmailActivity change = TestApp.next(BindEmailActivity.class);
        change.email.setText("first@example.com");
        // Asking for a code for the address that is already bound is refused with a toast of its
        // own.
        change.timerDown.performClick();
        assertEquals(change.getString(R.string.bind_email_email_input_enter), toast());
        change.email.setText("second@example.com");
        code(change, change.code, "second@example.com");
        change.emailBindBtn.performClick();
        TestApp.await(change::isFinishing);
        assertEquals("second@example.com", user.email);
        assertEquals("second@example.com", shown.getText().toString());
    }

    @Test
    public void bindThenChangePhone() throws Exception {
        SettingActivity setting = SecurityJobsTest.setting("bindphone@example.com");
        setting.findViewById(R.id.setting_phone).performClick();
        BindPhoneFirstActivity first = TestApp.next(BindPhoneFirstActivity.class);
        first.findViewById(R.id.ll_choose_country).performClick();
        CountryActivity countries = TestApp.next(CountryActivity.class);
        // The country list fills in asynchronously; waiting for more than one item makes sure real
        // rows have arrived before one is searched by its text.
        TestApp.await(() -> countries.recyclerFriend.getAdapter() != null && countries.recyclerFriend.getAdapter().getItemCount() > 1);
        // Idling the main looper for a second lets the list lay out its rows, so the row with the
        // text "China" can be found and clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestApp.click(countries.recyclerFriend, "China");
        // Robolectric does not hand an activity result back by itself, so the country screen's
        // result code and intent are delivered to the bind screen by hand; the area code asserted
        // below depends on this.
        shadowOf(first).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        first.phone.setText("5550002002");
        code(first, first.code, "5550002002");
        first.phoneBindBtn.performClick();
        TestApp.await(first::isFinishing);
        assertEquals(first.getString(R.string.bind_phone_bind_ok), toast());
        Users.User user = server.user("bindphone@example.com");
        assertEquals("5550002002", user.phone);
        // The area code is stored apart from the number, as the digits "86" with no plus sign.
        assertEquals("86", user.areaCode);

        setting.findViewById(R.id.setting_phone).performClick();
        BindPhoneActivity change = TestApp.next(BindPhoneActivity.class);
        change.phone.setText("5550002002");
        // Asking for a code for the number that is already bound is refused with bind_phone_err_1.
        change.timerDown.performClick();
        assertEquals(change.getString(R.string.bind_phone_err_1), toast());
        change.phone.setText("5550003003");
        code(change, change.code, "5550003003");
        change.phoneBindBtn.performClick();
        TestApp.await(change::isFinishing);
        assertEquals("5550003003", user.phone);
        assertEquals("5550003003", ((TextView) setting.findViewById(R.id.mineaty_phone)).getText().toString());
    }
}
