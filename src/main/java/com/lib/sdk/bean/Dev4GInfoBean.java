/*
 * Holds only the signal level; fastjson fills it from SignalLevel and leaves it at 0 when that key
 * is absent.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "4GInfo": the device's 4G signal level.
public class Dev4GInfoBean {

    @JSONField(name = "SignalLevel")
    private int signalLevel;

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
