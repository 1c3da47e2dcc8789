/*
 * Draws a direction pad. It reports the direction under the touch on touch down, then the same
 * direction again with isStop true on release or cancel. The direction is chosen once, from the
 * offset to the centre; moves are ignored, so only one direction is active per press. onDraw shows
 * the image for the active direction, or the normal image if that is missing. With neither, it
 * paints a disc with the pressed quarter highlighted and a smaller inner disc on top.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ui.libs.R;

/**
 * 云台方向盘：按住上下左右区域时回调方向(0上 1下 2左 3右)，抬起时回调停止。
 * 每个方向按下时一张背景图，没有图时画出按下的扇区。
 */
public class PtzView extends View {

    /**
     * Direction values index mBgIds as value + 1 and the sector start angles in onDraw as value
     * itself.
     */
    public static final int DIRECTION_NONE = -1;
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * [0]:普通 [1..4]:上、下、左、右按下
     */
    private final int[] mBgIds = new int[5];
    /**
     * When both only-flags are set, horizontal wins because getDirection checks it first.
     */
    private boolean isOnlySupportHorizontal;
    private boolean isOnlySupportVertical;
    /**
     * Holds the direction from touch down until up or cancel; DIRECTION_NONE means nothing is
     * pressed.
     */
    private int mDirection = DIRECTION_NONE;
    private OnPtzViewListener mListener;

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PtzView);
        // Unset attributes give 0, which onDraw treats as no image.
        mBgIds[0] = ta.getResourceId(R.styleable.PtzView_NormalBkg, 0);
        mBgIds[1] = ta.getResourceId(R.styleable.PtzView_UpBkg, 0);
        mBgIds[2] = ta.getResourceId(R.styleable.PtzView_DownBkg, 0);
        mBgIds[3] = ta.getResourceId(R.styleable.PtzView_LeftBkg, 0);
        mBgIds[4] = ta.getResourceId(R.styleable.PtzView_RightBkg, 0);
        ta.recycle();
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        mListener = listener;
    }

    public void setOnlySupportHorizontal(boolean onlyHorizontal) {
        isOnlySupportHorizontal = onlyHorizontal;
    }

    public void setOnlySupportVertical(boolean onlyVertical) {
        isOnlySupportVertical = onlyVertical;
    }

    public void setNormalBgSrcId(int resId) {
        mBgIds[0] = resId;
        invalidate();
    }

    /**
     * The pressed-image setters do not redraw; a new image appears the next time the view draws.
     */
    public void setSelectedUpBgSrcId(int resId) {
        mBgIds[1] = resId;
    }

    public void setSelectedDownBgSrcId(int resId) {
        mBgIds[2] = resId;
    }

    public void setSelectedLeftBgSrcId(int resId) {
        mBgIds[3] = resId;
    }

    public void setSelectedRightBgSrcId(int resId) {
        mBgIds[4] = resId;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view reports nothing and lets the touch pass on.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fixed at touch down; ACTION_MOVE is not handled, so sliding into another quarter
                // keeps the first direction.
                mDirection = getDirection(event.getX(), event.getY());
                if (mDirection != DIRECTION_NONE) {
                    if (mListener != null) {
                        mListener.onPtzDirection(mDirection, false);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != DIRECTION_NONE) {
                    // Cleared before the callback, so a redraw triggered inside it shows the
                    // normal state while the listener still gets the pressed direction.
                    int direction = mDirection;
                    mDirection = DIRECTION_NONE;
                    if (mListener != null) {
                        mListener.onPtzDirection(direction, true);
                    }
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Returning true even when nothing is pressed keeps the gesture here, so its up event
        // arrives.
        return true;
    }

    private int getDirection(float x, float y) {
        // Offsets are measured from the centre, and a tie where |dx| equals |dy| counts as
        // vertical. For example, in a 150px view a touch at (20, 60) gives dx -55 and dy -15, so
        // left.
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // The only-horizontal and only-vertical modes split the pad into two halves instead of
        // four quarters.
        if (isOnlySupportHorizontal) {
            return dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        }
        if (isOnlySupportVertical) {
            return dy < 0 ? DIRECTION_UP : DIRECTION_DOWN;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        }
        return dy < 0 ? DIRECTION_UP : DIRECTION_DOWN;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (150 * density) + getPaddingLeft() + getPaddingRight();
        // Default size is 150dp square plus padding.
        int h = (int) (150 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, DIRECTION_LEFT (2) uses mBgIds[3].
        int index = mDirection == DIRECTION_NONE ? 0 : mDirection + 1;
        // A missing pressed image falls back to the normal one; if that is 0 too, the painted pad
        // is used.
        int resId = mBgIds[index] != 0 ? mBgIds[index] : mBgIds[0];
        Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        } else {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius is half the smaller side, so the disc fits a non-square view.
            float r = Math.min(cx, cy);
            mPaint.setColor(0xFFE0E0E0);
            canvas.drawCircle(cx, cy, r, mPaint);
            if (mDirection != DIRECTION_NONE) {
                mPaint.setColor(0xFF2691FF);
                // Angles run clockwise from the positive x axis. Each 90-degree sweep therefore
                // covers up from 225, down from 45, left from 135 and right from 315.
                float[] start = {225, 45, 135, 315};
                canvas.drawArc(cx - r, cy - r, cx + r, cy + r, start[mDirection], 90, true, mPaint);
            }
            mPaint.setColor(0xFFFFFFFF);
            // The inner disc, a third of the radius, is drawn last so it covers the sector's
            // point.
            canvas.drawCircle(cx, cy, r / 3, mPaint);
        }
    }

    /**
     * Each press gives two calls with the same direction: isStop false on down, then true on up or
     * cancel.
     */
    public interface OnPtzViewListener {
        /**
         * @param direction 0上 1下 2左 3右
         * @param isStop    true：抬起，停止转动
         */
        void onPtzDirection(int direction, boolean isStop);
    }
}
