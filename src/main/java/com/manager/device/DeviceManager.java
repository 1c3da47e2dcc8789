/*
 * Lazily created singleton whose only job is to build players.
 */
package com.manager.device;

import android.view.ViewGroup;

import com.manager.device.media.monitor.MonitorManager;

/**
 * 设备播放器的入口
 */
public class DeviceManager {

    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * 在playLayout里建一个预览播放器
     */
    public MonitorManager createMonitorPlayer(ViewGroup playLayout) {
        // A new player on each call; the caller keeps it and must call destroyPlay to stop it and
        // free its view.
        return new MonitorManager(playLayout);
    }
}
