// Stand-in for the device SDK's C struct (a record file found on a device or in the cloud) as laid out by com.basic.G.
package com.lib.sdk.struct;

import com.basic.G;
import com.manager.device.media.attribute.RecordPlayerAttribute;

import java.io.Serializable;

public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    public int st_6_StreamType;

    /** Not part of the struct: download bookkeeping of the app. */
    public int downloadStatus;
    public int downloadType;
    private RecordPlayerAttribute.RECORD_LEN_TYPE recordLenType;

    public String getFileName() {
        return G.ToString(st_2_fileName);
    }

    /** Start as seconds of its day. */
    public long getLongStartTime() {
        return st_3_beginTime.st_4_hour * 3600L + st_3_beginTime.st_5_minute * 60L + st_3_beginTime.st_6_second;
    }

    /** End as seconds of the start's day; a file running past midnight ends at 24:00:00. */
    public long getLongEndTime24Hours() {
        boolean sameDay = st_4_endTime.st_0_year == st_3_beginTime.st_0_year
                && st_4_endTime.st_1_month == st_3_beginTime.st_1_month
                && st_4_endTime.st_2_day == st_3_beginTime.st_2_day;
        if (!sameDay) return 24 * 3600L;
        return st_4_endTime.st_4_hour * 3600L + st_4_endTime.st_5_minute * 60L + st_4_endTime.st_6_second;
    }

    /** "yyyy-MM-dd HH:mm:ss" of the start, which sorts in time order. */
    public String getStartTimeOfDay() {
        SDK_SYSTEM_TIME t = st_3_beginTime;
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", t.st_0_year, t.st_1_month, t.st_2_day,
                t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    public RecordPlayerAttribute.RECORD_LEN_TYPE getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(RecordPlayerAttribute.RECORD_LEN_TYPE type) {
        recordLenType = type;
    }
}
