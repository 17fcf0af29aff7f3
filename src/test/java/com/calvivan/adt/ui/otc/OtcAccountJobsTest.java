/*
 * Exercises the OTC account side through the Otc helpers. Each test shapes a user on the stub
 * (auth, KYC level, merchant state, pay ways), enters the market on the account tab, and then
 * follows screens with TestApp.next. Checks look at the views and, where the screen writes back,
 * at the stub's user record. Screens that return a result, such as the country picker and the
 * nickname editor, are handed back with Otc.result, and gallery picks are answered with
 * Otc.pickPicture.
 */
package com.calvivan.adt.ui.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.addres.CountryActivity;
import com.calvivan.adt.ui.otc.account.AccountFragment;
import com.calvivan.adt.ui.otc.account.AccountNewPayWayActivity;
import com.calvivan.adt.ui.otc.account.AccountPayWayActivity;
import com.calvivan.adt.ui.otc.account.MerchantAuthorInfo;
import com.calvivan.adt.ui.otc.account.NickActivity;
import com.calvivan.adt.ui.otc.account.merchantcerify.MerchantCertifyActivity1;
import com.calvivan.adt.ui.otc.account.merchantcerify.MerchantCertifyActivity2;
import com.calvivan.adt.ui.otc.account.merchantcerify.MerchantCertifyActivity3;
import com.calvivan.adt.ui.otc.account.merchantcerify.MerchantCertifyActivity4;
import com.calvivan.adt.ui.otc.ad.tobmanager.ToBServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendStub;
import stub.server.Users;

/** The account tab, pay ways, merchant certification, the merchant home and the nickname. */
@RunWith(RobolectricTestRunner.class)
public class OtcAccountJobsTest {
    /**
     * Taken before each test from TestApp.server(), and used to seed and read the user records.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The account tab, once it shows the user's OTC profile. */
    private View account(String email) throws Exception {
        // The tab is opened through the found tab's OTC entry, which Otc.open walks.
        View view = Otc.open(email, R.string.otc_account, AccountFragment.class).getView();
        // Tests read other fields right after, so waiting for tv_auth keeps them from being read
        // before the profile reply.
        TestApp.await(() -> Otc.text(view, R.id.tv_auth).length() > 0);
        return view;
    }

    private RecyclerView payWays(View account, int count) throws Exception {
        // The pay-way list fills after a reply, so the helper waits for the expected row count
        // instead of reading at once.
        account.findViewById(R.id.ll_payway).performClick();
        return Otc.rows(TestApp.next(AccountNewPayWayActivity.class).getWindow().getDecorView(), R.id.recyclerView, count);
    }

    @Test
    public void accountOverview() throws Exception {
        // trader() has already given this user an Alipay way. KYC level 3 and merchantAuth "0" set
        // the grade and the auth line below.
        Users.User u = Otc.trader("overview@example.com");
        u.kycLevel = 3;
        u.merchantAuth = "0";
        // Adds an Interac way (type 4) and a bank card (type 3), so the tab has three ways to
        // show.
        server.addPayWay("overview@example.com", "4", Otc.map("name", u.realName, "interacAccount", "ov@interac.example"));
        server.addPayWay("overview@example.com", "3", Otc.map("name", u.realName, "areaType", "0", "cardBank", "Bank of China",
                "cardNo", "6222000012121212"));
        View view = account("overview@example.com");
        // A card shows as the bank name plus its last four digits: "6222000012121212" ends in
        // 1212.
        assertEquals("Bank of China(" + view.getContext().getString(R.string.otc_account_end_number) + " 1212)", Otc.text(view, R.id.tv_bank));
        assertEquals("pay-overview@example.com", Otc.text(view, R.id.tv_alipay));
        assertEquals("ov@interac.example", Otc.text(view, R.id.tv_interace));
        // merchantAuth "0" reads as waiting for verification.
        assertEquals(view.getContext().getString(R.string.otc_account_wait_verify), Otc.text(view, R.id.tv_auth));
        // Polled rather than asserted at once, because the tv_auth wait does not cover the grade.
        TestApp.await(() -> view.getContext().getString(R.string.kyc_status_certified).equals(Otc.text(view, R.id.tv_grade)));
    }

