/*
 * Runs the account-security flows under Robolectric against the backend stub: login password,
 * gesture lock, fingerprint login, notice channel, authenticator binding and wallet password. Each
 * test logs in through TestApp and reaches the screen from settings. Most tests check a refused
 * attempt before the accepted one, and they read the outcome from the stub's user record, shared
 * preferences, the local database or shadowed views. The static helpers setting, answer and icon
 * are also used from BindJobsTest. Both fingerprint tests set up the shadowed FingerprintManager
 * before logging in, so the settings screen sees the hardware; the same shadow then answers each
 * prompt.
 */
package com.calvivan.adt.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.greendao.DaoManager;
import com.calvivan.adt.net.model.BiologyInfo;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.splash.SplashActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SharedPref;
import com.melvazo.xydialog.dialog.XyDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    /**
     * Stub handed out by TestApp; it holds the user records, codes and secrets that the tests
     * compare against.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** Logs in and opens the settings from the profile tab. */
    static SettingActivity setting(String user) throws Exception {
        MainActivity main = TestApp.login(user);
        // The settings button lives on the profile tab, so that tab has to be chosen before the
        // button can be found.
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_setting).performClick();
        return TestApp.next(SettingActivity.class);
    }

    /** Types into a dialog's field and confirms it. */
    static void answer(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.xy_sev_input)).setText(text);
        // The positive button sends the typed text; the dialog itself decides whether it closes or
        // shows an error.
        dialog.findViewById(R.id.xy_positive).performClick();
    }

    static int icon(View view) {
        // Returns the resource id that the ImageView's drawable was created from, read through
        // Robolectric's shadow, so icons can be compared by id, such as the open and closed
        // mipmaps; the view must be an ImageView with a drawable.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void changeLoginPassword() throws Exception {
        setting("pwd@example.com").findViewById(R.id.setting_login_pwd).performClick();
        MdfyLoginPsdActivity screen = TestApp.next(MdfyLoginPsdActivity.class);
        screen.loginPwd.setText(TestApp.PASSWORD);
        screen.password1.setText("NewPass.2");
        // The two new passwords differ on purpose, so the first press is refused locally with
        // err_1 and the old password stays in force.
        screen.password2.setText("NewPass.3");
        screen.changePayPwdBtn.performClick();
        assertEquals(screen.getString(R.string.modify_login_pwd_err_1), ShadowToast.getTextOfLatestToast());
        screen.password2.setText("NewPass.2");
        screen.changePayPwdBtn.performClick();
        TestApp.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.tradepass_sw_mdfyok), ShadowToast.getTextOfLatestToast());
        // The stub keeps the login password as typed, so its record can be compared with the new
        // text directly.
        assertEquals("NewPass.2", server.user("pwd@example.com").password);
    }

    @Test
    public void gestureOnAndOff() throws Exception {
        SettingActivity setting = setting("gestureset@example.com");
        setting.findViewById(R.id.img_set_gesture).performClick();
        // Tapping the gesture switch while it is off first asks for the login password in a
        // dialog.
        Dialog pass = ShadowDialog.getLatestDialog();
        answer(pass, "wrong-pass");
        TextView hint = pass.findViewById(R.id.xy_sev_hint);
        // A wrong password keeps this same dialog open and writes the error into its hint, which
        // is why the same dialog is answered again next.
        TestApp.await(() -> setting.getString(R.string.setting_invalid_password2).equals(hint.getText().toString()));
        answer(pass, TestApp.PASSWORD);
        GestureSettingActivity pad = TestApp.next(GestureSettingActivity.class);
        // The pattern is drawn twice, once to set it and once to confirm it; the pad is finishing
        // after the matching second drawing.
        draw(pad.nineGridLayout, 1, 2, 3, 6);
        draw(pad.nineGridLayout, 1, 2, 3, 6);
        assertTrue(pad.isFinishing());
        // The pattern is kept in shared preferences under the decimal hash code of the user's id,
        // so each account on the device has its own entry.
        String key = String.valueOf(server.user("gestureset@example.com").id.hashCode());
        SharedPref pref = new SharedPref(setting);
        // Dots 1, 2, 3 and 6 are saved as the hash of the text "1236", the dot numbers in drawing
        // order.
        assertEquals(MD5.getHash2("1236"), pref.getData(key));
        // Settings is resumed before its icon is read, as returning from the pad would do.
        TestApp.resume(setting);
        assertEquals(R.mipmap.icon_choose_open, icon(setting.findViewById(R.id.img_set_gesture)));

        // Turning the lock off takes a single tap with no password; afterwards the key reads as an
        // empty string and the icon shows closed at once.
        setting.findViewById(R.id.img_set_gesture).performClick();
        assertEquals("", pref.getData(key));
        assertEquals(R.mipmap.icon_choose_close, icon(setting.findViewById(R.id.img_set_gesture)));
    }

    /** Drags a finger over these dots of the 3x3 pad. */
    private static void draw(View pad, int... dots) {
        // Each cell is a third of the pad's width, and the same size is used for rows, so the pad
        // is taken to be square.
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dot n sits at column (n-1)%3 and row (n-1)/3, aimed at the cell centre: dot 6 gives
            // column 2 and row 1, so x is 2.5 cells and y is 1.5 cells. The first dot is a press
            // and the rest are moves, all stamped with one time.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ((dots[i] - 1) % 3 + .5f) * cell, ((dots[i] - 1) / 3 + .5f) * cell, 0));
        }
        // The lift at 0,0 ends the stroke that the press began.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A device with a fingerprint enrolled (the support library's compat asks for the system feature). */
    private static ShadowFingerprintManager fingerprintDevice() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // Both detected hardware and one enrolled fingerprint are set, so the device is ready for
        // a prompt.
        finger.setDefaultFingerprints(1);
        return finger;
    }

    @Test
    public void fingerprintOnAndOff() throws Exception {
        ShadowFingerprintManager finger = fingerprintDevice();
        SettingActivity setting = setting("finger@example.com");
        // The fingerprint row is visible because fingerprintDevice ran before logging in.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_finger_login).getVisibility());
        setting.findViewById(R.id.img_set_finger).performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        // Turning fingerprint login on first asks for the login password; the scan prompt follows
        // as an XyDialog2.
        answer(pass, TestApp.PASSWORD);
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XyDialog2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A failed scan keeps the prompt up and changes its message to safe_info_f.
        finger.authenticationFails();
        assertEquals(setting.getString(R.string.safe_info_f), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        finger.authenticationSucceeds();
        // After a successful scan, the local database holds one BiologyInfo row whose type is "1".
        List<BiologyInfo> stored = DaoManager.getInstance(setting).getSession().getBiologyInfoDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getType());

        // Turning it off needs only a successful scan, with no password, and empties that table.
        setting.findViewById(R.id.img_set_finger).performClick();
        finger.authenticationSucceeds();
        assertEquals(0, DaoManager.getInstance(setting).getSession().getBiologyInfoDao().loadAll().size());
    }

    /** The start, up to the fingerprint prompt that it shows. */
    private static XyDialog2 startAsksForFingerprint() throws Exception {
        // The dialog that is showing before the start is remembered, so the wait passes only on a
        // new prompt from this splash and not on one left over from settings.
        Dialog before = ShadowDialog.getLatestDialog();
        // setup takes a new splash through create, start and resume.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof XyDialog2);
        return (XyDialog2) ShadowDialog.getLatestDialog();
    }

    @Test
    public void fingerprintUnlocksTheStart() throws Exception {
        ShadowFingerprintManager finger = fingerprintDevice();
        // Turns fingerprint login on for this user the same way fingerprintOnAndOff does.
        setting("fingerstart@example.com").findViewById(R.id.img_set_finger).performClick();
        answer(ShadowDialog.getLatestDialog(), TestApp.PASSWORD);
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XyDialog2);
        finger.authenticationSucceeds();

        XyDialog2 prompt = startAsksForFingerprint();
        finger.authenticationFails();
        // The main looper is idled so work queued by the failure has run before the checks that
        // the prompt is up and nothing was started.
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isShowing());
        assertEquals(prompt.getContext().getString(R.string.safe_info_f), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A successful scan on the start prompt goes straight to home without a password.
        finger.authenticationSucceeds();
        TestApp.next(MainActivity.class);
        // closing the prompt opens the login
        startAsksForFingerprint().findViewById(R.id.xy_positive).performClick();
        TestApp.next(LoginActivity.class);

        // another user of this device, who never turned it on, is not asked
        TestApp.login("fingerother@example.com");
        // With the second user logged in, a new splash goes home and shows no fingerprint prompt.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.next(MainActivity.class);
    }

    @Test
    public void noticeChannelBySms() throws Exception {
        SettingActivity setting = setting("notice@example.com");
        setting.findViewById(R.id.setting_reminder).performClick();
        // Idling for a second lets the choice dialog lay out before its SMS row is searched by
        // text and clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.setting_reminder_sms));
        TextView label = setting.findViewById(R.id.defaultReminder);
        TestApp.await(() -> setting.getString(R.string.setting_reminder_sms).equals(label.getText().toString()));
        // The stub records the SMS choice as notice type "1".
        assertEquals("1", server.user("notice@example.com").noticeType);
    }

    @Test
    public void googleAuthenticatorOnAndOff() throws Exception {
        String name = "authenticator@example.com";
        SettingActivity setting = setting(name);
        setting.findViewById(R.id.setting_google_verify).performClick();
        GoogleVerifyActivity verify = TestApp.next(GoogleVerifyActivity.class);
        TextView secret = verify.findViewById(R.id.google_verify_num);
        // The secret arrives asynchronously, so the wait ends when the field is no longer empty.
        TestApp.await(() -> secret.getText().length() > 0);
        // The secret shown must be exactly the one the stub generated for this user.
        assertEquals(server.gauthSecret(name), secret.getText().toString());
        verify.findViewById(R.id.google_verify_copy).performClick();
        assertEquals(verify.getString(R.string.google_verify_copied), ShadowToast.getTextOfLatestToast());
        // Binding goes through SafeVerifyActivity; confirm completes it and hands the result back
        // to the verify screen.
        verify.findViewById(R.id.bindGoogleVerify).performClick();
        confirm(TestApp.next(SafeVerifyActivity.class), name, verify);
        assertTrue(server.user(name).gauthOn);
        // The verify screen finishes after confirm has delivered the result.
        assertTrue(verify.isFinishing());
        // Settings is resumed before the status label is read, as returning from the verify screen
        // would do.
        TestApp.resume(setting);
        TextView status = setting.findViewById(R.id.setting_google_verify_status);
        assertEquals(setting.getString(R.string.setting_google_vertify_open), status.getText().toString());

        setting.findViewById(R.id.setting_google_verify).performClick();
        // Turning the authenticator off first shows a confirming dialog, whose positive button
        // leads to the same verification.
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        // A null caller means no result is handed back; the stub record alone shows the change.
        confirm(TestApp.next(SafeVerifyActivity.class), name, null);
        assertFalse(server.user(name).gauthOn);
        TestApp.resume(setting);
        assertEquals(setting.getString(R.string.setting_google_vertify_close), status.getText().toString());
    }

    /** Asks for the email code, types it with the authenticator's code, confirms; hands the result back. */
    private void confirm(SafeVerifyActivity safe, String name, GoogleVerifyActivity caller) throws Exception {
        // Toasts are cleared so that an earlier "sent to" toast cannot end the wait at once.
        ShadowToast.reset();
        safe.timerDown.performClick();
        // The email code goes to the account name, which for this user is the email address.
        TestApp.await(() -> (safe.getString(R.string.otc_trade_already_send_to) + name).equals(ShadowToast.getTextOfLatestToast()));
        safe.code.setText(server.code(name));
        // A wrong authenticator code leaves the email code usable.
        safe.phone.setText("12345");
        safe.phoneBindBtn.performClick();
        TestApp.await(() -> "The Google verification code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the authenticator code is typed again, so the accepted second press shows the email
        // code still in the field stayed valid.
        safe.phone.setText(server.gauthCode(name));
        safe.phoneBindBtn.performClick();
        TestApp.await(safe::isFinishing);
        if (caller != null) {
            // Robolectric does not deliver results by itself, so the safe screen's result code is
            // handed to the caller by hand, with no data intent.
            shadowOf(caller).receiveResult(safe.getIntent(), shadowOf(safe).getResultCode(), null);
        }
    }

    @Test
    public void changeWalletPassword() throws Exception {
        String name = "walletpwd@example.com";
        MainActivity main = TestApp.login(name);
        // The stub keeps the wallet secret encrypted under the wallet password; decrypting it now
        // gives the plain text that must survive the change.
        String plain = AesEBC.decrypt(TestApp.WALLET_PASSWORD, server.user(name).secret);
        main.findViewById(R.id.right).performClick();
        // The right-hand button opens a popup; its first option leads to the trade password
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_1).performClick();
        TestApp.next(TradePassActivity.class).findViewById(R.id.change_trade_pass).performClick();
        MdfyWalletPwdActivity screen = TestApp.next(MdfyWalletPwdActivity.class);
        // "000000" is not the current wallet password, so the first press is refused with olderror
        // even though both new entries match.
        screen.walletPwd.setText("000000");
        screen.password1.setText("246802");
        screen.password2.setText("246802");
        screen.changeWalletPwdBtn.performClick();
        assertEquals(screen.getString(R.string.tradepass_sw_olderror), ShadowToast.getTextOfLatestToast());
        // Only the old password is corrected; both new fields still hold "246802".
        screen.walletPwd.setText(TestApp.WALLET_PASSWORD);
        screen.changeWalletPwdBtn.performClick();
        TestApp.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.tradepass_sw_mdfyok), ShadowToast.getTextOfLatestToast());
        // The stub stores the MD5 hash of the new wallet password.
        assertEquals(MD5.getHash("246802"), server.user(name).walletPassword);
        // The secret was encrypted again under the new password, and it still decrypts to the same
        // plain text.
        assertEquals(plain, AesEBC.decrypt("246802", server.user(name).secret));
    }
}
