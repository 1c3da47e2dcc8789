/*
 * onParse fills every field from one record's JSON text and reports success. The getters then read
 * what it set, and getExtUserData parses extInfo again on each call. LinkCenterExt is built only
 * when the record has that object, and both classes are Serializable, so Java serialization can
 * carry a parsed record together with its door-lock part.
 */
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One alarm message record of the alarm cloud, parsed from {"ID", "AlarmInfo": {"Channel",
 * "Event", "StartTime" ("yyyy-MM-dd HH:mm:ss"), "ExtInfo" (JSON text, may hold "UserData" and
 * "Electricity")}, "HavePic", "VideoInfo", "LinkCenterExt" {...}}; the inner keys may also sit at
 * the top. A record has a picture unless "HavePic" is false.
 */
public class AlarmInfo implements Serializable {

    private String id;
    private String event;
    private int channel;
    private String startTime;
    private boolean havePic;
    private boolean videoInfo;
    private String extInfo;
    private LinkCenterExt linkCenterExt;

    public boolean onParse(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // Text that is not a JSON object throws and ends in the catch. A failure partway
            // through leaves the fields already assigned holding their new values.
            if (obj == null) {
                return false;
            }
            JSONObject info = obj.getJSONObject("AlarmInfo");
            if (info == null) {
                // id is always taken from the top level, whichever layout the record uses.
                info = obj;
            }
            id = obj.getString("ID");
            event = info.getString("Event");
            // An absent Channel gives 0.
            channel = info.getIntValue("Channel");
            startTime = info.getString("StartTime");
            // Uses containsKey rather than a null check, so an inner "ExtInfo": null stays null
            // instead of falling back to the top-level value.
            extInfo = info.containsKey("ExtInfo") ? info.getString("ExtInfo") : obj.getString("ExtInfo");
            // Example: an absent or true HavePic gives true, and only an explicit false gives
            // false. VideoInfo on the next line works the other way, and reads false when absent.
            havePic = !Boolean.FALSE.equals(obj.getBoolean("HavePic"));
            videoInfo = obj.getBooleanValue("VideoInfo");
            JSONObject ext = obj.getJSONObject("LinkCenterExt");
            // Replaced on every call, so a reused object does not keep the previous record's
            // door-lock data.
            linkCenterExt = ext == null ? null : new LinkCenterExt(ext);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getChannel() {
        return channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    // "UserData" of ExtInfo, null when absent or not JSON.
    public String getExtUserData() {
        if (extInfo == null) {
            return null;
        }
        try {
            // Example: {"UserData":"x"} gives "x" and "{}" gives null, while text that is not JSON
            // throws and also gives null.
            JSONObject ext = JSON.parseObject(extInfo);
            return ext == null ? null : ext.getString("UserData");
        } catch (Exception e) {
            return null;
        }
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    // Door-lock part of a record: {"MsgType", "SubSn", "Msg", "DoorLockOpenCount" {...}}.
    public static class LinkCenterExt implements Serializable {

        private String msgType;
        private String subSn;
        private String msg;
        private String dlOpenCount;

        /**
         * Any of the four keys may be absent, which leaves that field null.
         */
        LinkCenterExt(JSONObject ext) {
            msgType = ext.getString("MsgType");
            subSn = ext.getString("SubSn");
            msg = ext.getString("Msg");
            dlOpenCount = ext.getString("DoorLockOpenCount");
        }

        public String getMsgType() {
            return msgType;
        }

        public String getSubSn() {
            return subSn;
        }

        public String getMsg() {
            return msg;
        }

        // The open-count statistics as JSON text (handed on as an Intent extra).
        public String getDlOpenCountBean() {
            return dlOpenCount;
        }
    }
}
