/*
 * Loads and saves a device's basic settings for a settings view: name, sleep time, language,
 * status lamp, 4G light, horn and mic volume, and picture mirror and flip. getConfig starts one
 * asynchronous repository read per setting, caches each result in a field and pushes it to the
 * view. Optional reads run only when the device reports the ability or its type allows them.
 * countGet tracks reads still outstanding, so loading is dismissed when the last one returns
 * without error. saveConfig needs a prior getConfig; it wakes IDR-type devices first, then
 * realSaveConfig edits the cached beans and writes back what changed or was loaded. countSet
 * reports success once every write has returned, and any failure sets a flag that blocks the
 * success path.
 */
package com.sydevia.devset.idr.basicset;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.utils.DeviceTypeUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Presenter for the basic settings contract; it drives the view only from repository callbacks,
 * and the cached beans tie getConfig to the later save.
 */
public class BasicSetPresenter implements BasicSetContract.Presenter {
    private BasicSetContract.View view;
    private BasicSetRepository repository;
    /**
     * Reads still outstanding from getConfig; one is added before each request is issued and
     * SimpleGetCallback removes one when it finishes.
     */
    private AtomicInteger countGet;
    /**
     * Writes still outstanding from realSaveConfig; SimpleSetCallback removes one, and reaching
     * zero with no error reports save success.
     */
    private AtomicInteger countSet;
    /**
     * Set by any failed read so the last successful read does not dismiss loading again after the
     * error was shown; reset at the start of each getConfig.
     */
    private boolean getConfigError = false;
    private boolean setConfigError = false;

    /**
     * Last values read by getConfig; realSaveConfig edits them in place and sends them back, and a
     * null bean means that setting is skipped on save.
     */
    private VideoWidgetBean mVideoWidgetBean;
    private List<String> mChannelTitleInfo;
    private SystemManageShutDown mSystemManageShutDown;
    /**
     * Device language names in the order the device returned them; a position chosen in the view
     * indexes this array when saving.
     */
    private String[] spLanguages;
    private LP4GLedParameterBean mLp4GLedParameterBean;
    private DevVolumeBean mDevHornVolumeBean;
    private DevVolumeBean mDevMicVolumeBean;
    private CameraParamBean mCameraParamInfo;
    private FbExtraStateCtrlBean mFbExtraStateCtrlBean;

    public BasicSetPresenter(BasicSetContract.View view) {
        this.view = view;
        this.repository = new BasicSetRepository();
        countGet = new AtomicInteger();
        countSet = new AtomicInteger();
    }

