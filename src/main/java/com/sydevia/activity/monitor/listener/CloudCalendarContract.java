package com.sydevia.activity.monitor.listener;

import android.content.Context;

/**
 * Cloud videos / pictures of a device from the live views: the calendar when the service is in
 * use, else the cloud service page.
 */
public interface CloudCalendarContract {

    interface ICloudCalendarView {

        /**
         * @param fileType 1 cloud video, 2 cloud pictures
         * @param isNvr    a channel of a multi-channel device was asked for
         */
        void onShowCloudCalendar(String devId, int fileType, boolean isNvr);

        /**
         * Called when the cloud service is not in use, so the view opens the cloud service page
         * instead of the calendar.
         */
        void onTurnToCloudWeb(String devId, boolean isNvr);
    }

    interface ICloudCalendarPresenter {

        /**
         * @param chnId -1 for the whole device
         */
        void checkSupportCloud(Context context, String devId, int fileType, int chnId);
    }
}
