/*
 * Immutable pair of a device serial number and its raw wake-up result code, handed to list wake-up
 * callbacks.
 */
package com.xm.device.idr.entity;

/**
 * 唤醒结果，随消息(msg.obj)返回
 */
public class WeakUp {
    private String sn;
    private int result;

    public WeakUp(String sn, int result) {
        this.sn = sn;
        this.result = result;
    }

    public String getSN() {
        return sn;
    }

    public int getResult() {
        return result;
    }
}
