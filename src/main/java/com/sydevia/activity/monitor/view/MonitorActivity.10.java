package com.sydevia.activity.monitor.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.BaseView;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.contacts.ContactsRepository;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.TipManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.XMScaleSeekBar;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.Map;

public class MonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
        VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener,
        MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private int mWndCount = 1;// 当前窗口数量
    private MultiWinLayout mSurface;

    private MonitorBottomFragment mMonitorBottomFragment;
    private DoorLockFragment mDoorLockFragment;
    private String[] mDevIds;
    private int[] mDevTypes;
    private IDRModel[] mIDRModel;
    private int currentNetWorkType = -1;
    private XTitleBar mXbMonitor, mXbFullMonitor; // 标题
    private ImageView mIvTitleFullSet; // 全屏模式的设置按钮

    private XMScaleSeekBar sbVideoScale;
    private ExtraSpinner<Integer> spExtraSensorSel;
    private MonitorPlayer[] mMonitorPlayers;
    private boolean mIsFullScreen = false;
    // 按比例截取视频显示区域，默认4/3
    private float mWndScale = 1.3333334F;

    private RippleButton mBcIntercomScr;// 对讲
    private CheckBox mCbLightSwitch;// 灯光开关
    private Spinner mBcSplit;// 视频缩放

    /**
     * Created on the thread that constructs the activity, so runnables posted here run on the UI
     * thread.
     */
    public final Handler mHandler = new Handler();
    private int mSurfaceWidth = 0, mSurfaceHeight = 0;
    /**
     * Keyed by device id. toggleDoorLockBottomView reads the first lock id of the entry.
     */
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();


    private ScreenOrientationManager mScreenOrientationManager;
    private boolean mIsCloudStateChecked; // 防止云状态提示框重复提示
    private boolean mIsSupportDev4G; // 如果支持4GWIFI设备，云状态不提示

    private LinearLayout mPTZZoomLl;
    private SensorChangePresenter sensorChangePresenter;

    private Dev4GSignalManager mDev4GSignalManager;

    /**
     * Indexed by the signal level reported for the device, 0 to 4.
     */
    private int[] DEV_SIGNAL_SRC ={R.drawable.ic_monitor_4g_signal_0,R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2,  R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};


    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        private boolean isInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while another activity is on top, so players in the
            // background are not restarted.
            if (!XUtils.isTopActivity(context, MonitorActivity.class.getName()))
                return;
            // Clears every pending runnable on mHandler, including any queued by RotationObserver,
            // so a burst of connectivity broadcasts collapses into one check of the latest network
            // state.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null)
                        return;
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        currentNetWorkType = networkInfo.getType();
                        // 首次注册时收到的广播不处理
                        if (isInit) {
                            isInit = false;
                            return;
                        }
                        if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                            // Whether a device is IDR is decided from the first device only. In
                            // that case only player 0 is stopped, and the selected window's device
                            // is logged out.
                            if (IdrDefine.isIDR(mDevTypes[0])) {
                                mMonitorPlayers[0].stop();
                                FunSDK.DevLogout(-1, mDevIds[mSurface.getSelectedId()], 0);
                                // Restart runs only for an existing, resumed model whose onRestart
                                // accepts the callback. Only then is the screen forced to portrait
                                // and the wait dialog shown.
                                if (null != mIDRModel && mIDRModel.length > 0 && null != mIDRModel[0]
                                        && mIDRModel[0].isResumed() && mIDRModel[0].onRestart(mRestartCallBack)) {
                                    mScreenOrientationManager.portraitScreen(MonitorActivity.this, true);
                                    mIDRModel[0].showWait(MonitorActivity.this);
                                }
                            } else {
                                // Non-IDR devices: every window is stopped and started again so
                                // playback reconnects over the new network.
                                for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                    monitorPlayer.stop();
                                    monitorPlayer.start();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    FunSDK.TS("network_not_connected"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                FunSDK.TS("network_not_connected"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    class RotationObserver extends ContentObserver {
        ContentResolver mResolver = getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. Otherwise the screen is
                    // locked to portrait, and mIsFullScreen is cleared before quitFullScreen so
                    // the state and the layout match.
                    if (ScreenOrientationManager.getSystemSettingAccelerometer() == 1) {
                        mScreenOrientationManager.sensorScreen(MonitorActivity.this);
                    } else {
                        mScreenOrientationManager.portraitScreen(MonitorActivity.this, true);
                        mIsFullScreen = false;
                        quitFullScreen();
                    }
                }
            });
        }

        public void startObserver() {
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 低照度模式的支持
     *
     * @param devId
     * @param info
     */
    private void checkSupportLowLuxMode(String devId, SystemFunctionBean info) {
        if (null != info && info.OtherFunction.SupportLowLuxMode) {
            FunSDK.DevGetConfigByJson(GetId(), devId, "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    /**
     * 主账号获取 App 绑定标志
     *
     * @param devId
     * @param info
     */
    private void checkSupportAppBindFlag(String devId, SystemFunctionBean info) {
        // Only the master account of the device requests the app bind flag.
        if (null != info && info.OtherFunction.SupportAppBindFlag
                && ContactsRepository.isMasterAccount(this, devId)) {
            FunSDK.DevGetConfigByJson(GetId(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
        }
    }

    // 云台变倍
    private void checkSupportZoom(SystemFunctionBean info) {
        if (null != info && info.OtherFunction.SupportBallTelescopic) {
            mPTZZoomLl.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the zoom controls keep their space in the layout.
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }
    }

    private void checkSupportChangeSensor() {
        // With several windows the lens scale bar and PIP button are always hidden. Sensor
        // switching applies only to single-window mode.
        if (!isSingleWnd()) {
            sbVideoScale.setVisibility(View.GONE);
            SetViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }
        String devId = mMonitorPlayers[mSurface.getSelectedId()].getDevId();
        boolean mMultiLensTwoSensor = SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + devId, false);
        // The three-sensor flag is read but its result is discarded. Three sensors are chosen only
        // when SupportScaleThreeLens is set and neither two-lens flag is.
        SPUtil.getInstance(this).getSettingParam("MultiLensThreeSensor" + devId, false);
        boolean mScaleTwoLens = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId, false);
        boolean mScaleThreeLens = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId, false);


        if (mScaleTwoLens || mScaleThreeLens) {
            if (mMultiLensTwoSensor || mScaleTwoLens) {
                sensorChangePresenter.setSensorCount(2);
            } else {
                sensorChangePresenter.setSensorCount(3);
            }
            String[] mLabels = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            // Each value matches the label at the same index. -1 goes with the close-PIP entry.
            Integer[] mValues = new Integer[]{0, 1, -1};
            // 两个目镜
            sbVideoScale.setSubCount(7);
            // The item count stays 18 for both two and three sensors. Only the seek bar's sub
            // count differs, 7 for two and 10 for three.
            sensorChangePresenter.setSensorItemCount(18);

            if (sensorChangePresenter.getSensorCount() == 3) {
                mLabels = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                mValues = new Integer[]{0, 1, 2, -1};
                // 3个目镜
                sbVideoScale.setSubCount(10);
            }
            spExtraSensorSel.initData(mLabels, mValues);

            sbVideoScale.setVisibility(View.VISIBLE);

            int streamType = mMonitorPlayers[mSurface.getSelectedId()].getStreamType();
            // The PIP button is offered only on stream type 0, and only while the extra layout is
            // not showing.
            if (streamType == 0 && findViewById(R.id.fl_extra_layout).getVisibility() != View.VISIBLE) {
                SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            } else {
                SetViewVisibility(R.id.iv_show_pip, View.GONE);
            }

            sensorChangePresenter.initSensor(devId, streamType, -1);

        } else {
            sbVideoScale.setVisibility(View.GONE);
            boolean mIsSingle = SPUtil.getInstance(this).getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
            // For a single-PIP channel the button is left as it is, not hidden.
            if (!mIsSingle) {
                SetViewVisibility(R.id.iv_show_pip, View.GONE);
            }

        }
    }


    /**
     * 针对各类灯光设备的底部UI界面的显示处理
     *
     * @param winId 当前要处理的窗口号
     */
    private void dealWithSupportLightSwitch(int winId) {
        // A window beyond the device list has nothing to configure. Any exception while reading
        // the players is printed and swallowed.
        if (winId >= mDevIds.length) return;
        try {
            boolean isHaveIntercom = DataCenter.getInstance().hasPermissionIntercom(mMonitorPlayers[winId].getDevId());
            BaseView baseView = mMonitorPlayers[winId].getExtendFunctionView();
            if (baseView != null) {
                showLightSwitch();
                initBottomLightViewTitle(winId);
                if (baseView instanceof WhileLightView
                        || baseView instanceof DoubleLightBoxCameraView) {
                    mMonitorBottomFragment.setIntercomEnable(true);
                    mBcIntercomScr.setVisibility(isHaveIntercom ? View.VISIBLE : View.INVISIBLE);
                    // 鱼眼灯泡不支持对讲
                } else if (baseView instanceof FishEyeBulbView) {
                    mMonitorBottomFragment.setIntercomEnable(false);
                    mBcIntercomScr.setVisibility(View.INVISIBLE);
                }

            } else {
                // 支持对讲 关闭灯光设置
                mMonitorBottomFragment.setLightSetEnable(false);
                mMonitorBottomFragment.setIntercomEnable(true);
                mBcIntercomScr.setVisibility(isHaveIntercom ? View.VISIBLE : View.INVISIBLE);
                mCbLightSwitch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示 灯光开关
    private void showLightSwitch() {
        // Permission is checked for the selected window's device, whatever winId the caller
        // handled. Without permission the checkbox visibility is left unchanged. With permission
        // the switch is shown unchecked.
        if (!DataCenter.getInstance().hasPermissionModifyConfig(mDevIds[mSurface.getSelectedId()])) {
            // 关闭灯光设置 ui
            mMonitorBottomFragment.setLightSetEnable(false);
        } else {
            // 显示灯光设置 ui
            mMonitorBottomFragment.setLightSetEnable(true);
            mCbLightSwitch.setVisibility(View.VISIBLE);
            mCbLightSwitch.setChecked(false);
        }
    }

    /**
     * 初始化底部界面显示灯光名字
     *
     * @param winId
     */
    private void initBottomLightViewTitle(int winId) {
        String devId = mMonitorPlayers[winId].getDevId();
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportCameraWhiteLight") > 0
                || FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleLightBoxCamera") > 0
                || FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            // Devices with both a light and alert alarm get the combined "light/alert" title. If a
            // device supports neither, the title is left unchanged.
            if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
            mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
        }
    }


    private void toggleDoorLockBottomView(String mLoginDeviceId, int status, boolean isShow) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // One fragment instance is created lazily and reused across show and hide.
        if (mDoorLockFragment == null) {
            mDoorLockFragment = DoorLockFragment.newInstance(false);
        }

        if (isShow) {
            // 插入
            mFragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(R.id.fragment_container, mDoorLockFragment,
                    DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Only the first lock in the device's DoorLockID list is shown. The map must already
            // hold an entry for mLoginDeviceId with at least one lock id, or this throws. The
            // replace above is committed asynchronously, so update runs before the transaction
            // executes.
            mDoorLockFragment.update(mLoginDeviceId, mDoorLockAddedMaps.get(mLoginDeviceId).DoorLockID.get(0), status);
            return;
        } else if (!isShow) {
            Fragment findFragmentByTag = mFragmentManager.findFragmentByTag(DoorLockFragment.class.getName());
            if (findFragmentByTag != null) {
                // 移除
                mFragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(mDoorLockFragment).commit();
            }
            return;
        }

    }

    /**
     * @Description 检查并提示云服务状态
     */
    private void checkAndShowCloudStateTips() {
        // Devices that support 4G WiFi never get cloud tips. Others get them once per activity
        // instance, checked only for the first device.
        if (mIsSupportDev4G) return;

        if (!mIsCloudStateChecked) {
            // 云没开通
            TipManager.getInstance().checkAndShowCloudNotOpenTip(mDevIds[0], this);
            // 云到期
            TipManager.getInstance().checkAndShowCloudExprieTip(mDevIds[0], this);

            mIsCloudStateChecked = true;
        }
    }

    // 是否支持 语音回复
    private void checkVoiceReplySupport(SystemFunctionBean info) {
        if (null != info) {

            // Stored per device id under the selected window, so every window's device keeps its
            // own flag.
            SPUtil.getInstance(this).setSettingParam("SUPPORT_VOICE_REPLY" + mDevIds[mSurface.getSelectedId()],
                    info.OtherFunction.SupportQuickReply);
        }
    }


    private void dealWithVideoScale() {
        String deviceId = mMonitorPlayers[mSurface.getSelectedId()].getDevId();
        boolean isFishVideo = isFishVRVideo(deviceId, mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
        // 当前视频显示模式
        int display_mode = SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 1);
        if (mIsFullScreen) {
            //全屏
            if (mWndCount == 1) {
                //单窗口全屏
                if (display_mode == 0 || isFishVideo) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(XUtils.getScreenWidth(this),
                            XUtils.getScreenHeight(this));
                } else {
                    // 全屏宽高，按比例显示视频图像，即上下或者左右少部分截掉
                    // 原始比例
                    mMonitorPlayers[mSurface.getSelectedId()]
                            .changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1,
                                    XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));

                }
            } else {
                //多窗口全屏
                if (display_mode == 0 || isFishVideo) {
                    // The multi-window branches always touch players 0 to 3, so mMonitorPlayers
                    // must hold at least four players whenever mWndCount is not 1.
                    for (int i = 0; i < 4; i++) {
                        // Each window gets a quarter of the screen: on 1920x1080 every player is
                        // set to 960x540.
                        mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    // 全屏宽高，按比例显示视频图像，即上下或者左右少部分截掉
                    // 原始比例
                    for (int i = 0; i < 4; i++) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(),
                                1, XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                }

            }
        } else {
            // 不是全屏
            if (mWndCount == 1) {
                // 单窗口非全屏
                if (display_mode != 0 && !isFishVideo) {
                    // 按比例显示视频图像，即上下或者左右少部分截掉
                    // 原始比例
                    mMonitorPlayers[mSurface.getSelectedId()]
                            .changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1,
                                    mSurfaceWidth, mSurfaceHeight);
                } else if (SPUtil.getInstance(this).getSettingParam("is_single_pip" + deviceId
                        + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false)) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mSurfaceWidth, mSurfaceHeight);
                } else {
                    // Height comes from the 4:3 window ratio: a screen width of 1080 gives 1080 /
                    // 1.3333334 = 810.
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mWndScale));
                }
            } else {
                // 多窗口非全屏
                for (int i = 0; i < 4; i++) {
                    if (display_mode == 0 || isFishVideo) {
                        // Each of the four windows is half the screen width at the same ratio: a
                        // screen width of 1080 gives 540x405.
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / ((float) mWndScale * 2)));
                    } else {
                        // 按比例显示视频图像，即上下或者左右少部分截掉
                        // 原始比例
                        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) continue;
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(),
                                4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }

    }

    // 显示视频缩放菜单
    private void dealWithWndMenuItem(int winId) {
        // The stored flag defaults to true, which selects item 0. false selects item 1.
        boolean videoHideBlack = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[winId], true);
        mBcSplit.setSelection(videoHideBlack ? 0 : 1, true);
    }

    // 处理导航栏，和全屏导航栏
    private void dealWithTitleBar(int winId) {
        if (winId >= mDevIds.length) return;
        try {
            SDBDeviceInfo tempDev = DataCenter.getInstance().getDBDeviceInfo(mDevIds[winId]);
            if (null != tempDev) {
                // Users who cannot change the device config get no settings buttons in either
                // title bar.
                if (!tempDev.hasPermissionModifyConfig()) {
                    mXbMonitor.getRightBtn().setVisibility(View.GONE);
                    mXbFullMonitor.getRightBtn().setVisibility(View.GONE);
                    mIvTitleFullSet.setVisibility(View.INVISIBLE);
                } else {
                    mXbMonitor.getRightBtn().setVisibility(View.VISIBLE);
                    mXbFullMonitor.getRightBtn().setVisibility(View.VISIBLE);
                    mIvTitleFullSet.setVisibility(View.VISIBLE);
                }
                mXbMonitor.setTitleText(tempDev.getDevName());
                mXbFullMonitor.setTitleText(tempDev.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param devId 检测4G WiFi 信号支持
     * @return
     */
    private boolean checkDev4GWiFiSignalSupport(String devId, MonitorPlayer monitorPlayer) {
        boolean support4GSignal = false;
        if (mDev4GSignalManager != null) {
            mDev4GSignalManager.updateDevSignal(devId, false);
            int rssi = mDev4GSignalManager.getDevSignal(devId);
            dealWithDev4GSignal(rssi, monitorPlayer);
            // 当信号值不大于0的话，都是不支持的
            if (rssi > 0 && rssi < DEV_SIGNAL_SRC.length) {
                support4GSignal = true;
            }
        }
        return support4GSignal;
    }

    private void dealWithDev4GSignal(int rssi, MonitorPlayer monitorPlayer) {
        if (rssi >= 0 && rssi < DEV_SIGNAL_SRC.length && monitorPlayer != null) {
            monitorPlayer.setWifiSignal(DEV_SIGNAL_SRC[rssi]);
        }
    }

    @Override
    public void OnResultYUVData(int screenWidth, int screenHeight, byte[] datas) {

    }

    @Override
    public void onCanNotSelectedWnd(int canNotSelectedWnd) {

    }

    @Override
    public void onDeleteFile(boolean isSuccess) {

    }

    @Override
    public void onLongPress(View view, MotionEvent motionEvent) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isAllPermissionGranted, Permission permission) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 判断是否为鱼眼或画中画视频
     *
     * @param DevID
     * @param ChnNo
     * @return boolean 是鱼眼或画中画 true
     */

    private boolean isFishVRVideo(String DevID, int ChnNo) {
        // Keys combine device id and channel number directly, so each channel is checked
        // separately.
        if (SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + DevID + ChnNo, false)
                || SPUtil.getInstance(this).getSettingParam("is_fish_sw_180" + DevID + ChnNo, false)
                || SPUtil.getInstance(this).getSettingParam("is_single_pip" + DevID + ChnNo, false)) {
            return true;
        }
        return false;
    }

}
