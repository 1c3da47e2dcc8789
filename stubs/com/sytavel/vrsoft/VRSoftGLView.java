// Stand-in for the VR library's VRSoftGLView: a plain SurfaceView that keeps its VR settings (type, shape,
// mount, 180VR PTZ) and passes touches to its listeners; nothing is decoded or drawn.
package com.sytavel.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {

    public interface OnVRSoftZoomListener {
        void onVRSoftScale(float scale, View v, MotionEvent e);
    }

    public interface OnShapeChangeListener {
        void onShapeChanged(int oldShape, int newShape);
    }

    public interface OnRotateAngleListener {
    }

    private OnVRSoftZoomListener mZoomListener;
    private OnShapeChangeListener mShapeListener;
    private GestureDetector.OnGestureListener mGestureListener;
    private GestureDetector.OnDoubleTapListener mDoubleTapListener;
    private GestureDetector mGestureDetector;
    private boolean mDoubleTap = true;
    private int mType;
    private int mShape;
    private int mCameraMount;
    private int mDrawMode;
    private boolean mSupportVRFollow;
    private boolean mDoorBellWallMode;
    private GL2JNIView.FecType mFecType;
    private FecCenter mFecCenter;
    private double[] mPTZ180 = {0, 0, 0, 10};
    private double[] mRotateZoom = {0, 0, 0, 1};
    private float mScale = 1.0f;
    private int mImageWidth;
    private int mImageHeight;

    public VRSoftGLView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (mGestureDetector != null) {
            handled = mGestureDetector.onTouchEvent(event);
        }
        if (mZoomListener != null) {
            mZoomListener.onVRSoftScale(mScale, this, event);
            handled = true;
        }
        return handled || super.onTouchEvent(event);
    }

    private void updateGestureDetector() {
        if (mGestureListener == null) {
            mGestureDetector = null;
            return;
        }
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        mGestureDetector.setOnDoubleTapListener(mDoubleTap ? mDoubleTapListener : null);
    }

    public void setOnZoomListener(OnVRSoftZoomListener listener) {
        mZoomListener = listener;
    }

    public void setOnShapeChangeListener(OnShapeChangeListener listener) {
        mShapeListener = listener;
    }

    public void setmGestureListener(GestureDetector.OnGestureListener listener) {
        mGestureListener = listener;
        updateGestureDetector();
    }

    public void setmDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
        updateGestureDetector();
    }

    public void setDoubleTap(boolean doubleTap) {
        mDoubleTap = doubleTap;
        updateGestureDetector();
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setShape(int shape) {
        int old = mShape;
        mShape = shape;
        if (old != shape && mShapeListener != null) {
            mShapeListener.onShapeChanged(old, shape);
        }
    }

    public int getShape() {
        return mShape;
    }

    public void setCameraMount(int mount) {
        mCameraMount = mount;
    }

    public int getCameraMount() {
        return mCameraMount;
    }

    public void setDrawMode(int drawMode) {
        mDrawMode = drawMode;
    }

    public void setSupportVRFollow(boolean support) {
        mSupportVRFollow = support;
    }

    public void setDoorBellWallMode(boolean wallMode) {
        mDoorBellWallMode = wallMode;
    }

    public void setFecParams(GL2JNIView.FecType type, FecCenter center) {
        mFecType = type;
        mFecCenter = center;
    }

    public void displayRect(int w, int h, int angles, int scale) {
    }

    public void displayRect(int w, int h, int angles, int scale, int pan, int tilt) {
    }

    public void displayTarget(int pan, int tilt, int width, int height) {
    }

    public void setPTZFor180VR(double x, double y, double z, double zoom) {
        mPTZ180 = new double[]{x, y, z, zoom};
    }

    public double[] getPTZFor180VR() {
        return mPTZ180.clone();
    }

    public void getRotateZoom(double[] params) {
        System.arraycopy(mRotateZoom, 0, params, 0, Math.min(params.length, mRotateZoom.length));
    }

    public void setRotateZoomRecoverMode(double x, double y, double z, double zoom) {
        mRotateZoom = new double[]{x, y, z, zoom};
    }

    public float getRelativeXOffset() {
        return (float) mRotateZoom[0];
    }

    public void openRotateAngleTimerTask(OnRotateAngleListener listener) {
    }

    public void closeRotateAngleTimerTask() {
    }

    public void change_RawPicture_Size(SurfaceView view, int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void cleanUp() {
        mFecCenter = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
