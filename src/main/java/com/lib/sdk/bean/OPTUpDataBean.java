/*
 * Holds a data-report request that fastjson writes out under the keys named in @JSONField, set
 * through the two setters.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPTUpData": asks a battery device to report a kind of data ("wifi/elect").
public class OPTUpDataBean {

    @JSONField(name = "SpecificType")
    private String specificType;

    /**
     * An int, so a value left unset goes out as 0; the text kind travels separately in
     * SpecificType.
     */
    @JSONField(name = "UpLoadDataType")
    private int upLoadDataType;

    public String getSpecificType() {
        return specificType;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }

    public int getUpLoadDataType() {
        return upLoadDataType;
    }

    public void setUpLoadDataType(int upLoadDataType) {
        this.upLoadDataType = upLoadDataType;
    }
}
