/*
 * Plays one channel of a device live through FunSDK into view 0 of its video window, and adds PTZ
 * direction control, intercom and an extension view on top of the shared player base. start opens
 * or adopts a play handle under the attribute's lock. SDK answers flow through OnFunSDKResult,
 * which notes the link type before passing them on to the base. A password retry and a decoder
 * error both end in a new start. The intercom is one TalkManager per player, built from a kept
 * listener, so destroyTalk can end it and a later talk call rebuilds it.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.componentview.BaseView;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.widget.MyDirection;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import com.ui.media.FishEyeParams;
import com.ui.media.PlayVideoWnd;

import org.greenrobot.eventbus.EventBus;

/**
 * Live view of one device channel (FunSDK.MediaRealPlay into the player's window), with its PTZ
 * control, its intercom and the light panel of the device.
 */
public class MonitorPlayer extends XMMediaPlayer<MonitorPlayerAttribute> {
    /** Net types reported with the start of play (msg.arg2 of 5501): 0 P2P, 1 relay, 5 RPS, others IP. */
    public static final int NET_TYPE_IP = 2;
    public static final int NET_TYPE_RPS = 5;

    private final MyDirection mPtz;
    /** A play handle already opened for this channel (e.g. a preview), used instead of a new one. */
    private int mReviewHandle;
    private BaseView mExtendFunctionView;
    private TalkManager mTalkManager;
    /**
     * Kept after destroyTalk so that getTalkManager can rebuild the talk with the same callbacks.
     */
    private TalkManager.OnTalkButtonListener mTalkListener;
    private boolean mIsTalking;
    /**
     * Stays -1 until a successful 5501 answer reports the link, so isRpsOrIpOpenVideo is false
     * before play has started.
     */
    private int mNetType = -1;

    /** wndId: the window's place on the screen; the player plays channel 0 until setChnId says otherwise. */
    public MonitorPlayer(Context context, int surfaceNumber, String devId, int devType, int wndId) {
        this(context, surfaceNumber, devId, devType, wndId, 0);
    }

    public MonitorPlayer(Context context, int surfaceNumber, String devId, int devType, int wndId, int reviewHandle) {
        super(context, surfaceNumber);
        // A value of 0 means no handle is borrowed; a non-zero handle is used once, by the first
        // start.
        mReviewHandle = reviewHandle;
        MonitorPlayerAttribute attribute = new MonitorPlayerAttribute(devId);
        attribute.devType = devType;
        // The name comes from the local device database; with no entry, devName stays unset.
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (info != null) {
            attribute.devName = G.ToString(info.st_1_Devname);
        }
        createPlayer(attribute);
        mPtz = new MyDirection(context);
    }

    @Override
    public void start() {
        // Uses the same lock as stop(boolean), so a stop and a start do not interleave on
        // lPlayHandle.
        synchronized (mPlayerAttribute) {
            if (mPlayerAttribute.lPlayHandle != 0) {
                // Any stream still open is stopped first, so repeated starts leave no handle
                // playing.
                FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
            }
            // Registers this player to receive the SDK answers for the handle opened below.
            mPlayerAttribute._userId = FunSDK.GetId(mPlayerAttribute._userId, this);
            if (mReviewHandle != 0) {
                mPlayerAttribute.lPlayHandle = mReviewHandle;
                // Cleared so the borrowed handle is adopted only once; a later start opens a new
                // real-time stream.
                mReviewHandle = 0;
                // An adopted handle is only moved onto this player's window, not opened again.
                FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
            } else {
                mPlayerAttribute.lPlayHandle = FunSDK.MediaRealPlay(mPlayerAttribute._userId, mPlayerAttribute.devId,
                        mPlayerAttribute.nChnnel, mPlayerAttribute.nStreamType, mVideo.GetView(0), 0);
            }
            // A fresh stream always begins unpaused.
            mPlayerAttribute.nPause = 0;
        }
        super.start();
    }

    /** streamType: 0 main stream, 1 sub stream. */
    public void start(int streamType) {
        // The stream type stays for later starts. For example, after start(1), an onPlayerError
        // reopen still uses the sub stream.
        mPlayerAttribute.nStreamType = streamType;
        start();
    }

