/*
 * Backs a smart-alert settings screen for one device. It loads the "Alarm.IntellAlertAlarm"
 * config, an optional volume config and the device's voice tip list, lets the view edit the cached
 * beans, then writes them back. Every read and write is an asynchronous FunSDK request, and its
 * reply arrives in OnFunSDKResult, where replies are told apart by the config name in
 * msgContent.str. Loading is chained: the alarm reply triggers the voice tip request, because
 * matching a tip needs the alarm's EventHandler.VoiceType. Saving is chained too: the alarm config
 * goes first and the volume config only after it succeeds. Per-channel support arrives separately
 * through the DevAbilityManager listener.
 */
package com.sydevia.devset.wbs.smartalertset.presenter;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.base.presenter.BaseConfigPresenter;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.devset.wbs.smartalertset.contract.WbsSmartAlertSetContract;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.device.DevAbilityManager;

import java.util.ArrayList;
import java.util.List;

public class WbsSmartAlertSetPresenter extends BaseConfigPresenter implements WbsSmartAlertSetContract.IWbsSmartAlertSetPresenter, DevAbilityManager.OnDevAbilityListener {

    /**
     * Receiver of results; most callbacks check it for null before use.
     */
    private WbsSmartAlertSetContract.IWbsSmartAlertSetView iWbsSmartAlertSetView;
    private XMPushManager xmPushManager;
    /**
     * Alarm push state, read from XMPushManager in getConfig, changed by setAlarmPushEnable and
     * persisted in saveConfig.
     */
    private boolean isPushSwitch;
    private DevAbilityManager devAbilityManager;
    /**
     * Channels that support the smart alert, rebuilt from scratch on each ability callback.
     */
    private List<ChannelInfoBean> channelInfoBeans = new ArrayList<>();

    /**
     * Null until the alarm config parses; while null, the getters return defaults and the setters
     * report false.
     */
    private IntelliAlertAlarmBean intelliAlertAlarmBean;

    /**
     * Set only when the volume config arrives as a list; devVolumeBean is then its first element,
     * and the whole list is sent back on save.
     */
    private List<DevVolumeBean> devVolumeBeanList;
    /**
     * The edited volume entry; if it stays null, saveConfig skips the volume step.
     */
    private DevVolumeBean devVolumeBean;

    /**
     * Voice tips from "Ability.LocalVoiceTipType"; getVoiceTipList trims this list in place.
     */
    private List<VoiceTipBean> voiceTipBeanList;

    public WbsSmartAlertSetPresenter(WbsSmartAlertSetContract.IWbsSmartAlertSetView iWbsSmartAlertSetView){
        this.iWbsSmartAlertSetView = iWbsSmartAlertSetView;
        xmPushManager = new XMPushManager(this);
        devAbilityManager = DevAbilityManager.getInstance();
        // Registration must be undone by release(), or ability results keep reaching this
        // presenter.
        devAbilityManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取智能提醒配置
            case 5128:
                // A negative arg1 means the request failed: the view gets false first, then the
                // error is shown.
                if (msg.arg1 < 0) {
                    if (iWbsSmartAlertSetView != null) {
                        iWbsSmartAlertSetView.onGetConfigResult(false);
                    }
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                        HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<IntelliAlertAlarmBean>();
                        if (data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            intelliAlertAlarmBean = data.getObj();
                            if (iWbsSmartAlertSetView != null) {
                                iWbsSmartAlertSetView.onGetConfigResult(true);
                            }
                            // Requested only after intelliAlertAlarmBean is cached, so the voice
                            // tip reply can read EventHandler.VoiceType.
                            getAbilityLocalVoiceTipType();
                        } else {
                            if (iWbsSmartAlertSetView != null) {
                                iWbsSmartAlertSetView.onGetConfigResult(false);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                        // The volume config can be a single object or a list, so the raw type is used here
                        HandleConfigData datavolume = new HandleConfigData();
                        if (datavolume.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                            // The device may answer with a list or a single object; from a list of
                            // two entries, only the first is edited and shown.
                            if (datavolume.getObj() instanceof ArrayList) {
                                devVolumeBeanList = (List<DevVolumeBean>) datavolume.getObj();
                                // Assumes the list has at least one entry.
                                devVolumeBean = devVolumeBeanList.get(0);
                            } else {
                                devVolumeBean = (DevVolumeBean) datavolume.getObj();
                            }

                            if (iWbsSmartAlertSetView != null) {
                                // Only the left volume is reported; setVolume writes the same
                                // value to both sides, so they match after any edit.
                                iWbsSmartAlertSetView.onGetVolumeResult(devVolumeBean.getLeftVolume());
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Ability.LocalVoiceTipType")){
                        HandleConfigData<AbilityLocalVoiceTipType> localVoiceTipTypeData = new HandleConfigData<AbilityLocalVoiceTipType>();
                        if (localVoiceTipTypeData.getDataObj(G.ToString(msgContent.pData), AbilityLocalVoiceTipType.class)) {
                            AbilityLocalVoiceTipType abilityLocalVoiceTipType = localVoiceTipTypeData.getObj();
                            if (iWbsSmartAlertSetView != null) {
                                // The list is cached only while a view is attached.
                                voiceTipBeanList = abilityLocalVoiceTipType.VoiceTip;
                                if (voiceTipBeanList != null){
                                    String voiceText = null;
                                    // The loop does not stop at a match, so if several tips share
                                    // the enum the last one wins; with no match, null is passed to
                                    // the view.
                                    for (VoiceTipBean voiceTipBean : voiceTipBeanList){
                                        if (intelliAlertAlarmBean.EventHandler != null && voiceTipBean.getVoiceEnum() == intelliAlertAlarmBean.EventHandler.VoiceType){
                                            voiceText = voiceTipBean.getVoiceText();
                                        }
                                    }
                                    iWbsSmartAlertSetView.onGetVoiceTypeResult(voiceText);
                                }
                            }
                        }
                    }
                }
                break;

            // 保存智能提醒配置
            case 5129:
                if (msg.arg1 < 0) {
                    if (iWbsSmartAlertSetView != null) {
                        iWbsSmartAlertSetView.onSaveConfigResult(false);
                    }
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Once the alarm config is saved, the volume is sent next when it was loaded;
                    // the view hears success only after that second reply.
                    if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                        if (devVolumeBean != null) {
                            if (devVolumeBeanList != null){
                                // Places the edited entry at index 0, so the list sent holds the
                                // new left and right volume.
                                devVolumeBeanList.set(0,devVolumeBean);
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "fVideo.Volume", HandleConfigData.getSendData("fVideo.Volume", "0x01", devVolumeBeanList), -1, 5000, 0);
                            } else {
                                FunSDK.DevSetConfigByJson(userId, getDevId(), "fVideo.Volume", HandleConfigData.getSendData("fVideo.Volume", "0x01", devVolumeBean), -1, 5000, 0);
                            }
                        } else {
                            // Without a volume to save, the alarm save is the final step.
                            if (iWbsSmartAlertSetView != null) {
                                iWbsSmartAlertSetView.onSaveConfigResult(true);
                            }
                        }
                    } else if (StringUtils.contrast("fVideo.Volume", msgContent.str)) {
                        // A successful volume save ends the chain; a failed one lands in the
                        // negative arg1 branch and reports false.
                        if (iWbsSmartAlertSetView != null) {
                            iWbsSmartAlertSetView.onSaveConfigResult(true);
                        }
                    }
                }
                break;
        }
        return 0;
    }

