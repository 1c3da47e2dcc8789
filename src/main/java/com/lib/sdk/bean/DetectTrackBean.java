/*
 * Tracking config with three integers, each bound to the device key named in its JSONField; Enable
 * is an int rather than a boolean, so it must be written as a number.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Detect.DetectTrack": follow a moving target (Enable 0/1), sensitivity and return time (s).
public class DetectTrackBean {

    @JSONField(name = "Enable")
    private int enable;

    /**
     * The device sets the sensitivity range; nothing here clamps the value.
     */
    @JSONField(name = "Sensitivity")
    private int sensitivity;

    /**
     * Written back exactly as set, so zero or negative values are passed on unchanged.
     */
    @JSONField(name = "ReturnTime")
    private int returnTime;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }
}
