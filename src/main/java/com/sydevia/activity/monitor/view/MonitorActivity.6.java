package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.ArcProgressBar;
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

public class MonitorActivity extends BasePermissionActivity implements
        ButtonCheck.OnButtonClickListener, OnPlayStateListener,
        AdapterView.OnItemSelectedListener, VideoBufferEndListener,
        PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener,
        MultiWinLayout.OnMultiWndListener, OnUserFrameListener,
        OnMediaFileOperationListener, OnUpdateSurfaceViewListener,
        MonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private MonitorBottomFragment mMonitorBottomFragment;
    
    private AutoHideManager mViewHideManager;

    private boolean isNeedChangeStream;
    private int mWndCount = 1; // 窗口数量
    private MultiWinLayout mSurface;
    private MonitorPlayer[] mMonitorPlayers;
    private RingProgressView mBcMontage, mBcMontageScr; // 录像按钮
    private ButtonCheck mBcAudio, mBcAudioScr,mGSensorSwitch; // 声音按钮，全屏声音按钮
    private ButtonCheck mBcChangeStream, mBcChangeStreamScr; // 码流按钮，全屏码流按钮
    private RippleButton mBcIntercomScr; //全屏对讲按钮
    private LinearLayout mFullLayout,mFullLayoutLeft,mFullLayoutRight,mPTZZoomLl;
    private RelativeLayout.LayoutParams mWndLP;    // 窗口大小布局
    private FrameLayout mWndLayout; // 窗口大小布局
    private SwitchFishEyeView mSwitchFishEyeView;
    private String[] mDevIds; // 设备id列表
    private int[] mDevTypes; // 设备类型列表

    private boolean mIsFullScreen = false; // 当前是不是全屏，否则是竖屏
    private String mSharePath; // 录像等分享路径
    private int mFlag = 0;
    private float mWndScale = 4.0f / 3.0f;
    private XTitleBar mXbMonitor, mXbFullMonitor;    // 顶部title
    private AlertDialog lightSetDlg;

    private Map<String, SystemFunctionBean> mSysTemFunMaps = new HashMap<String, SystemFunctionBean>();

    private Map<String, Boolean> mRecordStreamType;

    private IDRModel[] mIDRModel;

    private boolean mIsShowRate = false;
    private boolean mShowSelectArea;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    
    private ScreenOrientationManager mScreenOrientationManager;// 屏幕方向刷新

    private ImageView mShowPanorama;
    private PanoramaView mPanoramaView;

    private SensorChangePresenter sensorChangePresenter;
    private TipView mTipView, mTipViewScr;
    private TextView mShowRate;
    private XMScaleSeekBar sbVideoScale;
    private ArcProgressBar mArcProgress;

    private Handler mIDRTalkHandler = new Handler();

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
                // An empty device id in the selected window ignores the click.
                if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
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
                    // The request asks for the opposite stream: 1 while on stream 0, otherwise 0.
                    // The lens flags choose ctrlVideoScale over switchSensor.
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
                    // With sensors the switch is only requested here; the flag and the loading
                    // dialog mark the stream change as pending, and changeStream is not called on
                    // this path.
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

        if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        // Any play state other than 0 is refused with a toast, so sound cannot be toggled while
        // the video is not in state 0.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(MonitorActivity.this,
                    FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // For IDR double talk, sound and talk share one link. Turning sound off closes the link
        // only when talk is not using it, and turning sound on opens it first if talk has not.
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

            // Outside IDR double talk, sound cannot be toggled while talking.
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
                // Closing sound also closes talk audio, so a full-duplex session does not keep
                // playing.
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

        if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        // Any stream type other than 1 switches to 1; only 1 switches to 0. The player is stopped
        // before it is restarted on the new stream.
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
        
        // The map is rebuilt for every player on each switch, with true where the stream type is
        // 0.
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
            // Acts only for IDR devices in talk mode and toggles talk based on the current talking
            // flag. Any exception here is logged and swallowed.
            if (IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])
                    && IdrDefine.getTalkMode(this, GetCurDevId())) {
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Log.d("ly=== ", "双向对讲开启");
                    mBcAudio.setBtnValue(1);
                    mBcAudioScr.setBtnValue(1);

                    // Opening talk presses the intercom down and turns off the release gesture, so
                    // talk stays on until it is toggled again.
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
                    // Pending callbacks are dropped so no queued talk step runs after talk is
                    // closed.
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

        // The selected window's model is only cleared so its state can be kept; all others are
        // destroyed. Every non-null slot ends up null either way.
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

        // A single device cannot be split, so nothing is torn down in that case.
        if (mDevIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Order matters: the fish-eye view is detached and the IDR models released before the
        // players are destroyed, and the players are rebuilt only after setViewCount has set the
        // new window count.
        mWndLayout.removeView(mSwitchFishEyeView);

        // 门铃功能
        splitWndIDRHandle();
        destroyPlayers();

            if (mWndCount == 1) {

                // The tip is shown only once; the preference is set to false right after the first
                // display.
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

        for (MonitorPlayer item : mMonitorPlayers) {
            // VR double click is off in the 4-window layout and back on in single-window mode.
            if (mWndCount == 4) {
                item.setVRDoubleClickEnable(false);
            } else {
                item.setVRDoubleClickEnable(true);
            }
        }
        initFishLayout();

        startPlayers(-1);

        // Window menu items are refreshed only in portrait.
        if (!mIsFullScreen) {
            dealWithWndMenuItem(mSurface.getSelectedId());
        }

        // Called again after the players are rebuilt so the new players get the full-screen layout
        // and, when the preference is on, the G-sensor.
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

        // Only the portrait size is recorded; if setFullScreen runs again while already full
        // screen, as splitWnd does, the full-screen size must not overwrite it.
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

        // The PTZ zoom bar is handed to the auto-hide manager as the left panel in full screen,
        // and it is made invisible in its portrait place.
        if(mPTZZoomLl.getVisibility()==View.VISIBLE){
            mViewHideManager.addView(mFullLayoutLeft, com.ui.libs.R.anim.push_left_in, com.ui.libs.R.anim.push_left_out);
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }

        mViewHideManager.show();
        // The full-screen buttons take the portrait button states.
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
            // In full screen the landscape width is taken from mScreenHeight, and in portrait
            // below from mScreenWidth. The box is 0.4 by 0.225 of that side, a 16:9 shape, e.g.
            // 1080 gives 432 x 243 px.
            layoutParams.width = (int) (mScreenHeight * 0.4);
            layoutParams.height = (int) (mScreenHeight * 0.225);
            seekParams.setMargins(0, 0, 0, XUtils.dp2px(this, 20));
        } else {
            layoutParams.width = (int) (mScreenWidth * 0.4);
            layoutParams.height = (int) (mScreenWidth * 0.225);
            seekParams.setMargins(0, 0, 0, 0);
        }

        // The select area is resized only while it is shown, using the presenter's current scale.
        if (mShowSelectArea) {
            dealWithSelectAreaSize(sensorChangePresenter.getCurScale());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {

        // Only landscape and portrait are handled; any other orientation changes nothing here
        // before super is called.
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

        // Hidden once before the full-screen views are removed from the manager, so none is left
        // visible.
        mViewHideManager.hide();// 隐藏一次
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);
        mViewHideManager.removeView(mFullLayoutLeft);
        mViewHideManager.removeView(mXbFullMonitor);
        mXbMonitor.setVisibility(View.VISIBLE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        checkSupportZoom(mSysTemFunMaps.get(mDevIds[mSurface.getSelectedId()]));

        // Button states are copied back from the full-screen controls, the reverse of
        // setFullScreen.
        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

        // The portrait window height follows mWndScale, e.g. a 1080 px wide screen with the
        // default 4/3 gives 1080 / 1.333 = 810 px.
        mWndLP.height =(int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        // 全屏的标志清除
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // The fullscreen bit is cleared through the window attributes and the no-limits flag is
        // cleared too, so the status bar comes back.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dealWithVideoScale();

        // G-sensors are closed only when the preference turned them on in setFullScreen.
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
            // The arc progress comes back only when the relative X offset is a number.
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
            // Recording stops only after the minimum time; before that a toast is shown and
            // recording goes on.
            if (mMonitorPlayers[mSurface.getSelectedId()].isRecordOverMinTime()) {
                String path = mMonitorPlayers[mSurface.getSelectedId()].stopRecord();
                mSharePath = path;
                // A null path leaves the buttons and mFlag unchanged. The notice is shown only for
                // an .mp4 path.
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

}
