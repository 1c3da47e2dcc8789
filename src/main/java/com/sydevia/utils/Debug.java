/*
 * Thin wrapper over android.util.Log for debug and error lines with a tag chosen by the caller.
 */
package com.sydevia.utils;

import android.util.Log;

/** Debug log output */
public class Debug {
    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
