/*
 * A fastjson bean for the OpSpecifyAudio command; JSONField maps the Java fields to the
 * capitalized Cmd and Number keys of the device JSON.
 */
package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * OpSpecifyAudio 命令：获取/播放指定音频
 */
public class OpSpecifyAudioBean {
    @JSONField(name = "Cmd")
    private String cmd;
    @JSONField(name = "Number")
    private int number;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
