package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * 开始和结束时间（{时, 分}），确定后以 startTime、endTime 返回
 */
public class StartEndTimeSetActivity extends BaseActivity {
    private TimePicker mTpStart;
    private TimePicker mTpEnd;

    public static void actionStart(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Start_End_Time"));
        FormViews.addText(form, FunSDK.TS("Start_Time"));
        mTpStart = addPicker(form, getIntent().getIntArrayExtra("startTime"), new int[]{0, 0});
        FormViews.addText(form, FunSDK.TS("End_Time"));
        mTpEnd = addPicker(form, getIntent().getIntArrayExtra("endTime"), new int[]{23, 59});
        FormViews.addButton(form, FunSDK.TS("OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("startTime", new int[]{mTpStart.getHour(), mTpStart.getMinute()});
                data.putExtra("endTime", new int[]{mTpEnd.getHour(), mTpEnd.getMinute()});
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private TimePicker addPicker(LinearLayout form, int[] time, int[] defTime) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        int[] t = time != null && time.length >= 2 ? time : defTime;
        picker.setHour(t[0]);
        picker.setMinute(t[1]);
        form.addView(picker);
        return picker;
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
