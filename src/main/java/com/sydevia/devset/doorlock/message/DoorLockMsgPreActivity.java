/*
 * Entry screen for door-lock messages with two rows: notice messages and exception messages. Both
 * rows open DoorLockMsgActivity with the device id, lock id and device type read from the
 * launching intent, and pass false for the fifth argument. The two rows differ only in TYPE_NOTIFY
 * versus TYPE_ALARM.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门锁消息入口：通知消息或异常消息
 */
public class DoorLockMsgPreActivity extends BaseActivity {
    private String mDevId;
    private String mDoorLockId;
    private int mDevType;

    /**
     * @param isLockOfCamera true：摄像机上连接的门锁（有门锁ID），false：门锁设备本身
     */
    public static void actionStart(Context context, String devId, String doorLockId, int devType, boolean isLockOfCamera) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("doorLockId", doorLockId);
        intent.putExtra("devType", devType);
        intent.putExtra("isLockOfCamera", isLockOfCamera);
        context.startActivity(intent);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Extras are read once on create and kept in fields for the row click handlers.
        mDevId = getIntent().getStringExtra("devId");
        mDoorLockId = getIntent().getStringExtra("doorLockId");
        // A missing devType falls back to 0; missing string extras stay null and are passed on
        // unchanged.
        mDevType = getIntent().getIntExtra("devType", 0);
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("Alarm_Message"));
        FormViews.addRow(form, FunSDK.TS("Notice_Message_2"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockMsgActivity.actionStart(DoorLockMsgPreActivity.this, mDevId, mDoorLockId, mDevType, false, DoorLockMsgActivity.TYPE_NOTIFY);
            }
        });
        FormViews.addRow(form, FunSDK.TS("Exception_Message"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockMsgActivity.actionStart(DoorLockMsgPreActivity.this, mDevId, mDoorLockId, mDevType, false, DoorLockMsgActivity.TYPE_ALARM);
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
