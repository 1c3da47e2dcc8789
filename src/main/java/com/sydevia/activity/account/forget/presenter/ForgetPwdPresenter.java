/*
 * Decides once, when the presenter is built, whether password retrieval by phone number is
 * offered. The answer is true when MPhoneUtils reports China or the SUPPORT_GLOBAL_TEL flag is on.
 * It is posted to the host on the main thread and can be read again at any time through
 * isSupportForgetByPhoneNum.
 */
package com.sydevia.activity.account.forget.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.utils.MPhoneUtils;
import com.sydevia.utils.MacroUtils;

/**
 * Tells the host whether a password can be retrieved by phone number: in China, or where global
 * phone numbers are supported.
 */
public class ForgetPwdPresenter implements ForgetPwdContract.IForgetPwdPresenter {

    private ForgetPwdContract.IForgetAccountView iView;
    private boolean isSupportPhone;

    public ForgetPwdPresenter(ForgetPwdContract.IForgetAccountView iView) {
        this.iView = iView;
        Context context = MyApplication.getInstance();
        isSupportPhone = MPhoneUtils.isMPhoneInChina(context)
                || MacroUtils.getBoolean(context, "SUPPORT_GLOBAL_TEL");
        // The host shows its loading dialog after creating this presenter, so the answer is posted.
        new Handler(Looper.getMainLooper()).post(() -> iView.onSupportForgetByPhoneNum(isSupportPhone));
    }

    @Override
    public boolean isSupportForgetByPhoneNum() {
        return isSupportPhone;
    }
}
