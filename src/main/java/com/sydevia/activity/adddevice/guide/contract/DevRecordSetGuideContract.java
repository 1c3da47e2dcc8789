/*
 * Pairs the record step's view with its presenter. The presenter loads the storage state and
 * record config and saves a record mode, and each load or save is reported back through a view
 * callback with a success flag and an error code.
 */
package com.sydevia.activity.adddevice.guide.contract;

public interface DevRecordSetGuideContract {

    interface IDevRecordSetGuideView {

        void onGetRecordSetResult(boolean isSuccess, int errorCode);

        void onSaveRecordSetResult(boolean isSuccess, int errorCode);

        int getStorageState();
    }

    interface IDevRecordSetGuidePresenter {

        void setDevId(String devId);

        boolean isIdrDevice();

        void getRecordSet();

        /**
         * @param mode 0 always, 1 on alarm, 2 closed
         */
        void saveRecordSet(int mode);

        int getRecordMode();

        /**
         * @return 0 normal, 1 no card, 2 storage error, -1 unknown
         */
        int getStorageState();
    }
}
