package com.sydevia.activity.monitor.view;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.device.media.monitor.MonitorManager;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.utils.alexa.AlexaBindHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PermissionResultListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MonitorActivity extends BasePermissionActivity
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener,
        PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private CameraParamExBean mCameraParamEx;
    private HandleConfigData<Object> mConfigData;
    private Map<String, SystemFunctionBean> mSysTemFunMaps = new HashMap<>();
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    private HashMap<String, String> mDevModifyPwd = new HashMap<String, String>();
    private int mWndCount = 1;
    private boolean mIsFullScreen = false;
    private FishEyePlatformBean mFishEyePlatform;
    private CheckBox mCbLightSwitch;
    private IDRModel[] mIDRModel;
    private TextView mTxtSD;
    private BatteryView mBatteryView;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private Button mBtnLowLux;
    private String[] mDevIds;
    private int[] mDevTypes;
    private MonitorBottomFragment mMonitorBottomFragment;
    private MultiWinLayout mSurface;

    // 分享 1 图片， 2 视频
    private int mFlag = 0;
    private String mSharePath;
    private ImageView mShowPanorama; // 点击进入全景模式按钮
    private PanoramaView mPanoramaView; // 全景模式
    private String userId = "";
    private CheckNetworkManager checkNetworkManager;
    private MonitorPlayer[] mMonitorPlayers;
    private MonitorManager extraMonitorManager;

    private void stopPlayers() {
        // Only indices 0 to 3 are stopped. Shorter arrays are bounded by the length check, and
        // players past the fourth are left running.
        for (int i = 0; i < 4; i++) {
            if (i < mMonitorPlayers.length) {
                // Rotation and zoom are read from the player before stop() and the sound close.
                saveRotateZoom(mMonitorPlayers[i]);
                mMonitorPlayers[i].closeVoiceBySound();
                mMonitorPlayers[i].stop();
                TipManager.getInstance().stopPlayVideoUseFlowTip(mMonitorPlayers[i].getDevId(), this);
            }
        }

        extraMonitorManager.destroyPlay();
    }

    /**
     * Saves the view only when "is_single_pip" is set for this device and channel. Values 0 to 2
     * go to rx, ry and rz, and value 3 to zoom. The saved keys use the device id alone, so
     * channels of one device share them.
     */
    private void saveRotateZoom(MonitorPlayer monitorPlayer) {
        if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_single_pip" + monitorPlayer.getDevId() + monitorPlayer.getChannelId(), false)) {
            double[] pRotate = new double[4];
            monitorPlayer.getCurrentRotateZoom(pRotate);

            SPUtil.getInstance(MonitorActivity.this)
                    .setSettingParam("pip_zoom_rx" + monitorPlayer.getDevId(), String.valueOf(pRotate[0]));
            SPUtil.getInstance(MonitorActivity.this)
                    .setSettingParam("pip_zoom_ry" + monitorPlayer.getDevId(), String.valueOf(pRotate[1]));
            SPUtil.getInstance(MonitorActivity.this)
                    .setSettingParam("pip_zoom_rz" + monitorPlayer.getDevId(), String.valueOf(pRotate[2]));
            SPUtil.getInstance(MonitorActivity.this)
                    .setSettingParam("pip_zoom" + monitorPlayer.getDevId(), String.valueOf(pRotate[3]));
        }
    }

    /**
     * Resets the montage progress and audio buttons to 0, then destroys every player in the array,
     * not just the first four as stopPlayers does.
     */
    private void destroyPlayers() {
        mBcMontage.onStop();
        mBcMontageScr.onStop();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // 销毁监视
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            monitorPlayer.destroy();
        }

        extraMonitorManager.destroyPlay();
    }

    /************************** button */

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.ll_show_notice_message:
                // Sharing runs only once storage permission is granted. mFlag 1 shares a picture,
                // 2 a video, and any other value (0 at start) shares nothing.
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                            @Override
                            public void permissionResult(Permission permission) {
                                if (permission != null && permission.granted) {
                                    if (mFlag == 1) {
                                        ShareToPlatform.getInstance(MonitorActivity.this).sharePicture(mSharePath);
                                    }
                                    if (mFlag == 2) {
                                        ShareToPlatform.getInstance(MonitorActivity.this).shareVideo(mSharePath);
                                    }
                                }
                            }
                        },
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

                break;
            case R.id.low_lux:
                // Only the value 1 counts as on, so any other stored value toggles to 1.
                if (mCameraParamEx.LowLuxMode == 1) {
                    mCameraParamEx.LowLuxMode = 0;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    mCameraParamEx.LowLuxMode = 1;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }
                // The whole mCameraParamEx is written back, so it must already have been filled by
                // a Camera.ParamEx result in OnFunSDKResult. The button image changes before the
                // device confirms.
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
                                mCameraParamEx),
                        DataCenter.getInstance().getCurChnId(), 8000, 1010);
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                TipManager.getInstance().insertTipRecord(mMonitorPlayers[mSurface.getSelectedId()].getDevId());
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                montage();
                break;
            case R.id.show_panorama: // 点击全景
                if (mPanoramaView.isEffective()) {
                    mPanoramaView.setVisibility(mPanoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    // A repeated tap on the button is ignored, so the activity is not opened
                    // twice. The long-click path below has no such guard.
                    if (MoreClickManager.getInstance().addClick(this, mShowPanorama.hashCode()) > 1) return;
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mShowPanorama) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }

        // Returning true consumes the long click for every view, not only the panorama button.
        return true;
    }

    /**
     * The result arrives through the listener. A null bean keeps the previous userId.
     */
    private void getUserId_2() {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(this);
        userInfoManager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {

            @Override
            public void onGetUserInfoResult(XMUserInfoBean xmUserInfoBean) {
                if (xmUserInfoBean != null) {
                    userId = xmUserInfoBean.getUserId();
                }
            }
        });
        userInfoManager.getUserInfo();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is the failure path. It always dismisses the loading dialog and returns
        // 0 without reaching the success switch.
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            // Failures of message 5128 with codes -11301 and -11318 are dropped silently. The
            // error dialog is passed true only in single-window mode.
            if ((msg.what == 5128) && (msg.arg1 != -11301) && (msg.arg1 != -11318)) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, mWndCount == 1);
            } else if (msg.what == 5129) {
                // A failed ModifyPassword still restarts every player showing that device, so
                // their streams reconnect under the existing credentials.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo dbDevInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(msgContent.seq);
                    for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                        if (monitorPlayer.getDevId() != null && monitorPlayer.getDevId().equals(dbDevInfo.getSN())) {
                            monitorPlayer.restart();
                        }
                    }
                } else {
                    // Any other failed 5129 config triggers an Alexa device-list sync before the
                    // "Save_Failed" toast. It sends userId, which stays "" until getUserId_2 has
                    // returned.
                    AlexaBindHelper.syncDevList(GetCurDevId(), "update", this, userId, new AlexaBindHelper.SyncListener() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 5009) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                // A failed 5009 closes the screen instead of waiting.
                finish();
            }
            return 0;
        } else {
            // On success every config result below is attributed to the device in the selected
            // window. Only SystemInfo, FishEyePlatform and WifiRouteInfo are matched to a player
            // by comparing msgContent.seq with its play handle.
            String mDevId = mDevIds[mSurface.getSelectedId()];
            int devType = mDevTypes[mSurface.getSelectedId()];
            switch (msg.what) {
                case 5009:
                    // Only a positive arg1 starts playback. The IDR check uses the first device
                    // type, not the selected one.
                    if (msg.arg1 > 0) {
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mTxtSD.setVisibility(View.VISIBLE);
                            mBatteryView.setVisibility(View.VISIBLE);
                        }
                        playAll();
                    }
                    break;
                case 5128:
                    if ("Camera.ParamEx".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), CameraParamExBean.class)) {
                                mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                                if (null != mCameraParamEx) {
                                    if (mCameraParamEx.LowLuxMode == 1) {
                                        mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                                    } else {
                                        mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                                    }
                                }
                            }
                        }
                    } else if ("SystemInfo".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean sysInfo = (SystemInfoBean) mConfigData.getObj();
                                for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                    // The same SystemInfo is stored for every player whose play
                                    // handle equals seq.
                                    if (msgContent.seq == monitorPlayer.getlPlayHandle()) {

                                        DataCenter.getInstance().addSystemInfo(monitorPlayer.getDevId(), sysInfo);
                                        mMonitorBottomFragment.updatePtzSupport();

                                        SPUtil.getInstance(MonitorActivity.this).setSettingParam(
                                                "device_software" + monitorPlayer.getDevId(), sysInfo.getSoftWareVersion());// 软件版本
                                        SPUtil.getInstance(MonitorActivity.this).setSettingParam("device_hardware" + monitorPlayer.getDevId(), sysInfo.getHardWare());// 硬件版本
                                    }
                                }
                                // 不需要矫正的设备按普通视频显示
                                SpecialFunction.getInstance().checkDontDewarpDevice(sysInfo.getHardWare(), sysInfo.getBuildTime(), sysInfo.getSerialNo());
                                if (SpecialFunction.getInstance().isDontDewarp(sysInfo.getSerialNo())) {
                                    // Only the first mWndCount windows are searched, and only the
                                    // first matching player is switched to plain video.
                                    for (int i = 0; i < mWndCount; i++) {
                                        if (sysInfo.getSerialNo().equals(mMonitorPlayers[i].getDevId())) {
                                            FishEyeParams fishEyeParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                            mMonitorPlayers[i].setFishEyeParams(fishEyeParams);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("SystemFunction".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) mConfigData.getObj();
                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("MultiLensTwoSensor" + mDevId, systemFunctionBean.OtherFunction.MultiLensTwoSensor);
                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("MultiLensThreeSensor" + mDevId, systemFunctionBean.OtherFunction.MultiLensThreeSensor);
                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("SupportScaleTwoLens" + mDevId, systemFunctionBean.OtherFunction.SupportScaleTwoLens);
                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("SupportScaleThreeLens" + mDevId, systemFunctionBean.OtherFunction.SupportScaleThreeLens);
                                mSysTemFunMaps.put(mDevId, systemFunctionBean);
                                checkSupportFunction(mDevId);
                            }
                        }
                        // Device time is synced only while the phone is on the device's own access
                        // point. This happens even if the SystemFunction data failed to parse.
                        if (checkNetworkManager.isXMDevApConnect()) {
                            syncDevTime(GetId(), mDevId);
                        }
                    } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                        getLoadingDlg().dismiss();
                        if (null != msgContent.pData) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), DoorLockAdded.class)) {
                                DoorLockAdded data = (DoorLockAdded) mConfigData.getObj();
                                mDoorLockAddedMaps.put(mDevId, data);

                                // The bottom view follows the device's ADD value. The result is
                                // also cached per device in mDoorLockAddedMaps.
                                toggleDoorLockBottomView(mDevId, devType, data.ADD);
                            }
                        }
                    } else if ("General.AppBindFlag".equals(msgContent.str) && null != msgContent.pData) {
                        HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean data = (DevAppBindFlagBean) handleConfigData.getObj();
                            // The flag is written only when the device reports it is not yet
                            // bound, so a bound device gets no write.
                            if (null != data && !data.isBeBinded()) {
                                data.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(GetId(), mDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", data), -1,
                                        8000, 0);
                            }
                        }
                    }
                    break;
                case 5129:
                    getLoadingDlg().dismiss();
                    if ("ModifyPassword".equals(msgContent.str)) {
                        SDBDeviceInfo dbDevInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(msgContent.seq);
                        if (dbDevInfo != null) {
                            // With no stored local user name, "admin" is used. The new password
                            // must already be in mDevModifyPwd under this serial number.
                            String userName = FunSDK.DevGetLocalUserName(dbDevInfo.getSN());
                            FunSDK.DevSetLocalPwd(dbDevInfo.getSN(), TextUtils.isEmpty(userName) ? "admin" : userName,
                                    mDevModifyPwd.get(dbDevInfo.getSN()));
                            // Other listeners are told about the password change before the local
                            // players restart.
                            EventBus.getDefault().post(new MessageEvent(2, dbDevInfo.getSN()));

                            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                if (monitorPlayer.getDevId() != null && monitorPlayer.getDevId().equals(dbDevInfo.getSN())) {
                                    monitorPlayer.restart();
                                }
                            }

                            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 5131:
                    if ("FishEyePlatform".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(G.ToString(msgContent.pData), FishEyePlatformBean.class)) {
                                mFishEyePlatform = (FishEyePlatformBean) handleConfigData.getObj();
                                // A null result leaves the switch without touching any player.
                                if (mFishEyePlatform == null) break;
                                for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                    if (msgContent.seq == monitorPlayer.getlPlayHandle()) {
                                        // LedAbility 1 stores 1 and sets up the light control. Any
                                        // other value stores -1 for that device.
                                        if (mFishEyePlatform.LedAbility == 1) {
                                            SPUtil.getInstance(getApplication()).setSettingParam(monitorPlayer.getDevId() + "_LedAbility", 1);
                                            initControlLight(monitorPlayer);
                                        } else {
                                            SPUtil.getInstance(getApplication()).setSettingParam(monitorPlayer.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("WifiRouteInfo".equals(msgContent.str)) {
                        if (null == msgContent.pData) break;
                        HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) handleConfigData.getObj();
                            // The icon is set only when Wi-Fi is up and Ethernet is down.
                            // Otherwise the player keeps its current icon.
                            if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {
                                int drawableId;
                                // Signal levels map as follows: 85 is strong, 65 general, 45 weak,
                                // 10 weak_more and 4 none.
                                if (wifiRouteInfo.getSignalLevel() >= 80) {
                                    drawableId = R.drawable.device_wifi_strong;
                                } else if (wifiRouteInfo.getSignalLevel() >= 60) {
                                    drawableId = R.drawable.device_wifi_general;
                                } else if (wifiRouteInfo.getSignalLevel() >= 40) {
                                    drawableId = R.drawable.device_wifi_weak;
                                } else if (wifiRouteInfo.getSignalLevel() >= 5) {
                                    drawableId = R.drawable.device_wifi_weak_more;
                                } else {
                                    drawableId = R.drawable.device_wifi_none;
                                }
                                for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                    if (msgContent.seq == monitorPlayer.getlPlayHandle()) {
                                        monitorPlayer.setWifiSignal(drawableId);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
            return 0;
        }
    }

    private boolean isDevSnEmpty() {
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    /**
     * The menu is handled for the selected window even when another index is checked, and only
     * outside full screen.
     */
    private boolean isDevSnEmpty(int mSelectedId) {
        boolean bNull = (TextUtils.isEmpty(mDevIds[mSelectedId]));
        if (bNull) {
            APP.ShowToast(FunSDK.TS("Current_channel_not_available"));
            if (!mIsFullScreen) {
                dealWithWndMenuItem(mSurface.getSelectedId());
            }
        }

        return bNull;
    }

    @Override
    public boolean checkSDCard() {
        // Only IDR devices are checked, using the first device. Other devices, or a missing model,
        // always pass.
        if (IdrDefine.isIDR(mDevTypes[0])) {
            if (mIDRModel.length > 0) {
                if (mIDRModel[0] != null) {
                    int storageStatus = mIDRModel[0].getLastStorageStatus();
                    switch (storageStatus) {
                        // Status 1 means the card is ready. Status 2 or -2 asks the user to wait,
                        // and -1 or any other value reports no card.
                        case 1:
                            return true;
                        case 2:
                        case -2:
                            // 显示提示
                            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                            return false;
                        case -1:
                        default:
                            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                            return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void captureVideo() {
        // Windows without a device id are skipped. The wait dialog shows only when capture
        // returned a path.
        if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return;
        }
        String capture = mMonitorPlayers[mSurface.getSelectedId()].capture(MyApplication.PATH_PHOTO);
        if (capture != null) {
            showWaitDialog();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // Playing means play state 0. The index is range-checked against the player array first.
        if (mMonitorPlayers != null && mSurface.getSelectedId() < mMonitorPlayers.length) {
            if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onShowLightSetView(ViewGroup layout, boolean bVisible) {
        // The checkbox follows bVisible even when no layout is passed.
        mCbLightSwitch.setChecked(bVisible);

        if (layout != null && bVisible) {
            // Only players that provide an extend-function view get the listeners and are shown.
            if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(this);
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(this);
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().showView(layout, null);
            } else {
                Log.d("ly=== ", "当前设备没有拓展功能");
            }
        }
    }

    @Override
    public void on180VRPTZCtrl(int iDirection, boolean bStop) {
        mMonitorPlayers[mSurface.getSelectedId()].ctrlPTZFor180VR(iDirection, bStop);
    }

    @Override
    public void onShowVRDetectTrack() {
        //显示检测区域
        mMonitorPlayers[mSurface.getSelectedId()].setShape(0);
    }

    @Override
    public boolean isSingleWnd() {
        return mSurface != null && mSurface.isSingleWnd();
    }

    @Override
    public void onZoomCtrl(int channel, boolean bStop) {
        // Channel values other than 8 and 9 are ignored.
        if (channel == 8) { // 缩小
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(bStop);
        } else if (channel == 9) { // 放大
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(bStop);
        }
    }

}
