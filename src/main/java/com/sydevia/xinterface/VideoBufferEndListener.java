/*
 * Single callback carrying the message content when video buffering ends.
 */
package com.sydevia.xinterface;

import com.lib.MsgContent;

public interface VideoBufferEndListener {
    /** The first frames are shown */
    void videoBufferEnd(MsgContent msgContent);
}
