/*
 * A modal dialog that edits how a device reacts to a motion-detection alarm: snapshot, recording,
 * an intelligent voice alert with its bell sound, and an alarm flashing light with its duration.
 * The constructor builds the views, then checks device abilities through FunSDK to hide rows and
 * to request the intelligent-alert config. show() takes the motion-detect bean, fills the controls
 * and requests the voice-tip list. Replies arrive asynchronously in OnFunSDKResult (5128 for a
 * get, 5129 for a set) and in the ConfigManager callbacks, which fill in the bell name. Saving
 * writes the motion-detect bean, the intelligent alert and each consumer sensor alarm, and hands a
 * summary string to the OnSetTypeLs listener once a set succeeds.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.BrowserLanguageBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.devset.alarm.view.AlarmLightTimeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.manager.ConfigManager;
import com.sydevia.utils.DevLanguageUtils;
import com.sydevia.xinterface.OnConfigViewListener;

import java.io.Serializable;
import java.util.List;

/**
 * <p>设备报警方式</p>
 */
public class IDRAlarmTypeDlg extends BaseDlg implements OnConfigViewListener, DialogInterface.OnDismissListener {
    /**
     * Request code used when dealWithDevBellNext opens DeviceAlarmBellActivity; the result goes to
     * mActivity, and setVoiceType is the public entry point for applying a chosen voice.
     */
    public static final int IDR_BELL_SELECT_REQUEST = 1;

    /**
     * 报警灯光选择时间
     */
    public static final int ALARM_TIME_SELECT_REQUEST = 101;

    //region View
    /**
     * XBar
     */
    private XTitleBar mTitle;

    /**
     * 报警方式-抓拍
     */
    private CheckBox mAlarmImg;

    /**
     * 报警方式-录像
     */
    private CheckBox mAlarmVideo;

    /**
     * 报警方式-声音
     */
    private CheckBox mAlarmVoice;

    /**
     * 设备铃声
     */
    private RelativeLayout mRlDeviceBell;

    /**
     * 跳转按钮
     */
    private LinearLayout mLlDeviceBellNext;

    /**
     * 显示铃声名称
     */
    private TextView mTvBellName;

    /**
     * 报警灯
     */
    private ListSelectItem mLsiAlarmFlashingLight;

    /**
     * 灯光时间选择
     */
    private XMSeekBar mXbLightTime;

    /**
     * 上下文
     */
    private Activity mActivity;
    //endregion

    private AlarmInfoBean mAlarmInfo;
    /**
     * Intelligent-alert config, null until a 5128 reply for Alarm.IntellAlertAlarm parses; while
     * it is null, saveConfig skips it and setVoiceType does nothing.
     */
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    private String mDevId;
    private ConfigManager mConfigManager; // Json配置
    private int mUserId;
    /**
     * Serializer reused by saveConfig to build the Detect.MotionDetect payload from mAlarmInfo.
     */
    private HandleConfigData<Object> mConfigData;
    private OnSetTypeLs mOnSetTypeLs;
    /**
     * Summary of enabled alarm types built in saveConfig and passed to mOnSetTypeLs when a save
     * reply succeeds.
     */
    private String mType;
    /**
     * Voice tips taken from the direct FunSDK reply; a non-null list is required both to open the
     * bell page and to accept setVoiceType.
     */
    private List<VoiceTipBean> mVoiceTipBeanList;
    /**
     * Voice-tip config delivered through ConfigManager.onSuccess and matched by dealWithVoiceName.
     */
    private VoiceTipTypeBean mVoiceTipBeans;

    /**
     * initView must run before initData, because initData changes the visibility of views that
     * initView looks up.
     */
    public IDRAlarmTypeDlg(Activity context, String id) {
        this.mActivity = context;
        this.mDevId = id;
        initView();
        initData();
    }

    // 初始化View
    private void initView() {
        // The dismiss listener is this dialog, so onDismiss unregisters the ConfigManager listener
        // that show() adds.
        mDlg = new Dialog(mActivity, R.style.MyDialog);
        mDlg.setOnDismissListener(this);

        View root = LayoutInflater.from(mActivity).inflate(R.layout.dlg_alarm_type, null);
        mTitle = root.findViewById(R.id.alarm_type_title);
        mAlarmImg = root.findViewById(R.id.alarm_img);
        mAlarmVideo = root.findViewById(R.id.alarm_video);
        mAlarmVoice = root.findViewById(R.id.alarm_voice);
        mRlDeviceBell = root.findViewById(R.id.alarm_enable_ll);
        mLlDeviceBellNext = root.findViewById(R.id.ll_next);
        mTvBellName = root.findViewById(R.id.tv_dev_beep);
        mLsiAlarmFlashingLight = root.findViewById(R.id.lsi_alarm_flashing_light);

        // 多语言
        ViewGroup mainGroup = GetRootLayout(root);
        // Applies translated texts to the views under the root layout.
        BaseActivity.initItemLaguage(mainGroup);

        mDlg.setContentView(root);
        initStatusBar((ViewGroup) root);

        initListener();
    }

