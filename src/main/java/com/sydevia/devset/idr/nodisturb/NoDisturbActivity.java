/*
 * Opens the doorbell do-not-disturb page as a bare form from FormViews with a translated title;
 * clicks and SDK results are ignored, and no device config is read or written.
 */
package com.sydevia.devset.idr.nodisturb;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门铃免打扰
 */
public class NoDisturbActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_No_Disturb"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
