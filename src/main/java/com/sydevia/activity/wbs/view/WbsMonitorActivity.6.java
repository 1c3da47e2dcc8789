package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.wbs.adapter.SplitWndAdapter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.alexa.AlexaBindHelper;
import com.sydevia.widget.CustomPopWindow;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Monitor screen with one MonitorPlayer per window. mDevIds, mDevTypes and mMonitorPlayers are all
 * indexed by the window ID from mSurface.getSelectedId().
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, VideoBufferEndListener, PtzControlListener,
        MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener,
        OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView,
        View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener,
        CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener,
        SensorChangeContract.ISensorChangeView {
    private static final String TAG = WbsMonitorActivity.class.getSimpleName();
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private LinearLayout mBottomView;
    private Button mBtnLowLux;
    private CameraParamExBean mCameraParamEx;
    private CheckBox mCbLightSwitch;
    private HandleConfigData<Object> mConfigData = new HandleConfigData<>();
    private String[] mDevIds;
    private int[] mDevTypes;
    private FishEyePlatformBean mFishEyePlatform;
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    private LinearLayout mLlSplitWnd;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private MonitorPlayer[] mMonitorPlayers;
    private View mOneWndView; // 一窗口模式
    private boolean[] mPageSelect;
    private PanoramaView mPanoramaView;
    private String mSharePath;
    private ImageView mShowPanorama;
    private CustomPopWindow mSplitWnd;
    private SplitWndAdapter mSplitWndAdapter;
    private MultiWinLayout mSurface;
    private RelativeLayout mTopView;
    private FrameLayout mWndLayout;
    private XTitleBar mXbMonitor;
    /**
     * Window count: the split popup treats 4 as four-window mode and 1 as single-window mode.
     */
    private int mWndCount = 4;
    private boolean mIsFullScreen = false;
    private int mFlag = 0;
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    /**
     * Wi-Fi icons ordered from no signal (index 0) to strongest (index 4).
     */
    private int[] DEV_WIFI_SIGNAL_SRC = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    /**
     * Pending new passwords, keyed by device serial number.
     */
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();
    private String userId = "";
    /**
     * The montage progress views are stopped and both audio buttons reset to 0 before each player
     * is destroyed. Nothing happens when no players exist.
     */
    private void destroyPlayers() {
        if (mMonitorPlayers == null) return;
        mBcMontage.onStop();
        mBcMontageScr.onStop();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        for (MonitorPlayer player : mMonitorPlayers) {
            player.destroy();
        }
    }
    @Override
    public void OnClicked(int i) {
        switch (i){
            case R.id.monitor_montage_scr :
            case R.id.monitor_montage :
                montage();
                break;
            case R.id.low_lux :
                // This assumes mCameraParamEx was loaded by the Camera.ParamEx reply. Any
                // LowLuxMode other than 1 is switched to 1. The whole bean is then sent back for
                // the current channel with seq 1010.
                if (mCameraParamEx.LowLuxMode == 1) {
                    mCameraParamEx.LowLuxMode = 0;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    mCameraParamEx.LowLuxMode = 1;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName
                                        ("Camera.ParamEx", 0), "0x01", mCameraParamEx),
                        DataCenter.getInstance().getCurChnId(), 8000, 1010);
                break;
            case R.id.monitor_split :
            case R.id.monitor_split_full:
                // The popup is built once on the first tap and reused afterwards.
                if (mSplitWnd == null) {
                    mSplitWnd = new CustomPopWindow.PopupWindowBuilder(this)
                            .setView(initSplitWndView())
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .create();
                }
                if (mSplitWnd != null) {
                    if (mSplitWndAdapter != null) {
                        mSplitWndAdapter.setSelectedId(mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
                        mSplitWndAdapter.setIsFourWnd(mWndCount == 4);
                    }

                    if (mOneWndView != null) {
                        mOneWndView.setSelected(mWndCount == 1);
                    }
                    if (mIsFullScreen) {
                        // Before the split layout has been measured its height is 0, so it is
                        // estimated from the page count. Up to 4 pages gives 130 dp, up to 8 gives
                        // 180, up to 12 gives 230 and up to 16 gives 280. More than 16 pages
                        // leaves the height at 0.
                        int popupHeight = mLlSplitWnd.getHeight();
                        if (popupHeight == 0) {
                            if (mPageSelect.length <= 4) {
                                popupHeight = XUtils.dp2px(this, 130f);
                            } else if (mPageSelect.length <= 8) {
                                popupHeight = XUtils.dp2px(this, 180f);
                            } else if (mPageSelect.length <= 12) {
                                popupHeight = XUtils.dp2px(this, 230f);
                            } else if (mPageSelect.length <= 16) {
                                popupHeight = XUtils.dp2px(this, 280f);
                            }

                        }

                        LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout_scr);
                        // The popup is as wide as the screen and is centred on the control bar by
                        // shifting it half the width difference. For example, a bar 1920 px wide
                        // with mScreenWidth 1080 gives xoff (1920 - 1080) / 2 = 420. The y offset
                        // uses integer division, so odd sums lose half a pixel.
                        int xoff = (linearLayout.getWidth() - mScreenWidth)/2;
                        // For example, a bottom padding of 0, mScreenWidth 1080 and popupHeight
                        // 400 give yoff (0 - 1080 - 400) / 2 = -740, which places the popup above
                        // the anchor bar.
                        int yoff = (linearLayout.getPaddingBottom() - mScreenWidth - popupHeight)/2;

                        mSplitWnd.getPopupWindow().setHeight(popupHeight);
                        mSplitWnd.getPopupWindow().setWidth(mScreenWidth);
                        mSplitWnd.showAsDropDown(linearLayout, xoff, yoff);
                    } else {
                        LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout);
                        // Outside full screen the popup takes the screen height left below the
                        // title bar, top view, window area, bottom view and control bar, minus a
                        // 10 px gap. When the bottom fragment has a view, its height minus 10
                        // replaces this value.
                        int popupHeight = mScreenHeight - mXbMonitor.getHeight()
                                - mTopView.getHeight() - mWndLayout.getHeight()
                                - mBottomView.getHeight()
                                - linearLayout.getHeight() - 10;
                        if (mMonitorBottomFragment.getView() != null) {
                            popupHeight = mMonitorBottomFragment.getView().getHeight() - 10;
                        }
                        mSplitWnd.getPopupWindow().setHeight(popupHeight);
                        mSplitWnd.getPopupWindow().setWidth(mScreenWidth);

                        mSplitWnd.showAsDropDown(linearLayout, 0, 10);
                    }
                }
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                TipManager.getInstance().insertTipRecord(mMonitorPlayers[mSurface.getSelectedId()].getDevId());
                break;
            case R.id.ll_show_notice_message:
                // mFlag picks the share type: 1 shares a picture, 2 shares a video, and any other
                // value shares nothing.
                if (mFlag == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }
                if (mFlag == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
            case R.id.show_panorama:
                if (!mPanoramaView.isEffective()){
                    // If more than one click is counted for this view, the tap is dropped and no
                    // second activity is started.
                    if (MoreClickManager.getInstance().addClick(this, mShowPanorama.hashCode()) > 1){
                        return;
                    }
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }else {
                    mPanoramaView.setVisibility(mPanoramaView.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onLongClick(View v) {
        if (v == mShowPanorama){
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        // Always returns true, so every long click is consumed, even on views other than
        // mShowPanorama.
        return true;
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            // For a failed get-config reply, the codes -11301 and -11318 show no error dialog.
            // They only dismiss the loading dialog and return.
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, mWndCount == 1);
                return 0;
            }
            if (msg.what == 5129) {
                // A failed password change still restarts the players showing that device. Any
                // other failed set-config reply only shows a save-failed toast.
                if ("ModifyPassword".equals(ex.str)) {
                    // ex.seq carries the hash code used to look up the device record, and its
                    // serial number is matched against each player.
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    for (MonitorPlayer player : mMonitorPlayers) {
                        if (player.getDevId() != null && player.getDevId().equals(devInfo.getSN())) {
                            player.restart();
                        }
                    }
                    return 0;
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            return 0;
        }
        HandleConfigData configData;
        // Config replies are attributed to the device and type of the currently selected window,
        // not to the window that sent the request.
        String devId = mDevIds[mSurface.getSelectedId()];
        int devType = mDevTypes[mSurface.getSelectedId()];
        switch (msg.what) {
            // 获取配置
            case 5128:
                if ("Camera.ParamEx".equals(ex.str)) {
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                            mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                            if (mCameraParamEx != null) {
                                if (mCameraParamEx.LowLuxMode == 1) {
                                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                                } else {
                                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                                }
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), DoorLockAdded.class)) {
                            DoorLockAdded doorLockAdded = (DoorLockAdded) mConfigData.getObj();
                            // The result is cached per device ID before the bottom view is toggled
                            // for it.
                            mDoorLockAddedMaps.put(devId, doorLockAdded);
                            toggleDoorLockBottomView(devId, devType, doorLockAdded.ADD);
                        }
                    }
                }else if ("General.AppBindFlag".equals(ex.str)) { // 上报设备已经被APP绑定
                    if (ex.pData != null) {
                        HandleConfigData dataObj = new HandleConfigData();
                        if (dataObj.getDataObj(G.ToString(ex.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlagBean = (DevAppBindFlagBean) dataObj.getObj();
                            if (bindFlagBean != null) {
                                // The flag is written back only when it is not yet set, so a bound
                                // device gets no further writes. The write uses channel -1 and seq
                                // 0.
                                if (!bindFlagBean.isBeBinded()) {
                                    bindFlagBean.setBeBinded(true);
                                    String jso = HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean);
                                    FunSDK.DevSetConfigByJson(GetId(),
                                            devId, "General.AppBindFlag", jso, -1, 8000, 0);
                                }
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(ex.str)) {
                    configData = new HandleConfigData();
                    if (configData.getDataObj(G.ToString(ex.pData), IntelliAlertAlarmBean.class)) {
                        mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) configData.getObj();
                    }
                }

                break;
            // 设置配置
            case 5129:
                getLoadingDlg().dismiss();
                if ("ModifyPassword".equals(ex.str)) {
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    // The new password is stored locally for "admin" before the players restart,
                    // so that they reconnect with it. mDevModifyPwd must already hold it under the
                    // device serial number.
                    FunSDK.DevSetLocalPwd(devInfo.getSN(), "admin", mDevModifyPwd.get(devInfo.getSN()));
                    for (MonitorPlayer player : mMonitorPlayers) {
                        if (player.getDevId() != null && player.getDevId().equals(devInfo.getSN())) {
                            player.restart();
                        }
                    }
                    // userId is still "" if the user info reply has not arrived yet.
                    AlexaBindHelper.syncDevList(GetCurDevId(), "update", WbsMonitorActivity.this, userId, new AlexaBindHelper.SyncListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                }

                break;
            case 5131:
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        configData = new HandleConfigData();
                        if (configData.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = (FishEyePlatformBean) configData.getObj();
                            if (mFishEyePlatform != null) {
                                for (MonitorPlayer player : mMonitorPlayers) {
                                    // ex.seq is matched against each player's play handle, so only
                                    // the player that asked for this config is updated.
                                    if (ex.seq == player.getlPlayHandle()) {
                                        if (mFishEyePlatform.LedAbility == 1) {
                                            // 保存LED能力字段
                                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_LedAbility", 1);
                                            initControlLight(player);
                                        } else {
                                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        configData = new HandleConfigData();
                        if (configData.getDataObj(G.ToString(ex.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) configData.getObj();
                            // The signal icon is set only when the device is on WLAN and not on
                            // Ethernet. For example, a level of 65 falls in 60..79 and picks index
                            // 3. Levels of 80 or more pick the strongest icon and levels below 5
                            // pick the empty one.
                            if (wifiRouteInfo.isWlanStatus() && !(wifiRouteInfo.isEth0Status())) {
                                int signalImageId;
                                if (wifiRouteInfo.getSignalLevel() >= 80) {
                                    signalImageId = DEV_WIFI_SIGNAL_SRC[4];
                                } else if (wifiRouteInfo.getSignalLevel() >= 60) {
                                    signalImageId = DEV_WIFI_SIGNAL_SRC[3];
                                } else if (wifiRouteInfo.getSignalLevel() >= 40) {
                                    signalImageId = DEV_WIFI_SIGNAL_SRC[2];
                                } else if (wifiRouteInfo.getSignalLevel() >= 5) {
                                    signalImageId = DEV_WIFI_SIGNAL_SRC[1];
                                } else {
                                    signalImageId = DEV_WIFI_SIGNAL_SRC[0];
                                }

                                for (MonitorPlayer player : mMonitorPlayers) {
                                    if (ex.seq == player.getlPlayHandle()) {
                                        player.setWifiSignal(signalImageId);
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }
    /**
     * @func 获取用户的信息
     */
    private void getUserId_2(){
        UserInfoManager infoManager = UserInfoManager.getInstance(this);
        infoManager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
            @Override
            public void onGetUserInfoResult(XMUserInfoBean xmUserInfoBean) {
                // A null result keeps the previous userId.
                if (xmUserInfoBean != null)
                    userId = xmUserInfoBean.getUserId();
            }
        });
        infoManager.getUserInfo();
    }

    // 当前选中窗口的设备序列号是否为空
    private boolean isDevSnEmpty() {
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    // 指定窗口的设备序列号是否为空，为空时提示并切换窗口模式
    private boolean isDevSnEmpty(int wndId) {
        boolean empty = TextUtils.isEmpty(mDevIds[wndId]);
        if (empty) {
            APP.ShowToast(FunSDK.TS("Current_channel_not_available"));
            if (!mIsFullScreen) {
                // Outside full screen, this passes 0 when one window is shown and 1 otherwise.
                dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
            }
        }
        return empty;
    }

    /**
     * 抓图
     */
    @Override
    public void captureVideo() {
        // An empty serial number returns silently here, with no toast. The wait dialog appears
        // only when capture returns a non-null result.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()]))
            return;
        String result = mMonitorPlayers[mSurface.getSelectedId()].capture(MyApplication.PATH_PHOTO);
        if (null != result) {
            showWaitDialog();
        }
    }

    /**
     * @func 判断视频是否正在播放
     */
    @Override
    public boolean isVideoPlaying() {
        // A play state of 0 counts as playing. The selected ID is bounds-checked against the
        // player array first.
        if (mMonitorPlayers != null
                && mSurface.getSelectedId() < mMonitorPlayers.length
                && mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            return true;
        }
        return false;
    }

    // 灯光设置
    @Override
    public void onShowLightSetView(ViewGroup layout, boolean isShow) {
        // 显示灯光设置
        mCbLightSwitch.setChecked(isShow);

        // The checkbox follows isShow even when no layout is given. The view is only shown for a
        // non-null layout with isShow true.
        if (layout != null && isShow) {
            if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                        .setStateChangeListener(this);
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                        .setTimeSettingListener(this);
                mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                        .showView(layout, null, mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
            } else {
                Log.d(TAG, "当前设备没有拓展功能");
            }
        }
    }

    // 180VR云台控制
    @Override
    public void on180VRPTZCtrl(int command, boolean stop) {
        int selectedId = mSurface.getSelectedId();
        mMonitorPlayers[selectedId].ctrlPTZFor180VR(command, stop);
    }

    @Override
    public void onShowVRDetectTrack() {
        mMonitorPlayers[mSurface.getSelectedId()].setShape(0);
    }

    // 是否单窗口
    @Override
    public boolean isSingleWnd() {
        return mSurface != null && mSurface.isSingleWnd();
    }

    // 变倍控制：8缩小，9放大
    @Override
    public void onZoomCtrl(int ctrlID, boolean stop) {
        // Only 8 (zoom out) and 9 (zoom in) are handled, and other IDs are ignored.
        if (ctrlID == 8) {
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(stop);
        } else if (ctrlID == 9) {
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(stop);
        }
    }

    // 当前是否可以播放
    @Override
    public boolean isCurCanPlay() {
        return mMonitorPlayers != null && mSurface != null && mMonitorPlayers[mSurface.getSelectedId()].isCanPlay();
    }

}
