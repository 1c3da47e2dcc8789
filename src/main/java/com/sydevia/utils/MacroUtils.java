/*
 * Reads named feature switches and string settings. getMacro looks the name up in the
 * application's manifest meta-data and falls back to the DEFAULTS table when the key is absent or
 * the package info can't be read. getBoolean and getValue convert that raw object, and the named
 * accessors just pass fixed keys to getBoolean. Nothing is cached, so each call queries the
 * PackageManager again.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's build-time feature switches ("macros"). A value set as manifest meta-data under the
 * macro's name wins; otherwise the app's default below applies.
 */
public class MacroUtils {
    /**
     * Filled once in the static block; a name that is missing both here and in the manifest makes
     * getMacro return null.
     */
    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("SUPPORT_GLOBAL_TEL", false);
        DEFAULTS.put("SUPPORT_HELP", false);
        DEFAULTS.put("SUPPORT_NEW_SHARE", true);
        DEFAULTS.put("SUPPORT_START_UP_AD", false);
        DEFAULTS.put("SUPPORT_INTERSTITIAL_AD", false);
        DEFAULTS.put("SUPPORT_WECHAT_LOGIN", true);
        DEFAULTS.put("SUPPORT_FACEBOOK_LOGIN", true);
        DEFAULTS.put("SUPPORT_LINE_LOGIN", true);
        DEFAULTS.put("SUPPORT_WECHAT_PUSH", false);
        DEFAULTS.put("SUPPORT_LINE_PUSH", false);
        DEFAULTS.put("FACE_DETECT_SWITCH", false);
        DEFAULTS.put("ONLY_SUPPORT_SN_ADD", false);
        DEFAULTS.put("RECORD_DISPLAY_AS_WORD", false);
        DEFAULTS.put("NETWORK_SPEED_RATE_DISPLAY", true);
        DEFAULTS.put("STREAM_TYPE_IN_LAN", "Main");
        DEFAULTS.put("APP_START_UP_GUIDE_VERSION", "");
        DEFAULTS.put("APP_UUID", "");
        DEFAULTS.put("APP_KEY", "");
        DEFAULTS.put("APP_SECRET", "");
        DEFAULTS.put("APP_MOVECARD", "");
        DEFAULTS.put("WX_LOGIN_APP_ID", "");
        DEFAULTS.put("LINE_LOGIN_APP_ID", "");
    }

    private static Object getMacro(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // containsKey is used rather than a null check, so a key present in the manifest
            // overrides the default even when its bundle value is null.
            if (metaData != null && metaData.containsKey(name)) {
                return metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULTS.get(name);
    }

    public static boolean getBoolean(Context context, String name) {
        Object value = getMacro(context, name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value is judged by its text: "TRUE" gives true, an integer 1 becomes "1"
        // and gives false, and null gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static String getValue(Context context, String name) {
        Object value = getMacro(context, name);
        // A missing name yields "" rather than null, so callers need no null check.
        return value == null ? "" : value.toString();
    }

    /** Recording state shown as a word instead of an icon */
    public static boolean recordDisplayAsWord(Context context) {
        return getBoolean(context, "RECORD_DISPLAY_AS_WORD");
    }

    /** Live view shows the network rate */
    public static boolean networkSpeedRateDisplay(Context context) {
        return getBoolean(context, "NETWORK_SPEED_RATE_DISPLAY");
    }

    /**
     * Unless the manifest sets this key, the default table makes it true.
     */
    public static boolean isSupportFacebookLogin(Context context) {
        return getBoolean(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isSupportLineLogin(Context context) {
        return getBoolean(context, "SUPPORT_LINE_LOGIN");
    }
}
