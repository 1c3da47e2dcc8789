/*
 * Slides a view from one height above its place down to its place and back over 300 ms, then tells
 * an optional listener which of the two moves finished. The offset is the height given to
 * setViewWidthHeight when it is positive, otherwise the view's measured height at the time of the
 * call.
 */
package com.sydevia.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Slides a bar in from above (showVertical) and out again (hideVertical).
 */
public class LayoutMoveOutManager {
    private static final long DURATION = 300;
    private View mView;
    private int mHeight;
    private OnLayoutMoveOutListener mListener;

    public LayoutMoveOutManager(View view) {
        mView = view;
    }

    public void setOnLayoutMoveOutListener(OnLayoutMoveOutListener listener) {
        mListener = listener;
    }

    public void setViewWidthHeight(int width, int height) {
        // Only the height is kept; the width is not used.
        mHeight = height;
    }

    private int getMoveHeight() {
        // Before layout getHeight is 0, so without a set height the view would not move; with a
        // height of 120, showVertical starts at -120.
        return mHeight > 0 ? mHeight : mView.getHeight();
    }

    public void showVertical() {
        // The view is made visible before the animation starts, so the slide itself is seen.
        mView.setVisibility(View.VISIBLE);
        mView.setTranslationY(-getMoveHeight());
        mView.animate().translationY(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.onEndMove(true);
                }
            }
        }).start();
    }

    public void hideVertical() {
        mView.animate().translationY(-getMoveHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.GONE);
                // Translation is reset after hiding, so the view sits at its laid-out position
                // again and the next showVertical starts from its own offset.
                mView.setTranslationY(0);
                if (mListener != null) {
                    mListener.onEndMove(false);
                }
            }
        }).start();
    }

    public interface OnLayoutMoveOutListener {
        /** isShowView: the bar was shown (true) or hidden */
        void onEndMove(boolean isShowView);
    }
}
