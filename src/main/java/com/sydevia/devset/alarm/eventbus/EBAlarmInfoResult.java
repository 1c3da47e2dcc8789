/*
 * Event object that pairs a device id with its alarm config bean; both are set only in the
 * constructor and only exposed through getters.
 */
package com.sydevia.devset.alarm.eventbus;

import com.lib.sdk.bean.AlarmInfoBean;

/**
 * 设备移动侦测配置已修改（EventBus）
 */
public class EBAlarmInfoResult {
    private String devId;
    private AlarmInfoBean alarmInfoBean;

    public EBAlarmInfoResult(String devId, AlarmInfoBean alarmInfoBean) {
        this.devId = devId;
        this.alarmInfoBean = alarmInfoBean;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmInfoBean getAlarmInfoBean() {
        return alarmInfoBean;
    }
}
