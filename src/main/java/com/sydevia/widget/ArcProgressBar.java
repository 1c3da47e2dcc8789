/*
 * Custom view that draws a gauge as two stroked arcs over the same bounds: a full 270-degree
 * background track, then a colored arc sized by the progress share. The view's center shows the
 * progress as a whole percentage. Colors, stroke width and maximum come from XML attributes.
 * setProgress clamps the value and triggers a redraw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xm.csee.R;

/**
 * A 270-degree arc gauge with the percentage in its middle (e.g. video buffering progress).
 */
public class ArcProgressBar extends View {
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mBgColor;
    private final int mProgressColor;
    private final int mMax;
    /**
     * Kept within 0..mMax by setProgress.
     */
    private int mProgress;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);
        // The defaults are a translucent white track, a blue progress arc, a 4 dp stroke and a
        // maximum of 100.
        mBgColor = ta.getColor(R.styleable.ArcProgressBar_arcBgColor, 0x55FFFFFF);
        mProgressColor = ta.getColor(R.styleable.ArcProgressBar_arcProgressColor, 0xFF2196F3);
        mArcPaint.setStrokeWidth(ta.getDimension(R.styleable.ArcProgressBar_arcWidth, 4 * density));
        mMax = ta.getInt(R.styleable.ArcProgressBar_arcMax, 100);
        ta.recycle();
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped. With a maximum of 100, -5 becomes 0 and 130 becomes
        // 100.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke width so the stroke is not clipped at the view's
        // edges.
        float half = mArcPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mArcPaint.setColor(mBgColor);
        // Angles run clockwise from 3 o'clock. Starting at 135 and sweeping 270 ends at 45, which
        // leaves the gap at the bottom.
        canvas.drawArc(mRect, 135, 270, false, mArcPaint);
        mArcPaint.setColor(mProgressColor);
        // The sweep is proportional: progress 50 of 100 gives 135 degrees.
        canvas.drawArc(mRect, 135, 270f * mProgress / mMax, false, mArcPaint);
        // Integer division rounds down, so 1 of 3 shows "33%". Shifting the baseline by half of
        // descent plus ascent centers the text vertically.
        canvas.drawText(mProgress * 100 / mMax + "%", getWidth() / 2f,
                getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
