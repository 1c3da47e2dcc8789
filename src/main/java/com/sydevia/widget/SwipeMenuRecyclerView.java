/*
 * Only stores settings: an open and a close interpolator and a swipe direction, 1 by default.
 * Nothing in this class applies them; the getters expose the interpolators so they can be handed
 * to SwipeMenuLayout rows, where a null one keeps the base animation.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows are SwipeMenuLayouts; it holds the open/close interpolators the rows
 * use and the swipe direction (1: the menu opens from the right).
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    private Interpolator mOpenInterpolator;
    private Interpolator mCloseInterpolator;
    private int mSwipeDirection = 1;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        // Has no effect until it is passed to the rows; a row given null falls back to the base
        // class's animation.
        mOpenInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return mOpenInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return mCloseInterpolator;
    }

    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction;
    }
}
