/*
 * Robolectric tests that drive the OTC market and order screens against the stub backend and check
 * both what the screens show and what the server holds afterwards. Each test seeds balances, ads
 * or orders through the server field and the Otc helpers, opens the market or the order list as
 * one user, and clicks through rows, bottom sheets, dialogs and dialog activities. The screens
 * fill asynchronously, so ads, segment and order wait with TestApp.await before anything is
 * counted or clicked. Ads are told apart by the seller's nickname, which the tests expect as
 * "Nick" plus the part before the @, so every test uses its own addresses.
 */
package com.calvivan.adt.ui.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.credit.CertificationActivity;
import com.calvivan.adt.ui.kyc.KycOneActivity;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.ui.otc.order.OrderBuyDialogActivity;
import com.calvivan.adt.ui.otc.order.OrderDetailActivity;
import com.calvivan.adt.ui.otc.order.OrderFragment;
import com.calvivan.adt.ui.otc.order.OrderSendCurrencyDialogActivity;
import com.calvivan.adt.ui.otc.order.PayWayActivity;
import com.calvivan.adt.ui.otc.zztrade.TradeFragment2;
import com.calvivan.adt.ui.otc.zztrade.TradeTableFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;

/** Enter the market, browse and filter ads, buy, sell, and follow an order to its end. */
@RunWith(RobolectricTestRunner.class)
public class OtcTradeJobsTest {
    /**
     * Stub backend, used both to seed data and to read back codes, balances and users after a
     * flow.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        // Fetched again before each test so no test keeps a reference from an earlier one.
        server = TestApp.server();
    }

    /** Two sell ads (CNY, CAD) and a buy ad of this seller, priced to come first in the lists. */
    private void market(String seller) throws Exception {
        // Funds the seller's CADT before any of its ads are posted.
        server.setBalance(Otc.trader(seller).account, "CADT", "2000");
        // The prices 0.5, 0.6 and 9.5 come back on screen as "0.50 CNY", "0.60 CAD" and "9.50
        // CNY"; the "1" ads list under the buy segment and the "0" ad under sell, as
        // browseBuyAndSellAdsThenFilter checks.
        Otc.ad(seller, "1", "CNY", "0.5", "1000", "10", "500");
        Otc.ad(seller, "1", "CAD", "0.6", "500", "1", "300");
        Otc.ad(seller, "0", "CNY", "9.5", "80", "9", "760");
    }

    /** Waits for this many ads of this nickname on the first currency's page. */
    private RecyclerView ads(OtcMainActivity otc, String nick, int count) throws Exception {
        TradeFragment2 page = Otc.fragment(otc, TradeFragment2.class);
        // Counts how often the nickname occurs in the list's text: with "a Nickx b Nickx" the
        // split gives ["a ", " b ", ""], so length 3 minus 1 is 2. The -1 limit keeps that
        // trailing empty piece; with the default limit the count would be 1. The wait needs
        // exactly count, so extra rows keep it from passing.
        TestApp.await(() -> Otc.rows(page.recyclerView).split(nick, -1).length - 1 == count);
        // Returns the list itself so callers can click its rows.
        return page.recyclerView;
    }

    private View segment(OtcMainActivity otc, int label) throws Exception {
        // The segment bar is looked up inside TradeTableFragment, not in the list's own fragment.
        View segments = Otc.fragment(otc, TradeTableFragment.class).getView().findViewById(R.id.tl_1);
        // A switch while the first list is still on its way would be overwritten by it.
        TestApp.await(() -> ((android.view.ViewGroup) segments).getChildCount() == 2
                && Otc.fragment(otc, TradeFragment2.class).recyclerView.getAdapter().getItemCount() > 0);
        // The tab is picked by its localized label, so the test follows the string resources
        // rather than a child index.
        return Otc.tab(segments, otc.getString(label));
    }

    @Test
    public void enterMarketFromFoundTab() throws Exception {
        OtcMainActivity otc = Otc.enter("otcenter@example.com");
        // The market is only taken as entered once the list fragment's argument names the CADT
        // coin.
        TestApp.await(() -> Otc.fragment(otc, TradeFragment2.class).getArguments().getString(TradeFragment2.ARGUMENT).equals("CADT"));
    }

    /** Entering the market as a user who never certified: the OTC entry offers KYC instead. */
    @Test
    public void uncertifiedUserIsSentToKyc() throws Exception {
        TestApp.user("uncertified@example.com");
        Otc.tapOtc("uncertified@example.com");
        // Waits for a dialog that also has the positive button, so an unrelated dialog does not
        // end the wait.
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.next(KycOneActivity.class);
    }

