/*
 * Holds the device's timed-sleep config, with fastjson mapping each field to the key named in its
 * @JSONField. WorkPeriod stores the start and the end as separate hour and minute ints, and its
 * two array getters pair them up for callers. The period object is created up front, so reading it
 * never meets null unless a caller sets null.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "General.TimingSleep": sleep period switch, repeat (1 daily, 0 once), manual wake-up and current state.
public class TimingSleepBean {

    @JSONField(name = "Enable")
    private boolean enable;

    @JSONField(name = "ManualWakeUp")
    private boolean manualWakeUp;

    @JSONField(name = "InSleeping")
    private boolean inSleeping;

    /**
     * Kept as a plain int, and an absent key reads as 0.
     */
    @JSONField(name = "RepeatType")
    private int repeatType;

    /**
     * Created here so a reply with no "WorkPeriod" still reads as 00:00 to 00:00.
     */
    @JSONField(name = "WorkPeriod")
    private WorkPeriod workPeriod = new WorkPeriod();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isManualWakeUp() {
        return manualWakeUp;
    }

    public void setManualWakeUp(boolean manualWakeUp) {
        this.manualWakeUp = manualWakeUp;
    }

    public boolean isInSleeping() {
        return inSleeping;
    }

    public void setInSleeping(boolean inSleeping) {
        this.inSleeping = inSleeping;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    public static class WorkPeriod {

        @JSONField(name = "SHour")
        private int sHour;

        @JSONField(name = "SMinute")
        private int sMinute;

        @JSONField(name = "EHour")
        private int eHour;

        @JSONField(name = "EMinute")
        private int eMinute;

        public int getsHour() {
            return sHour;
        }

        public void setsHour(int sHour) {
            this.sHour = sHour;
        }

        public int getsMinute() {
            return sMinute;
        }

        public void setsMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        public int geteHour() {
            return eHour;
        }

        public void seteHour(int eHour) {
            this.eHour = eHour;
        }

        public int geteMinute() {
            return eMinute;
        }

        public void seteMinute(int eMinute) {
            this.eMinute = eMinute;
        }

        // {hour, minute}
        @JSONField(serialize = false)
        public int[] getStartTime() {
            // Builds a new array on each call, so changing it does not touch the period. serialize
            // = false keeps it out of the JSON. Example: SHour 22 with SMinute 30 gives {22, 30}.
            return new int[]{sHour, sMinute};
        }

        @JSONField(serialize = false)
        public int[] getEndTime() {
            // Same for the end: EHour 6 with EMinute 0 gives {6, 0}. Nothing here checks that the
            // end follows the start, so a period across midnight is kept as given.
            return new int[]{eHour, eMinute};
        }
    }
}
