/*
 * Tests the fiat recharge and withdrawal flows and their records. The user helper gives a stub
 * user CSGD and CADT balances and one card, and returns the card's id. tokens opens the recharge
 * or withdraw token list from the profile. pick opens a token inside RechargeWithdrawalActivity
 * and returns its fragment. records opens the history list. Results are checked in the screens and
 * in the stub's state: a 200 CSGD withdrawal from 500 leaves 300, and a cancelled deposit's stub
 * record reads status "3".
 */
package com.calvivan.adt.ui.ctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.bank.BankCardJobsTest;
import com.calvivan.adt.ui.main.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;

/**
 * RecyclerView counts only laid-out rows, so a tall screen keeps all rows the tests count laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FiatJobsTest {
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** A KYC level 3 user with a Canadian card and CSGD and CADT balances; answers the card's id. */
    private String user(String email) throws Exception {
        // The account is read from the stub user, so balances can be set on it before login.
        String account = TestApp.user(email).account;
        server.setBalance(account, "CSGD", "500");
        server.setBalance(account, "CADT", "500");
        // The card's id is returned so that deposits and withdrawals can be recorded against this
        // card.
        return server.addCard(email, BankCardJobsTest.card("First Bank", "1111222", "1")).get("id");
    }

    /** Profile, then the recharge or withdraw row: the token list, with its three tokens shown. */
    private static <T extends Activity> T tokens(String email, Class<T> type) throws Exception {
        // Auth "2" together with KYC level 3 makes the profile show the certified label, which
        // profile waits for.
        MineFragment mine = BankCardJobsTest.profile(email, "2");
        (type == RechargeCurrencyActivity.class ? mine.mine_recharge : mine.mine_draw).performClick();
        T tokens = TestApp.next(type);
        RecyclerView list = tokens.findViewById(R.id.recyclerview);
        // The list shows CADT, CUSD and CSGD, as the first test checks.
        TestApp.await(() -> list.getChildCount() == 3);
        return tokens;
    }

    /** Picks a token of the list and answers the fragment of the screen that opens. */
    private static <T extends Fragment> T pick(Activity tokens, String token, Class<T> type) throws Exception {
        TestApp.click(tokens.findViewById(R.id.recyclerview), token);
        RechargeWithdrawalActivity host = TestApp.next(RechargeWithdrawalActivity.class);
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The requested type decides whether the recharge or the withdrawal fragment is
            // returned.
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** The records screen, from the history link of a token list, with this many rows shown. */
    private static RechargeWalRecordActivity records(Activity tokens, int rows) throws Exception {
        tokens.findViewById(R.id.tv_view_history).performClick();
        RechargeWalRecordActivity records = TestApp.next(RechargeWalRecordActivity.class);
        TestApp.await(() -> records.recyclerView.getChildCount() == rows);
        return records;
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, so the caller must have just opened a
        // confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
    }

    @Test
    public void choosesATokenToRecharge() throws Exception {
        user("l1@example.com");
        RechargeCurrencyActivity tokens = tokens("l1@example.com", RechargeCurrencyActivity.class);
        String shown = TestApp.texts(tokens.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("CADT") && shown.contains("CUSD") && shown.contains("CSGD"));
        // The user has balances only in CSGD and CADT. CUSD is therefore shown right after the
        // no-trust-line label.
        assertTrue(shown, shown.contains(tokens.getString(R.string.lbl_no_trust_line) + "\nCUSD"));
        RechargeFragment recharge = pick(tokens, "CSGD", RechargeFragment.class);
        TestApp.await(() -> "CSGD".equals(recharge.tvCurrency.getText().toString()));
    }

    @Test
    public void makesARechargeRequest() throws Exception {
        user("l2@example.com");
        server.addCard("l2@example.com", BankCardJobsTest.card("Second Bank", "3333444", "1"));
        RechargeFragment recharge = pick(tokens("l2@example.com", RechargeCurrencyActivity.class), "CSGD", RechargeFragment.class);
        // The first card is preselected and labelled with the bank name and the last four digits
        // of the account: 1111222 becomes 1222.
        TestApp.await(() -> TestApp.texts(recharge.getView()).contains("First Bank(1222)"));
        recharge.getView().findViewById(R.id.ll_selectbank).performClick();
        SelectMineBankActivity select = TestApp.next(SelectMineBankActivity.class);
        TestApp.click(select.findViewById(R.id.recyclerView), "Second Bank");
        // The picker's result is handed back by hand, because Robolectric does not pass results
        // between activities.
        shadowOf(recharge.getActivity()).receiveResult(select.getIntent(), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(TestApp.texts(recharge.getView()).contains("Second Bank(3444)"));
        recharge.tvAmount.setText("150");
        recharge.submit.performClick();
        RechargeDetailActivity detail = TestApp.next(RechargeDetailActivity.class);
        // Submitting starts the detail screen and then the records screen; both are taken, in that
        // order.
        TestApp.next(RechargeWalRecordActivity.class);
        // A CSGD recharge of 150 is shown as "150 SGD".
        TestApp.await(() -> "150 SGD".equals(detail.tvValue.getText().toString()));
        assertEquals(detail.getString(R.string.ctc_detail_untreated), detail.tvStatus.getText().toString());
    }

    @Test
    public void makesAWithdrawal() throws Exception {
        user("l3@example.com");
        WithdrawalFragment withdraw = pick(tokens("l3@example.com", WithDrawalCurrencyActivity.class), "CSGD", WithdrawalFragment.class);
        // The available amount starts with the 500 balance. The no-bank layout is hidden because
        // the user already has a card.
        TestApp.await(() -> withdraw.tvCanUse.getText().toString().startsWith("500")
                && withdraw.layout_selec_bank_no.getVisibility() == View.GONE);
        withdraw.tvValue.setText("200");
        // timerDown requests a verification code; the toast confirms it was sent before the code
        // is read from the stub.
        withdraw.timerDown.performClick();
        String sent = withdraw.getString(R.string.otc_trade_already_send_to);
        TestApp.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(sent));
        withdraw.tvCode.setText(server.code("l3@example.com"));
        withdraw.tvPwd.setText(TestApp.WALLET_PASSWORD);
        withdraw.btnWithDraw.performClick();
        confirm();
        TestApp.await(() -> {
            // Each poll moves the main looper on one second, so delayed steps after the
            // confirmation run until a screen starts.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        WithdrawalDetailActivity detail = TestApp.next(WithdrawalDetailActivity.class);
        TestApp.next(RechargeWalRecordActivity.class);
        TestApp.await(() -> detail.getString(R.string.ctc_detail_Transferred).equals(detail.tvStatus.getText().toString()));
        // 500 − 200 leaves 300 CSGD in the stub.
        assertEquals("300", server.balance(TestApp.user("l3@example.com").account, "CSGD"));
    }

    @Test
    public void filtersRecordsAndCancelsADeposit() throws Exception {
        String card = user("l4@example.com");
        server.addDeposit("l4@example.com", "CSGD", "150", card);
        Map<String, String> usd = server.addDeposit("l4@example.com", "CUSD", "200", card);
        RechargeWalRecordActivity records = records(tokens("l4@example.com", RechargeCurrencyActivity.class), 2);
        records.img_san.performClick();
        // The filter opens as a separate window, so it is found among the window manager's views,
        // the newest being last.
        ShadowWindowManagerImpl windowManager = Shadow.extract(records.getWindowManager());
        TestApp.await(() -> {
            List<View> windows = windowManager.getViews();
            return windows.get(windows.size() - 1).findViewById(R.id.recyclerview_select) != null;
        });
        View filter = windowManager.getViews().get(windowManager.getViews().size() - 1);
        ((RecyclerView) filter.findViewById(R.id.recyclerview_select)).scrollToPosition(1);
        TestApp.await(() -> TestApp.withText(filter, "CUSD") != null);
        TestApp.click(filter, "CUSD");
        filter.findViewById(R.id.onSearchData).performClick();
        TestApp.await(() -> records.recyclerView.getChildCount() == 1);
        assertTrue(TestApp.texts(records.recyclerView).contains("CUSD"));
        records.recyclerView.getChildAt(0).findViewById(R.id.tv_cancel).performClick();
        confirm();
        // Cancelling from the list must set the CUSD deposit's stub record to status "3".
        TestApp.await(() -> "3".equals(usd.get("status")));
    }

    @Test
    public void comingBackAfterLoadingMoreShowsEachDepositOnce() throws Exception {
        String card = user("l8@example.com");
        for (int i = 0; i < 12; i++) {
            // Twelve deposits, with amounts 150 to 161, are more than the first page holds.
            server.addDeposit("l8@example.com", "CSGD", String.valueOf(150 + i), card);
        }
        tokens("l8@example.com", RechargeCurrencyActivity.class).findViewById(R.id.tv_view_history).performClick();
        RechargeWalRecordActivity records = TestApp.next(RechargeWalRecordActivity.class);
        RecyclerView.Adapter<?> rows = records.recyclerView.getAdapter();
        // The first page shows 10 records; loading more adds the remaining 2.
        TestApp.await(() -> rows.getItemCount() == 10);
        records.refreshLayout.autoLoadmore();
        TestApp.await(() -> rows.getItemCount() == 12);
        TestApp.resume(records);
        // Resuming reloads the list. Waiting until the count is no longer 12 and then expecting 10
        // fails if the reload is appended to the 12 rows already shown.
        TestApp.await(() -> rows.getItemCount() != 12);
        assertEquals(10, rows.getItemCount());
    }

    @Test
    public void confirmsAndCancelsADeposit() throws Exception {
        server.addDeposit("l5@example.com", "CSGD", "150", user("l5@example.com"));
        RechargeWalRecordActivity records = records(tokens("l5@example.com", RechargeCurrencyActivity.class), 1);
        records.recyclerView.getChildAt(0).performClick();
        RechargeDetailActivity detail = TestApp.next(RechargeDetailActivity.class);
        // The confirm button is shown only once the detail has loaded.
        TestApp.await(() -> detail.btnConfirm.getVisibility() == View.VISIBLE);
        detail.btnConfirm.performClick();
        confirm();
        TestApp.await(() -> detail.getString(R.string.ctc_detail_Transferred).equals(detail.tvStatus.getText().toString()));
        assertEquals(detail.getString(R.string.ctc_detail_recharge_success), ShadowToast.getTextOfLatestToast());
        detail.tv_cancel_deposit.performClick();
        confirm();
        // Cancelling the same deposit afterwards changes its status label to the cancelled text.
        TestApp.await(() -> detail.getString(R.string.rwrecord_select_canceled).equals(detail.tvStatus.getText().toString()));
    }

    @Test
    public void showsAWithdrawal() throws Exception {
        server.addWithdrawal("l6@example.com", "CSGD", "200", user("l6@example.com"));
        RechargeWalRecordActivity records = records(tokens("l6@example.com", WithDrawalCurrencyActivity.class), 1);
        records.recyclerView.getChildAt(0).performClick();
        WithdrawalDetailActivity detail = TestApp.next(WithdrawalDetailActivity.class);
        // The detail has loaded once the card account 1111222 appears.
        TestApp.await(() -> "1111222".equals(detail.tvCardAccount.getText().toString()));
        assertEquals(detail.getString(R.string.ctc_detail_Transferred), detail.tvStatus.getText().toString());
    }

    @Test
    public void fillsTheFiatKycAddress() throws Exception {
        user("l7@example.com");
        RechargeFragment recharge = pick(tokens("l7@example.com", RechargeCurrencyActivity.class), "CADT", RechargeFragment.class);
        View message = recharge.getView().findViewById(R.id.kyc_message);
        TestApp.await(() -> message.getVisibility() == View.VISIBLE);
        message.performClick();
        KycMessageActivity kyc = TestApp.next(KycMessageActivity.class);
        kyc.findViewById(R.id.btn_makesure).performClick();
        // With every field empty, the first complaint is about the street.
        assertEquals(kyc.getString(R.string.kyc_message_enter_street), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.et_street, R.id.et_city, R.id.et_province, R.id.et_country, R.id.et_postal_code}) {
            ((EditText) kyc.findViewById(id)).setText("Ottawa");
        }
        kyc.findViewById(R.id.btn_makesure).performClick();
        TestApp.await(kyc::isFinishing);
        // The country field arrives in the stub's KYC map as passportCountry, upper-cased.
        assertEquals("OTTAWA", TestApp.user("l7@example.com").kyc.get("passportCountry"));
    }
}
