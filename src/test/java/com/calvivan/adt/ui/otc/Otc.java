package com.calvivan.adt.ui.otc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.TestApp;
import com.calvivan.adt.ui.main.MainActivity;
import com.calvivan.adt.ui.main.quotes.QuotesFragment;
import com.calvivan.adt.ui.otc.account.AccountFragment;
import com.calvivan.adt.ui.otc.ad.tobmanager.ToBServiceActivity;
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.utils.SharedPref;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stub.server.Users;

/** Users and steps that the OTC jobs share. */
final class Otc {
    private Otc() {
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A registered user who passes the market's gate: real name certified, email bound, an Alipay account. */
    static Users.User trader(String email) throws Exception {
        if (TestApp.server().user(email) == null) {
            Users.User u = TestApp.user(email);
            String name = email.substring(0, email.indexOf('@'));
            u.auth = "2";
            u.realName = "Real " + name;
            u.nickName = "Nick" + name;
            TestApp.server().addPayWay(email, "1", map("name", u.realName, "aliNo", "pay-" + email));
        }
        return TestApp.server().user(email);
    }

    /** An open CADT ad of this user: type 0 buy, 1 sell. */
    static void ad(String email, String type, String legal, String price, String num, String min, String max) throws Exception {
        TestApp.server().addAd(email, map("type", type, "currency", "CADT", "legalCurrency", legal, "price", price, "num", num,
                "payWays", "1", "limitMin", min, "limitMax", max));
    }

    /** Logs the trader in and enters the market from the found tab's OTC entry. */
    static OtcMainActivity enter(String email) throws Exception {
        trader(email);
        tapOtc(email);
        return TestApp.next(OtcMainActivity.class);
    }

    /** Logs the user in and taps the found tab's OTC entry. */
    static void tapOtc(String email) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = TestApp.login(email);
        tab(main.findViewById(R.id.bottom_navigation_bar), main.getString(R.string.main_found)).performClick();
        TestApp.await(() -> "1".equals(SharedPref.getInstance().getData("isopen")));
        RecyclerView list = fragment(main, QuotesFragment.class).getView().findViewById(R.id.recyclerView);
        list.getAdapter().notifyDataSetChanged();
        row(list, 0).performClick();
    }

    /** Enters the market and opens one of its tabs. */
    static <T extends Fragment> T open(String email, int label, Class<T> type) throws Exception {
        OtcMainActivity otc = enter(email);
        tab(otc.bottomNavigationBar, otc.getString(label)).performClick();
        TestApp.await(() -> find(otc, type) != null);
        return find(otc, type);
    }

    /** The merchant home of an approved merchant holding CADT, opened from the account tab. */
    static ToBServiceActivity merchantHome(String email) throws Exception {
        Users.User u = trader(email);
        u.merchantAuth = "1";
        View account = open(email, R.string.otc_account, AccountFragment.class).getView();
        TestApp.await(() -> TestApp.texts(account).contains(account.getContext().getString(R.string.otc_tob_service)));
        account.findViewById(R.id.ll_merchant_certify).performClick();
        ToBServiceActivity tob = TestApp.next(ToBServiceActivity.class);
        TestApp.await(() -> ((TextView) tob.findViewById(R.id.tv_nick)).length() > 0);
        return tob;
    }

    /** The clickable tab of a bar that shows this label. */
    static View tab(View bar, String label) {
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return (T) c;
            }
        }
        return null;
    }

    /** Waits for the fragment of this type, which some pages add after their first reply. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) throws Exception {
        TestApp.await(() -> find(a, type) != null);
        return find(a, type);
    }

    /** The row of a list at this position, laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        TestApp.await(() -> {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row of a list. */
    static String rows(RecyclerView list) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(TestApp.texts(row(list, i)));
        return b.toString();
    }

    /** Waits until the list holds this many rows. */
    static RecyclerView rows(View root, int id, int count) throws Exception {
        RecyclerView list = root.findViewById(id);
        TestApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static View dialogView(Fragment host, String tag) throws Exception {
        TestApp.await(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Chooses the row of the list dialog that this selector opens, once its list has come. */
    static void pick(View selector, int row) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        TestApp.await(() -> {
            try {
                selector.performClick();
            } catch (NullPointerException e) {
                return false;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.findViewById(R.id.recyclerview) != null;
        });
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), row).performClick();
    }

    /** Answers the gallery pick that this click starts with a picture. */
    static void pickPicture(Activity screen, View button, String name) throws Exception {
        button.performClick();
        TestApp.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File file = new File(screen.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void result(Activity parent, Activity child) throws Exception {
        TestApp.await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String texts(Activity a) {
        return TestApp.texts(a.getWindow().getDecorView());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }
}
