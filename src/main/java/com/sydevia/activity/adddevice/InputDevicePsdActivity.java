/*
 * Takes the login name and password of a just-added device and checks them. OK stores the pair
 * locally for devId with DevSetLocalPwd, then requests the SystemInfo config, and that read is the
 * check. The reply decides the next step. A wrong-password code shows a toast, and other failures
 * show the error dialog. Success announces the device, makes it current and opens the setup guide
 * at its alarm step before closing.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The added device has a password of its own: asks for its login name and password, checks
 * them by reading SystemInfo, then goes on to the alarm step of the setup guide.
 */
public class InputDevicePsdActivity extends BaseActivity {

    private EditText etLoginName;
    private EditText etPwd;
    private String devId;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_form);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Input_Dev_Password"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        // Expected from the caller; it is shown as the tip and keys every SDK call on this screen.
        devId = getIntent().getStringExtra("devId");
        ((TextView) findViewById(R.id.screensa_tip)).setText(devId);
        etLoginName = findViewById(R.id.screensa_edit1);
        String loginName = FunSDK.DevGetLocalUserName(devId);
        // A saved login name is reused, otherwise "admin" is filled in; the field stays editable.
        etLoginName.setText(TextUtils.isEmpty(loginName) ? "admin" : loginName);
        etPwd = findViewById(R.id.screensa_edit2);
        etPwd.setHint(FunSDK.TS("Password"));
        findViewById(R.id.screensa_edit3).setVisibility(View.GONE);
        TextView btnOk = findViewById(R.id.screensa_btn_ok);
        btnOk.setText(FunSDK.TS("OK"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        // The pair is stored before the request, so the SystemInfo read runs with what was just
        // entered. A rejected pair stays stored until the next try overwrites it.
        FunSDK.DevSetLocalPwd(devId, etLoginName.getText().toString().trim(), etPwd.getText().toString());
        getLoadingDlg().show();
        FunSDK.DevGetConfigByJson(GetId(), devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Both the what and the config name must match. Replies for other configs are ignored and
        // leave the dialog showing.
        if (msg.what == 5128 && "SystemInfo".equals(ex.str)) {
            getLoadingDlg().dismiss();
            // These two codes get the short password toast instead of the error dialog, and the
            // form stays open for another try.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                Toast.makeText(this, FunSDK.TS("EE_DVR_PASSWORD_NOT_VALID"), Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
            } else {
                // A MessageEvent carrying 2 and devId goes to the EventBus subscribers before the
                // screen leaves.
                EventBus.getDefault().post(new MessageEvent(2, devId));
                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                DataCenter.getInstance().setCurDevId(devId);
                Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                intent.putExtra("devId", devId);
                // The true isJustShowAlarmSet flag is what sends the guide straight to its alarm
                // step.
                intent.putExtra("isJustShowAlarmSet", true);
                startActivity(intent);
                finish();
            }
        }
        return 0;
    }
}
