/*
 * Pairs the PTZ tour screen with its presenter. The presenter sends tour, preset and watch-point
 * commands and reads the tour list and detect-track config, then reports each outcome through the
 * view callbacks. setDevId must come before any device call, because the presenter sends the id
 * and channel it stores with every request.
 */
package com.sydevia.devset.tour.listener;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.sydevia.manager.device.DevAbilityManager;

/**
 * 云台巡航和守望点
 */
public interface TourContract {

    interface ITourView {
        void setDevId(String devId, int chnId);

        void setDevAbilityManager(DevAbilityManager devAbilityManager);

        /**
         * tourData is null when reading the tour list failed, and an empty bean when the device
         * returned none.
         */
        void onLoadTours(PTZTourBean tourData);

        /**
         * preset is the number stored when addTour was called.
         */
        void onTourAdded(int preset);

        void onTourDeleted(int preset);

        void onTourReseted(int preset);

        void onTourStarted();

        void onTourStoped();

        void onTour360Started();

        void onTour360Stoped();

        void onTourCleared();

        /** 界面已销毁时不再回调 */
        boolean isActive();

        void showLoading(boolean cancelable, String msg);

        void dismissLoading();

        /**
         * erroMsg may be null; the tour presenter always passes null.
         */
        void onFailed(Message message, MsgContent msgContent, String erroMsg);

        void onUpdateDetectTrack(DetectTrackBean bean);

        /**
         * success is false when the watch-preset command fails.
         */
        void onAddWatchPreset(boolean success);

        void setTourShow(boolean isShow);

        void setWatchPointShow(boolean isShow);

        void showCancelView();
    }

    interface ITourPresenter {
        void setDevId(String devId, int chnId);

        void setDevAbilityManager(DevAbilityManager devAbilityManager);

        boolean isSupportDetectTrackWatchPoint();

        void getDetectTrack();

        void getDetectHuman();

        boolean isDetectHumanEnable();

        void setDetectTrackSwitch(int enable);

        void setWatchTime(int seconds);

        void setSensitivity(int sensitivity);

        /** 把当前位置设为守望点 */
        void addWatchPreset();

        void getTour();

        /** 把当前位置设为预置点并加入巡航 */
        void addTour(int preset, int tourId, int index);

        void turnPreset(int preset);

        void resetTour(int preset, int tourId);

        void deleteTour(int preset, int tourId);

        void startTour(int tourId);

        void stopTour();

        void removeAllCallback();
    }
}
