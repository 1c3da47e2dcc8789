/*
 * Lazily created singleton that holds no state of its own. The push type and SMC init info getters
 * and setters pass straight through to DataCenter, and getDevInfo wraps DataCenter's device
 * record.
 */
package com.manager.db;

import com.lib.Mps.SMCInitInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/**
 * 推送等模块读取的设备数据，取自com.mobile.main.DataCenter
 */
public class DevDataCenter {

    private static DevDataCenter instance;

    public static synchronized DevDataCenter getInstance() {
        if (instance == null) {
            instance = new DevDataCenter();
        }
        return instance;
    }

    public int getPushType() {
        return DataCenter.getInstance().getPushType();
    }

    public void setPushType(int pushType) {
        DataCenter.getInstance().setPushType(pushType);
    }

    public SMCInitInfo getSmcInitInfo() {
        return DataCenter.getInstance().getSmcInitInfo();
    }

    public void setSmcInitInfo(SMCInitInfo smcInitInfo) {
        DataCenter.getInstance().setSmcInitInfo(smcInitInfo);
    }

    /**
     * 设备列表里的设备，没有时为null
     */
    public XMDevInfo getDevInfo(String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(devId);
        // A new XMDevInfo per call, which reads the returned record each time one of its getters
        // runs.
        return info == null ? null : new XMDevInfo(info);
    }
}
