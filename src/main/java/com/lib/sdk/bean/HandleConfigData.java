/*
 * Wraps device config messages: static helpers build the outgoing JSON text and test the reply
 * code, while an instance parses one reply into a typed object kept in obj. A typical flow sends
 * getSendData(getFullName(name, chn), bean), then on the reply calls getDataRet and getDataObj,
 * and reads the result with getObj. The name passed to getSendData becomes both the Name value and
 * the key of the body, which is what getDataObj relies on when it reads the reply back.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Device config JSON in the {"Name": name, name: value, "SessionID": ..., "Ret": ...} shape:
 * builds what is sent and parses what comes back (value a single object or an array).
 */
public class HandleConfigData<T> {

    /**
     * Reply code the device uses for success; any other Ret, or a missing one (read as 0), makes
     * getDataRet fail.
     */
    private static final int RET_OK = 100;

    /**
     * Last parsed value; null until getDataObj first assigns it.
     */
    private T obj;

    /**
     * Appends the channel suffix, e.g. ("Detect.MotionDetect", 2) gives "Detect.MotionDetect.[2]";
     * -1 means no channel and returns the name unchanged.
     */
    public static String getFullName(String name, int chnId) {
        if (chnId == -1) {
            return name;
        }
        return name + ".[" + chnId + "]";
    }

    public static String getSendData(String name, String sessionId, Object obj) {
        // The ordered JSONObject keeps Name first and SessionID second in the output text.
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        json.put("SessionID", sessionId);
        // A null body omits the value key, giving a get-style request with only Name and
        // SessionID.
        if (obj != null) {
            json.put(name, obj);
        }
        return json.toJSONString();
    }

    public static String getSendData(String name, Object obj) {
        // Uses a fixed default session id for callers that have none.
        return getSendData(name, "0x1", obj);
    }

    // True when the reply's "Ret" is the device's OK code.
    public static boolean getDataRet(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            // A null root, as from empty text, and a parse error both report failure.
            return root != null && root.getIntValue("Ret") == RET_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses the value under the reply's "Name" into cls (a List of cls for an array). On failure
     * returns false and keeps the previous object.
     */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            String name = root.getString("Name");
            // The value key is taken from the reply's own Name, so a channel-suffixed name such as
            // X.[0] is looked up exactly as sent.
            Object value = name == null ? null : root.get(name);
            if (value == null) {
                return false;
            }
            // Arrays become a List of cls, so T must be a List for array replies, or the unchecked
            // cast fails later at the caller.
            if (value instanceof JSONArray) {
                obj = (T) JSON.parseArray(((JSONArray) value).toJSONString(), cls);
            } else if (value instanceof JSONObject) {
                obj = (T) ((JSONObject) value).toJavaObject(cls);
            } else {
                // Scalars are reserialized and parsed into cls; a value that cannot be mapped
                // throws and the method returns false.
                obj = (T) JSON.parseObject(JSON.toJSONString(value), cls);
            }
            // Success requires a non-null result.
            return obj != null;
        } catch (Exception e) {
            return false;
        }
    }

    public T getObj() {
        return obj;
    }
}
