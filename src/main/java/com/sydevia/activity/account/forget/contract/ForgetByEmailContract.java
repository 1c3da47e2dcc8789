/*
 * Pairs the e-mail reset-code view with its presenter: sendCodeByEmail starts the send, and
 * onSendCodeResult reports it together with the address.
 */
package com.sydevia.activity.account.forget.contract;

public interface ForgetByEmailContract {

    interface IForgetByEmailView {
        void onSendCodeResult(String account, boolean isSendSuccess);
    }

    interface IForgetByEmailPresenter {
        void sendCodeByEmail(String email);
    }
}
