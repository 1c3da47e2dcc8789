/*
 * A process-wide relay for snapshot and video additions. getInstance gives the one shared object,
 * and a screen registers one listener per media kind. Code that saves a file calls
 * onUpdateImageFile or onUpdateVideoFile, which forwards the type and path to that listener.
 */
package com.sydevia.utils;

/**
 * Tells the media list that a snapshot or video file was added.
 */
public class FileUpdate {
    private static FileUpdate instance;
    /**
     * There is one listener per kind: each set call replaces the previous one, and passing null
     * stops delivery.
     */
    private OnImageUpdateListener mImageListener;
    private OnVideoUpdateListener mVideoListener;

    public static synchronized FileUpdate getInstance() {
        if (instance == null) {
            instance = new FileUpdate();
        }
        return instance;
    }

    public void setOnImageUpdateListener(OnImageUpdateListener listener) {
        mImageListener = listener;
    }

    public void setOnVideoUpdateListener(OnVideoUpdateListener listener) {
        mVideoListener = listener;
    }

    /**
     * Delivery is synchronous on the caller's thread; with no listener set the event is dropped,
     * not queued.
     */
    public void onUpdateImageFile(int nCurType, String path) {
        if (mImageListener != null) {
            mImageListener.onImageUpdate(nCurType, path);
        }
    }

    public void onUpdateVideoFile(int nCurType, String path) {
        if (mVideoListener != null) {
            mVideoListener.onVideoUpdate(nCurType, path);
        }
    }

    public interface OnImageUpdateListener {
        void onImageUpdate(int nCurType, String strPhotoPath);
    }

    public interface OnVideoUpdateListener {
        void onVideoUpdate(int nCurType, String strVideoPath);
    }
}
