/*
 * Keeps only the PCMac value of the calibration record; fastjson drops the entry's other keys when
 * it maps it onto this bean.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Camera.FishLensParam" entry: the lens calibration record, with the calibrating PC's MAC.
public class FishLensParam {

    @JSONField(name = "PCMac")
    private String pCMac;

    public String getPCMac() {
        return pCMac;
    }

    public void setPCMac(String pCMac) {
        this.pCMac = pCMac;
    }
}
