package com.ui.media.surfaceview;

import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有播放View共用的Surface回调，记下哪些Surface可用
 */
public class SurfaceViewCallBack implements SurfaceHolder.Callback {

    private static SurfaceViewCallBack instance;

    private final Set<SurfaceHolder> mValidHolders = Collections.synchronizedSet(new HashSet<SurfaceHolder>());

    public static synchronized SurfaceViewCallBack GetInstance() {
        if (instance == null) {
            instance = new SurfaceViewCallBack();
        }
        return instance;
    }

    public boolean isSurfaceValid(SurfaceHolder holder) {
        return mValidHolders.contains(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mValidHolders.add(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mValidHolders.remove(holder);
    }
}
