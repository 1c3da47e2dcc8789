/*
 * A bean for one quick-reply voice entry. FileName and FileNum are read from and written to JSON,
 * while the two customize flags are local state only. Marking the flags serialize and deserialize
 * false keeps fastjson from writing them out or reading them in, so they stay false after parsing
 * until a setter changes them.
 */
package com.xm.device.idr.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 快速回复的一条语音
 */
public class VoiceReplyBean {
    @JSONField(name = "FileName")
    private String fileName;
    @JSONField(name = "FileNum")
    private int fileNum;
    @JSONField(serialize = false, deserialize = false)
    private boolean customizeVoice;
    @JSONField(serialize = false, deserialize = false)
    private boolean customizeHaveFile;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public boolean isCustomizeVoice() {
        return customizeVoice;
    }

    public void setCustomizeVoice(boolean customizeVoice) {
        this.customizeVoice = customizeVoice;
    }

    public boolean isCustomizeHaveFile() {
        return customizeHaveFile;
    }

    public void setCustomizeHaveFile(boolean customizeHaveFile) {
        this.customizeHaveFile = customizeHaveFile;
    }
}
