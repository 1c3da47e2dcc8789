/*
 * Writes doorbell debug messages to the Android log under two fixed tags; String.valueOf turns a
 * null message into the text "null".
 */
package com.xm.device.idr.define;

/**
 * 门铃相关日志
 */
public class Log {
    private static final String WEAK_TAG = "idr_weak";
    private static final String STATE_TAG = "idr_state";

    public static void weakLog(String msg) {
        android.util.Log.d(WEAK_TAG, String.valueOf(msg));
    }

    public static void stateLog(String msg) {
        android.util.Log.d(STATE_TAG, String.valueOf(msg));
    }
}
