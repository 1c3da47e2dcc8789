/*
 * One voice choice: an int id under "VoiceEnum" and its display text under "VoiceText". It is
 * Serializable, and both of its fields are of serializable types, so Java serialization can carry
 * it whole.
 */
package com.lib.sdk.bean;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceTipBean implements Serializable {

    @JSONField(name = "VoiceEnum")
    private int voiceEnum;

    @JSONField(name = "VoiceText")
    private String voiceText;

    public int getVoiceEnum() {
        return voiceEnum;
    }

    public void setVoiceEnum(int voiceEnum) {
        this.voiceEnum = voiceEnum;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
