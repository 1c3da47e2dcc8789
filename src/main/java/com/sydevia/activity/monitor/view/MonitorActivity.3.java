package com.sydevia.activity.monitor.view;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.MonitorPresenter;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.monitor.MonitorPlayer;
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
 * 监控界面
 */
public class MonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, OnPlayStateListener,
                AdapterView.OnItemSelectedListener, VideoBufferEndListener, PtzControlListener,
                MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
                StateChangeListener, TimeSettingListener, OnUserFrameListener,
                OnMediaFileOperationListener, OnUpdateSurfaceViewListener, MonitorContract.IMonitorView,
                View.OnLongClickListener,
                Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    //当前播放的窗口数量
    private int mWndCount = 1;

    // 视频播放控件，功能包括显示视频，缩放，全屏,画面增强，拖拽等
    private MultiWinLayout mSurface;

    // 变焦滑块
    private XMScaleSeekBar sbVideoScale;
    private TextView mTvTitleFullScale;

    // 标题栏
    private XTitleBar mXbMonitor;
    // 全屏模式标题栏
    private XTitleBar mXbFullMonitor;
    // 标题栏设置，只在全屏显示
    private ImageView mIvTitleFullSet;
    private CheckBox mCbLightSwitch;

    // 正交电子全景图标
    private ImageView mShowPanorama;
    private SwitchFishEyeView mSwitchFishEyeView;
    // 当前窗口是否处于全屏状态
    private boolean mIsFullScreen = false;

    // 是否将码率显示在画面
    private boolean mIsShowRate = false;

    // 屏幕方向管理
    private ScreenOrientationManager mScreenOrientationManager;

    // 录像数据
    private int[] mReviewHandle;

    // 初始设备ID
    private String[] mDevIds;
    // 设备类型
    private int[] mDevTypes;
    /**
     * Maps a device id to its index in mDevIds. Rebuilt by dealWithDevMap.
     */
    private Map<String, Integer> mDevIdMaps;

    // 播放器
    private MonitorPlayer[] mMonitorPlayers;

    // 布局
    private FrameLayout mWndLayout;

    private ButtonCheck mBcFullScreenScr;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcFullScreen;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcSnapshot;
    private ButtonCheck mBcView;
    private Spinner mBcSplit;
    private Button mBtnLowLux;
    private SpinnerAdapter mAdapter;

    // 从哪个界面启动
    private String mFromActivity = null;

    private AutoHideManager mViewHideManager;

    // 低照度参数设置对话框
    private NumberPickDialog mNumberPickDialog;

    private LinearLayout mShowNoticeMessageLl;


    private MonitorPresenter mMonitorPresenter;
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private RippleButton mBcIntercomScr;
    private TipView mTipViewScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcSplitScr;
    private ButtonCheck mGSensorSwitch;


    private MonitorBottomFragment mMonitorBottomFragment;

    // 门档设备
    private IDRModel[] mIDRModel;
    /**
     * Created during field initialisation, so callbacks posted here run on the thread that
     * constructed the activity.
     */
    private Handler mIDRTalkHandler = new Handler();
    /**
     * Starts true and is set again on each spinner press.
     */
    private boolean mSpinnerIsTouched = true;
    private boolean mIsRestart;

    private TextView mShowRate;
    private TipView mTipView;
    private ButtonCheck mBcChangeStream;
    /**
     * Holds one icon per stream bit 0..7: bits 0-1 use sd and bits 2-7 use hd. Its length must
     * stay 8 to match the bit loop in dealWithStreamTypes.
     */
    private int[] VIDEO_QUALITY = new int[]{R.drawable.sd, R.drawable.sd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd};

    private void initBottomView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        mMonitorBottomFragment = new MonitorBottomFragment(this);
        mMonitorBottomFragment.setInitStatusBar(false);
        mMonitorBottomFragment.setIntercomTouchListener(mIntercomTouchLs);
        mMonitorBottomFragment.setCurSelDevId(mDevIds[0]);
        // The fragment is added only when none with this tag exists, so a recreated activity does
        // not stack a second bottom panel. The custom animations apply to whichever of add or show
        // commits.
        if (supportFragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fragment_container,
                    mMonitorBottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (mMonitorBottomFragment.isHidden()) {
            fragmentTransaction.show(mMonitorBottomFragment).commit();
        }
    }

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
                        // Skipped while the full-screen button is not visible, because its window
                        // location and width would not place the triangle meaningfully.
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
                // commons-lang3 contains returns false for a null mFromActivity, so only a launch
                // from the AP search screen returns to MainActivity with login type 1. Every path
                // finishes.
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

                // The current device is stored before the check and the launch. The index comes
                // from the selected window, so mDevIds must have an entry for it.
                DataCenter.getInstance().setCurDevId(
                        mDevIds[mSurface.getSelectedId()]);

                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance()
                        .getCurDevId())) {
                    if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                        if (IdrDefine.isDoor(mDevTypes[mSurface
                                .getSelectedId()])) {
                            // IDR settings open only once the first IDR model exists. Otherwise
                            // the click does nothing.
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
                // Rotating back happens only in landscape. In portrait this button does nothing.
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
                // Flips the stored display mode between 0 and 1 and updates the label text to
                // match.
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
                // The zoom scale resets to 0 unless the zoom slider is showing on a multi-lens
                // device. dealWithVideoScale then runs in both cases.
                if (sbVideoScale.getVisibility() != View.VISIBLE || !isMultiLens) {
                    mMonitorPlayers[mSurface.getSelectedId()]
                            .setScale(0);
                }

                dealWithVideoScale();
            }
        });
    }

    private void dealWithDevMap() {
        // A new map is built each call, so ids from a previous intent do not remain. A duplicate
        // id maps to its last index, and null mDevIds leaves the map empty.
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

        // The normal background shows the lower supported stream and the selected background shows
        // the highest, on both the full-screen and the normal button.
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
        // Pinned to the bottom-start corner of the window layout. It is bound to the player that
        // is selected at creation time.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(),
                mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(params);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.monitor_split:
                        // The flag is set on every press of the split spinner. While the selected
                        // window is talking, returning true consumes the touch so the spinner does
                        // not open.
                        mSpinnerIsTouched = true;

                        if (mMonitorPlayers[mSurface.getSelectedId()]
                                .isTalking()) {
                            Toast.makeText(getApplication(),
                                    FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        break;
                    // Pressing passes false and releasing or cancelling passes true, so each PTZ
                    // press is followed by a matching call. Returning true on ACTION_DOWN is what
                    // lets this view receive the later ACTION_UP or ACTION_CANCEL.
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
            // CANCEL is handled like UP so a gesture taken over by a parent still sends the
            // release call to the PTZ.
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

    private void initControlLight(MonitorPlayer monitorPlayer) {
        // The bulb view is created only once per player and reused on later calls. The
        // light-switch state is refreshed every time.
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
        // Removed first because initFishLayout adds a new switch view at the end. Without this,
        // each re-init would stack another one.
        mWndLayout.removeView(mSwitchFishEyeView);
        // IDR models for the first device are only cleared and the others are destroyed. Every
        // slot is then set to null so no stale model outlives this reset.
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

        // The window count is reset to 1 before setViewCount and initPlayer so both build a
        // single-window layout.
        mWndCount = 1;

        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        // 初始化布局
        mSurface.setViewCount(mWndCount);
        // 重新初始化播放器
        initPlayer();

        // Only a four-window layout disables VR double-click. Right after the reset the count is
        // 1, so every player gets it enabled.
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


        // Runs after the players are rebuilt because isSupportSplitWnd reads the selected window
        // and asks the presenter about that device.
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
        // The adapter is created once and refreshed afterwards, so the spinner keeps the same
        // adapter across re-inits.
        if (mAdapter == null) {
            mAdapter = new SpinnerAdapter(this, drawableIds);
            mBcSplit.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(drawableIds);
        }
    }

    private boolean isSupportSplitWnd() {
        // Checking length first keeps mDevIds[1] in range. Splitting needs a non-empty second id,
        // a selected device that is not shared, and a first device that is not IDR.
        return mDevIds.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[1])
                && !mMonitorPresenter.isSharedDev(mDevIds[mSurface.getSelectedId()])
                && !IdrDefine.isIDR(mDevTypes[0]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending IDR talk callbacks from the previous device are dropped before any state is
        // replaced.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // setIntent makes the getIntent calls below return the new extras instead of the launch
        // intent.
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mFromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");

        dealWithDevMap();
        // mDevIds must be non-null and non-empty here; index 0 is also used by reInit and
        // initBottomView.
        dealWithStreamTypes(mDevIds[0], 0);

        reInit();
        // reInit runs with this intent's review handles. The field is cleared afterwards so later
        // reads see null.
        mReviewHandle = null;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        mIsRestart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
