/*
 * Plain holder of a version string and its change log text, set by app code without JSON
 * annotations; both fields stay null until set.
 */
package com.lib.sdk.bean;

// A newer firmware found for a device.
public class DevFirmwareInfoBean {

    private String version;

    private String changeLog;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
