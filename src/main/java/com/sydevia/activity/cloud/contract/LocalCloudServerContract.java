/*
 * Splits the cloud tab into a view and a presenter. updateSupportCloudDevList answers through
 * onUpdateSupportCloudDevListResult with one capability set per device and passes on the
 * isNeedUpdateUI flag it was given; it can also lead to a single onShowAd call. The turnTo and
 * show methods open a page for a given device id. The ad methods pass the image view, layout and
 * size on to the presenter's ad handling.
 */
package com.sydevia.activity.cloud.contract;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * Cloud tab: the devices with cloud service and their service state.
 */
public interface LocalCloudServerContract {

    interface ILocalCloudServerView {

        void onUpdateSupportCloudDevListResult(List<SysDevAbilityInfoBean> devList, boolean isNeedUpdateUI);

        void onShowAd(String devId);

        void turnToCloudWebview(String devId);

        void turnToFlowWebView(String devId);

        void turnToStorageWebView(String devId);

        void turnToCouponsWebView(String devId);

        void showCloudVideoCalendar(String devId);

        int getScreenWidth();

        int getScreenHeight();

        void showWaiting(boolean isShow);

        android.content.Context getContext();
    }

    interface ILocalCloudServerPresenter {

        void updateSupportCloudDevList(boolean isNeedUpdateUI);

        List<SDBDeviceInfo> getSupportCloudSimpleDevList();

        String getAdUrl();

        void setCloudAdNeverShow(boolean neverShow);

        void showAdOnView(ImageView imageView, RelativeLayout rootLayout, int width, int height);
    }
}
