/*
 * Shows the form titled with the translated TR_Wired_Network_Setting text and nothing else; it
 * reacts to no clicks, and OnFunSDKResult returns 0 for every SDK message.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 基站有线网络设置
 */
public class DevWiredNetWorkSettingActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Wired_Network_Setting"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
