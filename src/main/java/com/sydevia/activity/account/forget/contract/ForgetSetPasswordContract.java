/*
 * Final reset step: the presenter sends the new password for a phone number or an e-mail, and
 * onForgetResult reports whether it worked.
 */
package com.sydevia.activity.account.forget.contract;

public interface ForgetSetPasswordContract {

    interface IForgetSetPasswordView {
        void onForgetResult(boolean success);
    }

    interface IForgetSetPasswordPresenter {

        void forgetByPhoneNum(String phoneNum, String newPwd);

        void forgetByEmail(String email, String newPwd);
    }
}
