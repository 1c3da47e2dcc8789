/*
 * Pairs the view and presenter of the live view's bottom panel. The view shows the PTZ, light,
 * intercom and cloud picture controls. The presenter holds the selected device and channel and
 * answers which of these controls the device supports, calling back into the view, for example
 * through turnToCloudPic when a picture search ends.
 */
package com.sydevia.activity.wbs.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

public interface WbsMonitorBottomContract {

    interface IMonitorBottomView {
        void updateDevAbilityResult();

        void updatePtzSupport();

        boolean isSingleWnd();

        Context getContext();

        boolean isLightSetEnable();

        void setLightSetEnable(int channel, boolean enable);

        void setIntercomEnable(int channel, boolean enable);

        void setIntercomUpEnable(boolean start);

        void setIntercomActionDown();

        void setCurSelDevIdChnId(String devId, int channel);

        boolean isIntercomChecked();

        void clearIntercomState();

        void adjustLayout();

        void setIntercomTouchListener(View.OnTouchListener listener);

        ViewGroup getLightLayout();

        void turnToLightPager();

        IMonitorBottomPresenter getMonitorBottomPresenter();

        void turnToFirstPager();

        /**
         * The presenter passes a null date and false when a search finds nothing or fails.
         */
        void turnToCloudPic(String date, boolean isIDR, int msgSeq);
    }

    interface IMonitorBottomPresenter {

        void setCurSelDevId(String devId);

        String getCurSelDevId();

        void setCurSelChnId(int chnId);

        int getCurSelChnId();

        int getCurSelDevType();

        void ptzCtrl(int cmd, boolean isStart);

        boolean isSupportIntercom();

        boolean isSupportPtz();

        boolean isSupportLight();

        boolean isSupportVRFollow();

        boolean isSupportTour();

        boolean isSupportDetectTrackWatchPoint();

        boolean isSupportCheckedPTZTab();

        boolean isSupportBallTelescopic();

        void searchCloudPic(Date curDate);

        /**
         * The one-argument form searches the currently selected channel.
         */
        void searchCloudPic(Date curDate, int channel);
    }
}
