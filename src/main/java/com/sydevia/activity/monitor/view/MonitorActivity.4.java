package com.sydevia.activity.monitor.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.manager.device.DeviceManager;
import com.manager.device.media.MediaManager;
import com.manager.device.media.attribute.PlayerAttribute;
import com.manager.device.media.monitor.MonitorManager;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.video.opengl.OnPlayViewTouchListener;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.MonitorPresenter;
import com.sydevia.activity.monitor.presenter.SensorChangePresenter;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.ScreenOrientationManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.utils.MacroUtils;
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
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 多通道预览界面
 */
@SuppressWarnings(value = {"all"})
public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
        VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener,
        OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private MultiWinLayout mSurface;


    //4g设备视频质量的蒙板
    private Dev4GSignalManager mDev4GSignalManager;


    private MonitorPlayer[] mMonitorPlayers;

    private MonitorBottomFragment mMonitorBottomFragment;
    private IDRModel[] mIDRModel;

    private int mWndCount = 1;
    private int[] mDevTypes;
    private String[] mDevIds;
    private int[] mReviewHandle;

    private boolean mShowSelectArea;
    private View mViewSelectArea;

    private XMScaleSeekBar sbVideoScale;

    private ButtonCheck mBcChangeStream;

    private ButtonCheck mBcAudio;

    private ButtonCheck mBcAudioScr;

    private ButtonCheck mBcChangeStreamScr;

    private MonitorPresenter mMonitorPresenter;

    private SensorChangePresenter sensorChangePresenter;
    private ExtraSpinner<Integer> spExtraSensorSel;
    private RippleButton mBcIntercomScr;

    private Map<String, Boolean> mRecordStreamType;

    private MonitorManager extraMonitorManager;

    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private RotationObserver mObserver;
    private PanoramaView mPanoramaView;
    private ImageView mShowPanorama;
    private ScreenOrientationManager mScreenOrientationManager;
    private String mFromActivity = null;
    private Handler mIDRTalkHandler = new Handler();

    private void dealWithActivityRestart() {
        try {
            if (mWndCount == 1) {
                String[] dev = new String[mIDRModel.length];
                for (int i = 0; i < mIDRModel.length; i++) {
                    mIDRModel[i].removeSleepDelay();
                    dev[i] = mDevIds[i];
                }

                IdrDefine.addToPlayDevices(dev);
                // In a single window only the selected device is restarted. When onRestart returns
                // true, the screen is forced to portrait and a wait dialog is shown.
                if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
                    mScreenOrientationManager.portraitScreen(this, true);
                    mIDRModel[0].showWait(this);

                }


                if (IdrDefine.getTalkMode(this, mMonitorPlayers[mSurface.getSelectedId()].getDevId()) && IdrDefine.isIDR(mDevTypes[mSurface.getSelectedId()])) {
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            } else {
                String[] dev = new String[mIDRModel.length];
                for (int i = 0; i < mIDRModel.length; i++) {
                    mIDRModel[i].removeSleepDelay();
                    dev[i] = mDevIds[i];
                }
                IdrDefine.addToPlayDevices(dev);
                // With several windows every player is restarted instead.
                playAll();
            }
            // Cached door-lock data is dropped so it is fetched again after a restart.
            mDoorLockAddedMaps.clear();
            if (mShowPanorama.getVisibility() == View.VISIBLE) {
                mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onResume();
            }
        }

        // The flag is cleared after handling, so the restart steps run once per restart.
        if (mIsRestart) {
            dealWithActivityRestart();
            mIsRestart = false;
        }

        // Only the first device decides whether incoming calls are suppressed while this screen is
        // shown.
        if (IdrDefine.isIDR(mDevTypes[0])) {
            IdrDefine.setNotShowCall(mDevIds[0]);
        }
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewReStart();
        }

        mPanoramaView.setPositiveSitching(SPUtil.getInstance(this).getSettingParam("isPositiveSitching", true));
        int selectId = mSurface.getSelectedId();

        dealWithTitleBar(selectId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewStop();
        }
    }

    @Override
    protected void onStop() {
        // Pending talk reminders are removed so none can fire after playback stops.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        stopPlayers();
        mMonitorBottomFragment.clearIntercomState();
        mBcIntercomScr.clearState();
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onStop();
            }
        }

        if (IdrDefine.isIDR(mDevTypes[0])) {
            IdrDefine.clearNotShowCall();
        }

        // The PIP is hidden before super.onStop so its playback is destroyed along with the main
        // players.
        hideP2PWnd();
        super.onStop();
        XMPromptDlg.dismissAllModifyDlg();
    }

    private Map<String, DoorLockAdded> mDoorLockAddedMaps = new HashMap<>();

    @Override
    public void onDestroy() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        if (IdrDefine.isIDR(mDevTypes[0])) {
            if (mIDRModel != null) {
                if (mIDRModel.length > 0) {
                    if (mIDRModel[0] != null) {
                        int state = mIDRModel[0].getWeakUpState();
                        // A wake-up state of 10000 is posted as 10003; every other state is posted
                        // unchanged. The state is posted only for an IDR first device.
                        if (state == 10000) {
                            state = 10003;
                        }
                        EventBus.getDefault().post(new IDRStateResult(mDevIds[0], state));
                    }
                }
            }
        }

        if (mIDRModel != null) {
            for (IDRModel model : mIDRModel) {
                if (model != null)
                    model.onDestroy();
            }
        }

        destroyPlayers();
        EventBus.getDefault().unregister(this);
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }

        mObserver.stopObserver();

        // The keyguard is re-enabled only when the screen was opened from the alarm push service.
        if (StringUtils.contains(mFromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock(getLocalClassName());
            if (lock != null) {
                lock.reenableKeyguard();
            }
        }

        //新mvp模式  主要处理presneter的一些注销逻辑
        if (mMonitorPresenter != null) {
            mMonitorPresenter.onConfigViewDestroy();
        }

        if (mScreenOrientationManager != null) {
            mScreenOrientationManager.release(this);
        }
        if (mDev4GSignalManager != null)
            mDev4GSignalManager.removeOnDevSignalListener(this);
        super.onDestroy();
    }

    private void initPlayer() {
        mMonitorPlayers = new MonitorPlayer[mWndCount];
        //IDR
        mIDRModel = new IDRModel[mWndCount];


        String[] devIds = new String[mWndCount];

        for (int i = 0; i < mWndCount; i++) {
            // Windows beyond the number of device ids keep a null player and a null IDR model. The
            // lifecycle loops therefore null-check each model.
            if (i < mDevIds.length) {
                if (mReviewHandle != null) {
                    mMonitorPlayers[i] = new MonitorPlayer(MonitorActivity.this,
                            1, mDevIds[i], mDevTypes[i], i, mReviewHandle[i]);
                } else {
                    mMonitorPlayers[i] = new MonitorPlayer(MonitorActivity.this,
                            1, mDevIds[i], mDevTypes[i], i);
                }

                mMonitorPlayers[i].setOnPlayStateListener(MonitorActivity.this);
                mMonitorPlayers[i].setVideoBufferEndListener(MonitorActivity.this);
                mMonitorPlayers[i].setDirectionListener(MonitorActivity.this);
                mMonitorPlayers[i].setVideoPlayInfoListener(MonitorActivity.this);
                mMonitorPlayers[i].setFrameCallBack(MonitorActivity.this);
                mMonitorPlayers[i].setMediaSaveListener(MonitorActivity.this);
                mMonitorPlayers[i].setUpdateSurfaceViewListener(MonitorActivity.this);
                mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {
                    @Override
                    public void onUpdateUI() {
                    }

                    @Override
                    public boolean isPressed() {
                        return false;
                    }

                    @Override
                    public void OnCreateLinkResult(int success) {
                        // Only 0x11 (link created) and 0x12 (link failed) are handled; any other
                        // result is ignored.
                        if (success == 0x11) {
                            if (IdrDefine.isIDR(mDevTypes[0])) {
                                // For IDR devices, any pending reminder is dropped first, so at
                                // most one power reminder is pending. It fires 60 s later only if
                                // the selected window is still talking.
                                mIDRTalkHandler.removeCallbacksAndMessages(null);
                                mIDRTalkHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This checks the window selected when the reminder fires,
                                        // which may not be the window that opened the talk.
                                        if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                            Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, 60 * 1000);
                            }
                            Log.d("ly=== ", "对讲创建连接成功");
                            Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        } else if (success == 0x12) {
                            Log.d("ly=== ", "对讲创建连接失败");
                            Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            //关闭掉正在进行的对讲
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                            //按钮自行释放
                            mMonitorBottomFragment.clearIntercomState();
                            mBcIntercomScr.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);

                            // For IDR devices a failed link also mutes audio on both audio buttons
                            // and turns off voice on the selected player.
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
                    public void OnVoiceOperateResult(int type, int success) {
                        // Voice is marked on only for type 1 with success 0x11. Other results
                        // leave the voice state unchanged.
                        if (type == 1 && success == 0x11) {
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                        }
                    }

                    @Override
                    public void OnCloseTalkResult(int success) {

                    }
                });


                mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
                // Each model is resumed at creation because onResume has already run for this
                // activity.
                mIDRModel[i].onResume();
                devIds[i] = mDevIds[i];

                // The intercom label reflects the talk mode only in single-window mode.
                if (mWndCount == 1) {
                    if (IdrDefine.isIDR(mDevTypes[0]) && IdrDefine.getTalkMode(this, mMonitorPlayers[0].getDevId())) {
                        mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                    } else {
                        mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                    }
                }
            }
        }

        // Windows without a device leave null entries in this array.
        IdrDefine.addToPlayDevices(devIds);

        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);

        //初始化其它播放窗口
        initExtraPlayer();

    }

    /**
     * 初始化 pip播放窗口
     */
    private void initExtraPlayer() {
        extraMonitorManager = DeviceManager.getInstance().createMonitorPlayer((ViewGroup) findViewById(com.ui.libs.R.id.fl_extra_surface));
        // The PIP player follows the device selected at creation time and uses stream 1.
        extraMonitorManager.setDevId(mDevIds[mSurface.getSelectedId()]);
        extraMonitorManager.setStreamType(1);

        extraMonitorManager.setOnFrameInfoListener(new MediaManager.OnFrameInfoListener() {
            @Override
            public void onFrameInfo(PlayerAttribute playerAttr, SDK_FishEyeFrame frameInfo) {
                // The sensor id is read only from stream-1 frames. The frame must be a
                // MultiLensParam for the cast to succeed.
                if (playerAttr.getStreamType() == 1) {  //触屏P2P小窗口使用副码流才有效
                    byte extraSensorId = ((MultiLensParam) frameInfo).st_2_sensorExtra;
                    // The spinner is a view, so it is updated on the main looper rather than on
                    // the thread that delivers the frame callback.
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
                // Only the first touch-down shows the sensor spinner, and only while the select
                // area is hidden.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mShowSelectArea) {
                        spExtraSensorSel.setVisibility(View.VISIBLE);
                    }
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

    private void dealWithSelectAreaSize(float progress) {
        // The select area shrinks as progress grows. For example, progress 1 gives s = 0.5, so a
        // 300 px wide frame with an 8 px offset gives an area (300 - 8) * 0.5 = 146 px wide.
        // Progress 0 keeps the full inner size.
        float s = 1f / (progress + 1f);
        int width = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams().width;
        int height = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams().height;
        // The offset is two 2dp borders, one for each side of the frame, and is taken off before
        // scaling.
        int offset = 2 * XUtils.dp2px(this, 2.0F);
        ViewGroup.LayoutParams layoutParams = mViewSelectArea.getLayoutParams();
        layoutParams.width = (int) ((width - offset) * s);
        layoutParams.height = (int) ((height - offset) * s);
        mViewSelectArea.requestLayout();
    }

    private void showP2PWnd() {
        // With no sensors this is a no-op. The stream buttons are hidden while the PIP is shown
        // and restored in hideP2PWnd.
        if (sensorChangePresenter.getSensorCount() > 0) {
            sensorChangePresenter.ctrlVideoScale(mDevIds[mSurface.getSelectedId()], 0, sbVideoScale.getProgress(), -1, 2);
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
            // Z-order is set after startMonitor so the PIP surface draws above the main play
            // surfaces.
            extraMonitorManager.setZOrderOnTop(true);
            extraMonitorManager.setZOrderMediaOverlay(true);  //设置同级顶层

        }
    }

    private void hideP2PWnd() {
        if (sensorChangePresenter.getSensorCount() > 0) {
            sensorChangePresenter.ctrlVideoScale(mDevIds[mSurface.getSelectedId()], 0, sbVideoScale.getProgress(), -1, 1);
            // The PIP playback is destroyed, not paused, so showP2PWnd must call startMonitor
            // again.
            extraMonitorManager.destroyPlay();
            SetViewVisibility(R.id.fl_extra_layout, View.GONE);
            SetViewVisibility(R.id.iv_show_pip, View.VISIBLE);
            SetViewVisibility(R.id.view_cover, View.GONE);
            spExtraSensorSel.setVisibility(View.GONE);
            mBcChangeStream.setVisibility(View.VISIBLE);
            mBcChangeStreamScr.setVisibility(View.VISIBLE);
        }
    }

    //获取默认应该播放码流
    //0:主码流 1:副码流
    private int getDefStreamType(String devId, int devType, int channelId) {
        // A result of 1 from the search check forces stream 0, ahead of every other rule below.
        int iLongConnect = FunSDK.DevIsSearched(devId, G.ObjToBytes(new SDK_CONFIG_NET_COMMON_V2()));
        if (1 == iLongConnect) {
            return 0;
        }
        // Only fish-eye devices, single-PIP channels and device types 10, 9 and 17 follow the
        // STREAM_TYPE_IN_LAN macro. A value of "Main" gives 0 and anything else gives 1. All other
        // devices get stream 1.
        if (SPUtil.getInstance(this).getSettingParam("is_fish" + devId, false)
                || SPUtil.getInstance(this).getSettingParam("is_single_pip" + devId + channelId, false)
                || devType == 10 ||
                devType == 9 ||
                devType == 17
        ) {
            int selectStream = com.lib.sdk.bean.StringUtils.contrast(MacroUtils.getValue(this, "STREAM_TYPE_IN_LAN"), "Main") ? 0 : 1;
            if (0 == selectStream) {
                return 0;
            } else {
                return 1;
            }
        }
        return 1;
    }

    private void startPlayers(int currentPos) {

        // When several windows are shown, or only one window is supported, every player except
        // currentPos is started. An index outside the array starts them all. Otherwise only the
        // selected window's player starts, and currentPos is ignored.
        if (!mSurface.isSingleWnd() || !mSurface.isSupportMoreWnd()) {


            for (int i = 0; i < mMonitorPlayers.length; i++) {
                if (currentPos != i) {
                    startPlayer(mMonitorPlayers[i]);
                }
            }
        } else { //开始播放选择窗口
            startPlayer(mMonitorPlayers[mSurface.getSelectedId()]);
        }

    }

    private void startPlayer(MonitorPlayer monitorPlayer) {
        if (monitorPlayer == null) {
            return;
        }
        //根据设备获取当前码流状态
        String devId = monitorPlayer.getDevId();
        int devType = monitorPlayer.getDevType();
        // The stream buttons are updated only for the player showing the selected device, so
        // players for other windows start without touching the shared toolbar. A button value of 1
        // goes with stream 0 and a value of 0 with stream 1.
        boolean selectId = com.lib.sdk.bean.StringUtils.contrast(mDevIds[mSurface.getSelectedId()], devId);

        if (null == mRecordStreamType) {

            if (getDefStreamType(devId, devType, monitorPlayer.getChannelId()) == 0) {
                if (selectId) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (selectId) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        } else {
            // Once a stream choice has been recorded, the defaults are no longer consulted. A
            // device missing from the map, or mapped to false, plays stream 1; only true gives
            // stream 0.
            Boolean record = mRecordStreamType.get(devId);
            boolean b = record == null ? false : record;
            if (b) {
                if (selectId) {
                    mBcChangeStream.setBtnValue(1);
                    mBcChangeStreamScr.setBtnValue(1);
                }
                monitorPlayer.start(0);
            } else {
                if (selectId) {
                    mBcChangeStream.setBtnValue(0);
                    mBcChangeStreamScr.setBtnValue(0);
                }
                monitorPlayer.start(1);
            }
        }
    }

    private boolean mIsRestart;

    private void pausePlayers(int currentPos) {
        // Every window except currentPos is paused.
        for (int i = 0; i < mWndCount; i++) {
            if (currentPos != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

}
