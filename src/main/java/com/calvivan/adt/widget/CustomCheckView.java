/*
 * Draws a checkbox that flips its checked state on each click, redraws itself, then passes the new
 * state to an optional listener. Unchecked, it is an outlined rounded square; checked, it is a
 * filled square with a white tick. One Paint draws every shape, so its style and colour are set
 * again before each one.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.calvivan.adt.R;

/**
 * 勾选框：点击切换选中状态并回调
 */
public class CustomCheckView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private final RectF box = new RectF();
    private final int normalColor;
    private final int checkedColor;
    private boolean checked;
    private OnCheckListener onCheckListener;

    public interface OnCheckListener {
        void onCheck(boolean checked);
    }

    public CustomCheckView(Context context) {
        this(context, null);
    }

    public CustomCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.widget_line_normal);
        checkedColor = ContextCompat.getColor(context, R.color.widget_accent);
        // The stroke is 2dp in pixels, e.g. 4px at density 2; it also sets the inset of the box
        // and the width of the tick.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Setting a click listener also makes the view clickable.
        setOnClickListener(v -> {
            checked = !checked;
            invalidate();
            if (onCheckListener != null) {
                onCheckListener.onCheck(checked);
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.onCheckListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        // The smaller side is used, so a view that is not square gets a square box in its top-left
        // corner.
        float side = Math.min(getWidth(), getHeight());
        // Insetting by the stroke width keeps the outline inside the view's bounds.
        box.set(stroke, stroke, side - stroke, side - stroke);
        // A 48px side gives 8px corner radii.
        float corner = side / 6;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawRoundRect(box, corner, corner, paint);
            tick.reset();
            // Tick points are fractions of the side; at 100px the tick runs from (25,50) down to
            // (43,68), then up to (75,34).
            tick.moveTo(side * 0.25f, side * 0.5f);
            tick.lineTo(side * 0.43f, side * 0.68f);
            tick.lineTo(side * 0.75f, side * 0.34f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(normalColor);
            canvas.drawRoundRect(box, corner, corner, paint);
        }
    }
}
