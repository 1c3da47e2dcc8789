/*
 * Holds one file entry of a cloud search reply and turns its text start and end times into Dates
 * and into a length in seconds.
 */
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// One cloud video file; times are "yyyy-MM-dd HH:mm:ss".
public class CloudMediaFileInfoBean {

    @JSONField(name = "StartTime")
    public String startTime;

    @JSONField(name = "EndTime")
    public String endTime;

    @JSONField(name = "Channel")
    public int channel;

    @JSONField(name = "FileName")
    public String fileName;

    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    // Length in seconds; 0 when a time is missing.
    public int getFileTimeLong() {
        Date start = getStartTimeByYear();
        Date end = getEndTimeByYear();
        if (start == null || end == null) {
            return 0;
        }
        // Whole seconds between the two times: start 10:00:00 and end 10:01:30 give 90.
        return (int) ((end.getTime() - start.getTime()) / 1000);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // A new format is made per call because SimpleDateFormat is not thread-safe. The
            // default time zone is used, and text that does not match the pattern gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
