/*
 * Image view whose measured height never exceeds its measured width, so it is at most square.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 二维码大图：高度不超过宽度，让下方的按钮紧跟在方形图片之后
 */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // If the parent sets no height limit, the height becomes the width (300px wide gives 300px
        // tall); otherwise a 300x400 measure shrinks to 300x300.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, getMeasuredHeight());
        setMeasuredDimension(width, height);
    }
}
