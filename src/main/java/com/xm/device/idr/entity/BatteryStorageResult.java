/*
 * An immutable event that carries one storage status code from the doorbell, which subscribers
 * read through getStorageStatus.
 */
package com.xm.device.idr.entity;

/**
 * 门铃上报的存储状态（EventBus）
 * -2、2：SD卡加载中，1：正常，其他：无SD卡
 */
public class BatteryStorageResult {
    private int storageStatus;

    public BatteryStorageResult(int storageStatus) {
        this.storageStatus = storageStatus;
    }

    public int getStorageStatus() {
        return storageStatus;
    }
}
