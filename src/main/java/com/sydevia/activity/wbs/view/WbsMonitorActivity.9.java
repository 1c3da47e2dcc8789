package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.dialog.LoadingDialog;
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
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.ManualAlarmDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.TipManager;
import com.sydevia.manager.VideoRateManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.manager.device.DevKeepAliveManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.Define;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.widget.XMScaleSeekBar;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wbs监控界面
 */
public class WbsMonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, VideoBufferEndListener,
        PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener, StateChangeListener,
        TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener, OnUpdateSurfaceViewListener,
        WbsMonitorContract.IMonitorView, View.OnLongClickListener, Dev4GSignalManager.OnDevSignalListener,
        DevAbilityManager.OnDevAbilityListener, CheckDevLoginManager.CheckDevLoginListener,
        VideoRateManager.OnVideoRateListener, SensorChangeContract.ISensorChangeView {
    private static final String TAG;

    private ButtonCheck mBcChangeStream;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcAudio;
    private TipView mTipView;
    private TipView mTipViewScr;
    private XMScaleSeekBar sbVideoScale;
    private CheckBox mCbLightSwitch; //灯光开关
    private CheckBox mCbManualSwitch; //手动警笛
    private ManualAlarmDlg manualAlarmDlg;

    private SensorChangePresenter sensorChangePresenter;

    private WbsMonitorPresenter mMonitorPresenter;
    private MultiWinLayout mSurface;
    private MonitorPlayer[] mMonitorPlayers;
    private String[] mDevIds; //多窗口的devid数组
    private ArrowView mArrowView;
    private ImageView mPtz_left_arrow;
    private ImageView mPtz_up_arrow;
    private ImageView mPtz_right_arrow;
    private ImageView mPtz_down_arrow;
    private WbsMonitorBottomFragment mMonitorBottomFragment;
    private int mWndCount = 4;
    private boolean mIsFullScreen = false;
    private AlertDialog lightSetDlg; //灯光设置的弹窗
    private Handler mWbsHandler = new Handler(Looper.myLooper());
    private DevAbilityManager devAbilityManager; //查询设备能力集的操作类
    private VideoRateManager mVideoRateManager; //码率数据的获取操作类
    private boolean mIsShowRate = false;
    private SwitchFishEyeView mSwitchFishEyeView; // 窗口鱼眼切换视图
    private DevKeepAliveManager mDevKeepAliveManager; //设备保活
    private int currentNetWorkType = -1; //用来区分当前播放页面WBS使用4G还是使用无线网络的流量，0表示4G网络
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;

    private boolean mIsSupportDev4G; //是否支持4G信号强度
    private boolean mFirstOpen = true; //监控，第一次调用FrameCallBack时标识

    @Override
    public void videoBufferEnd(MsgContent msgContent) {
        for (MonitorPlayer player : mMonitorPlayers) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(player.getDevId());
            // The password prompt is shown only for the player that sent the message, and only
            // when its local password fails the check and a hint is still due.
            if (msgContent.sender == player.getlPlayHandle()
                    && !VerificationUtils.isCorrectDevPassword(this, FunSDK.DevGetLocalPwd(player.getDevId()), false)
                    && VerificationUtils.isNeedHintModifyDevPassword(this, player.getDevId())) {
                // Shared devices never get the prompt. Playback stops before the dialog opens, and
                // dismissing it without a change restarts the player.
                if (devInfo != null && !devInfo.isSharedDev() && player.isRpsOrIpOpenVideo()) {
                    player.stop();
                    XMPromptDlg.onShowModifyDevPwdDialog(this, devInfo, new OnModifyDevPwdListener() {
                        @Override
                        public void onModifyDevPwd(String oldPwd, String newPwd) {
                            modifyPassword(oldPwd, newPwd);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新播放
                            player.restart();
                        }
                    });
                }
            }

            // 单窗口显示时才允许VR双击
            if (WbsMonitorActivity.this.mWndCount == 4) {
                // This runs for every player on every message, not just the sender. VR
                // double-click is disabled only in the four-window layout.
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }

            //判断是否支持灯光
            if (msgContent.sender == player.getlPlayHandle()) {
                // The light control view needs both the white-light ability and config-modify
                // permission. The double-light-box view takes priority over the plain white-light
                // view.
                if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportCameraWhiteLight", true)
                        && DataCenter.getInstance().hasPermissionModifyConfig(player.getDevId())) {
                    // 判断出是否支持双射灯功能
                    if (devAbilityManager.isDevAbilitySupport(player.getDevId(), player.getChannelId(), "SupportDoubleLightBoxCamera", true)) {
                        DoubleLightBoxCameraView doubleLightBoxCameraView = new DoubleLightBoxCameraView(this, player.getDevId());
                        player.setExtendFunctionView(doubleLightBoxCameraView);
                    } else {
                        WhileLightView lightView = new WhileLightView(this, player.getDevId());
                        player.setExtendFunctionView(lightView);
                    }
                }

                //设置鱼眼切换
                if (mWndCount == 1) {
                    mSwitchFishEyeView.setFishShow(player.getDevId());
                    //设置4G网络提示
                    if (currentNetWorkType == 0) {
                        if (!TipManager.getInstance().getTipRecord(player.getDevId())) {
                            if (mIsFullScreen) {
                                if (mBcChangeStreamScr.getBtnValue() == 1) {
                                    mTipViewScr.showViewAndDelayDisappear(10000);
                                    mTipView.setVisibility(View.GONE);
                                } else {
                                    mTipView.setVisibility(View.GONE);
                                    mTipViewScr.setVisibility(View.GONE);
                                }
                            } else {
                                if (mBcChangeStream.getBtnValue() == 1) {
                                    mTipView.showViewAndDelayDisappear(10000);
                                    mTipViewScr.setVisibility(View.GONE);
                                } else {
                                    mTipView.setVisibility(View.GONE);
                                    mTipViewScr.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        mTipView.setVisibility(View.GONE);
                        mTipViewScr.setVisibility(View.GONE);
                    }
                }

                //查询设备灯能力集类型
                if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0) == 0) {
                    //不支持就就尝试发送新协议询问
                    FunSDK.DevCmdGeneral(this.GetId(), player.getDevId(), 1360,
                            "FishEyePlatform", 1024, 8000,
                            HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(),
                            0, player.getlPlayHandle());
                    //LedAbilit为1，则设备支持鱼眼灯盘！
                } else if (SPUtil.getInstance(getApplication()).getSettingParam(player.getDevId() + "_LedAbility", 0) == 1) {
                    // Only a stored value of 1 reaches this branch. Value 0, which is also the
                    // default when unset, sends the FishEyePlatform query instead, and any other
                    // value does neither.
                    Log.d(TAG, "支持鱼眼灯泡");
                    //根据能力集进行初始化
                    initControlLight(player);
                }
                dealWithVideoScale();
                FunSDK.DevGetConfigByJson(this.GetId(), player.getDevId(),
                        "SystemInfo", 1024, -1, 8000, player.getlPlayHandle());

                // Audio state is applied only to the selected window's player. Button value 0
                // means muted.
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(player)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        player.closeVoiceBySound(); //静音
                    } else {
                        player.openVoiceBySound();
                    }
                }

                // IDR设备设置门铃壁挂模式
                if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(player.getDevId()))) {
                    ((MonitorPlayer) player)
                            .setDoorBellWallMode(true);
                    ((MonitorPlayer) player).setMount(1);
                }

                //考虑是否显示4G信号
                mIsSupportDev4G = checkDev4GWiFiSignalSupport(player.getDevId(), player);
            }
        }
        // The checks below always use the selected window's device, whichever player sent the
        // message.
        checkSupportFunction(mDevIds[mSurface.getSelectedId()]);  // 检查当前设备支持的功能
        if (mWndCount == 1) {
            // Panoramic PTZ is queried only in single-window mode.
            mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
        }

        //WBS设备启动保活机制
        if (mDevKeepAliveManager != null && Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()))) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
            // If no database record exists, the current channel id is passed in place of the
            // channel count.
            mDevKeepAliveManager.startKeepAlive(GetCurDevId(), devInfo != null ? devInfo.getChnCount() : this.GetCurChnId());
        }
    }

    @Override
    public void showDirectionArrow(int directionCode) {
        // Arrows appear only in single-window mode with PTZ support. Codes 0 to 3 map to down,
        // right, up and left, and any other code is ignored.
        if (mWndCount == 1 && mMonitorBottomFragment != null
                && mMonitorBottomFragment.getMonitorBottomPresenter().isSupportPtz()) {
            switch (directionCode) {
                case 0:
                    mPtz_down_arrow.setVisibility(View.VISIBLE);
                    mPtz_down_arrow.startAnimation(getAnimation(mPtz_down_arrow));
                    break;
                case 1:
                    mPtz_right_arrow.setVisibility(View.VISIBLE);
                    mPtz_right_arrow.startAnimation(getAnimation(mPtz_right_arrow));
                    break;
                case 2:
                    mPtz_up_arrow.setVisibility(View.VISIBLE);
                    mPtz_up_arrow.startAnimation(getAnimation(mPtz_up_arrow));
                    break;
                case 3:
                    mPtz_left_arrow.setVisibility(View.VISIBLE);
                    mPtz_left_arrow.startAnimation(getAnimation(mPtz_left_arrow));
                    break;
            }
        }
    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {
        if (mWndCount == 1 && mArrowView != null) {
            mArrowView.setDirection(direction);
        }
    }

    /**
     * This fades from full to half opacity over 1000 ms. With the default repeat count it plays
     * once, then hides the view.
     */
    public Animation getAnimation(final View view) {
        AlphaAnimation alphaAnimation=new AlphaAnimation(1f,0.5f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return alphaAnimation;
    }

    /**************************  更新鱼眼绑定设备名称 *************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        // Only message id 2 is handled, and only for devices with a cached fish-eye frame.
        if (messageEvent.getMessageId() != 2) {
            return;
        }
        if (FishEyeParamsCache.getInstance().getFishFrame(messageEvent.getDevId()) == null) {
            return;
        }
        String strDevName = "";
        SDBDeviceInfo devInfo = null;
        Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDevList().iterator();
        while (iterator.hasNext()) {
            devInfo = iterator.next();
            // The device is matched by st_0_Devmac against the event's device id.
            if (G.ToString(devInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                strDevName = G.ToString(devInfo.st_1_Devname);
                break;
            }
        }
        for (MonitorPlayer player : mMonitorPlayers) {
            // Only the first video object (index 0) of each player is compared.
            if (((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devId.equals(messageEvent.getDevId())) {
                // An empty name leaves the existing channel name unchanged.
                if (strDevName != null && !strDevName.isEmpty()) {
                    ((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devName = strDevName; //更绑定的设备名称
                    player.getVideo().setChnName(0, strDevName);
                }
            }
        }
    }

    @Override

    public void OnPlayInfo(Message msg, MsgContent msgContent) {
        if (mIsShowRate) {
            String[] params;
            for (MonitorPlayer player : mMonitorPlayers) {
                if (msgContent.sender == player.getlPlayHandle()) {
                    params = msgContent.str.split(";");
                    // Messages that do not split into exactly two fields are ignored.
                    if (params.length == 2) {
                        long rate = 0;
                        // The rate is read from the text after the first '=' in the second
                        // ';'-separated field, so "…;…=512" gives 512. A non-numeric value throws
                        // NumberFormatException, which is not caught here.
                        rate = Long.parseLong(params[1].substring(params[1].indexOf("=") + 1, params[1]
                                .length()));
                        if (mVideoRateManager != null) {
                            mVideoRateManager.addRate(player.getDevId(), player.getChannelId(), rate);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // isPressed() is true only for user touches. The setChecked(false) calls in the alarm
        // timer and the dialog dismiss therefore do not re-enter this handler.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == R.id.light_switch) {
                if (mIsFullScreen) {
                    if (isCheck) {
                        showLightSetDlg();
                    }
                } else {
                    if (isCheck) {
                        mMonitorBottomFragment.hideTourFragment();
                        mMonitorBottomFragment.turnToLightPager();
                    } else {
                        mMonitorBottomFragment.turnToFirstPager();
                    }
                }
            } else if (compoundButton.getId() == R.id.manual_switch) {
                if (isCheck) {
                    startManualAlarm(true);
                    //执行定时
                    int duration = 10000;
                    if (null != mIntelliAlertAlarmBean) {
                        // Duration is in seconds, so 30 becomes 30000 ms. Without an alarm bean
                        // the siren runs for 10000 ms.
                        duration = mIntelliAlertAlarmBean.Duration * 1000;
                    }
                    manualAlarmDlg.onShow();

                    // Each user check posts its own timer, and the timer turns the siren off and
                    // unchecks the switch. Unchecking by hand does nothing in this handler.
                    mWbsHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //定时结束后关状态
                            startManualAlarm(false);
                            manualAlarmDlg.onDismiss();
                            mCbManualSwitch.setChecked(false);
                        }
                    }, duration);
                }
            }
        }
    }

    private void showLightSetDlg() {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.transparent);
        // With no extend function view, the dialog opens with an empty layout. Both listeners
        // point to this activity so that state and time changes are reported back.
        if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(WbsMonitorActivity.this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(WbsMonitorActivity.this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView()
                    .showView(linearLayout, null, mMonitorPlayers[mSurface.getSelectedId()].getChannelId());
        }
        //可以进行灯光设置
        lightSetDlg = new AlertDialog.Builder(this).setView(linearLayout).create();
        lightSetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The extend function view is re-added to a new layout each time the dialog opens.
                // A view that still has a parent cannot be added again, so it is detached here.
                if (linearLayout.getChildCount() > 0) {
                    linearLayout.removeAllViews();
                }
                // This runs on every dismissal, including cancel and touch outside, so the switch
                // always resets to off.
                mCbLightSwitch.setChecked(false);
            }
        });
        lightSetDlg.setCancelable(true);
        lightSetDlg.setCanceledOnTouchOutside(true);
        lightSetDlg.show();
    }

    @Override
    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void onFrameCallBack(com.ui.media.PlayerAttribute playerAttribute, SDK_FishEyeFrame fishEyeParam) {
        if (fishEyeParam instanceof MultiLensParam) {
            //镜头的sensorId
            byte sensorId = 0;
            MultiLensParam multiLensParam = (MultiLensParam) fishEyeParam;
            // Stream type 0 reads the main sensor and 1 the extra sensor. Any other stream type
            // leaves sensorId at 0.
            if (playerAttribute.nStreamType == 0) {
                sensorId = multiLensParam.st_1_sensorMain;
            } else if (playerAttribute.nStreamType == 1) {
                sensorId = multiLensParam.st_2_sensorExtra;
            }
            final float scale = multiLensParam.st_4_times;

            Log.e("lmy", "onFrameCallBack curSensorId:" + sensorId + " " + sensorChangePresenter.getCurScale());
            // Every multi-lens frame overwrites the presenter's current sensor, even when zoom
            // sync is skipped below.
            sensorChangePresenter.setCurSensorId(sensorId);

            if (sensorChangePresenter.getScaleList() != null) {
                float maxScale;
                // A sensor above 0 caps zoom at (min scale of that sensor + 1) / sensorId. For
                // example, min scale 4 on sensor 2 gives 2.5. Sensor 0 uses its max scale + 1. The
                // cap is only set once the presenter has a scale list.
                if (sensorId > 0) {
                    maxScale = sensorChangePresenter.getMinScale(sensorId);
                    mMonitorPlayers[mSurface.getSelectedId()].setMaxScale((maxScale + 1) / sensorId);
                } else {
                    maxScale = sensorChangePresenter.getMaxScale(sensorId);
                    mMonitorPlayers[mSurface.getSelectedId()].setMaxScale(maxScale + 1);
                }
            }

            //是否支持多镜头
            boolean supportTwoLens = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("SupportScaleTwoLens" + playerAttribute.devId + playerAttribute.nChnnel, false);
            boolean supportThreeLens = SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("SupportScaleThreeLens" + playerAttribute.devId + playerAttribute.nChnnel, false);
            SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("MultiLensTwoSensor" + playerAttribute.devId + playerAttribute.nChnnel, false);
            SPUtil.getInstance(WbsMonitorActivity.this).getSettingParam("MultiLensThreeSensor" + playerAttribute.devId + playerAttribute.nChnnel, false);
            // Devices with neither two- nor three-lens support stop here, so mFirstOpen stays true
            // for them.
            if (!supportTwoLens && !supportThreeLens) {
                return;
            }
            if (supportTwoLens || supportThreeLens) {
                //首次进入或倍率所属码流与当前码流一致时，同步倍率与进度条
                if (mFirstOpen || ((multiLensParam.st_3_scaleStream == mMonitorPlayers[mSurface.getSelectedId()].getStreamType()))) {
                    //让两个倍率和进度值同步
                    sensorChangePresenter.setCurScale(scale);
                    // The seek bar runs at five steps per unit of zoom and the cast truncates. A
                    // scale of 2.0 gives progress 10, and 1.3 gives 6.
                    sbVideoScale.setProgress((int) (scale * 5));
                }
                if (mFirstOpen) {
                    // On the first frame, if the scale belongs to the other stream, the current
                    // seek bar progress is sent to the device. The scale is not taken from the
                    // frame in that case.
                    if (multiLensParam.st_3_scaleStream != mMonitorPlayers[mSurface.getSelectedId()].getStreamType()) {
                        //首次进入且码流不一致时，按当前进度控制倍率
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                sensorChangePresenter.ctrlVideoScale(playerAttribute.devId, playerAttribute.nStreamType, sbVideoScale.getProgress(), playerAttribute.nChnnel, 1);
                            }
                        });
                    }
                }
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].setOffsetX(sensorChangePresenter.getOffsetX(playerAttribute.devId, sensorId));
                mMonitorPlayers[mSurface.getSelectedId()].setOffsetY(sensorChangePresenter.getOffsetY(playerAttribute.devId, sensorId));
                mMonitorPlayers[mSurface.getSelectedId()].setScaleLevel(sensorId);
                if (!sensorChangePresenter.isScaling()) {
                    Log.e("lmy", "onFrameCallBack setScale:" + sensorChangePresenter.getCurScale());
                    mMonitorPlayers[mSurface.getSelectedId()].setScale(sensorChangePresenter.getCurScale());
                }
            }
            // A value of -1 means no sensor has been recorded yet, so only the first frame after a
            // reset sets it and refreshes the sensor UI.
            if (sensorChangePresenter.getChangeSensorId() == -1) {
                sensorChangePresenter.setChangeSensorId(sensorId);
                updateSensorUIByScale(playerAttribute.devId);
            }
            // This is cleared only after a multi-lens frame from a device that supports two or
            // three lenses, because unsupported devices return earlier.
            mFirstOpen = false;

            mMonitorPlayers[mSurface.getSelectedId()].setStopZoom(false);
        } else {
            // These are posted to the main looper so that the scale and PTZ views are updated on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WbsMonitorActivity.this.dealWithVideoScale();
                    WbsMonitorActivity.this.mMonitorBottomFragment.updatePtzSupport();
                }
            });
        }
    }

}
