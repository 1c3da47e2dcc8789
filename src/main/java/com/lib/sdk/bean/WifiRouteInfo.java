/*
 * Holds three fastjson-mapped fields. Both link flags are primitives, so an absent key reads as
 * link down.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "WifiRouteInfo": link state of the device (Wi-Fi, wired) and Wi-Fi signal 0-100.
public class WifiRouteInfo {

    @JSONField(name = "WlanStatus")
    private boolean wlanStatus;

    @JSONField(name = "Eth0Status")
    private boolean eth0Status;

    /**
     * Stored as reported. The 0-100 range is not enforced here, and an absent key reads 0.
     */
    @JSONField(name = "SignalLevel")
    private int signalLevel;

    public boolean isWlanStatus() {
        return wlanStatus;
    }

    public void setWlanStatus(boolean wlanStatus) {
        this.wlanStatus = wlanStatus;
    }

    public boolean isEth0Status() {
        return eth0Status;
    }

    public void setEth0Status(boolean eth0Status) {
        this.eth0Status = eth0Status;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
