/*
 * Stores one AlarmPushLinkInfo per device id as a single JSON array string in a private
 * preferences file. Every public method reads the whole array into an insertion-ordered map keyed
 * by device id and changes it; the write methods then serialise the whole map back, so nothing is
 * cached in memory between calls. The methods synchronize on the singleton, so one thread's
 * read-change-write is not interleaved with another's. When the given Context is null, the
 * application instance is used instead.
 */
package com.sydevia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices' alarm push links (device, token, push type, linked or not) kept on the phone,
 * as JSON in the app's preferences.
 */
public class LocalPushLinkInfoManager {
    private static final String SP_NAME = "alarm_push_link_info";
    private static final String KEY_INFOS = "infos";
    private static LocalPushLinkInfoManager instance;

    public static synchronized LocalPushLinkInfoManager getInstance() {
        if (instance == null) {
            instance = new LocalPushLinkInfoManager();
        }
        return instance;
    }

    /** Some push managers are made without a context (XMPushManager(IFunSDKResult)): the app's own is used. */
    private static SharedPreferences prefs(Context context) {
        // The application singleton is a Context, so the same file is reached either way.
        Context c = context != null ? context : com.mobile.main.MyApplication.getInstance();
        return c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private Map<String, AlarmPushLinkInfo> load(Context context) {
        // LinkedHashMap keeps the stored order, so rewriting the file does not reorder entries; if
        // the array holds the same device id twice, the later entry replaces the earlier one.
        Map<String, AlarmPushLinkInfo> map = new LinkedHashMap<>();
        String json = prefs(context).getString(KEY_INFOS, null);
        if (json != null) {
            // A null result leaves the map empty.
            List<AlarmPushLinkInfo> infos = JSON.parseArray(json, AlarmPushLinkInfo.class);
            if (infos != null) {
                for (AlarmPushLinkInfo info : infos) {
                    map.put(info.getDevId(), info);
                }
            }
        }
        return map;
    }

    private void save(Context context, Map<String, AlarmPushLinkInfo> map) {
        SharedPreferences sp = prefs(context);
        // The whole stored value is replaced; apply writes in the background but updates the
        // in-memory preferences at once, so the next load already sees the change.
        sp.edit().putString(KEY_INFOS, JSON.toJSONString(new ArrayList<>(map.values()))).apply();
    }

    public synchronized List<AlarmPushLinkInfo> getAlarmPushLinkInfos(Context context) {
        // A new list is returned each time, so callers can change it without touching the stored
        // data.
        return new ArrayList<>(load(context).values());
    }

    public synchronized AlarmPushLinkInfo getAlarmPushLinkInfo(Context context, String devId) {
        return load(context).get(devId);
    }

    /** Adds or replaces the device's entry */
    public synchronized void createInfo(Context context, AlarmPushLinkInfo info) {
        if (info == null || info.getDevId() == null) {
            return;
        }
        Map<String, AlarmPushLinkInfo> map = load(context);
        // put replaces any existing entry for the same device and keeps that entry's position in
        // the order.
        map.put(info.getDevId(), info);
        save(context, map);
    }

    public synchronized void createInfos(Context context, List<AlarmPushLinkInfo> infos) {
        if (infos == null) {
            return;
        }
        Map<String, AlarmPushLinkInfo> map = load(context);
        for (AlarmPushLinkInfo info : infos) {
            if (info != null && info.getDevId() != null) {
                map.put(info.getDevId(), info);
            }
        }
        save(context, map);
    }

    public synchronized void removeInfo(Context context, String devId) {
        Map<String, AlarmPushLinkInfo> map = load(context);
        // Writes only when the device was stored; removeInfos below always writes back, even when
        // nothing matched.
        if (map.remove(devId) != null) {
            save(context, map);
        }
    }

    public synchronized void removeInfos(Context context, List<String> devIds) {
        if (devIds == null) {
            return;
        }
        Map<String, AlarmPushLinkInfo> map = load(context);
        for (String devId : devIds) {
            map.remove(devId);
        }
        save(context, map);
    }
}
