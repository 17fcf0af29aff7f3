package com.calvivan.adt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvivan.adt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 九宫格手势密码盘
 * <p>
 * The dots are numbered 1 to 9, row by row from the top left. A finished gesture is reported as
 * the ids it passed through, in order, joined into one string ("1235" for the top row and the
 * centre).
 */
public class NineCircularGridLayout extends View {

    /**
     * 最少连接点数
     */
    public static final int MIN_SELECT = 4;
    /**
     * How long a wrong or too short gesture stays on the pad before it clears.
     */
    public static final long RESET_DELAY_MS = 1000;

    /**
     * This gives a 3x3 grid with ids 1 to 9. idAt, onDraw and centre all derive positions from it.
     */
    private static final int COLUMNS = 3;

    /**
     * Ids in the order they were reached, each at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;
    private final int errorColor;
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the pending reset.
     */
    private final Runnable resetRunnable = this::reset;

    private OnSelectListener listener;
    /**
     * Set by notifyErrorDelayed and cleared by reset; it switches the path colour.
     */
    private boolean error;
    private float fingerX;
    private float fingerY;
    /**
     * True from ACTION_DOWN until UP or CANCEL. Moves and ups without it are ignored, as after a
     * reset mid-gesture.
     */
    private boolean tracking;

    public interface OnSelectListener {
        /**
         * A gesture of at least {@link #MIN_SELECT} dots was drawn.
         *
         * @return true to leave the gesture on the pad for a moment (for an error shown with
         * {@link #notifyErrorDelayed()}), false to clear it at once
         */
        boolean onOkSelect(String pathItemIds, List<Integer> selectedPathItemIds);

        /**
         * A gesture of fewer than {@link #MIN_SELECT} dots was drawn; it clears after a moment.
         */
        void onLessSelectMin(String pathItemIds, int selectCount);
    }

    public NineCircularGridLayout(Context context) {
        this(context, null);
    }

    public NineCircularGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.widget_line_normal);
        selectedColor = ContextCompat.getColor(context, R.color.widget_accent);
        errorColor = ContextCompat.getColor(context, R.color.widget_error);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the drawn gesture as wrong, then clears the pad after {@link #RESET_DELAY_MS}.
     */
    public void notifyErrorDelayed() {
        error = true;
        invalidate();
        // Any earlier pending reset is dropped, so the delay restarts from now.
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, RESET_DELAY_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the offered sides.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // An unbounded height takes the width. 1080x900 offered becomes 900x900.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending delayed clear and wipes the old gesture at once.
                removeCallbacks(resetRunnable);
                reset();
                tracking = true;
                // Keeps a scrolling parent from stealing the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    track(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    finish();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void track(float x, float y) {
        fingerX = x;
        fingerY = y;
        int id = idAt(x, y);
        // Only dots that a touch point lands in are added, so a fast move that jumps over a dot
        // leaves it out.
        if (id > 0 && !selected.contains(id)) {
            selected.add(id);
        }
        invalidate();
    }

    private void finish() {
        invalidate();
        // A gesture that touched no dot reports nothing to the listener.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Integer id : selected) {
            ids.append(id);
        }
        // The listener gets its own copy, since the pad clears its list on reset.
        List<Integer> path = Collections.unmodifiableList(new ArrayList<>(selected));
        if (selected.size() < MIN_SELECT) {
            if (listener != null) {
                listener.onLessSelectMin(ids.toString(), selected.size());
            }
            // A short gesture stays visible for RESET_DELAY_MS, then clears.
            postDelayed(resetRunnable, RESET_DELAY_MS);
            return;
        }
        // With no listener the gesture clears at once.
        boolean keep = listener != null && listener.onOkSelect(ids.toString(), path);
        if (keep) {
            postDelayed(resetRunnable, RESET_DELAY_MS);
        } else if (!error) {
            reset();
        }
    }

    /**
     * The id of the dot whose circle holds the point, or 0 for none.
     */
    private int idAt(float x, float y) {
        float cell = getWidth() / (float) COLUMNS;
        // Negatives are rejected before the cast, because (int) truncates toward zero and x = -10
        // would give column 0.
        if (cell <= 0 || x < 0 || y < 0) {
            return 0;
        }
        int column = (int) (x / cell);
        // Rows use the same cell size as columns, which relies on the square measure.
        int row = (int) (y / cell);
        if (column >= COLUMNS || row >= COLUMNS) {
            return 0;
        }
        float dx = x - (column + 0.5f) * cell;
        float dy = y - (row + 0.5f) * cell;
        float radius = radius(cell);
        // With cell 300 the radius is 90. A point within 90px of (750, 450), in column 2 and row
        // 1, gives id 1 * 3 + 2 + 1 = 6.
        return dx * dx + dy * dy <= radius * radius ? row * COLUMNS + column + 1 : 0;
    }

    private static float radius(float cell) {
        // Circles span 60% of a cell, so the gaps between dots select nothing.
        return cell * 0.3f;
    }

    private void reset() {
        selected.clear();
        error = false;
        tracking = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending reset so it does not run after the view leaves the window.
        removeCallbacks(resetRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COLUMNS;
        float radius = radius(cell);
        // The error colour applies to the rings, inner dots and lines alike.
        int pathColor = error ? errorColor : selectedColor;
        for (int id = 1; id <= COLUMNS * COLUMNS; id++) {
            float cx = centre(id, cell, true);
            float cy = centre(id, cell, false);
            boolean on = selected.contains(id);
            circlePaint.setColor(on ? pathColor : normalColor);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            if (on) {
                dotPaint.setColor(pathColor);
                canvas.drawCircle(cx, cy, radius / 3, dotPaint);
            }
        }
        linePaint.setColor(pathColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centre(from, cell, true), centre(from, cell, false),
                    centre(to, cell, true), centre(to, cell, false), linePaint);
        }
        // The line to the finger is drawn only while the finger is down.
        if (tracking && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centre(last, cell, true), centre(last, cell, false), fingerX, fingerY, linePaint);
        }
    }

    private static float centre(int id, float cell, boolean x) {
        // id 6 gives index 5: column 5 % 3 = 2, row 5 / 3 = 1.
        int index = x ? (id - 1) % COLUMNS : (id - 1) / COLUMNS;
        return (index + 0.5f) * cell;
    }
}
