/*
 * Defines the MVP pair for the human detection screen: the activity implements View and receives
 * device values through its callbacks, and calls Presenter methods to load, stage and save them.
 */
package com.sydevia.devset.idr.humandetection;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.sydevia.devset.idr.IDRBaseContract;

public class HumanDetectionContract {

    public interface Presenter extends IDRBaseContract.BasePresenter {

        void getConfig(String devId, int chnId);

        void saveConfig(String devId, int chnId, boolean enable, float duration);

        /**
         * startEndTime is the row text the activity displays, for example "08:05-17:30".
         */
        void setPirTimeSectionOne(boolean enable, String startEndTime, int weekMask);

        void setPirTimeSectionTwo(boolean enable, String startEndTime, int weekMask);

        /**
         * The activity calls this as soon as a type from 1 to 4 is chosen in the spinner, not
         * during save.
         */
        void setPirAlarmType(int pirAlarmType);
        void setHumanDecetion(boolean enable);

    }

    public interface View extends IDRBaseContract.BaseView<Presenter> {

        void onUpdateEnable(boolean enable);

        void onUpdateDuration(float duration);

        void onSaveSuccess(String successLabel);

        /**更新时间段信息**/
        void onUpdatePirTimeSection(AlarmInfoBean.PirTimeSections bean);

        void onUpdateAlarmType(int pirAlarmType);

        /**
         * 更新人体侦测开关
         **/
        void updatePEAInHumanPed(boolean isSupportPEA, HumanDetectionBean bean);
    }
}
