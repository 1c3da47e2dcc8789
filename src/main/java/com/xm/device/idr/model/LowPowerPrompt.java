/*
 * Shows a low-battery toast for a doorbell once, when it is not charging, reports 0 to 20 percent,
 * and the user's low-battery reminder is on.
 */
package com.xm.device.idr.model;

import android.content.Context;
import android.widget.Toast;

import com.lib.FunSDK;
import com.xm.device.idr.define.IdrDefine;

/**
 * 电量低于20%且未充电时提示一次（用户开启了低电量提醒时）
 */
public class LowPowerPrompt implements IdrDevBatteryManager.OnBatteryLevelListener {
    private static final int LOW_POWER = 20;
    private Context mContext;
    private String mSn;
    private boolean mPrompted;

    public LowPowerPrompt(Context context, String sn) {
        mContext = context;
        mSn = sn;
    }

    @Override
    public void onBatteryLevel(int currentState, int isCharging, int chargeType, int currentBattery) {
        // mPrompted is set only after the toast shows, so while reminders are off later reports
        // keep being checked. For example, 15 percent while charging (isCharging 1) returns here.
        if (mPrompted || isCharging != 0 || currentBattery < 0 || currentBattery > LOW_POWER) {
            return;
        }
        if (IdrDefine.getLowBatteryPush(mContext, mSn)) {
            mPrompted = true;
            Toast.makeText(mContext, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
        }
    }
}