    @Test
    public void myPayWaysSwitchAndDelete() throws Exception {
        // A WeChat way (type 2) next to trader()'s Alipay, so the list holds two rows.
        server.addPayWay("ways@example.com", "2", Otc.map("name", Otc.trader("ways@example.com").realName, "wechartNo", "wx-ways"));
        View account = account("ways@example.com");
        assertEquals("wx-ways", Otc.text(account, R.id.tv_wechat));
        RecyclerView list = payWays(account, 2);
        String rows = Otc.rows(list);
        assertTrue(rows, rows.contains("pay-ways@example.com") && rows.contains("wx-ways"));
        // Deleting row 0 after the confirm dialog leaves only WeChat, so row 0 was Alipay.
        Otc.row(list, 0).findViewById(R.id.layout_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.xy_positive).performClick();
        TestApp.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Otc.rows(list).contains("wx-ways"));
        // Tapping the choose icon switches the way off.
        ImageView on = Otc.row(list, 0).findViewById(R.id.iv_choose_pay);
        on.performClick();
        // The row is looked up again on each poll, since the list may rebind. The way counts as
        // off once its icon is built from ic_unselect.
        TestApp.await(() -> shadowOf(((ImageView) Otc.row(list, 0).findViewById(R.id.iv_choose_pay)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_unselect);
        // Back on the account tab, neither the deleted nor the switched-off pay way shows.
        TestApp.resume((Activity) account.getContext());
        // Both fields must empty: Alipay was deleted and WeChat was switched off.
        TestApp.await(() -> Otc.text(account, R.id.tv_wechat).isEmpty() && Otc.text(account, R.id.tv_alipay).isEmpty());
    }

    @Test
    public void addInteracPayWay() throws Exception {
        View view = account("addway@example.com");
        view.findViewById(R.id.ll_interac).performClick();
        AccountPayWayActivity add = TestApp.next(AccountPayWayActivity.class);
        // Saving with nothing filled shows the name toast, so the name is checked first.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(add.getString(R.string.otc_account_pay_ways_name1), ShadowToast.getTextOfLatestToast());
        Otc.type(add, R.id.tv_name, "Add Way");
        Otc.type(add, R.id.et_interac, "add@interac.example");
        add.findViewById(R.id.btn_save).performClick();
        // A saved way closes the screen.
        TestApp.await(add::isFinishing);
        // The new Interac way joins trader()'s Alipay, making two rows.
        assertTrue(Otc.rows(payWays(view, 2)).contains("add@interac.example"));
    }

    @Test
    public void applyForMerchantInFourSteps() throws Exception {
        // Storage and camera permissions are granted beforehand, so the picture buttons can go
        // straight to the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Without merchantAuth set, the certify entry opens step 1 of the application.
        Otc.trader("applicant@example.com").kycLevel = 3;
        account("applicant@example.com").findViewById(R.id.ll_merchant_certify).performClick();

        MerchantCertifyActivity1 step1 = TestApp.next(MerchantCertifyActivity1.class);
        step1.findViewById(R.id.btn_apply).performClick();
        // Applying before ticking the agreement only shows this toast and stays on step 1.
        assertEquals(step1.getString(R.string.otc_account_merchant_cerify_1_agreement_read), ShadowToast.getTextOfLatestToast());
        step1.findViewById(R.id.ccv_check).performClick();
        step1.findViewById(R.id.btn_apply).performClick();

        MerchantCertifyActivity2 step2 = TestApp.next(MerchantCertifyActivity2.class);
        Otc.type(step2, R.id.et_real_name, "Mia Merchant");
        step2.findViewById(R.id.tr_country).performClick();
        CountryActivity country = TestApp.next(CountryActivity.class);
        RecyclerView countries = country.findViewById(R.id.recyclerFriend);
        TestApp.await(() -> countries.getAdapter() != null && countries.getAdapter().getItemCount() > 0);
        // Takes the first country, whose result must then be handed back to step 2 by hand.
        Otc.row(countries, 0).performClick();
        Otc.result(step2, country);
        Otc.type(step2, R.id.et_id_card, "P7654321");
        Otc.type(step2, R.id.et_address, "2 Market Road");
        // Step 2 needs three pictures, each answered with its own generated file.
        Otc.pickPicture(step2, step2.findViewById(R.id.btn_a), "front");
        Otc.pickPicture(step2, step2.findViewById(R.id.btn_b), "back");
        Otc.pickPicture(step2, step2.findViewById(R.id.btn_c), "hand");
        // Next is tapped on each poll until a screen start is queued, so the test goes on only
        // once step 3 has been started.
        TestApp.await(() -> {
            step2.findViewById(R.id.btn_next).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });

        MerchantCertifyActivity3 step3 = TestApp.next(MerchantCertifyActivity3.class);
        Otc.type(step3, R.id.et_phone, "5550100");
        // "abc" is not an email address, so next shows wrong_email_type and step 3 stays.
        Otc.type(step3, R.id.et_email, "abc");
        step3.findViewById(R.id.btn_next).performClick();
        assertEquals(step3.getString(R.string.otc_account_wrong_email_type), ShadowToast.getTextOfLatestToast());
        Otc.type(step3, R.id.et_email, "mia@shop.example");
        step3.findViewById(R.id.btn_next).performClick();

        MerchantCertifyActivity4 step4 = TestApp.next(MerchantCertifyActivity4.class);
        step4.findViewById(R.id.btn_commit).performClick();
        // Commit without a picture is refused with the upload toast.
        assertEquals(step4.getString(R.string.otc_account_merchant_cerify_4_upload_assets_pic), ShadowToast.getTextOfLatestToast());
        RecyclerView pictures = step4.findViewById(R.id.recycler);
        // Row 0 of the picture list starts the pick, and the list grows from one row to two once
        // the picture arrives.
        Otc.pickPicture(step4, Otc.row(pictures, 0), "assets");
        TestApp.await(() -> pictures.getAdapter().getItemCount() == 2);
        step4.findViewById(R.id.btn_commit).performClick();
        TestApp.await(step4::isFinishing);
        assertEquals(step4.getString(R.string.otc_account_merchant_cerify_4_apply_submit), ShadowToast.getTextOfLatestToast());
        Users.User u = server.user("applicant@example.com");
        // A submitted application leaves merchantAuth at "0", the waiting state.
        assertEquals("0", u.merchantAuth);
        // The typed name and address must reach the stub's merchant record.
        assertEquals("Mia Merchant/2 Market Road", u.merchant.get("realName") + "/" + u.merchant.get("addrDetail"));
    }

    @Test
    public void myMerchantApplication() throws Exception {
        Users.User u = Otc.trader("applied@example.com");
        // merchantAuth "0" with merchant data already on record makes the certify entry open the
        // application's details instead of step 1.
        u.merchantAuth = "0";
        u.merchant.putAll(Otc.map("realName", "Ann Applied", "addrDetail", "1 Main Street", "idNo", "X1234567"));
        account("applied@example.com").findViewById(R.id.ll_merchant_certify).performClick();
        MerchantAuthorInfo info = TestApp.next(MerchantAuthorInfo.class);
        TestApp.await(() -> Otc.texts(info).contains("Ann Applied"));
        assertTrue(Otc.texts(info).contains("1 Main Street"));
        assertTrue(Otc.texts(info).contains(info.getString(R.string.otc_account_wait_verify)));
    }

    @Test
    public void merchantHomeShowsNickAndAds() throws Exception {
        Otc.trader("tob@example.com");
        // Two buy ads, priced in CNY and in CAD.
        Otc.ad("tob@example.com", "0", "CNY", "4.8", "30", "10", "144");
        Otc.ad("tob@example.com", "0", "CAD", "1.1", "40", "5", "44");
        ToBServiceActivity tob = Otc.merchantHome("tob@example.com");
        // trader() builds the nickname as "Nick" plus the part of the email before the at sign, so
        // "tob" gives "Nicktob".
        assertEquals("Nicktob", Otc.text(tob.getWindow().getDecorView(), R.id.tv_nick));
        String rows = Otc.rows(Otc.rows(tob.getWindow().getDecorView(), R.id.recyclerview, 2));
        assertTrue(rows, rows.contains("CAD") && rows.contains("CNY"));
    }

    @Test
    public void changeNickname() throws Exception {
        ToBServiceActivity tob = Otc.merchantHome("nick@example.com");
        tob.findViewById(R.id.ll_edit_name).performClick();
        NickActivity nick = TestApp.next(NickActivity.class);
        // An empty nickname is refused with the input_nick toast.
        Otc.type(nick, R.id.et_nick, "");
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals(nick.getString(R.string.otc_account_input_nick), ShadowToast.getTextOfLatestToast());
        Otc.type(nick, R.id.et_nick, "Trader Joe");
        nick.findViewById(R.id.btn_save).performClick();
        // Hands the editor's result back, so the merchant home can show the new name.
        Otc.result(tob, nick);
        assertEquals("Trader Joe", Otc.text(tob.getWindow().getDecorView(), R.id.tv_nick));
        // The new name must be saved on the stub as well as shown.
        assertEquals("Trader Joe", server.user("nick@example.com").nickName);
    }
}
