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
    private WndPageAdapter mWndPageAdapter;
    private LinearLayout mLlSplitWnd;
    private CustomPopWindow mSplitWnd;
    private SplitWndAdapter mSplitWndAdapter;
    // 全屏布局的左半部分
    private LinearLayout mFullLayoutLeft;
    // 全屏布局的右半部分
    private LinearLayout mFullLayoutRight;
    // 全屏布局的最外层
    private LinearLayout mFullLayout;
    // 是否是全屏
    private boolean mIsFullScreen = false;
    private LinearLayout mPTZFocusLl;                             //ptz操作控制器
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
    private ArrowView mArrowView;
    private MultiWinLayout mSurface;
    // 预览窗口的尺寸
    private RelativeLayout.LayoutParams mWndLP;
    // 比例
    private float mWndScale = 16 / 9f;
    private XTitleBar mXbFullMonitor;
    private XTitleBar mXbMonitor;
    private ImageView mIvTitleFullSet;
    private TextView mTvTitleFullScale;
    private static final String TAG;

    //设备监听
    private int[] mDevChnIds;
    private int[] mDevTypes;
    private int[] mDevChnStates;
    private String[] mDevIds;
    private Map<String, Integer> mDevIdMaps;

    private DevChannelManager devChannelManager;
    private CheckDevLoginManager devLoginManager;
    private CheckNetworkManager checkNetworkManager;
    private int mSelectId;     // 当前选中id
    private boolean[] mPageSelect;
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
    private boolean mIsFirstSelect;

    private TipView mTipView;
    // 全屏状态下的TipView
    private TipView mTipViewScr;

    private MonitorPlayer[] mMonitorPlayers;
    private boolean mIsRestart;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private MonitorManager extraMonitorManager;
    private boolean isNeedChangeStream;
    private AlertDialog lightSetDlg;
    private SpinnerAdapter mAdapter;
    private Button mBtnLowLux;
    private CameraParamExBean mCameraParamEx;
    private CheckBox mCbLightSwitch;
    private CheckBox mCbManualSwitch;
    private HandleConfigData<Object> mConfigData;
    private DoorLockFragment mDoorLockFragment;
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    private boolean mIsCloudStateChecked;
    private boolean mIsSupportDev4G;
    private ImageView mIvShowNoticeMessage;
    private LinearLayout mLlShowPanorama;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private TextView mNoticeMessage;
    private NumberPickDialog mNumberPickDialog;
    private RotationObserver mObserver;
    private PanoramaView mPanoramaView;
    private int[] mReviewHandle;
    private LinearLayout mShowNoticeMessageLl;
    private ImageView mShowPanorama;
    private TextView mShowRate;
    private VideoRateManager mVideoRateManager;
    private ManualAlarmDlg manualAlarmDlg;
    private XMScaleSeekBar sbVideoScale;
    private ExtraSpinner<Integer> spExtraSensorSel;
    private int mFlag = 0;
    public final Handler mHandler = new Handler();
    /**
     * This handler is bound to the looper of the thread that builds the activity.
     */
    private Handler mWbsHandler = new Handler(Looper.myLooper());
    private boolean mIsShowRate = false;
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    private Handler mIDRTalkHandler = new Handler();

    /**
     * Five entries, for levels 0 to 4; index 0 is the weakest image.
     */
    private int[] DEV_4G_SIGNAL_SRC = new int[]{
            R.drawable.ic_monitor_4g_signal_0,
            R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2,
            R.drawable.ic_monitor_4g_signal_3,
            R.drawable.ic_monitor_4g_signal_4
    };
    /**
     * Five entries, for levels 0 to 4, running from no signal up to strong.
     */
    private int[] DEV_WIFI_SIGNAL_SRC = new int[]{
            R.drawable.device_wifi_none,
            R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak,
            R.drawable.device_wifi_general,
            R.drawable.device_wifi_strong
    };
    /**
     * Eight entries, for indices 0 to 7; indices 0 and 1 share one image, as do 2 and 3.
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
    private SwitchFishEyeView mSwitchFishEyeView;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private String mFromActivity = null;
    /**
     * One flag per channel, read and set by the channel state listener to tell a first sleep
     * report from later ones.
     */
    private boolean[] mIsNotFirstChnSleeps;
    //相册分享的文件路径
    private String mSharePath;

    private AutoHideManager mViewHideManager;
    private ScreenOrientationManager mScreenOrientationManager;
    /**
     * Keys are devId + chnId, and true means abilities were already requested.
     */
    private HashMap<String, Boolean> mHasGetChnAbility = new HashMap<>();


    private Map<String, Boolean> mRecordStreamType;
    private Dev4GSignalManager mDev4GSignalManager;
    private DevKeepAliveManager mDevKeepAliveManager;
    private HashMap<String, String> mDevModifyPwd = new HashMap<>();
    private boolean mFirstOpen = true;
    //设备能力
    private DevAbilityManager devAbilityManager;

    private DevBatteryWiFiManager devBatteryManager;

    private DevBatteryWiFiManager.OnBatteryWiFiLevelListener mOnBatteryWiFiLevelListener = new DevBatteryWiFiManager.OnBatteryWiFiLevelListener() {
        @Override
        public void onBatteryLevel(int chnId, int level, int state, int percent) {
            // Level 3 is ignored, and the bound check drops channels that have no player.
            if (level == 3 || chnId >= mMonitorPlayers.length) {
                return;
            }
            // The percentage is passed only while the channel state is 8 or 4; otherwise -1 goes
            // to the player instead.
            if (mDevChnStates[chnId] != 8 && mDevChnStates[chnId] != 4) {
                mMonitorPlayers[chnId].changeBatteryState(level >= 1, state, -1);
            }else {
                mMonitorPlayers[chnId].changeBatteryState(level >= 1, state, percent);
            }
        }

        @Override
        public void onWiFiLevel(int chnId, int level, int state) {
            // The Wi-Fi signal is drawn only while the channel state is 8 or 4; otherwise the
            // player's signal is set to 0.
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
            // The ternary keeps the log from reading past the end of the array.
            System.out.println("onChannelState:" + devId + ":" + chnId + " " + state + " " +
                    ((chnId < mIsNotFirstChnSleeps.length) ? mIsNotFirstChnSleeps[chnId] : "超出数组长度"));
            // Reports that arrive without a login are ignored.
            if (!bLogin) {
                return;
            }
            // Only events for a device whose id is contained in mDevIds[0] are handled;
            // StringUtils.contains returns false when either argument is null.
            if (!StringUtils.contains(mDevIds[0], devId)) {
                return;
            }
            // Channel abilities are requested once per devId + chnId key, never while the channel
            // reports 8; the key is plain concatenation, so "cam" with channel 1 gives "cam1".
            if (chnId < mHasGetChnAbility.size() && !mHasGetChnAbility.get(devId + chnId) && state != 8) {
                mHasGetChnAbility.put(devId + chnId, true);
                devAbilityManager.updateDevAbilitySupport(devId, chnId, "ChannelSystemFunction", true, true);
            }

            // 从第二次开始，才修改为睡眠状态
            if (state == 8 && !mIsNotFirstChnSleeps[chnId]) {
                // The first sleep report (8) for a channel is shown as state 4, so that report
                // neither stops the player below nor resets the rate text.
                state = 4;
            }
            // Any report for a channel sets the flag, whatever its state, so only an 8 that
            // follows an earlier report of that channel is kept as 8.
            mIsNotFirstChnSleeps[chnId] = true;
            // The state array is null-checked and bounds-checked before it is written.
            if (mDevChnStates != null && chnId < mDevChnStates.length) {
                mDevChnStates[chnId] = state;
            }
            MonitorPlayer player = null;
            // The player is matched by its channel id, not by array index, because a window need
            // not hold the channel of the same number; the first match wins.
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
            // A channel reported as 8 is stopped, and the shown rate is reset to zero.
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
            // In single-window mode the selected player must be in play state 0; otherwise both
            // intercom buttons are reset and the touch is not consumed.
            if (isSingleWnd() && mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }
            // The audio permission is checked on every touch event, and a refusal resets both
            // intercom buttons.
            if (!checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                mMonitorBottomFragment.clearIntercomState();
                mBcIntercomScr.clearState();
                return false;
            }
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mViewHideManager.setAutoHide(false);
                    // An IDR device in talk mode toggles two-way talk on each press, while every
                    // other device talks one way only while the button is held.
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            && IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            Log.d(TAG, "双向对讲开启");
                            // The audio button is set to 1 during two-way talk and to 0 during
                            // one-way talk, then back to 1 on release.
                            mBcAudio.setBtnValue(1);
                            mBcAudioScr.setBtnValue(1);
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                            // The release gesture is disabled so that lifting the finger does not
                            // end two-way talk; a second press ends it.
                            mMonitorBottomFragment.setIntercomUpEnable(false);
                            mBcIntercomScr.setUpGestureEnable(false);
                            mBcIntercomScr.actionDown();
                            mMonitorBottomFragment.setIntercomActionDown();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                        } else {
                            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                            } else {
                                mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            }
                            // All pending callbacks and messages of mIDRTalkHandler are dropped
                            // once two-way talk ends.
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            Log.d(TAG, "双向对讲关闭");
                            mMonitorBottomFragment.clearIntercomState();
                            mBcIntercomScr.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        }
                    } else {
                        if (isSingleWnd()) {
                            // With one window shown, talk goes to the selected channel; with
                            // several windows, it is broadcast.
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex(mSurface.getSelectedId());
                        } else {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplexByBroadcast();
                        }
                        Log.d(TAG, "单向对讲开启");
                        mBcAudio.setBtnValue(0);
                        mBcAudioScr.setBtnValue(0);
                    }
                    // The screen orientation is held during talk: portrait outside full screen,
                    // landscape in full screen when it is not landscape already.
                    if (!mIsFullScreen) {
                        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                    } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        mScreenOrientationManager.landscapeScreen(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release and cancel end one-way talk only; two-way talk outlives the touch.
                    if (!IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                            || !IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                        Log.d(TAG, "单向对讲关闭");
                        mViewHideManager.setAutoHide(true);
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        mBcAudio.setBtnValue(1);
                        mBcAudioScr.setBtnValue(1);
                    }
                    // Orientation follows the sensor again after every release, in both talk
                    // modes.
                    mScreenOrientationManager.sensorScreen(WbsMonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Consuming ACTION_DOWN is what makes the later ACTION_UP and ACTION_CANCEL arrive at
            // this listener.
            return true;
        }
    };

    private int currentNetWorkType = -1;
    private SensorChangePresenter sensorChangePresenter;
    private String userId = "";

}
