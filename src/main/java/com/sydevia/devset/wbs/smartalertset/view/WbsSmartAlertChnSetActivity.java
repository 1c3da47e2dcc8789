/*
 * Edits the alarm settings of one channel of the current device: an enable switch, alarm duration,
 * volume, ringtone and an entry into human detection. initData reads the channel from the starting
 * intent, marks it as current in DataCenter and hands it to the presenter. Config is fetched only
 * when onChannelState reports that channel online, and the presenter's callbacks then fill the
 * views. Each edit is pushed to the presenter straight away. The title's right button saves
 * through the presenter, and a successful save closes the screen. Both title buttons first close
 * an open duration or volume panel.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseConfigActivity;
import com.mobile.main.DataCenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.wbs.smartalertset.contract.WbsSmartAlertChnSetContract;
import com.sydevia.devset.wbs.smartalertset.presenter.WbsSmartAlertChnSetPresenter;

import java.io.Serializable;
import java.util.List;

public class WbsSmartAlertChnSetActivity extends BaseConfigActivity<WbsSmartAlertChnSetPresenter> implements WbsSmartAlertChnSetContract.IWbsSmartAlertChnSetView {

    /**
     * Request code for the ringtone picker, matched again in onActivityResult.
     */
    public static final int BELL_SELECT_REQUEST = 100;

    private XTitleBar mTitle;

    private ListSelectItem mLsiAlarmSwitch;

    private ListSelectItem mLsiAlarmTime;
    /**
     * Labels such as "5s"; the number is recovered by dropping the last character, both when a
     * choice is made and when loaded config is matched.
     */
    private String[] mAlarmDurationArray;

    private ListSelectItem mLsiAlarmLight;

    private LinearLayout mLlAlarmSet;

    //音量
    private SeekBar mSeekBarVolume;
    private ListSelectItem mLsiAlarmVolume;

    //铃声
    private ListSelectItem mLsiAlarmRingTone;

    private ListSelectItem mLsiAlarmHumanDetection;

    /**
     * Spinner embedded in the duration row; its values 0 to 3 are indices into
     * mAlarmDurationArray.
     */
    private ExtraSpinner<Integer> mSpSmartAlarmDuration;

    /**
     * Channel from the intent; onChannelState uses it to ignore events for other channels.
     */
    private int mChannel;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_chn_set);
        initView();
        initData();
    }

    private void initData() {
        // Dismissed in onGetConfigResult, which follows the getConfig call made once the channel
        // is reported online.
        getLoadingDlg().show();

        // The starting intent must carry a bundle extra "data" holding "chnId"; a missing key
        // yields channel 0.
        Bundle data = getIntent().getBundleExtra("data");
        mChannel = data.getInt("chnId");

        DataCenter.getInstance().setCurChnId(mChannel);
        // The title is taken from the device record and is left unchanged when no record is found.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        if (devInfo != null) {
            mTitle.setTitleText(devInfo.getChnName(mChannel));
        }

        presenter.setChnId(mChannel);
    }


    private void initView() {
        mTitle = findViewById(R.id.title_alarm_chn_set);
        mLsiAlarmSwitch = findViewById(R.id.lsi_alarm_switch);
        mLsiAlarmTime = findViewById(R.id.lsi_alarm_time);
        mLsiAlarmLight = findViewById(R.id.lsi_alarm_light);
        mLsiAlarmVolume = findViewById(R.id.lsi_alarm_volume);
        mLsiAlarmRingTone = findViewById(R.id.lsi_alarm_ringtone);
        mLsiAlarmHumanDetection = findViewById(R.id.lsi_human_detection_alarm);
        mLlAlarmSet = findViewById(R.id.ll_alarm_set);

        // One press closes one panel, duration before volume; the screen finishes only when both
        // are closed.
        mTitle.setLeftClick(() -> {
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
                return;
            }

            if (mLsiAlarmVolume.isExtraViewShow()) {
                mLsiAlarmVolume.toggleExtraView(true);
                return;
            }

            finish();
        });

        // While a panel is open, the save button only closes it, so saving takes a second press.
        mTitle.setRightIvClick(() -> {
            if (mLsiAlarmTime.isExtraViewShow()) {
                mLsiAlarmTime.toggleExtraView(true);
                return;
            }

            if (mLsiAlarmVolume.isExtraViewShow()) {
                mLsiAlarmVolume.toggleExtraView(true);
                return;
            }

            saveConfig();
        });


        mLsiAlarmSwitch.setOnClickListener(v -> {
            // The settings block follows the presenter's stored value after the update, not the
            // switch view directly.
            mLsiAlarmSwitch.setSwitchState(mLsiAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
            presenter.setAlarmEnable(mLsiAlarmSwitch.getSwitchState() == 1);
            mLlAlarmSet.setVisibility(presenter.getAlarmEnable() ? View.VISIBLE : View.GONE);
        });

        //报警时间
        mAlarmDurationArray = new String[]{"5s", "10s", "15s", "20s"};
        mSpSmartAlarmDuration = mLsiAlarmTime.getExtraSpinner();
        mSpSmartAlarmDuration.setScrollEnable(false);
        mSpSmartAlarmDuration.initData(mAlarmDurationArray, new Integer[]{0, 1, 2, 3});
        mLsiAlarmTime.setOnClickListener(v -> mLsiAlarmTime.toggleExtraView());
        mSpSmartAlarmDuration.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener() {
            @Override
            public void onItemClick(int position, String key, Object value) {
                if (presenter != null) {
                    // E.g. position 2 gives "15s", trimmed to "15", and 15 is passed to
                    // setDurationTime.
                    presenter.setDurationTime(Integer.parseInt(mAlarmDurationArray[position].substring(0, mAlarmDurationArray[position].length() - 1)));
                }
                mLsiAlarmTime.setRightText(key);
                // The same call the title buttons use to close an open panel.
                mLsiAlarmTime.toggleExtraView(true);
            }

        });

        //音量
        mSeekBarVolume = mLsiAlarmVolume.getExtraSeekbar();
        // The volume row is wired only when the item provides a seekbar; the activity itself
        // receives progress changes in onProgressChanged.
        if (mSeekBarVolume != null) {
            mSeekBarVolume.setMax(100);
            mSeekBarVolume.setOnSeekBarChangeListener(this);
            mLsiAlarmVolume.setOnClickListener(v -> mLsiAlarmVolume.toggleExtraView());
        }

        //铃声
        mLsiAlarmRingTone.setOnClickListener(v -> {
            if (presenter != null) {
                List<VoiceTipBean> list = presenter.getVoiceTipList();
                if (list != null) {
                    Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                    // The cast succeeds only if the presenter's list implementation is
                    // Serializable.
                    intent.putExtra("voiceTips", (Serializable) list);
                    intent.putExtra("devId", GetCurDevId());
                    startActivityForResult(intent, BELL_SELECT_REQUEST);
                }else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //人形识别
        mLsiAlarmHumanDetection.setOnClickListener(v -> turnToActivity(HumanDetectionActivity.class));
    }


    @Override
    public void OnClicked(int id) {

    }

    private void saveConfig() {
        if (presenter != null) {
            // The dialog is shown only when saveConfig returns true; onSaveConfigResult dismisses
            // it.
            if (presenter.saveConfig()) getLoadingDlg().show();
        }
    }

    @Override
    protected WbsSmartAlertChnSetPresenter createPresenter() {
        return new WbsSmartAlertChnSetPresenter(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        return 0;
    }

    @Override
    public void onChannelState(String devId, int chn, int state, boolean isAccept) {
        // Every online report for this device and channel requests config again; other states are
        // ignored.
        if (StringUtils.contrast(devId, GetCurDevId())) {
            // 4: channel online
            if (chn == mChannel && state == 4) {
                presenter.getConfig();
                isChnStateInit = true;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekBarVolume) {
            // Zero is raised to 1; setProgress fires this listener again with 1, which then
            // updates the label and presenter, so the lowest stored volume is 1. fromUser is not
            // checked, so programmatic changes are also written to the presenter.
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            mLsiAlarmVolume.setRightText(String.valueOf(progress));
            presenter.setVolume(progress);
        }
    }

    @Override
    public void onGetConfigResult(boolean result) {
        getLoadingDlg().dismiss();
        // On failure only the dialog is dismissed and the views keep their layout defaults.
        if (result) {
            mLsiAlarmSwitch.setSwitchState(presenter.getAlarmEnable() ? 1 : 0);
            mLlAlarmSet.setVisibility(presenter.getAlarmEnable() ? View.VISIBLE : View.GONE);
            // Picks the entry whose seconds equal the loaded duration, e.g. 10 matches index 1 and
            // shows "10s"; with no match the spinner and label stay unchanged.
            for (int i = 0; i < mAlarmDurationArray.length; i ++) {
                if (Integer.parseInt(mAlarmDurationArray[i].substring(0, mAlarmDurationArray[i].length() - 1)) == presenter.getDurationTime()) {
                    if (mSpSmartAlarmDuration != null) {
                        mSpSmartAlarmDuration.setValue(i);
                    }

                    if (mLsiAlarmTime != null) {
                        mLsiAlarmTime.setRightText(mSpSmartAlarmDuration.getSelectedKey());
                    }
                }
            }
        }
    }

    @Override
    public void onGetVolumeResult(boolean result) {
        if (result) {
            // The row appears only after a successful read; setProgress also triggers
            // onProgressChanged, which writes the value back to the presenter.
            mLsiAlarmVolume.setVisibility(View.VISIBLE);
            mSeekBarVolume.setProgress(presenter.getVolume());
            mLsiAlarmVolume.setRightText(String.valueOf(presenter.getVolume()));
        }
    }

    @Override
    public void onGetVoiceTypeResult(String voiceTypeName) {
        // The ringtone row is made visible only once a name arrives.
        if (voiceTypeName != null) {
            mLsiAlarmRingTone.setVisibility(View.VISIBLE);
            mLsiAlarmRingTone.setRightText(voiceTypeName);
        }
    }

    @Override
    public void onGetPIRAbilityResult(boolean result) {
        if (result) {
            mLsiAlarmHumanDetection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdatePIRState(boolean isOpen) {
        // Labels are looked up through FunSDK.TS by key.
        mLsiAlarmHumanDetection.setRightText(FunSDK.TS(isOpen ? "TR_Open" : "close"));
    }

    @Override
    protected boolean isNeedKeepAlive() {
        return true;
    }

    @Override
    protected boolean isNeedListenChnState() {
        return true;
    }

    @Override
    public void onSaveConfigResult(boolean result) {
        getLoadingDlg().dismiss();
        if (result) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void permissionForbidden(final Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean isAllGranted, Permission permission) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BELL_SELECT_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra gives 0; the type is applied only when it matches an entry
                    // in the presenter's list, whose text then labels the row.
                    int voiceType = data.getIntExtra("voiceType", 0);
                    if (presenter != null) {
                        for (VoiceTipBean bean : presenter.getVoiceTipList()) {
                            if (bean.getVoiceEnum() == voiceType) {
                                presenter.setVoiceType(voiceType);
                                mLsiAlarmRingTone.setRightText(bean.getVoiceText());
                                break;
                            }
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is released after the base class tear-down.
            presenter.release();
        }
    }
}
