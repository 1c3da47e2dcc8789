/*
 * Declares the contract for the base station's smart-alert screen across all channels. The
 * presenter loads settings and per-channel ability, holds push, alert, volume, voice and duration
 * values, and saves them, while the view hears each result as a callback.
 */
package com.sydevia.devset.wbs.smartalertset.contract;

import android.content.Context;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

/**
 * 基站（所有通道）智能警戒设置
 */
public interface WbsSmartAlertSetContract {

    interface IWbsSmartAlertSetView {
        Context getContext();

        void onGetConfigResult(boolean success);

        void onGetChnAbilityResult(List<ChannelInfoBean> abilityInfoList);

        void onGetVolumeResult(int volume);

        void onGetVoiceTypeResult(String voiceText);

        void onSaveConfigResult(boolean success);
    }

    interface IWbsSmartAlertSetPresenter {
        void getConfig();

        void getChnAbility();

        List<VoiceTipBean> getVoiceTipList();

        void saveConfig();

        boolean isAlarmPushEnable();

        void setAlarmPushEnable(boolean isSwitch);

        boolean isSmartAlertEnable();

        boolean setSmartAlertEnable(boolean isEnable);

        boolean setVolume(int volume);

        boolean setVoiceType(int voiceType);

        /**
         * Takes a channel id, so one channel's alert can be switched among the station's channels.
         */
        boolean setChnAlertEnable(int chnId, boolean isEnable);

        int getDurationTime();

        void setDurationTime(int time);
    }
}
