/*
 * Declares the welcome screen's presenter and view interfaces: the presenter runs the guide check,
 * boot ad and countdown, and the view draws them and reports ad closing.
 */
package com.sydevia.activity.welcome.contract;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sydevia.manager.ad.XMAdManager;

public interface WelcomePageContract {

    interface IWelcomePagePresenter{
        void initAd(int screenWidth, int screenheight);

        boolean isAdShowing();

        void startAdShow();

        void pauseAdShow(boolean isPause);

        void stopAdShow();

        void release();

        String getAdUrl();
    }

    interface IWelcomePageView{

        void showGuilde(boolean isShow);

        /**
         * The shown presenter signals failure with false, null bitmap, path and url, and a zero
         * time.
         */
        void showAd(boolean isSuccess, Bitmap bitmap, String filePath, String adUrl, XMAdManager.AD_FILE_TYPE fType, long adShowTime);

        void showAdCountDown(int countDown);

        void ADHubJumpWhenCanClick();

        void onAdClosed();

        void onAdHubClosed();

        void onAdHubTimeOut();

        public Activity getActivity();
    }

}
