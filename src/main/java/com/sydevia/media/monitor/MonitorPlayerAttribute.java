/*
 * Live-view player attribute that adds the device name read from the device database.
 */
package com.sydevia.media.monitor;

import com.ui.media.PlayerAttribute;

/**
 * What a live-view player plays: device, type, channel, name.
 */
public class MonitorPlayerAttribute extends PlayerAttribute {
    public String devName;

    public MonitorPlayerAttribute(String devId) {
        super(devId);
    }
}
