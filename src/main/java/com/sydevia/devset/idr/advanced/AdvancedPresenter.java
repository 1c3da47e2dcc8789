/*
 * Loads a device's advanced settings into a view and writes back the ones the user changed.
 * getConfig first fetches the system function and system info beans in parallel. When both arrive,
 * getMoreConfig issues the remaining reads, some only when a SupportX flag in the function bean is
 * set. SimpleGetCallback counts replies in countGet and marks the load complete when the last one
 * arrives. saveConfig works only after a complete, error-free load: it compares a SaveBean with
 * the cached beans, edits them in place and writes back each changed one, with SimpleSetCallback
 * counting the writes in countSet.
 */
package com.sydevia.devset.idr.advanced;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.idr.IDRCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the advanced-settings presenter: every cached bean field below is filled by a read
 * callback and later edited in place by realSaveConfig.
 */
public class AdvancedPresenter implements AdvancedContract.Presenter {
    private Context context;
    private AdvancedContract.View view;
    private AdvancedRepository repository;

    /**
     * Number of read requests still unanswered; the callback that brings it to zero with no error
     * ends the loading state.
     */
    private AtomicInteger countGet;
    /**
     * Number of write requests still unanswered in the current save; it is reset to zero by each
     * realSaveConfig.
     */
    private AtomicInteger countSet;
    /**
     * Set by the first failed read; while true, no later reply can mark the load complete.
     */
    private boolean getConfigError = false;
    private boolean setConfigError = false;
    /**
     * Only true once every read in getMoreConfig has been answered without error; saveConfig
     * refuses to run while it is false.
     */
    private boolean getConfigComplete = false;

    private SystemFunctionBean systemFunctionBean;
    private SystemInfoBean systemInfoBean;
    private List<RecordParamBean> recordParamBean;
    private List<StorageInfoBean> storageInfoBeans;
    private List<SimplifyEncodeBean> simplifyEncodeBean;
    private EncodeCapabilityBean encodeCapabilityBean;
    private AlarmInfoBean PIRalarmInfoBean;
    private NetWorkSetEnableVideo netWorkSetEnableVideo;
    private List<StorageSnapshot> storageSnapshot;
    private NetworkPmsBean networkPmsBean;
    private CapturePriorityBean capturePriorityBean;
    private WifiWakeupBean wifiWakeupBean;
    private NetWorkPushMsg netWorkPushMsg;
    private ForceShutDownModeBean forceShutDownModeBean;
    private NotifyLightBean notifyLightBean;
    private ChargeNoShutdownBean chargeNoShutdownBean;
    private CameraFishEyeBean cameraFishEyeBean;
    private FishEyePlatformBean fishEyePlatformBean;
    private AVEncSmartH264 avEncSmartH264;

    /**
     * True when the summed partition space reported by the storage read is above zero; it decides
     * whether recording settings are read.
     */
    private boolean hasSDCard;

    public AdvancedPresenter(Context context, AdvancedContract.View view) {
        this.context = context;
        this.view = view;
        repository = new AdvancedRepository();
        countGet = new AtomicInteger();
        countSet = new AtomicInteger();
    }

    @Override
    public void onDestroy() {
        // Releases whatever the repository holds; the presenter keeps no other resources.
        repository.onDestroy();
    }

