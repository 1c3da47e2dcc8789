/*
 * Lets the cloud service page get the filtered device list and the coupon state from its
 * presenter. Both results come back only through the view callbacks onUpdateDevListResult and
 * onGetCouponsStateResult.
 */
package com.sydevia.activity.cloud.contract;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * Cloud service page: the account's devices and the coupon entry.
 */
public interface CloudServerContract {

    interface ICloudServerView {

        void onBusinessTransferResult(boolean isSuccess);

        void onUpdateDevListResult(List<SDBDeviceInfo> devList);

        void onGetCouponsStateResult(boolean hasCoupons);

        void onItemBusinessTransfer(int position, SDBDeviceInfo devInfo);

        android.content.Context getContext();
    }

    interface ICloudServerPresenter {

        void updateDevList();

        void getCouponsState();
    }
}
