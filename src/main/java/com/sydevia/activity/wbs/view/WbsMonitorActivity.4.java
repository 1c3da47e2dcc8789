package com.sydevia.activity.wbs.view;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.wbs.adapter.SplitWndAdapter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;
import com.sydevia.componentview.FishEyeBulbView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevBatteryWiFiManager;
import com.sydevia.manager.device.DevKeepAliveManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.CustomPopWindow;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.HashMap;
import java.util.Map;

public class WbsMonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        OnPlayStateListener, VideoBufferEndListener, PtzControlListener,
        MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener,
        OnMediaFileOperationListener, OnUpdateSurfaceViewListener,
        WbsMonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener, CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView {
    private MonitorPlayer[] mMonitorPlayers; // 各窗口的播放器
    private int mWndCount = 4;
    private LinearLayout mLlSplitWnd;
    private View mOneWndView;
    private MultiWinLayout mSurface; //surface 控件

    // 整体布局
    private FrameLayout mWndLayout;

    private boolean mIsFullScreen = false;
    private String[] mDevIds; //设备序列号
    private int[] mDevTypes; // 设备类型
    private int[] mDevChnIds; //设备通道号
    private int[] mDevChnStates; // 设备通道状态

    // 码流切换按钮
    private ButtonCheck mBcChangeStream, mBcChangeStreamScr;
    private ImageView mShowPanorama;
    private RippleButton mBcIntercomScr;
    private AutoHideManager mViewHideManager;
    private WbsMonitorBottomFragment mMonitorBottomFragment; // 底部带有观看模式界面

    //预览全景视图进行变换
    private PanoramaView mPanoramaView;
    private ScreenOrientationManager mScreenOrientationManager;

    // 分割的 Windows
    private CustomPopWindow mSplitWnd;
    private SplitWndAdapter mSplitWndAdapter;

    // 是否显示码流
    private TextView mShowRate;
    private boolean mIsShowRate = false;
    private int mSelectId; //当前选择回放的通道
    private String mFromActivity = null;// 标识是从哪一个Activity跳转过来的
    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();
    private DevBatteryWiFiManager devBatteryManager;
    private DevKeepAliveManager mDevKeepAliveManager;
    private boolean[] mPageSelect;
    private RecyclerView mRcWndPage;
    // 码流能力位对应的清晰度图标
    private int[] VIDEO_QUALITY = {R.drawable.sd, R.drawable.sd, R.drawable.fhd, R.drawable.fhd, R.drawable.super_d,
            R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k};

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delayed intercom tasks belong to the old devices, so they are cancelled before the
        // intent data is replaced.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mFromActivity = getIntent().getStringExtra("fromActivity");
        // The review handles are read only for the reInit below and are then cleared, so a later
        // rebuild will not reuse them.
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        // The id-to-index map must be rebuilt before reInit, because the new players look devices
        // up through it.
        dealWithDevMap();
        dealWithStreamTypes(mDevIds[0], 0);
        reInit();
        mReviewHandle = null;
    }

    private Map<String, Integer> mDevIdMaps;
    /**
     * Maps each device id to its position in mDevIds. When an id appears twice, the later index
     * wins. A null mDevIds leaves the map empty.
     */
    private void dealWithDevMap() {
        mDevIdMaps = new HashMap<>();
        if (mDevIds != null) {
            for (int i = 0; i < mDevIds.length; i++) {
                mDevIdMaps.put(mDevIds[i], i);
            }
        }
    }
    private WbsMonitorPresenter mMonitorPresenter; // 设备的配置状态
    // 每个视频通道对应的码流
    private void dealWithStreamTypes(String mDevId, int mChannelId) {
        if (mDevId == null || mDevId.length() == 0) {
            return;
        }
        int dssMax = 0, dssMin = 0;
        int nDss = FunSDK.GetDSSAbility(mDevId, 0);
        // Scans capability bits 7 down to 0, so every index stays inside the 8 entries of
        // VIDEO_QUALITY. The first set bit becomes dssMax and the next set bit below it becomes
        // dssMin. For example, nDss = 0b00100100 gives dssMax 5 and dssMin 2. With only one bit
        // set, dssMin stays 0, and with no bits set both stay 0.
        for (int i = 7; i >= 0; i--) {
            if (dssMax == 0 && ((1 << i) & nDss) != 0) {
                dssMax = i;
            } else if (((1 << i) & nDss) != 0) {
                dssMin = i;
                break;
            }
        }
        // The normal background shows the lower quality and the selected background shows the
        // higher one, on both the portrait and full-screen buttons.
        mBcChangeStreamScr.setNormalBg(VIDEO_QUALITY[dssMin]);
        mBcChangeStreamScr.setSelectedBg(VIDEO_QUALITY[dssMax]);
        mBcChangeStream.setNormalBg(VIDEO_QUALITY[dssMin]);
        mBcChangeStream.setSelectedBg(VIDEO_QUALITY[dssMax]);
        mBcChangeStream.invalidate();
    }

    private SwitchFishEyeView mSwitchFishEyeView;

    // 设置布局
    private void initFishLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        // The fish-eye switcher is bound to the player selected at this moment. It is not rebound
        // when the selection changes.
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(layoutParams);

        // 添加到布局中
        mWndLayout.addView(mSwitchFishEyeView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // On press, the selected player's PTZ call gets false. On release or cancel, the same call
        // gets true. Returning true on ACTION_DOWN keeps the following ACTION_UP coming to this
        // view.
        if (action == MotionEvent.ACTION_DOWN) {
            switch (view.getId()){
                case R.id.ptz_zoom_in:
                case R.id.ptz_zoom_in_full:
                    mMonitorPlayers[mSurface.getSelectedId()].getPtz().setZoomIn(false);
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

        // ACTION_CANCEL is handled like ACTION_UP, so zoom or focus still gets the release call
        // when the gesture is taken away.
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
    }

    private int[] mReviewHandle; // 回放传递过去的句柄
    // 分割选择的View
    private View initSplitWndView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.split_wnd_select_layout, null);

        LinearLayout layoutRoot = view.findViewById(R.id.layoutRoot);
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
                if (i < 0 || i >= mSplitWndAdapter.getCount())
                    return;
                int playerCount = 0;
                // Each grid item is a page of up to four channels, starting at i * 4. For example,
                // with 10 channels, item 2 starts at 8 and leaves 2 channels, so 2 players are
                // created. An item past the last channel leaves the current players untouched and
                // only closes the popup.
                int i1 = i * 4;
                int devChnSize = mDevChnIds.length - i1;
                if (devChnSize > 0) {
                    // Old players are released before the array is replaced, so no stream from the
                    // previous page keeps running.
                    destroyPlayers();
                    mWndCount = 4;
                    mShowRate.setText("0.0KB/S");
                    mSurface.setViewCount(mWndCount);
                    playerCount = Math.min(devChnSize, 4);
                    mMonitorPlayers = new MonitorPlayer[playerCount];
                    for (int j = 0; j < playerCount; j++) {
                        mMonitorPlayers[j] = createOnePlayer(mDevIds[j + i1], mDevTypes[j + i1], j, -1);
                        // Channel ids are applied only when there is exactly one channel id per
                        // device id, so the same offset indexes both arrays.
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
                    if (!mIsFullScreen)
                        dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
                    if (mIsFullScreen)
                        setFullScreen();
                    // The device id and channel id are looked up by the selected player's channel
                    // index, not by the window position.
                    mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()], mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
                    dealWithVideoScale();
                    dealWithTitleBar(mSurface.getSelectedId());
                    dealWithSupportLightSwitch(mSurface.getSelectedId());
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
     * IDR对讲相关的延时任务
     */
    private Handler mIDRTalkHandler = new Handler();
    private boolean mIsRestart;

    /**
     * 控制灯光初始化
     * */
    private void initControlLight(MonitorPlayer player) {
        //初始化灯光控制

        if(player.getExtendFunctionView() == null){

            // The bulb control is created once per player and kept on it for later calls.
            FishEyeBulbView view = new FishEyeBulbView(this, player.getDevId());
            player.setExtendFunctionView(view);

        }

        dealWithSupportLightSwitch(mSurface.getSelectedId());
    }

    /**
     * 使用新的数据重新初始化监控界面
     */
    private void reInit() {
        // The previous switcher is removed first, because initFishLayout adds a new one and would
        // otherwise stack them.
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
        // A remembered selection beyond the current channel count falls back to the first channel.
        initPlayer(mSelectId >= mDevChnIds.length ? 0 : mSelectId);
        // 多画面时关闭VR双击
        for (MonitorPlayer player : mMonitorPlayers) {
            // VR double-click is off while four windows share the screen and on for a single
            // window.
            if (this.mWndCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }
        initFishLayout();
        // The stream buttons are reset to value 1 for the new set of devices.
        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);
        if (mIsFullScreen)
            setFullScreen();
        else
            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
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
        // Split view needs a second, non-empty device id. It is refused when the selected device
        // is shared or when the first device is an IDR type.
        if (mDevIds.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(mDevIds[1])) {
            if(mMonitorPresenter.isSharedDev(mDevIds[mSurface.getSelectedId()]))
                return false;
            return !IdrDefine.isIDR(mDevTypes[0]);
        } else {
            return false;
        }
    }

    private void dealWithActivityRestart() {
        // Errors while resuming playback are only printed, so onResume still goes on to the title
        // bar and presenter updates.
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
            // Cached door lock data is dropped so it is fetched again after returning.
            mDoorLockAddedMaps.clear();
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
        // This marks that onResume came from a restart, so playback is restored there only once.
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
        // The flag is cleared after use, so a plain pause and resume does not restart all players.
        if (mIsRestart) {
            dealWithActivityRestart();
            mIsRestart = false;
        }
        // While an IDR device is in view, incoming-call prompts for it are suppressed. onStop
        // lifts this again.
        if(IdrDefine.isIDR(mDevTypes[0])){
            IdrDefine.setNotShowCall(mDevIds[0]);
        }
        if(mMonitorPresenter!=null){
            mMonitorPresenter.onConfigViewReStart();
        }
        mPanoramaView.setPositiveSitching(SPUtil.getInstance(this).getSettingParam("isPositiveSitching",true));
        dealWithTitleBar(mSurface.getSelectedId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mMonitorPresenter!= null) {
            mMonitorPresenter.onConfigViewStop();
        }
    }

    @Override
    protected void onStop() {
        // Pending intercom tasks are cancelled before the players stop, so none of them fires on a
        // stopped player.
        mIDRTalkHandler.removeCallbacksAndMessages(null);

        stopPlayers();
        mMonitorBottomFragment.clearIntercomState();
        mBcIntercomScr.clearState();
        // The talk state is reset on the selected player only, along with the intercom buttons
        // above.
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


}
