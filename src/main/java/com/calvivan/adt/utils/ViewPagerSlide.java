/*
 * A ViewPager whose swiping can be switched on and off. While isSlide is false it neither
 * intercepts nor handles touch events, so users can't swipe between pages and touches go to child
 * views.
 */
package com.calvivan.adt.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlide extends ViewPager {


    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerSlide(Context context) {
        super(context);
    }

    /**
     * Starts false, so a new pager ignores swipes until setSlide(true) is called.
     */
    private boolean isSlide=false;
    public void setSlide(boolean isSlide){
        this.isSlide = isSlide;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 允许滑动时按ViewPager默认逻辑拦截，否则交给子View
        return isSlide && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSlide && super.onTouchEvent(event);
    }

}
