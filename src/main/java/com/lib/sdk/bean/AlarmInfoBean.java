/*
 * Plain data holder that fastjson fills from an alarm config and writes back to it. The top level
 * carries the switch, the level and the PIR settings, while nested types hold the actions taken on
 * an alarm and two PIR schedule windows. Every part is Serializable, so the whole tree can be
 * passed between components as one object.
 */
package com.lib.sdk.bean;

import java.io.Serializable;

// Alarm config of a channel ("Detect.MotionDetect", "Alarm.PIR", sensor alarms); JSON names are the field names.
public class AlarmInfoBean implements Serializable {

    public boolean Enable;
    public int Level;
    public float PIRCheckTime;
    public int AlarmType;
    public int PirSensitive;
    public EventHandlerBean EventHandler;
    public PirTimeSections PirTimeSection;

    /**
     * Actions taken when the alarm fires; IntelliAlertAlarmBean reuses this type for its own
     * handler.
     */
    public static class EventHandlerBean implements Serializable {
        public boolean MessageEnable;
        public boolean SnapEnable;
        public String SnapShotMask;
        public boolean RecordEnable;
        public String RecordMask;
        public int RecordLatch;
        public boolean VoiceEnable;
        public int VoiceType;
        public boolean AlarmOutEnable;
        public int AlarmOutLatch;
        /**
         * Schedule rows as a two-dimensional string array, kept exactly as the device sends them
         * and never parsed here.
         */
        public String[][] TimeSection;
    }

    /**
     * Two fixed PIR windows, each with its own switch, start and end time strings and weekday
     * mask.
     */
    public static class PirTimeSections implements Serializable {
        public PirTimeSection PirTimeSectionOne;
        public PirTimeSection PirTimeSectionTwo;

        public static class PirTimeSection implements Serializable {
            public boolean Enable;
            public String StartTime;
            public String EndTime;
            public int WeekMask;
        }
    }
}
