/*
 * Drives the login screen: it holds the entered user name and password, restores them and several
 * switches from SPUtil and EncryptionManager storage, and starts logins through FunSDK by account,
 * by stored third-party credentials, by WeChat, Facebook or Line codes, in local mode, or over a
 * device hotspot. Every FunSDK request carries the userId obtained in initData, which registers
 * this object, so all replies arrive in OnFunSDKResult and are dispatched on msg.what. A
 * successful account reply goes to dealWithLoginResult, which persists credentials, restarts push
 * and asks the view to open the main screen; the local and hotspot flows chain device search,
 * random-user lookup and device add before the same hand-off. initData creates the network and
 * Wi-Fi managers only when the view returns a Context, so the view must have one at construction.
 */
package com.sydevia.activity.account.login.presetner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.account.login.contract.LoginPageContract;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.ad.AdManager;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.ThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * LoginPagePresenter
 * 登录页的业务逻辑
 */

public class LoginPagePresenter implements LoginPageContract.ILoginPagePresenter {

    /**
     * Hotspot address; when a hotspot search reports no device structs it is joined with port
     * 34567 to form the device address.
     */
    private static final String AP_IP = "192.168.10.1";
    /**
     * Key searched for in the semicolon-separated info string returned after a third-party login.
     */
    private final static String SYS_USER_KEY = "sysUserName";

    private String userName = "";
    /**
     * Loaded from EncryptionManager in initData and written back by setPassword; getPassword maps
     * null to "".
     */
    private String passworld = "";
    //自动登陆按钮
    private boolean isAutoLogin;
    //自动登陆checkbox
    private boolean isShowAutoLoginBtn;
    /**
     * Saved user entries from EncryptionManager, handed to the view unchanged by getUserInfos.
     */
    private String[] usersInfo;
    /**
     * Tells dealWithLoginResult which credentials to store; the WeChat, Facebook, Line and
     * stored-credential logins set it true, and the account and local logins set it false.
     */
    private boolean isLoginByOtherWay = false;
    /**
     * Set by the area-code callback or by the view; loginByXMAccount uses it to prefix phone
     * numbers with the country number.
     */
    private CountryFlagBean aeraCodeInfo;
    private CheckNetworkManager checkNetworkManager;
    /**
     * Handle returned when this presenter registers with FunSDK; passing it to a FunSDK call
     * routes that call's result to OnFunSDKResult.
     */
    private int userId;
    private Disposable disposable;
    /**
     * Built from a hotspot search result and completed by the random-user step before
     * addApDevToLocal adds it.
     */
    private SDBDeviceInfo mDeviceInfo;

    private LoginPageContract.ILoginPageView iLoginPageView;
    private DeviceWifiManager deviceWifiManager;
    private CountryCodeManager countryCodeManager;

    public LoginPagePresenter(LoginPageContract.ILoginPageView iLoginPageView) {
        this.iLoginPageView = iLoginPageView;
        initData();
    }

    private void initData() {
        Context context = iLoginPageView.getContext();
        if (context == null) {
            return;
        }
        checkNetworkManager = new CheckNetworkManager(context);
        deviceWifiManager = checkNetworkManager.getDevWifiManager();
        // Must run before any login call, because every FunSDK request below passes this id.
        userId = FunSDK.GetId(userId, this);
        usersInfo = EncryptionManager.getInstance(context).getUserInfo(context);
        passworld = EncryptionManager.getInstance(context).getAccountPwd(context);
        userName = (String) SPUtil.getInstance(context).getSettingParam("user_username", "");
    }

    public boolean isXMDevApConnect() {
        return checkNetworkManager.isXMDevApConnect();
    }

    public String getCurConnectAp() {
        return deviceWifiManager.getSSID();
    }

