/*
 * Loads, edits and saves the smart-alert settings of one base-station channel. getConfig starts
 * three independent requests: the Alarm.IntellAlertAlarm config, the volume through a general
 * command, and an ability check for LowPowerCameraSupportPir through the shared DevAbilityManager.
 * Replies arrive in OnFunSDKResult or onDevAbilitySupport and fill the cached beans. A successful
 * alert config then triggers the voice-tip list request, and a supported PIR ability triggers the
 * Alarm.PIR request. Setters edit only the cached beans, and saveConfig writes the alert config
 * first, sending the volume only after that write succeeds.
 */
package com.sydevia.devset.wbs.smartalertset.presenter;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.ErrorManager;
import com.mobile.base.presenter.BaseConfigPresenter;
import com.sydevia.devset.wbs.smartalertset.contract.WbsSmartAlertChnSetContract;
import com.sydevia.manager.device.DevAbilityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基站单个通道的智能警戒：读取该通道的警戒配置、音量、提示音列表和人形侦测，修改后依次保存
 */
public class WbsSmartAlertChnSetPresenter extends BaseConfigPresenter implements WbsSmartAlertChnSetContract.IWbsSmartAlertChnSetPresenter, DevAbilityManager.OnDevAbilityListener {
    /**
     * These config names double as reply tags: OnFunSDKResult matches msgContent.str against them
     * to tell which request a reply answers.
     */
    private static final String INTELL_ALERT = "Alarm.IntellAlertAlarm";
    private static final String VOLUME = "fVideo.Volume";
    private static final String VOICE_TIP = "Ability.LocalVoiceTipType";
    private static final String ALARM_PIR = "Alarm.PIR";

    private WbsSmartAlertChnSetContract.IWbsSmartAlertChnSetView iView;
    private DevAbilityManager devAbilityManager;
    private int chnId;
    /**
     * The cached beans stay null until their load succeeds; until then getters return defaults and
     * setters do nothing.
     */
    private IntelliAlertAlarmBean intelliAlertAlarmBean;
    private DevVolumeBean devVolumeBean;
    private ArrayList<VoiceTipBean> voiceTipBeanList;

    public WbsSmartAlertChnSetPresenter(WbsSmartAlertChnSetContract.IWbsSmartAlertChnSetView iView) {
        this.iView = iView;
        devAbilityManager = DevAbilityManager.getInstance();
        // Registering here must be paired with release(), which removes the listener from the
        // singleton manager.
        devAbilityManager.addListener(this);
    }

    @Override
    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    @Override
    public void getConfig() {
        // The three requests are not ordered. The alert config replies as 5128, the volume read
        // replies as 5131 with chnId as its last argument, and the PIR ability answers through
        // onDevAbilitySupport.
        FunSDK.DevGetConfigByJson(userId, getDevId(), INTELL_ALERT, 1024, chnId, 8000, 0);
        FunSDK.DevCmdGeneral(userId, getDevId(), 1042, VOLUME, -1, 8000, HandleConfigData.getSendData(HandleConfigData.getFullName(VOLUME, chnId), "0x1", null).getBytes(), -1, chnId);
        devAbilityManager.updateDevAbilitySupport(getDevId(), chnId, "LowPowerCameraSupportPir", true);
    }

    @Override
    public boolean getAlarmEnable() {
        return intelliAlertAlarmBean != null && intelliAlertAlarmBean.Enable;
    }

    @Override
    public void setAlarmEnable(boolean enable) {
        if (intelliAlertAlarmBean != null) {
            intelliAlertAlarmBean.Enable = enable;
        }
    }

    @Override
    public int getDurationTime() {
        return intelliAlertAlarmBean != null ? intelliAlertAlarmBean.Duration : 0;
    }

    @Override
    public void setDurationTime(int time) {
        if (intelliAlertAlarmBean != null) {
            intelliAlertAlarmBean.Duration = time;
        }
    }

    @Override
    public int getVolume() {
        // Reports the left level; setVolume writes the same value to both left and right.
        return devVolumeBean != null ? devVolumeBean.getLeftVolume() : 0;
    }

    @Override
    public void setVolume(int volume) {
        if (devVolumeBean != null) {
            devVolumeBean.setLeftVolume(volume);
            devVolumeBean.setRightVolume(volume);
        }
    }

    @Override
    public List<VoiceTipBean> getVoiceTipList() {
        return voiceTipBeanList;
    }

    @Override
    public void setVoiceType(int voiceType) {
        if (intelliAlertAlarmBean != null && intelliAlertAlarmBean.EventHandler != null) {
            intelliAlertAlarmBean.EventHandler.VoiceType = voiceType;
            // The displayed name is recomputed right away so the view follows the new type.
            updateVoiceTypeName();
        }
    }

    /**
     * 先保存警戒配置，成功后再保存音量
     */
    @Override
    public boolean saveConfig() {
        // Returning false means no config was ever loaded, and nothing is sent.
        if (intelliAlertAlarmBean == null) {
            return false;
        }
        // The reply comes as 5129. The volume write is chained from there, so a failed alert save
        // never sends the volume.
        FunSDK.DevSetConfigByJson(userId, getDevId(), INTELL_ALERT,
                HandleConfigData.getSendData(HandleConfigData.getFullName(INTELL_ALERT, chnId), "0x1", intelliAlertAlarmBean), chnId, 8000, 0);
        return true;
    }

