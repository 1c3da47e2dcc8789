/*
 * Builds an empty form page titled with the translated TR_Door_Lock_Scene. It adds no rows, sends
 * no requests, ignores clicks and returns 0 for every FunSDK result.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门锁场景模式
 */
public class SceneActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Door_Lock_Scene"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
