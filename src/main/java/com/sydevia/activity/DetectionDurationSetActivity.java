/*
 * Edits one detection schedule and hands it back to the caller. actionStart packs the current
 * values into the intent, MyOnCreate copies them into the switch, two 24-hour time pickers and
 * seven day check boxes, and OnClicked reads them back into a result intent with the same keys.
 * Days travel as a bit mask whose bit i matches WEEK_KEYS[i], and the caller reads the result in
 * onActivityResult with its own requestCode.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * Detection (arming) period: on/off, start and end time ({hour, minute}) and week days (bit 0
 * Sunday). Returns "enable", "startTime", "endTime" and "weekMaskOne".
 */
public class DetectionDurationSetActivity extends BaseActivity {

    /**
     * Order matters: the index of each key is both the bit position in the mask and the index into
     * cbWeeks.
     */
    private static final String[] WEEK_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private CheckBox cbEnable;
    private TimePicker tpStart;
    private TimePicker tpEnd;
    /**
     * Filled in MyOnCreate, so OnClicked must only run after it; the length always equals
     * WEEK_KEYS.length.
     */
    private CheckBox[] cbWeeks = new CheckBox[WEEK_KEYS.length];

    /**
     * startTime and endTime are {hour, minute} arrays; null or shorter arrays fall back to 00:00
     * and 23:59 on the edit screen.
     */
    public static void actionStart(Activity activity, boolean enable, int[] startTime, int[] endTime, int weekMask, int requestCode) {
        Intent intent = new Intent(activity, DetectionDurationSetActivity.class);
        intent.putExtra("enable", enable);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("weekMaskOne", weekMask);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_duration);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Detection_Duration"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        Intent intent = getIntent();
        cbEnable = findViewById(R.id.screensa_enable);
        cbEnable.setText(FunSDK.TS("TR_Detection_Duration_Enable"));
        cbEnable.setChecked(intent.getBooleanExtra("enable", false));

        tpStart = findViewById(R.id.screensa_start);
        tpEnd = findViewById(R.id.screensa_end);
        tpStart.setIs24HourView(true);
        tpEnd.setIs24HourView(true);
        setTime(tpStart, intent.getIntArrayExtra("startTime"), new int[]{0, 0});
        setTime(tpEnd, intent.getIntArrayExtra("endTime"), new int[]{23, 59});

        // A missing extra gives 0, so every day starts unchecked; for a mask of 34 (binary 100010)
        // only Monday and Friday are checked.
        int weekMask = intent.getIntExtra("weekMaskOne", 0);
        LinearLayout llWeeks = findViewById(R.id.screensa_weeks);
        for (int i = 0; i < WEEK_KEYS.length; i++) {
            cbWeeks[i] = new CheckBox(this);
            cbWeeks[i].setText(FunSDK.TS(WEEK_KEYS[i]));
            cbWeeks[i].setChecked((weekMask & (1 << i)) != 0);
            llWeeks.addView(cbWeeks[i]);
        }

        TextView btnOk = findViewById(R.id.screensa_btn_ok);
        btnOk.setText(FunSDK.TS("OK"));
        // Registers this activity as the listener; OnClicked ignores every id except this
        // button's.
        btnOk.setOnClickListener(this);
    }

    /**
     * Uses defTime when time is null or has fewer than two entries; extra entries beyond the first
     * two are ignored.
     */
    private void setTime(TimePicker picker, int[] time, int[] defTime) {
        int[] t = time != null && time.length >= 2 ? time : defTime;
        picker.setHour(t[0]);
        picker.setMinute(t[1]);
    }

    @Override
    public void OnClicked(int id) {
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        // Rebuilds the mask from the boxes: Monday and Friday checked gives (1 << 1) | (1 << 5) =
        // 34.
        int weekMask = 0;
        for (int i = 0; i < cbWeeks.length; i++) {
            if (cbWeeks[i].isChecked()) {
                weekMask |= 1 << i;
            }
        }
        Intent data = new Intent();
        data.putExtra("enable", cbEnable.isChecked());
        // New arrays are sent back, always two entries each, hour 0 to 23 and minute 0 to 59.
        data.putExtra("startTime", new int[]{tpStart.getHour(), tpStart.getMinute()});
        data.putExtra("endTime", new int[]{tpEnd.getHour(), tpEnd.getMinute()});
        data.putExtra("weekMaskOne", weekMask);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
