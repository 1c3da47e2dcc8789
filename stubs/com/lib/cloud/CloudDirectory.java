// Stand-in for the cloud storage SDK's directory calls (com.lib.cloud.CloudDirectory), answered from FunWorld.
package com.lib.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunWorld;

import java.util.TreeSet;

public class CloudDirectory {

    /** 6201: a MediaDates struct with the days of that month that hold cloud records. */
    public static int SearchMediaByMoth(int user, String sn, int chn, String stream, int time, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            FunWorld.post(user, 6201, -400008, 0, 0, seq, 0, sn, null);
            return 0;
        }
        MediaDates dates = new MediaDates();
        G.SetValue(dates.st_0_devId, sn);
        TreeSet<String> days = new TreeSet<>();
        String month = FunWorld.time(time).substring(0, 7);
        for (JSONObject r : FunWorld.records(dev, chn, 0, Long.MAX_VALUE, true)) {
            String start = r.getString("start");
            if (start.startsWith(month)) days.add(start.substring(0, 10));
        }
        for (String d : days) {
            MediaDate md = dates.st_4_date[dates.st_3_nItemCount++];
            md.st_0_year = Integer.parseInt(d.substring(0, 4));
            md.st_1_month = Integer.parseInt(d.substring(5, 7));
            md.st_2_day = Integer.parseInt(d.substring(8, 10));
        }
        FunWorld.post(user, 6201, 0, 0, 0, seq, 0, sn, G.ObjToBytes(dates));
        return 0;
    }

    /** 6202: {"Files":[{"StartTime","EndTime","Channel","FileName"}]}, the cloud records of the span (seconds). */
    public static int SearchMediaByTime(int user, String sn, int chn, String stream, int start, int end, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            FunWorld.post(user, 6202, -400008, 0, 0, seq, 0, sn, null);
            return 0;
        }
        JSONArray files = new JSONArray();
        for (JSONObject r : FunWorld.records(dev, chn, start, end, true)) {
            JSONObject f = new JSONObject(true);
            f.put("StartTime", r.getString("start"));
            f.put("EndTime", r.getString("end"));
            f.put("Channel", r.getIntValue("channel"));
            f.put("FileName", r.getString("name"));
            files.add(f);
        }
        JSONObject root = new JSONObject();
        root.put("Files", files);
        FunWorld.post(user, 6202, files.isEmpty() ? -400010 : 0, 0, 0, seq, files.size(), root.toJSONString(), null);
        return 0;
    }

    /**
     * The size is ignored and 0 is always returned; no thumbnail download queue exists in this
     * stub.
     */
    public static int SetDownloadThumbnailMaxQueue(int size) {
        return 0;
    }
}
