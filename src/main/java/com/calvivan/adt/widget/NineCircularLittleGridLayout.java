/*
 * Small read-only 3x3 preview of a gesture: dots whose ids are in the given list are drawn filled
 * and the rest are outlined. Dots are numbered 1 to 9 row by row from the top left.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.calvivan.adt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码预览：小九宫格，点亮第一次绘制经过的点（编号与 NineCircularGridLayout 相同）
 */
public class NineCircularLittleGridLayout extends View {

    private static final int COLUMNS = 3;

    private final List<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;

    public NineCircularLittleGridLayout(Context context) {
        this(context, null);
    }

    public NineCircularLittleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.widget_line_normal);
        selectedColor = ContextCompat.getColor(context, R.color.widget_accent);
        // A 1dp stroke, used for the outlined dots.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setSelectedPathItemIdList(List<Integer> ids) {
        selected.clear();
        // The ids are copied, so later changes to the caller's list do not appear until this is
        // called again; ids outside 1 to 9 are stored but never drawn.
        selected.addAll(ids);
        invalidate();
    }

    public void reset() {
        selected.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells use the smaller side, so a view that is not square draws a square grid from its
        // top-left corner.
        float cell = Math.min(getWidth(), getHeight()) / (float) COLUMNS;
        float radius = cell * 0.3f;
        for (int id = 1; id <= COLUMNS * COLUMNS; id++) {
            boolean on = selected.contains(id);
            paint.setColor(on ? selectedColor : normalColor);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            // Id 6 is column 5 % 3 = 2 and row 5 / 3 = 1; in a 90px view, cell 30 puts its centre
            // at (75, 45) with radius 9.
            canvas.drawCircle(((id - 1) % COLUMNS + 0.5f) * cell, ((id - 1) / COLUMNS + 0.5f) * cell, radius, paint);
        }
    }
}
