/*
 * Public fields map by name; EventHandler reuses AlarmInfoBean's action type, and RemoteEnable is
 * indexed by channel.
 */
package com.lib.sdk.bean;

// "Alarm.IntellAlertAlarm": smart alert switch, alert duration (s), per-channel link switches.
public class IntelliAlertAlarmBean {

    public boolean Enable;
    public int Duration;
    public boolean[] RemoteEnable;
    public AlarmInfoBean.EventHandlerBean EventHandler;
}
