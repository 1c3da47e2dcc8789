/*
 * Wraps one non-null SDBDeviceInfo and reads it on every call: the name from its name bytes, and
 * the state from FunSDK by serial number.
 */
package com.manager.db;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * 设备列表里一个设备的名称和状态
 */
public class XMDevInfo {

    private final SDBDeviceInfo mDevInfo;

    public XMDevInfo(SDBDeviceInfo devInfo) {
        mDevInfo = devInfo;
    }

    public String getDevName() {
        return G.ToString(mDevInfo.st_1_Devname);
    }

    /**
     * 设备在线状态，0为不在线
     */
    public int getDevState() {
        return FunSDK.GetDevState(G.ToString(mDevInfo.st_0_Devmac), 0);
    }
}
