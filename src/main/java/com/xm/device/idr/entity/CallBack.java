/*
 * A callback for doorbell operations that may need to wake the device first; T is the result type
 * passed to onSuccess.
 */
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * 门铃唤醒等异步操作的回调
 */
public interface CallBack<T> {
    /** 开始唤醒设备 */
    void onStartWakeUp();

    void onSuccess(T result);

    /**
     * @param errorNo 3：设备深度休眠，无法唤醒
     */
    void onFail(int errorNo);

    void onError(Message msg, MsgContent ex);
}
