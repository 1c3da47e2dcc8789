/*
 * Runs a live-view screen for one or four device windows. The intent's devIds and devTypes feed
 * parallel arrays that line up with mMonitorPlayers and mIDRModel, and mSurface.getSelectedId()
 * picks the window the controls act on. MyOnCreate builds data, views, players and the fish-eye
 * overlay in that order. It then plays at once when review handles were passed, or waits for the
 * first IDRModel's wake-up callback. SDK replies reach OnFunSDKResult, videoBufferEnd and
 * onFrameCallBack, which fill mSysTemFunMaps and per-device SPUtil flags read later for light
 * views, scale bars and picture-in-picture. Rotation switches full screen, and onStop, onRestart
 * and onResume stop, re-wake and replay.
 */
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
import android.graphics.Color;
import android.text.TextUtils;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.sydevia.componentview.DoubleLight;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.GardenDoubleLight;
import com.sydevia.componentview.MusicLightView;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.media.RetryPassResult;
import com.sydevia.utils.MacroUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import org.apache.commons.lang3.StringUtils;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import com.basic.G;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.video.opengl.OnPlayViewTouchListener;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.manager.TalkManager;
import com.sydevia.service.push.AlarmPushService;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.utils.ParseUrlUtils;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.utils.alexa.AlexaBindHelper;
import com.sydevia.xinterface.PermissionResultListener;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.utils.BitmapUtils;
import android.content.DialogInterface;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.alibaba.fastjson.JSON;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.DeviceTypeUtil;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import java.io.IOException;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import java.io.File;
import java.util.ArrayList;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import com.sydevia.componentview.BaseView;
import com.sydevia.devset.idr.contacts.ContactsRepository;

