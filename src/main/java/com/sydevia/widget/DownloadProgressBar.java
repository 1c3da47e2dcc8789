/*
 * Custom view that draws a ring: a faint full circle with an arc over it from 12 o'clock. The arc
 * is sized by progress while running and becomes a full ring in the success or error color.
 * Reaching 100, or setting a result, queues one end report for the listener. The report is posted,
 * so it reads the final state after the caller's current step. resetValues cancels a pending
 * report.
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
 * A round download button: a ring fills with the progress the caller sets; at 100 it ends, showing
 * success or error if one was set, and tells its listener.
 */
public class DownloadProgressBar extends View {

    public interface OnProgressUpdateListener {
        void onManualProgressStarted();

        void onManualProgressEnded();

        void onAnimationStarted();

        void onProgressUpdate(float progress);

        void onAnimationEnded();

        void onAnimationSuccess();

        void onAnimationError();
    }

    /**
     * IDLE and RUNNING draw the arc by progress. SUCCESS and ERROR draw a full ring in their own
     * color.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_ERROR = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mProgressColor;
    private final int mSuccessColor;
    private final int mErrorColor;
    private OnProgressUpdateListener mListener;
    private int mState = STATE_IDLE;
    private int mProgress;
    /**
     * True while mEnd is queued, so at most one end report is pending at a time.
     */
    private boolean mEndPending;
    /**
     * Reports onAnimationError or onAnimationSuccess for a result state, then onAnimationEnded. If
     * progress reached 100 with no result set, only onAnimationEnded is reported.
     */
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mEndPending = false;
            if (mListener == null) {
                return;
            }
            if (mState == STATE_ERROR) {
                mListener.onAnimationError();
            } else if (mState == STATE_SUCCESS) {
                mListener.onAnimationSuccess();
            }
            mListener.onAnimationEnded();
        }
    };

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressBar);
        mProgressColor = ta.getColor(R.styleable.DownloadProgressBar_dpbProgressColor, 0xFF2196F3);
        mSuccessColor = ta.getColor(R.styleable.DownloadProgressBar_dpbSuccessColor, 0xFF4CAF50);
        mErrorColor = ta.getColor(R.styleable.DownloadProgressBar_dpbErrorColor, 0xFFF44336);
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        mListener = listener;
    }

    public void playManualProgressAnimation() {
        // Starting resets progress to 0. It does not cancel an end report that is already queued.
        mState = STATE_RUNNING;
        mProgress = 0;
        invalidate();
        if (mListener != null) {
            mListener.onAnimationStarted();
            mListener.onManualProgressStarted();
        }
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..100, so 120 behaves exactly like 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (mListener != null) {
            mListener.onProgressUpdate(mProgress);
            // At 100, the listener hears onProgressUpdate and then onManualProgressEnded.
            if (mProgress == 100) {
                mListener.onManualProgressEnded();
            }
        }
        if (mProgress == 100) {
            // The end is queued even without a listener, so one set later still hears it.
            postEnd();
        }
    }

    public void setSuccessResultState() {
        mState = STATE_SUCCESS;
        invalidate();
        // setProgress(100) followed by setSuccessResultState in the same step queues one report.
        // It then says success and then ended.
        postEnd();
    }

    public void setErrorResultState() {
        mState = STATE_ERROR;
        invalidate();
        postEnd();
    }

    public void resetValues() {
        // Removing the queued runnable and clearing the flag lets a new run report its own end.
        removeCallbacks(mEnd);
        mEndPending = false;
        mState = STATE_IDLE;
        mProgress = 0;
        invalidate();
    }

    /** The end is reported after the caller's current step, so its own state is set by then. */
    private void postEnd() {
        if (!mEndPending) {
            mEndPending = true;
            post(mEnd);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(0x33000000);
        canvas.drawOval(mRect, mPaint);
        // Error wins over success, and any other state uses the progress color.
        mPaint.setColor(mState == STATE_ERROR ? mErrorColor : mState == STATE_SUCCESS ? mSuccessColor : mProgressColor);
        // While running, progress 25 sweeps 90 degrees. The -90 start puts 0 at the top.
        float sweep = mState == STATE_SUCCESS || mState == STATE_ERROR ? 360 : 360f * mProgress / 100;
        canvas.drawArc(mRect, -90, sweep, false, mPaint);
    }
}
