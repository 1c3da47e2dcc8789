/*
 * Holds the device id a presenter works on; release does nothing here and is meant to be
 * overridden by subclasses.
 */
package com.mobile.base.presenter;

/**
 * Presenter基类：保存当前设备ID
 */
public class BasePresenter {

    private String devId;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * 界面销毁时释放
     */
    public void release() {
    }
}
