/*
 * Checks the informational screens: the news list, payment messages, the about screen and the help
 * screen. Most tests log in, open a tab, click a view and take the started screen with
 * TestApp.next. Web links are checked by the URL the next WebViewActivity loads, by prefix only
 * because a query string follows. The payment test seeds its payments into the backend stub before
 * opening the message list.
 */
package com.calvivan.adt.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.main.MineFragment;
import com.calvivan.adt.ui.main.quotes.QuotesFragment;
import com.calvivan.adt.ui.msg.MsgDetailActivity;
import com.calvivan.adt.ui.msg.MsgListActivity;
import com.calvivan.adt.ui.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendStub;

/** News, payment messages, about, web pages, agreement and help links. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * The other side of the payment test, funded in the stub so that it can pay the user.
     */
    private static final String PAYER = "rHb9CJAWyB4rj91VRWn96DkukG4bwdtyTh";
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** The page that the next web screen loads. */
    private static String page() throws Exception {
        WebViewActivity web = TestApp.next(WebViewActivity.class);
        // Robolectric's shadow WebView records loaded URLs instead of fetching them, so the last
        // one identifies the page that was opened.
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    @Test
    public void newsListOpensItemPage() throws Exception {
        MainActivity main = TestApp.login("n1@example.com");
        TestApp.tab(main, R.string.main_found);
        View news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuotesFragment) {
                news = ((QuotesFragment) f).recyclerView;
            }
        }
        // Copied into a local that is never reassigned, because the lambdas below cannot capture
        // news, which the loop reassigns.
        View list = news;
        // The news list fills after a request, so its row texts are polled before anything is
        // clicked.
        TestApp.await(() -> TestApp.texts(list).contains("Planned maintenance"));
        assertTrue(TestApp.texts(list).contains("Trading of CUSD opens"));
        TestApp.click(list, "Planned maintenance");
        // The maintenance item opens news page 3 under the stub's base URL.
        assertTrue(page().startsWith(System.getProperty("adt.api.url") + "news/3.html?"));
    }

    @Test
    public void paymentMessagesAndDetail() throws Exception {
        MainActivity main = TestApp.login("n2@example.com");
        String account = server.user("n2@example.com").account;
        // The payer gets 100 BVC so that it can send the user 10. The user then pays 3 back, which
        // gives one incoming row and one outgoing row.
        server.setBalance(PAYER, "BVC", "100");
        server.pay(PAYER, account, "BVC", "10");
        server.pay(account, PAYER, "BVC", "3");
        TestApp.tab(main, R.string.main_profile);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // On the profile, the title bar's right-hand button is the one that opens the
                // message list.
                f.getView().findViewById(R.id.right).performClick();
            }
        }
        MsgListActivity messages = TestApp.next(MsgListActivity.class);
        View list = messages.findViewById(R.id.recyclerView);
        // Incoming amounts are shown with a plus sign and outgoing ones with a minus sign, so both
        // rows must appear.
        TestApp.await(() -> TestApp.texts(list).contains("+10 BVC") && TestApp.texts(list).contains("-3 BVC"));
        TestApp.click(list, "+10 BVC");
        MsgDetailActivity detail = TestApp.next(MsgDetailActivity.class);
        // The detail screen fills after its own request, so money is polled until it has text.
        TestApp.await(() -> detail.money.getText().length() > 0);
        assertEquals("10 BVC", detail.money.getText().toString());
        assertEquals(PAYER, detail.payment.getText().toString());
        // The type label reads messages_in because the chosen row was the incoming payment.
        assertEquals(detail.getString(R.string.messages_in), detail.type.getText().toString());
    }

    @Test
    public void aboutShowsVersionAgreementsAndServer() throws Exception {
        MainActivity main = TestApp.login("o1@example.com");
        TestApp.tab(main, R.string.main_profile);
        main.findViewById(R.id.mine_about_us).performClick();
        AboutUsActivity about = TestApp.next(AboutUsActivity.class);
        // The version label comes from the app's version, 1.0.39, behind the word Version.
        assertEquals("Version 1.0.39", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        about.findViewById(R.id.aboutUs).performClick();
        assertTrue(page().startsWith("https://appserver.example/docs/serviceAgreement_en.html?"));
        about.findViewById(R.id.aboutUs_otc).performClick();
        assertTrue(page().startsWith("https://appserver.example/docs/otc_serviceAgreement_en.html?"));
        about.findViewById(R.id.aboutUs_help).performClick();
        assertTrue(page().startsWith("https://appserver.example/docs/helpList_en.html?"));
        // A long click on the info image shows a dialog whose message is the server base URL.
        about.findViewById(R.id.img_info).performLongClick();
        assertEquals("https://appserver.example/", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Nothing in the app opens the help screen (the about screen's help list took its place): it is built directly. */
    @Test
    public void helpScreenOpensHelpPage() throws Exception {
        // setup runs create, start and resume, so the views exist before the click.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.ll_how).performClick();
        assertTrue(page().startsWith("https://appserver.example/docs/help_en.html?"));
    }
}
