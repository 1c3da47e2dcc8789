package com.sydevia.activity.wbs.view;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevKeepAliveManager;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.XMMediaPlayer;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 四分屏
 *
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener,VideoBufferEndListener,PtzControlListener,MonitorPlayInifoListener,
        CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener, OnUserFrameListener,
        OnMediaFileOperationListener, OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener,
        CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener,
        SensorChangeContract.ISensorChangeView {
    private static final String TAG = "WbsMonitorActivity";
    private String[] mDevIds;
    private int[] mDevTypes;
    private MultiWinLayout mSurface;
    private int mWndCount = 4;
    private int[] mDevChnIds;
    private int[] mDevChnStates;
    private boolean mIsFirstSelect;
    private ButtonCheck mBcAudio;
    private HandleConfigData<Object> mConfigData;
    private int mSelectId;
    private DevKeepAliveManager mDevKeepAliveManager;
    // 自动隐藏管理类
    private AutoHideManager mViewHideManager;
    private Dev4GSignalManager mDev4GSignalManager;
    private boolean[] mPageSelect;
    private int[] mReviewHandle;
    private boolean[] mIsNotFirstChnSleeps;
    private CheckNetworkManager checkNetworkManager;
    public final Handler mHandler = new Handler();
    private RotationObserver mObserver;
    private ScreenOrientationManager mScreenOrientationManager;
    private String mFromActivity = null;
    private VideoRateManager mVideoRateManager;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private ButtonCheck mBcAudioScr;
    private DevAbilityManager devAbilityManager;
    // 保存chn是否获取过对应的能力集
    private HashMap<String, Boolean> mHasGetChnAbility = new HashMap<>();
    private ExtraSpinner<Integer> spExtraSensorSel;
    private TextView mShowRate;
    private MonitorPlayer[] mMonitorPlayers;
    private WbsMonitorPresenter mMonitorPresenter;

    //sensorChange:
    private SensorChangePresenter sensorChangePresenter;
    private CheckDevLoginManager devLoginManager;
    private XMScaleSeekBar sbVideoScale;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        // Keeps the screen on and lets the activity show over and dismiss the lock screen, turning
        // the screen on when it starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        initData();
        initView();
        initListener();
        // A selected index past the channel list falls back to window 0. mDevChnIds must be
        // non-null here.
        initPlayer(mSelectId >= mDevChnIds.length ? 0 : mSelectId);
        initFishLayout();
        // Registering lets receiverRetryPass get RetryPassResult events on the main thread.
        EventBus.getDefault().register(this);
        // 注册网络情况变化广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        registerReceiver(mNetworkChangeBroadcastReceiver, myIntentFilter);
        // 监听重力感应状态发生变化
        mObserver = new RotationObserver(mHandler);
        mVideoRateManager = new VideoRateManager(this);
        // Only the first device's login is checked, so mDevIds must not be empty.
        devLoginManager.checkDevLogin(mDevIds[0], true);
        mDevKeepAliveManager = new DevKeepAliveManager();
        checkSupportChangeSensor();
    }


    private MultiWinLayout.OnLoadNextGroupListener onLoadNextGroup = new MultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(XMMediaPlayer mp, int flag, int max) {
            int chn = mp.getChannelId();
            int size = mDevIds.length;
            if (flag == 0) { // 上一页
                // Going back only works when chn is not the first entry; otherwise the current
                // page is left as it is.
                if (chn > 0) {
                    // The old players are destroyed before the array is replaced. The rate text is
                    // reset because the new page has no traffic yet.
                    destroyPlayers();
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    // 为避免越界，按照size来考虑
                    int showChnCount = Math.min(size, max);
                    mMonitorPlayers = new MonitorPlayer[showChnCount];
                    if ((chn + 1) <= max) { // 新组chn比max少
                        // When chn + 1 <= max, the previous group is the head of the list, so
                        // entries 0 to showChnCount - 1 are shown. Example: max 4, chn 3 shows
                        // entries 0 to 3.
                        for (int i = 0; i < showChnCount; ++i) { // 都从0位置开始填充
                            mMonitorPlayers[i] = createOnePlayer(mDevIds[i], mDevTypes[i], i, -1);
                            // 子通道信息
                            if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                                mMonitorPlayers[i].setChnId(mDevChnIds[i]);
                                // Each channel first shows the sleep icon. A known state from
                                // mDevChnStates then overrides it through updateChnStateIcon.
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
                            // When the target group lies beyond the first max entries, the page
                            // shows the showChnCount entries just before chn. Example: 10 devices,
                            // max 4, chn 8 shows entries 4 to 7.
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
                    // Players are bound before selection and start. Window 0 is always selected on
                    // a new page, and then the page selection state is refreshed.
                    mSurface.bindingPlayer(mMonitorPlayers);
                    mSurface.setSelected(0);
                    startPlayers(-1);
                    dealWithPageSelectedChange();
                }
            } else if (flag == 1) {  // 下一页
                // Going forward needs at least one entry after chn; at the last entry nothing is
                // rebuilt.
                if (chn < size - 1) {
                    destroyPlayers();
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    // The entries after chn fill the next page, capped at max. Example: 10 devices
                    // and chn 7 leave 2, so entries 8 and 9 go into windows 0 and 1.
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
     * Finds the player on the current page whose channel id equals chn and sets its icon and label
     * for chnState. It does nothing when there is no such player or the player has no state view.
     * State 8 is sleep, 4 shows the play icon, and any state outside 1 to 8 shows as offline.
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
        // Results without a serial number are ignored.
        if (TextUtils.isEmpty(result.getSn())) {
            return;
        }

        // Only a result for the first device is acted on. Any other serial number is dropped.
        if (mDevIds != null && mDevIds.length > 0) {
            if (!result.getSn().equals(mDevIds[0])) {
                return;
            }
            if (!IdrDefine.isIDR(mDevTypes[0])) {
            }
        }
    }

    private void playAll() {
        startPlayers(-1);
        mObserver.startObserver();
        for (int i = 0; i < mMonitorPlayers.length; i++) {
            MonitorPlayer player = mMonitorPlayers[i];
            // Each player gets its light control view once; later calls keep the existing one.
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
        mViewHideManager.show();
        // Both audio buttons are set to off to match the selected player being muted below.
        mBcAudio.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
        // getSelectedId must be a valid index into mMonitorPlayers.
        MonitorPlayer selectPlayer = mMonitorPlayers[mSurface.getSelectedId()];
        selectPlayer.setVoice(false);
    }

    /**
     * An empty devId is skipped. An exception from any check is printed and swallowed, so the
     * remaining checks are skipped but the caller carries on.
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
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        mScreenWidth = XUtils.getScreenWidth(this);
        mIsFirstSelect = true;
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevChnIds = getIntent().getIntArrayExtra("devChnIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mDevChnStates = getIntent().getIntArrayExtra("devChnStates");
        mSelectId = getIntent().getIntExtra("chnId", 0);
        // One flag per device, sized from mDevIds.
        mIsNotFirstChnSleeps = new boolean[mDevIds.length];
        // The loop walks mDevChnStates, so mDevIds and mDevChnIds must be at least as long. The
        // key is the device id followed by the channel id. State 8 (sleep) stores false and every
        // other state stores true.
        for (int i = 0; i < mDevChnStates.length; ++i) {
            if (mDevChnStates[i] != 8) {
                mHasGetChnAbility.put(mDevIds[i] + mDevChnIds[i], true);
            } else {
                mHasGetChnAbility.put(mDevIds[i] + mDevChnIds[i], false);
            }
        }
        // The page count is the device count divided by four, rounded up. Example: 10 devices give
        // 3 pages and 8 give 2.
        int pageNum = mDevIds.length / 4;
        if (mDevIds.length % 4 == 0) {
            mPageSelect = new boolean[pageNum];
        } else {
            mPageSelect = new boolean[pageNum + 1];
        }
        DataCenter.getInstance().setFourScreenData(mDevIds, mDevTypes);
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        mConfigData = new HandleConfigData<>();
        mMonitorPresenter = new WbsMonitorPresenter(this, this);
        mScreenOrientationManager = ScreenOrientationManager.getInstance();
        mDev4GSignalManager = Dev4GSignalManager.getInstance();
        mDev4GSignalManager.setOnDevSignalListener(this);
        checkNetworkManager = new CheckNetworkManager(this);
        sensorChangePresenter = new SensorChangePresenter(this);
        devAbilityManager = DevAbilityManager.getInstance();
        devAbilityManager.addListener(this);
        devLoginManager = new CheckDevLoginManager(this);
        dealWithBottomMinHeight();
        dealWithDevMap();
        getUserId_2();
        // initSensorView runs inside initData, before initView. findViewById already works here
        // because MyOnCreate calls setContentView first.
        initSensorView();
    }

    private void initSensorView() {
        sbVideoScale = findViewById(R.id.sb_video_scale);
        sbVideoScale.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onItemSelected(int progressId, boolean isUser) {
                // Only user moves send a scale command, so setting the progress in code sends
                // nothing back.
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
                // The picture-in-picture window is shown first and then switched to the sensor
                // that is currently selected.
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
                if (itemTag == -1) { //-1时关闭画中画界面
                    hideP2PWnd();
                } else {
                    sensorChangePresenter.switchSensor(
                            mDevIds[mSurface.getSelectedId()], //播放器对应的devId
                            itemTag,
                            1,
                            mMonitorPlayers[mSurface.getSelectedId()].getChannelId()//播放器对应的channelId
                    );

                    // Only a real sensor choice hides the spinner; tag -1 just closes
                    // picture-in-picture.
                    spExtraSensorSel.setVisibility(View.GONE);
                }
            }
        });
    }

}