    /** The real name found uncertified once in the market: the gate's row opens certification. */
    @Test
    public void gateListsWhatIsMissingBeforeATrade() throws Exception {
        market("gateseller@example.com");
        // Auth "2" lets this user into the market and its ad list.
        TestApp.user("gated@example.com").auth = "2";
        OtcMainActivity otc = Otc.enter("gated@example.com");
        RecyclerView list = ads(otc, "Nickgateseller", 2);
        // Lowering auth to "0" only after the list has loaded keeps the gate from stopping the
        // entry itself; the test relies on the resume for the screen to pick up the change.
        TestApp.user("gated@example.com").auth = "0";
        TestApp.resume(otc);
        String uncertified = otc.getString(R.string.otc_main_un_certify);
        TestApp.await(() -> {
            // The click sits inside the wait and repeats, since the lowered auth may not have
            // reached the screen when an earlier click landed.
            Otc.row(list, 0).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_t3) != null
                    && uncertified.equals(Otc.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_t1));
        });
        // The gate's third line states the missing item, besides the uncertified title checked
        // above.
        assertEquals(otc.getString(R.string.otc_main_un_set), Otc.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_t3));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_1_auth).performClick();
        TestApp.next(CertificationActivity.class);
    }

    @Test
    public void browseBuyAndSellAdsThenFilter() throws Exception {
        market("browseseller@example.com");
        OtcMainActivity otc = Otc.enter("browser@example.com");
        // Sell shows only the seller's "0" ad, at 9.50 CNY.
        segment(otc, R.string.otc_trade_sell).performClick();
        assertTrue(Otc.rows(ads(otc, "Nickbrowseseller", 1)).contains("9.50 CNY"));
        // Switching back to buy lists both "1" ads, one per legal currency.
        segment(otc, R.string.otc_trade_buy).performClick();
        String rows = Otc.rows(ads(otc, "Nickbrowseseller", 2));
        assertTrue(rows, rows.contains("0.50 CNY") && rows.contains("0.60 CAD"));

        View table = Otc.fragment(otc, TradeTableFragment.class).getView();
        // This opens the filter popup; the wait below holds until Robolectric has recorded a popup
        // window.
        table.findViewById(R.id.img_san).performClick();
        TestApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Otc.row(pop.getContentView().findViewById(R.id.recyclerview_select), 1);
        // Searching applies the filter chosen in the popup's list, which the next check shows is
        // CAD.
        pop.getContentView().findViewById(R.id.onSearchData).performClick();
        // After filtering only the CAD ad is left.
        assertTrue(Otc.rows(ads(otc, "Nickbrowseseller", 1)).contains("0.60 CAD"));
        // The reference-price label follows the legal currency chosen in the filter.
        assertTrue(Otc.text(table, R.id.txt_bill_cankao).endsWith("CADT/CAD≈1"));

        // A reset filter stays cleared when the user then switches sell and back to buy.
        table.findViewById(R.id.img_san).performClick();
        // pop is not looked up again after the second img_san click; reset is clicked on the
        // content of the window obtained the first time.
        pop.getContentView().findViewById(R.id.onResetData).performClick();
        segment(otc, R.string.otc_trade_sell).performClick();
        assertTrue(Otc.rows(ads(otc, "Nickbrowseseller", 1)).contains("9.50 CNY"));
        segment(otc, R.string.otc_trade_buy).performClick();
        // Both currencies listed again show that the CAD filter was cleared and not brought back
        // by the segment switches.
        rows = Otc.rows(ads(otc, "Nickbrowseseller", 2));
        assertTrue(rows, rows.contains("0.50 CNY") && rows.contains("0.60 CAD"));
    }

    @Test
    public void buyCoinsFromAnAd() throws Exception {
        market("buyseller@example.com");
        OtcMainActivity otc = Otc.enter("buyer@example.com");
        RecyclerView list = ads(otc, "Nickbuyseller", 2);
        int row = 0;
        while (!TestApp.texts(Otc.row(list, row)).contains("0.50 CNY")) row++;
        Otc.row(list, row).performClick();
        // The buy sheet is a dialog of the list fragment, found by its "buyDialog" tag.
        View sheet = Otc.dialogView(Otc.fragment(otc, TradeFragment2.class), "buyDialog");
        // Committing with no amount keeps the sheet open and shows the warning in tv_wean.
        sheet.findViewById(R.id.btn_commit).performClick();
        assertEquals(otc.getString(R.string.otc_trade_input_currency_number), Otc.text(sheet, R.id.tv_wean));
        Otc.type(sheet, R.id.et_num_1, "50");
        sheet.findViewById(R.id.btn_commit).performClick();
        OrderDetailActivity detail = TestApp.next(OrderDetailActivity.class);
        TestApp.await(() -> detail.getString(R.string.otc_order_unpaid).equals(detail.tv_status.getText().toString()));
        // 50 typed into et_num_1 at a price of 0.50 CNY gives 50 / 0.5 = 100.00 CADT, so et_num_1
        // holds the amount in legal currency.
        assertEquals("100.00 CADT", Otc.text(detail.getWindow().getDecorView(), R.id.tv_num));
    }

    @Test
    public void sellCoinsToAnAdSignedByThePage() throws Exception {
        market("sellbuyer@example.com");
        server.setBalance(Otc.trader("seller@example.com").account, "CADT", "100");
        OtcMainActivity otc = Otc.enter("seller@example.com");
        segment(otc, R.string.otc_trade_sell).performClick();
        // In the sell segment the only ad of this seller is its "0" ad, so row 0 is that ad.
        Otc.row(ads(otc, "Nicksellbuyer", 1), 0).performClick();
        View sheet = Otc.dialogView(Otc.fragment(otc, TradeFragment2.class), "sellDialog");
        Otc.type(sheet, R.id.et_num_2, "20");
        sheet.findViewById(R.id.btn_commit).performClick();
        // Without a wallet password the commit only shows the password warning.
        assertEquals(otc.getString(R.string.otc_trade_input_pwd), Otc.text(sheet, R.id.tv_wean));
        Otc.type(sheet, R.id.et_password, TestApp.WALLET_PASSWORD);
        sheet.findViewById(R.id.timerDown).performClick();
        String sent = otc.getString(R.string.otc_trade_already_send_to);
        // Waits both for the page's web load and for the dialog saying a code was sent; a code
        // typed before then would not match what the server sent.
        TestApp.await(() -> otc.isWebLoadFinsh() && ShadowDialog.getLatestDialog() != null
                && TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
        // The code is read from the stub for the seller's account, as the server sent it.
        Otc.type(sheet, R.id.et_code, server.code("seller@example.com"));
        sheet.findViewById(R.id.btn_commit).performClick();
        TestApp.next(OrderDetailActivity.class);
        // 100 funded minus the 20 typed in et_num_2 leaves 80, so et_num_2 is a coin amount and it
        // leaves the seller's balance once the order is placed.
        assertEquals("80", server.balance(server.user("seller@example.com").account, "CADT"));
    }

    /** Orders of 10 and 20 CADT at 5 CNY that the buyer placed on the seller's sell ad; opens the newest one for this user. */
    private OrderDetailActivity order(String buyer, String seller, boolean paid, String viewer) throws Exception {
        // The seller is funded before its ad is added, as market does.
        server.setBalance(Otc.trader(seller).account, "CADT", "1000");
        // Called only so the buyer exists on the server; its result is not used.
        Otc.trader(buyer);
        String ad = server.addAd(seller, Otc.map("type", "1", "currency", "CADT", "legalCurrency", "CNY", "price", "5", "num", "100",
                "payWays", "1", "limitMin", "10", "limitMax", "500"));
        server.addOrder(buyer, ad, "10", paid);
        server.addOrder(buyer, ad, "20", paid);
        OrderFragment orders = Otc.open(viewer, R.string.otc_order, OrderFragment.class);
        RecyclerView list = Otc.rows(orders.getView(), R.id.recyclerView, 2);
        String rows = Otc.rows(list);
        // At 5 CNY each, 20 CADT show as 100.00 CNY and 10 CADT as 50.00 CNY; rows is passed as
        // the message so a failure shows what was listed.
        assertTrue(rows, rows.contains("20.00 CADT\n100.00 CNY") && rows.contains("10.00 CADT\n50.00 CNY"));
        Otc.row(list, 0).performClick();
        OrderDetailActivity detail = TestApp.next(OrderDetailActivity.class);
        // Waits until the detail has loaded a status, so callers read filled fields.
        TestApp.await(() -> detail.tv_status.getText().length() > 0);
        return detail;
    }

    @Test
    public void myOrdersAndOneOrdersDetail() throws Exception {
        OrderDetailActivity detail = order("ordbuyer@example.com", "ordseller@example.com", false, "ordbuyer@example.com");
        assertEquals(detail.getString(R.string.otc_order_unpaid), detail.tv_status.getText().toString());
        // The buyer sees the seller as the counterpart, under the seller's nickname.
        assertEquals("Nickordseller", detail.tv_otc_name.getText().toString());
        // For an unpaid order seen by the buyer, the action button offers to confirm payment.
        assertEquals(detail.getString(R.string.otc_order_confirm_pay), Otc.text(detail.getWindow().getDecorView(), R.id.tv_pay));
        // Tapping the copy icon beside the order number answers with the copied toast.
        detail.findViewById(R.id.iv_pay_no).performClick();
        assertEquals(detail.getString(R.string.otc_order_detail_has_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void counterpartsPayAccount() throws Exception {
        OrderDetailActivity detail = order("paybuyer@example.com", "payseller@example.com", false, "paybuyer@example.com");
        // The first pay-way row of the detail opens the counterpart's account, which the stub
        // names "pay-" plus the seller's address.
        Otc.row(detail.findViewById(R.id.recyclerview), 0).performClick();
        assertTrue(Otc.texts(TestApp.next(PayWayActivity.class)).contains("pay-payseller@example.com"));
    }

    @Test
    public void buyerMarksOrderPaid() throws Exception {
        OrderDetailActivity detail = order("paidbuyer@example.com", "paidseller@example.com", false, "paidbuyer@example.com");
        detail.findViewById(R.id.tv_pay).performClick();
        OrderBuyDialogActivity pay = TestApp.next(OrderBuyDialogActivity.class);
        // Confirming before a pay way is chosen only shows a toast and closes nothing.
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals(pay.getString(R.string.otc_order_confirm_choose_pay_ways), ShadowToast.getTextOfLatestToast());
        // Picking the first pay way and ticking the agreement are both needed before the confirm
        // goes through.
        Otc.row(pay.findViewById(R.id.recyclerview), 0).performClick();
        ((CheckBox) pay.findViewById(R.id.checkAgreement)).setChecked(true);
        pay.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not deliver activity results by itself, so the dialog activity's result
        // is handed to the detail screen here.
        Otc.result(detail, pay);
        TestApp.await(() -> detail.getString(R.string.otc_order_has_pay).equals(detail.tv_status.getText().toString()));
    }

    /** The seller's Alipay row above the list picks that pay way as a list row does. */
    @Test
    public void buyerMarksOrderPaidWithTheAlipayRow() throws Exception {
        OrderDetailActivity detail = order("rowbuyer@example.com", "rowseller@example.com", false, "rowbuyer@example.com");
        detail.findViewById(R.id.tv_pay).performClick();
        OrderBuyDialogActivity pay = TestApp.next(OrderBuyDialogActivity.class);
        // The Alipay row has to be visible before it can be clicked.
        assertEquals(View.VISIBLE, pay.ll_alipay.getVisibility());
        pay.ll_alipay.performClick();
        ((CheckBox) pay.findViewById(R.id.checkAgreement)).setChecked(true);
        pay.findViewById(R.id.btn_confirm).performClick();
        Otc.result(detail, pay);
        TestApp.await(() -> detail.getString(R.string.otc_order_has_pay).equals(detail.tv_status.getText().toString()));
        // After paying, the detail's pay-way list shows the seller's account that was chosen.
        String rows = Otc.rows(detail.findViewById(R.id.recyclerview));
        assertTrue(rows, rows.contains("pay-rowseller@example.com"));
    }

    @Test
    public void sellerReleasesCoins() throws Exception {
        OrderDetailActivity detail = order("relbuyer@example.com", "relseller@example.com", true, "relseller@example.com");
        // Opened by the seller on a paid order, the action button offers to confirm receipt.
        assertEquals(detail.getString(R.string.otc_order_confirm_get), Otc.text(detail.getWindow().getDecorView(), R.id.tv_pay));
        detail.findViewById(R.id.tv_pay).performClick();
        OrderSendCurrencyDialogActivity send = TestApp.next(OrderSendCurrencyDialogActivity.class);
        Otc.type(send, R.id.et_password, TestApp.WALLET_PASSWORD);
        send.findViewById(R.id.timerDown).performClick();
        // String.valueOf turns a missing toast into "null" instead of failing on null; startsWith
        // is used because the toast adds the destination after the resource text.
        TestApp.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(send.getString(R.string.otc_trade_already_send_to)));
        Otc.type(send, R.id.et_code, server.code("relseller@example.com"));
        ((CheckBox) send.findViewById(R.id.checkAgreement)).setChecked(true);
        // The commit needs the password, the code and the ticked agreement set above.
        send.findViewById(R.id.btn_commit).performClick();
        Otc.result(detail, send);
        TestApp.await(() -> detail.getString(R.string.otc_order_complete).equals(detail.tv_status.getText().toString()));
        // Row 0 is the 20-CADT order, so its release leaves the buyer 20 CADT.
        assertEquals("20", server.balance(server.user("relbuyer@example.com").account, "CADT"));
    }

    @Test
    public void buyerCancelsOrder() throws Exception {
        OrderDetailActivity detail = order("canbuyer@example.com", "canseller@example.com", false, "canbuyer@example.com");
        // Cancelling asks for confirmation first; the order only closes after the positive button.
        detail.findViewById(R.id.tv_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.await(() -> detail.getString(R.string.otc_order_close).equals(detail.tv_status.getText().toString()));
    }
}
