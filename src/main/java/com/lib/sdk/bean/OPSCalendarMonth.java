/*
 * Builds the month calendar request from the setter values and turns the reply mask into date keys
 * in recordMap. Set event, file type, rev, year and month before getSendMsg, and keep year and
 * month unchanged until the reply is parsed, because parseJson builds its keys from them.
 * setRecordMap adds dates from a cloud list to the same map, so device and cloud days merge. The
 * map is never cleared here, so entries from earlier months stay.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;

import java.util.HashMap;

/**
 * "OPSCalendar": which days of a month have records on the device. Request
 * {"Name": "OPSCalendar", "OPSCalendar": {"Event", "FileType", "Month", "Year", "Rev"}}; reply
 * {"Name": "OPSCalendar", "OPSCalendar": {"Mask": bits of the days (bit 0 = day 1), number or hex}}.
 * Days found go into the record map as "yyyy-MM-dd" → true.
 */
public class OPSCalendarMonth {

    private String event;
    private String fileType;
    private String rev;
    private int year;
    private int month;
    /**
     * Keys are date strings although the type allows any object, and only true is ever stored as a
     * value.
     */
    private final HashMap<Object, Boolean> recordMap = new HashMap<>();

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes show up here.
     */
    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    public String getSendMsg() {
        // Ordered objects keep the key order shown in the class note.
        JSONObject cmd = new JSONObject(true);
        cmd.put("Event", event);
        cmd.put("FileType", fileType);
        cmd.put("Month", month);
        cmd.put("Year", year);
        cmd.put("Rev", rev);
        JSONObject json = new JSONObject(true);
        json.put("Name", "OPSCalendar");
        json.put("OPSCalendar", cmd);
        return json.toJSONString();
    }

    // Marks the set month's days from the reply's mask.
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject cal = root == null ? null : root.getJSONObject("OPSCalendar");
            // A missing Mask fails instead of clearing days, so the map keeps its earlier entries.
            if (cal == null || !cal.containsKey("Mask")) {
                return false;
            }
            Object value = cal.get("Mask");
            long mask;
            if (value instanceof Number) {
                // Numeric masks are used directly; e.g. 5 has bits 0 and 2 set, so days 1 and 3 of
                // the set month are marked.
                mask = ((Number) value).longValue();
            } else {
                // Strings are read as hex with an optional 0x prefix; bad text throws before the
                // loop, so the method returns false with nothing added.
                String hex = value.toString();
                mask = Long.parseLong(hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex, 16);
            }
            // Checks days 1-31 whatever the month's length, so a bit set past the month's end
            // still yields a key, such as day 30 of February.
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1L << (day - 1))) != 0) {
                    // Keys are zero-padded to yyyy-MM-dd, the same shape as the ten-character
                    // prefix setRecordMap stores, so both sources share keys.
                    recordMap.put(String.format("%04d-%02d-%02d", year, month, day), true);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds cloud dates by taking the first ten characters of each time string; null or shorter
     * times are skipped, and a null bean or list does nothing.
     */
    public void setRecordMap(CloudMediaDatesBean mediaDates) {
        if (mediaDates == null || mediaDates.getDates() == null) {
            return;
        }
        for (CloudMediaDatesBean.CloudDate date : mediaDates.getDates()) {
            String time = date.getTime();
            // Relies on the time starting with its yyyy-MM-dd part; longer strings, such as a date
            // followed by a time of day, are cut to that prefix.
            if (time != null && time.length() >= 10) {
                recordMap.put(time.substring(0, 10), true);
            }
        }
    }
}
