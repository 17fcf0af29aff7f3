/*
 * Drives NineCircularGridLayout and IndexBar2 under Robolectric with synthetic finger drags and
 * checks what their listeners report. Each view is first measured and laid out inside a
 * FrameLayout so it has real bounds. drag() then feeds it a DOWN, one MOVE for each further point
 * and an UP at the last point. Both listeners append strings to the shared reported list, and each
 * test asserts on that list in the order the entries arrived.
 */
package com.calvivan.adt.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureAndIndexBarTest {

    /**
     * JUnit creates a new instance of the test class for each test method, so each test starts
     * with this list empty.
     */
    private final List<String> reported = new ArrayList<>();

    /** Lays the view out at 300 x height pixels inside a parent. */
    private static <T extends View> T laidOut(T view, int height) {
        // Without the measure and layout below, the view would keep zero width and height, and the
        // touch points would fall outside it.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view, new FrameLayout.LayoutParams(300, height));
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, height);
        return view;
    }

    /** Touches down on the first point, moves through the rest and lifts on the last. */
    private static void drag(View view, float[]... points) {
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0));
        }
        // UP reuses the last point's coordinates, so a drag with one point is a DOWN then an UP at
        // the same spot; the second index-bar press relies on this.
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    /** The centre of gesture dot 1..9 on a 300 px pad. */
    private static float[] dot(int id) {
        // Centres of a 3 x 3 grid of 100 px cells: dot(5) gives (4 % 3, 4 / 3) = (1, 1), so (150,
        // 150); dot(9) gives (250, 250).
        return new float[]{50 + 100 * ((id - 1) % 3), 50 + 100 * ((id - 1) / 3)};
    }

    private NineCircularGridLayout pad() {
        NineCircularGridLayout pad = laidOut(new NineCircularGridLayout(RuntimeEnvironment.getApplication()), 300);
        pad.setOnSelectListener(new NineCircularGridLayout.OnSelectListener() {
            @Override
            public boolean onOkSelect(String pathItemIds, List<Integer> selectedPathItemIds) {
                reported.add("ok " + pathItemIds + " " + selectedPathItemIds);
                return false;
            }

            @Override
            public void onLessSelectMin(String pathItemIds, int selectCount) {
                reported.add("less " + pathItemIds + " " + selectCount);
            }
        });
        return pad;
    }

    @Test
    public void gesturePadNeedsFourDotsAndReportsThemInDrawnOrder() {
        NineCircularGridLayout pad = pad();
        drag(pad, dot(1), dot(2), dot(3));
        // passing over dot 2 again does not count it twice
        drag(pad, dot(7), dot(5), dot(3), dot(2), dot(3), dot(6));
        assertEquals("less 123 3", reported.get(0));
        // Dot 3 is crossed twice in this drag but appears once in both the joined string and the
        // list, in first-touch order.
        assertEquals("ok 75326 [7, 5, 3, 2, 6]", reported.get(1));
        assertEquals(2, reported.size());
    }

    @Test
    public void indexBarReportsTheLetterUnderTheTouch() {
        // 27 entries (A-Z, #) of 10 px each
        IndexBar2 bar = laidOut(new IndexBar2(RuntimeEnvironment.getApplication()), 270);
        // The listener takes a String, the letter reported for the touch.
        bar.setListener(reported::add);
        // At 10 px per entry, y 5 and y 8 both fall in entry 0 (A), y 255 falls in entry 25 (Z),
        // and y 400 lies below the 270 px bar.
        drag(bar, new float[]{10, 5}, new float[]{10, 8}, new float[]{10, 255}, new float[]{10, 400});
        // a move inside the same letter reports nothing; below the bar counts as its last entry
        assertEquals("[A, Z, #]", reported.toString());
        bar.setTouchIndex("Z");
        drag(bar, new float[]{10, 251});
        // Index 3 is the fourth report, after A, Z and #; y 251 lies in entry 25, the Z just
        // highlighted.
        assertEquals("a press reports even the highlighted letter", "Z", reported.get(3));
    }
}
