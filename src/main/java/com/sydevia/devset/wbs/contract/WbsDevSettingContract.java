/*
 * Declares the view and presenter pair for base-station settings: the presenter renames the device
 * or deletes a wireless channel, and answers the view with success flags.
 */
package com.sydevia.devset.wbs.contract;

import android.content.Context;

/**
 * 基站设置
 */
public interface WbsDevSettingContract {

    interface IWbsDevSettingView {
        Context getContext();

        void modifyDevNameResult(boolean isSuccess);

        void removeChnResult(boolean isSuccess);
    }

    interface IWbsDevSettingPresenter {
        String getDevName();

        void modifyDevName(String devName);

        void setChnId(int chnId);

        /** 删除基站下的一个无线通道 */
        void removeChn(int chnId);
    }
}
