/*
 * Reads the motion-detect config from the device through FunSDK and derives a push switch from a
 * stored preference plus an existing push link. On save, that switch is copied into the config.
 * getAlarmSet and saveAlarmSet only send requests; the replies come back in OnFunSDKResult, which
 * routes them by message and ex.str to the view. setDevId must come first, since every request and
 * the preference key use devId. saveAlarmSet needs an earlier successful load, because it writes
 * back the bean read then.
 */
package com.sydevia.activity.adddevice.guide.presenter;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.activity.adddevice.guide.contract.DevAlarmSetGuideContract;
import com.sydevia.manager.XMPushManager;

/**
 * Alarm step of the setup guide: the push link of the device and its motion-detect switch.
 */
public class DevAlarmSetGuidePresenter implements DevAlarmSetGuideContract.IDevAlarmSetGuidePresenter, IFunSDKResult {

    private DevAlarmSetGuideContract.IDevAlarmSetGuideView iView;
    private int userId;
    private String devId;
    private AlarmInfoBean alarmInfoBean;
    private XMPushManager xmPushManager;
    private boolean isPushOpen;

    public DevAlarmSetGuidePresenter(DevAlarmSetGuideContract.IDevAlarmSetGuideView iView) {
        this.iView = iView;
        // Gets the id that tags this presenter's requests, with this object handed in as the
        // receiver of their results.
        userId = FunSDK.GetId(userId, this);
        xmPushManager = new XMPushManager(this);
    }

    @Override
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void getAlarmSet() {
        Context context = iView.getContext();
        // Push counts as on only if the stored per-device flag (default true) is set and a push
        // link exists. For example, a device with no link reads false even though the flag
        // defaults to true.
        isPushOpen = SPUtil.getInstance(context).getSettingParam("device_push_" + devId, true)
                && XMPushManager.getPushLinkInfo(context, devId) != null;
        // The reply arrives later as message 5128 with ex.str "Detect.MotionDetect", and that
        // reply fills alarmInfoBean.
        FunSDK.DevGetConfigByJson(userId, devId, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    @Override
    public void setAlarmPush(boolean isOpen) {
        Context context = iView.getContext();
        // Push needs an account login. Without one, -1 is reported and neither the switch nor the
        // stored preference changes.
        if (!DataCenter.getInstance().isLoginByAccount(context)) {
            iView.onSetAlarmPushResult(false, -1);
            return;
        }
        // Set before the link result is known, so isPushOpen reflects the request even if linking
        // later fails.
        isPushOpen = isOpen;
        if (isOpen) {
            SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(devId);
            // The link is labelled with the device name from the device database when it exists,
            // and with devId otherwise.
            xmPushManager.linkAlarm(context, devId, info != null ? G.ToString(info.st_1_Devname) : devId, 0);
        } else {
            xmPushManager.unLinkAlarm(context, devId, 0);
        }
        // Stored at once under the same "device_push_" + devId key that getAlarmSet reads.
        SPUtil.getInstance(context).setSettingParam("device_push_" + devId, isOpen);
    }

    @Override
    public boolean isPushOpen() {
        return isPushOpen;
    }

    /**
     * Motion detection follows the push switch.
     */
    @Override
    public void saveAlarmSet() {
        // Without a config loaded by getAlarmSet there is nothing to write back, so the save fails
        // at once with -1 and nothing is sent.
        if (alarmInfoBean == null) {
            iView.onSaveAlarmSetResult(false, -1);
            return;
        }
        alarmInfoBean.Enable = isPushOpen;
        // EventHandler may be absent in the parsed config; only in that case is no message flag
        // set.
        if (alarmInfoBean.EventHandler != null) {
            alarmInfoBean.EventHandler.MessageEnable = isPushOpen;
        }
        String data = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfoBean);
        // The reply comes back as message 5129 for "Detect.MotionDetect" and becomes
        // onSaveAlarmSetResult.
        FunSDK.DevSetConfigByJson(userId, devId, "Detect.MotionDetect", data, 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                // Replies for other config names also reach this receiver and are ignored.
                if ("Detect.MotionDetect".equals(ex.str)) {
                    if (msg.arg1 >= 0 && ex.pData != null) {
                        HandleConfigData configData = new HandleConfigData();
                        // If the parse fails, alarmInfoBean keeps any earlier value. The success
                        // reported below therefore says whether a bean is held, not only whether
                        // this reply parsed.
                        if (configData.getDataObj(G.ToString(ex.pData), AlarmInfoBean.class)) {
                            alarmInfoBean = (AlarmInfoBean) configData.getObj();
                        }
                    }
                    iView.onGetAlarmSetResult(alarmInfoBean != null, msg.arg1);
                }
                break;
            case 5129:
                if ("Detect.MotionDetect".equals(ex.str)) {
                    iView.onSaveAlarmSetResult(msg.arg1 >= 0, msg.arg1);
                }
                break;
            case 6000:
            case 6001:
                // Push replies are matched by device id in ex.str. Any non-negative arg1 counts as
                // success.
                if (devId != null && devId.equals(ex.str)) {
                    iView.onSetAlarmPushResult(msg.arg1 >= 0, msg.arg1);
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