    @Override
    public void getConfig(String devId, int channelId) {
        view.showLoading(true, null);
        getConfigError = false;
        // The count is reset, then raised once per request before that request is issued, so an
        // early reply cannot bring it to zero while other reads have yet to start.
        countGet.set(0);
        countGet.incrementAndGet();
        repository.getVideoWidget(devId, channelId, new SimpleGetCallback<VideoWidgetBean>() {
            @Override
            public void onSuccess(VideoWidgetBean videoWidgetBean) {
                super.onSuccess(videoWidgetBean);
                Log.d("ccy", "获取VideoWidgetBean成功，title = " + videoWidgetBean.getChannelTitle().getName());
                mVideoWidgetBean = videoWidgetBean;
            }
        });

        countGet.incrementAndGet();
        repository.getChannelTitle(devId, new SimpleGetCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> channelTitleList) {
                super.onSuccess(channelTitleList);
                // channelId must be a valid index into the returned list; that entry is this
                // channel's title.
                Log.d("ccy", "获取ChannelTitle成功，size = " + channelTitleList.size() + ";str = " + channelTitleList.get(channelId));
                mChannelTitleInfo = channelTitleList;
                // An empty channel title falls back to the device record's name; with no record
                // the view's name is left unchanged.
                if (TextUtils.isEmpty(channelTitleList.get(channelId))) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(devId);
                    if (info != null) {
                        view.onUpdateName(G.ToString(info.st_1_Devname));
                    }
                } else {
                    view.onUpdateName(channelTitleList.get(channelId));
                }
            }
        });

        countGet.incrementAndGet();
        repository.getManageShutDown(devId, -1, new SimpleGetCallback<SystemManageShutDown>() {
            @Override
            public void onSuccess(SystemManageShutDown systemManageShutDown) {
                super.onSuccess(systemManageShutDown);
                Log.d("ccy", "获取SystemManageShutDown成功，time = " + systemManageShutDown.ShutDownMode);
                mSystemManageShutDown = systemManageShutDown;
                view.onUpdateSleepTime(systemManageShutDown.ShutDownMode);
            }
        });


        countGet.incrementAndGet();
        repository.getSupportLanguge(devId, -1, new SimpleGetCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> languageSupport) {
                // Incrementing before super.onSuccess decrements keeps the count above zero across
                // the nested device-language read, so loading stays up between the two calls.
                countGet.incrementAndGet();
                super.onSuccess(languageSupport);
                if (null != languageSupport && languageSupport.size() > 0) {
                    // Ids are the list positions and labels are the translated names; a list of
                    // three languages gives ids {0, 1, 2}.
                    int[] spLanguagesIds = new int[languageSupport.size()];
                    spLanguages = new String[languageSupport.size()];
                    spLanguages = languageSupport.toArray(spLanguages);
                    String[] language = new String[languageSupport.size()];
                    for (int i = 0; i < languageSupport.size(); i++) {
                        spLanguagesIds[i] = i;
                        language[i] = FunSDK.TS(spLanguages[i]);
                    }
                    view.onUpdateLanagueInit(language, spLanguagesIds);
                }
                // This nested read is counted in countGet. If no entry matches, the view's
                // selection is left unchanged.
                repository.getDeviceLanguage(devId, -1, new SimpleGetCallback<String>() {
                    @Override
                    public void onSuccess(String deviceLanguage) {
                        super.onSuccess(deviceLanguage);
                        if (spLanguages != null) {
                            for (int i = 0; i < spLanguages.length; i++) {
                                // If the device reports the string stored at index 2 of
                                // spLanguages, the view selects position 2.
                                if (spLanguages[i].equals(deviceLanguage)) {
                                    view.onUpdateLanague(i);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });

        // A bean left null because its ability is missing also skips the matching write in
        // realSaveConfig.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportStatusLed") > 0) {
            countGet.incrementAndGet();
            repository.getFbExtraStateCtrl(devId, -1, new SimpleGetCallback<FbExtraStateCtrlBean>() {
                @Override
                public void onSuccess(FbExtraStateCtrlBean fbExtraStateCtrlBean) {
                    super.onSuccess(fbExtraStateCtrlBean);
                    mFbExtraStateCtrlBean = fbExtraStateCtrlBean;
                    view.onUpdateLampSwitch(fbExtraStateCtrlBean.getIson());
                }
            });
        }

        if (FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            countGet.incrementAndGet();
            repository.get4GLedParameter(devId, -1, new SimpleGetCallback<LP4GLedParameterBean>() {
                @Override
                public void onSuccess(LP4GLedParameterBean lp4GLedParameterBean) {
                    super.onSuccess(lp4GLedParameterBean);
                    mLp4GLedParameterBean = lp4GLedParameterBean;
                    view.onUpdate4gLedParameter(lp4GLedParameterBean.getType());
                }
            });
        }

        // This read is counted in countGet. PTZ controls are set up only after the info has
        // been stored in DataCenter.
        countGet.incrementAndGet();
        repository.getSystemInfo(devId, 0, new SimpleGetCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean systemInfoBean) {
                super.onSuccess(systemInfoBean);
                if (systemInfoBean != null) {
                    DataCenter.getInstance().addSystemInfo(devId, systemInfoBean);
                    if (DeviceTypeUtil.isSupportPTZDevice(devId, 0)) {
                        view.initSpeedTurnRound();
                        view.initPtzControl();
                    }
                }
            }
        });

        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportSetVolume") > 0) {
            countGet.incrementAndGet();
            repository.getHornVolume(devId, 0, new SimpleGetCallback<DevVolumeBean>() {
                @Override
                public void onSuccess(DevVolumeBean devVolumeBean) {
                    // Same ordering as the language read: the mic-volume read that follows stays
                    // counted because this increment comes before the decrement in
                    // super.onSuccess.
                    countGet.incrementAndGet();
                    super.onSuccess(devVolumeBean);
                    mDevHornVolumeBean = devVolumeBean;
                    view.initHornVolume(devVolumeBean);

                    repository.getMicVolume(devId, 0, new SimpleGetCallback<DevVolumeBean>() {
                        @Override
                        public void onSuccess(DevVolumeBean devVolumeBean) {
                            super.onSuccess(devVolumeBean);
                            mDevMicVolumeBean = devVolumeBean;
                            view.initMicVolume(devVolumeBean);
                        }
                    });
                }
            });
        }

        // Camera parameters are read unless the device type is 10 or 17, or the stored per-device
        // setting under "is_fish_sw_360" plus the id is true.
        if (DataCenter.getInstance().getDeviceType(devId) != 10 &&
                DataCenter.getInstance().getDeviceType(devId) != 17 &&
                !SPUtil.getInstance(view.getContext()).getSettingParam("is_fish_sw_360" + devId, false)) {
            countGet.incrementAndGet();
            repository.getCameraParam(devId, 0, new SimpleGetCallback<CameraParamBean>() {
                @Override
                public void onSuccess(CameraParamBean cameraParamBean) {
                    super.onSuccess(cameraParamBean);
                    mCameraParamInfo = cameraParamBean;
                    view.initCameraParam(cameraParamBean);
                }
            });
        }
    }

    @Override
    public void saveConfig(String devId, int channelId, String name, int sleepTime, SDK_TitleDot sdk_titleDot,
                           int lampSwitch, int languagePosition, int ledParameterType, int picMirror, int picFlip) {
        // Saving needs the three beans that every getConfig requests; if any of those reads has
        // not succeeded, the save fails without showing loading.
        if (mVideoWidgetBean == null || mChannelTitleInfo == null || mSystemManageShutDown == null) {
            view.onFailed(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // IDR devices are woken first and written only after the wake succeeds; a failed wake ends
        // the save with its own message and no writes.
        if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
            repository.idrWakeUp(devId, new IDRCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    realSaveConfig(devId, channelId, name, sleepTime, sdk_titleDot,
                            lampSwitch, languagePosition, ledParameterType, picMirror, picFlip);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String errInfo) {
                    view.dismissLoading();
                    view.onFailed(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            realSaveConfig(devId, channelId, name, sleepTime, sdk_titleDot,
                    lampSwitch, languagePosition, ledParameterType, picMirror, picFlip);
        }
    }

    private void realSaveConfig(String devId, int channelId, String name, int sleepTime, SDK_TitleDot sdk_titleDot,
                                int lampSwitch, int languagePosition, int ledParameterType, int picMirror, int picFlip) {
        // Both are reset before counting; each write below adds one to countSet before it is
        // issued.
        setConfigError = false;
        countSet.set(0);
        // The title list is changed in place and sent whole, so the cache keeps the new name for
        // later saves even if this write fails.
        if (!mChannelTitleInfo.get(channelId).equals(name)) {
            countSet.incrementAndGet();
            mChannelTitleInfo.set(channelId, name);
            repository.setChannelTitle(devId, mChannelTitleInfo, new SimpleSetCallback());
        }
        // The video widget holds its own copy of the title and is compared and written separately,
        // so one name change can produce two writes.
        if (!mVideoWidgetBean.getChannelTitle().getName().equals(name)) {
            countSet.incrementAndGet();
            mVideoWidgetBean.getChannelTitle().setName(name);
            repository.setVideoWidget(devId, channelId, mVideoWidgetBean, new SimpleSetCallback());
        }
        // A non-null title dot is always written; no comparison is made against a previous value.
        if (sdk_titleDot != null) {
            countSet.incrementAndGet();
            repository.setTitleDot(devId, sdk_titleDot, new SimpleSetCallback());
        }
        if (mSystemManageShutDown.ShutDownMode != sleepTime) {
            countSet.incrementAndGet();
            mSystemManageShutDown.ShutDownMode = sleepTime;
            repository.setManageShutDown(devId, -1, mSystemManageShutDown, new SimpleSetCallback());
        }
        // Counts the device info change; released directly when the change is skipped
        countSet.incrementAndGet();
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        // The device record name is written only when a device record exists and the new name
        // is non-empty.
        if (sdbDeviceInfo != null && !TextUtils.isEmpty(name)) {
            G.SetValue(sdbDeviceInfo.st_1_Devname, name);
            repository.changeDevInfo(sdbDeviceInfo, new SimpleSetCallback());
        } else {
            countSet.decrementAndGet();
        }
        if (mFbExtraStateCtrlBean != null) {
            mFbExtraStateCtrlBean.setIson(lampSwitch);
            countSet.incrementAndGet();
            repository.setFbExtraStateCtrl(devId, -1, mFbExtraStateCtrlBean, new SimpleSetCallback<>());
        }
        // The language is written whenever a list was loaded and the position is below its length,
        // even if it matches the device's current language.
        if (spLanguages != null && languagePosition < spLanguages.length) {
            countSet.incrementAndGet();
            repository.setDeviceLanuage(devId, -1, spLanguages[languagePosition], new SimpleSetCallback<>());
        }
        if (mLp4GLedParameterBean != null) {
            mLp4GLedParameterBean.setType(ledParameterType);
            countSet.incrementAndGet();
            repository.set4GLedParameter(devId, -1, mLp4GLedParameterBean, new SimpleSetCallback<>());
        }
        if (mDevHornVolumeBean != null) {
            // Each volume bean is switched to the "Single" audio mode before it is written back.
            mDevHornVolumeBean.setAudioMode("Single");
            countSet.incrementAndGet();
            repository.setHornVolume(devId, -1, mDevHornVolumeBean, new SimpleSetCallback<>());
        }
        if (mDevMicVolumeBean != null) {
            mDevMicVolumeBean.setAudioMode("Single");
            countSet.incrementAndGet();
            repository.setMicVolume(devId, -1, mDevMicVolumeBean, new SimpleSetCallback<>());
        }
        if (mCameraParamInfo != null) {
            mCameraParamInfo.PictureMirror = G.getHexFromInt(picMirror);
            mCameraParamInfo.PictureFlip = G.getHexFromInt(picFlip);
            countSet.incrementAndGet();
            repository.setCameraParam(devId, 0, mCameraParamInfo, new SimpleSetCallback<>());
        }
        // When nothing needed writing, no callback will arrive to report success, so it is
        // reported here. For example, with name and sleep time unchanged, no title dot, no device
        // record and no optional beans loaded, the count stays at zero.
        if (countSet.get() == 0 && !setConfigError) {
            view.dismissLoading();
            view.onSaveSuccess();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown is passed on to the repository.
        repository.onDestroy();
    }

    /**
     * Base for read callbacks; each subclass calls super.onSuccess, which removes one from
     * countGet and dismisses loading when none remain and no read has failed.
     */
    abstract class SimpleGetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(T t) {
            countGet.decrementAndGet();
            if (countGet.get() == 0 && !getConfigError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errInfo) {
            // A failing read marks the load as failed and reports at once; other reads keep
            // running, and their successes still update the view.
            getConfigError = true;
            view.dismissLoading();
            view.onFailed(msg, ex, errInfo);
        }
    }

    /**
     * Write callback shared by every save request; the result value is ignored.
     */
    class SimpleSetCallback<T> implements IDRCallback<T> {

        @Override
        public void onSuccess(T t) {
            // decrementAndGet tests the value this callback produced, so success is reported when
            // the final outstanding write returns and no write has failed.
            if (countSet.decrementAndGet() == 0 && !setConfigError) {
                view.dismissLoading();
                view.onSaveSuccess();
            }
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String errInfo) {
            // A failed write blocks onSaveSuccess for the rest of this save; writes already sent
            // are not undone.
            setConfigError = true;
            view.dismissLoading();
            view.onFailed(msg, ex, errInfo);
        }
    }
}
