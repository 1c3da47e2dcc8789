/*
 * Each public field is read and written under its own name as the JSON key. The arrays stay null
 * until they are set.
 */
package com.lib.sdk.bean;

// "Record" of a channel: mode ("ConfigRecord", "ManualRecord", "ClosedRecord") and the
// per-day, per-period record type masks (hex strings; 7 = always, 6 = alarm) and periods
// ("1 00:00:00-24:00:00"); PacketLength = minutes per record file.
public class RecordParamBean {

    public String RecordMode;
    public int PacketLength;
    public String[][] Mask;
    public String[][] TimeSection;
}
