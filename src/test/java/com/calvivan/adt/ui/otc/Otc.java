package com.calvivan.adt.ui.otc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.calvivan.adt.ui.otc.main.OtcMainActivity;
import com.calvivan.adt.utils.SharedPref;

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
            TestApp.login(email);
            Users.User u = TestApp.server().user(email);
            u.auth = "2";
            u.realName = "Real " + email.substring(0, email.indexOf('@'));
            u.nickName = "Nick" + email.substring(0, email.indexOf('@'));
            TestApp.server().addPayWay(email, "1", map("name", u.realName, "aliNo", "pay-" + email));
        }
        return TestApp.server().user(email);
    }

    /** Logs the trader in and enters the market from the found tab's OTC entry. */
    static OtcMainActivity enter(String email) throws Exception {
        trader(email);
        MainActivity main = TestApp.login(email);
        tab(main.findViewById(R.id.bottom_navigation_bar), main.getString(R.string.main_found)).performClick();
        TestApp.await(() -> "1".equals(SharedPref.getInstance().getData("isopen")));
        QuotesFragment quotes = fragment(main, QuotesFragment.class);
        RecyclerView list = quotes.getView().findViewById(R.id.recyclerView);
        list.getAdapter().notifyDataSetChanged();
        row(list, 0).performClick();
        return TestApp.next(OtcMainActivity.class);
    }

    /** The clickable tab of a bottom bar that shows this label. */
    static View tab(View bar, String label) {
        ArrayList<View> found = new ArrayList<>();
        bar.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) return (T) c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + a.getSupportFragmentManager().getFragments());
    }

    /** The row of a list at this position, laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        TestApp.await(() -> {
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

    static View dialogView(Fragment host, String tag) throws Exception {
        TestApp.await(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void result(Activity parent, Activity child) throws Exception {
        TestApp.await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String texts(Activity a) {
        return TestApp.texts(a.getWindow().getDecorView());
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
