/*
 * Builds an empty form page titled with the translated TR_Sunshine_Kitchen. It adds no rows, sends
 * no requests, ignores clicks and returns 0 for every FunSDK result.
 */
package com.sydevia.devset.ext.aliele.view;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 阳光厨房设置
 */
public class SunshineKitchenSetActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Sunshine_Kitchen"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