    @Override
    public void initAccountLogin() {
        Context context = iLoginPageView.getContext();
        if (null == context) {
            return;
        }
        FunSDK.SysInitNet("", 0);

        // With nothing stored, the auto-login checkbox is shown (true) and auto-login is off
        // (false).
        isShowAutoLoginBtn = (boolean) SPUtil.getInstance(context).getSettingParam("user_is_checked_auto_login", true);
        isAutoLogin = (boolean) SPUtil.getInstance(context).getSettingParam("user_is_auto_login", false);

        countryCodeManager = CountryCodeManager.getInstance(context);
        // With the SUPPORT_GLOBAL_TEL macro set, the area-code list is fetched asynchronously
        // behind a loading dialog and the callback keeps the selected code for phone-number
        // logins; without the macro, the view gets nulls and no code is kept.
        if (MacroUtils.getBoolean(context, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialog.getInstance(context).show(FunSDK.TS("TR_Initializing"));
            countryCodeManager.getSupportAeraCodeList((supportAeraCodeList, aeraCodeInfo) -> {
                LoadingDialog.getInstance(context).dismiss();
                iLoginPageView.onInitLoginResult(supportAeraCodeList, aeraCodeInfo);
                this.aeraCodeInfo = aeraCodeInfo;
            });

        } else {
            iLoginPageView.onInitLoginResult(null, null);
        }

        // Runs in both branches without waiting for the area-code callback.
        checkNetwork();
    }

    @Override
    public boolean isRememberPwd() {
        // Defaults to true when nothing has been stored yet.
        return (boolean) SPUtil.getInstance(iLoginPageView.getContext()).getSettingParam("user_is_remember_pwd", true);
    }

    @Override
    public void setRememberPwd(boolean isCheck) {
        SPUtil.getInstance(iLoginPageView.getContext()).setSettingParam("user_is_remember_pwd", isCheck);
    }

    @Override
    public String getPassword() {
        return null == passworld ? "" : passworld;
    }

    @Override
    public void setPassword(String password) {
        this.passworld = password;
        // Persisted at once, so the typed password survives even if the login later fails.
        EncryptionManager.getInstance(iLoginPageView.getContext()).saveAccountPwd(iLoginPageView.getContext(), password);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String username) {
        this.userName = username;
        SPUtil.getInstance(iLoginPageView.getContext()).setSettingParam("user_username", username);
    }

    @Override
    public boolean isShowAutoLogin() {
        return isShowAutoLoginBtn;
    }

    @Override
    public void setShowAutoLogin(boolean isCheck) {
        this.isShowAutoLoginBtn = isCheck;
        SPUtil.getInstance(iLoginPageView.getContext()).setSettingParam("user_is_checked_auto_login", isCheck);
    }

    @Override
    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    /**
     * Sets only the field; the stored setting is written in dealWithLoginResult from the view's
     * checkbox, and loginByOtherAccount reads this field.
     */
    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public String[] getUserInfos() {
        return usersInfo;
    }

    @Override
    public String getPasswordBySelOtherUser(String username) {
        // Used when the view switches to another saved user; the passwords are stored per user by
        // saveUserPwd after a successful account login.
        return EncryptionManager.getInstance(iLoginPageView.getContext()).getUserPwd(iLoginPageView.getContext(), username);
    }

    @Override
    public boolean isLoginByOtherWay() {
        return isLoginByOtherWay;
    }

    @Override
    public void setLoginByOtherWay(boolean isLoginByOtherWay) {
        this.isLoginByOtherWay = isLoginByOtherWay;
    }

    @Override
    public void setAeraCodeInfo(CountryFlagBean aeraCodeInfo) {
        this.aeraCodeInfo = aeraCodeInfo;
    }

    @Override
    public void checkNetwork() {
        // The result code is ignored; only a missing internet connection produces a toast.
        checkNetworkManager.check(iLoginPageView.getContext(), new CheckNetworkManager.OnCheckNetworkListener() {
            @Override
            public void onCheckNetworkResult(int result, boolean isInternet) {
                if (!isInternet) {
                    Toast.makeText(iLoginPageView.getContext(), FunSDK.TS("TR_Have_No_Internet_Init_More_Time"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void loginByLocal() {
        // On a new thread it emits 0 when the phone is on a device hotspot, after the SDK is set
        // up for hotspot mode (login type 3), and 1 otherwise, after local setup (login type 2).
        // On the main thread it then starts a device search for 0 or a device-list request with
        // empty credentials for 1, and both replies come back through OnFunSDKResult.
        disposable = Observable.create((ObservableEmitter<Integer> e) -> {
            try {
                if (checkNetworkManager.isXMDevApConnect()) {
                    BaseActivity.clearAllCookie();
                    //停止推送服务
                    XMPushManager.stopPushService(iLoginPageView.getContext());
                    //设置登录类型为本地登录
                    DataCenter.getInstance().setLoginSType(3);
                    //清除设备数据
                    DataCenter.getInstance().clearDevList();
                    //AP模式的Sdk初始化
                    FunSDK.SysInitAsAPModle(MyApplication.PATH_LOCAL_DB);
                    e.onNext(0);
                } else {
                    isLoginByOtherWay = false;
                    //设置登录类型为本地登录
                    DataCenter.getInstance().setLoginSType(2);
                    //设置当前登录用户名
                    DataCenter.getInstance().setCurrentLoginUser("local_login_user");
                    //显示加载框
                    LoadingDialog.getInstance(iLoginPageView.getContext()).show();
                    //停止推送服务
                    XMPushManager.stopPushService(iLoginPageView.getContext());
                    //Sdk本地初始化
                    FunSDK.SysInitLocal(MyApplication.PATH_LOCAL_DB);
                    e.onNext(1);
                }
            } catch (Exception es) {
                // Exceptions are only printed; nothing is emitted, so no follow-up SDK call is
                // made.
                es.printStackTrace();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // No follow-up request is sent once the screen is finishing.
                if (iLoginPageView.isActivityFinish()) return;
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                    disposable = null;
                }
                if (integer == 0) {
                    FunSDK.DevSearchDevice(userId, 0, 0);
                } else if (integer == 1) {
                    FunSDK.SysGetDevList(userId, "", "", 0);
                }
            }
        });
    }

    /**
     * Names the found device after the current SSID, records it in DataCenter and asks FunSDK to
     * add it; without a device from a search it goes straight to the main screen.
     */
    private void addApDevToLocal() {
        if (mDeviceInfo != null) {
            G.SetValue(mDeviceInfo.st_1_Devname, deviceWifiManager.getSSID());
            DataCenter.getInstance().addDevInfo(mDeviceInfo);
            FunSDK.SysAddDevice(userId, G.ObjToBytes(mDeviceInfo), "", "", 0);
        } else {
            iLoginPageView.onTurnToMainActivity();
        }
    }

    @Override
    public void loginByApConnect() {
        // Reuses loginByLocal, which itself checks whether the phone is on a device hotspot.
        loginByLocal();
    }

    @Override
    public void loginByXMAccount(String username, String password) {
        Context context = iLoginPageView.getContext();
        if (context == null) return;
        // A phone number is prefixed with the country number, so if getCountryNum returns 33, user
        // "612345678" becomes "33:612345678"; other names are sent unchanged and the stored
        // country code is cleared.
        if (countryCodeManager.isSupport() && aeraCodeInfo != null
                && XUtils.isPhoneNum(username, aeraCodeInfo.getPhoneNumberRule())) {
            username = String.format("%s:%s", aeraCodeInfo.getCountryNum(), username);
            DataCenter.getInstance().setLoginCountryCode(aeraCodeInfo.getCountryNum());
        } else {
            DataCenter.getInstance().setLoginCountryCode(null);
        }

        isLoginByOtherWay = false;
        LoadingDialog.getInstance(context).show();
        LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
        // The name is URL-encoded before sending; the login type is set to 1 right after the
        // request so that the reply handler treats it as an account login.
        FunSDK.SysGetDevList(userId, G.ToURLString(username), password, 0);
        DataCenter.getInstance().setLoginSType(1);
    }

    @Override
    public boolean loginByOtherAccount() {
        Context context = iLoginPageView.getContext();
        if (context == null) return false;
        // The stored last type is restored into DataCenter, so the reply is handled with the same
        // type as the original third-party login.
        int loginType = (int) SPUtil.getInstance(context).getSettingParam("last_login_type", 0);
        // Proceeds only when auto-login is on and DataCenter reports a third-party login; the
        // credentials are the ones dealWithLoginResult saved, and if either is empty it returns
        // false.
        if (isAutoLogin && DataCenter.getInstance().isLoginByOtherAccount(context)) {
            //微信号不为空，密码不为空,而且本地登录类型为自动登陆
            String user_other = (String) SPUtil.getInstance(context).getSettingParam("user_username_wechat", "");
            String pwd_other = EncryptionManager.getInstance(context).getWechatAccountPwd(context);
            if (!StringUtils.isStringNULL(user_other) && !StringUtils.isStringNULL(pwd_other)) {
                isLoginByOtherWay = true;
                LoadingDialog.getInstance(context).show();
                LoadingDialog.getInstance(context).setCanceledOnTouchOutside(false);
                FunSDK.SysGetDevList(userId, user_other, pwd_other, 0);
                DataCenter.getInstance().setLoginSType(loginType);
                return true;
            }
        }
        return false;
    }


    @Override
    public void loginByWeChat(String code) {
        // Sends the authorization code with a provider tag; the flag makes the reply handler store
        // the third-party credentials it returns.
        FunSDK.SysGetDevListEx(userId, code, "wx", 1, 0);
        isLoginByOtherWay = true;
    }

    @Override
    public void loginByFacebook(String code, String type) {
        // The tag is built from the type, so type "x" gives "fb_x".
        FunSDK.SysGetDevListEx(userId, code, "fb_" + type, 4, 100);
        isLoginByOtherWay = true;
    }

    @Override
    public void loginByLine(String code) {
        FunSDK.SysGetDevListEx(userId, code, "line_icsee", 1, 0);
        isLoginByOtherWay = true;
    }

    @Override
    public boolean isSupportPhoneNum() {
        // Null-checked because countryCodeManager is created only in initAccountLogin.
        return countryCodeManager != null && countryCodeManager.isSupport();
    }

    @Override
    public void bindAccount() {
        FunSDK.SysBindingAccount(userId, "", "", 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        Context context = iLoginPageView.getContext();
        if (context == null) return 0;
        if (msg.arg1 == -213630) {
            LoadingDialog.getInstance(context).dismiss();
            Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }
        if (msg.arg1 < 0) {
            if (msg.what == 5150) {
                G.SetValue(mDeviceInfo.st_4_loginName, "admin");
                FunSDK.DevSetLocalPwd(mDeviceInfo.getSN(), "admin", "");
                addApDevToLocal();
            } else {
                if (!iLoginPageView.onLoginErrorResult(msg.arg1)) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                }
            }
            return 0;
        }


        switch (msg.what) {
            // 获取设备随机用户名和密码的结果
            case 5150:
                // Expects JSON with GetRandomUser.Info, which DecDevRandomUserInfo turns into a
                // colon-separated string; fields 1 and 2 give the first 4 and 6 characters, so
                // "a:abcdXY:1234567" yields name "abcd" and password "123456". Shorter fields
                // throw, and the catch leaves both null.
                String deviceOutInfo = G.ToString(msgContent.pData);
                String name = null;
                String pass = null;
                if (!XUtils.isEmpty(deviceOutInfo)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(deviceOutInfo);
                        if (jsonObject != null) {
                            JSONObject randomUserInfo = jsonObject.getJSONObject("GetRandomUser");
                            if (randomUserInfo != null) {
                                String info = randomUserInfo.getString("Info");
                                String key = FunSDK.DecDevRandomUserInfo(mDeviceInfo.getSN(), info);
                                if (!XUtils.isEmpty(key)) {
                                    String[] split = key.split(":");
                                    if (split.length >= 3) {
                                        name = split[1].substring(0, 4);
                                        pass = split[2].substring(0, 6);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If either value is missing, the device falls back to "admin" with an empty
                // password.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                    G.SetValue(mDeviceInfo.st_4_loginName, "admin");
                    FunSDK.DevSetLocalPwd(mDeviceInfo.getSN(), "admin", "");
                } else {
                    G.SetValue(mDeviceInfo.st_4_loginName, name);
                    G.SetValue(mDeviceInfo.st_5_loginPsw, pass);
                    FunSDK.DevSetLocalPwd(mDeviceInfo.getSN(), name, pass);
                }
                addApDevToLocal();
                break;
            // AP模式下搜索到的设备
            case 5126:
                // A new device object replaces any previous one for each search result.
                mDeviceInfo = new SDBDeviceInfo();
                // arg2 is the number of config structs in pData, and only the first is used. Its
                // serial number goes into the MAC field, and a type of 0 is replaced by one
                // derived from the SSID; the random-user request that follows is answered in the
                // 5150 case.
                if (msg.arg2 > 0) {
                    SDK_CONFIG_NET_COMMON_V2[] config = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < msg.arg2; ++i) {
                        config[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    G.BytesToObj(config, msgContent.pData);
                    //这里设置为序列号
                    G.SetValue(mDeviceInfo.st_0_Devmac, config[0].st_14_sSn);
                    //类型用扫描到ap名称来判断新的方式
                    mDeviceInfo.st_7_nType = config[0].st_15_DeviceType;
                    if (mDeviceInfo.st_7_nType == 0) {
                        mDeviceInfo.st_7_nType = DeviceWifiManager.getXMDeviceAPType(deviceWifiManager.getSSID());
                    }
                    FunSDK.DevConfigJsonNotLogin(userId, mDeviceInfo.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    // With no structs, the fixed hotspot address and "admin" are used and the
                    // device is added at once.
                    G.SetValue(mDeviceInfo.st_0_Devmac, AP_IP + ":34567");
                    G.SetValue(mDeviceInfo.st_4_loginName, "admin");
                    addApDevToLocal();
                }
                break;
            case 5060:
                // Acts only on a positive arg1: it loads the data, opens the main screen, clears
                // VIP state, then deletes the old CSFile.db in the background.
                if (msg.arg1 > 0) {
                    Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
                    BaseActivity.clearAllCookie();
                    DataCenter.getInstance().insertData(msgContent.pData);
                    iLoginPageView.onTurnToMainActivity();
                    dealWithVipByLocalLogin(context);
                    deleteOldLocalDBData(context);
                }
                break;
            case 5004:
                iLoginPageView.onTurnToMainActivity();
                break;
            case 5000:
                dealWithLoginResult(msgContent.str, msgContent.pData);
                break;
            case 8504:
                // Asks the view to repeat the login with the stored login type.
                iLoginPageView.loginByOtherAccount(DataCenter.getInstance().getLoginSType(context));
                break;
            default:
                break;
        }
        return 0;
    }

    //删除本地历史数据
    private void deleteOldLocalDBData(final Context context) {
        // The file is deleted on a separate thread so the result handler does not wait on file
        // I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(XUtils.getMediaPath(context) + File.separator + "CSFile.db");
            }
        }).start();
    }

    /**
     * Account logins store credentials and hand off to the main screen; a local login (type 2)
     * instead imports devices from CSFile.db.
     */
    private void dealWithLoginResult(String userInfo, byte[] msg) {
        Context context = iLoginPageView.getContext();
        if (null == context) {
            return;
        }
        if (DataCenter.getInstance().isLoginByAccount(context)) { // 账号登录
            if (isLoginByOtherWay) {
                // A third-party reply without an info string stops here with a toast and no state
                // change.
                if (null == userInfo) {
                    Toast.makeText(context, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the saved account name and password so that the account fields are not
                // prefilled after a third-party login.
                SPUtil.getInstance(context).setSettingParam("user_username", "");
                EncryptionManager.getInstance(context).saveAccountPwd(context, "");
                String userNickName = "";
                String otherName = "";
                String otherPwd = "";
                String sysUserName = "";
                // Each ";"-separated part is "key=value", and the value after the first "=" is
                // taken, tested in the order name, uaes, paes, sysUserName; for example
                // "name=nick;uaes=u1;paes=p1" gives nickname "nick", user "u1" and password "p1".
                String[] infos = userInfo.split("\\;");
                for (int i = 0; i < infos.length; i++) {
                    String curInf = infos[i];
                    if (null != curInf) {
                        if (curInf.contains("name")) {
                            userNickName = curInf.substring(curInf.indexOf("=") + 1, curInf.length());
                        } else if (curInf.contains("uaes")) {
                            otherName = curInf.substring(curInf.indexOf("=") + 1, curInf.length());
                        } else if (curInf.contains("paes")) {
                            otherPwd = curInf.substring(curInf.indexOf("=") + 1, curInf.length());
                        } else if (curInf.contains(SYS_USER_KEY)) {
                            sysUserName = curInf.substring(curInf.indexOf("=") + 1, curInf.length());
                        }
                    }
                }
                IdrDefine.putName(context, otherName, "");
                SPUtil.getInstance(context).setSettingParam("user_username_wechat", otherName);
                EncryptionManager.getInstance(context).saveWechatAccountPwd(context, otherPwd);
                SPUtil.getInstance(context).setSettingParam("nick_name", userNickName);
                DataCenter.getInstance().setCurrentLoginUser(otherName);
                DataCenter.getInstance().setCurrentUserPassword(otherPwd);
                // sysUserName is stored unless it equals otherName and is longer than 128
                // characters.
                if (!sysUserName.equals(otherName) || sysUserName.length() <= 128) {
                    SPUtil.getInstance(context).setSettingParam("user_sys_username_wechat", sysUserName);
                }
            } else {
                IdrDefine.putName(context, userName, "");
                SPUtil.getInstance(context).setSettingParam("user_username", userName);
                EncryptionManager.getInstance(context).saveAccountPwd(context, passworld);
                // Also stored per user so that getPasswordBySelOtherUser can find it for the
                // saved-user list.
                EncryptionManager.getInstance(context).saveUserPwd(context, userName, passworld);
                DataCenter.getInstance().setCurrentLoginUser(userName);
                DataCenter.getInstance().setCurrentUserPassword(passworld);
            }
            // Common to both account branches: the device data is updated, push is restarted, and
            // the checkbox state and login type are saved for loginByOtherAccount on the next
            // start.
            DataCenter.getInstance().updateData(msg);
            //重启推送服务
            XMPushManager.stopPushService(context);
            XMPushManager.startPushService(context, new Intent());
            CacheConfigUtil.addTempDev(context);
            SPUtil.getInstance(context).setSettingParam("user_is_auto_login", iLoginPageView.isAutoLoginChecked());
            SPUtil.getInstance(context).setSettingParam("last_login_type", DataCenter.getInstance().getLoginSType(context));
            UserInfoManager instance = UserInfoManager.getInstance(context);
            // On a background thread the current login parameters are saved as the access token,
            // the main-screen switch is posted to the main thread, and user info is fetched; the
            // listener removes itself after the first non-null result and stores the server user
            // id.
            ThreadUtils.newSingleThreadExecutor(new Runnable() {
                @Override
                public void run() {
                    String loginParams = FunSDK.SysGetCurLoginParams();
                    DataCenter.getInstance().setAccessToken(loginParams);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            iLoginPageView.onTurnToMainActivity();
                        }
                    });
                    instance.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
                        @Override
                        public void onGetUserInfoResult(XMUserInfoBean xmUserInfoBean) {
                            if (xmUserInfoBean != null) {
                                instance.setOnUserInfoManagerListener(null);
                                String userId = xmUserInfoBean.getUserId();
                                SPUtil.getInstance(context).setSettingParam("user_id_fromServer", userId);
                            }
                        }
                    });
                    instance.getUserInfo();
                }
            });
        } else if (DataCenter.getInstance().getLoginSType(context) == 2) {
            copyLocalDevList(context, msg);
        }
    }

    /**
     * Imports devices from CSFile.db; only a result of 0 or less shows the tip and opens the main
     * screen here, and a positive result does nothing more in this method.
     */
    private void copyLocalDevList(Context context, byte[] msg) { // 本地登录
        String path = XUtils.getMediaPath(context) + File.separator + "CSFile.db";
        int sdbCopyResult = FunSDK.SysAddDevByFile(userId, path, 0);
        if (sdbCopyResult <= 0) {
            Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
            BaseActivity.clearAllCookie();
            DataCenter.getInstance().updateData(msg);
            iLoginPageView.onTurnToMainActivity();
            dealWithVipByLocalLogin(context);
        }
    }

    /**
     * A local login is never VIP; third-party ad display is reset once per app version, when the
     * stored version differs from the current one, and the current version is then stored.
     */
    private void dealWithVipByLocalLogin(Context context) {
        UserInfoManager.setVip(iLoginPageView.getContext(), false);
        String showStartAdVersion = (String) SPUtil.getInstance(context).getSettingParam("is_show_start_ad_app_version", "");
        String curAppVersion = XUtils.getVersion(context);
        if (!StringUtils.contrast(showStartAdVersion, curAppVersion)) {
            AdManager.resetThirdPartyAdShow(context);
            SPUtil.getInstance(context).setSettingParam("is_show_start_ad_app_version", curAppVersion);
        }
    }


}