    /**
     * 判断配置是否有改变
     */
    private boolean hasChanged() {
        // Compares the snapshot, record and light controls against mAlarmInfo. Any exception
        // counts as no change, for example when mAlarmInfo is still null before show(), so the
        // back button then closes the dialog without a prompt.
        try {
            if (mAlarmImg.isChecked() != mAlarmInfo.EventHandler.SnapEnable
                    || mAlarmVideo.isChecked() != mAlarmInfo.EventHandler.RecordEnable
                    || (mLsiAlarmFlashingLight.getRightValue() == 1) != mAlarmInfo.EventHandler.AlarmOutEnable) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 监听
     */
    private void initListener() {
        // 返回键
        mTitle.setLeftClick(this::dealWithTitleLeftClick);

        // 保存
        mTitle.setRightIvClick(this::dealWithTitleRightClick);

        // 设备铃声-跳转下一页
        mLlDeviceBellNext.setOnClickListener(view -> dealWithDevBellNext());

        // Toggles the left value between 1 and 0. The value is only copied into mAlarmInfo when
        // saveConfig runs.
        mLsiAlarmFlashingLight.getImageLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLsiAlarmFlashingLight.setLeftImage((mLsiAlarmFlashingLight.getLeftValue() == 1) ? 0 : 1);
            }
        });


