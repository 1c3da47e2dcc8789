/*
 * Opens the doorbell key management page as a bare form from FormViews with a translated title; it
 * reads nothing from the device, sends nothing, and ignores clicks and SDK results.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门铃按键管理
 */
public class KeyManagerActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Key_Manager"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
