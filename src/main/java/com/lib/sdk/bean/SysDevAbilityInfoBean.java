/*
 * getSendJson builds the request text and also remembers the requested keys, and parseJson then
 * merges each reply into one map that all the lookups read. The no-argument isConfigSupport
 * therefore judges the keys of the most recent getSendJson call, so a request and its reply must
 * be handled in that order. Values keep whatever types fastjson gave them, which is why each
 * getter converts them with its own fallback.
 */
package com.lib.sdk.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A device's abilities as the cloud reports them: a map of ability keys ("xmc.service.support",
 * "net.cellular.used", "caps.allowed" ...) to values. The request names the keys wanted; the
 * reply is a JSON object of key → value, merged into the map. The OEM id is read from
 * "dev.mfrs.oemid", the cellular flow state from "net.cellular.flowstate".
 */
public class SysDevAbilityInfoBean {

    private static final String KEY_MFRS_OEM_ID = "dev.mfrs.oemid";
    private static final String KEY_FLOW_STATE = "net.cellular.flowstate";

    private String devId;
    private String hardWare;
    private String softWareVersion;
    private int devType;
    private String[] lastConfigs;
    /**
     * Grows with each parsed reply. Keys are never removed, and a later reply overwrites an
     * earlier value for the same key.
     */
    private final HashMap<String, Object> abilities = new HashMap<>();

    public SysDevAbilityInfoBean(String devId) {
        this.devId = devId;
    }

    /**
     * A null systemInfo leaves hw and sw null. The one-argument constructor also leaves devType at
     * 0.
     */
    public SysDevAbilityInfoBean(SystemInfoBean systemInfo, String devId, int devType) {
        this.devId = devId;
        this.devType = devType;
        if (systemInfo != null) {
            hardWare = systemInfo.getHardWare();
            softWareVersion = systemInfo.getSoftWareVersion();
        }
    }

    public String getDevId() {
        return devId;
    }

    // {"sn", "app", "hw", "sw", "tp", "caps": [keys]}
    public String getSendJson(Context context, String... configs) {
        lastConfigs = configs;
        // Passing true makes the object keep insertion order, so the keys go out as sn, app, hw,
        // sw, tp, caps.
        JSONObject json = new JSONObject(true);
        json.put("sn", devId);
        json.put("app", context != null ? context.getPackageName() : null);
        json.put("hw", hardWare);
        json.put("sw", softWareVersion);
        json.put("tp", devType);
        json.put("caps", configs);
        return json.toJSONString();
    }

    public boolean parseJson(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return false;
            }
            // The whole top-level object is merged, including keys that were not asked for.
            abilities.putAll(obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // A Boolean ability as is; anything else (absent, other type) gives def.
    public boolean isConfigSupport(String key, boolean def) {
        Object value = abilities.get(key);
        // Only a JSON true or false counts. A text value "true" is a String and so gives def.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    // True when every key of the last request is supported.
    public boolean isConfigSupport() {
        // An empty request (getSendJson called with no keys), or no request made yet, gives false.
        if (lastConfigs == null || lastConfigs.length == 0) {
            return false;
        }
        for (String key : lastConfigs) {
            if (!isConfigSupport(key, false)) {
                return false;
            }
        }
        return true;
    }

    public Map<String, Object> isConfigSupports() {
        // Returns the live map, not a copy, so a caller's changes show up in every later lookup.
        return abilities;
    }

    public Object getConfig(String key, Object def) {
        Object value = abilities.get(key);
        return value != null ? value : def;
    }

    public String getMfrsOemId() {
        Object value = abilities.get(KEY_MFRS_OEM_ID);
        return value != null ? value.toString() : null;
    }

    // Cellular flow state; 0 when not reported.
    public int getLocalFlowState() {
        Object value = abilities.get(KEY_FLOW_STATE);
        try {
            // Parsed from the text form, so 2 and "2" both give 2, while "2.5" or true gives 0.
            return value != null ? Integer.parseInt(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float getTotalFlow(SysDevAbilityInfoBean info) {
        return info == null ? 0 : getTotalFlow(info.abilities);
    }

    public static float getUsedFlow(SysDevAbilityInfoBean info) {
        return info == null ? 0 : getUsedFlow(info.abilities);
    }

    public static float getTotalFlow(Map<String, Object> map) {
        return getFloat(map, "net.cellular.storagespace");
    }

    public static float getUsedFlow(Map<String, Object> map) {
        return getFloat(map, "net.cellular.used");
    }

    private static float getFloat(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        try {
            // Example: 1024 or "1024" gives 1024.0, while a missing key, a null map or "n/a" gives
            // 0.
            return value != null ? Float.parseFloat(value.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
