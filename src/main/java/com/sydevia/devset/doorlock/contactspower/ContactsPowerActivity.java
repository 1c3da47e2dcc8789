/*
 * Screen for door-lock contact permissions that only sets up an empty form with its title; it
 * ignores clicks and SDK results and always returns 0.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.FormViews;

/**
 * 门锁联系人权限
 */
public class ContactsPowerActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        FormViews.setUp(this, FunSDK.TS("TR_Door_Lock_Contacts_Power"));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
