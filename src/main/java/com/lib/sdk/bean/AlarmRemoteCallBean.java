/*
 * Single-switch config bean; the JSONField name maps the private lower-case field to the device's
 * capitalised Enable key, and a reply without that key reads as false.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Alarm.RemoteCall": the device calls the app on an alarm.
public class AlarmRemoteCallBean {

    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
