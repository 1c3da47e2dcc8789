/*
 * Base of the players. It owns a play view inside the given layout, the attribute set that names
 * what to play, and a FunSDK user id under which SDK results come back to OnFunSDKResult.
 * Subclasses start playing with that id and view and store the handle in
 * mPlayerAttribute.lPlayHandle. OnFunSDKResult uses that handle to accept frame info only from the
 * current stream, and destroyPlay stops the stream, removes the view and unregisters the id.
 */
package com.manager.device.media;

import android.os.Message;
import android.view.ViewGroup;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.manager.device.media.attribute.PlayerAttribute;
import com.video.opengl.GLSurfaceView20;

/**
 * 播放基类：在给定布局里放一个播放View，SDK的播放结果回到这里，码流帧信息交给OnFrameInfoListener
 */
public class MediaManager implements IFunSDKResult {

    protected final ViewGroup mPlayLayout;
    /**
     * Made with a null device, so setDevId must be called before a subclass starts playing.
     */
    protected final PlayerAttribute mPlayerAttribute = new PlayerAttribute(null);
    protected GLSurfaceView20 mPlayView;
    protected int mUserId;
    private OnFrameInfoListener mFrameInfoListener;

    public MediaManager(ViewGroup playLayout) {
        mPlayLayout = playLayout;
        // Registers this object with FunSDK so its results arrive in OnFunSDKResult; the id is
        // kept for starting play and for UnRegUser.
        mUserId = FunSDK.GetId(mUserId, this);
    }

    public void setDevId(String devId) {
        mPlayerAttribute.devId = devId;
    }

    public void setStreamType(int streamType) {
        mPlayerAttribute.nStreamType = streamType;
    }

    public void setOnFrameInfoListener(OnFrameInfoListener listener) {
        mFrameInfoListener = listener;
    }

    /**
     * 播放View，没有时建一个加到布局里
     */
    protected GLSurfaceView20 getPlayView() {
        if (mPlayView == null) {
            // Created on first use, so calling setZOrderOnTop or setZOrderMediaOverlay before play
            // already adds the view to the layout.
            mPlayView = new GLSurfaceView20(mPlayLayout.getContext());
            mPlayLayout.addView(mPlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mPlayView;
    }

    public void setZOrderOnTop(boolean onTop) {
        getPlayView().setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        getPlayView().setZOrderMediaOverlay(overlay);
    }

    /**
     * 停止播放并移除播放View
     */
    public void destroyPlay() {
        if (mPlayerAttribute.lPlayHandle != 0) {
            FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
            // Zeroing the handle makes a second destroyPlay skip MediaStop and stops
            // OnFunSDKResult from matching messages of the old stream.
            mPlayerAttribute.lPlayHandle = 0;
        }
        if (mPlayView != null) {
            mPlayLayout.removeView(mPlayView);
            mPlayView = null;
        }
        FunSDK.UnRegUser(mUserId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only this message type is handled, and only with a body beyond the first 8 bytes and
        // from the stream now playing; everything else is ignored.
        if (msg.what == 5526 && msgContent.pData != null && msgContent.pData.length > 8
                && msgContent.sender == mPlayerAttribute.lPlayHandle) {
            SDK_FishEyeFrame frame = parseFrame(msg.arg2);
            // Frame types without a matching struct give null and are dropped.
            if (frame != null) {
                byte[] data = new byte[msgContent.pData.length - 8];
                // Skips the first 8 bytes: a 40-byte pData gives a 32-byte body for G.BytesToObj.
                System.arraycopy(msgContent.pData, 8, data, 0, data.length);
                G.BytesToObj(frame, data);
                if (mFrameInfoListener != null) {
                    mFrameInfoListener.onFrameInfo(mPlayerAttribute, frame);
                }
            }
        }
        return 0;
    }

    /**
     * 帧私有数据类型：3硬件鱼眼 4、12软件鱼眼 5 CM鱼眼 10多目
     */
    private static SDK_FishEyeFrame parseFrame(int frameType) {
        switch (frameType) {
            case 3:
                return new SDK_FishEyeFrameHW();
            case 4:
            case 12:
                return new SDK_FishEyeFrameSW();
            case 5:
                return new SDK_FishEyeFrameCM();
            case 10:
                return new MultiLensParam();
            default:
                return null;
        }
    }

    public interface OnFrameInfoListener {
        void onFrameInfo(PlayerAttribute playerAttribute, SDK_FishEyeFrame frameInfo);
    }
}
