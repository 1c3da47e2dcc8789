/*
 * Keeps a device's id and display name with plain getters and setters; both are null until set.
 */
package com.lib.sdk.entity;

// A device registered for alarm push.
public class PushDeviceInfo {

    private String devId;

    private String devName;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
}
