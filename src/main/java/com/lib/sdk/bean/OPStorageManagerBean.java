/*
 * Holds one storage-manager request that fastjson writes out under the capitalized keys named in
 * each @JSONField. The caller fills all four fields through the setters and then serializes the
 * object.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPStorageManager": a storage operation ("Clear" a partition's "Data").
public class OPStorageManagerBean {

    @JSONField(name = "Action")
    private String action;

    @JSONField(name = "SerialNo")
    private int serialNo;

    @JSONField(name = "Type")
    private String type;

    /**
     * Both int fields are primitives, so one left unset is sent as 0 rather than left out.
     */
    @JSONField(name = "PartNo")
    private int partNo;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPartNo() {
        return partNo;
    }

    public void setPartNo(int partNo) {
        this.partNo = partNo;
    }
}
