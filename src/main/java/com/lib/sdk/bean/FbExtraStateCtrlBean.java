/*
 * Two integer switches bound to the device keys Ison and PlayVoiceTip; they are numbers rather
 * than booleans, so callers write 0 or 1 as the class note gives.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "FbExtraStateCtrl": status lamp and operation sounds switches (0/1).
public class FbExtraStateCtrlBean {

    @JSONField(name = "Ison")
    private int ison;

    @JSONField(name = "PlayVoiceTip")
    private int playVoiceTip;

    public int getIson() {
        return ison;
    }

    public void setIson(int ison) {
        this.ison = ison;
    }

    public int getPlayVoiceTip() {
        return playVoiceTip;
    }

    public void setPlayVoiceTip(int playVoiceTip) {
        this.playVoiceTip = playVoiceTip;
    }
}
