/*
 * Single switch read from and written to the Enable key; when a reply omits it, the switch stays
 * false.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Consumer.ForceDismantleSwitch": the anti-tamper alarm switch.
public class ForceDismantleSwitchBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