    /** With showStopState false (the stream is restarted at once) the window keeps its state. */
    public void stop(boolean showStopState) {
        // The base stop() also shows the stopped state; the path below only closes the stream.
        if (showStopState) {
            stop();
            return;
        }
        synchronized (mPlayerAttribute) {
            if (mPlayerAttribute.lPlayHandle != 0) {
                // Recording is ended before MediaStop, while the handle is still open.
                if (mPlayerAttribute.bRecord) {
                    stopRecord();
                }
                FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
                // A zero handle lets the next start open a new stream without stopping anything.
                mPlayerAttribute.lPlayHandle = 0;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5501 && msg.arg1 >= 0) {
            // arg2 holds the link type; for example, 5 makes isRpsOrIpOpenVideo true.
            mNetType = msg.arg2;
        }
        // 5508: play info (time and bit rate of the stream)
        if (msg.what == 5508 && msg.arg1 >= 0 && mPlayInfoListener != null) {
            mPlayInfoListener.OnPlayInfo(msg, msgContent);
        }
        // Every message, handled here or not, also reaches the base player.
        return super.OnFunSDKResult(msg, msgContent);
    }

    /** The password was entered again: tell the screens and play again. */
    @Override
    public void onSendMsg(int msgId) {
        // Subscribers learn which device was retried before its stream restarts.
        EventBus.getDefault().post(new RetryPassResult(mPlayerAttribute.devId));
        start();
    }

    /** The window's decoder failed: open the stream again. */
    @Override
    public void onPlayerError(PlayVideoWnd wnd, int error) {
        // A full stop, then a new stream; the channel and stream type stay the same.
        stop();
        start();
    }

    /** A destroyed player closes its talk too. */
    @Override
    public void destroy() {
        // Talk is ended before the base player is torn down.
        destroyTalk();
        super.destroy();
    }

    /** Plays the stopped window again (e.g. Cancel on the change-password prompt). */
    @Override
    public void restart() {
        start();
    }

    public int getlPlayHandle() {
        return mPlayerAttribute.lPlayHandle;
    }

    /** The video came over a direct IP or RPS link (not P2P or relay). */
    public boolean isRpsOrIpOpenVideo() {
        return mNetType == NET_TYPE_IP || mNetType == NET_TYPE_RPS;
    }

    public void setVideoPlayInfoListener(VideoPlayInfoListener listener) {
        mPlayInfoListener = listener;
    }

    public void setFishEyeParams(FishEyeParams params) {
        // Applies to view 0, the view the stream plays into.
        mVideo.setFishEyeParams(0, params);
    }

    public MyDirection getPtz() {
        return mPtz;
    }

    public void setDirectionListener(PtzControlListener listener) {
        // Forwards the listener to the MyDirection made in the constructor.
        mPtz.setPtzControlListener(listener);
    }

    public BaseView getExtendFunctionView() {
        return mExtendFunctionView;
    }

    public void setExtendFunctionView(BaseView view) {
        mExtendFunctionView = view;
    }

    // region sound and intercom

    public void setVoice(boolean open) {
        if (open) {
            openVoice();
        } else {
            closeVoice();
        }
    }

    public void openVoiceBySound() {
        openVoice();
    }

    public void closeVoiceBySound() {
        closeVoice();
    }

    public void createTalk(TalkManager.OnTalkButtonListener listener) {
        if (mTalkManager != null) {
            // Any previous talk is ended before the new one replaces it, so the player holds at
            // most one TalkManager.
            mTalkManager.destroy();
        }
        mTalkListener = listener;
        mTalkManager = new TalkManager(mPlayerAttribute.devId, mPlayerAttribute.nChnnel, listener);
    }

    /** The talk of this player's channel, made again when destroyTalk ended the last one. */
    private TalkManager getTalkManager() {
        // Before any createTalk there is no listener, so this returns null and the talk calls
        // below do nothing.
        if (mTalkManager == null && mTalkListener != null) {
            createTalk(mTalkListener);
        }
        return mTalkManager;
    }

    public void destroyTalk() {
        if (mTalkManager != null) {
            mTalkManager.destroy();
            mTalkManager = null;
        }
        // Reset even when no talk existed, so isTalking is false after any destroyTalk.
        mIsTalking = false;
    }

    public boolean isTalking() {
        return mIsTalking;
    }

    public void setTalking(boolean talking) {
        mIsTalking = talking;
    }

    /** Half duplex to this player's channel; the video's sound is off while speaking. */
    public void startTalkByHalfDuplex() {
        if (getTalkManager() != null) {
            // Video sound is closed before the microphone opens.
            closeVoice();
            // false limits the talk to this channel, unlike the broadcast form.
            mTalkManager.startTalkByHalfDuplex(mPlayerAttribute.nChnnel, false);
            mIsTalking = true;
        }
    }

    /** wndId: the selected window, the one showing this player; talk goes to this player's channel. */
    public void startTalkByHalfDuplex(int wndId) {
        startTalkByHalfDuplex();
    }

    /** Half duplex to every channel of the device. */
    public void startTalkByHalfDuplexByBroadcast() {
        if (getTalkManager() != null) {
            closeVoice();
            // -1 together with the broadcast flag addresses the whole device instead of one
            // channel.
            mTalkManager.startTalkByHalfDuplex(-1, true);
            mIsTalking = true;
        }
    }

    /** End of a half-duplex press. */
    public void closeTalkVoice() {
        // Acts only on an existing talk; mIsTalking keeps its value until setTalking or
        // destroyTalk changes it.
        if (mTalkManager != null) {
            mTalkManager.stopTalkByHalfDuplex();
        }
    }

    public void startTalkByDoubleDirection(boolean sound) {
        // Builds the talk if needed. The stop and sound calls below do nothing when no talk
        // exists.
        if (getTalkManager() != null) {
            mTalkManager.startTalkByDoubleDirection(sound);
        }
    }

    public void stopTalkByDoubleDirection() {
        if (mTalkManager != null) {
            mTalkManager.stopTalk();
        }
    }

    /** Two-way talk: whether the device is heard. */
    public void doubleDirectionSound(boolean sound) {
        if (mTalkManager != null) {
            mTalkManager.setSound(sound);
        }
    }

    /** Two-way talk: whether the user's voice is sent; sending nothing ends the talk. */
    public void doubleDirectionUploadTalk(boolean upload) {
        if (mTalkManager != null) {
            if (upload) {
                // Sending again restarts two-way talk with the device's sound on.
                mTalkManager.startTalkByDoubleDirection(true);
            } else {
                mTalkManager.stopTalk();
            }
        }
    }

    // endregion
}
