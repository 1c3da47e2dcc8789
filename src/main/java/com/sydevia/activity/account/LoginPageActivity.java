/*
 * Login screen that first makes sure the user has agreed to the app's privacy terms, then asks
 * LoginPagePresenter to prepare account login, and fills the form and any country-code picker when
 * the presenter calls back onInitLoginResult. From there, account login, local login and
 * third-party logins start either in the presenter or in the LoginByOtherWay helper. Their
 * outcomes come back here through onSuccess, onFailure, onLoginErrorResult and
 * onTurnToMainActivity. The presenter is created before any of this, while the helper exists only
 * after initLogin. A global-layout watcher also moves the bottom block when the soft keyboard
 * opens or closes.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.login.contract.LoginPageContract;
import com.sydevia.activity.account.login.presetner.LoginPagePresenter;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.dialog.HelpGuideDlg;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.loginotherway.LoginByOtherWay;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.MPhoneUtils;
import com.sydevia.utils.MacroUtils;
import com.sydevia.widget.CustomPopWindow;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * Serves as the presenter's view, as the ButtonCheck click listener, as the third-party login
 * state listener and as the country popup's callback. initListener wires most of those listeners
 * to this one instance.
 */
public class LoginPageActivity extends BasePermissionActivity implements ButtonCheck.OnButtonClickListener , LoginByOtherWay.StateListener, RegisterPopInterface , LoginPageContract.ILoginPageView {

    /**
     * Request code for BindOtherAccount, which onLoginErrorResult starts. onActivityResult uses it
     * for the cancel toast and for the two bind outcomes.
     */
    public static final int BIND_ACCOUNT_REQUEST_CODE = 1004;
    /**
     * Request code for RegisterAccountActivity. On RESULT_OK, the returned username and password
     * are copied into the form.
     */
    public static final int RegisterRequestCode = 1001;

    // 注册账号
    private TextView mTvRegisterPsd;
    // 忘记密码
    private TextView mTvForgetPsd;
    // 登陆按钮
    private BtnColorBK mBcbLogin;
    // 自动登陆开关按钮
    private ButtonCheck mBcAutoLogin;
    // 记住密码开闭按钮
    private ButtonCheck mBcRememberPsd;
    // 显示密码按钮
    private ButtonCheck mBcShowPsd;
    // 自动补全输入框
    private AutoCompleteTextView mActUser;
    // 密码输入框
    private UserPassEditText mEtPassword;

    /**
     * Created in MyOnCreate before init or the privacy prompt can run, because almost every other
     * method reads it.
     */
    private LoginPagePresenter mLoginPagePresenter;

    private ButtonCheck mBtnLoginByWeChat;
    private ButtonCheck mBtnLoginByFacebook;
    private ButtonCheck mBtnLoginByLocal;
    private ButtonCheck mBtnLoginByLine;
    private ButtonCheck mBtnLoginByFace;
    private Disposable mDisposable;

    /**
     * Stays null until initLogin runs. onActivityResult and onDestroy check it for null before
     * using it.
     */
    private LoginByOtherWay mLoginByOtherWay;

    /**
     * The adapter, list and popup are built only in onInitLoginResult, and only when the presenter
     * supplies area codes. Otherwise mPopWindow stays null, which is why the country click handler
     * and popWindowDismiss test it.
     */
    private CountryFlagAdapter mCountryFlagAdapter;
    private RecyclerView mRecyclerView;
    private CustomPopWindow mPopWindow;

    private LinearLayout mLayoutBottom;
    private View mRootLayout;
    /**
     * The keyboard state seen on the last check. dealWithKeyboardShow changes the layout only when
     * this value flips.
     */
    private boolean keyboardUp;


    private LinearLayout mLayoutCountry;
    private ButtonCheck mBtnCountryTelClick;
    private TextView mTxtCountry;

    /**
     * Set in init from the "fromActivity" extra. initLoginView compares it with the simple class
     * names of MainActivity and WelcomePageActivity to choose between plain prefill and
     * auto-login.
     */
    private String mFromActivity;
    private LinearLayout mLoginOtherWayContent;
    private ButtonCheck mBtnClear;

