/*
 * Adds no fields to PlayerAttribute; it only passes the device id up and defines the
 * RECORD_LEN_TYPE values.
 */
package com.manager.device.media.attribute;

/**
 * 录像回放的参数
 */
public class RecordPlayerAttribute extends PlayerAttribute {

    /**
     * 录像长度类型：普通录像，短视频(报警)录像
     */
    public enum RECORD_LEN_TYPE {
        RECORD_LEN_NORMAL,
        RECORD_LEN_SHORT
    }

    public RecordPlayerAttribute(String devId) {
        super(devId);
    }
}
