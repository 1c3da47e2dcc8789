/*
 * Shows live video for one doorbell or door-lock device, or up to four in a grid, with talk,
 * sound, snapshot, recording, stream switching, playback and cloud-alarm shortcuts. MyOnCreate
 * reads the device ids and types from the intent, builds the views, and has initPlayer create one
 * MonitorPlayer and one IDRModel per window. It then wakes and logs in the first device through
 * mCreateCallBack, whose success starts playback with playAll. When a player's buffer fills,
 * videoBufferEnd sends device queries and OnFunSDKResult sorts the replies. The SystemFunction
 * reply leads to checkSupportDoorlock, which either uses doorLockAddedMaps or asks for
 * Consumer.IsDoorLockAdded, and toggleDoorLockBottomView then shows or removes the lock fragment.
 * The player and model arrays share the index given by mSurface.getSelectedId(), and most handlers
 * act on that selected window.
 */
package com.sydevia.activity.doorlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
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
import com.ui.libs.R;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.PlayerAttribute;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.monitor.listener.CloudCalendarContract;
import com.sydevia.activity.monitor.presenter.CloudCalendarPresenter;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.componentview.DoubleLight;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.MusicLightView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.CalendarDlg;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.sysability.OnSysAbilityResultLisener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.popup.FragmentMediaFileChoicePopup;
import com.sydevia.utils.BitmapUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The interfaces make this activity the single receiver for button clicks, grid gestures, player
 * state and buffer events, bitrate info, media-save results and the cloud calendar presenter. Its
 * callbacks reach the current window through mSurface.getSelectedId().
 */
public class DoorLockMonitorPortraitActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener
        , VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener
        , CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener,
        OnUserFrameListener , OnMediaFileOperationListener,
        OnUpdateSurfaceViewListener , CloudCalendarContract.ICloudCalendarView {
    private static final String TAG = "lmq--------       ";
    /**
     * Window count set by onDoubleTap and onSingleWnd when the view switches to the grid; reInit
     * and videoBufferEnd turn VRSoft double-tap zoom off when mWndCount equals this.
     */
    private final static int MAX_WND_COUNT = 4;
    /**
     * initPlayer sizes the player and model arrays from mWndCount, which starts at this value and
     * is set back to it by reInit.
     */
    private final static int DEFAULT_WND_COUNT = 1;
    private AutoHideManager mViewHideManager;
    private MultiWinLayout mSurface;//新多窗控件

    private ButtonCheck mBcAudio, mBcChangeStream,mCorridorModeSwitch;
    private RingProgressView mBcMontage;//圆环录像按钮
    private ButtonCheck mBcPlayBack;
    private ButtonCheck mBcCapture;//截取照片
    private FragmentMediaFileChoicePopup mFragmentSportsFilChoicePopup;
    /**
     * One player per window, rebuilt by initPlayer and released by destroyPlayers; each handler
     * indexes it with the selected window id.
     */
    private MonitorPlayer[] mMonitorPlayers;
    /***通话时使用的handler **/
    private Handler mIDRTalkHandler = new Handler();

    /**
     * Loop bound for startPlayers, pausePlayers and stopPlayers, and the size initPlayer uses for
     * both arrays.
     */
    private int mWndCount = DEFAULT_WND_COUNT;
    /**
     * Play handles passed in by the caller; initPlayer uses them only while the field is non-null,
     * and MyOnCreate and onNewIntent set it back to null once the players exist.
     */
    private int mReviewHandle[];//防火墙播放
    private int mDevTypes[];
    private String mDevIds[];
    private XTitleBar mXbMonitor;
    private BatteryView mBatteryView;
    private ImageView mIvCharging;
    /**
     * Tells the banner click what to share: onMediaSave sets 1 after a snapshot, montage sets 2
     * after a saved recording, and 0 means nothing has been saved yet.
     */
    private int flag = 0;
    private LinearLayout mShowNoticeMessageLl;// 抓拍和录像提示条幅
    private ImageView mIvShowNoticeMessage;// 提示条幅的图片
    private String mSharePath;
    private TextView mNoticeMessage;// 提示条幅消息
    private TextView mShowRate, mTxtSD;//码率显示、SD卡容量显示
    private boolean mBeShowRate = false;
    /**
     * Null until the user switches stream in changeStream; after that it maps each device id to
     * true for main stream (0) and false for sub stream (1), and startPlayers follows it instead
     * of getDefStreamType.
     */
    private Map<String, Boolean> mRecordStreamType;// 记录当前的码流
    private NumberPickDialog mNumberPickDialog;//时间选择控件
    private TipView tipView;//4G非wifi提示框

    private int mSurfaceWidth = 0, mSurfaceHeight = 0;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private String fromActivity = null;
    public final Handler mHandler = new Handler();
    private CameraParamExBean mCameraParamEx;//摄像头扩展参数（走廊模式）
    private HandleConfigData<Object> mConfigData;
    private SystemFunctionBean mSystemFunction;
    private DoorLockPortraitFragment doorLockFragment;
    private FishEyePlatformBean mFishEyePlatform;//鱼眼灯光

    private CloudCalendarPresenter cloudCalendarPresenter;
    /**
     * SystemFunction replies cached per device id so that selecting a window again in
     * onSelectedWnd can skip the network request.
     */
    private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<>();
    /**
     * Cached Consumer.IsDoorLockAdded replies per device id; onRestart clears it so the lock state
     * is asked again after the activity comes back.
     */
    private Map<String, DoorLockAdded> doorLockAddedMaps = new HashMap<>();
    private boolean SpinnerIsTouched = true;
    private boolean isFirstSelect;
    /**
     * Last active network type from the connectivity receiver, -1 before the first broadcast;
     * videoBufferEnd compares it with TYPE_MOBILE to decide on the 4G tip.
     */
    private int currentNetWorkType = -1;

    /**
     * 首次唤醒并登录设备的回调
     */
    private CallBack mCreateCallBack = new CallBack() {
        @Override
        public void onError(Message msg, MsgContent ex) {
            // The wait dialog opened by showWait next to onCreate is closed here before any error
            // handling, so each error branch starts with no spinner.
            mIDRModel[0].dismissWait();
            // These two codes open the password dialog in mode 2 (password input) and the next
            // code opens it in mode 1; both dialogs retry the login through passError's callback.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else if (IdrDefine.isIDR(mDevTypes[0])) {
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onSuccess(Object o) {
            // The battery listener is attached before playAll so the storage and charge reports
            // can arrive while the first frames load; isSupportLowLuxMode runs last because it
            // sends device commands that need the login just made.
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            mIDRModel[0].dismissWait();
            playAll();
            isSupportLowLuxMode();
        }

        @Override
        public void onFail(int errorType) {
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * 存储容量查询回调
     */
    private CallBack<List<StorageInfo>> mStorageSizeCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> storageInfos) {
            // An ability value of exactly 1 shows storage as a percentage of use; any other value
            // shows plain sizes.
            boolean showPercent = FunSDK.GetDevAbility(GetCurDevId(), "PreviewFunction/StorageSpaceUsePercent") == 1;
            mTxtSD.setText(SDStorage.getSize(storageInfos, showPercent));
            mTxtSD.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
        }

        @Override
        public void onFail(int errorType) {
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * 电池电量及存储状态回调
     */
    private IdrDevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        private boolean mLowPowPrompted = false;

        @Override
        public void onBatteryLevel(int storageStatus, int chargeState, int extra, int percent) {
            // storageStatus decides the SD label: -2 hides it, -1 and 0 show the no-card text, 1
            // asks for sizes that mStorageSizeCallBack writes in, and 2 shows loading; other
            // values leave the label as it was.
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
            // A chargeState of 3 returns before the battery view is touched, so the view keeps its
            // last state (hidden after reInit).
            if (chargeState == 3) {
                return;
            }
            if (mBatteryView.getVisibility() != View.VISIBLE) {
                mBatteryView.setVisibility(View.VISIBLE);
            }
            // Only chargeState 1 counts as charging; any other value except 3 is drawn as
            // discharging.
            boolean isCharging = chargeState == 1;
            mBatteryView.setCharging(isCharging);
            mBatteryView.setPercent(percent);
            //低电量只提示一次
            if (!isCharging && percent <= 20 && percent >= 0 && !mLowPowPrompted) {
                // The low-battery toast needs percent between 0 and 20 inclusive while not
                // charging, e.g. 15 shows it and -1 does not; mLowPowPrompted is set only when the
                // push setting allows the toast, so with the setting off the check runs again on
                // every report.
                if (IdrDefine.getLowBatteryPush(DoorLockMonitorPortraitActivity.this, GetCurDevId())) {
                    mLowPowPrompted = true;
                    Toast.makeText(DoorLockMonitorPortraitActivity.this,
                            FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            // The charging icon is only made visible here; this listener has no branch that hides
            // it again.
            if (isCharging) {
                mIvCharging.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 重新唤醒设备的回调
     */
    private CallBack mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onError(Message msg, MsgContent ex) {
            mIDRModel[0].dismissWait();
            // Same password-error routing as mCreateCallBack, but the toast on other IDR errors
            // says the doorbell is being woken up.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
            } else if (msg.arg1 == -11302) {
                passError(1, msg);
            } else if (IdrDefine.isIDR(mDevTypes[0])) {
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int errorType) {
            //设备休眠且无法唤醒
            if (errorType == 3) {
                // On this wake failure the activity returns to MainActivity instead of only
                // closing.
                Toast.makeText(DoorLockMonitorPortraitActivity.this,
                        FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onSuccess(Boolean result) {
            // A false result leaves everything as it is; on true the battery listener is attached
            // again with reReceiveBatteryInfo (not receiveBatteryInfo, used on first login) before
            // the wait dialog is closed and all windows start again.
            if (result) {
                mIDRModel[0].reReceiveBatteryInfo(mOnBatteryLevelListener);
                mIDRModel[0].dismissWait();
                playAll();
            }
        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * 对讲按钮触摸监听
     */
    public View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        // Drives the talk button, which behaves differently by mode: for an IDR device with the
        // talk-mode setting on, each press toggles two-way talk; otherwise talk lasts only while
        // the button is held.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // Without the microphone permission the ripple is reset and false is returned, so
                // the press is not consumed and no talk starts.
                if (!checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                        new String[]{"android.permission.RECORD_AUDIO"})) {
                    ((RippleButton) v).clearState();
                    return false;
                }
                // Auto-hide is turned off for the whole press so the controls stay on screen while
                // the user talks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);
                    mViewHideManager.show();
                    // In two-way mode only ACTION_DOWN matters: the first press opens talk and
                    // sets the sound button to 1, the next press closes it.
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            && IdrDefine.getTalkMode(DoorLockMonitorPortraitActivity.this, GetCurDevId())) {
                        //双向对讲：按一次开启，再按一次关闭
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            Log.d(TAG, "双向对讲开启");
                            mBcAudio.setBtnValue(1);
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                            ((RippleButton) v).setUpGestureEnable(false);
                            ((RippleButton) v).actionDown();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                            return true;
                        }
                        // When sound is on, the second press only stops sending the microphone so
                        // received audio keeps playing; when sound is off the whole two-way
                        // session is stopped.
                        if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                            mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                        } else {
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                        // Drops the pending 60-second power-use notice scheduled when the talk
                        // link opened.
                        mIDRTalkHandler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "双向对讲关闭");
                        ((RippleButton) v).clearState();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        return true;
                    }
                    // Half-duplex path: talk starts on press and the sound button shows 0 because
                    // device audio is muted while the user speaks.
                    mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
                    Log.d(TAG, "单向对讲开启");
                    mBcAudio.setBtnValue(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // In two-way mode a release or cancel is consumed and ignored, since the
                    // toggle already happened on press.
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            && IdrDefine.getTalkMode(DoorLockMonitorPortraitActivity.this, GetCurDevId())) {
                        return true;
                    }
                    // Half-duplex release: auto-hide is turned back on, the talk channel is closed
                    // and device audio is opened again, so the sound button returns to 1.
                    Log.d(TAG, "单向对讲关闭");
                    mViewHideManager.setAutoHide(true);
                    mViewHideManager.show();
                    mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                    mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                    mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                    mBcAudio.setBtnValue(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true keeps the move and up events for this button; any exception above
            // (e.g. a bad window index) is logged and the touch is still consumed.
            return true;
        }
    };

    /**
     * Setup order matters: extras are read first because initView and initPlayer index mDevIds,
     * and initPlayer must fill mIDRModel before the wake or play branch below uses mIDRModel[0].
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(com.xm.csee.R.layout.activity_doorlock_monitor_portrait);
        //保持屏幕常亮，锁屏时显示并解除锁屏，点亮屏幕
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // Screen sizes are stored in fields of the base class; onDoubleTap uses the width to size
        // the video.
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        mScreenWidth = XUtils.getScreenWidth(this);
        isFirstSelect = true;
        mDevIds = getIntent().getStringArrayExtra("devIds");//可多设备，APP暂时只支持一个设备多窗预览
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");

        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        mConfigData = new HandleConfigData<>();

        // initView needs mDevIds for SetStreamTypes, and initPlayer needs both the views and
        // mReviewHandle, which is why these run after the extras are read.
        initView();
        initListener();
        initPlayer();
        // Registration is needed for receiverRetryPass and onMessageEvent; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 动态注册网络广播接收器
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        // The receiver skips its first delivery through isInit and only records the network type,
        // so registering here does not restart playback.
        registerReceiver(mNetworkChangeBroadcastReceiver, localIntentFilter);

        // With a play handle from the caller the device is already reachable: the model is marked
        // as woken, the battery listener attached and playback started without a login; otherwise
        // onCreate starts the wake and login and reports through mCreateCallBack.
        if (mReviewHandle != null && mReviewHandle[0] != 0) {//防火墙播放
            mIDRModel[0].initWeakUp();
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            playAll();
            isSupportLowLuxMode();
        } else {
            // onCreate returns true when a wake is under way, and only then is the wait dialog
            // shown; the callback closes it.
            if (mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(this);
            }
        }
        // Cleared after use so that a later initPlayer (from reInit) builds players without the
        // old handles.
        mReviewHandle = null;
        mBcAudio.setVisibility(View.VISIBLE);
        // Created last; it is only used when the cloud item of the media popup is tapped.
        cloudCalendarPresenter = new CloudCalendarPresenter(this);
    }

    /**
     * type 2 shows the password-input title and type 1 the other title; any other type leaves the
     * hint empty.
     */
    private void passError(int type, Message msg) {
        String hintText = "";
        if (type == 2) {
            hintText = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            hintText = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // The dialog is built for the first device only, and its confirm action runs onCreate
        // again with mCreateCallBack, so a new wrong password brings the dialog back through the
        // same error path.
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                DataCenter.getInstance().getDBDeviceInfo(mDevIds[0]),
                msg.what,
                hintText, type, true,
                (view) -> {
                    if (mIDRModel[0].onCreate(mCreateCallBack)) {
                        mIDRModel[0].showWait(this);
                    }

                }, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassResult result) {
        //防火墙可能导致重连，在重连的时候需要电池电量，存储空间容量
        com.xm.device.idr.define.Log.weakLog(result.getSn());
        // Reconnects can happen while the screen is open; this re-attaches the battery listener so
        // charge and storage reports resume, but only for an IDR first device whose serial matches
        // the event.
        if (TextUtils.isEmpty(result.getSn())) {
            return;
        }
        if (mDevIds == null || mDevIds.length <= 0) {
            return;
        }
        if (mIDRModel == null || mIDRModel.length <= 0 || mIDRModel[0] == null) {
            return;
        }
        // Events for any other device are ignored because only mIDRModel[0] is re-attached.
        if (!result.getSn().equals(mDevIds[0])) {
            return;
        }
        if (!IdrDefine.isIDR(mDevTypes[0])) {
            return;
        }
        // Uses receiveBatteryInfo, like the first login, not reReceiveBatteryInfo used by
        // mRestartCallBack.
        mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
    }

    /**
     * Wake and login state per window, parallel to mMonitorPlayers; index 0 drives wake, battery,
     * storage and the settings screen.
     */
    private IDRModel mIDRModel[];

    /**
     * Starts every window and then gives each player without one a light-control view chosen from
     * flags that videoBufferEnd saved on an earlier visit.
     */
    private void playAll() {
        // -1 matches no window index, so no window is skipped.
        startPlayers(-1);
        for (MonitorPlayer player : mMonitorPlayers) {
            // Priority for a device with the white-light flag: box camera, then double light, then
            // music light, then plain white light; a device without the flag gets no view.
            if (player.getExtendFunctionView() == null) {
                if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_WhiteLight", 0) == 1) {
                    if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        player.setExtendFunctionView(new DoubleLightBoxCameraView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                    } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_support_double_light", 0) == 1) {
                        player.setExtendFunctionView(new DoubleLight(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                    } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "support_music_light", 0) == 1) {
                        player.setExtendFunctionView(new MusicLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                    } else {
                        player.setExtendFunctionView(new WhileLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                    }
                }
            }
        }
        // Controls are shown and sound is marked off (button 0, voice false) on the selected
        // player; videoBufferEnd later applies this button state to the audio.
        mViewHideManager.show();
        mBcAudio.setBtnValue(0);
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
    }

    /**
     * The reply arrives in OnFunSDKResult under 5128 "SystemFunction" and is stored against the
     * selected window's device, not against szDevId.
     */
    private void getSystemFunction(String szDevId) {//门锁
        // 1024 is the reply buffer size and 8000 the timeout in milliseconds, the same pairing
        // used by the other requests here.
        FunSDK.DevGetConfigByJson(GetId(), szDevId, "SystemFunction", 1024, -1, 8000, 0);
    }

    private void isSupportLowLuxMode() {
        // -1 is the default for a missing key, so while no low-lux flag is stored a general
        // SystemFunction command is sent; otherwise Camera.ParamEx is read directly and its reply
        // fills mCameraParamEx.
        if (SPUtil.getInstance(this).getSettingParam("is_low_lux", -1) == -1) {
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    /**
     * Looks up the controls, wires their listeners to this activity and sets the starting
     * visibility; it runs before initPlayer so the button fields exist when players report back.
     */
    private void initView() {
        mXbMonitor = (XTitleBar) findViewById(com.xm.csee.R.id.monitor_title);
        mBatteryView = (BatteryView) findViewById(com.xm.csee.R.id.batteryView);
        mBatteryView.setShowPercent(true);//是否显示电池电量百分比
        mIvCharging = (ImageView) findViewById(com.xm.csee.R.id.iv_charging);


        // Shows and hides the control overlay; talk, single tap and grid changes toggle its
        // auto-hide.
        mViewHideManager = new AutoHideManager();

        mSurface = (MultiWinLayout) findViewById(com.xm.csee.R.id.mywndviews);
        // The layout starts with one window to match DEFAULT_WND_COUNT, before initPlayer binds
        // the players.
        mSurface.setViewCount(DEFAULT_WND_COUNT);

        // 初始化用于接受变化的自定义按钮
        mBcAudio = (ButtonCheck) findViewById(com.xm.csee.R.id.monitor_voice);//设置声音按钮
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream = (ButtonCheck) findViewById(com.xm.csee.R.id.monitor_type); // 清晰度
        mBcChangeStream.setOnButtonClick(this);
        mBcMontage = (RingProgressView) findViewById(com.xm.csee.R.id.monitor_montage); // 录像
        mBcMontage.setOnClickListener(this);

        //以文字的方式显示录像的时候显示
        if (MacroUtils.recordDisplayAsWord(this)) {
            mBcMontage.setImageResource(com.xm.csee.R.drawable.record_selector_word);
        }

        //走廊模式
        mCorridorModeSwitch = (ButtonCheck) findViewById(com.xm.csee.R.id.corridor_mode);
        mCorridorModeSwitch.setOnButtonClick(this);

        mNoticeMessage = (TextView) findViewById(com.xm.csee.R.id.tv_show_notice_message);
        // Alpha 76 of 255 is about 30% opacity, a light black backing behind the banner text.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mShowNoticeMessageLl = (LinearLayout) findViewById(com.xm.csee.R.id.ll_show_notice_message);
        mShowNoticeMessageLl.setOnClickListener(this);
        mIvShowNoticeMessage = (ImageView) findViewById(com.xm.csee.R.id.iv_show_notice_message);

        // The popup sends its item clicks to OnClicked (cloud, album, record, cancel).
        mFragmentSportsFilChoicePopup = new FragmentMediaFileChoicePopup(this);
        mFragmentSportsFilChoicePopup.setOnClickListener(this);

        // A build-level switch; when off, the bitrate label stays hidden and OnPlayInfo ignores
        // bitrate reports.
        mBeShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = (TextView) findViewById(com.xm.csee.R.id.show_network_speed);
        mTxtSD = (TextView) findViewById(com.xm.csee.R.id.txtSD);
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        } else {
            mShowRate.setVisibility(View.GONE);
        }

        mNumberPickDialog = new NumberPickDialog();
        mNumberPickDialog.setTimeSettingListener(this);

        tipView = (TipView) findViewById(com.xm.csee.R.id.tip_view);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setOnClickListener(this);

        // 回放
        mBcPlayBack = (ButtonCheck) findViewById(com.xm.csee.R.id.monitor_play_back);
        mBcPlayBack.setOnButtonClick(this);
        // 捕获
        mBcCapture = (ButtonCheck) findViewById(com.xm.csee.R.id.monitor_capture);
        mBcCapture.setOnButtonClick(this);

        // Runs on each layout pass so the tip arrow follows the stream button: a button at x=600
        // with width 80 puts the arrow at x=640, level with the button's top.
        mBcChangeStream.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mBcChangeStream.getLocationInWindow(location);
                        int width = mBcChangeStream.getWidth();
                        tipView.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);

                    }
                });

        // 设置按钮样式
        SetStreamTypes(mDevIds[0], DEFAULT_WND_COUNT == 1 ? 0 : 1);
    }

    private void initListener() {
        mXbMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // commons-lang3 contains looks for fromActivity inside the class name and is false
                // when fromActivity is null; only when opened from the AP search screen does back
                // go to MainActivity with login type 1.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                    DataCenter.getInstance().setLoginSType(1);
                    startActivity(new Intent(DoorLockMonitorPortraitActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        // Settings open for the selected device, but the storage status passed on always comes
        // from the first window's model.
        mXbMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                DataCenter.getInstance().setCurDevId(mDevIds[mSurface.getSelectedId()]);
                // IDR devices split into door types (peephole settings) and others (IDR settings);
                // non-IDR devices use the generic settings screen.
                if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    if (IdrDefine.isDoor(mDevTypes[mSurface.getSelectedId()])) {
                        PeepholeMainSetActivity.actionStart(DoorLockMonitorPortraitActivity.this,
                                mIDRModel[0].getLastStorageStatus(), false);
                    } else {
                        IDRMainSetActivity.actionStart(DoorLockMonitorPortraitActivity.this,
                                mIDRModel[0].getLastStorageStatus(), false);
                    }
                } else {
                    startActivity(new Intent(DoorLockMonitorPortraitActivity.this,
                            DevSettingActivity.class));
                }
            }

        });

    }

    /**
     * 设置清晰度按钮的 样式
     *
     * @param devId    设备id
     * @param position//4个分屏/1个分屏
     */
    void SetStreamTypes(String devId, int position) {
        // An empty or null id returns at once and leaves the button images as they were.
        if ((devId == null) || (devId.length() == 0)) {
            return;
        }
        // Images indexed by stream quality bit, 0 lowest to 7 highest; the bit numbers found below
        // pick the two images.
        int resId[] = new int[]{com.xm.csee.R.drawable.doorlock_smooth,
                com.xm.csee.R.drawable.doorlock_sd, com.xm.csee.R.drawable.doorlock_hd,
                com.xm.csee.R.drawable.doorlock_fhd, com.xm.csee.R.drawable.super_d, com.xm.csee.R.drawable.doorlock_video_2k, com.xm.csee.R.drawable.doorlock_video_3k,com.xm.csee.R.drawable.doorlock_video_4k};

        // The ability mask is read for the first device, whatever devId was passed in.
        int talkMode = FunSDK.GetDSSAbility(mDevIds[0], 0);
        int min = 0, max = 0;
        // Scans bits from 7 down: the first set bit becomes max and the next lower set bit becomes
        // min. For mask 0b00001010 max is 3 and min is 1; with a single set bit min stays 0, and
        // mask 0 gives 0 for both.
        for (int i = 7; i >= 0; i--) {
            if (max == 0) {
                if (((1 << i) & talkMode) != 0) {
                    max = i;
                }
            } else {
                if (((1 << i) & talkMode) != 0) {
                    min = i;
                    break;
                }
            }
        }

        // Normal shows the lowest quality and selected the highest; the button's value (0 or 1)
        // picks which one appears.
        mBcChangeStream.setNormalBg(resId[min]);
        mBcChangeStream.setSelectedBg(resId[max]);
        mBcChangeStream.invalidate();
    }

    /**
     * 当分屏数发生改变 ，或者预览设备 个数发生改变时
     */
    private void reInit() {
        // Tears down and rebuilds all windows as one window; used when the intent changes.
        mBatteryView.setVisibility(View.GONE);
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel mdel = mIDRModel[i];
            //当前全屏预览只保留设备登入信息
            if (mDevIds[0].equals(mdel.getSN())) {
                // The model for the first (new) device keeps its login and is only cleared, while
                // models for other devices are destroyed; either way the slot is set to null and
                // initPlayer makes a new one.
                mdel.clear();
            } else {
                mdel.onDestroy();
            }
            mIDRModel[i] = null;
        }
        // Players are destroyed after the models, which also stops the record indicator and resets
        // the sound button.
        destroyPlayers();

        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        // Back to one window with auto-hide on, and the layout is resized before initPlayer binds
        // the new players.
        mWndCount = DEFAULT_WND_COUNT;
        mViewHideManager.setAutoHide(true);//自动隐藏
        mViewHideManager.show();
        // The surface must be set to the new count before initPlayer calls bindingPlayer.
        mSurface.setViewCount(mWndCount);//分屏
        initPlayer();

        // 设置预览为单屏时，vrsoft的视频双击时放大和缩小的功能
        for (MonitorPlayer player : mMonitorPlayers) {
            // VRSoft views get double-tap zoom only outside the four-window grid.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
        }
        // 设置按钮样式
        mBcChangeStream.setBtnValue(mWndCount == 1 ? 1 : 0);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cancels any power-use notice from the old session before the device list is replaced.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        //设置为最新的intent（获取的数据会是最新）,提供给不是第一次被开启的页面用
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");//可多设备，APP暂时只支持一个设备多窗预览
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        // Button images are updated from the new first device before the players are rebuilt.
        SetStreamTypes(mDevIds[0], DEFAULT_WND_COUNT == 1 ? 0 : 1);
        // reInit reads the new mDevIds and mReviewHandle, so the fields must be replaced first.
        reInit();
        // Cleared after reInit for the same reason as in MyOnCreate.
        mReviewHandle = null;

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Models are resumed before any wake is requested so that onRestart below finds them
        // active.
        for (IDRModel idrModel : mIDRModel) {
            idrModel.onResume();
        }
        // In single-window mode the selected device is woken again and its playback resumes
        // through mRestartCallBack's playAll; in grid mode all windows start at once.
        if (mWndCount == 1) {
            // startPlayers with the selected index starts every other window; with one window
            // there is nothing else to start.
            if (mMonitorPlayers.length > 1) {
                startPlayers(mSurface.getSelectedId());
            }
            // Sleep delays are cancelled and the device list passed again to IdrDefine, as
            // initPlayer does, so the devices count as playing once more.
            String [] playDevices=new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                playDevices[i]=mDevIds[i];
            }
            //需要做多窗
            IdrDefine.addToPlayDevices(playDevices);
            // onRestart returns true when a wake is under way, which is when the wait dialog is
            // shown.
            if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
                mIDRModel[0].showWait(this);
            }
        } else {
            String [] playDevices=new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                playDevices[i]=mDevIds[i];
            }
            //需要做多窗
            IdrDefine.addToPlayDevices(playDevices);
            playAll();
        }
        // Forces a fresh Consumer.IsDoorLockAdded request, since the lock may have been added or
        // removed while away.
        doorLockAddedMaps.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IDRModel idrModel : mIDRModel) {
            idrModel.onResume();
        }
        // Title and settings button are refreshed on each resume because the device name or share
        // state may have changed in settings.
        dealWithTitleBar(mSurface.getSelectedId());
    }

    private void dealWithTitleBar(int devPos) {
        // Guards against a selected window index beyond the device list, e.g. window 3 with one
        // device.
        if (devPos >= mDevIds.length) {
            return;
        }
        try {
            SDBDeviceInfo dbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(mDevIds[devPos]);
            if (dbDeviceInfo != null) {
                // Shared devices hide the settings button; a missing database entry leaves the
                // title bar untouched.
                mXbMonitor.getRightBtn().setVisibility(dbDeviceInfo.isSharedDev() ? View.GONE : View.VISIBLE);
                mXbMonitor.setTitleText(dbDeviceInfo.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The talk notice is dropped and all windows stopped before the models are told to stop.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // -1 skips no window.
        stopPlayers(-1);
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

        // Models go to onStop after playback stops; onRestart undoes this with onResume and a new
        // wake.
        for (IDRModel idrModel : mIDRModel) {
            idrModel.onStop();
        }
        // 建议写在super.onStop()之前
        super.onStop();
        XMPromptDlg.dismissAllModifyDlg();
    }

    @Override
    public void onDestroy() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // Only IDR first devices post their wake state for other screens; 10000 is reported as
        // 10003, other states unchanged.
        if (IdrDefine.isIDR(mDevTypes[0])) {
            int currentStatus = mIDRModel[0].getWeakUpState();
            if (currentStatus == 10000) {
                currentStatus = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(mDevIds[0], currentStatus));
        }
        // Models are destroyed before the players, then the bus and network receiver are released
        // so no late callback reaches a finished activity.
        for (IDRModel idrModel : mIDRModel) {
            idrModel.onDestroy();
        }
        destroyPlayers();
        //取消订阅
        EventBus.getDefault().unregister(this);
        // Null only if MyOnCreate did not get this far.
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 裸播初始化
     */
    private void initPlayer() {
        // Both arrays take the current window count, but the loop fills only as many slots as
        // there are device ids, so extra slots stay null.
        mMonitorPlayers = new MonitorPlayer[mWndCount];
        mIDRModel = new IDRModel[mWndCount];
        String [] playDevices=new String[mWndCount];
        // Bound by both counts: with mWndCount 1 and three ids only window 0 is built.
        for (int i = 0; i < mWndCount && i < mDevIds.length; i++) {
            // With play handles, each window uses the handle at its own index.
            if (mReviewHandle != null) {
                //防火墙播放extProc.so
                mMonitorPlayers[i] = new MonitorPlayer(this, 1,
                        mDevIds[i], mDevTypes[i], i, mReviewHandle[i]);
            } else {
                mMonitorPlayers[i] = new MonitorPlayer(this, 1,
                        mDevIds[i], mDevTypes[i], i);
            }
            mMonitorPlayers[i].setOnPlayStateListener(this);
            mMonitorPlayers[i].setVideoBufferEndListener(this);
            mMonitorPlayers[i].setDirectionListener(this);
            mMonitorPlayers[i].setVideoPlayInfoListener(this);//获取码率信息
            mMonitorPlayers[i].setFrameCallBack(this);//获取全景数据
            mMonitorPlayers[i].setMediaSaveListener(this);//抓图、录像保存结果
            mMonitorPlayers[i].setUpdateSurfaceViewListener(this);//playview重绘
            // 开启对讲
            mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {
                @Override
                public void OnCreateLinkResult(int type) {
                    // Only a success result opens the link notice; a failed result also stops and
                    // resets talk below, and other results do nothing.
                    boolean isSuccess = type == TalkManager.RESULT_SUCCESS;//对讲连接创建成功
                    if (isSuccess) {
                        // For IDR devices a power-use notice is queued 60 × 1000 = 60000 ms after
                        // the link opens and shown only if the selected window is still talking
                        // then.
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mIDRTalkHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60 * 1000);
                        }
                        Log.d(TAG, "对讲创建连接成功");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        mToast.setMargin(0f, 0.15f);
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        mToast.show();
                    } else if (type == TalkManager.RESULT_FAILED) {//对讲连接创建失败
                        Log.d(TAG, "对讲创建连接失败");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        mToast.setMargin(0f, 0.15f);
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        mToast.show();
                        // A failed link ends any two-way session on the selected window, and for
                        // IDR devices also resets the sound button and voice flag to off.
                        mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mBcAudio.setBtnValue(0);
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
                        }
                    }
                }

                @Override
                public void OnVoiceOperateResult(int type, int result) {
                    // Only a successful sound operation marks the selected player's voice as on;
                    // failures and other operation types leave the flag alone.
                    boolean isSuccess = result == TalkManager.RESULT_SUCCESS;
                    if (type == TalkManager.VOICE_OPERATE_SOUND) {//声音按钮操作成功
                        if (isSuccess) {
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                        }
                    }
                }

                @Override
                public void OnCloseTalkResult(int result) {
                }

                @Override
                public boolean isPressed() {
                    // Tells the talk manager the button is never held, so press state comes from
                    // the touch listener.
                    return false;
                }

                @Override
                public void onUpdateUI() {
                }
            });

            // Each window gets its model right after its player and is resumed at once; the device
            // list is then handed to IdrDefine as the set being played.
            mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
            mIDRModel[i].onResume();
            playDevices[i]=mDevIds[i];
        }
        //需要做多窗
        IdrDefine.addToPlayDevices(playDevices);
        // Binding comes after all players exist, so the layout gets the full array.
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
    }

    /**
     * 获取默认码流
     *
     * @return 0 主码流 1 子码流
     */
    private int getDefStreamType(String devId, int devType) {
        // Picks the default stream for a device with no user choice.
        SDK_CONFIG_NET_COMMON_V2 netInfo = new SDK_CONFIG_NET_COMMON_V2();
        // Sub stream (1) is used only when the device was not found on the LAN, is not cached as
        // fisheye, is not one of types 10, 9, 17 or 5 and is not IDR; any of these conditions
        // sends it to the manifest setting.
        if (FunSDK.DevIsSearched(devId, G.ObjToBytes(netInfo)) != 1
                && !SPUtil.getInstance(this).getSettingParam("is_fish" + devId, false)
                && devType != 10
                && devType != 9
                && devType != 17
                && devType != 5
                && !IdrDefine.isIDR(devType)) {
            return 1;
        } else {
            try {
                // The manifest meta-data STREAM_TYPE_IN_LAN decides: "Main" gives 0, any other
                // text gives 1.
                if (getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("STREAM_TYPE_IN_LAN").equals("Main"))//是局域网主码流
                    return 0;//局域网主码流播放
                else
                    return 1;//局域网子码流播放
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the package lookup throws, falling back to main stream.
        return 0;
    }

    /**
     * 开启播放
     *
     * @param except （除了某一个预览开启播放，分屏的时候使用）
     */
    private void startPlayers(int except) {
        // Starts every window except the one at index except; -1 starts them all.
        int streamType;
        // The stream button is set for each started window, so it ends up showing the last one
        // started.
        for (int i = 0; i < mWndCount; i++) {
            if (except != i) {
                String devId = mMonitorPlayers[i].getDevId();
                int devType = mMonitorPlayers[i].getDevType();
                // Without a user choice the default stream is used; button value 1 means main
                // stream, 0 sub stream.
                if (mRecordStreamType == null) {
                    if (getDefStreamType(devId, devType) == 0) {
                        streamType = 0;
                        mBcChangeStream.setBtnValue(1);
                        mMonitorPlayers[i].start(streamType);
                    } else {
                        streamType = 1;
                        mBcChangeStream.setBtnValue(0);
                        mMonitorPlayers[i].start(streamType);
                    }
                } else {
                    // A device missing from the map counts as false, so it plays sub stream.
                    Boolean flag = mRecordStreamType.get(devId);
                    if (flag == null) {
                        flag = false;
                    }
                    if (flag) {
                        streamType = 0;
                        mBcChangeStream.setBtnValue(1);
                        mMonitorPlayers[i].start(streamType);
                    } else {
                        streamType = 1;
                        mBcChangeStream.setBtnValue(0);
                        mMonitorPlayers[i].start(streamType);
                    }

                }
            }
        }
    }

    /**
     * 暂停播放
     *
     * @param except（除了某一个预览 暂停播放，分屏的时候使用）
     */
    private void pausePlayers(int except) {
        // Pauses every window except the one given; onSingleWnd uses this to keep only the chosen
        // window running.
        for (int i = 0; i < mWndCount; i++) {
            if (except != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

    /**
     * 停止播放
     *
     * @param except （除了某一个预览，分屏的时候使用）
     */
    private void stopPlayers(int except) {
        // Stops every window except the one given; onStop passes -1 to stop them all.
        for (int i = 0; i < mWndCount; i++) {
            if (except != i) {
                mMonitorPlayers[i].stop();
            }
        }
    }

    /**
     * 销毁播放器
     */
    private void destroyPlayers() {
        // The record icon and sound button are reset before the players go, since these controls
        // are kept across rebuilds.
        mBcMontage.onStop(com.xm.csee.R.id.monitor_montage);
        mBcAudio.setBtnValue(0);
        for (MonitorPlayer player : mMonitorPlayers) {
            player.destroy();
        }
    }


    @Override
    public void OnClicked(int id) {
        switch (id) {
            case com.xm.csee.R.id.monitor_montage:// 录像
                montage();
                break;
            case com.xm.csee.R.id.tip_view:
            case com.xm.csee.R.id.tip_view_src:
                TipManager.getInstance().insertTipRecord(mMonitorPlayers[mSurface.getSelectedId()].getDevId());
                break;
            case com.xm.csee.R.id.ll_show_notice_message:// 显示条幅点击事件
                // The banner shares whatever mSharePath last held: a picture after a snapshot, a
                // video after a recording, nothing while flag is 0.
                if (flag == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }

                if (flag == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }

                break;
            case com.xm.csee.R.id.popup_cloud:
                // The presenter checks cloud support for the selected device and replies through
                // onShowCloudCalendar or onTurnToCloudWeb.
                cloudCalendarPresenter.checkSupportCloud(this, mDevIds[mSurface.getSelectedId()], 1, -1);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case com.xm.csee.R.id.popup_album:
                // For IDR devices the album and record items need a ready SD card; a failed check
                // keeps the popup open.
                if (!checkSDCard()) {
                    return;
                }
                openActivity(DeviceMediaActivity.class);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case com.xm.csee.R.id.popup_record:
                if (!checkSDCard()) {
                    return;
                }
                // Playback opens for the selected window's device and type.
                Intent intent = new Intent(this, PlayBackPortraitActivity.class);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
                //设备已经登录了，在播放器页面不要进行睡眠
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case com.xm.csee.R.id.popup_cancel:
                mFragmentSportsFilChoicePopup.onDissmiss();
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 is an error; the loading dialog is closed and the success handling in
        // the switch below is skipped.
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            // Get-config errors are shown through ErrorManager, except the two codes that lead to
            // the password dialog.
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                Log.e("预览报错", "msg.what:" + msg.what
                        + "  msg.arg1:" + msg.arg1
                        + "  ex.str:" + ex.str);
            } else if (msg.what == 5129) {
                // A failed password change still restarts each player for that device, found by
                // the hash code used as the sequence number in modifyPassword.
                if ("ModifyPassword".equals(ex.str)) {
                    SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    // 多窗重新登录设备
                    for (MonitorPlayer player : mMonitorPlayers) {
                        if (player.getDevId() != null && player.getDevId().equals(sdbDeviceInfo.getSN())) {
                            player.restart();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
            // Error results end here, so the switch below handles only success.
            return 0;
        }
        switch (msg.what) {
            case 5129:// 设置配置回调
                getLoadingDlg().dismiss();
                // Sequence 1 marks the corridor-mode write from onButtonClick; the selected player
                // is stopped and started on the same stream so the new mode takes effect.
                if (com.lib.sdk.bean.StringUtils.contrast(ex.str, "Camera.ParamEx")) {
                    // Camera.ParamEx writes with any other sequence number only close the loading
                    // dialog.
                    if ((msg.arg1 >= 0) && ex.seq == 1) {
                        int streamtype = mMonitorPlayers[mSurface.getSelectedId()].getStreamType();
                        mMonitorPlayers[mSurface.getSelectedId()].stop(false);
                        mMonitorPlayers[mSurface.getSelectedId()].start(streamtype);
                    }
                } else if ("ModifyPassword".equals(ex.str)) {
                    // 多窗重新登录设备
                    SDBDeviceInfo SDBDeviceInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    // The device is found again by the hash code of its id; an unknown code skips
                    // everything.
                    if (SDBDeviceInfo != null) {
                        String loginName = FunSDK.DevGetLocalUserName(SDBDeviceInfo.getSN());
                        // The new password saved by modifyPassword is stored locally under the
                        // device's user name, or "admin" when none is stored, so the players' new
                        // login uses it.
                        FunSDK.DevSetLocalPwd(SDBDeviceInfo.getSN(),
                                TextUtils.isEmpty(loginName) ? "admin" : loginName,
                                mDevModifyPwd.get(SDBDeviceInfo.getSN()));
                        // Message id 2 tells onMessageEvent (and other subscribers) that this
                        // device's details changed.
                        EventBus.getDefault().post(new MessageEvent(2, SDBDeviceInfo.getSN()));
                        for (MonitorPlayer player : mMonitorPlayers) {
                            if (player.getDevId() != null && player.getDevId().equals(SDBDeviceInfo.getSN())) {
                                player.restart();
                            }
                        }
                        Toast.makeText(DoorLockMonitorPortraitActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5128:// 获取配置回调
                // Kept for the corridor-mode button, which cycles its CorridorMode value.
                if ("Camera.ParamEx".equals(ex.str)) {
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                            mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                        }
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) mConfigData.getObj();
                            // The sequence number is the play handle that videoBufferEnd sent,
                            // which tells which window asked.
                            for (MonitorPlayer player : mMonitorPlayers) {
                                if (ex.seq == player.getlPlayHandle()) {
                                    DataCenter.getInstance().getSystemInfoBeanMap().put(player.getDevId(), systemInfo);
                                }
                            }
                            // Devices marked not to dewarp get general-video fisheye settings on
                            // their window, and the handler returns early.
                            SpecialFunction.getInstance().checkDontDewarpDevice(systemInfo.getHardWare(),
                                    systemInfo.getBuildTime(), systemInfo.getSerialNo());
                            if (SpecialFunction.getInstance().isDontDewarp(systemInfo.getSerialNo())) {
                                for (int i = 0; i < mWndCount; i++) {
                                    if (systemInfo.getSerialNo().equals(mMonitorPlayers[i].getDevId())) {
                                        FishEyeParams fishEyeParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO);
                                        mMonitorPlayers[i].setFishEyeParams(fishEyeParams);
                                        break;
                                    }
                                }
                                return 0;
                            }
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean) mConfigData.getObj();
                            // Stored under the selected window's device, the same device
                            // getSystemFunction is called for.
                            sysTemFunMaps.put(mDevIds[mSurface.getSelectedId()], bean);
                            if (!isDevSnEmpty()) {
                                checkSupportDoorlock(mDevIds[mSurface.getSelectedId()], mDevTypes[mSurface.getSelectedId()], bean);
                                checkSupportCorridorMode(bean);
                            }
                        }
                    }
                }
                //判断 门锁是否添加到平台
                else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
                    // The loading dialog shown by checkSupportDoorlock is closed when the reply
                    // comes back.
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), DoorLockAdded.class)) {
                            DoorLockAdded doorLockAdded = (DoorLockAdded) mConfigData.getObj();
                            // The reply is cached before the fragment is toggled, because
                            // toggleDoorLockBottomView reads the lock id from this map.
                            doorLockAddedMaps.put(mDevIds[mSurface.getSelectedId()], doorLockAdded);
                            toggleDoorLockBottomView(mDevIds[mSurface.getSelectedId()],
                                    mDevTypes[mSurface.getSelectedId()], doorLockAdded.ADD);
                        }
                    }
                }
                break;
            case 5131:// 设备命令回调
                // FishEyePlatform replies carry the play handle as sequence number; any missing or
                // unparsable data ends the handler.
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData == null) {
                        return 0;
                    }
                    HandleConfigData configData_;
                    configData_ = new HandleConfigData();
                    if (!configData_.getDataObj(
                            G.ToString(ex.pData), FishEyePlatformBean.class)) {
                        return 0;
                    }
                    // The LED flag is saved as 1 or -1, never 0, so videoBufferEnd (which asks
                    // only while the stored value is 0) does not ask again for that device.
                    mFishEyePlatform = (FishEyePlatformBean) configData_.getObj();
                    if (mFishEyePlatform == null) {
                        return 0;
                    }
                    for (MonitorPlayer mplayer : mMonitorPlayers) {
                        if (ex.seq == mplayer.getlPlayHandle()) {
                            if (mFishEyePlatform.LedAbility == 1) {
                                SPUtil.getInstance(getApplication()).setSettingParam(mplayer.getDevId() + "_LedAbility", 1);
                            } else {
                                SPUtil.getInstance(getApplication()).setSettingParam(mplayer.getDevId() + "_LedAbility", -1);
                            }
                        }
                    }
                } else if ("NetWork.PMS".equals(ex.str)) {//极速模式
                    // This reply is parsed as SystemFunction; the low-lux flag is saved per device
                    // and, when supported, Camera.ParamEx is read so the corridor settings are
                    // loaded.
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
                            // Unsupported devices store 0 and return without more requests.
                            if (mSystemFunction.OtherFunction.SupportLowLuxMode) {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 1);
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
                            } else {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 0);
                                return 0;
                            }
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    // Missing data, a failed parse or WLAN off leave the signal icon unchanged.
                    if (ex.pData == null) {
                        break;
                    }
                    HandleConfigData wifiConfigData = new HandleConfigData();
                    if (!wifiConfigData.getDataObj(G.ToString(ex.pData), WifiRouteInfo.class)) {
                        break;
                    }
                    WifiRouteInfo router = (WifiRouteInfo) wifiConfigData.getObj();
                    if (!router.isWlanStatus()) {
                        break;
                    }
                    // 信号图标
                    int res;
                    // Levels map to icons: 80 and up strong, 60–79 general, 40–59 weak, 5–39
                    // weaker, below 5 none; e.g. 65 gives the general icon.
                    if (router.getSignalLevel() >= 80) {
                        res = com.xm.csee.R.drawable.device_wifi_strong;
                    } else if (router.getSignalLevel() >= 60) {
                        res = com.xm.csee.R.drawable.device_wifi_general;
                    } else if (router.getSignalLevel() >= 40) {
                        res = com.xm.csee.R.drawable.device_wifi_weak;
                    } else if (router.getSignalLevel() >= 5) {
                        res = com.xm.csee.R.drawable.device_wifi_weak_more;
                    } else {
                        res = com.xm.csee.R.drawable.device_wifi_none;
                    }
                    //显示wifi信号
                    for (MonitorPlayer mplayer : mMonitorPlayers) {
                        // Only the window whose play handle matches the sequence number gets the
                        // icon.
                        if (ex.seq == mplayer.getlPlayHandle()) {
                            mplayer.setWifiSignal(res);
                        }
                    }
                }
                break;
            case 6003://查询报警信息回调
                try {
                    // arg3 is the number of alarms in this page; an empty page ends the search and
                    // opens what has been gathered, or shows not-found if nothing was.
                    if (ex.arg3 <= 0) {
                        // alarmGroup gathers alarms from all pages of one search, so a later empty
                        // page still opens the results.
                        if (alarmGroup != null) {
                            List<AlarmInfo> infos = getCheckedCloudPic();
                            DataCenter.getInstance().setAlarmInfos(infos);
                            turnToCloudPic(alarmGroup.getDate(), IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(mDevIds[mSurface.getSelectedId()])));
                            alarmGroup = null;
                        } else {
                            turnToCloudPic(null, false);
                        }
                        return 0;
                    }
                    //解析json
                    int[] len = {0};
                    // Offset into the reply buffer; each G.ArrayToString call reads one record
                    // from it and writes the next offset into len[0].
                    int index = 0;
                    String date = "";
                    AlarmInfo info = null;
                    for (int i = 0; i < ex.arg3; i++) {
                        // 获取一条报警信息
                        String alarm = G.ArrayToString(ex.pData, index, len);
                        // Moves to the next record for the following loop pass.
                        index = len[0];
                        info = new AlarmInfo();
                        // A record that fails to parse as is gets a second try with a leading
                        // brace added; records that fail both are dropped.
                        if (info.onParse(alarm) || info.onParse("{" + alarm)) {
                            if (info.getExtInfo() != null) {
                                String extInfo = info.getExtUserData();
                                // Alarms with extended user data are left out of the group, but
                                // info still points to them for the paging below.
                                if (extInfo != null && extInfo.length() > 0) {
                                    //带扩展用户数据的报警不添加
                                    continue;
                                }
                            }
                            // The date is the start time's text before the first space; it stays
                            // as the previous record's value when the start time is empty.
                            if (XUtils.notEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
                                date = info.getStartTime().split(" ")[0];
                            }
                            // The group is created by the first accepted alarm and takes its date,
                            // so the opened view shows that day.
                            if (alarmGroup == null) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                            }
                            alarmGroup.getInfoList().add(info);
                        }
                    }

                    //有报警，查询
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Pages backwards within one day: the next search ends one second before the
                    // last record's start and begins at that day's midnight, e.g. a last alarm at
                    // 08:15:30 gives 00:00:00–08:15:29.
                    try {
                        // info is the last record parsed in this page, including one skipped for
                        // extended data.
                        Date item = formatter.parse(info.getStartTime());//以最后一条报警信息为查询的结束时间
                        Calendar en = Calendar.getInstance();
                        en.setTime(item);
                        en.add(Calendar.SECOND, -1);
                        Calendar st = Calendar.getInstance();
                        st.setTime(item);
                        st.set(Calendar.HOUR_OF_DAY, 0);
                        st.set(Calendar.MINUTE, 0);
                        st.set(Calendar.SECOND, 0);
                        // A last alarm at exactly 00:00:00 gives an end of 23:59:59 on the day
                        // before, which is not after the start, so searching stops and the results
                        // open.
                        if (en.getTimeInMillis() > st.getTimeInMillis()) {
                            // The sequence number is the channel the first search used, since
                            // searchCloudPicByTime passes the channel as sequence; each page keeps
                            // the same channel.
                            searchCloudPicByTime(st, en, ex.seq);
                        } else {

                            if (alarmGroup != null) {
                                List<AlarmInfo> infos = getCheckedCloudPic();
                                DataCenter.getInstance().setAlarmInfos(infos);
                                turnToCloudPic(alarmGroup.getDate(), IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(mDevIds[mSurface.getSelectedId()])));
                                alarmGroup = null;
                            }
                        }
                    } catch (ParseException e) {
                        Log.e("hks", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                        // A start time that cannot be parsed ends the search with the not-found
                        // message.
                        turnToCloudPic(null, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    turnToCloudPic(null, false);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Alarms gathered across pages of one search; set back to null when the results open so the
     * next search starts empty.
     */
    private AlarmGroup alarmGroup = null;

    /**
     * 将与已接听呼叫记录匹配的本地报警标记为已接听呼叫
     */
    private List<AlarmInfo> getCheckedCloudPic() {
        // Callers call this only when alarmGroup is non-null, and a group is created only while
        // adding an alarm, so the list has at least one entry.
        List<AlarmInfo> infos = alarmGroup.getInfoList();
        int dataSize = infos.size();
        // The last alarm's start time bounds which received calls are loaded from the local
        // records.
        String lastData = infos.get(dataSize - 1).getStartTime();
        // Received calls for the selected device are matched to alarms by alarm id.
        List<CallRecord> RecivedCallList = IDRCallRecordModel.getReceivedCalls(this, mDevIds[mSurface.getSelectedId()], lastData);

        //跟数据库匹配的呼叫记录
        int callRecordSize = RecivedCallList.size();
        for (int i = 0; i < callRecordSize; i++) {
            // Each call record is compared by id with every alarm; the first match ends the search
            // for that record.
            String callRecordID = String.valueOf(RecivedCallList.get(i).getAlarmID());
            boolean contrast = false;
            for (int j = 0; j < dataSize; j++) {
                contrast = false;
                int lastDataSize = infos.size();
                for (int k = 0; k < lastDataSize; k++) {
                    if (com.lib.sdk.bean.StringUtils.contrast(callRecordID, infos.get(k).getId())) {
                        // Only matched alarms whose event is LocalAlarm are marked as received
                        // calls; other event types stay as they are.
                        if (com.lib.sdk.bean.StringUtils.contrast(infos.get(k).getEvent(), "LocalAlarm")) {
                            infos.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        contrast = true;
                        break;
                    }
                }
                if (contrast) {
                    break;
                }
            }
        }
        // The same list held by alarmGroup is returned, now with the changed events.
        return infos;
    }

    public void turnToCloudPic(String date, boolean isToHelpView) {
        // The loading dialog shown before the cloud picture search is closed whatever the outcome.
        LoadingDialog.getInstance(this).dismiss();
        if (date != null) {
            // IDR devices open the message notification list, others the alarm picture view; both
            // get the date and the selected device.
            if (isToHelpView) {
                Intent intent = new Intent(this, MessageNotificationActivity.class);
                intent.putExtra("time", date);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AlarmPicShowActivity.class);
                intent.putExtra("time", date);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断 设备ID是否为空
     *
     * @return true 为空 false 不为空
     */
    private boolean isDevSnEmpty() {
        // Checks the device id of the selected window and shows a toast when it is empty.
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    private boolean isDevSnEmpty(int id) {
        // An empty id means the window has no device behind it.
        boolean isDevIdEmpty = TextUtils.isEmpty(mDevIds[id]);
        if (isDevIdEmpty) {
            APP.ShowToast(FunSDK.TS("Current_channel_not_available"));
        }
        return isDevIdEmpty;
    }

    private boolean checkSDCard() {
        // Non-IDR devices pass without a check.
        if (!IdrDefine.isIDR(mDevTypes[0])) {
            return true;
        }
        // Uses the last storage status from the battery listener: 1 means ready, 2 and -2 mean
        // still loading, anything else means no card.
        int currentStatus = mIDRModel[0].getLastStorageStatus();
        switch (currentStatus) {
            case 1:
                return true;
            case 2:
            case -2:
                Toast.makeText(MyApplication.getInstance(),
                        FunSDK.TS("wait_SD_card_load"),
                        Toast.LENGTH_SHORT).show();

                return false;
            default:
                Toast.makeText(MyApplication.getInstance(),
                        FunSDK.TS("No_SDcard"),
                        Toast.LENGTH_SHORT).show();

                return false;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean state) {
        switch (buttonCheck.getId()) {
            case com.xm.csee.R.id.monitor_capture:
                // The loading dialog stays up until onMediaSave reports the saved picture.
                LoadingDialog.getInstance(this).show();
                mMonitorPlayers[mSurface.getSelectedId()].capture(MyApplication.PATH_PHOTO);
                break;
            case com.xm.csee.R.id.monitor_voice:
                // In IDR two-way mode the sound button controls audio through the talk session:
                // with no talk running, a session is opened just for audio and closed again when
                // sound is turned off.
                if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(this, GetCurDevId())) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            //不对讲，纯看，就销毁强行留下的对讲
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                    } else {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            //不对讲，纯看，就初始化准备对讲
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                        }
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
                    }
                } else {

                    // In half-duplex mode sound cannot change during talk, because talk itself
                    // mutes and unmutes the device audio.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                        mToast.setMargin(0f, 0.15f);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                        return false;
                    } else {
                        if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                            mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                            mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                        } else {
                            mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        }
                    }

                }
                return true;

            case com.xm.csee.R.id.monitor_type: // 清晰度
                changeStream();
                return true;
            case com.xm.csee.R.id.monitor_play_back:
                // 监听是否支持云视频
                SysAbilityManager.getInstance().isSupport(this, GetCurDevId(), "xmc.css.vid.support",
                        true, new OnSysAbilityResultLisener<Boolean>() {
                            @Override
                            public void onSupportResult(Boolean support) {
                                // The cloud item shows only with a support reply and the
                                // cloud-video permission; the popup opens at once and its cloud
                                // item updates when the answer comes.
                                if (support != null && DataCenter.getInstance().hasPermissionViewCloudVideo(mMonitorPlayers[mSurface.getSelectedId()].getDevId())) {
                                    mFragmentSportsFilChoicePopup.setPopupCloudVisiable(support);
                                } else {
                                    mFragmentSportsFilChoicePopup.setPopupCloudVisiable(false);
                                }
                            }
                        });
                mFragmentSportsFilChoicePopup.onShowPopup();
                break;

            case com.xm.csee.R.id.monitor_view:
                // Without local storage permission the popup does not open.
                if (!DataCenter.getInstance().hasPermissionLocalStorage(mMonitorPlayers[mSurface.getSelectedId()].getDevId())) {
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                    return false;
                }

                mFragmentSportsFilChoicePopup.onShowPopup();
                break;
            case com.xm.csee.R.id.corridor_mode:
                if (mCameraParamEx != null) {
                    // Pre-increment then modulo cycles the mode 0→1→2→3→0, e.g. 3 becomes 4 % 4 =
                    // 0; sequence 1 makes the 5129 success handler restart the player so the
                    // change shows.
                    mCameraParamEx.CorridorMode = ++mCameraParamEx.CorridorMode % 4;
                    FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", mCameraParamEx),
                            DataCenter.getInstance().getCurChnId(), 8000, 1);
                }
                // Nothing happens before Camera.ParamEx has been read, since mCameraParamEx is
                // still null.
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * 更改 视频码流
     */
    private void changeStream() {
        // Sub stream (1) goes to main (0); any other value, main included, goes to sub. The player
        // is stopped before the restart on the new stream.
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType() == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }
        // From the first switch on, startPlayers follows this map instead of the default stream.
        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }
        // Every window's current stream is saved, not just the one switched, so each device keeps
        // its choice when playback restarts.
        for (MonitorPlayer player : mMonitorPlayers) {
            mRecordStreamType.put(player.getDevId(), player.getStreamType() == 0);
        }
    }

    /**
     * 多设备多窗预览时 ，选中某一窗口进入全屏预览时使用（只保留选中预览窗口的，
     * 通道id，设备id等信息 ，用于对讲等操作）
     */
    private void splitWndIDRHandle() {
        // Keeps login data only for the selected window: its model is cleared, the others
        // destroyed, and every slot set to null, so initPlayer must run before the models are used
        // again.
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel mdel = mIDRModel[i];
            //当前全屏预览只保留设备登入信息
            if (i != mSurface.getSelectedId()) {
                //清理除当前选择的预览
                mdel.onDestroy();
            } else {
                mdel.clear();
            }
            mIDRModel[i] = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 录像功能
     */
    private void montage() {
        //停止录像
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
            // Recording stops only after the ring shows at least 4 cut times; earlier taps show
            // the minimum-time toast and keep recording.
            if (mBcMontage.getCutTimes() >= 4) {
                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                if (mSharePath != null) {
                    // The banner is shown only for .mp4 files, while the indicator reset and flag
                    // 2 follow any non-null path.
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop(com.xm.csee.R.id.monitor_montage);
                    flag = 2;     // 录像
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }

        } else {

            // The record ring starts only when the player reports that recording began.
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(MyApplication.PATH_VIDEO)) {  //开始录像
                mBcMontage.onStart(com.xm.csee.R.id.monitor_montage);
            }
        }
    }

    /**
     * 控制底部条幅消息提示
     *
     * @param isVideo
     * @param sharePath
     * @param text
     */
    private void showOperateMsg(boolean isVideo, String sharePath, String text) {

        // With a path, the thumbnail is shown and the play icon appears only for videos; without
        // one, the image frame is still made visible.
        if (sharePath != null) {
            SetViewVisibility(com.xm.csee.R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(com.xm.csee.R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, sharePath);
        } else {
            SetViewVisibility(com.xm.csee.R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The text is a translation key looked up through FunSDK.TS.
        mNoticeMessage.setText(FunSDK.TS(text));

        // 显示
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        //隐藏
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The banner hides 5 × 1000 = 5000 ms later; mHandler is shared with the network
                // receiver, whose removeCallbacksAndMessages(null) also drops this pending hide.
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 1000 * 5);

    }

    @Override
    public boolean onSingleTapConfirmed(int id, View view) {//单点屏幕 布局切换
        // A single tap toggles the control overlay and returns false so the layout keeps handling
        // the tap.
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent e, boolean selectedId) {
        // A double tap on a window that was not selected switches to one window and resizes its
        // video to the screen width; a selected one goes back to the grid at half width.
        if (!selectedId) {
            /*分屏切全屏选中私有窗口（话、视频等操作）*/
            mWndCount = 1;
            // Position 0 gives a square area; otherwise height is width divided by the player's
            // scale, e.g. 1080 / 1.78 ≈ 606.
            if (getPosition() == 0) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
            } else {
                // Dewarped fisheye data is drawn with the window's own aspect ratio.
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mMonitorPlayers[mSurface.getSelectedId()].getScale()));//以窗口为显示鱼眼展开数据
            }
            DataCenter.getInstance().setCurDevId(mDevIds[mSurface.getSelectedId()]);
        } else {
            // Grid mode gives each window half the screen width, with height halved the same way.
            mWndCount = MAX_WND_COUNT;
            for (int i = 0; i < 4; i++) {
                if (getPosition() == 0) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / (2 * mMonitorPlayers[mSurface.getSelectedId()].getScale())));
                }
            }
        }
        return false;
    }

    @Override
    public void onSingleWnd(int wnd, boolean selectedId) {//单点屏幕，切换单窗口
        // Leaving the single window sets four windows, keeps the controls shown and starts every
        // window except the one already playing.
        if (!selectedId) { //分屏取消音频，开始播放
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
            startPlayers(wnd);
        } else {  //单屏，暂停其他窗口
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            // Entering a single window pauses the others and turns auto-hide back on.
            pausePlayers(wnd);
        }
    }

    @Override
    public boolean onSelectedWnd(int id, boolean selectedId) {//选中窗口，（点屏幕、监听选中的窗口）焦点的转移
        // On a new selection any talk on that window is closed, the stream button restyled and the
        // record icon reset if recording is not running.
        if (selectedId) {
            System.out.println("lmq---------------id:   " + id);

            mMonitorPlayers[id].destroyTalk();
            SetStreamTypes(mMonitorPlayers[id].getDevId(), DEFAULT_WND_COUNT == 1 ? 0 : 1);
            if (mMonitorPlayers[id].getStreamType() == 1) {
                mBcChangeStream.setBtnValue(0);
            } else {
                mBcChangeStream.setBtnValue(1);
            }

            // stopRecord runs as part of this test, so selecting a window also ends a recording on
            // it.
            if (mMonitorPlayers[id].stopRecord() == null || !mMonitorPlayers[id].isRecord()) {
                mBcMontage.onStop(com.xm.csee.R.id.monitor_montage);
            }
            // Sound is closed on every window and the button set to 0, so a new selection starts
            // muted.
            for (MonitorPlayer player : mMonitorPlayers) {
                player.closeVoiceBySound();
            }

            mBcAudio.setBtnValue(0);
            // A window without a device stops here, returning false.
            if (isDevSnEmpty(id)) {
                return false;
            }
            DataCenter.getInstance().setCurDevId(mDevIds[id]);
            DataCenter.getInstance().setCurDevType(mDevTypes[id]);
            //在播放状态时才去执行设备登入相关
            if (mMonitorPlayers[id].getPlayState() == 0) {
                // Door-lock checks run only for a window in play state 0; a cached SystemFunction
                // is reused, otherwise it is requested.
                SystemFunctionBean functionBean = sysTemFunMaps.get(mDevIds[id]);
                if (functionBean != null) {
                    checkSupportDoorlock(mDevIds[id], mDevTypes[id], functionBean);
                } else {
                    getSystemFunction(mDevIds[id]);
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean onScale(int id, float scale) {
        // Returning true accepts any zoom level without limits from this activity.
        return true;
    }

    @Override
    public void onState(String devId, int hPlay, int state, int byt) {//播放器状态 回调
        //不录像 图标更新
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0 && (mMonitorPlayers[mSurface.getSelectedId()].stopRecord() == null || !mMonitorPlayers[mSurface.getSelectedId()].isRecord())) { //防止录像图片更新
            // Any state change that leaves the selected window out of state 0 resets the record
            // icon; stopRecord in the test also ends any recording.
            mBcMontage.onStop(com.xm.csee.R.id.monitor_montage);
        }
    }

    @Override
    public void showDirectionArrow(int direction) {

    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {

    }

    @Override
    public void onCanNotSelectedWnd(int selected) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onLongPress(View v, MotionEvent e) {

    }

    @Override
    public void updateTime(int hour, int minute, boolean isAM) {//时间选择判断回调，重复注册的回调问题解决
        if (!mNumberPickDialog.isAdded()) {//判断fragment添加同一个控件多次.解决数字选择控件上下切换
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hour, minute, isAM);
        }
    }

    @Override
    public void setTime(int hour, int minute, boolean isAM) {
        // The chosen time goes to the selected player's light-control view, which videoBufferEnd
        // or playAll created.
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTime(hour, minute, isAM);
        mNumberPickDialog.dismiss();
    }

    private void changeViewScale1() {
        // Sets a 1:1 ratio for the selected window, or for four windows when in the grid.
        if (mWndCount == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(1.0f);
        } else {
            for (int i = 0; i < 4; i++) {
                mMonitorPlayers[i].changeSurfaceViewRatio(1.0f);
            }
        }
    }

    private void changeViewScale4() {
        // Uses each player's own scale; in the grid the surface size is passed so each window is
        // fitted to a quarter of it.
        if (mWndCount == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale());
        } else {
            for (int i = 0; i < 4; i++) {
                mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 4,
                        mSurface.getWidth(), mSurface.getHeight());
            }
        }
    }


    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * True until the first broadcast, which comes when the receiver is registered and is only
         * used to record the network type.
         */
        private boolean isInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeated broadcasts collapse into one check: pending work on mHandler is dropped and
            // one runnable is posted.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // Without the connectivity service nothing is done.
                    if (connectivityManager == null) {
                        return;
                    }
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

                    // A null active network means no connection, shown by the toast in the else
                    // branch.
                    if (activeInfo != null) { //无网络时activeInfo为空

                        currentNetWorkType = activeInfo.getType();

                        // The first broadcast only sets the type, so opening the screen does not
                        // restart playback.
                        if (isInit) {
                            isInit = false;
                        } else {
                            // A later connected network restarts playback: an IDR first device is
                            // logged out and woken again, other devices just restart their
                            // players.
                            if (activeInfo.isConnected() && activeInfo.isAvailable()) {
                                //正常网络连接
                                if (IdrDefine.isIDR(mDevTypes[0])) {
                                    // Only the first player and device are handled for IDR; the
                                    // wake runs only while the model is resumed, so a stopped
                                    // screen does not wake the device.
                                    mMonitorPlayers[0].stop();
                                    FunSDK.DevLogout(-1, mDevIds[0], 0);
                                    if (mIDRModel[0].isResumed()) {
                                        if (mIDRModel[0].onRestart(mRestartCallBack)) {
                                            mIDRModel[0].showWait(DoorLockMonitorPortraitActivity.this);
                                        }
                                    }
                                } else {
                                    // 恢复播放
                                    for (MonitorPlayer player : mMonitorPlayers) {
                                        // Non-IDR windows are stopped and started again.
                                        player.stop();
                                        player.start();
                                    }
                                }
                            } else {
                                //网络不通时执行
                                Toast.makeText(getApplicationContext(),
                                        FunSDK.TS("network_not_connected"),
                                        Toast.LENGTH_SHORT).show();
                            }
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

    @Override
    protected void permissionResult(boolean granted, Permission permission) {
    }

    @Override
    protected void permissionGranted(Permission permission) {
    }

    @Override
    protected void permissionForbidden(Permission permission) {
    }

    private int getDefaultPosition() {
        // The fisheye 360 flag or device type 5 counts the same as a stored video scale flag.
        boolean get = SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mDevIds[mSurface.getSelectedId()], false)
                || mDevTypes[mSurface.getSelectedId()] == 5;
        boolean texture = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], false);
        texture = get || texture;
        int position = texture ? 1 : 0;
        // XOR with 1 flips the bit, so a set flag gives 0 and no flag gives 1.
        position = position ^ 1;
        return position;
    }


    private int getPosition() {
        // The first device's video_scale flag set gives 0 (square sizing in onDoubleTap); unset
        // gives 1 (sizing by the player's scale).
        boolean texture = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[0], false);
        int position = texture ? 0 : 1;
        return position;
    }

    @Override
    public void onBackPressed() {
        // Same as the title bar back button: after AP search it goes back to MainActivity with
        // login type 1.
        if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
            DataCenter.getInstance().setLoginSType(1);
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }


    @Override
    public void videoBufferEnd(MsgContent ex) {
        // Runs when a player's buffer fills; the player whose handle matches ex.sender gets the
        // password check, light detection and device queries, and every player gets its VRSoft
        // double-tap setting.
        for (MonitorPlayer player : mMonitorPlayers) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(player.getDevId());
            if (ex.sender == player.getlPlayHandle()) {
                // The password prompt runs only when the local password fails the check, the
                // device asks for a change, the device is in the database and is not shared.
                if (!VerificationUtils.isCorrectDevPassword(this, FunSDK.DevGetLocalPwd(player.getDevId()), false)) {
                    if (VerificationUtils.isNeedHintModifyDevPassword(this, player.getDevId()) && deviceInfo != null && !deviceInfo.isSharedDev()) {
                        // A window that shows the dialog is stopped; cancelling restarts it and
                        // confirming sends modifyPassword.
                        if (player.isRpsOrIpOpenVideo()) {//只有直连和局域网，才弹出修改密码对话框
                            player.stop();
                            XMPromptDlg.onShowModifyDevPwdDialog(this, deviceInfo, new OnModifyDevPwdListener() {
                                @Override
                                public void onModifyDevPwd(String devId, String pwd) {
                                    modifyPassword(devId, pwd);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    player.restart();
                                }
                            });
                        }
                    }
                }
            }

            // 设置预览为单屏时，vrsoft的视频双击时放大和缩小的功能
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            if (ex.sender == player.getlPlayHandle()) {
                // A stored 0 means abilities have not been saved yet: support is read from device
                // abilities, stored and a light-control view attached; a saved white-light flag
                // goes to the else branch on later visits.
                if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_WhiteLight", 0) == 0) {
                    if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                        Log.d("lmq--------       ", "支持基础白光灯");
                        SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_WhiteLight", 1);

                        // Detection order is double light, then box camera, then music light, then
                        // plain white light; the first ability found wins and its flag is saved
                        // for playAll.
                        if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                            Log.d("lmq--------       ", "支持双光      " + player.getDevId());
                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "_support_double_light", 1);
                            player.setExtendFunctionView(new DoubleLight(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                            Log.d("lmq--------       ", "支持双光枪机   " + player.getDevId());
                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 1);
                            player.setExtendFunctionView(new DoubleLightBoxCameraView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                            Log.d("lmq--------       ", "支持音乐灯     " + player.getDevId());
                            SPUtil.getInstance(getApplication()).setSettingParam(player.getDevId() + "support_music_light", 1);
                            player.setExtendFunctionView(new MusicLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else {
                            Log.d("lmq--------       ", "支持白光灯     " + player.getDevId());
                            player.setExtendFunctionView(new WhileLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        }

                    }
                } else {//再次进入
                    // On later visits a view is attached only if the player has none, using the
                    // saved flags in the same order as playAll.
                    if (player.getExtendFunctionView() == null) {
                        if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                            player.setExtendFunctionView(new DoubleLightBoxCameraView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_support_double_light", 0) == 1) {
                            player.setExtendFunctionView(new DoubleLight(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "support_music_light", 0) == 1) {
                            player.setExtendFunctionView(new MusicLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        } else {
                            player.setExtendFunctionView(new WhileLightView(DoorLockMonitorPortraitActivity.this, player.getDevId()));
                        }
                    }
                } // 白光灯

                //切换网络的4g处理
                if (mWndCount == 1) {

                    // On mobile data with no tip stored for the device, the tip is hidden only on
                    // sub stream (button 0); on other networks it is hidden.
                    if (currentNetWorkType == ConnectivityManager.TYPE_MOBILE) {
                        //是否提示 4g
                        if (TipManager.getInstance().getTipRecord(player.getDevId())) {
                            //有缓存，不处理

                        } else {
                            //没有缓存
                            if (mBcChangeStream.getBtnValue() == 1) {
                                //清晰流，不隐藏提示

                            } else {
                                //流畅流
                                tipView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        //其他网络
                        tipView.setVisibility(View.GONE);
                    }
                }

                // FishEyePlatform is asked only while no LED flag is stored; the play handle as
                // sequence number tells the 5131 reply which window it belongs to.
                if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0) == 0) {//鱼眼 信号强度 云台
                    FunSDK.DevCmdGeneral(GetId(),
                            player.getDevId(), 1360, "FishEyePlatform",
                            1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, player.getlPlayHandle());
                }

                // SystemInfo is requested on every buffer end, with the play handle as sequence
                // number for the 5128 handler.
                FunSDK.DevGetConfigByJson(
                        GetId(), player.getDevId(), "SystemInfo",
                        1024, -1, 8000, player.getlPlayHandle());

                // Wi-Fi signal is requested only when the device reports that ability.
                if (FunSDK.GetDevAbility(player.getDevId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {//信号强度显示

                    FunSDK.DevCmdGeneral(
                            GetId(), player.getDevId(), 1020,
                            "WifiRouteInfo", -1, 8000, null, 0, player.getlPlayHandle()
                    );
                }
                // 根据声音按钮状态开关声音
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(player)) {
                    // Only the selected player's audio follows the sound button: 0 closes it,
                    // anything else opens it.
                    if (mBcAudio.getBtnValue() == 0) {
                        player.closeVoiceBySound();
                    } else {
                        player.openVoiceBySound();
                    }

                }
                //根据设备id，查询到设备信息。
                if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(player.getDevId()))) {
                    // IDR devices get wall mode and mount 1 on their player.
                    player.setDoorBellWallMode(true);
                    player.setMount(1);
                }
            }
        }
        //获取设备能力集，判断是否支持门锁和走廊模式
        getSystemFunction(mDevIds[mSurface.getSelectedId()]);
    }

    public Animation getAnimation(final View view) {
        // Fades from full to half opacity over 1000 ms; with no repeat count set it plays once,
        // showing the view at start and hiding it at the end.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        return animation;
    }

    /*设备修改密码事件，刷新预览窗口的设备名称*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only message id 2, posted after a password change, is handled; other ids are ignored.
        if (event == null) {
            return;
        }

        switch (event.getMessageId()) {
            case 2:

                String devName = "";

                // Names are refreshed only for devices with a cached fisheye frame; the name comes
                // from the device list entry whose serial matches.
                if (FishEyeParamsCache.getInstance().getFishFrame(event.getDevId()) != null) {

                    for (SDBDeviceInfo device : DataCenter.getInstance().getDevList()) {
                        if (G.ToString(device.st_0_Devmac).equals(event.getDevId())) {
                            devName = G.ToString(device.st_1_Devname);
                            break;
                        }
                    }

                    for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {

                        // Each window showing that device gets the new name in its attribute and
                        // on screen; an empty name changes nothing.
                        if (((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devId.equals(event.getDevId())) {
                            if (!TextUtils.isEmpty(devName)) {
                                ((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devName = devName;
                                mMonitorPlayer.getVideo().setChnName(0, devName);

                            }
                        }


                    }

                }

                break;
            default:
        }
    }

    @Override
    public void OnPlayInfo(Message msg, MsgContent ex) {

        // Bitrate is shown only when the build switch is on and the report is from a current
        // player.
        if (mBeShowRate) {
            for (MonitorPlayer player : mMonitorPlayers) {
                if (ex.sender == player.getlPlayHandle()) {
                    // Reports need exactly two parts split by ';'; the second part's value after
                    // '=' is read as a byte count, e.g. "a;b=2048" gives 2048 formatted per
                    // second.
                    String[] lines = ex.str.split(";");
                    if (lines.length == 2) {
                        String streamRate = lines[1].substring(lines[1].indexOf("=") + 1, lines[1].length());
                        mShowRate.setText(FileUtils.FormetFileSize(Long.parseLong(streamRate)) + "/S");
                    }
                }
            }
        }
    }

    @Override
    public void OnResultYUVData(int w, int h, byte[] data) {
    }

    @Override
    public boolean isFinishPwdErrorCancel() {
        return true;
    }

    @Override
    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void onMediaSave(int errorCode, String filePath, int fileType) {
        // Closes the loading dialog shown by the capture button whether or not saving succeeded.
        LoadingDialog.getInstance(this).dismiss();
        mSharePath = filePath;
        // The banner and flag 1 follow only a non-empty path with errorCode 0 or higher;
        // mSharePath takes the new path either way.
        if (StringUtils.isNotEmpty(filePath) && errorCode >= 0) {
            showOperateMsg(false, mSharePath, "snapshot_notice");
            flag = 1;
        }
    }

    @Override
    public void onDeleteFile(boolean deleteSuccess) {

    }

    /**
     * Plain new passwords per device, kept until the 5129 success handler stores one locally.
     */
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();

    private void modifyPassword(String szDevId, String szPwd) {
        // The plain password is saved first because the success handler needs it, while the device
        // gets MD5 hashes.
        mDevModifyPwd.put(szDevId, szPwd);
        // Both the new and the current local password are sent as MD5, with EncryptType naming
        // that scheme.
        String newPassWord = FunSDK.DevMD5Encrypt(szPwd);
        String localPwd = FunSDK.DevGetLocalPwd(szDevId);
        String pwd = FunSDK.DevMD5Encrypt(localPwd);
        String localUserName = FunSDK.DevGetLocalUserName(szDevId);
        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPassWord);
            json.put("PassWord", pwd);
            json.put("SessionID", "0x1");
            // With no stored user name, "admin" is used, the same fallback as the success handler.
            json.put("UserName", TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDlg().show();
        // The sequence number is the id's hash code, which the 5129 handlers use to find the
        // device again.
        FunSDK.DevSetConfigByJson(GetId(), szDevId, "ModifyPassword", json.toString(), -1, 5000, szDevId.hashCode());
    }

    @Override
    public void updateCallBack() {
        // Routed to onFrameCallBack with nulls, which does nothing in this activity.
        onFrameCallBack(null, null);
    }

    @Override
    public void onFrameCallBack(PlayerAttribute plyerAtt, SDK_FishEyeFrame fishEyeFrame) {

    }

    @Override
    public void onShowCloudCalendar(String devId, int cloudType, boolean isNvr) {
        LoadingDialog.getInstance(this).dismiss();
        String fileType = "";
        int streamType;
        // Cloud type 2 opens a picture calendar (jpg, stream 2); any other type opens a video
        // calendar (h264, stream 1).
        if (cloudType == 2) {
            streamType = 2;
            fileType = "jpg";
        } else {
            streamType = 1;
            fileType = "h264";
        }
        CalendarDlg dlg = new CalendarDlg(this,
                Calendar.getInstance(), devId, fileType, streamType, 0, true);
        dlg.setOnCalendarListener(new CalendarDlg.OnCalendarListener() {
            @Override
            public boolean onDate(int type, Date date, String devId, int chn) {
                // The date callback is posted to the main looper before any activity starts or the
                // dialog is shown.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 opens cloud playback; Calendar.MONTH is zero-based and is passed
                        // as is.
                        if (type == 1) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            // 启动云回放界面
                            Intent intent = new Intent(DoorLockMonitorPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                            intent.putExtra("year", calendar.get(Calendar.YEAR));
                            intent.putExtra("month", calendar.get(Calendar.MONTH));
                            intent.putExtra("day", calendar.get(Calendar.DATE));
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", chn);
                            DoorLockMonitorPortraitActivity.this.startActivity(intent);
                        } else if (type == 2) {
                            // Type 2 shows the loading dialog and starts a picture search for that
                            // day; turnToCloudPic closes the dialog when results or an error come
                            // back.
                            LoadingDialog.getInstance(DoorLockMonitorPortraitActivity.this).show();
                            searchCloudPic(date, chn);
                        }
                    }
                });
                return true;
            }
        });
        dlg.onShow();
    }

    @Override
    public void onTurnToCloudWeb(String url, boolean isNvr) {
        Intent intent = new Intent(this, CloudWebActivity.class);
        if (isNvr) {
            intent.putExtra("isNvr", true);
            intent.putExtra("chnId", GetCurChnId());
        }
        startActivity(intent);
    }

    public void searchCloudPic(Date date, int chn) {

        Calendar calendarSt = Calendar.getInstance();
        calendarSt.setTime(date);
        // The search covers the whole day, from 00:00:00 to 23:59:59.
        calendarSt.set(Calendar.HOUR_OF_DAY, 0);
        calendarSt.set(Calendar.MINUTE, 0);
        calendarSt.set(Calendar.SECOND, 0);

        Calendar calendarEn = Calendar.getInstance();
        calendarEn.setTime(date);
        calendarEn.set(Calendar.HOUR_OF_DAY, 23);
        calendarEn.set(Calendar.MINUTE, 59);
        calendarEn.set(Calendar.SECOND, 59);

        // Results come back through OnFunSDKResult case 6003, which pages further back if needed.
        searchCloudPicByTime(calendarSt, calendarEn, chn);
    }

    private void searchCloudPicByTime(Calendar calendarSt, Calendar calendarEn, int chn) {
        // The request is always for the selected window's device.
        XPMS_SEARCH_ALARMINFO_REQ esReq = new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(esReq.st_00_Uuid, mDevIds[mSurface.getSelectedId()]);
        esReq.st_02_StarTime.st_0_year = calendarSt.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added, e.g. MONTH 0 gives 1.
        esReq.st_02_StarTime.st_1_month = calendarSt.get(Calendar.MONTH) + 1;
        esReq.st_02_StarTime.st_2_day = calendarSt.get(Calendar.DAY_OF_MONTH);
        esReq.st_02_StarTime.st_4_hour = calendarSt.get(Calendar.HOUR_OF_DAY);
        esReq.st_02_StarTime.st_5_minute = calendarSt.get(Calendar.MINUTE);
        esReq.st_02_StarTime.st_6_second = calendarSt.get(Calendar.SECOND);

        esReq.st_03_EndTime.st_0_year = calendarEn.get(Calendar.YEAR);
        esReq.st_03_EndTime.st_1_month = calendarEn.get(Calendar.MONTH) + 1;
        esReq.st_03_EndTime.st_2_day = calendarEn.get(Calendar.DAY_OF_MONTH);
        esReq.st_03_EndTime.st_4_hour = calendarEn.get(Calendar.HOUR_OF_DAY);
        esReq.st_03_EndTime.st_5_minute = calendarEn.get(Calendar.MINUTE);
        esReq.st_03_EndTime.st_6_second = calendarEn.get(Calendar.SECOND);

        esReq.st_04_Channel = chn;
        // The count field is set to 0 on every request.
        esReq.st_06_Number = 0;

        // The channel also goes as the sequence number, which the 6003 handler reads back as
        // ex.seq to keep paging on the same channel.
        MpsClient.SearchAlarmInfoByTime(GetId(), G.ObjToBytes(esReq), chn);
    }

    /**
     * 判断设备是否支持电子锁功能
     *
     * @param devId
     * @param systemFunctionBean
     */

    private void checkSupportDoorlock(String devId, int type, SystemFunctionBean systemFunctionBean) {
        //判断是否支持电子锁
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction != null && systemFunctionBean.OtherFunction.SupportDoorLock) {
            //已经判断过 门锁是否添加到平台
            if (doorLockAddedMaps.get(devId) != null) {
                // A cached reply is used when present, so the fragment updates without another
                // request.
                if (doorLockAddedMaps.get(devId).ADD) {
                    toggleDoorLockBottomView(devId, type, true);
                } else {
                    toggleDoorLockBottomView(devId, type, false);
                }
            } else {
                //查询 门锁是否添加到平台
                getLoadingDlg().show();
                // The reply is handled under 5128 "Consumer.IsDoorLockAdded", which caches it and
                // toggles the fragment; its 8192-byte buffer is larger than the 1024 used
                // elsewhere.
                FunSDK.DevGetConfigByJson(GetId(), devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
            }
        } else {
            // Devices without lock support, or with no ability data, get the lock fragment
            // removed.
            toggleDoorLockBottomView(devId, type, false);
        }
    }


    /**
     * 判断设备是否支持走廊模式
     *
     * @param systemFunctionBean
     */

    private void checkSupportCorridorMode(SystemFunctionBean systemFunctionBean) {
        //判断是否支持走廊模式
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction != null && systemFunctionBean.OtherFunction.SupportCorridorMode) {
            // Corridor mode support shows the switch and, if not yet loaded, reads Camera.ParamEx
            // so the switch has a value to cycle.
            mCorridorModeSwitch.setVisibility(View.VISIBLE);
            // Until this reply arrives, the corridor button does nothing.
            if (mCameraParamEx == null) {
                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);
            }
        } else {
            // Unsupported devices hide the switch.
            mCorridorModeSwitch.setVisibility(View.GONE);
        }
    }

    private void toggleDoorLockBottomView(String devId, int type, boolean visibility) {
        FragmentManager fm = getSupportFragmentManager();
        // One fragment instance is made lazily and reused for every show and remove.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockPortraitFragment.newInstance(true);
        }
        if (visibility) {
            // commitAllowingStateLoss lets the change run even after onSaveInstanceState, since
            // the replies that call this can arrive at any time.
            fm.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(com.xm.csee.R.id.fragment_container, doorLockFragment, DoorLockPortraitFragment.class.getName()).commitAllowingStateLoss();
            // The cached entry must exist and hold at least one lock id; both callers that pass
            // true read or fill doorLockAddedMaps first.
            doorLockFragment.update(devId, doorLockAddedMaps.get(devId).DoorLockID.get(0), type);
        } else if (!visibility) {
            // Removal runs only when the fragment is attached under its tag, so hiding an absent
            // fragment does nothing.
            if (fm.findFragmentByTag(DoorLockPortraitFragment.class.getName()) != null) {
                fm.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(doorLockFragment).commitAllowingStateLoss();
            }
        }
    }
}
