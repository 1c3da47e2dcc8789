/*
 * Runs a live-preview screen for one to four devices, with battery, storage, talk-back, recording,
 * lamp and door-lock controls. onCreate reads the device ids and types from the intent and builds
 * one MonitorPlayer and one IDRModel per window in initPlayer. It then either wakes the first
 * device through IDRModel.onCreate or, when review handles were passed, plays at once through
 * playAll. FunSDK replies arrive in OnFunSDKResult, keyed by msg.what and ex.str, and update the
 * low-lux button, lamp ability, Wi-Fi icon, cached system functions and the door-lock fragment.
 * The player and model arrays are indexed by mSurface.getSelectedId() and shared by nearly every
 * handler, so they must stay the same length and order as mDevIds and mDevTypes. Orientation
 * changes, the network receiver and the rotation observer drive full-screen layout and restarts,
 * while onStop, onRestart and onDestroy stop, wake and release the devices in that order.
 */
package com.sydevia.activity.doorlock;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.PlayerAttribute;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.componentview.BaseView;
import com.sydevia.componentview.DoubleLight;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.componentview.MusicLightView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.manager.TipManager;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.popup.FragmentMediaFileChoicePopup;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.DeviceTypeUtil;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PermissionResultListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each listener interface routes its callbacks into this one activity: button clicks, window
 * selection, play state, buffer end, PTZ arrows, play info, lamp views, time picking, frames,
 * media saves and surface updates all read and change the same fields below.
 */
