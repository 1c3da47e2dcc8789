// Stand-in for the devices and cloud the SDK talks to: a small world loaded from JSON (stubs/world.json).
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * World file: {"accounts": [{"user", "password", "userId", "info": {"mail", "phone"}, "binds": {"wx"|"fb"|"line": code},
 * "devices": [{"sn", "name", "user", "password"}]}],
 * "devices": [{"sn", "name", "type", "user", "password", "online", "sleeping", "deepSleep", "lan", "waiting", "ip",
 * "push", "pushUsers", "master", "firmware", "doorLocks": [{"id", "password", "unlocked"}], "randomUser": {"user", "password"}, "channels": [name or {"name", "state"}],
 * "configs": {name or name.[chn]: value}, "abilities": {"Group/Key": value}, "serverAbilities": {...},
 * "upload": [report JSON], "records": [{"channel", "name", "start", "end", "stream", "size", "cloud"}],
 * "alarms": [{"ID", "AlarmInfo": {"Channel", "StartTime", "Event"}}]}]}.
 * A record's type is the mark [A]..[Z] in its name, type 0..25 (playback's filter asks [R], [H] as regular and
 * [A], [I], [M], [S] as alarm records); a name without one is a regular record ([R]).
 * An "upload" report is an object the device pushes as it is, e.g. a battery one: {"dateType": "elect", "Remote":
 * "[{\"Channel\":0,\"ElectCapacity\":{\"electable\",\"level\",\"percent\",\"devStorageStatus\"}}]"} (status 1: an SD card,
 * whose sizes the app then reads from the "StorageInfo" config).
 * A device with "lan" and "waiting" waits on the LAN to be added / to join a Wi-Fi network.
 * "wifi": [{"ssid", "password"}] are the Wi-Fi networks in range; a device joins one only with its password.
 * A kit's channel {"state": "NoConfig"} is free: the kit's pairing command fills it with a "waiting" camera.
 * A config held as one list (an entry per channel) answers a channel's read with that channel's entry (a command
 * naming the channel, e.g. "fVideo.Volume.[1]", gets it as a one-entry list); a channel's set replaces that entry.
 * "push" is the device's alarm-push link, "pushUsers" the ids of the accounts that linked it (logout unlinks theirs).
 * A device's "talks" ({talk handle: channel, -1 for the whole device}) are the talk links open to it.
 */
public class FunWorld {
    static final Map<Integer, IFunSDKResult> users = new ConcurrentHashMap<>();
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static JSONObject world;

    public static synchronized JSONObject get() {
        if (world == null) {
            String path = System.getProperty("funsdk.world", "stubs/world.json");
            try {
                world = JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                world = new JSONObject();
            }
            if (world.getJSONArray("accounts") == null) world.put("accounts", new JSONArray());
            if (world.getJSONArray("devices") == null) world.put("devices", new JSONArray());
        }
        return world;
    }

    /** Posts a result to the handler registered as user, on the main looper. */
    public static void post(int user, int what, int arg1, int arg2, int sender, int seq, int arg3, String str, byte[] data) {
        final MsgContent ex = new MsgContent(sender, seq, arg3, str, data);
        new Handler(Looper.getMainLooper()).post(() -> {
            IFunSDKResult r = users.get(user);
            if (r == null) return;
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            r.OnFunSDKResult(msg, ex);
        });
    }

    /** Drops the loaded world and the SDK's session; the next call reads the file again. */
    public static synchronized void reset() {
        world = null;
        FunSDK.resetSession();
    }

    public static JSONObject account(String user) {
        for (Object o : get().getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("user").equals(user)) return a;
        }
        return null;
    }

    public static JSONArray accountDevices(JSONObject account) {
        JSONArray list = account.getJSONArray("devices");
        if (list == null) {
            list = new JSONArray();
            account.put("devices", list);
        }
        return list;
    }

    public static JSONObject accountDevice(JSONObject account, String sn) {
        if (account == null) return null;
        for (Object o : accountDevices(account)) {
            if (sn.equals(((JSONObject) o).getString("sn"))) return (JSONObject) o;
        }
        return null;
    }

    /** A device by serial, or by the IP it answers on (AP / LAN address). */
    public static JSONObject device(String id) {
        if (id == null) return null;
        String key = id.contains(":") ? id.substring(0, id.indexOf(':')) : id;
        for (Object o : get().getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            if (key.equals(d.getString("sn")) || key.equals(d.getString("ip"))) return d;
        }
        return null;
    }

    public static boolean inAnyAccount(String sn) {
        for (Object o : get().getJSONArray("accounts")) {
            if (accountDevice((JSONObject) o, sn) != null) return true;
        }
        return false;
    }

    public static int channels(JSONObject dev) {
        JSONArray c = dev.getJSONArray("channels");
        return c == null || c.isEmpty() ? 1 : c.size();
    }

    public static JSONObject configs(JSONObject dev) {
        JSONObject c = dev.getJSONObject("configs");
        if (c == null) {
            c = new JSONObject(true);
            dev.put("configs", c);
        }
        return c;
    }

    public static JSONArray list(JSONObject dev, String name) {
        JSONArray l = dev.getJSONArray(name);
        if (l == null) {
            l = new JSONArray();
            dev.put(name, l);
        }
        return l;
    }

    public static long time(String s) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(s).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String time(long seconds) {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(seconds * 1000));
    }

    /** Records of a device on a channel (-1 any) overlapping [from, to] (seconds), oldest first. */
    public static List<JSONObject> records(JSONObject dev, int chn, long from, long to, Boolean cloud) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(dev, "records")) {
            JSONObject r = (JSONObject) o;
            if (chn >= 0 && r.getIntValue("channel") != chn) continue;
            if (cloud != null && r.getBooleanValue("cloud") != cloud) continue;
            long s = time(r.getString("start")), e = time(r.getString("end"));
            if (e >= from && s <= to) out.add(r);
        }
        out.sort((a, b) -> Long.compare(time(a.getString("start")), time(b.getString("start"))));
        return out;
    }

    /** A record's type: the mark [A]..[Z] in its name as 0..25, [R] when it has none. */
    public static int recordType(JSONObject record) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[([A-Z])\\]").matcher(record.getString("name"));
        return (m.find() ? m.group(1).charAt(0) : 'R') - 'A';
    }

    public static JSONObject alarmInfo(JSONObject alarm) {
        JSONObject info = alarm.getJSONObject("AlarmInfo");
        return info == null ? alarm : info;
    }

    /** Alarm messages of a device on a channel (-1 any) starting within [from, to], newest first. */
    public static List<JSONObject> alarms(JSONObject dev, int chn, long from, long to) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(dev, "alarms")) {
            JSONObject a = (JSONObject) o;
            JSONObject info = alarmInfo(a);
            if (chn >= 0 && info.getIntValue("Channel") != chn) continue;
            long t = time(info.getString("StartTime"));
            if (t >= from && t <= to) out.add(a);
        }
        out.sort((a, b) -> Long.compare(time(alarmInfo(b).getString("StartTime")), time(alarmInfo(a).getString("StartTime"))));
        return out;
    }

    /** A 4x3 grey picture. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGNIKGiAIwacHAAx1g/BZ06qjAAAAABJRU5ErkJggg==";

    /** Writes a small placeholder where the code expects a media file: a tiny picture for images, text otherwise. */
    public static void placeholder(String path) {
        try {
            File f = new File(path);
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            String n = f.getName().toLowerCase();
            boolean picture = n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".bmp");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(picture ? Base64.getDecoder().decode(PICTURE) : ("placeholder media " + f.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // an unwritable path leaves no file
        }
    }
}
