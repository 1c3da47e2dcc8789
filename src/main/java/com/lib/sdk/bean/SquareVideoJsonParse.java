/*
 * One static entry point turns reply text into a SquareVideo, catching every parse error.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SquareVideoJsonParse {

    // The video info of a square reply {"data": {...}} (or the bare object); null when it does not parse.
    public static SquareVideo getLiveVideoInfo(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            if (obj == null) {
                return null;
            }
            // Example: {"data": {"title": "a"}} gives title "a" from the inner object, while
            // {"title": "a"} uses the top object instead.
            JSONObject data = obj.getJSONObject("data");
            return (data != null ? data : obj).toJavaObject(SquareVideo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
