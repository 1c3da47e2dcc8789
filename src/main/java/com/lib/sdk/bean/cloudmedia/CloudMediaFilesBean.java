/*
 * Keeps the cloud video files of one search day for the playback code. parseJson replaces fileList
 * from a reply, getContain finds the file that covers a moment, and cloudMediaInfoToH264FileData
 * copies every file into the SDK's H264_DVR_FILE_DATA structs with the times split into fields.
 * All three read the same public fileList, which a caller may also set directly.
 */
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The cloud video files of one search day, parsed from a cloud search reply
 * {"Files": [{"StartTime", "EndTime", "Channel", "FileName"}, ...]}.
 */
public class CloudMediaFilesBean {

    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();

    /**
     * The day the search was made for, fixed at construction; this class only hands it back.
     */
    private final Calendar searchCalendar;

    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public Calendar getSearchCalendar() {
        return searchCalendar;
    }

    // Replaces the file list; false (list kept) when the reply has no file array.
    public boolean parseJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            JSONArray files = obj == null ? null : obj.getJSONArray("Files");
            if (files == null) {
                return false;
            }
            // An empty Files array gives an empty list and still counts as success.
            fileList = files.toJavaList(CloudMediaFileInfoBean.class);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The file whose [start, end] holds time ("yyyy-MM-dd HH:mm:ss"), or null.
    public CloudMediaFileInfoBean getContain(String time) {
        Date date = CloudMediaFileInfoBean.parse(time);
        if (date == null || fileList == null) {
            return null;
        }
        for (CloudMediaFileInfoBean info : fileList) {
            Date start = info.getStartTimeByYear();
            Date end = info.getEndTimeByYear();
            // Both ends are inclusive and the first match in list order wins: for a file from
            // 10:00:00 to 10:05:00, 10:05:00 matches and 10:05:01 does not. Files whose times do
            // not parse are skipped.
            if (start != null && end != null && !date.before(start) && !date.after(end)) {
                return info;
            }
        }
        return null;
    }

    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        if (fileList == null) {
            return list;
        }
        for (CloudMediaFileInfoBean info : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = info.channel;
            if (info.fileName != null) {
                byte[] name = info.fileName.getBytes(StandardCharsets.UTF_8);
                // At most length - 1 bytes are copied, so the last byte of st_2_fileName is never
                // written; longer names are cut by byte count.
                System.arraycopy(name, 0, data.st_2_fileName, 0, Math.min(name.length, data.st_2_fileName.length - 1));
            }
            setTime(data.st_3_beginTime, info.getStartTimeByYear());
            setTime(data.st_4_endTime, info.getEndTimeByYear());
            list.add(data);
        }
        return list;
    }

    private static void setTime(SDK_SYSTEM_TIME time, Date date) {
        // A time that did not parse leaves the struct's fields as they were.
        if (date == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        time.st_0_year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so January becomes 1.
        time.st_1_month = c.get(Calendar.MONTH) + 1;
        time.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday, so Sunday becomes 0 and Saturday becomes 6.
        time.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        time.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = c.get(Calendar.MINUTE);
        time.st_6_second = c.get(Calendar.SECOND);
    }
}
