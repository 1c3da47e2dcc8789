/*
 * Player attribute for record playback that adds the choice between normal records and short alarm
 * clips.
 */
package com.sydevia.media.playback;

import com.ui.media.PlayerAttribute;

/**
 * What a record player plays: device, channel, and the span searched (start/end, seconds of day).
 */
public class RecordPlayerAttribute extends PlayerAttribute {

    /** Normal records, or the short clips recorded on alarms. */
    public enum RECORD_LEN_TYPE {
        RECORD_LEN_NORMAL,
        RECORD_LEN_SHORT
    }

    /**
     * Normal records unless setRecordLenType says otherwise.
     */
    public RECORD_LEN_TYPE recordLenType = RECORD_LEN_TYPE.RECORD_LEN_NORMAL;

    public RecordPlayerAttribute(String devId) {
        super(devId);
    }
}
