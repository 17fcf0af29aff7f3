/*
 * Drives the bank-card screens: the list, choosing the default card, deleting a card, adding cards
 * through FlinkBankListActivity or by hand, read-only and editable card views, and French labels.
 * The helpers build on each other. card builds the field map the stub stores, profile logs in a
 * level-3 KYC user and waits for the certified label, bank opens MineBankActivity from the profile
 * and waits for its rows, and add picks a way in the add dialog. Tests poll the maps
 * server.addCard returns, which change as the app's requests reach the stub. FiatJobsTest reuses
 * card and profile.
 */
package com.calvivan.adt.ui.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.main.MineFragment;
import com.calvivan.adt.ui.webview.WebViewActivity;
import com.calvivan.adt.utils.SharedPref;
import com.calvivan.adt.widget.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.server.BackendStub;

/**
 * RecyclerView.getChildCount counts only rows that are laid out, so a tall screen keeps every
 * expected row laid out and counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BankCardJobsTest {
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** A card as the add-card screen sends it, with every number and address field filled. */
    public static Map<String, String> card(String bank, String account, String areaId) {
        Map<String, String> card = new HashMap<>();
        // The entries alternate key and value. The loop pairs index i with i + 1, so the array
        // length must stay even.
        String[] kv = {"bankName", bank, "account", account, "areaId", areaId, "instituionNo", "003", "transitNo", "00102",
                "routingNo", "026009593", "swiftcode", "BOFMCAM2", "street1", "1 King Street", "city", "Toronto",
                "region", "Ontario", "country", "Canada", "postalCode", "M5H 1A1"};
        for (int i = 0; i < kv.length; i += 2) {
            card.put(kv[i], kv[i + 1]);
        }
        return card;
    }

    /** Logs in a user whose KYC is at level 3 and opens the profile tab once it shows that level. */
    public static MineFragment profile(String email, String auth) throws Exception {
        // The level and auth are set on the stub user before login, so the first profile load
        // already sees them.
        TestApp.user(email).kycLevel = 3;
        TestApp.user(email).auth = auth;
        MainActivity main = TestApp.login(email);
        TestApp.tab(main, R.string.main_profile);
        MineFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        String certified = main.getString(R.string.kyc_status_certified);
        MineFragment shown = mine;
        // Waiting for the certified label ensures the profile's user data has loaded before any
        // row that depends on it is tapped.
        TestApp.await(() -> certified.equals(shown.tvAuth.getText().toString()));
        return mine;
    }

    /** Opens my cards as the user does and waits for this many rows. */
    private static MineBankActivity bank(String email, String auth, int rows) throws Exception {
        profile(email, auth).mine_bank.performClick();
        MineBankActivity bank = TestApp.next(MineBankActivity.class);
        // The count is of laid-out rows and must equal rows exactly; 0 waits for an empty list.
        TestApp.await(() -> bank.recyclerView.getChildCount() == rows);
        return bank;
    }

    /** Taps add and picks one of the two ways of the dialog that follows. */
    private static void add(MineBankActivity bank, int choice) throws Exception {
        bank.right.performClick();
        // The wait is for a CustomDialog in particular, so an earlier or unrelated dialog does not
        // receive the click.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // In the tests below, tv_choose1 leads to FlinkBankListActivity and tv_choose2 to
        // AddBankCardActivity.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static String row(MineBankActivity bank, int position) {
        return TestApp.texts(bank.recyclerView.getChildAt(position));
    }

    @Test
    public void listsMyCards() throws Exception {
        TestApp.user("k1@example.com");
        // The two cards differ in area, "1" and "3", and the rows keep the order in which the
        // cards were added.
        server.addCard("k1@example.com", card("First Bank", "1111222", "1"));
        server.addCard("k1@example.com", card("Second Bank", "3333444", "3"));
        MineBankActivity bank = bank("k1@example.com", "2", 2);
        assertTrue(row(bank, 0).contains("First Bank") && row(bank, 1).contains("3333444"));
    }

    @Test
    public void setsTheDefaultCard() throws Exception {
        TestApp.user("k2@example.com");
        Map<String, String> first = server.addCard("k2@example.com", card("First Bank", "1111222", "1"));
        Map<String, String> second = server.addCard("k2@example.com", card("Second Bank", "3333444", "1"));
        MineBankActivity bank = bank("k2@example.com", "2", 2);
        // Tapping the status image of the second row makes it the default. The stub then marks the
        // second card "1" and the first card "0".
        bank.recyclerView.getChildAt(1).findViewById(R.id.img_statue).performClick();
        TestApp.await(() -> "1".equals(second.get("status")) && "0".equals(first.get("status")));
        // Row 0 is no longer the default, so once the list reloads its status image must take taps
        // again.
        TestApp.await(() -> bank.recyclerView.getChildAt(0).findViewById(R.id.img_statue).hasOnClickListeners());
    }

    @Test
    public void deletesACard() throws Exception {
        TestApp.user("k3@example.com");
        server.addCard("k3@example.com", card("First Bank", "1111222", "1"));
        server.addCard("k3@example.com", card("Second Bank", "3333444", "1"));
        MineBankActivity bank = bank("k3@example.com", "2", 2);
        // Deleting the first row must leave only the second card shown.
        bank.recyclerView.getChildAt(0).findViewById(R.id.layout_del).performClick();
        TestApp.await(() -> bank.recyclerView.getChildCount() == 1);
        assertTrue(row(bank, 0).contains("Second Bank"));
    }

    @Test
    public void addsCardsThroughFlink() throws Exception {
        MineBankActivity bank = bank("k4@example.com", "2", 0);
        add(bank, R.id.tv_choose1);
        FlinkBankListActivity flink = TestApp.next(FlinkBankListActivity.class);
        RecyclerView list = flink.findViewById(R.id.recyclerView);
        // The stub offers two linked accounts; both are selected before saving.
        TestApp.await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        flink.findViewById(R.id.btn_save).performClick();
        TestApp.await(() -> bank.recyclerView.getChildCount() == 2);
        // After a successful save the linked-account screen closes and the card list grows to two
        // rows.
        assertTrue(flink.isFinishing());
        assertTrue(row(bank, 1).contains("Toronto-Dominion Bank"));
    }

    @Test
    public void savingNoFlinkCardAuthorisesAgain() throws Exception {
        MineBankActivity bank = bank("k5@example.com", "2", 0);
        add(bank, R.id.tv_choose1);
        FlinkBankListActivity flink = TestApp.next(FlinkBankListActivity.class);
        TestApp.await(() -> ((RecyclerView) flink.findViewById(R.id.recyclerView)).getChildCount() == 2);
        // Saving with nothing selected brings up a confirm dialog. Its positive button opens a web
        // page and closes this screen.
        flink.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.next(WebViewActivity.class);
        assertTrue(flink.isFinishing());
    }

    @Test
    public void addsACardByHand() throws Exception {
        MineBankActivity bank = bank("k6@example.com", "2", 0);
        add(bank, R.id.tv_choose2);
        AddBankCardActivity add = TestApp.next(AddBankCardActivity.class);
        add.findViewById(R.id.ll_bank_area).performClick();
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        add.findViewById(R.id.layout_sel_bank).performClick();
        AllBankActivity all = TestApp.next(AllBankActivity.class);
        TestApp.await(() -> all.recyclerView.getChildCount() == 3);
        TestApp.click(all.recyclerView, "Bank of Montreal");
        // Robolectric does not pass a result from one activity to another, so the picker's result
        // intent is handed to the add screen by hand.
        shadowOf(add).receiveResult(all.getIntent(), Activity.RESULT_OK, shadowOf(all).getResultIntent());
        add.findViewById(R.id.btn_save).performClick();
        // The first save has only the area and bank filled, so it is refused with the fill-all
        // toast.
        assertEquals(add.getString(R.string.bank_card_fill_all), ShadowToast.getTextOfLatestToast());
        int[] ids = {R.id.ed_acno, R.id.ed_routing, R.id.ed_swfno, R.id.et_street1, R.id.et_city, R.id.et_region,
                R.id.et_country, R.id.et_postal};
        for (int id : ids) {
            ((EditText) add.findViewById(id)).setText("12 A");
        }
        add.findViewById(R.id.btn_save).performClick();
        TestApp.await(add::isFinishing);
        // The add screen's result code is handed back with no data intent; the list reloads from
        // the stub.
        shadowOf(bank).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        TestApp.await(() -> bank.recyclerView.getChildCount() == 1);
        assertTrue(row(bank, 0).contains("Bank of Montreal") && row(bank, 0).contains("United States"));
    }

    /** French is stored as "fn", which the screens compare with; opening screens keeps it so. */
    @Test
    public void frenchStaysFrenchAcrossScreens() throws Exception {
        MineBankActivity bank = bank("k9@example.com", "2", 0);
        // The language is stored as "fn" only after the bank screen is open, so the add and
        // bank-picker screens opened next read it.
        SharedPref.getInstance().saveData("language", "fn");
        add(bank, R.id.tv_choose2);
        AddBankCardActivity add = TestApp.next(AddBankCardActivity.class);
        add.findViewById(R.id.layout_sel_bank).performClick();
        AllBankActivity all = TestApp.next(AllBankActivity.class);
        TestApp.await(() -> all.recyclerView.getChildCount() == 3);
        // The row texts are passed as the failure message, so a failing run shows what the list
        // displayed instead.
        assertTrue(TestApp.texts(all.recyclerView), TestApp.texts(all.recyclerView).contains("Banque de Montréal"));
        // Opening the screens must leave the stored code as "fn", not some other code for French.
        assertEquals("fn", SharedPref.getInstance().getString("language", ""));
    }

    @Test
    public void opensACanadianCardReadOnly() throws Exception {
        TestApp.user("k7@example.com");
        server.addCard("k7@example.com", card("First Bank", "1111222", "1"));
        MineBankActivity bank = bank("k7@example.com", "2", 1);
        // This card is in area "1" and opens in CheckBankCardActivity, which only shows the card.
        TestApp.click(bank.recyclerView, "First Bank");
        CheckBankCardActivity check = TestApp.next(CheckBankCardActivity.class);
        assertEquals("1111222", check.ed_acno.getText().toString());
    }

    @Test
    public void editsACardOfAnotherArea() throws Exception {
        TestApp.user("k8@example.com");
        Map<String, String> card = server.addCard("k8@example.com", card("Second Bank", "3333444", "3"));
        MineBankActivity bank = bank("k8@example.com", "2", 1);
        // This card is in area "3" and opens in EditBankCardActivity, where it can be changed.
        TestApp.click(bank.recyclerView, "Second Bank");
        EditBankCardActivity edit = TestApp.next(EditBankCardActivity.class);
        edit.edAcno.setText("5555666");
        edit.findViewById(R.id.btn_save).performClick();
        TestApp.await(edit::isFinishing);
        // The stub's card map holds the new account once the save request has gone through and the
        // screen has closed.
        assertEquals("5555666", card.get("account"));
    }
}
