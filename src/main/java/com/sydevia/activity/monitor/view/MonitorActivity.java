package com.sydevia.activity.monitor.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.manager.device.media.monitor.MonitorManager;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.sydevia.MainActivity;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.MonitorPresenter;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.widget.XMScaleSeekBar;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener,
        AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener,
        TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private static final String TAG = "ly=== ";
    private MonitorPlayer[] mMonitorPlayers;
    private FrameLayout mWndLayout;
    private MultiWinLayout mSurface;
    private RelativeLayout.LayoutParams mWndLP;
    private LinearLayout mLlShowPanorama;
    private ImageView mShowPanorama;
    private PanoramaView mPanoramaView;

    private TipView mTipView;

    private int mWndCount = 1;
    private boolean mIsFullScreen = false;
    private int mFlag = 0;
    /**
     * The default window ratio is 4:3, about 1.333.
     */
    private float mWndScale = 4f / 3f;

    private AlertDialog lightSetDlg;
    private RotationObserver mObserver;//检查屏幕是否旋转的监听器
    public final Handler mHandler = new Handler();
    private ImageView mIvShowNoticeMessage;
    private TextView mNoticeMessage;
    private LinearLayout mShowNoticeMessageLl;
    private Map<String, Boolean> mRecordStreamType;
    private boolean mIsShowRate = false;
    private int mSurfaceWidth = 0, mSurfaceHeight = 0;


    private String mSharePath;
    private CheckNetworkManager checkNetworkManager;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;

    private boolean mIsRestart;
    private Map<String, SystemFunctionBean> mSysTemFunMaps = new HashMap<>();
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    private Handler mIDRTalkHandler = new Handler();
    private boolean mSpinnerIsTouched = true;
    private boolean mIsCloudStateChecked;
    private static final String GET_DEV_INFO_URL = "https://caps.devcloud.example/api/queryDevice?";
    private int currentNetWorkType = -1;
    private Dev4GSignalManager mDev4GSignalManager;
    private CameraParamExBean mCameraParamEx;
    private boolean mIsFirstSelect;
    private ExtraSpinner<Integer> spExtraSensorSel;
    private FishEyePlatformBean mFishEyePlatform;
    private NumberPickDialog mNumberPickDialog;

    private SwitchFishEyeView mSwitchFishEyeView;

    private MonitorManager extraMonitorManager;

    private boolean isNeedChangeStream;

    private boolean mHasCloseExtraView;
    private LinearLayout mFullLayout;
    private LinearLayout mFullLayoutLeft;
    private LinearLayout mFullLayoutRight;
    private View mViewSelectArea;
    private boolean mShowSelectArea;
    private boolean mIsSupportDev4G;

    private TipView mTipViewScr;
    private SpinnerAdapter mAdapter;
    private ArcProgressBar mArcProgress;
    private ArrowView mArrowView;
    private BatteryView mBatteryView;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcFullScreenScr;
    private RippleButton mBcIntercomScr;
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcSnapshot;
    private Spinner mBcSplit;
    private ButtonCheck mBcSplitScr;
    private ButtonCheck mBcView;
    private ViewGroup mBottomLayout;
    private Button mBtnLowLux;
    private CheckBox mCbLightSwitch;
    private HandleConfigData<Object> mConfigData;
    private Map<String, Integer> mDevIdMaps;
    private String[] mDevIds;
    private int[] mDevTypes;
    private DoorLockFragment mDoorLockFragment;
    private ButtonCheck mGSensorSwitch;
    private ImageView mIvCharging;
    private ImageView mIvCloseExtraView;
    private ImageView mIvTitleFullSet;
    private MonitorBottomFragment mMonitorBottomFragment;
    private MonitorPresenter mMonitorPresenter;
    private LinearLayout mPTZFocusLl;
    private LinearLayout mPTZZoomLl;
    private ImageView mPtz_down_arrow;
    private ImageView mPtz_left_arrow;
    private ImageView mPtz_right_arrow;
    private ImageView mPtz_up_arrow;
    private int[] mReviewHandle;
    private ScreenOrientationManager mScreenOrientationManager;
    private TextView mShowRate;
    private TextView mTvTitleFullScale;
    private TextView mTxtSD;
    private AutoHideManager mViewHideManager;
    private XTitleBar mXbFullMonitor;
    private XTitleBar mXbMonitor;
    private XMScaleSeekBar sbVideoScale;
    private SensorChangePresenter sensorChangePresenter;
    private String mFromActivity = null;
    /**
     * There are five signal icons, indexed 0 to 4.
     */
    private int[] DEV_SIGNAL_SRC = {R.drawable.ic_monitor_4g_signal_0, R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2, R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};
    /**
     * There are eight quality entries: indices 0 and 1 map to the SD icon and 2 to 7 to the HD
     * icon.
     */
    private int[] VIDEO_QUALITY = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd};
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_monitor);
        // These flags keep the screen on and let the monitor show and wake the screen over the
        // lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        /*初始化数据*/
        initData();
        /*初始化视图*/
        initView();
        initListener();
        /*播放器操作*/
        initPlayer();

        initFishLayout();
        // 注册EventBus
        EventBus.getDefault().register(this);

        /*网络监听*/
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        // The receiver listens for connectivity-change broadcasts for the life of the activity.
        MonitorActivity.this.registerReceiver(mNetworkChangeBroadcastReceiver, mFilter);

        /*屏幕旋转监听*/
        mObserver = new RotationObserver(mHandler);
        // A review handle whose first entry is non-zero means play can start at once. With no
        // handle or a 0 entry, the first device model is created and playAll waits for its success
        // callback.
        if (mReviewHandle == null || mReviewHandle[0] == 0) {
            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                mIDRModel[0].onCreate(mCreateCallBack);
            }
        } else {
            playAll();
        }
        // The review handle is used only during creation. It is cleared so later code sees null.
        mReviewHandle = null;
    }

    private void passError(int type, Message msg) {
        String tips = "";
        if (type == 2) {
            tips = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            tips = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // Type 2 shows the device-password tip and type 1 the user-exit tip; any other type passes
        // an empty tip. Confirming the dialog retries creation of model 0 and shows the wait only
        // if onCreate returns true. The last argument is true only in the four-window layout.
        // Index 0 of mDevIds must exist.
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevIds[0]), msg.what, tips, type, true, dialog -> {
            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null && mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(this);
            }
        }, mWndCount == 4);
    }

    private String userId = "";

    private boolean mFirstOpen = true;
    private IDRModel[] mIDRModel;

    private CallBack mCreateCallBack = new CallBack() {
        @Override
        public void onStartWakeUp() {
            mMonitorPlayers[0].setPlayState(18);
        }

        @Override
        public void onSuccess(Object o) {
            if (IdrDefine.isIDR(mDevTypes[0])) {
                mTxtSD.setVisibility(View.VISIBLE);
                mBatteryView.setVisibility(View.VISIBLE);
            }
            playAll();
        }

        @Override
        public void onFail(int errorNo) {
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            if (mIDRModel == null || mIDRModel.length <= 0 || mIDRModel[0] == null) {
                return;
            }
            mIDRModel[0].dismissWait();
            // Codes -11301 and -11318 both lead to password dialog type 2, and -11302 to type 1.
            // Any other error on a door-bell device only triggers a device-state query.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
                return;
            }
            if (msg.arg1 == -11302) {
                passError(1, msg);
                return;
            }
            if (IdrDefine.isIDR(mDevTypes[0])) {
                FunSDK.SysGetDevStateByType(GetId(), mDevIds[0], 7, 0);
            }
        }
    };
    /**
     * Unlike the create callback, an unhandled error on a door-bell device shows a wake-up toast
     * and closes the screen. onSuccess plays only when the result is true.
     */
    private CallBack mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
            mMonitorPlayers[0].setPlayState(18);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                mIDRModel[0].dismissWait();
            }
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                passError(2, msg);
                return;
            }
            if (msg.arg1 == -11302) {
                passError(1, msg);
                return;
            }
            if (!IdrDefine.isIDR(mDevTypes[0])) {
                return;
            }
            Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            if (!aBoolean) {
                return;
            }
            playAll();
        }

        @Override
        public void onFail(int errorNo) {
            // Only errorNo 3 is handled: a toast, a jump to the main screen, and finish. Other
            // values are ignored.
            if (errorNo == 3) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }
    };
    private CallBack<List<StorageInfo>> mStorageSizeCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(List<StorageInfo> storageInfoList) {
            // Only an ability value of exactly 1 shows usage as a percentage; any other value, 0
            // included, shows sizes.
            int storagePercent = FunSDK.GetDevAbility(GetCurDevId(), "PreviewFunction/StorageSpaceUsePercent");
            boolean isPercent = (storagePercent == 1);
            mTxtSD.setText(SDStorage.getSize(storageInfoList, isPercent));
            mTxtSD.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {

        }

        @Override
        public void onFail(int errorNo) {

        }
    };
    private IdrDevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        // This flag lives in the listener instance, so the low-battery toast appears at most once
        // per listener. It is set only when the push setting allows the toast, so a disabled
        // setting is checked again on later reports.
        private boolean mLowPowPrompted = false;

        @Override
        public void onBatteryLevel(int currentState, int isCharging, int chargeType, int currentBattery) {
            // States -2 and 2 show loading text without changing visibility. States -1 and 0 force
            // the no-SD text visible. State 1 asks for storage size, and its callback fills in the
            // text. Other values leave the text as it is.
            switch (currentState) {
                case -2:
                    mTxtSD.setText(FunSDK.TS("Loading"));
                    break;
                case -1:
                case 0:
                    mTxtSD.setVisibility(View.VISIBLE);
                    mTxtSD.setText(FunSDK.TS("no_sd"));
                    break;
                case 1:
                    if (mIDRModel == null || mIDRModel.length <= 0 || mIDRModel[0] == null) {
                        break;
                    }
                    mIDRModel[0].requestStorageSize(mStorageSizeCallBack);
                    break;
                case 2:
                    mTxtSD.setText(FunSDK.TS("Loading"));
                    break;
                default:
                    break;
            }
            // A charging value of 3 or more skips every battery update below, while the SD text
            // above has already been updated.
            if (isCharging >= 3) {
                return;
            }
            if (mBatteryView.getVisibility() != View.VISIBLE) {
                mBatteryView.setVisibility(View.VISIBLE);
            }
            // Only 1 counts as charging; 0 and 2 are treated as not charging.
            boolean charing = isCharging == 1;
            mBatteryView.setCharging(charing);
            mBatteryView.setPercent(currentBattery);
            // 低电量提醒
            if (charing || currentBattery < 0 || currentBattery > 20 || mLowPowPrompted) {
                // 不用通知
            } else {
                if (IdrDefine.getLowBatteryPush(MonitorActivity.this, GetCurDevId())) {
                    mLowPowPrompted = true;
                    Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            mIvCharging.setVisibility(charing ? View.VISIBLE : View.GONE);
        }
    };

    // 对讲按钮监听
    public View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 视频没播放
            if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }

            // 权限
            if (!checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{
                    Manifest.permission.RECORD_AUDIO})) {
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }

            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);

                    // 可视门铃按下是双向对讲,抬起是单向对讲
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(MonitorActivity.this, GetCurDevId())) {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            Log.d(TAG, "双向对讲开启");
                            // 双向对讲开始
                            mBcAudio.setBtnValue(1);
                            mBcAudioScr.setBtnValue(1);
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                            // Disabling the up gesture keeps the finger lift from ending two-way
                            // talk, which only a second press may end.
                            mMonitorBottomFragment.setIntercomUpEnable(false);
                            mBcIntercomScr.setUpGestureEnable(false);
                            mBcIntercomScr.actionDown();
                            mMonitorBottomFragment.setIntercomActionDown();
                            // The talking flag is what the next press reads to decide between
                            // starting and stopping, so it must be set here.
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                        } else {
                            // How two-way talk stops depends on isVoice: only the upload is turned
                            // off while voice is on, otherwise the whole two-way session is
                            // stopped.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                            } else {
                                mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            }
                            // A null token removes every pending callback and message on the talk
                            // handler, so nothing queued for the finished talk runs later.
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            Log.d(TAG, "双向对讲关闭");
                            // 双向对讲结束
                            mMonitorBottomFragment.clearIntercomState();
                            mBcIntercomScr.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        }
                    } else {
                        mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
                        Log.d(TAG, "单向对讲开启");
                        // The audio buttons read 0 while half-duplex talk is active and go back to
                        // 1 on release. Two-way talk sets them to 1 instead.
                        mBcAudio.setBtnValue(0);
                        mBcAudioScr.setBtnValue(0);
                    }
                    // Orientation is locked while talking: portrait outside full screen, landscape
                    // in full screen unless already landscape. The release branch hands it back to
                    // the sensor for both modes.
                    if (!mIsFullScreen) {
                        mScreenOrientationManager.portraitScreen(MonitorActivity.this, true);
                    } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mScreenOrientationManager.landscapeScreen(MonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 可视门铃双向对讲抬起时不做处理
                    if (!IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) || !IdrDefine.getTalkMode(MonitorActivity.this, GetCurDevId())) {
                        Log.d(TAG, "单向对讲关闭");
                        mViewHideManager.setAutoHide(true);
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        mBcAudio.setBtnValue(1);
                        mBcAudioScr.setBtnValue(1);
                    }
                    mScreenOrientationManager.sensorScreen(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    private boolean isMonitorBottomUpdatePtz = false;


}
