/*
 * Screen for a device's smart alert settings: the alarm push switch, the smart alert switch, alarm
 * duration, volume, ring and a per-channel list, with edits forwarded to the presenter and the
 * save button asking it to saveConfig. Loading runs as a chain: initData requests the device
 * config, onGetConfigResult fills the switches and duration and then requests channel abilities,
 * and onGetChnAbilityResult builds or refreshes the channel adapter. Volume and ring text arrive
 * through their own callbacks, and channel state updates patch the adapter rows in place. A
 * loading dialog is shown before each request and dismissed in the matching callback.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseConfigActivity;
import com.mobile.main.DataCenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.wbs.smartalertset.contract.WbsSmartAlertSetContract;
import com.sydevia.devset.wbs.smartalertset.presenter.WbsSmartAlertSetPresenter;
import com.sydevia.manager.device.DevChannelManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能告警管理入口页
 *
 * @see BaseConfigActivity
 * <p>
 * 实现类{@link WbsSmartAlertSetPresenter}
 * {@link WbsSmartAlertSetContract.IWbsSmartAlertSetView}
 */
public class WbsSmartAlertSetActivity extends BaseConfigActivity<WbsSmartAlertSetPresenter>
        implements WbsSmartAlertSetContract.IWbsSmartAlertSetView, AlertSetChannelListAdapter.ChannelItemClickListener {
    /**
     * 智能告警铃声选择请求码
     */
    public static final int BELL_SELECT_REQUEST = 200;

    /**
     * 这里保存了当前设备的通道获取能力
     */
    private HashMap<String, Boolean> mHasGetChnAbility = new HashMap<>();

    private XTitleBar xTitleBar;
    private ListSelectItem lsiPushSwitch;
    private ListSelectItem lsiSmartAlertSwitch;
    private LinearLayout llVolume;
    private View line;
    private ListSelectItem lsiVoiceType;
    private LinearLayout llSmartAlert;
    private ItemSetLayout itemSetLayout;
    private LinearLayout llSmartAlarmSet;
    private ListSelectItem mLsiAlarmTime;
    private ExtraSpinner<Integer> mSpSmartAlarmDuration;
    private RecyclerView recyclerView;
    private AlertSetChannelListAdapter channelListAdapter;
    private XMSeekBar sbSoundSet;

    /**
     * Labels for the duration picker; each is a number followed by one unit character, and both
     * the picker handler and onGetConfigResult strip the last character to get seconds, e.g. "15s"
     * gives 15.
     */
    private String[] mAlarmDurationArray;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_set);
        initView();
        initData();
    }

    private void initView() {
        xTitleBar = findViewById(R.id.xb_wbs_smart_alert_set);
        lsiPushSwitch = findViewById(R.id.lsi_push_switch);
        lsiSmartAlertSwitch = findViewById(R.id.lsi_smart_alert_switch);
        llVolume = findViewById(R.id.ll_sound_set);
        line = findViewById(R.id.sound_line);
        lsiVoiceType = findViewById(R.id.lsi_smart_alert_ring);
        llSmartAlert = findViewById(R.id.ll_smart_alert);
        itemSetLayout = findViewById(R.id.il_chn_list);
        llSmartAlarmSet = findViewById(R.id.ll_smart_alarm_set);
        mLsiAlarmTime = findViewById(R.id.lsi_alarm_time);
        // The channel RecyclerView sits inside the ItemSetLayout's main layout, so it is looked up
        // there rather than on the activity; if it is null, no layout manager is set.
        recyclerView = itemSetLayout.getMainLayout().findViewById(R.id.rv_chn_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        sbSoundSet = findViewById(R.id.xb_alarm_sound_set);

        // 返回键
        xTitleBar.setLeftClick(() -> {
            // While the duration picker is expanded, back collapses it instead of leaving the
            // screen.
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
            } else {
                finish();
            }
        });

        // 保存
        xTitleBar.setRightTvClick(() -> {
            // Save is ignored while the picker is open and only closes it; otherwise the loading
            // dialog is shown and onSaveConfigResult dismisses it.
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
                return;
            }
            if (presenter != null) {
                getLoadingDlg().show();
                presenter.saveConfig();
            }
        });

        // 设备推送开关
        lsiPushSwitch.setOnClickListener(view -> {
            // A device without alarm push permission gets a toast and the switch is left
            // unchanged; initView also hides this row for such devices.
            if (!DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
                Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            // This switch uses an inverted mapping: state 0 means push is enabled, matching
            // onGetConfigResult, which sets 0 when isAlarmPushEnable is true. Toggling from 1
            // gives 0 and sends true.
            lsiPushSwitch.setSwitchState(lsiPushSwitch.getSwitchState() == 1 ? 0 : 1);
            presenter.setAlarmPushEnable(lsiPushSwitch.getSwitchState() == 0);
        });

        // 智能告警开关
        lsiSmartAlertSwitch.setOnClickListener(view -> {
            // Unlike the push switch, state 1 means enabled here; the presenter is updated first
            // and then read back to decide whether the duration block and volume bar are shown.
            lsiSmartAlertSwitch.setSwitchState(lsiSmartAlertSwitch.getSwitchState() == 1 ? 0 : 1);
            presenter.setSmartAlertEnable(lsiSmartAlertSwitch.getSwitchState() == 1);
            if (presenter.isSmartAlertEnable()) {
                llSmartAlarmSet.setVisibility(View.VISIBLE);
                sbSoundSet.setVisibility(View.VISIBLE);
            } else {
                llSmartAlarmSet.setVisibility(View.GONE);
                sbSoundSet.setVisibility(View.GONE);
            }
        });

        // 报警铃声
        lsiVoiceType.setOnClickListener(view -> {
            if (presenter != null) {
                // The bell picker receives the presenter's voice list as a Serializable extra;
                // when the list is null, a toast is shown instead of opening the picker.
                List<VoiceTipBean> voiceTipList = presenter.getVoiceTipList();
                if (voiceTipList != null) {
                    Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                    intent.putExtra("voiceTips", (Serializable) voiceTipList);
                    intent.putExtra("devId", GetCurDevId());
                    startActivityForResult(intent, BELL_SELECT_REQUEST);
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 音量
        sbSoundSet.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is clamped to a minimum of 1: setting it back to 1 fires this listener
                // again with progress 1, which then moves the indicator.
                if (progress <= 0) {
                    seekBar.setProgress(1);
                } else {
                    sbSoundSet.getSeekBar().moveIndicator(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sbSoundSet.getSeekBar().showIndicator(0, getResources().getColor(R.color.transparent));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume goes to the presenter only when the drag ends, not on every progress
                // step.
                if (presenter != null) {
                    presenter.setVolume(seekBar.getProgress());
                }
            }
        });

        // 音量
        sbSoundSet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass so the indicator follows the bar's visibility and
                // current progress, for example after onGetVolumeResult sets a value or the smart
                // alert switch hides the bar.
                if (sbSoundSet.getVisibility() == View.VISIBLE) {
                    sbSoundSet.getSeekBar().showIndicator(0, getResources().getColor(R.color.transparent));
                    sbSoundSet.getSeekBar().moveIndicator(sbSoundSet.getProgress() + "");
                } else {
                    sbSoundSet.getSeekBar().hideIndicator();
                }
            }
        });

        // 告警时长选项
        mAlarmDurationArray = new String[]{"5s", "10s", "15s", "20s"};
        mSpSmartAlarmDuration = mLsiAlarmTime.getExtraSpinner();
        mSpSmartAlarmDuration.setScrollEnable(false);
        // Each label is paired with its index as the spinner value; setValue in onGetConfigResult
        // selects by that index.
        mSpSmartAlarmDuration.initData(mAlarmDurationArray, new Integer[]{0, 1, 2, 3});
        // 告警时长
        mLsiAlarmTime.setOnClickListener(v -> mLsiAlarmTime.toggleExtraView());
        mSpSmartAlarmDuration.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener() {
            @Override
            public void onItemClick(int pos, String key, Object value) {
                if (presenter != null) {
                    // Converts the chosen label to seconds by dropping its last character, so
                    // position 1, "10s", sends 10.
                    presenter.setDurationTime(Integer.parseInt(
                            mAlarmDurationArray[pos].substring(0, mAlarmDurationArray[pos].length() - 1)));
                }
                mLsiAlarmTime.setRightText(key);
                mLsiAlarmTime.toggleExtraView(true);
            }
        });

        // The push row is shown only when DataCenter reports alarm push permission for this
        // device.
        if (DataCenter.getInstance().hasPermissionAlarmPush(GetCurDevId())) {
            lsiPushSwitch.setVisibility(View.VISIBLE);
        } else {
            lsiPushSwitch.setVisibility(View.GONE);
        }
    }

    private void initData() {
        DevChannelManager devChnManager = DevChannelManager.getInstance();
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        // Without a stored device record the screen closes and no config is requested.
        if (sdbDeviceInfo == null) {
            finish();
        } else {
            // 初始化这个状态用来判断设备是否获取了状态
            for (int i = 0; i < sdbDeviceInfo.getChnCount(); i++) {
                // A channel whose state equals 8 is recorded as not yet having its ability
                // fetched; keys are the device serial plus the channel index, e.g. index 2 appends
                // "2".
                boolean isNoAbility = devChnManager.getChnState(GetCurDevId(), i) == 8;
                mHasGetChnAbility.put(sdbDeviceInfo.getSN() + i, !isNoAbility);
            }
            isKeepAllChnAlive = true;
            // Dismissed again in onGetConfigResult.
            getLoadingDlg().show();
            // 获取设备或通道配置
            presenter.getConfig();
        }
    }

    @Override
    protected WbsSmartAlertSetPresenter createPresenter() {
        return new WbsSmartAlertSetPresenter(this);
    }

    /**
     * 通道状态
     */
    @Override
    public void onChannelState(String devId, int chnId, int chnState, boolean devOnline) {
        // Updates for other devices are ignored.
        if (StringUtils.contrast(devId, GetCurDevId())) {
            getLoadingDlg().dismiss();
            // Channel abilities are fetched again only when some channel is still marked false,
            // this channel's entry exists and is false, and its new state is not 8; the entry is
            // set true first so later updates for the same channel do not fetch again. The lookup
            // key is devId plus chnId.
            if (checkAllChnState() && mHasGetChnAbility.get(devId + chnId) != null
                    && !mHasGetChnAbility.get(devId + chnId) && chnState != 8) {
                mHasGetChnAbility.put(devId + chnId, true);
                presenter.getChnAbility();
                checkAllChnState();
            }
            // Rows whose channel id matches get the new state, and the adapter is then refreshed
            // in full.
            if (channelListAdapter != null && channelListAdapter.getChnInfoList() != null) {
                for (ChannelInfoBean chnInfo : channelListAdapter.getChnInfoList()) {
                    if (chnInfo.getChnId() == chnId) {
                        chnInfo.setChnState(chnState);
                    }
                }
                channelListAdapter.notifyDataSetChanged();
            }
            isChnStateInit = true;
        }
    }

    /**
     * Returns true as soon as any entry is false, meaning at least one channel is still waiting
     * for its ability; an empty map gives false.
     */
    private boolean checkAllChnState() {
        boolean ret = false;
        for (Map.Entry<String, Boolean> hasGetChnAbility : mHasGetChnAbility.entrySet()) {
            if (hasGetChnAbility.getValue() != null && !hasGetChnAbility.getValue()) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onGetConfigResult(boolean success) {
        getLoadingDlg().dismiss();
        // The push switch is set whether or not the config load succeeded, using the inverted
        // mapping of 0 for enabled.
        lsiPushSwitch.setSwitchState(presenter.isAlarmPushEnable() ? 0 : 1);
        if (success) {
            llSmartAlert.setVisibility(View.VISIBLE);

            // 智能告警开关默认需要初始化
            lsiSmartAlertSwitch.setSwitchState(presenter.isSmartAlertEnable() ? 1 : 0);
            if (presenter.isSmartAlertEnable()) {
                llSmartAlarmSet.setVisibility(View.VISIBLE);
            } else {
                llSmartAlarmSet.setVisibility(View.GONE);
            }
            // 默认显示智能告警时长
            for (int i = 0; i < mAlarmDurationArray.length; i++) {
                int durationNum = Integer.parseInt(mAlarmDurationArray[i].substring(0,
                        mAlarmDurationArray[i].length() - 1));
                if (durationNum == presenter.getDurationTime()) {
                    if (mSpSmartAlarmDuration != null) {
                        mSpSmartAlarmDuration.setValue(i);
                    }
                    if (mLsiAlarmTime != null) {
                        // The right text shows the selected label, such as "20s" for index 3.
                        mLsiAlarmTime.setRightText((CharSequence) mSpSmartAlarmDuration.getSelectedKey());
                    }
                }
            }
            // Channel abilities are requested only after a successful config load;
            // onGetChnAbilityResult dismisses this dialog.
            getLoadingDlg().show();
            presenter.getChnAbility();
        } else {
            // On failure the whole smart alert block stays hidden.
            llSmartAlert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetChnAbilityResult(List<ChannelInfoBean> abilityInfoList) {
        getLoadingDlg().dismiss();
        // A null or empty list, or no channel manager, leaves the channel list hidden; otherwise
        // each channel's current state is copied in before display.
        if (abilityInfoList != null && abilityInfoList.size() > 0 && mDevChnManager != null) {
            itemSetLayout.setVisibility(View.VISIBLE);
            for (ChannelInfoBean channelInfo : abilityInfoList) {
                channelInfo.setChnState(mDevChnManager.getChnState(channelInfo.getDevId(), channelInfo.getChnId()));
            }
            // The adapter is created once and bound with this activity as its click listener;
            // later results, such as those triggered from onChannelState, replace its list.
            if (channelListAdapter == null) {
                channelListAdapter = new AlertSetChannelListAdapter(abilityInfoList);
                channelListAdapter.setItemClickListener(this);
                recyclerView.setAdapter(channelListAdapter);
            } else {
                channelListAdapter.setChnInfoList(abilityInfoList);
            }
        }
    }

    @Override
    public void onGetVolumeResult(int volume) {
        // The volume row and its divider appear only once a volume value arrives.
        llVolume.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        sbSoundSet.setProgress(volume);
    }

    @Override
    public void onGetVoiceTypeResult(String voiceText) {
        lsiVoiceType.setRightText(voiceText);
    }

    @Override
    public void onSaveConfigResult(boolean success) {
        getLoadingDlg().dismiss();
        // On failure the dialog closes and the screen stays open.
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onTurnToChnAlertSet(int chnId) {
        // The channel id is packed into a Bundle under "chnId" and handed to
        // WbsSmartAlertChnSetActivity under the "data" key.
        Bundle bundle = new Bundle();
        bundle.putInt("chnId", chnId);
        turnToActivity(WbsSmartAlertChnSetActivity.class, "data", bundle);
    }

    @Override
    public void onChangeAlertSwitch(int chnId, boolean isEnable) {
        presenter.setChnAlertEnable(chnId, isEnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BELL_SELECT_REQUEST && resultCode == RESULT_OK) {
            // The picker returns the chosen enum under "voiceType"; it is applied only if it
            // matches an entry in the presenter's list, and the first match wins.
            int voiceType = data.getIntExtra("voiceType", 0);
            if (presenter != null) {
                for (VoiceTipBean voiceTipBean : presenter.getVoiceTipList()) {
                    if (voiceTipBean.getVoiceEnum() == voiceType) {
                        // 保存设备的报警铃声
                        presenter.setVoiceType(voiceType);
                        // 界面显示回调
                        lsiVoiceType.setRightText(voiceTipBean.getVoiceText());
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected boolean isNeedKeepAlive() {
        // Tells the base class this screen needs keep-alive; isNeedListenChnState likewise asks
        // for channel state listening, which onChannelState relies on.
        return true;
    }

    @Override
    protected boolean isNeedListenChnState() {
        return true;
    }

    @Override
    protected void permissionResult(boolean granted, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown.
        if (presenter != null) {
            presenter.release();
        }
    }
}
