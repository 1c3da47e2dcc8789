/*
 * An immutable event carrying a device serial number and a state. Every instance carries the same
 * 3000 ms delay for the receiver to wait before refreshing.
 */
package com.xm.device.idr.entity;

/**
 * 门铃状态变化（EventBus），设备列表收到后刷新该设备
 */
public class IDRStateResult {
    /** 设备进入休眠前等待的时间，之后再刷新设备状态 */
    private static final long DEF_DELAY_UPDATE_TIMES = 3000;

    private String sn;
    private int state;
    /**
     * Always equals the default, since no constructor or setter changes it.
     */
    private long delayUpdateDevStateTimes = DEF_DELAY_UPDATE_TIMES;

    public IDRStateResult(String sn, int state) {
        this.sn = sn;
        this.state = state;
    }

    public String getSN() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public long getDelayUpdateDevStateTimes() {
        return delayUpdateDevStateTimes;
    }
}
