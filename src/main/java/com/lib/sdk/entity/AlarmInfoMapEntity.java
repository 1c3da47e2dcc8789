/*
 * Pairs a device id with a count of its alarm messages through plain getters and setters; the
 * count is 0 until set.
 */
package com.lib.sdk.entity;

// Alarm messages of one device, as the message screens group them.
public class AlarmInfoMapEntity {

    private String devId;

    private int alarmCount;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }
}
