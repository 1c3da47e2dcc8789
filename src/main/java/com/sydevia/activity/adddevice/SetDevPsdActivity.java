/*
 * Replaces a device's password. The form holds a fixed login name (shown only when asked for), the
 * new password and its confirmation. OK validates the password and sends a ModifyPassword config
 * whose old and new passwords are MD5 values from FunSDK; the old one is the locally stored
 * password. On a successful reply the local credentials are updated and a device event is posted.
 * Unless the caller was DevSettingActivity, the device then becomes current and the setup guide
 * opens. After a success the screen closes in either case.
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

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.XMPromptDlg;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets a new password on a newly added device (or from its settings, "fromActivity"), for the
 * device's login name; "isShowLoginNameEt" shows that name. Then the setup guide follows.
 */
public class SetDevPsdActivity extends BaseActivity {

    private EditText etLoginName;
    private EditText etPwd;
    private EditText etPwdSure;
    private String devId;
    /**
     * Compared in OnFunSDKResult to choose between going to the setup guide and just closing.
     */
    private String fromActivity;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_form);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Set_Dev_Password"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        devId = getIntent().getStringExtra("devId");
        // Without a "devId" extra, the current device is the one changed.
        if (devId == null) {
            devId = GetCurDevId();
        }
        fromActivity = getIntent().getStringExtra("fromActivity");

        ((TextView) findViewById(R.id.screensa_tip)).setText(FunSDK.TS("TR_Set_Dev_Pwd_Tip"));
        etLoginName = findViewById(R.id.screensa_edit1);
        String loginName = FunSDK.DevGetLocalUserName(devId);
        etLoginName.setText(TextUtils.isEmpty(loginName) ? "admin" : loginName);
        // The name is filled from the stored login or "admin" and locked, so the request always
        // targets that user, even when the field is hidden.
        etLoginName.setEnabled(false);
        etLoginName.setVisibility(getIntent().getBooleanExtra("isShowLoginNameEt", false) ? View.VISIBLE : View.GONE);
        etPwd = findViewById(R.id.screensa_edit2);
        etPwdSure = findViewById(R.id.screensa_edit3);
        etPwd.setHint(FunSDK.TS("New_Password"));
        etPwdSure.setHint(FunSDK.TS("Confirm_Password"));
        TextView btnOk = findViewById(R.id.screensa_btn_ok);
        btnOk.setText(FunSDK.TS("OK"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        String newPwd = etPwd.getText().toString();
        // A rejected password returns with no message from this method.
        if (!VerificationUtils.isCorrectPassword(this, newPwd, true)) {
            return;
        }
        if (!StringUtils.contrast(newPwd, etPwdSure.getText().toString())) {
            XMPromptDlg.onShowErrorDlg(this, FunSDK.TS("pass_notsame"), false);
            return;
        }
        // Same request as the weak-password change of the live view.
        JSONObject json = new JSONObject();
        json.put("EncryptType", "MD5");
        json.put("NewPassWord", FunSDK.DevMD5Encrypt(newPwd));
        // The current password is never typed in. The locally stored one goes through the same
        // DevMD5Encrypt as the new one.
        json.put("PassWord", FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId)));
        json.put("SessionID", "0x1");
        json.put("UserName", etLoginName.getText().toString());
        getLoadingDlg().show();
        // The config name sent here is matched again in OnFunSDKResult to pick out this reply.
        FunSDK.DevSetConfigByJson(GetId(), devId, "ModifyPassword", json.toJSONString(), -1, 5000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && "ModifyPassword".equals(ex.str)) {
            getLoadingDlg().dismiss();
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true);
                // On failure the screen stays open and the local password is untouched, so a retry
                // still sends the same PassWord.
                return 0;
            }
            // The plain new password replaces the stored one only after the device accepted the
            // change.
            FunSDK.DevSetLocalPwd(devId, etLoginName.getText().toString(), etPwd.getText().toString());
            EventBus.getDefault().post(new MessageEvent(2, devId));
            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
            // Only a fromActivity equal to DevSettingActivity's simple name skips the guide; every
            // other value is treated as the add-device flow.
            if (!StringUtils.contrast(DevSettingActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setCurDevId(devId);
                Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
            }
            // Finishing after startActivity removes this screen from the back stack, so Back from
            // the guide does not return here.
            finish();
        }
        return 0;
    }
}
