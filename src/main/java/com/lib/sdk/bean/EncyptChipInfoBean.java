/*
 * Holds one integer under the OEMID key; the accessors keep the lower-case o prefix of the field
 * name, and a missing key reads as 0.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "EncyptChipInfo": the encryption chip's OEM id.
public class EncyptChipInfoBean {

    @JSONField(name = "OEMID")
    private int oEMID;

    public int getoEMID() {
        return oEMID;
    }

    public void setoEMID(int oEMID) {
        this.oEMID = oEMID;
    }
}
