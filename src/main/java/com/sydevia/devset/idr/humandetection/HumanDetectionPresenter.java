/*
 * Reads one channel's PIR alarm config through the repository, pushes its fields to the view, and
 * then decides which optional sections (PIR time sections, alarm type, human detection) to show
 * from the device's reported abilities. The cached AlarmInfoBean and HumanDetectionBean are shared
 * state: the setter methods edit them in place, and saveConfig sends them back, waking IDR devices
 * first. So getConfig must succeed before any setter or save has an effect. The presenter is also
 * registered with DevAbilityManager, and onDevAbilitySupport shows the same optional sections from
 * a ChannelSystemFunction.
 */
package com.sydevia.devset.idr.humandetection;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.utils.Define;

import java.util.ArrayList;
import java.util.List;

public class HumanDetectionPresenter implements HumanDetectionContract.Presenter, DevAbilityManager.OnDevAbilityListener {

    private HumanDetectionContract.View         view;
    private HumanDetectionRepository            repository;
    private DevAbilityManager mDevAbilityManager;
    /**
     * PIR config cached by getConfig and null until a PIR reply arrives; setters change it in
     * place and realSaveConfig writes it back.
     */
    private AlarmInfoBean alarmInfoBean;
    /**
     * Set only when the device supports human detection and the read succeeds; otherwise it stays
     * null.
     */
    private HumanDetectionBean mHumanDetectionBean;

    /**
     * Registers itself as an ability listener straight away, so onDestroy must be called to
     * unregister it.
     */
    public HumanDetectionPresenter(HumanDetectionContract.View view) {
        this.view = view;
        repository = new HumanDetectionRepository();
        mDevAbilityManager = DevAbilityManager.getInstance();
        mDevAbilityManager.addListener(this);
    }

