/*
 * Builds the page's device list synchronously from DataCenter, in the list's own order. A device
 * is kept only when the account may view its cloud page and the ability manager reports cloud
 * service for it.
 */
package com.sydevia.activity.cloud.presenter;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.contract.CloudServerContract;
import com.sydevia.manager.sysability.SysAbilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices whose cloud page the user may open.
 */
public class CloudServerPresenter implements CloudServerContract.ICloudServerPresenter {

    private CloudServerContract.ICloudServerView iView;

    public CloudServerPresenter(CloudServerContract.ICloudServerView iView) {
        this.iView = iView;
    }

    @Override
    public void updateDevList() {
        Context context = iView.getContext();
        List<SDBDeviceInfo> result = new ArrayList<>();
        // A null device list still produces a callback with an empty result, so the view always
        // gets an answer.
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevList();
        if (devList != null) {
            for (SDBDeviceInfo info : devList) {
                if (DataCenter.getInstance().hasPermissionViewCloudWeb(info.getSN())
                        && SysAbilityManager.getInstance().isSupportCloudService(context, info.getSN())) {
                    result.add(info);
                }
            }
        }
        iView.onUpdateDevListResult(result);
    }

    /**
     * Coupons are held by the cloud shop server, which is not part of this program: none are reported.
     */
    @Override
    public void getCouponsState() {
        iView.onGetCouponsStateResult(false);
    }
}
