/*
 * Plain settings holder shared by a player and its listeners. nChnnel starts at 0, and devId is
 * whatever the constructor got.
 */
package com.manager.device.media.attribute;

/**
 * 一路播放(设备、通道、码流)的参数
 */
public class PlayerAttribute {

    public String devId;
    public int nChnnel;
    /**
     * 码流：0主码流 1辅码流
     */
    public int nStreamType = 1;
    /**
     * 播放句柄，0为没有在播放
     */
    public int lPlayHandle;

    public PlayerAttribute(String devId) {
        this.devId = devId;
    }

    public int getStreamType() {
        return nStreamType;
    }
}
