/*
 * Shared base of the cloud and SD-card record players. Subclasses search and open a play handle,
 * then hand it to setPlayHandle, which stops the old stream and carries the chosen speed over. SDK
 * answers go first to the base player; play end and play info are then turned into listener calls.
 * Seek, speed and view changes act only on an open handle, and a speed set while none is open
 * waits for the next one. A password retry plays again; a decoder error only stops.
 */
package com.sydevia.media.playback;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.utils.TimeUtils;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.VideoPlayEndListener;
import com.ui.media.PlayVideoWnd;

/**
 * Playback of records (device or cloud) in a layout of its own: search, play, seek, speed, and
 * the end of play.
 */
public abstract class RecordPlayer extends XMMediaPlayer<RecordPlayerAttribute> {
    /** 5509: the record played to its end. */
    private static final int MSG_PLAY_END = 5509;
    /** 5508: play info. */
    private static final int MSG_PLAY_INFO = 5508;

    /**
     * Shared with subclasses, which report search answers to it.
     */
    protected SearchFile.OnSearchResultListener mSearchResultListener;
    protected OnPlayInfoListener mOnPlayInfoListener;
    protected VideoPlayEndListener mPlayEndListener;
    /** 0 normal; 1, 2 faster; -1, -2 slower. */
    protected int mPlaySpeed;

    public RecordPlayer(Context context, int surfaceNumber, ViewGroup layout, String devId, int chnId) {
        super(context, surfaceNumber, layout);
        RecordPlayerAttribute attribute = new RecordPlayerAttribute(devId);
        attribute.nChnnel = chnId;
        createPlayer(attribute);
    }

    protected int userId() {
        // Registers this player for SDK answers before each request and returns the id that the
        // request must carry.
        mPlayerAttribute._userId = FunSDK.GetId(mPlayerAttribute._userId, this);
        return mPlayerAttribute._userId;
    }

    /** Stops what plays and takes the new play handle, which plays (is not paused). */
    protected void setPlayHandle(int handle) {
        synchronized (mPlayerAttribute) {
            if (mPlayerAttribute.lPlayHandle != 0) {
                // The old stream is stopped before its handle is overwritten; otherwise it would
                // keep playing with no handle left to stop it.
                FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
            }
            mPlayerAttribute.lPlayHandle = handle;
            mPlayerAttribute.nPause = 0;
        }
        // A speed chosen before this handle existed is applied now. For example, 1 chosen during a
        // search makes the new record play faster at once.
        if (mPlaySpeed != 0) {
            FunSDK.MediaSetPlaySpeed(handle, mPlaySpeed, 0);
        }
    }

    public void setOnSearchResultListener(SearchFile.OnSearchResultListener listener) {
        mSearchResultListener = listener;
    }

    public void setOnPlayInfoListener(OnPlayInfoListener listener) {
        mOnPlayInfoListener = listener;
    }

    public void setPlayEndListener(VideoPlayEndListener listener) {
        mPlayEndListener = listener;
    }

    public void setRecordLenType(RecordPlayerAttribute.RECORD_LEN_TYPE type) {
        mPlayerAttribute.recordLenType = type;
    }

    public int getPlaySpeed() {
        return mPlaySpeed;
    }

    public void setPlaySpeed(int speed) {
        mPlaySpeed = speed;
        // With no open handle, the speed waits for the next setPlayHandle.
        if (mPlayerAttribute.lPlayHandle != 0) {
            FunSDK.MediaSetPlaySpeed(mPlayerAttribute.lPlayHandle, speed, 0);
        }
    }

    /** time: second of the day; absTime: the same moment as an absolute time. */
    public void seekToTime(int time, int absTime, Object extra) {
        if (mPlayerAttribute.lPlayHandle != 0) {
            // Nothing is sought while no stream is open.
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, time, absTime, 0);
        }
    }

    /** Plays the next records of devId in this player's window. */
    public void switchSurfaceView(String devId) {
        // Later searches and plays use the new device id; an open stream is only moved onto this
        // window.
        mPlayerAttribute.devId = devId;
        if (mPlayerAttribute.lPlayHandle != 0) {
            FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The base handles every message first, and its return value is the one passed back.
        int ret = super.OnFunSDKResult(msg, msgContent);
        if (msg.what == MSG_PLAY_END && mPlayEndListener != null) {
            mPlayEndListener.onPlayEnd();
        } else if (msg.what == MSG_PLAY_INFO && msg.arg1 >= 0 && mOnPlayInfoListener != null) {
            // the play info holds the time played, "yyyy-MM-dd HH:mm:ss"
            String time = TimeUtils.getTimeFromPlayInfo(msgContent.str);
            // null when the play info holds no time; the listener is then not called.
            if (time != null) {
                // Splits the date from the time at the space, then each at its separators;
                // yyyy-MM-dd HH:mm:ss gives {yyyy, MM, dd} and {HH, mm, ss}.
                String[] parts = time.split(" ");
                mOnPlayInfoListener.onPlayInfo(parts[0].split("-"), parts[1].split(":"));
            }
        }
        return ret;
    }

    /** The password was entered again: play again. */
    @Override
    public void onSendMsg(int msgId) {
        start();
    }

    @Override
    public void onPlayerError(PlayVideoWnd wnd, int error) {
        // Unlike the live players, playback stops here without reopening the stream.
        stop();
    }
}
