/*
 * Lets the user view and edit a device's intelligent-alert alarm settings and, where the device
 * supports it, its horn volume, using FunSDK's asynchronous JSON config calls. MyOnCreate builds
 * the views and then sends the first reads. Every reply arrives in OnFunSDKResult, which
 * dispatches on the config name. A successful alarm read fills the screen and then requests the
 * voice-tip list used for the ringtone row. The listeners edit the shared beans in memory, and
 * saving writes the alarm config first, then the volume if it was loaded, and then closes the
 * screen.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DevIntelligentAlertActivity extends BaseActivity {

    private XTitleBar mTitle;
    private ListSelectItem mLsiAlarmSwitch, mLsiAlarmTime, mLsiAlarmLight, mLsiAlarmVolume, mLsiAlarmRingTone;
    private ExtraSpinner<Integer> mSpSmartAlarmDuration;
    private SeekBar mSeekBarVolume;
    private LinearLayout mLlAlarmSet;

    /**
     * Request code that onActivityResult uses to recognise the reply from the alarm bell picker.
     */
    public final static int BELL_SELECT_REQUEST = 200;
    /**
     * Stays null until the alarm config read succeeds, so each listener that edits it checks for
     * null first.
     */
    private IntelliAlertAlarmBean mIntelliAlertAlarmBean;
    private String[] mAlarmDurationArray;
    /**
     * Set only after a successful volume read; whether it is non-null decides if a save goes on to
     * write the volume.
     */
    private DevVolumeBean mDevHornVolumeBean;
    /**
     * Voice tips from Ability.VoiceTipType; null until that reply is parsed.
     */
    private List<VoiceTipBean> mVoiceTipBeanList;

    @Override
    public void OnClicked(int viewId) {
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_intelligent_alert);
        initView();
        initData();
    }

    private void initData() {
        getLoadingDlg().show();
        // The reply to this read requests the voice tips next, so the loading dialog shown above
        // is dismissed only on a failure or after that second reply.
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
        // Without this ability, mDevHornVolumeBean stays null and saving ends after the alarm
        // config is written.
        if (FunSDK.GetDevAbility(GetCurDevId(), "OtherFunction/SupportSetVolume") > 0) {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
        }
    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.title_alarm_chn_set);

        mLsiAlarmSwitch = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        mLsiAlarmTime = (ListSelectItem) findViewById(R.id.lsi_alarm_time);
        mLsiAlarmLight = (ListSelectItem) findViewById(R.id.lsi_alarm_light);
        mLsiAlarmVolume = (ListSelectItem) findViewById(R.id.lsi_alarm_volume);
        mLsiAlarmRingTone = (ListSelectItem) findViewById(R.id.lsi_alarm_ringtone);

        mLlAlarmSet = (LinearLayout) findViewById(R.id.ll_alarm_set);

        // Back first collapses an open duration or volume panel, and leaves the screen only when
        // neither panel is open.
        mTitle.setLeftClick(() -> {
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
            } else if (mLsiAlarmVolume.isExtraViewShow()) {
                mLsiAlarmVolume.toggleExtraView(true);
            } else {
                finish();
            }
        });

        // The right icon uses the same order: it collapses an open panel first and saves only when
        // no panel is open.
        mTitle.setRightIvClick(() -> {
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
            } else if (mLsiAlarmVolume.isExtraViewShow()) {
                mLsiAlarmVolume.toggleExtraView(true);
            } else {
                saveConfig();
            }
        });

        mLsiAlarmSwitch.setOnClickListener(v -> {
            if (mIntelliAlertAlarmBean != null) {
                // Flips the switch between 1 and 0, copies the new state into Enable, and hides
                // the settings group when alarms are off; it does nothing before the config has
                // loaded.
                mLsiAlarmSwitch.setSwitchState(mLsiAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
                mIntelliAlertAlarmBean.Enable = mLsiAlarmSwitch.getSwitchState() == 1;
                mLlAlarmSet.setVisibility(mIntelliAlertAlarmBean.Enable ? View.VISIBLE : View.GONE);
            }
        });

        // Each label is turned back into seconds by dropping its last character, so "15s" gives
        // 15. The spinner values 0 to 3 are indexes into this array.
        mAlarmDurationArray = new String[]{"5s", "10s", "15s", "20s"};
        mSpSmartAlarmDuration = mLsiAlarmTime.getExtraSpinner();
        mSpSmartAlarmDuration.setScrollEnable(false);
        mSpSmartAlarmDuration.initData(mAlarmDurationArray, new Integer[]{0, 1, 2, 3});

        mLsiAlarmTime.setOnClickListener(v -> mLsiAlarmTime.toggleExtraView());

        mSpSmartAlarmDuration.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener() {
            @Override
            public void onItemClick(int position, String key, Object value) {
                if (mIntelliAlertAlarmBean != null) {
                    // For example, position 2 gives "15s", and substring(0, 2) gives "15", so
                    // Duration becomes 15.
                    mIntelliAlertAlarmBean.Duration = Integer.parseInt(mAlarmDurationArray[position].substring(0, mAlarmDurationArray[position].length() - 1));
                }

                mLsiAlarmTime.setRightText(key);
                mLsiAlarmTime.toggleExtraView(true);
            }
        });

        mSeekBarVolume = mLsiAlarmVolume.getExtraSeekbar();
        // The volume row is wired only when the item supplies a seekbar; onProgressChanged below
        // handles its changes.
        if (mSeekBarVolume != null) {
            mSeekBarVolume.setMax(100);
            mSeekBarVolume.setOnSeekBarChangeListener(this);
            mLsiAlarmVolume.setOnClickListener(v -> mLsiAlarmVolume.toggleExtraView());
        }

        mLsiAlarmRingTone.setOnClickListener(v -> {
            if (mVoiceTipBeanList != null) {
                for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                    // Removes the first tip whose enum is -2 or 550 before the list goes to the
                    // picker. The break is needed because removing and then continuing a for-each
                    // loop throws ConcurrentModificationException. Because the shared list is
                    // changed, onActivityResult can no longer match that tip either.
                    if (voiceTipBean.getVoiceEnum() == -2 || voiceTipBean.getVoiceEnum() == 550) {
                        mVoiceTipBeanList.remove(voiceTipBean);
                        break;
                    }
                }
                Intent intent = new Intent(DevIntelligentAlertActivity.this, DeviceAlarmBellActivity.class);
                // The picker also gets the device id, and its answer returns to onActivityResult
                // under BELL_SELECT_REQUEST.
                intent.putExtra("voiceTips", (Serializable) mVoiceTipBeanList);
                intent.putExtra("devId", GetCurDevId());
                startActivityForResult(intent, BELL_SELECT_REQUEST);
            } else {
                Toast.makeText(DevIntelligentAlertActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 0 is raised to 1, so the volume stays between 1 and 100; setProgress(1)
        // fires this callback again, and that second call updates the text and the bean.
        if (progress <= 0 && seekBar == mSeekBarVolume) {
            seekBar.setProgress(1);
            return;
        }

        if (seekBar == mSeekBarVolume) {
            mLsiAlarmVolume.setRightText(String.valueOf(progress));
            // Both channels get the same value, and initVolumeData reads back only the left one.
            mDevHornVolumeBean.setLeftVolume(progress);
            mDevHornVolumeBean.setRightVolume(progress);
        }
    }

    /**
     * Requires mIntelliAlertAlarmBean to be non-null. For example, Duration 10 matches "10s" at i
     * = 1, so the spinner is set to 1 and the row shows its selected key. If no label matches, the
     * spinner and the text stay as they were.
     */
    private void updateView() {
        mLsiAlarmSwitch.setSwitchState(mIntelliAlertAlarmBean.Enable ? 1 : 0);
        mLlAlarmSet.setVisibility(mIntelliAlertAlarmBean.Enable ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mAlarmDurationArray.length; i++) {
            int time = Integer.parseInt(mAlarmDurationArray[i].substring(0, mAlarmDurationArray[i].length() - 1));
            if (time == mIntelliAlertAlarmBean.Duration) {
                if (mSpSmartAlarmDuration != null) {
                    mSpSmartAlarmDuration.setValue(i);
                }
                if (mLsiAlarmTime != null) {
                    mLsiAlarmTime.setRightText(mSpSmartAlarmDuration.getSelectedKey());
                }
            }
        }
    }

    public void saveConfig() {
        if (mIntelliAlertAlarmBean != null) {
            getLoadingDlg().show();
            // The bean is wrapped by HandleConfigData under the full config name. If the config
            // never loaded, nothing is sent; otherwise the reply arrives as 5129.
            FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(getFullName("Alarm.IntellAlertAlarm", -1), "0x1", mIntelliAlertAlarmBean), -1, 8000, 0);
        }
    }

    private void getAbilityVoiceTipType() {
        FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Ability.VoiceTipType", 1024, -1, 8000, 0);
    }

    /**
     * Called only after a successful volume read; the row becomes visible and shows the left
     * channel's volume.
     */
    private void initVolumeData() {
        mLsiAlarmVolume.setVisibility(View.VISIBLE);
        mSeekBarVolume.setProgress(mDevHornVolumeBean.getLeftVolume());
        mLsiAlarmVolume.setRightText(String.valueOf(mDevHornVolumeBean.getLeftVolume()));
    }

    /**
     * The volume is sent as a one-element list, and only after the alarm config save has
     * succeeded.
     */
    private void saveVolume() {
        List<DevVolumeBean> volumeBeanList = new ArrayList<>();
        volumeBeanList.add(mDevHornVolumeBean);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "fVideo.Volume", HandleConfigData.getSendData(getFullName("fVideo.Volume", -1), "0x01", volumeBeanList), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // config read result
            case 5128:
                // On a failed read, the dialog is dismissed but an error is shown only for the
                // alarm config; failed tip or volume reads give no message.
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    }
                    break;
                }
                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {

                    HandleConfigData<IntelliAlertAlarmBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(G.ToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        mIntelliAlertAlarmBean = handleConfigData.getObj();
                        updateView();
                        // The voice-tip request is chained here, so the dialog stays up until it
                        // answers. If parsing fails, the dialog is dismissed and the chain stops.
                        getAbilityVoiceTipType();
                    } else {
                        getLoadingDlg().dismiss();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    getLoadingDlg().dismiss();
                    HandleConfigData<VoiceTipTypeBean> handleConfigData = new HandleConfigData<>();
                    if(handleConfigData.getDataObj(G.ToString(msgContent.pData), VoiceTipTypeBean.class)){
                        VoiceTipTypeBean  voiceTipTypeBean = handleConfigData.getObj();
                        mVoiceTipBeanList = voiceTipTypeBean.getVoiceTips();
                        //获取报警铃声
                        String alarmBell = null;
                        if (mVoiceTipBeanList != null) {
                            for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                                // There is no break, so if several tips share the enum, the text
                                // of the last one is used. The ringtone row appears only when a
                                // tip matches.
                                if (voiceTipBean.getVoiceEnum() == mIntelliAlertAlarmBean.EventHandler.VoiceType) {
                                    alarmBell = voiceTipBean.getVoiceText();
                                }
                            }
                        }
                        if(alarmBell != null){
                            mLsiAlarmRingTone.setVisibility(View.VISIBLE);
                            mLsiAlarmRingTone.setRightText(alarmBell);
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    // First reads the array under the full config name and takes its first
                    // element. If the array is missing or empty, or parsing throws, the whole
                    // payload is parsed with HandleConfigData instead.
                    if (msgContent.pData != null) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(G.ToString(msgContent.pData));
                            JSONArray editArray = jsonObject.getJSONArray(getFullName("fVideo.Volume", -1));
                            if (editArray != null && editArray.size() > 0) {
                                jsonObject = (JSONObject) editArray.get(0);

                                mDevHornVolumeBean = new DevVolumeBean();
                                mDevHornVolumeBean.setAudioMode(jsonObject.getString("AudioMode"));
                                mDevHornVolumeBean.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                mDevHornVolumeBean.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                initVolumeData();
                            } else {
                                HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData<>();
                                if (handleConfigData.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                                    mDevHornVolumeBean = handleConfigData.getObj();
                                    initVolumeData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData<>();
                            if (handleConfigData.getDataObj(G.ToString(msgContent.pData), DevVolumeBean.class)) {
                                mDevHornVolumeBean = handleConfigData.getObj();
                                initVolumeData();
                            }
                        }
                    }
                }
                break;
            // config save result
            case 5129:
                // Any failed save dismisses the dialog, shows the error, and stops the save chain.
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }

                // The save chain runs in order: alarm config, then volume if it was loaded, then a
                // success toast and finish.
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    if (mDevHornVolumeBean != null) {
                        saveVolume();
                    } else {
                        getLoadingDlg().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    getLoadingDlg().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and voiceType falls back to 0 when it is missing. Only an enum
        // still in the list is applied; the change stays in memory until the next save.
        if (requestCode == BELL_SELECT_REQUEST && resultCode == -1) {
            int voiceEnum = data.getIntExtra("voiceType", 0);
            if (mVoiceTipBeanList != null) {
                for (VoiceTipBean voiceTipBean : mVoiceTipBeanList) {
                    if (voiceTipBean.getVoiceEnum() == voiceEnum) {
                        mIntelliAlertAlarmBean.EventHandler.VoiceType = voiceEnum;
                        mLsiAlarmRingTone.setRightText(voiceTipBean.getVoiceText());
                        break;
                    }
                }
            }
        }
    }
}
