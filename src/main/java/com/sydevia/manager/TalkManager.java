/*
 * Drives one talk session with a device through FunSDK: startLink keeps at most one talk handle
 * open and reuses it while the channel stays the same, and setSound switches the device audio on
 * that handle. Half-duplex mode mutes the device while the user holds the button and unmutes it on
 * release; two-way mode opens a link to the constructor's channel with the sound the caller
 * chooses. The handle is set at once from the return of DevStarTalk, and OnFunSDKResult clears it
 * if the later answer reports failure. destroy closes the link and unregisters the SDK id taken in
 * the constructor.
 */
package com.sydevia.manager;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Intercom of one device channel through the SDK: a talk link (FunSDK.DevStarTalk, answered as
 * message 5110), in half duplex (the user speaks while the device's sound is off) or both ways.
 * The host hears 17 (success) or 18 (failure) for the link, and for voice operations.
 */
public class TalkManager implements IFunSDKResult {
    /** Answer of FunSDK.DevStarTalk. */
    public static final int MSG_START_TALK = 5110;
    public static final int RESULT_SUCCESS = 17;
    public static final int RESULT_FAILED = 18;
    /** OnVoiceOperateResult type: the device's sound was switched. */
    public static final int VOICE_OPERATE_SOUND = 1;

    public interface OnTalkButtonListener {
        void onUpdateUI();

        boolean isPressed();

        void OnVoiceOperateResult(int type, int result);

        void OnCreateLinkResult(int result);

        void OnCloseTalkResult(int result);
    }

    private final String mDevId;
    private final int mChnId;
    private final OnTalkButtonListener mListener;
    private int mUserId;
    /**
     * 0 means no open link; every start, stop and sound call checks this.
     */
    private int mTalkHandle;
    /** The channel of the open link, -1 for the whole device. */
    private int mLinkChn;

    public TalkManager(String devId, int chnId, OnTalkButtonListener listener) {
        mDevId = devId;
        mChnId = chnId;
        mListener = listener;
        // Registers this object to receive SDK answers; the returned id goes with every talk
        // request.
        mUserId = FunSDK.GetId(mUserId, this);
    }

    /** Half duplex: speaks to one channel (or the whole device when broadcast) while held. */
    public void startTalkByHalfDuplex(int chnId, boolean broadcast) {
        startLink(chnId, broadcast);
        // Runs right after startLink, so it acts on the handle just returned; if DevStarTalk
        // returned 0, nothing is muted and no result is reported.
        setSound(false);
    }

    /** Releasing the button: the user's voice stops, the device is heard again. */
    public void stopTalkByHalfDuplex() {
        setSound(true);
    }

    public void startTalkByDoubleDirection(boolean sound) {
        startLink(mChnId, false);
        setSound(sound);
    }

    public void stopTalk() {
        // Closing with no open link does nothing and reports nothing.
        if (mTalkHandle != 0) {
            FunSDK.DevStopTalk(mTalkHandle);
            mTalkHandle = 0;
            if (mListener != null) {
                mListener.OnCloseTalkResult(RESULT_SUCCESS);
            }
        }
    }

    /** Whether the device is heard through the talk link. */
    public void setSound(boolean sound) {
        if (mTalkHandle != 0) {
            FunSDK.MediaSetSound(mTalkHandle, sound ? 100 : 0, 0);
            if (mListener != null) {
                // The reported result carries the new state: 17 when the sound was turned on and
                // 18 when it was turned off, e.g. setSound(false) reports (1, 18).
                mListener.OnVoiceOperateResult(VOICE_OPERATE_SOUND, sound ? RESULT_SUCCESS : RESULT_FAILED);
            }
        }
    }

    public void destroy() {
        stopTalk();
        FunSDK.UnRegUser(mUserId);
    }

    /** An open link to another channel (or to the whole device) is closed and one to chnId opened. */
    private void startLink(int chnId, boolean broadcast) {
        // With a link open on channel 0, a call for channel 2 closes it and opens a new one, while
        // a call for channel 0 keeps it; only the channel is compared, not the broadcast flag.
        if (mTalkHandle != 0 && mLinkChn != chnId) {
            FunSDK.DevStopTalk(mTalkHandle);
            mTalkHandle = 0;
        }
        if (mTalkHandle == 0) {
            mTalkHandle = FunSDK.DevStarTalk(mUserId, mDevId, broadcast, chnId, 0);
            mLinkChn = chnId;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_START_TALK) {
            // A negative arg1 means the link failed, so the handle is dropped and the next start
            // opens a new link.
            if (msg.arg1 < 0) {
                mTalkHandle = 0;
            }
            if (mListener != null) {
                mListener.OnCreateLinkResult(msg.arg1 < 0 ? RESULT_FAILED : RESULT_SUCCESS);
                mListener.onUpdateUI();
            }
        }
        return 0;
    }
}
