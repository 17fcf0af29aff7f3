/*
 * Exercises four background services against the backend stub and checks where each one's work
 * lands. Three of them are found among the services the app asked to start after login and are
 * then driven by run through create and startCommand. The update downloader is instead built
 * directly from a hand-made intent. Their work finishes off the main thread, so each test polls
 * with TestApp.await until the result shows up in stored objects, the order database, the profile
 * view or a started install activity. The stub is seeded before a service runs so the service
 * reads that data.
 */
package com.calvivan.adt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.greendao.OrderManager;
import com.calvivan.adt.net.model.CreditGrantBean;
import com.calvivan.adt.net.model.LocalOrderBean;
import com.calvivan.adt.net.model.UserBean;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.main.MineFragment;
import com.calvivan.adt.utils.SaveObjectTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import stub.server.BackendStub;

/** The background services that the home starts, and the update download. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Assigned before each test from TestApp.server; tests seed users, KYC fields and data into it
     * before the service runs.
     */
    private BackendStub server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
    }

    /** Runs the service of this class that the app started, as the system does. */
    private static <T extends Service> T run(Class<T> type) {
        // Only intents the app already passed to startService are searched, so a test must log in
        // or otherwise trigger the start before calling run. The first intent whose component
        // class name matches is used.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                // Flags 0 and start id 1 make onStartCommand run once, as for a first start, with
                // the app's own intent and its extras.
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        // Failing here means the app never asked for this service, which is told apart from the
        // service misbehaving once run.
        throw new AssertionError(type.getName() + " was not started");
    }

    private static Object stored(String key) {
        // Reads what the app persisted under this key through the same SaveObjectTools the app
        // uses; it is null until something has written it.
        return SaveObjectTools.getInstance(RuntimeEnvironment.getApplication()).getObjectData(key);
    }

    @Test
    public void kycNameIsSyncedToProfile() throws Exception {
        MainActivity main = TestApp.login("p1@example.com");
        server.user("p1@example.com").kyc.put("name", "Ada");
        server.user("p1@example.com").kyc.put("surname", "Lovelace");
        // Certified, as the service takes a user with a KYC name to be; else the profile shows "Not verified".
        server.user("p1@example.com").auth = "2";
        run(KycStatueService.class);
        // The service writes the user bean asynchronously, so the stored bean is polled until its
        // name matches the stub's KYC name.
        TestApp.await(() -> "Ada".equals(((UserBean) stored("userBean")).getName()));
        assertEquals("2", ((UserBean) stored("userBean")).getAuth());
        TestApp.tab(main, R.string.main_profile);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                // The profile shows the KYC name and surname joined by one space.
                assertEquals("Ada Lovelace", ((TextView) f.getView().findViewById(R.id.userName)).getText().toString());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void currencyListIsCached() throws Exception {
        MainActivity main = TestApp.login("p2@example.com");
        run(CodesService.class);
        // Polled because the list is cached only after the service's request returns; until then
        // stored yields null.
        TestApp.await(() -> stored("codelist") != null);
        List<CreditGrantBean> codes = (List<CreditGrantBean>) stored("codelist");
        // The first cached entry must be the app's home currency string, so the list keeps that
        // entry first.
        assertEquals(main.getString(R.string.main_currency), codes.get(0).getCurrency());
        assertTrue(codes.size() > 2);
    }

    @Test
    public void oldLocalOrdersAreCleared() throws Exception {
        // The service compares on its own thread, whose clock is the real one.
        long now = System.currentTimeMillis();
        // The first order is stamped 4 × 60 × 1000 = 240000 ms in the past and the second at now.
        // After the service runs, only sequence "12" may remain, so the service's age cutoff lies
        // within those four minutes.
        OrderManager.insert(new LocalOrderBean(null, "7", "11", now - 4 * 60 * 1000), RuntimeEnvironment.getApplication());
        OrderManager.insert(new LocalOrderBean(null, "7", "12", now), RuntimeEnvironment.getApplication());
        TestApp.login("p3@example.com");
        run(DBClearService.class);
        TestApp.await(() -> OrderManager.queryAll(RuntimeEnvironment.getApplication()).size() == 1);
        assertEquals("12", OrderManager.queryAll(RuntimeEnvironment.getApplication()).get(0).getSequence());
    }

    /** Started with the extras of MineFragment.downLoadApk (whose dialog nothing opens) and the URL that check_version gives. */
    @Test
    public void updatePackageIsDownloadedAndInstalled() throws Exception {
        // The download is written under external storage and read back from there below, so
        // storage must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The address joins the stub's base URL, taken from the adt.api.url system property, with
        // the package path. The app name and version extras form the saved file name checked
        // below.
        Intent intent = new Intent(app, APKTOupdateDownService.class).putExtra("app_name", app.getString(R.string.app_name))
                .putExtra("address", System.getProperty("adt.api.url") + "downloads/wallet-1.0.39.apk").putExtra("app_version", "1.0.39");
        Robolectric.buildService(APKTOupdateDownService.class, intent).create().startCommand(0, 1);
        // The install activity follows the finished download, so its appearance is the signal to
        // check the file.
        TestApp.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // This is the Android package MIME type, so the started activity is a request to install
        // the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "BVC/apk/" + app.getString(R.string.app_name) + "_1.0.39.apk");
        // ZipFile reads the archive's directory at the end of the file, so finding version.txt
        // shows the whole file was written, not just created.
        assertTrue(new java.util.zip.ZipFile(apk).getEntry("version.txt") != null);
    }
}
