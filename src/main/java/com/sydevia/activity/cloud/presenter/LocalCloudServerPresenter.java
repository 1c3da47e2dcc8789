/*
 * Filters the device list the way the cloud page does, then asks the ability manager for the
 * CLOUD_CONFIGS items of each kept device, with one asynchronous request per device. devAbilityMap
 * holds one slot per kept device in list order, null until that device's answer arrives. Once no
 * slot is null, the collected beans go to the view, and the first complete list can also trigger
 * the cloud ad for its first device. Both collections are read and written under devAbilityMap's
 * lock.
 */
package com.sydevia.activity.cloud.presenter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud.contract.LocalCloudServerContract;
import com.sydevia.manager.ad.XMAdManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the capability sets of the devices that offer cloud service and hands them to the view.
 */
public class LocalCloudServerPresenter implements LocalCloudServerContract.ILocalCloudServerPresenter {

    /** Capability items the cloud list shows. */
    private static final String[] CLOUD_CONFIGS = {
            "xmc.service", "xmc.css.vid.support", "xmc.css.vid.enable", "xmc.css.vid.normal",
            "xmc.css.vid.expirationtime", "xmc.css.vid.expirationtime.channels",
            "xmc.css.vid.enable.channels", "xmc.css.pic.expirationtime.channels", "xmc.css.maxchannel",
            "net.cellular.support", "net.cellular.enable", "net.cellular.expirationtime",
            "net.cellular.storagespace", "net.cellular.used"};

    private LocalCloudServerContract.ILocalCloudServerView iView;
    private XMAdManager xmAdManager;
    private final Map<String, SysDevAbilityInfoBean> devAbilityMap = new LinkedHashMap<>();
    private final List<SDBDeviceInfo> supportCloudDevList = new ArrayList<>();
    private boolean isAdChecked;

    public LocalCloudServerPresenter(LocalCloudServerContract.ILocalCloudServerView iView) {
        this.iView = iView;
        // Interstitial ad manager built from the view's context. It tells whether the cloud ad was
        // marked never-show and supplies the ad URL.
        xmAdManager = new XMAdManager(iView.getContext(), XMAdManager.AD_TYPE.INTERSTITAL);
    }

    @Override
    public void updateSupportCloudDevList(boolean isNeedUpdateUI) {
        Context context = iView.getContext();
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevList();
        synchronized (devAbilityMap) {
            // Each update starts over, dropping old answers. An answer for a device that is no
            // longer kept is then ignored in onDevAbilityResult.
            devAbilityMap.clear();
            supportCloudDevList.clear();
            if (devList != null && context != null) {
                for (SDBDeviceInfo info : devList) {
                    String devId = info.getSN();
                    if (DataCenter.getInstance().hasPermissionViewCloudWeb(devId)
                            && SysAbilityManager.getInstance().isSupportCloudService(context, devId)) {
                        // A null value marks a device whose capabilities are still awaited, and
                        // LinkedHashMap keeps the device-list order for the result.
                        devAbilityMap.put(devId, null);
                        supportCloudDevList.add(info);
                    }
                }
            }
        }

        // With no kept devices the view gets an empty list at once, since no answer would ever
        // arrive to send one.
        if (supportCloudDevList.isEmpty()) {
            iView.onUpdateSupportCloudDevListResult(new ArrayList<>(), isNeedUpdateUI);
            return;
        }

        // Iterates over a copy, so sending the requests never walks the shared list while a new
        // update clears it.
        for (SDBDeviceInfo info : new ArrayList<>(supportCloudDevList)) {
            final String devId = info.getSN();
            // The answer is tied to the devId captured here, so answers can arrive in any order.
            SysAbilityManager.getInstance().getSysDevAbilityInfos(context, devId, true,
                    new OnSysAbilityResultLisener<SysDevAbilityInfoBean>() {
                        @Override
                        public void onSupportResult(SysDevAbilityInfoBean bean) {
                            onDevAbilityResult(devId, bean, isNeedUpdateUI);
                        }
                    }, CLOUD_CONFIGS);
        }
    }

    /**
     * The list goes to the view once every device has answered, and again on later answers.
     */
    private void onDevAbilityResult(String devId, SysDevAbilityInfoBean bean, boolean isNeedUpdateUI) {
        List<SysDevAbilityInfoBean> result = new ArrayList<>();
        synchronized (devAbilityMap) {
            // Answers for devices outside the current map, such as those left from an earlier
            // update, are dropped.
            if (!devAbilityMap.containsKey(devId)) {
                return;
            }
            // A null bean still fills the slot with an empty bean for that device, so one failing
            // device does not hold back the whole list.
            devAbilityMap.put(devId, bean != null ? bean : new SysDevAbilityInfoBean(devId));
            for (SysDevAbilityInfoBean item : devAbilityMap.values()) {
                // For example, with three devices the first two answers return here and only the
                // third sends the list; a repeated answer later sends it again with the new bean.
                if (item == null) {
                    return;
                }
                result.add(item);
            }
        }
        // Called outside the lock, so view code never runs while the lock is held.
        iView.onUpdateSupportCloudDevListResult(result, isNeedUpdateUI);

        // isAdChecked is never reset, so the ad prompt goes out at most once per presenter, for
        // the first device in list order.
        if (!isAdChecked && !result.isEmpty() && !xmAdManager.isCloudAdNeverShow()) {
            isAdChecked = true;
            iView.onShowAd(result.get(0).getDevId());
        }
    }

    @Override
    public List<SDBDeviceInfo> getSupportCloudSimpleDevList() {
        synchronized (devAbilityMap) {
            // Returns a copy taken under the lock, so later updates do not change what the caller
            // holds.
            return new ArrayList<>(supportCloudDevList);
        }
    }

    @Override
    public String getAdUrl() {
        return xmAdManager.getAdUrl();
    }

    @Override
    public void setCloudAdNeverShow(boolean neverShow) {
        xmAdManager.setCloudAdNeverShow(neverShow);
    }

    @Override
    public void showAdOnView(ImageView imageView, RelativeLayout rootLayout, int width, int height) {
        xmAdManager.showAdOnView(imageView, rootLayout, width, height);
    }
}
