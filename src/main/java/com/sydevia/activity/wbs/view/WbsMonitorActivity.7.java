package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.widget.MultiWinLayout;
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

/**
 * Monitor screen that plays several device channels in a split grid (one or four windows) and
 * switches between portrait and a full-screen landscape layout; buttons ending in "Scr" mirror the
 * portrait ones there.
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener
        , OnPlayStateListener, VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener
        , CompoundButton.OnCheckedChangeListener, StateChangeListener, TimeSettingListener, OnUserFrameListener
        , OnMediaFileOperationListener, OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView
        , View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener
        , CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView {

    private static final String TAG;

    private MonitorPlayer[] mMonitorPlayers;
    private PanoramaView mPanoramaView;
    // 播放窗口
    private MultiWinLayout mSurface;
    private RippleButton mBcIntercomScr;
    private boolean isNeedChangeStream;

    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mGSensorSwitch;
    private TextView mShowRate;

    private LinearLayout mPTZZoomLl;

    private int[] mDevTypes;
    private AlertDialog lightSetDlg;
    private LinearLayout mFullLayout;
    private LinearLayout mFullLayoutLeft;
    private LinearLayout mFullLayoutRight;
    private RelativeLayout mTopView;
    private XTitleBar mXbMonitor;
    private FrameLayout mWndLayout;
    private RelativeLayout.LayoutParams mWndLP;
    private ScreenOrientationManager mScreenOrientationManager;
    private XTitleBar mXbFullMonitor;
    private SensorChangePresenter sensorChangePresenter;
    private XMScaleSeekBar sbVideoScale;
    private ImageView mShowPanorama;

    private TipView mTipView;
    private TipView mTipViewScr;
    private LinearLayout mBottomView;

    private int mWndCount = 4;

    private AutoHideManager mViewHideManager;
    private WbsMonitorBottomFragment mMonitorBottomFragment;

    private boolean mIsFullScreen = false;

    private Map<String, Boolean> mRecordStreamType; // 记录每个设备是否为主码流
    private RecyclerView mRcWndPage;
    private boolean[] mPageSelect;
    private String[] mDevIds;
    private int[] mDevChnIds;
    private float mWndScale = 16.0f / 9.0f; // 默认16:9
    private boolean mIsShowRate = false;    // 是否显示视频码率 true:显示
    private SwitchFishEyeView mSwitchFishEyeView;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private Handler mIDRTalkHandler = new Handler();



    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        switch (buttonCheck.getId()) {
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                if (sensorChangePresenter.getSensorCount() > 0) {
                    MonitorPlayer curPlayer = mMonitorPlayers[mSurface.getSelectedId()];
                    // The support flags are stored per device and channel, so the key joins the
                    // device id and channel id.
                    boolean isSupportChangeStreamTwo = SPUtil.getInstance(this).getSettingParam("SupportScaleTwoLens" + curPlayer.getDevId() + curPlayer.getChannelId(), false);
                    boolean isSupportChangeStreamThree = SPUtil.getInstance(this).getSettingParam("SupportScaleThreeLens" + curPlayer.getDevId() + curPlayer.getChannelId(), false);
                    // Requests the opposite stream type: type 0 asks for 1 and any other type asks
                    // for 0, by lens scale when two- or three-lens scaling is supported, else by
                    // switching the sensor.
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
                    // With sensors present the stream is not restarted here; the flag marks a
                    // change as pending while the loading dialog is shown.
                    isNeedChangeStream = true;
                    getLoadingDlg().show();
                    return true;
                }

                // Without sensors the stream is toggled locally by restarting the player.
                return changeStream();
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                return changeVoice();
            case R.id.monitor_snapshot_scr:
                captureVideo();
                break;
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr:
                if (mIsFullScreen) {
                    mScreenOrientationManager.portraitScreen(this, true);
                } else {
                    mScreenOrientationManager.landscapeScreen(this, true);
                }
                return false;
            case R.id.monitor_gsensor_scr:
                // An empty device slot in the selected window leaves the G-sensor state unchanged
                // and reports no click.
                if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
                    return false;
                }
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


    /**
     * Two-way talk applies only to an IDR device with talk mode on whose intercom is pressed on
     * either the portrait or the full-screen button.
     */
    private boolean isDoubleTalk() {
        return IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) && IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())
                && (mMonitorBottomFragment.isIntercomChecked() || mBcIntercomScr.getButtonValue() == 1);
    }

    /**
     * Toggles sound for the selected window and returns false when nothing changed; sound needs
     * the video playing (state 0).
     */
    private boolean changeVoice() {
        if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isDoubleTalk()) {
            // In two-way talk, muting turns off only the sound and ends the talk session as well
            // unless the user is still talking.
            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                }
            } else {
                // Turning sound on in two-way talk needs a running session, so one is started
                // first when not talking.
                if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    // 如果没有开启双向对讲，需要先开启
                    mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                }
                mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
            }
        } else {
            // Without two-way talk, sound cannot be toggled while talking.
            if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
            }
        }
        return true;
    }

    /**
     * Swaps the selected window between stream types 1 and 0 by stopping and restarting its
     * player; returns false when the slot is empty or cannot play.
     */
    private boolean changeStream() {
        if (StringUtils.isStringNULL(mDevIds[mSurface.getSelectedId()])) {
            return false;
        }

        if (!mMonitorPlayers[mSurface.getSelectedId()].isCanPlay()) {
            Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return false;
        }

        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType() == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }

        // Restarting the stream affects an active two-way talk, so the talk state and buttons are
        // refreshed.
        if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
            refreshBottomTalkingLayout();
        }

        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }

        // Every window is recorded, not just the selected one; the map is keyed by device id, so
        // windows of the same device overwrite each other and the last one wins.
        for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
            mRecordStreamType.put(monitorPlayer.getDevId(), monitorPlayer.getStreamType() == 0);
        }

        checkSupportChangeSensor();

        return true;
    }

    /**
     * Sizes the extra window at 0.4 by 0.225 of the screen's short side, which is 16:9; for 1080
     * px that is 432 by 243.
     */
    private void dealWithP2PWndSize() {
        ViewGroup fl_extra_layout = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams layoutParams = fl_extra_layout.getLayoutParams();
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sbVideoScale.getLayoutParams();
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
        // Only IDR devices in talk mode are handled; any exception is logged and the UI is left as
        // it is.
        try {
            if (!IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()]) || !IdrDefine.getTalkMode(WbsMonitorActivity.this, GetCurDevId())) {
                return;
            }
            // Not talking yet: starts two-way talk and puts both audio buttons on and both
            // intercom buttons in the pressed state.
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
                // Drops every pending callback and message on the talk handler, not only one.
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


    /**
     * Updates the overlay views after switching between one and four windows.
     */
    private void dealWithWndCountChange() {
        if (mWndCount == 4) {
            // The tip is shown only once; the setting is cleared right after it is shown.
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

            // The page indicator is needed only when there is more than one page.
            if (mPageSelect != null && mPageSelect.length > 1)
                mRcWndPage.setVisibility(View.VISIBLE);
        } else {
            if (mIsShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            mViewHideManager.show();
            // Panorama controls are shown in single-window mode only for a device saved as
            // supporting panoramic PTZ.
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

    /**
     * Toggles between one and four windows, rebuilding all players; a single device cannot be
     * split.
     */
    private void splitWnd() {
        if (mDevIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 先移除鱼眼控件
        mWndLayout.removeView(mSwitchFishEyeView);

        if (mWndCount == 1) {
            mWndCount = 4;
        } else {
            mWndCount = 1;
        }
        // Read before the players are destroyed, because the new players are built around this
        // channel.
        int curSelIdPlayChn = mMonitorPlayers[mSurface.getSelectedId()].getChannelId(); // 当前播放通道

        // 释放播放器
        destroyPlayers();

        // 重新设置窗口个数
        mSurface.setViewCount(mWndCount);

        // 初始化播放器
        initPlayer(curSelIdPlayChn);

        // Double-click for VR is enabled only in single-window mode.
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

        if (!mIsFullScreen) {
            dealWithWndMenuItem(mWndCount == 1 ? 0 : 1);
        }

        if (mIsFullScreen) {
            setFullScreen();
        }

        // The selected player's channel id is used as the index into both the device id and device
        // channel arrays, so it must be within their length.
        mMonitorBottomFragment.setCurSelDevIdChnId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()],
                mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);

        dealWithVideoScale();

        dealWithTitleBar(mSurface.getSelectedId());

        // 切换通道，重新检查是否支持灯光开关等功能
        dealWithSupportLightSwitch(mSurface.getSelectedId());

        if (mWndCount == 4 && mPageSelect != null && mPageSelect.length > 1) {
            mRcWndPage.setVisibility(View.VISIBLE);
        } else {
            mRcWndPage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Orientations other than landscape and portrait leave the layout unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }

        super.onConfigurationChanged(newConfig);
    }

    private void setFullScreen() {
        // The portrait surface size is captured only on first entry, so repeated calls do not
        // overwrite it with the full-screen size.
        if (!mIsFullScreen) {
            mSurfaceHeight = mSurface.getHeight();
            mSurfaceWidth = mSurface.getWidth();
        }

        mIsFullScreen = true;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(layoutParams1);
        mViewHideManager.addView(mFullLayout, R.anim.bottom_in, com.ui.libs.R.anim.bottom_out);
        mViewHideManager.addView(mFullLayoutRight, R.anim.right_in, R.anim.right_out);
        mViewHideManager.addView(mXbFullMonitor, R.anim.top_in, R.anim.top_out);
        mXbMonitor.setVisibility(View.GONE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        mTopView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.GONE);
        // The PTZ zoom bar is moved into the auto-hide group only if it was visible; it is hidden
        // here and left for the auto-hide group to show.
        if (mPTZZoomLl.getVisibility() == View.VISIBLE) {
            mViewHideManager.addView(mFullLayoutLeft, com.ui.libs.R.anim.push_left_in, com.ui.libs.R.anim.push_left_out);
            mPTZZoomLl.setVisibility(View.INVISIBLE);
        }

        mViewHideManager.show();

        // The full-screen buttons take over the state of the portrait buttons; quitting copies it
        // back.
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());

        mWndLP.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mWndLP.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));

        dealWithVideoScale();

        // G-sensor is opened for all players only when the saved switch is 1.
        int isOpenGsensor = SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0);
        if (isOpenGsensor == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.openGSensor();
            }
        }

        mMonitorBottomFragment.turnToFirstPager();
    }

    private void quitFullScreen() {
        mIsFullScreen = false;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);

        mSwitchFishEyeView.setLayoutParams(layoutParams1);
        mViewHideManager.hide();
        // The left panel is removed even when it was never added on entering full screen.
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);
        mViewHideManager.removeView(mFullLayoutLeft);
        mViewHideManager.removeView(mXbFullMonitor);
        mXbMonitor.setVisibility(View.VISIBLE);
        mTipViewScr.setVisibility(View.GONE);
        mTipView.setVisibility(View.GONE);
        mTopView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);


        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());

        // Portrait height follows the window aspect; for a 1080 px wide screen at 16:9, 1080 /
        // 1.777 gives 607.
        mWndLP.height = (int) (mScreenWidth / mWndScale);
        mWndLP.width = mScreenWidth;

        // Clears only the full-screen flag and keeps the other window flags.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dealWithVideoScale();

        // Mirrors the full-screen entry: players are closed here only when the saved switch is 1.
        int close = SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0);
        if (close == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeGSensor();
            }
        }

        if (lightSetDlg != null) {
            lightSetDlg.dismiss();
        }

        dealWithP2PWndSize();
        mMonitorBottomFragment.adjustLayout();
    }
}
