/*
 * Password and permission page holding one row. Tapping the row starts DevPsdManageActivity with
 * no extras. The page has no device requests of its own, so its click and FunSDK hooks do nothing.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.FormViews;

/**
 * 密码与权限：进入修改设备密码
 */
public class PassAndPermActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("TR_Password_And_Permission"));
        // The row's click handler is the only navigation here. The null second argument leaves the
        // row without extra content.
        FormViews.addRow(form, FunSDK.TS("Modify_Dev_Password"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PassAndPermActivity.this, DevPsdManageActivity.class));
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
