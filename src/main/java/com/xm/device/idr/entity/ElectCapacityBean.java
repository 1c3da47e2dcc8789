/*
 * A mutable bean for a battery report: charging state, level, percentage and the doorbell's
 * storage status. devStorageStatus starts at -1, which under the field's code list means no SD
 * card, until a setter stores a reported value; the other three fields start at 0.
 */
package com.xm.device.idr.entity;

/**
 * 设备上报的电量信息
 */
public class ElectCapacityBean {
    /** 0：未充电，1：充电中，2：充满，3及以上：无电池信息 */
    private int electable;
    /** 电量等级 */
    private int level;
    /** 剩余电量百分比 */
    private int percent;
    /** 门铃的存储状态：-2、2加载中，1正常，其他无SD卡 */
    private int devStorageStatus = -1;

    public int getElectable() {
        return electable;
    }

    public void setElectable(int electable) {
        this.electable = electable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getDevStorageStatus() {
        return devStorageStatus;
    }

    public void setDevStorageStatus(int devStorageStatus) {
        this.devStorageStatus = devStorageStatus;
    }
}
