/*
 * Draws group headers over a RecyclerView whose items are assumed to be grouped contiguously.
 * getItemOffsets reserves a header-height gap above the first item of each group and a 1dp gap
 * below every grouped item. onDrawOver paints a background band, a divider line and the uppercased
 * group label into those gaps. The header of the topmost visible group sticks to the top and is
 * pushed up when the last item of that group scrolls past. Group identity and labels come entirely
 * from the callback, and a negative group id means the item gets no decoration.
 */
package com.calvivan.adt.ui.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.calvivan.adt.common.Common;

/**
 * 为分组item添加分组名称
 * 设列表分组是相连的
 */
public final class SectionDecoration4 extends RecyclerView.ItemDecoration {

    private DecorationCallBack callBack;

    private TextPaint textPaint;

    private Paint paint, linePaint;

    /**
     * Header height, 40dp in pixels; it is used both as the reserved gap and as the height of the
     * drawn band.
     */
    private int topGap;

    private Context mContext;

    public SectionDecoration4(Context context, DecorationCallBack callBack) {
        this.callBack = callBack;
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        mContext = context;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(Common.dip2px(context, 14));
        textPaint.setColor(Color.parseColor("#969696"));
        textPaint.setTextAlign(Paint.Align.LEFT);

        topGap = Common.dip2px(context, 40);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#efeff5"));
        linePaint.setStrokeWidth(Common.dip2px(context, 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        long groupId = callBack.getGroupId(position);
        // Items with a negative group id get no top gap and no 1dp bottom gap.
        if (groupId < 0) {
            return;
        }

        // Only the first item of each group gets the header gap; for example, group ids 3,3,5 give
        // a gap above positions 0 and 2.
        if (position == 0 || isFirstInGroup(position)) {//同组第一个条目添加padding
            outRect.top = topGap;
        } else {
            outRect.top = 0;
        }
        outRect.bottom = Common.dip2px(mContext, 1);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // Starting at -1 means the first visible child with a valid group always draws a header,
        // which makes the top header sticky.
        long preGroupId, groupId = -1;
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(view);

            preGroupId = groupId;
            groupId = callBack.getGroupId(position);
            // Among contiguous visible children of the same group, only the first one draws a
            // header.
            if (groupId < 0 || groupId == preGroupId) continue;
            String text = callBack.getGroupFirstLine(position).toUpperCase();
            // The label is uppercased first; an empty label draws nothing for that group.
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            int viewBottom = view.getBottom();
            // Keeps the header's bottom at least topGap from the top. With topGap 120px and a view
            // top of -30, textY is 120, so the band covers 0 to 120.
            float textY = Math.max(topGap, view.getTop());
            if (position + 1 < itemCount) {//下一个和当前不一样移动当前
                long nextGroupId = callBack.getGroupId(position + 1);
                // When this is the last item of its group and its bottom rises above textY, the
                // header follows it up. For a bottom of 80, the band spans -40 to 80, so the next
                // group's header pushes this one out.
                if (nextGroupId != groupId && viewBottom < textY) {//组内最后一个view进入了header
                    textY = viewBottom;
                }
            }

            // Centres the text vertically in the band. With topGap 120, ascent -40 and descent 10,
            // the offset is (int)(60 - 15) = 45, so the baseline sits at textY - 45. topGap / 2 is
            // integer division.
            int offset = (int) (topGap / 2 + (textPaint.ascent() + textPaint.descent()) / 2);

            c.drawRect(left, textY - topGap, right, textY, paint);
            c.drawLine(left, textY, right, textY, linePaint);

            // The label is indented 16dp past the left padding.
            int l = Common.dip2px(mContext, 16);
            c.drawText(text, l + left, textY - offset, textPaint);
        }
    }

    /**
     * Position 0 always starts a group; any other position starts one when its group id differs
     * from the previous item's.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = callBack.getGroupId(pos - 1);
            long groupId = callBack.getGroupId(pos);
            return prevGroupId != groupId;
        }
    }

    /**
     * Supplies per-position group ids and labels; callers must keep equal ids contiguous for
     * headers to match the groups.
     */
    public interface DecorationCallBack {
        //获取当前索引对应的组id，用于比较是否同组
        long getGroupId(int position);
        // 获取索引对应的组名首字母
        String getGroupFirstLine(int position);

    }
}
