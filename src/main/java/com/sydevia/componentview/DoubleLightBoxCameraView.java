/*
 * Builds and drives a settings panel for a two-light camera: the light control mode with its
 * motion-trigger sensitivity and duration, plus a smart-alarm section with enable switches, alarm
 * duration, ring tone, horn volume and body-trigger status. The constructor inflates the layout
 * and wires every widget, and showView then asks the device for the Camera.WhiteLight config and,
 * for a channel, checks the IntellAlertAlarm ability. The replies come back through
 * onDevAbilitySupport and OnFunSDKResult, which fill the beans and refresh the widgets. User edits
 * change those beans in place and write them back to the device through sendData, saveSmartAlarm,
 * saveDevSmartAlarm or saveVolume. The channel id stored by showView picks both the config names
 * and the channel that each request targets.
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
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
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
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.manager.device.DevAbilityManager;

import java.util.ArrayList;
import java.util.List;

public class DoubleLightBoxCameraView extends BaseView implements View.OnClickListener, DevAbilityManager.OnDevAbilityListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Context used to start activities and show toasts; the click handlers depend on it.
     */
    private Context mContext;

    protected LinearLayout mTimeSettingLayout;
    protected LinearLayout mIntelligentModelLayout;

    private ListSelectItem mListIntelligentDuration;
    private ListSelectItem mListIntelligentSensitivity;
    private ListSelectItem mListIntelligentVigilance;

    private ExtraSpinner<Integer> mSpIntelligentDuration;
    private ExtraSpinner<Integer> mSpIntelligentSensitivity;

    private String[] durationArray;
    private String[] levelArray;
    /**
     * Light config as parsed from the device; stays null until a Camera.WhiteLight reply arrives,
     * so every handler that edits it checks for null first.
     */
    protected WhiteLight mWhiteLight;

    protected TextView mWhiteLightOpenTime;
    protected TextView mWhiteLightCloseTime;

    private ListSelectItem mLisControlMode;
    private ExtraSpinner mSpControlMode;
    private String[] mControlModeArray;

    private DevAbilityManager mDevAbilityManager;
    /**
     * -1 means no channel was given; sendData then uses the plain config name, while showView with
     * an id sets a real channel.
     */
    private int mChnId = -1;
    private ListSelectItem mLsiSmartAlarmSwitch;
    private ListSelectItem mLsiLinkAlarmSwitch;
    private LinearLayout mLlSmartAlarm;
    private DevVolumeBean mDevHornVolumeBean;
    /**
     * Channel-level smart-alarm config, parsed from a reply keyed by the channel's full name; it
     * backs the switch, duration and ring items.
     */
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    /**
     * Device-level smart-alarm config, parsed from a reply keyed by the plain name; only its
     * RemoteEnable array, indexed by channel, is edited here.
     */
    private IntelliAlertAlarmBean mDevIntelliAlertAlarmBean;
    /**
     * Ring tones from the Ability.VoiceTipType reply; each tone's enum is the spinner key and its
     * text is the label.
     */
    private List<VoiceTipBean> mVoiceTipBeanList;
    private ListSelectItem mLsiSmartAlarmDuration;
    private String[] mAlarmDurationArray;
    private ExtraSpinner<Integer> mSpSmartAlarmDuration;
    private SeekBar mSeekBarVolume;
    private ListSelectItem mLsiSmartAlarmLight;
    private ListSelectItem mLsiSmartAlarmVoice;
    private ListSelectItem mLsiSmartAlarmRing;
    private ListSelectItem mLsiSmartAlarmBodyTrigger;

    /**
     * Registers with DevAbilityManager before building the view so ability results can reach
     * onDevAbilitySupport; onActivityDestroyed removes the listener again.
     */
    public DoubleLightBoxCameraView(Context context, String devId) {
        super();
        onAttach(context);
        this.mContext = context;
        this.devId = devId;
        mDevAbilityManager = DevAbilityManager.getInstance();
        mDevAbilityManager.addListener(this);
        onCreateView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent; showView in the base class places it into the container.
        mView = inflater.inflate(R.layout.layout_double_light_box_camera, null);
        mLisControlMode = mView.findViewById(R.id.lsi_control_mode);
        mWhiteLightOpenTime = mView.findViewById(R.id.open_setting_text_white_light);
        mView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        mView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        mWhiteLightCloseTime = mView.findViewById(R.id.close_setting_text_white_light);
        mTimeSettingLayout = mView.findViewById(R.id.time_setting);
        mIntelligentModelLayout = mView.findViewById(R.id.ll_intelligent_model_setting);
        mListIntelligentVigilance = mView.findViewById(R.id.intelligent_vigilance_set);
        mListIntelligentDuration = mView.findViewById(R.id.lsi_intelligent_duration);
        mListIntelligentSensitivity = mView.findViewById(R.id.lsi_intelligent_sensitivity);
        mListIntelligentVigilance.setOnClickListener(this);
        /*智能监测*/
        mLlSmartAlarm = mView.findViewById(R.id.ll_smart_alarm_set);
        mLsiSmartAlarmSwitch = mView.findViewById(R.id.lsi_smart_alarm_switch);
        mLsiLinkAlarmSwitch = mView.findViewById(R.id.lsi_link_alarm_switch);
        mLsiSmartAlarmDuration = mView.findViewById(R.id.lsi_smart_alarm_duration);
        mLsiSmartAlarmLight = mView.findViewById(R.id.lsi_smart_alarm_light);
        mLsiSmartAlarmVoice = mView.findViewById(R.id.lsi_smart_alarm_voice);
        mLsiSmartAlarmRing = mView.findViewById(R.id.lsi_smart_alarm_ring);
        mLsiSmartAlarmBodyTrigger = mView.findViewById(R.id.lsi_body_trigger);
        // Translates the item labels before the init methods below set spinner texts and tips.
        BaseActivity.initItemLaguage((ViewGroup) mView);
        //按键初始化
        initWhiteLightSwitch();
        initDuration();
        initSensitivity();

        initSmartAlarmListener();
        initSmartAlarmDuration();
        return mView;
    }

    /**
     * The spinner keys 0 to 3 are indexes into mAlarmDurationArray; picking key 2 turns "15s" into
     * 15 by cutting the last character, and that value goes into Duration.
     */
    private void initSmartAlarmDuration() {
        mAlarmDurationArray = new String[]{"5s", "10s", "15s","20s"};
        mSpSmartAlarmDuration = mLsiSmartAlarmDuration.getExtraSpinner();
        mSpSmartAlarmDuration.setScrollEnable(false);
        mSpSmartAlarmDuration.initData(mAlarmDurationArray, new Integer[]{0, 1, 2, 3});
        mLsiSmartAlarmDuration.setOnClickListener(v -> mLsiSmartAlarmDuration.toggleExtraView(mView));
        mSpSmartAlarmDuration.setOnExtraSpinnerItemListener((int i, String s, Object o) -> {
            // Without a loaded bean the label still changes but nothing is sent.
            if (mIntelliAlertAlarmBean != null) {
                mIntelliAlertAlarmBean.Duration = Integer.parseInt(mAlarmDurationArray[i].substring(0,mAlarmDurationArray[i].length()-1));
                saveSmartAlarm();
            }
            mLsiSmartAlarmDuration.setRightText(s);
            mLsiSmartAlarmDuration.toggleExtraView(true, mView);
        });
    }

    /**
     * Each switch flips its state first and then reads it back, so the saved value is always the
     * one now shown.
     */
    private void initSmartAlarmListener() {
        mLsiSmartAlarmSwitch.setOnClickListener(v -> {
            mLsiSmartAlarmSwitch.setSwitchState(mLsiSmartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
            if (mIntelliAlertAlarmBean != null) {
                mIntelliAlertAlarmBean.Enable = mLsiSmartAlarmSwitch.getSwitchState() == 1;
                if (mIntelliAlertAlarmBean.Enable) {
                    mLlSmartAlarm.setVisibility(View.VISIBLE);
                } else {
                    mLlSmartAlarm.setVisibility(View.GONE);
                }
                saveSmartAlarm();
            }
        });
        mLsiLinkAlarmSwitch.setOnClickListener(v -> {
            mLsiLinkAlarmSwitch.setSwitchState(mLsiLinkAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
            if (mDevIntelliAlertAlarmBean != null) {
                // Writes only this channel's slot in the device-wide array; the whole array is
                // then saved with channel -1.
                mDevIntelliAlertAlarmBean.RemoteEnable[mChnId] = mLsiLinkAlarmSwitch.getSwitchState() == 1;
                saveDevSmartAlarm();
            }
        });
        mLsiSmartAlarmBodyTrigger.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HumanDetectionActivity.class);
            intent.putExtra("devId", devId);
            // The current channel is stored in DataCenter before the activity starts, since the
            // intent carries only the device id.
            DataCenter.getInstance().setCurChnId(mChnId);
            mContext.startActivity(intent);
        });
    }

    @Override
    protected void resetView() {
        if (mListIntelligentDuration != null && mListIntelligentDuration.isExtraViewShow()) {
            mListIntelligentDuration.toggleExtraView(true);
        }

        if (mListIntelligentSensitivity != null && mListIntelligentSensitivity.isExtraViewShow()) {
            mListIntelligentSensitivity.toggleExtraView(true);
        }

        if (mLsiSmartAlarmDuration != null) {
            mLsiSmartAlarmDuration.toggleExtraView(true);
        }
        if (mLsiSmartAlarmRing != null) {
            mLsiSmartAlarmRing.toggleExtraView(true);
        }
    }

    /*
     *  控灯模式：key 0 -> Auto，key 1 -> Close，key 2 -> Intelligent
     */
    private void initWhiteLightSwitch() {
        mControlModeArray = new String[]{FunSDK.TS("Full_Color_Vision"), FunSDK.TS("General_Night_Vision"), FunSDK.TS("Double_Light_Vision")};
        mLisControlMode.setTip(XUtils.getLightViewTips(mControlModeArray));
        mSpControlMode = mLisControlMode.getExtraSpinner();
        mSpControlMode.setScrollEnable(false);
        mSpControlMode.initData(mControlModeArray, new Integer[]{0, 1, 2});
        mLisControlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLisControlMode.toggleExtraView(mView);
            }
        });
        // Position maps to the mode string: 0 sets "Auto", 1 sets "Close", 2 sets "Intelligent";
        // modes 0 and 1 hide both sub-layouts before sending.
        mSpControlMode.setOnExtraSpinnerItemListener((int position, String value, Object obj) -> {
            if (mWhiteLight != null) {
                switch (position) {
                    case 0:
                        mTimeSettingLayout.setVisibility(View.GONE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        mLisControlMode.removeViewVisible(mIntelligentModelLayout);
                        mLisControlMode.removeViewVisible(mTimeSettingLayout);
                        mWhiteLight.setWorkMode("Auto");
                        sendData();
                        break;
                    case 1:
                        mTimeSettingLayout.setVisibility(View.GONE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        mLisControlMode.removeViewVisible(mIntelligentModelLayout);
                        mLisControlMode.removeViewVisible(mTimeSettingLayout);
                        mWhiteLight.setWorkMode("Close");
                        sendData();
                        break;
                    case 2:
                        // Intelligent mode needs the motion-trigger part of the config; without it
                        // nothing changes or is sent, though the label below still updates.
                        if (mWhiteLight.getMoveTrigLight() != null) {
                            mWhiteLight.setWorkMode("Intelligent");
                            mIntelligentModelLayout.setVisibility(View.VISIBLE);
                            mTimeSettingLayout.setVisibility(View.GONE);
                            mLisControlMode.removeViewVisible(mTimeSettingLayout);
                            int level = mWhiteLight.getMoveTrigLight().getLevel();
                            int duration = mWhiteLight.getMoveTrigLight().getDuration();
                            // Device levels 1, 3, 5 map back to spinner keys 0, 1, 2 by (level -
                            // 1) / 2; for example level 3 gives key 1, and integer division sends
                            // level 4 to key 1 as well.
                            mSpIntelligentSensitivity.setValue((level - 1) / 2);
                            mListIntelligentSensitivity.setRightText((CharSequence) mSpIntelligentSensitivity.getSelectedKey());
                            // Finds the duration entry whose number equals the device value, such
                            // as 30 matching "30s" at key 2; if none matches, the spinner keeps
                            // its previous choice.
                            for (int i = 0; i < durationArray.length; i++) {
                                if (Integer.parseInt(durationArray[i].substring(0, durationArray[i].length() - 1)) == duration) {
                                    mSpIntelligentDuration.setValue(i);
                                    mListIntelligentDuration.setRightText((CharSequence) mSpIntelligentDuration.getSelectedKey());
                                }
                            }
                            sendData();
                        }
                        break;
                }
            }
            mLisControlMode.setRightText(value);
            mLisControlMode.toggleExtraView(true, mView);
        });
    }

    private void initDuration() {
        // Duration labels in seconds; the number is recovered by dropping the trailing "s", so
        // each entry must end in exactly one unit character.
        durationArray = new String[]{"5" + "s", "10" + "s", "30" + "s", "60" + "s", "90" + "s", "120" + "s"};
        mSpIntelligentDuration = mListIntelligentDuration.getExtraSpinner();
        mSpIntelligentDuration.setScrollEnable(false);
        mSpIntelligentDuration.initData(durationArray, new Integer[]{0, 1, 2, 3, 4, 5});
        mListIntelligentDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListIntelligentDuration.toggleExtraView(mView);
            }
        });
        mSpIntelligentDuration.setOnExtraSpinnerItemListener((int position, String value, Object obj) -> {
            // The duration applies only to the motion-trigger part; a config without it gets a
            // toast and no send.
            if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                mWhiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationArray[position].substring(0, durationArray[position].length() - 1)));
                sendData();
            } else {
                Toast.makeText(mContext.getApplicationContext(),"当前灯泡不支持该模式",Toast.LENGTH_SHORT).show();
            }
            mListIntelligentDuration.setRightText(value);
            mListIntelligentDuration.toggleExtraView(true, mView);
        });
    }

    private void initSensitivity() {
        levelArray = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        mSpIntelligentSensitivity = mListIntelligentSensitivity.getExtraSpinner();
        mSpIntelligentSensitivity.setScrollEnable(false);
        mSpIntelligentSensitivity.initData(levelArray, new Integer[]{0, 1, 2});
        mListIntelligentSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListIntelligentSensitivity.toggleExtraView(mView);
            }
        });
        mSpIntelligentSensitivity.setOnExtraSpinnerItemListener((int position, String value, Object obj) -> {
            if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {

                // Spinner keys 0, 1, 2 are stored as device levels 1, 3, 5 (position * 2 + 1), the
                // reverse of the (level - 1) / 2 mapping used when reading.
                mWhiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                sendData();
            } else {
                Toast.makeText(mContext.getApplicationContext(),"当前灯泡不支持该模式",Toast.LENGTH_SHORT).show();
            }
            mListIntelligentSensitivity.setRightText(value);
            mListIntelligentSensitivity.toggleExtraView(true, mView);
        });
    }

    @Override
    public void showView(ViewGroup parent, ViewGroup.LayoutParams params) {
        // 获取白光灯配置
        if (!isSuccess) {
            FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }
        //判断是否支持智能警戒
        if (FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0) {
            mListIntelligentVigilance.setVisibility(View.VISIBLE);
        } else {
            mListIntelligentVigilance.setVisibility(View.GONE);
        }
        super.showView(parent, params);
    }

    @Override
    public void showView(ViewGroup parent, ViewGroup.LayoutParams params, int id) {
        // The channel is stored before any request goes out because every later reply handler and
        // save call reads mChnId.
        if (!isSuccess) {
            mChnId = id;
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            FunSDK.DevGetConfigByJson(mUserId, devId, "Camera.WhiteLight", 1024, id, 5000, 0);
            // The ability result comes back through onDevAbilitySupport, which starts the
            // smart-alarm, volume and PIR requests.
            mDevAbilityManager.updateDevAbilitySupport(devId, mChnId, "IntellAlertAlarm", true);
        }
        super.showView(parent, params, id);
    }

    @Override
    public void onActivityDestroyed(Activity act) {
        super.onActivityDestroyed(act);
        if (mDevAbilityManager != null) {
            mDevAbilityManager.removeListener(this);
        }
    }

    @Override
    public boolean setTime(int hour, int minute, boolean isOpenTime) {
        WhiteLight.WorkPeriod workTimeSection = mWhiteLight.getWorkPeriod();
        if (workTimeSection == null) {
            return false;
        }
        // The open time is checked against the end (EHour/EMinute) and the close time against the
        // start, so the two can never be saved equal.
        if (isOpenTime) {
            if (hour == workTimeSection.getEHour() && minute == workTimeSection.getEMinute()) {
                Toast.makeText(mContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            mWhiteLightOpenTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
            mWhiteLight.getWorkPeriod().setSHour(hour);
            mWhiteLight.getWorkPeriod().setSMinute(minute);
            sendData();
        } else {
            if (hour == workTimeSection.getSHour() && minute == workTimeSection.getSMinute()) {
                Toast.makeText(mContext, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }
            mWhiteLightCloseTime.setText(ParseTimeUtil.combineTime(hour) + ":" + ParseTimeUtil.combineTime(minute));
            mWhiteLight.getWorkPeriod().setEHour(hour);
            mWhiteLight.getWorkPeriod().setEMinute(minute);
            sendData();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_open_time_rl_white_light) {
            // Expects the "HH:MM" text written by setTime: "07:45" parses as hour 7 from the first
            // two characters and minute 45 from index 3 onward.
            String startTime = mWhiteLightOpenTime.getText().toString().trim();
            mTimeSettingListener.updateTime(Integer.parseInt(startTime.substring(0, 2)), Integer.parseInt(startTime.substring(3)), true);
        } else if (id == R.id.setting_close_time_rl_white_light) {
            String endTime = mWhiteLightCloseTime.getText().toString().trim();
            mTimeSettingListener.updateTime(Integer.parseInt(endTime.substring(0, 2)), Integer.parseInt(endTime.substring(3)), false);
        } else if (id == R.id.intelligent_vigilance_set) {
            if (mContext != null) {
                Intent intent = new Intent(mContext, IntelligentVigilanceActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    protected void sendData() {
        if (mStateChangeListener != null) {
            mStateChangeListener.showWaitDialog();
        }
        if (mChnId == -1) {
            FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", mWhiteLight), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(mUserId, devId, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", mChnId), "0x01", mWhiteLight), mChnId, 5000, 0);
        }
    }

    /**
     * Saves the channel-level smart-alarm bean under the channel's full name; the switch, duration
     * and ring handlers all call it after editing the bean.
     */
    private void saveSmartAlarm() {
        if (mIntelliAlertAlarmBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            FunSDK.DevSetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(BaseActivity.getFullName("Alarm.IntellAlertAlarm", mChnId), "0x1", mIntelliAlertAlarmBean), mChnId, 8000, 0);
        }
    }

    /**
     * Saves the device-level bean under the plain name with channel -1, matching how it was
     * fetched in onDevAbilitySupport.
     */
    private void saveDevSmartAlarm() {
        if (mDevIntelliAlertAlarmBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            FunSDK.DevSetConfigByJson(mUserId, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", mDevIntelliAlertAlarmBean), -1, 8000, 0);
        }
    }

    /**
     * The bean is wrapped in a one-element list before sending, matching the array shape that the
     * 5128 handler reads from the reply.
     */
    private void saveVolume() {
        if (mDevHornVolumeBean != null) {
            if (mStateChangeListener != null) {
                mStateChangeListener.showWaitDialog();
            }
            List<DevVolumeBean> mList = new ArrayList<>();
            mList.add(mDevHornVolumeBean);
            FunSDK.DevSetConfigByJson(mUserId, devId, "fVideo.Volume", HandleConfigData.getSendData(BaseActivity.getFullName("fVideo.Volume", mChnId), "0x01", mList), mChnId, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            case 5128:
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        // A payload that does not parse as WhiteLight leaves the earlier state in
                        // place; note that this break and the one below skip the dialog dismissal
                        // that the other paths do.
                        if (!mConfigData.getDataObj(G.ToString(msgContent.pData), WhiteLight.class)) {
                            break;
                        }
                        mWhiteLight = (WhiteLight) mConfigData.getObj();
                        if (mWhiteLight == null) {
                            break;
                        }
                        // Mirrors the spinner handler: "Auto" selects key 0, "Close" key 1, and
                        // "Intelligent" key 2 only when the motion-trigger part exists; any other
                        // mode shows a data-exception toast.
                        if (mWhiteLight.getWorkMode().equals("Auto")) {
                            if (mSpControlMode != null) {
                                mSpControlMode.setValue(0);
                            }
                            if (mIntelligentModelLayout != null) {
                                mIntelligentModelLayout.setVisibility(View.GONE);
                            }
                            if (mLisControlMode != null) {
                                mLisControlMode.setRightText((CharSequence) mSpControlMode.getSelectedKey());
                            }
                        } else if (mWhiteLight.getWorkMode().equals("Close")) {
                            if (mSpControlMode != null) {
                                mSpControlMode.setValue(1);
                            }
                            if (mIntelligentModelLayout != null) {
                                mIntelligentModelLayout.setVisibility(View.GONE);
                            }
                            if (mLisControlMode != null) {
                                mLisControlMode.setRightText((CharSequence) mSpControlMode.getSelectedKey());
                            }
                        } else if (mWhiteLight.getWorkMode().equals("Intelligent") && mWhiteLight.getMoveTrigLight() != null) {
                            if (mSpControlMode != null) {
                                mSpControlMode.setValue(2);
                            }
                            if (mIntelligentModelLayout != null) {
                                mLisControlMode.setRightText((CharSequence) mSpControlMode.getSelectedKey());
                            }
                            if (mLisControlMode != null) {
                                mIntelligentModelLayout.setVisibility(View.VISIBLE);
                            }
                            int level = mWhiteLight.getMoveTrigLight().getLevel();
                            int duration = mWhiteLight.getMoveTrigLight().getDuration();
                            if (mSpIntelligentSensitivity != null) {
                                mSpIntelligentSensitivity.setValue((level - 1) / 2);
                            }
                            if (mListIntelligentSensitivity != null) {
                                mListIntelligentSensitivity.setRightText((CharSequence) mSpIntelligentSensitivity.getSelectedKey());
                            }
                            for (int i = 0; i < durationArray.length; i++) {
                                if (Integer.parseInt(durationArray[i].substring(0, durationArray[i].length() - 1)) == duration) {
                                    if (mSpIntelligentDuration != null) {
                                        mSpIntelligentDuration.setValue(i);
                                    }
                                    if (mListIntelligentDuration != null) {
                                        mListIntelligentDuration.setRightText((CharSequence) mSpIntelligentDuration.getSelectedKey());
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                            if (mStateChangeListener != null) {
                                mStateChangeListener.dismissDialog();
                            }
                        }
                        if (mStateChangeListener != null) {
                            mStateChangeListener.dismissDialog();
                        }
                    } else {
                        if (mStateChangeListener != null) {
                            mStateChangeListener.dismissDialog();
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    // Both requests share one name, so the JSON root key tells them apart: the
                    // plain key is the device-wide reply and the channel's full name is the
                    // per-channel one.
                    JSONObject rootObj = JSONObject.parseObject(G.ToString(msgContent.pData));
                    if (rootObj.containsKey("Alarm.IntellAlertAlarm")) {
                        HandleConfigData handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            mDevIntelliAlertAlarmBean = (IntelliAlertAlarmBean) handleConfigData.getObj();
                            // The link switch is shown only when RemoteEnable has a slot for this
                            // channel, such as length 4 for channel 2.
                            if (mDevIntelliAlertAlarmBean != null && mDevIntelliAlertAlarmBean.RemoteEnable != null && mDevIntelliAlertAlarmBean.RemoteEnable.length > mChnId) {
                                mLsiLinkAlarmSwitch.setVisibility(View.VISIBLE);
                                mLsiLinkAlarmSwitch.setSwitchState(mDevIntelliAlertAlarmBean.RemoteEnable[mChnId] ? 1 : 0);
                            }
                        }
                    } else {
                        String name = BaseActivity.getFullName("Alarm.IntellAlertAlarm", mChnId);
                        if (rootObj.containsKey(name)) {
                            HandleConfigData handleConfigData = new HandleConfigData();
                            if (handleConfigData.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                mView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                                mIntelliAlertAlarmBean = (IntelliAlertAlarmBean) handleConfigData.getObj();
                                // The ring-tone list is fetched only after the channel bean
                                // exists, because both the matching and the spinner's start value
                                // read its EventHandler.VoiceType.
                                initSmartAlarmData();
                                getAbilityVoiceTipType();
                            }
                        }
                    }
                    if (mStateChangeListener != null) {
                        mStateChangeListener.dismissDialog();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData();
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData), VoiceTipTypeBean.class)) {
                        mVoiceTipBeanList = ((VoiceTipTypeBean) handleConfigData.getObj()).getVoiceTips();
                        if (mView != null) {
                            String voiceTipText = null;
                            if (mVoiceTipBeanList != null) {
                                for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                                    // Finds the label of the tone now set on the device, using the
                                    // full list before the removal below.
                                    if (voiceTipBean.getVoiceEnum() == mIntelliAlertAlarmBean.EventHandler.VoiceType) {
                                        voiceTipText = voiceTipBean.getVoiceText();
                                    }
                                }
                                //去除不在APP上显示的报警声音
                                for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                                    if (voiceTipBean.getVoiceEnum() == -2 || voiceTipBean.getVoiceEnum() == 550) {
                                        mVoiceTipBeanList.remove(voiceTipBean);
                                        break;
                                    }
                                }
                            }
                            // A null label is passed through when no tone matches the device's
                            // VoiceType.
                            mLsiSmartAlarmRing.setRightText(voiceTipText);
                            if (mVoiceTipBeanList != null) {
                                initRingtone();
                            }
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    try {
                        String name = BaseActivity.getFullName("fVideo.Volume", mChnId);
                        JSONObject root = JSONObject.parseObject(G.ToString(msgContent.pData));
                        // The volume reply is first read as an array under the channel's full
                        // name, using its first element; if that is missing or empty, it falls
                        // back to parsing through HandleConfigData.
                        JSONArray jsonArray = root.getJSONArray(name);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            JSONObject mVolumeObj = (JSONObject) jsonArray.get(0);
                            mDevHornVolumeBean = new DevVolumeBean();
                            mDevHornVolumeBean.setAudioMode(mVolumeObj.getString("AudioMode"));
                            mDevHornVolumeBean.setLeftVolume(mVolumeObj.getIntValue("LeftVolume"));
                            mDevHornVolumeBean.setRightVolume(mVolumeObj.getIntValue("RightVolume"));
                            initVolume();
                        } else {
                            HandleConfigData mDevVolumeConfigData = new HandleConfigData();
                            if (mDevVolumeConfigData.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                                mDevHornVolumeBean = (DevVolumeBean) mDevVolumeConfigData.getObj();
                                initVolume();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    HandleConfigData mAlarmPirData = new HandleConfigData();
                    if (mAlarmPirData.getDataObj(G.ToString(msgContent.pData), AlarmInfoBean.class)) {
                        try {
                            AlarmInfoBean mAlarmInfoBean;
                            // The PIR reply may parse to a list or to a single bean; for a list
                            // only the first entry is used.
                            if (mAlarmPirData.getObj() instanceof List) {
                                List mAlarmPIRList = (List) mAlarmPirData.getObj();
                                mAlarmInfoBean = (AlarmInfoBean) mAlarmPIRList.get(0);
                            }else {
                                mAlarmInfoBean = (AlarmInfoBean) mAlarmPirData.getObj();
                            }
                            if (mAlarmInfoBean != null) {
                                mLsiSmartAlarmBodyTrigger.setVisibility(View.VISIBLE);
                                // The body-trigger item appears only after a PIR reply and shows
                                // the on/off state as translated text.
                                mLsiSmartAlarmBodyTrigger.setRightText(FunSDK.TS(mAlarmInfoBean.Enable ? "TR_Open" : "close"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5129:
                if (mStateChangeListener != null) {
                    mStateChangeListener.dismissDialog();
                }
                break;
        }
        return 0;
    }

    /**
     * Asks for the channel's ring-tone list; the reply is handled in the Ability.VoiceTipType
     * branch of OnFunSDKResult.
     */
    private void getAbilityVoiceTipType() {
        FunSDK.DevGetConfigByJson(mUserId, devId, "Ability.VoiceTipType", 1024, mChnId, 8000, 0);
    }

    private void initRingtone() {
        mLsiSmartAlarmRing.setVisibility(View.VISIBLE);
        // Text and enum arrays are filled in the same order, so key i labels text i; the spinner
        // is keyed by tone enum, not by index.
        String[] vTextList = new String[mVoiceTipBeanList.size()];
        Integer[] vEnumList = new Integer[mVoiceTipBeanList.size()];
        for (int i = 0; i < mVoiceTipBeanList.size(); i++) {
            VoiceTipBean voiceTypeBean = (VoiceTipBean) mVoiceTipBeanList.get(i);
            vTextList[i] = voiceTypeBean.getVoiceText();
            vEnumList[i] = voiceTypeBean.getVoiceEnum();
        }
        mLsiSmartAlarmRing.setOnClickListener(view -> mLsiSmartAlarmRing.toggleExtraView(mView));
        ExtraSpinner spinner = mLsiSmartAlarmRing.getExtraSpinner();
        spinner.setScrollEnable(false);
        spinner.initData(vTextList, vEnumList);
        // Selects the device's tone by its enum value, and a user pick writes the chosen enum (the
        // item object) back to VoiceType.
        spinner.setValue(mIntelliAlertAlarmBean.EventHandler.VoiceType);
        spinner.setOnExtraSpinnerItemListener((i, s, o) -> {
            if (mIntelliAlertAlarmBean != null) {
                mIntelliAlertAlarmBean.EventHandler.VoiceType = (Integer) o;
                saveSmartAlarm();
            }
            mLsiSmartAlarmRing.setRightText(s);
            mLsiSmartAlarmRing.toggleExtraView(true, mView);
        });
    }

    /**
     * Maps the horn volume to a 0 to 100 seek bar, using the left volume as the shown value.
     */
    private void initVolume() {
        mLsiSmartAlarmVoice.setVisibility(View.VISIBLE);
        mSeekBarVolume = mLsiSmartAlarmVoice.getExtraSeekbar();
        mSeekBarVolume.setMax(100);
        mSeekBarVolume.setProgress(mDevHornVolumeBean.getLeftVolume());
        mSeekBarVolume.setOnSeekBarChangeListener(this);
        mLsiSmartAlarmVoice.setRightText(String.valueOf(mDevHornVolumeBean.getLeftVolume()));
        mLsiSmartAlarmVoice.setOnClickListener(view -> mLsiSmartAlarmVoice.toggleExtraView(mView));
    }

    /**
     * Puts the channel bean's state on screen: the switch state and, when enabled, the detail
     * block, plus the duration entry whose number equals Duration, for example 10 selecting "10s"
     * at key 1.
     */
    private void initSmartAlarmData() {
        mLsiSmartAlarmSwitch.setSwitchState(mIntelliAlertAlarmBean.Enable ? 1 : 0);
        if (mIntelliAlertAlarmBean.Enable) {
            mLlSmartAlarm.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mAlarmDurationArray.length; i++) {
            if (Integer.parseInt(mAlarmDurationArray[i].substring(0, mAlarmDurationArray[i].length() - 1)) == mIntelliAlertAlarmBean.Duration) {
                if (mSpSmartAlarmDuration != null) {
                    mSpSmartAlarmDuration.setValue(i);
                }
                if (mLsiSmartAlarmDuration != null) {
                    mLsiSmartAlarmDuration.setRightText((CharSequence) mSpSmartAlarmDuration.getSelectedKey());
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekBarVolume) {
            mLsiSmartAlarmVoice.setRightText(String.valueOf(progress));
            mDevHornVolumeBean.setRightVolume(progress);
            mDevHornVolumeBean.setLeftVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == mSeekBarVolume) {
            saveVolume();
        }
    }

    @Override
    public boolean onDevAbilitySupport(String DevId, int monitorId, Object object, boolean success) {
        if (StringUtils.contrast(devId, DevId) && monitorId == mChnId) {
            if (object instanceof ChannelSystemFunction) {
                ChannelSystemFunction function = (ChannelSystemFunction) object;
                if (function.isSupport("IntellAlertAlarm", monitorId)) {
                    FunSDK.DevGetConfigByJson(mUserId, DevId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    FunSDK.DevGetConfigByJson(mUserId, DevId, "Alarm.IntellAlertAlarm", 1024, mChnId, 8000, 0);
                    //检测是不是支持声音设置
                    if (function.isSupport("SupportSetVolume", monitorId)) {
                        FunSDK.DevGetConfigByJson(mUserId, DevId, "fVideo.Volume", 1042, mChnId, 8000, 0);
                    }
                    //检测是否支持获取人体检测状态
                    if (function.isSupport("LowPowerCameraSupportPir", monitorId)) {
                        FunSDK.DevGetConfigByJson(mUserId, DevId, "Alarm.PIR", 1024, monitorId, 8000, 0);
                    }
                }
            }
        }
        return false;
    }
}
