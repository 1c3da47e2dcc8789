/*
 * Draws a faint rectangular border and traces progress along it clockwise from the middle of the
 * top edge. When a speed listener is set, lifting a finger reports slow, normal or fast depending
 * on which third of the width was touched. Without a listener, touches get normal View handling.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 沿边框走的方形进度(录像文件播放进度)。
 * 播放中点击左、中、右三块分别为慢放、正常、快放。
 */
public class SquareProgressBar extends View {

    public static final int SPEED_NORMAL = 0;
    public static final int SPEED_FAST = 1;
    public static final int SPEED_SLOW = 2;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBorder = new Path();
    private final Path mProgressPath = new Path();
    private int mProgress;
    private OnSpeedPlayBtnClickListener mListener;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(0x33000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(0xFF2691FF);
    }

    /**
     * @param progress 0到100
     */
    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setOnSpeedPlayBtnClickListener(OnSpeedPlayBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float third = getWidth() / 3f;
            // Example with width 300: x 50 gives SPEED_SLOW, 150 gives SPEED_NORMAL and 250 gives
            // SPEED_FAST. Exactly 100 or 200 counts as normal.
            int mode = event.getX() < third ? SPEED_SLOW : (event.getX() > 2 * third ? SPEED_FAST : SPEED_NORMAL);
            mListener.onSpeedPlay(mode);
            performClick();
        }
        // All events are consumed while a listener is set, so the UP always arrives here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 120 by 68 dp plus padding.
        int w = (int) (120 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (68 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is inset by half the stroke so the whole stroke stays inside the view.
        float half = mBgPaint.getStrokeWidth() / 2;
        mBorder.reset();
        mBorder.moveTo(getWidth() / 2f, half);
        mBorder.lineTo(getWidth() - half, half);
        mBorder.lineTo(getWidth() - half, getHeight() - half);
        mBorder.lineTo(half, getHeight() - half);
        mBorder.lineTo(half, half);
        mBorder.close();
        canvas.drawPath(mBorder, mBgPaint);
        if (mProgress > 0) {
            PathMeasure measure = new PathMeasure(mBorder, true);
            mProgressPath.reset();
            // Example: a 300 by 150 view with a 6px stroke gives a 294 by 144 rectangle with
            // perimeter 876. Progress 50 takes 438 px, ending at the middle of the bottom edge.
            measure.getSegment(0, measure.getLength() * mProgress / 100f, mProgressPath, true);
            canvas.drawPath(mProgressPath, mProgressPaint);
        }
    }

    public interface OnSpeedPlayBtnClickListener {
        /**
         * @param mode 0正常 1快放 2慢放
         */
        void onSpeedPlay(int mode);
    }
}
