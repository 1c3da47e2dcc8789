/*
 * One on/off switch mapped to the JSON key Enable, false until it is set or parsed.
 */
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

// "Consumer.NotifyLight": the doorbell's breathing light.
public class NotifyLightBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
