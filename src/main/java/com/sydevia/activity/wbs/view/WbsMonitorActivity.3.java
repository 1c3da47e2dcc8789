package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.adapter.WndPageAdapter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevBatteryWiFiManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.MacroUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;

import org.apache.commons.lang3.StringUtils;

/**
 * Live-view screen for one or more devices. mDevIds and mDevChnIds are parallel arrays indexed by
 * a player's channel id, and most setup reads entry 0, so both must be non-empty before any init
 * method runs.
 */
public class WbsMonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener,
        VideoBufferEndListener,
        PtzControlListener,
        MonitorPlayInifoListener,
        CompoundButton.OnCheckedChangeListener,
        StateChangeListener,
        TimeSettingListener,
        OnUserFrameListener,
        OnMediaFileOperationListener,
        OnUpdateSurfaceViewListener,
        WbsMonitorContract.IMonitorView,
        View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener,
        DevAbilityManager.OnDevAbilityListener,
        CheckDevLoginManager.CheckDevLoginListener,
        VideoRateManager.OnVideoRateListener,
        SensorChangeContract.ISensorChangeView {

    private MonitorPlayer[] mMonitorPlayers;
    private int[] mDevChnIds; //设备通道号
    private String[] mDevIds; //设备序列号

    private boolean[] mPageSelect; //窗口页选中状态
    private WndPageAdapter mWndPageAdapter; //底部窗口页码适配器

    private XTitleBar mXbMonitor, mXbFullMonitor; //标题栏，全屏标题栏
    private LinearLayout mBottomView, mFullLayout, mFullLayoutLeft, mFullLayoutRight; //底部布局，全屏控制布局及其左右布局
    private RelativeLayout mTopView; //顶部布局
    private MultiWinLayout mSurface; //分屏窗口实现

    private ButtonCheck mBcAudio; //声音按钮
    private ButtonCheck mBcChangeStream; //码流切换按钮
    private ImageView mBcSplitFull, mBcSplit; //分屏显示窗口数按钮
    private RingProgressView mBcMontage, mBcMontageScr; //录像按钮
    private ButtonCheck mBcFullScreen, mBcAudioScr, mBcChangeStreamScr, mGSensorSwitch,
            mBcFullScreenScr, mBcView, mBcSnapshot; //全屏、声音、码流切换、重力感应、视图和截图按钮
    private RippleButton mBcIntercomScr; //全屏的对讲按钮

    private Button mBtnLowLux; //低照度模式
    private LinearLayout mShowNoticeMessageLl; //提示消息布局
    private TipView mTipView, mTipViewScr; //4G网络tips，全屏的

    private LinearLayout mPTZZoomLl, mPTZFocusLl; //云台变倍、聚焦布局
    private FrameLayout mWndLayout; //播放窗口布局
    private RelativeLayout.LayoutParams mWndLP; //RelativeLayout布局参数实现
    private float mWndScale = 16.0f / 9; //播放窗口宽高比，默认16:9，鱼眼相机时为1
    private ArrowView mArrowView;

    private ImageView mShowPanorama; //全景图片
    private TextView mShowRate; //显示网速

    private boolean mIsShowRate = false;
    private ImageView mPtz_up_arrow, mPtz_down_arrow, mPtz_right_arrow, mPtz_left_arrow, mIvShowNoticeMessage,
            mIvTitleFullSet; //云台上下左右箭头，提示消息图标，全屏设置按钮
    private ViewGroup mBottomLayout; //底部fragment容器
    private LinearLayout mLlShowPanorama; //全景图片布局
    private RecyclerView mRcWndPage; //窗口页码列表

    private NumberPickDialog mNumberPickDialog; //数字选择对话框
    private TextView mNoticeMessage, mTvTitleFullScale; //提示消息文本，全屏显示模式切换
    private AutoHideManager mViewHideManager; //自动隐藏管理类

    private DevBatteryWiFiManager devBatteryManager; //电池相关管理类
    private DevChannelManager devChannelManager; //设备通道相关管理类
    private DevAbilityManager devAbilityManager; //设备功能配置管理类
    private ScreenOrientationManager mScreenOrientationManager; //屏幕方向管理类

    private CheckBox mCbLightSwitch, mCbManualSwitch; //灯光开关，手动开关
    private PanoramaView mPanoramaView;
    private int mSurfaceWidth = 0; //播放窗口的宽度
    private int mSurfaceHeight = 0; //播放窗口的高度
    private String mFromActivity = null;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private WbsMonitorPresenter mMonitorPresenter;

    private void initDevBatteryManager() { //初始化设备电池管理类
        devBatteryManager = new DevBatteryWiFiManager();
        devBatteryManager.setOnBatteryWiFiLevelListener(mOnBatteryWiFiLevelListener);
        // Battery and Wi-Fi levels are received for the first device only.
        devBatteryManager.startReceive(mDevIds[0]);
    }

    private void initDevChnManager() { //初始化设备通道管理类
        devChannelManager = DevChannelManager.getInstance();
        devChannelManager.addOnChannelListener(onChannelListener);
        // Channel updates are received for the first device only. The listener is added to a
        // shared instance.
        devChannelManager.startReceiveFromDev(this, mDevIds[0]);
    }

    private void dealWithBottomMinHeight() { //处理底部最小高度
        if (null != mDevIds && mDevIds.length > 0) {
            if (isFishVRVideo(mDevIds[0])) { //鱼眼将比例设置为1
                mWndScale = 1.0f;
            }
        }
        //这里重新设置比例，调整能播放画面的区域，调整能播放窗口区域高度
        int screenHeight = XUtils.getScreenHeightNoNavigationBar(this);
        // If the screen height is unknown (0 or less), the ratio is left as it is: 16:9, or 1 for
        // fisheye.
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.ui.libs.R.dimen.title_height); //标题高度
            // h is the height left below the title bar and the video. Example: width 1080, usable
            // height 2000, title 150, 16:9 gives 2000 - 150 - 607 = 1243, which is not below 800,
            // so the ratio is kept. A fisheye ratio of 1 gives 1850 - 1080 = 770, which is below
            // 800, so the ratio is recomputed.
            int h = (int) ((screenHeight - titleHeight) - (mScreenWidth / mWndScale));
            if (h < (0.4f * screenHeight)) { //剩余高度小于屏幕高度的40%时，播放窗口占60%
                // The new ratio makes the title plus the video end at 60% of the screen. In the
                // fisheye example, 1080 / (1200 - 150) ≈ 1.029, so the video is 1050 high and ends
                // at 1200 = 0.6 × 2000.
                mWndScale = (mScreenWidth * 1.0f / (screenHeight * 0.60f - titleHeight));
            }
        }
        // The window size always follows the final mWndScale, including the 60% rule.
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
        // 0 means adaptation display and any other value means full screen display; the default is
        // 0.
        int fullScreenDisplayMode = sp.getSettingParam("full_screen_display_mode", 0);
        if (fullScreenDisplayMode == 0) {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        mSurface = findViewById(R.id.mywndviews);
        // Four player windows.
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
        // Alpha 0x4c = 76 of 255, about 30% opaque black behind the notice text.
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
        // mMonitorPresenter is read at this point, so it must be assigned before initView, or the
        // panorama view gets no listener.
        mPanoramaView.setOnPanormaViewListener(mMonitorPresenter);

        mPTZZoomLl = findViewById(R.id.ptz_zoom_ll);
        mPTZFocusLl = findViewById(R.id.ptz_focus_ll);
        mCbLightSwitch = findViewById(R.id.light_switch);
        mCbManualSwitch = findViewById(R.id.manual_switch);
        mBottomLayout = findViewById(R.id.fragment_container);
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // The window height comes from mWndScale. If dealWithBottomMinHeight has not run yet, the
        // default 16:9 is used here.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        //处理码流类型
        dealWithStreamTypes(mDevIds[0],0);

        initBottomView();
    }

    private void initBottomView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        // devAbilityManager and the first device/channel are handed over at construction, so both
        // must be set before initView.
        mMonitorBottomFragment = new WbsMonitorBottomFragment(this, devAbilityManager);
        mMonitorBottomFragment.setInitStatusBar(false);
        mMonitorBottomFragment.setIntercomTouchListener(mIntercomTouchLs);
        mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[0], mDevChnIds[0]);
        // The fragment is only added when the manager holds none under this tag. This keeps a
        // manager that restored one after recreation from getting a second copy. The tag is the
        // MonitorBottomFragment class name.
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

        // The full-screen snapshot button is only needed here, so it is looked up locally instead
        // of kept in a field.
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
                // Runs on every layout pass and is never removed, so the tip triangle keeps
                // following the stream button. The x value is the button's horizontal centre in
                // window coordinates: left + width / 2.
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
                // Skipped while the full-screen button is hidden, because its position and width
                // would not place the triangle on a visible button.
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
                // commons-lang3 contains(seq, search): true when mFromActivity occurs inside the
                // SearchDevApActivity simple name (an exact match counts). A null mFromActivity
                // gives false.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), mFromActivity)) {
                    // Coming from the AP search flow, login type 1 is set and the main screen is
                    // opened before this screen finishes. Any other origin just finishes.
                    DataCenter.getInstance().setLoginSType(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        mXbMonitor.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The selected window's player channel id is used as the index into both device
                // arrays, so every channel id must be below their length.
                DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                // Settings only open when a device id was actually set. This button does not check
                // whether the player can play.
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurDevId())) {
                    turnToActivity(WbsDevSettingActivity.class);
                }
            }
        });

        mXbFullMonitor.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Only acts in landscape; in portrait the full-screen back button does nothing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenOrientationManager.portraitScreen(WbsMonitorActivity.this, true);
                }
            }
        });

        mIvTitleFullSet = findViewById(R.id.iv_monitor_title_bar_set);
        mIvTitleFullSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current device and channel are stored even when the early return below
                // follows.
                DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                // From full screen, settings only open for a window whose player can play.
                if (!mMonitorPlayers[mSurface.getSelectedId()].isCanPlay()) {
                    return;
                }
                turnToActivity(WbsDevSettingActivity.class);
            }
        });
        mTvTitleFullScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle rule: a stored 0 (adaptation) becomes 1 (full screen), and any other
                // stored value goes back to 0.
                int fullScreenDisplayModeNext = 0;
                SPUtil sp = SPUtil.getInstance(WbsMonitorActivity.this);
                int fullScreenDisplayMode = sp.getSettingParam("full_screen_display_mode", 0);
                if (fullScreenDisplayMode == 0) {
                    fullScreenDisplayModeNext = 1;
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    mTvTitleFullScale.setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                // The new mode is stored before dealWithVideoScale is called.
                SPUtil.getInstance(WbsMonitorActivity.this).setSettingParam("full_screen_display_mode", fullScreenDisplayModeNext);
                dealWithVideoScale();
            }
        });
        // mPageSelect must already exist, because the adapter is built from it here.
        mWndPageAdapter = new WndPageAdapter(mPageSelect);
        mRcWndPage.setAdapter(mWndPageAdapter);
    }

}
