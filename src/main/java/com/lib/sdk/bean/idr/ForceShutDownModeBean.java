/*
 * Holds one mode value under the JSON key ShutDownMode; it stays 0 when the key is missing.
 */
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

// "ForceShutDownMode": the doorbell's forced shut-down mode.
public class ForceShutDownModeBean {

    @JSONField(name = "ShutDownMode")
    private int shutDownMode;

    public int getShutDownMode() {
        return shutDownMode;
    }

    public void setShutDownMode(int shutDownMode) {
        this.shutDownMode = shutDownMode;
    }
}
