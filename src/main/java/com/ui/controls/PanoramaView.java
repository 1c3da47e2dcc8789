/*
 * Shows a stitched panorama bitmap across the view with a marker line at the current horizontal
 * step, and turns touches into a selected step. initPanoramaView sets the step count and position,
 * and setBitmap supplies the image. Touches are handled only once isEffective holds and the touch
 * flag is on. While dragging, the line follows the finger, and if an indicator bitmap is loaded it
 * is drawn in the top half. On release the x position becomes a step, which is stored and reported
 * through onSeleted, then onStopTrackingTouch. Steps map linearly to x, mirrored when positive
 * stitching is off.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 全景图条：显示拼好的全景图和当前云台位置，拖动时回调目标位置(水平步数)，
 * 拖动中上方显示该位置的分图(指示器)。
 */
public class PanoramaView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mBitmap;
    private Bitmap mIndicatorBitmap;
    private int mPicNum;
    private int mHorSteps;
    private int mCurStep;
    private boolean isShowIndicator;
    private boolean isShowTouchFlag;
    /**
     * true puts step 0 at the left edge; false puts step 0 at the right edge.
     */
    private boolean isPositiveSitching = true;
    /**
     * -1 means no touch, so the marker is drawn from mCurStep. After release it keeps the last x,
     * so the marker stays where the finger lifted until initPanoramaView resets it.
     */
    private float mTouchX = -1;
    private OnPanoramaViewListener mListener;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
        mListener = listener;
    }

    /**
     * @param picNum   全景由几张分图拼成
     * @param horSteps 水平总步数
     * @param curStep  当前位置(步数)
     */
    public void initPanoramaView(int picNum, int horSteps, int curStep) {
        mPicNum = picNum;
        mHorSteps = horSteps;
        mCurStep = curStep;
        mTouchX = -1;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
        // The listener is told only about a non-null bitmap; clearing the image just redraws.
        if (mListener != null && bitmap != null) {
            mListener.onCreatePanorama(bitmap);
        }
    }

    /**
     * 有全景图和步数时才有效
     */
    public boolean isEffective() {
        return mBitmap != null && mHorSteps > 0;
    }

    public void setPositiveSitching(boolean positive) {
        isPositiveSitching = positive;
        invalidate();
    }

    public void setShowTouchFlag(boolean show) {
        isShowTouchFlag = show;
        invalidate();
    }

    public void showIndicator(int pos) {
        isShowIndicator = true;
        invalidate();
    }

    /**
     * 指示器显示这张分图
     */
    public void moveIndicator(String imagePath) {
        // Decodes on the calling thread; a path that fails to decode leaves the bitmap null, and
        // onDraw then reserves no indicator area.
        mIndicatorBitmap = BitmapFactory.decodeFile(imagePath);
        invalidate();
    }

    public void hideIndicator() {
        isShowIndicator = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass to other views until there is an image, a step count
        // and the touch flag.
        if (!isEffective() || !isShowTouchFlag) {
            return false;
        }
        // x is clamped to 0..width, so dragging past an edge selects the end step.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = x;
                // The indicator turns on at touch down; release does not turn it off, only
                // hideIndicator does.
                isShowIndicator = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so an interrupted drag still selects a step.
            case MotionEvent.ACTION_CANCEL:
                mTouchX = x;
                mCurStep = xToStep(x);
                if (mListener != null) {
                    // onSeleted always comes before onStopTrackingTouch.
                    mListener.onSeleted(mCurStep);
                    mListener.onStopTrackingTouch();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private int xToStep(float x) {
        if (getWidth() <= 0) {
            return 0;
        }
        // For example, with width 320 and 100 steps, x 80 gives step 25, or 100 - 25 = 75 when
        // mirrored; x at the right edge gives step 100.
        int step = (int) (x * mHorSteps / getWidth());
        return isPositiveSitching ? step : mHorSteps - step;
    }

    private float stepToX(int step) {
        if (mHorSteps <= 0) {
            return 0;
        }
        int s = isPositiveSitching ? step : mHorSteps - step;
        // Inverse of xToStep: with 100 steps and width 320, step 25 maps to x 80, or to 240 when
        // mirrored.
        return (float) s * getWidth() / mHorSteps;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = (int) (320 * density) + getPaddingLeft() + getPaddingRight();
        // Default size is 320dp by 90dp plus padding.
        int h = (int) (90 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // The top half is reserved only while the indicator is on and its bitmap has decoded;
        // otherwise the panorama fills the view.
        int indicatorHeight = isShowIndicator && mIndicatorBitmap != null ? getHeight() / 2 : 0;
        RectF dst = new RectF(0, indicatorHeight, getWidth(), getHeight());
        // A null source rectangle stretches the whole bitmap to the area, ignoring its aspect
        // ratio.
        canvas.drawBitmap(mBitmap, null, dst, mPaint);

        // A touch position, while set, wins over the stored step.
        float x = mTouchX >= 0 ? mTouchX : stepToX(mCurStep);
        mPaint.setColor(0xFF2691FF);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        canvas.drawLine(x, indicatorHeight, x, getHeight(), mPaint);

        if (indicatorHeight > 0) {
            // The indicator is drawn at 16:9 and centred on the marker, clamped to the view. For
            // example, a 45px height gives an 80px width.
            float w = indicatorHeight * 16f / 9f;
            float left = Math.max(0, Math.min(getWidth() - w, x - w / 2));
            canvas.drawBitmap(mIndicatorBitmap, null, new RectF(left, 0, left + w, indicatorHeight), mPaint);
        }
    }

    public interface OnPanoramaViewListener {
        void onStopTrackingTouch();

        void onStartTrackingTouch();

        /**
         * @param h 选中的水平位置(步数)
         */
        void onSeleted(int h);

        void onCreatePanorama(Bitmap bitmap);
    }
}
