/*
 * Drives ad management from the merchant home. New ads start on the empty home and go through
 * AdAddActivity, whose buy or sell fragment takes two picks from list dialogs, pay ways from a
 * separate screen, then amount, price, limits and the agreement. Existing ads are edited, taken
 * down, released and deleted in the all-ads list. Each test ends by reading that list and, for
 * sell ads and deletes, the stub's CADT balance.
 */
package com.calvivan.adt.ui.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.otc.ad.AdAddActivity;
import com.calvivan.adt.ui.otc.ad.AdFragment;
import com.calvivan.adt.ui.otc.ad.AllAdActivity;
import com.calvivan.adt.ui.otc.ad.EditorAdActivity;
import com.calvivan.adt.ui.otc.ad.addedit.BuyEditFragment;
import com.calvivan.adt.ui.otc.ad.addedit.BuyFragment;
import com.calvivan.adt.ui.otc.ad.addedit.SellFragment;
import com.calvivan.adt.ui.otc.ad.payways.BuyPayWaysActivity;
import com.calvivan.adt.ui.otc.ad.payways.SellPayWaysActivity;
import com.calvivan.adt.ui.otc.ad.tobmanager.ToBServiceActivity;
import com.calvivan.adt.utils.SaveObjectTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.server.BackendStub;

