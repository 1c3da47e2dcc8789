/*
 * Daylight-saving config: a rule string plus start and end dates, each a DSTimeBean bound to its
 * capitalised key. The accessors keep the lower-case d prefix of the field names. Nothing checks
 * that start precedes end or that the rule agrees with whether dates are present.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "General.Location": daylight saving rule ("On"/"Off") and period.
public class LocationBean {

    @JSONField(name = "DSTRule")
    private String dSTRule;

    /**
     * Stays null when the reply omits the key, whatever the rule says, so callers must check it.
     */
    @JSONField(name = "DSTStart")
    private DSTimeBean dSTStart;

    @JSONField(name = "DSTEnd")
    private DSTimeBean dSTEnd;

    public String getdSTRule() {
        return dSTRule;
    }

    public void setdSTRule(String dSTRule) {
        this.dSTRule = dSTRule;
    }

    public DSTimeBean getdSTStart() {
        return dSTStart;
    }

    public void setdSTStart(DSTimeBean dSTStart) {
        this.dSTStart = dSTStart;
    }

    public DSTimeBean getdSTEnd() {
        return dSTEnd;
    }

    public void setdSTEnd(DSTimeBean dSTEnd) {
        this.dSTEnd = dSTEnd;
    }
}
