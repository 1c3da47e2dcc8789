/*
 * Replaces the base class's open and close animation with a ValueAnimator that scrolls the row
 * sideways, but only once an interpolator is set; otherwise the base behaviour is kept. The menu
 * width is the sum of every child after the first, and the animation runs over 300 ms from the
 * current scroll to that width or to 0. When it ends, the base class's own expand or quick close
 * is called, so its state and listener agree with where the row now is.
 */
package com.sydevia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * The swipe-menu row of SwipeMenuRecyclerView: like com.ui.swipemenulib.SwipeMenuLayout, but
 * opening and closing follow the list's interpolators.
 */
public class SwipeMenuLayout extends com.ui.swipemenulib.SwipeMenuLayout {
    private static final int DURATION = 300;
    private Interpolator mOpenInterpolator;
    private Interpolator mCloseInterpolator;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    private int menuWidth() {
        int width = 0;
        // Starts at 1, leaving out the first child; two further children 80 px wide give 160.
        // Widths are 0 before the first layout, so an early expand animates to 0.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getWidth();
        }
        return width;
    }

    @Override
    public void smoothExpand() {
        if (mOpenInterpolator == null) {
            super.smoothExpand();
            return;
        }
        animateTo(menuWidth(), mOpenInterpolator, true);
    }

    @Override
    public void smoothClose() {
        if (mCloseInterpolator == null) {
            super.smoothClose();
            return;
        }
        animateTo(0, mCloseInterpolator, false);
    }

    private void animateTo(int x, Interpolator interpolator, final boolean expand) {
        // Starts from the current scroll, so a row that is partly dragged only moves the rest of
        // the way.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the horizontal scroll changes; a positive x moves the content left and
                // uncovers the children to the right of the first.
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // lets the base class record the state and tell its listener
                if (expand) {
                    SwipeMenuLayout.super.smoothExpand();
                } else {
                    quickClose();
                }
            }
        });
        animator.start();
    }
}
