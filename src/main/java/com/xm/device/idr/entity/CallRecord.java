/*
 * A mutable bean for one answered doorbell call, holding the device id, the alarm id and the time
 * as a formatted string. The empty constructor leaves all three null for setters to fill, and the
 * full constructor sets them at once.
 */
package com.xm.device.idr.entity;

/**
 * 已接听的门铃呼叫
 */
public class CallRecord {
    private String devId;
    private String alarmID;
    /** yyyy-MM-dd HH:mm:ss */
    private String time;

    public CallRecord() {
    }

    public CallRecord(String devId, String alarmID, String time) {
        this.devId = devId;
        this.alarmID = alarmID;
        this.time = time;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
