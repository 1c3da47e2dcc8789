package com.sydevia.componentview;

import java.util.Locale;

/**
 * Time texts of the light panels: "HH:mm", which the panels parse back with substring(0, 2) and
 * substring(3).
 */
public class ParseTimeUtil {

    /** Two digits: 7 gives "07". */
    public static String combineTime(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }

    /** "HH:mm": 7, 5 gives "07:05". */
    public static String parseTime(int hour, int minute) {
        return combineTime(hour) + ":" + combineTime(minute);
    }
}
