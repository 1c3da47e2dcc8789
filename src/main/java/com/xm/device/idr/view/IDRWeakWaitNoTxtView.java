/*
 * Draws a translucent dark overlay whose look follows a State. IDR_AWAKEN shows it with a spinning
 * 270-degree white arc; IDR_WEAK_FAILURE, IDR_UN_WEAK_UP and IDR_SLEEP show only the dim layer;
 * every other state hides the view. setState sets visibility and starts or stops a Runnable that
 * reposts itself, adding 12 degrees to mAngle every 40 ms. The arc therefore turns once every 30
 * frames, or 1.2 seconds. The mAnimating flag is shared by startAnim, stopAnim and the Runnable,
 * which lets the loop end itself. Detaching from the window also stops it.
 */
package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设备列表中门铃预览图上的唤醒状态层：唤醒中转圈，休眠/失败时变暗，其他状态不显示
 */
public class IDRWeakWaitNoTxtView extends View {
    public enum State {
        IDR_AWAKEN, IDR_WEAK_SUCCESS, IDR_WEAK_FAILURE, IDR_UN_WEAK_UP, IDR_SLEEP, IDR_OFF_LINE
    }

    /**
     * Delay between animation frames, in milliseconds.
     */
    private static final long FRAME_DELAY = 40;
    private State mState = State.IDR_OFF_LINE;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mAngle;
    private boolean mAnimating;

    public IDRWeakWaitNoTxtView(Context context) {
        this(context, null);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // Converts a 4 dp stroke width to pixels.
        mArcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        // Starts hidden, which matches the initial IDR_OFF_LINE state.
        setVisibility(GONE);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case IDR_AWAKEN:
                setVisibility(VISIBLE);
                startAnim();
                break;
            case IDR_WEAK_FAILURE:
            case IDR_UN_WEAK_UP:
            case IDR_SLEEP:
                stopAnim();
                setVisibility(VISIBLE);
                break;
            default:
                stopAll();
                break;
        }
        // Redraws even when visibility did not change, because onDraw chooses what to paint from
        // mState.
        invalidate();
    }

    /**
     * 停止动画并隐藏
     */
    public void stopAll() {
        stopAnim();
        setVisibility(GONE);
    }

    private void startAnim() {
        // The guard stops a second Runnable from being posted when IDR_AWAKEN is set again; two
        // running Runnables would double the rotation speed.
        if (!mAnimating) {
            mAnimating = true;
            postDelayed(mFrame, FRAME_DELAY);
        }
    }

    private void stopAnim() {
        mAnimating = false;
        // removeCallbacks drops the pending frame; the cleared flag also stops a frame that is
        // already running from reposting.
        removeCallbacks(mFrame);
    }

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mAnimating) {
                return;
            }
            // The modulo keeps the angle in [0,360); for example, 354 + 12 gives 6.
            mAngle = (mAngle + 12) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Ends the repost loop so no frames are scheduled after the view leaves the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim layer is painted in every state; states that should not show it rely on the view
        // being GONE.
        canvas.drawColor(0x88000000);
        if (mState == State.IDR_AWAKEN) {
            // The arc radius is a quarter of the shorter side; for example, a 200x120 view gives
            // radius 30, centred at (100,60).
            float size = Math.min(getWidth(), getHeight()) / 4f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            mArcRect.set(cx - size, cy - size, cx + size, cy + size);
            canvas.drawArc(mArcRect, mAngle, 270, false, mArcPaint);
        }
    }
}
