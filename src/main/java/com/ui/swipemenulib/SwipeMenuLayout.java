/*
 * A row view that slides left to reveal menu views. onMeasure sizes the first child to the full
 * width and sums the others into mMenuWidth, and onLayout places the children side by side. Touch
 * handling scrolls the whole layout horizontally between 0 and mMenuWidth. A horizontal drag past
 * the touch slop is taken from the children, and on release a Scroller animates to fully open or
 * fully closed, with computeScroll driving each frame. isExpand holds the open state, and
 * setExpand reports each change to the listener.
 */
package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ui.controls.swipemenu.SwipeMenuStateListener;

/**
 * 左滑显示菜单的列表项：第一个子View是内容，占满宽度；其余子View是菜单，依次排在内容右边。
 */
public class SwipeMenuLayout extends ViewGroup {

    private final Scroller mScroller;
    private final int mTouchSlop;
    private boolean isSwipeEnable = true;
    /**
     * Set to true as soon as an expand animation starts, not when it finishes.
     */
    private boolean isExpand;
    /**
     * Set when a move passes the slop in either touch method; cleared on down and on up or cancel.
     */
    private boolean isDragging;
    private float mDownX;
    private float mDownY;
    /**
     * The previous move's x, so each move scrolls by the step since the last event rather than
     * since down.
     */
    private float mLastX;
    /**
     * The sum of the measured widths of the visible menu children; a value of 0 disables swiping
     * through canSwipe.
     */
    private int mMenuWidth;
    private SwipeMenuStateListener mStateListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Disabling also closes any open menu at once, without animation.
     */
    public void setSwipeEnable(boolean enable) {
        isSwipeEnable = enable;
        if (!enable) {
            quickClose();
        }
    }

    public void setSwipeMenuStateListener(SwipeMenuStateListener listener) {
        mStateListener = listener;
    }

    private boolean canSwipe() {
        // Swiping needs the flag, at least some visible menu width and, when a listener is set,
        // its consent. The listener is asked again on each move.
        return isSwipeEnable && mMenuWidth > 0 && (mStateListener == null || mStateListener.isEnableSwipe());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Child 0 gets the exact width, so the content always fills the row and sets the row
            // height. If child 0 is gone, the height stays 0 and the menus are forced to height 0.
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Menus keep their own width from the parent's spec but are forced to the
                // content's height.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // The height follows the content child, within the limits of the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed from x = 0 in order, so the menus start past the right edge and
            // appear only as scrollX grows. For example, with a 1080-wide row and a 200-wide menu,
            // the menu spans 1080 to 1280.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The gesture is claimed only when the horizontal move passes the slop and exceeds
                // the vertical one, so vertical list scrolling still reaches the parent. Asking
                // the parent not to intercept keeps the rest of the gesture here.
                if (canSwipe() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        // 菜单打开时点内容区域只关闭菜单
        return isExpand && ev.getAction() == MotionEvent.ACTION_UP && ev.getX() < getWidth() - mMenuWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down makes this view receive the rest of the gesture when no
                // child took it.
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging || (canSwipe() && Math.abs(ev.getX() - mDownX) > mTouchSlop)) {
                    isDragging = true;
                    // A finger moving left makes mLastX minus x positive, which raises scrollX and
                    // opens the menu. For example, scrollX 50 with last x 300 and new x 280 gives
                    // 70, clamped to 0..mMenuWidth.
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Past half the menu width the menu opens, otherwise it closes. For example,
                    // with a 200-wide menu, a release at scrollX 101 opens and one at 100 closes.
                    if (getScrollX() > mMenuWidth / 2) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                } else if (isExpand) {
                    smoothClose();
                }
                isDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Animates from the current offset to mMenuWidth; invalidate leads to computeScroll, which
     * steps the scroller.
     */
    public void smoothExpand() {
        mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0);
        invalidate();
        setExpand(true);
    }

    public void smoothClose() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
        setExpand(false);
    }

    /**
     * Any running animation is stopped first, so computeScroll cannot move the view away from 0
     * afterwards.
     */
    public void quickClose() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
        setExpand(false);
    }

    private void setExpand(boolean expand) {
        // The listener fires only on real changes, so repeated closes report nothing.
        if (isExpand != expand) {
            isExpand = expand;
            if (mStateListener != null) {
                mStateListener.menuIsOpen(expand);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the scroller's position and requests another draw until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
