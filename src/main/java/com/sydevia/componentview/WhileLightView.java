/*
 * Builds and drives a settings panel for a device's white light, day/night colour mode, smart
 * alarm, alarm volume, alarm tone, body-trigger status and dual-light switch, reading and writing
 * each setting as JSON config through FunSDK. The constructor inflates the layout and fills every
 * spinner with fixed choices, while showView starts the reads; the replies arrive in
 * OnFunSDKResult, which parses them into beans and then only selects spinner entries and reveals
 * rows. Reads are chained: the Camera.WhiteLight reply requests Camera.Param, the ability
 * callbacks request the alarm, volume, PIR and LED configs, and the alarm reply requests the tone
 * list. mChnId is shared by every request and save: -1 selects device-level config names, while
 * any other value selects channel-qualified names. User picks write into the cached beans and send
 * the whole bean back, so a bean must have arrived before its row can save anything.
 */
package com.sydevia.componentview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.manager.device.DevAbilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 白光页面布局
 */
public class WhileLightView extends BaseView implements View.OnClickListener, DevAbilityManager.OnDevAbilityListener,
        SeekBar.OnSeekBarChangeListener {

    // region 成员变量

    protected LinearLayout mTimeSettingLayout;
    protected LinearLayout mIntelligentModelLayout;
    /**
     * Filled from the Camera.Param reply; its DayNightColor string drives the colour/white
     * spinner, and the whole bean is sent back when the user picks another mode.
     */
    public CameraParamBean mCameraParamBean; // 白光彩光切换
    /**
     * Null until a Camera.WhiteLight reply parses; sendData sends this object whole, so every
     * mode, time and trigger edit is written into it first.
     */
    protected WhiteLight mWhiteLight;
    protected TextView mWhiteLightOpenTime, mWhiteLightCloseTime;
    protected ListSelectItem mLisWhiteLightSwitch;
    protected ExtraSpinner mSpWhiteLightSwitch;
    private ExtraSpinner<Integer> mSpIntelligentSensitivity, mSpIntelligentDuration;
    private ListSelectItem mListColorWhiteLight, mListIntelligentSensitivity, mListIntelligentDuration;
    private ExtraSpinner<Long> mSpColorWhiteLight;
    /**
     * The duration labels double as the source of the numeric value: each handler strips the
     * trailing "s" and parses the rest as seconds.
     */
    private String[] durationArray, levelArray, mWhiteLightSwitchArray;

    // 智能报警
    private LinearLayout mLlSmartAlarm;
    private ListSelectItem mLsiSmartAlarmSwitch, mLsiSmartAlarmDuration, mLsiSmartAlarmLight;
    private ListSelectItem mLsiSmartAlarmBodyTrigger;
    /**
     * Alarm config shown in the smart alarm rows; it comes from the plain-key reply when mChnId is
     * -1, or from the channel-qualified key reply otherwise.
     */
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    /**
     * Same label convention as durationArray: "5s" to "20s", mapped to spinner values 0 to 3 and
     * turned back into seconds on selection.
     */
    private String[] mAlarmDurationArray;
    private ExtraSpinner<Integer> mSpSmartAlarmDuration;

    protected ListSelectItem mLsiMusicSwitch;
    // 联动报警
    private ListSelectItem mLsiLinkAlarmSwitch;
    /**
     * Device-level alarm config kept for a channel view; only its RemoteEnable entry at mChnId is
     * read or changed, through the link alarm switch.
     */
    private IntelliAlertAlarmBean mDevIntelliAlertAlarmBean;
    /**
     * -1 means the view edits device-level config; any other value is the channel whose config
     * names and requests are used. It also filters ability callbacks in onDevAbilitySupport.
     */
    private int mChnId = -1;
    private ListSelectItem mLsiSmartAlarmVoice;
    private SeekBar mSeekBarVolume;
    /**
     * Horn volume for the smart alarm; the seek bar writes the same value into both the left and
     * the right volume.
     */
    private DevVolumeBean mDevHornVolumeBean;

    // 提示声音选择
    private List<VoiceTipBean> mVoiceTipBeanList;
    private ListSelectItem mLsiSmartAlarmRing;

    private ListSelectItem mLsiDoubleLightSwitch; // 双光灯切换
    /**
     * Dual-light LED config; its type 1 or 2 selects the infrared or the white light entry.
     */
    private LP4GLedParameterBean mLp4GLedParameterBean; // 双光灯对象
    private ExtraSpinner<Integer> mSpDoubleLightSwitch;

    /**
     * When false, the white light block is hidden and the channel showView skips the
     * Camera.WhiteLight read.
     */
    private boolean mSupportLight = true; // 是否支持白光

    /**
     * Shared ability manager; this view registers as a listener at construction and unregisters in
     * onActivityDestroyed.
     */
    private DevAbilityManager mDevAbilityManager;

    // endregion

    // region 构造方法

    public WhileLightView(Context context, String devId) {
        // devId has to be set before onCreateView, because the init methods query device abilities
        // by devId to choose the switch and colour options.
        onAttach(context);
        this.devId = devId;
        mSupportLight = true; // 默认支持白光
        mDevAbilityManager = DevAbilityManager.getInstance();
        // Registration happens before any showView call, so ability replies triggered there reach
        // onDevAbilitySupport.
        mDevAbilityManager.addListener(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        onCreateView(inflater, null);
    }

    /**
     * Same setup as the other constructor, except the caller decides whether the white light block
     * is shown and read.
     */
    public WhileLightView(Context context, String devId, boolean support) {
        onAttach(context);
        this.devId = devId;
        mSupportLight = support;
        mDevAbilityManager = DevAbilityManager.getInstance();
        mDevAbilityManager.addListener(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        onCreateView(inflater, null);
    }

    // endregion

    // region 创建 Layout 及初始化

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent; every row below is looked up in this tree, so the ids must
        // exist in the white_light layout.
        mView = inflater.inflate(R.layout.white_light, null);

        // 白光灯
        mLisWhiteLightSwitch = (ListSelectItem) mView.findViewById(R.id.lsi_white_light_switch);
        mLisWhiteLightSwitch.setVisibility(View.VISIBLE);

        mWhiteLightOpenTime = (TextView) mView.findViewById(R.id.open_setting_text_white_light);
        mView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        mView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        mWhiteLightCloseTime = (TextView) mView.findViewById(R.id.close_setting_text_white_light);

        mTimeSettingLayout = (LinearLayout) mView.findViewById(R.id.time_setting);
        mIntelligentModelLayout = (LinearLayout) mView.findViewById(R.id.intelligent_model_setting);
        mListIntelligentDuration = (ListSelectItem) mView.findViewById(R.id.lsi_intelligent_duration);
        mListIntelligentSensitivity = (ListSelectItem) mView.findViewById(R.id.lsi_intelligent_sensitivity);

        // Hides the whole white light group while leaving the colour, alarm and dual-light rows in
        // place.
        if (!mSupportLight) {
            mView.findViewById(R.id.ll_white_light).setVisibility(View.GONE);
        }

        mLlSmartAlarm = (LinearLayout) mView.findViewById(R.id.ll_smart_alarm_set);

        mLsiSmartAlarmSwitch = (ListSelectItem) mView.findViewById(R.id.lsi_smart_alarm_switch);
        mLsiLinkAlarmSwitch = (ListSelectItem) mView.findViewById(R.id.lsi_link_alarm_switch);
        mLsiSmartAlarmDuration = (ListSelectItem) mView.findViewById(R.id.lsi_smart_alarm_duration);
        mLsiSmartAlarmLight = (ListSelectItem) mView.findViewById(R.id.lsi_smart_alarm_light);
        mLsiSmartAlarmVoice = (ListSelectItem) mView.findViewById(R.id.lsi_smart_alarm_voice);
        mLsiSmartAlarmRing = (ListSelectItem) mView.findViewById(R.id.lsi_smart_alarm_ring);
        mLsiSmartAlarmBodyTrigger = (ListSelectItem) mView.findViewById(R.id.lsi_body_trigger);
        mListColorWhiteLight = (ListSelectItem) mView.findViewById(R.id.lsi_expert_color_white_light);

        mLsiDoubleLightSwitch = (ListSelectItem) mView.findViewById(R.id.lsi_double_light_switch);

        // Localises the static texts of the whole tree before the init methods fill the spinners
        // with their own translated labels.
        BaseActivity.initItemLaguage((ViewGroup) mView); // 初始化多语言
        // Spinners get their choices now; values only arrive later in OnFunSDKResult, which then
        // just selects entries by value.
        initWhiteLightSwitch();
        initDuration();
        initSensitivity();
        initColorWhiteLight();
        initSmartAlarmListener();
        initSmartAlarmDuration();

        return mView;
    }

    /**
     * Sets up the smart alarm delay row; spinner values are indices into mAlarmDurationArray, not
     * seconds.
     */
    private void initSmartAlarmDuration() {
        mAlarmDurationArray = new String[]{"5s", "10s", "15s", "20s"};
        mSpSmartAlarmDuration = mLsiSmartAlarmDuration.getExtraSpinner();
        mSpSmartAlarmDuration.setScrollEnable(false);
        mSpSmartAlarmDuration.initData(mAlarmDurationArray, new Integer[]{0, 1, 2, 3});

        mLsiSmartAlarmDuration.setOnClickListener(v -> mLsiSmartAlarmDuration.toggleExtraView(mView));
        mSpSmartAlarmDuration.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String text, Integer data) {
                if (mIntelliAlertAlarmBean != null) {
                    // Converts the picked label into seconds, e.g. "15s" drops its last character
                    // and parses to 15, then the whole alarm config is saved.
                    mIntelliAlertAlarmBean.Duration = Integer.parseInt(mAlarmDurationArray[position].substring
                            (0, mAlarmDurationArray[position].length() - 1));
                    saveSmartAlarm();
                }

                // The label and the collapse happen even without a bean, so the row can show a
                // choice that was not saved.
                mLsiSmartAlarmDuration.setRightText(text);
                mLsiSmartAlarmDuration.toggleExtraView(true, mView);
            }
        });

    }


    /**
     * Wires the smart alarm switch, the link alarm switch and the body-trigger row.
     */
    private void initSmartAlarmListener() {
        mLsiSmartAlarmSwitch.setOnClickListener(v -> {
            // The switch flips on screen first and the bean copies its new state; with no bean
            // loaded, only the screen changes.
            mLsiSmartAlarmSwitch.setSwitchState(mLsiSmartAlarmSwitch.getSwitchState()
                    == 1 ? 0 : 1);
            if (mIntelliAlertAlarmBean != null) {
                mIntelliAlertAlarmBean.Enable = mLsiSmartAlarmSwitch.getSwitchState()
                        == 1;

                // The detail group under the switch is shown only while the alarm is enabled,
                // matching what initSmartAlarmData does on load.
                if (mIntelliAlertAlarmBean.Enable) {
                    mLlSmartAlarm.setVisibility(View.VISIBLE);
                } else {
                    mLlSmartAlarm.setVisibility(View.GONE);
                }

                saveSmartAlarm();
            }
        });

        mLsiLinkAlarmSwitch.setOnClickListener(v -> {
            mLsiLinkAlarmSwitch.setSwitchState(mLsiLinkAlarmSwitch.getSwitchState()
                    == 1 ? 0 : 1);
            if (mDevIntelliAlertAlarmBean != null) {
                // Writes this channel's slot in the device-level RemoteEnable array; in this code
                // the switch is made visible only after the reply confirms the array is longer
                // than mChnId.
                mDevIntelliAlertAlarmBean.RemoteEnable[mChnId] = mLsiLinkAlarmSwitch.getSwitchState()
                        == 1;
                saveDevSmartAlarm();
            }
        });

        // 设置人体触发
        mLsiSmartAlarmBodyTrigger.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HumanDetectionActivity.class);
            intent.putExtra("devId", devId);
            // The channel is handed over through DataCenter only for a channel view; for a device
            // view the current channel is left as it was.
            if (mChnId >= 0) {
                DataCenter.getInstance().setCurChnId(mChnId);
            }
            mContext.startActivity(intent);
        });

    }

    /**
     * 离开页面，重置页面状态
     */
    @Override
    protected void resetView() {
        // The intelligent rows collapse only if their extra view is open, while the alarm delay
        // and tone rows are asked to collapse unconditionally.
        if (mListIntelligentDuration != null && mListIntelligentDuration.isExtraViewShow()) {
            mListIntelligentDuration.toggleExtraView(false);
        }

        if (mListIntelligentSensitivity != null && mListIntelligentSensitivity.isExtraViewShow()) {
            mListIntelligentSensitivity.toggleExtraView(false);
        }

        if (mLsiSmartAlarmDuration != null) { // 智能报警延时时长
            mLsiSmartAlarmDuration.toggleExtraView(true);
        }

        if (mLsiSmartAlarmRing != null) { // 提示音
            mLsiSmartAlarmRing.toggleExtraView(true);
        }
    }

    /**
     * Offers only open and close when the device reports NotSupportAutoAndIntelligent as 1,
     * otherwise four modes.
     */
    protected String[] getWhiteLightSwitchData() {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return new String[]{FunSDK.TS("open"), FunSDK.TS("close")};
        }
        return new String[]{FunSDK.TS("Auto_model"), FunSDK.TS("open"), FunSDK.TS("close"), FunSDK.TS("timing")};
    }

    /**
     * Values pair with the labels by position; the short list keeps codes 1 and 2, so "close" sits
     * at position 1 but still carries value 2.
     */
    protected Integer[] getWhiteLightSwitchIntValue() {
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return new Integer[]{1, 2};
        }
        return new Integer[]{0, 1, 2, 3};
    }

    /**
     * Builds the white light mode row; the spinner values are the mode codes that the item handler
     * switches on.
     */
    private void initWhiteLightSwitch() {
        mWhiteLightSwitchArray = getWhiteLightSwitchData();
        mLisWhiteLightSwitch.setTip(XUtils.getLightViewTips(mWhiteLightSwitchArray));

        mSpWhiteLightSwitch = mLisWhiteLightSwitch.getExtraSpinner();
        mSpWhiteLightSwitch.setScrollEnable(false);
        mSpWhiteLightSwitch.initData(mWhiteLightSwitchArray, getWhiteLightSwitchIntValue());
        mLisWhiteLightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLisWhiteLightSwitch.toggleExtraView(mView);
            }
        });
        mSpWhiteLightSwitch.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener
                <Integer>() {
            @Override
            public void onItemClick(int position, String text, Integer data) {
                if (mWhiteLight != null) {
                    // Switches on the value rather than the position, because the short option
                    // list shifts positions but keeps the codes.
                    switch (data.intValue()) {
                        // Auto, KeepOpen and Close each hide both sub-layouts and drop them from
                        // the item's visible views before sending the new mode.
                        case 0: // 自动模式
                            mTimeSettingLayout.setVisibility(View.GONE);
                            mIntelligentModelLayout.setVisibility(View.GONE);
                            mLisWhiteLightSwitch.removeViewVisible(mIntelligentModelLayout);
                            mLisWhiteLightSwitch.removeViewVisible(mTimeSettingLayout);
                            mWhiteLight.setWorkMode("Auto");
                            sendData();
                            break;
                        case 1: // 开启
                            mTimeSettingLayout.setVisibility(View.GONE);
                            mIntelligentModelLayout.setVisibility(View.GONE);
                            mLisWhiteLightSwitch.removeViewVisible(mIntelligentModelLayout);
                            mLisWhiteLightSwitch.removeViewVisible(mTimeSettingLayout);
                            mWhiteLight.setWorkMode("KeepOpen");
                            sendData();
                            break;
                        case 2: // 关闭
                            mTimeSettingLayout.setVisibility(View.GONE);
                            mIntelligentModelLayout.setVisibility(View.GONE);
                            mLisWhiteLightSwitch.removeViewVisible(mIntelligentModelLayout);
                            mLisWhiteLightSwitch.removeViewVisible(mTimeSettingLayout);
                            mWhiteLight.setWorkMode("Close");
                            sendData();
                            break;
                        // Timing fills the start and end texts from the current WorkPeriod, shows
                        // the time layout and sends; it reads WorkPeriod without a null check.
                        case 3: // 定时
                            String startTime = ParseTimeUtil.parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                            String endTime = ParseTimeUtil.parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                            mWhiteLightOpenTime.setText(startTime);
                            mWhiteLightCloseTime.setText(endTime);
                            mWhiteLight.setWorkMode("Timing");
                            mTimeSettingLayout.setVisibility(View.VISIBLE);
                            mIntelligentModelLayout.setVisibility(View.GONE);
                            mLisWhiteLightSwitch.removeViewVisible(mIntelligentModelLayout);
                            sendData();
                            break;
                        // Value 4 is not in either array built here; the reply handler selects it
                        // only when this object is a DoubleLight.
                        case 4: // 移动侦测
                            if (mWhiteLight.getMoveTrigLight() != null) {
                                mWhiteLight.setWorkMode("Intelligent");
                                mIntelligentModelLayout.setVisibility(View.VISIBLE);
                                mTimeSettingLayout.setVisibility(View.GONE);
                                mLisWhiteLightSwitch.removeViewVisible(mTimeSettingLayout);
                                int sLevel = mWhiteLight.getMoveTrigLight().getLevel();
                                int sDuration = mWhiteLight.getMoveTrigLight().getDuration();
                                // Maps device levels to spinner indices: level 1 gives 0, 3 gives
                                // 1 and 5 gives 2, the inverse of 2 * position + 1 used when
                                // saving.
                                mSpIntelligentSensitivity.setValue((sLevel - 1) / 2);
                                mListIntelligentSensitivity.setRightText(mSpIntelligentSensitivity.getSelectedKey());
                                // Finds the label whose seconds match the device value, e.g. 30
                                // matches "30s" at index 2; with no match the spinner keeps its
                                // previous selection.
                                for (int i = 0; i < durationArray.length; i++) {
                                    int duration = Integer.parseInt(durationArray[i].substring(0, durationArray[i]
                                            .length() - 1));
                                    if (duration == sDuration) {
                                        mSpIntelligentDuration.setValue(i);
                                        mListIntelligentDuration.setRightText(mSpIntelligentDuration.getSelectedKey());
                                    }
                                }
                                sendData();
                            }
                            break;
                    }
                }
                // The label and the collapse run even when mWhiteLight is null, so the row can
                // show a mode that was not sent.
                mLisWhiteLightSwitch.setRightText(text);
                mLisWhiteLightSwitch.toggleExtraView(true, mView);
            }
        });
    }

    private void initDuration() {
        // Motion-trigger light durations; spinner values 0 to 5 are indices into this array.
        durationArray = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        mSpIntelligentDuration = mListIntelligentDuration.getExtraSpinner();
        mSpIntelligentDuration.setScrollEnable(false);
        mSpIntelligentDuration.initData(durationArray, new Integer[]{0, 1, 2, 3, 4, 5});

        mListIntelligentDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListIntelligentDuration.toggleExtraView(mView);
            }
        });
        mSpIntelligentDuration.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener
                <Integer>() {
            @Override
            public void onItemClick(int position, String text, Integer data) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // Parses the chosen label into seconds, e.g. "120s" becomes 120, and sends the
                    // whole white light config.
                    mWhiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationArray[position].substring
                            (0, durationArray[position].length() - 1)));
                    sendData();
                } else {
                    // Without a loaded config or a MoveTrigLight section, nothing is sent and the
                    // user gets a toast instead.
                    Toast.makeText(mContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                mListIntelligentDuration.setRightText(text);
                mListIntelligentDuration.toggleExtraView(true, mView);
            }
        });
    }

    private void initSensitivity() {
        // Three sensitivity labels with spinner values 0 to 2; the device stores them as odd
        // levels.
        levelArray = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        mSpIntelligentSensitivity = mListIntelligentSensitivity.getExtraSpinner();
        mSpIntelligentSensitivity.setScrollEnable(false);
        mSpIntelligentSensitivity.initData(levelArray, new Integer[]{0, 1, 2});

        mListIntelligentSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListIntelligentSensitivity.toggleExtraView(mView);
            }
        });
        mSpIntelligentSensitivity.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener
                <Integer>() {
            @Override
            public void onItemClick(int position, String text, Integer data) {
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                    // Stores position 0, 1 or 2 as level 1, 3 or 5.
                    mWhiteLight.getMoveTrigLight().setLevel((2 * position + 1));
                    sendData();
                } else {
                    Toast.makeText(mContext.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }

                mListIntelligentSensitivity.setRightText(text);
                mListIntelligentSensitivity.toggleExtraView(true, mView);
            }
        });
    }

    /**
     * Builds the day/night colour row; its values are the DayNightColor codes sent to the device,
     * not list positions.
     */
    private void initColorWhiteLight() {
        mSpColorWhiteLight = mListColorWhiteLight.getExtraSpinner();
        mSpColorWhiteLight.setScrollEnable(false);

        // With soft photosensitivity support five modes are offered; the value list skips 3, so
        // the fourth entry carries 4 and the fifth carries 5.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportSoftPhotosensitive") == 1) {
            mSpColorWhiteLight.initData(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black"), FunSDK.TS("WhiteLamp_Auto"), FunSDK.TS("IrLamp_Auto")}, new Long[]{0L, 1L,
                    2L, 4L, 5L});
        } else {
            mSpColorWhiteLight.initData(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")}, new Long[]{0L, 1L,
                    2L});
        }
        mSpColorWhiteLight.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener
                <Long>() {
            @Override
            public void onItemClick(int position, String text, Long data) {
                if (mCameraParamBean != null) {
                    mStateChangeListener.showWaitDialog();
                    // The chosen code is turned into a hex string and the whole Camera.Param bean
                    // is sent under its channel 0 name; the wait dialog stays until a reply
                    // dismisses it.
                    mCameraParamBean.DayNightColor = G.getHexFromInt(data.intValue());
                    FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.Param", HandleConfigData.getSendData
                            (HandleConfigData.getFullName("Camera.Param", 0), "0x01", mCameraParamBean), 0,
                            8000, 0);
                } else {
                    Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT)
                            .show();
                }
                mListColorWhiteLight.setRightText(text);
                mListColorWhiteLight.toggleExtraView(true, mView);
            }
        });
        mListColorWhiteLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListColorWhiteLight.toggleExtraView(mView);
            }
        });
    }

    @Override
    public void showView(ViewGroup container, ViewGroup.LayoutParams layoutParams) {
        // isSuccess turns true only after Camera.Param has loaded, so later calls skip the white
        // light read but still refresh the abilities.
        if (!isSuccess) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            // The device-level read uses the plain config name and channel -1.
            FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }

        // Reset on every call, so this view edits device-level config and accepts only -1 ability
        // callbacks.
        mChnId = -1;
        mDevAbilityManager.updateDevAbilitySupport(devId, mChnId, "SystemFunction", false);
        super.showView(container, layoutParams);
    }

    @Override
    public void showView(ViewGroup container, ViewGroup.LayoutParams layoutParams, int chnId) {
        if (!isSuccess) {
            // The channel is only stored while data has not loaded; once loaded, mChnId keeps the
            // value from the earlier call.
            mChnId = chnId;
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }

            // The white light read uses the channel-qualified name and a shorter wait than the
            // device-level read.
            if (mSupportLight) {
                FunSDK.DevGetConfigByJson(mUserId, devId, HandleConfigData.getFullName("Camera.WhiteLight", chnId),
                        1024, chnId, 5000, 0);
            }
            // Both ability queries use mChnId, so their callbacks pass the channel filter in
            // onDevAbilitySupport.
            mDevAbilityManager.updateDevAbilitySupport(devId, mChnId, "IntellAlertAlarm", true);
            mDevAbilityManager.updateDevAbilitySupport(devId, mChnId, "SystemFunction", true);
        }

        super.showView(container, layoutParams, chnId);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        // Unregisters so the shared manager stops calling back into this view once its activity is
        // gone.
        if (mDevAbilityManager != null) {
            mDevAbilityManager.removeListener(this);
        }
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    // endregion

    // region 方法 - setTime

    @Override
    public boolean setTime(int hour, int minute, boolean isSet) {
        // Needs mWhiteLight to be loaded; isSet true edits the start time and false edits the end
        // time.
        WhiteLight.WorkPeriod period = mWhiteLight.getWorkPeriod();
        if (period == null) {
            return false;
        }
        if (isSet) {
            // A start equal to the current end is refused with a toast and false, e.g. an end of
            // 18:00 rejects a start of 18:00.
            if (hour == period.getEHour() && minute == period.getEMinute()) {
                Toast.makeText(mContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            } else {
                mWhiteLightOpenTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
                mWhiteLight.getWorkPeriod().setSHour(hour);
                mWhiteLight.getWorkPeriod().setSMinute(minute);
                // The accepted time is shown, written into WorkPeriod and sent straight away.
                sendData();
            }

        } else {
            // The same check the other way round: an end equal to the current start is refused.
            if (hour == period.getSHour() && minute == period.getSMinute()) {
                Toast.makeText(mContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            } else {
                mWhiteLightCloseTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
                mWhiteLight.getWorkPeriod().setEHour(hour);
                mWhiteLight.getWorkPeriod().setEMinute(minute);
                sendData();
            }
        }
        return true;
    }

    // endregion

    // region 方法 - onClick

    @Override
    public void onClick(View v) {
        // Reads the shown time back as numbers, so the text must keep the HH:mm shape, e.g.
        // "07:30" gives hour 7 and minute 30.
        String timeStr;
        switch (v.getId()) {
            case R.id.setting_open_time_rl_white_light:
                timeStr = mWhiteLightOpenTime.getText().toString().trim();
                // true asks the time listener to edit the start time; the close row below passes
                // false for the end time.
                mTimeSettingListener.updateTime(Integer.parseInt(timeStr.substring(0, 2)), Integer.parseInt(timeStr
                        .substring(3)), true);
                break;

            case R.id.setting_close_time_rl_white_light:
                timeStr = mWhiteLightCloseTime.getText().toString().trim();
                mTimeSettingListener.updateTime(Integer.parseInt(timeStr.substring(0, 2)), Integer.parseInt(timeStr
                        .substring(3)), false);
                break;
        }
    }

    // endregion

    // region 网络请求 - sendData

    @Override
    protected void sendData() {
        // The parent's sendData runs first; then mChnId chooses between the plain device-level
        // name and the channel-qualified name with a shorter wait.
        super.sendData();

        if (mChnId == -1) {
            FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.WhiteLight", HandleConfigData.getSendData
                    ("Camera.WhiteLight", "0x01", mWhiteLight), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.WhiteLight", HandleConfigData.getSendData
                    (HandleConfigData.getFullName("Camera.WhiteLight", mChnId), "0x01", mWhiteLight), mChnId, 5000, 0);
        }
    }

    /**
     * Sends the whole smart alarm bean; the request channel is mChnId in both branches, and only
     * the config name inside the payload differs.
     */
    private void saveSmartAlarm() {
        if (mIntelliAlertAlarmBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            if (mChnId == -1) {
                FunSDK.DevSetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", HandleConfigData
                                .getSendData("Alarm.IntellAlertAlarm", "0x1", mIntelliAlertAlarmBean), mChnId,
                        8000, 0);
            } else {
                FunSDK.DevSetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", HandleConfigData
                                .getSendData(BaseActivity.getFullName("Alarm.IntellAlertAlarm", mChnId), "0x1",
                                        mIntelliAlertAlarmBean), mChnId,
                        8000, 0);
            }
        }
    }

    /**
     * The device-level alarm config is always written with the plain name and channel -1, even
     * from a channel view, since RemoteEnable covers all channels.
     */
    private void saveDevSmartAlarm() {
        if (mDevIntelliAlertAlarmBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }

            FunSDK.DevSetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", HandleConfigData
                            .getSendData("Alarm.IntellAlertAlarm", "0x1", mDevIntelliAlertAlarmBean), -1,
                    8000, 0);
        }
    }

    /**
     * The volume bean is wrapped in a one-element list before sending, with the name qualified by
     * mChnId and the request channel fixed at -1.
     */
    private void saveVolume() {
        if (mDevHornVolumeBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }

            List<DevVolumeBean> list = new ArrayList<>();
            list.add(mDevHornVolumeBean);
            FunSDK.DevSetConfigByJson(mUserId, devId, "fVideo.Volume", HandleConfigData
                    .getSendData(BaseActivity.getFullName("fVideo.Volume", mChnId), "0x01", list), -1, 8000, 0);
        }
    }


    // endregion

    // region 网络请求 - OnFunSDKResult

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The parent handles the message first; the whole body is then wrapped so any exception is
        // printed and 0 is still returned.
        super.OnFunSDKResult(msg, msgContent);
        try {
            switch (msg.what) {
                // Replies are told apart by the config name in msgContent.str.
                case 5128: {
                    if ("Camera.WhiteLight".equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            // A reply that fails to parse leaves mWhiteLight unchanged and
                            // requests nothing further.
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), WhiteLight.class)) {
                                mWhiteLight = (WhiteLight) mConfigData.getObj();
                                if (mWhiteLight != null) {
                                    // Maps the mode string to a spinner value: Auto 0, KeepOpen 1,
                                    // Timing 3 and Close 2, with Intelligent 4 only for a
                                    // DoubleLight that has a MoveTrigLight section.
                                    if (mWhiteLight.getWorkMode().equals("Auto")) {
                                        if (mSpWhiteLightSwitch != null) {
                                            mSpWhiteLightSwitch.setValue(0);
                                        }
                                        if (mLisWhiteLightSwitch != null) {
                                            mLisWhiteLightSwitch.setRightText(mSpWhiteLightSwitch.getSelectedKey());
                                        }
                                    } else if (mWhiteLight.getWorkMode().equals("KeepOpen")) {
                                        if (mSpWhiteLightSwitch != null) {
                                            mSpWhiteLightSwitch.setValue(1);
                                        }
                                        if (mLisWhiteLightSwitch != null) {
                                            mLisWhiteLightSwitch.setRightText(mSpWhiteLightSwitch.getSelectedKey());
                                        }
                                    } else if (mWhiteLight.getWorkMode().equals("Timing")) {
                                        if (mSpWhiteLightSwitch != null) {
                                            // Timing also shows the time layout and fills both
                                            // time texts from WorkPeriod.
                                            mSpWhiteLightSwitch.setValue(3);
                                        }
                                        if (mLisWhiteLightSwitch != null) {
                                            mLisWhiteLightSwitch.setRightText(mSpWhiteLightSwitch.getSelectedKey());
                                        }
                                        if (mTimeSettingLayout != null) {
                                            mTimeSettingLayout.setVisibility(View.VISIBLE);
                                        }

                                        String startTime = ParseTimeUtil.parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                                        String endTime = ParseTimeUtil.parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                                        if (mWhiteLightOpenTime != null) {
                                            mWhiteLightOpenTime.setText(startTime);
                                        }
                                        if (mWhiteLightCloseTime != null) {
                                            mWhiteLightCloseTime.setText(endTime);
                                        }
                                    } else if (mWhiteLight.getWorkMode().equals("Close")) {
                                        if (mSpWhiteLightSwitch != null) {
                                            mSpWhiteLightSwitch.setValue(2);
                                        }
                                        if (mLisWhiteLightSwitch != null) {
                                            mLisWhiteLightSwitch.setRightText(mSpWhiteLightSwitch.getSelectedKey());
                                        }
                                    } else if (mWhiteLight.getWorkMode().equals("Intelligent")) {
                                        if (mWhiteLight.getMoveTrigLight() != null) {
                                            if (this instanceof DoubleLight) {
                                                if (mSpWhiteLightSwitch != null) {
                                                    mSpWhiteLightSwitch.setValue(4);
                                                }
                                                if (mLisWhiteLightSwitch != null) {
                                                    mLisWhiteLightSwitch.setRightText(mSpWhiteLightSwitch.getSelectedKey());
                                                }
                                                if (mIntelligentModelLayout != null) {
                                                    mIntelligentModelLayout.setVisibility(View.VISIBLE);
                                                }

                                                // Same level and duration mapping as the mode
                                                // handler: level 5 gives index 2, and a device
                                                // duration of 60 selects "60s" at index 3.
                                                int sLevel = mWhiteLight.getMoveTrigLight().getLevel();
                                                int sDuration = mWhiteLight.getMoveTrigLight().getDuration();
                                                if (mSpIntelligentSensitivity != null) {
                                                    mSpIntelligentSensitivity.setValue((sLevel - 1) / 2);
                                                }
                                                if (mListIntelligentSensitivity != null) {
                                                    mListIntelligentSensitivity.setRightText(mSpIntelligentSensitivity.getSelectedKey());
                                                }
                                                for (int i = 0; i < durationArray.length; i++) {
                                                    int duration = Integer.parseInt(durationArray[i].substring(0, durationArray[i]
                                                            .length() - 1));
                                                    if (duration == sDuration) {
                                                        if (mSpIntelligentDuration != null) {
                                                            mSpIntelligentDuration.setValue(i);
                                                        }
                                                        if (mListIntelligentDuration != null) {
                                                            mListIntelligentDuration.setRightText(mSpIntelligentDuration.getSelectedKey());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The Camera.Param read is chained here for any recognised or
                                    // unknown mode, so the wait dialog stays up until that reply.
                                    FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.Param", 1024, 0, 8000, 0);
                                } else {
                                    // Parse succeeded but gave no object: the user gets a toast
                                    // and the chain stops with the dialog closed.
                                    Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                    if (mStateChangeListener != null) {
                                        mStateChangeListener.dismissDialog();
                                    }
                                }
                            }
                        } else {
                            if (mStateChangeListener != null) {
                                mStateChangeListener.dismissDialog();
                            }
                        }
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        // An empty or missing payload ends the wait without changing the colour
                        // row or isSuccess.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            if (mConfigData.getDataObj(G.ToString(msgContent.pData), CameraParamBean.class)) {
                                mCameraParamBean = (CameraParamBean) mConfigData.getObj();
                                if (mCameraParamBean != null) {
                                    // Drops the first two characters of DayNightColor and parses
                                    // the rest as hex, so a value such as "0x00000002" selects
                                    // code 2.
                                    long colorValue = Long.parseLong(mCameraParamBean.DayNightColor.substring(2), 16);
                                    mSpColorWhiteLight.setValue(colorValue);
                                    mListColorWhiteLight.setRightText(mSpColorWhiteLight.getSelectedKey());
                                    // Marks the view as loaded, which makes later showView calls
                                    // skip the white light read.
                                    isSuccess = true;
                                    if (mStateChangeListener != null) {
                                        mStateChangeListener.dismissDialog();
                                    }
                                }
                            }
                        } else {
                            if (mStateChangeListener != null) {
                                mStateChangeListener.dismissDialog();
                            }
                        }
                    } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                        // The JSON key tells whether this reply is the device-level config or a
                        // channel-qualified one.
                        JSONObject jsonObject = JSONObject.parseObject(G.ToString(msgContent.pData));
                        if (jsonObject.containsKey("Alarm.IntellAlertAlarm")) {
                            // For a device view the plain key is this view's own alarm config; for
                            // a channel view it is the device-level config behind the link switch.
                            if (mChnId == -1) {   // 设备
                                HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                                if (data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                    mView.findViewById(R.id.intelligent_alert_layout).setVisibility(View
                                            .VISIBLE);
                                    mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) data.getObj();
                                    // Fills the switch and delay rows, then asks for the tone
                                    // list, whose reply needs this bean to preselect the current
                                    // tone.
                                    initSmartAlarmData();
                                    getAbilityVoiceTipType(); // 获取设备支持的所有提示音
                                }
                            } else { // 通道
                                HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                                if (data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                    mDevIntelliAlertAlarmBean = data.getObj();
                                    // The link switch is shown only when RemoteEnable has an entry
                                    // for this channel, e.g. mChnId 2 needs a length of at least
                                    // 3.
                                    if (mDevIntelliAlertAlarmBean != null && mDevIntelliAlertAlarmBean.RemoteEnable != null && mDevIntelliAlertAlarmBean.RemoteEnable.length > mChnId) {
                                        mLsiLinkAlarmSwitch.setVisibility(View.VISIBLE);
                                        mLsiLinkAlarmSwitch.setSwitchState(mDevIntelliAlertAlarmBean.RemoteEnable[mChnId] ? 1 : 0);
                                    }
                                }
                            }
                        } else if (jsonObject.containsKey(BaseActivity.getFullName("Alarm.IntellAlertAlarm", mChnId))) {
                            HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                            if (data.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                mView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                                mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) data.getObj();
                                initSmartAlarmData();
                                getAbilityVoiceTipType(); // 获取设备支持的所有提示音
                            }
                        }

                        // The dialog closes after any alarm reply, whichever branch handled it.
                        if (mStateChangeListener != null) {
                            mStateChangeListener.dismissDialog();
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                        HandleConfigData<VoiceTipTypeBean> config = new HandleConfigData<>();
                        if (config.getDataObj(G.ToString(msgContent.pData), VoiceTipTypeBean.class)) {
                            // Replaces any earlier list with the device's tone choices.
                            mVoiceTipBeanList = config.getObj().getVoiceTips();

                            if (mView != null) {
                                String mAlarmVoice = null;
                                if (mVoiceTipBeanList != null) {
                                    for (VoiceTipBean bean : mVoiceTipBeanList) {
                                        // Finds the label of the current VoiceType; if several
                                        // match the last wins, and with no match the label stays
                                        // null.
                                        if (bean.getVoiceEnum() == mIntelliAlertAlarmBean.EventHandler.VoiceType) {
                                            mAlarmVoice = bean.getVoiceText();
                                        }
                                    }

                                    // 移除第一个枚举值为 -2 或 550 的提示音
                                    for (VoiceTipBean bean : mVoiceTipBeanList) {
                                        if (bean.getVoiceEnum() == -2 || bean.getVoiceEnum() == 550) {
                                            mVoiceTipBeanList.remove(bean);
                                            break;
                                        }
                                    }
                                }

                                // The label is set before the spinner is rebuilt from the trimmed
                                // list.
                                mLsiSmartAlarmRing.setRightText(mAlarmVoice);
                                initRingtone();
                            }
                        }
                    } else if ("fVideo.Volume".equals(msgContent.str)) {
                        try {
                            // The newer reply format holds a JSON array under the
                            // channel-qualified name, and only its first element is read.
                            JSONObject object = JSONObject.parseObject(G.ToString(msgContent.pData));
                            JSONArray array = object.getJSONArray(BaseActivity.getFullName("fVideo.Volume",
                                    mChnId));
                            if (array != null && array.size() > 0) {
                                JSONObject jObj = (JSONObject) array.get(0);
                                mDevHornVolumeBean = new DevVolumeBean();
                                mDevHornVolumeBean.setAudioMode(jObj.getString("AudioMode"));
                                mDevHornVolumeBean.setLeftVolume(jObj.getIntValue("LeftVolume"));
                                mDevHornVolumeBean.setRightVolume(jObj.getIntValue("RightVolume"));
                                initVolume();
                            } else {
                                // 兼容旧的获取方式
                                HandleConfigData<DevVolumeBean> hornVolumeBeanHandleConfigData = new HandleConfigData<>();
                                if (hornVolumeBeanHandleConfigData.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                                    mDevHornVolumeBean = hornVolumeBeanHandleConfigData.getObj();
                                    initVolume();
                                }
                            }
                        } catch (Exception e) {
                            // A parse error in the array path also falls back to the single-bean
                            // parse.
                            e.printStackTrace();

                            // 兼容旧的获取方式
                            HandleConfigData<DevVolumeBean> hornVolumeBeanHandleConfigData = new HandleConfigData<>();
                            if (hornVolumeBeanHandleConfigData.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                                mDevHornVolumeBean = hornVolumeBeanHandleConfigData.getObj();
                                initVolume();
                            }
                        }

                    } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                        if (data.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean bean;
                            // The PIR config may parse as a list or as one object; from a list
                            // only the first element is shown.
                            if (data.getObj() instanceof List) {
                                bean = ((List<AlarmInfoBean>) data.getObj()).get(0);
                            } else {
                                bean = (AlarmInfoBean) data.getObj();
                            }

                            if (bean != null) {
                                mLsiSmartAlarmBodyTrigger.setVisibility(View.VISIBLE);
                                String switchState = FunSDK.TS("TR_Open");
                                // The row shows "open" unless the config reports Enable as false.
                                if (!bean.Enable) {
                                    switchState = FunSDK.TS("close");
                                }
                                mLsiSmartAlarmBodyTrigger.setRightText(switchState);
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "bypass@Dev.LP4GLedParameter") || StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                        HandleConfigData<LP4GLedParameterBean> data = new HandleConfigData<>();
                        if (data.getDataObj(G.ToString(msgContent.pData), LP4GLedParameterBean.class)) {
                            mLp4GLedParameterBean = data.getObj();
                            initDoubleLightSwitch();
                        }
                    }
                    break;
                }
                // Only closes the dialog; no state is restored after a failed save.
                case 5129: {
                    if (mStateChangeListener != null) {
                        mStateChangeListener.dismissDialog();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    // endregion

    private void getAbilityVoiceTipType() {
        // Requests the tone choices for the current channel; its reply rebuilds the ring spinner.
        FunSDK.DevGetConfigByJson(mUserId, devId, "Ability.VoiceTipType", 1024, mChnId, 8000, 0);
    }

    /**
     * Builds parallel label and enum arrays from mVoiceTipBeanList, so index i of one matches
     * index i of the other.
     */
    private void initRingtone() {
        mLsiSmartAlarmRing.setVisibility(View.VISIBLE);
        String[] stringList = new String[mVoiceTipBeanList.size()];
        Integer[] intList = new Integer[mVoiceTipBeanList.size()];
        for (int i = 0; i < mVoiceTipBeanList.size(); i++) {
            VoiceTipBean bean = mVoiceTipBeanList.get(i);
            stringList[i] = bean.getVoiceText();
            intList[i] = bean.getVoiceEnum();
        }

        mLsiSmartAlarmRing.setOnClickListener(v -> mLsiSmartAlarmRing.toggleExtraView(mView));

        // The spinner is used without a type argument, so its item listener receives the enum
        // values given in intList.
        ExtraSpinner extraSpinner = mLsiSmartAlarmRing.getExtraSpinner();
        extraSpinner.setScrollEnable(false);

        extraSpinner.initData(stringList, intList);
        // Selects the entry whose enum equals the alarm's current VoiceType.
        extraSpinner.setValue(mIntelliAlertAlarmBean.EventHandler.VoiceType);
        extraSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String text, Integer data) {
                if (mIntelliAlertAlarmBean != null) {
                    // The chosen enum becomes the new VoiceType and the whole alarm config is
                    // saved.
                    mIntelliAlertAlarmBean.EventHandler.VoiceType = data;
                    saveSmartAlarm();
                }

                mLsiSmartAlarmRing.setRightText(text);
                mLsiSmartAlarmRing.toggleExtraView(true, mView);
            }
        });
    }

    /**
     * Shows the volume row with range 0 to 100 and the left volume as its start; it runs again on
     * every volume reply.
     */
    private void initVolume() {
        mLsiSmartAlarmVoice.setVisibility(View.VISIBLE);
        mSeekBarVolume = mLsiSmartAlarmVoice.getExtraSeekbar();
        mSeekBarVolume.setMax(100);
        mSeekBarVolume.setProgress(mDevHornVolumeBean.getLeftVolume());
        mSeekBarVolume.setOnSeekBarChangeListener(this);
        mLsiSmartAlarmVoice.setRightText(String.valueOf(mDevHornVolumeBean.getLeftVolume()));
        mLsiSmartAlarmVoice.setOnClickListener(v -> mLsiSmartAlarmVoice.toggleExtraView(mView));
    }

    /**
     * Syncs the switch and delay rows with mIntelliAlertAlarmBean, which must be set before this
     * runs.
     */
    private void initSmartAlarmData() {
        mLsiSmartAlarmSwitch.setSwitchState(mIntelliAlertAlarmBean.Enable ? 1 : 0);
        if (mIntelliAlertAlarmBean.Enable) { // 如果开关开启
            mLlSmartAlarm.setVisibility(View.VISIBLE);
        } else {
            mLlSmartAlarm.setVisibility(View.GONE);
        }

        // Matches the alarm delay by seconds, e.g. Duration 10 selects "10s" at index 1; an
        // unmatched value leaves the previous selection.
        for (int i = 0; i < mAlarmDurationArray.length; i++) {
            int duration = Integer.parseInt(mAlarmDurationArray[i].substring(0, mAlarmDurationArray[i].length() - 1));
            if (duration == mIntelliAlertAlarmBean.Duration) {
                if (mSpSmartAlarmDuration != null) {
                    mSpSmartAlarmDuration.setValue(i);
                }
                if (mLsiSmartAlarmDuration != null) {
                    mLsiSmartAlarmDuration.setRightText(mSpSmartAlarmDuration.getSelectedKey());
                }
            }
        }
    }

    /**
     * Builds the dual-light row with values 1 for infrared and 2 for white; the label is filled
     * only when the type is one of those two.
     */
    private void initDoubleLightSwitch() {
        mLsiDoubleLightSwitch.setVisibility(View.VISIBLE);
        mLsiDoubleLightSwitch.setTip(XUtils.getLightViewTips(new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")}));
        mSpDoubleLightSwitch = mLsiDoubleLightSwitch.getExtraSpinner();
        if (mSpDoubleLightSwitch != null) {
            mSpDoubleLightSwitch.initData(new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")}, new Integer[]{1, 2});
            mLsiDoubleLightSwitch.setOnClickListener(v -> mLsiDoubleLightSwitch.toggleExtraView(mView));

            mSpDoubleLightSwitch.setValue(mLp4GLedParameterBean.getType());
            if (mLp4GLedParameterBean.getType() == 1) {
                mLsiDoubleLightSwitch.setRightText(FunSDK.TS("TR_Infrared_Light"));
            } else if (mLp4GLedParameterBean.getType() == 2) {
                mLsiDoubleLightSwitch.setRightText(FunSDK.TS("TR_White_Light"));

            }

            mSpDoubleLightSwitch.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener
                    <Integer>() {
                @Override
                public void onItemClick(int position, String text, Integer data) {
                    if (mLp4GLedParameterBean != null) {
                        if (mStateChangeListener != null) {
                            mStateChangeListener.showWaitDialog();
                        }

                        mLp4GLedParameterBean.setType(data);
                        // A device view sends the plain name, while a channel view prefixes
                        // "bypass@" to both the command and the config name inside the payload.
                        if (mChnId == -1) {
                            FunSDK.DevSetConfigByJson(mUserId, devId, "Dev.LP4GLedParameter", HandleConfigData
                                            .getSendData(BaseActivity.getFullName("Dev.LP4GLedParameter",
                                                    mChnId), "0x01",
                                                    mLp4GLedParameterBean), mChnId,
                                    8000, 0);
                        } else {
                            FunSDK.DevSetConfigByJson(mUserId, devId, "bypass@Dev.LP4GLedParameter", HandleConfigData
                                            .getSendData("bypass@" + BaseActivity.getFullName(
                                                    "Dev.LP4GLedParameter", mChnId), "0x01",
                                                    mLp4GLedParameterBean), mChnId,
                                    8000, 0);
                        }
                    }

                    // The label and the collapse run even if no LED bean has been loaded.
                    mLsiDoubleLightSwitch.setRightText(text);
                    mLsiDoubleLightSwitch.toggleExtraView(true, mView);
                }
            });
        }
    }

    // 音量调节监听
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the volume at least 1: a drag to 0 is pushed back to 1, which fires this callback
        // again with 1 to update the label and bean.
        if (seekBar == mSeekBarVolume) {
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            mLsiSmartAlarmVoice.setRightText(String.valueOf(progress));
            // The same value goes to both channels; nothing is sent until the drag ends.
            mDevHornVolumeBean.setRightVolume(progress);
            mDevHornVolumeBean.setLeftVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves once when the user releases the seek bar, rather than on every progress step.
        if (seekBar == mSeekBarVolume) {
            saveVolume(); // 保存音量
        }
    }

    @Override
    public boolean onDevAbilitySupport(String devId, int channelNum, Object object, boolean isChanged) {
        // Ignores callbacks for other devices or other channels; mChnId is -1 for a device view.
        if (StringUtils.contrast(devId, this.devId) && channelNum == mChnId) {
            if (object instanceof ChannelSystemFunction) {
                ChannelSystemFunction systemFunction = (ChannelSystemFunction) object;
                if (systemFunction.isSupport("IntellAlertAlarm", channelNum)) {
                    // Reads both the device-level and this channel's alarm config; the reply
                    // handler sorts them by their JSON key.
                    FunSDK.DevGetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    FunSDK.DevGetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", 1024, mChnId, 8000, 0);

                    // The volume and PIR reads run only when the channel also supports the
                    // intelligent alert alarm.
                    if (systemFunction.isSupport("SupportSetVolume", channelNum)) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "fVideo.Volume", 1042, mChnId, 8000, 0);
                    }

                    // 低功耗摄像机--人体感应状态
                    if (systemFunction.isSupport("LowPowerCameraSupportPir", channelNum)) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "Alarm.PIR", 1024, channelNum, 8000, 0);
                    }
                }
            } else if (object instanceof SystemFunctionBean) {
                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) object;
                // The LED config is read whenever the device reports dual-light switching, with
                // the bypass name for channels.
                if (systemFunctionBean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                    // 主通道单独处理
                    if (channelNum == -1) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "Dev.LP4GLedParameter", 1024, mChnId, 8000, 0);
                    } else {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "bypass@Dev.LP4GLedParameter", 1024,
                                mChnId, 8000, 0);
                    }
                }

                // The device-level alarm, volume and PIR reads run only for the -1 callback, so
                // they serve the device view.
                if (systemFunctionBean.AlarmFunction.IntellAlertAlarm && channelNum == -1) {
                    FunSDK.DevGetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);

                    // 请求音量配置
                    if (systemFunctionBean.OtherFunction.SupportSetVolume) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "fVideo.Volume", 1042, mChnId, 8000, 0);
                    }

                    // 低功耗摄像机--人体感应状态
                    if (systemFunctionBean.OtherFunction.SupportPirAlarm) {
                        FunSDK.DevGetConfigByJson(mUserId, devId, "Alarm.PIR", 1024, mChnId, 8000, 0);
                    }
                }
            }
        }

        return false;
    }
}
