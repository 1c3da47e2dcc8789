/*
 * PartNumber and the Partition list are separate fields, so nothing here keeps the count equal to
 * the list size.
 */
package com.lib.sdk.bean;

import java.util.List;

// "StorageInfo" entry of a storage device; sizes are hex strings (MB).
public class StorageInfoBean {

    public int PartNumber;
    public List<Partition> Partition;

    public static class Partition {
        public String TotalSpace;
        public String RemainSpace;
        public int DirverType;
        public int Status;
    }
}
