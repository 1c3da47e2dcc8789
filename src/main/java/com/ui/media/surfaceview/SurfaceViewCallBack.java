/*
 * Provides one shared SurfaceHolder.Callback whose three callbacks do nothing, so a view can
 * register it without reacting to surface events.
 */
package com.ui.media.surfaceview;

import android.view.SurfaceHolder;

/**
 * 所有播放View共用的Surface回调(Surface由SDK绑定，这里不用另做处理)
 */
public class SurfaceViewCallBack implements SurfaceHolder.Callback {

    private static SurfaceViewCallBack instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized SurfaceViewCallBack GetInstance() {
        if (instance == null) {
            instance = new SurfaceViewCallBack();
        }
        return instance;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
