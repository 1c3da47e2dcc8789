/*
 * One boolean read from BeBinded; since a missing key leaves false, an absent flag reads as not
 * bound.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "General.AppBindFlag": whether an app account has already bound the device.
public class DevAppBindFlagBean {

    @JSONField(name = "BeBinded")
    private boolean beBinded;

    public boolean isBeBinded() {
        return beBinded;
    }

    public void setBeBinded(boolean beBinded) {
        this.beBinded = beBinded;
    }
}
