/*
 * Declares what the live monitor screen offers: capture and playback checks, panorama and VR
 * display with its PTZ moves, the light settings view, and zoom control.
 */
package com.sydevia.activity.wbs.listener;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public class WbsMonitorContract {

    public interface IMonitorView {
        void captureVideo();
        boolean isVideoPlaying();
        boolean checkSDCard();
        boolean isSingleWnd();
        boolean isCurCanPlay();
        /******************** VR ***************************/
        /**
         * 切换到了VR模式，显示VR模式的View
         */
        void onShowPanorama(boolean isPanoramic, Bitmap bitmap,
                            int width, int height);

        void on180VRPTZCtrl(int arg, boolean isStart);

        void onPanoramaPTZStart();

        void onPanoramaPTZEnd();

        void onPanoramaPTZMove(String partId);

        void onShowVRDetectTrack();

        void onShowLightSetView(ViewGroup parent, boolean isSupportLightSet);

        void onZoomCtrl(int arg, boolean isStart);
    }
}
