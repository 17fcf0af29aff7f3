/*
 * Reports soft keyboard show and hide by recomputing, on every global layout pass, how much of the
 * root view's height lies below the visible window frame. With a root height of 2000 and a visible
 * bottom of 1200, the 800 hidden pixels exceed 500, so the keyboard counts as shown. The listener
 * is called only when that state changes.
 */
package com.calvivan.adt.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 监听软键盘的弹出与收起：可见区域比内容区矮出屏幕高度的1/4以上时视为键盘弹出
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final View content;
    private OnKeyboardVisibilityListener listener;
    private boolean keyboardShown;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when the activity has not set a content view yet.
        content = frame.getChildAt(0) != null ? frame.getChildAt(0) : frame;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::check);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void check() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int fullHeight = content.getRootView().getHeight();
        boolean shown = fullHeight - visible.bottom > fullHeight / 4;
        // Layout passes repeat often, so a state that did not change calls nothing; since
        // keyboardShown starts false, a first pass with the keyboard down reports nothing.
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
    }
}
