/*
 * Gives the current epoch time in milliseconds as a decimal string.
 */
package com.sydevia.utils;

public class TimeMillisUtil {
    /** The current time in ms, as the servers' request timestamp */
    public static String getTimMillis() {
        return String.valueOf(System.currentTimeMillis());
    }
}
