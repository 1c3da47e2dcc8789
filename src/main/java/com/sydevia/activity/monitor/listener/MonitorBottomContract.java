package com.sydevia.activity.monitor.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

/**
 * Bottom panel of the single-device live view: intercom, PTZ, light and cloud pages.
 */
public interface MonitorBottomContract {

    interface IMonitorBottomView {

        Context getContext();

        /**
         * Tells the view which device the panel now belongs to; MonitorBottomPresenter calls it
         * when the selected device changes.
         */
        void setCurSelDevId(String devId);

        boolean isSingleWnd();

        /**
         * Refreshes the PTZ controls; MonitorBottomPresenter calls it both for PTZ changes and
         * when device abilities arrive.
         */
        void updatePtzSupport();

        void setIntercomTouchListener(View.OnTouchListener listener);

        void setIntercomEnable(boolean enable);

        void setIntercomUpEnable(boolean enable);

        void setIntercomActionDown();

        boolean isIntercomChecked();

        void clearIntercomState();

        void setLightSetEnable(boolean enable);

        boolean isLightSetEnable();

        ViewGroup getLightLayout();

        void turnToLightPager();

        void turnToFirstPager();

        void adjustLayout();

        /**
         * Cloud pictures of a day are in DataCenter.getAlarmInfos(); a null startTime when none.
         */
        void turnToCloudPic(String startTime, boolean isMsgImg);
    }

    interface IMonitorBottomPresenter {

        void setCurSelDevId(String devId);

        String getCurSelDevId();

        int getCurSelDevType();

        void ptzCtrl(int cmd, boolean isStart);

        boolean isSupportIntercom();

        /**
         * Set by the live view once it knows; isSupportIntercom also requires the intercom
         * permission.
         */
        void setSupportIntercom(boolean isSupport);

        boolean isSupportPtz();

        boolean isSupportLight();

        /**
         * Set by the live view; isSupportLight also requires the config permission.
         */
        void setSupportLight(boolean isSupport);

        boolean isSupportVRFollow();

        boolean isSupportTour();

        boolean isSupportDetectTrackWatchPoint();

        boolean isSupportCheckedPTZTab();

        boolean isSupportBallTelescopic();

        /**
         * Looks up cloud pictures for the given day; the view learns the result through
         * turnToCloudPic.
         */
        void searchCloudPic(Date curDate);
    }
}
