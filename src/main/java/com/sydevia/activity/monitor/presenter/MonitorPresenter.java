package com.sydevia.activity.monitor.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;

/**
 * The live view's presenter: the same panorama/PTZ work as the NVR live view, reporting to a
 * MonitorContract view.
 */
public class MonitorPresenter extends WbsMonitorPresenter {

    public MonitorPresenter(Context context, MonitorContract.IMonitorView iMonitorView) {
        // The view is converted before super runs, so the superclass only ever sees the wrapper.
        super(context, toWbsView(iMonitorView));
    }

    /**
     * Each presenter gets its own wrapper, which holds the given view for its lifetime.
     */
    private static WbsMonitorContract.IMonitorView toWbsView(MonitorContract.IMonitorView view) {
        return new WbsMonitorContract.IMonitorView() {
            @Override
            public void captureVideo() {
                view.captureVideo();
            }

            @Override
            public boolean isVideoPlaying() {
                return view.isVideoPlaying();
            }

            @Override
            public boolean checkSDCard() {
                return view.checkSDCard();
            }

            @Override
            public boolean isSingleWnd() {
                return view.isSingleWnd();
            }

            // Answers with isVideoPlaying, so the superclass treats the stream as playable only
            // while video plays.
            @Override
            public boolean isCurCanPlay() {
                return view.isVideoPlaying();
            }

            @Override
            public void onShowPanorama(boolean isPanoramic, Bitmap bitmap, int width, int height) {
                view.onShowPanorama(isPanoramic, bitmap, width, height);
            }

            @Override
            public void on180VRPTZCtrl(int arg, boolean isStart) {
                view.on180VRPTZCtrl(arg, isStart);
            }

            @Override
            public void onPanoramaPTZStart() {
                view.onPanoramaPTZStart();
            }

            @Override
            public void onPanoramaPTZEnd() {
                view.onPanoramaPTZEnd();
            }

            @Override
            public void onPanoramaPTZMove(String partId) {
                view.onPanoramaPTZMove(partId);
            }

            @Override
            public void onShowVRDetectTrack() {
                view.onShowVRDetectTrack();
            }

            @Override
            public void onShowLightSetView(ViewGroup parent, boolean isSupportLightSet) {
                view.onShowLightSetView(parent, isSupportLightSet);
            }

            @Override
            public void onZoomCtrl(int arg, boolean isStart) {
                view.onZoomCtrl(arg, isStart);
            }
        };
    }
}
