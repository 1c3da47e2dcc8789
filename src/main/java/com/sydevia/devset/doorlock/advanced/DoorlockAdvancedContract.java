/*
 * Declares the view and presenter for door-lock advanced settings on top of the IDR base contract.
 * The presenter loads a device channel's settings with getConfig and writes a DoorlockSaveBean
 * with saveConfig. The view receives each setting through its own onUpdate callback, and
 * onSaveSuccess after a save.
 */
package com.sydevia.devset.doorlock.advanced;

import com.sydevia.devset.idr.IDRBaseContract;

/**
 * 门锁门铃的高级设置
 */
public class DoorlockAdvancedContract {

    public interface View extends IDRBaseContract.BaseView<Presenter> {
        void onUpdateRecordQuality(int quality);

        void onUpdateCaptureQuality(int quality);

        /** SD卡总容量，0为无SD卡 */
        void onUpdateStorage(int totalSpace);

        /** 0：一直录像，1：报警录像 */
        void onUpdateRecordType(int type);

        void onUpdatePushIntervals(int seconds);

        void onUpdateCapturePriority(int priority);

        void onUpdateWifiWake(int type);

        void onUpdateBatteryPush(boolean enable);

        void onUpdatePIRRecordLength(int seconds);

        void onUpdateRecordLocalSave(boolean enable);

        void onUpdateCaptureLocalSave(boolean enable);

        void onSaveSuccess();
    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId, int chn);

        void saveConfig(String devId, int chn, DoorlockSaveBean saveBean);
    }
}