        // 点击标题也相当于点击switch
        mLsiAlarmFlashingLight.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards to the image so that a tap on the title runs the same toggle.
                mLsiAlarmFlashingLight.getImageLeft().performClick();
            }
        });

        // A tap elsewhere on the row opens the duration page with the current AlarmOutLatch
        // seconds; setAlarmLightTime applies a chosen value.
        mLsiAlarmFlashingLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, AlarmLightTimeActivity.class);
                intent.putExtra("alarmLightTime", mAlarmInfo.EventHandler.AlarmOutLatch);
                mActivity.startActivityForResult(intent, ALARM_TIME_SELECT_REQUEST);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Registers this object for FunSDK messages. mUserId routes the replies of later
        // Dev*ByJson calls to OnFunSDKResult.
        mUserId = FunSDK.RegUser(this);
        mConfigData = new HandleConfigData<>();
        mConfigManager = ConfigManager.getInstance(mActivity, getClass().getName(), mDevId, this);

        // When the device supports voice-tip types, the app's language type is sent to it under
        // command 1040 through ConfigManager.
        if (FunSDK.GetDevAbility(mDevId, "OtherFunction/SupportAlarmVoiceTipsType") > 0) {
            BrowserLanguageBean bean = new BrowserLanguageBean();
            bean.setBrowserLanguageType(DevLanguageUtils.getLanguageType());
            mConfigManager.sendCmd("BrowserLanguage", 1040,
                    HandleConfigData.getSendData("BrowserLanguage", "0x08", bean), null, 0, false);
        }

        // The light row is shown only when the device reports AlarmOutUsedAsLed; getConfig and
        // saveConfig test this visibility before touching the light.
        if (FunSDK.GetDevAbility(mDevId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
            mLsiAlarmFlashingLight.setVisibility(View.VISIBLE);
        } else {
            //不支持使用警笛作为指示灯的设备 不显示此项
            mLsiAlarmFlashingLight.setVisibility(View.GONE);
        }

        // Without this ability the bell row stays hidden and mIntelliAlertAlarmBean stays null.
        // With it, updateIntelligentView shows the row once the reply arrives.
        int ability = FunSDK.GetDevAbility(mDevId, "AlarmFunction/IntellAlertAlarm");
        if (ability > 0) {
            // 获取智能铃声
            FunSDK.DevGetConfigByJson(mUserId, mDevId, "Alarm.IntellAlertAlarm",
                    1024, -1, 8000, 0);
        } else {
            mRlDeviceBell.setVisibility(View.GONE);
        }
    }

    private void dealWithTitleLeftClick() {
        if (hasChanged()) {
            // Confirming the prompt closes the dialog without saving.
            XMPromptDlg.onShow(mActivity, FunSDK.TS("save_tip"), view -> {
                mDlg.dismiss();
                mTitle.setLeftBtnValue(0);
            }, null);
        } else {
            mDlg.dismiss();
            mTitle.setLeftBtnValue(0);
        }

    }

    private void dealWithTitleRightClick() {
        // saveConfig only sends the requests, so the dialog closes at once. The success toast and
        // the listener call come later from OnFunSDKResult.
        saveConfig();
        mDlg.dismiss();
    }

    /**
     * 处理点击设备报警铃声事件
     */
    private void dealWithDevBellNext() {
        // The list is null until an Ability.VoiceTipType reply parses; until then only a toast is
        // shown.
        if (mVoiceTipBeanList != null) {
            Intent intent = new Intent(mActivity, DeviceAlarmBellActivity.class);
            intent.putExtra("voiceTips", (Serializable) mVoiceTipBeanList);
            intent.putExtra("devId", mDevId);
            mActivity.startActivityForResult(intent, IDR_BELL_SELECT_REQUEST);
        } else {
            // 给用户提示获取不到数据
            Toast.makeText(mActivity, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取信息
     */
    private void getConfig() {
        // The checkboxes are set only when a bean was passed to show(). isSnapEnable and
        // isRecordEnable need both the flag and a nonzero mask.
        if (mAlarmInfo != null) {
            mAlarmImg.setChecked(isSnapEnable());
            mAlarmVideo.setChecked(isRecordEnable());
            if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE) {
                mLsiAlarmFlashingLight.setLeftImage((mAlarmInfo.EventHandler.AlarmOutEnable) ? 1 : 0);
                mLsiAlarmFlashingLight.setRightText(mAlarmInfo.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
            }
        }
        // onSuccess with seq 2 is what makes this button visible. When it is visible, the
        // voice-tip list is requested and a placeholder text stays until the reply.
        if (mLlDeviceBellNext.getVisibility() == View.VISIBLE) {
            // 获取设备铃声信息
            FunSDK.DevGetConfigByJson(mUserId, mDevId, "Ability.VoiceTipType", 1024, -1, 8000,
                    0);
            mTvBellName.setText(FunSDK.TS("Getting_Config"));
        }
    }

    /**
     * 保存信息
     */
    private void saveConfig() {
        // Nothing is written or sent unless show() supplied a bean.
        if (mAlarmInfo != null) {
            mAlarmInfo.EventHandler.SnapEnable = mAlarmImg.isChecked();
            if (mAlarmInfo.EventHandler.SnapEnable) {
                // Only bit 0 of the mask is changed and the other bits are kept: with the box
                // checked, mask 6 becomes 7; with it unchecked, mask 7 becomes 6.
                mAlarmInfo.EventHandler.SnapShotMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) | 0x1);
                System.out.println(mAlarmInfo.EventHandler.SnapShotMask);
            } else {
                mAlarmInfo.EventHandler.SnapShotMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) & (~0x1));
            }

            mAlarmInfo.EventHandler.RecordEnable = mAlarmVideo.isChecked();
            if (mAlarmInfo.EventHandler.RecordEnable) {
                mAlarmInfo.EventHandler.RecordMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) | 0x1);
            } else {
                mAlarmInfo.EventHandler.RecordMask = G.getHexFromInt(G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) & (~0x1));
            }
            // The intelligent alert is sent only if it was fetched earlier. Its VoiceType may
            // already have been replaced by setVoiceType.
            if (mIntelliAlertAlarmBean != null) {
                mIntelliAlertAlarmBean.Enable = mAlarmVoice.isChecked();
                // 保存智能预警
                FunSDK.DevSetConfigByJson(mUserId, mDevId, "Alarm.IntellAlertAlarm",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Alarm.IntellAlertAlarm", -1), "0x1",
                                mIntelliAlertAlarmBean), -1, 8000, 0);
            }

            // Joins translated names with "/" and trims one trailing slash. For example, with
            // snapshot and record on and nothing else, "img/video/" becomes "img/video".
            StringBuilder builder = new StringBuilder();
            if (mAlarmInfo.EventHandler.SnapEnable) {
                builder.append(FunSDK.TS("type_img")).append("/");
            }
            if (mAlarmInfo.EventHandler.RecordEnable) {
                builder.append(FunSDK.TS("type_video")).append("/");
            }
            if (mIntelliAlertAlarmBean != null && mIntelliAlertAlarmBean.Enable) {
                builder.append(FunSDK.TS("Beep"));
            }
            if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE) {
                if (mAlarmInfo.EventHandler.AlarmOutEnable) {
                    builder.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
                }
            }
            mType = builder.toString();
            if (mType.endsWith("/")) {
                mType = mType.substring(0, mType.length() - 1);
            }

            if (mLsiAlarmFlashingLight.getVisibility() == View.VISIBLE) {
                // The light toggle is written only when its row is visible; otherwise the value
                // read from the device is kept.
                mAlarmInfo.EventHandler.AlarmOutEnable = mLsiAlarmFlashingLight.getLeftValue() == 1;
            }

            // Sent for channel 0 with an 8000 ms timeout; the 5129 reply triggers the toast and
            // the listener.
            FunSDK.DevSetConfigByJson(mUserId, mDevId, "Detect.MotionDetect",
                    mConfigData.getSendData(BaseActivity.getFullName("Detect.MotionDetect"), mAlarmInfo), 0, 8000, 0);

            // OnFunSDKResult dismisses this loading dialog on the first reply of any kind.
            LoadingDialog.getInstance(mActivity).show();

            // 设置传感器的报警方式
            if (DataCenter.getInstance().isSupportSensorAlarm()) {

                ConsumerSensorAlarm info = DataCenter.getInstance().getSensorAlarmInfo();
                if (info != null) {

                    if (info.SensorDevCfgList != null) {
                        for (int i = 0; i < info.SensorDevCfgList.size(); i++) {
                            SensorDevCfgList sensorDevCfgList = info.SensorDevCfgList.get(i);
                            sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapEnable =
                                    mAlarmInfo.EventHandler.SnapEnable;
                            sensorDevCfgList.ConsSensorAlarm.EventHandler.SnapShotMask =
                                    mAlarmInfo.EventHandler.SnapShotMask;


                            sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordEnable =
                                    mAlarmInfo.EventHandler.RecordEnable;
                            sensorDevCfgList.ConsSensorAlarm.EventHandler.RecordMask =
                                    mAlarmInfo.EventHandler.RecordMask;

                            OPConsumerProCmdBean bean = new OPConsumerProCmdBean();
                            bean.Cmd = "SetConsSensorAlarm";
                            bean.Arg1 = sensorDevCfgList.DevID;
                            bean.ConsSensorAlarm = sensorDevCfgList.ConsSensorAlarm;
                            FunSDK.DevCmdGeneral(mUserId, DataCenter.getInstance().getCurDevId(),
                                    2046, "SetConsSensorAlarm", -1, 8000,
                                    HandleConfigData.getSendData("OPConsumerProCmd", "0x08", bean).getBytes(), -1, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * @return 是否启用抓拍
     */
    private boolean isSnapEnable() {
        // Both the flag and a nonzero mask are needed, so a bean that is enabled but has mask 0
        // shows as unchecked.
        return mAlarmInfo.EventHandler.SnapEnable && G.getIntFromHex(mAlarmInfo.EventHandler.SnapShotMask) > 0;
    }

    /**
     * @return 是否启用录像
     */
    private boolean isRecordEnable() {
        return mAlarmInfo.EventHandler.RecordEnable && G.getIntFromHex(mAlarmInfo.EventHandler.RecordMask) > 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error. ErrorManager reports it and nothing else is handled.
        LoadingDialog.getInstance(mActivity).dismiss();
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // 获取配置
            case 5128:
                // A parsed intelligent alert shows the bell row and sets the voice checkbox, then
                // the voice-tip list is requested so the bell name can be matched against its
                // VoiceType.
                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    HandleConfigData intelliAlertConfigData = new HandleConfigData<>();
                    if (intelliAlertConfigData.getDataObj(G.ToString(msgContent.pData),
                            IntelliAlertAlarmBean.class)) {
                        mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) intelliAlertConfigData.getObj();
                        updateIntelligentView();
                        getAbilityVoiceTipType();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData typeConfigData = new HandleConfigData<>();
                    if (typeConfigData.getDataObj(G.ToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean tipTypeBean = (VoiceTipTypeBean) typeConfigData.getObj();
                        mVoiceTipBeanList = tipTypeBean.getVoiceTips();
                        String showName = null;
                        // If more than one tip matches VoiceType, the last match wins. If none
                        // matches, the label keeps its earlier text.
                        if (mVoiceTipBeanList != null && mIntelliAlertAlarmBean != null) {
                            // 匹配行
                            for (VoiceTipBean bean : mVoiceTipBeanList) {
                                if (bean.getVoiceEnum() == mIntelliAlertAlarmBean.EventHandler.VoiceType) {
                                    showName = bean.getVoiceText();
                                }
                            }
                        }

                        if (showName != null) {
                            mTvBellName.setText(showName);
                        }
                    }
                }
                break;
            // 保存配置
            case 5129:
                //保存成功
                if ("Detect.MotionDetect".equals(msgContent.str)
                        || StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    Toast.makeText(mActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    mOnSetTypeLs.setType(mType);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Requests the voice-tip list on channel -1 with an 8000 ms timeout; the reply is handled
     * under case 5128.
     */
    private void getAbilityVoiceTipType() {
        FunSDK.DevGetConfigByJson(mUserId, mDevId, "Ability.VoiceTipType", 1024, -1, 8000, 0);
    }

    private void updateIntelligentView() {
        // Called only after the intelligent alert parses, so the bell row becomes visible only on
        // devices that returned that config.
        mRlDeviceBell.setVisibility(View.VISIBLE);
        if (mIntelliAlertAlarmBean != null) {
            mAlarmVoice.setChecked(mIntelliAlertAlarmBean.Enable);
        }
    }

    /**
     * @return 是否正在显示
     */
    public boolean isShowing() {
        // Returns false if the dialog was never created.
        if (mDlg != null) {
            return mDlg.isShowing();
        }
        return false;
    }

    /**
     * 取消弹窗
     */
    public void dismiss(){
        if (mDlg != null){
            mDlg.dismiss();
        }
    }

    /**
     * 显示
     */
    public void show(AlarmInfoBean info) {
        // Must be called with a bean before edits can be saved. The listener registered here is
        // removed again by onDismiss.
        mAlarmInfo = info;
        getConfig();
        if (mDlg != null) {
            mDlg.show();
        }
        mConfigManager.addListener(getClass().getName(), this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onFailed(String jsonName, int errType) {
        // 获取设备铃声失败
        if (errType == 0 && StringUtils.contrast(jsonName, "Ability.VoiceTipType")) {
            mTvBellName.setText(FunSDK.TS("TR_Get_F"));
        }
    }

    @Override
    public void onSuccess(String jsonName, int seq) {
        // Seq 0 carries the loaded voice-tip config, and seq 2 only reveals the bell button.
        if (seq == 0) {
            if (StringUtils.contrast(jsonName, "Ability.VoiceTipType")) {
                mVoiceTipBeans = (VoiceTipTypeBean) mConfigManager.getConfig(jsonName);
                if (mVoiceTipBeans != null) {
                    dealWithVoiceName();
                }
            }
        } else if (seq == 2) {
            mLlDeviceBellNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理显示的铃声名称
     */
    private void dealWithVoiceName() {
        // Matches against the motion-detect bean's VoiceType, not the intelligent alert's, and
        // writes the label once for each match.
        if (mVoiceTipBeans != null) {
            // 匹配行
            for (VoiceTipBean bean : mVoiceTipBeans.getVoiceTips()) {
                if (bean.getVoiceEnum() == mAlarmInfo.EventHandler.VoiceType) {
                    mTvBellName.setText(bean.getVoiceText());
                }
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Pairs with the addListener call in show().
        if (mConfigManager != null) {
            mConfigManager.removeListener(getClass().getName());
        }
    }

    public void setVoiceType(int voiceType) {
        // Applies the voice only if it appears in the fetched list and the intelligent alert
        // exists; otherwise the call is ignored. The device receives the change at the next save.
        if (mVoiceTipBeanList != null && mIntelliAlertAlarmBean != null) {
            for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                if (voiceTipBean.getVoiceEnum() == voiceType) {
                    mIntelliAlertAlarmBean.EventHandler.VoiceType = voiceType;
                    mTvBellName.setText(voiceTipBean.getVoiceText());
                    return;
                }
            }
        }
    }

    /**
     * 设置报警灯光时间
     *
     * @param alarmLightTime 报警灯光时间
     */
    public void setAlarmLightTime(int alarmLightTime) {
        // Requires the bean from show(). The new duration reaches the device only when saveConfig
        // sends the motion-detect config.
        mAlarmInfo.EventHandler.AlarmOutLatch = alarmLightTime;
        mLsiAlarmFlashingLight.setRightText(alarmLightTime + FunSDK.TS("s"));
    }

    /**
     * Receives the translated summary of enabled alarm types after a save reply succeeds.
     */
    public interface OnSetTypeLs {
        void setType(String type);
    }

    public void setTypeLs(OnSetTypeLs typeLs) {
        mOnSetTypeLs = typeLs;
    }
}
