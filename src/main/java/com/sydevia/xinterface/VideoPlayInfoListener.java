/*
 * Base callback for player messages; MonitorPlayInifoListener extends it with further monitor
 * hooks.
 */
package com.sydevia.xinterface;

import android.os.Message;

import com.lib.MsgContent;

public interface VideoPlayInfoListener {
    /** Play info and errors of a player */
    void OnPlayInfo(Message msg, MsgContent msgContent);
}