public class DoorLockMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener, AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener,
        MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener {
    /**
     * Log tag used for the talk-link and lamp-detection debug lines.
     */
    private static final String TAG = "zyy--------       ";
    /**
     * 小窗口
     **/
    private static final int DEFAULT_WND_COUNT = 1;
    /**
     * 4窗口
     **/
    private static final int MAX_WND_COUNT = 4;

    private XTitleBar mXbMonitor;// 标题栏
    private XTitleBar mXbFullMonitor;// 全屏标题栏
    private BatteryView mBatteryView;// 电池电量
    private ImageView mIvCharging; // 充电状态

    private AutoHideManager mViewHideManager;// 控件隐藏/显示

    /**
     * getSelectedId() on this layout is the index used into mMonitorPlayers, mIDRModel, mDevIds
     * and mDevTypes, so those arrays must be rebuilt together whenever the window count changes.
     */
    private MultiWinLayout mSurface;// VideoSurface容器
    /**
     * Recreated by initPlayer with length mWndCount; when fewer device ids than windows are
     * passed, the loop stops early and the remaining slots are left null.
     */
    private MonitorPlayer[] mMonitorPlayers; // 视频对象集合
    /**
     * Parallel to mMonitorPlayers. Entry 0 is the model that wakes the primary device, reports
     * battery and storage state, and supplies getLastStorageStatus to the settings screens and
     * checkSDCard.
     */
    private IDRModel[] mIDRModel;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcSplitScr;
    private Spinner mBcSplit;
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcFullScreenScr;
    private RippleButton mBcIntercomScr;
    private TipView tipView;
    private TipView tipViewScr;
    private ButtonCheck mGSensorSwitch;
    private ButtonCheck mCorridorModeSwitch; //走廊模式
    private LinearLayout mFullLayout;
    private LinearLayout mFullLayoutRight;
    /**
     * Read from the "devIds" extra; index 0 is the primary device used for wake-up, stream icons,
     * the saved video_scale preference and the network restart path.
     */
    private String[] mDevIds; // 设备ID
    /**
     * Read from the "devTypes" extra; IdrDefine.isIDR on entry 0 picks the wake-up, SD-card and
     * talk-back behaviour throughout the class.
     */
    private int[] mDevTypes; // 设备类型
    /**
     * Read from the "reviewHandles" extra. When present with a nonzero first entry, players are
     * built on these handles and the wake-up step is skipped; it is set to null right after use so
     * later rebuilds create fresh players.
     */
    private int[] mReviewHandle;
    private SpinnerAdapter adapter;
    /**
     * Switched between 1 and 4 by splitWnd, onSingleWnd and onDoubleTap; onDoubleTap and
     * onSingleWnd change it without rebuilding the arrays.
     */
    private int mWndCount = DEFAULT_WND_COUNT; // 当前窗口数量
    private FrameLayout mWndLayout;
    /**
     * Portrait window height is screen width divided by this scale: with width 1080, 4/3 gives
     * 810. initData sets it to 1 for a fish-eye device, giving a square 1080 by 1080 window.
     */
    private float mWndScale = 4f / 3f; // 初始化4/3
    private boolean isFullScreen = false; // 非全屏
    /**
     * Layout params of mWndLayout, edited in place by setFullScreen and quitFullScreen to switch
     * between MATCH_PARENT and the scaled portrait height.
     */
    private RelativeLayout.LayoutParams mWndLP;
    /**
     * Set to 1 after a snapshot is saved and to 2 after a recording is stopped; the notice click
     * shares a picture or a video of mSharePath according to this value.
     */
    private int flag = 0;
    /**
     * Shared by the notice auto-hide, the network receiver and the rotation observer. The network
     * receiver clears every pending callback on it, which also drops a pending notice hide.
     */
    public final Handler mHandler = new Handler();
    /**
     * Read once in initView from MacroUtils; when false, the network-speed label stays hidden and
     * OnPlayInfo does nothing.
     */
    private boolean mBeShowRate = false;
    private TextView mShowRate;
    /**
     * Captured in setFullScreen on the first entry into full screen and read by quitFullScreen to
     * restore the surface ratio; both stay 0 until the first full-screen switch.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private CheckBox mLightSwitch;
    private LinearLayout mExtendViewContain;
    private NumberPickDialog mNumberPickDialog;
    private SwitchFishEyeView mSwitchFishEyeView;
    /**
     * Read from the "fromActivity" extra; when it matches the AP search screen name, leaving this
     * screen opens MainActivity first.
     */
    private String fromActivity = null;
    private TextView mTxtSD;
    /**
     * Cache of SystemFunction replies per device id, so that selecting a window again can check
     * door-lock support without a new request.
     */
    private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<>();
    /**
     * Cache of IsDoorLockAdded replies per device id. onRestart clears it so the lock state is
     * asked again after the screen comes back.
     */
    private Map<String, DoorLockAdded> doorLockAddedMaps = new HashMap<>();
    private DoorLockFragment doorLockFragment; //密码锁
    /**
     * Null until a Camera.ParamEx reply arrives. The low-lux button and the corridor-mode button
     * both edit fields of this object and send the whole object back.
     */
    private CameraParamExBean mCameraParamEx; //低照度模式等参数
    private Button mBtnLowLux;
    /**
     * Path of the latest snapshot or recording, shown as the notice thumbnail and shared when the
     * notice is tapped.
     */
    private String mSharePath;
    private LinearLayout mShowNoticeMessageLl;
    private TextView mNoticeMessage;
    private ImageView mIvShowNoticeMessage;
    private ArrowView mArrowView;

    /**
     * Holds only the 60-second long-talk notice; it is cleared on stop, destroy, new intent,
     * talk-link failure and talk close so the notice cannot fire after talking ends.
     */
    private Handler mIDRTalkHandler = new Handler();

    private FragmentMediaFileChoicePopup mFragmentSportsFilChoicePopup;
    /**
     * True until the first handled spinner selection, which is replaced by the saved default
     * position from getDefaultPosition.
     */
    private boolean isFirstSelect;
    private HandleConfigData<Object> mConfigData;
    private SystemFunctionBean mSystemFunction;
    private FishEyePlatformBean mFishEyePlatform;
    private ImageView ptz_up_arrow;
    private ImageView ptz_down_arrow;
    private ImageView ptz_right_arrow;
    private ImageView ptz_left_arrow;
    /**
     * Created in MyOnCreate but registered only in playAll; it reacts to the system auto-rotate
     * setting.
     */
    private RotationObserver mObserver; //手机旋转

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, so these three calls keep
        // this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_doorlock_monitor);
        // 锁屏时不锁Activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 高度需要从屏幕中排除StatusBar && NavigationBar
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        // Portrait width; in full screen it is passed as the height, and mScreenHeight as the
        // width, since the screen has turned.
        mScreenWidth = XUtils.getScreenWidth(this);
        // Lets onItemSelected swap the first spinner event for the saved default position.
        isFirstSelect = true;

        // All four extras are read before the init calls, since initView, initPlayer and the
        // wake-up path index into these arrays.
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        // Shared parser reused for Camera.ParamEx, SystemInfo, SystemFunction, IsDoorLockAdded and
        // NetWork.PMS replies.
        mConfigData = new HandleConfigData<>();
        // Order matters: initData sets mWndScale before initView sizes the window, initPlayer
        // needs mSurface from initView, and initFishLayout needs the players built by initPlayer.
        initData();
        initView();
        initListener();
        initPlayer();
        initFishLayout();
        // Registers receiverRetryPass and onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The receiver's first delivery only records the current network type, because
        // CONNECTIVITY_CHANGE is a sticky broadcast delivered at registration.
        IntentFilter mIF = new IntentFilter();
        mIF.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        registerReceiver(mNetworkChangeBroadcastReceiver, mIF);
        mObserver = new RotationObserver(mHandler);

        // Without review handles, the primary device is woken first and playback waits for
        // mCreateCallBack; with handles, the stream already exists, so battery reporting and
        // playback start at once.
        if (null == mReviewHandle || mReviewHandle[0] == 0) {
            // onCreate returns true when an asynchronous wake-up has started, and only then is the
            // wait dialog shown; the callback dismisses it.
            if (mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(this);
            }
        } else {
            mIDRModel[0].initWeakUp();
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            playAll();
            isSupportLowLuxMode(); //低照度模式
        }
        /*
          清理回放句柄数据
         */
        mReviewHandle = null;
        // The talk and audio buttons are forced visible here whatever the device type.
        mBcIntercomScr.setVisibility(View.VISIBLE);
        mBcAudioScr.setVisibility(View.VISIBLE);
        mBcAudio.setVisibility(View.VISIBLE);
    }

    /**
     * Result of the wake-up started by IDRModel.onCreate. On success it attaches the battery
     * listener, dismisses the wait dialog, starts all players and checks low-lux support, in that
     * order.
     */
    private CallBack mCreateCallBack = new CallBack() {
        @Override
        public void onSuccess(Object o) {
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            mIDRModel[0].dismissWait();
            playAll();
            isSupportLowLuxMode();//低照度模式
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            mIDRModel[0].dismissWait();
            // -11318 and -11301 open the password dialog with the "input_device_psd" text and
            // -11302 with the "TR_Dlg_User_Exit_Title" text; any other error closes the screen
            // only for an IDR primary device and is otherwise ignored.
            if (msg.arg1 == -11318 || msg.arg1 == -11301) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else if (IdrDefine.isIDR(mDevTypes[0])) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int type) {

        }
    };

    /**
     * Fills the SD label once the primary model returns partition info; the ability
     * "PreviewFunction/StorageSpaceUsePercent" equal to 1 makes SDStorage format usage as a
     * percentage.
     */
    private CallBack<List<StorageInfo>> mStorageSizeCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> storageInfos) {
            boolean isUsePercent = FunSDK.GetDevAbility(GetCurDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
            mTxtSD.setText(SDStorage.getSize(storageInfos, isUsePercent));
            mTxtSD.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {

        }

        @Override
        public void onFail(int type) {

        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Receives battery and storage reports for the primary device. The listener lives as long as
     * the activity, so mLowPowPrompted keeps the low-battery toast to once per activity instance.
     */
    private IdrDevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        private boolean mLowPowPrompted = false;

        @Override
        public void onBatteryLevel(int storageStatus, int chargeState, int value, int percent) {
            // 存储状态
            if (storageStatus == -2) {
                mTxtSD.setVisibility(View.GONE);
            } else if (storageStatus == -1 || storageStatus == 0) {
                mTxtSD.setVisibility(View.VISIBLE);
                mTxtSD.setText(FunSDK.TS("no_sd"));
            } else if (storageStatus == 1) {
                mIDRModel[0].requestStorageSize(mStorageSizeCallBack);
            } else if (storageStatus == 2) {
                mTxtSD.setText(FunSDK.TS("loading"));
            }
            // Charge state 3 stops here, after the SD update, so the battery view keeps its
            // previous visibility and values.
            if (chargeState == 3) {
                return;
            }
            if (mBatteryView.getVisibility() != View.VISIBLE) {
                mBatteryView.setVisibility(View.VISIBLE);
            }
            // Only charge state 1 counts as charging; every other value except 3 is drawn as
            // discharging.
            boolean isCharging = chargeState == 1;
            mBatteryView.setCharging(isCharging);
            mBatteryView.setPercent(percent);
            // 低电量提示只弹一次
            if (!isCharging && percent <= 20 && percent >= 0 && !mLowPowPrompted) {
                if (IdrDefine.getLowBatteryPush(DoorLockMonitorActivity.this, GetCurDevId())) {
                    mLowPowPrompted = true;
                    Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            if (isCharging) {
                mIvCharging.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds the password dialog for the primary device; type 2 uses the "input_device_psd" text
     * and type 1 "TR_Dlg_User_Exit_Title". Confirming retries IDRModel.onCreate with
     * mCreateCallBack, so a success runs the same path as the first wake-up.
     */
    private void passError(int type, Message message) {
        String errorMsg = "";
        if (type == 2) {
            errorMsg = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            errorMsg = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevIds[0]), message.what, errorMsg, type, true, onConfirmClickListener -> {
            if (mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(DoorLockMonitorActivity.this);
            }
        }, true);

    }

    /**
     * Re-attaches the battery listener when a password retry succeeds for this screen's primary
     * IDR device; every guard returns early so events for other devices or a half-built screen do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassResult result) {
        com.xm.device.idr.define.Log.weakLog(result.getSn());
        if (TextUtils.isEmpty(result.getSn())) {
            return;
        }
        if (null == mDevIds || mDevIds.length <= 0) {
            return;
        }
        if (null == mIDRModel || mIDRModel.length <= 0 || null == mIDRModel[0]) {
            return;
        }
        if (!result.getSn().equals(mDevIds[0])) {
            return;
        }
        if (!IdrDefine.isIDR(mDevTypes[0])) {
            return;
        }
        mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
    }

    /**
     * 开始播放所有窗口
     */
    private void playAll() {
        startPlayers(-1);
        mObserver.startObserver();
        for (MonitorPlayer player : mMonitorPlayers) {
            // Lamp panels are rebuilt from preferences stored by videoBufferEnd; a player that
            // already has an extend view keeps it.
            if (null == player.getExtendFunctionView()) {
                if (1 == SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_WhiteLight", 0)) {
                    // Cached flags are tried in this order: box camera, double light, music light,
                    // then a plain white-light view. videoBufferEnd stores at most one of the
                    // three flags, so the order only matters if several were stored.
                    if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));
                    } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_support_double_light", 0) == 1) {
                        player.setExtendFunctionView(new DoubleLight(this, player.getDevId()));
                    } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "support_music_light", 0) == 1) {
                        player.setExtendFunctionView(new MusicLightView(this, player.getDevId()));
                    } else {
                        player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));
                    }
                    // The lamp switch appears only in single-window mode; in four-window mode the
                    // panel is created but stays hidden.
                    if (mWndCount == 1) {
                        mLightSwitch.setVisibility(View.VISIBLE);
                    }
                } else if (1 == SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0)) {
                    initControlLight(player);
                }
            }
        }

        mViewHideManager.show();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);

        // System auto-rotate off (0, also the value when the setting is missing) locks portrait;
        // on lets the sensor choose.
        if (getSystemSettingAccelerometer() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Playback starts muted on the selected window, matching the audio buttons reset to 0 just
        // above.
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
    }

    /**
     * query device systemFunction
     *
     * @param devId
     */
    private void getSystemFunction(String devId) {
        FunSDK.DevGetConfigByJson(GetId(), devId, "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * 低照度模式
     */
    private void isSupportLowLuxMode() {
        // The default -1 means no low-lux flag has been stored, so a general command asks for
        // SystemFunction; otherwise Camera.ParamEx is read directly and its reply sets the low-lux
        // button image.
        if (SPUtil.getInstance(this).getSettingParam("is_low_lux", -1) == -1) {
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    /**
     * -1 until the network receiver runs; videoBufferEnd compares it with TYPE_MOBILE to decide
     * whether to show the 4G tip.
     */
    private int currentNetWorkType = -1;

    /**
     * Only the fish-eye preference of the primary device changes the window scale; an empty or
     * missing id list leaves 4/3.
     */
    private void initData() {
        if (mDevIds != null && mDevIds.length > 0) {
            if (SPUtil.getInstance(this).getSettingParam("is_fish" + mDevIds[0], false)) {
                mWndScale = 1;
            }
        }
    }

    /**
     * Finds every control and wires click, touch and layout listeners; ends by setting the
     * stream-button icons for the primary device.
     */
    private void initView() {

        mXbMonitor = (XTitleBar) findViewById(R.id.monitor_title);
        mXbFullMonitor = (XTitleBar) findViewById(R.id.monitor_title_scr);

        mBatteryView = (BatteryView) findViewById(R.id.batteryView);
        mBatteryView.setShowPercent(true);
        mIvCharging = (ImageView) findViewById(R.id.iv_charging);

        // 初始化隐藏管理器
        mViewHideManager = new AutoHideManager();
        // 默认一画面
        mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
        mSurface.setViewCount(DEFAULT_WND_COUNT); // 默认一窗口

        mBcAudio = (ButtonCheck) findViewById(R.id.monitor_voice);
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream = (ButtonCheck) findViewById(R.id.monitor_type);
        mBcChangeStream.setOnButtonClick(this);
        mBcSplitScr = (ButtonCheck) findViewById(R.id.monitor_split_scr);
        mBcSplitScr.setOnButtonClick(this);
        mBcSplit = (Spinner) findViewById(R.id.monitor_split);

        // IDR devices get only the one-window and video-ratio spinner entries, and the four-window
        // button and the "hide" view are removed.
        int[] resId;
        if (IdrDefine.isIDR(mDevTypes[0])) {
            resId = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            resId = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        adapter = new SpinnerAdapter(this, resId);
        mBcSplit.setAdapter(adapter);
        mBcSplit.setOnItemSelectedListener(this);
        // Touch on the spinner sets SpinnerIsTouched, which onItemSelected requires before it
        // acts.
        mBcSplit.setOnTouchListener(this);

        mBcMontage = (RingProgressView) findViewById(R.id.monitor_montage);
        mBcMontage.setOnClickListener(this);
        mBcFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);
        mBcFullScreen.setOnButtonClick(this);

        mBcAudioScr = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        mBcAudioScr.setOnButtonClick(this);
        mBcChangeStreamScr = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        mBcChangeStreamScr.setOnButtonClick(this);
        mBcMontageScr = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        // Recording buttons use word images when MacroUtils says the record control shows as text.
        if (MacroUtils.recordDisplayAsWord(this)) {
            mBcMontage.setImageResource(R.drawable.record_selector_word);
            mBcMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        mBcMontageScr.setOnClickListener(this);
        mBcFullScreenScr = (ButtonCheck) findViewById(R.id.monitor_scr_scr);
        mBcFullScreenScr.setOnButtonClick(this);
        mBcIntercomScr = (RippleButton) findViewById(R.id.monitor_talk_scr);
        // Talk-back is driven by raw touch events so press and release can start and stop
        // half-duplex talk.
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);

        mGSensorSwitch = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        mGSensorSwitch.setOnButtonClick(this);
        mCorridorModeSwitch = (ButtonCheck) findViewById(R.id.corridor_mode);
        mCorridorModeSwitch.setOnButtonClick(this);
        ButtonCheck mBcSnapScr = (ButtonCheck) findViewById(R.id.monitor_snapshot_scr);
        mBcSnapScr.setOnButtonClick(this);
        mNoticeMessage = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives about 30 percent black behind the notice text.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mShowNoticeMessageLl = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        mShowNoticeMessageLl.setOnClickListener(this);
        mIvShowNoticeMessage = (ImageView) findViewById(R.id.iv_show_notice_message);

        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // Portrait height from the scale, for example 1080 / (4/3) = 810 pixels.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mFullLayout = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
        mBtnLowLux = (Button) findViewById(R.id.low_lux);
        mBtnLowLux.setOnClickListener(this);
        mFragmentSportsFilChoicePopup = new FragmentMediaFileChoicePopup(this);
        mFragmentSportsFilChoicePopup.setOnClickListener(this);
        ptz_up_arrow = findViewById(R.id.ptz_up_arrow);
        ptz_down_arrow = findViewById(R.id.ptz_down_arrow);
        ptz_right_arrow = findViewById(R.id.ptz_right_arrow);
        ptz_left_arrow = findViewById(R.id.ptz_left_arrow);
        // The rate label is shown or hidden once here; splitWnd and reInit toggle it when the
        // window count changes.
        mBeShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = (TextView) findViewById(R.id.show_network_speed);
        mTxtSD = (TextView) findViewById(R.id.txtSD);
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        } else {
            mShowRate.setVisibility(View.GONE);
        }
        mExtendViewContain = findViewById(R.id.extend_view_content);
        mLightSwitch = findViewById(R.id.light_switch);
        mLightSwitch.setOnCheckedChangeListener(this);
        // The time picker is shared by all lamp panels; updateTime shows it and setTime forwards
        // the chosen time to the selected panel.
        mNumberPickDialog = new NumberPickDialog();
        mNumberPickDialog.setTimeSettingListener(this);

        mArrowView = (ArrowView) findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        tipViewScr = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewScr.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setOnClickListener(this);
        tipViewScr.setOnClickListener(this);
        // Runs on every layout pass so the tip's triangle follows the stream button: a button at x
        // 100 and 60 wide puts the tip point at x 130 on the button's top edge.
        mBcChangeStream.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                mBcChangeStream.getLocationInWindow(location);
                int width = mBcChangeStream.getWidth();
                tipView.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        // The full-screen copy only moves its tip while its button is visible.
        mBcChangeStreamScr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mBcChangeStreamScr.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    mBcChangeStreamScr.getLocationInWindow(location);
                    int width = mBcChangeStreamScr.getWidth();
                    tipViewScr.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });
        // Sets the normal and selected stream icons from the primary device's stream ability.
        SetStreamTypes(mDevIds[0], 0);
    }

    /**
     * Wires the back and settings icons of both title bars.
     */
    private void initListener() {
        mXbMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Commons Lang contains returns true when fromActivity is part of the AP search
                // screen's simple name, and false when fromActivity is null; only then is
                // MainActivity opened before finishing.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                    DataCenter.getInstance().setLoginSType(1);
                    startActivity(new Intent(DoorLockMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        mXbMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The selected device becomes current in DataCenter before any settings screen
                // opens, since those screens read it from there.
                DataCenter.getInstance().setCurDevId(mDevIds[mSurface.getSelectedId()]);
                if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    // IDR door types open the peephole settings, other IDR types the IDR settings,
                    // and all other devices DevSettingActivity; both IDR screens get the primary
                    // model's last storage status.
                    if (IdrDefine.isDoor(mDevTypes[mSurface.getSelectedId()])) {
                        PeepholeMainSetActivity.actionStart(DoorLockMonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                    } else {
                        IDRMainSetActivity.actionStart(DoorLockMonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                    }
                } else {
                    startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        mXbFullMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Only turns the screen back to portrait; onConfigurationChanged then calls
                // quitFullScreen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mXbFullMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                DataCenter.getInstance().setCurDevId(mDevIds[mSurface.getSelectedId()]);
                // This title bar has no door check, so every IDR type opens IDRMainSetActivity
                // from full screen.
                if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    IDRMainSetActivity.actionStart(DoorLockMonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                } else {
                    startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
    }

    /**
     * 设置主子码流
     */
    void SetStreamTypes(String sn, int channelId) {
        if (null == sn || sn.length() == 0)
            return;

        // Indexes 0 and 1 both map to the sd image, so bit 0 and bit 1 show the same icon.
        int[] streamBg = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.fhd, R.drawable.super_d,
                R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k};
        int m = 0, n = 0;
        int dssAbility = FunSDK.GetDSSAbility(mDevIds[0], 0);
        for (int i = 7; i >= 0; i--) {
            if (0 == m && (dssAbility & 1 << i) != 0) {
                m = i;
            } else if ((dssAbility & 1 << i) != 0) {
                n = i;
                break;
            }
        }

        // Both the portrait and full-screen stream buttons get the same pair of images.
        mBcChangeStreamScr.setNormalBg(streamBg[n]);
        mBcChangeStreamScr.setSelectedBg(streamBg[m]);
        mBcChangeStream.setNormalBg(streamBg[n]);
        mBcChangeStream.setSelectedBg(streamBg[m]);
        mBcChangeStream.invalidate();
    }

    /**
     * Binds a new fish-eye switch view to the currently selected player and adds it at the
     * bottom-left of the video frame; callers remove the previous view first.
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(params);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    /**
     * Starts true so the first selection event, fired when the adapter is attached, is handled;
     * onItemSelected sets it back to false so later selection events are ignored until the user
     * touches the spinner again.
     */
    private boolean SpinnerIsTouched = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the selected window is talking, the down event is consumed and a toast shown, so
        // the split spinner cannot open.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.monitor_split) {
                //尝试打开设置菜单
                SpinnerIsTouched = true;
                if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                    return true;

                }
            }
        }
        return false;
    }

    // 鱼眼灯泡控制
    public void initControlLight(final MonitorPlayer mCurPlayer) {
        if (null == mCurPlayer.getExtendFunctionView()) {
            mCurPlayer.setExtendFunctionView(new FishEyeBulbView(this, mCurPlayer.getDevId()));
        }
        if (mWndCount == 1) {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by onNewIntent after the new extras are read. The model whose SN equals the new primary
     * id is cleared, all others destroyed, then the players are released and rebuilt as a single
     * window.
     */
    private void reInit() {
        mBatteryView.setVisibility(View.GONE);
        // 重置所有变量
        mWndLayout.removeView(mSwitchFishEyeView);
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel doorBellModel = mIDRModel[i];
            if (mDevIds[0].equals(doorBellModel.getSN())) {
                doorBellModel.clear();
            } else {
                doorBellModel.onDestroy();
            }
            mIDRModel[i] = null;
        }
        destroyPlayers(); // 释放视频对象
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        mWndCount = DEFAULT_WND_COUNT;
        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        mSurface.setViewCount(mWndCount); // 重设VideoSurface对象
        initPlayer(); // 重新创建视频数据
        for (MonitorPlayer player : mMonitorPlayers) {
            // mWndCount was reset to 1 above, so every VR view here gets double tap enabled.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
        }
        initFishLayout();
        // Both stream buttons are reset to value 1, the state startPlayers uses for stream 0.
        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);

        // In portrait the spinner is moved to the saved position; in full screen the full-screen
        // layout is applied again to the new players.
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        if (isFullScreen) {
            setFullScreen();
        }
        // The spinner entries are rebuilt because the new primary device may differ in IDR type
        // from the old one.
        int[] resId;
        if (IdrDefine.isIDR(mDevTypes[0])) {
            resId = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            resId = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        if (null == adapter) {
            adapter = new SpinnerAdapter(this, resId);
            mBcSplit.setAdapter(adapter);
        } else {
            adapter.refresh(resId);
        }
    }

    /**
     * Clears the lamp panel and the talk timer left from the previous device before reading the
     * new extras and rebuilding; mReviewHandle is read by initPlayer inside reInit and then
     * cleared.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mLightSwitch.setVisibility(View.GONE);
        mExtendViewContain.removeAllViews();
        mExtendViewContain.setVisibility(View.GONE);
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        SetStreamTypes(mDevIds[0], 0);
        reInit();
        mReviewHandle = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Every model resumes first, so the wake and sleep logic below works on live models.
        for (IDRModel doorBellModel : mIDRModel) {
            doorBellModel.onResume();
        }
        // With more than one player the others are started directly, skipping the selected window;
        // the selected one resumes through the restart callback.
        if (mWndCount == DEFAULT_WND_COUNT) {
            if (mMonitorPlayers.length > 1) {
                startPlayers(mSurface.getSelectedId());
            }

            // Sleep delays are cancelled and the ids registered with IdrDefine as playing again.
            String[] deviceIds = new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                deviceIds[i] = mDevIds[i];
            }
            IdrDefine.addToPlayDevices(deviceIds);

            // onRestart returns true when a wake-up is needed; the screen is locked to portrait
            // and the wait dialog shown until mRestartCallBack answers.
            if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIDRModel[0].showWait(this);
            }

            // The talk button says two-way only for an IDR device set to two-way talk mode.
            if (IdrDefine.getTalkMode(this, mMonitorPlayers[mSurface.getSelectedId()].getDevId()) && IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
            } else {
                mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
            }
        } else {
            String[] deviceIds = new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                deviceIds[i] = mDevIds[i];
            }
            IdrDefine.addToPlayDevices(deviceIds);

            // In multi-window mode no wake-up is requested; playback restarts directly.
            playAll();
        }
        // Forces the door-lock state to be asked again on the next SystemFunction check.
        doorLockAddedMaps.clear();
    }

    /**
     * Result of a wake-up after restart or after a network change. onSuccess acts only when it
     * receives true; false leaves playback as it is.
     */
    private CallBack mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean isNeedSeekFile) {
            if (isNeedSeekFile) {
                mIDRModel[0].reReceiveBatteryInfo(mOnBatteryLevelListener);
                mIDRModel[0].dismissWait();
                playAll();
            }
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            mIDRModel[0].dismissWait();
            // Same error routing as mCreateCallBack, except that the final IDR toast uses the
            // "Wake_Up_DoorBell" text.
            if (msg.arg1 == -11318 || msg.arg1 == -11301) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else if (IdrDefine.isIDR(mDevTypes[0])) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int type) {
            // Type 3 shows the sleep toast, opens MainActivity and closes this screen; other types
            // are ignored.
            if (type == 3) {
                Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each model is resumed on every return to the foreground, including the first start after
        // initPlayer already resumed it.
        for (IDRModel doorBellModel : mIDRModel) {
            doorBellModel.onResume();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Order matters: the talk timer is cancelled and players stopped before the talk button
        // and flag are reset, and the models are stopped last before super.onStop.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        stopPlayers(-1);
        mBcIntercomScr.clearState();
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
        for (IDRModel doorBellModel : mIDRModel) {
            doorBellModel.onStop();
        }

        super.onStop();
        XMPromptDlg.dismissAllModifyDlg();
    }

    @Override
    public void onDestroy() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // For an IDR primary device the wake state is posted so other screens can update; a state
        // of 10000 is reported as 10003.
        if (IdrDefine.isIDR(mDevTypes[0])) {
            int wakeUpState = mIDRModel[0].getWeakUpState();
            if (wakeUpState == 10000) {
                wakeUpState = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(mDevIds[0], wakeUpState));
        }
        // Models are destroyed before the players, then EventBus, the network receiver and the
        // rotation observer are released.
        for (IDRModel doorBellModel : mIDRModel) {
            doorBellModel.onDestroy();
        }
        destroyPlayers();
        EventBus.getDefault().unregister(this);
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }
        mObserver.stopObserver();
        super.onDestroy();
    }

    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;

    /**
     * 初始化视频Player
     */
    private void initPlayer() {

        mMonitorPlayers = new MonitorPlayer[mWndCount];
        mIDRModel = new IDRModel[mWndCount];

        String[] deviceIds = new String[mWndCount];
        // 创建窗口个数
        for (int i = 0; i < mWndCount; i++) {
            if (i >= mDevIds.length)
                break;
            if (null == mReviewHandle) {
                mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], mDevTypes[i], i);
            } else {
                mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], mDevTypes[i], i, mReviewHandle[i]);
            }
            // 统一设置监听
            mMonitorPlayers[i].setOnPlayStateListener(this);
            mMonitorPlayers[i].setVideoBufferEndListener(this);
            mMonitorPlayers[i].setDirectionListener(this);
            mMonitorPlayers[i].setVideoPlayInfoListener(this);
            mMonitorPlayers[i].setFrameCallBack(this);
            mMonitorPlayers[i].setMediaSaveListener(this);
            mMonitorPlayers[i].setUpdateSurfaceViewListener(this);

            mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {

                @Override
                public void onUpdateUI() {

                }

                @Override
                public boolean isPressed() {
                    return false;
                }

                // Only a successful sound operation marks the selected player as having voice on.
                @Override
                public void OnVoiceOperateResult(int type, int result) {
                    if (type == TalkManager.VOICE_OPERATE_SOUND) {
                        if (result == TalkManager.RESULT_SUCCESS) {
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                        }
                    }
                }

                @Override
                public void OnCreateLinkResult(int result) {
                    // For IDR devices a single 60000 ms (one minute) timer is armed; removing
                    // earlier callbacks first keeps only one pending, and it shows the power
                    // notice only if talk is still running when it fires.
                    if (result == TalkManager.RESULT_SUCCESS) {
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mIDRTalkHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000);
                        }
                        Log.d(TAG, "对讲创建连接成功");
                        Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        toast.setMargin(0, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (result == TalkManager.RESULT_FAILED) {
                        Log.d(TAG, "对讲创建连接失败");
                        Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        mBcIntercomScr.clearState(); // 按钮状态
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mBcAudio.setBtnValue(0);
                            mBcAudioScr.setBtnValue(0);
                            mBcIntercomScr.clearState(); // 按钮状态
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
                        }
                    }
                }

                @Override
                public void OnCloseTalkResult(int arg2) {

                }
            });

            // Created after the player so the model and player at the same index refer to the same
            // device.
            mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
            mIDRModel[i].onResume();
            deviceIds[i] = mDevIds[i];

            // The talk-button label follows the first device, and only in single-window mode.
            if (mWndCount == DEFAULT_WND_COUNT) {
                if (IdrDefine.isIDR(mDevTypes[0]) && IdrDefine.getTalkMode(this, mMonitorPlayers[0].getDevId())) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        IdrDefine.addToPlayDevices(deviceIds);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
    }

    /**
     * @Function: getDefStreamType
     * @Description: 获取主子码流类型
     */
    private int getDefStreamType(String sn, int devType) {

        if (FunSDK.DevIsSearched(sn, G.ObjToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                || SPUtil.getInstance(this).getSettingParam("is_fish" + sn, false) || devType == 10 || devType == 9 || devType == 17 || devType == 5 || IdrDefine.isIDR(devType)) {
            try {
                Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                if (bundle.getString("STREAM_TYPE_IN_LAN").equals("Main")) {
                    return 0;
                }
                return 1;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return 0;
        }
        return 1;
    }

    /**
     * Null until the user first changes stream; then maps each device id to true when its player
     * runs stream 0, and startPlayers uses it instead of getDefStreamType.
     */
    private Map<String, Boolean> mRecordStreamType;

    /**
     * Starts every window except index skip (-1 starts all). Stream 0 sets the stream buttons to 1
     * and stream 1 sets them to 0, so after the loop the buttons reflect the last window started.
     */
    private void startPlayers(int skip) {
        for (int i = 0; i < mWndCount; i++) {
            if (skip != i) {
                String devID = mMonitorPlayers[i].getDevId();
                int devType = mMonitorPlayers[i].getDevType();
                if (null == mRecordStreamType) {
                    int streamType = getDefStreamType(devID, devType);
                    if (streamType == 0) {
                        mBcChangeStream.setBtnValue(1);
                        mBcChangeStreamScr.setBtnValue(1);
                        mMonitorPlayers[i].start(0);
                    } else {
                        mBcChangeStream.setBtnValue(0);
                        mBcChangeStreamScr.setBtnValue(0);
                        mMonitorPlayers[i].start(1);
                    }
                } else {
                    Boolean sear = mRecordStreamType.get(devID);
                    // A device missing from the map counts as false, so it starts on stream 1.
                    if (sear == null)
                        sear = false;
                    if (sear) {
                        mBcChangeStream.setBtnValue(1);
                        mBcChangeStreamScr.setBtnValue(1);
                        mMonitorPlayers[i].start(0);
                    } else {
                        mBcChangeStream.setBtnValue(0);
                        mBcChangeStreamScr.setBtnValue(0);
                        mMonitorPlayers[i].start(1);
                    }
                }
            }
        }
    }

    /**
     * Pauses every window except index skip; used when one window is pressed in the grid.
     */
    private void pausePlayers(int skip) {
        for (int i = 0; i < mWndCount; i++) {
            if (skip != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

    private void stopPlayers(int skip) {
        for (int i = 0; i < mWndCount; i++) {
            if (skip != i) {
                mMonitorPlayers[i].stop();
            }
        }
    }

    /**
     * Recording rings and audio buttons are reset before each player is destroyed; the array keeps
     * the destroyed players until initPlayer replaces it.
     */
    private void destroyPlayers() {
        mBcMontage.onStop();
        mBcMontageScr.onStop();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        for (MonitorPlayer x : mMonitorPlayers) {
            x.destroy();
        }
    }

    /**
     * Handles plain view clicks; the popup entries check the SD card for IDR devices before
     * opening playback or the album.
     */
    @Override
    public void OnClicked(int vId) {
        if (vId == R.id.monitor_montage || vId == R.id.monitor_montage_scr) {
            montage();
        } else if (vId == R.id.tip_view || vId == R.id.tip_view_src) {
            // Recording the tip for this device stops videoBufferEnd from showing the 4G tip for
            // it again.
            TipManager.getInstance().insertTipRecord(mMonitorPlayers[mSurface.getSelectedId()].getDevId());
        } else if (vId == R.id.popup_cancel) {
            mFragmentSportsFilChoicePopup.onDissmiss();
        } else if (vId == R.id.popup_record) {
            if (!checkSDCard()) {
                return;
            }
            Intent intent = new Intent(this, PlayBackActivity.class);
            intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
            intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
            // Playback is told not to put the device to sleep when it closes, since this screen
            // still uses it.
            intent.putExtra("is_activity_destroy_sleep_dev", false);
            startActivity(intent);
            mFragmentSportsFilChoicePopup.onDissmiss();
        } else if (vId == R.id.popup_album) {
            if (!checkSDCard()) {
                return;
            }
            openActivity(DeviceMediaActivity.class);
            mFragmentSportsFilChoicePopup.onDissmiss();
        } else if (vId == R.id.ll_show_notice_message) {
            // Sharing needs storage permission; a null or refused result does nothing, and flag
            // picks picture or video.
            checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionResultListener() {
                @Override
                public void permissionResult(Permission permission) {
                    if (null == permission) {
                        return;
                    }
                    if (!permission.granted) {
                        return;
                    }
                    if (flag == 1) {
                        ShareToPlatform.getInstance(DoorLockMonitorActivity.this).sharePicture(mSharePath);
                    }
                    if (flag == 2) {
                        ShareToPlatform.getInstance(DoorLockMonitorActivity.this).shareVideo(mSharePath);
                    }
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (vId == R.id.low_lux) {
            // Flips LowLuxMode between 1 and 0, updates the icon, and sends the whole
            // Camera.ParamEx object with seq 0, so the reply does not restart the stream; only seq
            // 1 does that.
            if (mCameraParamEx.LowLuxMode == 1) {
                mCameraParamEx.LowLuxMode = 0;
                mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
            } else {
                mCameraParamEx.LowLuxMode = 1;
                mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
            }
            String jsonData = HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", mCameraParamEx);
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", jsonData, DataCenter.getInstance().getCurChnId(), 8000, 0);
        }
    }

    /**
     * Negative results close the loading dialog, then show an error for 5128 except -11301 and
     * -11318 (the codes the wake-up callbacks send to passError). For 5129, a failed
     * ModifyPassword restarts the affected players and any other failure shows "Save_Failed".
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                Log.e("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
            } else if (msg.what == 5129) {
                if ("ModifyPassword".equals(ex.str)) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                        if (monitorPlayer.getDevId() != null && monitorPlayer.getDevId().equals(info.getSN())) {
                            monitorPlayer.restart();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            return 0;
        }
        switch (msg.what) {
            case 5128:
                // Stores the camera parameters and sets the low-lux icon from LowLuxMode.
                if ("Camera.ParamEx".equals(ex.str)) {
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                        mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                        if (mCameraParamEx != null) {
                            if (mCameraParamEx.LowLuxMode == 1) {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    // The request passes the player's play handle as seq, so the bean is stored
                    // for the player whose handle matches. If SpecialFunction marks the serial as
                    // not to be dewarped, that device's player switches to general-video fish-eye
                    // params.
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) mConfigData.getObj();
                        for (MonitorPlayer x : mMonitorPlayers) {
                            if (ex.seq == x.getlPlayHandle()) {
                                DataCenter.getInstance().getSystemInfoBeanMap().put(x.getDevId(), systemInfoBean);
                            }
                        }
                        SpecialFunction.getInstance().checkDontDewarpDevice(systemInfoBean.getHardWare(),
                                systemInfoBean.getBuildTime(), systemInfoBean.getSerialNo());
                        if (SpecialFunction.getInstance().isDontDewarp(systemInfoBean.getSerialNo())) {
                            for (int i = 0; i < mWndCount; i++) {
                                if (systemInfoBean.getSerialNo().equals(mMonitorPlayers[i].getDevId())) {
                                    FishEyeParams fishEyeParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                    mMonitorPlayers[i].setFishEyeParams(fishEyeParams);
                                    break;
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    // The request carries no window index, so the bean is cached under the window
                    // selected when the reply arrives; door-lock and corridor checks run only when
                    // that window has a device id.
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean bean = (SystemFunctionBean) mConfigData.getObj();
                        sysTemFunMaps.put(mDevIds[mSurface.getSelectedId()], bean);
                        if (!isDevSnEmpty()) {
                            checkSupportDoorlock(mDevIds[mSurface.getSelectedId()], mDevTypes[mSurface.getSelectedId()], bean);
                            checkSupportCorridorMode(bean);
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    // Caches the lock state for the selected device and shows or hides the lock
                    // fragment from its ADD field.
                    if (ex.pData != null && mConfigData.getDataObj(G.ToString(ex.pData), DoorLockAdded.class)) {
                        DoorLockAdded mDoorLockAddedBean = (DoorLockAdded) mConfigData.getObj();
                        doorLockAddedMaps.put(mDevIds[mSurface.getSelectedId()], mDoorLockAddedBean);
                        toggleDoorLockBottomView(mDevIds[mSurface.getSelectedId()], mDevTypes[mSurface.getSelectedId()], mDoorLockAddedBean.ADD);
                    }
                }
                break;

            case 5129:
                getLoadingDlg().dismiss();
                // Only the corridor-mode request uses seq 1, so only that change restarts the
                // selected player on its current stream.
                if (com.lib.sdk.bean.StringUtils.contrast(ex.str, "Camera.ParamEx")) {
                    if (msg.arg1 >= 0) {
                        if (ex.seq == 1) {
                            int streamType = mMonitorPlayers[mSurface.getSelectedId()].getStreamType();
                            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
                            mMonitorPlayers[mSurface.getSelectedId()].start(streamType);
                        }
                    }
                } else if ("ModifyPassword".equals(ex.str)) {
                    // modifyPassword sent devId.hashCode() as seq, which finds the device here.
                    // The new password kept in mDevModifyPwd becomes the local password under the
                    // stored user name, or "admin" when none is stored, then an update event is
                    // posted and matching players restart.
                    SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    if (info != null) {
                        String userName = FunSDK.DevGetLocalUserName(info.getSN());
                        FunSDK.DevSetLocalPwd(info.getSN(), TextUtils.isEmpty(userName) ? "admin" : userName, mDevModifyPwd.get(info.getSN()));
                        EventBus.getDefault().post(new MessageEvent(2, info.getSN()));
                        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                            if (monitorPlayer.getDevId() != null && monitorPlayer.getDevId().equals(info.getSN())) {
                                monitorPlayer.restart();
                            }
                        }
                        Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 5131:
                // The request passes the play handle as seq. LedAbility 1 stores 1 and builds the
                // bulb panel; any other value stores -1, which stops videoBufferEnd from asking
                // again, since it asks only while the stored value is 0.
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        HandleConfigData<FishEyePlatformBean> mConfigData = new HandleConfigData<FishEyePlatformBean>();
                        if (mConfigData.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = mConfigData.getObj();
                            if (mFishEyePlatform != null) {
                                for (MonitorPlayer x : mMonitorPlayers) {
                                    if (ex.seq == x.getlPlayHandle()) {
                                        if (mFishEyePlatform.LedAbility == 1) {
                                            SPUtil.getInstance(getApplication()).setSettingParam(x.getDevId() + "_LedAbility", 1);
                                            initControlLight(x);
                                        } else {
                                            SPUtil.getInstance(getApplication()).setSettingParam(x.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("NetWork.PMS".equals(ex.str)) {
                    if (ex.pData != null) {
                        // A SupportLowLuxMode reply stores 1 under "is_low_lux" plus the device id
                        // and fetches Camera.ParamEx with a 5000 ms timeout; otherwise it stores
                        // 0. A reply without data shows "get_config_f".
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
                            if (mSystemFunction.OtherFunction.SupportLowLuxMode) {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 1);
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
                            } else {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 0);
                            }
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        HandleConfigData<WifiRouteInfo> mConfigData = new HandleConfigData<WifiRouteInfo>();
                        if (mConfigData.getDataObj(G.ToString(ex.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo info = (WifiRouteInfo) mConfigData.getObj();
                            // Only while WLAN status is true. Signal level buckets: 80 and above
                            // strong, 60 to 79 general, 40 to 59 weak, 5 to 39 very weak, below 5
                            // none; for example 65 gives the general icon, set on the player whose
                            // handle matches seq.
                            if (info.isWlanStatus()) {
                                int id;
                                if (info.getSignalLevel() >= 80) {
                                    id = R.drawable.device_wifi_strong; // 信号很好
                                } else if (info.getSignalLevel() >= 60) {
                                    id = R.drawable.device_wifi_general; // 信号好
                                } else if (info.getSignalLevel() >= 40) {
                                    id = R.drawable.device_wifi_weak; // 信号差
                                } else if (info.getSignalLevel() >= 5) {
                                    id = R.drawable.device_wifi_weak_more; // 信号很差
                                } else {
                                    id = R.drawable.device_wifi_none; // 无连接
                                }
                                for (MonitorPlayer x : mMonitorPlayers) {
                                    if (ex.seq == x.getlPlayHandle()) {
                                        x.setWifiSignal(id);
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
     * Checks the selected window; an empty id shows a toast and, in portrait, moves the spinner
     * back to the saved position.
     */
    private boolean isDevSnEmpty() {
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    private boolean isDevSnEmpty(int selectedId) {
        boolean empty = TextUtils.isEmpty(mDevIds[selectedId]);
        if (empty) {
            APP.ShowToast(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreen) {
                mBcSplit.setSelection(getPosition());
            }
        }
        return empty;
    }

    /**
     * Non-IDR devices always pass. For IDR the primary model's last storage status decides: -2 or
     * 2 ask the user to wait, 1 passes, any other value reports no SD card.
     */
    private boolean checkSDCard() {
        if (!IdrDefine.isIDR(mDevTypes[0])) {
            return true;
        }
        int lastStorageStatus = mIDRModel[0].getLastStorageStatus();
        switch (lastStorageStatus) {
            case -2:
            case 2:
                // 加载中
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                return false;
            case 1:
                // 正常
                return true;
            default:
                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                return false;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean bIsChecked) {
        int viewID = view.getId();
        // The loading dialog stays until onMediaSave reports the capture result.
        if (viewID == R.id.monitor_snapshot || viewID == R.id.monitor_snapshot_scr) { //快照
            LoadingDialog.getInstance(this).show();
            mMonitorPlayers[mSurface.getSelectedId()].capture(MyApplication.PATH_PHOTO);
        } else if (viewID == R.id.monitor_view) { //快照预览
            // The popup opens only when DataCenter allows local storage for the selected device.
            if (!DataCenter.getInstance().hasPermissionLocalStorage(mMonitorPlayers[mSurface.getSelectedId()].getDevId())) {
                Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            mFragmentSportsFilChoicePopup.onShowPopup();
        } else if (viewID == R.id.monitor_type || viewID == R.id.monitor_type_scr) { //主子码流
            changeStream();
            return true;
        } else if (viewID == R.id.monitor_split_scr) { //四画面
            // Controls are hidden right after switching so the new grid is visible.
            splitWnd();
            mViewHideManager.hide();
            return true;
        } else if (viewID == R.id.monitor_voice || viewID == R.id.monitor_voice_scr) { //声音
            // IDR devices in two-way talk mode carry sound over the talk link. Turning sound off
            // also stops the link when not talking; turning it on first opens the link without
            // upload when not talking.
            if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(this, GetCurDevId())) {
                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                    mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                    if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                    }
                } else {
                    if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                    }
                    mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
                }
            } else {
                // Other devices refuse the sound toggle while half-duplex talk runs; closing also
                // closes the talk voice.
                if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                }
                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                    mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                }
            }
            return true;
        } else if (viewID == R.id.monitor_scr || viewID == R.id.monitor_scr_scr) { //全屏
            // Only the orientation is requested; onConfigurationChanged does the full-screen
            // layout.
            setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (viewID == R.id.monitor_gsensor_scr) { //体感模式
            if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
            }
            return true;
        } else if (viewID == R.id.corridor_mode) { //走廊模式
            // Cycles CorridorMode 0, 1, 2, 3, 0 (3 + 1 = 4, 4 % 4 = 0) and sends with seq 1 so the
            // success reply restarts the stream; nothing happens before Camera.ParamEx has loaded.
            if (mCameraParamEx != null) {
                int corridorMode = mCameraParamEx.CorridorMode;
                corridorMode++;
                corridorMode %= 4;
                mCameraParamEx.CorridorMode = corridorMode;
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", mCameraParamEx),
                        DataCenter.getInstance().getCurChnId(), 8000, 1);
            }
        }
        return false;
    }

    /**
     * Swaps the selected player between stream 1 and 0 by stopping it and starting it again, then
     * records every player's stream, so later startPlayers calls keep each device's choice.
     */
    private void changeStream() {
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType() == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);

        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);

        }
        if (null == mRecordStreamType) {
            mRecordStreamType = new HashMap<>();
        }
        for (MonitorPlayer eachPlayer : mMonitorPlayers) {
            mRecordStreamType.put(eachPlayer.getDevId(), eachPlayer.getStreamType() == 0);
        }
    }

    /***
     * 分屏时，除了点击分屏的设备外，其他的全部断开
     */
    private void splitWndIDRHandle() {
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel doorBellModel = mIDRModel[i];
            if (i != mSurface.getSelectedId()) {
                doorBellModel.onDestroy();
            } else {
                doorBellModel.clear();
            }
            mIDRModel[i] = null;
        }
    }

    /**
     * Toggles between one and four windows by tearing down and rebuilding everything: fish-eye
     * view, models and players, then the new count, players, VR double tap, fish-eye view,
     * playback, and spinner or full-screen layout, in that order.
     */
    private void splitWnd() {
        // 重置所有变量
        mWndLayout.removeView(mSwitchFishEyeView);
        splitWndIDRHandle();
        destroyPlayers(); // 释放视频对象
        if (mWndCount == DEFAULT_WND_COUNT) {
            // The "trans_tip" toast shows only on the first switch to four windows; the preference
            // is then set to false.
            if (SPUtil.getInstance(this).getSettingParam("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SPUtil.getInstance(this).setSettingParam("trans_tip", false);
            }
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            // The lamp panel is closed and hidden in four-window mode, since it belongs to one
            // device.
            mLightSwitch.setVisibility(View.GONE);
            mExtendViewContain.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
            if (mBeShowRate) {
                mShowRate.setVisibility(View.GONE);
            }
        } else {
            if (mBeShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            mWndCount = DEFAULT_WND_COUNT;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
        }
        mSurface.setViewCount(mWndCount); // 重设VideoSurface对象
        initPlayer(); // 重新创建视频数据
        // Double tap is turned off in four-window mode and on in single mode.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
        }
        initFishLayout();
        startPlayers(-1);
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        if (isFullScreen) {
            setFullScreen();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation changes are routed to the full-screen layout here; landscape enters full
        // screen and portrait leaves it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        // The portrait surface size is captured only on the first entry, so calls made while
        // already in full screen do not overwrite it with full-screen sizes.
        if (!isFullScreen) {
            mSurfaceHeight = mSurface.getHeight();
            mSurfaceWidth = mSurface.getWidth();
        }
        isFullScreen = true;
        mExtendViewContain.setVisibility(View.GONE);
        mLightSwitch.setChecked(false);
        mLightSwitch.setVisibility(View.GONE);
        mXbMonitor.setVisibility(View.GONE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(params);
        // The full-screen bars join the auto-hide manager with slide animations; quitFullScreen
        // removes them.
        mViewHideManager.addView(mFullLayout, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayoutRight, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mXbFullMonitor, R.anim.top_in, R.anim.top_out);
        tipViewScr.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        mViewHideManager.show();

        // Full-screen buttons copy the portrait button states, and quitFullScreen copies them
        // back.
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());
        mWndLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mWndLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
        // Sizes use portrait measures swapped: with mScreenHeight 1800 and mScreenWidth 1080, one
        // window gets 1800 by 1080 and each of four windows 900 by 540.
        if (mWndCount == DEFAULT_WND_COUNT) {
            mBcSplitScr.setBtnValue(0);
            mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
        } else {
            mBcSplitScr.setBtnValue(1);
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
            }
        }
        // The g-sensor opens on all players only when the saved switch is 1; quitFullScreen closes
        // it.
        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer player : mMonitorPlayers) {
                player.openGSensor();
            }
        }
    }

    private void quitFullScreen() {
        isFullScreen = false;
        mXbMonitor.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        mSwitchFishEyeView.setLayoutParams(params);
        mViewHideManager.hide();
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);
        mViewHideManager.removeView(mXbFullMonitor);
        tipViewScr.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());
        // The lamp switch returns only in single-window mode and only when the selected device has
        // LED or white-light ability stored.
        if (mWndCount == DEFAULT_WND_COUNT && (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()]
                + "_LedAbility", 0) == 1 || SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()]
                + "_WhiteLight", 0) == 1)) {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
        // Restores the portrait height from the scale, for example 1080 / (4/3) = 810.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clearing the flag bit in the attributes and the no-limits flag restores the status bar.
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (mWndCount == DEFAULT_WND_COUNT) {
            // Spinner position 0 makes the window square at screen width; otherwise the ratio is
            // rebuilt from the surface size captured at the last setFullScreen.
            if (getPosition() == 0) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(
                        mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
            }
        } else {
            mBcSplitScr.setBtnValue(1);
            if (getPosition() == 0) {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
                }
            } else {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    // In four-window mode the ratio is restored only when a surface size was
                    // captured; before the first full screen both stay 0.
                    if (mSurfaceWidth != 0 && mSurfaceHeight != 0) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(
                                mMonitorPlayers[mSurface.getSelectedId()].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }
        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer player : mMonitorPlayers) {
                player.closeGSensor();
            }
        }
    }

    /**
     * A recording stops only after the ring reports at least 4 cuts; earlier taps show
     * "Minimum_recording_time". A returned path ending in .mp4 shows the notice; a null path
     * leaves the rings running.
     */
    private void montage() {
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
            if (mBcMontage.getCutTimes() >= 4) {
                String stringRet = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                mSharePath = stringRet;
                if (null != mSharePath) {
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    flag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The rings start only when the player reports that recording began.
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }

    /**
     * Shows a thumbnail, with a play icon for video, and hides the notice after 5000 ms (5
     * seconds) on mHandler.
     */
    private void showOperateMsg(boolean isVideo, String sharePath, String noticeMsg) {
        if (sharePath != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, sharePath);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        mNoticeMessage.setText(FunSDK.TS(noticeMsg));
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * A tap toggles the controls and closes the fish-eye menu; returning false leaves further
     * handling to the caller.
     */
    @Override
    public boolean onSingleTapConfirmed(int wndId, View view) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    /**
     * Not pressed sets four windows, keeps controls shown and starts every other window; pressed
     * pauses every other window and turns auto-hide back on.
     */
    @Override
    public void onSingleWnd(int wndId, boolean bPressed) {
        if (!bPressed) {
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
            startPlayers(wndId); // 开始播放
        } else {
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            pausePlayers(wndId); // 暂停播放
        }
    }

    @Override
    public void onCanNotSelectedWnd(int wndId) {

    }

    /**
     * Only mWndCount changes here; the player array is not rebuilt, so zoom between one and four
     * keeps all players alive.
     */
    @Override
    public boolean onDoubleTap(View view, MotionEvent event, boolean isMultiWnd) {
        if (!isMultiWnd) {
            // 切换为单窗口
            mWndCount = DEFAULT_WND_COUNT;
            mBcSplitScr.setBtnValue(0);
            BaseView extendFunctionView = mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView();
            if (extendFunctionView != null) {
                // The lamp switch follows the selected window's extend view; a window without one
                // hides and unchecks the switch.
                if (extendFunctionView instanceof WhileLightView) {
                    mLightSwitch.setVisibility(View.VISIBLE);
                } else if (extendFunctionView instanceof FishEyeBulbView) {
                    supportFishEyeLight();
                }
            } else {
                notSupportLight();
            }
            if (isFullScreen) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
            } else if (getPosition() == 0) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
            } else {
                // Without square mode the height follows the video ratio: width 1080 and scale
                // 16/9 give about 607.
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth,
                        (int) (mScreenWidth / mMonitorPlayers[mSurface.getSelectedId()].getScale()));
            }
            MulFishEyeModel(mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
            DataCenter.getInstance().setCurDevId(mDevIds[mSurface.getSelectedId()]);
        } else {
            // 切换为四窗口
            mWndCount = MAX_WND_COUNT;
            mBcSplitScr.setBtnValue(1);
            mLightSwitch.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
            mExtendViewContain.setVisibility(View.GONE);
            mXbFullMonitor.setSecondRightIvVisible(View.GONE);
            // Each grid window is half size: in portrait with ratio, 540 wide and 1080 / (scale *
            // 2) high, for example 303 at 16/9.
            if (isFullScreen) {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
                }
            } else {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    if (getPosition() == 0) {
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
                    } else {
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2,
                                (int) (mScreenWidth / (mMonitorPlayers[i].getScale() * 2.0f)));
                    }
                }
            }
            // Both VR menus are hidden in the grid since they belong to one window.
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
        }
        return false;
    }

    private void notSupportLight() {
        mLightSwitch.setVisibility(View.GONE);
        mLightSwitch.setChecked(false);
    }

    private void supportFishEyeLight() {
        mLightSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the new password per device between the request and its reply, where it becomes the
     * local password.
     */
    private Map<String, String> mDevModifyPwd = new HashMap<>();

    /**
     * Sends MD5 hashes of the new and current local passwords, using the stored user name or
     * "admin". The seq is devId.hashCode(), which the 5129 reply uses to find the device.
     */
    private void modifyPassword(String devId, String password) {
        mDevModifyPwd.put(devId, password);
        String encryptNewPass = FunSDK.DevMD5Encrypt(password);
        String encryptOldPass = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        String userName = FunSDK.DevGetLocalUserName(devId);
        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", encryptNewPass);
            json.put("PassWord", encryptOldPass);
            json.put("SessionID", "0x1");
            json.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDlg().show();
        FunSDK.DevSetConfigByJson(GetId(), devId, "ModifyPassword", json.toString(), -1, 5000, devId.hashCode());
    }

    /**
     * Runs for every player on each buffer-end event; most work applies only to the player whose
     * play handle equals ex.sender. After the loop SystemFunction is requested for the selected
     * window.
     */
    @Override
    public void videoBufferEnd(MsgContent ex) {
        for (MonitorPlayer player : mMonitorPlayers) {
            final SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(player.getDevId());
            // A weak password prompt appears only for a device that is not shared, needs the hint
            // and opened video over RPS or IP; the player is stopped, and cancelling restarts it.
            if (ex.sender == player.getlPlayHandle() && !VerificationUtils.isCorrectDevPassword(this, FunSDK.DevGetLocalPwd(player.getDevId()), false)
                    && VerificationUtils.isNeedHintModifyDevPassword(this, player.getDevId())
                    && (null != deviceInfo && !deviceInfo.isSharedDev()) && player.isRpsOrIpOpenVideo()) {
                player.stop();
                XMPromptDlg.onShowModifyDevPwdDialog(this, deviceInfo, new OnModifyDevPwdListener() {
                            @Override
                            public void onModifyDevPwd(String devId, String password) {
                                modifyPassword(devId, password);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                player.restart();
                            }
                        });
            }

            // VR double tap is set for every player on each event, off in four-window mode.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }

            if (ex.sender == player.getlPlayHandle()) {
                // A stored 0 means no lamp was found yet; lacking white-light ability leaves it 0,
                // so detection runs again on the next buffer end.
                if (0 == SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_WhiteLight", 0)) {
                    int WhiteLightCount = FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportCameraWhiteLight");
                    if (WhiteLightCount > 0) {
                        Log.d(TAG, "支持基础白光灯");
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_WhiteLight", 1);
                        // Detection order is double light, then box camera, then music light, then
                        // plain white light, and only the flag found first is stored.
                        int SupportDoubleLightCount = FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportDoubleLightBulb");
                        if (SupportDoubleLightCount > 0) {
                            Log.d(TAG, "支持双光      " + player.getDevId());
                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_support_double_light", 1);
                            player.setExtendFunctionView(new DoubleLight(this, player.getDevId()));//加入灯管理器
                        } else {

                            int supportDoubleLightBoxCamera = FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera");
                            if (supportDoubleLightBoxCamera > 0) {
                                Log.d(TAG, "支持双光枪机   " + player.getDevId());
                                SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 1);
                                player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));//加入灯管理器
                            } else {
                                int SupportMusicLightCount = FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportMusicLightBulb");
                                if (SupportMusicLightCount > 0) {
                                    Log.d(TAG, "支持音乐灯     " + player.getDevId());
                                    SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "support_music_light", 1);
                                    player.setExtendFunctionView(new MusicLightView(this, player.getDevId()));//加入灯管理器
                                } else {
                                    Log.d(TAG, "支持白光灯     " + player.getDevId());
                                    player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));//加入灯管理器
                                }
                            }
                        }
                        if (mWndCount == DEFAULT_WND_COUNT) {
                            mLightSwitch.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // With the white-light flag already stored, a missing panel is rebuilt from
                    // the cached flags, as in playAll.
                    if (null == player.getExtendFunctionView()) {
                        if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                            player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));
                        } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_support_double_light", 0) == 1) {
                            player.setExtendFunctionView(new DoubleLight(this, player.getDevId()));//加入灯管理器
                        } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "support_music_light", 0) == 1) {
                            player.setExtendFunctionView(new MusicLightView(this, player.getDevId()));//加入灯管理器
                        } else {
                            player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));//加入灯管理器
                        }
                    }
                    if (mWndCount == DEFAULT_WND_COUNT) {
                        mLightSwitch.setVisibility(View.VISIBLE);
                    }
                }

                // The 4G tip shows only in single-window mode on a mobile network, for devices not
                // yet recorded, and only when the stream button is 1 (stream 0); it disappears
                // after 10 * 1000 ms.
                if (mWndCount == DEFAULT_WND_COUNT) {
                    mSwitchFishEyeView.setFishShow(player.getDevId());
                    if (currentNetWorkType == ConnectivityManager.TYPE_MOBILE) {
                        if (!TipManager.getInstance().getTipRecord(player.getDevId())) {
                            if (isFullScreen) {
                                if (mBcChangeStreamScr.getBtnValue() == 1) {
                                    tipViewScr.showViewAndDelayDisappear(10 * 1000);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewScr.setVisibility(View.GONE);
                                }
                            } else {
                                if (mBcChangeStream.getBtnValue() == 1) {
                                    tipView.showViewAndDelayDisappear(10 * 1000);
                                    tipViewScr.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewScr.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        tipView.setVisibility(View.GONE);
                        tipViewScr.setVisibility(View.GONE);
                    }
                }

                // LED ability 0 asks FishEyePlatform with the play handle as seq; 1 builds the
                // bulb panel; -1, stored after a negative reply, does neither.
                if (0 == SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0)) {
                    FunSDK.DevCmdGeneral(GetId(), player.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, player.getlPlayHandle());
                } else if (1 == SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0)) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    initControlLight(player);
                }

                // 修改SurfaceView大小的比例， 保持布局中 与 实际操作中大小一致
                if (mBcSplit.getSelectedItemPosition() == 1) {
                    if (mWndCount == DEFAULT_WND_COUNT) {
                        if (!isFullScreen) {
                            player.changeSurfaceViewRatio(player.getScale());
                        }
                    } else {
                        player.changeSurfaceViewRatio(player.getScale(), MAX_WND_COUNT, mSurface.getWidth(),
                                mSurface.getHeight());
                    }
                } else if (mBcSplit.getSelectedItemPosition() == 0) {
                    changeViewScale1();
                }

                // The play handle is passed as seq so the SystemInfo reply can be matched to this
                // player.
                FunSDK.DevGetConfigByJson(GetId(), player.getDevId(), "SystemInfo", 1024, -1, 8000, player.getlPlayHandle());

                // 获取WIFI信号
                int wifiSignalWhat = FunSDK.GetDevAbility(player.getDevId(), "NetServerFunction/WifiRouteSignalLevel");
                // Wi-Fi info is requested only when the ability is above 0; the reply also carries
                // the play handle.
                if (wifiSignalWhat > 0) {
                    FunSDK.DevCmdGeneral(GetId(), player.getDevId(), 1020, "WifiRouteInfo", -1, 8000, null, 0, player.getlPlayHandle());
                }
                // Only the selected player takes the audio state from the portrait sound button.
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(player)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        player.closeVoiceBySound();
                    } else {
                        player.openVoiceBySound();
                    }
                }
                boolean isIdr = IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(player.getDevId()));
                // IDR devices are shown in doorbell wall mode with mount 1.
                if (isIdr) {
                    player.setDoorBellWallMode(true);
                    player.setMount(1);
                }

            }
        }
        getSystemFunction(mDevIds[mSurface.getSelectedId()]);
    }

    /**
     * Re-adds the fish-eye switch view, rebuilding it if it is bound to another player, then shows
     * the 180 or 360 menu when the selected player's play state is 0.
     */
    public void MulFishEyeModel(int channelId) {
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            }
        }
        // In landscape the switch view is pinned again at the bottom-left.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(params);
        }
    }

    @Override
    public void showDirectionArrow(int eventType) {
        // Arrows show only in single-window mode for PTZ devices; event 0 is down, 1 right, 2 up,
        // 3 left, and other values show nothing.
        if (mWndCount == DEFAULT_WND_COUNT) {
            if (DeviceTypeUtil.isSupportPTZDevice(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId())) {
                switch (eventType) {
                    case 0:
                        ptz_down_arrow.setVisibility(View.VISIBLE);
                        ptz_down_arrow.startAnimation(getAnimation(ptz_down_arrow));
                        break;
                    case 1:
                        ptz_right_arrow.setVisibility(View.VISIBLE);
                        ptz_right_arrow.startAnimation(getAnimation(ptz_right_arrow));
                        break;
                    case 2:
                        ptz_up_arrow.setVisibility(View.VISIBLE);
                        ptz_up_arrow.startAnimation(getAnimation(ptz_up_arrow));
                        break;
                    case 3:
                        ptz_left_arrow.setVisibility(View.VISIBLE);
                        ptz_left_arrow.startAnimation(getAnimation(ptz_left_arrow));
                        break;
                }
            }
        }

    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {
        if (mWndCount == DEFAULT_WND_COUNT) {
            if (mArrowView != null) {
                mArrowView.setDirection(direction);
            }
        }
    }

    /**
     * Fades from full to half alpha over 1000 ms; the repeat count stays at its default of zero so
     * it plays once, and the end listener then hides the view, so each event flashes its arrow for
     * one second.
     */
    public Animation getAnimation(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5F);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return alphaAnimation;
    }

    /**
     * 选中窗口切换
     */
    @Override
    public boolean onSelectedWnd(int nWndId, boolean bPressed) {
        if (bPressed) {
            System.out.println("zyy---------------id:   " + nWndId);
            mMonitorPlayers[nWndId].destroyTalk();
            SetStreamTypes(mMonitorPlayers[nWndId].getDevId(), 0);
            // Stream 1 sets the buttons to 0 and stream 0 sets them to 1, the same mapping as
            // startPlayers.
            if (mMonitorPlayers[nWndId].getStreamType() == 1) {
                mBcChangeStream.setBtnValue(0);
                mBcChangeStreamScr.setBtnValue(0);
            } else {
                mBcChangeStream.setBtnValue(1);
                mBcChangeStreamScr.setBtnValue(1);
            }
            if (null == mMonitorPlayers[nWndId].stopRecord() || !mMonitorPlayers[nWndId].isRecord()) {
                mBcMontage.onStop();
                mBcMontageScr.onStop();
            }
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeVoiceBySound();
            }
            mBcAudio.setBtnValue(0);
            mBcAudioScr.setBtnValue(0);
            if (!isDevSnEmpty(nWndId)) {
                DataCenter.getInstance().setCurDevId(mDevIds[nWndId]);
                DataCenter.getInstance().setCurDevType(mDevTypes[nWndId]);
                if (mMonitorPlayers[nWndId].getPlayState() == 0) {
                    SystemFunctionBean systemFunctionBean = sysTemFunMaps.get(mDevIds[nWndId]);
                    if (systemFunctionBean != null) {
                        checkSupportDoorlock(mDevIds[nWndId], mDevTypes[nWndId], systemFunctionBean);
                    } else {
                        getSystemFunction(mDevIds[nWndId]);
                    }
                }
                return true;
            }
        } else {
            // Releasing a window is always accepted.
            return true;
        }

        return false;
    }

    @Override
    public boolean onScale(int nWndId, float scale) {
        return true;
    }

    /**
     * Stops the record rings when the selected player is not playing. While playing in
     * single-window mode, a 360 fish-eye shows its menu once and forces spinner 0, a 180 fish-eye
     * shows its menu once, and other devices reapply the spinner's scale.
     */
    @Override
    public void onState(String strDeviceMac, int nChannelCount, int arg2, int st_3_nPicCount) {
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
            if (null == mMonitorPlayers[mSurface.getSelectedId()].stopRecord()
                    || !mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
                mBcMontage.onStop();
                mBcMontageScr.onStop();
            }
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            if (mWndCount == DEFAULT_WND_COUNT) {
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.show360VR();
                    }
                    mBcSplit.setSelection(0, true);
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.show180VR();
                    }
                } else {
                    if (SPUtil.getInstance(this).getSettingParam("is_distortion_cm" + mDevIds[mSurface.getSelectedId()], false)
                            || SPUtil.getInstance(this).getSettingParam("is_fish_hw" + mDevIds[mSurface.getSelectedId()], false)) {

                        if (mBcSplit.getSelectedItemPosition() == 1) {
                            changeViewScale4();
                        } else if (mBcSplit.getSelectedItemPosition() == 0) {
                            changeViewScale1();
                        }
                    } else {
                        if (mBcSplit.getSelectedItemPosition() == 1) {
                            changeViewScale4();
                        } else if (mBcSplit.getSelectedItemPosition() == 0) {
                            changeViewScale1();
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only after a touch, or on the first event. The first event is replaced by the saved
     * default; 0 saves square mode and 1 saves video ratio under the primary device, and 2
     * switches to four windows unless only one device id was passed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int id, long arg3) {
        if (SpinnerIsTouched) {
            if (parent.getId() == R.id.monitor_split) {
                if (isFirstSelect) {
                    id = getDefaultPosition();
                    isFirstSelect = false;
                    mBcSplit.setSelection(id, true);
                }
                if (id == 0) {
                    changeViewScale1();
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], true);
                } else if (id == 1) {
                    changeViewScale4();
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], false);
                } else if (id == 2) {
                    if (mDevIds.length == 1) {
                        Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    splitWnd();
                }
            }
            // Reset after any handled event so later programmatic selections are ignored.
            SpinnerIsTouched = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // 宽高比为1比1
    private void changeViewScale1() {
        // Nothing changes in full screen; in four-window mode all four windows become square.
        if (isFullScreen) { // 如果是全屏则不能改变布局
            return;
        }
        if (mWndCount == DEFAULT_WND_COUNT) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(1.0f);
        } else {
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                mMonitorPlayers[i].changeSurfaceViewRatio(1.0f);
            }
        }
    }

    // 按视频自身比例
    private void changeViewScale4() {
        // Single window uses its video ratio; grid windows also get the window count and surface
        // size so each fits a quarter.
        if (isFullScreen) {
            return;
        }
        if (mWndCount == DEFAULT_WND_COUNT) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(
                    mMonitorPlayers[mSurface.getSelectedId()].getScale());
        } else {
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), MAX_WND_COUNT,
                        mSurface.getWidth(), mSurface.getHeight());
            }
        }
    }

    // 从shareFreference中取得 BcSplit的位置
    private int getDefaultPosition() {
        if (SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mDevIds[mSurface.getSelectedId()], false) || mDevTypes[mSurface.getSelectedId()] == 5) {// 鱼眼
            return 0;
        }
        return SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], false) ? 0 : 1;
    }

    /**
     * Reads the same preference but always for the primary device, because onItemSelected saves it
     * under mDevIds[0].
     */
    private int getPosition() {
        return SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[0], false) ? 0 : 1;
    }

    /**
     * Reacts to network changes by restarting playback on the main thread.
     */
    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        private boolean isInit = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Pending posts are dropped first, so a burst of broadcasts runs the check once; this
            // also clears other work queued on mHandler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (null == manager) {
                        return;
                    }
                    NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        currentNetWorkType = activeNetworkInfo.getType();
                        // The first delivery at registration only records the type and returns.
                        if (isInit) {
                            isInit = false;
                            return;
                        }
                        if (activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {

                            // An IDR primary device is stopped and logged out, then woken through
                            // the restart callback only if its model is resumed; other devices
                            // restart each player in place.
                            if (IdrDefine.isIDR(mDevTypes[0])) {
                                mMonitorPlayers[0].stop();
                                FunSDK.DevLogout(-1, mDevIds[0], 0); // 重置设备连接
                                if (mIDRModel[0].isResumed() && mIDRModel[0].onRestart(mRestartCallBack)) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mIDRModel[0].showWait(DoorLockMonitorActivity.this);
                                }
                                return;
                            }
                            for (MonitorPlayer player : mMonitorPlayers) {
                                player.stop();
                                player.start();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count, so setChecked(false) calls elsewhere do not open or close the
        // panel.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.light_switch) {
                if (isChecked) {
                    mExtendViewContain.setVisibility(View.VISIBLE);
                    // Old panel views are removed before the selected player's panel is shown, so
                    // only one device's controls appear.
                    if (mExtendViewContain.getChildCount() > 0) {
                        mExtendViewContain.removeAllViews();
                    }
                    if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
                        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(this);
                        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(this);
                        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().showView(mExtendViewContain, null);
                        // 初始化动画
                        Animation anim = AnimationUtils
                                .loadAnimation(DoorLockMonitorActivity.this, R.anim.popshow_anim);
                        mExtendViewContain.setAnimation(anim);
                    } else {
                        Log.d(TAG, "当前设备没有拓展功能");
                    }

                } else {
                    mExtendViewContain.setVisibility(View.GONE);
                    Animation anim = AnimationUtils
                            .loadAnimation(DoorLockMonitorActivity.this, R.anim.pophidden_anim);
                    mExtendViewContain.setAnimation(anim);
                }
            }
        }
    }

    /**
     * The picker is shown only if it is not already added, which avoids adding the same fragment
     * twice.
     */
    @Override
    public void updateTime(int hour, int minute, boolean isAM) {
        if (!mNumberPickDialog.isAdded()) {
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hour, minute, isAM);
        }
    }

    /**
     * Sends the time to the selected player's lamp panel and closes the picker.
     */
    @Override
    public void setTime(int hour, int minute, boolean isAM) {
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTime(hour, minute, isAM);
        mNumberPickDialog.dismiss();
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {

    }

    /**
     * Without audio permission the button is reset and the touch is not consumed. Returning true
     * otherwise keeps the button receiving the release event.
     */
    public View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{Manifest.permission.RECORD_AUDIO})) {
                RippleButton rBtn = (RippleButton) v;
                rBtn.clearState();
                return false;
            }
            try {
                // On press, controls stay visible and orientation is locked to the current mode so
                // talk is not cut by a turn.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);
                    mViewHideManager.show();
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                        // Two-way talk toggles per press: the first starts the link with upload on
                        // and audio buttons on; the next either stops only uploading when sound is
                        // on or stops the whole link.
                        if (IdrDefine.getTalkMode(DoorLockMonitorActivity.this, GetCurDevId())) { //双向对讲
                            if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                Log.d(TAG, "双向对讲开启");
                                mBcAudio.setBtnValue(1);
                                mBcAudioScr.setBtnValue(1);
                                mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                                ((RippleButton) v).setUpGestureEnable(false);
                                ((RippleButton) v).actionDown();
                                mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                            } else {
                                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                                    mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                                } else {
                                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                                }
                                mIDRTalkHandler.removeCallbacksAndMessages(null);
                                Log.d(TAG, "双向对讲关闭");
                                ((RippleButton) v).clearState();
                                mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                            }
                        } else {
                            // Half-duplex talk runs while pressed with the audio buttons off;
                            // release turns sound back on.
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
                            Log.d(TAG, "单向对讲开启");
                            mBcAudio.setBtnValue(0);
                            mBcAudioScr.setBtnValue(0);
                        }
                    } else {
                        mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
                        Log.d(TAG, "单向对讲开启");
                        mBcAudio.setBtnValue(0);
                        mBcAudioScr.setBtnValue(0);
                    }
                    if (!isFullScreen) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release ends talk only in half-duplex mode; two-way talk ends on the next
                    // press.
                    if (!(IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(DoorLockMonitorActivity.this, GetCurDevId()))) {
                        Log.d(TAG, "单向对讲关闭");
                        mViewHideManager.setAutoHide(true);
                        mViewHideManager.show();
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        mBcAudio.setBtnValue(1);
                        mBcAudioScr.setBtnValue(1);
                    }
                    // Sensor rotation returns only when system auto-rotate is on.
                    if (getSystemSettingAccelerometer() == 1) {    //跟随系统自动转屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isAlwaysFinishCamera, Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Runs per frame, and from updateCallBack with nulls; only the selected single window in
     * portrait gets the video ratio, while spinner 0 reapplies square mode.
     */
    @Override
    public void onFrameCallBack(PlayerAttribute playerAttr, SDK_FishEyeFrame mFishEyeFramejni) {
        // 修改SurfaceView大小的比例， 保持布局中 与 实际操作中大小一致
        if (mBcSplit.getSelectedItemPosition() == 1) {
            if (mWndCount == DEFAULT_WND_COUNT) {
                if (!isFullScreen) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale());
                }
            }
        } else if (mBcSplit.getSelectedItemPosition() == 0) {
            changeViewScale1();
        }
    }

    /**
     * Closes the snapshot loading dialog; the notice and share flag are set only for a non-empty
     * path and a result of 0 or more.
     */
    @Override
    public void onMediaSave(int result, String path, int count) { //快照
        LoadingDialog.getInstance(this).dismiss();
        mSharePath = path;
        if (StringUtils.isNotEmpty(mSharePath)) {
            if (result >= 0) {
                showOperateMsg(false, mSharePath, "snapshot_notice");
                flag = 1;
            }
        }

    }

    @Override
    public boolean isFinishPwdErrorCancel() {
        return true;
    }

    /**
     * Expects ex.str as two parts split by ';' and takes the number after '=' in the second part:
     * "a=1;b=2048" gives 2048, formatted by FileUtils with "/S".
     */
    @Override
    public void OnPlayInfo(Message msg, MsgContent ex) {
        if (mBeShowRate) {
            for (MonitorPlayer player : mMonitorPlayers) {
                if (ex.sender == player.getlPlayHandle()) {
                    String[] str = ex.str.split(";");
                    if (str.length == 2) {
                        String b = str[1].substring(str[1].indexOf("=") + 1, str[1].length());
                        mShowRate.setText(FileUtils.FormetFileSize(Long.parseLong(b)) + "/S");
                    }
                }
            }
        }
    }

    /**
     * Handles event id 2, also posted after a password change, only for devices with a cached
     * fish-eye frame; the name found by MAC in the device list becomes the window's channel name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (messageEvent.getMessageId() != 2) {
            return;
        }
        if (FishEyeParamsCache.getInstance().getFishFrame(messageEvent.getDevId()) == null) {
            return;
        }

        String result = "";
        for (SDBDeviceInfo sdbDeviceInfo : DataCenter.getInstance().getDevList()) {
            if (G.ToString(sdbDeviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                result = G.ToString(sdbDeviceInfo.st_1_Devname);
                break;
            }
        }
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            if (((MonitorPlayerAttribute) monitorPlayer.getVideo().GetObject(0)).devId.equals(messageEvent.getDevId())) {
                if (result != null && result != "") {
                    ((MonitorPlayerAttribute) monitorPlayer.getVideo().GetObject(0)).devName = result;
                    monitorPlayer.getVideo().setChnName(0, result);
                }
            }
        }
    }

    @Override
    public void onDeleteFile(boolean success) {

    }

    /**
     * A surface update reapplies the spinner's ratio through the frame handler.
     */
    @Override
    public void updateCallBack() {
        onFrameCallBack(null, null);
    }

    @Override
    public void OnResultYUVData(int width, int height, byte[] yuv) {

    }

    /**
     * Returns the system auto-rotate value, or 0 when the setting is missing.
     */
    private int getSystemSettingAccelerometer() {
        int accelerometerRotation = 0;
        try {
            accelerometerRotation = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return accelerometerRotation;
    }

    /**
     * Watches the system auto-rotate setting; when it is turned off, the screen returns to
     * portrait and full screen is left.
     */
    class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //观察者回调方法
        @Override
        public void onChange(boolean selfChange) {
            // Work is posted to mHandler, so the network receiver's removeCallbacksAndMessages can
            // also cancel it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getSystemSettingAccelerometer() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isFullScreen = false;
                        quitFullScreen();
                    }
                }
            });
        }

        //开始监听
        public void startObserver() {
            // Called from every playAll, so registration happens each time playback starts.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        //停止监听
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * With door-lock support, the cached ADD decides whether the fragment shows; without a cache
     * entry the state is requested behind a loading dialog. No support hides it.
     */
    private void checkSupportDoorlock(String devId, int devType, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction != null && bean.OtherFunction.SupportDoorLock) {
            if (doorLockAddedMaps.get(devId) != null) {
                if (doorLockAddedMaps.get(devId).ADD) {
                    toggleDoorLockBottomView(devId, devType, true);
                } else {
                    toggleDoorLockBottomView(devId, devType, false);
                }
            } else {
                getLoadingDlg().show();
                FunSDK.DevGetConfigByJson(GetId(), devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
            }
        } else {
            toggleDoorLockBottomView(devId, devType, false);
        }
    }

    /**
     * Shows the corridor switch and loads Camera.ParamEx when it has not been loaded yet, since
     * the switch edits that object.
     */
    private void checkSupportCorridorMode(SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction.SupportCorridorMode) {
            mCorridorModeSwitch.setVisibility(View.VISIBLE);
            if (mCameraParamEx == null) {
                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);
            }
        } else {
            mCorridorModeSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * One fragment instance is kept and reused. Showing needs a cached IsDoorLockAdded entry for
     * sn with at least one DoorLockID; hiding happens only when the fragment is found by its tag.
     */
    private void toggleDoorLockBottomView(String sn, int type, boolean show) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(true);
        }
        if (show) {
            // Replace and remove use commitAllowingStateLoss, so a reply arriving after state is
            // saved does not throw.
            fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Passes the device, its first lock id and the device type to the fragment.
            doorLockFragment.update(sn, doorLockAddedMaps.get(sn).DoorLockID.get(0), type);
        } else if (!show && fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(doorLockFragment).commitAllowingStateLoss();
        }
    }
}
