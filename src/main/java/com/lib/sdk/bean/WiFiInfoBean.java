/*
 * Two ints mapped from "Level" and "Percent". Absent keys read as 0, so a missing report looks the
 * same as no signal.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// Wi-Fi part of a battery device's status report: signal level and percent.
public class WiFiInfoBean {

    @JSONField(name = "Level")
    private int level;

    /**
     * Stored as reported, with no range check.
     */
    @JSONField(name = "Percent")
    private int percent;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
