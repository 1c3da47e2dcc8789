/*
 * Shows the timed-sleep switch, the start and end times and a daily-repeat switch, and hands all
 * reads and writes to TimingSleepPersenter. getConfig is called once at the end of MyOnCreate, and
 * the presenter fills the form back in through the update methods. Save first pushes the times and
 * the repeat flag into the presenter and then calls saveConfig, in that order, so the save sends
 * the values on screen.
 */
package com.sydevia.devset.timingsleep.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;
import com.sydevia.devset.timingsleep.persenter.TimingSleepPersenter;

/**
 * 定时休眠：开关、休眠时间段、是否每天重复（General.TimingSleep）
 */
public class TimingSleepActivity extends BaseActivity implements ITimingSleepView {
    private TimingSleepPersenter mPersenter;
    private Switch mSwSleep;
    private Switch mSwRepeat;
    private TimePicker mTpStart;
    private TimePicker mTpEnd;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Timing_Sleep"));
        mSwSleep = FormViews.addSwitch(form, FunSDK.TS("TR_Timing_Sleep"), false);
        FormViews.addText(form, FunSDK.TS("Start_Time"));
        mTpStart = addPicker(form);
        FormViews.addText(form, FunSDK.TS("End_Time"));
        mTpEnd = addPicker(form);
        mSwRepeat = FormViews.addSwitch(form, FunSDK.TS("Every_day"), false);
        FormViews.addButton(form, FunSDK.TS("Save"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Times are sent as {hour, minute} pairs in 24-hour form; the sleep switch is not
                // set here because its listener already passes on each change.
                mPersenter.setSleepTime(new int[]{mTpStart.getHour(), mTpStart.getMinute()},
                        new int[]{mTpEnd.getHour(), mTpEnd.getMinute()});
                mPersenter.setRepeat(mSwRepeat.isChecked());
                mPersenter.saveConfig();
            }
        });
        // This listener also fires when updateSleepSwitch changes the switch from loaded config,
        // so the presenter receives that value too; it does not fire when the value stays the
        // same.
        mSwSleep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPersenter.setSleepSwitch(isChecked);
            }
        });
        mPersenter = new TimingSleepPersenter(GetCurDevId(), this);
        mPersenter.getConfig();
    }

    private TimePicker addPicker(LinearLayout form) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        form.addView(picker);
        return picker;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateSleepSwitch(boolean isEnable) {
        mSwSleep.setChecked(isEnable);
    }

    @Override
    public void updateSleepTime(int[] sTime, int[] eTime) {
        // Each array must hold at least the hour at index 0 and the minute at index 1.
        mTpStart.setHour(sTime[0]);
        mTpStart.setMinute(sTime[1]);
        mTpEnd.setHour(eTime[0]);
        mTpEnd.setMinute(eTime[1]);
    }

    @Override
    public void updateSleepRepeat(boolean isRepeat) {
        mSwRepeat.setChecked(isRepeat);
    }

    @Override
    public void onDestroy() {
        mPersenter.onDestory();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
