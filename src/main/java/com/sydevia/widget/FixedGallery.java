/*
 * A Gallery whose swiping and touch handling can each be switched off at runtime by two flags.
 * onFling and onScroll pass through to Gallery only while canSlide is set. onTouchEvent swallows
 * every event while canTouch is cleared. Otherwise it first notifies the listener stored by
 * setOnTouchListener and then lets Gallery handle the event.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FixedGallery extends Gallery {

    public FixedGallery(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }
    /**
     * Both flags start true, so the gallery acts like a plain Gallery until a setter clears one.
     */
    boolean canTouch = true;
    boolean canSlide = true;
    OnTouchListener mOnTouchListener;

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (canSlide)
            return super.onFling(e1, e2, velocityX, velocityY);
        else {
            // Returning false reports the fling as not handled, so the gallery does not move.
            return false;
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        if (canSlide)
            return super.onScroll(e1, e2, distanceX, distanceY);
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            // Returning true consumes the event, so neither the stored listener nor Gallery sees
            // it.
            return true;
        }
        if (mOnTouchListener != null) {
            // The listener's return value is ignored, so Gallery handles the event regardless.
            mOnTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener mOnTouchListener) {
        this.mOnTouchListener = mOnTouchListener;
    }

    public boolean isCanTouch() {
        return canTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public boolean isCanSlide() {
        return canSlide;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
