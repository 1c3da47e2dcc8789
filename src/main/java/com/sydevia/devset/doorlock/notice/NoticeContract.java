/*
 * Contract for the door lock push settings page. getConfig loads one device channel and reports
 * WeChat alarm support and state and the message statistics switch to the view. saveConfig takes
 * the open flag and any WeChat alarm change, and ends in onSaveSuccess or the base onFailed.
 */
package com.sydevia.devset.doorlock.notice;

import com.sydevia.devset.idr.IDRBaseContract;

/**
 * 门锁门铃的推送设置
 */
public class NoticeContract {

    public interface View extends IDRBaseContract.BaseView<Presenter> {
        void onUpdateWXAlarm(boolean support, boolean wxEnable);

        /** 门锁消息统计开关 */
        void onUpdateMsgStatistics(boolean enable);

        boolean isMsgStatisticsEnable();

        void onSaveSuccess();
    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId, int chn);

        void saveConfig(String devId, boolean isOpen, boolean wxAlarmChanged, boolean wxAlarmState);
    }
}
