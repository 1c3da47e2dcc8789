/*
 * Keeps the per-channel ability object from a device reply and answers lookups by ability name and
 * channel index. parseJson must run first to replace the empty default; until then, or after a
 * failed first parse, every lookup reports unsupported. isSupport accepts either an array indexed
 * by channel or a single scalar value, and getSupportSetVolume turns one array into 0/1 flags
 * through isSupport.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * "ChannelSystemFunction": per-channel abilities of an NVR kit, each an array indexed by channel
 * ({"SupportSetVolume": [1, 0], "IntellAlertAlarm": [1, 1] ...}, 1/true = supported).
 */
public class ChannelSystemFunction {

    /**
     * Starts empty so that lookups made before parsing return false instead of throwing.
     */
    private JSONObject functions = new JSONObject();

    // Accepts the whole reply ({"Name": "ChannelSystemFunction", "ChannelSystemFunction": {...}}) or the bare object.
    public boolean parseJson(String json) {
        try {
            // Any parse error, including malformed text, is caught below and reported as false,
            // leaving the earlier functions object in place.
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            JSONObject obj = root.getJSONObject("ChannelSystemFunction");
            // Falls back to the root itself when there is no wrapper key, so both reply forms
            // share the same lookup path.
            functions = obj != null ? obj : root;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false for unknown names, out-of-range channels and values that are neither Boolean
     * nor Number; e.g. [1, 0] with chnId 1 reads 0, so false.
     */
    public boolean isSupport(String name, int chnId) {
        Object value = functions.get(name);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // The bounds check avoids an index exception: chnId -1 or any index past the array end
            // means unsupported.
            if (chnId < 0 || chnId >= array.size()) {
                return false;
            }
            value = array.get(chnId);
        }
        // A scalar, non-array value ends up here without the channel index, so it answers the same
        // for every channel.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Numbers are compared after intValue(), so 2 is false while 1.9 truncates to 1 and counts
        // as supported.
        return value instanceof Number && ((Number) value).intValue() == 1;
    }

    // One entry per channel, 1 = supported; null when not reported.
    public int[] getSupportSetVolume() {
        JSONArray array = functions.getJSONArray("SupportSetVolume");
        if (array == null) {
            return null;
        }
        // The array length follows the reply; a device reporting [1, true, 0] yields {1, 1, 0}.
        int[] values = new int[array.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = isSupport("SupportSetVolume", i) ? 1 : 0;
        }
        return values;
    }
}
