/*
 * Shows and edits a device's human detection and PIR alarm settings. The presenter pushes loaded
 * values into the screen through the onUpdate* callbacks. The user edits them through switch rows,
 * a duration seekbar, an alarm type spinner, and two editor activities for time ranges and
 * weekdays, whose results come back in onActivityResult. The title bar save button sends
 * everything to the presenter, and onSaveSuccess closes the screen. For WBS device types a
 * keep-alive manager runs between onResume and onStop, and the duration row is hidden.
 */
package com.sydevia.devset.idr.humandetection;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.idr.MVPBaseActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.device.DevKeepAliveManager;
import com.sydevia.utils.Define;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HumanDetectionActivity extends MVPBaseActivity<HumanDetectionContract.Presenter> implements HumanDetectionContract.View {

    /**
     * Request codes tell onActivityResult which row opened the time or weekday editor, so it knows
     * which section's fields to update.
     */
    public static final int PIR_SE_TIME_ONE_REQUEST_CODE = 1;
    public static final int PIR_SE_TIME_TWO_REQUEST_CODE = 2;
    public static final int PIR_WEEK_ONE_REQUEST_CODE = 3;
    public static final int PIR_WEEK_TWO_REQUEST_CODE = 4;

    ListSelectItem lsiDetectionAlarm;
    ListSelectItem lsiDetectionDuration;
    ListSelectItem lsiPirTimeSectionOne;
    ListSelectItem lsiPirTimeSectionTwo;
    ListSelectItem lsiPirStartEndTimeOne;
    ListSelectItem lsiPirStartEndTimeTwo;
    ListSelectItem lsiPirWeekOne;
    ListSelectItem lsiPirWeekTwo;
    ListSelectItem lsiPirAlarmType;

    /**
     * Set when a switch is tapped or the duration seekbar is touched, and cleared in
     * onSaveSuccess. When true, onBackPressed asks for confirmation instead of leaving.
     */
    private boolean hasModified = false;
    /**
     * Duration choices in seconds, indexed by the seekbar progress (0 to 25). Index 0 is the only
     * fractional entry and is shown as a float; the others are shown cast to int.
     */
    private float durations[] = {0.6f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 70,
            80, 90, 100, 120, 140, 160, 180};
    /**
     * Row 0 holds {hour, minute} of the start and row 1 holds {hour, minute} of the end. It is
     * filled from the device config or from the time editor's result, and passed back to that
     * editor when it is reopened.
     */
    private int startEndTimeOne[][];
    /**
     * Weekday mask for section one, passed to the weekday editor and sent to the presenter on
     * save.
     */
    private int weekMaskOne;
    private int startEndTimeTwo[][];
    private int weekMaskTwo;
    ExtraSpinner<Integer> spPirAlarmType;
    private DevKeepAliveManager mDevKeepAliveManager;

    /**
     * Shared by the switch rows and the weekday rows. Any tap marks the screen as modified. A
     * switch shows or hides the rows that depend on it, using its new right value (1 = on). A time
     * or weekday row is forwarded to OnClicked so it opens the same editor as a plain click.
     */
    private ListSelectItem.OnRightImageClickListener onRightImageClickListener = new ListSelectItem.OnRightImageClickListener() {
        @Override
        public void onClick(ListSelectItem sel, View view) {
            hasModified = true;
            if (sel == lsiDetectionAlarm) {
                SetViewVisibility(R.id.detection_alarm_ll,
                        lsiDetectionAlarm.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            } else if (sel == lsiPirTimeSectionOne) {
                if (lsiPirTimeSectionOne.getRightValue() == 1) {
                    lsiPirStartEndTimeOne.setVisibility(View.VISIBLE);
                    lsiPirWeekOne.setVisibility(View.VISIBLE);
                } else {
                    lsiPirStartEndTimeOne.setVisibility(View.GONE);
                    lsiPirWeekOne.setVisibility(View.GONE);
                }
            } else if (sel == lsiPirTimeSectionTwo) {
                if (lsiPirTimeSectionTwo.getRightValue() == 1) {
                    lsiPirStartEndTimeTwo.setVisibility(View.VISIBLE);
                    lsiPirWeekTwo.setVisibility(View.VISIBLE);
                } else {
                    lsiPirStartEndTimeTwo.setVisibility(View.GONE);
                    lsiPirWeekTwo.setVisibility(View.GONE);
                }
            } else if (sel == lsiPirStartEndTimeOne || sel == lsiPirStartEndTimeTwo || sel == lsiPirWeekOne || sel == lsiPirWeekTwo) {
                OnClicked(sel.getId());
            }

        }
    };
    /**
     * Human detection switch. Its visibility and state come from updatePEAInHumanPed, and
     * saveConfig sends its value through setHumanDecetion.
     */
    private ListSelectItem mLsiDetectSwitch;

    @Override
    protected void initActivity() {
        super.initActivity();
        setContentView(R.layout.idrset_human_detection_act);
        initView();
        initData();

        if (Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()))) {
            lsiPirTimeSectionOne.setShowTopLine(false);
            mDevKeepAliveManager = new DevKeepAliveManager();
        }
    }

    private void initView() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        lsiDetectionAlarm = (ListSelectItem) findViewById(R.id.detection_alarm);
        lsiDetectionDuration = (ListSelectItem) findViewById(R.id.detection_duration);
        lsiPirTimeSectionOne = (ListSelectItem) findViewById(R.id.pir_time_section_one);
        lsiPirTimeSectionOne.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + "1");
        lsiPirTimeSectionTwo = (ListSelectItem) findViewById(R.id.pir_time_section_two);
        lsiPirTimeSectionTwo.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + "2");
        lsiPirStartEndTimeOne = (ListSelectItem) findViewById(R.id.pir_start_end_time_one);
        lsiPirStartEndTimeTwo = (ListSelectItem) findViewById(R.id.pir_start_end_time_two);
        lsiPirWeekOne = (ListSelectItem) findViewById(R.id.pir_week_one);
        lsiPirWeekTwo = (ListSelectItem) findViewById(R.id.pir_week_two);
        lsiPirAlarmType = (ListSelectItem) findViewById(R.id.lsi_pir_alarm_type);

        lsiDetectionDuration.setOnClickListener(this);
        lsiPirWeekOne.setOnClickListener(this);
        lsiPirWeekTwo.setOnClickListener(this);
        lsiPirStartEndTimeTwo.setOnClickListener(this);
        lsiPirStartEndTimeOne.setOnClickListener(this);

        // The alarm and duration rows stay disabled until onUpdateEnable and onUpdateDuration have
        // delivered device values and re-enabled them.
        lsiDetectionAlarm.setEnabled(false);
        lsiDetectionDuration.setEnabled(false);
        lsiDetectionAlarm.setOnRightClick(onRightImageClickListener);
        lsiPirTimeSectionOne.setOnRightClick(onRightImageClickListener);
        lsiPirTimeSectionTwo.setOnRightClick(onRightImageClickListener);
        lsiPirWeekOne.setOnRightClick(onRightImageClickListener);
        lsiPirWeekTwo.setOnRightClick(onRightImageClickListener);
        mLsiDetectSwitch = (ListSelectItem) findViewById(R.id.lsi_detect_switch);
    }

    /**
     * Runs on every onUpdateAlarmType call: it makes the row visible, fills the spinner with four
     * labels mapped to the values 1 to 4, and registers the listeners again.
     */
    private void initPirAlarmType() {
        lsiPirAlarmType.setVisibility(View.VISIBLE);
        spPirAlarmType = lsiPirAlarmType.getExtraSpinner();
        spPirAlarmType.initData(new String[]{
                        FunSDK.TS("TR_PIR_Alarm"),
                        FunSDK.TS("TR_Microwave_Alarm"),
                        FunSDK.TS("TR_Sensitive_Trigger"),
                        FunSDK.TS("TR_Precise_Trigger")
                }, new Integer[]{
                        1, 2, 3, 4,
                }
        );

        spPirAlarmType.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String showName,
                                    Integer value) {
                lsiPirAlarmType.setRightText(showName);
                lsiPirAlarmType.toggleExtraView(true);
                // The chosen alarm type goes to the presenter as soon as it is picked, not in
                // saveConfig, and it does not set hasModified.
                presenter.setPirAlarmType(value);
            }
        });

        lsiPirAlarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsiPirAlarmType.toggleExtraView();
            }
        });
    }


    /**
     * Both arrays start as zeros, so a section the device never reported opens the time editor at
     * 00:00-00:00.
     */
    private void initData() {
        startEndTimeOne = new int[2][2];
        startEndTimeTwo = new int[2][2];
    }

    private void saveConfig() {
        // The seekbar progress picks the value. For example, progress 11 gives 15 s. For WBS
        // devices onUpdateDuration forces progress 0, so 0.6 is sent.
        float duration = durations[lsiDetectionDuration.getExtraSeekbar().getProgress()];
        // Each time section is sent as the row's displayed text ("HH:mm-HH:mm") together with its
        // week mask. The sections are staged before presenter.saveConfig is called, and the human
        // detection switch is sent after it.
        presenter.setPirTimeSectionOne(lsiPirTimeSectionOne.getRightValue() == 1,
                lsiPirStartEndTimeOne.getRightText(), weekMaskOne);
        presenter.setPirTimeSectionTwo(lsiPirTimeSectionTwo.getRightValue() == 1,
                lsiPirStartEndTimeTwo.getRightText(), weekMaskTwo);
        presenter.saveConfig(GetCurDevId(), GetCurChnId(), lsiDetectionAlarm.getRightValue() == 1, duration);
        presenter.setHumanDecetion(mLsiDetectSwitch.getRightValue() == 1);
    }

    @Override
    protected void createWeakResult(boolean isSuccess) {
        presenter.getConfig(GetCurDevId(), GetCurChnId());
    }

    @Override
    public void OnClicked(int viewId) {
        switch (viewId) {
            case R.id.detection_duration:
                lsiDetectionDuration.toggleExtraView();
                break;

            case R.id.pir_start_end_time_one:
                StartEndTimeSetActivity.actionStart(this,
                        GetCurDevId(), startEndTimeOne[0],
                        startEndTimeOne[1], PIR_SE_TIME_ONE_REQUEST_CODE);
                break;
            case R.id.pir_start_end_time_two:
                StartEndTimeSetActivity.actionStart(this,
                        GetCurDevId(), startEndTimeTwo[0],
                        startEndTimeTwo[1], PIR_SE_TIME_TWO_REQUEST_CODE);
                break;
            case R.id.pir_week_one:
                WeekSelectActivity.actionStart(this, weekMaskOne,
                        2, PIR_WEEK_ONE_REQUEST_CODE);
                break;
            case R.id.pir_week_two:
                WeekSelectActivity.actionStart(this, weekMaskTwo,
                        2, PIR_WEEK_TWO_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasModified) {
            XMPromptDlg.onShow(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void restartWeakResult(boolean isSuccess) {
        super.restartWeakResult(isSuccess);
    }

    @Override
    public HumanDetectionContract.Presenter createPresenter() {
        return new HumanDetectionPresenter(this);
    }

    @Override
    public void onUpdateEnable(boolean enable) {
        lsiDetectionAlarm.setEnabled(true);
        lsiDetectionAlarm.setRightImage(enable ? 1 : 0);
        SetViewVisibility(R.id.detection_alarm_ll, enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateDuration(float duration) {
        if (Define.isWBS(DataCenter.getInstance().getDeviceType(GetCurDevId()))) {
            lsiDetectionDuration.setVisibility(View.GONE);
            lsiDetectionDuration.getExtraSeekbar().setProgress(0);
            return;
        }
        lsiDetectionDuration.setEnabled(true);
        SeekBar sb = lsiDetectionDuration.getExtraSeekbar();
        sb.setMax(durations.length - 1);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Index 0 prints as "0.6s". Any other index is cast to int, so 15.0f prints as
                // "15s" rather than "15.0s".
                if (progress == 0) {
                    lsiDetectionDuration.setRightText(durations[progress] + FunSDK.TS("s"));
                } else {
                    lsiDetectionDuration.setRightText((int) durations[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hasModified = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        int progress = getProgressByDuration(duration);
        sb.setProgress(progress);
        // The label is also set directly here, because SeekBar does not call onProgressChanged
        // when the new progress equals the current one, such as 0 on first load.
        if (progress == 0) {
            lsiDetectionDuration.setRightText(durations[progress] + FunSDK.TS("s"));
        } else {
            lsiDetectionDuration.setRightText((int) durations[progress] + FunSDK.TS("s"));
        }
    }

    @Override
    public void onUpdatePirTimeSection(AlarmInfoBean.PirTimeSections bean) {
        lsiPirTimeSectionOne.setVisibility(View.VISIBLE);
        lsiPirTimeSectionTwo.setVisibility(View.VISIBLE);
        if (bean != null) {
            if (bean.PirTimeSectionOne != null) {
                lsiPirTimeSectionOne.setRightImage(bean.PirTimeSectionOne.Enable ? 1 : 0);
                lsiPirStartEndTimeOne.setVisibility(bean.PirTimeSectionOne.Enable ? View.VISIBLE : View.GONE);
                lsiPirWeekOne.setVisibility(bean.PirTimeSectionOne.Enable ? View.VISIBLE : View.GONE);
                // The text is built verbatim from the device strings. This is the exact text
                // saveConfig later sends if the user does not edit it.
                String startEndTime = bean.PirTimeSectionOne.StartTime + "-" + bean.PirTimeSectionOne.EndTime;
                lsiPirStartEndTimeOne.setRightText(startEndTime);
                // The strings are parsed as HH:mm so the editor opens at the device's times. If
                // parsing fails, the exception is printed, and that part of the array and anything
                // after it keep their previous values.
                SimpleDateFormat sdfHMS = new SimpleDateFormat("HH:mm");
                try {
                    Date startTime = sdfHMS.parse(bean.PirTimeSectionOne.StartTime);
                    if (startTime != null) {
                        startEndTimeOne[0][0] = startTime.getHours();
                        startEndTimeOne[0][1] = startTime.getMinutes();
                    }
                    Date endTime = sdfHMS.parse(bean.PirTimeSectionOne.EndTime);
                    if (endTime != null) {
                        startEndTimeOne[1][0] = endTime.getHours();
                        startEndTimeOne[1][1] = endTime.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                weekMaskOne = bean.PirTimeSectionOne.WeekMask;
                lsiPirWeekOne.setRightText(WeekSelectActivity.getWeeks(weekMaskOne));
            }
            if (bean.PirTimeSectionTwo != null) {
                lsiPirTimeSectionTwo.setRightImage(bean.PirTimeSectionTwo.Enable ? 1 : 0);
                lsiPirStartEndTimeTwo.setVisibility(bean.PirTimeSectionTwo.Enable ? View.VISIBLE : View.GONE);
                lsiPirWeekTwo.setVisibility(bean.PirTimeSectionTwo.Enable ? View.VISIBLE : View.GONE);
                String startEndTime = bean.PirTimeSectionTwo.StartTime + "-" + bean.PirTimeSectionTwo.EndTime;
                lsiPirStartEndTimeTwo.setRightText(startEndTime);
                SimpleDateFormat sdfHMS = new SimpleDateFormat("HH:mm");
                try {
                    Date startTime = sdfHMS.parse(bean.PirTimeSectionTwo.StartTime);
                    if (startTime != null) {
                        startEndTimeTwo[0][0] = startTime.getHours();
                        startEndTimeTwo[0][1] = startTime.getMinutes();
                    }
                    Date endTime = sdfHMS.parse(bean.PirTimeSectionTwo.EndTime);
                    if (endTime != null) {
                        startEndTimeTwo[1][0] = endTime.getHours();
                        startEndTimeTwo[1][1] = endTime.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                weekMaskTwo = bean.PirTimeSectionTwo.WeekMask;
                lsiPirWeekTwo.setRightText(WeekSelectActivity.getWeeks(weekMaskTwo));
            }
        }
    }

    @Override
    public void onUpdateAlarmType(int pirAlarmType) {
        initPirAlarmType();
        spPirAlarmType.setValue(pirAlarmType);
        lsiPirAlarmType.setRightText(spPirAlarmType.getSelectedKey());
    }

    /**
     * Returns the first index i where the previous entry < duration <= durations[i], which rounds
     * up to the next choice. For example, 12 lies between 10 and 15 and gives index 11 (15 s), and
     * 0.3 gives 0. A value of zero or below, or above 180, also falls back to 0.
     */
    private int getProgressByDuration(float duration) {
        float preDuration = 0;
        for (int i = 0; i < durations.length; i++) {
            if (duration > preDuration && duration <= durations[i]) {
                return i;
            }
            preDuration = durations[i];
        }
        return 0;
    }

    @Override
    public void onSaveSuccess(String successLabel) {
        hasModified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * 更新人体侦测开关
     */
    @Override
    public void updatePEAInHumanPed(boolean supported, HumanDetectionBean bean) {
        // The row is shown only when the device supports the feature. Its switch state is set only
        // when bean is non-null; otherwise it keeps its current state.
        if (mLsiDetectSwitch != null) {
            mLsiDetectSwitch.setVisibility(supported ? View.VISIBLE : View.GONE);
            if (bean != null) {
                mLsiDetectSwitch.setRightImage(bean.isEnable() ? 1 : 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PIR_SE_TIME_ONE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    startEndTimeOne[0] = data.getIntArrayExtra("startTime");
                    startEndTimeOne[1] = data.getIntArrayExtra("endTime");
                    if (startEndTimeOne[0] != null && startEndTimeOne[1] != null) {
                        String startEndTime = String.format("%02d:%02d-%02d:%02d", startEndTimeOne[0][0],
                                startEndTimeOne[0][1], startEndTimeOne[1][0], startEndTimeOne[1][1]);
                        lsiPirStartEndTimeOne.setRightText(startEndTime);
                    }
                }
                break;
            case PIR_SE_TIME_TWO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    startEndTimeTwo[0] = data.getIntArrayExtra("startTime");
                    startEndTimeTwo[1] = data.getIntArrayExtra("endTime");
                    if (startEndTimeTwo[0] != null && startEndTimeTwo[1] != null) {
                        String startEndTime = String.format("%02d:%02d-%02d:%02d", startEndTimeTwo[0][0],
                                startEndTimeTwo[0][1], startEndTimeTwo[1][0], startEndTimeTwo[1][1]);
                        lsiPirStartEndTimeTwo.setRightText(startEndTime);
                    }
                }
                break;
            case PIR_WEEK_ONE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives a mask of 0.
                    weekMaskOne = data.getIntExtra("WeekMask", 0);
                    lsiPirWeekOne.setRightText(WeekSelectActivity.getWeeks(weekMaskOne));
                }
                break;

            case PIR_WEEK_TWO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    weekMaskTwo = data.getIntExtra("WeekMask", 0);
                    lsiPirWeekTwo.setRightText(WeekSelectActivity.getWeeks(weekMaskTwo));
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mDevKeepAliveManager != null) {
            mDevKeepAliveManager.startKeepAlive(GetCurDevId(), GetCurChnId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDevKeepAliveManager != null) {
            mDevKeepAliveManager.stopKeepAlive();
        }
    }
}
