package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.monitor.listener.MonitorContract;
import com.sydevia.activity.monitor.listener.SensorChangeContract;
import com.sydevia.activity.monitor.presenter.MonitorPresenter;
import com.sydevia.componentview.DoubleLight;
import com.sydevia.componentview.DoubleLightBoxCameraView;
import com.sydevia.componentview.GardenDoubleLight;
import com.sydevia.componentview.MusicLightView;
import com.sydevia.componentview.StateChangeListener;
import com.sydevia.componentview.TimeSettingListener;
import com.sydevia.componentview.WhileLightView;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.fragment.device.Dev4GSignalManager;
import com.sydevia.manager.TipManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.utils.DeviceTypeUtil;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnModifyDevPwdListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
        VideoBufferEndListener, PtzControlListener, MonitorPlayInifoListener, CompoundButton.OnCheckedChangeListener,
        StateChangeListener, TimeSettingListener, OnUserFrameListener, OnMediaFileOperationListener,
        OnUpdateSurfaceViewListener, MonitorContract.IMonitorView, View.OnLongClickListener,
        Dev4GSignalManager.OnDevSignalListener, SensorChangeContract.ISensorChangeView {

    private MultiWinLayout mSurface;
    private SwitchFishEyeView mSwitchFishEyeView;
    private ArrowView mArrowView;

    private ImageView mPtz_left_arrow;
    private ImageView mPtz_up_arrow;
    private ImageView mPtz_right_arrow;
    private ImageView mPtz_down_arrow;

    private int mWndCount = 1;

    private boolean mIsFullScreen = false;

    private AlertDialog lightSetDlg;
    private ButtonCheck mBcAudio, mBcChangeStream, mBcChangeStreamScr;
    private CheckBox mCbLightSwitch;
    private TextView mShowRate;
    private TipView mTipView, mTipViewScr;

    // 设备播放对象
    private MonitorPlayer[] mMonitorPlayers;
    private String[] mDevIds;

    // 门铃对象
    private IDRModel[] mIDRModel;

    // 是否展示帧率
    private boolean mIsShowRate = false;

    // 当前网络类型
    private int currentNetWorkType = -1;

    private boolean mIsSupportDev4G;

    private MonitorBottomFragment mMonitorBottomFragment;

    private MonitorPresenter mMonitorPresenter;

    @Override // 视频缓冲结束
    public void videoBufferEnd(MsgContent msgContent) {
        // Every player sees every buffer-end event. The work inside the sender check runs only for
        // the player whose play handle sent it. The VR double-click setting is applied to all
        // players each time.
        for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(mMonitorPlayer.getDevId());
            // 验证设备密码是否正确
            if (msgContent.sender == mMonitorPlayer.getlPlayHandle() &&
                    !VerificationUtils.isCorrectDevPassword(MonitorActivity.this, FunSDK.DevGetLocalPwd(mMonitorPlayer.getDevId()), false) &&
                    VerificationUtils.isNeedHintModifyDevPassword(MonitorActivity.this, mMonitorPlayer.getDevId()) && deviceInfo != null && !deviceInfo.isSharedDev()
                    && mMonitorPlayer.isRpsOrIpOpenVideo()) {
                // The stream is stopped before the dialog opens. Only the cancel path restarts it,
                // through restart().
                mMonitorPlayer.stop();
                XMPromptDlg.onShowModifyDevPwdDialog(this, deviceInfo, new OnModifyDevPwdListener() {
                    @Override
                    public void onModifyDevPwd(String oldPwd, String newPwd) {
                        modifyPassword(oldPwd, newPwd);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMonitorPlayer.restart();
                    }
                });
            }
            // 4画面下关闭VR双击，其他情况开启
            if (mWndCount == 4) {
                mMonitorPlayer.setVRDoubleClickEnable(false);
            } else {
                mMonitorPlayer.setVRDoubleClickEnable(true);
            }
            if (msgContent.sender == mMonitorPlayer.getlPlayHandle()) {

                checkEncryptChipInfo(mMonitorPlayer.getDevId());

                // 首先判断基础白光灯
                if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    Log.d("ly=== ", "\u652f\u6301\u57fa\u7840\u767d\u5149\u706f");
                    // Each preference key is built differently: some with a leading underscore,
                    // some without. Readers must use exactly the same strings.
                    SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "_WhiteLight", 1);
                    // 再判断是否支持双光灯
                    if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u53cc\u5149      " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "_support_double_light", 1);
                        mMonitorPlayer.setExtendFunctionView(new DoubleLight(this, mMonitorPlayer.getDevId()));
                    }
                    // 再判断是否支持双光枪机
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u53cc\u5149\u67aa\u673a   " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "SupportDoubleLightBoxCamera", 1);
                        mMonitorPlayer.setExtendFunctionView(new DoubleLightBoxCameraView(this, mMonitorPlayer.getDevId()));
                    }
                    // 再判断是否支持音乐灯
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u97f3\u4e50\u706f     " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "support_music_light", 1);
                        mMonitorPlayer.setExtendFunctionView(new MusicLightView(this, mMonitorPlayer.getDevId()));
                    }
                    else if (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        Log.d("ly=== ", "\u652f\u6301\u5ead\u9662\u53cc\u5149\u706f     " + mMonitorPlayer.getDevId());
                        SPUtil.getInstance(getApplication()).setSettingParam(mMonitorPlayer.getDevId() + "SupportBoxCameraBulb", 1);
                        mMonitorPlayer.setExtendFunctionView(new GardenDoubleLight(this, mMonitorPlayer.getDevId()));
                    }
                    // 最后判断是不是支持白光灯
                    else {
                        Log.d("ly=== ", "\u652f\u6301\u767d\u5149\u706f     " + mMonitorPlayer.getDevId());
                        mMonitorPlayer.setExtendFunctionView(new WhileLightView(this, mMonitorPlayer.getDevId()));
                    }
                }
                // 低功耗设备灯光能力集
                else if ((FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0)

                        // 单品支持智能警戒也要开启
                        || (FunSDK.GetDevAbility(mMonitorPlayer.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0)
                ){
                    Log.d("ly=== ", "\u652f\u6301\u4f4e\u529f\u8017\u8bbe\u5907\u706f\u5149\u80fd\u529b / \u652f\u6301\u5355\u54c1\u667a\u80fd\u8b66\u6212    " + mMonitorPlayer.getDevId());
                    mMonitorPlayer.setExtendFunctionView(new WhileLightView(this, mMonitorPlayer.getDevId(), false));

                }

                // The fish-eye switch and the network tip apply only in single-window mode.
                if (mWndCount == 1) {
                    mSwitchFishEyeView.setFishShow(mMonitorPlayer.getDevId());

                    // 判断网络类型
                    if (currentNetWorkType == 0) {
                        if (!TipManager.getInstance().getTipRecord(mMonitorPlayer.getDevId())) {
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

                // _LedAbility is 0 when unset, so the FishEyePlatform command is the default path.
                // A value of 1 initialises light control. Any other value does neither.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mMonitorPlayer.getDevId() + "_LedAbility", 0) == 0) {
                    // 0x01固定
                    FunSDK.DevCmdGeneral(GetId(), mMonitorPlayer.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, mMonitorPlayer.getlPlayHandle());
                } else if (SPUtil.getInstance(getApplication()).getSettingParam(mMonitorPlayer.getDevId() + "_LedAbility", 0) == 1) { // 支持鱼眼能力的设备在这里初始化灯光控制
                    Log.d("ly=== ", "\u652f\u6301\u9c7c\u773c\u706f\u6ce1");
                    initControlLight(mMonitorPlayer);
                }

                dealWithVideoScale();
                // 获取系统信息
                FunSDK.DevGetConfigByJson(GetId(), mMonitorPlayer.getDevId(), "SystemInfo", 1024, -1, 8000, mMonitorPlayer.getlPlayHandle());
                // 判断是否开启声音
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(mMonitorPlayer)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        mMonitorPlayer.closeVoiceBySound();
                    } else {
                        mMonitorPlayer.openVoiceBySound();
                    }
                }
                // 门铃设备开启壁挂模式
                if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(mMonitorPlayer.getDevId()))) {
                    mMonitorPlayer.setDoorBellWallMode(true);
                    mMonitorPlayer.setMount(1);
                }
                // Only the first IDR model gets the battery listener and has its wait dismissed,
                // whichever player sent the event.
                if (mIDRModel != null && mIDRModel.length > 0 && mIDRModel[0] != null) {
                    mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
                    mIDRModel[0].dismissWait();
                }
                // 检测是否支持4G信号
                mIsSupportDev4G = checkDev4GWiFiSignalSupport(mMonitorPlayer.getDevId(), mMonitorPlayer);
            }
        }

        // This runs after the loop for the selected window's device, whether or not any player
        // matched the sender.
        checkSupportFunction(mDevIds[mSurface.getSelectedId()]);


        // 鱼眼VR
        if (mWndCount == 1) {
            mMonitorPresenter.getPanoramicPTZ(mDevIds[mSurface.getSelectedId()]);
        }
    }

    /**
     * 根据设备序列号查询芯片厂商ID和厂商OEM ID，存储在DataCenter中
     */
    private void checkEncryptChipInfo(String mDevId) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://caps.vendor.example/api/queryDevice?sn=" + mDevId)
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (response != null) {
                    String json = response.body().string();
                    // A body that cannot be parsed is caught and printed, and nothing is stored.
                    try {
                        JSONObject obj = JSON.parseObject(json);
                        if (obj != null) {
                            if (obj.containsKey("device")) {
                                JSONObject device = obj.getJSONObject("device");
                                if (device != null && device.containsKey("chipOemId")) {
                                    final String chipOemId = device.getString("chipOemId");
                                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(chipOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int chipOEMId = Integer.parseInt(chipOemId);
                                                DataCenter.getInstance().setChipOEMId(mDevId, chipOEMId);
                                            }
                                        });
                                    }
                                }
                                if (device != null && device.containsKey("mfrsOemId")) {
                                    final String mfrsOemId = device.getString("mfrsOemId");
                                    if (!com.lib.sdk.bean.StringUtils.isStringNULL(mfrsOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // mfrsOemId is kept both in memory and in
                                                // preferences under "DEV_MFRS_OEM_ID" plus the
                                                // device id.
                                                DataCenter.getInstance().setMfrsOemIdMaps(mDevId, mfrsOemId);
                                                SPUtil.getInstance(MonitorActivity.this).setSettingParam("DEV_MFRS_OEM_ID" + mDevId, mfrsOemId);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void showDirectionArrow(int direction) {
        // The check uses DataCenter's current device and channel, not the selected window's
        // device. Direction values outside 0 to 3 are ignored.
        if (mWndCount == 1 && DeviceTypeUtil.isSupportPTZDevice(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId())) {
            // 0:下 1:右 2:上 3:左
            switch (direction) {
                case 3:
                    mPtz_left_arrow.setVisibility(View.VISIBLE);
                    mPtz_left_arrow.startAnimation(getAnimation(mPtz_left_arrow));
                    break;
                case 1:
                    mPtz_right_arrow.setVisibility(View.VISIBLE);
                    mPtz_right_arrow.startAnimation(getAnimation(mPtz_right_arrow));
                    break;
                case 2:
                    mPtz_up_arrow.setVisibility(View.VISIBLE);
                    mPtz_up_arrow.startAnimation(getAnimation(mPtz_up_arrow));
                    break;
                case 0:
                    mPtz_down_arrow.setVisibility(View.VISIBLE);
                    mPtz_down_arrow.startAnimation(getAnimation(mPtz_down_arrow));
                    break;
            }
        }
    }

    @Override
    public void showDirectionArrow(ArrowView.Direction direction) {
        // The arrow view is used only in single-window mode, and only when it exists.
        if (mWndCount == 1) {
            if (mArrowView != null) {
                mArrowView.setDirection(direction);
            }
        }
    }

    /**
     * Fades from 1.0 to 0.5 alpha over 1000 ms. No repeat count is set, so it plays once, and the
     * view is set to GONE when it ends.
     */
    public Animation getAnimation(final View view) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        return anim;
    }

    /**
     * Delivered on the main thread. Only message id 2 is handled. A device with no cached fish-eye
     * frame is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getMessageId()) {
            case 2: // 修改通道名称
                if (FishEyeParamsCache.getInstance().getFishFrame(event.getDevId()) == null) {
                    break;
                }
                String chnName = "";
                // The name comes from the first listed device whose mac equals the event's device
                // id. If none matches, the name stays empty and no player is renamed.
                for (SDBDeviceInfo info : DataCenter.getInstance().getDevList()) {
                    if (G.ToString(info.st_0_Devmac).equals(event.getDevId())) {
                        chnName = G.ToString(info.st_1_Devname);
                        break;
                    }
                }
                // Every window showing this device is renamed, through both the attribute and the
                // video view.
                for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
                    if (((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devId.equals(event.getDevId())) {
                        if (chnName != null && !"".equals(chnName)) {
                            ((MonitorPlayerAttribute) mMonitorPlayer.getVideo().GetObject(0)).devName = chnName;
                            mMonitorPlayer.getVideo().setChnName(0, chnName);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnPlayInfo(Message msgHandle, MsgContent msgContent) {
        if (mIsShowRate) {
            for (MonitorPlayer mMonitorPlayer : mMonitorPlayers) {
                if (msgContent.sender == mMonitorPlayer.getlPlayHandle()) {
                    // The info string must split on ";" into exactly two parts, and the second
                    // part must hold "key=value" with a byte count. Example: "a;b=2048" gives
                    // FormetFileSize(2048) followed by "/S". With several matching players, the
                    // last one wins.
                    String[] infos = msgContent.str.split(";");
                    if (infos.length == 2) {
                        String rate = infos[1].substring(
                                infos[1].indexOf("=") + 1, infos[1].length());
                        mShowRate.setText(FileUtils.FormetFileSize(Long
                                .parseLong(rate)) + "/S");
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only user taps get through this guard. The dismiss listener in showLightSetDlg calls
        // setChecked(false) from code, and that call does not re-enter this switch.
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.light_switch:
                    // In full screen, checking the switch opens the light dialog and unchecking
                    // does nothing here. Otherwise the bottom fragment switches between the light
                    // pager and the first pager.
                    if (mIsFullScreen) {
                        if (b)
                            showLightSetDlg();
                    } else {
                        if (b) {
                            mMonitorBottomFragment.hideTourFragment();
                            mMonitorBottomFragment.turnToLightPager();
                        } else {
                            mMonitorBottomFragment.turnToFirstPager();
                        }
                    }


                    break;
            }
        }
    }

    private void showLightSetDlg() {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundResource(R.color.transparent);

        // Only the selected window's extend function view goes into the dialog. If it is null, the
        // dialog still opens with an empty transparent layout.
        if (mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView() != null) {
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setStateChangeListener(this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().setTimeSettingListener(this);
            mMonitorPlayers[mSurface.getSelectedId()].getExtendFunctionView().showView(linearLayout, null);
        }


        lightSetDlg = new AlertDialog.Builder(this)
                .setView(linearLayout)
                .create();
        lightSetDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (linearLayout.getChildCount() > 0)
                    linearLayout.removeAllViews();

                mCbLightSwitch.setChecked(false);
            }
        });
        lightSetDlg.setCancelable(true);
        lightSetDlg.setCanceledOnTouchOutside(true);
        lightSetDlg.show();
    }

    @Override
    public void showWaitDialog() {
        // Both show and dismiss go through LoadingDialog.getInstance(this).
        LoadingDialog.getInstance(this).show();
    }

    @Override
    public void dismissDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }
}
