/*
 * Pairs the view and presenter for this account's shared devices: the view calls
 * getMyShareDevList, the answer arrives later through onGetMyShareDevListResult, and release ends
 * the presenter.
 */
package com.sydevia.activity.share.contract;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

/**
 * Devices this account has shared to others.
 */
public interface MyShareManagerContract {

    interface IShareManagerView {

        void onGetMyShareDevListResult(List<MyShareUserInfoBean> myShareUserInfoBeans);

        void onItemShareDevInfo(int position, MyShareUserInfoBean myShareUserInfoBean);

        Context getContext();
    }

    interface IShareManagerPresenter {

        void getMyShareDevList();

        void release();
    }
}
