package com.calvivan.adt.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that stays below its anchor when it is as tall as the screen: from Android 7.0 a
 * full-height popup shown as a drop-down covers the anchor, so its height is cut to the space under
 * the anchor.
 */
public class MyPopupWindow extends PopupWindow {

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Only MATCH_PARENT heights are cut; fixed and WRAP_CONTENT heights are shown as given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            // visible.bottom is the anchor's bottom edge in window coordinates. With a 1920px
            // screen and bottom 300, the height becomes 1620.
            anchor.getGlobalVisibleRect(visible);
            // The cut height stays set, so later calls skip this branch and reuse it.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
