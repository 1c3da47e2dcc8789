/*
 * Shows live video for the device channels passed in the Intent extras as parallel arrays, in a
 * four-window grid or a single enlarged window. It also hosts the controls around the video:
 * stream and audio switching, intercom, recording, snapshots, PTZ, lights, manual alarm, panorama
 * and multi-lens picture-in-picture. Creation reads the arrays and builds one MonitorPlayer per
 * window for the page that holds the chosen position. Playback only starts once
 * CheckDevLoginManager reports a successful login. After that, callbacks from the players, FunSDK
 * results, the ability manager and the sensor presenter keep the widgets in step. Every paging or
 * split change destroys the current mMonitorPlayers before it creates a new array, and
 * mSurface.getSelectedId() is always an index into that array.
 */
package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.manager.device.media.monitor.MonitorManager;
import com.mobile.base.BasePermissionActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.wbs.adapter.SplitWndAdapter;
import com.sydevia.activity.wbs.adapter.WndPageAdapter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.ManualAlarmDlg;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevBatteryWiFiManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.device.DevKeepAliveManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.CustomPopWindow;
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
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.XMMediaPlayer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewTreeObserver;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mobile.utils.SPUtil;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.utils.MacroUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.dialog.XMPromptDlg;
import android.app.KeyguardManager;
import com.basic.G;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.video.opengl.OnPlayViewTouchListener;
import com.sydevia.manager.TalkManager;
import com.sydevia.manager.TipManager;
import com.sydevia.service.push.AlarmPushService;
import android.os.Message;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.ui.base.APP;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.alexa.AlexaBindHelper;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.utils.BitmapUtils;
import android.content.DialogInterface;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.ui.controls.dialog.LoadingDialog;
import com.sydevia.data.MessageEvent;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.Define;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import java.util.Iterator;
import android.graphics.Bitmap;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.sydevia.manager.device.DevSystemInfoManager;
import com.sydevia.utils.FileUtils;
import java.io.File;
import java.util.ArrayList;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.NetworkInfo;
import android.provider.Settings;
import com.lib.sdk.bean.WiFiInfoBean;
import com.tbruyelle.rxpermissions2.Permission;
import com.xm.device.idr.entity.ElectCapacityBean;

/**
 * 设备预览界面
 */
