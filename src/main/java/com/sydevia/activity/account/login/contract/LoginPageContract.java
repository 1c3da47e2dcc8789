/*
 * Defines the two halves of the login screen's view–presenter split: the view reports results and
 * exposes its Context and checkbox state, while the presenter holds the credentials and switches
 * and starts each kind of login. Because the presenter extends IFunSDKResult, FunSDK replies reach
 * it rather than the view.
 */
package com.sydevia.activity.account.login.contract;

import android.content.Context;

import com.lib.IFunSDKResult;
import com.lib.sdk.bean.account.CountryFlagBean;

import java.util.List;

/**
 * 登录页的Contract
 */

public interface LoginPageContract {

    interface ILoginPageView {

        /**
         * Returning false makes the presenter show the error itself through ErrorManager;
         * returning true means the view has already handled it.
         */
        boolean onLoginErrorResult(int errorId);

        void onInitLoginResult(List<CountryFlagBean> supportAeraCodeList, CountryFlagBean aeraCodeInfo);

        void onInternetResult(boolean isConnect);

        void onTurnToMainActivity();

        Context getContext();

        boolean isActivityFinish();

        void loginByOtherAccount(int loginType);

        /**
         * Read after a successful account login so that the checkbox state is stored as the
         * auto-login setting for the next start.
         */
        boolean isAutoLoginChecked();
    }

    interface ILoginPagePresenter extends IFunSDKResult {

        String getUserName();

        void setUserName(String text);

        String getPassword();

        void setPassword(String text);

        void setShowAutoLogin(boolean isCheck);

        boolean isShowAutoLogin();

        void setAutoLogin(boolean autoLogin);

        boolean isAutoLogin();

        String[] getUserInfos();

        String getPasswordBySelOtherUser(String username);

        boolean isLoginByOtherWay();

        void setLoginByOtherWay(boolean isLoginByOtherWay);

        void setAeraCodeInfo(CountryFlagBean countryFlagBean);

        void setRememberPwd(boolean isCheck);

        boolean isRememberPwd();

        boolean isXMDevApConnect();

        String getCurConnectAp();

        void initAccountLogin();

        void loginByLocal();

        void loginByApConnect();

        void loginByXMAccount(String username, String password);

        /**
         * True only when stored third-party credentials were found and a login request was sent;
         * false lets the caller go on to another login path.
         */
        boolean loginByOtherAccount();

        void loginByWeChat(String code);

        void loginByFacebook(String code, String type);

        void loginByLine(String code);

        boolean isSupportPhoneNum();

        void checkNetwork();

        void bindAccount();
    }
}
