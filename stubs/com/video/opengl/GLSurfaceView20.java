// Stand-in for the video renderer library's GLSurfaceView20: a plain SurfaceView that keeps its zoom state and
// reports touches to its OnPlayViewTouchListener; nothing is decoded or drawn.
package com.video.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {
    public float bitmapScale = 1.0f;

    private OnPlayViewTouchListener mListener;
    private int mScaleLevel;
    private float mMaxScale = 4.0f;
    private float mMinScale = 1.0f;
    private boolean mStopZoom;
    private float mScaleOffsetX;
    private float mScaleOffsetY;
    private int mImageWidth;
    private int mImageHeight;

    public GLSurfaceView20(Context context) {
        super(context);
    }

    public void setOnPlayViewTouchListener(OnPlayViewTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener != null) {
            mListener.onScale(bitmapScale, bitmapScale, this, event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setScaleLevel(int scaleLevel) {
        mScaleLevel = scaleLevel;
    }

    public void setScale(float scale) {
        if (!mStopZoom) {
            bitmapScale = Math.max(mMinScale, Math.min(mMaxScale, scale));
        }
    }

    public void setMaxScale(float scale) {
        mMaxScale = scale;
    }

    public float getMaxScale() {
        return mMaxScale;
    }

    public void setMinScale(float scale) {
        mMinScale = scale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setStopZoom(boolean stopZoom) {
        mStopZoom = stopZoom;
    }

    public void setScaleOffsetX(float x) {
        mScaleOffsetX = x;
    }

    public void setScaleOffsetY(float y) {
        mScaleOffsetY = y;
    }

    public void Change_RawPicture_Size(SurfaceView view, int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void cleanUp() {
        bitmapScale = 1.0f;
    }
}
