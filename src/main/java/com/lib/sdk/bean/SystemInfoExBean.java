/*
 * Holds the MCU version text from "McuVersion"; it is null when the device leaves it out.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "SystemInfoEx": extra version info (MCU).
public class SystemInfoExBean {

    @JSONField(name = "McuVersion")
    private String mcuVersion;

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }
}
