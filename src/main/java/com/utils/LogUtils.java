/*
 * Writes a debug-level message to the Android log under the caller's tag.
 */
package com.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

    public static void debugInfo(String tag, String msg) {
        Log.d(tag, msg);
    }
}
