/*
 * Derives values from an SDK record-file entry: its stream from the file name, and a local
 * download file name from the device id, type, channel, and begin and end times.
 */
package com.sydevia.utils;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.Locale;

/** Names and fields of downloaded record files */
public class DataUtils {
    /** 0 main stream, 1 extra stream: by the file name's mark ("[M]" main, "[S]" extra) */
    public static int getStreamType(H264_DVR_FILE_DATA data) {
        String name = data.getFileName();
        // The [S] check ignores case. Any other name, a null name included, gives main stream 0.
        return name != null && name.toUpperCase(Locale.ENGLISH).contains("[S]") ? 1 : 0;
    }

    /**
     * Local file name of a downloaded record: devId_type_begin_end[_thumb].mp4
     */
    public static String getDownloadFileNameByData(String devId, H264_DVR_FILE_DATA data, int type, boolean isThumb) {
        // The channel comes between type and begin time. Example: device D1, type 0, channel 2
        // gives D1_0_2_<begin>_<end>.mp4, with _thumb before .mp4 for a thumbnail.
        return devId + "_" + type + "_" + data.st_0_ch + "_" + timeString(data.st_3_beginTime) + "_"
                + timeString(data.st_4_endTime) + (isThumb ? "_thumb" : "") + ".mp4";
    }

    private static String timeString(SDK_SYSTEM_TIME t) {
        // Fields are zero-padded to fixed widths into 14 digits, so names sort by time; st_3 is
        // not part of the string.
        return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d", t.st_0_year, t.st_1_month, t.st_2_day,
                t.st_4_hour, t.st_5_minute, t.st_6_second);
    }
}
