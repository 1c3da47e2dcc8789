/*
 * Checks a reset code sent to a phone number or an e-mail address. The view gets the outcome and,
 * on success, the user name of the account.
 */
package com.sydevia.activity.account.forget.contract;

public interface ForgetSetVerificationContract {

    interface IForgetSetVerificationView {
        /**
         * @param userName the account's user name when the code is right
         */
        void onCheckVerificationCodeResult(String userName, boolean success);
    }

    interface IForgetSetVerificationPresenter {

        void checkCodeByPhoneNum(String phoneNum, String code);

        void checkCodeByEmail(String email, String code);
    }
}
