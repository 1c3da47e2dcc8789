/*
 * Lets the logged-in user change the account password. The three form fields take the old
 * password, the new one and its confirmation, and the user name comes from saved settings. A tap
 * on OK checks the new password locally, shows the loading dialog and hands all three values to
 * FunSDK.SysModifyUserPwd under this activity's id. The SDK answers in OnFunSDKResult, which
 * dismisses the dialog. It then either shows the error or, on success, updates a stored account
 * password and closes.
 */
package com.sydevia.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.SPUtil;
import com.ui.controls.XTitleBar;
import com.utils.VerificationUtils;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.EncryptionManager;

/**
 * Changes the password of the logged-in account.
 */
public class ModifyUserPwdActivity extends BaseActivity {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdSure;
    /**
     * Read once in MyOnCreate from the "user_username" setting. It is an empty string when none is
     * saved, and is sent as it is.
     */
    private String userName;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_form);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("Modify_pwd"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::finish);

        userName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        ((TextView) findViewById(R.id.screensa_tip)).setText(userName);
        etOldPwd = findViewById(R.id.screensa_edit1);
        // Only the old-password field gets the password input type here; the other two keep what
        // the layout gives them.
        etOldPwd.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPwd = findViewById(R.id.screensa_edit2);
        etNewPwdSure = findViewById(R.id.screensa_edit3);
        etOldPwd.setHint(FunSDK.TS("Old_Password"));
        etNewPwd.setHint(FunSDK.TS("New_Password"));
        etNewPwdSure.setHint(FunSDK.TS("Confirm_Password"));
        TextView btnOk = findViewById(R.id.screensa_btn_ok);
        btnOk.setText(FunSDK.TS("OK"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        // Taps on anything but the OK button are ignored.
        if (id != R.id.screensa_btn_ok) {
            return;
        }
        String newPwd = etNewPwd.getText().toString();
        // A rejected new password returns without any message from this method. The old password
        // is never checked here; only the SDK judges it.
        if (!VerificationUtils.isCorrectPassword(this, newPwd, true)) {
            return;
        }
        // A confirmation that does not match shows pass_notsame, and nothing is sent.
        if (!StringUtils.contrast(newPwd, etNewPwdSure.getText().toString())) {
            XMPromptDlg.onShowErrorDlg(this, FunSDK.TS("pass_notsame"), false);
            return;
        }
        getLoadingDlg().show();
        // The request is asynchronous, so the loading dialog stays up until OnFunSDKResult sees
        // the reply with what 5035.
        FunSDK.SysModifyUserPwd(GetId(), userName, etOldPwd.getText().toString(), newPwd, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5035) {
            getLoadingDlg().dismiss();
            // A negative arg1 is a failure: the error manager shows it with the SDK text from
            // ex.str, and the form stays open for another try.
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            } else {
                // A remembered password is replaced by the new one.
                if (!StringUtils.isStringNULL(EncryptionManager.getInstance(this).getAccountPwd(this))) {
                    // This only runs when a password is already stored; when none is stored,
                    // nothing new is saved.
                    EncryptionManager.getInstance(this).saveAccountPwd(this, etNewPwd.getText().toString());
                }
                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        return 0;
    }
}
