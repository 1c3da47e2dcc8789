/*
 * fastjson reads and writes the seven fields under the capitalized keys named in @JSONField, and
 * the getters and setters are the only access to them. SysDevAbilityInfoBean copies HardWare and
 * SoftWareVersion from this object into its ability request, so those two fields reach the cloud
 * query as "hw" and "sw".
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "SystemInfo": the device's identity and versions.
public class SystemInfoBean {

    /**
     * Text here, unlike the int SerialNo of OPStorageManagerBean.
     */
    @JSONField(name = "SerialNo")
    private String serialNo;

    @JSONField(name = "HardWare")
    private String hardWare;

    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;

    /**
     * Kept as the device's text; nothing here parses the build time or the run time.
     */
    @JSONField(name = "BuildTime")
    private String buildTime;

    @JSONField(name = "DeviceModel")
    private String deviceModel;

    /**
     * An int, so an absent key reads as 0.
     */
    @JSONField(name = "DeviceType")
    private int deviceType;

    @JSONField(name = "DeviceRunTime")
    private String deviceRunTime;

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

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }
}
