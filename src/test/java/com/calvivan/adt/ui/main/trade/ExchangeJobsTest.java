/*
 * Drives the exchange tab of the main screen through Robolectric against the backend stub that
 * TestApp holds. Each test seeds balances and offers on the stub, logs a user in through trade(),
 * then clicks and types on the tab's views and waits until the lists or toasts reflect the stub's
 * state. Waits on the order book go through awaitSlow, which moves the main looper's clock on
 * every try; other conditions use plain TestApp.await. Placing or cancelling an order ends in the
 * wallet password dialog, which password() answers, so it must follow the click that opens that
 * dialog.
 */
package com.calvivan.adt.ui.main.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;

/** The exchange tab of the home, its order book over the websocket, orders and history. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {
    /**
     * Account on the other side of the book. Tests give it balances before adding its offers, and
     * it is never logged in.
     */
    private static final String MAKER = "rrrrrrrrrrrrrrrrrrrrBZbvji";
    /**
     * Set before each test from TestApp.server(), and every helper and test reaches the stub
     * through it.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before each test, so the field is set before any helper uses it.
        server = TestApp.server();
    }

    /** Logs in a user holding 100 BVC and 1000 CADT (the user's open offers given as type, qty, price) and opens the exchange tab. */
    private View trade(String email, String... offers) throws Exception {
        MainActivity main = TestApp.login(email);
        // The stub keys balances and offers by account, not by email, so the account is read from
        // the user's record.
        String account = server.user(email).account;
        server.setBalance(account, "BVC", "100");
        server.setBalance(account, "CADT", "1000");
        // Offers come in triples of type, quantity and price. For example
        // "sell","10","3.3","buy","5","1.6" makes two offers, read at i = 0 and i = 3. A count
        // that is not a multiple of three indexes past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < offers.length; i += 3) {
            // Every seeded offer is on BVC/CADT, the pair the tab opens on, as
            // pairsAndLiveOrderBook asserts.
            server.addOffer(account, offers[i], "BVC", "CADT", offers[i + 1], offers[i + 2]);
        }
        TestApp.tab(main, R.string.main_trade);
        // Keeps the view of the last TradeFragment found. If none is attached, tab stays null, and
        // the findViewById in text() then throws NullPointerException.
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeFragment) {
                tab = f.getView();
            }
        }
        // The lambda below needs an effectively final variable, and tab is reassigned in the loop.
        View view = tab;
        // The CADT balance set above (1000) shows in txt_vaild_cubi only after the balance reply
        // has arrived. Tests therefore start typing orders on a loaded tab.
        TestApp.await(() -> text(view, R.id.txt_vaild_cubi).contains("1000"));
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int rows(View view, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view.findViewById(id)).getAdapter();
        // Zero while no adapter is set, so callers can poll before the list is built.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Whether a side of the order book shows an offer at this price (best prices first; the list keeps eight rows, blank past the offers). */
    private static boolean shows(View view, int side, String price) {
        // Matches a whole line of the side's texts, not a substring. So "1.9" is not found in a
        // row showing "1.95".
        return java.util.Arrays.asList(TestApp.texts(view.findViewById(side)).split("\n")).contains(price);
    }

    /** Idles a second at a time (the socket reconnects after a delay) until the condition holds. */
    private static void awaitSlow(Callable<Boolean> condition) throws Exception {
        TestApp.await(() -> {
            // Advances the main looper by a second before each check, so work posted with a delay
            // gets to run between polls.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return condition.call();
        });
    }

    /** Types the wallet password into the open password dialog and confirms it. */
    private static void password() {
        // Takes the newest dialog, so no other dialog may open between the submitting click and
        // this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.xy_sev_input)).setText(TestApp.WALLET_PASSWORD);
        dialog.findViewById(R.id.xy_positive).performClick();
    }

    @Test
    public void pairsAndLiveOrderBook() throws Exception {
        // MAKER sells 10 BVC at 2 before the user opens the tab, so price 2 comes with the first
        // book.
        server.setBalance(MAKER, "BVC", "1000");
        server.setBalance(MAKER, "CUSD", "1000");
        server.addOffer(MAKER, "sell", "BVC", "CADT", "10", "2");
        View view = trade("h1@example.com");
        assertEquals("BVC/CADT", text(view, R.id.tv_title));
        awaitSlow(() -> shows(view, R.id.recyclerview_sell, "2"));
        // Added while the tab is open, so 1.9 can only reach the list through a live update.
        server.addOffer(MAKER, "sell", "BVC", "CADT", "5", "1.9");
        awaitSlow(() -> shows(view, R.id.recyclerview_sell, "1.9"));
        // A CUSD/CADT offer makes a second pair, and the pair drawer must then list two rows.
        server.addOffer(MAKER, "sell", "CUSD", "CADT", "7", "1.5");
        view.findViewById(R.id.layout_sel_part).performClick();
        assertEquals(2, rows(view, R.id.recyclerview_part));
        TestApp.click(view.findViewById(R.id.recyclerview_part), "CUSD/CADT");
        assertEquals("CUSD/CADT", text(view, R.id.tv_title));
        // After switching, 1.5 must appear and BVC/CADT's 1.9 must be gone, which shows the book
        // follows the chosen pair.
        awaitSlow(() -> shows(view, R.id.recyclerview_sell, "1.5") && !shows(view, R.id.recyclerview_sell, "1.9"));
        // The drawer's adapter is kept so that leaving for the found tab and coming back can be
        // detected: the wait below passes only once a new adapter is set.
        RecyclerView.Adapter<?> drawer = ((RecyclerView) view.findViewById(R.id.recyclerview_part)).getAdapter();
        TestApp.tab((MainActivity) view.getContext(), R.string.main_found);
        TestApp.tab((MainActivity) view.getContext(), R.string.main_trade);
        TestApp.await(() -> ((RecyclerView) view.findViewById(R.id.recyclerview_part)).getAdapter() != drawer);
        // The chosen pair outlives the tab switch, in both the title and the book.
        assertEquals("CUSD/CADT", text(view, R.id.tv_title));
        awaitSlow(() -> shows(view, R.id.recyclerview_sell, "1.5") && !shows(view, R.id.recyclerview_sell, "1.9"));
    }

    @Test
    public void placeLimitOrder() throws Exception {
        server.setBalance(MAKER, "BVC", "1000");
        // MAKER asks 1.7 for 4, below the user's later bid of 1.8, so the buy crosses it.
        server.addOffer(MAKER, "sell", "BVC", "CADT", "4", "1.7");
        View view = trade("h2@example.com");
        // Clears old toasts, so each following check sees only the toast of its own click.
        ShadowToast.reset();
        view.findViewById(R.id.btn_sell_buy).performClick();
        // Checks run in order: price first, then a missing amount, then a zero amount. Each click
        // reports only the first check that fails.
        assertEquals("Please enter a price", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.edtPrice)).setText("1.8");
        view.findViewById(R.id.btn_sell_buy).performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.edtNum)).setText("0");
        view.findViewById(R.id.btn_sell_buy).performClick();
        assertEquals("The amount cannot be 0", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.edtNum)).setText("10");
        // The total is price times amount, 1.8 × 10 = 18.0, and shows as soon as the amount is
        // typed, before submitting.
        assertTrue(text(view, R.id.txt_oreder_all), text(view, R.id.txt_oreder_all).contains("18.0"));
        view.findViewById(R.id.btn_sell_buy).performClick();
        // Reset between the submit and the password, so the wait below sees only the toast that
        // follows the order reply.
        ShadowToast.reset();
        password();
        awaitSlow(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The order is placed.", ShadowToast.getTextOfLatestToast());
        // A placed order clears the price field.
        assertEquals("", text(view, R.id.edtPrice));
        // 4 bought from the maker at 1.7: the rest, 6, stays at 1.8
        awaitSlow(() -> TestApp.texts(view.findViewById(R.id.recyclerview_buy)).contains("1.8\n6\n"));
    }

    @Test
    public void doubleTapOnConfirmPlacesOneOrder() throws Exception {
        View view = trade("h6@example.com");
        ((EditText) view.findViewById(R.id.edtPrice)).setText("1.4");
        ((EditText) view.findViewById(R.id.edtNum)).setText("10");
        view.findViewById(R.id.btn_sell_buy).performClick();
        // Held before password() confirms, so the second click below hits the same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        password();
        // Second tap on confirm, right after the first.
        dialog.findViewById(R.id.xy_positive).performClick();
        // one order of 10 is booked, and no second copy was sent (the stand-in would refuse it, "out of date", on the dialog)
        awaitSlow(() -> TestApp.texts(view.findViewById(R.id.recyclerview_buy)).contains("1.4\n10\n"));
        // The dialog's hint must stay empty after the second tap.
        assertEquals("", ((TextView) dialog.findViewById(R.id.xy_sev_hint)).getText().toString());
    }

    @Test
    public void priceTakesOnePoint() throws Exception {
        View view = trade("h7@example.com");
        ((EditText) view.findViewById(R.id.edtNum)).setText("10");
        EditText price = view.findViewById(R.id.edtPrice);
        // Each character is appended on its own, as typing would: of "1.2.3" the second point is
        // dropped, leaving "1.23".
        for (char c : "1.2.3".toCharArray()) {
            price.append(String.valueOf(c));
        }
        assertEquals("1.23", price.getText().toString());
        // Total 1.23 × 10 = 12.3, so the amount typed before the price is used once the price
        // changes.
        assertTrue(text(view, R.id.txt_oreder_all), text(view, R.id.txt_oreder_all).contains("12.3"));
    }

    @Test
    public void partlyFilledSellKeepsItsRate() throws Exception {
        server.setBalance(MAKER, "CADT", "1000");
        // MAKER bids 1.85 for 7, above the user's later ask of 1.82, so the sell crosses it.
        server.addOffer(MAKER, "buy", "BVC", "CADT", "7", "1.85");
        View view = trade("h5@example.com");
        // Switches the form to sell before anything is typed.
        view.findViewById(R.id.checkedtextview_sell).performClick();
        ((EditText) view.findViewById(R.id.edtPrice)).setText("1.82");
        ((EditText) view.findViewById(R.id.edtNum)).setText("10");
        view.findViewById(R.id.btn_sell_buy).performClick();
        password();
        // 7 sold to the maker at 1.85: the rest, 3, stays at 1.82
        awaitSlow(() -> TestApp.texts(view.findViewById(R.id.recyclerview_sell)).contains("1.82\n3\n"));
    }

    @Test
    public void seeAndCancelOpenOrders() throws Exception {
        // One sell of 10 at 3.3 and one buy of 5 at 1.6, so the open-orders list must reach two
        // rows.
        View view = trade("h3@example.com", "sell", "10", "3.3", "buy", "5", "1.6");
        TestApp.await(() -> rows(view, R.id.recycler) == 2);
        String orders = TestApp.texts(view.findViewById(R.id.recycler));
        // The buy row shows four decimals, with total 1.6 × 5 = 8.0000.
        assertTrue(orders, orders.contains("Price(CADT)\nAmount(BVC)\nTotal(CADT)\n1.6000\n5.0000\n8.0000\n"));
        awaitSlow(() -> shows(view, R.id.recyclerview_buy, "1.6"));
        // The row's trader_curr_a5 control starts the cancel, which asks for the password.
        TestApp.click(view.findViewById(R.id.recycler), view.getContext().getString(R.string.trader_curr_a5));
        ShadowToast.reset();
        password();
        awaitSlow(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(view.getContext().getString(R.string.trader_curr_a6), ShadowToast.getTextOfLatestToast());
        // The cancelled row stays in the list with the trader_curr_a6 text, while 1.6 leaves the
        // buy side of the book.
        assertTrue(TestApp.texts(view.findViewById(R.id.recycler)).contains(view.getContext().getString(R.string.trader_curr_a6)));
        awaitSlow(() -> !shows(view, R.id.recyclerview_buy, "1.6"));
    }

    @Test
    public void historyListOpensTradeDetail() throws Exception {
        // Two offers, so the history list must show two rows.
        View view = trade("h4@example.com", "sell", "10", "3", "buy", "5", "1.5");
        view.findViewById(R.id.tv_history).performClick();
        HistoryActivity history = TestApp.next(HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler);
        // Also waits for row 0 to be laid out, because clicking needs its view holder.
        awaitSlow(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HistoricalDetailActivity detail = TestApp.next(HistoricalDetailActivity.class);
        assertEquals(detail.getString(R.string.trader_his_t2), ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        // 1.5 × 5 = 7.5 CADT for 5 BVC, so row 0 is the buy offer.
        assertEquals("7.5 CADT -> 5 BVC", ((TextView) detail.findViewById(R.id.tv_sum)).getText().toString());
        detail.findViewById(R.id.iv_copy_hash).performClick();
        assertEquals(detail.getString(R.string.bill_de_copy), ShadowToast.getTextOfLatestToast());
    }
}
