/*
 * Shows the personal settings screen. Each switch row reads its saved value from SPUtil in
 * initData and writes the new value back when tapped; the hard-decoding switch is also applied
 * immediately through DecoderManaer. init calls initView before initData, because initData sets
 * images on the views that initView looks up. Account cancellation goes from a confirm dialog to
 * SysCancellationAccount, and the result code arriving in OnFunSDKResult decides the next step: a
 * success prompt that clears saved credentials, a follow-up screen, or an error dialog. The
 * face-detect switch is stored under the user name as key; turning it on first requests camera
 * permission, and onActivityResult records the outcome.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.SPUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.utils.MacroUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PersonalSettingActivity extends BasePermissionActivity {
    /**
     * Holds the value saved under "device_decoding_type", defaulting to 0.
     */
    private int isSupportHardDecoding;
    private int mLoginType;
    /**
     * Serves as the preference key for the face-detect switch. It is set only for login type 1 or
     * a login by another account, and otherwise stays null.
     */
    private String mUserName;
    /**
     * The handle returned by FunSDK.RegUser(this), passed as the first argument of
     * SysCancellationAccount.
     */
    private int mUserId;
    /**
     * 标题栏
     */
    private XTitleBar mTitle;
    /** 修改密码条目 */
    private ListSelectItem mLsiNewPwd;
    /** 硬件解码条目 */
    private ListSelectItem mLsiOpenDecode;
    /** 陀螺仪功能开关 */
    private ListSelectItem mGSensorSwitch;
    /** 自动弹出app开关 */
    private ListSelectItem mAutoPopUpAppSwitch;
    /** 人检测开关 */
    private ListSelectItem mFaceDetectSwitch;
    /** 注销按钮 */
    private Button mBtnCancelAccount;
    private ListSelectItem mFaceCheckSwitch;    // 人脸识别设置开关


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_setting);

        init();
    }

    /**
     * 初始化的设置
     */
    private void init() {
        initView();
        initData();
    }

    public void initData() {
        mLoginType = DataCenter.getInstance().getLoginSType(this);
        // Login type 1 reads the saved account name; a login by another account reads the name
        // stored under the wechat key.
        if (mLoginType == 1) {
            mUserName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        } else if(DataCenter.getInstance().isLoginByOtherAccount(this)) {
            mUserName = SPUtil.getInstance(this).getSettingParam("user_sys_username_wechat", "");
        }
        mUserId = FunSDK.RegUser(this);
        isSupportHardDecoding = SPUtil.getInstance(this).getSettingParam("device_decoding_type", 0);
        mLsiOpenDecode.setRightImage(isSupportHardDecoding);
        mGSensorSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
        mAutoPopUpAppSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam("is_auto_pop_app", 0));

        // Because the key is the user name, each account keeps its own face-detect state.
        mFaceDetectSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam(mUserName,0));

        if (DataCenter.getInstance().isLoginByAccount(this)) {
            mBtnCancelAccount.setVisibility(View.VISIBLE);
        } else {
            mBtnCancelAccount.setVisibility(View.GONE);
        }

        mFaceCheckSwitch.setRightImage(SPUtil.getInstance(this).getSettingParam("Dev_Face_Check", 0));
    }

    public void initView() {
        mTitle = (XTitleBar) findViewById(R.id.personal_setting_title);
        mTitle.setLeftClick(() -> finish());

        mLsiNewPwd = (ListSelectItem) findViewById(R.id.personal_modify_psd);

        int type = DataCenter.getInstance().getLoginSType(this);
        // Password change is offered only for login type 1, the same type for which initData loads
        // the account name.
        if (type == 1) {
            SetViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
        } else {
            SetViewVisibility(R.id.personal_modify_psd, View.GONE);
        }

        mLsiNewPwd.setOnClickListener(this);
       mLsiOpenDecode = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
       mLsiOpenDecode.setOnRightClick((item, view) -> {
           // The row's right value selects the mode: 1 enables hardware decoding and any other
           // value disables it. The same value is persisted so initData restores it on the next
           // visit.
           DecoderManaer.SetEnableHDec((1 == mLsiOpenDecode.getRightValue()));
           SPUtil.getInstance(this).setSettingParam("device_decoding_type", mLsiOpenDecode.getRightValue());
       });

        mGSensorSwitch = (ListSelectItem) findViewById(R.id.personal_gsensor_switch);
        mGSensorSwitch.setOnRightClick((item, view) ->{
            SPUtil.getInstance(getApplication()).setSettingParam("gsensor_switch",mGSensorSwitch.getRightValue());
        });

        mAutoPopUpAppSwitch = (ListSelectItem) findViewById(R.id.auto_pop_app_switch);
        mAutoPopUpAppSwitch.setOnRightClick((item, view) -> SPUtil.getInstance(getApplication()).setSettingParam("is_auto_pop_app", mAutoPopUpAppSwitch.getRightValue()));

        mFaceDetectSwitch = (ListSelectItem) findViewById(R.id.switch_face_detect);
        int loginSType = DataCenter.getInstance().getLoginSType(this);
        if ((loginSType == 5 || loginSType == 1)
                && isDefaultLocaleCH() && MacroUtils.getBoolean(this, "FACE_DETECT_SWITCH")) {
            mFaceDetectSwitch.setVisibility(View.GONE);
        } else {
            mFaceDetectSwitch.setVisibility(View.GONE);
        }
        mFaceDetectSwitch.setOnRightClick((item, view) -> {
            // When the switch is stored as off (0), turning it on requests camera permission, and
            // 1 is stored only later in onActivityResult on RESULT_OK. When it is on, it is
            // switched off by storing 0 directly.
            int isOpen = SPUtil.getInstance(this).getSettingParam(mUserName, 0);
            if (isOpen == 0) {
                checkPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{Manifest.permission.CAMERA});
            } else {
                SPUtil.getInstance(this).setSettingParam(mUserName, 0);
            }
        });

        mBtnCancelAccount = (Button) findViewById(R.id.cancel_account_btn);
        mBtnCancelAccount.setOnClickListener(this);

        mFaceCheckSwitch = (ListSelectItem) findViewById(R.id.switch_face_check);
        mFaceCheckSwitch.setOnRightClick((item, view) -> {
            SPUtil.getInstance(this).setSettingParam("Dev_Face_Check", mFaceCheckSwitch.getRightValue());
        });
    }

    private boolean isDefaultLocaleCH() {
        // True when the language is Chinese and the country is neither TW nor HK. For example,
        // zh_CN gives true, while zh_TW and en_US give false.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0
                && Locale.getDefault().getCountry().compareToIgnoreCase("TW") != 0 && Locale.getDefault().getCountry().compareToIgnoreCase("HK") != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by result code alone, whatever the request code was; result codes
        // other than OK and CANCELED are ignored.
        switch (resultCode) {
            case RESULT_OK:
                SPUtil.getInstance(this).setSettingParam(mUserName, 1);
                Toast.makeText(this, FunSDK.TS("collect_face_information_success"), Toast.LENGTH_SHORT).show();
                break;
            case RESULT_CANCELED:
                mFaceDetectSwitch.setRightImage(0);
                Toast.makeText(this, FunSDK.TS("collect_face_information_fail"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void OnClicked(int viewId) {
        // MoreClickManager filters repeated clicks on the same view before any action runs.
        if (MoreClickManager.getInstance().isMoreClick(viewId)) return;
        if (viewId == R.id.cancel_account_btn) {
            // 注销账号
            XMPromptDlg.onShow(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getLoadingDlg().show();
                    // The outcome arrives asynchronously in OnFunSDKResult.
                    FunSDK.SysCancellationAccount(mUserId, "", 0);
                }
            }, null);
        } else if (viewId == R.id.personal_modify_psd) {
            // 修改密码
            Intent intent = new Intent(this, ModifyUserPwdActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5075://注销
                // The wait indicator is dismissed before the result code is checked, so it closes
                // on every outcome.
                APP.DismissWait();
                if (msg.arg1 >= 0) { //注销成功
                    // On success, confirming the prompt clears the saved name and password for
                    // both login kinds, then posts MessageEvent(3) on the default EventBus.
                    XMPromptDlg.onShow(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SPUtil.getInstance(PersonalSettingActivity.this).setSettingParam("user_username", "");
                            EncryptionManager.getInstance(PersonalSettingActivity.this).saveAccountPwd(PersonalSettingActivity.this, "");

                            SPUtil.getInstance(PersonalSettingActivity.this).setSettingParam("user_username_wechat", null);
                            EncryptionManager.getInstance(PersonalSettingActivity.this).saveWechatAccountPwd(PersonalSettingActivity.this, "");
                            EventBus.getDefault().post(new MessageEvent(3));
                        }
                    });
                } else if (msg.arg1 == -604302) {
                    String info = msgContent.str;
                    Intent intent = new Intent(this, CancellationAccountActivity.class);
                    intent.putExtra("code_info", info);
                    startActivity(intent);
                } else {
                    // Every other negative code is shown through ErrorManager.
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
        }
        // 0 is returned for every message, handled or not.
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void permissionGranted(Permission permission) {
    }

    @Override
    protected void permissionForbidden(Permission permission) {
        // A camera denial resets the switch image to off. No saved value changes, since nothing
        // was stored when the request started.
        mFaceDetectSwitch.setRightImage(0);
    }

    @Override
    protected void permissionResult(boolean isSuccess, Permission permission) {

    }
}
