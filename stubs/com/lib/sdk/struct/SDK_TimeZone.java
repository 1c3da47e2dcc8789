// Stand-in for the device SDK's C struct (time zone) as laid out by com.basic.G.
package com.lib.sdk.struct;

public class SDK_TimeZone {
    public int st_0_minuteswest;
    public int st_1_FdandaylightThreshold;
}
