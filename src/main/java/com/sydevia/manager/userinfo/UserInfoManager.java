/*
 * Fetches the logged-in account's profile through FunSDK and passes it to one listener. When
 * DataCenter already holds a profile for the current login name, that profile is reused. A request
 * goes out through getUserInfoFromServer, and its answer comes back later to OnFunSDKResult, which
 * stores a parsed profile in DataCenter before calling the listener. The process-wide instance
 * owns a FunSDK id obtained in the constructor; release unregisters that id and clears the
 * instance, so a later getInstance builds a new one. Static helpers sort third-party account names
 * by prefix and store the VIP flag in settings.
 */
package com.sydevia.manager.userinfo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;

/**
 * Reads the logged-in account's info (user id, name, ...) from the cloud through the SDK.
 */
public class UserInfoManager implements IFunSDKResult {
    private static final String KEY_IS_VIP = "user_is_vip";
    /** Names the server gives accounts made by a third-party login */
    private static final String[] OTHER_ACCOUNT_PREFIXES = {"wx_", "fb_", "line_", "google_"};

    /**
     * The shared instance is built lazily under the class lock and cleared by release.
     */
    private static UserInfoManager instance;
    private Context context;
    /**
     * FunSDK id that requests carry and under which answers come back to this object.
     */
    private int userId;
    private OnUserInfoManagerListener listener;

    private UserInfoManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        // Registers this object, as IFunSDKResult, to receive SDK answers; the field is still 0 at
        // this point.
        userId = FunSDK.GetId(userId, this);
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }

    public void setOnUserInfoManagerListener(OnUserInfoManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The current account's info to the listener: the one already read (if it is still of the
     * current user name), else from the server.
     */
    public void getUserInfo() {
        XMUserInfoBean bean = DataCenter.getInstance().getXmUserInfoBean();
        // TextUtils.equals counts two nulls as equal. After an account switch the stored bean
        // names another user, so the server is asked instead.
        if (bean != null && TextUtils.equals(bean.getUsername(), DataCenter.getInstance().getCurrentLoginUser())) {
            if (listener != null) {
                listener.onGetUserInfoResult(bean);
            }
            return;
        }
        getUserInfoFromServer();
    }

    /**
     * Reads the current account's info from the server; it is kept in DataCenter and given to the
     * listener.
     */
    public void getUserInfoFromServer() {
        String userName = DataCenter.getInstance().getCurrentLoginUser();
        String password = DataCenter.getInstance().getCurrentUserPassword();
        // A null name or password is sent as an empty string. The answer arrives later at
        // OnFunSDKResult, not as a return value.
        FunSDK.SysGetUerInfo(userId, userName == null ? "" : userName, password == null ? "" : password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only this message is treated as the profile answer; every message returns 0.
        if (msg.what == 5049) {
            XMUserInfoBean bean = null;
            // A negative arg1 or a missing body leaves bean null, and so does a parse exception
            // below; the listener is still called with null.
            if (msg.arg1 >= 0 && ex.str != null) {
                try {
                    JSONObject result = JSON.parseObject(ex.str);
                    // The profile sits in the response's data field, which is parsed again into
                    // the bean.
                    bean = JSON.parseObject(result.getString("data"), XMUserInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failed answer never overwrites a profile already kept in DataCenter.
            if (bean != null) {
                DataCenter.getInstance().setXmUserInfoBean(bean);
            }
            if (listener != null) {
                listener.onGetUserInfoResult(bean);
            }
        }
        return 0;
    }

    /** On logout: forgets the listener and the SDK handle; the next getInstance starts afresh */
    public void release() {
        listener = null;
        FunSDK.UnRegUser(userId);
        // The shared instance is cleared only if it is still this object, so releasing a stale
        // object leaves a newer instance in place.
        synchronized (UserInfoManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public static boolean isOtherAccount(String userName) {
        if (userName == null) {
            return false;
        }
        // Lowercasing makes the match ignore case, so FB_123 counts as a third-party account; a
        // null name never does.
        String name = userName.toLowerCase();
        for (String prefix : OTHER_ACCOUNT_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static void setVip(Context context, boolean isVip) {
        // Stored in the app settings under KEY_IS_VIP.
        SPUtil.getInstance(context).setSettingParam(KEY_IS_VIP, isVip);
    }

    public interface OnUserInfoManagerListener {
        /** bean is null when the request failed */
        void onGetUserInfoResult(XMUserInfoBean bean);
    }
}
