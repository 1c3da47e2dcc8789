/*
 * Returns the app's package name, or an empty string when the Context is null.
 */
package com.utils;

import android.content.Context;

/**
 * 推送等模块用的工具方法
 */
public class XUtils {

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
