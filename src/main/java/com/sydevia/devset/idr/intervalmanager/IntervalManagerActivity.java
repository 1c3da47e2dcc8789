/*
 * Opens the doorbell interval wake-up page as a bare form from FormViews with a translated title;
 * clicks and SDK results are ignored, and nothing is read from or sent to the device.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门铃间隔唤醒
 */
public class IntervalManagerActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Interval_Wake_Up"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
