package com.sydevia.activity.monitor.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.MonitorPresenter;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.DoubleLight;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.GardenDoubleLight;
import com.sydevia.componentview.MusicLightView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.RetryPassResult;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.MacroUtils;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
                                                                       MultiWinLayout.OnMultiWndListener,
                                                                       OnPlayStateListener,
                                                                       AdapterView.OnItemSelectedListener,
                                                                       VideoBufferEndListener,
                                                                       PtzControlListener,
                                                                       MonitorPlayInifoListener,
                                                                       CompoundButton.OnCheckedChangeListener,
                                                                       StateChangeListener,
                                                                       TimeSettingListener,
                                                                       OnUserFrameListener,
                                                                       OnMediaFileOperationListener,
                                                                       OnUpdateSurfaceViewListener,
                                                                       MonitorContract.IMonitorView,
                                                                       View.OnLongClickListener,
                                                                       Dev4GSignalManager.OnDevSignalListener,
                                                                       SensorChangeContract.ISensorChangeView {

    private CheckNetworkManager checkNetworkManager;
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
    private Dev4GSignalManager mDev4GSignalManager;
    private String[] mDevIds;
    private int[] mDevTypes;
    private LinearLayout mFullLayout;
    private LinearLayout mFullLayoutLeft;
    private LinearLayout mFullLayoutRight;
    private ButtonCheck mGSensorSwitch;
    private boolean mHasCloseExtraView;
    private IDRModel[] mIDRModel;
    private boolean mIsFirstSelect;
    private ImageView mIvCharging;
    private ImageView mIvCloseExtraView;
    private ImageView mIvShowNoticeMessage;
    private LinearLayout mLlShowPanorama;
    private MonitorPlayer[] mMonitorPlayers;
    private MonitorPresenter mMonitorPresenter;
    private TextView mNoticeMessage;
    private NumberPickDialog mNumberPickDialog;
    private RotationObserver mObserver;
    private LinearLayout mPTZFocusLl;
    private LinearLayout mPTZZoomLl;
    private PanoramaView mPanoramaView;
    private ImageView mPtz_down_arrow;
    private ImageView mPtz_left_arrow;
    private ImageView mPtz_right_arrow;
    private ImageView mPtz_up_arrow;
    private int[] mReviewHandle;
    private ScreenOrientationManager mScreenOrientationManager;
    private LinearLayout mShowNoticeMessageLl;
    private ImageView mShowPanorama;
    private TextView mShowRate;
    private boolean mShowSelectArea;
    private MultiWinLayout mSurface;
    private TipView mTipView;
    private TipView mTipViewScr;
    private TextView mTvTitleFullScale;
    private TextView mTxtSD;
    private AutoHideManager mViewHideManager;
    private View mViewSelectArea;
    private RelativeLayout.LayoutParams mWndLP;
    private FrameLayout mWndLayout;
    private XTitleBar mXbFullMonitor;
    private XTitleBar mXbMonitor;
    private XMScaleSeekBar sbVideoScale;
    private SensorChangePresenter sensorChangePresenter;
    private ExtraSpinner<Integer> spExtraSensorSel;
    // Width divided by height of the video window; 1.3333334 is 4:3. This can be changed in
    // dealWithBottomMinHeight before any layout uses it.
    private float mWndScale = 1.3333334F;
    private boolean mIsShowRate = false;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private String mFromActivity = null;
    // Cache of SystemFunction beans keyed by device id, read by checkSupportFunction.
    private Map<String, SystemFunctionBean> mSysTemFunMaps = new HashMap<>();

    // Delivered on the main thread. It only acts when the serial number matches the first device,
    // and only for IDR-type devices. Empty serials and missing device or model arrays are ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassResult result) {
        com.xm.device.idr.define.Log.weakLog(result.getSn());
        if (TextUtils.isEmpty(result.getSn()) || mDevIds == null || mDevIds.length <= 0 || mIDRModel == null || mIDRModel.length <= 0 || mIDRModel[0] == null)
            return;
        if (!result.getSn().equals(mDevIds[0]))
            return;
        if (!IdrDefine.isIDR(mDevTypes[0]))
            return;
        // Requests battery info again for the first IDR model after the retry result arrives.
        mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
    }

    private void playAll() {
        startPlayers(-1);
        mObserver.startObserver();
        // A light control view is attached only once per player, because players that already have
        // one are skipped.
        for (MonitorPlayer mp : mMonitorPlayers) {
            // 增加灯光控制视图
            if (mp.getExtendFunctionView() == null) {
                // Only when the white-light flag is 1 do the light-type preferences decide the
                // view. They are tested in order and the first one equal to 1 wins; a missing key
                // counts as 0. With none set, the plain white light view is used.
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

    // The first call for a device only sends an asynchronous "SystemFunction" config request and
    // runs none of the checks. Later calls run them from the cached bean in mSysTemFunMaps. An
    // empty id does nothing.
    private void checkSupportFunction(String devID) {
        if (TextUtils.isEmpty(devID))
            return;
        try {
            if (!mSysTemFunMaps.containsKey(devID)) {
                // No cached bean yet, so the support checks wait until the configuration has been
                // received and cached.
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
            // The light switch state is refreshed on both paths, whether or not the capabilities
            // are cached.
            dealWithSupportLightSwitch(mSurface.getSelectedId());
        } catch (Exception e) {
            // Any exception from the checks is printed and swallowed, so playback setup continues.
            e.printStackTrace();
        }
    }

    // Must run before initView. initView uses mWndScale, mDevIds and mMonitorPresenter, which are
    // all set here.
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
        // dealWithBottomMinHeight above needs mScreenWidth and mDevIds, so those are read first.
        dealWithDevMap();
        getUserId_2();
    }

    // Sizes the video window so the controls below it keep at least 40% of the screen height.
    // mScreenWidth must already be set and mDevIds read from the intent, so initData calls this
    // after both.
    private void dealWithBottomMinHeight() {
        if (mDevIds != null && mDevIds.length > 0) {
            if (isFishVRVideo(mDevIds[0], 0)) {
                // Fisheye/VR streams use a square window instead of the default 4:3.
                mWndScale = 1;
            }
        }

        int screenHeightNoNavigationBar = XUtils.getScreenHeightNoNavigationBar(this);
        if (screenHeightNoNavigationBar > 0) {
            float titleHeight = getResources().getDimension(com.ui.libs.R.dimen.title_height);
            // Height left for the bottom area once the title bar and a video window of
            // width/mWndScale are taken. Example with a 1080x1920 screen, a 144 px title and scale
            // 1: 1920 - 144 - 1080 = 696, which is below 0.4 * 1920 = 768.
            int minHeight = (int) (screenHeightNoNavigationBar - titleHeight - mScreenWidth / mWndScale);
            if (minHeight < 0.4f * screenHeightNoNavigationBar) {
                // Shrinks the window so it fills 60% of the screen minus the title. With the
                // numbers above, 1080 / (1152 - 144) ≈ 1.071, so the window is 1008 px high and
                // the bottom area is exactly 768 px.
                mWndScale = (1.0f * mScreenWidth) / (screenHeightNoNavigationBar * 0.6f - titleHeight);
            }
        }
        //获取分辨率 宽高
        mSurfaceWidth = mScreenWidth;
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
        if (SPUtil.getInstance(this).getSettingParam("full_screen_display_mode", 0) == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        // 监控画面控件
        mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The layout starts with one window.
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
        // When recording is shown as a word, both record buttons use the word drawable.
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
        // The notice text sits on black at alpha 76/255, about 30% opacity.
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
        // mMonitorPresenter must already exist, because initData created it.
        mPanoramaView.setOnPanormaViewListener(mMonitorPresenter);
        mPTZZoomLl = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        mPTZFocusLl = (LinearLayout) findViewById(R.id.ptz_focus_ll);
        mCbLightSwitch = findViewById(R.id.light_switch);
        mBottomLayout = findViewById(R.id.fragment_container);

        // 调整窗口高度
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // The window height uses mWndScale as adjusted in dealWithBottomMinHeight, so this matches
        // mSurfaceHeight.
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

    private void initSensorView() {
        sbVideoScale = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        sbVideoScale.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onItemSelected(int scaleSeekbarItem, boolean fromUser) {
                // Only changes made by the user drive the zoom, so setting the bar from code
                // causes no extra request. The last argument is 2 while the extra sensor layout is
                // visible and 1 otherwise.
                if (fromUser) {
                    boolean extraSensorViewShown = GetViewVisibility(R.id.fl_extra_layout) == View.VISIBLE;
                    // 控制画面缩放
                    sensorChangePresenter.ctrlVideoScaleWhenUp(mMonitorPlayers[mSurface.getSelectedId()],
                            scaleSeekbarItem, -1, extraSensorViewShown ? 2 : 1);

                }
            }
        });

        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIP flag is stored per device and channel, so the key joins the setting
                // name, the device id and the channel id.
                boolean pipEnabled = SPUtil.getInstance(MonitorActivity.this).
                        getSettingParam("is_single_pip" + mMonitorPlayers[mSurface.getSelectedId()].getDevId() + mMonitorPlayers[mSurface.getSelectedId()].getChannelId(), false);
                if (pipEnabled) {
                    SetViewVisibility(R.id.iv_show_pip, View.GONE);
                    SetViewVisibility(R.id.iv_close_pip, View.VISIBLE);
                    // With PIP on, draw mode 3 is used and the arc control is hidden. Closing PIP
                    // switches back to mode 0 and shows the arc again.
                    mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(3);
                    mArcProgress.setVisibility(View.GONE);
                } else {
                    // With PIP off, this button toggles the extra sensor area.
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

        findViewById(R.id.iv_close_pip).setOnClickListener(v -> {
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            SetViewVisibility(R.id.iv_close_pip, View.GONE);
            float progress = mMonitorPlayers[mSurface.getSelectedId()].getRelativeXOffset();
            if (!Float.isNaN(progress)) {
                // Maps the player's relative X offset to the arc scale, centred on 100. For
                // example, -0.25 gives 75 and 0.5 gives 150.
                int fresh = (int) (100 + progress * 100);
                // Sets the progress only when the value has changed.
                if (fresh != mArcProgress.getProgress())
                    mArcProgress.setProgress(fresh);
                mArcProgress.setVisibility(View.VISIBLE);
            } else {
                // With no valid offset the arc resets to 100, and its visibility is left as it
                // was.
                mArcProgress.setProgress(100);
            }
            mMonitorPlayers[mSurface.getSelectedId()].setDrawMode(0);
        });
        spExtraSensorSel = (ExtraSpinner<Integer>) findViewById(R.id.sp_select_extra_sensor);
        spExtraSensorSel.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String item, Integer value) {
                // A value of -1 closes the extra sensor window. Any other value switches to that
                // sensor and hides the selector.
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
        mIvCloseExtraView.setOnClickListener(v -> {
            hideP2PWnd();
            mViewSelectArea.setVisibility(View.GONE);
            mIvCloseExtraView.setVisibility(View.GONE);
            // Records that the user closed the extra view, and stops the selection area from being
            // shown.
            mHasCloseExtraView = true;
            mShowSelectArea = false;
        });
        // mArcProgress is assigned last. The handlers above read it only when clicked, after this
        // method has returned.
        mArcProgress = (ArcProgressBar) findViewById(R.id.arc_progress_bar);
    }
}
