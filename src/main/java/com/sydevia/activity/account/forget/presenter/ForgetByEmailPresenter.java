/*
 * Sends a password-reset code to an e-mail address through FunSDK and passes the outcome to the
 * view. The address is kept in a field so that the later reply, which arrives in OnFunSDKResult,
 * can be reported with it.
 */
package com.sydevia.activity.account.forget.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.sydevia.activity.account.forget.contract.ForgetByEmailContract;

/**
 * Sends the password-reset code to an e-mail address.
 */
public class ForgetByEmailPresenter implements ForgetByEmailContract.IForgetByEmailPresenter, IFunSDKResult {

    private ForgetByEmailContract.IForgetByEmailView iView;
    private int userId;
    private String email;

    public ForgetByEmailPresenter(ForgetByEmailContract.IForgetByEmailView iView) {
        this.iView = iView;
        // The id returned for this callback object goes with every request this presenter makes.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void sendCodeByEmail(String email) {
        this.email = email;
        FunSDK.SysSendCodeForResetPwd(userId, email, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5030) {
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
            // The view is told in both cases; on a failure the error dialog has already been
            // shown.
            iView.onSendCodeResult(email, msg.arg1 >= 0);
        }
        return 0;
    }
}
