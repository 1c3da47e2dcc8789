/*
 * Mixes two mapping styles: Secene and LightOnSec are public fields serialized under their own
 * names, while WorkMode and Duty are private fields exposed through getters and bound by JSONField
 * names. LightOnSecBean describes the daily lit period as start and end hour/minute pairs plus an
 * integer switch. Nothing here checks that the work mode is one of the listed values or that the
 * period is ordered.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "Camera.FishEye": mounting scene, bulb work mode (0 auto, 1 on, 2 off), brightness and light-on period.
public class CameraFishEyeBean {

    /**
     * The JSON key comes from this field's exact spelling, so renaming the field changes the key
     * that is read and written.
     */
    public int Secene;

    /**
     * Stays null when the reply carries no light-on period, so callers must check it before
     * reading the times.
     */
    public LightOnSecBean LightOnSec;

    @JSONField(name = "WorkMode")
    private int workMode;

    @JSONField(name = "Duty")
    private int duty;

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    /**
     * Enable is an int here, unlike the boolean switches in most other beans, so it is written as
     * a number.
     */
    public static class LightOnSecBean {

        @JSONField(name = "Enable")
        private int enable;

        /**
         * Start time as hour and minute, with the end pair below in the same form; nothing checks
         * that start precedes end or that the values lie within 0-23 and 0-59.
         */
        @JSONField(name = "SHour")
        private int sHour;

        @JSONField(name = "SMinute")
        private int sMinute;

        @JSONField(name = "EHour")
        private int eHour;

        @JSONField(name = "EMinute")
        private int eMinute;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getSHour() {
            return sHour;
        }

        public void setSHour(int sHour) {
            this.sHour = sHour;
        }

        public int getSMinute() {
            return sMinute;
        }

        public void setSMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        public int getEHour() {
            return eHour;
        }

        public void setEHour(int eHour) {
            this.eHour = eHour;
        }

        public int getEMinute() {
            return eMinute;
        }

        public void setEMinute(int eMinute) {
            this.eMinute = eMinute;
        }
    }
}
