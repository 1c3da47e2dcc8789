/*
 * Plain data holder for one device's id, connection type and channel names.
 */
package com.mobile.main;

/**
 * 设备的运行时信息，由DataCenter按设备ID保存
 */
public class DeviceInfo {

    public String devDevId;

    /**
     * 网络连接方式(SDK返回值)
     */
    public int nNetConnnectType;

    /**
     * 通道名称
     */
    public String[] chnName;
}
