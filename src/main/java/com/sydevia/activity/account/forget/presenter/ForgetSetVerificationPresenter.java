/*
 * Submits the code the user received, together with the phone number or e-mail it was sent to.
 * Both kinds go through one FunSDK.SysCheckCodeForResetPwd call. The reply with what 5031 decides
 * the outcome: a negative arg1 shows the error and reports failure, and otherwise ex.str is passed
 * on as the user name for the new-password step.
 */
package com.sydevia.activity.account.forget.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.sydevia.activity.account.forget.contract.ForgetSetVerificationContract;

/**
 * Checks the reset code; the SDK answers with the account's user name.
 */
public class ForgetSetVerificationPresenter implements ForgetSetVerificationContract.IForgetSetVerificationPresenter, IFunSDKResult {

    private ForgetSetVerificationContract.IForgetSetVerificationView iView;
    private int userId;

    public ForgetSetVerificationPresenter(ForgetSetVerificationContract.IForgetSetVerificationView iView) {
        this.iView = iView;
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void checkCodeByPhoneNum(String phoneNum, String code) {
        FunSDK.SysCheckCodeForResetPwd(userId, phoneNum, code, 0);
    }

    @Override
    public void checkCodeByEmail(String email, String code) {
        FunSDK.SysCheckCodeForResetPwd(userId, email, code, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5031) {
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                // No user name is passed on failure, so the view must not use the name unless
                // success is true.
                iView.onCheckVerificationCodeResult(null, false);
            } else {
                iView.onCheckVerificationCodeResult(ex.str, true);
            }
        }
        return 0;
    }
}