/** Create a buy or sell ad, edit an ad, put ads down, release and delete them. */
@RunWith(RobolectricTestRunner.class)
public class OtcAdJobsTest {
    /**
     * Taken before each test from TestApp.server(), and used to set and read balances.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The new-ad screen, opened from the empty merchant home. */
    private AdAddActivity addAd(ToBServiceActivity tob) throws Exception {
        // ll_no_data shows only when the home has loaded with no ads, so this needs a merchant
        // without ads.
        TestApp.await(() -> tob.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        tob.findViewById(R.id.ll_no_data).performClick();
        return TestApp.next(AdAddActivity.class);
    }

    /** Fills an ad's amount, price and limits and ticks the agreement. */
    private static void fill(View form, String num, String price, String min, String max) {
        // Field order is amount, price, minimum, maximum. For example fill(form, "100", "4.6",
        // "50", "460") sets a maximum equal to 100 × 4.6.
        Otc.type(form, R.id.edt_bizhong_num, num);
        Otc.type(form, R.id.edt_fabi_num, price);
        Otc.type(form, R.id.edt_min_fabi, min);
        Otc.type(form, R.id.edt_max_fabi, max);
        ((CheckBox) form.findViewById(R.id.checkAgreement)).setChecked(true);
    }

    /** My ads of every status, opened with "see all" in the merchant home. */
    private RecyclerView allAds(ToBServiceActivity tob, int count) throws Exception {
        tob.findViewById(R.id.tv_see_all).performClick();
        AllAdActivity all = TestApp.next(AllAdActivity.class);
        // The list belongs to an AdFragment that the page adds later, so the helper waits for the
        // fragment first and then for the row count.
        return Otc.rows(Otc.fragment(all, AdFragment.class).getView(), R.id.recyclerView, count);
    }

    @Test
    public void createBuyAd() throws Exception {
        // 500 CADT in the wallet before the ad is made.
        server.setBalance(Otc.trader("newad@example.com").account, "CADT", "500");
        ToBServiceActivity tob = Otc.merchantHome("newad@example.com");
        AdAddActivity add = addAd(tob);
        View form = Otc.fragment(add, BuyFragment.class).getView();
        Otc.pick(form.findViewById(R.id.layout_select_bi), 0);
        // The fabi list's row 1, which the final check shows as CNY.
        Otc.pick(form.findViewById(R.id.layout_select_fabi), 1);
        form.findViewById(R.id.ll_payways).performClick();
        BuyPayWaysActivity ways = TestApp.next(BuyPayWaysActivity.class);
        // Alipay is the way trader() gave this user.
        ways.findViewById(R.id.ll_alipay).performClick();
        ways.findViewById(R.id.btn_confirm).performClick();
        Otc.result(add, ways);
        // A minimum of 500 above a maximum of 50 is refused with the minmaxc toast.
        fill(form, "100", "4.6", "500", "50");
        form.findViewById(R.id.btn_order_buy).performClick();
        assertEquals(add.getString(R.string.ad_buy_minmaxc), ShadowToast.getTextOfLatestToast());
        // Limits of 50 to 460, where 460 = 100 × 4.6.
        fill(form, "100", "4.6", "50", "460");
        // Without the wallet's balances at hand the first tap fetches them and a second one submits.
        String account = server.user("newad@example.com").userAccountId;
        // Reads the cache under userAccountId before the tap, to know whether one tap will do.
        boolean balances = SaveObjectTools.getInstance(add).getObjectData(account) != null;
        form.findViewById(R.id.btn_order_buy).performClick();
        if (!balances) {
            TestApp.await(() -> SaveObjectTools.getInstance(add).getObjectData(account) != null);
            form.findViewById(R.id.btn_order_buy).performClick();
        }
        TestApp.await(add::isFinishing);
        String rows = Otc.rows(allAds(tob, 1));
        // Price shows with two decimals, "4.60 CNY".
        assertTrue(rows, rows.contains("4.60 CNY") && rows.contains("100"));
    }

    @Test
    public void createSellAdSignedByThePage() throws Exception {
        server.setBalance(Otc.trader("selladd@example.com").account, "CADT", "500");
        ToBServiceActivity tob = Otc.merchantHome("selladd@example.com");
        AdAddActivity add = addAd(tob);
        View form = Otc.fragment(add, SellFragment.class).getView();
        Otc.pick(form.findViewById(R.id.layout_select_bi), 0);
        // Row 0 of the fabi list, which shows as CAD in the final check.
        Otc.pick(form.findViewById(R.id.layout_select_fabi), 0);
        form.findViewById(R.id.tv_set_pay).performClick();
        SellPayWaysActivity ways = TestApp.next(SellPayWaysActivity.class);
        // The only pay way row, Alipay from trader().
        Otc.row(Otc.rows(ways.getWindow().getDecorView(), R.id.recyclerView, 1), 0).performClick();
        ways.findViewById(R.id.btn_confirm).performClick();
        Otc.result(add, ways);
        // Maximum 52.5 = 50 × 1.05.
        fill(form, "50", "1.05", "10", "52.5");
        Dialog before = ShadowDialog.getLatestDialog();
        // Taps submit on each poll until a new dialog with a password field is the latest one.
        // Comparing with before skips a dialog that was already open.
        TestApp.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != before && d.findViewById(R.id.xy_sev_input) != null) return true;
            form.findViewById(R.id.btn_order_buy).performClick();
            return false;
        });
        Dialog password = ShadowDialog.getLatestDialog();
        // A wrong password keeps the dialog open and sets the psd6 hint.
        Otc.type(password.getWindow().getDecorView(), R.id.xy_sev_input, "135");
        password.findViewById(R.id.xy_positive).performClick();
        assertEquals(add.getString(R.string.common_cipher_psd6), Otc.text(password.getWindow().getDecorView(), R.id.xy_sev_hint));
        Otc.type(password.getWindow().getDecorView(), R.id.xy_sev_input, TestApp.WALLET_PASSWORD);
        password.findViewById(R.id.xy_positive).performClick();
        // The screen signs once its signing page has loaded, trying again each second.
        TestApp.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return add.isFinishing();
        });
        // The sell ad takes its 50 CADT: 500 − 50 = 450.
        assertEquals("450", server.balance(server.user("selladd@example.com").account, "CADT"));
        assertTrue(Otc.rows(allAds(tob, 1)).contains("1.05 CAD"));
    }

    /** The merchant home of a merchant with a buy ad and a sell ad. */
    private ToBServiceActivity twoAds(String email) throws Exception {
        server.setBalance(Otc.trader(email).account, "CADT", "500");
        // Buy ad: 30 at 4.8, with limits 10 to 144 = 30 × 4.8.
        Otc.ad(email, "0", "CNY", "4.8", "30", "10", "144");
        // Sell ad: 40 at 1.1, with limits 5 to 44 = 40 × 1.1.
        Otc.ad(email, "1", "CAD", "1.1", "40", "5", "44");
        return Otc.merchantHome(email);
    }

    @Test
    public void editAnAd() throws Exception {
        ToBServiceActivity tob = twoAds("editad@example.com");
        RecyclerView list = allAds(tob, 2);
        // Editing row 0 opens a BuyEditFragment, so row 0 is the buy ad.
        Otc.row(list, 0).findViewById(R.id.txt_mdfy).performClick();
        EditorAdActivity editor = TestApp.next(EditorAdActivity.class);
        View form = Otc.fragment(editor, BuyEditFragment.class).getView();
        // Waits for the ad's own price to fill the form, so the new price is typed over it and not
        // before it.
        TestApp.await(() -> Otc.text(form, R.id.edt_fabi_num).length() > 0);
        Otc.type(form, R.id.edt_fabi_num, "4.9");
        ((CheckBox) form.findViewById(R.id.checkAgreement)).setChecked(true);
        form.findViewById(R.id.btn_order_buy).performClick();
        TestApp.await(editor::isFinishing);
        assertTrue(Otc.rows(allAds(tob, 2)).contains("4.90 CNY"));
    }

    @Test
    public void putDownReleaseAndDeleteAds() throws Exception {
        RecyclerView list = allAds(twoAds("downad@example.com"), 2);
        // The two status labels that the txt_xiajia control toggles between, as the next steps
        // check.
        String released = list.getContext().getString(R.string.ad_add_released);
        String down = list.getContext().getString(R.string.ad_add_displayed);
        // The first tap takes the ad down and the second releases it again.
        Otc.row(list, 0).findViewById(R.id.txt_xiajia).performClick();
        TestApp.await(() -> TestApp.texts(Otc.row(list, 0)).contains(down));
        Otc.row(list, 0).findViewById(R.id.txt_xiajia).performClick();
        TestApp.await(() -> TestApp.texts(Otc.row(list, 0)).contains(released));
        Otc.row(list, 1).findViewById(R.id.txt_xiajia).performClick();
        TestApp.await(() -> TestApp.texts(Otc.row(list, 1)).contains(down));
        // Delete, confirmed in a dialog, on row 1 after it has been taken down.
        Otc.row(list, 1).findViewById(R.id.txt_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        // After the delete, CADT is still the 500 that twoAds set.
        assertEquals("500", server.balance(server.user("downad@example.com").account, "CADT"));
    }
}
