/*
 * Live-view player built on MediaManager that also carries a touch listener for its play view.
 */
package com.manager.device.media.monitor;

import android.view.ViewGroup;

import com.lib.FunSDK;
import com.manager.device.media.MediaManager;
import com.video.opengl.OnPlayViewTouchListener;

/**
 * 实时预览：在给定布局里播放一个设备通道的码流
 */
public class MonitorManager extends MediaManager {

    private OnPlayViewTouchListener mTouchListener;

    public MonitorManager(ViewGroup playLayout) {
        super(playLayout);
    }

    public void setOnPlayViewTouchListener(OnPlayViewTouchListener listener) {
        mTouchListener = listener;
        // The listener is also kept for views made later, since startMonitor sets it on the view
        // each time.
        if (mPlayView != null) {
            mPlayView.setOnPlayViewTouchListener(listener);
        }
    }

    /**
     * 开始预览，已在播放时先停掉
     */
    public void startMonitor() {
        mUserId = FunSDK.GetId(mUserId, this);
        if (mPlayerAttribute.lPlayHandle != 0) {
            // The old stream is stopped first and its handle is then replaced by the new one, so
            // OnFunSDKResult follows only the new stream.
            FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
        }
        getPlayView().setOnPlayViewTouchListener(mTouchListener);
        // getPlayView above ensures mPlayView exists. The device, channel and stream type come
        // from mPlayerAttribute and must be set beforehand.
        mPlayerAttribute.lPlayHandle = FunSDK.MediaRealPlay(mUserId, mPlayerAttribute.devId,
                mPlayerAttribute.nChnnel, mPlayerAttribute.nStreamType, mPlayView, 0);
    }
}
