/*
 * Robolectric tests of the wallet screens, run against the backend stub. wallet seeds balances for
 * a fresh user, and home logs that user in and waits for the balance list. menu, scan and password
 * drive the assets popup, the QR scanner and the wallet-password sheet. Every test starts from the
 * home screen, follows one path through the app's activities and checks what is shown; where
 * money, the secret or the password changes, it also checks the stub's stored state. home, menu
 * and password are public static so other test classes can reuse them, as TrustJobsTest does.
 */
package com.calvivan.adt.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.bill.BillActivity;
import com.calvivan.adt.ui.bill.BillDetailActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.register.CreateAccountActivity;
import com.calvivan.adt.ui.setting.ForgetWalletPwdActivity;
import com.calvivan.adt.ui.setting.TradePassActivity;
import com.calvivan.adt.utils.AesEBC;
import com.calvivan.adt.utils.MD5;
import com.melvazo.xydialog.dialog.XySevDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.QRUtils;
import stub.server.BackendStub;

/**
 * Balances, bills, receive, send, scan to pay, export the key, the activation dialog and the wallet-password menu;
 * with the signing page's signing (send, merchant order) and secret check (forgot wallet password).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so that every row of a list is laid out
public class WalletJobsTest {
    /**
     * An account other than the test user's, used as the counterparty of payments and scanned
     * transfers; the tests fund it through the server as needed.
     */
    static final String OTHER = "rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh";
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The wallet of a new user with these balances (currency, value pairs). */
    private String wallet(String email, String... balances) throws Exception {
        // TestApp.user gives the user for this email. Balances come as currency, value pairs, so
        // an odd count fails on balances[i + 1].
        String account = TestApp.user(email).account;
        for (int i = 0; i < balances.length; i += 2) {
            server.setBalance(account, balances[i], balances[i + 1]);
        }
        return account;
    }

    /** Logs in and waits until the assets tab's balance list ends with this row. */
    public static MainActivity home(String email, String lastRow) throws Exception {
        MainActivity main = TestApp.login(email);
        // texts puts a newline after each line of text, as the expected string in
        // balancesListEachCurrencyWithTheBaseCoinLast shows. For "BVC\n150.000000" the wait
        // matches a list text ending in "BVC\n150.000000\n". Since BVC is listed last, the rows
        // before it are present by then.
        TestApp.await(() -> TestApp.texts(main.findViewById(R.id.balances)).endsWith(lastRow + "\n"));
        return main;
    }

    /** Types into the latest wallet-password sheet and confirms. */
    public static XySevDialog password(String text) {
        // Keeps the last XySevDialog among the shown dialogs, so an older sheet listed before it
        // is passed over. If none is shown, sheet stays null and setText throws.
        XySevDialog sheet = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            sheet = shown instanceof XySevDialog ? (XySevDialog) shown : sheet;
        }
        sheet.getEditText().setText(text);
        // The sheet is returned so callers can read its hint after a wrong entry.
        sheet.findViewById(R.id.xy_positive).performClick();
        return sheet;
    }

    /** Answers the scan screen that the app opened with a photo of a QR code of this text. */
    static void scan(String text) throws Exception {
        // The scanner page starts a further activity for its picture. That started intent is
        // answered with a bitmap of the QR code of text under the "data" extra.
        QRActivity qr = TestApp.next(QRActivity.class);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(qr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", QRUtils.getInstance().createQRCode(text)));
    }

    /** Opens the assets tab's menu and taps one of its options. */
    public static void menu(MainActivity main, int option) {
        // R.id.right opens a popup window, and the option is looked up in the latest popup
        // Robolectric recorded, so the menu must be opened right before.
        main.findViewById(R.id.right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, which is the text the app last
        // copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void balancesListEachCurrencyWithTheBaseCoinLast() throws Exception {
        wallet("f1@example.com", "BVC", "150", "CADT", "12.5");
        MainActivity main = home("f1@example.com", "BVC\n150.000000");
        assertEquals(main.getString(R.string.main_assets_geren), ((TextView) main.findViewById(R.id.title)).getText().toString());
        // Amounts show six decimals, so 12.5 becomes 12.500000. CADT comes before BVC, and no
        // other row is listed.
        assertEquals("CADT\n12.500000\nBVC\n150.000000\n", TestApp.texts(main.findViewById(R.id.balances)));
        // The no-login button stays hidden for a logged-in user.
        assertFalse(main.findViewById(R.id.btn_no_login).isShown());
    }

    @Test
    public void billPagesPaymentsAndDetailCopiesHash() throws Exception {
        String me = wallet("f2@example.com", "BVC", "100", "CADT", "50");
        // OTHER needs CADT of its own before it can pay the user 3 of it.
        server.setBalance(OTHER, "CADT", "10");
        server.pay(OTHER, me, "CADT", "3");
        String hash = null;
        // The balance works out as 50 + 3 - 10 × 1.5 = 38. After the loop, hash holds the hash of
        // the tenth and newest payment.
        for (int i = 0; i < 10; i++) {
            hash = server.pay(me, OTHER, "CADT", "1.5");
        }
        TestApp.click(home("f2@example.com", "BVC\n100.000000").findViewById(R.id.balances), "CADT");
        BillActivity bill = TestApp.next(BillActivity.class);
        // Eleven payments exist, but the first page holds ten. The oldest, the incoming +3, is not
        // among them, as the next two lines check.
        TestApp.await(() -> bill.recyclerView.getAdapter().getItemCount() == 10);
        assertEquals("38.000000", bill.txt_bill_assets.getText().toString());
        assertFalse(TestApp.texts(bill.recyclerView).contains("+3"));
        // Loading more brings in the eleventh row.
        bill.refreshLayout.autoLoadmore();
        TestApp.await(() -> bill.recyclerView.getAdapter().getItemCount() == 11);
        // The hash check below expects the tapped -1.5 row to be the newest payment, the one whose
        // hash was kept.
        TestApp.click(bill.recyclerView, "-1.5");
        BillDetailActivity detail = TestApp.next(BillDetailActivity.class);
        TextView money = detail.findViewById(R.id.money);
        TestApp.await(() -> money.getText().length() > 0);
        assertEquals("1.5 CADT", money.getText().toString());
        assertEquals(OTHER, ((TextView) detail.findViewById(R.id.receiving)).getText().toString());
        detail.findViewById(R.id.iv_copy_hash).performClick();
        assertEquals(detail.getString(R.string.bill_de_copy), ShadowToast.getTextOfLatestToast());
        assertEquals(hash, clipboard());
    }

    @Test
    public void receiveShowsAndCopiesMyAddress() throws Exception {
        String me = wallet("f4@example.com", "BVC", "30");
        home("f4@example.com", "BVC\n30.000000").findViewById(R.id.rl_address).performClick();
        WalletAddressActivity receive = TestApp.next(WalletAddressActivity.class);
        assertEquals(me, receive.account.getText().toString());
        assertNotNull(receive.accountCode.getDrawable());
        receive.copyBtn.performClick();
        assertEquals(receive.getString(R.string.permissions_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(me, clipboard());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receive.findViewById(R.id.tv_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(receive.getString(R.string.permissions_to_save)));
    }

    @Test
    public void sendChecksAmountAndPasswordThenSignsAndMovesBalances() throws Exception {
        String me = wallet("f5@example.com", "BVC", "100");
        // OTHER's balance is read first because it may already hold BVC; the check below uses the
        // difference instead of a fixed value.
        String before = server.balance(OTHER, "BVC");
        TestApp.click(home("f5@example.com", "BVC\n100.000000").findViewById(R.id.balances), "BVC");
        BillActivity bill = TestApp.next(BillActivity.class);
        // The test expects only 80 of the 100 to be available, so a send of 90 must be refused.
        assertEquals("80.000000", bill.txt_bill_assets_valid.getText().toString());
        bill.findViewById(R.id.btn_zhuanzhang).performClick();
        PayMoneyActivity pay = TestApp.next(PayMoneyActivity.class);
        ((EditText) pay.findViewById(R.id.addAccountAddress)).setText(OTHER);
        EditText amount = pay.findViewById(R.id.moneyCount);
        amount.setText("90");
        pay.findViewById(R.id.payBtn).performClick();
        // The refusal names the currency in front of the paymoney_err5 text.
        assertEquals("BVC" + pay.getString(R.string.paymoney_err5), ShadowToast.getTextOfLatestToast());
        amount.setText("12.5");
        pay.findViewById(R.id.payBtn).performClick();
        // A five-digit entry leaves the sheet showing the common_cipher_psd6 hint, and the real
        // password follows.
        assertEquals(pay.getString(R.string.common_cipher_psd6), password("12345").getHint().getText().toString());
        password(TestApp.WALLET_PASSWORD);
        BillDetailActivity detail = TestApp.next(BillDetailActivity.class);
        // The sender's balance goes from 100 to 87.5, so the stub takes nothing beyond the 12.5
        // sent.
        assertEquals("87.5", server.balance(me, "BVC"));
        // stripTrailingZeros makes, for example, 12.5 equal 12.500000. BigDecimal.equals also
        // compares scale, so without it the stub's string format could fail the check.
        assertEquals(new java.math.BigDecimal(before).add(new java.math.BigDecimal("12.5")).stripTrailingZeros(),
                new java.math.BigDecimal(server.balance(OTHER, "BVC")).stripTrailingZeros());
        TextView money = detail.findViewById(R.id.money);
        TestApp.await(() -> money.getText().length() > 0);
        assertEquals("12.5 BVC", money.getText().toString());
    }

    @Test
    public void scanFillsTheSendFormOrAsksToActivateAndRejectsOtherTexts() throws Exception {
        wallet("f6@example.com", "BVC", "100", "CADT", "20");
        MainActivity main = home("f6@example.com", "BVC\n100.000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_transfer).performClick();
        // Text in no known form is refused with the assets_scan_tips toast.
        scan("a;b");
        assertEquals(main.getString(R.string.assets_scan_tips), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_transfer).performClick();
        // A transfer text carries address, amount and currency after the keyword. It fills the
        // send page with OTHER and 2.500000, and the page title names CADT.
        scan("transfer;" + OTHER + ";2.5;CADT");
        PayMoneyActivity pay = TestApp.next(PayMoneyActivity.class);
        assertEquals(pay.getString(R.string.paymoney_title, "CADT"), pay.title.getText().toString());
        assertEquals(OTHER, ((EditText) pay.findViewById(R.id.addAccountAddress)).getText().toString());
        assertEquals("2.500000", ((EditText) pay.findViewById(R.id.moneyCount)).getText().toString());
        main.findViewById(R.id.ll_transfer).performClick();
        // A bare address opens the send page, and a CustomDialog asks for the currency. Choosing
        // CADT sets the title and keeps the scanned address.
        scan(OTHER);
        PayMoneyActivity bare = TestApp.next(PayMoneyActivity.class);
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof com.calvivan.adt.widget.CustomDialog);
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CADT");
        assertEquals(pay.getString(R.string.paymoney_title, "CADT"), bare.title.getText().toString());
        assertEquals(OTHER, ((EditText) bare.findViewById(R.id.addAccountAddress)).getText().toString());
        main.findViewById(R.id.ll_transfer).performClick();
        // The wallet was given only BVC and CADT. For CSGD the dialog's flink_to_shouquan button
        // leads on to CreditGrantActivity.
        scan("transfer;" + OTHER + ";1;CSGD");
        TestApp.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.flink_to_shouquan));
        TestApp.next(com.calvivan.adt.ui.credit.CreditGrantActivity.class);
    }

    @Test
    public void scannedMerchantOrderIsSignedAndPaid() throws Exception {
        String me = wallet("f8@example.com", "BVC", "100");
        // The shop is the address of TestApp's wallet. The order the stub returns supplies the id,
        // ts and orderSign that make up the scanned text.
        String shop = TestApp.wallet().getWallet().getAddress();
        Map<String, Object> order = server.addMerchantOrder(shop, "BVC", "7", "Two coffees");
        MainActivity main = home("f8@example.com", "BVC\n100.000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_transfer).performClick();
        scan("payOrder;" + order.get("id") + ";" + order.get("ts") + ";" + order.get("orderSign"));
        OtherAppPayActivity pay = TestApp.next(OtherAppPayActivity.class);
        TextView price = pay.findViewById(R.id.tv_price);
        TestApp.await(() -> price.getText().length() > 0);
        assertTrue(TestApp.texts(pay.getWindow().getDecorView()).contains("Two coffees\n" + shop));
        pay.findViewById(R.id.btn_pay_now).performClick();
        password(TestApp.WALLET_PASSWORD);
        // Idling the main looper one second per check lets delayed main-thread work run, so the
        // page can finish after paying.
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return pay.isFinishing();
        });
        // The payer goes from 100 to 93, and the shop ends up holding exactly 7.
        assertEquals("93", server.balance(me, "BVC"));
        assertEquals("7", server.balance(shop, "BVC"));
        main.findViewById(R.id.ll_transfer).performClick();
        // Scanning the same order again must not pay it twice; the page shows the other_app_paid
        // dialog instead.
        scan("payOrder;" + order.get("id") + ";" + order.get("ts") + ";" + order.get("orderSign"));
        OtherAppPayActivity again = TestApp.next(OtherAppPayActivity.class);
        TestApp.await(() -> TestApp.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.other_app_paid)) != null);
    }

    @Test
    public void exportKeyChecksPasswordThenShowsTheSecret() throws Exception {
        String me = wallet("f7@example.com", "BVC", "30");
        MainActivity main = home("f7@example.com", "BVC\n30.000000");
        menu(main, R.id.option_2);
        // A five-digit entry gives the common_cipher_psd7 hint.
        assertEquals(main.getString(R.string.common_cipher_psd7), password("12345").getHint().getText().toString());
        XySevDialog sheet = password("000000");
        // A wrong six-digit password sets a hint and empties the field, ready for another try.
        TestApp.await(() -> sheet.getHint().length() > 0);
        assertEquals("", sheet.getEditText().getText().toString());
        password(TestApp.WALLET_PASSWORD);
        CreateAccountActivity key = TestApp.next(CreateAccountActivity.class);
        // The stub keeps the secret encrypted with the wallet password. Decrypted, it is the key
        // the page must show on a line of its own, as must the account.
        String secret = AesEBC.decrypt(TestApp.WALLET_PASSWORD, server.user("f7@example.com").secret);
        assertTrue(TestApp.texts(key.getWindow().getDecorView()).contains(me + "\n"));
        assertTrue(TestApp.texts(key.getWindow().getDecorView()).contains(secret + "\n"));
    }

    /** A stored secret that the wallet password does not decrypt is not shown as an empty key to back up. */
    @Test
    public void exportKeyThatDoesNotDecryptShowsAnError() throws Exception {
        wallet("f10@example.com", "BVC", "30");
        // Replacing the stored secret with its decryption leaves nothing that the wallet password
        // decrypts to a key.
        TestApp.user("f10@example.com").secret = AesEBC.decrypt(TestApp.WALLET_PASSWORD, TestApp.user("f10@example.com").secret);
        menu(home("f10@example.com", "BVC\n30.000000"), R.id.option_2);
        ShadowToast.reset();
        password(TestApp.WALLET_PASSWORD);
        CreateAccountActivity key = TestApp.next(CreateAccountActivity.class);
        // The key page closes at once with common_inner_error rather than showing an empty key.
        assertTrue(key.isFinishing());
        assertEquals(key.getString(R.string.common_inner_error), ShadowToast.getTextOfLatestToast());
    }

    /** The wallet-password menu, and the check of a secret: ForgetWalletPwdActivity asks the signing page's checkAddress. */
    @Test
    public void walletPasswordMenuResetsThePasswordWithASecretThePageChecks() throws Exception {
        wallet("f9@example.com", "BVC", "30");
        menu(home("f9@example.com", "BVC\n30.000000"), R.id.option_1);
        TestApp.next(TradePassActivity.class).findViewById(R.id.ll_reset_trade_pass).performClick();
        ForgetWalletPwdActivity reset = TestApp.next(ForgetWalletPwdActivity.class);
        // Both new-password fields match, so the only thing wrong on the first try is the secret.
        reset.password1.setText("246801");
        reset.password2.setText("246801");
        reset.secret.setText("not a secret");
        ShadowToast.reset();
        reset.forgetWalletPwdBtn.performClick();
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reset.getString(R.string.tradepass_fw_invakey), ShadowToast.getTextOfLatestToast());
        // The real secret, decrypted from the stub's stored copy, passes the page's check.
        reset.secret.setText(AesEBC.decrypt(TestApp.WALLET_PASSWORD, server.user("f9@example.com").secret));
        reset.forgetWalletPwdBtn.performClick();
        TestApp.await(reset::isFinishing);
        // The stub records the new wallet password as its MD5 hash.
        assertEquals(MD5.getHash("246801"), server.user("f9@example.com").walletPassword);
    }
}
