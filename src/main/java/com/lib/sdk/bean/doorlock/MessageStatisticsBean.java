/*
 * Holds one lock id and its switch, mapped to the DoorLockID and Enable keys by annotation.
 */
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

// Door lock open-count statistics switch of one lock.
public class MessageStatisticsBean {

    @JSONField(name = "DoorLockID")
    private String doorLockId;

    @JSONField(name = "Enable")
    private Boolean enable;

    public String getDoorLockId() {
        return doorLockId;
    }

    public void setDoorLockId(String doorLockId) {
        this.doorLockId = doorLockId;
    }

    /**
     * The value is boxed, so it is null when the reply has no Enable key, and unboxing it without
     * a check throws.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
