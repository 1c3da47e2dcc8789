package com.sydevia.activity.monitor.listener;

import android.graphics.Bitmap;
import android.view.ViewGroup;

/**
 * Live view of single devices: capture, play state, panorama (VR) and PTZ callbacks.
 */
public class MonitorContract {

    public interface IMonitorView {
        void captureVideo();

        /**
         * Also answers the NVR presenter's isCurCanPlay through MonitorPresenter.
         */
        boolean isVideoPlaying();

        boolean checkSDCard();

        boolean isSingleWnd();

        void onShowPanorama(boolean isPanoramic, Bitmap bitmap, int width, int height);

        void on180VRPTZCtrl(int arg, boolean isStart);

        void onPanoramaPTZStart();

        void onPanoramaPTZEnd();

        /**
         * partId names the panorama part being moved, as passed on unchanged.
         */
        void onPanoramaPTZMove(String partId);

        void onShowVRDetectTrack();

        void onShowLightSetView(ViewGroup parent, boolean isSupportLightSet);

        void onZoomCtrl(int arg, boolean isStart);
    }
}
