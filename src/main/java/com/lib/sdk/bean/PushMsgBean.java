/*
 * Plain holder of four alarm fields: device serial, alarm id, event and time, all kept as strings
 * with no conversion. Any field left unset stays null.
 */
package com.lib.sdk.bean;

// An alarm push the app was opened from, kept until the device list handles it.
public class PushMsgBean {

    private String sn;

    private String alarmID;

    private String alarmEvent;

    /**
     * Kept as text; nothing here parses the time or checks its format.
     */
    private String alarmTime;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }
}
