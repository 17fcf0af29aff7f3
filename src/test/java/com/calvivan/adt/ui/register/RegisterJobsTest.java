/*
 * Robolectric tests of sign-up by email, from the first start through the wallet password to the
 * backup screen. registerEmail and createWallet build on each other, so each test starts from the
 * step before it and checks the server's user record or the backup screen. Codes and the picture
 * captcha are read back from the stub backend, so the flows run without a real mail service.
 */
package com.calvivan.adt.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.splash.SplashActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.MD5;
import com.melvazo.xydialog.dialog.XySevDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;
import stub.server.Users;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /**
     * Sets the text directly, so no key events or focus changes happen.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** From the login screen, registers the email and opens the wallet password step. */
    private SettingWalletPsdActivity registerEmail(String email) throws Exception {
        // setup() runs the splash screen's whole start-up, which is expected to start the login
        // screen taken next.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.next(LoginActivity.class).findViewById(R.id.txt_login_regedit).performClick();
        RegisterActivity register = TestApp.next(RegisterActivity.class);
        // A malformed address is rejected with a toast before any captcha is shown.
        type(register, R.id.email, "abc");
        register.findViewById(R.id.timerDown).performClick();
        assertEquals(register.getString(R.string.register_entry_vaild_email), ShadowToast.getTextOfLatestToast());
        type(register, R.id.email, email);
        register.findViewById(R.id.timerDown).performClick();
        // The captcha dialog appears only after the valid address is submitted.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof XySevDialog);
        XySevDialog captcha = (XySevDialog) ShadowDialog.getLatestDialog();
        captcha.getEditText().setText(server.captcha());
        captcha.findViewById(R.id.xy_positive).performClick();
        // The toast must equal the resource text followed by the address exactly.
        String sent = register.getString(R.string.otc_trade_already_send_to) + email;
        TestApp.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.code, server.code(email));
        type(register, R.id.password1, TestApp.PASSWORD);
        type(register, R.id.password2, TestApp.PASSWORD);
        // A click toggles the box, so this expects it to start unticked.
        register.findViewById(R.id.checkAgreement).performClick();
        register.findViewById(R.id.emailRegisterBtn).performClick();
        SettingWalletPsdActivity walletStep = TestApp.next(SettingWalletPsdActivity.class);
        // The wallet step receives the account and the sign-up type as intent extras.
        assertEquals(email, walletStep.getIntent().getStringExtra("account"));
        assertEquals("email", walletStep.getIntent().getStringExtra("type"));
        return walletStep;
    }

    /** Sets the wallet password, which creates the wallet and the account, and opens the backup. */
    private CreateAccountActivity createWallet(String email) throws Exception {
        SettingWalletPsdActivity walletStep = registerEmail(email);
        // A wallet password of 12345 is refused with the setting_wallet_jpsd1 toast and the step
        // stays open.
        type(walletStep, R.id.password1, "12345");
        type(walletStep, R.id.password2, "12345");
        walletStep.findViewById(R.id.emailRegisterBtn).performClick();
        assertEquals(walletStep.getString(R.string.setting_wallet_jpsd1), ShadowToast.getTextOfLatestToast());
        type(walletStep, R.id.password1, TestApp.WALLET_PASSWORD);
        type(walletStep, R.id.password2, TestApp.WALLET_PASSWORD);
        walletStep.findViewById(R.id.emailRegisterBtn).performClick();
        TestApp.await(() -> {
            // Each poll lets up to a second of the main looper's queued and delayed work run; peek
            // does not consume the started activity, so TestApp.next can still take it.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return TestApp.next(CreateAccountActivity.class);
    }

    @Test
    public void emailStepChecksTheCodeAndAsksForTheWalletPassword() throws Exception {
        registerEmail("new@example.com");
        // Finishing the email step alone creates no user on the server.
        assertNull(server.user("new@example.com"));
    }

    @Test
    public void walletPasswordCreatesTheAccountWithItsWallet() throws Exception {
        CreateAccountActivity backup = createWallet("wallet@example.com");
        Users.User user = server.user("wallet@example.com");
        // The login password is stored as typed, while the wallet password is stored as its MD5
        // hash.
        assertEquals(TestApp.PASSWORD, user.password);
        assertEquals(MD5.getHash(TestApp.WALLET_PASSWORD), user.walletPassword);
        // The backup screen shows the server's account for the new user.
        assertEquals(user.account, ((TextView) backup.findViewById(R.id.account)).getText().toString());
        // the server keeps the secret encrypted with the wallet password; the backup shows it plain
        assertEquals(AesEBC.decrypt(TestApp.WALLET_PASSWORD, user.secret), ((TextView) backup.findViewById(R.id.secret)).getText().toString());
    }

    @Test
    public void backupCopiesTheSecretAndCompleteOpensLogin() throws Exception {
        CreateAccountActivity backup = createWallet("backup@example.com");
        String secret = ((TextView) backup.findViewById(R.id.secret)).getText().toString();
        backup.findViewById(R.id.secretBtn).performClick();
        // The copy button confirms with the save-success toast.
        assertEquals(backup.getString(R.string.permissions_save_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) backup.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the secret shown on screen.
        assertEquals(secret, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Completing the backup leads to the login screen.
        backup.findViewById(R.id.tv_backup).performClick();
        TestApp.next(LoginActivity.class);
    }
}
