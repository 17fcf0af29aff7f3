package com.calvivan.adt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.webkit.WebView;
import android.widget.EditText;

import com.calvivan.adt.net.base.HttpService;
import com.calvivan.adt.net.model.LoginStatus;
import com.calvivan.adt.net.model.Wallet;
import com.calvivan.adt.ui.login.LoginActivity;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.utils.MD5;
import com.calvivan.adt.utils.SharedPref;
import com.google.gson.Gson;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import stub.server.BackendStub;
import stub.server.Users;

/** Runs the app's screens under Robolectric against the server stand-in. */
public final class TestApp {
    /**
     * Shared by every test in the same JVM; only the first call starts it.
     */
    private static BackendStub server;
    private static Object application;
    /** What the test's requests hand to the main thread: its screens' replies. */
    private static CompositeDisposable replies = new CompositeDisposable();

    private TestApp() {
    }

    /** The server stand-in, started once for the test run; the app reaches it through adt.api.url. */
    public static synchronized BackendStub server() throws Exception {
        if (server == null) {
            server = BackendStub.start();
        }
        // Singletons hold the Application of the test that made them: each test starts from its own.
        // The event bus holds the screens of earlier tests, which would answer this test's events: a new one per test.
        boolean newTest = application != RuntimeEnvironment.getApplication();
        application = RuntimeEnvironment.getApplication();
        if (newTest) {
            // Replies to earlier tests' screens are dropped from now on, as closing those screens drops them. Run here,
            // their callbacks would send requests with this test's token (none until its login), and the stand-in's
            // refusal would open the login screen in this test.
            replies.dispose();
            // Workers are added to ours, not to replies, so a later reassignment of replies leaves
            // this test's set as it is.
            CompositeDisposable ours = replies = new CompositeDisposable();
            Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());
            // Ignores the scheduler it is given, so every main-thread scheduler hands its workers
            // to this test's set.
            RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> new Scheduler() {
                @Override
                public Worker createWorker() {
                    Worker worker = main.createWorker();
                    ours.add(worker);
                    return worker;
                }
            });
            // Requests of earlier tests still under way would answer into this one: they end first.
            Field field = HttpService.class.getDeclaredField("mClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(HttpService.initialize());
            if (client != null) {
                client.dispatcher().cancelAll();
                // Waits at most 10 s for cancelled calls to stop, then 50 ms more before the
                // looper runs.
                long end = System.currentTimeMillis() + 10000;
                while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                Thread.sleep(50);
            }
            // Runs what is queued before the started activities and toasts of earlier tests are
            // cleared.
            ShadowLooper.idleMainLooper();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            ShadowToast.reset();
        }
        // Resets every field whose type is the class itself. Each such field must be static, since
        // setting an instance field on null throws.
        for (Class<?> c : newTest ? new Class<?>[]{SharedPref.class, LoginStatus.class, EventBus.class}
                : new Class<?>[]{SharedPref.class, LoginStatus.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        return server;
    }

    public static final String PASSWORD = "Passw0rd.1";
    /**
     * Encrypts the wallet secret and, hashed with MD5, is the password the server keeps for the
     * wallet.
     */
    public static final String WALLET_PASSWORD = "135790";

    /** A new wallet, made by the app's signing page. */
    public static Wallet wallet() throws Exception {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        page.loadUrl("file:///android_asset/index.html");
        AtomicReference<String> value = new AtomicReference<>();
        // The callback gets the script's result as a JSON string, which Gson reads into a Wallet.
        page.evaluateJavascript("generateAddress()", value::set);
        await(() -> value.get() != null);
        return new Gson().fromJson(value.get(), Wallet.class);
    }

    /**
     * The stand-in's user of this email, registered with a wallet made by the signing page if new; its secret is
     * kept encrypted with the wallet password, as the register screen sends it.
     */
    public static Users.User user(String email) throws Exception {
        // server() also resets the singletons, so a call here starts from a new state in a new
        // test.
        if (server().user(email) == null) {
            Wallet wallet = wallet();
            server.addUser(email, PASSWORD, wallet.getWallet().getAddress(),
                    com.calvivan.adt.utils.AesEBC.encrypt(WALLET_PASSWORD, wallet.getWallet().getSecret()),
                    MD5.getHash(WALLET_PASSWORD));
        }
        return server.user(email);
    }

    /** Logs this user in through the login screen (registered with a wallet first, if new) and opens the home. */
    public static MainActivity login(String email) throws Exception {
        user(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        return next(MainActivity.class);
    }

    /** Idles the main looper until the condition holds: replies arrive on RxJava's threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s. The 20 ms pause lets RxJava's threads post their replies.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity that the app starts next, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        // Takes the intent off the queue, so each started activity can be checked only once.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares by component class, so an intent with only an action, whose component is null,
        // fails here.
        if (!type.getName().equals(intent.getComponent() != null ? intent.getComponent().getClassName() : null)) {
            throw new AssertionError("started " + intent + ", expected " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Weak keys let screens that are no longer used be collected.
     */
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Pauses and resumes a screen that next() opened, as when the user comes back to it. */
    public static void resume(Activity activity) {
        // Only for screens from next(); any other screen has no controller here, and get returns
        // null.
        CONTROLLERS.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the tab of the home's bottom bar that shows this label, as a user does. */
    public static void tab(MainActivity main, int label) {
        click(main.bottomNavigationBar, main.getString(label));
    }

    /** Clicks the view under root that shows this text, or the nearest clickable view holding it. */
    public static void click(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
        }
        // Climbs to the nearest parent with a click listener, so the text must sit under one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under this one that shows exactly this text, or null. */
    public static View withText(View view, String text) {
        // Matches the whole text exactly, depth-first in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text that a screen shows, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden or gone view adds nothing, not even its children's texts.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
