/*
 * Maps Build.MANUFACTURER to a coarse ROM family by substring match, using OTHER for unknown or
 * missing makers.
 */
package com.sydevia.utils;

import android.os.Build;

import java.util.Locale;

/** The phone maker's system (ROM) family */
public class OSUtils {
    public enum ROM_TYPE {
        MIUI, FLYME, EMUI, OPPO, VIVO, OTHER
    }

    public static ROM_TYPE getRomType() {
        // Lower-casing with a fixed English locale keeps the match independent of the phone's
        // language; the first matching branch wins, so "redmi" maps to MIUI.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return ROM_TYPE.MIUI;
        } else if (maker.contains("meizu")) {
            return ROM_TYPE.FLYME;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_TYPE.EMUI;
        } else if (maker.contains("oppo")) {
            return ROM_TYPE.OPPO;
        } else if (maker.contains("vivo")) {
            return ROM_TYPE.VIVO;
        }
        return ROM_TYPE.OTHER;
    }
}
