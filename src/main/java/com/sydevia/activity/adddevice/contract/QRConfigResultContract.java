/*
 * Contract for the step after QR-code network config. The presenter supplies a random UUID, looks
 * the device up by it until stopped, and reports whether it was found.
 */
package com.sydevia.activity.adddevice.contract;

/**
 * QR-code network config: the device scans the phone's code, joins the router and is then looked up.
 */
public interface QRConfigResultContract {

    interface IQRConfigResultView {
        /**
         * On success the found device is in DataCenter.getNetCommonV2().
         */
        void onGetQRConfigDevInfoResult(boolean isSuccessful);
    }

    interface IQRConfigResultPresenter {

        String getQRConfigRandomUuid();

        void getQRConfigDevInfo(String uuid);

        void stopGetQRConfigDevInfo();
    }
}
