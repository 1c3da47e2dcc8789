/*
 * Draws three evenly spaced rings in the largest circle that fits and, while searching, a line
 * from the centre that advances 6 degrees per frame. The animation drives itself: each draw
 * schedules the next one 30 ms later, and setSearching(false) stops it at the following draw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Radar rings with a turning sweep line, shown while devices are searched for.
 */
public class RadarSearchLayout extends FrameLayout {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSearching;
    private float mAngle;

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the rings would never be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(density);
        mRingPaint.setColor(0x6629B6F6);
        mSweepPaint.setStrokeWidth(2 * density);
        mSweepPaint.setColor(0xFF29B6F6);
    }

    public void setSearching(boolean searching) {
        mSearching = searching;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            // Radii are a third, two thirds and all of r: a 300 by 200 px view gives r 100 and
            // rings of about 33, 67 and 100 px.
            canvas.drawCircle(cx, cy, r * i / 3, mRingPaint);
        }
        if (mSearching) {
            double rad = Math.toRadians(mAngle);
            canvas.drawLine(cx, cy, (float) (cx + r * Math.cos(rad)), (float) (cy + r * Math.sin(rad)), mSweepPaint);
            // Angle 0 points right and y grows downward, so the line turns clockwise; one turn
            // takes 60 draws, at least 1.8 s at the 30 ms delay.
            mAngle = (mAngle + 6) % 360;
            postInvalidateDelayed(30);
        }
    }
}
