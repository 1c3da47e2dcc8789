/*
 * FirstUserTimeZone is kept as a raw int under its own key name.
 */
package com.lib.sdk.bean;

// "System.TimeZone": timeMin = minutes west of UTC (UTC+8 is -480).
public class TimeZoneBean {

    public int timeMin;
    public int FirstUserTimeZone;
}
