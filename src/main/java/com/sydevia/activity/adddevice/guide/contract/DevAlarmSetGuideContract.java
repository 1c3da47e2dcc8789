/*
 * Pairs the alarm step's view with its presenter. The presenter loads, switches and saves alarm
 * settings, and each request is answered through the matching view callback with a success flag
 * and an error code.
 */
package com.sydevia.activity.adddevice.guide.contract;

public interface DevAlarmSetGuideContract {

    interface IDevAlarmSetGuideView {

        void onGetAlarmSetResult(boolean isSuccess, int errorCode);

        void onSaveAlarmSetResult(boolean isSuccess, int errorCode);

        /**
         * @param errorCode -1 when push needs an account login
         */
        void onSetAlarmPushResult(boolean isSuccess, int errorCode);

        android.content.Context getContext();
    }

    interface IDevAlarmSetGuidePresenter {

        void setDevId(String devId);

        void getAlarmSet();

        void setAlarmPush(boolean isOpen);

        boolean isPushOpen();

        void saveAlarmSet();
    }
}
