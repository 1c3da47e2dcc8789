/*
 * Wraps the base station mode number; the JSONField annotation keeps the JSON key BaseStaMode
 * while the Java property stays lower-case, and nothing checks the value against the listed modes.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "WIFINVR.BaseStationMode": 1/2 base station, 3 relay.
public class BaseStationMode {

    @JSONField(name = "BaseStaMode")
    private int baseStaMode;

    public int getBaseStaMode() {
        return baseStaMode;
    }

    public void setBaseStaMode(int baseStaMode) {
        this.baseStaMode = baseStaMode;
    }
}