    @Override
    public void getConfig(final String devId, final int chn) {
        // Shows loading, clears both load flags and arms a countdown of two for the two
        // first-stage reads.
        view.showLoading(true, null);
        getConfigError = false;
        getConfigComplete = false;
        countGet.set(2);
        // Both first-stage requests run in parallel; whichever answers second brings countGet to
        // zero and starts getMoreConfig, which needs systemFunctionBean's feature flags.
        repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean obj) {
                systemFunctionBean = obj;
                if (countGet.decrementAndGet() == 0 && !getConfigError) {
                    getMoreConfig(devId, chn);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                // Setting the flag stops the other request's success from starting getMoreConfig.
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }
        });
        repository.getSystemInfo(devId, chn, new IDRCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean obj) {
                systemInfoBean = obj;
                if (countGet.decrementAndGet() == 0 && !getConfigError) {
                    getMoreConfig(devId, chn);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }
        });
    }

    private void getMoreConfig(final String devId, final int chn) {
        // Clears the flag again so the second stage starts with no error recorded.
        getConfigError = false;
        // 用于统计未完成的task数量
        // One extra count is held while requests are still being issued, and released at the end.
        countGet.set(1);

        // Each request adds one to the count before it is issued, so a reply can never bring the
        // count to zero while more requests are still to be sent.
        countGet.incrementAndGet();
        // 获取录像码流
        repository.getSimplifyEncode(devId, new SimpleGetCallback<List<SimplifyEncodeBean>>() {
            @Override
            public void onSuccess(List<SimplifyEncodeBean> obj) {
                // super.onSuccess releases this request's count before the view is updated.
                super.onSuccess(obj);
                simplifyEncodeBean = obj;
                // The device quality is stored one higher than the view index: a device Quality of
                // 3 is shown as index 2, and realSaveConfig adds the 1 back.
                int recordQuality = obj.get(chn).MainFormat.Video.Quality;
                view.onUpdateRecordQuality(recordQuality - 1);
                // The snapshot quality is only sent to the view when the device reports it can set
                // the snapshot format.
                if (systemFunctionBean.OtherFunction.SupportSetSnapFormat) {
                    int captureQuality = obj.get(chn).SnapFormat.Video.Quality;
                    view.onUpdateCaptureQuality(captureQuality - 1);
                }
            }
        });

        countGet.incrementAndGet();
        // 获取编码能力
        repository.getEncodeCapability(devId, new SimpleGetCallback<EncodeCapabilityBean>() {
            @Override
            public void onSuccess(EncodeCapabilityBean obj) {
                super.onSuccess(obj);
                encodeCapabilityBean = obj;
            }
        });

        countGet.incrementAndGet();
        // 获取是否有SD卡
        repository.getStorageInfo(devId, new SimpleGetCallback<List<StorageInfoBean>>() {
            @Override
            public void onSuccess(List<StorageInfoBean> obj) {
                // This callback does not call super.onSuccess at once, because its count is held
                // until the follow-up recording read ends or, without a card, released in the else
                // branch.
                storageInfoBeans = obj;
                StorageInfoBean storageInfoBean = obj.get(chn);
                int totalSpace = 0;
                if (storageInfoBean != null) {
                    // Sums TotalSpace over the first PartNumber partitions, skipping indexes
                    // beyond the partition list; for example two partitions parsing to 100 and 200
                    // give 300, so hasSDCard becomes true.
                    for (int i = 0; i < storageInfoBean.PartNumber; i++) {
                        if (i < storageInfoBean.Partition.size()) {
                            totalSpace += G.getIntFromHex(storageInfoBean.Partition.get(i).TotalSpace);
                        }
                    }
                }
                hasSDCard = totalSpace > 0;
                view.onUpdateStorage(totalSpace);

                if (hasSDCard) {
                    // The recording read reuses the count of the storage read: its super.onSuccess
                    // is what releases that slot.
                    repository.getRecord(devId, new SimpleGetCallback<List<RecordParamBean>>() {
                        @Override
                        public void onSuccess(List<RecordParamBean> obj) {
                            super.onSuccess(obj);
                            recordParamBean = obj;
                            // ConfigRecord maps to type 0 only when the first mask entry parses to
                            // 7, otherwise 1; ManualRecord maps to 0 and any other mode to 1.
                            if (recordParamBean.get(chn).RecordMode.equals("ConfigRecord")) {
                                boolean recordTiming = (G.getIntFromHex(recordParamBean.get(chn).Mask[0][0]) == 7);
                                view.onUpdateRecordType(recordTiming ? 0 : 1);
                            } else if (recordParamBean.get(chn).RecordMode.equals("ManualRecord")) {
                                view.onUpdateRecordType(0);
                            } else {
                                view.onUpdateRecordType(1);
                            }
                        }
                    });
                } else {
                    // With no card there is no recording read, so the storage slot is released
                    // here.
                    super.onSuccess(obj);
                }
            }
        });

        countGet.incrementAndGet();
        // 获取消息推送间隔
        repository.getMessagePush(devId, new SimpleGetCallback<NetworkPmsBean>() {
            @Override
            public void onSuccess(NetworkPmsBean obj) {
                super.onSuccess(obj);
                networkPmsBean = obj;
                view.onUpdatePushIntervals(obj.PushInterval);
            }
        });

        // The reads below are only issued when systemFunctionBean reports the matching feature, so
        // the count total varies by device.
        if (systemFunctionBean.OtherFunction.SupportCapturePriority) {
            countGet.incrementAndGet();
            // 获取抓图优先级
            repository.getCapturePriority(devId, new SimpleGetCallback<CapturePriorityBean>() {
                @Override
                public void onSuccess(CapturePriorityBean obj) {
                    super.onSuccess(obj);
                    capturePriorityBean = obj;
                    view.onUpdateCapturePriority(obj.Type);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportWifiSmartWakeup) {
            countGet.incrementAndGet();
            // 获取WiFi智能唤醒
            repository.getWifiWake(devId, new SimpleGetCallback<WifiWakeupBean>() {
                @Override
                public void onSuccess(WifiWakeupBean obj) {
                    super.onSuccess(obj);
                    wifiWakeupBean = obj;
                    view.onUpdateWifiWake(obj.Type);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportPushLowBatteryMsg) {
            countGet.incrementAndGet();
            // 获取低电量报警
            repository.getLowBatteryPush(devId, new SimpleGetCallback<NetWorkPushMsg>() {
                @Override
                public void onSuccess(NetWorkPushMsg obj) {
                    super.onSuccess(obj);
                    netWorkPushMsg = obj;
                    view.onUpdateBatteryPush(obj.BatteryLow.Enable);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportForceShutDownControl) {
            countGet.incrementAndGet();
            // 获取强制断电模式
            repository.getForceShutDownMode(devId, new SimpleGetCallback<ForceShutDownModeBean>() {
                @Override
                public void onSuccess(ForceShutDownModeBean obj) {
                    super.onSuccess(obj);
                    // A null result is counted as a reply but leaves the cached bean null, so
                    // realSaveConfig skips this setting.
                    if (obj != null) {
                        forceShutDownModeBean = obj;
                        view.onUpdateShutDownMode(obj.getShutDownMode());
                    }
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportNotifyLight) {
            countGet.incrementAndGet();
            // 获取通知灯
            repository.getNotifyLight(devId, new SimpleGetCallback<NotifyLightBean>() {
                @Override
                public void onSuccess(NotifyLightBean obj) {
                    super.onSuccess(obj);
                    if (obj != null) {
                        notifyLightBean = obj;
                        view.onUpdateNotifyLight(obj.isEnable());
                    }
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportPirAlarm) {

            countGet.incrementAndGet();
            // Channel 0 is always used for the PIR alarm, whatever chn was passed in.
            repository.getAlarmPIR(devId, 0, new SimpleGetCallback<AlarmInfoBean>() {
                @Override
                public void onSuccess(AlarmInfoBean obj) {
                    super.onSuccess(obj);
                    PIRalarmInfoBean = obj;
                    view.onUpdatePIRRecordLength(PIRalarmInfoBean.EventHandler.RecordLatch);
                }
            });
        }

        countGet.incrementAndGet();
        repository.getSetEnableVideo(devId, new SimpleGetCallback<NetWorkSetEnableVideo>() {
            @Override
            public void onSuccess(NetWorkSetEnableVideo obj) {
                super.onSuccess(obj);
                netWorkSetEnableVideo = obj;
                view.onUpdateRecordLocalSave(obj.Enable);
            }
        });

        countGet.incrementAndGet();
        repository.getStorageSnapshot(devId, new SimpleGetCallback<List<StorageSnapshot>>() {
            @Override
            public void onSuccess(List<StorageSnapshot> obj) {
                super.onSuccess(obj);
                storageSnapshot = obj;
                // Local capture saving is shown as enabled only when the channel's snapshot mode
                // is exactly ManualSnap.
                view.onUpdateCaptureLocalSave(obj.get(chn).SnapMode.equals("ManualSnap"));
            }
        });

        if (systemFunctionBean.OtherFunction.SupportChargeNoShutdown) {
            countGet.incrementAndGet();
            repository.getChargNoShutdown(devId, new SimpleGetCallback<ChargeNoShutdownBean>() {
                @Override
                public void onSuccess(ChargeNoShutdownBean obj) {
                    super.onSuccess(obj);
                    if (obj != null) {
                        chargeNoShutdownBean = obj;
                        view.onUpdateChargeNoShutDown(obj.isEnable());
                    }
                }
            });
        }

        // Releases the count held since countGet.set(1); if every reply already arrived, this step
        // is the one that completes the load.
        if (countGet.decrementAndGet() == 0 && !getConfigError) {
            getConfigComplete = true;
            view.dismissLoading();
        }
    }

    @Override
    public void saveConfig(final String devId, final int chn, final SaveBean saveBean) {
        // Saving edits cached beans, so it needs a load that finished with no error; otherwise a
        // translated Save_Failed message is shown.
        if (getConfigError || !getConfigComplete) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        view.showLoading(true, FunSDK.TS("Saving"));
        // Devices of the IDR type are woken first, and the save only starts after the wake call
        // succeeds.
        if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    realSaveConfig(devId, chn, saveBean);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String msg1) {
                    // On a failed wake nothing is written and the view gets a translated
                    // wake-failure message, not the SDK error.
                    view.dismissLoading();
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            realSaveConfig(devId, chn, saveBean);
        }
    }

    private void realSaveConfig(final String devId, final int chn, final SaveBean saveBean) {
        // Each save starts with no error and a zero count, so the state of an earlier save does
        // not carry over.
        setConfigError = false;
        // 用于统计未完成的task数量
        countSet.set(0);

        boolean needSave = false;
        // The cached bean is changed in place, and the previous values are put back if the write
        // fails.
        final SimplifyEncodeBean encodeBean = simplifyEncodeBean != null ? simplifyEncodeBean.get(chn) : null;
        // The old qualities are captured before editing so the failure callback of the encode
        // write can put them back.
        final int oldMainQuality = encodeBean != null ? encodeBean.MainFormat.Video.Quality : 0;
        final int oldExtraQuality = encodeBean != null ? encodeBean.ExtraFormat.Video.Quality : 0;
        final boolean supportSnap = systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportSetSnapFormat;
        final int oldSnapQuality = supportSnap && encodeBean != null ? encodeBean.SnapFormat.Video.Quality : 0;
        // The view index is compared with the device value minus one; when the main quality
        // changes, the extra stream is given the same value.
        if (simplifyEncodeBean != null
                && simplifyEncodeBean.get(chn).MainFormat.Video.Quality != saveBean.record.quality + 1) {
            simplifyEncodeBean.get(chn).MainFormat.Video.Quality = saveBean.record.quality + 1;
            simplifyEncodeBean.get(chn).ExtraFormat.Video.Quality = simplifyEncodeBean.get(chn).MainFormat.Video.Quality;
            needSave = true;
        }
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportSetSnapFormat
                && simplifyEncodeBean.get(chn).SnapFormat.Video.Quality != saveBean.capture.quality + 1) {
            simplifyEncodeBean.get(chn).SnapFormat.Video.Quality = saveBean.capture.quality + 1;
            needSave = true;
        }
        // One encode write covers both the record and snapshot quality changes.
        if (needSave) {
            countSet.incrementAndGet();
            repository.setSimplifyEncode(devId, simplifyEncodeBean, new SimpleSetCallback() {
                @Override
                public void onFailed(Message msg, MsgContent ex, String msgStr) {
                    // Restores main, extra and, when supported, snapshot quality in the cached
                    // bean, then reports the failure through the base callback.
                    encodeBean.MainFormat.Video.Quality = oldMainQuality;
                    encodeBean.ExtraFormat.Video.Quality = oldExtraQuality;
                    if (supportSnap) {
                        encodeBean.SnapFormat.Video.Quality = oldSnapQuality;
                    }
                    super.onFailed(msg, ex, msgStr);
                }
            });
        }

        // Each setting below is written only when its cached bean was loaded and the new value
        // differs; the bean is edited in place before the write.
        if (PIRalarmInfoBean != null && PIRalarmInfoBean.EventHandler.RecordLatch != saveBean.record.PIRRecordLength) {
            PIRalarmInfoBean.EventHandler.RecordLatch = saveBean.record.PIRRecordLength;
            countSet.incrementAndGet();
            repository.saveAlarmPIR(devId, 0, PIRalarmInfoBean, new SimpleSetCallback<>());
        }

        if (netWorkSetEnableVideo != null && netWorkSetEnableVideo.Enable != saveBean.record.recordLocalSave) {
            netWorkSetEnableVideo.Enable = saveBean.record.recordLocalSave;
            countSet.incrementAndGet();
            repository.setSetEnableVideo(devId, netWorkSetEnableVideo, new SimpleSetCallback<>());
        }

        if (capturePriorityBean != null && capturePriorityBean.Type != saveBean.capture.priority) {
            capturePriorityBean.Type = saveBean.capture.priority;
            countSet.incrementAndGet();
            repository.setCapturePriority(devId, capturePriorityBean, new SimpleSetCallback<>());
        }
        if (storageSnapshot != null
                && !storageSnapshot.get(chn).SnapMode.equals(saveBean.capture.captureLoaclSave ? "ManualSnap" : "ClosedSnap")) {
            storageSnapshot.get(chn).SnapMode = saveBean.capture.captureLoaclSave ? "ManualSnap" : "ClosedSnap";
            countSet.incrementAndGet();
            repository.setStorageSnapshot(devId, storageSnapshot, new SimpleSetCallback<>());
        }
        if (networkPmsBean != null && networkPmsBean.PushInterval != saveBean.other.pushIntervals) {
            networkPmsBean.PushInterval = saveBean.other.pushIntervals;
            countSet.incrementAndGet();
            repository.setMessagePush(devId, networkPmsBean, new SimpleSetCallback<>());
        }
        if (wifiWakeupBean != null && wifiWakeupBean.Type != saveBean.other.wifiWake) {
            wifiWakeupBean.Type = saveBean.other.wifiWake;
            countSet.incrementAndGet();
            repository.setWifiWake(devId, wifiWakeupBean, new SimpleSetCallback<>());
        }
        if (netWorkPushMsg != null && netWorkPushMsg.BatteryLow.Enable != saveBean.other.enableLowBatteryPush) {
            netWorkPushMsg.BatteryLow.Enable = saveBean.other.enableLowBatteryPush;
            // The low-battery choice is also stored locally through IdrDefine before the device
            // write is sent.
            IdrDefine.putLowBatteryPush(context, devId, saveBean.other.enableLowBatteryPush);
            countSet.incrementAndGet();
            repository.setLowBatteryPush(devId, netWorkPushMsg, new SimpleSetCallback<>());
        }
        // These three settings are written whenever their bean was loaded, without comparing the
        // new value with the old one.
        if (forceShutDownModeBean != null) {
            forceShutDownModeBean.setShutDownMode(saveBean.other.shutDownMode);
            countSet.incrementAndGet();
            repository.setForceShutDownMode(devId, forceShutDownModeBean, new SimpleSetCallback<>());
        }
        if (notifyLightBean != null) {
            notifyLightBean.setEnable(saveBean.other.enableNotifyLight);
            countSet.incrementAndGet();
            repository.setNotifyLight(devId, notifyLightBean, new SimpleSetCallback<>());
        }
        if (chargeNoShutdownBean != null) {
            chargeNoShutdownBean.setEnable(saveBean.other.enableChargeNoShutDown);
            countSet.incrementAndGet();
            repository.setChargNoShutdown(devId, chargeNoShutdownBean, new SimpleSetCallback<>());
        }

        // When nothing changed, no write was sent, so the count is still zero and success is
        // reported at once.
        if (countSet.get() == 0) {
            view.dismissLoading();
            view.onSaveSuccess();
        }
    }

    /**
     * Shared read callback: success releases one count and ends loading when it reaches zero with
     * no error recorded.
     */
    class SimpleGetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(T obj) {
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                getConfigComplete = true;
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // Only the first failure is reported; codes -400009 and -11406 are never reported.
            if (!getConfigError && msg.arg1 != -400009 && msg.arg1 != -11406) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }
            // A -11406 failure releases its count like a success, so the load can still complete;
            // other failures leave their count held, and getConfigComplete stays false.
            if (msg.arg1 == -11406) {
                if (countGet.decrementAndGet() == 0 && !getConfigError) {
                    getConfigComplete = true;
                    view.dismissLoading();
                }
            }
        }
    }

    /**
     * Shared write callback: the last successful reply reports onSaveSuccess unless a failure was
     * already reported.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(T obj) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errorMsg) {
            // Only the first failed write reaches the view; its flag also stops later successes
            // from reporting success.
            if (!setConfigError) {
                setConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, errorMsg);
            }
        }
    }
}
