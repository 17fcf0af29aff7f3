/*
 * Robolectric tests of the trust-line screen. The open helper logs in a user who holds a zero CADT
 * balance and 50 BVC, opens CreditGrantActivity through the assets menu and waits for its three
 * rows. Each test then taps a row's switch, confirms with the wallet password and checks four
 * things: the toast, the backend stub's trust state, the row's button text and the screen that
 * follows. The two tests use different emails, so they work on separate users of the same stub.
 */
package com.calvivan.adt.ui.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.wallet.WalletJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

/** The trust lines screen from the assets menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so that every row of a list is laid out
public class TrustJobsTest {
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** A user who trusts CADT (with no balance) logs in and opens the trust lines from the assets menu. */
    private CreditGrantActivity open(String email, MainActivity[] home) throws Exception {
        // The zero CADT balance is what makes the CADT row start trusted, offering
        // creditgrant_cancel, while CSGD starts untrusted.
        server.setBalance(TestApp.user(email).account, "CADT", "0");
        server.setBalance(TestApp.user(email).account, "BVC", "50");
        // The home array is an out-parameter that hands the MainActivity back, so a test can later
        // check its balance list. home waits until that list ends with the BVC row.
        home[0] = WalletJobsTest.home(email, "BVC\n50.000000");
        WalletJobsTest.menu(home[0], R.id.option_3);
        CreditGrantActivity trust = TestApp.next(CreditGrantActivity.class);
        // Rows are looked up by text later, so all three must be laid out first, which the
        // tall-screen qualifier allows.
        TestApp.await(() -> trust.recyclerView.getChildCount() == 3);
        return trust;
    }

    /** The trust button of the row of this currency. */
    private static TextView button(CreditGrantActivity trust, String currency) {
        // Climbs from the view showing the currency to the direct child of the recycler view,
        // which is the row itself. The grant button is then found only inside that row, not in
        // another row with the same id.
        View row = TestApp.withText(trust.recyclerView, currency);
        while (row.getParent() != trust.recyclerView) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.grant);
    }

    private static void tap(CreditGrantActivity trust, String currency) {
        ((View) button(trust, currency).getParent()).performClick(); // the switch that holds the button
    }

    @Test
    public void trustChecksPasswordThenSignsTheLineAndBalancesShowIt() throws Exception {
        MainActivity[] home = new MainActivity[1];
        CreditGrantActivity trust = open("g1@example.com", home);
        String rows = TestApp.texts(trust.recyclerView);
        assertTrue(rows, rows.contains("CADT\n") && rows.contains("CSGD\n"));
        assertTrue(rows, rows.contains("(" + trust.getString(R.string.creditgrant_limited) + " 1,000,000,000)"));
        // CADT is trusted from open, so its button offers creditgrant_cancel; CSGD is not yet
        // trusted, so it offers creditgrant_ok.
        assertEquals(trust.getString(R.string.creditgrant_cancel), button(trust, "CADT").getText().toString());
        assertEquals(trust.getString(R.string.creditgrant_ok), button(trust, "CSGD").getText().toString());
        tap(trust, "CSGD");
        // A five-digit entry is confirmed first, and the test expects the sheet's hint to read
        // setting_wallet_jpsd1 afterwards.
        assertEquals(trust.getString(R.string.setting_wallet_jpsd1), WalletJobsTest.password("12345").getHint().getText().toString());
        // The toast record is cleared so the await below sees only the toast of this submission.
        ShadowToast.reset();
        WalletJobsTest.password(TestApp.WALLET_PASSWORD);
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(trust.getString(R.string.creditgrant_credit_credit_successfully), ShadowToast.getTextOfLatestToast());
        // Checks the stub's own state, not only the screen's.
        assertTrue(server.trusts(server.user("g1@example.com").account, "CSGD"));
        // The button text changes only after the screen reloads, hence a wait rather than a direct
        // assertion.
        TestApp.await(() -> trust.getString(R.string.creditgrant_cancel).equals(button(trust, "CSGD").getText().toString()));
        assertTrue(button(trust, "CSGD").isEnabled());
        // The new line reaches the home balance list as CSGD at zero, formatted to six decimals.
        TestApp.await(() -> TestApp.texts(home[0].findViewById(R.id.balances)).contains("CSGD\n0.000000"));
    }

    @Test
    public void untrustAsksThenRemovesTheLineAndHistoryShowsIt() throws Exception {
        CreditGrantActivity trust = open("g2@example.com", new MainActivity[1]);
        tap(trust, "CADT");
        // the question sits on the screen
        assertTrue(ShadowDialog.getLatestDialog().getWindow().getAttributes().y < trust.getResources().getDisplayMetrics().heightPixels / 2);
        // Confirms the question with its creditgrant_suer button; the wallet-password step follows
        // it.
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), trust.getString(R.string.creditgrant_suer));
        ShadowToast.reset();
        WalletJobsTest.password(TestApp.WALLET_PASSWORD);
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(trust.getString(R.string.creditgrant_credit_cancel_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(server.trusts(server.user("g2@example.com").account, "CADT"));
        TestApp.await(() -> trust.getString(R.string.creditgrant_ok).equals(button(trust, "CADT").getText().toString()));
        // trust.right opens the record screen, which must list CADT together with the
        // creditgrant_re_cc text.
        trust.right.performClick();
        CreditGrantRecordActivity history = TestApp.next(CreditGrantRecordActivity.class);
        TestApp.await(() -> TestApp.texts(history.getWindow().getDecorView()).contains("CADT"));
        assertTrue(TestApp.texts(history.getWindow().getDecorView()).contains(history.getString(R.string.creditgrant_re_cc)));
    }
}
