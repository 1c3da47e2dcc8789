/*
 * Single boolean config bound by JSONField to the device's Enable key; a reply without that key
 * reads as false.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "ChargeNoShutdown": the battery device stays on while charging.
public class ChargeNoShutdownBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
