/*
 * Sends the new password for an account identified by phone number or e-mail. Both paths make the
 * same FunSDK.SysResetPwdByCode call, so the SDK gets only the account string, whichever kind it
 * is. The reply with what 5032 reaches the view as success when arg1 is not negative; on a failure
 * the error dialog comes first.
 */
package com.sydevia.activity.account.forget.presenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.ErrorManager;
import com.sydevia.activity.account.forget.contract.ForgetSetPasswordContract;

/**
 * Sets the new password of the account whose reset code was checked.
 */
public class ForgetSetPasswordPresenter implements ForgetSetPasswordContract.IForgetSetPasswordPresenter, IFunSDKResult {

    private ForgetSetPasswordContract.IForgetSetPasswordView iView;
    private int userId;

    public ForgetSetPasswordPresenter(ForgetSetPasswordContract.IForgetSetPasswordView iView) {
        this.iView = iView;
        // The id returned for this callback object is the one the reset request carries.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void forgetByPhoneNum(String phoneNum, String newPwd) {
        FunSDK.SysResetPwdByCode(userId, phoneNum, newPwd, 0);
    }

    @Override
    public void forgetByEmail(String email, String newPwd) {
        FunSDK.SysResetPwdByCode(userId, email, newPwd, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5032) {
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
            iView.onForgetResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
