/*
 * Plays one locally recorded video through FunSDK and works out its start and length from the file
 * alone. initLocalVideoPlayer must run first: it parses the name, stores the path and creates the
 * player attribute. After that, start opens the file on the first view and seekToTime moves within
 * it.
 */
package com.sydevia.media.video;

import android.content.Context;

import com.lib.FunSDK;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;

import java.io.File;

/**
 * Plays a video file the app recorded (FunSDK.MediaLocRecordPlay). Its name, devId_startMillis.mp4,
 * gives the device and the start; the time the file was last written gives its length.
 */
public class LocalVideoPlayer extends XMMediaPlayer<PlayerAttribute> {
    private String mFilePath;
    /** Start of the recording, epoch seconds. */
    private long mStartTime;
    /** Length of the recording, seconds. */
    private int mTotalTimes;
    private OnPlayInfoListener mOnPlayInfoListener;

    public LocalVideoPlayer(Context context, int surfaceNumber) {
        super(context, surfaceNumber);
    }

    public void initLocalVideoPlayer(String filePath) {
        mFilePath = filePath;
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        // For cam_60000.mp4 last written at 180000 ms, devId is cam, the start is 60 s and the
        // length is 120 s. A name without an underscore uses the whole base name as devId, and a
        // non-numeric suffix falls back to the last-write time, which gives a length of 0.
        int sep = base.lastIndexOf('_');
        String devId = sep > 0 ? base.substring(0, sep) : base;
        long startMillis = file.lastModified();
        if (sep > 0) {
            try {
                startMillis = Long.parseLong(base.substring(sep + 1));
            } catch (NumberFormatException e) {
                startMillis = file.lastModified();
            }
        }
        mStartTime = startMillis / 1000;
        // The length is clamped at 0, so a name stamped later than the last write never gives a
        // negative length.
        mTotalTimes = (int) Math.max(0, (file.lastModified() - startMillis) / 1000);
        createPlayer(new PlayerAttribute(devId));
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getTotalTimes() {
        return mTotalTimes;
    }

    public void setOnPlayInfoListener(OnPlayInfoListener listener) {
        mOnPlayInfoListener = listener;
    }

    @Override
    public void start() {
        if (mPlayerAttribute == null) {
            return;
        }
        synchronized (mPlayerAttribute) {
            // Any stream this attribute already plays is stopped first, so a restart from
            // onSendMsg never leaves two streams tied to the one handle field.
            if (mPlayerAttribute.lPlayHandle != 0) {
                FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
            }
            mPlayerAttribute._userId = FunSDK.GetId(mPlayerAttribute._userId, this);
            mPlayerAttribute.lPlayHandle = FunSDK.MediaLocRecordPlay(mPlayerAttribute._userId, mFilePath, mVideo.GetView(0), 0);
        }
        super.start();
    }

    /** second: from the start of the file. */
    public void seekToTime(int second) {
        if (mPlayerAttribute != null && mPlayerAttribute.lPlayHandle != 0) {
            // The call passes both the offset and the absolute time, which is the start plus the
            // offset in seconds. Without a running handle the seek is ignored.
            FunSDK.MediaSeekToTime(mPlayerAttribute.lPlayHandle, second, (int) (mStartTime + second), 0);
        }
    }

    @Override
    public void onSendMsg(int msgId) {
        start();
    }

    @Override
    public void onPlayerError(PlayVideoWnd wnd, int error) {
        stop();
    }
}
