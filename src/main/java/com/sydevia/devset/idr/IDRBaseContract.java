/*
 * Shared MVP contracts for the doorbell settings pages. A view creates its presenter, shows and
 * hides a loading dialog, and receives failures in the same shape as IDRCallback.onFailed. A
 * presenter needs only onDestroy for teardown.
 */
package com.sydevia.devset.idr;

import android.os.Message;

import com.lib.MsgContent;

/**
 * 门铃设置页面 MVP 的公共接口
 */
public class IDRBaseContract {

    public interface BaseView<P extends BasePresenter> {
        P createPresenter();

        /**
         * @param text null 时显示默认文字
         */
        void showLoading(boolean cancelable, String text);

        void dismissLoading();

        void onFailed(Message msg, MsgContent ex, String errText);
    }

    public interface BasePresenter {
        void onDestroy();
    }
}