    @Override
    public void getConfig(String devId, final int chn) {
        view.showLoading(true, null);
        repository.getAlarmPIR(devId, chn, new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Single-bean reply: the bean is cached first, because the SystemFunction callback
                // below reads alarmInfoBean to fill the optional sections.
                if (data instanceof AlarmInfoBean) {
                    alarmInfoBean = (AlarmInfoBean) data;
                    view.dismissLoading();
                    view.onUpdateEnable(alarmInfoBean.Enable);
                    view.onUpdateDuration(alarmInfoBean.PIRCheckTime);

                    repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
                        @Override
                        public void onSuccess(SystemFunctionBean data) {
                            // Each optional section reaches the view only when the device-wide
                            // SystemFunction flag allows it.
                            if (data.OtherFunction.SupportPirTimeSection) {
                                view.onUpdatePirTimeSection(alarmInfoBean.PirTimeSection);
                            }

                            if (data.OtherFunction.SupportPIRMicrowaveAlarm) {
                                view.onUpdateAlarmType(alarmInfoBean.AlarmType);
                            }

                            //人的活动是否支持
                            if (data.AlarmFunction.PEAInHumanPed) {
                                // Stores the bean for setHumanDecetion and the later save; on
                                // failure the view is told the feature is unavailable, as when it
                                // is unsupported.
                                repository.getHumanDetection(devId, chn, new IDRCallback<HumanDetectionBean>() {
                                    @Override
                                    public void onSuccess(HumanDetectionBean data) {
                                        mHumanDetectionBean = data;
                                        view.updatePEAInHumanPed(true ,data);
                                    }

                                    @Override
                                    public void onFailed(Message msg, MsgContent ex, String errMsg) {
                                        view.updatePEAInHumanPed(false, null);
                                    }
                                });
                            } else {
                                view.updatePEAInHumanPed(false, null);
                            }
                        }

                        // If the ability read fails, no optional section is shown; loading was
                        // already dismissed above.
                        @Override
                        public void onFailed(Message msg, MsgContent ex, String errMsg) {

                        }
                    });
                } else if (data instanceof List) {
                    List<AlarmInfoBean> list = (List<AlarmInfoBean>) data;
                    // List reply: the first entry is taken as this channel's config.
                    alarmInfoBean = list.get(0);
                    view.dismissLoading();
                    view.onUpdateEnable(alarmInfoBean.Enable);
                    view.onUpdateDuration(alarmInfoBean.PIRCheckTime);

                    // In the list case abilities are not read from SystemFunction but recorded per
                    // channel in DevAbilityManager, under the same key names that
                    // onDevAbilitySupport checks.
                    mDevAbilityManager.updateDevAbilitySupport(devId, chn, "SupportPirTimeSection", true);
                    mDevAbilityManager.updateDevAbilitySupport(devId, chn, "SupportPIRMicrowaveAlarm", true);
                    mDevAbilityManager.updateDevAbilitySupport(devId, chn, "SupportPeaInHumanPed", true);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errMsg) {
                view.dismissLoading();
                view.onFailed(msg, ex, errMsg);
            }
        });
    }

    @Override
    public void saveConfig(String devId, final int chn, final boolean enable, final float duration) {
        if (alarmInfoBean == null) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    realSaveConfig(devId, chn, enable, duration);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        }else {
            realSaveConfig(devId, chn, enable, duration);
        }
    }

    @Override
    public void setPirTimeSectionOne(boolean enable, String timeStr, int mask) {
        if (alarmInfoBean != null && alarmInfoBean.PirTimeSection != null
                && alarmInfoBean.PirTimeSection.PirTimeSectionOne != null) {
            if (!StringUtils.isStringNULL(timeStr)) {
                String[] timeSection = timeStr.split("-");
                if (timeSection != null) {
                    alarmInfoBean.PirTimeSection.PirTimeSectionOne.StartTime = timeSection[0];
                    alarmInfoBean.PirTimeSection.PirTimeSectionOne.EndTime = timeSection[1];
                }
            }
            alarmInfoBean.PirTimeSection.PirTimeSectionOne.Enable = enable;
            alarmInfoBean.PirTimeSection.PirTimeSectionOne.WeekMask = mask;
        }
    }

    @Override
    public void setPirTimeSectionTwo(boolean enable, String timeStr, int mask) {
        if (alarmInfoBean != null && alarmInfoBean.PirTimeSection != null
                && alarmInfoBean.PirTimeSection.PirTimeSectionTwo != null) {
            if (!StringUtils.isStringNULL(timeStr)) {
                String[] timeSection = timeStr.split("-");
                if (timeSection != null) {
                    alarmInfoBean.PirTimeSection.PirTimeSectionTwo.StartTime = timeSection[0];
                    alarmInfoBean.PirTimeSection.PirTimeSectionTwo.EndTime = timeSection[1];
                }
            }
            alarmInfoBean.PirTimeSection.PirTimeSectionTwo.Enable = enable;
            alarmInfoBean.PirTimeSection.PirTimeSectionTwo.WeekMask = mask;
        }
    }

    @Override
    public void setPirAlarmType(int alarmType) {
        if (alarmInfoBean != null) {
            alarmInfoBean.AlarmType = alarmType;
        }
    }

    @Override
    public void setHumanDecetion(boolean isCheck) {
        if (mHumanDetectionBean != null) {
            mHumanDetectionBean.setEnable(isCheck);
        }
    }

    /**
     * Copies enable and duration into the cached bean before sending. Loading is dismissed and
     * success or failure reported only from the PIR save.
     */
    private void realSaveConfig(String devId, int chn, boolean enable, float duration) {
        alarmInfoBean.Enable = enable;
        alarmInfoBean.PIRCheckTime = duration;
        // WBS devices get the config wrapped in an array
        if (Define.isWBS(DataCenter.getInstance().getDeviceType(devId))) {
            List<AlarmInfoBean> temp = new ArrayList<>();
            temp.add(alarmInfoBean);
            repository.saveAlarmPIR(devId, chn, temp, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    view.dismissLoading();
                    view.onSaveSuccess(FunSDK.TS("Save_Success"));
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.onFailed(msg, ex, errMsg);
                }
            });
        }else {
            repository.saveAlarmPIR(devId, chn, alarmInfoBean, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    view.dismissLoading();
                    view.onSaveSuccess(FunSDK.TS("Save_Success"));
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.onFailed(msg, ex, errMsg);
                }
            });
        }
        // Sent straight after the PIR save without waiting for it, and its result is not passed to
        // the view.
        repository.saveHumanDetection(devId, chn, mHumanDetectionBean, new IDRCallback<Object>() {
            @Override
            public void onSuccess(Object data) {


            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errMsg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
        if (mDevAbilityManager != null) {
            mDevAbilityManager.removeListener(this);
        }
    }

    @Override
    public boolean onDevAbilitySupport(String devId, int channel, Object ability, boolean isSupport) {

        if (ability instanceof ChannelSystemFunction) {
            ChannelSystemFunction channelSystemFunction = (ChannelSystemFunction) ability;
            if (channelSystemFunction.isSupport("SupportPirTimeSection", channel)) {
                view.onUpdatePirTimeSection(alarmInfoBean.PirTimeSection);
            }

            if (channelSystemFunction.isSupport("SupportPIRMicrowaveAlarm", channel)) {
                view.onUpdateAlarmType(alarmInfoBean.AlarmType);
            }

            //人的活动
            if (channelSystemFunction.isSupport("SupportPeaInHumanPed", channel)) {
                // Same human detection fetch as in getConfig, for the reported channel.
                repository.getHumanDetection(devId, channel, new IDRCallback<HumanDetectionBean>() {
                    @Override
                    public void onSuccess(HumanDetectionBean data) {
                        mHumanDetectionBean = data;
                        view.updatePEAInHumanPed(true ,data);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errMsg) {
                        view.updatePEAInHumanPed(false, null);
                    }
                });
            } else {
                view.updatePEAInHumanPed(false, null);
            }
        }

        return false;
    }
}
