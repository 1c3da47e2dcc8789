/*
 * Lets the user pick an alarm light duration in seconds from a fixed list and returns the choice.
 * The incoming alarmLightTime selects the matching entry, and each label gets a localized seconds
 * suffix. Pressing OK puts the chosen number back in the result intent under the same key and
 * finishes the screen.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 报警闪光灯持续时间（秒）。传入 alarmLightTime，确定后以 alarmLightTime 返回。
 */
public class AlarmLightTimeActivity extends BaseActivity {
    private static final int[] TIMES = {5, 10, 15, 20, 30, 60, 90, 120};
    private int[] mTimes;
    private Spinner mSpTime;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Alarm_Light_Time"));
        // Without the extra, the current value is 5, the first list entry.
        int current = getIntent().getIntExtra("alarmLightTime", TIMES[0]);
        // 设备当前值不在列表中时加到最前面
        int selected = -1;
        // Finds the index of the current value; for example, 15 gives index 2.
        for (int i = 0; i < TIMES.length; i++) {
            if (TIMES[i] == current) {
                selected = i;
            }
        }
        // A value missing from the list, such as 45, is put first, giving 45, 5, 10 … 120, and is
        // selected.
        if (selected < 0) {
            mTimes = new int[TIMES.length + 1];
            mTimes[0] = current;
            System.arraycopy(TIMES, 0, mTimes, 1, TIMES.length);
            selected = 0;
        } else {
            mTimes = TIMES;
        }
        String[] items = new String[mTimes.length];
        for (int i = 0; i < mTimes.length; i++) {
            items[i] = mTimes[i] + FunSDK.TS("s");
        }
        mSpTime = FormViews.addChoice(form, FunSDK.TS("TR_Alarm_Light_Time"), items, selected);
        FormViews.addButton(form, FunSDK.TS("OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The spinner position indexes mTimes, the same array the labels were built from,
                // so a prepended value maps back to its own number.
                data.putExtra("alarmLightTime", mTimes[mSpTime.getSelectedItemPosition()]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
