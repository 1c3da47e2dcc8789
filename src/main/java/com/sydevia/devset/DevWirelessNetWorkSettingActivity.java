package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * 无线网络设置
 */
public class DevWirelessNetWorkSettingActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Wireless_Network_Setting"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
