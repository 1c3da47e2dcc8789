package com.sydevia.activity.wbs.view;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.video.opengl.OnPlayViewTouchListener;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.activity.wbs.listener.WbsMonitorContract;
import com.sydevia.activity.wbs.presenter.WbsMonitorPresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.dialog.ManualAlarmDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevBatteryWiFiManager;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.MacroUtils;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class WbsMonitorActivity extends BasePermissionActivity
        implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener,
        VideoBufferEndListener, PtzControlListener,
        MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener,
        OnUpdateSurfaceViewListener, WbsMonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, DevAbilityManager.OnDevAbilityListener,
        CheckDevLoginManager.CheckDevLoginListener, VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView {

    private static final String TAG = WbsMonitorActivity.class.getSimpleName();

    private int mWndCount = 4;

    private DevAbilityManager devAbilityManager;
    private DevBatteryWiFiManager devBatteryManager;
    private DevChannelManager devChannelManager;
    private ButtonCheck mBcAudio;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcChangeStreamScr;
    private RippleButton mBcIntercomScr;
    private Dev4GSignalManager mDev4GSignalManager;
    private WbsMonitorPresenter mMonitorPresenter;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private RotationObserver mObserver;
    private ScreenOrientationManager mScreenOrientationManager;
    private MultiWinLayout mSurface;
    private VideoRateManager mVideoRateManager;

    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private MonitorPlayer[] mMonitorPlayers;
    private String[] mDevIds;
    private int[] mDevChnIds;
    private int[] mDevTypes;
    private int[] mDevChnStates;
    private boolean[] mIsNotFirstChnSleeps;
    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    private Handler mWbsHandler = new Handler(Looper.myLooper());
    private int[] mReviewHandle;
    private Map<String, Boolean> mRecordStreamType; // key: device id, value: true for main stream
    private String mFromActivity = null;
    private Handler mIDRTalkHandler = new Handler();

    private ManualAlarmDlg manualAlarmDlg;

    private SensorChangePresenter sensorChangePresenter;

    @Override
    public void onDestroy() {
        // The manual alarm is stopped and its dialog closed before pending callbacks are dropped.
        if (mWbsHandler != null) {
            if (manualAlarmDlg != null && manualAlarmDlg.isShow()) {
                startManualAlarm(false);
                manualAlarmDlg.onDismiss();
            }
            mWbsHandler.removeCallbacksAndMessages(null);
        }
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // Saves the selected player's channel id under a key built from the first device id, and
        // initPlayer reads it back. It must run before destroyPlayers because it reads
        // mMonitorPlayers.
        SPUtil.getInstance(this).setSettingParam("CUR_SELECTED_WND_ID" + mDevIds[0], mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
        destroyPlayers();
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
        if (mScreenOrientationManager != null) mScreenOrientationManager.release(this);
        if (mDev4GSignalManager != null) mDev4GSignalManager.removeOnDevSignalListener(this);
        if (devBatteryManager != null) {
            // Battery tracking is released for the first device only.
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
        // Rounds i down to the first index of its window group. With mWndCount 4 and i 6,
        // startIndex is 4.
        int startIndex = i / mWndCount * mWndCount;
        // This is the number of players in the group, not an end index. With 6 devices and
        // startIndex 4 it is min(2, 4) = 2, so the last group can hold fewer than mWndCount
        // players.
        int endIndex = Math.min(mDevIds.length - startIndex, mWndCount);
        mMonitorPlayers = new MonitorPlayer[endIndex];
        for (int j = 0; j < endIndex; ++j) {
            if (j >= mDevIds.length) {
                break;
            }
            if (mReviewHandle != null) {
                mMonitorPlayers[j] = createOnePlayer(mDevIds[j + startIndex], mDevTypes[j + startIndex], j + startIndex, mReviewHandle[j + startIndex]);
            } else {
                mMonitorPlayers[j] = createOnePlayer(mDevIds[j + startIndex], mDevTypes[j + startIndex], j + startIndex, -1);
            }
            // Channel ids are applied only when there is one per device, and those windows start
            // with the sleep look.
            if (mDevChnIds != null && mDevChnIds.length == mDevIds.length) {
                mMonitorPlayers[j].setChnId(mDevChnIds[j + startIndex]);
                mMonitorPlayers[j].getPlayStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
                mMonitorPlayers[j].getPlayStateView().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            // A state is applied only when the array reaches this device's index, so a shorter
            // state array is allowed.
            if (this.mDevChnStates != null && (j + startIndex) < this.mDevChnStates.length) {
                mMonitorPlayers[j].setChnState(mDevChnStates[j + startIndex]);
                updateChnStateIcon(j + startIndex, mDevChnStates[j + startIndex]);
            }
            // In single window mode, the intercom label depends on the talk mode stored for an IDR
            // first device.
            if (mWndCount == 1) {
                if (IdrDefine.isIDR(mDevTypes[0]) && IdrDefine.getTalkMode(this, mMonitorPlayers[0].getDevId())) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
        mSurface.setOnLoadNextGroupListener(onLoadNextGroup);

        int curSelectedSurfaceId = SPUtil.getInstance(this).getSettingParam("CUR_SELECTED_WND_ID" + mDevIds[0], 0);
        // Restores the saved selection only when it lies within this group's range. Otherwise it
        // selects i's position inside the group, for example 6 % 4 = 2.
        if (curSelectedSurfaceId >= startIndex && curSelectedSurfaceId <= (startIndex + mMonitorPlayers.length)) {
            mSurface.setSelected(curSelectedSurfaceId);
        } else {
            mSurface.setSelected(i % mWndCount);
        }
        // The selected player's channel id is used as an index into mDevIds and mDevChnIds, so
        // mDevChnIds must be non-null here. createOnePlayer is given j + startIndex as the
        // channel.
        DataCenter.getInstance().setCurDevId(mDevIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
        DataCenter.getInstance().setCurChnId(mDevChnIds[mMonitorPlayers[mSurface.getSelectedId()].getChannelId()]);
        dealWithWndCountChange();
        dealWithPageSelectedChange();

        // Runs after the selection is set because initExtraPlayer reads mSurface.getSelectedId().
        initExtraPlayer();
    }

    private MonitorManager extraMonitorManager;

    private ExtraSpinner<Integer> spExtraSensorSel;

    private void initExtraPlayer() {
        extraMonitorManager = DeviceManager.getInstance().createMonitorPlayer((ViewGroup) findViewById(com.ui.libs.R.id.fl_extra_surface));
        extraMonitorManager.setDevId(mDevIds[mSurface.getSelectedId()]);
        // Stream type 1 is the sub stream, and the frame listener below only handles frames of
        // that type.
        extraMonitorManager.setStreamType(1);
        extraMonitorManager.setOnFrameInfoListener(new MediaManager.OnFrameInfoListener() {
            @Override
            public void onFrameInfo(PlayerAttribute playerAttribute, SDK_FishEyeFrame sdk_fishEyeFrame) {
                if (playerAttribute.getStreamType() == 1) {
                    // Frames on stream 1 are cast to MultiLensParam to read the extra sensor id.
                    MultiLensParam multiLensParam = (MultiLensParam) sdk_fishEyeFrame;
                    final byte extraSensorId = multiLensParam.st_2_sensorExtra;
                    // The spinner is updated on the main looper because the frame callback does
                    // not promise to run on the UI thread.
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
                // The sensor selector appears only on a touch-down in the extra view.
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
        // With no sensors, showing and hiding the extra window both do nothing.
        if (sensorChangePresenter.getSensorCount() > 0) {
            SetViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            SetViewVisibility(R.id.iv_show_pip, View.GONE);
            dealWithP2PWndSize();
            // The stream switch buttons are hidden while the extra window plays and restored in
            // hideP2PWnd.
            mBcChangeStream.setVisibility(View.GONE);
            mBcChangeStreamScr.setVisibility(View.GONE);
            // A sensor id of -1 means none is set, so the selector falls back to sensor 0.
            if (sensorChangePresenter.getCurSensorId() != -1) {
                spExtraSensorSel.setValue(sensorChangePresenter.getCurSensorId());
            } else {
                spExtraSensorSel.setValue(0);
            }
            extraMonitorManager.startMonitor();
            // Places the extra surface above the main video surface so it stays visible.
            extraMonitorManager.setZOrderOnTop(true);
            extraMonitorManager.setZOrderMediaOverlay(true);

        }
    }

    private void hideP2PWnd() {
        if (sensorChangePresenter.getSensorCount() > 0) {
            extraMonitorManager.destroyPlay();
            SetViewVisibility(R.id.fl_extra_layout, View.GONE);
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
        MonitorPlayer player;
        // The constructor is chosen by whether mReviewHandle is null, not by the reviewHandle
        // argument.
        if (mReviewHandle != null) {
            player = new MonitorPlayer(this, 1, devId, type, channel, reviewHandle);
        } else {
            player = new MonitorPlayer(this, 1, devId, type, channel);
        }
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
                // Voice is enabled on the selected player only when both codes match.
                if (i == 1) {
                    if (i1 == 17) {
                        mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                    }
                }
            }

            @Override
            public void OnCreateLinkResult(int i) {
                // The code treats 17 as a created talk link and 18 as a failed one, matching the
                // toasts shown.
                if (i == 17) {
                    if (IdrDefine.isIDR(mDevTypes[0])) {
                        // Clears any pending reminder first so only one is scheduled per link. The
                        // delay is 1 * 60 * 1000 = 60000 ms.
                        mIDRTalkHandler.removeCallbacksAndMessages(null);
                        // Warn about power consumption if still talking after one minute
                        mIDRTalkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checks whichever player is selected when the timer fires, which
                                // may not be the one that opened the talk.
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

                } else if (i == 18) {
                    Log.d(TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");

                    Toast tips = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    tips.setMargin(0, (float) 0.15);
                    tips.setGravity(Gravity.BOTTOM, 0, 0);
                    tips.show();

                    // On failure, the talk state is cleared on both the bottom fragment and the
                    // full-screen intercom button so neither still shows talking.
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                    mMonitorBottomFragment.clearIntercomState();
                    mBcIntercomScr.clearState();
                    mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

                    // IDR devices also cancel the power reminder and switch both audio buttons and
                    // voice off.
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
        SDK_CONFIG_NET_COMMON_V2 netCommon = new SDK_CONFIG_NET_COMMON_V2();
        // A result of 1 returns the main stream before the device type or fisheye flag is checked.
        int result = FunSDK.DevIsSearched(devId, G.ObjToBytes(netCommon));
        if (result == 1) {
            return 0;
        }
        // Devices that are not flagged fisheye and are not type 10, 9 or 17 always get the sub
        // stream. The others follow the STREAM_TYPE_IN_LAN macro, and only "Main" selects the main
        // stream.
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
        // In single window mode with more windows supported, only the selected player starts and
        // index is ignored.
        if (mSurface.isSingleWnd() && mSurface.isSupportMoreWnd()) {
            startPlayer(mMonitorPlayers[mSurface.getSelectedId()]);
            return;
        }

        for (int i = 0; i < mMonitorPlayers.length; ++i) {
            // An index outside the array skips no player, so every player starts.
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

        if (!monitorPlayer.isCanPlay()) {
            return;
        }

        String devId = monitorPlayer.getDevId();
        int devType = monitorPlayer.getDevType();
        boolean isSelected = com.lib.sdk.bean.StringUtils.contrast(mDevIds[mSurface.getSelectedId()], devId);
        // With no recorded stream types, each device starts on its default stream. Button value 1
        // pairs with start(0) and value 0 with start(1). Only the selected device's buttons are
        // updated.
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
            // A device with no recorded entry falls back to the sub stream.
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
        // The loop runs to mWndCount rather than the array length, so it expects mMonitorPlayers
        // to hold at least mWndCount players.
        for (int i = 0; i < mWndCount; ++i) {
            if (index == i) {
                continue;
            }
            mMonitorPlayers[i].pause();
        }
    }

    private void stopPlayers() {
        // Stops at most 4 players, and fewer when the group is smaller.
        for (int i = 0; i < 4; ++i) {
            if (i >= mMonitorPlayers.length) {
                break;
            }
            mMonitorPlayers[i].closeVoiceBySound();
            mMonitorPlayers[i].stop();
            TipManager.getInstance().stopPlayVideoUseFlowTip(mMonitorPlayers[i].getDevId(), this);
        }
        // Resets the per-channel flags to all false, sized by mDevChnIds, which must be non-null.
        mIsNotFirstChnSleeps = new boolean[mDevChnIds.length];
    }

    private void stopPlayer(MonitorPlayer monitorPlayer) {
        if (monitorPlayer == null) {
            return;
        }
        monitorPlayer.closeVoiceBySound();
        monitorPlayer.stop();
        TipManager.getInstance().stopPlayVideoUseFlowTip(monitorPlayer.getDevId(), this);
    }
}
