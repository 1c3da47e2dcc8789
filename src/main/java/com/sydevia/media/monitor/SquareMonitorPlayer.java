/*
 * Live player for a shared camera. start stops any open stream and opens a real-time one into the
 * window, and both password retries and decoder errors restart it. Unlike MonitorPlayer, it never
 * adopts an existing handle and keeps no link type or talk.
 */
package com.sydevia.media.monitor;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.sydevia.media.XMMediaPlayer;
import com.ui.media.PlayVideoWnd;

/**
 * Live view of a shared (square) camera, given by its id, in a layout of its own; main channel,
 * sub stream.
 */
public class SquareMonitorPlayer extends XMMediaPlayer<MonitorPlayerAttribute> {

    public SquareMonitorPlayer(Context context, int surfaceNumber, String id, ViewGroup layout) {
        super(context, surfaceNumber, layout);
        createPlayer(new MonitorPlayerAttribute(id));
    }

    @Override
    public void start() {
        // Follows the same stop-then-open order under the attribute lock as the live player, so no
        // earlier handle is left playing.
        synchronized (mPlayerAttribute) {
            if (mPlayerAttribute.lPlayHandle != 0) {
                FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
            }
            mPlayerAttribute._userId = FunSDK.GetId(mPlayerAttribute._userId, this);
            mPlayerAttribute.lPlayHandle = FunSDK.MediaRealPlay(mPlayerAttribute._userId, mPlayerAttribute.devId,
                    mPlayerAttribute.nChnnel, mPlayerAttribute.nStreamType, mVideo.GetView(0), 0);
        }
        super.start();
    }

    @Override
    public void onSendMsg(int msgId) {
        start();
    }

    @Override
    public void onPlayerError(PlayVideoWnd wnd, int error) {
        stop();
        start();
    }
}
