/*
 * Plain in-app model of one channel: device id plus channel index, display name, state number and
 * alert switch. It carries no JSON annotations, so any serialization uses the lower-camel property
 * names.
 */
package com.lib.sdk.bean;

// A channel of an NVR kit as the channel lists show it.
public class ChannelInfoBean {

    private String devId;

    /**
     * Channel index within the device; together with devId it identifies one channel.
     */
    private int chnId;

    private String channelName;

    /**
     * Raw state number; this class gives its values no meaning.
     */
    private int chnState;

    /**
     * Defaults to false until a caller sets it.
     */
    private boolean alertEnable;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }

    public boolean isAlertEnable() {
        return alertEnable;
    }

    public void setAlertEnable(boolean alertEnable) {
        this.alertEnable = alertEnable;
    }
}