    /**
     * Set at the end of init, so any later call to init returns at once.
     */
    private boolean isInit;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        initView();
        initListener();
        mLoginPagePresenter = new LoginPagePresenter(this);
        if (AppPermissionUtils.isAgreeAppPrivacy(this)) {
            init();
        }else {
            // Passing null means Agree only runs the first-time initialization, with no follow-up
            // action.
            checkAppPrivacy(null); //检查app应用隐私
        }
    }

    /**
     * 检查app应用隐私
     *
     * @param listener
     */
    private void checkAppPrivacy(View.OnClickListener listener) {
        // Builds the consent text as privacyFirst, agreement, "and", policy and tail, joined by
        // single spaces. The link ranges come from the lengths of those prefixes. For example,
        // with a 10-character privacyFirst and a 5-character agreement title, the agreement span
        // is [10, 16), so it includes the space at index 10. Every caller's action runs only from
        // this prompt's Agree button.
        String privacyFirst = String.format(FunSDK.TS("TR_Privacy_Tips_One"), getResources().getString(R.string.app_name));
        String showText = privacyFirst + " " + FunSDK.TS("TR_Service_Agreement") + " " +
                FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy") + " " + FunSDK.TS("TR_Privacy_Tips_Two");
        SpannableString spn = new SpannableString(showText);
        // Tapping the agreement span opens the user-protocol URL in a WebViewDlg.
        spn.setSpan(new Clickable(view -> {
            WebViewDlg dlg = new WebViewDlg(AppPermissionUtils.getAppUserProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"));
            dlg.show(getSupportFragmentManager(), "Service_Agreement");
        }), privacyFirst.length(), (privacyFirst + " " + FunSDK.TS("TR_Service_Agreement")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The policy span starts right after "and ". Continuing the example with a 3-character
        // "and", it starts at 10+1+5+1+3+1 = 21 and ends 21 plus the policy title's length.
        spn.setSpan(new Clickable(view -> {
            WebViewDlg dlg = new WebViewDlg(AppPermissionUtils.getAppUserPrivacyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
            dlg.show(getSupportFragmentManager(), "Privacy_Policy");
        }), (privacyFirst + " " + FunSDK.TS("TR_Service_Agreement") + " " +
                FunSDK.TS("TR_And") + " ").length(), (privacyFirst + " " + FunSDK.TS("TR_Service_Agreement") + " " +
                FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        XMPromptDlg.onShow(LoginPageActivity.this, spn, FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagree only records consent as false. The caller's listener is dropped.
                AppPermissionUtils.setAgreeAppPrivacy(LoginPageActivity.this, false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // app权限隐私是否允许
                if (!AppPermissionUtils.isAgreeAppPrivacy(LoginPageActivity.this) && MyApplication.getInstance() != null) {
                    MyApplication.getInstance().initSDK();
                    FunSDK.MyInitNetSDK();
                    init();
                    AppPermissionUtils.setAgreeAppPrivacy(LoginPageActivity.this, true);
                }
                // The caller's action runs on every Agree, whether or not consent had been given
                // before.
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        }, false);
    }

    /**
     * Does its work at most once per activity instance: it reads the caller tag, then starts
     * account login. If the presenter reports a connection to a device access point, it first asks
     * whether to log in locally instead. A missing intent finishes the activity without setting
     * isInit.
     */
    private void init() {
        if (isInit) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
            return;
        }
        mFromActivity = intent.getStringExtra("fromActivity");

        if (!mLoginPagePresenter.isXMDevApConnect()) {

            initLogin();
        } else {
            // The first listener shows the loading dialog and logs in locally. The second
            // continues with normal account login. isInit is set right after the prompt is shown,
            // so a later init call does not show it again.
            XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginPagePresenter.getCurConnectAp())
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDlg().show();
                            mLoginPagePresenter.loginByLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initLogin();
                        }
                    });
        }

        isInit = true;
    }

    /**
     * Shows the same access-point prompt, with no alternative action, and returns whether it was
     * shown. onRestart calls it so that coming back to the screen on a device access point offers
     * local login again.
     */
    private boolean checkApConnect() {
        if (mLoginPagePresenter.isXMDevApConnect()) {
            XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginPagePresenter.getCurConnectAp())
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDlg().show();
                            mLoginPagePresenter.loginByLocal();
                        }
                    }, null);
            return true;
        } else {
            return false;
        }

    }

    /**
     * On a device access point, the user chooses local login or account login. The account choice
     * first shows a no-internet notice and then still calls loginByXMAccount. Without that
     * connection, account login starts directly.
     */
    private void loginAccountAfterCheckApConnect(String username, String pwd) {
        if (mLoginPagePresenter.isXMDevApConnect()) {
            XMPromptDlg.onShow(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), mLoginPagePresenter.getCurConnectAp())
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDlg().show();
                            mLoginPagePresenter.loginByLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"), Toast.LENGTH_LONG).show();
                            mLoginPagePresenter.loginByXMAccount(username, pwd);
                        }
                    });
        } else {
            mLoginPagePresenter.loginByXMAccount(username, pwd);
        }
    }

    /**
     * Starts the presenter's account-login setup and creates the third-party helper. It registers
     * this activity as the helper's state listener, so helper results arrive in onSuccess and
     * onFailure.
     */
    private void initLogin() {
        mLoginPagePresenter.initAccountLogin();
        mLoginByOtherWay = new LoginByOtherWay(LoginPageActivity.this);
        mLoginByOtherWay.setStateListener(this);
    }


    /**
     * Copies the stored remember-password and auto-login choices into the toggles. It then
     * prefills the form or starts an automatic login, depending on which screen opened this one,
     * and finally binds the saved-user dropdown.
     */
    private void initLoginView() {
        if (mLoginPagePresenter.isRememberPwd()) {
            // With a remembered non-empty password, the show-password toggle is hidden. The
            // password watcher brings it back only once the field becomes empty.
            if (mLoginPagePresenter.getPassword().length() > 0)
                mBcShowPsd.setVisibility(View.GONE);
            mBcRememberPsd.setBtnValue(1);
        } else {
            mBcRememberPsd.setBtnValue(0);
        }
        mBcAutoLogin.setBtnValue(mLoginPagePresenter.isShowAutoLogin()
                ? 1 : 0);

        mLoginOtherWayContent.setVisibility(View.VISIBLE);
        if (StringUtils.contrast(MainActivity.class.getSimpleName(), mFromActivity)) {
            if (mLoginPagePresenter.isRememberPwd()) {
                mEtPassword.setText(mLoginPagePresenter.getPassword());
            } else {
                mEtPassword.setText("");
            }
            mActUser.setText(mLoginPagePresenter.getUserName());

        } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), mFromActivity)) {
            //人脸检测自动登录
            if (isDefaultLocaleCH() && MacroUtils.getBoolean(this, "FACE_DETECT_SWITCH")) {
                String autoLoginAccount = "";

                // last_login_type 1 reads the account username key, and any other value reads the
                // WeChat username key. The chosen account name is then used as a settings key, and
                // its value must be 1.
                if (SPUtil.getInstance(this).getSettingParam("last_login_type", 0) == 1) {
                    autoLoginAccount = SPUtil.getInstance(getApplication()).getSettingParam("user_username", "");
                } else {
                    autoLoginAccount = SPUtil.getInstance(getApplication()).getSettingParam("user_sys_username_wechat", "");
                }

                // When face auto-login applies, only the camera permission request runs. The early
                // return also skips the dropdown setup below.
                if ((SPUtil.getInstance(this).getSettingParam(autoLoginAccount, 0) == 1) && mLoginPagePresenter.isAutoLogin()) {
                    checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{android.Manifest.permission.CAMERA});
                    return;
                }
            }

            // The form is filled and account auto-login is considered only when the presenter's
            // loginByOtherAccount returns false.
            if (!mLoginPagePresenter.loginByOtherAccount()) {
                if (mLoginPagePresenter.isRememberPwd()) {
                    mEtPassword.setText(mLoginPagePresenter.getPassword());
                } else {
                    mEtPassword.setText("");
                }
                mActUser.setText(mLoginPagePresenter.getUserName());
                String userName = mActUser.getText().toString().trim();
                String password = mEtPassword.getText().toString().trim();
                if (mLoginPagePresenter.isAutoLogin()) {
                    if (XUtils.isEmpty(userName)) {
                        Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                    } else if (XUtils.isEmpty(password)) {
                        Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                    } else if (SPUtil.getInstance(this).getSettingParam("last_login_type", 0) == 1) {
                        mLoginPagePresenter.loginByXMAccount(userName, password);
                    }
                }
            }
        }
        // Binds the presenter's saved users to the username field. Picking an entry looks up that
        // user's password, but only while remember-password is on. Otherwise the password field is
        // cleared.
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) InitAutoCompleteTextView(R.id.login_page_username,
                R.layout.item_login_dropdown, mLoginPagePresenter.getUserInfos());
        autoCompleteTextView
                .setOnItemClickListener((parent, view, position, id) -> {
                    if (mBcRememberPsd.getBtnValue() == 1) {
                        String user = mActUser.getText().toString().trim();
                        String psd = mLoginPagePresenter.getPasswordBySelOtherUser(user);
                        mEtPassword.setText(psd);
                        // Resetting the input type to the password variation masks the filled-in
                        // password again.
                        mEtPassword
                                .setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        if (mEtPassword.getText().toString().trim().length() > 0)
                            mBcShowPsd.setVisibility(View.GONE);
                    } else {
                        mEtPassword.setText("");
                    }
                });
    }

    /**
     * Finds every view and sets the defaults that can be decided without the presenter, such as
     * which login buttons are visible. Stored preferences replace the toggle defaults later, in
     * initLoginView.
     */
    private void initView() {
        View layoutRoot = findViewById(R.id.layoutRoot);
        TextView username = (TextView) findViewById(R.id.username);
        TextView psd = (TextView) findViewById(R.id.psd);
        mBtnClear = (ButtonCheck) findViewById(R.id.btn_clear);
        mBtnClear.setOnButtonClick(this);

        mLayoutBottom = (LinearLayout) findViewById(R.id.login_page_content);
        // The content root. isKeyboardShowing measures it to detect the soft keyboard.
        mRootLayout = getWindow().getDecorView().findViewById(android.R.id.content);

        // The listener removes itself on its first call, so it runs once, after the first layout,
        // when widths are measured. It widens the narrower of the two labels to match the wider
        // one.
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int usernameWidth = username.getMeasuredWidth();
                int psdWidth = psd.getMeasuredWidth();


                if (usernameWidth > psdWidth) {
                    RelativeLayout.LayoutParams psdParam = (RelativeLayout.LayoutParams) psd.getLayoutParams();
                    psdParam.width = usernameWidth;
                    psd.setLayoutParams(psdParam);
                } else {
                    RelativeLayout.LayoutParams usernameParam = (RelativeLayout.LayoutParams) username.getLayoutParams();
                    usernameParam.width = psdWidth;
                    username.setLayoutParams(usernameParam);
                }

                // If either toggle's label is longer than 20 characters, the auto-login toggle is
                // placed to the right of remember-password.
                if (mBcRememberPsd.getRightText().length() > 20 || mBcAutoLogin.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams autoParam = (RelativeLayout.LayoutParams) mBcAutoLogin.getLayoutParams();
                    autoParam.addRule(RelativeLayout.RIGHT_OF, mBcRememberPsd.getId());
                    mBcAutoLogin.setLayoutParams(autoParam);
                    mBcAutoLogin.getParent().requestLayout();
                }
                username.requestLayout();
                psd.requestLayout();
            }

        });

        mActUser = (AutoCompleteTextView) findViewById(R.id.login_page_username);
        mEtPassword = (UserPassEditText) findViewById(R.id.password);
        mBcShowPsd = (ButtonCheck) findViewById(R.id.psd_show);

        mLayoutCountry = (LinearLayout) findViewById(R.id.layout_login_country);
        mBtnCountryTelClick = (ButtonCheck) findViewById(R.id.btn_country_tel_click);
        mBcRememberPsd = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        mBcAutoLogin = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        mTxtCountry = (TextView) findViewById(R.id.tv_country_tel);
        //wechat
        mBtnLoginByWeChat = (ButtonCheck) findViewById(R.id.wechat_login);
        mBtnLoginByFace = (ButtonCheck) findViewById(R.id.face_detect);
        //facebook
        mBtnLoginByFacebook = (ButtonCheck) findViewById(R.id.facebook_login);
        mBtnLoginByLocal = (ButtonCheck) findViewById(R.id.local_login);
        mBtnLoginByLine = (ButtonCheck) findViewById(R.id.line_login);
        //登录按钮
        mBcbLogin = (BtnColorBK) findViewById(com.ui.libs.R.id.login_page_btn_login);
        // 注册按钮
        mTvRegisterPsd = (TextView) findViewById(R.id.login_page_tv_register);
        // 忘记密码
        mTvForgetPsd = (TextView) findViewById(R.id.login_page_tv_forget);
        mLoginOtherWayContent = findViewById(R.id.login_other_way_content);

        // 自动补全控件以及密码控件
        mActUser.setThreshold(1);
        mActUser.requestFocus();

        // 设置 记住密码 和 自动登陆 控件默认开
        mBcRememberPsd.setBtnValue(1);
        mBcAutoLogin.setBtnValue(1);

        // The face button is only ever made visible here. Otherwise its layout default applies.
        if (isDefaultLocaleCH() && MacroUtils.getBoolean(this, "FACE_DETECT_SWITCH")) {
            mBtnLoginByFace.setVisibility(View.VISIBLE);
        }
        if (MacroUtils.getBoolean(this, "SUPPORT_WECHAT_LOGIN")) {
            mBtnLoginByWeChat.setVisibility(View.VISIBLE);
        } else {
            mBtnLoginByWeChat.setVisibility(View.GONE);
        }

        // The Facebook and Line buttons stay hidden on Chinese-language devices, even when the
        // macros support them.
        if (MacroUtils.isSupportFacebookLogin(this) && !MPhoneUtils.isChineseLanguage(this)) {
            mBtnLoginByFacebook.setVisibility(View.VISIBLE);
        } else {
            mBtnLoginByFacebook.setVisibility(View.GONE);
        }

        if (MacroUtils.isSupportLineLogin(this) && !MPhoneUtils.isChineseLanguage(this)) {
            mBtnLoginByLine.setVisibility(View.VISIBLE);
        } else {
            mBtnLoginByLine.setVisibility(View.GONE);
        }
    }

    /**
     * The third-party, toggle and clear buttons report through onButtonClick. The login button and
     * the register and forget-password texts get this activity as their plain click listener.
     */
    private void initListener() {
        //wechat
        mBtnLoginByWeChat.setOnButtonClick(this);
        //facebook
        mBtnLoginByFacebook.setOnButtonClick(this);
        //local
        mBtnLoginByLocal.setOnButtonClick(this);
        //face detect
        mBtnLoginByFace.setOnButtonClick(this);
        //记住密码
        mBcRememberPsd.setOnButtonClick(this);
        //自动登录
        mBcAutoLogin.setOnButtonClick(this);
        //line
        mBtnLoginByLine.setOnButtonClick(this);
        // 登陆按钮 事件监听
        mBcbLogin.setOnClickListener(this);
        // 注册按钮
        mTvRegisterPsd.setOnClickListener(this);
        // 忘记密码
        mTvForgetPsd.setOnClickListener(this);

        // Opens the country popup 20 pixels below its row, only if the popup was built. The arrow
        // toggle goes back to 0 through the popup's dismiss listener or popWindowDismiss.
        mLayoutCountry.setOnClickListener(v -> {
            if (mPopWindow != null) {
                mPopWindow.showAsDropDown(mLayoutCountry, 0, 20);
                mBtnCountryTelClick.setBtnValue(1);
            }
        });

        // The saved-user dropdown opens on focus only when the presenter's isShowAutoLogin is
        // false.
        mActUser.setOnFocusChangeListener((v, hasFocus) -> {
            AutoCompleteTextView textView = (AutoCompleteTextView) v;
            if (hasFocus && !mLoginPagePresenter.isShowAutoLogin()) {
                textView.showDropDown();
            }
        });

        mActUser.addTextChangedListener(onTextChangedActUserListener);

        mEtPassword.setUserPassTextWatcher(new UserPassEditText.UserPassTextWatcherListener() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Brings back the show-password toggle once the password is emptied, undoing the
                // hide done in initLoginView.
                if (mEtPassword.getText().length() == 0)
                    mBcShowPsd.setVisibility(View.VISIBLE);
            }
        });
        mBcShowPsd.setOnButtonClick((button, isChecked) -> {
            SetShowPsd(R.id.password);
            return true;
        });

        // 进入页面根据键盘高度控制按钮位置
        setListenerToRootView();
    }

    /**
     * Returns true only for the zh language with a country other than TW or HK. For example, zh-CN
     * gives true, zh-TW gives false and en-US gives false. zh with an empty country gives true.
     */
    private boolean isDefaultLocaleCH() {
        boolean isZh = false;
        String lang;
        if (0 == Locale.getDefault().getLanguage().compareToIgnoreCase("zh")) {
            isZh = true;
            lang = Locale.getDefault().getCountry();
            if ((0 == lang.compareToIgnoreCase("TW")) || (0 == lang.compareToIgnoreCase("HK"))) {
                isZh = false;
            }
        }
        return isZh;
    }

    @Override
    public void OnClicked(int btnId) {
        // Every click handled here first goes through the privacy prompt. For login, the toggle
        // state and credentials are handed to the presenter before any validation, so a rejected
        // attempt still updates them.
        checkAppPrivacy(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (btnId) {
                    case com.ui.libs.R.id.login_page_btn_login:
                        mLoginPagePresenter.setShowAutoLogin(mBcAutoLogin.getBtnValue() == 1);
                        String username = mActUser.getText().toString().trim();
                        String password = mEtPassword.getText().toString().trim();
                        mLoginPagePresenter.setUserName(username);
                        mLoginPagePresenter.setPassword(password);

                        //check network connected
                        if (CheckNetworkManager.getNetworkType(LoginPageActivity.this) == 0) {
                            Toast.makeText(getContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (XUtils.isEmpty(username)) {
                            Toast.makeText(getContext(), FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        } else if (XUtils.isEmpty(password)) {
                            Toast.makeText(getContext(), FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        } else {
                            //check ap mode connected
                            loginAccountAfterCheckApConnect(username, password);
                        }
                        break;
                    case R.id.login_page_tv_forget:
                        // 点击 忘记密码
                        Intent intentForgetPwd = new Intent(LoginPageActivity.this, ForgetPwdActivity.class);
                        startActivity(intentForgetPwd);
                        break;
                    case R.id.login_page_tv_register:
                        // 点击注册账号
                        Intent intentRegisterAccount = new Intent(LoginPageActivity.this, RegisterAccountActivity.class);
                        // Started for a result, so that a successful registration prefills the
                        // form in onActivityResult.
                        startActivityForResult(intentRegisterAccount, RegisterRequestCode);

                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The net SDK is set up again only with stored consent. Before the superclass call, the stored
     * auto_dl_upgrade_type value, default 1, is passed to FunSDK as attribute 5 for this
     * activity's ID.
     */
    @Override
    protected void onResume() {
        if (AppPermissionUtils.isAgreeAppPrivacy(this)) {
            FunSDK.MyInitNetSDK();
        }

        FunSDK.SetIntAttr(GetId(), 5, SPUtil.getInstance(this).getSettingParam("auto_dl_upgrade_type", 1));
        super.onResume();
    }

    /**
     * On return to the screen, this offers local login again if needed and rechecks the keyboard
     * position.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        checkApConnect();
        dealWithKeyboardShow();
    }

    /**
     * Fills both fields only when StringUtils.isStringNULL rejects neither extra. A single extra
     * changes nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            if (!StringUtils.isStringNULL(username) && !StringUtils.isStringNULL(password)) {
                mActUser.setText(username);
                mEtPassword.setText(password);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * The third-party buttons store login type 5, 7 or 8 in DataCenter before starting, and
     * onActivityResult later uses that type to retry after binding. The two toggles store the
     * inverse of isChecked and together keep one rule: auto-login on implies remember-password on.
     */
    @Override
    public boolean onButtonClick(ButtonCheck check, boolean isChecked) {
        switch (check.getId()) {
            case R.id.wechat_login:
                checkAppPrivacy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        DataCenter.getInstance().setLoginSType(5);
                        mLoginByOtherWay.loginByWeChat();
                    }
                });
                break;
            case R.id.facebook_login:
                checkAppPrivacy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Facebook session is logged out before a new login starts.
                        DataCenter.getInstance().setLoginSType(7);
                        mLoginByOtherWay.logoutByFacebook();
                        mLoginByOtherWay.loginByFaceBook();
                    }
                });
                break;
            case R.id.line_login:
                checkAppPrivacy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataCenter.getInstance().setLoginSType(8);
                        mLoginByOtherWay.loginByLine();
                    }
                });
                break;
            case R.id.face_detect:
                checkAppPrivacy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{android.Manifest.permission.CAMERA});
                    }
                });
                break;
            case R.id.local_login:
                checkAppPrivacy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog();
                        mLoginPagePresenter.loginByLocal();
                    }
                });
                break;
            case R.id.login_page_auto_login:
                // Turning auto-login on while remember-password is off also turns
                // remember-password on, both in settings and on screen.
                if (!isChecked && mBcRememberPsd.getBtnValue() == 0) {
                    SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd", true);
                    mBcRememberPsd.setBtnValue(1);
                }
                SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", !isChecked);
                return true;
            case R.id.login_page_rem_psd:
                // Any tap on remember-password while auto-login is on turns auto-login off. When
                // auto-login is on, remember-password is already on, so that tap is always a
                // turn-off.
                if (mBcAutoLogin.getBtnValue() == 1) {
                    SPUtil.getInstance(this).setSettingParam("user_is_checked_auto_login", false);
                    mBcAutoLogin.setBtnValue(0);
                }
                SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd", !isChecked);
                return true;
            case R.id.btn_clear:
                mActUser.setText("");
                mEtPassword.setText("");
                break;
            default:
                return false;
        }
        return false;
    }


    /**
     * A cancel only produces a toast, and only for the bind request. On OK, a registration fills
     * the form. A bind result either binds through the presenter or repeats the third-party login
     * whose type DataCenter recorded: 5, 7 or 8, as set in onButtonClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == BIND_ACCOUNT_REQUEST_CODE) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RegisterRequestCode:
                    mActUser.setText(data.getStringExtra("username"));
                    mEtPassword.setText(data.getStringExtra("password"));
                    break;
                case BIND_ACCOUNT_REQUEST_CODE:
                    if (data == null) {
                        break;
                    }
                    if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                        showDialog();
                        mLoginPagePresenter.bindAccount();
                    } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                        Toast.makeText(LoginPageActivity.this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                        showDialog();
                        if (DataCenter.getInstance().getLoginSType(this) == 5) {
                            mLoginByOtherWay.loginByWeChat();
                        } else if (DataCenter.getInstance().getLoginSType(this) == 7) {
                            mLoginByOtherWay.loginByFaceBook();
                        } else if (DataCenter.getInstance().getLoginSType(this) == 8) {
                            mLoginByOtherWay.loginByLine();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Every result is also forwarded to the third-party login helper, once it exists, whatever
        // the request code.
        if (mLoginByOtherWay != null) {
            mLoginByOtherWay.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登陆成功，获得相关信息
     *
     * @param type
     * @param openId
     * @param accessToken
     */
    @Override
    public void onSuccess(int type, String openId, String accessToken) {
        // The helper's type codes are 1, 4 and 5, which differ from DataCenter's 5, 7 and 8. For
        // any type, including ones not listed, the loading dialog is shown and both fields are
        // cleared.
        switch (type) {
            case 1:
                mLoginPagePresenter.loginByWeChat(openId);
                break;
            case 4:
                mLoginPagePresenter.loginByFacebook(openId, accessToken);
                break;
            case 5:
                mLoginPagePresenter.loginByLine(openId);
                break;
            default:
                break;
        }
        showDialog();
        mActUser.setText("");
        mEtPassword.setText("");
    }

    /**
     * A failed third-party attempt only hides the loading dialog.
     */
    @Override
    public void onFailure() {
        getLoadingDlg().dismiss();
    }

    @Override
    public void onDestroy() {

        if (mLoginByOtherWay != null) {
            mLoginByOtherWay.onDestroy();
        }

        if (mDisposable != null) {
            if (mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Watches the username field. An edit that does not start at index 0 clears the password and
     * hides the country picker. For example, typing after "ab" has start 2 and clears the
     * password, while setText replaces from start 0 and keeps it. That is why prefilling the
     * username after the password works.
     */
    private TextWatcher onTextChangedActUserListener = new TextWatcher() {
        private boolean isClear;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (start != 0){
                isClear = true;
            }else {
                isClear = false;
            }
        }

        /**
         * 用户名被修改时清空密码并隐藏国家区号选择
         * @param s
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (isClear){
                mEtPassword.setText("");
                //隐藏国家区号选择
                mLayoutCountry.setVisibility(View.GONE);
            }

            // The clear button is shown only while the username has text.
            if (TextUtils.isEmpty(s.toString())){
                mBtnClear.setVisibility(View.GONE);
            }else {
                mBtnClear.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * The loading dialog cannot be dismissed by touching outside it.
     */
    public void showDialog() {
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    /**
     * --当应用处于后台时，请求结果仍返回，此处存在一定概率需要刷新UI，此处在程序在后台时隐藏进度条
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (LoadingDialog.isSameDialog(this)){
            getLoadingDlg().dismiss();
        }
    }

    /**
     * The app's exit runs after back, even when the activity is already finishing and the
     * superclass call is skipped.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
        MyApplication.getInstance().exit();
    }


    /**
     * The local path is set up whatever the result flag says.
     */
    @Override
    protected void permissionResult(boolean isOk, Permission permission) {
        MyApplication.getInstance().initLocalPath();
    }

    @Override
    protected void permissionGranted(Permission permission) {
        MyApplication.getInstance().initLocalPath();
    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * Runs only with the SUPPORT_HELP macro. The flag is cleared right after the guide is shown,
     * so it appears at most once.
     */
    private void dealWithGotoHelpGuide() {
        if (!MacroUtils.getBoolean(this, "SUPPORT_HELP")) {
            return;
        }
        //goto mobile setting
        if (SPUtil.getInstance(this).getSettingParam("is_goto_mobile_setting", true)) {
            HelpGuideDlg helpGuideDlg = new HelpGuideDlg();
            helpGuideDlg.setOnPermissionResultListener(isAuto -> {
                if (isAuto && !isFinishing()) {
                    AppPermissionUtils.goToMobileSetting(LoginPageActivity.this);
                }
            });
            helpGuideDlg.show(getSupportFragmentManager(), "HelpGuide");
            SPUtil.getInstance(this).setSettingParam("is_goto_mobile_setting", false);
        }
    }

    /**
     * Must run before the adapter is attached in onInitLoginResult, because this is where
     * mRecyclerView is assigned.
     */
    private void handleListView(View view) {
        mRecyclerView = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * A null entry is ignored. Otherwise the presenter stores the area code and the label shows
     * its number. onInitLoginResult also calls this for the device's local code.
     */
    @Override
    public void showCountryInfo(CountryFlagBean countryInfo) {
        if (countryInfo == null) {
            return;
        }
        mLoginPagePresenter.setAeraCodeInfo(countryInfo);
        mTxtCountry.setText(countryInfo.getCountryNum());
    }

    /**
     * Closes the popup and resets the arrow toggle, but only if the popup was built.
     */
    @Override
    public void popWindowDismiss() {
        if (mPopWindow != null) {
            mPopWindow.dissmiss();
            mBtnCountryTelClick.setBtnValue(0);
        }
    }

    /**
     * Lets a span in the privacy text forward its click to a listener. A null listener does
     * nothing.
     */
    class Clickable extends ClickableSpan {
        View.OnClickListener listener;

        public Clickable(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }
    }


    /**
     * Fires on every global layout pass, and each pass posts one delayed keyboard check.
     */
    private void setListenerToRootView() {
        View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        dealWithKeyboardShow();
                    }
                });
    }

    /**
     * Waits 500 ms so the visible frame has settled before checking. When the keyboard opens, the
     * bottom block moves to the top and the register/forget row is hidden. Closing it reverses
     * both.
     */
    private void dealWithKeyboardShow() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean visible = isKeyboardShowing(mRootLayout);
                if (keyboardUp == visible) {
                    return;
                }
                keyboardUp = visible;

                if (keyboardUp) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutBottom.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    SetViewVisibility(R.id.rl_register_forget, View.GONE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutBottom.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    SetViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                }
                mLayoutBottom.requestLayout();
            }
        }, 500);
    }

    /**
     * The difference is the root view's bottom minus the visible frame's bottom. For example, at
     * density 3.0 the threshold is 300 px, and a root bottom of 2200 with a visible bottom of 1400
     * gives 800, so the keyboard counts as shown.
     */
    private boolean isKeyboardShowing(View rootView) {

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // 可见区域底部比根布局底部高出 100dp 以上时视为软键盘弹出
        int softButtonHeight = 100;
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softButtonHeight * dm.density;
    }


    /**
     * Finishing here removes the login screen from the back stack once the main screen opens.
     */
    @Override
    public void onTurnToMainActivity() {
        getLoadingDlg().dismiss();
        startActivity(new Intent(LoginPageActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Only a failed check is reported, through a prompt.
     */
    @Override
    public void onInternetResult(boolean isNetConnect) {
        if (!isNetConnect) {
            XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("TR_Have_No_Internet_Init_More_Time"), null);
        }
    }

    /**
     * The country popup is built only when both the list and the local code are present.
     * handleListView runs before the adapter is set. initLoginView runs in every case. On
     * non-Chinese devices, the labels under the five alternative login buttons are hidden.
     */
    @Override
    public void onInitLoginResult(List<CountryFlagBean> aeraCodes, CountryFlagBean deviceLocalAreaCode) {
        if (null != aeraCodes && null != deviceLocalAreaCode) {
            //初始化pop弹框。
            View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            handleListView(view);
            mPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(view).setOnDissmissListener(() -> mBtnCountryTelClick.setBtnValue(0)).size(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).create();
            mCountryFlagAdapter = new CountryFlagAdapter(this.getBaseContext(), aeraCodes, this);
            mCountryFlagAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mCountryFlagAdapter);

            mBtnCountryTelClick.setVisibility(View.VISIBLE);

            showCountryInfo(deviceLocalAreaCode);
        }

        initLoginView();

        if (!MPhoneUtils.isChineseLanguage(this)) {
            mBtnLoginByFace.setBottomTextVisible(View.GONE);
            mBtnLoginByLocal.setBottomTextVisible(View.GONE);
            mBtnLoginByWeChat.setBottomTextVisible(View.GONE);
            mBtnLoginByFacebook.setBottomTextVisible(View.GONE);
            mBtnLoginByLine.setBottomTextVisible(View.GONE);
        }
    }

    /**
     * The loading dialog is always dismissed. Four error codes each open BindOtherAccount with a
     * Login_type of 5, 6, 7 or 8. Code -604000 with phone support and an all-digit username shows
     * a prompt and reveals the country picker. The method returns true when it handled the error
     * and false otherwise.
     */
    @Override
    public boolean onLoginErrorResult(int errorCode) {
        getLoadingDlg().dismiss();
        if (errorCode == -604034) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
        } else if (errorCode == -604044) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
        } else if (errorCode == -604042) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
        } else if (errorCode == -604046) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
        } else if (errorCode == -604000 && mLoginPagePresenter.isSupportPhoneNum()
                && XUtils.isInteger(mLoginPagePresenter.getUserName())) {
            XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            mLayoutCountry.setVisibility(View.VISIBLE);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reports the toggle's current on-screen state, not the stored setting.
     */
    @Override
    public boolean isAutoLoginChecked() {
        return mBcAutoLogin.getBtnValue() == 1;
    }

    /**
     * Uses the same 5, 7 and 8 mapping as the DataCenter login type. For any other value, the
     * loading dialog is shown and no login call is made.
     */
    @Override
    public void loginByOtherAccount(int lastLoginType) {
        showDialog();
        switch (lastLoginType) {
            case 5: {
                mLoginByOtherWay.loginByWeChat();
                break;
            }
            case 7: {
                mLoginByOtherWay.loginByFaceBook();
                break;
            }
            case 8: {
                mLoginByOtherWay.loginByLine();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean isActivityFinish() {
        return isFinishing();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
