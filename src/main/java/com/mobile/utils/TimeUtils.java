/*
 * Formats and parses times with fixed patterns and the English locale, so digits look the same in
 * every device language. Durations become clock strings, and dates are parsed into Calendar
 * objects, giving null or the current time on failure. String inputs go through toInt, which turns
 * bad text into 0.
 */
package com.mobile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间格式化
 */
public class TimeUtils {

    private static final String NORMAL_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * 秒数显示为mm:ss，满一小时为HH:mm:ss
     */
    public static String formatTimes(int seconds) {
        // Negative input shows as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 3725 gives h 1, m 2, s 5, printed as 01:02:05; 125 prints as 02:05.
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    public static String formatTimes(int hour, int minute, int second) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);
    }

    public static String formatTimes(String hour, String minute, String second) {
        return formatTimes(toInt(hour), toInt(minute), toInt(second));
    }

    /**
     * 一天中的秒数显示为HH:mm:ss
     */
    public static String formatTimesV3(int seconds) {
        // Not clamped: 90000 seconds gives 25:00:00, and negative values give negative fields.
        return formatTimes(seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 时分秒换算成一天中的秒数
     */
    public static long getLongTimes(int hour, int minute, int second) {
        // Computed in long, so large hour values do not overflow int.
        return hour * 3600L + minute * 60L + second;
    }

    public static long getLongTimes(String hour, String minute, String second) {
        return getLongTimes(toInt(hour), toInt(minute), toInt(second));
    }

    /**
     * 毫秒时间显示为yyyy-MM-dd HH:mm:ss
     */
    public static String showNormalFormat(long timeMillis) {
        return new SimpleDateFormat(NORMAL_FORMAT, Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * 毫秒时间显示为yyyy-MM-dd
     */
    public static String showNormalFormatByDay(long timeMillis) {
        return new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).format(new Date(timeMillis));
    }

    /**
     * 解析yyyy-MM-dd HH:mm:ss，失败时为null
     */
    public static Calendar getNormalFormatCalender(String time) {
        return parse(time, NORMAL_FORMAT);
    }

    /**
     * 解析yyyy-MM-dd HH:mm:ss或yyyy-MM-dd，失败时为当前时间
     */
    public static Calendar getNormalFormatCalenderByDate(String time) {
        // The full pattern is tried first; text holding only the date part fails it and is then
        // parsed with the day pattern.
        Calendar calendar = parse(time, NORMAL_FORMAT);
        if (calendar == null) {
            calendar = parse(time, DAY_FORMAT);
        }
        return calendar == null ? Calendar.getInstance() : calendar;
    }

    /**
     * 播放信息里的时间(yyyy-MM-dd HH:mm:ss)，没有时为null
     */
    public static String getTimeFromPlayInfo(String playInfo) {
        if (playInfo == null) {
            return null;
        }
        // Returns the first date-time found anywhere in the text; later ones are ignored.
        Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").matcher(playInfo);
        return matcher.find() ? matcher.group() : null;
    }

    public static boolean isSameDay(Calendar c1, Calendar c2) {
        // Compares year and day of year, each in its calendar's own time zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static Calendar parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            // parse reads from the start and need not consume the whole string, so trailing text
            // after a match is ignored.
            Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static int toInt(String s) {
        try {
            // Null input throws inside trim and, like non-numeric text, ends as 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