public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener,
        AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener,
        TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private static final String TAG = "ly=== ";
    /**
     * One player per window. initPlayer sizes this array to mWndCount, so its indexes match
     * mDevIds, mDevTypes and mIDRModel, and the array is rebuilt whenever splitWnd or reInit
     * changes the window count. onSingleWnd and onDoubleTap change mWndCount without rebuilding,
     * so the array can keep four entries while one window is shown.
     */
    private MonitorPlayer[] mMonitorPlayers;
    private FrameLayout mWndLayout;
    private MultiWinLayout mSurface;
    /**
     * Layout params of mWndLayout. In portrait the height is mScreenWidth / mWndScale and the
     * width is the screen width; setFullScreen switches both to MATCH_PARENT and quitFullScreen
     * restores the portrait values.
     */
    private RelativeLayout.LayoutParams mWndLP;
    private LinearLayout mLlShowPanorama;
    private ImageView mShowPanorama;
    private PanoramaView mPanoramaView;

    private TipView mTipView;

    /**
     * The code only writes 1 or 4 here. Loops such as pausePlayers and the four-window branch of
     * initPlayer use it as a bound, so it must not exceed the length of mMonitorPlayers.
     */
    private int mWndCount = 1;
    private boolean mIsFullScreen = false;
    /**
     * Records what mSharePath points at so the share tap knows how to send it: onMediaSave sets 1
     * after a snapshot and montage sets 2 after a recording. OnClicked then calls sharePicture for
     * 1 and shareVideo for 2.
     */
    private int mFlag = 0;
    /**
     * Width-to-height ratio of the portrait video area. It starts at 4:3, becomes 1 for fish-eye
     * or picture-in-picture devices, and dealWithBottomMinHeight may raise it further. For
     * example, a 1080-pixel-wide screen at 4:3 gives an 810-pixel-high window.
     */
    private float mWndScale = 4f / 3f;

    private AlertDialog lightSetDlg;
    /**
     * Watches the system auto-rotate setting. playAll starts it and onDestroy stops it.
     */
    private RotationObserver mObserver;//检查屏幕是否旋转的监听器
    /**
     * Main-thread handler used for the 5-second notice hide and by the network receiver. The
     * receiver calls removeCallbacksAndMessages(null) on it before posting its own work.
     */
    public final Handler mHandler = new Handler();
    private ImageView mIvShowNoticeMessage;
    private TextView mNoticeMessage;
    private LinearLayout mShowNoticeMessageLl;
    /**
     * Stays null until the first changeStream call. After that it maps each device id to true when
     * that player is on stream 0. startPlayer then uses this map in place of getDefStreamType, so
     * a restart keeps the user's choice; a device missing from the map counts as false and starts
     * on stream 1.
     */
    private Map<String, Boolean> mRecordStreamType;
    private boolean mIsShowRate = false;
    /**
     * Portrait surface size. dealWithBottomMinHeight sets it from mScreenWidth and mWndScale.
     * setFullScreen then overwrites it with the measured view size the first time full screen is
     * entered, and dealWithVideoScale reads it outside full screen.
     */
    private int mSurfaceWidth = 0, mSurfaceHeight = 0;


    /**
     * Path of the last snapshot or recording. The notice tap shares this path.
     */
    private String mSharePath;
    private CheckNetworkManager checkNetworkManager;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;

    /**
     * Set by onRestart and cleared by onResume after dealWithActivityRestart has run, so the
     * re-wake path runs once per return from the background.
     */
    private boolean mIsRestart;
    /**
     * Cache of the SystemFunction reply for each device id. checkSupportFunction asks the device
     * when an entry is missing. The reply handler in OnFunSDKResult stores the entry and calls
     * checkSupportFunction again, and this time the feature checks run.
     */
    private Map<String, SystemFunctionBean> mSysTemFunMaps = new HashMap<>();
    /**
     * Door-lock state for each device id. checkSupportDoorlock reads it before asking the device,
     * and dealWithActivityRestart clears it so the next check asks again.
     */
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    /**
     * Holds only the 60-second talk reminder posted after a talk link opens. Every path that ends
     * talk, stops the screen or loads a new intent clears it.
     */
    private Handler mIDRTalkHandler = new Handler();
    /**
     * Guards onItemSelected against selections the code makes itself. It starts true so the
     * spinner's first callback is handled. It is set true again on ACTION_DOWN over the split
     * spinner and set false at the end of each onItemSelected, so later setSelection calls made in
     * code are ignored.
     */
    private boolean mSpinnerIsTouched = true;
    /**
     * Makes checkAndShowCloudStateTips show its cloud tips at most once per activity instance.
     */
    private boolean mIsCloudStateChecked;
    private static final String GET_DEV_INFO_URL = "https://caps.devcloud.example/api/queryDevice?";
    /**
     * Last ConnectivityManager network type seen by the receiver, or -1 before the receiver first
     * runs. videoBufferEnd shows the stream tip only when this is 0, which is
     * ConnectivityManager.TYPE_MOBILE.
     */
    private int currentNetWorkType = -1;
    private Dev4GSignalManager mDev4GSignalManager;
    private CameraParamExBean mCameraParamEx;
    /**
     * True until the split spinner's first handled selection. At that point onItemSelected
     * replaces the index with the saved per-device scale choice.
     */
    private boolean mIsFirstSelect;
    private ExtraSpinner<Integer> spExtraSensorSel;
    private FishEyePlatformBean mFishEyePlatform;
    private NumberPickDialog mNumberPickDialog;

    private SwitchFishEyeView mSwitchFishEyeView;

    /**
     * Second player bound to fl_extra_surface for the small extra-sensor window. initExtraPlayer
     * sets it to stream 1. showP2PWnd starts it, and hideP2PWnd, stopPlayers and destroyPlayers
     * tear it down.
     */
    private MonitorManager extraMonitorManager;

    /**
     * Set when the stream button first has to move the sensor or scale. onSetSensorResult or
     * onSetScaleResult then performs the real changeStream and clears the flag.
     */
    private boolean isNeedChangeStream;

    /**
     * Set once the user closes the extra window by hand. After that onFrameCallBack stops opening
     * it on its own.
     */
    private boolean mHasCloseExtraView;
    private LinearLayout mFullLayout;
    private LinearLayout mFullLayoutLeft;
    private LinearLayout mFullLayoutRight;
    private View mViewSelectArea;
    /**
     * True while the extra window was opened by zooming in. In that state dealWithP2PWndSize and
     * onFrameCallBack keep resizing the selection rectangle, and a touch on the extra view does
     * not show the sensor spinner.
     */
    private boolean mShowSelectArea;
    /**
     * Result of the last 4G signal check in videoBufferEnd. When true, checkAndShowCloudStateTips
     * returns without showing tips.
     */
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
    /**
     * Shared parser for config replies. getDataObj fills it and getObj returns the parsed bean.
     * Some branches make a fresh instance in its place.
     */
    private HandleConfigData<Object> mConfigData;
    /**
     * Device id to window index, built by dealWithDevMap. If an id is listed twice, the later
     * index wins.
     */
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
    /**
     * Player handles passed in with the intent. When present, initPlayer builds players on them
     * and MyOnCreate plays at once. MyOnCreate and onNewIntent null this after use, so later
     * rebuilds start fresh.
     */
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
     * Signal icons indexed by signal level 0 to 4. dealWithDev4GSignal uses the raw value as the
     * index and ignores values outside that range.
     */
    private int[] DEV_SIGNAL_SRC = {R.drawable.ic_monitor_4g_signal_0, R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2, R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};
    /**
     * Quality icons indexed by stream bit position from dealWithStreamTypes: positions 0 and 1
     * show the sd icon and positions 2 to 7 the hd icon.
     */
    private int[] VIDEO_QUALITY = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd};
    /**
     * New password waiting for the device's confirmation, keyed by device id. The success branch
     * of the 5129 reply saves it as the local password.
     */
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();

    /**
     * Setup order matters. initData must run first because initView sizes windows from mDevIds and
     * mWndScale. initPlayer binds players to the mSurface that initView found, and initFishLayout
     * needs the selected player. Playback then starts either at once, when review handles exist,
     * or from mCreateCallBack after the first IDRModel wakes its device.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_monitor);
        // Keeps the screen on and lets the activity appear over the lock screen. onDestroy
        // re-enables the keyguard when the launch came from AlarmPushService.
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
        // Listens for the connectivity broadcast. The receiver ignores the first delivery, which
        // arrives at registration, and uses it only to record the network type.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        MonitorActivity.this.registerReceiver(mNetworkChangeBroadcastReceiver, mFilter);

        /*屏幕旋转监听*/
        mObserver = new RotationObserver(mHandler);
        // With no review handle, or a first handle of 0, play only after IDRModel.onCreate
        // succeeds through mCreateCallBack. Otherwise the players already hold live handles and
        // playAll starts them at once.
        if (mReviewHandle == null || mReviewHandle[0] == 0) {
            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                mIDRModel[0].onCreate(mCreateCallBack);
            }
        } else {
            playAll();
        }
        mReviewHandle = null;
    }

    /**
     * Shows the password-error dialog for the first device. A type of 2 picks the input_device_psd
     * text and 1 picks TR_Dlg_User_Exit_Title. When the dialog is confirmed it retries
     * IDRModel.onCreate and shows the wait view if that call returns true. The final argument is
     * true only in four-window mode.
     */
    private void passError(int type, Message msg) {
        String tips = "";
        if (type == 2) {
            tips = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            tips = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), DataCenter.getInstance().getDBDeviceInfo(mDevIds[0]), msg.what, tips, type, true, dialog -> {
            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null && mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(this);
            }
        }, mWndCount == 4);
    }

    private String userId = "";

    private boolean mFirstOpen = true;
    private IDRModel[] mIDRModel;

    /**
     * Callback for the first wake-up. onStartWakeUp puts the first player in state 18 while the
     * device wakes. onSuccess shows the SD text and battery view for IDR devices, then calls
     * playAll.
     */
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
            // Codes -11301 and -11318 open the dialog with type 2, and -11302 with type 1. For IDR
            // devices any other error queries the device state by type 7.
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
     * Callback for re-waking after a restart or network change. Password codes are handled as in
     * mCreateCallBack, any other error on an IDR device shows a toast and closes the screen, and
     * onFail with 3 sends the user back to MainActivity.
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
            // A false success result means the device did not come back, so nothing is played.
            if (!aBoolean) {
                return;
            }
            playAll();
        }

        @Override
        public void onFail(int errorNo) {
            if (errorNo == 3) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }
    };
    /**
     * Fills the SD text once storage sizes arrive. When the device ability StorageSpaceUsePercent
     * equals 1, SDStorage.getSize formats the value as a percentage.
     */
    private CallBack<List<StorageInfo>> mStorageSizeCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(List<StorageInfo> storageInfoList) {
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
    /**
     * Drives the SD text and battery view from battery reports. States -2 and 2 show Loading, -1
     * and 0 show no_sd, and 1 requests the storage size. mLowPowPrompted belongs to this one
     * listener object, so the low-battery toast appears at most once per activity instance.
     */
    private IdrDevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        private boolean mLowPowPrompted = false;

        @Override
        public void onBatteryLevel(int currentState, int isCharging, int chargeType, int currentBattery) {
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
            // Charging values of 3 or more skip the battery display. The storage text above has
            // already been updated by then.
            if (isCharging >= 3) {
                return;
            }
            if (mBatteryView.getVisibility() != View.VISIBLE) {
                mBatteryView.setVisibility(View.VISIBLE);
            }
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
                            mMonitorBottomFragment.setIntercomUpEnable(false);
                            mBcIntercomScr.setUpGestureEnable(false);
                            mBcIntercomScr.actionDown();
                            mMonitorBottomFragment.setIntercomActionDown();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                        } else {
                            // If sound is on, only the uploaded talk is stopped so listening
                            // continues; otherwise the whole two-way session is closed.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                            } else {
                                mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            }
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
                        mBcAudio.setBtnValue(0);
                        mBcAudioScr.setBtnValue(0);
                    }
                    // Orientation is locked while talking: portrait outside full screen, and
                    // landscape in full screen when the device is not already landscape. Release
                    // hands orientation back to the sensor.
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

    /**
     * Makes the else branch of onFrameCallBack call updatePtzSupport on the bottom fragment only
     * once.
     */
    private boolean isMonitorBottomUpdatePtz = false;

    /**
     * Runs on the main thread through EventBus. It acts only when the serial matches the first
     * device, the models exist and the first device is an IDR device; it then registers the
     * battery listener again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassResult result) {
        com.xm.device.idr.define.Log.weakLog(result.getSn());
        if (TextUtils.isEmpty(result.getSn()) || mDevIds == null || mDevIds.length <= 0 || mIDRModel == null || mIDRModel.length <= 0 || mIDRModel[0] == null)
            return;
        if (!result.getSn().equals(mDevIds[0]))
            return;
        if (!IdrDefine.isIDR(mDevTypes[0]))
            return;
        mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
    }

    /**
     * Starts every player, since -1 excludes no window, and begins watching the rotation setting.
     * It adds light views from cached flags, shows the controls, resets both audio buttons to 0,
     * forces portrait and mutes the selected player, then checks sensor switching. The caller must
     * already have built mMonitorPlayers.
     */
    private void playAll() {
        startPlayers(-1);
        mObserver.startObserver();
        for (MonitorPlayer mp : mMonitorPlayers) {
            // 增加灯光控制视图
            if (mp.getExtendFunctionView() == null) {
                // Light views are added only to players that have none yet, in this order:
                // double-light box camera, double light, music light, box-camera bulb, then plain
                // white light. videoBufferEnd writes these flags from device abilities, so a
                // device seen before gets its view before its first frame.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId() + "_WhiteLight", 0) == 1) {
                    if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId()+"SupportDoubleLightBoxCamera",0)==1){// 双光灯
                        mp.setExtendFunctionView(new DoubleLightBoxCameraView(this,mp.getDevId()));
                    }else if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId()+"_support_double_light",0)==1){// 双光灯
                        mp.setExtendFunctionView(new DoubleLight(this,mp.getDevId()));
                    }else if(SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId()+"support_music_light",0)==1){
                        mp.setExtendFunctionView(new MusicLightView(this,mp.getDevId()));
                    }else if(SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId()+"SupportBoxCameraBulb",0)==1){
                        mp.setExtendFunctionView(new GardenDoubleLight(this,mp.getDevId()));
                    }else{
                        mp.setExtendFunctionView(new WhileLightView(this, mp.getDevId()));
                    }
                    dealWithSupportLightSwitch(mSurface.getSelectedId());
                } else if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getDevId() + "_LedAbility", 0) == 1) {
                    initControlLight(mp);
                }
            }
        }
        // 自动隐藏
        mViewHideManager.show();
        // 重置音频按键状态
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // 设置竖屏
        mScreenOrientationManager.portraitScreen(this, true);
        // 静音
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
        // 检测是否支持切换传感器
        checkSupportChangeSensor();
    }

    /**
     * The first call for a device only sends a SystemFunction request. The reply stores the bean
     * in mSysTemFunMaps and calls this method again, and then the door-lock, low-lux, bind-flag,
     * zoom, cloud, voice-reply and sensor checks run. The light-switch UI is refreshed in both
     * cases, and exceptions are printed and swallowed.
     */
    private void checkSupportFunction(String devID) {
        if (TextUtils.isEmpty(devID))
            return;
        try {
            if (!mSysTemFunMaps.containsKey(devID)) {
                FunSDK.DevGetConfigByJson(GetId(), devID, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                SystemFunctionBean bean = mSysTemFunMaps.get(devID);
                if (bean != null) {
                    // 是否支持门锁
                    checkSupportDoorlock(devID, mDevTypes[mSurface.getSelectedId()], bean);
                    // 是否支持低照度模式
                    checkSupportLowLuxMode(devID, bean);
                    // 是否支持App绑定
                    checkSupportAppBindFlag(devID, bean);
                    // 是否支持电子变焦
                    checkSupportZoom(bean);
                    // 是否提示云服务
                    checkAndShowCloudStateTips();
                    // 是否支持语音回复
                    checkVoiceReplySupport(bean);
                    // 是否支持切换传感器
                    checkSupportChangeSensor();
                }
            }
            dealWithSupportLightSwitch(mSurface.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the screen size and intent extras before any view exists. dealWithBottomMinHeight
     * needs both mDevIds and mScreenWidth, and dealWithDevMap must run before any devId-to-index
     * lookup.
     */
    private void initData() {
        // 初始化屏幕宽高
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        mScreenWidth = XUtils.getScreenWidth(this);
        //是否第一次选择通道
        mIsFirstSelect = true;
        // 获取传入的数据
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        //给四画面页面设置数据。
        DataCenter.getInstance().setFourScreenData(mDevIds, mDevTypes);
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        // 初始化config数据
        mConfigData = new HandleConfigData<>();
        // 初始化P
        mMonitorPresenter = new MonitorPresenter(this, this);
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mDev4GSignalManager = Dev4GSignalManager.getInstance();
        // 添加4G信号强度监听
        mDev4GSignalManager.setOnDevSignalListener(this);
        checkNetworkManager = new CheckNetworkManager(this);
        sensorChangePresenter = new SensorChangePresenter(this);
        dealWithBottomMinHeight();
        dealWithDevMap();
        // Fetches the account's user id in the background. userId stays empty until the result
        // arrives, and the AlexaBindHelper sync in OnFunSDKResult uses it.
        getUserId_2();
    }

    /**
     * Keeps the area below the video at least 40 percent of the usable screen height by raising
     * mWndScale when needed. Example: 1080 wide, 1500 high, 150 title and 4:3 gives a 810-high
     * video and 540 left over, under 600. The scale then becomes 1080 / (900 - 150) = 1.44, so the
     * video is 750 high and 600 remain.
     */
    private void dealWithBottomMinHeight() {
        if (mDevIds != null && mDevIds.length > 0) {
            if (isFishVRVideo(mDevIds[0], 0)) {
                mWndScale = 1;
            }
        }

        int screenHeightNoNavigationBar = XUtils.getScreenHeightNoNavigationBar(this);
        if (screenHeightNoNavigationBar > 0) {
            float titleHeight = getResources().getDimension(com.ui.libs.R.dimen.title_height);
            int minHeight = (int) (screenHeightNoNavigationBar - titleHeight - mScreenWidth / mWndScale);
            if (minHeight < 0.4f * screenHeightNoNavigationBar) {
                mWndScale = (1.0f * mScreenWidth) / (screenHeightNoNavigationBar * 0.6f - titleHeight);
            }
        }
        //获取分辨率 宽高
        mSurfaceWidth = mScreenWidth;
        // Starting surface size for dealWithVideoScale; setFullScreen replaces it with the
        // measured size.
        mSurfaceHeight = (int) (mScreenWidth / mWndScale);
    }

    // 初始化控件
    private void initView() {
        mXbMonitor = (XTitleBar) findViewById(R.id.monitor_title);
        mXbFullMonitor = (XTitleBar) findViewById(R.id.monitor_title_scr);

        mBatteryView = (BatteryView) findViewById(R.id.batteryView);
        mBatteryView.setShowPercent(true);
        mIvCharging = findViewById(R.id.iv_charging);

        mViewHideManager = new AutoHideManager();

        mTvTitleFullScale = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        // A display mode of 0 is labelled adaptive and 1 full screen; the title text is what the
        // user taps to switch.
        if (SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0) == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        // 监控画面控件
        mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
        mSurface.setViewCount(1);

        mBcAudio = (ButtonCheck) findViewById(R.id.monitor_voice);
        mBcChangeStream = (ButtonCheck) findViewById(R.id.monitor_type);
        mBcSplitScr = (ButtonCheck) findViewById(R.id.monitor_split_scr);
        mBcSplit = (Spinner) findViewById(R.id.monitor_split);
        mBcMontage = (RingProgressView) findViewById(R.id.monitor_montage);
        mBcFullScreen = (ButtonCheck) findViewById(R.id.monitor_scr);

        mBcAudioScr = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        mBcChangeStreamScr = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        mBcMontageScr = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        // Some builds show a text-style record icon on both the portrait and full-screen record
        // buttons.
        if (MacroUtils.recordDisplayAsWord(this)) {
            mBcMontage.setImageResource(R.drawable.record_selector_word);
            mBcMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        mBcFullScreenScr = (ButtonCheck) findViewById(R.id.monitor_scr_scr);

        mBcView = (ButtonCheck) findViewById(R.id.monitor_view);
        mBcSnapshot = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        mBcIntercomScr = (RippleButton) findViewById(R.id.monitor_talk_scr);
        mGSensorSwitch = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
        mShowNoticeMessageLl = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        mNoticeMessage = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255, roughly 30 percent black, behind the notice text.
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mIvShowNoticeMessage = (ImageView) findViewById(R.id.iv_show_notice_message);

        mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        mFullLayout = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
        mFullLayoutLeft = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        mBtnLowLux = (Button) findViewById(R.id.low_lux);

        mPtz_up_arrow = (ImageView) findViewById(R.id.ptz_up_arrow);
        mPtz_down_arrow = (ImageView) findViewById(R.id.ptz_down_arrow);
        mPtz_right_arrow = (ImageView) findViewById(R.id.ptz_right_arrow);
        mPtz_left_arrow = (ImageView) findViewById(R.id.ptz_left_arrow);

        mIsShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = (TextView) findViewById(R.id.show_network_speed);
        mShowRate.setVisibility(mIsShowRate ? View.VISIBLE : View.GONE);

        mTxtSD = (TextView) findViewById(R.id.txtSD);
        mNumberPickDialog = new NumberPickDialog();
        mArrowView = (ArrowView) findViewById(R.id.arrow_view);
        mTipView = (TipView) findViewById(R.id.tip_view);
        mTipViewScr = (TipView) findViewById(R.id.tip_view_src);
        mTipView.setText(FunSDK.TS("4G_Network_Tips"));
        mTipViewScr.setText(FunSDK.TS("4G_Network_Tips"));
        mShowPanorama = (ImageView) findViewById(R.id.show_panorama);
        mLlShowPanorama = (LinearLayout) findViewById(R.id.ll_panorama);
        mPanoramaView = findViewById(R.id.panoramaView);
        mPanoramaView.setOnPanormaViewListener(mMonitorPresenter);
        mPTZZoomLl = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        mPTZFocusLl = (LinearLayout) findViewById(R.id.ptz_focus_ll);
        mCbLightSwitch = findViewById(R.id.light_switch);
        mBottomLayout = findViewById(R.id.fragment_container);

        // 调整窗口高度
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        // 按键状态
        initWndState();
        // 处理初始化多码流信息
        dealWithStreamTypes(mDevIds[0], 0);
        // 底部View 初始化
        initBottomView();
        // 初始化传感器视图
        initSensorView();
    }

    /**
     * The scale bar acts only on drags by the user; setProgress calls made in code are ignored.
     * Layout type 2 is passed while the extra window is shown and 1 otherwise.
     */
    private void initSensorView() {
        sbVideoScale = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        sbVideoScale.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onItemSelected(int scaleSeekbarItem, boolean fromUser) {
                if (fromUser) {
                    boolean extraSensorViewShown = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE;
                    // 控制画面缩放
                    sensorChangePresenter.ctrlVideoScaleWhenUp(mMonitorPlayers[mSurface.getSelectedId()],
                            scaleSeekbarItem, -1, extraSensorViewShown ? 2 : 1);

                }
            }
        });

        // The same icon has two jobs. On single-pip devices it switches the player to draw mode 3,
        // hides the arc bar and shows the close icon. Otherwise it toggles the extra-sensor
        // window, opening it on the presenter's current sensor with stream 1.
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean pipEnabled = SPUtil.getInstance(MonitorActivity.this).
                        getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
                if (pipEnabled) {
                    SetViewVisibility(R.id.iv_show_pip, View.GONE);
                    SetViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(3);
                    mArcProgress.setVisibility(View.GONE);
                } else {
                    if (GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                        // 隐藏扩展传感器区域
                        hideP2PWnd();
                    } else {
                        // 显示扩展传感器区域
                        mViewSelectArea.setVisibility(View.GONE);
                        mIvCloseExtraView.setVisibility(View.GONE);
                        sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()],
                                sensorChangePresenter.getCurSensorId(), 1, -1);
                        showP2PWnd();
                    }
                }
            }
        });

        // Returns single-pip devices to draw mode 0 and shows the arc as 100 plus the relative x
        // offset times 100. For example, an offset of -0.25 gives 75. A NaN offset sets the
        // progress to 100 without showing the arc.
        findViewById(R.id.iv_close_pip).setOnClickListener(v -> {
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            SetViewVisibility(R.id.iv_close_pip, View.GONE);
            float progress = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
            if (!Float.isNaN(progress)) {
                int fresh = (int) (100 + progress * 100);
                if (fresh != mArcProgress.getProgress())
                    mArcProgress.setProgress(fresh);
                mArcProgress.setVisibility(View.VISIBLE);
            } else {
                mArcProgress.setProgress(100);
            }
            mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(0);
        });
        // Spinner values come from checkSupportChangeSensor: -1 is the close entry and hides the
        // extra window, and any other value moves the extra view to that sensor on stream 1.
        spExtraSensorSel = (ExtraSpinner<Integer>) findViewById(R.id.sp_select_extra_sensor);
        spExtraSensorSel.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String item, Integer value) {
                if (value == -1) {
                    hideP2PWnd();
                } else {
                    sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], value, 1, -1);
                    spExtraSensorSel.setVisibility(View.GONE);
                }
            }
        });
        mViewSelectArea = findViewById(R.id.view_select_area);
        mIvCloseExtraView = (ImageView) findViewById(R.id.iv_close_extra_view);
        // Manual close sets mHasCloseExtraView so onFrameCallBack stops reopening the window as
        // the user zooms.
        mIvCloseExtraView.setOnClickListener(v -> {
            hideP2PWnd();
            mViewSelectArea.setVisibility(View.GONE);
            mIvCloseExtraView.setVisibility(View.GONE);
            mHasCloseExtraView = true;
            mShowSelectArea = false;
        });
        mArcProgress = (ArcProgressBar) findViewById(R.id.arc_progress_bar);
    }

    /**
     * Adds the bottom control fragment under its class-name tag only when no fragment with that
     * tag exists. The intercom listener is set before adding so the fragment's talk button works
     * from its first touch.
     */
    private void initBottomView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        mMonitorBottomFragment = new MonitorBottomFragment(this);
        mMonitorBottomFragment.setInitStatusBar(false);
        mMonitorBottomFragment.setIntercomTouchListener(mIntercomTouchLs);
        mMonitorBottomFragment.setCurSelDevId(mDevIds[0]);
        if (supportFragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fragment_container,
                    mMonitorBottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (mMonitorBottomFragment.isHidden()) {
            fragmentTransaction.show(mMonitorBottomFragment).commit();
        }
    }

    /**
     * Connects views to this activity's handlers. onTouch serves both the split spinner and the
     * eight zoom and focus buttons, and onButtonClick serves the ButtonCheck views.
     */
    private void initListener() {
        mShowNoticeMessageLl.setOnClickListener(this);
        mGSensorSwitch.setOnButtonClick(this);
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);
        mBcSnapshot.setOnButtonClick(this);
        mBcSplitScr.setOnButtonClick(this);
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream.setOnButtonClick(this);
        mBcSplit.setOnItemSelectedListener(this);
        mBcSplit.setOnTouchListener(this);
        mBcMontage.setOnClickListener(this);
        mBcFullScreen.setOnButtonClick(this);
        mBcAudioScr.setOnButtonClick(this);
        mBcChangeStreamScr.setOnButtonClick(this);
        mBcMontageScr.setOnClickListener(this);
        mBcFullScreenScr.setOnButtonClick(this);
        mBcView.setOnButtonClick(this);
        mShowPanorama.setOnClickListener(this);
        mShowPanorama.setOnLongClickListener(this);
        mNumberPickDialog.setTimeSettingListener(this);
        mBtnLowLux.setOnClickListener(this);
        mWndLayout.setOnClickListener(this);
        mTipView.setOnClickListener(this);
        mTipViewScr.setOnClickListener(this);
        mCbLightSwitch.setOnCheckedChangeListener(this);


        ((ButtonCheck)findViewById(R.id.monitor_snapshot_scr)).setOnButtonClick(this);

        // 云台控制按钮
        findViewById(R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near_full).setOnTouchListener(this);

        // 清晰度提示的三角位置跟随清晰度按钮
        mBcChangeStream.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] location = new int[2];
                        mBcChangeStream.getLocationInWindow(location);
                        int measuredWidth = mBcChangeStream.getWidth();
                        mTipView.setTriangleTopPositionInWindow(
                                location[0] + measuredWidth / 2, location[1]);
                    }
                });
        mBcChangeStreamScr.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mBcChangeStreamScr.getVisibility() == View.VISIBLE) {
                            int[] location = new int[2];
                            mBcChangeStreamScr.getLocationInWindow(location);
                            int measuredWidth = mBcChangeStreamScr.getWidth();
                            mTipViewScr.setTriangleTopPositionInWindow(
                                    location[0] + measuredWidth / 2, location[1]);
                        }

                    }
                });

        // 返回，从设备搜索界面进入时回到主界面
        mXbMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (StringUtils
                        .contains(SearchDevApActivity.class.getSimpleName(),
                                mFromActivity)) {
                    DataCenter.getInstance().setLoginSType(1);
                    startActivity(new Intent(MonitorActivity.this,
                            MainActivity.class));
                }

                finish();
            }
        });

        // 非全屏情况下标题栏右侧的设置图标
        mXbMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {

                DataCenter.getInstance().setCurDevId(
                        mDevIds[mSurface.getSelectedId()]);

                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance()
                        .getCurDevId())) {
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                        if (IdrDefine.isDoor(mDevTypes[mSurface
                                .getSelectedId()])) {
                            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                                DoorLockMainSetActivity.actionStart(MonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                            }

                        } else {
                            if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                                IDRMainSetActivity.actionStart(MonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                            }
                        }
                    } else {
                        startActivity(new Intent(MonitorActivity.this,
                                DevSettingActivity.class));
                    }

                }

            }
        });

        // 全屏情况下标题栏左侧的返回按钮，
        mXbFullMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenOrientationManager.portraitScreen(MonitorActivity.this,
                            true);
                }
            }
        });

        // 全屏情况下标题栏右侧的设置图标
        mIvTitleFullSet = (ImageView) findViewById(R.id.iv_monitor_title_bar_set);
        mIvTitleFullSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataCenter.getInstance().setCurDevId(
                        mDevIds[mSurface.getSelectedId()]);

                if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                        IDRMainSetActivity.actionStart(MonitorActivity.this, mIDRModel[0].getLastStorageStatus(), false);
                    }

                } else {
                    startActivity(new Intent(MonitorActivity.this,
                            DevSettingActivity.class));
                }

            }
        });

        // 全屏显示模式切换
        mTvTitleFullScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int titleScale;
                int settingParam = SPUtil.getInstance(MonitorActivity.this)
                        .getSettingParam("full_screen_display_mode", 0);
                if (settingParam == 0) {
                    mTvTitleFullScale.setText(FunSDK
                            .TS("TR_Full_Screen_Display"));
                    titleScale = 1;
                } else {
                    mTvTitleFullScale.setText(FunSDK
                            .TS("TR_Adaptation_Display"));
                    titleScale = 0;
                }
                SPUtil.getInstance(MonitorActivity.this).setSettingParam(
                        "full_screen_display_mode", titleScale);
                boolean isMultiLens = SPUtil.getInstance(MonitorActivity.this).getSettingParam("MultiLensTwoSensor" + mMonitorPlayers[mSurface.getSelectedId()].getDevId(), false)
                        || SPUtil.getInstance(MonitorActivity.this).getSettingParam("MultiLensTwoSensor" + mMonitorPlayers[mSurface.getSelectedId()].getDevId(), false);
                if (sbVideoScale.getVisibility() != View.VISIBLE || !isMultiLens) {
                    mMonitorPlayers[mSurface.getSelectedId()]
                            .setScale(0);
                }

                dealWithVideoScale();
            }
        });
    }

    /**
     * Builds the device-id-to-window map from mDevIds. With duplicate ids the last index is kept;
     * a null mDevIds leaves the map empty.
     */
    private void dealWithDevMap() {
        mDevIdMaps = new HashMap<>();

        if (mDevIds != null) {
            for (int i = 0; i < mDevIds.length; i++) {
                mDevIdMaps.put(mDevIds[i], i);
            }
        }
    }

    // 传进来的设备及清晰度
    private void dealWithStreamTypes(String sn, int videoStream) {
        if (sn == null || sn.length() == 0) {
            return;
        }

        int ability = FunSDK.GetDSSAbility(sn, 0);

        int currentSupportMax = 0x00;

        int lastSupportMax = 0x00;

        // 8个档位
        for (int streamCount = 7; streamCount >= 0; --streamCount) {
            if (lastSupportMax == 0x00 && (ability & (1 << streamCount)) != 0) {
                lastSupportMax = streamCount;
            } else {
                if ((ability & (1 << streamCount)) != 0) {
                    currentSupportMax = streamCount;
                    break;
                }
            }
        }

        mBcChangeStreamScr.setNormalBg(VIDEO_QUALITY[currentSupportMax]);
        mBcChangeStreamScr.setSelectedBg(VIDEO_QUALITY[lastSupportMax]);

        mBcChangeStream.setNormalBg(VIDEO_QUALITY[currentSupportMax]);
        mBcChangeStream.setSelectedBg(VIDEO_QUALITY[lastSupportMax]);
        mBcChangeStream.invalidate();
    }

    /*
     * 初始化鱼眼切换布局
     */
    private void initFishLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(),
                mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(params);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    /**
     * Pressing a zoom or focus button calls its PTZ setter with false and releasing calls it with
     * true, matching the bStop meaning in onZoomCtrl. Returning true consumes the touch. Touching
     * the split spinner marks it as user-driven but is swallowed while talking.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.monitor_split:
                        mSpinnerIsTouched = true;

                        if (mMonitorPlayers[mSurface.getSelectedId()]
                                .isTalking()) {
                            Toast.makeText(getApplication(),
                                    FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        break;
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setZoomIn(false);
                        return true;

                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setZoomOut(false);
                        return true;

                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setFocusFar(false);
                        return true;

                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setFocusNear(false);
                        return true;

                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setZoomIn(true);
                        return true;

                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setZoomOut(true);
                        return true;

                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setFocusFar(true);
                        return true;

                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        mMonitorPlayers[mSurface.getSelectedId()].getPtz()
                                .setFocusNear(true);
                        return true;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Gives a player the fish-eye bulb view if it has no extension view, then refreshes the light
     * and intercom controls for the selected window.
     */
    private void initControlLight(MonitorPlayer monitorPlayer) {
        if (monitorPlayer.getExtendFunctionView() == null) {
            FishEyeBulbView fishEyeBulbView = new FishEyeBulbView(this, monitorPlayer.getDevId());
            monitorPlayer.setExtendFunctionView(fishEyeBulbView);
        }
        dealWithSupportLightSwitch(mSurface.getSelectedId());
    }

    /**
     * 重新初始化界面
     */
    private void reInit() {
        mWndLayout.removeView(mSwitchFishEyeView);
        if (mIDRModel != null) {
            for (int i = 0; i < mIDRModel.length; i++) {
                IDRModel idrModel = mIDRModel[i];
                if (idrModel != null) {
                    if (mDevIds[0].equals(idrModel.getSN())) {
                        idrModel.clear();
                    } else {
                        idrModel.onDestroy();
                    }
                    mIDRModel[i] = null;
                }
            }
        }

        destroyPlayers();

        if (mIsShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }

        mWndCount = 1;

        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        // 初始化布局
        mSurface.setViewCount(mWndCount);
        // 重新初始化播放器
        initPlayer();

        // VR double-tap is off in four-window mode and on otherwise.
        for (MonitorPlayer m : this.mMonitorPlayers) {
            if (mWndCount == 4) {
                m.setVRDoubleClickEnable(false);
            } else {
                m.setVRDoubleClickEnable(true);
            }
        }

        initFishLayout();

        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);

        if (mIsFullScreen) {
            setFullScreen();
        } else {
            dealWithWndMenuItem(mSurface.getSelectedId());
        }


        initWndState();
        if (mMonitorBottomFragment != null) {
            mMonitorBottomFragment.setCurSelDevId(mDevIds[0]);
        }
    }

    /***
     * 初始化窗口菜单状态
     */
    private void initWndState() {

        int[] drawableIds;
        if (isSupportSplitWnd()) {
            drawableIds = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel,
                    R.drawable.video_win4_sel};
            mBcSplitScr.setVisibility(View.VISIBLE);
        } else {
            // 不支持四窗口，仅显示单个和3窗口菜单
            drawableIds = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            MonitorActivity.this.findViewById(R.id.hide).setVisibility(View.GONE);
            mBcSplitScr.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            mAdapter = new SpinnerAdapter(this, drawableIds);
            mBcSplit.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(drawableIds);
        }
    }

    /**
     * Splitting needs a non-empty second device id, a selected device that is not shared, and a
     * first device that is not an IDR device.
     */
    private boolean isSupportSplitWnd() {
        return mDevIds.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[1])
                && !mMonitorPresenter.isSharedDev(mDevIds[mSurface.getSelectedId()])
                && !IdrDefine.isIDR(mDevTypes[0]);
    }

    /**
     * Loads the new device list over the old one. The pending talk reminder is dropped and extras
     * are re-read before reInit rebuilds the players, and the review handles are cleared after the
     * rebuild.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");

        dealWithDevMap();
        dealWithStreamTypes(mDevIds[0], 0);

        reInit();
        mReviewHandle = null;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks the return from the background; onResume reacts to it.
        mIsRestart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * In single-window mode this wakes the selected device through onRestart with
     * mRestartCallBack, shows the wait view when that returns true, and lets onSuccess call
     * playAll. In four-window mode it plays at once. Both paths cancel sleep delays and register
     * the devices as playing first. Exceptions are printed and swallowed.
     */
    private void dealWithActivityRestart() {
        try {
            if (mWndCount == 1) {
                String[] dev = new String[mIDRModel.length];
                for (int i = 0; i < mIDRModel.length; i++) {
                    mIDRModel[i].removeSleepDelay();
                    dev[i] = mDevIds[i];
                }

                IdrDefine.addToPlayDevices(dev);
                if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
                    mScreenOrientationManager.portraitScreen(this, true);
                    mIDRModel[0].showWait(this);

                }


                // The full-screen talk button says two-way talk only for IDR devices with talk
                // mode on.
                if (IdrDefine.getTalkMode(this, mMonitorPlayers[mSurface.getSelectedId()].getDevId()) && IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            } else {
                String[] dev = new String[mIDRModel.length];
                for (int i = 0; i < mIDRModel.length; i++) {
                    mIDRModel[i].removeSleepDelay();
                    dev[i] = mDevIds[i];
                }
                IdrDefine.addToPlayDevices(dev);
                playAll();
            }
            // Clearing the cache makes the next checkSupportDoorlock ask the device again.
            mDoorLockAddedMaps.clear();
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the IDR models and runs the restart path once after onRestart. It marks the first
     * IDR device for IdrDefine.setNotShowCall, which onStop clears, reapplies the stitching
     * setting and refreshes the title bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onResume();
            }
        }

        if (mIsRestart) {
            dealWithActivityRestart();
            mIsRestart = false;
        }

        if (IdrDefine.isIDR(mDevTypes[0])) {
            IdrDefine.setNotShowCall(mDevIds[0]);
        }
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewReStart();
        }

        mPanoramaView.setPositiveSitching(SPUtil.getInstance(this).getSettingParam("isPositiveSitching", true));
        int selectId = mSurface.getSelectedId();

        dealWithTitleBar(selectId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewStop();
        }
    }

    /**
     * Stops all players, the extra player and talk before super.onStop, then stops the IDR models
     * and hides the extra window. Playback comes back through dealWithActivityRestart after
     * onRestart.
     */
    @Override
    protected void onStop() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        stopPlayers();
        mMonitorBottomFragment.clearIntercomState();
        mBcIntercomScr.clearState();
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onStop();
            }
        }

        if (IdrDefine.isIDR(mDevTypes[0])) {
            IdrDefine.clearNotShowCall();
        }

        hideP2PWnd();
        super.onStop();
        XMPromptDlg.dismissAllModifyDlg();
    }

    /**
     * For IDR devices it posts the first model's wake state through EventBus, reporting 10000 as
     * 10003, before the models are destroyed. It then releases players, EventBus, the receiver,
     * the observer, presenters and the orientation and signal managers.
     */
    @Override
    public void onDestroy() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        if (IdrDefine.isIDR(mDevTypes[0])) {
            if (mIDRModel != null) {
                if (mIDRModel.length > 0) {
                    if (mIDRModel[0] != null) {
                        int state = mIDRModel[0].getWeakUpState();
                        if (state == 10000) {
                            state = 10003;
                        }
                        EventBus.getDefault().post(new IDRStateResult(mDevIds[0], state));
                    }
                }
            }
        }

        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onDestroy();
            }
        }

        destroyPlayers();
        EventBus.getDefault().unregister(this);
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }

        mObserver.stopObserver();

        // When opened from AlarmPushService (a substring check on mFromActivity), the keyguard
        // disabled for this launch is turned back on.
        if (StringUtils.contains(mFromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock(getLocalClassName());
            if (lock != null) {
                lock.reenableKeyguard();
            }
        }

        //新mvp模式  主要处理presneter的一些注销逻辑
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewDestroy();
        }
        sensorChangePresenter.release();

        if (mScreenOrientationManager != null) {
            mScreenOrientationManager.release(this);
        }
        if (mDev4GSignalManager != null)
            mDev4GSignalManager.removeOnDevSignalListener(this);
        super.onDestroy();
    }

    /**
     * Creates one player and one IDR model per window, up to mDevIds.length; slots at or beyond
     * that count stay null. The activity is wired as every player's listener and each player gets
     * a talk link. Models are resumed at once and the ids are registered as playing, and then the
     * players are bound to mSurface.
     */
    private void initPlayer() {
        mMonitorPlayers = new MonitorPlayer[mWndCount];
        //IDR
        mIDRModel = new IDRModel[mWndCount];


        String[] devIds = new String[mWndCount];

        for (int i = 0; i < mWndCount; i++) {
            if (i < mDevIds.length) {
                // Review handles are used only here, so MyOnCreate and onNewIntent clear them
                // after the first build.
                if (mReviewHandle != null) {
                    mMonitorPlayers[i] = new MonitorPlayer(MonitorActivity.this,
                            1, mDevIds[i], mDevTypes[i], i, mReviewHandle[i]);
                } else {
                    mMonitorPlayers[i] = new MonitorPlayer(MonitorActivity.this,
                            1, mDevIds[i], mDevTypes[i], i);
                }

                mMonitorPlayers[i].setOnPlayStateListener(MonitorActivity.this);
                mMonitorPlayers[i].setVideoBufferEndListener(MonitorActivity.this);
                mMonitorPlayers[i].setDirectionListener(MonitorActivity.this);
                mMonitorPlayers[i].setVideoPlayInfoListener(MonitorActivity.this);
                mMonitorPlayers[i].setFrameCallBack(MonitorActivity.this);
                mMonitorPlayers[i].setMediaSaveListener(MonitorActivity.this);
                mMonitorPlayers[i].setUpdateSurfaceViewListener(MonitorActivity.this);
                // When the link opens on an IDR device, a toast is scheduled for 60 seconds later
                // if talk is still running. On failure, talk is stopped and the buttons are reset;
                // IDR devices also get both audio buttons set to 0 and voice turned off.
                mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {
                    @Override
                    public void onUpdateUI() {
                    }

                    @Override
                    public boolean isPressed() {
                        return false;
                    }

                    @Override
                    public void OnCreateLinkResult(int success) {
                        if (success == TalkManager.RESULT_SUCCESS) {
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
                            Log.d("ly=== ", "对讲创建连接成功");
                            Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        } else if (success == TalkManager.RESULT_FAILED) {
                            Log.d("ly=== ", "对讲创建连接失败");
                            Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            //关闭掉正在进行的对讲
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            //按钮自行释放
                            mMonitorBottomFragment.clearIntercomState();
                            mBcIntercomScr.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

                            if (IdrDefine.isIDR(mDevTypes[0])) {
                                mIDRTalkHandler.removeCallbacksAndMessages(null);
                                mBcAudio.setBtnValue(0);
                                mBcAudioScr.setBtnValue(0);
                                mBcIntercomScr.clearState();
                                mMonitorBottomFragment.clearIntercomState();
                                mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                                mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
                            }
                        }
                    }

                    @Override
                    public void OnVoiceOperateResult(int type, int success) {
                        // Sound turned on during talk is recorded on the player, so changeVoice
                        // and the talk toggle see the right state.
                        if (type == TalkManager.VOICE_OPERATE_SOUND && success == TalkManager.RESULT_SUCCESS) {
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                        }
                    }

                    @Override
                    public void OnCloseTalkResult(int success) {

                    }
                });


                mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
                mIDRModel[i].onResume();
                devIds[i] = mDevIds[i];

                if (mWndCount == 1) {
                    if (IdrDefine.isIDR(mDevTypes[0]) && IdrDefine.getTalkMode(this, mMonitorPlayers[0].getDevId())) {
                        mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                    } else {
                        mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                    }
                }
            }
        }

        IdrDefine.addToPlayDevices(devIds);

        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);

        //初始化其它播放窗口
        initExtraPlayer();

    }

    /**
     * 初始化 pip播放窗口
     */
    private void initExtraPlayer() {
        extraMonitorManager = DeviceManager.getInstance().createMonitorPlayer((ViewGroup) findViewById(com.ui.libs.R.id.fl_extra_surface));
        extraMonitorManager.setDevId(mDevIds[mSurface.getSelectedId()]);
        extraMonitorManager.setStreamType(1);

        extraMonitorManager.setOnFrameInfoListener(new MediaManager.OnFrameInfoListener() {
            @Override
            public void onFrameInfo(PlayerAttribute playerAttr, SDK_FishEyeFrame frameInfo) {
                if (playerAttr.getStreamType() == 1) {  //触屏P2P小窗口使用副码流才有效
                    byte extraSensorId = ((MultiLensParam) frameInfo).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            spExtraSensorSel.setValue((int) extraSensorId);
                        }
                    });
                }
            }
        });
        extraMonitorManager.setOnPlayViewTouchListener(new OnPlayViewTouchListener() {
            @Override
            public void onScale(float v, float v1, View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mShowSelectArea) {
                        spExtraSensorSel.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTrans(float v, float v1) {

            }

            @Override
            public void onBoundary(boolean b, boolean b1) {

            }
        });


    }

    /**
     * Sizes the selection rectangle as 1 / (progress + 1) of the extra window, minus a 2dp border
     * on each side. Example: a 432x243 window with a 12-pixel border at progress 4 gives s = 0.2
     * and a 84x46 rectangle.
     */
    private void dealWithSelectAreaSize(float progress) {
        float s = 1f / (progress + 1f);
        int width = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams().width;
        int height = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams().height;
        int offset = 2 * XUtils.dp2px(this, 2.0F);
        ViewGroup.LayoutParams layoutParams = mViewSelectArea.getLayoutParams();
        layoutParams.width = (int) ((width - offset) * s);
        layoutParams.height = (int) ((height - offset) * s);
        mViewSelectArea.requestLayout();
    }

    /**
     * Works only when the presenter knows at least one sensor. It sets the scale for layout type
     * 2, shows and sizes the extra window, hides both stream buttons and selects the current or
     * first sensor. The extra surface is raised above the main video.
     */
    private void showP2PWnd() {
        if (sensorChangePresenter.getSensorCount() > 0) {
            sensorChangePresenter.ctrlVideoScale(mDevIds[mSurface.getSelectedId()], 0, sbVideoScale.getProgress(), -1, 2);
            SetViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_pip, View.GONE);
            dealWithP2PWndSize();
            mBcChangeStream.setVisibility(View.GONE);
            mBcChangeStreamScr.setVisibility(View.GONE);
            if (sensorChangePresenter.getCurSensorId() != -1) {
                spExtraSensorSel.setValue(sensorChangePresenter.getCurSensorId());
            } else {
                spExtraSensorSel.setValue(0);
            }

            extraMonitorManager.startMonitor();
            extraMonitorManager.setZOrderOnTop(true);
            extraMonitorManager.setZOrderMediaOverlay(true);  //设置同级顶层

        }
    }

    /**
     * Reverses showP2PWnd: it sets layout type 1, destroys the extra player, hides the cover,
     * spinner and window, and brings back the pip icon and stream buttons. It does nothing without
     * sensors.
     */
    private void hideP2PWnd() {
        if (sensorChangePresenter.getSensorCount() > 0) {
            sensorChangePresenter.ctrlVideoScale(mDevIds[mSurface.getSelectedId()], 0, sbVideoScale.getProgress(), -1, 1);
            extraMonitorManager.destroyPlay();
            SetViewVisibility(R.id.fl_extra_layout, View.GONE);
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            SetViewVisibility(R.id.view_cover, View.GONE);
            spExtraSensorSel.setVisibility(View.GONE);
            mBcChangeStream.setVisibility(View.VISIBLE);
            mBcChangeStreamScr.setVisibility(View.VISIBLE);
        }
    }

    //获取默认应该播放码流
    //0:主码流 1:副码流
    private int getDefStreamType(String devId, int devType, int channelId) {
        int iLongConnect = FunSDK.DevIsSearched(devId, G.ObjToBytes(new SDK_CONFIG_NET_COMMON_V2()));
        if (1 == iLongConnect) {
            return 0;
        }
        if (SPUtil.getInstance(this).getSettingParam("is_fish" + devId, false)
                || SPUtil.getInstance(this).getSettingParam("is_single_pip" + devId + channelId, false)
                || devType == 10 ||
                devType == 9 ||
                devType == 17
        ) {
            int selectStream = com.lib.sdk.bean.StringUtils.contrast(MacroUtils.getValue(this, "STREAM_TYPE_IN_LAN"), "Main") ? 0 : 1;
            if (0 == selectStream) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * With several windows, or when the surface cannot show more windows, every player except the
     * one at currentPos starts; -1 starts them all. In single-window mode only the selected player
     * starts.
     */
    private void startPlayers(int currentPos) {

        if (!mSurface.isSingleWnd() || !mSurface.isSupportMoreWnd()) {


            for (int i = 0; i < mMonitorPlayers.length; i++) {
                if (currentPos != i) {
                    startPlayer(mMonitorPlayers[i]);
                }
            }
        } else { //开始播放选择窗口
            startPlayer(mMonitorPlayers[mSurface.getSelectedId()]);
        }

    }

    /**
     * Picks the stream from mRecordStreamType once the user has switched streams, and from
     * getDefStreamType before that. The stream buttons follow only when this player shows the
     * selected device: value 1 for stream 0 and value 0 for stream 1.
     */
    private void startPlayer(MonitorPlayer monitorPlayer) {
        if (monitorPlayer == null) {
            return;
        }
        //根据设备获取当前码流状态
        String devId = monitorPlayer.getDevId();
        int devType = monitorPlayer.getDevType();
        boolean selectId = com.lib.sdk.bean.StringUtils.contrast(mDevIds[mSurface.getSelectedId()], devId);

        if (null == mRecordStreamType) {

            if (getDefStreamType(devId, devType, monitorPlayer.getChannelId()) == 0) {
                if (selectId) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (selectId) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        } else {
            Boolean record = mRecordStreamType.get(devId);
            boolean b = record == null ? false : record;
            if (b) {
                if (selectId) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (selectId) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        }
    }

    /**
     * Pauses every window up to mWndCount except the one being kept.
     */
    private void pausePlayers(int currentPos) {
        for (int i = 0; i < mWndCount; i++) {
            if (currentPos != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

    /**
     * Saves pip rotation before stopping each player, because stop ends the view state it reads.
     * Voice is closed and the flow tip is stopped per device, and the extra player is destroyed
     * too.
     */
    private void stopPlayers() {
        for (int i = 0; i < 4; i++) {
            if (i < mMonitorPlayers.length) {
                saveRotateZoom(mMonitorPlayers[i]);
                mMonitorPlayers[i].closeVoiceBySound();
                mMonitorPlayers[i].stop();
                TipManager.getInstance().stopPlayVideoUseFlowTip(mMonitorPlayers[i].getDevId(), this);
            }
        }

        extraMonitorManager.destroyPlay();
    }

    /**
     * For single-pip channels, stores the four rotate and zoom values as strings under
     * pip_zoom_rx, ry, rz and pip_zoom plus the device id. onFrameCallBack reads them back 200 ms
     * after the next software fish-eye frame.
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
     * Resets the record and audio buttons, then destroys every player and the extra player.
     * initPlayer must run before the players are used again.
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
                if (mCameraParamEx.LowLuxMode == 1) {
                    mCameraParamEx.LowLuxMode = 0;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    mCameraParamEx.LowLuxMode = 1;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }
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
                    // Repeated taps registered by MoreClickManager are ignored, so only the first
                    // tap opens the PTZ screen.
                    if (MoreClickManager.getInstance().addClick(this, mShowPanorama.hashCode()) > 1) return;
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
                break;
        }
    }

    /**
     * A long press on the panorama icon opens the PTZ screen even when a panorama view could be
     * toggled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == mShowPanorama) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }

        return true;
    }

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

    /**
     * Negative arg1 is the error path. It dismisses loading, shows 5128 errors except -11301 and
     * -11318, restarts the matching players after a failed ModifyPassword 5129, syncs and shows
     * Save_Failed for other 5129 errors, and closes on 5009. Success replies are keyed on msg.what
     * and msgContent.str and use the selected window's device.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            if ((msg.what == 5128) && (msg.arg1 != -11301) && (msg.arg1 != -11318)) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, mWndCount == 1);
            } else if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo dbDevInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(msgContent.seq);
                    for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                        if (monitorPlayer.getDevId() != null && monitorPlayer.getDevId().equals(dbDevInfo.getSN())) {
                            monitorPlayer.restart();
                        }
                    }
                } else {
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
                finish();
            }
            return 0;
        } else {
            String mDevId = mDevIds[mSurface.getSelectedId()];
            int devType = mDevTypes[mSurface.getSelectedId()];
            switch (msg.what) {
                // A 5009 success with positive arg1 does what mCreateCallBack's onSuccess does.
                case 5009:
                    if (msg.arg1 > 0) {
                        if (IdrDefine.isIDR(mDevTypes[0])) {
                            mTxtSD.setVisibility(View.VISIBLE);
                            mBatteryView.setVisibility(View.VISIBLE);
                        }
                        playAll();
                    }
                    break;
                case 5128:
                    // Keeps the parsed Camera.ParamEx so a low-lux tap can flip and resend it, and
                    // matches the icon to the current mode.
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
                        if (checkNetworkManager.isXMDevApConnect()) {
                            syncDevTime(GetId(), mDevId);
                        }
                    } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                        getLoadingDlg().dismiss();
                        if (null != msgContent.pData) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), DoorLockAdded.class)) {
                                DoorLockAdded data = (DoorLockAdded) mConfigData.getObj();
                                mDoorLockAddedMaps.put(mDevId, data);

                                toggleDoorLockBottomView(mDevId, devType, data.ADD);
                            }
                        }
                    } else if ("General.AppBindFlag".equals(msgContent.str) && null != msgContent.pData) {
                        HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean data = (DevAppBindFlagBean) handleConfigData.getObj();
                            if (null != data && !data.isBeBinded()) {
                                data.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(GetId(), mDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", data), -1,
                                        8000, 0);
                            }
                        }
                    }
                    break;
                // seq is devId.hashCode() from modifyPassword, which identifies the device. The
                // new password is saved locally under the local user name, or admin when empty,
                // then MessageEvent 2 is posted and that device's players restart.
                case 5129:
                    getLoadingDlg().dismiss();
                    if ("ModifyPassword".equals(msgContent.str)) {
                        SDBDeviceInfo dbDevInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(msgContent.seq);
                        if (dbDevInfo != null) {
                            String userName = FunSDK.DevGetLocalUserName(dbDevInfo.getSN());
                            FunSDK.DevSetLocalPwd(dbDevInfo.getSN(), TextUtils.isEmpty(userName) ? "admin" : userName,
                                    mDevModifyPwd.get(dbDevInfo.getSN()));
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
                // seq is the play handle sent with the FishEyePlatform command in videoBufferEnd.
                // LedAbility 1 saves 1 and adds the bulb view; anything else saves -1, and because
                // videoBufferEnd only sends the command while the saved value is 0, the device is
                // not asked again.
                case 5131:
                    if ("FishEyePlatform".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            HandleConfigData<Object> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(G.ToString(msgContent.pData), FishEyePlatformBean.class)) {
                                mFishEyePlatform = (FishEyePlatformBean) handleConfigData.getObj();
                                if (mFishEyePlatform == null) break;
                                for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                                    if (msgContent.seq == monitorPlayer.getlPlayHandle()) {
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
                            if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {
                                int drawableId;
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
     * An empty id for the window shows a toast and resets the scale menu outside full screen;
     * callers skip selecting that window.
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

    /**
     * Only IDR devices are checked. Storage status 1 allows the action, 2 and -2 ask the user to
     * wait, and -1 or any other value reports no SD card. Without an IDR model the result is true.
     */
    @Override
    public boolean checkSDCard() {
        if (IdrDefine.isIDR(mDevTypes[0])) {
            if (mIDRModel.length > 0) {
                if (mIDRModel[0] != null) {
                    int storageStatus = mIDRModel[0].getLastStorageStatus();
                    switch (storageStatus) {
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

    /**
     * The wait dialog shows only when capture returns a path; onMediaSave dismisses it.
     */
    @Override
    public void captureVideo() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return;
        }
        String capture = mMonitorPlayers[mSurface.getSelectedId()].capture(MyApplication.PATH_PHOTO);
        if (capture != null) {
            showWaitDialog();
        }
    }

    /**
     * Play state 0 is what this screen treats as playing.
     */
    @Override
    public boolean isVideoPlaying() {
        if (mMonitorPlayers != null && mSurface.getSelectedId() < mMonitorPlayers.length) {
            if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors the light switch to bVisible and, if the selected player has an extension view,
     * wires this activity as its listeners and shows it in the given layout.
     */
    @Override
    public void onShowLightSetView(ViewGroup layout, boolean bVisible) {
        mCbLightSwitch.setChecked(bVisible);

        if (layout != null && bVisible) {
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

    /**
     * Channel 8 zooms out and 9 zooms in; bStop is passed to the PTZ setter unchanged.
     */
    @Override
    public void onZoomCtrl(int channel, boolean bStop) {
        if (channel == 8) { // 缩小
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(bStop);
        } else if (channel == 9) { // 放大
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(bStop);
        }
    }

    /**
     * 按钮点击监听
     */
    @Override
    public boolean onButtonClick(ButtonCheck bcb, boolean isCheck) {


        switch (bcb.getId()) {

            case R.id.monitor_scr:
            case R.id.monitor_scr_scr:
                // 横竖屏切换
                if (mIsFullScreen) {
                    mScreenOrientationManager.portraitScreen(this, true);
                } else {
                    mScreenOrientationManager.landscapeScreen(this, true);
                }
                return false;
            case R.id.monitor_snapshot_scr: // 存抓图
                captureVideo();
                return false;
            case R.id.monitor_gsensor_scr:
                if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
                    return false;
                }
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                }else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                return changeVoice();
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                if (sensorChangePresenter.getSensorCount() > 0) {
                    MonitorPlayer monitorPlayer = mMonitorPlayers[mSurface.getSelectedId()];
                    boolean twoLens = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + monitorPlayer.getDevId(), false);
                    boolean threeLens = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + monitorPlayer.getDevId(), false);
                    // Main stream 0 moves to 1 and 1 moves to 0. Devices with two- or three-lens
                    // scale support change the scale, and other devices change the sensor.
                    if (monitorPlayer.getStreamType() == 0) {
                        if (twoLens || threeLens){
                            sensorChangePresenter.ctrlVideoScale(monitorPlayer.getDevId(), 1, sbVideoScale.getProgress(), -1, 1);
                        }else {
                            sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], -1, 1, -1);
                        }
                    } else {
                        if (twoLens || threeLens){
                            sensorChangePresenter.ctrlVideoScale(monitorPlayer.getDevId(), 0, sbVideoScale.getProgress(), -1, 1);
                        }else {
                            sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], -1, 0, -1);
                        }
                    }
                    isNeedChangeStream = true;
                    getLoadingDlg().show();
                    return true;
                }
                return changeStream();
            case R.id.monitor_split_scr:

                splitWnd();

                mViewHideManager.hide();

                return true;

            default:
                return false;
        }
    }

    /**
     * 是否双向对讲
     */
    private boolean isDoubleTalk() {
        /*
         * 双向对讲：当前设备为 IDR ,对讲模式开启 ,并且 对讲按钮 打开
         */
        return IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                && IdrDefine.getTalkMode(this, GetCurDevId())
                && (mMonitorBottomFragment.isIntercomChecked() || mBcIntercomScr.getButtonValue() == 1);
    }

    /**
     * 开关声音
     */

    private boolean changeVoice() {

        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(MonitorActivity.this,
                    FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isDoubleTalk()) { // idr

            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) { // 开启状态
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) { //只关闭了音频
                    // 关闭 对讲关联设备音频
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                }
            } else { // 当前为关闭状态

                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    //对讲未打开的状态下打开声音
                    mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                }
                //打开声音
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
            }
        } else { // 其他设备或者是idr非对讲

            if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {

                // 关闭声音
                mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice(); // 关闭全双工
            } else {
                // 开启声音
                mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
            }
        }

        return true;
    }


    /**
     * 切换码流
     */
    private boolean changeStream() {

        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType() == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);

        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);

        }

        if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
            refreshBottomTalkingLayout();
        }
        
        if(mRecordStreamType == null){
            mRecordStreamType = new HashMap<String, Boolean>();
        }
        for (MonitorPlayer player : mMonitorPlayers) {
            mRecordStreamType.put(player.getDevId(), player.getStreamType() == 0 ? true: false);
        }
        checkSupportChangeSensor();
        return true;
    }

    // 客户端采用双向对讲
    private void refreshBottomTalkingLayout() {
        try {
            if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                    && IdrDefine.getTalkMode(this, GetCurDevId())) {
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Log.d("ly=== ", "双向对讲开启");
                    mBcAudio.setBtnValue(1);
                    mBcAudioScr.setBtnValue(1);

                    mMonitorPlayers[mSurface.getSelectedId()]
                            .startTalkByDoubleDirection(true);

                    // 不支持抬起状态的处理
                    mMonitorBottomFragment.setIntercomUpEnable(false);
                    mBcIntercomScr.setUpGestureEnable(false);
                    //默认按下对讲
                    mBcIntercomScr.actionDown();
                    mMonitorBottomFragment.setIntercomActionDown();
                    mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                } else {
                    // 是否全双工
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        // 关闭 对讲关联设备对讲
                        mMonitorPlayers[mSurface.getSelectedId()]
                                .doubleDirectionUploadTalk(false);
                    } else {
                        // 关闭 对讲关联设备音频
                        mMonitorPlayers[mSurface.getSelectedId()]
                                .stopTalkByDoubleDirection();
                    }
                    mIDRTalkHandler.removeCallbacksAndMessages(null);
                    Log.d("ly=== ", "双向对讲关闭");
                    // 对讲视图状态还原
                    mMonitorBottomFragment.clearIntercomState();
                    mBcIntercomScr.clearState();
                    mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分屏时处理门铃的逻辑
     */
    private void splitWndIDRHandle() {
        if (mIDRModel == null) return;

        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel item = mIDRModel[i];
            if (item != null) {
                // 选中的不销毁，保留处理
                if (i != mSurface.getSelectedId()) {
                    item.onDestroy();
                } else {
                    item.clear();
                }
                mIDRModel[i] = null;
            }
        }
    }

    /**
     * 多窗口显示
     */
    private void splitWnd() {

        if (mDevIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        mWndLayout.removeView(mSwitchFishEyeView);

        // 门铃功能
        splitWndIDRHandle();
        destroyPlayers();

            if (mWndCount == 1) {

                if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("trans_tip", true)) {
                    Toast toast = Toast.makeText(MonitorActivity.this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                    toast.setMargin(0, 0.15f);
                    toast.show();
                    SPUtil.getInstance(MonitorActivity.this).setSettingParam("trans_tip", false);
                }
                mWndCount = 4;
                mViewHideManager.show();
                mMonitorBottomFragment.turnToFirstPager();
                if (mIsShowRate) {
                    mShowRate.setVisibility(View.GONE);
                }
                if (mShowPanorama.getVisibility() == View.VISIBLE) {
                    mShowPanorama.setVisibility(View.GONE);
                }
                if (mPanoramaView.getVisibility() == View.VISIBLE) {
                    mPanoramaView.setVisibility(View.GONE);
                }
                if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                    hideP2PWnd();
                }
            } else {
                if (mIsShowRate) {
                    mShowRate.setVisibility(View.VISIBLE);
                }
                mWndCount = 1;
                mViewHideManager.show();
                if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false)
                        && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                    mShowPanorama.setVisibility(View.VISIBLE);
                } else {
                    mShowPanorama.setVisibility(View.GONE);
                }
                if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false)
                        && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                    mPanoramaView.setVisibility(View.VISIBLE);
                } else {
                    mPanoramaView.setVisibility(View.GONE);
                }
            }
        mSurface.setViewCount(mWndCount);

        initPlayer();

        // VR double-tap is turned off in four-window mode, where double-tap switches windows.
        for (MonitorPlayer item : mMonitorPlayers) {
            if (mWndCount == 4) {
                item.setVRDoubleClickEnable(false);
            } else {
                item.setVRDoubleClickEnable(true);
            }
        }
        initFishLayout();

        startPlayers(-1);

        if (!mIsFullScreen) {
            dealWithWndMenuItem(mSurface.getSelectedId());
        }

        if (mIsFullScreen) {
            setFullScreen();
        }
        // 设置选中

        mMonitorBottomFragment.setCurSelDevId(mDevIds[mSurface.getSelectedId()]);
        dealWithVideoScale();
        dealWithTitleBar(mSurface.getSelectedId());
        dealWithSupportLightSwitch(mSurface.getSelectedId());
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {

        if (!mIsFullScreen) {
            //记录最后的大小
            mSurfaceHeight = mSurface.getHeight();
            mSurfaceWidth = mSurface.getWidth();
        }
        mIsFullScreen = true;


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(layoutParams);


        mViewHideManager.addView(mFullLayout, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayoutRight, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mXbFullMonitor, R.anim.top_in, R.anim.top_out);
        mXbMonitor.setVisibility(View.GONE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);

        // The left zoom bar follows the portrait zoom row, which is hidden with INVISIBLE while
        // full screen.
        if(mPTZZoomLl.getVisibility()==View.VISIBLE){
            mViewHideManager.addView(mFullLayoutLeft, com.ui.libs.R.anim.push_left_in, com.ui.libs.R.anim.push_left_out);
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }

        mViewHideManager.show();
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        //全屏状态隐藏顶部通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 重新获取下重力感应按钮的状态，并设置全屏按钮状态
        mGSensorSwitch.setBtnValue(SPUtil.getInstance(MonitorActivity.this).getSettingParam("gsensor_switch", 0));
        dealWithVideoScale();

        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.openGSensor();
            }
        }

        /* pip */
        boolean isPipShow = SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
        if (isPipShow) {
            mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(0);
            SetViewVisibility(R.id.iv_show_pip, View.GONE);
            SetViewVisibility(R.id.iv_close_pip, View.GONE);
            mArcProgress.setVisibility(View.GONE);
        }

        dealWithP2PWndSize();

        mMonitorBottomFragment.turnToFirstPager();
    }

    /**
     * 处理全屏下点对点宽高问题
     */
    private void dealWithP2PWndSize() {
        ViewGroup flP2P = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams layoutParams = flP2P.getLayoutParams();
        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) sbVideoScale.getLayoutParams();
        if (mIsFullScreen) {
            layoutParams.width = (int) (mScreenHeight * 0.4);
            layoutParams.height = (int) (mScreenHeight * 0.225);
            seekParams.setMargins(0, 0, 0, XUtils.dp2px(this, 20));
        } else {
            layoutParams.width = (int) (mScreenWidth * 0.4);
            layoutParams.height = (int) (mScreenWidth * 0.225);
            seekParams.setMargins(0, 0, 0, 0);
        }

        if (mShowSelectArea) {
            dealWithSelectAreaSize(sensorChangePresenter.getCurScale());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {

        // Landscape enters full screen and portrait leaves it; other orientations change nothing.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换到横屏
            setFullScreen();
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {// 切换到竖屏
            quitFullScreen();
        }

        super.onConfigurationChanged(config);
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        mIsFullScreen = false;


        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        mViewHideManager.hide();// 隐藏一次
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);
        mViewHideManager.removeView(mFullLayoutLeft);
        mViewHideManager.removeView(mXbFullMonitor);
        mXbMonitor.setVisibility(View.VISIBLE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        checkSupportZoom(mSysTemFunMaps.get(mDevIds[mSurface.getSelectedId()]));

        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

        mWndLP.height =(int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        // 全屏的标志清除
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dealWithVideoScale();

        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeGSensor();
            }
        }

        //关闭灯光弹窗
        if (lightSetDlg != null){
            lightSetDlg.dismiss();
        }



        boolean isPipShow = SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
        if (isPipShow) {
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            float relativeXOffset = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
            if (!Float.isNaN(relativeXOffset)) {
                mArcProgress.setVisibility(View.VISIBLE);
            }
        }
        dealWithP2PWndSize();

        mMonitorBottomFragment.adjustLayout();

    }

    /**
     * 开始或停止录像
     */
    private void montage() {
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isRecordOverMinTime()) {
                String path = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                mSharePath = path;
                if (path != null) {
                    if (path.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    mFlag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(MyApplication.PATH_VIDEO)) {
            mBcMontage.onStart();
            mBcMontageScr.onStart();
        }
    }

    /**
     * Shows a thumbnail when a path is given and a translated message, then hides the notice 5
     * seconds later through mHandler.
     */
    private void showOperateMsg(boolean isShowPlayBtn, String imgUrl, String message) {
        if (imgUrl != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isShowPlayBtn ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, imgUrl);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.GONE);
        }
        mNoticeMessage.setText(FunSDK.TS(message));
        mShowNoticeMessageLl.getVisibility();
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);
    }


    /**
     * A single tap toggles the auto-hide controls and closes any open fish-eye menu.
     */
    @Override
    public boolean onSingleTapConfirmed(int WndIndex, View v) {
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    /**
     * Called when the surface changes window mode. Leaving single mode restarts all other windows;
     * entering it pauses all except WndIndex.
     */
    @Override
    public void onSingleWnd(int WndIndex, boolean isSelected) {
        if (!isSelected) {
            mWndCount = 4;
            mViewHideManager.show();// 单窗口切回分割屏时显示控制
            startPlayers(WndIndex);
        } else { // 切到单窗口
            mViewHideManager.show();// 点击多屏时显示底部功能View和顶部View
            pausePlayers(WndIndex);
        }
    }


    /* 双击响应 开启或关闭单窗口 */
    @Override
    public boolean onDoubleTap(View v, MotionEvent event, boolean isSingleWnd) {
        final String devId = mDevIds[mSurface.getSelectedId()];

        if (isSingleWnd) {

            mWndCount = 4;
            mMonitorBottomFragment.turnToFirstPager();
            mXbFullMonitor.setSecondRightIvVisible(View.GONE);
            // 关闭鱼眼
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
            mMonitorPlayers[mSurface.getSelectedId()].setVRDoubleClickEnable(false);
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (mPanoramaView.getVisibility() == View.VISIBLE) {
                mPanoramaView.setVisibility(View.GONE);
            }
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hideP2PWnd();
            }
        } else {
            mWndCount = 1;
            mulFishEyeModel();
            DataCenter.getInstance().setCurDevId(devId);
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false) && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                mShowPanorama.setVisibility(View.VISIBLE);
            } else {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false) && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
                mPanoramaView.setVisibility(View.VISIBLE);
            } else {
                mPanoramaView.setVisibility(View.GONE);
            }

        }
        dealWithVideoScale();
        checkSupportChangeSensor();

        return false;
    }


    /* 数字缩放 */
    @Override
    public boolean onScale(int WndIndex, float scale) {
        if (WndIndex >= mMonitorPlayers.length) {
            return false;
        }
        scale -= 1F;
        // 电子放大进度条显示时，用手势控制缩放
        if (sbVideoScale.getVisibility() == View.VISIBLE) {
            boolean mIsSupportTwoScale = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + mMonitorPlayers[WndIndex].getDevId(), false);
            boolean mIsSupportThreeScale = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + mMonitorPlayers[WndIndex].getDevId(), false);
            if (!mIsSupportTwoScale && !mIsSupportThreeScale) {
                int orientation = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE ? 2 : 1;
                int percent = sensorChangePresenter.ctrlVideoScale(mMonitorPlayers[WndIndex], scale, -1, orientation);
                sbVideoScale.setProgress(percent);
                if (scale >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ignores deselection and empty windows. Otherwise it sets the new current device, releases
     * the old window's talk and recording, refreshes controls for the new one, and mutes all
     * players with the audio buttons at 0.
     */
    @Override
    public boolean onSelectedWnd(int WndIndex, boolean isSelectState) {
        if (!isSelectState || isDevSnEmpty(WndIndex)) {
            return false;
        }
        DataCenter.getInstance().setCurDevId(mDevIds[WndIndex]);
        DataCenter.getInstance().setCurDevType(mDevTypes[WndIndex]);

        // 处理旧选中的设备
        dealWithOldSelectedDev(mSurface.getSelectedId());
        // 处理新选中的设备
        dealWithCurSelectedDev(WndIndex);
        // 停止其它画面声音
        for (MonitorPlayer player : mMonitorPlayers) {
            player.closeVoiceBySound();
        }
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);

        return true;
    }

    /**
     * The stopRecord call in the condition stops any recording on the old window; when it returns
     * null, isRecord is not checked and the buttons reset.
     */
    private void dealWithOldSelectedDev(int watingForCloseId) {
        // 关闭旧选中的窗口的对讲
        mMonitorPlayers[watingForCloseId].destroyTalk();
        // 如果有录像，停止录像并修改UI
        if (mMonitorPlayers[watingForCloseId].stopRecord() == null || !mMonitorPlayers[watingForCloseId].isRecord()) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }

    /**
     * Refreshes stream icons and button value for the new window. Feature checks run only when it
     * is playing, followed by the scale menu, title and light controls.
     */
    private void dealWithCurSelectedDev(int watingForOpenId) {
        String devId = mMonitorPlayers[watingForOpenId].getDevId();
        mMonitorBottomFragment.setCurSelDevId(devId);
        dealWithStreamTypes(devId, 0);
        // 设置码流按钮是否选中
        if (mMonitorPlayers[watingForOpenId].getStreamType() == 1) {
            mBcChangeStream.setBtnValue(0);
            mBcChangeStreamScr.setBtnValue(0);
        } else {
            mBcChangeStream.setBtnValue(1);
            mBcChangeStreamScr.setBtnValue(1);
        }
        if (mMonitorPlayers[watingForOpenId].getPlayState() == 0) {
            checkSupportFunction(devId);
        }
        // 处理分割屏底部Spinner
        dealWithWndMenuItem(watingForOpenId);

        dealWithTitleBar(watingForOpenId);

        dealWithSupportLightSwitch(watingForOpenId);
    }

    /**
     * Runs on any player's state change but inspects the selected player. When it is not playing,
     * the stopRecord call in the condition ends recording and resets the buttons. A playing single
     * window starts the 360 or 180 fish-eye overlay once. playId 14 opens the no-video dialog, 0
     * starts the flow tip and 4 closes the IDR wait view.
     */
    @Override
    public void onState(String Id, int state, int errorId, int playId) {

        if (mMonitorPlayers[mSurface.getSelectedId()]
                .getPlayState() != 0
                && (mMonitorPlayers[mSurface.getSelectedId()].stopRecord() == null
                || !mMonitorPlayers[mSurface.getSelectedId()].isRecord()
        )) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            if (mWndCount == 1) {
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {

                    if (mSwitchFishEyeView.hasSetFishEyeType() == false) {
                        mSwitchFishEyeView.init360VR();
                    }
                    mBcSplit.setSelection(0, true);
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                    if (mSwitchFishEyeView.hasSetFishEyeType() == false) {
                        mSwitchFishEyeView.init180VR(mMonitorPlayers[mSurface
                                .getSelectedId()].isSupportVRFollow());
                    }
                }
                // 处理电子放大
                dealWithVideoScale();
            }

        } else {
            if (playId == 14) {
                dealWithNoVideo(Id);
            }
        }


        if (playId == 0) {
            dealWithVideoUseFlowTip(Id);
        }
        if (playId == 4) {
            if (mIDRModel != null) {
                if (mIDRModel.length > 0) {
                    if (mIDRModel[0] != null) {
                        mIDRModel[0].dismissWait();//关闭等待窗口
                    }
                }
            }
        }
    }

    /**
     * Asks TipManager whether playing may use mobile data. Its callbacks map the device id back to
     * a window through mDevIdMaps to resume, pause or report play state.
     */
    private void dealWithVideoUseFlowTip(final String devId) {
        if (devId == null) {
            return;
        }
        final TipManager mTipManager = TipManager.getInstance();
        mTipManager.startPlayVideoUseFlowTip(devId, this, new TipManager.OnPlayVideoUseFlowResultListener() {
            @Override
            public void onContinuePlay(String devId) {//继续播放
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    startPlayer(mMonitorPlayers[playIndex]);
                }
            }

            @Override
            public void onStopPlay(String devId) {//停止播放
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    mMonitorPlayers[playIndex].videoPause();
                }
            }

            @Override
            public void onShowTips(String devId) {//显示流量提示时暂停播放
                Integer playIndex = mDevIdMaps.get(devId);
                if (playIndex >= 0 && playIndex < mMonitorPlayers.length) {
                    mMonitorPlayers[playIndex].videoPause();
                }
            }

            @Override
            public boolean isPlaying(String devId) {
                Integer playIndex = mDevIdMaps.get(devId);
                return (playIndex >= 0 && playIndex < mMonitorPlayers.length) && mMonitorPlayers[playIndex].getPlayState() == 0;
            }
        });
    }

    /**
     * 设备没有视频源时弹出提示，单画面下有配置权限则跳转到无预览页面
     *
     * @param devId
     */
    private void dealWithNoVideo(final String devId) {
        if (devId == null) {
            return;
        }
        XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), devId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWndCount > 1) {
                    return;
                }
                if (DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
                    Intent intent = new Intent(MonitorActivity.this, NotPreviewActivity.class);
                    intent.putExtra("devIds", mDevIds);
                    intent.putExtra("devTypes", mDevTypes);
                    intent.putExtra("devId", devId);
                    DataCenter.getInstance().setCurDevId(devId);
                    MonitorActivity.this.startActivity(intent);
                    MonitorActivity.this.finish();

                } else {
                    MonitorActivity.this.finish();
                }


            }
        }, false);

    }

    /**
     * Reuses the overlay when it is already bound to the selected player and makes a new one
     * otherwise. For a playing fish-eye stream it shows the 180 or 360 menu, then refreshes PTZ
     * support.
     */
    private void mulFishEyeModel() {
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(
                mMonitorPlayers[mSurface.getSelectedId()])) {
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
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(l);
        }

        // 处理云镜部分
        mMonitorBottomFragment.updatePtzSupport();

    }

    /**
     * Opens the time picker once; isAdded stops a second show while it is already visible.
     */
    @Override
    public void updateTime(int hour, int minute, boolean isAnterior) {
        if (!mNumberPickDialog.isAdded()) {
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hour, minute, isAnterior);
        }
    }

    /**
     * Passes the picked time to the selected player's extension view, which must exist when the
     * picker was opened from it.
     */
    @Override
    public void setTime(int hour, int minute, boolean isAnterior) {
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                .setTime(hour, minute, isAnterior);
        mNumberPickDialog.dismiss();
    }

    /**
     * Only touch-driven selections are handled. The first one replaces the index with the saved
     * choice, using 0 for fish-eye and picture-in-picture devices. Index 0 saves scaling on, 1
     * saves it off, and 2 splits the screen.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index,
                               long id) {

        if (!mSpinnerIsTouched) {
            return;
        }
        if (parent.getId() == R.id.monitor_split) {
            if (mIsFirstSelect) {// 手动初始化之后再将第一手势滤掉
                mIsFirstSelect = false;

                if (isFishVRVideo(mDevIds[mSurface.getSelectedId()], 0)) {
                    index = 0;
                } else {
                    // 判断他的电子放大按钮是显示还是隐藏
                    index = getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]);
                }
                mBcSplit.setSelection(index, true);
            }
            switch (index) {
                case 0:
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], true);
                    dealWithVideoScale();
                    break;
                case 1:
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], false);
                    dealWithVideoScale();
                    break;
                case 2:
                    splitWnd();
                    break;
                default:
                    break;

            }

        }
        mSpinnerIsTouched = false;
    }


    /**
     * Returns 0 when the device's video_scale setting is true and 1 otherwise, with false as the
     * default.
     */
    private int getWndMenuItemPos(String devId) {
        return SPUtil.getInstance(this).getSettingParam("video_scale" + devId, false) ? 0 : 1;
    }


    /**
     * Back in landscape returns to portrait first; in portrait it leaves as the title-bar back
     * button does.
     */
    @Override
    public void onBackPressed() {
        Configuration mConfiguration = this.getResources()
                .getConfiguration(); // 获取设置的配置信息
        int mOrientation = mConfiguration.orientation; // 获取屏幕方向
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationManager.portraitScreen(this, true);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                DataCenter.getInstance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }


    /**
     * Keeps the new password in mDevModifyPwd, sends old and new MD5 values with the local user
     * name or admin, and shows loading. devId.hashCode() is the sequence number, so the 5129 reply
     * can find the device.
     */
    private void modifyPassword(String devId, String newPwd) {
        mDevModifyPwd.put(devId, newPwd);
        String mDevMD5Pwd = FunSDK.DevMD5Encrypt(newPwd);
        String oldPwdMD5 = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        String userName = FunSDK.DevGetLocalUserName(devId);

        JSONObject object = new JSONObject();
        try {
            object.put("EncryptType", "MD5");
            object.put("NewPassWord", mDevMD5Pwd);//加密后的密码
            object.put("PassWord", oldPwdMD5);//加密后的密码

            object.put("SessionID", "0x1");
            object.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoadingDlg().show();

        FunSDK.DevSetConfigByJson(GetId(), devId, "ModifyPassword", object.toString(), -1, 5000, devId.hashCode());
    }

    /**
     * For the player whose handle sent the buffer-end, it may prompt to change a weak password. It
     * then sets up light views from abilities, shows the stream tip in single mode, requests
     * fish-eye and system info, applies the audio button, sets wall mode for IDR devices, attaches
     * battery reports and checks 4G. Feature checks and panorama follow for the selected device.
     */
    @Override // 视频缓冲结束
    public void videoBufferEnd(MsgContent msgContent) {
        for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(mMonitorPlayer.getDevId());
            // 验证设备密码是否正确
            if (msgContent.sender == mMonitorPlayer.getlPlayHandle() &&
                    !VerificationUtils.isCorrectDevPassword(MonitorActivity.this, FunSDK.DevGetLocalPwd(mMonitorPlayer.getDevId()), false) &&
                    VerificationUtils.isNeedHintModifyDevPassword(MonitorActivity.this, mMonitorPlayer.getDevId()) && deviceInfo != null && !deviceInfo.isSharedDev()
                    && mMonitorPlayer.isRpsOrIpOpenVideo()) {
                mMonitorPlayer.stop();
                XMPromptDlg.onShowModifyDevPwdDialog(this, deviceInfo, new OnModifyDevPwdListener() {
                    @Override
                    public void onModifyDevPwd(String oldPwd, String newPwd) {
                        modifyPassword(oldPwd, newPwd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMonitorPlayer.restart();
                    }
                });
            }
            // 4画面下关闭VR双击，其他情况开启
            if (mWndCount == 4) {
                mMonitorPlayer.setVRDoubleClickEnable(false);
            } else {
                mMonitorPlayer.setVRDoubleClickEnable(true);
            }
            if (msgContent.sender == mMonitorPlayer.getlPlayHandle()) {

                checkEncryptChipInfo(mMonitorPlayer.getDevId());

                // 首先判断基础白光灯
                if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    Log.d("ly=== ", "\u652f\u6301\u57fa\u7840\u767d\u5149\u706f");
                    SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "_WhiteLight", 1);
                    // 再判断是否支持双光灯
                    if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u53cc\u5149      " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "_support_double_light", 1);
                        mMonitorPlayer.setExtendFunctionView(new DoubleLight(this, mMonitorPlayer.getDevId()));
                    }
                    // 再判断是否支持双光枪机
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u53cc\u5149\u67aa\u673a   " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "SupportDoubleLightBoxCamera", 1);
                        mMonitorPlayer.setExtendFunctionView(new DoubleLightBoxCameraView(this, mMonitorPlayer.getDevId()));
                    }
                    // 再判断是否支持音乐灯
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u97f3\u4e50\u706f     " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "support_music_light", 1);
                        mMonitorPlayer.setExtendFunctionView(new MusicLightView(this, mMonitorPlayer.getDevId()));
                    }
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u5ead\u9662\u53cc\u5149\u706f     " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "SupportBoxCameraBulb", 1);
                        mMonitorPlayer.setExtendFunctionView(new GardenDoubleLight(this, mMonitorPlayer.getDevId()));
                    }
                    // 最后判断是不是支持白光灯
                    else {
                        Log.d("ly=== ", "\u652f\u6301\u767d\u5149\u706f     " + mMonitorPlayer.getDevId());
                        mMonitorPlayer.setExtendFunctionView(new WhileLightView(this, mMonitorPlayer.getDevId()));
                    }
                }
                // 低功耗设备灯光能力集
                else if ((FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0)

                        // 单品支持智能警戒也要开启
                        || (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0)
                ){
                    Log.d("ly=== ", "\u652f\u6301\u4f4e\u529f\u8017\u8bbe\u5907\u706f\u5149\u80fd\u529b / \u652f\u6301\u5355\u54c1\u667a\u80fd\u8b66\u6212    " + mMonitorPlayer.getDevId());
                    mMonitorPlayer.setExtendFunctionView(new WhileLightView(this, mMonitorPlayer.getDevId(), false));

                }

                if (mWndCount == 1) {
                    mSwitchFishEyeView.setFishShow(mMonitorPlayer.getDevId());

                    // 判断网络类型
                    if (currentNetWorkType == 0) {
                        if (!TipManager.getInstance().getTipRecord(mMonitorPlayer.getDevId())) {
                            if (mIsFullScreen) {
                                if (mBcChangeStreamScr.getBtnValue() == 1) {
                                    mTipViewScr.showViewAndDelayDisappear(10000);
                                    mTipView.setVisibility(View.GONE);
                                } else {
                                    mTipView.setVisibility(View.GONE);
                                    mTipViewScr.setVisibility(View.GONE);
                                }
                            } else {
                                if (mBcChangeStream.getBtnValue() == 1) {
                                    mTipView.showViewAndDelayDisappear(10000);
                                    mTipViewScr.setVisibility(View.GONE);
                                } else {
                                    mTipView.setVisibility(View.GONE);
                                    mTipViewScr.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        mTipView.setVisibility(View.GONE);
                        mTipViewScr.setVisibility(View.GONE);
                    }
                }

                // A saved value of 0 means the fish-eye platform was never asked, so the command
                // goes out with the play handle as seq; 1 adds the bulb view now.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mMonitorPlayer.getDevId() + "_LedAbility", 0) == 0) {
                    // 0x01固定
                    FunSDK.DevCmdGeneral(GetId(), mMonitorPlayer.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, mMonitorPlayer.getlPlayHandle());
                } else if (SPUtil.getInstance(getApplication()).getSettingParam(mMonitorPlayer.getDevId() + "_LedAbility", 0) == 1) { // 支持鱼眼能力的设备在这里初始化灯光控制
                    Log.d("ly=== ", "\u652f\u6301\u9c7c\u773c\u706f\u6ce1");
                    initControlLight(mMonitorPlayer);
                }

                dealWithVideoScale();
                // 获取系统信息
                FunSDK.DevGetConfigByJson(GetId(), mMonitorPlayer.getDevId(), "SystemInfo", 1024, -1, 8000, mMonitorPlayer.getlPlayHandle());
                // 判断是否开启声音
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(mMonitorPlayer)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        mMonitorPlayer.closeVoiceBySound();
                    } else {
                        mMonitorPlayer.openVoiceBySound();
                    }
                }
                // 门铃设备开启壁挂模式
                if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(mMonitorPlayer.getDevId()))) {
                    mMonitorPlayer.setDoorBellWallMode(true);
                    mMonitorPlayer.setMount(1);
                }
                if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                    mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
                    mIDRModel[0].dismissWait();
                }
                // 检测是否支持4G信号
                mIsSupportDev4G = checkDev4GWiFiSignalSupport(mMonitorPlayer.getDevId(), mMonitorPlayer);
            }
        }

        checkSupportFunction(mDevIds[mSurface.getSelectedId()]);


        // 鱼眼VR
        if (mWndCount == 1) {
            mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
        }
    }

    /**
     * 根据设备序列号查询芯片厂商ID和厂商OEM ID，存储在DataCenter中
     */
    private void checkEncryptChipInfo(String mDevId) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ParseUrlUtils.server("https://caps.vendor.example/api/queryDevice?sn=" + mDevId))
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response != null) {
                    String json = response.body().string();
                    try {
                        JSONObject obj = JSON.parseObject(json);
                        if (obj != null) {
                            if (obj.containsKey("device")) {
                                JSONObject device = obj.getJSONObject("device");
                                if (device != null && device.containsKey("chipOemId")) {
                                    final String chipOemId = device.getString("chipOemId");
                                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(chipOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int chipOEMId = Integer.parseInt(chipOemId);
                                                DataCenter.getInstance().setChipOEMId(mDevId, chipOEMId);
                                            }
                                        });
                                    }
                                }
                                if (device != null && device.containsKey("mfrsOemId")) {
                                    final String mfrsOemId = device.getString("mfrsOemId");
                                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(mfrsOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DataCenter.getInstance().setMfrsOemIdMaps(mDevId, mfrsOemId);
                                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("DEV_MFRS_OEM_ID" + mDevId, mfrsOemId);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Arrow hints appear only in single-window mode for devices DeviceTypeUtil treats as PTZ; each
     * arrow fades through getAnimation and then hides.
     */
    @Override
    public void showDirectionArrow(int direction) {
        if (mWndCount == 1 && DeviceTypeUtil.isSupportPTZDevice(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId())) {
            // 0:下 1:右 2:上 3:左
            switch (direction) {
                case 3:
                    mPtz_left_arrow.setVisibility(View.VISIBLE);
                    mPtz_left_arrow.startAnimation(getAnimation(mPtz_left_arrow));
                    break;
                case 1:
                    mPtz_right_arrow.setVisibility(View.VISIBLE);
                    mPtz_right_arrow.startAnimation(getAnimation(mPtz_right_arrow));
                    break;
                case 2:
                    mPtz_up_arrow.setVisibility(View.VISIBLE);
                    mPtz_up_arrow.startAnimation(getAnimation(mPtz_up_arrow));
                    break;
                case 0:
                    mPtz_down_arrow.setVisibility(View.VISIBLE);
                    mPtz_down_arrow.startAnimation(getAnimation(mPtz_down_arrow));
                    break;
            }
        }
    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {
        if (mWndCount == 1) {
            if (mArrowView != null) {
                mArrowView.setDirection(direction);
            }
        }
    }

    /**
     * Fades from full to half opacity over one second. The default repeat count is 0, so it plays
     * once, and the view is shown at start and hidden at the end.
     */
    public Animation getAnimation(final View view) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        return anim;
    }

    /**
     * Event 2 is also posted by this class after a password change. When the fish-eye cache has a
     * frame for the device, the device's name from the device list becomes the channel name on
     * matching players; an empty name is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case 2: // 修改通道名称
                if (FishEyeParamsCache.getInstance().getFishFrame(event.getDevId()) == null) {
                    break;
                }
                String chnName = "";
                for (SDBDeviceInfo info : DataCenter.getInstance().getDevList()) {
                    if (G.ToString(info.st_0_Devmac).equals(event.getDevId())) {
                        chnName = G.ToString(info.st_1_Devname);
                        break;
                    }
                }
                for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
                    if (((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devId.equals(event.getDevId())) {
                        if (chnName != null && !"".equals(chnName)) {
                            ((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devName = chnName;
                            mMonitorPlayer.getVideo().setChnName(0, chnName);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Play info is a semicolon list; with exactly two parts the value after "=" in the second is a
     * byte count. For example, "a=1;b=2048" shows 2048 through FileUtils.FormetFileSize with "/S"
     * added.
     */
    @Override
    public void OnPlayInfo(Message msgHandle, MsgContent msgContent) {
        if (mIsShowRate) {
            for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
                if (msgContent.sender == mMonitorPlayer.getlPlayHandle()) {
                    String[] infos = msgContent.str.split(";");
                    if (infos.length == 2) {
                        String rate = infos[1].substring(
                                infos[1].indexOf("=") + 1, infos[1].length());
                        mShowRate.setText(FileUtils.FormetFileSize(Long
                                .parseLong(rate)) + "/S");
                    }
                }
            }
        }
    }

    /**
     * isPressed filters out setChecked calls made in code. In full screen, checking opens the
     * light dialog; in portrait the bottom fragment switches between its light page and first
     * page.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.light_switch:
                    if (mIsFullScreen) {
                        if (b)
                            showLightSetDlg();
                    } else {
                        if (b) {
                            mMonitorBottomFragment.hideTourFragment();
                            mMonitorBottomFragment.turnToLightPager();
                        } else {
                            mMonitorBottomFragment.turnToFirstPager();
                        }
                    }


                    break;
            }
        }
    }

    /**
     * Shows the selected player's extension view in a transparent dialog. Dismissing it removes
     * the view so it can be attached again and unchecks the light switch.
     */
    private void showLightSetDlg() {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.transparent);

        if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().showView(linearLayout, null);
        }


        lightSetDlg = new AlertDialog.Builder(this)
                .setView(linearLayout)
                .create();
        lightSetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (linearLayout.getChildCount() > 0)
                    linearLayout.removeAllViews();

                mCbLightSwitch.setChecked(false);
            }
        });
        lightSetDlg.setCancelable(true);
        lightSetDlg.setCanceledOnTouchOutside(true);
        lightSetDlg.show();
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
     * Multi-lens frames set the current sensor, the player's max scale and, for lens-scale
     * devices, the scale bar and automatic opening of the extra window. Software fish-eye frames
     * set up single-pip mode once. Any other frame, including the null from updateCallBack,
     * resizes the video and refreshes PTZ support once. UI changes in the async paths are posted
     * to the main looper.
     */
    @Override
    public void onFrameCallBack(final com.ui.media.PlayerAttribute playerAttribute, final SDK_FishEyeFrame sdkFishEyeFrame) {
        if (sdkFishEyeFrame instanceof MultiLensParam) {
            final MultiLensParam multiLensParam = (MultiLensParam) sdkFishEyeFrame;
            byte sensorId = 0;
            // Stream 0 reports the main sensor and stream 1 the extra sensor; other streams leave
            // 0.
            if (playerAttribute.nStreamType == 0) {
                sensorId = multiLensParam.st_1_sensorMain;
            } else if (playerAttribute.nStreamType == 1) {
                sensorId = multiLensParam.st_2_sensorExtra;
            }
            final float times = multiLensParam.st_4_times;
            MonitorPlayer monitorPlayer = null;
            for (MonitorPlayer player : mMonitorPlayers) {
                if (player.getlPlayHandle() == playerAttribute.lPlayHandle) {
                    monitorPlayer = player;
                    break;
                }
            }
            if (monitorPlayer == null) {
                return;
            }
            sensorChangePresenter.setCurSensorId(sensorId);
            if (sensorChangePresenter.getScaleList() != null) {
                if (sensorId > 0) {
                    // Sensor ids above 0 get (minimum scale + 1) divided by the sensor id as max
                    // scale; for example sensor 1 with minimum 3 gives 4. Sensor 0 uses its
                    // maximum scale plus 1.
                    monitorPlayer.setMaxScale( (sensorChangePresenter.getMinScale(sensorId) + 1)/ sensorId);
                } else {
                    monitorPlayer.setMaxScale(sensorChangePresenter.getMaxScale(sensorId) + 1);
                }

            }
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + playerAttribute.devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + playerAttribute.devId, false);
            SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + playerAttribute.devId, false);
            SPUtil.getInstance(this).getSettingParam("MultiLensThreeSensor" + playerAttribute.devId, false);

            if (!needZoom) {
                return;
            }
            if (!needZoom) {
                monitorPlayer.setOffsetX(sensorChangePresenter.getOffsetX(playerAttribute.devId, sensorId));
                monitorPlayer.setOffsetY(sensorChangePresenter.getOffsetY(playerAttribute.devId, sensorId));
                monitorPlayer.setScaleLevel(sensorId);
                if (!sensorChangePresenter.isScaling()) {
                    monitorPlayer.setScale(sensorChangePresenter.getCurScale());
                }
            } else {
                // Zooming the main stream to a factor of 5 or more (times + 1) opens the extra
                // window on sensor 0 with a selection rectangle; dropping below closes it again.
                // This runs only in single-window mode and until the user closes the window by
                // hand.
                if (multiLensParam.st_3_scaleStream == monitorPlayer.getStreamType()
                        && multiLensParam.st_3_scaleStream == 0 && !mHasCloseExtraView && mSurface.isSingleWnd()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (multiLensParam.st_4_times + 1 >= 5f) {
                                if (GetViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                    mShowSelectArea = true;
                                    SetViewVisibility(R.id.view_cover, View.VISIBLE);
                                    sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], 0, 1, -1);
                                    showP2PWnd();
                                    dealWithSelectAreaSize(multiLensParam.st_4_times);
                                    mViewSelectArea.setVisibility(View.VISIBLE);
                                    mIvCloseExtraView.setVisibility(View.VISIBLE);
                                } else if (mShowSelectArea) {
                                    dealWithSelectAreaSize(multiLensParam.st_4_times);
                                }
                            } else {
                                if (mShowSelectArea) {
                                    mShowSelectArea = false;
                                    hideP2PWnd();
                                    mViewSelectArea.setVisibility(View.GONE);
                                    mIvCloseExtraView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                // Bar progress is the factor times 5, so 1.4 gives 7; the factor is also saved per
                // device.
                if (mFirstOpen || multiLensParam.st_3_scaleStream == monitorPlayer.getStreamType()) {
                    sensorChangePresenter.setCurScale(times);
                    sbVideoScale.setProgress((int) (times * 5));
                    SPUtil.getInstance(this).setSettingParam("turn_around_step_length_multi" + playerAttribute.devId, times);
                }
                // On the first frame from a stream other than the one the device scales on, the
                // current bar value is sent again for this stream.
                if (mFirstOpen && multiLensParam.st_3_scaleStream != monitorPlayer.getStreamType()){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            int layoutType = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE ? 2 : 1;
                            sensorChangePresenter.ctrlVideoScale(playerAttribute.devId, playerAttribute.nStreamType,
                                    sbVideoScale.getProgress(), -1, layoutType);
                        }
                    });
                }
            }
            // The first sensor seen becomes the change target and the scale UI is refreshed from
            // it.
            if (sensorChangePresenter.getChangeSensorId() == -1) {
                sensorChangePresenter.setChangeSensorId(sensorId);
                updateSensorUIByScale(playerAttribute.devId);
            }
            mFirstOpen = false;
            monitorPlayer.setStopZoom(false);
        } else if (sdkFishEyeFrame instanceof SDK_FishEyeFrameSW) {
            if (SPUtil.getInstance(this).
                    getSettingParam("is_single_pip" + playerAttribute.devId + playerAttribute.nChnnel, false)) {
                if (!mIsFullScreen) {
                    // Outside full screen, a window that is not square is resized for
                    // picture-in-picture by recomputing mWndScale and the window size.
                    if (mWndLP.height != mScreenWidth) {
                        dealWithBottomMinHeight();
                        mWndLP.height = (int) (mScreenWidth / mWndScale);
                        mWndLP.width = mScreenWidth;
                        if (mSurfaceWidth > mSurfaceHeight) {
                            mSurfaceWidth = mSurfaceHeight;
                        }
                        dealWithVideoScale();
                    }
                }
                // Runs on the first frame or whenever another shape replaced type 22. It sets
                // shape 22 and draw mode 3, hides the pip, split, record and arc controls and
                // tracks scrolling. Saved rotation and zoom are restored after 200 ms only when
                // all four values exist, and then the arc follows the x offset.
                if (mFirstOpen || mMonitorPlayers[mSurface.getSelectedId()].getVRSoftShapeType() != 22) {
                    mFirstOpen = false;
                    // 画面：(1)设置模式
                    mMonitorPlayers[mSurface.getSelectedId()].setVRSoftShapeType(22);
                    // UI：关闭分屏
                    SetViewVisibility(R.id.iv_show_pip, View.GONE);
                    // UI：显示关闭画面（隐藏分屏）图标（分屏不能点击）
                    SetViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    // UI：隐藏非全屏清晰度选择框
                    mBcSplit.setVisibility(View.GONE);
                    // UI：隐藏全屏清晰度选择框
                    mBcSplitScr.setVisibility(View.GONE);
                    // UI：隐藏抓拍 android7.0 录像
                    SetViewVisibility(R.id.hide, View.GONE);

                    // 隐藏弧形进度条
                    mArcProgress.setVisibility(View.GONE);
                    // 取消几何校正
                    mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(3);

                    setPIPGestureListener(mMonitorPlayers[mSurface.getSelectedId()]);

                    final String rx = SPUtil.getInstance(this).getSettingParam("pip_zoom_rx" + playerAttribute.devId, "");
                    final String ry = SPUtil.getInstance(this).getSettingParam("pip_zoom_ry" + playerAttribute.devId, "");
                    final String rz = SPUtil.getInstance(this).getSettingParam("pip_zoom_rz" + playerAttribute.devId, "");
                    final String zoom = SPUtil.getInstance(this).getSettingParam("pip_zoom" + playerAttribute.devId, "");
                    if (!StringUtils.isEmpty(rx) && !StringUtils.isEmpty(ry) && !StringUtils.isEmpty(rz) &&
                            !StringUtils.isEmpty(zoom)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMonitorPlayers[mSurface.getSelectedId()].
                                        recoverLastRotateZoom(Double.parseDouble(rx), Double.parseDouble(ry),
                                                Double.parseDouble(rz), Double.parseDouble(zoom));
                                float xOffset = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(xOffset)) {
                                    int rate = (int) (xOffset * 100 + 100);
                                    if (rate != mArcProgress.getProgress()) {
                                        mArcProgress.setProgress(rate);
                                    }
                                } else {
                                    mArcProgress.setProgress(100);
                                }
                            }
                        }, 200);
                    } else {
                        float xOffset = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(xOffset)) {
                            int rate = (int) (xOffset * 100 + 100);
                            if (rate != mArcProgress.getProgress()) {
                                mArcProgress.setProgress(rate);
                            }
                        } else {
                            mArcProgress.setProgress(100);
                        }
                    }
                }
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dealWithVideoScale();
                    if (!isMonitorBottomUpdatePtz) {
                        mMonitorBottomFragment.updatePtzSupport();
                        isMonitorBottomUpdatePtz = true;
                    }
                }
            });
        }
    }

    /**
     * Only onScroll does work. While the channel is single-pip, the arc shows 100 plus x offset
     * times 100 and is visible in portrait when the close icon is hidden; a NaN offset resets it
     * to 100 and hides it.
     */
    private void setPIPGestureListener(final MonitorPlayer monitorPlayer) {
        monitorPlayer.setOnGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (SPUtil.getInstance(MonitorActivity.this).getSettingParam("is_single_pip" +
                        monitorPlayer.getDevId() + monitorPlayer.getChannelId(), false)) {
                    float xOffset = monitorPlayer.getRelativeXOffset();
                    if (!Float.isNaN(xOffset)) {
                        int rate = (int) (xOffset * 100 + 100);
                        if (rate != mArcProgress.getProgress()) {
                            mArcProgress.setProgress(rate);
                        }
                        if (!mIsFullScreen && GetViewVisibility(R.id.iv_close_pip) != View.VISIBLE) {
                            mArcProgress.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mArcProgress.setProgress(100);
                        mArcProgress.setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Finds the player by handle, keeping the last match. Main-stream snapshots may be scaled to
     * 2880x1616 when DataCenter asks for it. The notice appears only for a non-empty path and a
     * result of 0 or more, and the wait dialog closes either way.
     */
    @Override
    public void onMediaSave(int result, String path, int playHandle) {
        MonitorPlayer monitorPlayer = null;
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getlPlayHandle() == playHandle) {
                monitorPlayer = player;
            }
        }
        if (monitorPlayer != null) {
            if (monitorPlayer.getStreamType() == 0) {
                if (DataCenter.getInstance().needChangeImageSize(this, monitorPlayer.getDevId())) {
                    // 调整截图比例
                    Bitmap dealBitmap = XUtils.dealBitmapAdaptationSize(path, 2880, 1616);
                    if (dealBitmap != null) {
                        BitmapUtils.saveBitmapToFile(dealBitmap, path);
                    }
                }
            }
            dismissDialog();
            mSharePath = path;
            if (StringUtils.isNotEmpty(mSharePath) && result >= 0) {
                showOperateMsg(false, mSharePath, "snapshot_notice");
                mFlag = 1;
            }
        } else {
            dismissDialog();
        }
    }

    @Override
    public void updateCallBack() {
        // Passing nulls sends onFrameCallBack to its last branch, which resizes the video on the
        // main looper.
        onFrameCallBack(null, null);
    }

    /**
     * Shows the panorama icon and view only when supported and the user may change config, and
     * saves the support flag either way. With a bitmap the view is set up with 9 positions and the
     * indicator is moved to the saved index image; without one the show flag is saved as false.
     */
    @Override
    public void onShowPanorama(boolean show, Bitmap bitmap, int starUpCount, int maxLosePolicy) {
        mShowPanorama.setVisibility(show && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId()) ? View.VISIBLE : View.GONE);
        SPUtil.getInstance(this).setSettingParam("is_support_panoramicPTZ" + GetCurDevId(), show);
        if (show && DataCenter.getInstance().hasPermissionModifyConfig(GetCurDevId())) {
            initWndState();
            if (bitmap != null) {
                String indexPath = MyApplication.PATH_PHOTO_TEMP + File.separator + mDevIds[mSurface.getSelectedId()] + "_Panoramic_0.jpg";
                SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(), true);
                mPanoramaView.setVisibility(View.VISIBLE);
                mPanoramaView.initPanoramaView(9, starUpCount, maxLosePolicy);
                mPanoramaView.setBitmap(bitmap);
                mPanoramaView.showIndicator(0);
                mPanoramaView.moveIndicator(indexPath);
                mPanoramaView.hideIndicator();
                mPanoramaView.setShowTouchFlag(true);
            } else {
                SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(), false);
            }
        }
    }

    @Override
    public void onPanoramaPTZStart() {
        mPanoramaView.showIndicator(0);
    }

    @Override
    public void onPanoramaPTZMove(String indexPath) {
        if (FileUtils.isFileExist(indexPath)) {
            mPanoramaView.moveIndicator(indexPath);
        }
    }

    @Override
    public void onPanoramaPTZEnd() {
        mPanoramaView.hideIndicator();
    }

    /**
     * Four-window mode returns false, so a cancelled password dialog does not close the screen.
     */
    @Override
    public boolean isFinishPwdErrorCancel() {
        return mWndCount == 1 ? true : false;
    }

    /**
     * Matches players whose id contains devId. 4G reports update the icon at once; other devices
     * with Wi-Fi signal support are asked for WifiRouteInfo with the play handle as seq.
     */
    @Override
    public void onDevSignal(String devId, boolean isDev4G, int signal) {
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player != null) {
                if (StringUtils.contains(player.getDevId(), devId)) {
                    if (isDev4G) {
                        dealWithDev4GSignal(signal, player);
                    } else {
                        if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                            FunSDK.DevCmdGeneral(GetId(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, player.getlPlayHandle());
                        }
                    }
                }
            }
        }
    }

    /**
     * For lens-scale devices it picks the sensor for the player's stream. On first open, if the
     * device scales on another stream, the stored progress is sent for this stream. The scale bar
     * is refreshed in every case.
     */
    @Override
    public void onGetSensorResult(final String devId, final SensorInfoBean infoBean) {
        int type = mDevIdMaps.get(devId);
        MonitorPlayer monitorPlayer;
        // The index from mDevIdMaps must be above 0 and below the number of players before that
        // player is used.
        if (type > 0 && type < mMonitorPlayers.length) {
            monitorPlayer = mMonitorPlayers[type];
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId, false);
            if (needZoom) {
                int curSensor;
                if (mMonitorPlayers[type].getStreamType() == 0) {
                    curSensor = infoBean.getSensorMain();
                } else if (mMonitorPlayers[type].getStreamType() == 1) {
                    curSensor = infoBean.getSensorExtra();
                } else {
                    curSensor = 0;
                }
                sensorChangePresenter.setCurSensorId(curSensor);
                if (mFirstOpen && monitorPlayer.getStreamType() != infoBean.getScaleStream()) {
                    sensorChangePresenter.ctrlVideoScale(devId, mMonitorPlayers[type].getStreamType(),
                            sensorChangePresenter.getProgress(), -1, 2);
                    mFirstOpen = false;
                }
            }
        }
        updateSensorUIByScale(devId);
    }

    /**
     * Moves the bar to the presenter's progress. For devices without lens scale support, the
     * player's max scale becomes the target sensor's scale plus 1 and its current scale is
     * applied.
     */
    private void updateSensorUIByScale(String devId) {
        sbVideoScale.setProgress(sensorChangePresenter.getProgress());
        int type = mDevIdMaps.get(devId);
        MonitorPlayer monitorPlayer;
        if (type > 0 && type < mMonitorPlayers.length) {
            monitorPlayer = mMonitorPlayers[type];
            boolean needZoom =
                    SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId, false)
                            || SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId, false);
            if (!needZoom) {
                monitorPlayer.setMaxScale(sensorChangePresenter.getNeedChangeSensorScale() + 1);
                monitorPlayer.setScale(sensorChangePresenter.getCurScale());
            }
        }
    }

    /**
     * A successful sensor change completes a stream switch started by onButtonClick by dismissing
     * loading and calling changeStream once.
     */
    @Override
    public void onSetSensorResult(final String devId, final boolean result) {
        if (result) {
            try {
                int type = mDevIdMaps.get(devId);
                if (type < mMonitorPlayers.length) {
                    System.out.println("playHandle:" + mMonitorPlayers[type].getlPlayHandle());
                }
                if (isNeedChangeStream) {
                    getLoadingDlg().dismiss();
                    changeStream();
                    isNeedChangeStream = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInitSensor(String devId, ArrayList<Float> list) {
        updateSensorUIByScale(devId);
    }

    /**
     * Finishes a pending stream switch; it switches only on success but always clears the pending
     * flag and loading.
     */
    @Override
    public void onSetScaleResult(String devId, float scale, boolean result) {
        if (isNeedChangeStream) {
            getLoadingDlg().dismiss();
            if (result) {
                changeStream();
            }
            isNeedChangeStream = false;
        }
    }

    /**
     * Devices without door-lock support lose the fragment. IDR door devices list themselves as
     * their lock and show it. Others use the cached answer or, with none, show loading and ask
     * Consumer.IsDoorLockAdded, whose reply shows or hides the fragment.
     */
    private void checkSupportDoorlock(String devId, final int playHandle, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction != null && bean.OtherFunction.SupportDoorLock) {
            if (IdrDefine.isDoor(mDevTypes[mSurface.getSelectedId()])) {
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(devId);
                mDoorLockAddedMaps.put(devId, doorLockAdded);
                toggleDoorLockBottomView(devId, playHandle, true);
            } else {
                if (mDoorLockAddedMaps.get(devId) != null) {
                    if (mDoorLockAddedMaps.get(devId).ADD) {
                        toggleDoorLockBottomView(devId, playHandle, true);
                    } else {
                        toggleDoorLockBottomView(devId, playHandle, false);
                    }
                } else {
                    getLoadingDlg().show();
                    FunSDK.DevGetConfigByJson(GetId(), devId, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
                }
            }
        } else {
            toggleDoorLockBottomView(devId, playHandle, false);
        }
    }


    /**
     * Handles connectivity only while this activity is on top. Earlier queued work on mHandler is
     * cleared so quick changes collapse into one. The first broadcast only records the network
     * type. On reconnect, IDR devices log out and re-wake, and other players stop and restart.
     */
    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        private boolean isInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!XUtils.isTopActivity(context, MonitorActivity.class.getName()))
                return;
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
                            if (IdrDefine.isIDR(mDevTypes[0])) {
                                mMonitorPlayers[0].stop();
                                FunSDK.DevLogout(-1, mDevIds[mSurface.getSelectedId()], 0);
                                if (null != mIDRModel && mIDRModel.length > 0 && null != mIDRModel[0]
                                        && mIDRModel[0].isResumed() && mIDRModel[0].onRestart(mRestartCallBack)) {
                                    mScreenOrientationManager.portraitScreen(MonitorActivity.this, true);
                                    mIDRModel[0].showWait(MonitorActivity.this);
                                }
                            } else {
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

    /**
     * Reacts to the auto-rotate setting: turning it on hands orientation to the sensor, turning it
     * off forces portrait and leaves full screen.
     */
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
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Multi-window hides the scale bar and pip icon. Lens-scale devices get a sensor count of 2 or
     * 3, matching spinner labels and values, 7 or 10 sub-steps and 18 items; the pip icon appears
     * only on stream 0 with the extra window hidden. Without scale support, the bar is hidden and
     * only single-pip channels keep the icon.
     */
    private void checkSupportChangeSensor() {
        if (!isSingleWnd()) {
            sbVideoScale.setVisibility(View.GONE);
            SetViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }
        String devId = mMonitorPlayers[mSurface.getSelectedId()].getDevId();
        boolean mMultiLensTwoSensor = SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + devId, false);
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
            Integer[] mValues = new Integer[]{0, 1, -1};
            // 两个目镜
            sbVideoScale.setSubCount(7);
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
            if (streamType == 0 && findViewById(R.id.fl_extra_layout).getVisibility() != View.VISIBLE) {
                SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            } else {
                SetViewVisibility(R.id.iv_show_pip, View.GONE);
            }

            sensorChangePresenter.initSensor(devId, streamType, -1);

        } else {
            sbVideoScale.setVisibility(View.GONE);
            boolean mIsSingle = SPUtil.getInstance(this).getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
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
            if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
            mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
        }
    }


    /**
     * Showing replaces the bottom fragment with the lock fragment and needs a cached entry with a
     * lock id. Hiding removes it only if it was added. commitAllowingStateLoss lets this run from
     * SDK callbacks after state is saved.
     */
    private void toggleDoorLockBottomView(String mLoginDeviceId, int status, boolean isShow) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mDoorLockFragment == null) {
            mDoorLockFragment = DoorLockFragment.newInstance(false);
        }

        if (isShow) {
            // 插入
            mFragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(R.id.fragment_container, mDoorLockFragment,
                    DoorLockFragment.class.getName()).commitAllowingStateLoss();
            mDoorLockFragment.update(mLoginDeviceId, mDoorLockAddedMaps.get(mLoginDeviceId).DoorLockID.get(0), status);
            return;
        } else if (!isShow) {
            Fragment findFragmentByTag = mFragmentManager.findFragmentByTag(DoorLockFragment.class.getName());
            if (findFragmentByTag != null) {
                // 移除
                mFragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(mDoorLockFragment).commitAllowingStateLoss();
            }
            return;
        }

    }

    /**
     * @Description 检查并提示云服务状态
     */
    private void checkAndShowCloudStateTips() {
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

            SPUtil.getInstance(this).setSettingParam("SUPPORT_VOICE_REPLY" + mDevIds[mSurface.getSelectedId()],
                    info.OtherFunction.SupportQuickReply);
        }
    }


    /**
     * Picks video size by full screen or not, window count, display mode and fish-eye type. Mode 0
     * or fish-eye stretches to the space; other modes keep the ratio and crop. Example in
     * portrait: 1080 wide at 4:3 gives 1080x810, and four windows get 540x405 each. Four-window
     * loops expect four players.
     */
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
                    for (int i = 0; i < 4; i++) {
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
                    // Single-pip channels use the surface size set for picture-in-picture.
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mSurfaceWidth, mSurfaceHeight);
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mWndScale));
                }
            } else {
                // 多窗口非全屏
                for (int i = 0; i < 4; i++) {
                    if (display_mode == 0 || isFishVideo) {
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
        boolean videoHideBlack = SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[winId], true);
        mBcSplit.setSelection(videoHideBlack ? 0 : 1, true);
    }

    // 处理导航栏，和全屏导航栏
    private void dealWithTitleBar(int winId) {
        if (winId >= mDevIds.length) return;
        try {
            SDBDeviceInfo tempDev = DataCenter.getInstance().getDBDeviceInfo(mDevIds[winId]);
            if (null != tempDev) {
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
        if (SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + DevID + ChnNo, false)
                || SPUtil.getInstance(this).getSettingParam("is_fish_sw_180" + DevID + ChnNo, false)
                || SPUtil.getInstance(this).getSettingParam("is_single_pip" + DevID + ChnNo, false)) {
            return true;
        }
        return false;
    }
}
