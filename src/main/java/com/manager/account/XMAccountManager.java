/*
 * Lazily created singleton that reads the shared device list from DataCenter on each call. It
 * returns the serial numbers as strings, converted from the stored bytes by G.ToString.
 */
package com.manager.account;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前账号下的设备，取自com.mobile.main.DataCenter
 */
public class XMAccountManager {

    private static XMAccountManager instance;

    public static synchronized XMAccountManager getInstance() {
        if (instance == null) {
            instance = new XMAccountManager();
        }
        return instance;
    }

    /**
     * 账号下所有设备的序列号
     */
    public List<String> getDevList() {
        // A new list is built on each call and is empty when DataCenter has no list. Null entries
        // are skipped, and changing the returned list does not touch DataCenter.
        List<String> devIds = new ArrayList<>();
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevList();
        if (devList != null) {
            for (SDBDeviceInfo info : devList) {
                if (info != null) {
                    devIds.add(G.ToString(info.st_0_Devmac));
                }
            }
        }
        return devIds;
    }
}
