/*
 * Converts between date-time strings in the "yyyy-MM-dd HH:mm:ss" layout, arrays of six ints, and
 * display strings. Display strings are either plain or use localized year, month and day labels
 * from FunSDK.TS. getDays, getSeconds and getMinute turn a parsed array into plain numbers so that
 * dates and times of day can be compared.
 */
package com.sydevia.devset.doorlock;

import android.text.TextUtils;

import com.lib.FunSDK;

public class TimeUtil {

    // 将时间字符串转换为int数组：[2018, 08, 18, 10, 10, 10]
    public static int[] timeStr2array(String time) {
        int[] standardTimeArray = new int[6];

        // Input that fails checkTimeFormat throws, so callers must validate the string or catch
        // the exception.
        if (!checkTimeFormat(time)) {
            throw new RuntimeException("时间字符串= " + time + "；格式不是1970-01-01 00:00:00");
        }

        String[] allTimeStr = time.split(" ");
        String[] standardTimeStr = allTimeStr[0].split("-");
        String[] otherTimeStr = allTimeStr[1].split(":");

        // parseInt drops leading zeros, so "2018-08-18 10:10:10" becomes [2018, 8, 18, 10, 10,
        // 10].
        standardTimeArray[0] = Integer.parseInt(standardTimeStr[0]);
        standardTimeArray[1] = Integer.parseInt(standardTimeStr[1]);
        standardTimeArray[2] = Integer.parseInt(standardTimeStr[2]);

        standardTimeArray[3] = Integer.parseInt(otherTimeStr[0]);
        standardTimeArray[4] = Integer.parseInt(otherTimeStr[1]);
        standardTimeArray[5] = Integer.parseInt(otherTimeStr[2]);

        return standardTimeArray;
    }

    // 将时间拼成标准格式（plain）或文字表示的格式
    public static String timeArray2str(boolean plain, String... timeStr) {
        StringBuilder stringBuilder = new StringBuilder();
        // Parts are appended as given, with no padding. When plain is false the result stops at
        // minutes, for example "2018" + TS("sYear") + "08" + TS("sMonth") + "18" + TS("sDay") +
        // "10:10".
        stringBuilder.append(timeStr[0]).append(plain ? "-" : FunSDK.TS("sYear"));
        stringBuilder.append(timeStr[1]).append(plain ? "-" : FunSDK.TS("sMonth"));
        stringBuilder.append(timeStr[2]).append(plain ? " " : FunSDK.TS("sDay"));

        stringBuilder.append(timeStr[3]).append(":");
        stringBuilder.append(timeStr[4]);
        if (plain) {
            // In plain form, five parts get ":00" added for seconds, and with four or fewer parts
            // the array access above would already have thrown.
            if (timeStr.length == 5) {
                stringBuilder.append(":").append("00");
            } else if (timeStr.length == 6) {
                stringBuilder.append(":").append(timeStr[5]);
            }
        }
        return stringBuilder.toString();
    }

    // 将时间拼成标准格式（plain）或文字表示的格式，不足两位补0
    public static String timeArray2str(boolean plain, int... timeInt) {
        StringBuilder stringBuilder = new StringBuilder();

        // Values below 10 get a leading zero, so (true, 2018, 8, 18, 10, 5) gives "2018-08-18
        // 10:05:00".
        stringBuilder.append(timeInt[0] < 10 ? "0" + timeInt[0] : timeInt[0]).append(plain ? "-" : FunSDK.TS("sYear"));
        stringBuilder.append(timeInt[1] < 10 ? "0" + timeInt[1] : timeInt[1]).append(plain ? "-" : FunSDK.TS("sMonth"));
        stringBuilder.append(timeInt[2] < 10 ? "0" + timeInt[2] : timeInt[2]).append(plain ? " " : FunSDK.TS("sDay"));

        stringBuilder.append(timeInt[3] < 10 ? "0" + timeInt[3] : timeInt[3]).append(":");
        stringBuilder.append(timeInt[4] < 10 ? "0" + timeInt[4] : timeInt[4]);
        if (plain) {
            if (timeInt.length == 5) {
                stringBuilder.append(":").append("00");
            } else if (timeInt.length == 6) {
                stringBuilder.append(":").append(timeInt[5] < 10 ? "0" + timeInt[5] : timeInt[5]);
            }
        }
        return stringBuilder.toString();
    }


    // 由年月日生成的天数序号，用于比较日期先后
    public static int getDays(int[] time) {
        // The month weight 40 is larger than any day number, and 12 months weigh 480, so the order
        // of dates is kept. For example, 2018-08-18 gives 2018*480 + 8*40 + 18 = 968978.
        return time[0] * 480 + time[1] * 40 + time[2];
    }

    // 在天中的位置，以秒为单位
    public static int getSeconds(int[] time) {
        // For 10:10:10 this gives 10*3600 + 10*60 + 10 = 36610.
        return time[3] * 3600 + time[4] * 60 + time[5];
    }

    // 在天中的位置，以秒为单位，精确到分钟
    public static int getMinute(int[] time) {
        // Seconds are ignored, so 10:10:10 and 10:10:59 both give 36600.
        return time[3] * 3600 + time[4] * 60;
    }

    /**
     * 校验时间格式
     */
    public static boolean checkTimeFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // The pattern only checks the digit layout, not value ranges, so a string such as
        // "2018-13-45 99:99:99" also passes.
        String regex = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
        return time.matches(regex);
    }

}
