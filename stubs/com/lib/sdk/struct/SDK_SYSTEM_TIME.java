// Stand-in for the device SDK's C struct (date and time) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_SYSTEM_TIME implements java.io.Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;
    public int st_7_isdst;

    public java.util.Date getTime() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return c.getTime();
    }
}
