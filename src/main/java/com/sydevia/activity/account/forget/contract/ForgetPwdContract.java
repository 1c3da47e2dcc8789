/*
 * Lets the retrieval host move between steps. The presenter reports phone support through
 * onSupportForgetByPhoneNum. The host then goes to e-mail or phone entry, then to code entry with
 * the account, then to new-password entry with the user name and account.
 */
package com.sydevia.activity.account.forget.contract;

import android.content.Context;

/**
 * Host of the password-retrieval steps: account entry, code entry, new password.
 */
public interface ForgetPwdContract {

    interface IForgetAccountView {

        void turnToForgetByEmail(boolean hasOtherLoginMethod);

        void turnToForgetByPhoneNum();

        void turnToSetVerificationCode(String account);

        void turnToSetPassword(String userName, String account);

        void onSupportForgetByPhoneNum(boolean isSupport);

        void backStep();

        Context getContext();
    }

    interface IForgetPwdPresenter {

        boolean isSupportForgetByPhoneNum();
    }
}
