/*
 * Custom view that draws one triangular arrow head near its edge, rotated to the given direction.
 * setDirection shows it, and a delayed runnable clears it after a fixed time. Each new call
 * restarts that timer.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows, over the video, an arrow in the direction the camera is being turned; it fades out by
 * itself. The direction names are also the PTZ command names.
 */
public class ArrowView extends View {

    /**
     * Each angle is in degrees clockwise from straight up, which matches the canvas rotation used
     * when drawing.
     */
    public enum Direction {
        DirectionUp(0), DirectionDown(180), DirectionLeft(270), DirectionRight(90),
        DirectionLeftUp(315), DirectionLeftDown(225), DirectionRightUp(45), DirectionRightDown(135);

        final int angle;

        Direction(int angle) {
            this.angle = angle;
        }
    }

    /**
     * How long the arrow stays visible after the last setDirection call, in milliseconds.
     */
    private static final int SHOW_TIME = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Direction mDirection;
    /**
     * Clearing the direction makes onDraw draw nothing.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mDirection = null;
            invalidate();
        }
    };

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xB3FFFFFF);
    }

    public void setDirection(Direction direction) {
        mDirection = direction;
        // Removing the pending hide before posting a new one restarts the timer, so repeated calls
        // keep the arrow showing.
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIME);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDirection == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius of the largest circle that fits the view. The head's size is a fifth of that.
        float r = Math.min(cx, cy);
        float size = r / 5;
        // an arrow head near the edge, pointing outwards
        mPath.reset();
        // The head is built pointing up with its tip at the top edge. The rotation below then
        // turns it to the direction's angle.
        mPath.moveTo(cx, cy - r);
        mPath.lineTo(cx - size, cy - r + size);
        mPath.lineTo(cx + size, cy - r + size);
        mPath.close();
        canvas.save();
        // Rotating about the center moves the tip around the circle. For example, 90 puts it at
        // the right edge.
        canvas.rotate(mDirection.angle, cx, cy);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }
}
