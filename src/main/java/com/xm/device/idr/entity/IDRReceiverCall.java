/*
 * An immutable event naming the serial number of the device that is calling.
 */
package com.xm.device.idr.entity;

/**
 * 收到门铃呼叫（EventBus）
 */
public class IDRReceiverCall {
    private String sn;

    public IDRReceiverCall(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
