/*
 * Declares the contract for one channel's smart-alert screen: the presenter loads and edits the
 * channel's alert settings, volume and voice prompt, and answers each asynchronous load or save
 * through a view callback.
 */
package com.sydevia.devset.wbs.smartalertset.contract;

import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

/**
 * 基站单个通道的智能警戒设置
 */
public interface WbsSmartAlertChnSetContract {

    interface IWbsSmartAlertChnSetView {
        void onGetConfigResult(boolean result);

        void onGetVolumeResult(boolean result);

        void onGetVoiceTypeResult(String voiceTypeName);

        /** 通道支持人形（PIR）侦测 */
        void onGetPIRAbilityResult(boolean result);

        void onUpdatePIRState(boolean isOpen);

        void onSaveConfigResult(boolean result);
    }

    interface IWbsSmartAlertChnSetPresenter {
        /**
         * Sets the channel that every later load and save refers to, so call it before getConfig.
         */
        void setChnId(int chnId);

        void getConfig();

        boolean getAlarmEnable();

        void setAlarmEnable(boolean enable);

        int getDurationTime();

        void setDurationTime(int time);

        int getVolume();

        void setVolume(int volume);

        List<VoiceTipBean> getVoiceTipList();

        void setVoiceType(int voiceType);

        /**
         * @return true 已发送保存，结果回调 onSaveConfigResult
         */
        boolean saveConfig();
    }
}
