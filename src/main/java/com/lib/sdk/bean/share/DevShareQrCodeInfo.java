/*
 * Plain getter and setter holder for what a share QR code carries: the device and its type, the
 * sharing user, the login name and password for the device, when it was shared, and the granted
 * rights as one string. Nothing is checked or derived. Each getter returns what its setter or a
 * JSON mapper stored, or 0 or null when unset.
 */
package com.lib.sdk.bean.share;

// Device share QR code content (shareTimes in seconds since the epoch).
public class DevShareQrCodeInfo {

    private String devId;

    private int devType;

    private String userId;

    private String loginName;

    private String pwd;

    private long shareTimes;

    private String permissions;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }
}
