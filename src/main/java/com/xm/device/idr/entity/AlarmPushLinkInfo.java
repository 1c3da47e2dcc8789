/*
 * A Serializable record of one alarm push subscription: the device, the push token and channel,
 * when it was made, and flags for linked, deleted and unlink-failed. The full constructor sets the
 * subscription fields, while isDelete and isUnLinkFailed start false and change only through their
 * setters. Boolean getters use getIs names rather than is names.
 */
package com.xm.device.idr.entity;

import java.io.Serializable;

/**
 * 设备报警推送的订阅记录
 */
public class AlarmPushLinkInfo implements Serializable {
    private String devId;
    private String tokenId;
    /** 非自有推送通道（如谷歌推送） */
    private boolean isThirdPush;
    private int pushType;
    private long time;
    private boolean isLink;
    private boolean isDelete;
    private boolean isUnLinkFailed;

    /**
     * The no-argument constructor leaves every field at its default: null strings, 0 for numbers
     * and false for flags.
     */
    public AlarmPushLinkInfo() {
    }

    /**
     * The delete and unlink-failed flags are not parameters and stay false until their setters are
     * called.
     */
    public AlarmPushLinkInfo(String devId, String tokenId, boolean isThirdPush, int pushType, long time, boolean isLink) {
        this.devId = devId;
        this.tokenId = tokenId;
        this.isThirdPush = isThirdPush;
        this.pushType = pushType;
        this.time = time;
        this.isLink = isLink;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public boolean getIsThirdPush() {
        return isThirdPush;
    }

    public void setIsThirdPush(boolean isThirdPush) {
        this.isThirdPush = isThirdPush;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }
}
