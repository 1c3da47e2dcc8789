/*
 * Only the nested Parameter holds data, and its public fields map to JSON keys of the same names.
 */
package com.lib.sdk.bean;

// Reserved wake-up calls of a doorbell: when, repeat, and what the device does then.
public class ReserveWakeUp {

    public static class Parameter {
        public String Name;
        public String DateTime;
        public boolean Loop;
        public boolean DoorBellEnable;
        public boolean SnapEnable;
        public boolean RecordEnable;
        public boolean PushMsg;
    }
}
