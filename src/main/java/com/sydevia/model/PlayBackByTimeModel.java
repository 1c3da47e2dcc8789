/*
 * Builds the cells of the playback time line and turns a day's record map into per-minute flags.
 * The constructor fills both cell lists from mCount and mTimeUnit. setData reads the map and
 * publishes a 1440-entry flag map to DataCenter, and clearData publishes an empty one.
 */
package com.sydevia.model;

import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Data of the playback time line: the day's record map (24 rows of 30 chars, each char two
 * minutes, one per 4 bits, 0 = no record), the cells of the line (mCount a screen, mTimeUnit
 * minutes each) and the chosen time.
 */
public class PlayBackByTimeModel {
    private static final int HOURS = 24;
    private static final int CHARS_PER_HOUR = 30;

    public int mCount = 6;
    public int mTimeUnit = 10;
    public int mMinutes;
    public int mSecond;
    /** the day on the line; today until a search sets it */
    public Calendar mCalendar = Calendar.getInstance();
    /** cells of the line: their start minute, with empty cells before and after the day */
    public List<Integer> mList = new ArrayList<>();
    /** cells of the line by hours */
    public List<Integer> mTempList = new ArrayList<>();
    private char[][] mData;

    public PlayBackByTimeModel() {
        buildList(mList, mTimeUnit);
        buildList(mTempList, 60);
    }

    private void buildList(List<Integer> list, int timeUnit) {
        list.clear();
        // With the defaults of 10 minutes and 6 cells, this gives 150 cells from -30 to 1460, with
        // three empty cells on each side. The hour list gets 30 cells, from -180 to 1560.
        int cells = HOURS * 60 / timeUnit + mCount;
        for (int i = 0; i < cells; i++) {
            list.add((i - mCount / 2) * timeUnit);
        }
    }

    public void changeInterval(int interval) {
        mTimeUnit = interval;
        // Only the minute list is rebuilt, and mTempList keeps its hour cells. A changed mCount
        // takes effect here as well.
        buildList(mList, interval);
    }

    /** Takes the day's record map and marks each minute with or without record */
    public void setData(char[][] source) {
        mData = source;
        TreeMap<Integer, Boolean> flags = new TreeMap<>();
        for (int minute = 0; minute < HOURS * 60; minute++) {
            flags.put(minute, hasRecord(source, minute));
        }
        DataCenter.getInstance().setRecordFileFlag(flags);
    }

    private static boolean hasRecord(char[][] source, int minute) {
        if (source == null) {
            return false;
        }
        int hour = minute / 60;
        int index = (minute % 60) / 2;
        if (hour >= source.length || source[hour] == null || index >= source[hour].length) {
            return false;
        }
        char c = source[hour][index];
        // Even minutes read the low four bits and odd minutes the high four. For example, minute
        // 125 reads the high bits of source[2][2]. Rows or chars past the end of the map count as
        // no record.
        int type = minute % 2 == 0 ? c & 0x0f : (c >> 4) & 0x0f;
        return type != 0;
    }

    public char[][] getData() {
        return mData;
    }

    /** A day without any record */
    public char[][] getDataNoRecord() {
        // All chars are 0, so every minute reads as having no record.
        return new char[HOURS][CHARS_PER_HOUR];
    }

    public void clearData() {
        mData = null;
        DataCenter.getInstance().setRecordFileFlag(new TreeMap<>());
    }
}
