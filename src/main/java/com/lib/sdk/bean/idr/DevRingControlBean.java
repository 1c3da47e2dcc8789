/*
 * Wraps one switch that is read and written under the JSON key Enable. A reply without that key
 * leaves it false.
 */
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

// "Consumer.DevRingControl": whether the indoor ring sounds when the doorbell is pressed.
public class DevRingControlBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
