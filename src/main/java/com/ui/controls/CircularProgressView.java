/*
 * Draws a 270-degree arc that turns once per ROUND_TIME. The angle comes from wall-clock time
 * since construction, and the view redraws about every 30 ms while visible. Colour and stroke
 * width come from XML attributes, with a 3dp default width. The default size is 40dp square plus
 * padding.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ui.libs.R;

/**
 * 转圈的等待进度(不定进度)，可见时一直转动
 */
public class CircularProgressView extends View {

    /**
     * Milliseconds per full turn; the angle is derived from this, not from a frame count.
     */
    private static final long ROUND_TIME = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Fixed at construction; because the angle depends on elapsed time, slow or missed frames do
     * not slow the spin.
     */
    private final long mStartTime = System.currentTimeMillis();

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        mPaint.setColor(ta.getColor(R.styleable.CircularProgressView_ProgressColor, 0xFF2691FF));
        mPaint.setStrokeWidth(ta.getDimension(R.styleable.CircularProgressView_ProgressWidth,
                3 * getResources().getDisplayMetrics().density));
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke style with round caps draws an open arc with rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (40 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is centred on the smaller side and inset by half the stroke, so the line's
        // outer edge stays inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        // For example, after 1500 ms elapsed: 1500 % 1200 = 300, so start = 360 * 300 / 1200 = 90
        // degrees.
        long elapsed = (System.currentTimeMillis() - mStartTime) % ROUND_TIME;
        float start = 360f * elapsed / ROUND_TIME;
        canvas.drawArc(mRect, start, 270, false, mPaint);
        if (getVisibility() == VISIBLE) {
            // The next frame is scheduled only while VISIBLE, so a hidden or gone view stops
            // redrawing.
            postInvalidateDelayed(30);
        }
    }
}
