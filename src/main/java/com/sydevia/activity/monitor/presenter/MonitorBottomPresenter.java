package com.sydevia.activity.monitor.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.listener.MonitorBottomContract;
import com.sydevia.activity.wbs.listener.WbsMonitorBottomContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorBottomPresenter;

/**
 * Bottom panel of the single-device live view. PTZ and the cloud-picture search work as in the
 * NVR live view on channel 0; the abilities come from the device's SystemFunction, intercom and
 * light from what the live view found.
 */
public class MonitorBottomPresenter extends WbsMonitorBottomPresenter implements MonitorBottomContract.IMonitorBottomPresenter {

    /**
     * Set only by setSupportIntercom; on its own it does not enable the intercom, since
     * isSupportIntercom also needs the permission.
     */
    private boolean isSupportIntercom;
    /**
     * Set only by setSupportLight; isSupportLight also needs the config permission.
     */
    private boolean isSupportLight;

    public MonitorBottomPresenter(MonitorBottomContract.IMonitorBottomView iMonitorBottomView) {
        // Goes through a private constructor because a constructor cannot refer to this before
        // super, so the adapter is made first and linked back afterwards.
        this(new BottomViewAdapter(iMonitorBottomView));
    }

    private MonitorBottomPresenter(BottomViewAdapter adapter) {
        super(adapter);
        // Until this line the adapter's getMonitorBottomPresenter returns null.
        adapter.presenter = this;
        // Channel 0 is set here and nowhere else in this class, so every channel-based call of the
        // superclass uses channel 0.
        setCurSelChnId(0);
    }

    @Override
    public void setCurSelDevId(String devId) {
        super.setCurSelDevId(devId);
        // updatePtzRate runs after every device change, once the superclass has been given the new
        // id.
        updatePtzRate();
    }

    @Override
    public boolean isSupportIntercom() {
        // Example: a device with intercom but an account without the intercom permission gives
        // false.
        return isSupportIntercom && DataCenter.getInstance().hasPermissionIntercom(getCurSelDevId());
    }

    @Override
    public void setSupportIntercom(boolean isSupport) {
        this.isSupportIntercom = isSupport;
    }

    @Override
    public boolean isSupportLight() {
        return isSupportLight && DataCenter.getInstance().hasPermissionModifyConfig(getCurSelDevId());
    }

    @Override
    public void setSupportLight(boolean isSupport) {
        this.isSupportLight = isSupport;
    }

    @Override
    public boolean isSupportTour() {
        // The tour needs both the device ability and the PTZ permission.
        return hasAbility("OtherFunction/SupportPTZTour") && DataCenter.getInstance().hasPermissionPTZ(getCurSelDevId());
    }

    @Override
    public boolean isSupportDetectTrackWatchPoint() {
        // The permission is checked first, so without it neither ability is looked up.
        return DataCenter.getInstance().hasPermissionModifyConfig(getCurSelDevId())
                && hasAbility("OtherFunction/SupportDetectTrack")
                && hasAbility("OtherFunction/SupportSetDetectTrackWatchPoint");
    }

    @Override
    public boolean isSupportBallTelescopic() {
        return hasAbility("OtherFunction/SupportBallTelescopic")
                && DataCenter.getInstance().hasPermissionModifyConfig(getCurSelDevId());
    }

    private boolean hasAbility(String ability) {
        String devId = getCurSelDevId();
        // A null device id gives false without calling the SDK; any ability value above 0 counts
        // as supported.
        return devId != null && FunSDK.GetDevAbility(devId, ability) > 0;
    }

    /**
     * Hands the NVR bottom-view calls on to the single-device bottom view (channel 0).
     */
    private static class BottomViewAdapter implements WbsMonitorBottomContract.IMonitorBottomView {

        private final MonitorBottomContract.IMonitorBottomView view;
        private MonitorBottomPresenter presenter;

        BottomViewAdapter(MonitorBottomContract.IMonitorBottomView view) {
            this.view = view;
        }

        @Override
        public void updateDevAbilityResult() {
            // Both the ability result and the PTZ change lead to the same refresh of the PTZ
            // controls.
            view.updatePtzSupport();
        }

        @Override
        public void updatePtzSupport() {
            view.updatePtzSupport();
        }

        @Override
        public boolean isSingleWnd() {
            return view.isSingleWnd();
        }

        @Override
        public Context getContext() {
            return view.getContext();
        }

        @Override
        public boolean isLightSetEnable() {
            return view.isLightSetEnable();
        }

        @Override
        public void setLightSetEnable(int channel, boolean enable) {
            // The channel is dropped because the single-device view has only one light setting.
            view.setLightSetEnable(enable);
        }

        @Override
        public void setIntercomEnable(int channel, boolean enable) {
            // The channel is dropped; the single-device view has one intercom button.
            view.setIntercomEnable(enable);
        }

        @Override
        public void setIntercomUpEnable(boolean start) {
            view.setIntercomUpEnable(start);
        }

        @Override
        public void setIntercomActionDown() {
            view.setIntercomActionDown();
        }

        @Override
        public void setCurSelDevIdChnId(String devId, int channel) {
            // Only the device id is passed on; the channel is always 0 here.
            view.setCurSelDevId(devId);
        }

        @Override
        public boolean isIntercomChecked() {
            return view.isIntercomChecked();
        }

        @Override
        public void clearIntercomState() {
            view.clearIntercomState();
        }

        @Override
        public void adjustLayout() {
            view.adjustLayout();
        }

        @Override
        public void setIntercomTouchListener(View.OnTouchListener listener) {
            view.setIntercomTouchListener(listener);
        }

        @Override
        public ViewGroup getLightLayout() {
            return view.getLightLayout();
        }

        @Override
        public void turnToLightPager() {
            view.turnToLightPager();
        }

        @Override
        public WbsMonitorBottomContract.IMonitorBottomPresenter getMonitorBottomPresenter() {
            // Null until the MonitorBottomPresenter constructor has set it.
            return presenter;
        }

        @Override
        public void turnToFirstPager() {
            view.turnToFirstPager();
        }

        @Override
        public void turnToCloudPic(String date, boolean isIDR, int msgSeq) {
            // msgSeq is dropped and isIDR is passed on as isMsgImg.
            view.turnToCloudPic(date, isIDR);
        }
    }
}
