/*
 * Holder for a camera's identity and build strings; each private field is bound by JSONField to
 * the device's capitalised key, and plain getters and setters let fastjson fill it. No value is
 * parsed, so times and versions stay in whatever text form the device uses.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// Version info of a camera behind an NVR channel.
public class CameraVersionInfoBean {

    @JSONField(name = "SerialNo")
    private String serialNo;

    @JSONField(name = "HardWare")
    private String hardWare;

    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;

    @JSONField(name = "BuildTime")
    private String buildTime;

    /**
     * Run time is kept as a string rather than a duration, so callers must parse it themselves if
     * they need a number.
     */
    @JSONField(name = "DeviceRunTime")
    private String deviceRunTime;

    /**
     * Each accessor returns the stored field unchanged; a key missing from the reply leaves its
     * field null.
     */
    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }
}
