/*
 * Declares the contract between a device alarm and push settings screen and its presenter. The
 * presenter takes a device id and a channel, loads settings with getConfig and writes them back
 * with saveConfig. Between those calls it exposes getters and setters for motion and human
 * detection, tracking, sensitivity, alarm type, alarm messages, push, remote call, snapshot and
 * recording. The view is told about per-feature load outcomes, save success, load failure, WeChat
 * and Line visibility, the results of the WeChat and Line switches, and push switch updates.
 */
package com.sydevia.devset.alarm.contract;

import android.content.Context;

import com.lib.sdk.bean.AlarmInfoBean;

/**
 * 设备报警和推送设置
 */
public interface DevAlarmPushSetConstract {

    interface IDevAlarmPushSetView {
        Context getContext();

        void onGetMotionDetectResult(boolean hasData);

        void onGetHumanDetectResult(boolean hasData);

        void onGetAlarmRemoteCallResult(boolean hasData);

        void onSaveConfigResult(boolean success);

        void onGetConfigFailed();

        void onShowWeChat(boolean isShow);

        void onShowLinePush(boolean isShow);

        void onGetWeChatSwitchResult(boolean isOpen);

        void onSetWeChatSwitchResult(boolean success);

        void onGetLineSwitchResult(boolean isOpen);

        void onSetLineSwitchResult(boolean isLink, boolean isOpen);

        void onUpdatePushSwitch(boolean isOpen);
    }

    interface IDevAlarmPushSetPresenter {
        void setDevId(String devId);

        void setChannel(int channel);

        String getDevId();

        void saveConfig();

        void getConfig();

        AlarmInfoBean getAlarmInfo();

        boolean isAlarmEnable();

        void setAlarmEnable(boolean enable);

        boolean isSupportHumanDetect();

        boolean isHumanDetectEnable();

        void setHumanDetectEnable(boolean isEnable);

        boolean isDetectTrackEnable();

        String getAlarmType();

        void setAlarmType(String which);

        boolean isAlarmMsgEnable();

        void setAlarmMsgEnable(boolean isEnable);

        boolean isAlarmPushEnable();

        void setAlarmPushEnable(boolean isEnable);

        int getAlarmSensitivityLevel();

        void setAlarmSensitivityLevel(int level);

        boolean isTrackSupport();

        boolean isAlarmTrackEnable();

        void setAlarmTrackEnable(boolean isEnable);

        void openWeChatPush();

        void closeWeChatPush();

        void openLinePush();

        void closeLinePush();

        boolean isAlarmRemoteCallEnable();

        void setAlarmRemoteCallEnable(boolean isEnable);

        boolean isSupportRemoteCallAlarm();

        boolean isSnapEnable();

        boolean isRecordEnable();
    }
}
