/*
 * Holds the single "ChangeLog" text that fastjson fills from the reply; it stays null when the key
 * is absent.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPVersionReq" reply: the change log of a newer firmware, if any.
public class OPVersionRep {

    @JSONField(name = "ChangeLog")
    private String changeLog;

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }
}
