/*
 * Plain holder filled in by app code; without JSON annotations, any mapping uses the public field
 * names as they stand, and the ints default to 0.
 */
package com.lib.sdk.bean;

// Daylight saving period of the phone's time zone for the current year (months 1-12).
public class DayLightTimeBean {

    public boolean useDLT;
    public int year;
    public int beginMonth;
    public int beginDay;
    public int endMonth;
    public int endDay;
}
