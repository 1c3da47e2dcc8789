/*
 * Opens the smart device linked alarm page as a bare form from FormViews with a translated title;
 * nothing is read from the device, and clicks and SDK results are ignored.
 */
package com.sydevia.devset.smartdevice.view;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 智能设备联动报警
 */
public class SmartDeviceAlarmActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Smart_Device_Alarm"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
