// Stand-in for the device SDK's names of struct configs (com.lib.ECONFIG).
package com.lib;

public class ECONFIG {
    public static final String CFG_TIME_ZONE = "System.TimeZone";
    public static final String SYS_TIME = "System.Time";
}
