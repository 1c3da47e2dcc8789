/*
 * Pairs the view and presenter for devices shared to this account: each presenter request is
 * answered by one view callback, the list through onGetOtherShareDevListResult and the two
 * decisions through their result methods, and release ends the presenter.
 */
package com.sydevia.activity.share.contract;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

/**
 * Devices other accounts have shared to this one.
 */
public interface OtherShareManagerContract {

    interface IOtherShareManagerView {

        /**
         * @param otherShareDevUserBeans null when the list could not be had
         */
        void onGetOtherShareDevListResult(List<OtherShareDevUserBean> otherShareDevUserBeans);

        void onItemShareDevInfo(int position, OtherShareDevUserBean otherShareDevUserBean);

        /**
         * Carries only whether the accept sent by accpetShare succeeded; no refreshed list comes
         * with it, so the view must ask again to see the change.
         */
        void onAccpetResult(boolean isAccpetSuccess);

        void onRejectResult(boolean isRejectSuccess);

        Context getContext();
    }

    interface IOtherShareManagerPresenter {

        void getOtherShareDevList();

        void accpetShare(OtherShareDevUserBean bean);

        void rejectShare(OtherShareDevUserBean bean);

        void release();
    }
}
