/*
 * Shows an empty titled form for a vigilance rule; nothing is read from or sent to the device, and
 * clicks and SDK results are ignored.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 智能警戒规则（标题由调用方通过 detection_title 传入）
 */
public class IntelligentVigilanceActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("detection_title");
        // The title comes from the detection_title extra; a null or empty extra falls back to the
        // translated TR_Rule_Setting text.
        FormViews.setUp(this, TextUtils.isEmpty(title) ? FunSDK.TS("TR_Rule_Setting") : title);
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
