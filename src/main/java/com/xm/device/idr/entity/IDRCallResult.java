/*
 * An event for the result of an action on the visitor call screen, carrying a result string, a
 * device id and a code fixed at construction. fileNumber is the only mutable field and stays 0
 * unless setFileNumber is called.
 */
package com.xm.device.idr.entity;

/**
 * 来访界面的操作结果（EventBus）
 */
public class IDRCallResult {
    private String result;
    private String devId;
    private int code;
    private int fileNumber;

    public IDRCallResult(String result, String devId, int code) {
        this.result = result;
        this.devId = devId;
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public String getDevId() {
        return devId;
    }

    public int getCode() {
        return code;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }
}
