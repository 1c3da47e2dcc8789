/*
 * Drives the phone-number step of password retrieval. The constructor decides whether country
 * codes are offered. They are offered only when the SUPPORT_GLOBAL_TEL flag is on and
 * CountryCodeManager both returns a non-empty list and reports support; otherwise the view gets
 * onNotSupportGlobalPhoneNum. When they are offered, the list and the chosen entry are kept and
 * the view receives the code names. The selection then steers number validation. Sending a code
 * stores the number so the later reply can be reported with it.
 */
package com.sydevia.activity.account.forget.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.sydevia.activity.account.forget.contract.ForgetByPhoneContract;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.utils.MacroUtils;

import java.util.List;

/**
 * Sends the password-reset code to a phone number, with a country code where global numbers are
 * supported.
 */
public class ForgetByPhonePresenter implements ForgetByPhoneContract.IForgetByPhonePresenter, IFunSDKResult {

    private ForgetByPhoneContract.IForgetByPhoneView iView;
    private int userId;
    private String phoneNum;
    /**
     * Stays false until the list callback confirms support, and always stays false when the flag
     * is off.
     */
    private boolean isSupportGlobal;
    private List<CountryFlagBean> aeraCodeList;
    private CountryFlagBean selAeraCode;

    public ForgetByPhonePresenter(ForgetByPhoneContract.IForgetByPhoneView iView) {
        this.iView = iView;
        userId = FunSDK.GetId(userId, this);
        Context context = MyApplication.getInstance();
        CountryCodeManager countryCodeManager = CountryCodeManager.getInstance(context);
        if (MacroUtils.getBoolean(context, "SUPPORT_GLOBAL_TEL")) {
            countryCodeManager.getSupportAeraCodeList((list, current) -> {
                // Until this callback has run, isSupportGlobalPhoneNum answers false and
                // aeraCodeList is null.
                isSupportGlobal = countryCodeManager.isSupport() && list != null && !list.isEmpty();
                if (!isSupportGlobal) {
                    iView.onNotSupportGlobalPhoneNum();
                    return;
                }
                aeraCodeList = list;
                // The manager's current code is preferred. When it is null, the first entry is
                // used; that entry exists because the list was checked to be non-empty.
                selAeraCode = current != null ? current : list.get(0);
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // The names match aeraCodeList index for index, so a position the view reports
                    // maps straight back to an entry.
                    names[i] = list.get(i).getCountryNum();
                }
                iView.initChangeAeraCode(names, selAeraCode.getCountryNum());
            });
        } else {
            iView.onNotSupportGlobalPhoneNum();
        }
    }

    @Override
    public boolean isSupportGlobalPhoneNum() {
        return isSupportGlobal;
    }

    @Override
    public String getAeraCode(int position) {
        if (aeraCodeList != null && position >= 0 && position < aeraCodeList.size()) {
            return aeraCodeList.get(position).getCountryNum();
        }
        // With no list or an out-of-range position, the selected code is returned, or "+86" when
        // nothing is selected.
        return selAeraCode != null ? selAeraCode.getCountryNum() : "+86";
    }

    @Override
    public void setSelAeraCode(int position) {
        // An invalid position leaves the current selection unchanged.
        if (aeraCodeList != null && position >= 0 && position < aeraCodeList.size()) {
            selAeraCode = aeraCodeList.get(position);
        }
    }

    @Override
    public boolean isPhoneNumCorrect(String phoneNum) {
        // The selected country's number rule applies only in global mode; in every other case
        // XUtils gets a null rule.
        if (isSupportGlobal && selAeraCode != null) {
            return XUtils.isPhoneNum(phoneNum, selAeraCode.getPhoneNumberRule());
        }
        return XUtils.isPhoneNum(phoneNum, null);
    }

    @Override
    public void sendCodeByPhone(String phoneNum) {
        this.phoneNum = phoneNum;
        // The number is kept so OnFunSDKResult can report it back with the outcome.
        FunSDK.SysSendCodeForResetPwd(userId, phoneNum, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5030) {
            if (msg.arg1 < 0) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
            }
            iView.onSendCodeResult(phoneNum, msg.arg1 >= 0);
        }
        return 0;
    }
}
