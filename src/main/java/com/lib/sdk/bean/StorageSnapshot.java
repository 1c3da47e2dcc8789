/*
 * A single public field, read and written as the "SnapMode" key.
 */
package com.lib.sdk.bean;

// "Storage.Snapshot" of a channel: "ManualSnap" saves snapshots, "ClosedSnap" does not.
public class StorageSnapshot {

    public String SnapMode;
}
