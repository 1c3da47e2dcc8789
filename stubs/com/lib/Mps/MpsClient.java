// Stand-in for the push / alarm-message cloud SDK (com.lib.Mps.MpsClient), answered from FunWorld.
package com.lib.Mps;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.FunWorld;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeMap;

public class MpsClient {
    private static final int E_NO_DEV = -400008;
    private static final int PAGE = 20;

    private static void post(int user, int what, int arg1, int seq, int arg3, String str, byte[] data) {
        FunWorld.post(user, what, arg1, 0, 0, seq, arg3, str, data);
    }

    // ---------------------------------------------------------------- push link

    public static int Init(int user, byte[] info, int pushType) {
        // The info and pushType arguments are ignored here, and 6011 always reports success at
        // once, so a wrong user or password in info never makes this init fail.
        post(user, 6011, 0, 0, 0, null, null);
        return 0;
    }

    public static int InitV2(int user, byte[] info, int pushType) {
        post(user, 6011, 0, 0, 0, null, null);
        return 0;
    }

    /** Links or unlinks the login user's push for each serial of a ";"-separated list; a device pushes while someone is linked; false when one is unknown. */
    private static boolean link(String sns, boolean on) {
        boolean ok = true;
        for (String sn : sns.split(";")) {
            if (sn.isEmpty()) continue;
            JSONObject dev = FunWorld.device(sn);
            if (dev == null) ok = false;
            JSONArray users = dev == null ? new JSONArray() : FunWorld.list(dev, "pushUsers");
            if (!on) users.remove(FunSDK.GetFunStrAttr(12));
            else if (!users.contains(FunSDK.GetFunStrAttr(12))) users.add(FunSDK.GetFunStrAttr(12));
            if (dev != null) dev.put("push", !users.isEmpty());
        }
        return ok;
    }

    /** Whether the login user is linked (a world device marked linked without pushUsers counts for everyone). */
    private static boolean linked(JSONObject dev) {
        JSONArray users = dev.getJSONArray("pushUsers");
        return dev.getBooleanValue("push") && (users == null || users.isEmpty() || users.contains(FunSDK.GetFunStrAttr(12)));
    }

    /**
     * Only the serial is read here: the push token, cloudUpload and the other strings are ignored,
     * and the link is stored under the login user's id.
     */
    public static int LinkDevEx(int user, String sn, String a, String b, String token, String c, int cloudUpload) {
        post(user, 6000, link(sn, true) ? 0 : E_NO_DEV, 0, 0, sn, null);
        return 0;
    }

    public static int LinkDevGeneral(int user, String sn, String name, String a, String b, String c, String token,
                                     String tokenType, int pushType) {
        post(user, 6000, link(sn, true) ? 0 : E_NO_DEV, 0, 0, sn, null);
        return 0;
    }

    public static int LinkDevsBatch(int user, String sns, String a, String b, String c, String d, String e, String f, int seq) {
        post(user, 6019, link(sns, true) ? 0 : E_NO_DEV, seq, 0, sns, null);
        return 0;
    }

    public static int UnlinkDev(int user, String sn, int cloudUpload) {
        post(user, 6001, link(sn, false) ? 0 : E_NO_DEV, 0, 0, sn, null);
        return 0;
    }

    public static int UnlinkDevAbnormal(int user, String sn, String token, int cloudUpload) {
        boolean ok = link(sn, false);
        post(user, 6001, ok ? 0 : E_NO_DEV, 0, 0, sn, null);
        return ok ? 0 : E_NO_DEV;
    }

    public static int UnlinkDevGeneral(int user, String sn, String token, int a, int pushType) {
        post(user, 6001, link(sn, false) ? 0 : E_NO_DEV, 0, 0, sn, null);
        return 0;
    }

    public static int UnLinkDevsBatch(int user, String sns, String token, int a, int seq) {
        post(user, 6020, link(sns, false) ? 0 : E_NO_DEV, seq, 0, sns, null);
        return 0;
    }

