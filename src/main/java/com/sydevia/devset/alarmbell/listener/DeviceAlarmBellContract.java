/*
 * Declares a view that only needs to supply a Context.
 */
package com.sydevia.devset.alarmbell.listener;

import android.content.Context;

/**
 * 选择设备报警提示音
 */
public interface DeviceAlarmBellContract {

    interface IDeviceAlarmBellView {
        Context getContext();
    }
}
