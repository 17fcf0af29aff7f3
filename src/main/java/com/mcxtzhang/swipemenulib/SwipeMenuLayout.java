/*
 * Lays out a content child with menu children beside it and reveals them by scrolling the whole
 * view sideways. onMeasure sizes the row from the first child and sums the other children's widths
 * into menuWidth; onLayout places those children after the content, or before it at negative x for
 * a right swipe. onInterceptTouchEvent takes over a gesture once a horizontal drag passes the
 * slop, or when a touch should only close a row; onTouchEvent then scrolls within clamp and, on
 * release, settle picks open or closed and animateTo scrolls there. The static openView is shared
 * by every instance, so opening one row can close another, and a detached row clears it.
 */
package com.mcxtzhang.swipemenulib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A row whose first child is the content and whose other children are menu buttons hidden beside
 * it; a horizontal swipe slides the content aside to show them.
 * <p>
 * Attributes: swipeEnable (default true), leftSwipe (default true: the menu sits on the right and
 * shows on a swipe to the left) and ios (default true: while one row is open, a touch on another
 * row only closes it). They are read through the app's generated R: the ids in this package's R
 * are fixed numbers that the app's resource build does not reproduce.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Length of every open and close animation, in milliseconds.
     */
    private static final long ANIMATION_MS = 250;
    /**
     * A release past this share of the menu width opens it, short of it closes it.
     */
    private static final float OPEN_SHARE = 0.3f;

    /**
     * The open row, so that another row can close it (ios mode).
     */
    private static SwipeMenuLayout openView;

    /**
     * Distance in pixels the finger must move sideways before a drag starts.
     */
    private final int touchSlop;
    /**
     * Four times the system minimum, in pixels per second to match computeCurrentVelocity(1000);
     * e.g. a system minimum of 50 gives 200.
     */
    private final int minFlingVelocity;
    private boolean swipeEnable;
    private boolean leftSwipe;
    private boolean ios;

    /**
     * Summed again on each onMeasure from the menu children's widths plus horizontal margins; it
     * is also the full scroll distance of an open row.
     */
    private int menuWidth;
    /**
     * Where the gesture went down; isHorizontalDrag measures movement from here.
     */
    private float downX;
    private float downY;
    /**
     * The x of the previous move, so each move scrolls by the step since then.
     */
    private float lastX;
    private boolean dragging;
    /**
     * The current gesture only closes an open row: it neither drags nor reaches the children.
     */
    private boolean closingTouch;
    /**
     * Obtained on the first event of a gesture that reaches onTouchEvent and recycled by endTouch.
     */
    private VelocityTracker velocityTracker;
    /**
     * The running open or close animation; a new drag or a new animation cancels it.
     */
    private ValueAnimator animator;
    private StateCallback stateCallback;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // A missing attribute falls back to true for all three.
        TypedArray array = context.obtainStyledAttributes(attrs, com.calvivan.adt.R.styleable.SwipeMenuLayout, defStyleAttr, 0);
        swipeEnable = array.getBoolean(com.calvivan.adt.R.styleable.SwipeMenuLayout_swipeEnable, true);
        leftSwipe = array.getBoolean(com.calvivan.adt.R.styleable.SwipeMenuLayout_leftSwipe, true);
        ios = array.getBoolean(com.calvivan.adt.R.styleable.SwipeMenuLayout_ios, true);
        array.recycle();
    }

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int contentWidth = 0;
        // Reset here because the loop below adds to it.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // The content gets the parent's width spec, so the row's own width comes from the
                // content alone and the menu lies outside it.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                contentWidth = child.getMeasuredWidth() + margins(child, true);
            } else {
                // An unspecified width lets each menu button take its natural width whatever the
                // row's width.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, heightMeasureSpec, 0);
                menuWidth += child.getMeasuredWidth() + margins(child, true);
            }
            // Buttons that fill the row's height take it from the content, not the other way.
            if (i == 0 || child.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
                // Example: content 60 px high with margins and a button of 40 px gives 60; a
                // MATCH_PARENT button is skipped here and sized by the second pass.
                height = Math.max(height, child.getMeasuredHeight() + margins(child, false));
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
        // MATCH_PARENT buttons are remeasured to the final inner height, keeping their width.
        // Example: measured height 72 with paddings 6 and 6 gives 60, and a button with 4 px of
        // vertical margin gets 56.
        int inner = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(inner - margins(child, false), MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * The cast needs MarginLayoutParams, which the generateLayoutParams and checkLayoutParams
     * overrides below ensure for every child.
     */
    private static int margins(View child, boolean horizontal) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return horizontal ? params.leftMargin + params.rightMargin : params.topMargin + params.bottomMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // right advances past the content and, for a left swipe, past each button; left moves
        // leftwards from the start for buttons of a right swipe.
        int left = getPaddingLeft();
        int right = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int top = getPaddingTop() + params.topMargin;
            int width = child.getMeasuredWidth();
            int x;
            // Example with no padding: a 300 px content sits at 0 to 300; a left-swipe button of
            // 80 px goes to 300 to 380, a right-swipe one to -80 to 0. Scrolling by +80 or -80
            // brings it into view.
            if (i == 0 || leftSwipe) {
                x = right + params.leftMargin;
                right = x + width + params.rightMargin;
            } else {
                x = left - params.rightMargin - width;
                left = x - params.leftMargin;
            }
            child.layout(x, top, x + width, top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Gesture state is reset here, since this method sees every DOWN even when a child
                // goes on to take it.
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                closingTouch = false;
                // While another row is open, this touch only closes that row; returning true on
                // DOWN keeps the whole gesture from the children, so nothing underneath is
                // clicked.
                if (ios && openView != null && openView != this) {
                    openView.smoothClose();
                    closingTouch = true;
                    return true;
                }
                // A touch on the visible part of the content of an open row closes the row.
                if (isOpen() && onContent(event.getX())) {
                    closingTouch = true;
                    return true;
                }
                // Returning false lets the children handle the press while later moves are still
                // watched here.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Taking the gesture on a move sends the children a cancel, and the rest of the
                // gesture arrives at onTouchEvent.
                if (swipeEnable && isHorizontalDrag(event)) {
                    startDrag(event);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker sees only the events that reach this method, which for an intercepted
        // gesture start after the interception.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the DOWN; returning true keeps the rest of the
                // gesture coming here.
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A closing gesture ignores movement, so the row is not dragged while it closes.
                if (closingTouch) {
                    return true;
                }
                // A gesture that reached this method from DOWN never passed interception, so the
                // drag is started here instead.
                if (!dragging && swipeEnable && isHorizontalDrag(event)) {
                    startDrag(event);
                }
                if (dragging) {
                    float dx = event.getX() - lastX;
                    lastX = event.getX();
                    // A leftward move gives a negative dx and a larger scroll, moving the content
                    // left. Example: scroll 20 and dx -15 give 35, held in 0 to menuWidth for a
                    // left swipe.
                    scrollTo(clamp(getScrollX() - (int) dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (closingTouch) {
                    // Only this row is closed here; a row closed from another row's touch began
                    // closing at DOWN.
                    if (openView == this) {
                        smoothClose();
                    }
                } else if (dragging) {
                    // Pixels per second, the unit of minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getXVelocity());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancel carries no release speed, so the distance alone decides.
                    settle(0);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    /**
     * Example with a slop of 16: 20 px right and 10 px down is a horizontal drag; 20 px right and
     * 25 px down is not.
     */
    private boolean isHorizontalDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        return dx > touchSlop && dx > Math.abs(event.getY() - downY);
    }

    private void startDrag(MotionEvent event) {
        dragging = true;
        lastX = event.getX();
        if (animator != null) {
            animator.cancel();
        }
        // The parent, such as a scrolling list, stops intercepting for the rest of this gesture,
        // so it cannot take it over as a vertical scroll.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Called at the end of every gesture so the next DOWN starts without drag or closing state.
     */
    private void endTouch() {
        dragging = false;
        closingTouch = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Opens or closes after a drag: a fast fling goes its way, otherwise the distance decides.
     */
    private void settle(float velocityX) {
        // The sign is turned so that positive means toward opening: with a left swipe a leftward
        // fling, e.g. -900 px/s, gives 900 and opens when past the 200 px/s minimum.
        float opening = leftSwipe ? -velocityX : velocityX;
        if (Math.abs(velocityX) > minFlingVelocity) {
            if (opening > 0) {
                smoothOpen();
            } else {
                smoothClose();
            }
        } else if (Math.abs(getScrollX()) > menuWidth * OPEN_SHARE) {
            smoothOpen();
        } else {
            smoothClose();
        }
    }

    private int clamp(int scrollX) {
        // A left swipe keeps the scroll in 0 to menuWidth, a right swipe in -menuWidth to 0, so
        // the content never moves past the menu or the other way.
        return leftSwipe ? Math.max(0, Math.min(menuWidth, scrollX)) : Math.max(-menuWidth, Math.min(0, scrollX));
    }

    private boolean isOpen() {
        // Requiring menuWidth above 0 keeps a row without menu from counting as open at scroll 0.
        return menuWidth > 0 && getScrollX() == (leftSwipe ? menuWidth : -menuWidth);
    }

    private boolean onContent(float x) {
        // Example: a 300 px row with an 80 px left-swipe menu counts x below 220 as content.
        return leftSwipe ? x < getWidth() - menuWidth : x > menuWidth;
    }

    private void smoothOpen() {
        // The other open row is closed before this one registers itself as open.
        if (ios && openView != null && openView != this) {
            openView.smoothClose();
        }
        openView = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth, true);
    }

    public void smoothClose() {
        // openView is cleared only when it is this row, so closing a row that is not open leaves
        // another open row registered.
        if (openView == this) {
            openView = null;
        }
        animateTo(0, false);
    }

    private void animateTo(int target, final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        // Already at the target: no animation runs and the callback is not called.
        if (getScrollX() == target) {
            return;
        }
        animator = ValueAnimator.ofInt(getScrollX(), target);
        animator.setDuration(ANIMATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps an
            // interrupted animation from reporting a state it never reached.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && stateCallback != null) {
                    if (open) {
                        stateCallback.onOpen();
                    } else {
                        stateCallback.onClose();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row comes back closed.
        if (animator != null) {
            animator.cancel();
        }
        if (openView == this) {
            openView = null;
        }
        // Jumps back to closed without animation so the row is closed when it is attached again.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children from XML get margin parameters, which margins and onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other parameters makes the ViewGroup convert them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
