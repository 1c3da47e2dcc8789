/*
 * Reads the ring colour, width and seconds per turn from attributes and draws an arc over the
 * image while running. onStart records the elapsed-realtime clock and marks the view selected;
 * onDraw derives the arc from the time since then and schedules its own redraw every 100 ms, so
 * the ring moves without a timer until onStop clears the flag. The id overloads let one call go to
 * several buttons, with only the one whose id matches reacting.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xm.csee.R;

/**
 * Record (montage) button: while recording, a ring around the image fills up with the elapsed
 * time, one turn per ringMaxTime seconds.
 */
public class RingProgressView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mRingColor;
    private final float mRingWidth;
    /**
     * Seconds per full turn, 60 when unset; onDraw divides by it, so it has to be above zero.
     */
    private final int mMaxTime;
    /**
     * Taken from SystemClock.elapsedRealtime, which does not jump when the wall clock is changed.
     */
    private long mStartTime;
    private boolean mRunning;

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        mRingColor = ta.getColor(R.styleable.RingProgressView_ringColor, 0xFFFF3B30);
        mRingWidth = ta.getDimension(R.styleable.RingProgressView_ringWidth,
                3 * getResources().getDisplayMetrics().density);
        mMaxTime = ta.getInt(R.styleable.RingProgressView_ringMaxTime, 60);
        ta.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(mRingColor);
    }

    public void onStart() {
        mStartTime = SystemClock.elapsedRealtime();
        mRunning = true;
        // Sets the selected state, which state-list drawables of this image can react to.
        setSelected(true);
        invalidate();
    }

    /** Starts only when id is this view's id. */
    public void onStart(int id) {
        if (id == getId()) {
            onStart();
        }
    }

    public void onStop() {
        mRunning = false;
        setSelected(false);
        invalidate();
    }

    public void onStop(int id) {
        if (id == getId()) {
            onStop();
        }
    }

    /** Whole seconds recorded since onStart, 0 when not recording. */
    public int getCutTimes() {
        // Truncates, so 2999 ms elapsed reports 2.
        return mRunning ? (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning) {
            return;
        }
        float half = mRingWidth / 2;
        // Insets by half the ring width so the stroke stays inside the view.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        long elapsed = SystemClock.elapsedRealtime() - mStartTime;
        // The modulo restarts the ring after each turn: with 60 s per turn, 75 s elapsed is 15 s
        // into the second turn, a 90 degree sweep.
        float sweep = 360f * (elapsed % (mMaxTime * 1000L)) / (mMaxTime * 1000f);
        // Starts at -90 degrees, the top, and sweeps clockwise.
        canvas.drawArc(mRect, -90, sweep, false, mPaint);
        // The redraw loop lasts only while running, because onDraw returns before this line
        // otherwise.
        postInvalidateDelayed(100);
    }
}
