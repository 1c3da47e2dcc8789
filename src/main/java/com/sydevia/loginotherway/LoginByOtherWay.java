/*
 * Runs third-party sign-in through Facebook, WeChat and LINE for a host FragmentActivity. It
 * reports each outcome to one StateListener, either as a success with a login-type constant and an
 * identifier or as a bare failure. The constructor registers the WeChat API, a Facebook
 * CallbackManager and this object on the default EventBus, and onDestroy undoes all three. The
 * host must forward onActivityResult here: LINE results are picked out by request code, and
 * everything else goes to the Facebook callback manager. WeChat results arrive separately, as a
 * WXAuthorizationCode event delivered on the main thread.
 */
package com.sydevia.loginotherway;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lib.FunSDK;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.csee.wxapi.WXAuthorizationCode;
import com.sydevia.utils.MacroUtils;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginByOtherWay {

    /**
     * These values are the type argument passed to StateListener.onSuccess; in this class only the
     * WEIXIN, FACEBOOK and LINE values are ever reported.
     */
    public static final int LOGIN_TYPE_BY_QQ = 0;
    public static final int LOGIN_TYPE_BY_WEIXIN = 1;
    public static final int LOGIN_TYPE_BY_WEIBO = 2;
    public static final int LOGIN_TYPE_BY_FACEBOOK = 4;


    /**
     * Also used as the startActivityForResult request code, which is how onActivityResult tells a
     * LINE result apart from a Facebook one.
     */
    public static final int LOGIN_TYPE_BY_LINE = 5;
    /**
     * These two share the numeric values 1 and 4 with the WEIXIN and FACEBOOK types, so a bare int
     * cannot tell them apart.
     */
    public static final int LOGIN_TYPE_OFFICE = 1;
    public static final int LOGIN_TYPE_BETA = 4;

    /*微博开放平台登录信息*/
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Host activity used to show toasts, start the Facebook and LINE login screens and look up app
     * ids through MacroUtils.
     */
    private FragmentActivity mActivity;
    /**
     * Stays null until setStateListener is called. The Facebook callbacks and the WeChat event
     * check it for null, but the LINE paths and the WeChat failure paths call it directly, so set
     * it before starting those logins.
     */
    private StateListener mStateListener;

    /*qq登录的appID*/
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * WeChat API handle, created in the constructor with the app id stored under the
     * WX_LOGIN_APP_ID key; it is unregistered and detached in onDestroy.
     */
    private IWXAPI api;

    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;

    public LoginByOtherWay(FragmentActivity activity) {
        mActivity = activity;

        /**
         * WXAPIFactory.createWXAPI：返回IWXAPI实例，第二个参数是微信appid
         * registerApp:把appid注册到微信客户端中
         * */
        String WX_APP_ID = MacroUtils.getValue(mActivity, "WX_LOGIN_APP_ID");
        api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        mCallbackManager = CallbackManager.Factory.create();
        // LoginManager is a process-wide singleton, so this registration outlives the object
        // unless onDestroy unregisters it.
        LoginManager.getInstance().registerCallback(mCallbackManager, facebookCallback);

        /**
         * 把自己等待事件注册到EventBus上面，因为微信登录需要用EventBus
         * */
        EventBus.getDefault().register((this));
    }

    /**
     * Facebook回调接口
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        // A successful login only yields a token; the listener is not called until the
        // asynchronous Graph "me" request for the profile completes.
        @Override
        public void onSuccess(LoginResult loginResult) {
            //登陆成功
            //获取当前登入的用户信息
            AccessToken accessToken = loginResult.getAccessToken();
            /**
             * 生成GraphRequest的方法，对它设置回调监听来获取返回result
             * */
            GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        // A Graph error counts as a failed login even though the Facebook login
                        // itself succeeded.
                        if (response.getError() != null) { //登录失败

                            Toast.makeText(mActivity, "Login error", Toast.LENGTH_SHORT).show();
                            if (mStateListener != null)
                                mStateListener.onFailure();

                        } else if (response.getConnection().getResponseCode() == 200) { //登录成功

                            // 获取用户信息
                            String facebookId = object.getString("id");
                            // When the request has no error but the HTTP status is not 200, or
                            // when reading id or name throws, neither listener callback fires.
                            String facebookName = object.getString("name");
                            // The Facebook user id is passed as the code and the profile name as
                            // the name.
                            if (mStateListener != null)
                                mStateListener.onSuccess(LOGIN_TYPE_BY_FACEBOOK, facebookId, facebookName);

                        }
                    } catch (Exception ex) {
                        //获取facebook相关用户信息失败。
                        ex.printStackTrace();
                    }
                }
            }).executeAsync();
        }

        @Override
        public void onCancel() {
            //取消登录
            Toast.makeText(mActivity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
            // A cancel is reported to the listener as a plain failure; only the toast tells it
            // apart from an error.
            if (mStateListener != null)
                mStateListener.onFailure();
        }

        @Override
        public void onError(FacebookException e) {
            // 登陆失败
            if (e instanceof FacebookAuthorizationException) {
                // For an authorization error while a token is still current, the old session is
                // logged out and login is started again. Without a current token, the error is
                // reported as a failure.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                    //重新登录
                    loginByFaceBook();
                } else if (mStateListener != null) {
                    mStateListener.onFailure();
                }
            } else {
                // Other Facebook errors show the exception text in a toast before reporting
                // failure.
                Toast.makeText(mActivity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                if (mStateListener != null)
                    mStateListener.onFailure();
            }
        }
    };


    /**
     * facebook登录
     */
    public void loginByFaceBook() {
        // Only the public_profile read permission is requested; the result comes back through
        // onActivityResult to mCallbackManager, then to facebookCallback.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }




    /**
     * facebook登出
     */
    public void logoutByFacebook() {
        // Clears the Facebook session on the shared LoginManager.
        LoginManager.getInstance().logOut();
    }

    /**
     * 微信登陆
     */
    public void loginByWeChat() {

        /**
         * 首先判断api是否存在，来判断本次活动是否能正常进行
         * */
        if (api != null){
            /**
             * 判断是否安装了微信，如果是false那么说明微信登录环境不符
             * */
            if (api.isWXAppInstalled()) {

                /**
                 * SendAuth.Req是微信登录请求的信息类，封装第三方请求微信时所发的信息。
                 * api.sendReq(req):发送请求，唤起一个询问用户是否同意授权的界面
                 * */
                SendAuth.Req req = new SendAuth.Req();
                // Asks for the user-info scope with a fixed state value, so the state is not used
                // to match replies to requests.
                req.scope = "snsapi_userinfo";
                req.state = "none";

                // Opens WeChat for the user to approve. The answer does not return here; it
                // arrives later as a WXAuthorizationCode event in onMessageEvent.
                api.sendReq(req);
            } else {
                // Without the WeChat app installed, the request is never sent and failure is
                // reported at once.
                Toast.makeText(mActivity, FunSDK.TS("Install_WeChat_Application"), Toast.LENGTH_SHORT).show();
                mStateListener.onFailure();
            }
        } else {
            Toast.makeText(mActivity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            mStateListener.onFailure();
        }
    }

    /**
     * line登陆
     */
    public void loginByLine() {
        // The try covers the app-id lookup, the intent build and the launch, so any exception
        // there becomes a failure toast and an onFailure call.
        try {
            // The LINE channel id is read from MacroUtils under the LINE_LOGIN_APP_ID key.
            String LINE_APP_ID = MacroUtils.getValue(mActivity, "LINE_LOGIN_APP_ID");

            /**
             * LineLoginApi.getLoginIntent设置Line第三方登录界面的Intent
             * */
            Intent lineLoginIntent = LineLoginApi.getLoginIntent(mActivity, LINE_APP_ID, new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE))
                    .build());


            /**
             * 跳转到Line自己的Activity界面
             * */
            mActivity.startActivityForResult(lineLoginIntent, LOGIN_TYPE_BY_LINE);
        } catch (Exception ex) {
            Toast.makeText(mActivity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            mStateListener.onFailure();
        }
    }

    /**
     * 处理line登陆结果
     *
     * @param result Line登陆结果
     */
    private void dealWithLoginByLineResult(LineLoginResult result) {

        // A null result, which getLoginResultFromIntent can give for missing data, is treated like
        // a setup error.
        if (result == null) {

            Toast.makeText(mActivity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            mStateListener.onFailure();

        } else {

            // Only SUCCESS leads to onSuccess; CANCEL and every error code end in onFailure, each
            // with its own toast text.
            switch (result.getResponseCode()) {

                case SUCCESS:
                    try {
                        // 获取用户信息
                        String lineId = result.getLineProfile().getUserId();
                        // The LINE user id is sent as the code and no name is passed, unlike the
                        // Facebook path.
                        mStateListener.onSuccess(LOGIN_TYPE_BY_LINE, lineId, null);
                    } catch (Exception ex) {
                        // A missing profile or user id lands here and is turned into a failure.
                        ex.printStackTrace();

                        Toast.makeText(mActivity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show(); //获取Line相关用户信息失败。
                        mStateListener.onFailure();
                    }
                    break;

                case CANCEL:
                    // 登录取消
                    Toast.makeText(mActivity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
                    mStateListener.onFailure();
                    break;

                // These codes and any future code share one failure branch.
                case SERVER_ERROR:
                case NETWORK_ERROR:
                case AUTHENTICATION_AGENT_ERROR:
                case INTERNAL_ERROR:
                default:
                    //其它的意外情况扔认为无法登陆
                    Toast.makeText(mActivity, FunSDK.TS("TR_Login_By_Line_Failed"), Toast.LENGTH_SHORT).show();
                    mStateListener.onFailure();
                    break;
            }
        }
    }

    /**
     * The host activity must call this from its own onActivityResult; otherwise neither Facebook
     * nor LINE logins ever reach the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == LOGIN_TYPE_BY_LINE) {

            /**
             * 判断到这里的时候，就可以把Line的Result取出来进行处理
             * */
            if (resultCode == Activity.RESULT_OK) {

                // Reached only for RESULT_OK under the LINE request code; the LINE result is read
                // from the returned intent.
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                dealWithLoginByLineResult(result);

            } else {
                // 登录失败处理
                Toast.makeText(mActivity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
                // Any other result code for the LINE request, for example when the login screen is
                // closed, is reported as failure.
                mStateListener.onFailure();
            }

        } else {

            // Every other request code is handed to the Facebook CallbackManager, which ignores
            // codes it does not own.
            if (mCallbackManager != null)
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置状态监听器
     *
     * @param listener 状态监听器
     */
    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    /**
     * 微信登陆成功：通过EventBus收到授权码
     *
     * @param code 微信登陆授权信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXAuthorizationCode code) {
        // The WeChat authorization code itself is passed as the code, with no name.
        if (mStateListener != null)
            mStateListener.onSuccess(LOGIN_TYPE_BY_WEIXIN, code.getCode(), null);
    }

    /**
     * 调用Activity中的onDestroy()方法
     */
    public void onDestroy() {
        /*
         * 取消原来注册的东西
         * */
        EventBus.getDefault().unregister(this);
        // Undoes the registration made in the constructor, so the WeChat handle is not used after
        // this.
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }
        // The Facebook callback is unregistered from the singleton LoginManager, so a later login
        // result is not delivered to this destroyed object.
        if (mCallbackManager != null)
            //取消注册CallbackManager
            LoginManager.getInstance().unregisterCallback(mCallbackManager);
    }

    /**
     * 第三方登陆监听器
     */
    public interface StateListener {

        /**
         * 登陆成功
         *
         * @param type 登录类型
         * @param code 验证码
         * @param name 用户名
         */
        void onSuccess(int type, String code, String name);

        /**
         * 登陆失败
         */
        void onFailure();
    }
}
