/*
 * Plain data holder for one lock entry, with fields named as the JSON keys. MessageStatistics
 * nests the lock's statistics switch, and TempPasswdBean is the element type of OPDoorLockProCmd's
 * TempPasswd list.
 */
package com.lib.sdk.bean.doorlock;

// A door lock (DevType 0 = remote unit) in the "GetAllDevList" answer; LockStatus 1 = locked.
public class DoorLockBean {

    public String DoorLockID;
    public String DoorLockName;
    public int DevType;
    public int LockStatus;
    public boolean Enable;
    public MessageStatisticsBean MessageStatistics;

    // A temporary password set on the lock, valid from StartTime to EndTime ("yyyy-MM-dd HH:mm:ss").
    public static class TempPasswdBean {
        public String Passwd;
        public String StartTime;
        public String EndTime;
    }
}
