/*
 * Loads and saves a doorlock device's advanced settings for a view, keeping each fetched device
 * bean in a field so it can be edited and written back. getConfig reads the capability list and
 * system info in parallel. Once both succeed, getMoreConfig issues the remaining reads, some only
 * when the capability flags allow them, and pushes each value to the view. Two atomic counters
 * track outstanding reads and writes, and the shared callback classes decrement them and dismiss
 * loading at zero. saveConfig only proceeds after a complete, error-free load; it wakes IDR
 * devices first, then writes back only the settings whose values differ.
 */
package com.sydevia.devset.doorlock.advanced;

import android.content.Context;
import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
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
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.idr.IDRCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DoorlockAdvancedPresenter implements DoorlockAdvancedContract.Presenter {
    private DoorlockAdvancedRepository repository;
    private DoorlockAdvancedContract.View view;
    /**
     * Capability flags read in the first phase; they decide which optional settings are fetched
     * and whether snap quality is shown and saved.
     */
    private SystemFunctionBean systemFunctionBean;
    private SystemInfoBean systemInfoBean;
    private CapturePriorityBean capturePriorityBean;
    private WifiWakeupBean wifiWakeupBean;
    private NetworkPmsBean networkPmsBean;
    private NetWorkPushMsg netWorkPushMsg;
    private List<SimplifyEncodeBean> simplifyEncodeBean;
    /**
     * PIR alarm settings, always read for channel 0 and only when PIR is supported; the save path
     * skips it while it is null.
     */
    private AlarmInfoBean PIRalarmInfoBean;
    private EncodeCapabilityBean encodeCapabilityBean;
    private List<StorageInfoBean> storageInfoBeans;
    private List<RecordParamBean> recordParamBean;
    private AVEncSmartH264 avEncSmartH264;
    private NetWorkSetEnableVideo netWorkSetEnableVideo;
    private List<StorageSnapshot> storageSnapshot;
    /**
     * True when the storage partitions add up to more than zero; only then is the record mode
     * read.
     */
    private boolean hasSDCard;
    private FishEyePlatformBean fishEyePlatformBean;
    private CameraFishEyeBean cameraFishEyeBean;

    /**
     * Number of reads still pending in the current load phase: 2 in the first phase, then rebuilt
     * from 0 in getMoreConfig.
     */
    private AtomicInteger countGet;
    /**
     * Number of writes still pending in the current save; it is rebuilt from 0 on each save.
     */
    private AtomicInteger countSet;

    // 获取配置是否出错
    private boolean getConfigError;
    private boolean setConfigError;
    /**
     * Set only when every read issued by getMoreConfig has succeeded; saveConfig refuses to run
     * while it is false.
     */
    private boolean getConfigComplete;
    /**
     * Used only to store the low battery push choice locally during a save.
     */
    private Context context;

    public DoorlockAdvancedPresenter(Context context, DoorlockAdvancedContract.View view) {
        this.getConfigError = false;
        this.setConfigError = false;
        this.getConfigComplete = false;
        this.context = context;
        this.view = view;
        this.repository = new DoorlockAdvancedRepository();
        this.countGet = new AtomicInteger();
        this.countSet = new AtomicInteger();
    }

    @Override
    public void onDestroy() {
        repository.onDestroy();
    }

    @Override
    public void getConfig(String devId, int chn) {
        view.showLoading(true, null);
        this.getConfigError = false;
        this.getConfigComplete = false;
        // Whichever of the two callbacks brings the count to zero starts getMoreConfig, because
        // the later reads depend on systemFunctionBean's flags.
        this.countGet.set(2);

        // 获取能力列表
        repository.getSystemFunction(devId, new IDRCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean systemFunctionBean) {
                DoorlockAdvancedPresenter.this.systemFunctionBean = systemFunctionBean;
                if (countGet.decrementAndGet() == 0 && !getConfigError) {
                    getMoreConfig(devId, chn);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String msgStr) {
                // Setting the flag stops the other callback from starting getMoreConfig, even if
                // it succeeds afterwards.
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, msgStr);
            }
        });

        // 获取系统信息
        repository.getSystemInfo(devId, chn, new IDRCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean systemInfoBean) {
                DoorlockAdvancedPresenter.this.systemInfoBean = systemInfoBean;
                if (countGet.decrementAndGet() == 0 && !getConfigError) {
                    getMoreConfig(devId, chn);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String msgStr) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, msgStr);
            }
        });

    }

    /**
     * 获取更多配置
     */
    private void getMoreConfig(String devId, int chn) {
        // Each request below is counted just before it is sent, so the total matches the requests
        // actually issued, including the optional ones.
        countGet.set(0);
        this.getConfigError = false;
        // 获取录像质量和拍照质量
        countGet.incrementAndGet();
        repository.getSimplifyEncode(devId, new SimpleGetCallback<List<SimplifyEncodeBean>>() {
            @Override
            public void onSuccess(List<SimplifyEncodeBean> simplifyEncodeBeans) {
                super.onSuccess(simplifyEncodeBeans);
                // 刷新视频清晰度
                DoorlockAdvancedPresenter.this.simplifyEncodeBean = simplifyEncodeBeans;
                // The list is indexed by channel, and the device's quality is one-based while the
                // view's is zero-based. For example, a device Quality of 3 is shown as index 2.
                int recordQuality = simplifyEncodeBeans.get(chn).MainFormat.Video.Quality;
                view.onUpdateRecordQuality(recordQuality - 1);

                // 刷新拍照的质量
                if (systemFunctionBean.OtherFunction.SupportSetSnapFormat) {
                    int captureQuality = simplifyEncodeBeans.get(chn).SnapFormat.Video.Quality;
                    view.onUpdateCaptureQuality(captureQuality - 1);
                }
            }
        });

        // 获取编码能力
        countGet.incrementAndGet();
        repository.getEncodeCapability(devId, new SimpleGetCallback<EncodeCapabilityBean>() {
            @Override
            public void onSuccess(EncodeCapabilityBean encodeCapabilityBean) {
                super.onSuccess(encodeCapabilityBean);
                DoorlockAdvancedPresenter.this.encodeCapabilityBean = encodeCapabilityBean;
            }
        });

        // 获取录像空间
        countGet.incrementAndGet();
        repository.getStorageInfo(devId, new SimpleGetCallback<List<StorageInfoBean>>() {

            @Override
            public void onSuccess(List<StorageInfoBean> storageInfoBeans) {
                // When a card is present, this callback skips super.onSuccess, so one count covers
                // both the storage read and the record read that follows; the nested callback's
                // super.onSuccess releases it.
                DoorlockAdvancedPresenter.this.storageInfoBeans = storageInfoBeans;
                StorageInfoBean storageInfoBean = storageInfoBeans.get(chn);
                int total = 0;
                if (storageInfoBean != null) {
                    // Partitions are summed up to PartNumber but never past the list size. For
                    // example, a PartNumber of 2 with one listed partition sums only that one.
                    for (int i = 0; i < storageInfoBean.PartNumber && i < storageInfoBean.Partition.size(); i++) {
                        total += G.getIntFromHex(storageInfoBean.Partition.get(i).TotalSpace);
                    }
                }
                hasSDCard = total > 0;
                view.onUpdateStorage(total);

                // 如果有内存卡，就获取录像类型  没有内存卡，无法获取
                if (hasSDCard) {
                    repository.getRecord(devId, new SimpleGetCallback<List<RecordParamBean>>() {

                        @Override
                        public void onSuccess(List<RecordParamBean> recordParamBeans) {
                            super.onSuccess(recordParamBeans);
                            DoorlockAdvancedPresenter.this.recordParamBean = recordParamBeans;
                            // ConfigRecord maps to 0 when the first mask entry converts to 7 and
                            // to 1 otherwise; ManualRecord maps to 0; any other mode maps to 1.
                            if (recordParamBeans.get(chn).RecordMode.equals("ConfigRecord")) {
                                boolean is24Hour = G.getIntFromHex(recordParamBeans.get(chn).Mask[0][0]) == 7;
                                view.onUpdateRecordType(is24Hour ? 0 : 1);
                            } else if (recordParamBeans.get(chn).RecordMode.equals("ManualRecord")) {
                                view.onUpdateRecordType(0);
                            } else {
                                view.onUpdateRecordType(1);
                            }
                        }

                    });
                } else {
                    // Without a card no record read follows, so the count is released here and the
                    // record type is not sent to the view.
                    super.onSuccess(storageInfoBeans);
                }
            }

        });

        // 获取推送间隔
        countGet.incrementAndGet();
        repository.getMessagePush(devId, new SimpleGetCallback<NetworkPmsBean>() {
            @Override
            public void onSuccess(NetworkPmsBean networkPmsBean) {
                super.onSuccess(networkPmsBean);
                DoorlockAdvancedPresenter.this.networkPmsBean = networkPmsBean;
                view.onUpdatePushIntervals(networkPmsBean.PushInterval);
            }
        });

        // Optional reads start here. When a flag is off the bean is not fetched, and
        // realSaveConfig null-checks these beans.
        if (systemFunctionBean.OtherFunction.SupportCapturePriority) {
            // 获取拍照优先级
            countGet.incrementAndGet();
            repository.getCapturePriority(devId, new SimpleGetCallback<CapturePriorityBean>() {
                @Override
                public void onSuccess(CapturePriorityBean capturePriorityBean) {
                    super.onSuccess(capturePriorityBean);
                    DoorlockAdvancedPresenter.this.capturePriorityBean = capturePriorityBean;
                    view.onUpdateCapturePriority(capturePriorityBean.Type);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportWifiSmartWakeup) {
            // 获取Wifi智能唤醒
            countGet.incrementAndGet();
            repository.getWifiWake(devId, new SimpleGetCallback<WifiWakeupBean>() {
                @Override
                public void onSuccess(WifiWakeupBean wifiWakeupBean) {
                    super.onSuccess(wifiWakeupBean);
                    DoorlockAdvancedPresenter.this.wifiWakeupBean = wifiWakeupBean;
                    view.onUpdateWifiWake(wifiWakeupBean.Type);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportPushLowBatteryMsg) {
            // 获取电池电量低是否推送
            countGet.incrementAndGet();
            repository.getLowBatteryPush(devId, new SimpleGetCallback<NetWorkPushMsg>() {
                @Override
                public void onSuccess(NetWorkPushMsg bean) {
                    super.onSuccess(bean);
                    netWorkPushMsg = bean;
                    view.onUpdateBatteryPush(bean.BatteryLow.Enable);
                }
            });
        }

        if (systemFunctionBean.OtherFunction.SupportPirAlarm) {
            // 获取PIR报警录像时间
            countGet.incrementAndGet();
            // The channel is fixed at 0 here, unlike the chn used for the list-based settings.
            repository.getAlarmPIR(devId, 0, new SimpleGetCallback<AlarmInfoBean>() {
                @Override
                public void onSuccess(AlarmInfoBean bean) {
                    super.onSuccess(bean);
                    PIRalarmInfoBean = bean;
                    view.onUpdatePIRRecordLength(bean.EventHandler.RecordLatch);
                }
            });
        }

        // 获取录像是否本地存储
        countGet.incrementAndGet();
        // This read and the snapshot read are issued unconditionally, so realSaveConfig uses their
        // beans without null checks.
        repository.getSetEnableVideo(devId, new SimpleGetCallback<NetWorkSetEnableVideo>() {
            @Override
            public void onSuccess(NetWorkSetEnableVideo bean) {
                super.onSuccess(bean);
                netWorkSetEnableVideo = bean;
                view.onUpdateRecordLocalSave(bean.Enable);
            }
        });

        // 获取拍照是否本地手动存储
        countGet.incrementAndGet();
        repository.getStorageSnapshot(devId, new SimpleGetCallback<List<StorageSnapshot>>() {

            @Override
            public void onSuccess(List<StorageSnapshot> storageSnapshots) {
                super.onSuccess(storageSnapshots);
                storageSnapshot = storageSnapshots;
                // The view receives true only when the mode is "ManualSnap".
                view.onUpdateCaptureLocalSave(storageSnapshots.get(chn).SnapMode.equals("ManualSnap"));
            }
        });

    }

    /**
     * Base callback for counted reads. A subclass must call super.onSuccess once per counted
     * request, or the count never reaches zero and loading is never dismissed.
     */
    abstract class SimpleGetCallback<T> implements IDRCallback<T> {
        @Override
        public void onSuccess(T t) {
            if (countGet.decrementAndGet() == 0 && !getConfigError) {
                getConfigComplete = true;
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String msgStr) {
            // Only the first failure in a round is reported. After it, later successes cannot mark
            // the load complete, because the flag blocks completion.
            if (!getConfigError) {
                getConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, msgStr);
            }
        }
    }

    /**
     * Base callback for counted writes. The success that drains the count reports onSaveSuccess
     * once, unless a write has already failed.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(T t) {
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String msgStr) {
            if (!setConfigError) {
                setConfigError = true;
                view.dismissLoading();
                view.onFailed(msg, ex, msgStr);
            }
        }
    }

    @Override
    public void saveConfig(String devId, int chn, DoorlockSaveBean saveBean) {
        // A failed or still running load blocks saving, since the cached beans would be missing or
        // stale.
        if (getConfigError || !getConfigComplete) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // 显示加载动画
        view.showLoading(true, FunSDK.TS("Saving"));

        // IDR devices are woken before any write, and saving continues from the wake callback. A
        // wake failure shows its own message and sends no writes.
        if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    realSaveConfig(devId, chn, saveBean);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String msgStr) {
                    view.dismissLoading();
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            realSaveConfig(devId, chn, saveBean);
        }
    }

    /**
     * 真正执行保存配置数据的方法
     */
    private void realSaveConfig(String devId, int chn, DoorlockSaveBean saveBean) {
        // Each save starts a fresh round, so an error from an earlier save does not suppress this
        // one's result.
        this.setConfigError = false;
        countSet.set(0);

        // 校验录像清晰度是否有变化
        boolean changeVideoQuality = false;
        // The comparison adds 1 back to the view's zero-based index. The cached bean is changed in
        // place, and the previous values are put back if the write fails.
        final SimplifyEncodeBean encodeBean = simplifyEncodeBean.get(chn);
        // These values are captured before any field is changed, so the failure callback can put
        // them back. The snap value is only restored when snap format is supported.
        final int oldMainQuality = encodeBean.MainFormat.Video.Quality;
        final int oldExtraQuality = encodeBean.ExtraFormat.Video.Quality;
        final boolean supportSnap = systemFunctionBean.OtherFunction.SupportSetSnapFormat;
        final int oldSnapQuality = supportSnap ? encodeBean.SnapFormat.Video.Quality : 0;
        // For example, if the view index is 1, the target is 2. If the cached Main quality is 3,
        // both Main and Extra become 2 and a write is flagged.
        if (simplifyEncodeBean.get(chn).MainFormat.Video.Quality != saveBean.record.quality + 1) {
            simplifyEncodeBean.get(chn).MainFormat.Video.Quality = saveBean.record.quality + 1;
            simplifyEncodeBean.get(chn).ExtraFormat.Video.Quality = simplifyEncodeBean.get(chn).MainFormat.Video.Quality;
            changeVideoQuality = true;
        }
        if (systemFunctionBean.OtherFunction.SupportSetSnapFormat) {
            if (simplifyEncodeBean.get(chn).SnapFormat.Video.Quality != saveBean.capture.quality + 1) {
                simplifyEncodeBean.get(chn).SnapFormat.Video.Quality = saveBean.capture.quality + 1;
                changeVideoQuality = true;
            }
        }
        if (changeVideoQuality) {
            countSet.incrementAndGet();
            // One write sends the whole list, so main, extra and snap quality changes go out
            // together as a single counted request.
            repository.setSimplifyEncode(devId, simplifyEncodeBean, new SimpleSetCallback() {
                @Override
                public void onFailed(Message msg, MsgContent ex, String msgStr) {
                    encodeBean.MainFormat.Video.Quality = oldMainQuality;
                    encodeBean.ExtraFormat.Video.Quality = oldExtraQuality;
                    if (supportSnap) {
                        encodeBean.SnapFormat.Video.Quality = oldSnapQuality;
                    }
                    super.onFailed(msg, ex, msgStr);
                }
            });
        }
        // 设置PIR报警时间
        if (PIRalarmInfoBean != null && PIRalarmInfoBean.EventHandler.RecordLatch != saveBean.record.PIRRecordLength) {
            PIRalarmInfoBean.EventHandler.RecordLatch = saveBean.record.PIRRecordLength;
            countSet.incrementAndGet();
            repository.saveAlarmPIR(devId, 0, PIRalarmInfoBean, new SimpleSetCallback<>());
        }

        // 设置是否本地录像存储
        if (netWorkSetEnableVideo.Enable != saveBean.record.recordLocalSave) {
            netWorkSetEnableVideo.Enable = saveBean.record.recordLocalSave;
            countSet.incrementAndGet();
            repository.setSetEnableVideo(devId, netWorkSetEnableVideo, new SimpleSetCallback<>());
        }

        // 设置拍照的优先级
        if (capturePriorityBean != null && capturePriorityBean.Type != saveBean.capture.priority) {
            capturePriorityBean.Type = saveBean.capture.priority;
            countSet.incrementAndGet();
            repository.setCapturePriority(devId, capturePriorityBean, new SimpleSetCallback<>());
        }

        // 设置拍照本地存储相关
        if (!storageSnapshot.get(chn).SnapMode.equals(saveBean.capture.captureLoaclSave ? "ManualSnap" : "ClosedSnap")) {
            storageSnapshot.get(chn).SnapMode = saveBean.capture.captureLoaclSave ? "ManualSnap" : "ClosedSnap";
            countSet.incrementAndGet();
            repository.setStorageSnapshot(devId, storageSnapshot, new SimpleSetCallback<>());
        }

        // 设置推送间隔
        if (networkPmsBean.PushInterval != saveBean.other.pushIntervals) {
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
            // The local preference is stored before the device write is sent and regardless of its
            // result.
            IdrDefine.putLowBatteryPush(context, devId, saveBean.other.enableLowBatteryPush);
            countSet.incrementAndGet();
            repository.setLowBatteryPush(devId, netWorkPushMsg, new SimpleSetCallback<>());
        }
        // If nothing differed, no request was counted, so success is reported at once without
        // contacting the device.
        if (countSet.get() == 0) {
            view.dismissLoading();
            view.onSaveSuccess();
        }
    }


}
