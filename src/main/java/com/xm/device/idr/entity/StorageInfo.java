/*
 * A fastjson bean for one storage device in the StorageInfo configuration, with its partitions as
 * a nested list. JSONField names map each field to the exact key spelling in the JSON. SDStorage
 * reads only the RemainSpace and TotalSpace strings of each partition.
 */
package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * StorageInfo 配置的一个存储设备
 */
public class StorageInfo {
    @JSONField(name = "PartNumber")
    public int PartNumber;
    @JSONField(name = "PlysicalNo")
    public int PlysicalNo;
    /**
     * May be null when the key is missing; SDStorage skips such devices.
     */
    @JSONField(name = "Partition")
    public List<Partition> Partition;

    public static class Partition {
        @JSONField(name = "DirverType")
        public int DirverType;
        @JSONField(name = "IsCurrent")
        public boolean IsCurrent;
        @JSONField(name = "LogicSerialNo")
        public int LogicSerialNo;
        /** 十六进制字符串，单位MB */
        @JSONField(name = "RemainSpace")
        public String RemainSpace;
        @JSONField(name = "Status")
        public int Status;
        /** 十六进制字符串，单位MB */
        @JSONField(name = "TotalSpace")
        public String TotalSpace;
    }
}
