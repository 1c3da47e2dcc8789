/*
 * Ties the phone reset-code view to its presenter. The presenter either offers a country-code list
 * through initChangeAeraCode or calls onNotSupportGlobalPhoneNum. It then validates numbers and
 * reports each send through onSendCodeResult.
 */
package com.sydevia.activity.account.forget.contract;

public interface ForgetByPhoneContract {

    interface IForgetByPhoneView {

        void onNotSupportGlobalPhoneNum();

        void onSendCodeResult(String account, boolean isSendSuccess);

        /**
         * @param aeraCodes       names of the selectable country codes
         * @param currentCodeName the name of the current one
         */
        void initChangeAeraCode(String[] aeraCodes, String currentCodeName);
    }

    interface IForgetByPhonePresenter {

        boolean isSupportGlobalPhoneNum();

        String getAeraCode(int position);

        /**
         * The position is an index into the names passed to initChangeAeraCode.
         */
        void setSelAeraCode(int position);

        boolean isPhoneNumCorrect(String phoneNum);

        void sendCodeByPhone(String phoneNum);
    }
}
