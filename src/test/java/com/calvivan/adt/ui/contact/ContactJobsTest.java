/*
 * Tests the address book: sorting and search, adding with validation, renaming, deleting, and
 * picking a contact for a payment. The contacts helper logs in, seeds the stub with name and
 * address pairs, opens the book from the profile and waits for the count. save taps save and waits
 * for a toast or for the screen to close. back hands a closed screen's result to the screen that
 * started it, because Robolectric does not pass results between activities itself.
 */
package com.calvivan.adt.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.bill.BillActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.wallet.PayMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;

/** The address book, reached from the profile tab (and from the send screen). */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * A1 and A2 are the two addresses the app accepts, in contrast with the "xyz" it rejects
     * below.
     */
    private static final String A1 = "rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh";
    private static final String A2 = "rrrrrrrrrrrrrrrrrrrrBZbvji";
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** Logs in, gives the user these contacts (name, address pairs) and opens the address book from the profile tab. */
    private ContactActivity contacts(String email, String... contacts) throws Exception {
        MainActivity main = TestApp.login(email);
        for (int i = 0; i < contacts.length; i += 2) {
            // The stub takes the address before the name, so each pair is swapped here. For "Bob",
            // A1 this calls addContact(email, A1, "Bob").
            server.addContact(email, contacts[i + 1], contacts[i]);
        }
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_friends).performClick();
        ContactActivity book = TestApp.next(ContactActivity.class);
        // The count comes from the adapter, not from laid-out rows, and is half the number of
        // arguments: four arguments give two contacts.
        TestApp.await(() -> book.recyclerFriend.getAdapter().getItemCount() == contacts.length / 2);
        return book;
    }

    /** Taps save on the add/edit screen and waits (a second at a time, while the page loads) for a toast or the close. */
    private static void save(AddContactActivity add) throws Exception {
        // Cleared so that a toast left over from an earlier save cannot end this wait at once.
        ShadowToast.reset();
        add.findViewById(R.id.contact_save).performClick();
        TestApp.await(() -> {
            // Each poll moves the main looper's clock on one second, so posted delays run while
            // the page loads.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return add.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
        });
    }

    /** Hands the closed screen's result to the screen that started it. */
    private static void back(Activity from, Activity to) throws Exception {
        // receiveResult needs the intent that was started for a result. Taking it from the queue
        // means each back consumes one start.
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void listIsSortedAndSearchFilters() throws Exception {
        ContactActivity book = contacts("m1@example.com", "Bob", A1, "Alice", A2);
        String rows = TestApp.texts(book.recyclerFriend);
        // The contacts were seeded Bob first, yet Alice must come first, so the list is sorted by
        // name.
        assertTrue(rows, rows.indexOf("Alice") >= 0 && rows.indexOf("Alice") < rows.indexOf("Bob"));
        // Typing into the search field filters rows by what has been typed so far; "Bo" keeps only
        // Bob.
        book.friendAccount.setText("Bo");
        TestApp.await(() -> book.recyclerFriend.getAdapter().getItemCount() == 1);
        rows = TestApp.texts(book.recyclerFriend);
        assertTrue(rows, rows.contains("Bob") && !rows.contains("Alice"));
    }

    @Test
    public void addChecksNameAndAddressThenSaves() throws Exception {
        ContactActivity book = contacts("m2@example.com", "Bob", A1);
        book.findViewById(R.id.right).performClick();
        AddContactActivity add = TestApp.next(AddContactActivity.class);
        add.contact_addres.setText(A2);
        // The name is still empty, so the save is refused with contact_add_input_1.
        save(add);
        assertEquals(add.getString(R.string.contact_add_input_1), ShadowToast.getTextOfLatestToast());
        add.contact_name.setText("Carol");
        // With a name present, the address "xyz" is rejected as invalid.
        add.contact_addres.setText("xyz");
        save(add);
        assertEquals(add.getString(R.string.contact_add_inval), ShadowToast.getTextOfLatestToast());
        add.contact_addres.setText(A2);
        save(add);
        assertTrue(add.isFinishing());
        back(add, book);
        TestApp.await(() -> book.recyclerFriend.getAdapter().getItemCount() == 2);
        // A row shows the name, a line break, then the address.
        assertTrue(TestApp.texts(book.recyclerFriend).contains("Carol\n" + A2));
    }

    @Test
    public void editRenamesContact() throws Exception {
        ContactActivity book = contacts("m3@example.com", "Dave", A1, "Erin", A2);
        // The first edit label belongs to Dave, as the A1 check below confirms.
        TestApp.click(book.recyclerFriend, book.getString(R.string.lbl_edit));
        AddContactActivity edit = TestApp.next(AddContactActivity.class);
        assertEquals(edit.getString(R.string.contact_edit_ti), edit.title.getText().toString());
        assertEquals(A1, edit.contact_addres.getText().toString());
        edit.contact_name.setText("David");
        save(edit);
        back(edit, book);
        TestApp.await(() -> TestApp.texts(book.recyclerFriend).contains("David\n" + A1));
        // Renaming replaces the row, so the old name is nowhere in the list.
        assertFalse(TestApp.texts(book.recyclerFriend).contains("Dave"));
    }

    @Test
    public void deleteRemovesContact() throws Exception {
        ContactActivity book = contacts("m4@example.com", "Erin", A1, "Frank", A2);
        TestApp.click(book.recyclerFriend, book.getString(R.string.lbl_delete));
        // The confirm button is found by its text inside the dialog's window.
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), book.getString(R.string.contact_link_ok));
        TestApp.await(() -> book.recyclerFriend.getAdapter().getItemCount() == 1);
        String rows = TestApp.texts(book.recyclerFriend);
        assertTrue(rows, rows.contains("Frank") && !rows.contains("Erin"));
    }

    @Test
    public void pickContactWhileSending() throws Exception {
        MainActivity main = TestApp.login("m5@example.com");
        server.addContact("m5@example.com", A2, "Gina");
        // The user needs a BVC balance for the BVC row on the assets tab, which leads to the send
        // screen.
        server.setBalance(server.user("m5@example.com").account, "BVC", "100");
        TestApp.tab(main, R.string.main_profile);
        TestApp.tab(main, R.string.main_assets);
        TestApp.await(() -> TestApp.withText(main.findViewById(R.id.balances), "BVC") != null);
        TestApp.click(main.findViewById(R.id.balances), "BVC");
        BillActivity bill = TestApp.next(BillActivity.class);
        bill.findViewById(R.id.btn_zhuanzhang).performClick();
        PayMoneyActivity pay = TestApp.next(PayMoneyActivity.class);
        pay.findViewById(R.id.img_select_contant).performClick();
        ContactActivity book = TestApp.next(ContactActivity.class);
        // Opened from the send screen, the book uses the contact_t1 title.
        assertEquals(book.getString(R.string.contact_t1), book.title.getText().toString());
        TestApp.await(() -> book.recyclerFriend.getAdapter().getItemCount() == 1);
        TestApp.click(book.recyclerFriend, "Gina");
        // The picked contact's address comes back in the result and fills the recipient field.
        back(book, pay);
        assertEquals(A2, ((TextView) pay.findViewById(R.id.addAccountAddress)).getText().toString());
    }
}
