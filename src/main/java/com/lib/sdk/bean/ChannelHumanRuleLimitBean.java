/*
 * Holds only the ShowTrack limit; fastjson ignores the other keys of the reply when it maps it
 * onto this bean, and a missing key reads as false.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "ChannelHumanRuleLimit" / "HumanRuleLimit": what human detection rules a channel allows.
public class ChannelHumanRuleLimitBean {

    @JSONField(name = "ShowTrack")
    private boolean showTrack;

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }
}
