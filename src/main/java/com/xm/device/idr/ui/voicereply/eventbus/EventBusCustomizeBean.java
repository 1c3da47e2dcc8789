/*
 * Immutable value for one upload outcome: a file number and a success flag, set once in the
 * constructor and only read afterwards.
 */
package com.xm.device.idr.ui.voicereply.eventbus;

/**
 * 自定义回复语音上传结果（EventBus）
 */
public class EventBusCustomizeBean {
    private int fileNumber;
    private boolean success;

    public EventBusCustomizeBean(int fileNumber, boolean success) {
        this.fileNumber = fileNumber;
        this.success = success;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public boolean isSuccess() {
        return success;
    }
}
