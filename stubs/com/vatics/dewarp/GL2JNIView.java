// Stand-in for the fisheye dewarp library's GL2JNIView: a plain SurfaceView keeping its dewarp settings;
// nothing is decoded or drawn.
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {

    public enum FecType {
        NO_DEWARP, GENERAL_180VR, GENERAL_360VR, FISHEYE_360VR
    }

    private FecType mFecType = FecType.NO_DEWARP;
    private FecCenter mFecCenter;
    private boolean mAlwaysScroll = true;
    private int mImageWidth;
    private int mImageHeight;

    public GL2JNIView(Context context) {
        super(context);
    }

    public void setFecParams(FecType type, FecCenter center) {
        mFecType = type;
        mFecCenter = center;
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        mAlwaysScroll = alwaysScroll;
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
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
