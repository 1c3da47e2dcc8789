/*
 * Shared parts of record searches: the listener contract, the type-mask builder used to fill a
 * search request, and the conversion of found files into a day's record map marked minute by
 * minute.
 */
package com.sydevia.media.playback;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import java.util.List;

/**
 * Record searches. A search answers its listener with the day's record map (or the files), null
 * when nothing matched, or with the SDK error.
 */
public abstract class SearchFile {

    public interface OnSearchResultListener {
        /** result: char[24][30] record map of a day (4 bits a minute), files, or null for none */
        void searchResult(Object result, boolean isOk);

        void searchError(Message msg, MsgContent msgContent);
    }

    /** Record map value of a minute holding a normal record. */
    public static final int RECORD_NORMAL = 1;
    /** Record map value of a minute holding an alarm record. */
    public static final int RECORD_ALARM = 2;

    protected OnSearchResultListener mSearchResultListener;

    /**
     * The file type of a search request for a set of record types: bit t for type t (0 = any
     * type); a value past the type numbers (0x3ffffff, every type) is such a mask already.
     */
    public static int typeMask(int... types) {
        int mask = 0;
        if (types != null) {
            for (int type : types) {
                // Types 0-31 become one bit each, and larger values pass through as masks; {1, 3}
                // gives 2 | 8 = 10, and null or no types give 0.
                mask |= type >= 0 && type < 32 ? 1 << type : type;
            }
        }
        return mask;
    }

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        mSearchResultListener = listener;
    }

    /**
     * The day's record map: 24 rows of 30 chars, each char two minutes, 4 bits a minute (even
     * minute in the low bits), 0 = no record.
     */
    public static char[][] toRecordMap(List<H264_DVR_FILE_DATA> files, int type) {
        // An empty file list leaves every cell 0, meaning no record all day.
        char[][] map = new char[24][30];
        for (H264_DVR_FILE_DATA file : files) {
            int start = file.st_3_beginTime.st_4_hour * 60 + file.st_3_beginTime.st_5_minute;
            // A file that ends on another day runs to minute 1439 (23:59).
            int end = file.st_4_endTime.st_2_day != file.st_3_beginTime.st_2_day ? 24 * 60 - 1
                    : file.st_4_endTime.st_4_hour * 60 + file.st_4_endTime.st_5_minute;
            // Each minute's cell is ORed, so a normal mark and an alarm mark in the same minute
            // together give 3.
            for (int minute = Math.max(0, start); minute <= end && minute < 24 * 60; minute++) {
                int hour = minute / 60;
                int index = (minute % 60) / 2;
                // For example, 10:05-10:08 covers minutes 605-608: 605 is hour 10, index 2, high
                // bits; 606 is index 3, low; 607 is index 3, high; 608 is index 4, low.
                map[hour][index] |= (char) (minute % 2 == 0 ? type : type << 4);
            }
        }
        return map;
    }
}
