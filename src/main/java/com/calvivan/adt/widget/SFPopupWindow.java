/*
 * Builds the popup through the three-argument parent constructor, then applies the requested
 * focusability.
 */
package com.calvivan.adt.widget;

import android.view.View;

/**
 * 筛选弹窗：作为下拉显示时，全屏高度的弹窗只占锚点下方的空间（见MyPopupWindow）
 */
public class SFPopupWindow extends MyPopupWindow {

    public SFPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height);
        setFocusable(focusable);
    }
}