    /**
     * Looks up the text of the current VoiceType in the voice-tip list. If several entries match,
     * the last one wins, and with no match the view gets null. It runs both when the list arrives
     * and when the type changes, so either order works.
     */
    private void updateVoiceTypeName() {
        if (voiceTipBeanList == null || intelliAlertAlarmBean == null || intelliAlertAlarmBean.EventHandler == null) {
            return;
        }
        String voiceText = null;
        for (VoiceTipBean bean : voiceTipBeanList) {
            if (bean.getVoiceEnum() == intelliAlertAlarmBean.EventHandler.VoiceType) {
                voiceText = bean.getVoiceText();
            }
        }
        if (iView != null) {
            iView.onGetVoiceTypeResult(voiceText);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // Failures are reported only for the alert config; a failed voice-tip or PIR load
                // is ignored silently.
                if (msg.arg1 < 0) {
                    if (StringUtils.contrast(msgContent.str, INTELL_ALERT) && iView != null) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        iView.onGetConfigResult(false);
                    }
                    break;
                }
                if (StringUtils.contrast(msgContent.str, INTELL_ALERT)) {
                    HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                    boolean ok = data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class);
                    if (ok) {
                        intelliAlertAlarmBean = data.getObj();
                        // The voice-tip list is requested only after the alert config parses, so
                        // updateVoiceTypeName can find VoiceType when the list arrives.
                        FunSDK.DevGetConfigByJson(userId, getDevId(), VOICE_TIP, 1024, chnId, 8000, 0);
                    }
                    if (iView != null) {
                        iView.onGetConfigResult(ok);
                    }
                } else if (StringUtils.contrast(msgContent.str, VOICE_TIP)) {
                    HandleConfigData<AbilityLocalVoiceTipType> data = new HandleConfigData<>();
                    if (data.getDataObj(G.ToString(msgContent.pData), AbilityLocalVoiceTipType.class)
                            && data.getObj().VoiceTip != null) {
                        voiceTipBeanList = new ArrayList<>(data.getObj().VoiceTip);
                        updateVoiceTypeName();
                    }
                } else if (StringUtils.contrast(msgContent.str, ALARM_PIR)) {
                    HandleConfigData data = new HandleConfigData();
                    if (data.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class) && iView != null) {
                        Object obj = data.getObj();
                        // The PIR payload may parse as either a list or a single bean; for a list,
                        // only the first element is used.
                        if (obj instanceof List && !((List) obj).isEmpty()) {
                            obj = ((List) obj).get(0);
                        }
                        if (obj instanceof AlarmInfoBean) {
                            iView.onUpdatePIRState(((AlarmInfoBean) obj).Enable);
                        }
                    }
                }
                break;
            case 5131:
                if (StringUtils.contrast(msgContent.str, VOLUME)) {
                    // Integer.MAX_VALUE is the seq the save sends, while the read passes chnId, so
                    // this check separates the save reply from the load reply.
                    if (msgContent.seq == Integer.MAX_VALUE) {
                        // 音量保存结果
                        if (iView != null) {
                            iView.onSaveConfigResult(msg.arg1 >= 0);
                        }
                        break;
                    }
                    // An error code, an unparsable body or an empty list all leave ok false and
                    // keep any earlier devVolumeBean.
                    boolean ok = false;
                    if (msg.arg1 >= 0) {
                        HandleConfigData data = new HandleConfigData();
                        if (data.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                            Object obj = data.getObj();
                            if (obj instanceof List && !((List) obj).isEmpty()) {
                                obj = ((List) obj).get(0);
                            }
                            if (obj instanceof DevVolumeBean) {
                                devVolumeBean = (DevVolumeBean) obj;
                                ok = true;
                            }
                        }
                    }
                    if (iView != null) {
                        iView.onGetVolumeResult(ok);
                    }
                }
                break;
            case 5129:
                if (StringUtils.contrast(msgContent.str, INTELL_ALERT)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        if (iView != null) {
                            iView.onSaveConfigResult(false);
                        }
                    } else if (devVolumeBean != null) {
                        FunSDK.DevCmdGeneral(userId, getDevId(), 1040, VOLUME, -1, 8000,
                                HandleConfigData.getSendData(HandleConfigData.getFullName(VOLUME, chnId), "0x1", Collections.singletonList(devVolumeBean)).getBytes(), -1, Integer.MAX_VALUE);
                    } else if (iView != null) {
                        iView.onSaveConfigResult(true);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public boolean onDevAbilitySupport(String devId, int chn, Object obj, boolean isSupport) {
        // The manager is a shared singleton, so answers for other devices or channels are dropped.
        if (obj instanceof ChannelSystemFunction && StringUtils.contrast(devId, getDevId()) && chn == chnId) {
            boolean support = ((ChannelSystemFunction) obj).isSupport("LowPowerCameraSupportPir", chn);
            if (iView != null) {
                iView.onGetPIRAbilityResult(support);
            }
            // The PIR config is fetched only when the channel supports it, and its reply goes
            // through the ALARM_PIR branch of 5128.
            if (support) {
                FunSDK.DevGetConfigByJson(userId, getDevId(), ALARM_PIR, 1024, chnId, 8000, 0);
            }
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Without this, the singleton would keep calling back into a released presenter.
        devAbilityManager.removeListener(this);
        iView = null;
    }
}
