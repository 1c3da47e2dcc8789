/*
 * Holds a device id and a raw list handed in by the caller; getData returns the same reference
 * given to setData, or null before it is called.
 */
package com.sydevia.devset.alarmbell.presenter;

import com.sydevia.devset.alarmbell.listener.DeviceAlarmBellContract;

import java.util.List;

/**
 * 设备提示音列表（由调用界面传入）
 */
public class DeviceAlarmBellPresenter {
    private DeviceAlarmBellContract.IDeviceAlarmBellView view;
    private String devId;
    private List data;

    public DeviceAlarmBellPresenter(DeviceAlarmBellContract.IDeviceAlarmBellView view, String devId) {
        this.view = view;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