    private void getVolumeConfig() {
        FunSDK.DevGetConfigByJson(userId, getDevId(), "fVideo.Volume", 1024, -1, 8000, 0);
    }

    private void getAbilityLocalVoiceTipType(){
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Ability.LocalVoiceTipType", 1024, -1, 8000, 0);
    }

    @Override
    public void getConfig() {
        // Push state comes from the app's push manager, not from the device config.
        isPushSwitch = XMPushManager.isAlarmLinked(getDevId());

        // Without a positive ability value, failure is reported and no request is made.
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
            FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            // Requested alongside the alarm config only when supported; otherwise devVolumeBean
            // stays null and saving skips volume.
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0){
                getVolumeConfig();
            }
        } else {
            if (iWbsSmartAlertSetView != null) {
                iWbsSmartAlertSetView.onGetConfigResult(false);
            }
        }
    }

    @Override
    public void getChnAbility() {
        // The answer arrives later in onDevAbilitySupport, not as a return value.
        devAbilityManager.updateDevAbilitySupport(getDevId(),0, "IntellAlertAlarm",true, true);
    }

    @Override
    public List<VoiceTipBean> getVoiceTipList() {
        if (voiceTipBeanList != null){
            // Remove the first voice type that is not offered in this list
            for (VoiceTipBean voiceTipBean : voiceTipBeanList){
                // At most one entry is removed per call, so a second call removes the next entry
                // matching -2 or 550, if any.
                if (voiceTipBean.getVoiceEnum() == -2 || voiceTipBean.getVoiceEnum() == 550){
                    voiceTipBeanList.remove(voiceTipBean);
                    // Stopping right after the removal keeps the loop from stepping its iterator
                    // over the modified list.
                    break;
                }
            }
        }
        // Returns the cached list itself, which is null before the voice tips load.
        return voiceTipBeanList;
    }

    @Override
    public void saveConfig() {
        if (isPushSwitch) {
            // Needs DataCenter to hold device info for this device, since st_1_Devname is read
            // without a check.
            xmPushManager.linkAlarm(getDevId(), G.ToString(DataCenter.getInstance().getDBDeviceInfo(getDevId()).st_1_Devname), 0);
        } else {
            xmPushManager.unLinkAlarm(getDevId(), 0);
        }

        // Stored under "device_push_" plus the device id; this line uses the view without a null
        // check.
        SPUtil.getInstance(iWbsSmartAlertSetView.getContext()).setSettingParam("device_push_" + getDevId(), isPushSwitch);

        // If the alarm config never loaded, success is reported without sending anything.
        if (intelliAlertAlarmBean != null) {
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertAlarmBean), -1, 8000, 0);
        } else {
            if (iWbsSmartAlertSetView != null) {
                iWbsSmartAlertSetView.onSaveConfigResult(true);
            }
        }
    }

    @Override
    public boolean isAlarmPushEnable() {
        return isPushSwitch;
    }

    @Override
    public void setAlarmPushEnable(boolean isSwitch) {
        isPushSwitch = isSwitch;

        // Linking takes effect immediately, before saveConfig runs.
        if (isPushSwitch) {
            xmPushManager.linkAlarm(getDevId(), G.ToString(DataCenter.getInstance().getDBDeviceInfo(getDevId()).st_1_Devname), 0);
        } else {
            xmPushManager.unLinkAlarm(getDevId(), 0);
        }
    }

    @Override
    public boolean isSmartAlertEnable() {
        return intelliAlertAlarmBean != null && intelliAlertAlarmBean.Enable;
    }

    @Override
    public boolean setSmartAlertEnable(boolean isEnable) {
        if (intelliAlertAlarmBean != null) {
            // Only the cached bean changes; nothing reaches the device until saveConfig.
            intelliAlertAlarmBean.Enable = isEnable;
            return true;
        }
        return false;
    }

    @Override
    public boolean setVolume(int volume) {
        if (devVolumeBean != null) {
            // Both sides get the same value, e.g. 60 sets left and right to 60.
            devVolumeBean.setLeftVolume(volume);
            devVolumeBean.setRightVolume(volume);
           return true;
        }
        return false;
    }

    @Override
    public boolean setVoiceType(int voiceType) {
        if (intelliAlertAlarmBean != null && intelliAlertAlarmBean.EventHandler != null) {
            // Needs EventHandler to have been present in the loaded config.
            intelliAlertAlarmBean.EventHandler.VoiceType = voiceType;
            return true;
        }
        return false;
    }

    @Override
    public boolean setChnAlertEnable(int chnId, boolean isEnable) {
        if (intelliAlertAlarmBean != null && intelliAlertAlarmBean.RemoteEnable != null) {
            // chnId must be below RemoteEnable.length, or an ArrayIndexOutOfBoundsException is
            // thrown.
            intelliAlertAlarmBean.RemoteEnable[chnId] = isEnable;
            return true;
        }
        return false;
    }

    @Override
    public int getDurationTime() {
        if (intelliAlertAlarmBean != null) {
            // Returns 0 while the config is not loaded.
            return intelliAlertAlarmBean.Duration;
        }
        return 0;
    }

    @Override
    public void setDurationTime(int time) {
        if (intelliAlertAlarmBean != null) {
            // Ignored while the config is not loaded.
            intelliAlertAlarmBean.Duration = time;
        }
    }

    @Override
    public void release() {
        super.release();

        if (devAbilityManager != null) {
            // Removes the listener added in the constructor.
            devAbilityManager.removeListener(this);
        }
    }

    @Override
    public boolean onDevAbilitySupport(String devId, int chn, Object obj, boolean isSupport) {
        // Ignores payloads that are not ChannelSystemFunction and results for other devices.
        if (obj instanceof ChannelSystemFunction && StringUtils.contrast(devId, getDevId())) {
            ChannelSystemFunction info = (ChannelSystemFunction) obj;

            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(getDevId());
            if (deviceInfo != null) {
                // Cleared first, so repeated callbacks do not duplicate channels.
                channelInfoBeans.clear();
                for (int i = 0; i < deviceInfo.getChnCount(); ++i) {
                    // chnId keeps the device index, so the list can have gaps, e.g. channels 0 and
                    // 2 of 4.
                    if (info.isSupport("IntellAlertAlarm", i)) {
                        ChannelInfoBean channelInfoBean = new ChannelInfoBean();
                        channelInfoBean.setDevId(deviceInfo.getSN());
                        channelInfoBean.setChnId(i);
                        channelInfoBean.setChannelName(deviceInfo.getChnName(i));
                        channelInfoBeans.add(channelInfoBean);
                    }
                }

                if (intelliAlertAlarmBean != null) {
                    // Flags are copied only when the array covers every channel: with 4 channels,
                    // a length of 4 copies them and a length of 2 leaves the defaults.
                    if (intelliAlertAlarmBean.RemoteEnable != null && intelliAlertAlarmBean.RemoteEnable.length >= deviceInfo.getChnCount()) {
                        for (ChannelInfoBean channelInfoBean : channelInfoBeans) {
                            channelInfoBean.setAlertEnable(intelliAlertAlarmBean.RemoteEnable[channelInfoBean.getChnId()]);
                        }
                    }
                }
            }

            if (iWbsSmartAlertSetView != null) {
                // When deviceInfo is null, the list is sent as it was before.
                iWbsSmartAlertSetView.onGetChnAbilityResult(channelInfoBeans);
            }
        }

        // Always returns false, whatever the payload.
        return false;
    }
}
