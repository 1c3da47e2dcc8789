/*
 * Paints a rounded, translucent box with a downward triangle below its text, and reserves the
 * triangle's height as extra bottom padding. The tip follows a window x set through
 * setTriangleTopPositionInWindow, converted to this view's coordinates, and is centred until one
 * is set. showViewAndDelayDisappear shows the tip and posts a hide, replacing any hide still
 * pending.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tip bubble whose triangle points down at a spot in the window (the button it explains);
 * it can hide itself after a while.
 */
public class TipView extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * 8 dp, used as the triangle's half-width and height, the corner radius and the padding.
     */
    private final float mTriangle;
    /**
     * Negative means unset, and onDraw then centres the triangle.
     */
    private int mTriangleX = -1;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriangle = 8 * getResources().getDisplayMetrics().density;
        mPaint.setColor(0xCC000000);
        setTextColor(0xFFFFFFFF);
        int pad = (int) mTriangle;
        // The extra bottom padding keeps the text out of the strip where the triangle is drawn
        // below the box.
        setPadding(pad, pad, pad, pad + (int) mTriangle);
        setBackgroundColor(0);
    }

    public void setText(String text) {
        super.setText(text);
    }

    /** x, y: the triangle's tip in window coordinates. */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        // Example: a tip at window x 400 with this view at window x 250 gives 150. The location
        // comes from the last layout, so this is meant for a view that is already laid out.
        int local = x - loc[0];
        // Redraws only when the position actually changes.
        if (local != mTriangleX) {
            mTriangleX = local;
            invalidate();
        }
    }

    public void showViewAndDelayDisappear(int delayMs) {
        // Cancels an earlier pending hide so the new delay counts from now.
        removeCallbacks(mHide);
        setVisibility(View.VISIBLE);
        postDelayed(mHide, delayMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - mTriangle;
        mRect.set(0, 0, getWidth(), bottom);
        canvas.drawRoundRect(mRect, mTriangle, mTriangle, mPaint);
        // Clamped so the triangle's base stays within the width: a 200 px view with an 8 px
        // triangle keeps x in 8 to 192.
        float x = mTriangleX < 0 ? getWidth() / 2f : Math.max(mTriangle, Math.min(getWidth() - mTriangle, mTriangleX));
        mPath.reset();
        mPath.moveTo(x - mTriangle, bottom);
        mPath.lineTo(x + mTriangle, bottom);
        mPath.lineTo(x, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // Text is drawn last so it lies on top of the bubble.
        super.onDraw(canvas);
    }
}