    /** Unlinks what that user linked (6026, arg1 1 on success); a device another user linked stays linked. */
    public static int UnLinkByUserID(int user, String userId, String token, int a, int seq) {
        for (Object o : FunWorld.get().getJSONArray("devices")) {
            JSONArray users = ((JSONObject) o).getJSONArray("pushUsers");
            if (users != null && users.remove(userId) && users.isEmpty()) ((JSONObject) o).put("push", false);
        }
        post(user, 6026, 1, seq, 0, userId, null);
        return 0;
    }

    /** Frees a device from every account's push link, before it is added anew (6001). */
    public static int UnlinkAllAccountsOfDev(int user, String sn, int seq) {
        if (FunWorld.device(sn) != null) FunWorld.device(sn).remove("pushUsers");
        post(user, 6001, link(sn, false) ? 0 : E_NO_DEV, seq, 0, sn, null);
        return 0;
    }

    public static int GetLinkState(String sn) {
        JSONObject dev = FunWorld.device(sn);
        return dev != null && linked(dev) ? 1 : 0;
    }

    /** 6022: {"AlarmCenter":{"Body":[{"Token":[token,0,0]}]}}, an empty Token list when unlinked. */
    public static int GetDevAlarmSubStatusByToken(int user, String sn, String token, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            post(user, 6022, E_NO_DEV, seq, 0, sn, null);
            return 0;
        }
        JSONArray tokens = new JSONArray();
        if (linked(dev)) {
            tokens.add(token);
            tokens.add(0);
            tokens.add(0);
        }
        JSONObject body = new JSONObject();
        body.put("Token", tokens);
        JSONObject center = new JSONObject(true);
        center.put("Body", new JSONArray(java.util.Collections.singletonList(body)));
        center.put("Name", "QueryLinkedToken");
        JSONObject root = new JSONObject(true);
        root.put("AlarmCenter", center);
        root.put("Name", "HS_IOT_REQ");
        post(user, 6022, 0, seq, 0, sn, bytes(root.toJSONString()));
        return 0;
    }

    /** A pushed alarm handed over by the app: stored with its device, reported as 6007. */
    public static int OnRecvAlarmJsonData(int user, String json, int pushType) {
        JSONObject alarm;
        try {
            alarm = JSONObject.parseObject(json);
        } catch (Exception e) {
            alarm = null;
        }
        String sn = alarm == null ? null : alarm.getString("SerialNumber");
        JSONObject dev = FunWorld.device(sn);
        if (dev != null) FunWorld.list(dev, "alarms").add(alarm);
        post(user, 6007, dev == null ? E_NO_DEV : 0, 0, 0, sn, bytes(json));
        return 0;
    }

    // ---------------------------------------------------------------- alarm messages and cloud videos

    private static byte[] bytes(String s) {
        return (s + "\0").getBytes(StandardCharsets.UTF_8);
    }

    private static long seconds(SDK_SYSTEM_TIME t) {
        return FunWorld.time(String.format("%04d-%02d-%02d %02d:%02d:%02d", t.st_0_year, t.st_1_month, t.st_2_day,
                t.st_4_hour, t.st_5_minute, t.st_6_second));
    }

    /** 6003: arg3 messages (newest first, one page) as 0-terminated JSON strings in pData. */
    private static int search(int user, byte[] req, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ r = new XPMS_SEARCH_ALARMINFO_REQ();
        G.BytesToObj(r, req);
        JSONObject dev = FunWorld.device(G.ToString(r.st_00_Uuid));
        if (dev == null) {
            post(user, 6003, E_NO_DEV, seq, 0, G.ToString(r.st_00_Uuid), null);
            return 0;
        }
        List<JSONObject> found = FunWorld.alarms(dev, r.st_04_Channel, seconds(r.st_02_StarTime), seconds(r.st_03_EndTime));
        int n = Math.min(found.size(), r.st_06_Number > 0 ? r.st_06_Number : PAGE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < n; i++) {
            byte[] b = bytes(found.get(i).toJSONString());
            out.write(b, 0, b.length);
        }
        post(user, 6003, 0, seq, n, dev.getString("sn"), out.toByteArray());
        return 0;
    }

    public static int SearchAlarmInfo(int user, byte[] req, int seq) {
        return search(user, req, seq);
    }

    public static int SearchAlarmInfoByTime(int user, byte[] req, int seq) {
        return search(user, req, seq);
    }

    /** {"Date":[{"Time":"yyyy-MM-dd","Num":n}, ...]}. */
    private static String dates(TreeMap<String, Integer> days) {
        JSONArray list = new JSONArray();
        for (String d : days.descendingKeySet()) {
            JSONObject o = new JSONObject(true);
            o.put("Time", d);
            o.put("Num", days.get(d));
            list.add(o);
        }
        JSONObject root = new JSONObject();
        root.put("Date", list);
        return root.toJSONString();
    }

    /** 6014: the days of that month holding alarm messages. */
    public static int SearchAlarmByMoth(int user, String sn, int chn, String stream, int time, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            post(user, 6014, E_NO_DEV, seq, 0, null, null);
            return 0;
        }
        String month = FunWorld.time(time).substring(0, 7);
        TreeMap<String, Integer> days = new TreeMap<>();
        for (JSONObject a : FunWorld.alarms(dev, chn, 0, Long.MAX_VALUE)) {
            String day = FunWorld.alarmInfo(a).getString("StartTime").substring(0, 10);
            if (day.startsWith(month)) days.put(day, days.getOrDefault(day, 0) + 1);
        }
        post(user, 6014, 0, seq, 0, dates(days), null);
        return 0;
    }

    /** 6017: the start of the newest cloud video, {"Date":[{"Time":"yyyy-MM-dd HH:mm:ss","Num":1}]}. */
    public static int SearchAlarmLastTimeByType(int user, String sn, String stream, String type, int chn, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            post(user, 6017, E_NO_DEV, seq, 0, null, null);
            return 0;
        }
        TreeMap<String, Integer> last = new TreeMap<>();
        List<JSONObject> cloud = FunWorld.records(dev, -1, 0, Long.MAX_VALUE, true);
        if (!cloud.isEmpty()) last.put(cloud.get(cloud.size() - 1).getString("start"), 1);
        post(user, 6017, 0, seq, 0, dates(last), null);
        return 0;
    }

    /** 6004: the picture of an alarm message, written to path. */
    public static int DownloadAlarmImage(int user, String sn, String alarmId, String path, int width, int height, int seq) {
        // Width and height are ignored: a found alarm gets the fixed 4x3 placeholder picture
        // written to path, not a picture of those dimensions.
        JSONObject dev = FunWorld.device(sn);
        boolean found = false;
        for (Object o : dev == null ? new JSONArray() : FunWorld.list(dev, "alarms")) {
            found |= alarmId != null && alarmId.equals(((JSONObject) o).getString("ID"));
        }
        if (found) FunWorld.placeholder(path);
        post(user, 6004, dev == null ? E_NO_DEV : found ? 0 : -400010, seq, 0, path, null);
        return 0;
    }

    /** 6012: deletes alarm messages ("MSG", by ID) or cloud videos ("VIDEO", by name) listed ";"-separated. */
    public static int DeleteMediaFile(int user, String sn, String type, String ids, int seq) {
        JSONObject dev = FunWorld.device(sn);
        if (dev == null) {
            post(user, 6012, E_NO_DEV, seq, 0, sn, null);
            return 0;
        }
        JSONArray list = FunWorld.list(dev, "MSG".equals(type) ? "alarms" : "records");
        String key = "MSG".equals(type) ? "ID" : "name";
        for (String id : ids.split(";")) {
            if (id.isEmpty()) continue;
            list.removeIf(o -> id.equals(((JSONObject) o).getString(key)));
        }
        post(user, 6012, 0, seq, 0, sn, null);
        return 0;
    }
}
