/*
 * Pairs a device id with its ConsSensorAlarm settings, under keys of the same names.
 */
package com.lib.sdk.bean;

public class SensorDevCfgList {

    public String DevID;
    public AlarmInfoBean ConsSensorAlarm;
}
