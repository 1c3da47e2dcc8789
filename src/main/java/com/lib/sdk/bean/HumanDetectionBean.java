/*
 * Two booleans bound to Enable and ShowTrack; ShowTrack has the same key as in
 * ChannelHumanRuleLimitBean, but there it marks what the channel allows, while here it is the
 * setting itself.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Detect.HumanDetection": human detection switch and whether its track is drawn.
public class HumanDetectionBean {

    @JSONField(name = "Enable")
    private boolean enable;

    @JSONField(name = "ShowTrack")
    private boolean showTrack;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }
}
