/*
 * The "VoiceTip" list is filled with VoiceTipBean entries. It stays null, not empty, when the key
 * is absent.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

// "Ability.VoiceTipType": the alarm voices the device offers.
public class VoiceTipTypeBean {

    @JSONField(name = "VoiceTip")
    private List<VoiceTipBean> voiceTips;

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public void setVoiceTips(List<VoiceTipBean> voiceTips) {
        this.voiceTips = voiceTips;
    }
}
