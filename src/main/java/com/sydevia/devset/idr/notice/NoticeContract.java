/*
 * Declares the callbacks the notice screen receives and the presenter calls it makes: load a
 * device's settings, then save all toggles in one call.
 */
package com.sydevia.devset.idr.notice;

import com.sydevia.devset.idr.IDRBaseContract;

public class NoticeContract {
    public interface View extends IDRBaseContract.BaseView<Presenter> {


        void onUpdateWXAlarm(boolean support, boolean wxEnable);

        void onUpdateLineAlarm(boolean support, boolean wxEnable);

        void onSaveSuccess();

        void onUpdateDevRingCtrl(boolean support);

        void onUpdateForceDismantle(boolean support);

    }

    public interface Presenter extends IDRBaseContract.BasePresenter {
        void getConfig(String devId, int chlId);

        /**
         * The support flags tell the presenter whether to send the WX and Line writes at all.
         */
        void saveConfig(String devId, boolean alarm, boolean supportWxAlarm, boolean openWX,
                        boolean supportLineAlarm, boolean openLine, boolean devRingCtrl,boolean forceDismantle);

    }

}
