/*
 * Turns a cloud month search reply into the list of days that hold media. parseJson fills the bean
 * through parseJsonV2 and keeps the old list when the reply does not parse, while parseJsonV2 only
 * returns the list and changes no state.
 */
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * Days of a month that hold cloud videos or alarms, from a cloud month search reply
 * {"Date": [{"Time": "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", "Num"}, ...]}.
 */
public class CloudMediaDatesBean {

    /**
     * Starts empty and is only ever replaced by a parsed list, so getDates does not return null.
     */
    private List<CloudDate> dates = new ArrayList<>();

    // This bean filled from the reply, or null when it does not parse.
    public CloudMediaDatesBean parseJson(String json) {
        List<CloudDate> list = parseJsonV2(json);
        if (list == null) {
            return null;
        }
        dates = list;
        return this;
    }

    public List<CloudDate> parseJsonV2(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            JSONArray array = obj == null ? null : obj.getJSONArray("Date");
            // Only Time is mapped into CloudDate, so Num and any other key are dropped. Any
            // exception while parsing gives null, as does a reply with no Date array.
            return array == null ? null : array.toJavaList(CloudDate.class);
        } catch (Exception e) {
            return null;
        }
    }

    public List<CloudDate> getDates() {
        return dates;
    }

    public static class CloudDate {

        @JSONField(name = "Time")
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
