/*
 * Date triple that LocationBean uses for daylight-saving start and end; each private field is
 * bound to its capitalised JSON key. No range checks are applied, so month and day values pass
 * through exactly as the device sends them.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DSTimeBean {

    @JSONField(name = "Year")
    private int year;

    @JSONField(name = "Month")
    private int month;

    @JSONField(name = "Day")
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
