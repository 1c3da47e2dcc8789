/*
 * Draws a sine wave, filled up to mLevel of the height, inside a circular clip, then a circular
 * border on top. initWaveAnim only sets the level; startWaveAnim starts an endless 2 s animator
 * that moves the wave's phase through one full period and redraws on each frame. The animator is
 * cancelled when the view is detached, and cancelled and replaced when startWaveAnim is called
 * again.
 */
package com.sydevia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round gauge filled with moving water up to a level (storage used).
 */
public class WaveView extends View {
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    /** Filled part, 0..1. */
    private float mLevel;
    private float mPhase;
    private ValueAnimator mAnimator;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(0xFF4FC3F7);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xFF29B6F6);
    }

    public void initWaveAnim(float level) {
        // Clamped to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        mLevel = Math.max(0, Math.min(1, level));
        invalidate();
    }

    public void startWaveAnim() {
        if (mAnimator != null) {
            // Cancelling the old animator keeps repeated starts from running two at once.
            mAnimator.cancel();
        }
        // One full sine period, so each restart of the loop lines up with the previous frame
        // without a jump.
        mAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = Math.min(w, h) / 2f;
        mClip.reset();
        mClip.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.save();
        // Everything drawn until restore is cut to the circle, so the square edges of the wave
        // path never show.
        canvas.clipPath(mClip);
        // A height of 200 and a level of 0.25 give a water line at y 150.
        float top = h - h * mLevel;
        // The wave rises and falls a thirtieth of the height: 200 px gives about 6.7 px either
        // side of the line.
        float amp = h / 30f;
        mPath.reset();
        mPath.moveTo(0, h);
        // Points every 4 px make one sine cycle across the width; the path then closes along the
        // bottom back to its start.
        for (int x = 0; x <= w; x += 4) {
            mPath.lineTo(x, (float) (top + amp * Math.sin(2 * Math.PI * x / w + mPhase)));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
        canvas.restore();
        // Inset by half the stroke so the border stays inside the circle.
        canvas.drawCircle(w / 2f, h / 2f, r - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
