/*
 * Result callback used by the repositories. onSuccess gets the parsed result, which may be null.
 * onFailed gets the SDK message and content, or only a text when there is no SDK message.
 */
package com.sydevia.devset.idr;

import android.os.Message;

import com.lib.MsgContent;

/**
 * 设备请求的结果回调
 */
public interface IDRCallback<T> {
    void onSuccess(T result);

    /**
     * @param msg     SDK 返回的消息，没有时为 null
     * @param ex      SDK 返回的内容，没有时为 null
     * @param errText 没有 SDK 消息时的提示文字
     */
    void onFailed(Message msg, MsgContent ex, String errText);
}
