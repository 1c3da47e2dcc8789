/*
 * One element of the volume config array; each private field is bound to its device key, and the
 * left and right levels are stored separately. The audio mode is a free string passed through
 * untouched.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "fVideo.Volume" (horn) / "fVideo.InVolume" (mic) entry; the config is an array of these.
public class DevVolumeBean {

    @JSONField(name = "AudioMode")
    private String audioMode;

    /**
     * There is no clamp to a volume range; both levels are written back exactly as set.
     */
    @JSONField(name = "LeftVolume")
    private int leftVolume;

    @JSONField(name = "RightVolume")
    private int rightVolume;

    public String getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(String audioMode) {
        this.audioMode = audioMode;
    }

    public int getLeftVolume() {
        return leftVolume;
    }

    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    public int getRightVolume() {
        return rightVolume;
    }

    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }
}
