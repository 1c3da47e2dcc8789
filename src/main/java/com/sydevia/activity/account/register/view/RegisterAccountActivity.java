/*
 * Registers a new account from a form holding a user name, a password and its confirmation. A tap
 * on OK checks the trimmed name, the password rules and the match. It then shows the loading
 * dialog and calls FunSDK.SysRegisterUser under this activity's id. OnFunSDKResult handles the
 * reply with what 5034: a failure shows the SDK error and keeps the form, and a success returns
 * the credentials to the caller as a RESULT_OK intent and closes.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;

/**
 * Registers an account; the caller gets "username" and "password" back to fill in its login.
 */
public class RegisterAccountActivity extends BaseActivity {

    private EditText etUserName;
    private EditText etPassword;
    private EditText etPasswordSure;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_form);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Register"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        ((TextView) findViewById(R.id.screensa_tip)).setText(FunSDK.TS("TR_Register_Account_Tip"));
        etUserName = findViewById(R.id.screensa_edit1);
        etPassword = findViewById(R.id.screensa_edit2);
        etPasswordSure = findViewById(R.id.screensa_edit3);
        etUserName.setHint(FunSDK.TS("Username"));
        etPassword.setHint(FunSDK.TS("Password"));
        etPasswordSure.setHint(FunSDK.TS("Confirm_Password"));
        TextView btnRegister = findViewById(R.id.screensa_btn_ok);
        btnRegister.setText(FunSDK.TS("Register"));
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        // The user name is trimmed here and trimmed again when returned, so both forms match. The
        // password is used exactly as typed, spaces included.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (!VerificationUtils.isXMAccountUserNameCorrect(userName)) {
            XMPromptDlg.onShowErrorDlg(this, FunSDK.TS("TR_Username_Error"), false);
            return;
        }
        // Checks run in order: name, then password, then match, and the first failure stops the
        // tap. A password failure shows no message from this method.
        if (!VerificationUtils.isCorrectPassword(this, password, true)) {
            return;
        }
        if (!StringUtils.contrast(password, etPasswordSure.getText().toString())) {
            XMPromptDlg.onShowErrorDlg(this, FunSDK.TS("pass_notsame"), false);
            return;
        }
        getLoadingDlg().show();
        // The loading dialog is dismissed only in OnFunSDKResult, whether the reply is a success
        // or a failure.
        FunSDK.SysRegisterUser(GetId(), userName, password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5034) {
            getLoadingDlg().dismiss();
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            } else {
                Intent data = new Intent();
                // The returned values are read back from the fields when the reply arrives, not
                // taken from the request.
                data.putExtra("username", etUserName.getText().toString().trim());
                data.putExtra("password", etPassword.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        }
        return 0;
    }
}