public class WbsMonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener
        , OnPlayStateListener, VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener
        , CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener
        , OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener
        , WbsMonitorContract.IMonitorView, View.OnLongClickListener
        , Dev4GSignalManager.OnDevSignalListener
        , DevAbilityManager.OnDevAbilityListener, CheckDevLoginManager.CheckDevLoginListener
        , VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView {

    // 预览页面的Presenter实现类
    private WbsMonitorPresenter mMonitorPresenter;
    // 分屏
    private int mWndCount = 4;
    // 所有分屏布局的父容器
    private FrameLayout mWndLayout;
    // 控制分屏数量的RecyclerView
    private RecyclerView mRcWndPage;
    /**
     * Page indicator for the four-window layout; it is backed by mPageSelect, which holds one flag
     * per group of four positions, so the adapter is replaced whenever mPageSelect is reallocated
     * in onNewIntent.
     */
    private WndPageAdapter mWndPageAdapter;
    /**
     * Content row of the split-window popup; its measured height is read when the popup is placed
     * in full screen, and it is centred when there are four channels or fewer.
     */
    private LinearLayout mLlSplitWnd;
    /**
     * Split-window popup, built lazily on the first press of a split button in OnClicked and then
     * reused for the life of the activity.
     */
    private CustomPopWindow mSplitWnd;
    /**
     * Grid adapter of the split popup, one entry per page of channels; it is told the selected
     * position and whether four windows are showing before each display.
     */
    private SplitWndAdapter mSplitWndAdapter;
    // 全屏布局的左半部分
    private LinearLayout mFullLayoutLeft;
    // 全屏布局的右半部分
    private LinearLayout mFullLayoutRight;
    // 全屏布局的最外层
    private LinearLayout mFullLayout;
    // 是否是全屏
    private boolean mIsFullScreen = false;
    /**
     * PTZ focus near and far buttons; their touches reach onTouch through the activity listener.
     */
    private LinearLayout mPTZFocusLl;                             //ptz操作控制器
    /**
     * PTZ zoom row; when it is visible at the switch to full screen, the left full-screen panel
     * takes its place and this row is made INVISIBLE.
     */
    private LinearLayout mPTZZoomLl;
    //PTZ
    private ImageView mPtz_left_arrow;
    private ImageView mPtz_right_arrow;
    private ImageView mPtz_up_arrow;
    private ImageView mPtz_down_arrow;

    // 底部的横向布局
    private LinearLayout mBottomView;
    // 底部横向布局的单窗口
    private View mOneWndView;
    // 顶部标题布局
    private RelativeLayout mTopView;
    // 底部标题栏
    private ViewGroup mBottomLayout;
    /**
     * Direction arrow overlay that is only updated while a single window is showing.
     */
    private ArrowView mArrowView;
    /**
     * Multi-window host for the players; getSelectedId() returns an index into mMonitorPlayers,
     * not an absolute position in mDevIds.
     */
    private MultiWinLayout mSurface;
    // 预览窗口的尺寸
    private RelativeLayout.LayoutParams mWndLP;
    // 比例
    private float mWndScale = 16 / 9f;
    private XTitleBar mXbFullMonitor;
    private XTitleBar mXbMonitor;
    private ImageView mIvTitleFullSet;
    private TextView mTvTitleFullScale;
    private static final String TAG = "WbsMonitorActivity";

    //设备监听
    private int[] mDevChnIds;
    private int[] mDevTypes;
    /**
     * Last known state of each entry; 8 shows the sleep icon and 4 shows the online play icon in
     * updateChnStateIcon.
     */
    private int[] mDevChnStates;
    private String[] mDevIds;
    /**
     * Maps a device id to its position; when an id repeats, the later position overwrites the
     * earlier one.
     */
    private Map<String, Integer> mDevIdMaps;

    private DevChannelManager devChannelManager;
    private CheckDevLoginManager devLoginManager;
    private CheckNetworkManager checkNetworkManager;
    /**
     * Position chosen by the caller through the "chnId" extra; positions past the end of
     * mDevChnIds fall back to 0 when players are built.
     */
    private int mSelectId;     // 当前选中id
    /**
     * One flag per page of four; after dealWithPageSelectedChange exactly one flag is true, the
     * page of the first player in the group.
     */
    private boolean[] mPageSelect;
    /**
     * Recording progress rings in portrait and full screen; onStart and onStop keep both in step
     * with the player's recording state.
     */
    private RingProgressView mBcMontage;
    private ImageView mBcSplit;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcView;
    private RippleButton mBcIntercomScr;
    private ButtonCheck mBcChangeStream;        // 码流切换
    private ButtonCheck mBcSnapshot;
    private ButtonCheck mGSensorSwitch;
    private ButtonCheck mBcFullScreenScr;
    private RingProgressView mBcMontageScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcAudioScr;
    private ImageView mBcSplitFull;
    /**
     * Set to true in initData.
     */
    private boolean mIsFirstSelect;

    private TipView mTipView;
    // 全屏状态下的TipView
    private TipView mTipViewScr;

    /**
     * Players of the current group, from one to mWndCount entries; the array is rebuilt on every
     * page or split change, so any held reference may point at a destroyed player.
     */
    private MonitorPlayer[] mMonitorPlayers;
    /**
     * Set by onRestart and consumed once by onResume, which then restarts playback through
     * dealWithActivityRestart.
     */
    private boolean mIsRestart;
    /**
     * Bottom control fragment; several paths call it without a null check, so it has to be created
     * in initView before any player callback arrives.
     */
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    /**
     * Second player for the picture-in-picture window; it always plays stream type 1 and is
     * recreated for the selected device in initExtraPlayer.
     */
    private MonitorManager extraMonitorManager;
    /**
     * Set when a stream switch must wait for the sensor presenter; onSetSensorResult or
     * onSetScaleResult then performs the switch and clears it.
     */
    private boolean isNeedChangeStream;
    /**
     * Light settings dialog for full screen; it is dismissed when leaving full screen.
     */
    private AlertDialog lightSetDlg;
    private SpinnerAdapter mAdapter;
    private Button mBtnLowLux;
    /**
     * Last Camera.ParamEx config parsed from a get-config result; the low-light button toggles its
     * LowLuxMode and writes it back.
     */
    private CameraParamExBean mCameraParamEx;
    private CheckBox mCbLightSwitch;
    private CheckBox mCbManualSwitch;
    /**
     * Reusable JSON parser for config results; it is reassigned in initData.
     */
    private HandleConfigData<Object> mConfigData = new HandleConfigData<>();
    private DoorLockFragment mDoorLockFragment;
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    /**
     * Ensures the cloud tips are checked only once per activity instance.
     */
    private boolean mIsCloudStateChecked;
    /**
     * Result of the last 4G check in videoBufferEnd; when true, the cloud state tips are skipped.
     */
    private boolean mIsSupportDev4G;
    private ImageView mIvShowNoticeMessage;
    private LinearLayout mLlShowPanorama;
    /**
     * Connectivity receiver registered in MyOnCreate and unregistered in onDestroy.
     */
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private TextView mNoticeMessage;
    private NumberPickDialog mNumberPickDialog;
    /**
     * Watches the system auto-rotate setting; created at start-up but only registered in playAll.
     */
    private RotationObserver mObserver;
    private PanoramaView mPanoramaView;
    /**
     * Optional handles from the "reviewHandles" extra, indexed by absolute position; while
     * non-null every new player is built with the handle constructor, and onNewIntent sets it back
     * to null after rebuilding.
     */
    private int[] mReviewHandle;
    private LinearLayout mShowNoticeMessageLl;
    private ImageView mShowPanorama;
    /**
     * Network rate label; it is reset to "0.0KB/S" whenever players are destroyed or a channel
     * goes to sleep.
     */
    private TextView mShowRate;
    private VideoRateManager mVideoRateManager;
    private ManualAlarmDlg manualAlarmDlg;
    private XMScaleSeekBar sbVideoScale;
    /**
     * Sensor picker shown over the picture-in-picture window; tags are sensor ids and -1 closes
     * the window.
     */
    private ExtraSpinner<Integer> spExtraSensorSel;
    /**
     * Which kind of file mSharePath holds: 1 after a snapshot and 2 after a recording; tapping the
     * notice shares a picture or a video accordingly.
     */
    private int mFlag = 0;
    /**
     * Main-thread handler for notice hiding, rotation and network callbacks; the network receiver
     * clears every pending message on it before posting.
     */
    public final Handler mHandler = new Handler();
    /**
     * Runs the manual alarm timeout; onDestroy and the alarm dialog's stop button clear it.
     */
    private Handler mWbsHandler = new Handler(Looper.myLooper());
    private boolean mIsShowRate = false;
    /**
     * Door lock info per device id from get-config results; it is cleared on activity restart so
     * that it is fetched again.
     */
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    /**
     * Holds the one-minute power warning for two-way talk; it is cleared on stop, destroy, a new
     * intent and whenever two-way talk ends.
     */
    private Handler mIDRTalkHandler = new Handler();

    /**
     * 4G signal icons indexed by signal level 0 to 4; dealWithDev4GSignal ignores levels outside
     * this range.
     */
    private int[] DEV_4G_SIGNAL_SRC = new int[]{
            R.drawable.ic_monitor_4g_signal_0,
            R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2,
            R.drawable.ic_monitor_4g_signal_3,
            R.drawable.ic_monitor_4g_signal_4
    };
    /**
     * WiFi icons indexed 0 to 4; a route-info percentage is turned into an index in
     * OnFunSDKResult, for example 65 gives index 3.
     */
    private int[] DEV_WIFI_SIGNAL_SRC = new int[]{
            R.drawable.device_wifi_none,
            R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak,
            R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong
    };
    /**
     * Quality icons indexed by the bit position found in the stream ability mask, 0 to 7; bits 0
     * and 1 share one icon, as do 2 and 3.
     */
    private int[] VIDEO_QUALITY = {
            R.drawable.sd,
            R.drawable.sd,
            R.drawable.fhd,
            R.drawable.fhd,
            R.drawable.super_d,
            R.drawable.video_2k,
            R.drawable.video_3k,
            R.drawable.video_4k,
    };

    private FishEyePlatformBean mFishEyePlatform;
    /**
     * Fish-eye mode menu bound to one player; it has to be removed from mWndLayout before
     * initFishLayout adds a new one.
     */
    private SwitchFishEyeView mSwitchFishEyeView;
    /**
     * Portrait play area size; dealWithBottomMinHeight sets it first and setFullScreen captures
     * the surface size on its first entry so that the ratio mode can restore it later.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    /**
     * Name of the opening activity from the "fromActivity" extra; it decides where back navigation
     * goes and whether the keyguard is re-enabled on destroy.
     */
    private String mFromActivity = null;
    /**
     * One flag per position; a channel's first sleep report is shown as online, and the flags are
     * reset whenever players stop.
     */
    private boolean[] mIsNotFirstChnSleeps;
    //相册分享的文件路径
    private String mSharePath;

    /**
     * Shows and hides the control overlays together; full-screen panels are registered on entering
     * full screen and removed on leaving it.
     */
    private AutoHideManager mViewHideManager;
    private ScreenOrientationManager mScreenOrientationManager;
    /**
     * Keyed by device id concatenated with the channel id; false means that channel's abilities
     * have not been requested yet.
     */
    private HashMap<String, Boolean> mHasGetChnAbility = new HashMap<>();


    /**
     * Null until the first manual stream switch; afterwards it records per device id whether the
     * main stream was chosen, and startPlayer follows it.
     */
    private Map<String, Boolean> mRecordStreamType;
    private Dev4GSignalManager mDev4GSignalManager;
    private DevKeepAliveManager mDevKeepAliveManager;
    /**
     * New passwords waiting for confirmation, keyed by device id; the set-config success path
     * reads them to store the local password.
     */
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();
    /**
     * True until the first multi-lens frame or sensor result; it decides whether the device scale
     * must be pushed once to match the seek bar.
     */
    private boolean mFirstOpen = true;
    //设备能力
    private DevAbilityManager devAbilityManager;

    private DevBatteryWiFiManager devBatteryManager;

    /**
     * Receives battery and WiFi levels per channel; chnId is used directly as an index into both
     * mMonitorPlayers and mDevChnStates.
     */
    private DevBatteryWiFiManager.OnBatteryWiFiLevelListener mOnBatteryWiFiLevelListener = new DevBatteryWiFiManager.OnBatteryWiFiLevelListener() {
        @Override
        public void onBatteryLevel(int chnId, int level, int state, int percent) {
            // Level 3 reports are dropped, as are channels beyond the current group.
            if (level == 3 || chnId >= mMonitorPlayers.length) {
                return;
            }
            // A real percentage is only shown for states 8 and 4; other states pass -1 as the
            // percent.
            if (mDevChnStates[chnId] != 8 && mDevChnStates[chnId] != 4) {
                mMonitorPlayers[chnId].changeBatteryState(level >= 1, state, -1);
            }else {
                mMonitorPlayers[chnId].changeBatteryState(level >= 1, state, percent);
            }
        }

        @Override
        public void onWiFiLevel(int chnId, int level, int state) {
            // WiFi levels are only shown for states 8 and 4; any other state clears the icon with
            // resource id 0.
            if (chnId >= mMonitorPlayers.length) {
                return;
            }
            if (mDevChnStates[chnId] == 8 || mDevChnStates[chnId] == 4){
                dealWithDevWiFiSignal(level, mMonitorPlayers[chnId]);
            }else {
                mMonitorPlayers[chnId].setWifiSignal(0);
            }
        }
    };

    //设备状态监听
    private DevChannelManager.OnChannelListener onChannelListener = new DevChannelManager.OnChannelListener() {
        @Override
        public void onChannelState(String devId, int chnId, int state, boolean bLogin) {
            // The debug line prints the first-sleep flag, or a marker text when chnId is past the
            // flag array.
            System.out.println("onChannelState:" + devId + ":" + chnId + " " + state + " " +
                    ((chnId < mIsNotFirstChnSleeps.length) ? mIsNotFirstChnSleeps[chnId] : "超出数组长度"));
            // Reports received before login are ignored.
            if (!bLogin) {
                return;
            }
            // Only reports for the first device are handled; contains means the id only has to be
            // a substring of mDevIds[0].
            if (!StringUtils.contains(mDevIds[0], devId)) {
                return;
            }
            // Abilities are requested once for a channel whose map entry is still false and which
            // is not reporting state 8; the entry is then set to true so the request is not
            // repeated.
            if (chnId < mHasGetChnAbility.size() && !mHasGetChnAbility.get(devId + chnId) && state != 8) {
                mHasGetChnAbility.put(devId + chnId, true);
                devAbilityManager.updateDevAbilitySupport(devId, chnId, "ChannelSystemFunction", true, true);
            }

            // 从第二次开始，才修改为睡眠状态
            if (state == 8 && !mIsNotFirstChnSleeps[chnId]) {
                state = 4;
            }
            mIsNotFirstChnSleeps[chnId] = true;
            // The state is stored even when the channel is not on screen, so that a page change
            // later shows it correctly.
            if (mDevChnStates != null && chnId < mDevChnStates.length) {
                mDevChnStates[chnId] = state;
            }
            // Finds the player whose channel id equals chnId; channels off the current page stop
            // here after their state has been stored.
            MonitorPlayer player = null;
            for (MonitorPlayer player1 : mMonitorPlayers) {
                if (player1 != null && chnId == player1.getChannelId()) {
                    player = player1;
                    break;
                }
            }

            if (player == null) {
                return;
            }
            player.setChnState(state);
            // A sleeping channel's stream is stopped and the rate label reset, because no more
            // frames will arrive for it.
            if (state == 8) {
                stopPlayer(player);
                mShowRate.setText("0.0KB/S");
            }
            updateChnStateIcon(chnId, state);
        }
    };

    // 对讲按钮触摸监听：IDR设备双向对讲按下切换，其余设备按住单向对讲
    public View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A single window must be playing (state 0) before talk; otherwise both intercom
            // buttons are reset and the touch is refused.
            if (isSingleWnd() && mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }
            // Without microphone permission the buttons are reset and the touch is refused.
            if (!checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }
            try {
                // Auto hide is disabled on press so that the controls stay visible while talking.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);
                    // IDR devices in talk mode toggle two-way talk on each press instead of
                    // holding to talk.
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            && IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                        // Starting two-way talk sets the audio buttons on, locks both intercom
                        // buttons in the pressed state and marks the player as talking.
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            Log.d(TAG, "双向对讲开启");
                            mBcAudio.setBtnValue(1);
                            mBcAudioScr.setBtnValue(1);
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                            mMonitorBottomFragment.setIntercomUpEnable(false);
                            mBcIntercomScr.setUpGestureEnable(false);
                            mBcIntercomScr.actionDown();
                            mMonitorBottomFragment.setIntercomActionDown();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                        } else {
                            // With sound on, only the upload is stopped so listening continues;
                            // otherwise the whole two-way session stops.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                            } else {
                                mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            }
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            Log.d(TAG, "双向对讲关闭");
                            mMonitorBottomFragment.clearIntercomState();
                            mBcIntercomScr.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        }
                    } else {
                        // One window talks to the selected channel; in the grid the talk is
                        // broadcast.
                        if (isSingleWnd()) {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex(mSurface.getSelectedId());
                        } else {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplexByBroadcast();
                        }
                        Log.d(TAG, "单向对讲开启");
                        mBcAudio.setBtnValue(0);
                        mBcAudioScr.setBtnValue(0);
                    }
                    // Orientation is locked while talking so that a rotation does not rebuild the
                    // layout mid-talk.
                    if (!mIsFullScreen) {
                        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                    } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mScreenOrientationManager.landscapeScreen(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release ends only half-duplex talk; two-way talk keeps running until the
                    // next press.
                    if (!IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            || !IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                        Log.d(TAG, "单向对讲关闭");
                        mViewHideManager.setAutoHide(true);
                        // Closes the talk audio and turns sound back on, so both audio buttons
                        // show on.
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        mBcAudio.setBtnValue(1);
                        mBcAudioScr.setBtnValue(1);
                    }
                    // The orientation is handed back to the sensor on release for both talk modes.
                    mScreenOrientationManager.sensorScreen(WbsMonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true so that the view keeps receiving the rest of the gesture, including the
            // UP event.
            return true;
        }
    };

    /**
     * Type of the active network, -1 until the first connectivity broadcast; videoBufferEnd treats
     * 0, ConnectivityManager.TYPE_MOBILE, as cellular when deciding on the data tip.
     */
    private int currentNetWorkType = -1;
    private SensorChangePresenter sensorChangePresenter;
    /**
     * User id filled in asynchronously by getUserId_2 and passed to the device-list sync after a
     * password change.
     */
    private String userId = "";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The order matters: initData fills the arrays and mWndScale that initView reads,
        // initListener needs the views, initPlayer needs the listeners set, and initFishLayout
        // binds to the selected player.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        initData();
        initView();
        initListener();
        // A selected position past the channel count falls back to position 0.
        initPlayer(mSelectId >= mDevChnIds.length ? 0 : mSelectId);
        initFishLayout();
        // Registers for RetryPassResult and MessageEvent events delivered on the main thread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // 注册网络情况变化广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        // The receiver's first broadcast is only recorded; see NetworkChangeBroadcastReceiver.
        registerReceiver(mNetworkChangeBroadcastReceiver, myIntentFilter);
        // 监听重力感应状态发生变化
        mObserver = new RotationObserver(mHandler);
        mVideoRateManager = new VideoRateManager(this);
        // Playback begins only when this login check succeeds, in onDevLoginResult.
        devLoginManager.checkDevLogin(mDevIds[0], true);
        mDevKeepAliveManager = new DevKeepAliveManager();
        // Hides or prepares the multi-lens controls for the initial window layout.
        checkSupportChangeSensor();
    }


    /**
     * Pages the grid when the user swipes past the first or last window; flag 0 loads the previous
     * group and flag 1 the next, and chn is the absolute position of the player reported.
     */
    private MultiWinLayout.OnLoadNextGroupListener onLoadNextGroup = new MultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(XMMediaPlayer mp, int flag, int max) {
            int chn = mp.getChannelId();
            int size = mDevIds.length;
            // With size 10 and max 4, chn 4 leads to the else branch and rebuilds positions 0 to
            // 3; chn 8 rebuilds positions 4 to 7.
            if (flag == 0) { // 上一页
                if (chn > 0) {
                    // The old players must be destroyed before the array is replaced, since
                    // nothing else holds them.
                    destroyPlayers();
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    // 为避免越界，按照size来考虑
                    int showChnCount = Math.min(size, max);
                    mMonitorPlayers = new MonitorPlayer[showChnCount];
                    if ((chn + 1) <= max) { // 新组chn比max少
                        // When chn + 1 fits within max, the previous group is the first page,
                        // positions 0 to showChnCount - 1.
                        for (int i = 0; i < showChnCount; ++i) { // 都从0位置开始填充
                            mMonitorPlayers[i] = createOnePlayer(mDevIds[i], mDevTypes[i], i, -1);
                            // 子通道信息
                            if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                                mMonitorPlayers[i].setChnId(mDevChnIds[i]);
                                mMonitorPlayers[i].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                mMonitorPlayers[i].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 子通道状态
                            if (mDevChnStates != null && i < mDevChnStates.length) {
                                mMonitorPlayers[i].setChnState(mDevChnStates[i]);
                                updateChnStateIcon(i, mDevChnStates[i]);
                            }
                        }
                    } else { // 新组chn比max多
                        for (int i = 0; i < showChnCount; ++i) { // 都从0位置开始填充
                            mMonitorPlayers[i] = createOnePlayer(mDevIds[chn - showChnCount + i],
                                    mDevTypes[chn - showChnCount + i], i, -1);
                            // 子通道信息
                            if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                                mMonitorPlayers[i].setChnId(mDevChnIds[chn - showChnCount + i]);
                                mMonitorPlayers[i].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                                mMonitorPlayers[i].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 子通道状态
                            if (mDevChnStates != null && i < mDevChnStates.length) {
                                mMonitorPlayers[i].setChnState(mDevChnStates[chn - showChnCount + i]);
                                updateChnStateIcon(chn - showChnCount + i, mDevChnStates[chn - showChnCount + i]);
                            }
                        }
                    }
                    // After binding, the first window is selected, every player is started and the
                    // page dots move to the new group.
                    mSurface.bindingPlayer(mMonitorPlayers);
                    mSurface.setSelected(0);
                    startPlayers(-1);
                    dealWithPageSelectedChange();
                }
            } else if (flag == 1) {  // 下一页
                // With size 10, chn 3 gives leftChnCount 6 and positions 4 to 7; chn 7 gives
                // leftChnCount 2 and positions 8 and 9.
                if (chn < size - 1) {
                    destroyPlayers();
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    // Number of positions after chn; the next group never runs past the last
                    // channel.
                    int leftChnCount = size - (chn + 1);
                    int showChnCount = Math.min(leftChnCount, max);
                    mMonitorPlayers = new MonitorPlayer[showChnCount];
                    for (int i = 0; i < showChnCount; ++i) { // 都从0位置开始填充
                        mMonitorPlayers[i] = createOnePlayer(mDevIds[chn + i + 1], mDevTypes[chn + i + 1], i, -1);
                        if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                            mMonitorPlayers[i].setChnId(mDevChnIds[chn + i + 1]);
                            mMonitorPlayers[i].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                            mMonitorPlayers[i].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        // 子通道状态
                        if (mDevChnStates != null && i < mDevChnStates.length) {
                            mMonitorPlayers[i].setChnState(mDevChnStates[chn + i + 1]);
                            updateChnStateIcon(chn + i + 1, mDevChnStates[chn + i + 1]);
                        }
                    }
                    mSurface.bindingPlayer(mMonitorPlayers);
                    mSurface.setSelected(0);
                    startPlayers(-1);
                    dealWithPageSelectedChange();
                }
            }
        }
    };

    /**
     * Sets a player's state icon and caption from a channel state; chn is an absolute position, so
     * channels not on the current page are ignored.
     */
    private void updateChnStateIcon(int chn, int chnState) {
        MonitorPlayer monitorPlayer = null;
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player != null && chn == player.getChannelId()) {
                monitorPlayer = player;
                break;
            }
        }

        if (monitorPlayer == null) {
            return;
        }

        ButtonCheck playStateView = monitorPlayer.getPlayStateView();
        if (playStateView != null) {
            // States 1 to 8 each have their own icon and caption; any other value shows offline,
            // so an unknown code never leaves the sleep icon set at creation.
            switch (chnState) {
                case 1:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_no_config);
                    playStateView.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;
                case 2:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_no_login);
                    playStateView.setBottomText(FunSDK.TS("TR_No_Login"));
                    break;
                case 3:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_no_login);
                    playStateView.setBottomText(FunSDK.TS("EE_DVR_XMSDK_NOT_CONNECTED"));
                    break;
                case 4:
                    playStateView.setNormalBg(com.ui.libs.R.drawable.icon_play);
                    playStateView.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                case 5:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_no_login);
                    playStateView.setBottomText(FunSDK.TS("login_failed"));
                    break;
                case 6:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_offline);
                    playStateView.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
                case 7:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_no_login);
                    playStateView.setBottomText(FunSDK.TS("TR_Limit"));
                    break;
                case 8:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_sleep);
                    playStateView.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                default:
                    playStateView.setNormalBg(R.drawable.ic_chn_state_offline);
                    playStateView.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassResult result) {
        com.xm.device.idr.define.Log.weakLog(result.getSn());
        // Events without a serial number are ignored, as are events for other devices.
        if (TextUtils.isEmpty(result.getSn())) {
            return;
        }

        if (mDevIds != null && mDevIds.length > 0) {
            if (!result.getSn().equals(mDevIds[0])) {
                return;
            }
            if (!IdrDefine.isIDR(mDevTypes[0])) {
            }
        }
    }

    /**
     * Starts playback after login or on restart: starts all players, registers the rotation
     * observer and attaches light controls to players that lack them.
     */
    private void playAll() {
        startPlayers(-1);
        mObserver.startObserver();
        for (int i = 0; i < mMonitorPlayers.length; i++) {
            MonitorPlayer player = mMonitorPlayers[i];
            // Players that already have an extension view keep it, so repeated restarts do not
            // replace it.
            if (player.getExtendFunctionView() == null) {
                // 显示灯光控制
                if (DataCenter.getInstance().hasPermissionModifyConfig(player.getDevId())) {
                    if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportCameraWhiteLight", true)) {
                        if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportDoubleLightBoxCamera", true)) {
                            player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));
                        } else {
                            player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));
                        }
                        dealWithSupportLightSwitch(mSurface.getSelectedId());
                    }
                }
            }
        }
        // Shows the overlays, sets both audio buttons off and locks portrait; the selected player
        // is then marked as muted to match the buttons.
        mViewHideManager.show();
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
        MonitorPlayer selectPlayer = mMonitorPlayers[mSurface.getSelectedId()];
        selectPlayer.setVoice(false);
    }

    /**
     * Refreshes what the selected device supports: its system function, the abilities of every
     * channel, the one-time cloud tips and the sensor controls. Exceptions are printed and
     * ignored.
     */
    private void checkSupportFunction(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        try {
            devAbilityManager.updateDevAbilitySupport(devId, -1, "SystemFunction", false);
            checkSupportChnAbility(devId);
            checkAndShowCloudStateTips();
            checkSupportChangeSensor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Screen size is read first because dealWithBottomMinHeight and initView compute the play
        // area from mScreenWidth.
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        mScreenWidth = XUtils.getScreenWidth(this);
        mIsFirstSelect = true;
        // The devIds and devChnStates extras are used without null checks, so the caller must
        // always supply them along with matching devChnIds.
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevChnIds = getIntent().getIntArrayExtra("devChnIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mDevChnStates = getIntent().getIntArrayExtra("devChnStates");
        mSelectId = getIntent().getIntExtra("chnId", 0);
        mIsNotFirstChnSleeps = new boolean[mDevIds.length];
        // Channels that are not asleep (state 8) are marked as already checked, so onChannelState
        // only requests abilities for channels that start asleep.
        for (int i = 0; i < mDevChnStates.length; ++i) {
            if (mDevChnStates[i] != 8) {
                mHasGetChnAbility.put(mDevIds[i] + mDevChnIds[i], true);
            } else {
                mHasGetChnAbility.put(mDevIds[i] + mDevChnIds[i], false);
            }
        }
        // One page per four positions, rounded up: 8 positions give 2 pages and 10 give 3.
        int pageNum = mDevIds.length / 4;
        if (mDevIds.length % 4 == 0) {
            mPageSelect = new boolean[pageNum];
        } else {
            mPageSelect = new boolean[pageNum + 1];
        }
        // Shares the device list and types through DataCenter for other screens.
        DataCenter.getInstance().setFourScreenData(mDevIds, mDevTypes);
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        mConfigData = new HandleConfigData<>();
        // The presenter takes this activity as its view and is also the listener of the panorama
        // view.
        mMonitorPresenter = new WbsMonitorPresenter(this, this);
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mDev4GSignalManager = Dev4GSignalManager.getInstance();
        // This activity receives 4G signal reports in onDevSignal; onDestroy removes the listener.
        mDev4GSignalManager.setOnDevSignalListener(this);
        checkNetworkManager = new CheckNetworkManager(this);
        sensorChangePresenter = new SensorChangePresenter(this);
        devAbilityManager = DevAbilityManager.getInstance();
        // Ability results arrive in onDevAbilitySupport; the listener is removed in onDestroy.
        devAbilityManager.addListener(this);
        devLoginManager = new CheckDevLoginManager(this);
        // Runs before initView so that the play area height uses the adjusted mWndScale.
        dealWithBottomMinHeight();
        dealWithDevMap();
        // Fetches the user id asynchronously; until it arrives userId stays empty.
        getUserId_2();
        initSensorView();
    }

    /**
     * Wires the multi-lens controls; it can look up views here because setContentView ran before
     * initData.
     */
    private void initSensorView() {
        sbVideoScale = findViewById(R.id.sb_video_scale);
        sbVideoScale.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onItemSelected(int progressId, boolean isUser) {
                // Only user drags reach the device; programmatic setProgress calls also call this
                // listener with isUser false.
                if (isUser) {
                    sensorChangePresenter.ctrlVideoScaleWhenUp(
                            mMonitorPlayers[mSurface.getSelectedId()],
                            progressId,
                            mMonitorPlayers[mSurface.getSelectedId()].getChannelId(),
                            1
                            );
                }
            }
        });
        //点画中画按钮进入画中画画面布局
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening picture-in-picture asks the presenter to show the current sensor on
                // stream 1 for the selected window's device and channel.
                showP2PWnd();
                sensorChangePresenter.switchSensor(
                        mDevIds[mSurface.getSelectedId()], //播放器对应的devId
                        sensorChangePresenter.getCurSensorId(),
                        1,
                        mMonitorPlayers[mSurface.getSelectedId()].getChannelId()//播放器对应的channelId
                );
            }
        });

        //Spinner选择传感器
        spExtraSensorSel = findViewById(R.id.sp_select_extra_sensor);
        spExtraSensorSel.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String selText, Integer itemTag) {
                // Choosing a sensor switches the picture-in-picture to it and hides the picker;
                // the close item, tag -1, removes the window.
                if (itemTag == -1) { //-1时关闭画中画界面
                    hideP2PWnd();
                } else {
                    sensorChangePresenter.switchSensor(
                            mDevIds[mSurface.getSelectedId()], //播放器对应的devId
                            itemTag,
                            1,
                            mMonitorPlayers[mSurface.getSelectedId()].getChannelId()//播放器对应的channelId
                    );

                    spExtraSensorSel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created only after a successful login; onRestart resumes it, onStop pauses it and onDestroy
     * releases it for the first device.
     */
    private void initDevBatteryManager() { //初始化设备电池管理类
        devBatteryManager = new DevBatteryWiFiManager();
        devBatteryManager.setOnBatteryWiFiLevelListener(mOnBatteryWiFiLevelListener);
        devBatteryManager.startReceive(mDevIds[0]);
    }

    /**
     * Starts channel state reports for the first device; onChannelState consumes them and
     * onDestroy stops them.
     */
    private void initDevChnManager() { //初始化设备通道管理类
        devChannelManager = DevChannelManager.getInstance();
        devChannelManager.addOnChannelListener(onChannelListener);
        devChannelManager.startReceiveFromDev(this, mDevIds[0]);
    }

    /**
     * Fixes the portrait play area size. It keeps mWndScale unless the space left below the video
     * would be under 40% of the screen, in which case the video gets 60% of the screen minus the
     * title bar.
     */
    private void dealWithBottomMinHeight() { //处理底部最小高度
        if (null != mDevIds && mDevIds.length > 0) {
            if (isFishVRVideo(mDevIds[0])) { //鱼眼将比例设置为1
                mWndScale = 1.0f;
            }
        }
        //这里重新设置比例，调整能播放画面的区域，调整能播放窗口区域高度
        int screenHeight = XUtils.getScreenHeightNoNavigationBar(this);
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.ui.libs.R.dimen.title_height); //标题高度
            // With screen height 1100, title 100, width 1080 and scale 16/9, the video is 607 high
            // and h is 392, which is under 440, so scale becomes 1080 / (660 - 100), about 1.93,
            // and the video is 560 high.
            int h = (int) ((screenHeight - titleHeight) - (mScreenWidth / mWndScale));
            if (h < (0.4f * screenHeight)) { //剩余高度小于屏幕高度的40%时，播放窗口占60%
                mWndScale = (mScreenWidth * 1.0f / (screenHeight * 0.60f - titleHeight));
            }
        }
        // These values become the surface size used by the ratio display mode when a single
        // portrait window is shown.
        mSurfaceWidth = mScreenWidth; //播放窗口宽度
        mSurfaceHeight = (int) (mScreenWidth / mWndScale); //播放窗口高度
    }


    private void initView() {
        mXbMonitor = findViewById(R.id.monitor_title);
        mXbFullMonitor = findViewById(R.id.monitor_title_scr);
        mTopView = findViewById(R.id.top_view);
        mBottomView = findViewById(R.id.bottom_view);
        mRcWndPage = findViewById(R.id.wnd_page);
        mRcWndPage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mViewHideManager = new AutoHideManager();
        mTvTitleFullScale = findViewById(R.id.tv_monitor_title_bar_scale);
        SPUtil sp = SPUtil.getInstance(this);
        // Display mode 0 stretches the video to fit and 1 keeps its ratio; the caption shows the
        // mode in effect.
        int fullScreenDisplayMode = sp.getSettingParam("full_screen_display_mode", 0);
        if (fullScreenDisplayMode == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        mSurface = findViewById(R.id.mywndviews);
        // The layout always starts with four windows; initPlayer later builds the group that holds
        // the selected position.
        mSurface.setViewCount(4);

        mBcAudio = findViewById(R.id.monitor_voice);
        mBcChangeStream = findViewById(R.id.monitor_type);

        mBcSplitFull = findViewById(R.id.monitor_split_full);
        mBcSplit = findViewById(R.id.monitor_split);

        mBcMontage = findViewById(R.id.monitor_montage);
        mBcFullScreen = findViewById(R.id.monitor_scr);

        mBcAudioScr = findViewById(R.id.monitor_voice_scr);
        mBcChangeStreamScr = findViewById(R.id.monitor_type_scr);
        mBcMontageScr = findViewById(R.id.monitor_montage_scr);
        // Some builds show the record button as a word instead of an icon.
        if (MacroUtils.recordDisplayAsWord(this)) {
            mBcMontage.setImageResource(R.drawable.record_selector_word);
            mBcMontageScr.setImageResource(R.drawable.record_selector_word);
        }

        mBcFullScreenScr = findViewById(R.id.monitor_scr_scr);
        mBcView = findViewById(R.id.monitor_view);
        mBcSnapshot = findViewById(R.id.monitor_snapshot);
        mBcIntercomScr = findViewById(R.id.monitor_talk_scr);
        mGSensorSwitch = findViewById(R.id.monitor_gsensor_scr);

        mShowNoticeMessageLl = findViewById(R.id.ll_show_notice_message);
        mNoticeMessage = findViewById(R.id.tv_show_notice_message);
        // Dark translucent background for the notice text, with alpha 0x4c out of 0xff, about 30%.
        mNoticeMessage.setBackgroundColor(Color.argb(0x4c, 0x00, 0x00, 0x00));
        mIvShowNoticeMessage = findViewById(R.id.iv_show_notice_message);
        mWndLayout = findViewById(R.id.layout_wnd);
        mFullLayout = findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = findViewById(R.id.monitor_controls_right_scr);
        mFullLayoutLeft = findViewById(R.id.monitor_controls_left_scr);
        mBtnLowLux = findViewById(R.id.low_lux);

        mPtz_up_arrow = findViewById(R.id.ptz_up_arrow);
        mPtz_down_arrow = findViewById(R.id.ptz_down_arrow);
        mPtz_right_arrow = findViewById(R.id.ptz_right_arrow);
        mPtz_left_arrow = findViewById(R.id.ptz_left_arrow);

        // The rate label only appears when the network speed macro is on; OnPlayInfo ignores rate
        // data otherwise.
        mIsShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = findViewById(R.id.show_network_speed);
        mShowRate.setVisibility(mIsShowRate ? View.VISIBLE : View.GONE);
        mNumberPickDialog = new NumberPickDialog();
        mArrowView = findViewById(R.id.arrow_view);
        mTipView = findViewById(R.id.tip_view);
        mTipViewScr = findViewById(R.id.tip_view_src);
        mTipView.setText(FunSDK.TS("4G_Network_Tips"));
        mTipViewScr.setText(FunSDK.TS("4G_Network_Tips"));

        mShowPanorama = findViewById(R.id.show_panorama);
        mLlShowPanorama = findViewById(R.id.ll_panorama);
        mPanoramaView = findViewById(R.id.panoramaView);
        mPanoramaView.setOnPanormaViewListener(mMonitorPresenter);

        mPTZZoomLl = findViewById(R.id.ptz_zoom_ll);
        mPTZFocusLl = findViewById(R.id.ptz_focus_ll);
        mCbLightSwitch = findViewById(R.id.light_switch);
        mCbManualSwitch = findViewById(R.id.manual_switch);
        mBottomLayout = findViewById(R.id.fragment_container);
        // The window container starts at full screen width and the height given by mWndScale; full
        // screen later switches it to MATCH_PARENT.
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        //处理码流类型
        dealWithStreamTypes(mDevIds[0],0);

        initBottomView();
    }

    private void initBottomView() {
        // Adds the bottom fragment under the MonitorBottomFragment class name tag when no fragment
        // carries that tag; otherwise the new instance is only shown if hidden.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        mMonitorBottomFragment = new WbsMonitorBottomFragment(this, devAbilityManager);
        mMonitorBottomFragment.setInitStatusBar(false);
        // The fragment's intercom button uses the same touch handler as the full-screen intercom
        // button, so both share one state machine.
        mMonitorBottomFragment.setIntercomTouchListener(mIntercomTouchLs);
        mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[0], mDevChnIds[0]);
        if (supportFragmentManager.findFragmentByTag((MonitorBottomFragment.class).getName()) == null) {
            ft.add(R.id.fragment_container, mMonitorBottomFragment, (MonitorBottomFragment.class).getName()).commit();
        } else {
            if (mMonitorBottomFragment.isHidden()) {
                ft.show(mMonitorBottomFragment).commit();
            }
        }
    }

    //初始化一些布局监听
    private void initListener() {
        mShowNoticeMessageLl.setOnClickListener(this);
        mGSensorSwitch.setOnButtonClick(this);
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);
        mBcSnapshot.setOnButtonClick(this);
        mBcSplitFull.setOnClickListener(this);
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream.setOnButtonClick(this);
        mBcSplit.setOnClickListener(this);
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
        mCbManualSwitch.setOnCheckedChangeListener(this);

        ButtonCheck iv = findViewById(R.id.monitor_snapshot_scr); //全屏截图
        iv.setOnButtonClick(this);

        /* 变倍 */
        findViewById(R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out_full).setOnTouchListener(this);
        /* 焦距变远 */
        findViewById(R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far_full).setOnTouchListener(this);
        /* 焦距变近 */
        findViewById(R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near_full).setOnTouchListener(this);

        //提示框的三角指向码流切换按钮中间
        mBcChangeStream.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locations = new int[2];
                mBcChangeStream.getLocationInWindow(locations);
                int bcX = locations[0];
                int bcY = locations[1];
                int viewWidth = mBcChangeStream.getWidth();
                mTipView.setTriangleTopPositionInWindow((bcX + viewWidth / 2), bcY);
            }
        });
        mBcChangeStreamScr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The full-screen button is hidden while picture-in-picture is shown, so its
                // position is only used while visible.
                if (mBcChangeStreamScr.getVisibility() == View.VISIBLE) {
                    int[] locations = new int[2];
                    mBcChangeStreamScr.getLocationInWindow(locations);
                    int bcX = locations[0];
                    int bcY = locations[1];
                    int viewWidth = mBcChangeStreamScr.getWidth();
                    mTipViewScr.setTriangleTopPositionInWindow((bcX + viewWidth / 2), bcY);
                }
            }
        });

        mXbMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Goes back to the main page when mFromActivity is part of SearchDevApActivity's
                // simple name; a null value never matches.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                    DataCenter.getInstance().setLoginSType(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        mXbMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The selected player's channel id is an absolute position, so it indexes the
                // device and channel arrays directly.
                DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                // Settings open only when the current device id is not empty.
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurDevId())) {
                    turnToActivity(WbsDevSettingActivity.class);
                }
            }
        });

        mXbFullMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // The full-screen back button only turns the screen back to portrait;
                // onConfigurationChanged does the layout.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                }
            }
        });

        mIvTitleFullSet = findViewById(R.id.iv_monitor_title_bar_set);
        mIvTitleFullSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                // Settings from full screen open only for a player that can play.
                if (!mMonitorPlayers[mSurface.getSelectedId()].isCanPlay()) {
                    return;
                }
                turnToActivity(WbsDevSettingActivity.class);
            }
        });
        mTvTitleFullScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored display mode between 0 and 1 and re-applies the video size
                // right away.
                int fullScreenDisplayModeNext = 0;
                SPUtil sp = SPUtil.getInstance(WbsMonitorActivity.this);
                int fullScreenDisplayMode = sp.getSettingParam("full_screen_display_mode", 0);
                if (fullScreenDisplayMode == 0) {
                    fullScreenDisplayModeNext = 1;
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                SPUtil.getInstance(WbsMonitorActivity.this).setSettingParam("full_screen_display_mode", fullScreenDisplayModeNext);
                dealWithVideoScale();
            }
        });
        // mPageSelect was sized in initData, so the adapter shows one dot per page.
        mWndPageAdapter = new WndPageAdapter(mPageSelect);
        mRcWndPage.setAdapter(mWndPageAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevChnIds = getIntent().getIntArrayExtra("devChnIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mDevChnStates = getIntent().getIntArrayExtra("devChnStates");
        mIsNotFirstChnSleeps = new boolean[mDevIds.length];
        // Page count rounded up, the same as in initData: 10 positions give (10 + 3) / 4 = 3
        // pages.
        mPageSelect = new boolean[(mDevIds.length + 3) / 4];
        mWndPageAdapter = new WndPageAdapter(mPageSelect);
        mRcWndPage.setAdapter(mWndPageAdapter);
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        dealWithDevMap();
        dealWithStreamTypes(mDevIds[0], 0);
        reInit();
        // Handles are only used while building the players in reInit; clearing them afterwards
        // makes later players use the live constructor.
        mReviewHandle = null;
    }
    /**
     * Rebuilds the id-to-position map from the current mDevIds.
     */
    private void dealWithDevMap() {
        mDevIdMaps = new HashMap<>();
        if (mDevIds != null) {
            for (int i = 0; i < mDevIds.length; i++) {
                mDevIdMaps.put(mDevIds[i], i);
            }
        }
    } // 设备的配置状态
    // 每个视频通道对应的码流
    private void dealWithStreamTypes(String mDevId, int mChannelId) {
        // Chooses the stream button icons from the device's stream ability bits; an empty id
        // leaves the icons as they are.
        if (mDevId == null || mDevId.length() == 0) {
            return;
        }
        int dssMax = 0, dssMin = 0;
        int nDss = FunSDK.GetDSSAbility(mDevId, 0);
        // Scans bits 7 down to 0: the highest set bit becomes dssMax and the next set bit dssMin.
        // For a mask of 20 (bits 4 and 2), max is 4 and min is 2; with one bit set, min stays 0.
        for (int i = 7; i >= 0; i--) {
            if (dssMax == 0 && ((1 << i) & nDss) != 0) {
                dssMax = i;
            } else if (((1 << i) & nDss) != 0) {
                dssMin = i;
                break;
            }
        }
        // The normal image shows the lower quality and the selected image the higher one, matching
        // button value 0 for sub stream and 1 for main.
        mBcChangeStreamScr.setNormalBg(VIDEO_QUALITY[dssMin]);
        mBcChangeStreamScr.setSelectedBg(VIDEO_QUALITY[dssMax]);
        mBcChangeStream.setNormalBg(VIDEO_QUALITY[dssMin]);
        mBcChangeStream.setSelectedBg(VIDEO_QUALITY[dssMax]);
        mBcChangeStream.invalidate();
    }

    // 设置布局
    private void initFishLayout() {
        // Builds the fish-eye mode menu for the selected player, anchored bottom-start in the
        // window container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        // 添加到布局中
        mWndLayout.addView(mSwitchFishEyeView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // PTZ buttons move while held: press calls the setter with false to start and release or
        // cancel calls it with true to stop, the same stop flag that onZoomCtrl passes.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            switch (view.getId()){
                case R.id.ptz_zoom_in:
                case R.id.ptz_zoom_in_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(false);
                    // Handled buttons return true so that the release reaches this method; other
                    // views return false and keep their default handling.
                    return true;
                case R.id.ptz_zoom_out:
                case R.id.ptz_zoom_out_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(false);
                    return true;
                case R.id.ptz_focus_near:
                case R.id.ptz_focus_near_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setFocusNear(false);
                    return true;
                case R.id.ptz_focus_far:
                case R.id.ptz_focus_far_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setFocusFar(false);
                    return true;
                default:
                    return false;
            }
        }

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            switch (view.getId()){
                case R.id.ptz_zoom_in:
                case R.id.ptz_zoom_in_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(true);
                    return true;
                case R.id.ptz_zoom_out:
                case R.id.ptz_zoom_out_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(true);
                    return true;
                case R.id.ptz_focus_near:
                case R.id.ptz_focus_near_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setFocusNear(true);
                    return true;
                case R.id.ptz_focus_far:
                case R.id.ptz_focus_far_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setFocusFar(true);
                    return true;
                default:
                    return false;
            }
        }
        return false;
    } // 回放传递过去的句柄
    // 分割选择的View
    private View initSplitWndView() {
        // Builds the split popup: the one-window entry toggles single view, and each grid entry
        // shows one page of four positions.
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.split_wnd_select_layout, null);

        LinearLayout layoutRoot = view.findViewById(R.id.layoutRoot);
        // Tapping outside the content closes the popup.
        layoutRoot.setOnClickListener(view1 -> {
            mSplitWnd.dissmiss();;
        });

        mLlSplitWnd = view.findViewById(R.id.ll_split_wnd);
        mOneWndView = view.findViewById(R.id.one_wnd);
        mOneWndView.setOnClickListener(view12 -> {
            splitWnd();
            mSplitWnd.dissmiss();;
        });

        GridView mGvSplitWnd = view.findViewById(R.id.gv_split_wnd);

        /* 4个以内通道时单列居中显示 */
        if (mDevChnIds.length <= 4) {
            mGvSplitWnd.setNumColumns(1);
            mGvSplitWnd.setGravity(Gravity.CENTER);
            mLlSplitWnd.setGravity(Gravity.CENTER);
        }

        mSplitWndAdapter = new SplitWndAdapter(this, mDevChnIds);
        mGvSplitWnd.setAdapter(mSplitWndAdapter);

        mGvSplitWnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Entry i shows positions i * 4 up to four further ones; with 10 channels, entry 2
                // builds players for positions 8 and 9.
                if (i < 0 || i >= mSplitWndAdapter.getCount())
                    return;
                int playerCount = 0;
                int i1 = i * 4;
                int devChnSize = mDevChnIds.length - i1;
                if (devChnSize > 0) {
                    // Choosing a page always returns to four windows and rebuilds the group, so a
                    // previous single view is dropped.
                    destroyPlayers();
                    mWndCount = 4;
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    playerCount = Math.min(devChnSize, 4);
                    mMonitorPlayers = new MonitorPlayer[playerCount];
                    for (int j = 0; j < playerCount; j++) {
                        mMonitorPlayers[j] = createOnePlayer(mDevIds[j + i1], mDevTypes[j + i1], j, -1);
                        if(mDevChnIds!= null && mDevChnIds.length == mDevIds.length) {
                            mMonitorPlayers[j].setChnId(mDevChnIds[j + i1]);
                            // 设置状态为休眠
                            mMonitorPlayers[j].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                            mMonitorPlayers[j].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        //设置对应通道的状态
                        if(mDevChnStates != null && j < mDevChnStates.length) {
                            mMonitorPlayers[j].setChnState(mDevChnStates[j + i1]);
                            updateChnStateIcon(j + i1, mDevChnStates[j + i1]);
                        }
                    }
                    mSurface.bindingPlayer(mMonitorPlayers);
                    mSurface.setSelected(0);
                    startPlayers(-1);

                    dealWithPageSelectedChange();
                    // In portrait the menu icons are refreshed; in full screen the full-screen
                    // layout is applied again to the new players.
                    if (!mIsFullScreen)
                        dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
                    if (mIsFullScreen)
                        setFullScreen();
                    // The bottom fragment follows the new selection, which is always the first
                    // window of the page.
                    mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()], mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                    dealWithVideoScale();
                    dealWithTitleBar(mSurface.getSelectedId());
                    dealWithSupportLightSwitch(mSurface.getSelectedId());
                    // Page dots appear only in the four-window layout when there is more than one
                    // page.
                    if (mWndCount == 4 && mPageSelect != null && mPageSelect.length > 1) {
                        mRcWndPage.setVisibility(View.VISIBLE);
                    } else {
                        mRcWndPage.setVisibility(View.GONE);
                    }
                }
                mSplitWnd.dissmiss();;
            }
        });
        return view;
    }

    /**
     * 控制灯光初始化
     * */
    private void initControlLight(MonitorPlayer player) {
        //初始化灯光控制

        if(player.getExtendFunctionView() == null){

            // Adds the fish-eye bulb control only when the player has no extension view yet, so
            // the white-light views from ability checks are kept.
            FishEyeBulbView view = new FishEyeBulbView(this, player.getDevId());
            player.setExtendFunctionView(view);

        }

        // Recomputes the light switch for the selected window, which may not be the player just
        // given.
        dealWithSupportLightSwitch(mSurface.getSelectedId());
    }

    /**
     * 使用新的数据重新初始化监控界面
     */
    private void reInit() {
        // Rebuilds the screen for a new device list: the fish-eye menu and players are removed
        // first, then four windows are built around mSelectId.
        mWndLayout.removeView(mSwitchFishEyeView);
        destroyPlayers();
        if (mIsShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        // 默认四画面显示
        mWndCount = 4;
        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        mSurface.setViewCount(mWndCount);
        initPlayer(mSelectId >= mDevChnIds.length ? 0 : mSelectId);
        // 多画面时关闭VR双击
        for (MonitorPlayer player : mMonitorPlayers) {
            if (this.mWndCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }
        initFishLayout();
        // The stream buttons reset to value 1, the main stream state.
        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);
        if (mIsFullScreen)
            setFullScreen();
        else
            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
        // The bottom fragment is pointed at the first entry of the new list.
        if (mMonitorBottomFragment != null) {
            mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[0], mDevChnIds[0]);
        }
    }

    /**
     * 获得是否支持开启分屏功能（分享设备无法分屏，IDR设备无法分屏）
     *
     * @return true：支持分屏功能；false：不支持
     */
    private boolean isSupportSplitWnd() {
        // Split view needs a second non-empty device id, a selected device that is not shared and
        // a first device that is not IDR.
        if (mDevIds.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[1])) {
            if(mMonitorPresenter.isSharedDev(mDevIds[mSurface.getSelectedId()]))
                return false;
            return !IdrDefine.isIDR(mDevTypes[0]);
        } else {
            return false;
        }
    }

    /**
     * Resumes playback after the activity returns to the front; the intercom caption is refreshed
     * first when a single window is showing.
     */
    private void dealWithActivityRestart() {
        try {
            if (mWndCount == 1) {
                mScreenOrientationManager.portraitScreen(this, true);
                if (IdrDefine.getTalkMode(this, mMonitorPlayers[mSurface.getSelectedId()].getDevId()) && IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
            playAll();
            // Door lock info is cleared so that it is fetched again after the return.
            mDoorLockAddedMaps.clear();
            // The panorama is reloaded only when its button is visible.
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Makes the next onResume restart playback.
        mIsRestart = true;
        // 设置设备状态的显示管理
        if (devBatteryManager != null) {
            devBatteryManager.startReceive(mDevIds[0]);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The restart path runs once per onRestart, not on the first resume.
        if (mIsRestart) {
            dealWithActivityRestart();
            mIsRestart = false;
        }
        // For IDR devices the call screen is suppressed for this device while the preview is in
        // front; onStop clears it.
        if(IdrDefine.isIDR(mDevTypes[0])){
            IdrDefine.setNotShowCall(mDevIds[0]);
        }
        if(mMonitorPresenter!=null){
            mMonitorPresenter.onConfigViewReStart();
        }
        // Re-reads the panorama direction setting, which may have changed on another screen.
        mPanoramaView.setPositiveSitching(SPUtil.getInstance(this).getSettingParam("isPositiveSitching",true));
        // Refreshes the title and settings buttons in case the device name or permission changed
        // meanwhile.
        dealWithTitleBar(mSurface.getSelectedId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMonitorPresenter!= null) {
            // Stops the presenter's config work while the activity is not in the foreground.
            mMonitorPresenter.onConfigViewStop();
        }
    }

    @Override
    protected void onStop() {
        // Playback and talk stop whenever the activity leaves the screen; onResume after onRestart
        // starts them again.
        mIDRTalkHandler.removeCallbacksAndMessages(null);

        stopPlayers();
        mMonitorBottomFragment.clearIntercomState();
        mBcIntercomScr.clearState();
        // Clears the selected player's talking flag so that the next intercom press starts fresh.
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false); //关闭对讲状态
        if(IdrDefine.isIDR(mDevTypes[0])){
            IdrDefine.clearNotShowCall();
        }
        if(devBatteryManager!= null) {
            devBatteryManager.pauseReceive(mDevIds[0]);
        }
        super.onStop();
        //解决如果Dialog未消失
        XMPromptDlg.dismissAllModifyDlg();
        if(mDevKeepAliveManager != null){
            mDevKeepAliveManager.stopKeepAlive();
        }
    }

    @Override
    public void onDestroy() {
        if (mWbsHandler != null) {
            if (manualAlarmDlg != null && manualAlarmDlg.isShow()) {
                startManualAlarm(false);
                manualAlarmDlg.onDismiss();
            }
            mWbsHandler.removeCallbacksAndMessages(null);
        }
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // Saves the selected absolute position under a key holding the first device id; initPlayer
        // restores it when the same list opens again.
        SPUtil.getInstance(this).setSettingParam("CUR_SELECTED_WND_ID" + mDevIds[0], mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
        destroyPlayers();
        if (extraMonitorManager != null) {
            extraMonitorManager.destroyPlay();
        }
        // Unregisters everything that MyOnCreate, login and initData registered.
        EventBus.getDefault().unregister(this);
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }
        mObserver.stopObserver();

        // Opened from an alarm push: re-enable the keyguard
        if (StringUtils.contains(mFromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager manager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mLock = manager.newKeyguardLock(getLocalClassName());
            if (mLock != null) {
                mLock.reenableKeyguard();
            }
        }

        if (mVideoRateManager != null) mVideoRateManager.release();

        if (mMonitorPresenter != null) mMonitorPresenter.onConfigViewDestroy();
        // The sensor presenter is released unconditionally; it is created in initData.
        sensorChangePresenter.release();
        if (mScreenOrientationManager != null) mScreenOrientationManager.release(this);
        if (mDev4GSignalManager != null) mDev4GSignalManager.removeOnDevSignalListener(this);
        if (devBatteryManager != null) {
            devBatteryManager.release(mDevIds[0]);
            devBatteryManager = null;
        }
        if (devChannelManager != null) {
            devChannelManager.removeOnChannelListener(onChannelListener);
            devChannelManager.stopReceiveFromDev(this, mDevIds[0]);
        }
        if (devAbilityManager != null) devAbilityManager.removeListener(this);

        super.onDestroy();
    }

    /**
     * Creates the players of the window group that contains the given index.
     * @param i index of the device to show
     */
    private void initPlayer(int i) {
        // Builds the group that holds position i: startIndex rounds i down to a multiple of
        // mWndCount. With 10 positions and 4 windows, i 9 gives start 8 and 2 players; with 1
        // window, i 5 gives a single player for position 5.
        int startIndex = i / mWndCount * mWndCount;
        int endIndex = Math.min(mDevIds.length - startIndex, mWndCount);
        mMonitorPlayers = new MonitorPlayer[endIndex];
        for (int j = 0; j < endIndex; ++j) {
            if (j >= mDevIds.length) {
                break;
            }
            if (mReviewHandle != null) {
                // Each player's channel id is its absolute position j + startIndex; review handles
                // are indexed the same way.
                mMonitorPlayers[j] = createOnePlayer(mDevIds[j + startIndex], mDevTypes[j + startIndex], j + startIndex, mReviewHandle[j + startIndex]);
            } else {
                mMonitorPlayers[j] = createOnePlayer(mDevIds[j + startIndex], mDevTypes[j + startIndex], j + startIndex, -1);
            }
            // New players first show the sleep icon, which the known state then replaces.
            if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                mMonitorPlayers[j].setChnId(mDevChnIds[j + startIndex]);
                mMonitorPlayers[j].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                mMonitorPlayers[j].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (this.mDevChnStates != null && (j + startIndex) < this.mDevChnStates.length) {
                mMonitorPlayers[j].setChnState(mDevChnStates[j + startIndex]);
                updateChnStateIcon(j + startIndex, mDevChnStates[j + startIndex]);
            }
            // In single view the intercom caption shows the IDR two-way mode when it is enabled
            // for this device.
            if (mWndCount == 1) {
                if (IdrDefine.isIDR(mDevTypes[0]) && IdrDefine.getTalkMode(this, mMonitorPlayers[0].getDevId())) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        mSurface.bindingPlayer(mMonitorPlayers);
        // The surface reports selection, taps and scaling through this activity and paging through
        // onLoadNextGroup.
        mSurface.setOnMultiWndListener(this);
        mSurface.setOnLoadNextGroupListener(onLoadNextGroup);

        // A saved position inside this group is selected again; saved 6 with start 4 and four
        // players selects window 2. Otherwise window i % mWndCount is selected.
        int curSelectedSurfaceId = SPUtil.getInstance(this).getSettingParam("CUR_SELECTED_WND_ID" + mDevIds[0], 0);
        if (curSelectedSurfaceId >= startIndex && curSelectedSurfaceId < (startIndex + mMonitorPlayers.length)) {
            mSurface.setSelected(curSelectedSurfaceId - startIndex);
        } else {
            mSurface.setSelected(i % mWndCount);
        }
        // DataCenter always follows the selected window after a rebuild.
        DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
        DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
        dealWithWndCountChange();
        dealWithPageSelectedChange();

        // The picture-in-picture player is rebuilt for the device of the newly selected window.
        initExtraPlayer();
    }

    private void initExtraPlayer() {
        // The previous picture-in-picture player is destroyed before the new one is created, so
        // only one plays.
        if (extraMonitorManager != null) {
            extraMonitorManager.destroyPlay();
        }
        extraMonitorManager = DeviceManager.getInstance().createMonitorPlayer((ViewGroup) findViewById(com.ui.libs.R.id.fl_extra_surface));
        extraMonitorManager.setDevId(mDevIds[mSurface.getSelectedId()]);
        extraMonitorManager.setStreamType(1);
        extraMonitorManager.setOnFrameInfoListener(new MediaManager.OnFrameInfoListener() {
            @Override
            public void onFrameInfo(PlayerAttribute playerAttribute, SDK_FishEyeFrame sdk_fishEyeFrame) {
                // Frames on stream 1 report which extra sensor is shown; the picker is updated on
                // the main thread because frame callbacks may arrive on another thread.
                if (playerAttribute.getStreamType() == 1) {
                    MultiLensParam multiLensParam = (MultiLensParam) sdk_fishEyeFrame;
                    final byte extraSensorId = multiLensParam.st_2_sensorExtra;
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
                // Touching the picture-in-picture window shows the sensor picker.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    spExtraSensorSel.setVisibility(View.VISIBLE);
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

    private void showP2PWnd() {
        // Shown only for devices whose sensor count is above zero; the stream buttons are hidden
        // meanwhile, and the picker starts at the current sensor or 0.
        if (sensorChangePresenter.getSensorCount() > 0) {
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
            // The small window is drawn above the main surface.
            extraMonitorManager.setZOrderOnTop(true);
            extraMonitorManager.setZOrderMediaOverlay(true);

        }
    }

    private void hideP2PWnd() {
        // Destroys the extra player and restores the stream buttons; devices without sensors are
        // left alone.
        if (sensorChangePresenter.getSensorCount() > 0) {
            extraMonitorManager.destroyPlay();
            SetViewVisibility(R.id.fl_extra_layout, View.GONE);
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            spExtraSensorSel.setVisibility(View.GONE);
            mBcChangeStream.setVisibility(View.VISIBLE);
            mBcChangeStreamScr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates one monitor player with its listeners and talk callback.
     * @param devId device id
     * @param type device type
     * @param channel channel index
     * @param reviewHandle playback handle, -1 if none
     * @return the created player
     */
    private MonitorPlayer createOnePlayer(String devId, int type, int channel, int reviewHandle) {
        // The constructor depends on the mReviewHandle field, not the reviewHandle argument: while
        // the field is null the argument is ignored.
        MonitorPlayer player;
        if (mReviewHandle != null) {
            player = new MonitorPlayer(this, 1, devId, type, channel, reviewHandle);
        } else {
            player = new MonitorPlayer(this, 1, devId, type, channel);
        }
        // Every player reports back to this activity, so player callbacks must find the player by
        // handle or position.
        player.setOnPlayStateListener(this);
        player.setVideoBufferEndListener(this);
        player.setDirectionListener(this);
        player.setVideoPlayInfoListener(this);
        player.setFrameCallBack(this);
        player.setMediaSaveListener(this);
        player.setUpdateSurfaceViewListener(this);
        player.createTalk(new TalkManager.OnTalkButtonListener() {
            @Override
            public void OnVoiceOperateResult(int i, int i1) {
                // A successful sound operation marks the selected player's sound as on, whichever
                // player created the talk.
                if (i == TalkManager.VOICE_OPERATE_SOUND) {
                    if (i1 == TalkManager.RESULT_SUCCESS) {
                        mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                    }
                }
            }

            @Override
            public void OnCreateLinkResult(int i) {
                if (i == TalkManager.RESULT_SUCCESS) {
                    // On IDR devices, after a link succeeds a warning is scheduled for 60,000 ms;
                    // it shows only if the selected player is still talking then.
                    if (IdrDefine.isIDR(mDevTypes[0])) {
                        mIDRTalkHandler.removeCallbacksAndMessages(null);
                        // Warn about power consumption if still talking after one minute
                        mIDRTalkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 1 * 60 * 1000);
                    }

                    Log.d(TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");

                    Toast tips = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    tips.setMargin(0, (float) 0.15);
                    tips.setGravity(Gravity.BOTTOM, 0, 0);
                    tips.show();

                } else if (i == TalkManager.RESULT_FAILED) {
                    Log.d(TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");

                    Toast tips = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    tips.setMargin(0, (float) 0.15);
                    tips.setGravity(Gravity.BOTTOM, 0, 0);
                    tips.show();

                    // A failed link stops two-way talk and resets both intercom buttons; IDR
                    // devices also reset the audio buttons and the sound flag.
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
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
            public void OnCloseTalkResult(int i) {

            }

            @Override
            public void onUpdateUI() {

            }

            @Override
            public boolean isPressed() {
                return false;
            }
        });
        return player;
    }

    /**
     * Default stream type of a device.
     * @param devId device id
     * @param devType device type
     * @return 0: main stream, 1: sub stream
     */
    private int getDefStreamType(String devId, int devType) {
        // Chooses 0 for the main stream or 1 for the sub stream: a searched device gets main.
        // Non-fish devices of types other than 10, 9 and 17 get sub; the others follow the
        // STREAM_TYPE_IN_LAN macro, where "Main" gives 0.
        SDK_CONFIG_NET_COMMON_V2 netCommon = new SDK_CONFIG_NET_COMMON_V2();
        int result = FunSDK.DevIsSearched(devId, G.ObjToBytes(netCommon));
        if (result == 1) {
            return 0;
        }
        if (!SPUtil.getInstance(this).getSettingParam("is_fish" + devId, false)
                && devType != 10 && devType != 9 && devType != 17) {
            return 1;
        } else {
            if (com.lib.sdk.bean.StringUtils.contrast(MacroUtils.getValue(this, "STREAM_TYPE_IN_LAN"), "Main")) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Starts the players; in single window mode only the selected one.
     * @param index index of the player to skip
     */
    private void startPlayers(int index) {
        // When the surface shows one window and supports more, only the selected player starts and
        // the hidden ones stay idle.
        if (mSurface.isSingleWnd() && mSurface.isSupportMoreWnd()) {
            startPlayer(mMonitorPlayers[mSurface.getSelectedId()]);
            return;
        }

        for (int i = 0; i < mMonitorPlayers.length; ++i) {
            // index names a player to leave alone, as onSingleWnd does; -1 starts every player.
            if (index == i) {
                continue;
            }
            startPlayer(mMonitorPlayers[i]);
        }
    }

    private void startPlayer(MonitorPlayer monitorPlayer) {
        if (monitorPlayer == null) {
            return;
        }

        // Players that cannot play are skipped without error.
        if (!monitorPlayer.isCanPlay()) {
            return;
        }

        String devId = monitorPlayer.getDevId();
        int devType = monitorPlayer.getDevType();
        // The stream buttons change only when this player's device is the selected window's
        // device, so starting the others does not change the buttons.
        boolean isSelected = com.lib.sdk.bean.StringUtils.contrast(mDevIds[mSurface.getSelectedId()], devId);
        // Before any manual switch each player uses the default stream type; afterwards the
        // recorded choice per device wins and a device with no record plays sub.
        if (mRecordStreamType == null) {
            int streamType = getDefStreamType(devId, devType);
            if (streamType == 0) {
                if (isSelected) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (isSelected) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        } else {
            Boolean isMainStream = mRecordStreamType.get(devId);
            if (isMainStream == null) {
                isMainStream = false;
            }
            if (isMainStream) {
                if (isSelected) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (isSelected) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        }
    }

    /**
     * Pauses the players.
     * @param index index of the player to skip
     */
    private void pausePlayers(int index) {
        // The loop runs over every player of the current group.
        for (int i = 0; i < mMonitorPlayers.length; ++i) {
            // Pauses every player in the current group except index, keeping the chosen one
            // running.
            if (index == i) {
                continue;
            }
            mMonitorPlayers[i].pause();
        }
    }

    private void stopPlayers() {
        // A group never holds more than four players, so at most four are stopped.
        for (int i = 0; i < 4; ++i) {
            if (i >= mMonitorPlayers.length) {
                break;
            }
            mMonitorPlayers[i].closeVoiceBySound();
            mMonitorPlayers[i].stop();
            TipManager.getInstance().stopPlayVideoUseFlowTip(mMonitorPlayers[i].getDevId(), this);
        }
        // Clearing the first-sleep flags means the next sleep report after a restart is again
        // shown as online.
        mIsNotFirstChnSleeps = new boolean[mDevChnIds.length];
    }

    /**
     * Stops one player and its sound, and ends the data usage tip for its device.
     */
    private void stopPlayer(MonitorPlayer monitorPlayer) {
        if (monitorPlayer == null) {
            return;
        }
        monitorPlayer.closeVoiceBySound();
        monitorPlayer.stop();
        TipManager.getInstance().stopPlayVideoUseFlowTip(monitorPlayer.getDevId(), this);
    }
    private void destroyPlayers() {
        // Resets the record rings and audio buttons, then destroys each player; callers assign a
        // new array straight after.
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
        // Handles plain clicks for the record, low-light, split, tip, share-notice and panorama
        // views.
        switch (i){
            case R.id.monitor_montage_scr :
            case R.id.monitor_montage :
                montage();
                break;
            case R.id.low_lux :
                // Toggles LowLuxMode between 0 and 1 and writes Camera.ParamEx back; it relies on
                // mCameraParamEx having been loaded from an earlier get-config result.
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
                // The popup is built once and then reused; each display refreshes the selected
                // entry and the one-window highlight.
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
                        // Before the popup has been measured, its height is estimated from the
                        // page count: up to 4 pages use 130dp, up to 8 use 180dp, up to 12 use
                        // 230dp and up to 16 use 280dp.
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
                        // Offsets are computed from the full-screen control bar and the screen
                        // width so that the popup lands across the screen.
                        int xoff = (linearLayout.getWidth() - mScreenWidth)/2;
                        int yoff = (linearLayout.getPaddingBottom() - mScreenWidth - popupHeight)/2;

                        mSplitWnd.getPopupWindow().setHeight(popupHeight);
                        mSplitWnd.getPopupWindow().setWidth(mScreenWidth);
                        mSplitWnd.showAsDropDown(linearLayout, xoff, yoff);
                    } else {
                        LinearLayout linearLayout = findViewById(R.id.monitor_controls_layout);
                        // In portrait the popup fills the space below the controls; once the
                        // bottom fragment has a view, its height minus 10 is used instead.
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
                // Records that the tip was seen for this device; videoBufferEnd then stops showing
                // the 4G tip for it.
                TipManager.getInstance().insertTipRecord(mMonitorPlayers[mSurface.getSelectedId()].getDevId());
                break;
            case R.id.ll_show_notice_message:
                // Shares the last snapshot when mFlag is 1 and the last recording when it is 2.
                if (mFlag == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }
                if (mFlag == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
            case R.id.show_panorama:
                // Without a valid panorama a second rapid tap is dropped and the PTZ screen opens;
                // with one, the panorama view is shown or hidden.
                if (!mPanoramaView.isEffective()){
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
        // A long press on the panorama button always opens the PTZ screen.
        if (v == mShowPanorama){
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        return true;
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Negative arg1 is an error: the loading dialog closes, get-config errors other than the
        // two listed codes are reported, and the error dialog may finish the activity when one
        // window is showing.
        if (msg.arg1 < 0) {
            getLoadingDlg().dismiss();
            if (msg.what == 5128 && msg.arg1 != -11301 && msg.arg1 != -11318) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, mWndCount == 1);
                return 0;
            }
            if (msg.what == 5129) {
                // A failed password change restarts the players of that device so that they log in
                // again with the old password.
                if ("ModifyPassword".equals(ex.str)) {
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
        // Success results are read against the device and type at the selected window index.
        String devId = mDevIds[mSurface.getSelectedId()];
        int devType = mDevTypes[mSurface.getSelectedId()];
        switch (msg.what) {
            // 获取配置
            case 5128:
                if ("Camera.ParamEx".equals(ex.str)) {
                    if (ex.pData != null) {
                        // The parsed LowLuxMode picks the low-light button image.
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
                        // Door lock info is cached per device and opens or closes the door lock
                        // panel.
                        if (mConfigData.getDataObj(G.ToString(ex.pData), DoorLockAdded.class)) {
                            DoorLockAdded doorLockAdded = (DoorLockAdded) mConfigData.getObj();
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
                                // When the device reports it is not bound, the flag is set and
                                // written back to it.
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
                    // Keeps the alert alarm config; its Duration sets the manual alarm timer.
                    if (configData.getDataObj(G.ToString(ex.pData), IntelliAlertAlarmBean.class)) {
                        mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) configData.getObj();
                    }
                }

                break;
            // 设置配置
            case 5129:
                getLoadingDlg().dismiss();
                if ("ModifyPassword".equals(ex.str)) {
                    // The device is found by the hash code that modifyPassword sent as seq, its
                    // new local password is stored and its players are restarted so that they log
                    // in again.
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfoByHashCode(ex.seq);
                    FunSDK.DevSetLocalPwd(devInfo.getSN(), "admin", mDevModifyPwd.get(devInfo.getSN()));
                    for (MonitorPlayer player : mMonitorPlayers) {
                        if (player.getDevId() != null && player.getDevId().equals(devInfo.getSN())) {
                            player.restart();
                        }
                    }
                    // Syncs the changed device to the user's device list; both outcomes are
                    // ignored.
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
                // Results are matched to players by play handle, since videoBufferEnd sends the
                // query with the handle as seq.
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        configData = new HandleConfigData();
                        if (configData.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = (FishEyePlatformBean) configData.getObj();
                            if (mFishEyePlatform != null) {
                                for (MonitorPlayer player : mMonitorPlayers) {
                                    if (ex.seq == player.getlPlayHandle()) {
                                        // LedAbility 1 is stored as 1 and adds the bulb control;
                                        // anything else is stored as -1, so videoBufferEnd does
                                        // not ask again, as it only asks while the stored value is
                                        // 0.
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
                            // Only shown for devices on WiFi without wired Ethernet; a level of 65
                            // is below 80 but not below 60 and gets icon index 3.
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

                                // The icon goes to the player whose handle was sent as seq in
                                // onDevSignal.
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
        // Stores the user id when the user info arrives; a null result leaves it empty.
        UserInfoManager infoManager = UserInfoManager.getInstance(this);
        infoManager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
            @Override
            public void onGetUserInfoResult(XMUserInfoBean xmUserInfoBean) {
                if (xmUserInfoBean != null)
                    userId = xmUserInfoBean.getUserId();
            }
        });
        infoManager.getUserInfo();
    }

    // 当前选中窗口的设备序列号是否为空
    private boolean isDevSnEmpty() {
        // Checks the selected window's entry.
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    // 指定窗口的设备序列号是否为空，为空时提示并切换窗口模式
    private boolean isDevSnEmpty(int wndId) {
        // Looks up mDevIds by window index; an empty entry shows a toast and refreshes the
        // portrait menu.
        boolean empty = TextUtils.isEmpty(mDevIds[wndId]);
        if (empty) {
            APP.ShowToast(FunSDK.TS("Current_channel_not_available"));
            if (!mIsFullScreen) {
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
        // Captures from the selected player into the photo folder; a non-null result means a
        // capture is in progress, and onMediaSave closes the wait dialog.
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
        // Play state 0 is treated as playing here and wherever else a state is checked.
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

        // Shows the selected player's extension view in the layout supplied, after routing its
        // state and time callbacks to this activity.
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
        // Passes the 180 VR PTZ command to the selected player.
        int selectedId = mSurface.getSelectedId();
        mMonitorPlayers[selectedId].ctrlPTZFor180VR(command, stop);
    }

    @Override
    public void onShowVRDetectTrack() {
        // Resets the selected player's VR display shape to 0.
        mMonitorPlayers[mSurface.getSelectedId()].setShape(0);
    }

    // 是否单窗口
    @Override
    public boolean isSingleWnd() {
        // False before the surface is found.
        return mSurface != null && mSurface.isSingleWnd();
    }

    // 变倍控制：8缩小，9放大
    @Override
    public void onZoomCtrl(int ctrlID, boolean stop) {
        if (ctrlID == 8) {
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomOut(stop);
        } else if (ctrlID == 9) {
            mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(stop);
        }
    }

    // 当前是否可以播放
    @Override
    public boolean isCurCanPlay() {
        // Checks the selected player; false when the players or the surface do not exist yet.
        return mMonitorPlayers != null && mSurface != null && mMonitorPlayers[mSurface.getSelectedId()].isCanPlay();
    }



    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        // Handles button-check views for stream, audio, snapshot, full screen and gravity sensor.
        switch (buttonCheck.getId()) {
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                // For multi-lens devices the switch is sent to the device first: scale-capable
                // ones get a scale request on the other stream, the rest get a sensor switch with
                // -1. changeStream then runs when the result arrives.
                if (sensorChangePresenter.getSensorCount() > 0) {
                    MonitorPlayer curPlayer = mMonitorPlayers[mSurface.getSelectedId()];
                    boolean isSupportChangeStreamTwo = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + curPlayer.getDevId() + curPlayer.getChannelId(), false);
                    boolean isSupportChangeStreamThree = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + curPlayer.getDevId() + curPlayer.getChannelId(), false);
                    if (curPlayer.getStreamType() == 0) {
                        if (isSupportChangeStreamTwo || isSupportChangeStreamThree) {
                            sensorChangePresenter.ctrlVideoScale(curPlayer.getDevId(), 1, sbVideoScale.getProgress(), curPlayer.getChannelId(), 1);
                        } else {
                            sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], -1, 1, curPlayer.getChannelId());
                        }
                    } else {
                        if (isSupportChangeStreamTwo || isSupportChangeStreamThree) {
                            sensorChangePresenter.ctrlVideoScale(curPlayer.getDevId(), 0, sbVideoScale.getProgress(), curPlayer.getChannelId(), 1);
                        } else {
                            sensorChangePresenter.switchSensor(mDevIds[mSurface.getSelectedId()], -1, 0, curPlayer.getChannelId());
                        }
                    }
                    // The flag and loading dialog hold until onSetSensorResult or onSetScaleResult
                    // finishes the switch.
                    isNeedChangeStream = true;
                    getLoadingDlg().show();
                    return true;
                }

                return changeStream();
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                return changeVoice();
            case R.id.monitor_snapshot_scr:
                captureVideo();
                break;
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr:
                // Only the orientation changes here; onConfigurationChanged applies the
                // full-screen layout.
                if (mIsFullScreen) {
                    mScreenOrientationManager.portraitScreen(this, true);
                } else {
                    mScreenOrientationManager.landscapeScreen(this, true);
                }
                return false;
            case R.id.monitor_gsensor_scr:
                if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
                    return false;
                }
                // Toggles the gravity sensor on the selected player.
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                return true;
            default:
                break;
        }

        return false;
    }


    private boolean isDoubleTalk() {
        // Two-way talk applies to IDR devices in talk mode when either intercom button is pressed.
        return IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())
                && (mMonitorBottomFragment.isIntercomChecked() || mBcIntercomScr.getButtonValue() == 1);
    }

    /**
     * Toggles sound for the selected player, which must be playing (state 0).
     */
    private boolean changeVoice() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isDoubleTalk()) {
            // In two-way talk, turning sound off also ends the session if nobody is talking;
            // turning it on starts a two-way session first when none is running.
            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                }
            } else {
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    // 如果没有开启双向对讲，需要先开启
                    mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                }
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
            }
        } else {
            // In half-duplex mode sound cannot change while talking.
            if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                // Muting also closes any talk audio.
                mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
            }
        }
        return true;
    }

    private boolean changeStream() {
        // Switches the selected player between stream types, requiring a device id and a player
        // that can play.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (!mMonitorPlayers[mSurface.getSelectedId()].isCanPlay()) {
            Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return false;
        }

        // Type 1 restarts on 0 and anything else restarts on 1; stop(false) is used before each
        // start.
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType() == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }

        // A stream change during two-way talk runs the same toggle as an intercom press.
        if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
            refreshBottomTalkingLayout();
        }

        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }

        // Records every player's current stream by device, so later rebuilds keep it: after
        // switching device A to main, A maps to true.
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            mRecordStreamType.put(monitorPlayer.getDevId(), monitorPlayer.getStreamType() == 0);
        }

        // The sensor controls depend on the stream, so they are recomputed.
        checkSupportChangeSensor();

        return true;
    }

    private void dealWithP2PWndSize() {
        // Sizes the picture-in-picture window to 40% by 22.5% of one screen dimension, a 16:9 box:
        // width 1080 gives 432 by 243.
        ViewGroup fl_extra_layout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams layoutParams = fl_extra_layout.getLayoutParams();
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sbVideoScale.getLayoutParams();
        // Full screen uses the height measured in portrait, the long side, and lifts the seek bar
        // 20dp.
        if (mIsFullScreen) {
            layoutParams.width = (int) (mScreenHeight * 0.4);
            layoutParams.height = (int) (mScreenHeight * 0.225);
            p.setMargins(0, 0, 0, XUtils.dp2px(this, 20.0f));
        } else {
            layoutParams.width = (int) (mScreenWidth * 0.4);
            layoutParams.height = (int) (mScreenWidth * 0.225);
            p.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * 如果视频正在双向对讲，需要刷新按钮UI
     */
    private void refreshBottomTalkingLayout() {
        // Toggles IDR two-way talk: it starts the session and holds the buttons down when not
        // talking, and ends it and clears the buttons when talking. Other devices are left alone.
        try {
            if (!IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) || !IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                return;
            }
            if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                Log.d(TAG, "双向对讲开启");
                mBcAudio.setBtnValue(1);
                mBcAudioScr.setBtnValue(1);
                mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);

                // 对讲按钮置为按下状态
                mMonitorBottomFragment.setIntercomUpEnable(false);
                mBcIntercomScr.setUpGestureEnable(false);
                mBcIntercomScr.actionDown();
                mMonitorBottomFragment.setIntercomActionDown();
                mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);

            } else {
                // 关闭双向对讲
                if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                    mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                }
                mIDRTalkHandler.removeCallbacksAndMessages(null);
                Log.d(TAG, "双向对讲关闭");
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void dealWithWndCountChange() {
        // Four windows: a one-time tip is shown using the trans_tip setting, the bottom fragment
        // returns to its first page, the panorama views are hidden and the page dots appear when
        // there is more than one page.
        if (mWndCount == 4) {
            if (SPUtil.getInstance(this).getSettingParam("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                SPUtil.getInstance(this).setSettingParam("trans_tip", false);
            }
            mViewHideManager.show();
            mMonitorBottomFragment.turnToFirstPager();
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mShowPanorama.setVisibility(View.GONE);
            }

            if (mPanoramaView.getVisibility() == View.VISIBLE) {
                mPanoramaView.setVisibility(View.GONE);
            }

            if (mPageSelect != null && mPageSelect.length > 1)
                mRcWndPage.setVisibility(View.VISIBLE);
        } else {
            if (mIsShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            mViewHideManager.show();
            // Single window: the panorama views follow the support flag that onShowPanorama stored
            // for the current device.
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false)) {
                mShowPanorama.setVisibility(View.VISIBLE);
            } else {
                mShowPanorama.setVisibility(View.GONE);
            }

            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(), false)) {
                mPanoramaView.setVisibility(View.VISIBLE);
            } else {
                mPanoramaView.setVisibility(View.GONE);
            }

            mRcWndPage.setVisibility(View.GONE);
        }
    }

    private void splitWnd() {
        // A single device cannot split.
        if (mDevIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 先移除鱼眼控件
        mWndLayout.removeView(mSwitchFishEyeView);

        // Toggles between one and four windows.
        if (mWndCount == 1) {
            mWndCount = 4;
        } else {
            mWndCount = 1;
        }
        // The absolute position of the selected player is taken before destroy, so initPlayer
        // builds the group around it: going to one window from position 6 shows 6, and going back
        // to four shows 4 to 7.
        int curSelIdPlayChn = mMonitorPlayers[mSurface.getSelectedId()].getChannelId(); // 当前播放通道

        // 释放播放器
        destroyPlayers();

        // 重新设置窗口个数
        mSurface.setViewCount(mWndCount);

        // 初始化播放器
        initPlayer(curSelIdPlayChn);

        // VR double tap is enabled only in single view.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (mWndCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }

        // 初始化鱼眼布局
        initFishLayout();

        // 开启播放器
        startPlayers(-1);

        // Portrait refreshes the menu icons; full screen re-applies the full-screen layout.
        if (!mIsFullScreen) {
            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
        }

        if (mIsFullScreen) {
            setFullScreen();
        }

        mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()],
                mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);

        dealWithVideoScale();

        dealWithTitleBar(mSurface.getSelectedId());

        // 切换通道，重新检查是否支持灯光开关等功能
        dealWithSupportLightSwitch(mSurface.getSelectedId());

        // Page dots appear only in the four-window layout with more than one page.
        if (mWndCount == 4 && mPageSelect != null && mPageSelect.length > 1) {
            mRcWndPage.setVisibility(View.VISIBLE);
        } else {
            mRcWndPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Full screen follows the landscape orientation; super is called after the layout changes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }

        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        // The portrait surface size is captured only on the first entry, so repeated calls do not
        // overwrite it with the full-screen size.
        if (!mIsFullScreen) {
            mSurfaceHeight = mSurface.getHeight();
            mSurfaceWidth = mSurface.getWidth();
        }

        mIsFullScreen = true;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(layoutParams1);
        // Full-screen panels are registered with the auto hide manager so that taps show and hide
        // them together.
        mViewHideManager.addView(mFullLayout, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayoutRight, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mXbFullMonitor, R.anim.top_in, R.anim.top_out);
        mXbMonitor.setVisibility(View.GONE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
        // The zoom row moves into the left full-screen panel.
        if (mPTZZoomLl.getVisibility() == View.VISIBLE) {
            mViewHideManager.addView(mFullLayoutLeft, com.ui.libs.R.anim.push_left_in, com.ui.libs.R.anim.push_left_out);
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }

        mViewHideManager.show();

        // Full-screen buttons copy the portrait values so that both sets agree.
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());

        mWndLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mWndLP.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));

        dealWithVideoScale();

        // When the gravity sensor setting is 1 it is opened on every player.
        int isOpenGsensor = SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0);
        if (isOpenGsensor == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.openGSensor();
            }
        }

        mMonitorBottomFragment.turnToFirstPager();
    }

    private void quitFullScreen() {
        // Leaves full screen: overlays are hidden and unregistered, the portrait views return and
        // the portrait size is restored from mWndScale.
        mIsFullScreen = false;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);

        mSwitchFishEyeView.setLayoutParams(layoutParams1);
        mViewHideManager.hide();
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);
        mViewHideManager.removeView(mFullLayoutLeft);
        mViewHideManager.removeView(mXbFullMonitor);
        mXbMonitor.setVisibility(View.VISIBLE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);


        // Portrait buttons copy the full-screen values back.
        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The fullscreen flag is cleared through the attributes, and layout-no-limits is cleared
        // as well.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dealWithVideoScale();

        // The gravity sensor is closed on every player when the setting is 1, undoing
        // setFullScreen.
        int close = SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0);
        if (close == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeGSensor();
            }
        }

        if (lightSetDlg != null) {
            lightSetDlg.dismiss();
        }

        // The picture-in-picture window takes its portrait size again.
        dealWithP2PWndSize();
        mMonitorBottomFragment.adjustLayout();
    }


    private void montage() {
        // A recording stops only after the minimum time; the path is kept for sharing and mp4
        // files show a notice with a preview.
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isRecordOverMinTime()) {
                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                if (mSharePath != null) {
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg(true, mSharePath, "montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    mFlag = 2;
                }
            } else {
                Toast.makeText(getBaseContext(),FunSDK.TS("Minimum_recording_time"),Toast.LENGTH_SHORT).show();
            }
        } else {
            // The record rings start only when recording actually begins.
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
            }
        }
    }
    /**
     * show operation notice, with a preview image when a path is given
     */
    private void showOperateMsg(boolean isTimenull, String path, String type) {
        // With a path, the notice shows a preview and shows the play icon for videos; without one,
        // only the image area is shown.
        if (path != null) {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_play_btn, isTimenull ? View.VISIBLE : View.GONE);
            BitmapUtils.showImage(this, mIvShowNoticeMessage, path);
        } else {
            SetViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        mNoticeMessage.setText(FunSDK.TS(type));
        mShowNoticeMessageLl.setVisibility(View.VISIBLE);

        // The notice hides after 5,000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowNoticeMessageLl.setVisibility(View.GONE);
            }
        }, 5000);

    }
    @Override
    public boolean onSingleTapConfirmed(int selId, View view) {
        // A single tap toggles the overlays and closes the fish-eye menu; false is returned to the
        // surface.
        if (mViewHideManager.isVisible())
            mViewHideManager.hide();
        else
            mViewHideManager.show();
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }
    @Override
    public void onSingleWnd(int mode, boolean isMulti) {
        // isMulti false returns to four windows and starts every player except mode; true pauses
        // every player except mode, the window index.
        if (!isMulti) {
            mWndCount = 4;
            mViewHideManager.show();
            startPlayers(mode);
        } else {
            mViewHideManager.show();
            pausePlayers(mode);
        }
    }
    @Override
    public boolean onDoubleTap(View wndChgType, MotionEvent event, boolean isMutli) {
        // Double tap back to the grid hides the VR menus and panorama and turns off VR double tap
        // for the selected player.
        if (isMutli) {//back to multi window
            mWndCount = 4;
            mMonitorBottomFragment.turnToFirstPager();
            mXbFullMonitor.setSecondRightIvVisible(View.GONE);

            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();//hidden360/180VR
            mMonitorPlayers[mSurface.getSelectedId()].setVRDoubleClickEnable(false);
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (mPanoramaView.getVisibility() == View.VISIBLE) {
                mPanoramaView.setVisibility(View.GONE);
            }

            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
            if (mPageSelect != null && mPageSelect.length > 1){
                mRcWndPage.setVisibility(View.VISIBLE);
            }
        } else {//enlarge
            // Double tap to enlarge shows the fish-eye menu, updates DataCenter and shows the
            // panorama when the device supports it.
            mWndCount = 1;
            mulFishEyeModel();
            DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
            DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(),false)) {
                mShowPanorama.setVisibility(View.VISIBLE);
            } else {
                mShowPanorama.setVisibility(View.GONE);
            }
            if (SPUtil.getInstance(this).getSettingParam("is_support_panoramicPTZ" + GetCurDevId(),false)) {
                mPanoramaView.setVisibility(View.VISIBLE);
            } else {
                mPanoramaView.setVisibility(View.GONE);
            }

            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
            mRcWndPage.setVisibility(View.GONE);

        }
        // Both directions re-apply sizes and recompute the sensor controls for the new window
        // count.
        dealWithVideoScale();
        checkSupportChangeSensor();
        return false;
    }
    @Override
    public void onCanNotSelectedWnd(int index) {
        // A portrait tap on a window in state 1 whose device can pair NVR and IPC from the app
        // opens the pairing guide.
        if ((mMonitorPlayers != null) && (index < mMonitorPlayers.length)
                && (1 == mMonitorPlayers[index].getChnState()) && !mIsFullScreen
                && (1 == FunSDK.GetDevAbility(mMonitorPlayers[index].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC"))) {
            turnToActivity(WirelessPairingGuideActivity.class);
        }
    }
    @Override
    public boolean onScale(int index, float scale) {
        // Pinch scale is shifted by -1, so 1.5 becomes 0.5; only non-scale devices with the seek
        // bar shown send it to the presenter, and the seek bar follows the returned point.
        if( index >= mMonitorPlayers.length){
            return false;
        }
        scale = scale - 1;
        if (sbVideoScale.getVisibility() == View.VISIBLE) {
            boolean isSupportScaleTwoLens = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens"+mMonitorPlayers[index].getDevId() + mMonitorPlayers[index].getChannelId(), false);
            boolean isSupportScaleThreeLens = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens"+mMonitorPlayers[index].getDevId() + mMonitorPlayers[index].getChannelId(), false);
            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                int cruisePoint = sensorChangePresenter.ctrlVideoScale(mMonitorPlayers[index], scale, mMonitorPlayers[index].getChannelId(), 1);
                sbVideoScale.setProgress(cruisePoint);
                // false is returned only in that branch when the shifted scale is zero or above;
                // every other case returns true.
                if (scale >= 0) {
                    return false;
                }

            }
        }

        return true;
    }
    @Override
    public boolean onSelectedWnd(int index, boolean drag) {
        // Only selections with drag set are handled; others return false.
        if (!drag)
            return false;
        // An empty entry is refused; otherwise DataCenter follows the new window, the old one
        // stops talk and recording and every player is muted.
        if (!isDevSnEmpty(index)) {
            DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[index].getChannelId()]);
            DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[index].getChannelId()]);
            DataCenter.getInstance().setCurDevType(mDevTypes[mMonitorPlayers[index].getChannelId()]);

            dealWithOldSelectedDev(mSurface.getSelectedId());
            dealWithCurSelectedDev(index);
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeVoiceBySound();
            }
            mBcAudio.setBtnValue(0);
            mBcAudioScr.setBtnValue(0);
            return true;
        }
        return false;
    }
    /**
     * don't select,stop talk
     */
    private void dealWithOldSelectedDev(int id) {
        // Talk on the previous window is destroyed and its recording stopped; the rings reset when
        // the stop returns null or recording has ended.
        mMonitorPlayers[id].destroyTalk();
        if (mMonitorPlayers[id].stopRecord() == null || !mMonitorPlayers[id].isRecord()) {
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
    }
    /**
     * after select
     */
    private void dealWithCurSelectedDev(final int index) {
        // The bottom fragment, quality icons and stream buttons follow the new window; stream type
        // 1 shows button value 0.
        String devId = mMonitorPlayers[index].getDevId();
        mMonitorBottomFragment.setCurSelDevIdChnId(devId, mMonitorPlayers[index].getChannelId());
        dealWithStreamTypes(devId, 0);

        if (mMonitorPlayers[index].getStreamType() == 1) {
            mBcChangeStream.setBtnValue(0);
            mBcChangeStreamScr.setBtnValue(0);
        } else{
            mBcChangeStream.setBtnValue(1);
            mBcChangeStreamScr.setBtnValue(1);
        }

        // Abilities are only refreshed when the new window is playing.
        if (mMonitorPlayers[index].getPlayState() == 0) {
            checkSupportFunction(devId);
        }

        dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);

        dealWithTitleBar(index);
        dealWithSupportLightSwitch(index);
    }
    @Override
    public void onState(String id, int state, int handle, int arg1) {
        // When the selected player is not playing, its recording is stopped and the rings reset.
        if ((mMonitorPlayers[mSurface.getSelectedId()].getPlayState()
                != 0)) {
            // stop recording button
            if (mMonitorPlayers[mSurface.getSelectedId()].stopRecord() == null ||
                    !mMonitorPlayers[mSurface.getSelectedId()].isRecord()) {
                mBcMontage.onStop();
                mBcMontageScr.onStop();
            }
        }
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0) {
            // A single playing window gets its fish-eye menu the first time a 360 or 180 frame
            // type is known.
            if (mWndCount == 1) {
                // if fish shows,display containers
                if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.init360VR();
                    }
                } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                    if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                        mSwitchFishEyeView.init180VR(mMonitorPlayers[mSurface.getSelectedId()].isSupportVRFollow());
                    }
                }
                dealWithVideoScale();
            }
        } else {
            // When the player is not playing and arg1 is 14, the cannot-preview dialog is shown.
            if (arg1 == 14) {
                dealWithNoVideo(id);
            }
        }
        // arg1 0 starts the data usage tip and refreshes the battery and WiFi icons.
        if (arg1 == 0) {
            // notice video use flow dialog
            dealWithVideoUseFlowTip(id);
            dealWithBatteryWiFiState(handle);
        }
        // arg1 20 finds the player by handle and explains why its channel cannot play.
        if (arg1 == 20) {
            int index = -1;
            for (int i = 0; i < mMonitorPlayers.length; i++) {
                if (mMonitorPlayers[i] != null && handle == mMonitorPlayers[i].getlPlayHandle()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                int chnState = mMonitorPlayers[index].getChnState();
                dealWithChnCanNotPlayTip(chnState);
            }
        }
    }
    /**
     * notice why the channel can not play
     *
     * @param state channel state
     */
    private void dealWithChnCanNotPlayTip(int state) {
        // Toasts mirror the states shown by updateChnStateIcon; states 4, 8 and unknown values get
        // the generic cannot-play text.
        switch (state) {
            case 1:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Config"), Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }
    /**
     * notice "switching traffic play"
     */
    private void dealWithVideoUseFlowTip(String devId) {
        // Asks TipManager whether to warn about data use; each callback looks up the player by
        // device id again, because the array may have changed by then.
        if (devId == null) {
            return;
        }

        TipManager.getInstance().startPlayVideoUseFlowTip(devId, this, new TipManager.OnPlayVideoUseFlowResultListener() {

                    @Override
                    public void onContinuePlay(String devId) {
                        int index = findPlayerIndexByDevId(devId);
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            startPlayer(mMonitorPlayers[index]);
                        }
                    }

                    @Override
                    public void onStopPlay(String devId) {
                        int index = findPlayerIndexByDevId(devId);
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            mMonitorPlayers[index].videoPause();
                        }
                    }

                    @Override
                    public void onShowTips(String devId) {
                        int index = findPlayerIndexByDevId(devId);
                        if (index >= 0 && index < mMonitorPlayers.length) {
                            mMonitorPlayers[index].videoPause();
                        }
                    }

                    @Override
                    public boolean isPlaying(String devId) {
                        int index = findPlayerIndexByDevId(devId);
                        if (index >= 0 && index < mMonitorPlayers.length
                                && mMonitorPlayers[index].getPlayState() == 0) {
                            return true;
                        }
                        return false;
                    }
                }
        );
    }
    /**
     * Returns the first player for the device id, or -1 when none is in the current group.
     */
    private int findPlayerIndexByDevId(String devId) {
        for (int i = 0; i < mMonitorPlayers.length; i++) {
            if (mMonitorPlayers[i] != null && TextUtils.equals(devId, mMonitorPlayers[i].getDevId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * notice current device can not be previewed
     */
    private void dealWithNoVideo(String devId) {
        // Shows the cannot-preview dialog; confirming does nothing in the grid, and in single view
        // it opens NotPreviewActivity with the lists when allowed, or simply finishes.
        if (devId == null) {
            return;
        }

        String content = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), devId);
        XMPromptDlg.onShow(this, content,
                view -> {
                    if (mWndCount > 1) {
                        return;
                    }

                    if (DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
                        Intent intent = new Intent(this, NotPreviewActivity.class);
                        intent.putExtra("devIds", mDevIds);
                        intent.putExtra("devTypes", mDevTypes);
                        intent.putExtra("devId", devId);
                        DataCenter.getInstance().setCurDevId(devId);
                        DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                }, false);
    }
    /**
     * show the fish-eye switch view for the selected player,
     * rebuilding it when it belongs to another player
     */
    private void mulFishEyeModel() {
        // The menu is rebuilt when it belongs to another player; otherwise it is added back.
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }

        // The 180 or 360 menu is shown only while the selected player is playing.
        if ((mMonitorPlayers[mSurface.getSelectedId()].getPlayState() == 0)) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180()) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360()) {
                mSwitchFishEyeView.show360VR();
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            mSwitchFishEyeView.setLayoutParams(params);
        }
        // PTZ support can differ per window, so the bottom fragment is refreshed.
        mMonitorBottomFragment.updatePtzSupport();
    }
    @Override
    public void updateTime(int hourOfDay, int minute, boolean is24Hour) {
        // The time picker is shown only if it is not already added.
        if (!mNumberPickDialog.isAdded()) {
            mNumberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            mNumberPickDialog.updateTime(hourOfDay, minute, is24Hour);
        }
    }

    @Override
    public void setTime(int operate, int flag, boolean isAll) {
        // The chosen time goes to the selected player's extension view.
        mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTime(operate, flag, isAll);
        mNumberPickDialog.dismiss();
    }

    /**
     * get wnd right menu item position
     */
    private int getWndMenuItemPos(String devSN) {
        // Returns 0 when the device's video_scale setting is true, which makes dealWithVideoScale
        // stretch the video; otherwise it returns 1 and the ratio is kept.
        return !SPUtil.getInstance(this).getSettingParam("video_scale"+devSN,false) ? 1 : 0;
    }

    @Override
    public void onBackPressed() {
        // Back leaves landscape first; in portrait it finishes, going to the main page first when
        // opened from the AP search screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationManager.portraitScreen(this,true);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                //opened from SearchDevApActivity, return to main page
                DataCenter.getInstance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }


    private void modifyPassword(String deivceId, String newPsw) {
        // The new password is kept for the success result, and both passwords are hashed with the
        // SDK before sending.
        mDevModifyPwd.put(deivceId, newPsw);
        String jsonNewPwd = FunSDK.DevMD5Encrypt(newPsw);
        String devPwd = FunSDK.DevGetLocalPwd(deivceId);
        String jsonDevPwd = FunSDK.DevMD5Encrypt(devPwd);

        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", jsonNewPwd);
            json.put("PassWord", jsonDevPwd);
            json.put("SessionID", "0x1");
            json.put("UserName", "admin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDlg().show();
        // The device id's hash code is sent as seq so that the result can find the device again.
        FunSDK.DevSetConfigByJson(GetId(),
                deivceId, "ModifyPassword", json.toString(), -1, 5000, deivceId.hashCode());
    } //监控，第一次调用FrameCallBack时标识

    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        for (MonitorPlayer player : mMonitorPlayers) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(player.getDevId());
            // The change-password prompt appears only for the sender, when its local password
            // fails the check, a hint is needed, the device is not shared and it opened over RPS
            // or IP; the player stops until a choice is made.
            if (msgContent.sender == player.getlPlayHandle()
                    && !VerificationUtils.isCorrectDevPassword(this, FunSDK.DevGetLocalPwd(player.getDevId()), false)
                    && VerificationUtils.isNeedHintModifyDevPassword(this, player.getDevId())) {
                if (devInfo != null && !devInfo.isSharedDev() && player.isRpsOrIpOpenVideo()) {
                    player.stop();
                    XMPromptDlg.onShowModifyDevPwdDialog(this, devInfo, new OnModifyDevPwdListener() {
                        @Override
                        public void onModifyDevPwd(String oldPwd, String newPwd) {
                            modifyPassword(oldPwd, newPwd);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新播放
                            player.restart();
                        }
                    });
                }
            }

            // 单窗口显示时才允许VR双击
            if (WbsMonitorActivity.this.mWndCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }

            //判断是否支持灯光
            if (msgContent.sender == player.getlPlayHandle()) {
                // Light controls follow the ability and config permission, as in playAll.
                if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportCameraWhiteLight", true)
                        && DataCenter.getInstance().hasPermissionModifyConfig(player.getDevId())) {
                    // 判断出是否支持双射灯功能
                    if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportDoubleLightBoxCamera", true)) {
                        DoubleLightBoxCameraView doubleLightBoxCameraView = new DoubleLightBoxCameraView(this, player.getDevId());
                        player.setExtendFunctionView(doubleLightBoxCameraView);
                    } else {
                        WhileLightView lightView = new WhileLightView(this, player.getDevId());
                        player.setExtendFunctionView(lightView);
                    }
                }

                //设置鱼眼切换
                if (mWndCount == 1) {
                    mSwitchFishEyeView.setFishShow(player.getDevId());
                    //设置4G网络提示
                    if (currentNetWorkType == 0) {
                        if (!TipManager.getInstance().getTipRecord(player.getDevId())) {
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

                //查询设备灯能力集类型
                if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0) == 0) {
                    //不支持就就尝试发送新协议询问
                    FunSDK.DevCmdGeneral(this.GetId(), player.getDevId(), 1360,
                            "FishEyePlatform", 1024, 8000,
                            HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(),
                            0, player.getlPlayHandle());
                    //LedAbilit为1，则设备支持鱼眼灯盘！
                } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0) == 1) {
                    Log.d(TAG, "支持鱼眼灯泡");
                    //根据能力集进行初始化
                    initControlLight(player);
                }
                dealWithVideoScale();
                // Requests SystemInfo with the play handle as seq.
                FunSDK.DevGetConfigByJson(this.GetId(), player.getDevId(),
                        "SystemInfo", 1024, -1, 8000, player.getlPlayHandle());

                // The selected player's sound follows the audio button.
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(player)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        player.closeVoiceBySound(); //静音
                    } else {
                        player.openVoiceBySound();
                    }
                }

                // IDR设备设置门铃壁挂模式
                if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(player.getDevId()))) {
                    ((MonitorPlayer) player)
                            .setDoorBellWallMode(true);
                    ((MonitorPlayer) player).setMount(1);
                }

                //考虑是否显示4G信号
                mIsSupportDev4G = checkDev4GWiFiSignalSupport(player.getDevId(), player);
            }
        }
        // Abilities are refreshed once per buffer end for the selected device.
        checkSupportFunction(mDevIds[mSurface.getSelectedId()]);  // 检查当前设备支持的功能
        if (mWndCount == 1) {
            mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
        }

        //WBS设备启动保活机制
        if (mDevKeepAliveManager != null && Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()))) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
            mDevKeepAliveManager.startKeepAlive(GetCurDevId(), devInfo != null ? devInfo.getChnCount() : this.GetCurChnId());
        }
    }

    @Override
    public void showDirectionArrow(int directionCode) {
        // Codes 0 to 3 show down, right, up and left; only in single view when the bottom fragment
        // reports PTZ support.
        if (mWndCount == 1 && mMonitorBottomFragment != null
                && mMonitorBottomFragment.getMonitorBottomPresenter().isSupportPtz()) {
            switch (directionCode) {
                case 0:
                    mPtz_down_arrow.setVisibility(View.VISIBLE);
                    mPtz_down_arrow.startAnimation(getAnimation(mPtz_down_arrow));
                    break;
                case 1:
                    mPtz_right_arrow.setVisibility(View.VISIBLE);
                    mPtz_right_arrow.startAnimation(getAnimation(mPtz_right_arrow));
                    break;
                case 2:
                    mPtz_up_arrow.setVisibility(View.VISIBLE);
                    mPtz_up_arrow.startAnimation(getAnimation(mPtz_up_arrow));
                    break;
                case 3:
                    mPtz_left_arrow.setVisibility(View.VISIBLE);
                    mPtz_left_arrow.startAnimation(getAnimation(mPtz_left_arrow));
                    break;
            }
        }
    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {
        // Shows the direction only in single view.
        if (mWndCount == 1 && mArrowView != null) {
            mArrowView.setDirection(direction);
        }
    }

    public Animation getAnimation(final View view) {
        // Fades from full to half opacity over 1,000 ms with the default repeat count; the view is
        // shown at start and hidden at the end.
        AlphaAnimation alphaAnimation=new AlphaAnimation(1f,0.5f);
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

    /**************************  更新鱼眼绑定设备名称 *************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Message id 2 renames the players bound to a device whose fish-eye frame is cached.
        if (messageEvent == null) {
            return;
        }
        if (messageEvent.getMessageId() != 2) {
            return;
        }
        if (FishEyeParamsCache.getInstance().getFishFrame(messageEvent.getDevId()) == null) {
            return;
        }
        String strDevName = "";
        SDBDeviceInfo devInfo = null;
        // Finds the device whose MAC field equals the event's device id and takes its name.
        Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDevList().iterator();
        while (iterator.hasNext()) {
            devInfo = iterator.next();
            if (G.ToString(devInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                strDevName = G.ToString(devInfo.st_1_Devname);
                break;
            }
        }
        // Every player whose attribute device id matches takes the non-empty name.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devId.equals(messageEvent.getDevId())) {
                if (strDevName != null && !strDevName.isEmpty()) {
                    ((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devName = strDevName; //更绑定的设备名称
                    player.getVideo().setChnName(0, strDevName);
                }
            }
        }
    }

    @Override

    public void OnPlayInfo(Message msg, MsgContent msgContent) {
        // Rate data is only collected when the rate label is enabled.
        if (mIsShowRate) {
            String[] params;
            for (MonitorPlayer player : mMonitorPlayers) {
                if (msgContent.sender == player.getlPlayHandle()) {
                    // Expects "a;b=value" and takes the text after "=" as the rate, so
                    // "x;rate=2048" gives 2048 for the matching player.
                    params = msgContent.str.split(";");
                    if (params.length == 2) {
                        long rate = 0;
                        rate = Long.parseLong(params[1].substring(params[1].indexOf("=") + 1, params[1]
                                .length()));
                        if (mVideoRateManager != null) {
                            mVideoRateManager.addRate(player.getDevId(), player.getChannelId(), rate);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Only user presses are handled; setChecked from code is ignored.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == R.id.light_switch) {
                // In full screen checking opens the light dialog; in portrait the bottom fragment
                // switches between the light page and the first page.
                if (mIsFullScreen) {
                    if (isCheck) {
                        showLightSetDlg();
                    }
                } else {
                    if (isCheck) {
                        mMonitorBottomFragment.hideTourFragment();
                        mMonitorBottomFragment.turnToLightPager();
                    } else {
                        mMonitorBottomFragment.turnToFirstPager();
                    }
                }
            } else if (compoundButton.getId() == R.id.manual_switch) {
                if (isCheck) {
                    // Starts the manual alarm and stops it after 10,000 ms, or Duration times 1000
                    // from the config: Duration 30 gives 30,000 ms.
                    startManualAlarm(true);
                    //执行定时
                    int duration = 10000;
                    if (null != mIntelliAlertAlarmBean) {
                        duration = mIntelliAlertAlarmBean.Duration * 1000;
                    }
                    manualAlarmDlg.onShow();

                    // The timeout stops the alarm, closes the dialog and unchecks the switch; the
                    // dialog's stop button clears this handler.
                    mWbsHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //定时结束后关状态
                            startManualAlarm(false);
                            manualAlarmDlg.onDismiss();
                            mCbManualSwitch.setChecked(false);
                        }
                    }, duration);
                }
            }
        }
    }

    private void showLightSetDlg() {
        // Shows the selected player's extension view in a dialog; dismissing removes the view and
        // unchecks the light switch.
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.transparent);
        if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(WbsMonitorActivity.this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(WbsMonitorActivity.this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                    .showView(linearLayout, null, mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
        }
        //可以进行灯光设置
        lightSetDlg = new AlertDialog.Builder(this).setView(linearLayout).create();
        lightSetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();
                }
                mCbLightSwitch.setChecked(false);
            }
        });
        lightSetDlg.setCancelable(true);
        lightSetDlg.setCanceledOnTouchOutside(true);
        lightSetDlg.show();
    }

    @Override
    public void showWaitDialog() {
        // Shown after a capture starts and dismissed by onMediaSave.
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void onFrameCallBack(com.ui.media.PlayerAttribute playerAttribute, SDK_FishEyeFrame fishEyeParam) {
        // Handles multi-lens frames: sensor id from the stream, max scale, and seek bar sync; any
        // other frame, including null, resizes the video and refreshes PTZ on the main thread.
        if (fishEyeParam instanceof MultiLensParam) {
            //镜头的sensorId
            byte sensorId = 0;
            MultiLensParam multiLensParam = (MultiLensParam) fishEyeParam;
            // Stream 0 reports the main sensor and stream 1 the extra one.
            if (playerAttribute.nStreamType == 0) {
                sensorId = multiLensParam.st_1_sensorMain;
            } else if (playerAttribute.nStreamType == 1) {
                sensorId = multiLensParam.st_2_sensorExtra;
            }
            final float scale = multiLensParam.st_4_times;

            Log.e("lmy", "onFrameCallBack curSensorId:" + sensorId + " " + sensorChangePresenter.getCurScale());
            sensorChangePresenter.setCurSensorId(sensorId);

            if (sensorChangePresenter.getScaleList() != null) {
                float maxScale;
                // For sensor 2 with min scale 2, max scale is 1.5; for sensor 0 it is max scale
                // plus one.
                if (sensorId > 0) {
                    maxScale = sensorChangePresenter.getMinScale(sensorId);
                    mMonitorPlayers[mSurface.getSelectedId()].setMaxScale((maxScale + 1) / sensorId);
                } else {
                    maxScale = sensorChangePresenter.getMaxScale(sensorId);
                    mMonitorPlayers[mSurface.getSelectedId()].setMaxScale(maxScale + 1);
                }
            }

            //是否支持多镜头
            boolean supportTwoLens = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("SupportScaleTwoLens" + playerAttribute.devId + playerAttribute.nChnnel, false);
            boolean supportThreeLens = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("SupportScaleThreeLens" + playerAttribute.devId + playerAttribute.nChnnel, false);
            SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("MultiLensTwoSensor" + playerAttribute.devId + playerAttribute.nChnnel, false);
            SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("MultiLensThreeSensor" + playerAttribute.devId + playerAttribute.nChnnel, false);
            // Devices without scale-capable lenses stop here.
            if (!supportTwoLens && !supportThreeLens) {
                return;
            }
            if (supportTwoLens || supportThreeLens) {
                //首次进入或倍率所属码流与当前码流一致时，同步倍率与进度条
                if (mFirstOpen || ((multiLensParam.st_3_scaleStream == mMonitorPlayers[mSurface.getSelectedId()].getStreamType()))) {
                    //让两个倍率和进度值同步
                    sensorChangePresenter.setCurScale(scale);
                    sbVideoScale.setProgress((int) (scale * 5));
                }
                // On first open with a different stream, the seek bar's progress is pushed to the
                // device on the main thread.
                if (mFirstOpen) {
                    if (multiLensParam.st_3_scaleStream != mMonitorPlayers[mSurface.getSelectedId()].getStreamType()) {
                        //首次进入且码流不一致时，按当前进度控制倍率
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sensorChangePresenter.ctrlVideoScale(playerAttribute.devId, playerAttribute.nStreamType, sbVideoScale.getProgress(), playerAttribute.nChnnel, 1);
                            }
                        });
                    }
                }
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].setOffsetX(sensorChangePresenter.getOffsetX(playerAttribute.devId, sensorId));
                mMonitorPlayers[mSurface.getSelectedId()].setOffsetY(sensorChangePresenter.getOffsetY(playerAttribute.devId, sensorId));
                mMonitorPlayers[mSurface.getSelectedId()].setScaleLevel(sensorId);
                if (!sensorChangePresenter.isScaling()) {
                    Log.e("lmy", "onFrameCallBack setScale:" + sensorChangePresenter.getCurScale());
                    mMonitorPlayers[mSurface.getSelectedId()].setScale(sensorChangePresenter.getCurScale());
                }
            }
            // The first sensor seen becomes the change sensor and refreshes the seek bar.
            if (sensorChangePresenter.getChangeSensorId() == -1) {
                sensorChangePresenter.setChangeSensorId(sensorId);
                updateSensorUIByScale(playerAttribute.devId);
            }
            // After the first multi-lens frame, first open is over.
            mFirstOpen = false;

            mMonitorPlayers[mSurface.getSelectedId()].setStopZoom(false);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WbsMonitorActivity.this.dealWithVideoScale();
                    WbsMonitorActivity.this.mMonitorBottomFragment.updatePtzSupport();
                }
            });
        }
    }

	@Override
	public void onMediaSave(int rslt, String sharePath, int channel) {
		// Closes the wait dialog; a successful save with a path shows the snapshot notice and sets
		// the share flag to 1.
		dismissDialog();
		mSharePath = sharePath;
		if (StringUtils.isNotEmpty(mSharePath)) {
			if (rslt >= 0) {
				showOperateMsg(false, mSharePath, "snapshot_notice");
				mFlag = 1;
			}
		}
	}


	@Override
	public void updateCallBack() {
		// A null frame is not a MultiLensParam, so this re-applies the sizes and PTZ support on
		// the main thread.
		onFrameCallBack(null, null);
	}
	@Override
	public void onShowPanorama(boolean isPano,Bitmap panoramaBitmap,int panoW,int panoH) {
		// Stores panorama support per device; the panorama view is shown with the bitmap and the
		// preview file path for the selected device.
		mShowPanorama.setVisibility(isPano?View.VISIBLE:View.GONE);
		SPUtil.getInstance(this).setSettingParam("is_support_panoramicPTZ" + GetCurDevId(),isPano);
		if(isPano) {
			if (panoramaBitmap != null) {
				String showPath = MyApplication.PATH_PHOTO_TEMP + File.separator + mDevIds[mSurface.getSelectedId()] + "_Panoramic" + "_0.jpg";
				SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(),true);
				mPanoramaView.setVisibility(View.VISIBLE);
				mPanoramaView.initPanoramaView(9,panoW,panoH);
				mPanoramaView.setBitmap(panoramaBitmap);
				mPanoramaView.showIndicator(0);
				mPanoramaView.moveIndicator(showPath);
				mPanoramaView.hideIndicator();
				mPanoramaView.setShowTouchFlag(true);

			}else {
				SPUtil.getInstance(this).setSettingParam("is_monitor_page_show_panorama" + GetCurDevId(),false);
			}
		}
	}

	@Override
	public void onPanoramaPTZStart() {
		// Shows the panorama indicator at PTZ start.
		mPanoramaView.showIndicator(0);
	}

	@Override
	public void onPanoramaPTZMove(String filepath) {
		// Moves the indicator only when the preview file exists.
		if (FileUtils.isFileExist(filepath)){
			mPanoramaView.moveIndicator(filepath);

		}
	}

	@Override
	public void onPanoramaPTZEnd() {
		// Hides the indicator when PTZ ends.
		mPanoramaView.hideIndicator();
	}

	@Override
	public boolean isFinishPwdErrorCancel() {
		// A password error cancel finishes the activity only in single view.
		return mWndCount == 1;
	}

	@Override
	public void onDevSignal(String devId, boolean isSupport4G, int signalLevel) {
		// Each player whose device id contains devId gets the 4G icon; otherwise WifiRouteInfo is
		// queried with its play handle, answered in OnFunSDKResult.
		for (MonitorPlayer player : mMonitorPlayers) {
			if (player == null) {
				continue;
			}
			if (StringUtils.contains(player.getDevId(), devId)) {
				if (isSupport4G) {
					dealWithDev4GSignal(signalLevel, player);
				} else {
					if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
						FunSDK.DevCmdGeneral(GetId(), devId, 1020,
								"WifiRouteInfo", -1, 8000, null, 0,
								player.getlPlayHandle());
					}
				}
			}
		}
	}

	@Override
	public boolean onDevAbilitySupport(String devId, int chnId, Object ability, boolean resultFlag) {
		// A failed result refreshes the bottom fragment's ability display.
		if (mMonitorBottomFragment != null) {
			if (!resultFlag) {
				mMonitorBottomFragment.updateDevAbilityResult();
			}
		}
		// Channel abilities give matching players a white light or double light view; with
		// IntellAlertAlarm only, an alert view is added when none exists.
		if (ability instanceof ChannelSystemFunction) {
			ChannelSystemFunction chnSysFun = (ChannelSystemFunction) ability;
			if (chnSysFun.isSupport("SupportCameraWhiteLight", chnId)
					&& DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
				boolean isDoubleLensSupport = devAbilityManager.isDevAbilitySupport(devId, chnId, "SupportDoubleLightBoxCamera", true);
				for (MonitorPlayer player : mMonitorPlayers) {
					if (devId.equals(player.getDevId()) && chnId == player.getChannelId()) {
						if (isDoubleLensSupport) {
							player.setExtendFunctionView(new DoubleLightBoxCameraView(this, player.getDevId()));
						} else {
							player.setExtendFunctionView(new WhileLightView(this, player.getDevId()));
						}
						break;
					}
				}
				dealWithSupportLightSwitch(mSurface.getSelectedId());
			} else if(chnSysFun.isSupport("IntellAlertAlarm", chnId)
					&& DataCenter.getInstance().hasPermissionModifyConfig(devId)) {
				for (MonitorPlayer player : mMonitorPlayers) {
					if (devId.equals(player.getDevId()) && chnId == player.getChannelId()&&player.getExtendFunctionView() == null) {
						player.setExtendFunctionView(new WhileLightView(this, player.getDevId(), false));
						break;
					}
				}
				dealWithSupportLightSwitch(mSurface.getSelectedId());
			}
		} else if (ability instanceof SystemFunctionBean) {
			// Without config permission the manual switch is hidden and light settings are
			// disabled.
			if(!DataCenter.getInstance().hasPermissionModifyConfig(mDevIds[mSurface.getSelectedId()])) {
				mCbManualSwitch.setVisibility(View.GONE);
				if (mMonitorBottomFragment != null) {
					mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
				}
			} else {
				SystemFunctionBean bean = (SystemFunctionBean) ability;
				// Device-wide results (chnId -1) set up the manual alarm once: the config is
				// fetched, the manual switch replaces the light switch and the dialog is created
				// once.
				if(chnId == -1 && mIntelliAlertAlarmBean == null && bean.AlarmFunction.ManuIntellAlertAlarm) {
					FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
					mCbManualSwitch.setVisibility(View.VISIBLE);
					mCbManualSwitch.setChecked(false);
					if(mCbLightSwitch.getVisibility() == View.VISIBLE) {
						mCbLightSwitch.setVisibility(View.GONE);
					}
					if(manualAlarmDlg == null) {
						manualAlarmDlg = new ManualAlarmDlg(this);
						manualAlarmDlg.setCancelable(false)
								.setClickStopButton((v)-> {
									mCbManualSwitch.setChecked(false);
									startManualAlarm(false);
									manualAlarmDlg.onDismiss();
									mWbsHandler.removeCallbacksAndMessages(null);
								});
						manualAlarmDlg.onDismiss();
					}
				}
				// Per-channel results store the four lens flags read by checkSupportChangeSensor,
				// onScale and onFrameCallBack; LP4G double light adds an alert-style light view.
				if(chnId >= 0) {
					SPUtil.getInstance(this).setSettingParam("MultiLensTwoSensor" + devId + chnId, bean.OtherFunction.MultiLensTwoSensor);
					SPUtil.getInstance(this).setSettingParam("MultiLensThreeSensor" + devId + chnId,bean.OtherFunction.MultiLensThreeSensor);
					SPUtil.getInstance(this).setSettingParam("SupportScaleTwoLens" + devId + chnId, bean.OtherFunction.SupportScaleTwoLens);
					SPUtil.getInstance(this).setSettingParam("SupportScaleThreeLens" + devId + chnId,bean.OtherFunction.SupportScaleThreeLens);
					if (bean.OtherFunction.LP4GSupportDoubleLightSwitch) {
						for (MonitorPlayer player : mMonitorPlayers) {
							if (devId.equals(player.getDevId()) && chnId == player.getChannelId()&&player.getExtendFunctionView() == null) {
								player.setExtendFunctionView(new WhileLightView(this, player.getDevId(), false));
								break;
							}
						}
						dealWithSupportLightSwitch(mSurface.getSelectedId());
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onGetSensorResult(String devId, SensorInfoBean scaleResult) {
		// For scale-capable lenses the current sensor follows the selected player's stream; on
		// first open a mismatched stream pushes the presenter's progress once.
		MonitorPlayer monitorPlayer = mMonitorPlayers[mSurface.getSelectedId()];
		if (monitorPlayer != null && devId.equals(monitorPlayer.getDevId())) {
			boolean twoSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleTwoLens" + devId + monitorPlayer.getChannelId(), false);
			boolean threeSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleThreeLens" + devId + monitorPlayer.getChannelId(), false);
			if (twoSupport || threeSupport) {
				int newSensorId = 0;
				if (monitorPlayer.getStreamType() == 0) {
					newSensorId = scaleResult.getSensorMain();
				} else if (monitorPlayer.getStreamType() == 1) {
					newSensorId = scaleResult.getSensorExtra();
				}
				sensorChangePresenter.setCurSensorId(newSensorId);
				if (mFirstOpen) {
					int streamType = monitorPlayer.getStreamType();
					if (streamType != scaleResult.getScaleStream()) {
						sensorChangePresenter.ctrlVideoScale(devId, monitorPlayer.getStreamType(),
								sensorChangePresenter.getProgress(), monitorPlayer.getChannelId(), 1);
						mFirstOpen = false;
					}
				}

			}
		}

		// The seek bar is refreshed for every result.
		updateSensorUIByScale(devId);
	}

	private void updateSensorUIByScale(String devId) {

		// The seek bar always follows the presenter; non-scale devices also get max scale and
		// current scale on the selected player.
		sbVideoScale.setProgress(sensorChangePresenter.getProgress());
		MonitorPlayer monitorPlayer = mMonitorPlayers[mSurface.getSelectedId()];
		if (monitorPlayer != null && devId.equals(monitorPlayer.getDevId())) {
			boolean twoSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleTwoLens" + devId + monitorPlayer.getChannelId(), false);
			boolean threeSupport = SPUtil.getInstance(this).getSettingParam(
					"SupportScaleThreeLens" + devId + monitorPlayer.getChannelId(), false);
			if (!(twoSupport || threeSupport)) {
				if (sensorChangePresenter.getScaleList() != null) {// 缩放值列表为空时不处理
					int sensorId = sensorChangePresenter.getCurSensorId();
					if (sensorId > 0) {//多镜头
						// Sensor ids above 0 use (1 + min) / id, so min 2 and id 2 gives 1.5.
						monitorPlayer.setMaxScale((1.0F + sensorChangePresenter.getMinScale(sensorId)) / sensorId);
					} else {
						monitorPlayer.setMaxScale(1.0F + sensorChangePresenter.getMaxScale(sensorId));
					}
				}
				monitorPlayer.setScale(sensorChangePresenter.getCurScale());
			}

		}
	}

	@Override
	public void onSetSensorResult(String devId, boolean canChange) {
		try {
			// The deferred stream switch runs only when the device allowed the change.
			if (canChange) {
				if (isNeedChangeStream) {
					getLoadingDlg().dismiss();
					changeStream();
					isNeedChangeStream = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onInitSensor(String devId, ArrayList<Float> scales) {
		// Refreshes the seek bar after sensor setup.
		updateSensorUIByScale(devId);
	}

	@Override
	public void onSetScaleResult(String devId, float scale, boolean success) {
		// The deferred switch always ends here; the stream changes only on success.
		if (isNeedChangeStream) {
			getLoadingDlg().dismiss();
			if (success) {
				changeStream();
			}
			isNeedChangeStream = false;
		}
	}

	@Override
	public void showWaiting(boolean cancelEnable) {

		// true shows the loading dialog and false dismisses it.
		if (cancelEnable) {
			getLoadingDlg().show();
		} else {
			getLoadingDlg().dismiss();
		}
	}

	@Override
	public void onDevLoginResult(String devId, boolean loginResult, int errDevCode) {
		// After login, channel and battery reports start before playback; a failed login leaves
		// playback stopped.
		if (loginResult) {
			initDevChnManager();
			initDevBatteryManager();
			playAll();
		}
	}

	@Override
	public void onAllVideoRate(long totalRate) {
		// Shows the total rate per second; zero keeps the last text.
		if (totalRate != 0) {
			mShowRate.setText(FileUtils.FormetFileSize(totalRate) + "/S");
		}
	}

	private void checkSupportChangeSensor() {
		// Multi-lens controls appear only in single view.
		if (!isSingleWnd()) {
			sbVideoScale.setVisibility(View.GONE);
			SetViewVisibility(R.id.iv_show_pip,View.GONE);
			return;
		}
		String devId = mMonitorPlayers[mSurface.getSelectedId()].getDevId();
		int channelId = mMonitorPlayers[mSurface.getSelectedId()].getChannelId();
		boolean twoSensor = SPUtil.getInstance(this).getSettingParam("MultiLensTwoSensor" + devId + channelId, false);
		boolean threeSensor = SPUtil.getInstance(this).getSettingParam("MultiLensThreeSensor" + devId + channelId, false);
		boolean twoScale = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + devId + channelId, false);
		boolean threeScale = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + devId + channelId, false);
		// Scale-capable lenses count 2 when two-lens flags are set, otherwise 3; the picker lists
		// near, far and close (tags 0, 1, -1), with a middle entry (2) for three.
		if (twoScale || threeScale) {
			if (twoSensor || twoScale) {
				sensorChangePresenter.setSensorCount(2);
			} else {
				sensorChangePresenter.setSensorCount(3);
			}
			String[] onesensor = {FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
			Integer[] dataSensor = {0, 1, -1};
			// Seek bar sub counts are 7 for two sensors and 19 for three.
			sbVideoScale.setSubCount(7);
			sensorChangePresenter.setSensorItemCount(18);

			if (sensorChangePresenter.getSensorCount() == 3) {
				onesensor = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"),
						FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
				dataSensor = new Integer[]{0, 1, 2, -1};
				sbVideoScale.setSubCount(19);
			}
			spExtraSensorSel.initData(onesensor, dataSensor, R.layout.adapter_extra_sensor_item);
			sbVideoScale.setVisibility(View.VISIBLE);
			int streamType = mMonitorPlayers[mSurface.getSelectedId()].getStreamType();
			// The picture-in-picture button hides on the sub stream or while the window is open.
			if (streamType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
				SetViewVisibility(R.id.iv_show_pip,View.GONE);
			}
			sensorChangePresenter.initSensor(devId, streamType, channelId);
		} else {
			sbVideoScale.setVisibility(View.GONE);
			SetViewVisibility(R.id.iv_show_pip,View.GONE);
		}
	}

	private void checkSupportChnAbility(String devId) {
		// Requests channel and system abilities for every position; PTZ support refreshes when the
		// system info's channel equals the selected window index.
		for (int chn = 0; chn < mDevChnIds.length; chn++) {
			devAbilityManager.updateDevAbilitySupport(devId, chn, "ChannelSystemFunction", true);
			devAbilityManager.updateDevAbilitySupport(devId, chn, "SystemFunction", true);
			DevSystemInfoManager.getInstance().getSystemInfo(devId, chn, new DevSystemInfoManager.OnSystemInfoListener() {

				@Override
				public void onSystemInfoResult(int chn, SystemInfoBean systemInfo) {
					if (chn == mSurface.getSelectedId() && systemInfo != null) {
						mMonitorBottomFragment.updatePtzSupport();
					}
				}

			});
		}
	}

	/**
	 * Opens the door lock panel with the device's first lock id, or removes it when it is present.
	 */
	private void toggleDoorLockBottomView(String devId, int channelId, boolean open) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if(mDoorLockFragment == null) {
			mDoorLockFragment = DoorLockFragment.newInstance(false);
		}
		if(open) {
			fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).replace(R.id.fragment_container, mDoorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
			mDoorLockFragment.update(devId, mDoorLockAddedMaps.get(devId).DoorLockID.get(0), channelId);
		} else if(!open) {
			if(fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
				fragmentManager.beginTransaction().setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out).remove(mDoorLockFragment).commit();
			}
		}
	}

	private void checkAndShowCloudStateTips() {
		// Cloud tips are checked once, and never for 4G devices.
		if(mIsSupportDev4G) {
			return;
		}
		if (!mIsCloudStateChecked) {
			TipManager.getInstance().checkAndShowCloudNotOpenTip(mDevIds[0], this);
			TipManager.getInstance().checkAndShowCloudExprieTip(mDevIds[0], this);
			mIsCloudStateChecked = true;
		}
	}

	private void checkVoiceReplySupport(SystemFunctionBean systemFunctionBean) {
		// Stores quick reply support per selected device.
		if (systemFunctionBean != null) {
			SPUtil.getInstance(this).setSettingParam("SUPPORT_VOICE_REPLY" + mDevIds[mSurface.getSelectedId()], systemFunctionBean.OtherFunction.SupportQuickReply);
		}
	}

	private void dealWithSupportLightSwitch(int pos) {
		// Shows the light switch when the window's player has an extension view; otherwise it
		// hides it and disables light settings.
		if (pos >= mDevIds.length) {
			return;
		}
		try {
			if (mMonitorPlayers[pos].getExtendFunctionView() != null) {
				showLightSwitch();
				initBottomLightViewTitle(pos);
			} else {
				mCbLightSwitch.setVisibility(View.GONE);
				if (mMonitorBottomFragment != null) {
					mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[pos].getChannelId(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Watches the auto-rotate setting: on, orientation follows the sensor; off, the screen is
     * forced to portrait and full screen ends.
     */
    class RotationObserver extends ContentObserver {
        ContentResolver mResolver=getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ScreenOrientationManager.getSystemSettingAccelerometer() == 1) {//判断当前是否开启了自动旋转屏幕的功能
                        mScreenOrientationManager.sensorScreen(WbsMonitorActivity.this);
                    } else {
                        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                        mIsFullScreen = false;
                        quitFullScreen();
                    }
                }
            });
        }
        public void startObserver(){
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }
        public void stopObserver(){
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * 根据修改配置权限显示灯光开关
     */
    private void showLightSwitch() {
        // The light switch shows only with config permission and when the manual switch is hidden.
        if (!DataCenter.getInstance().hasPermissionModifyConfig(mDevIds[mSurface.getSelectedId()])) {
            mCbLightSwitch.setVisibility(View.GONE);
            if (mMonitorBottomFragment != null)
                mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
        } else {
            if (mCbLightSwitch.getVisibility() != View.VISIBLE && mCbManualSwitch.getVisibility() != View.VISIBLE) {
                mCbLightSwitch.setVisibility(View.VISIBLE);
            }
            mCbLightSwitch.setChecked(false);
            if (mMonitorBottomFragment != null)
                mMonitorBottomFragment.setLightSetEnable(mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), true);
        }
    }

    /**
     * 初始化底部灯光布局标题
     */
    private void initBottomLightViewTitle(int select) {
        // Titles the bottom light page from the abilities: light, light and alert, or alert only.
        String devId = mDevIds[(mMonitorPlayers[select]).getChannelId()];
        int channelId = mMonitorPlayers[select].getChannelId();
        if (devAbilityManager.isDevAbilitySupport(devId, channelId, "SupportCameraWhiteLight", true) ||
                devAbilityManager.isDevAbilitySupport(devId, channelId, "SupportDoubleLightBoxCamera",true) ||
                devAbilityManager.isDevAbilitySupport(devId, channelId,"OtherFunction/LP4GSupportDoubleLightSwitch")){
            if (devAbilityManager.isDevAbilitySupport(devId, channelId, "IntellAlertAlarm", true)) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            }else {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Monitor_Fun_Light") );
            }

        }else {
            if (devAbilityManager.isDevAbilitySupport(devId, channelId, "IntellAlertAlarm", true)) {
                mMonitorBottomFragment.setLightTitle(FunSDK.TS("TR_Alert"));
            }
        }
    }


    /**
     * 解析视频画面比例
     */
    private void dealWithVideoScale() {

        // Full screen mode 0 stretches and 1 keeps ratio; four windows get half the screen each,
        // so 2400 by 1080 gives 1200 by 540.
        if (mIsFullScreen) {
            int viewModel = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("full_screen_display_mode", 0);
            if (mWndCount == 1) {
                //全屏 一个画面
                if (viewModel == 0) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, XUtils.getScreenWidth(this), XUtils.getScreenHeight(this));
                }
            } else {
                //全屏 多个画面
                if (viewModel == 0) {
                    for (int i = 0; i < mMonitorPlayers.length; i++) {
                        mMonitorPlayers[i].changeVideoSize(XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < mMonitorPlayers.length; i++) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 1, XUtils.getScreenWidth(this) / 2, XUtils.getScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            // Portrait single with pos 0 stretches to width by width / scale, 1080 by 607.
            if (mWndCount == 1) {
                if(getWndMenuItemPos(mDevIds[mSurface.getSelectedId()]) == 0){
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mWndScale));
                }else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), 1, mSurfaceWidth, mSurfaceHeight);
                }
            } else {
                // Portrait grid: pos 0 gives half width and half height, 540 by 303; ratio mode is
                // skipped until the surface size is known.
                for (int i = 0; i < mMonitorPlayers.length; i++) {
                    if(getWndMenuItemPos(mDevIds[i]) == 0){
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / (mWndScale * 2.0F)));
                    }else {
                        if (mSurfaceWidth == 0 || mSurfaceHeight == 0) continue;
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), 4, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }

        // The intercom caption is talk in single view and long-press broadcast in the grid.
        if (isSingleWnd()) {
            mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
            mBcIntercomScr.setNormalSrc(R.drawable.talk);
            mBcIntercomScr.setSelectedSrc(R.drawable.talk_pressed);
        } else {
            mBcIntercomScr.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
            mBcIntercomScr.setNormalSrc(R.drawable.talk);
            mBcIntercomScr.setSelectedSrc(R.drawable.talk_pressed);
        }

        // Intercom shows in the grid, or in single view when the fragment supports it.
        mBcIntercomScr.setVisibility((!isSingleWnd() || mMonitorBottomFragment.isSupportIntercom()) ? View.VISIBLE : View.GONE);
        mMonitorBottomFragment.changeIntercomState();
    }

    /**
     * 根据选择窗口调整菜单
     */
    private void dealWithWndMenuItem(int select) {
        // Sets both split icons to the four-window image.
        mBcSplit.setImageResource(R.drawable.video_win4_sel);
        mBcSplitFull.setImageResource(R.drawable.video_win4_sel);
    }

    /**
     * 通道信息更新
     */
    private void dealWithTitleBar(int select) {
        // Title shows the device name and channel position + 1, so position 0 shows channel 1;
        // settings buttons need config permission.
        if (select >= mDevIds.length) {
            return;
        }
        try {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mDevIds[(mMonitorPlayers[select]).getChannelId()]);
            if (devInfo != null) {
                mXbMonitor.getRightBtn().setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                mXbFullMonitor.getRightBtn().setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                mIvTitleFullSet.setVisibility(devInfo.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                mXbMonitor.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + ((mMonitorPlayers[select]).getChannelId() + 1) + ")");
                mXbFullMonitor.setTitleText(devInfo.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新设备电量WiFi信号显示
     */
    private void dealWithBatteryWiFiState(int select){
        // Refreshes the battery and WiFi icons from the battery manager's cached values for index
        // select.
        if(select < mDevIds.length) {
            if (devBatteryManager != null) {
                try {
                    WiFiInfoBean wiFiInfoBean = devBatteryManager.getWiFiInfo(select);
                    if (wiFiInfoBean != null) {
                        dealWithDevWiFiSignal(wiFiInfoBean.getLevel(), mMonitorPlayers[select]);
                    }
                    ElectCapacityBean batteryInfo = devBatteryManager.getBatteryInfo(select);
                    if (batteryInfo != null){
                        mMonitorPlayers[select].changeBatteryState(batteryInfo.getElectable() == 1,
                                batteryInfo.getLevel(),batteryInfo.getPercent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  检查4G信号是否响应 用于电量SSID显示
     */
    private boolean checkDev4GWiFiSignalSupport( String devSn,MonitorPlayer player){
        // Requests a signal update, applies the cached level and returns true for levels 1 to 4.
        if(mDev4GSignalManager != null){
            mDev4GSignalManager.updateDevSignal(devSn,false);
            int dev4GSignalIndex = mDev4GSignalManager.getDevSignal(devSn);
            dealWithDev4GSignal(dev4GSignalIndex,player);
            if(dev4GSignalIndex > 0 && dev4GSignalIndex < DEV_4G_SIGNAL_SRC.length){
                return true;
            }
        }
        return false;
    }

    /**
     * 更新设备4G信号显示
     */
    private void dealWithDev4GSignal(int wifiSignal,MonitorPlayer player) {
        // Levels outside 0 to 4 and null players are ignored.
        if(wifiSignal < 0 || wifiSignal >= DEV_4G_SIGNAL_SRC.length || player == null ) return;
        player.setWifiSignal(DEV_4G_SIGNAL_SRC[wifiSignal]);
    }

    /**
     * 更新设备WiFi信号显示
     */
    private void dealWithDevWiFiSignal(int wifiSignal,MonitorPlayer player){
        // Same range check for the WiFi icons.
        if(wifiSignal < 0 || wifiSignal >= DEV_WIFI_SIGNAL_SRC.length || player == null ) return;
        player.setWifiSignal(DEV_WIFI_SIGNAL_SRC[wifiSignal]);
    }


    /**
     * 是否是鱼眼视频（360或180）
     */
    private boolean isFishVRVideo( String devId){
        // True when the 360 or 180 fish-eye flag is stored for the device.
        return  SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + devId, false) ||
                SPUtil.getInstance(this).getSettingParam("is_fish_sw_180" + devId, false);
    }

    /**
     * 手动控制报警
     */
    private void startManualAlarm(boolean isOpen) {
        // Sends OPRemoteCtrl with msg "0x1" to start and "0x0" to stop to the current device.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");
            org.json.JSONObject jsonChild = new org.json.JSONObject();
            jsonChild.put("Type", "ManuIntelAlarm");
            if (isOpen) {
                jsonChild.put("msg", "0x1");
            } else
                jsonChild.put("msg", "0x0");
            jsonChild.put("P1", "0x0");
            jsonChild.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonChild);
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 0x0FA0, "OPRemoteCtrl", -1, 0x1000, jsonObject.toString().getBytes(), 8000, 0);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealWithPageSelectedChange(){
        // Marks the page of the first player: position 8 gives page 2.
        if(mPageSelect != null){
            for (int i = 0; i < mPageSelect.length; i++) {
                mPageSelect[i] = false;
            }
            int curPageSelect = mMonitorPlayers[ 0 ].getChannelId() / 4;
            mPageSelect[ curPageSelect ] = true;
            if(mWndPageAdapter != null){
                mWndPageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLongPress(View v, MotionEvent e) {

    }

    @Override
    protected void permissionForbidden(Permission p) {

    }

    @Override
    protected void permissionResult(boolean isComplete, Permission p) {

    }

    @Override
    protected void permissionGranted(Permission p) {

    }

    @Override
    public void OnResultYUVData(int index, int iLenth, byte[] pData) {

    }

    @Override
    public boolean checkSDCard() {
        // Always reports storage as available.
        return true;
    }

    @Override
    public void onDeleteFile(boolean isSuccess) {

    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context.
        return this;
    }

    /**
     * Handles connectivity broadcasts only while this activity is on top; it clears pending
     * mHandler work and posts one check.
     */
    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * The first broadcast only records the network type, since the sticky CONNECTIVITY_ACTION
         * arrives on registration.
         */
        private boolean isInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!XUtils.isTopActivity(context, WbsMonitorActivity.class.getName())) {
                return;
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) return;
                    NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeInfo != null) {
                        currentNetWorkType = activeInfo.getType();
                        if (isInit) {
                            isInit = false;
                            return;
                        }
                        // When reconnected, IDR devices stop, log out and return to portrait; the
                        // others restart every player.
                        if (activeInfo.isConnected() && activeInfo.isAvailable()) {
                            if(IdrDefine.isIDR( mDevTypes[ 0 ])){
                                mMonitorPlayers[ 0 ].stop();
                                FunSDK.DevLogout(-1,mDevIds[ mSurface.getSelectedId() ] , 0);
                                mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                            }else {
                                stopPlayers();
                                startPlayers(-1);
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
}
