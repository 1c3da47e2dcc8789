/*
 * Carries one period between the period editor and a config's TimeSection table. It implements
 * Serializable, and setTimeSection writes it into one column of that table.
 */
package com.lib.sdk.entity;

import java.io.Serializable;

/**
 * One alarm time period as the period editor returns it: on/off, start and end ("HH:mm:ss") and
 * the days it applies to (bit 0 = Sunday).
 */
public class TimeItem implements Serializable {

    private boolean open;
    private String startTime;
    private String endTime;
    private int weekMask;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    /**
     * Writes this period into column index of each day of a config's TimeSection table
     * ("1 HH:mm:ss-HH:mm:ss", "0 ..." where the period is off or not on that day).
     */
    public void setTimeSection(int index, String[][] timeSection) {
        if (timeSection == null) {
            return;
        }
        // Rows are days, so row day is controlled by bit day of weekMask.
        for (int day = 0; day < timeSection.length; day++) {
            // A null row, or an index outside the row, is skipped and that day stays unchanged.
            if (timeSection[day] == null || index < 0 || index >= timeSection[day].length) {
                continue;
            }
            boolean on = open && (weekMask & (1 << day)) != 0;
            // The times are written even for an off day. With open true, weekMask 3 and 08:00:00
            // to 18:00:00, rows 0 and 1 get "1 08:00:00-18:00:00" and the other rows get "0
            // 08:00:00-18:00:00".
            timeSection[day][index] = (on ? "1 " : "0 ") + startTime + "-" + endTime;
        }
    }
}
