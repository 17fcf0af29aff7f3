/*
 * Adds a fixed gap below every RecyclerView item except the last, and on each draw pass works out
 * where each divider would sit.
 */
package com.calvivan.adt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvivan.adt.common.Common;

public final class Divider2 extends RecyclerView.ItemDecoration{

    /**
     * Gap height used for both offsets and bounds, as returned by Common.dip2px for the
     * constructor's value.
     */
    private int mDivider;

    public Divider2(Context context, int drawable) {
        mDivider =Common.dip2px(context,drawable);
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Needs a non-null adapter. Example: with 5 items, position 4 gets no offset and positions
        // 0 to 3 get mDivider below them.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
            outRect.set(0, 0, 0, 0);
        else outRect.set(0, 0, 0, mDivider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }


    // Computes the divider bounds for each child but draws nothing.
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Skips the last attached child, in line with the missing gap under the final item.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider;
        }
    }
}
