/*
 * Vertical index bar of A to Z and #, which splits its padded height into 27 equal cells. A touch
 * maps its y position to a cell and reports that letter to the listener, while setTouchIndex moves
 * the highlight without reporting. Both paths share the current index, which onDraw uses to colour
 * and bold one letter.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvivan.adt.R;

/**
 * 字母索引栏：A 到 Z 和 #，自上而下等高排列
 */
public class IndexBar2 extends View {

    /**
     * The array order is the cell order: index 0 is A at the top and index 26 is # at the bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;
    private WareHouseChangeListener listener;
    /**
     * The highlighted letter's index, -1 for none.
     */
    private int current = -1;

    /**
     * 触摸的字母变化时回调
     */
    public interface WareHouseChangeListener {
        void current(String cur);
    }

    public IndexBar2(Context context) {
        this(context, null);
    }

    public IndexBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.widget_text_secondary);
        selectedColor = ContextCompat.getColor(context, R.color.widget_accent);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.widget_index_text_size));
    }

    public void setListener(WareHouseChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights a letter without calling the listener, as when the list scrolls; a letter not on
     * the bar clears the highlight.
     */
    public void setTouchIndex(String letter) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            // equalsIgnoreCase matches "a" to A; a null letter matches nothing and clears the
            // highlight.
            if (LETTERS[i].equalsIgnoreCase(letter)) {
                index = i;
                break;
            }
        }
        // The view redraws only when the highlight actually changes.
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped, the bar is as wide as its widest letter plus the padding.
        int wanted = (int) Math.ceil(paint.measureText("W")) + getPaddingLeft() + getPaddingRight();
        // getDefaultSize returns the offered height for both exact and at-most specs, so a
        // wrap_content height fills the available space.
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as a scrolling list from taking over the gesture while the
                // finger slides along the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                select(indexAt(event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(indexAt(event.getY()), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are consumed and leave the highlight where it is.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * A touch above or below the bar counts as its first or last letter.
     */
    private int indexAt(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is zero; returning 0 avoids dividing by it.
        if (height <= 0) {
            return 0;
        }
        // With 540px of content height each cell is 20px, so y=105 inside the top padding gives
        // index 5 (F); y=-30 gives (int)-1.5 = -1, which is clamped to 0.
        int index = (int) ((y - getPaddingTop()) * LETTERS.length / height);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    /**
     * A press always reports its letter, so tapping the highlighted letter still jumps to it; a
     * move reports only a change.
     */
    private void select(int index, boolean always) {
        if (index == current && !always) {
            return;
        }
        current = index;
        invalidate();
        if (listener != null) {
            // index is always 0 to 26 here, because indexAt clamps it.
            listener.current(LETTERS[index]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the same cell height as indexAt, so each touched cell lines up with its drawn
        // letter.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // x is the centre of the padded width, which matches the CENTER text alignment.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so subtracting the average of ascent and descent moves the baseline
        // down far enough to centre the glyph in its cell.
        float baseline = cell / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            paint.setFakeBoldText(i == current);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cell * i + baseline, paint);
        }
    }
}
