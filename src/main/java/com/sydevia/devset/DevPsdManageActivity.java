/*
 * Changes a device's login password. modifySave checks the three password fields, hashes the old
 * and new passwords with FunSDK's MD5 and sends a ModifyPassword request. When the device replies
 * with success, the new plain-text password is stored locally and the device list is synced
 * through AlexaBindHelper. That sync uses the user id, which initView starts fetching
 * asynchronously.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.manager.userinfo.UserInfoManager;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.utils.alexa.AlexaBindHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPsdManageActivity extends IDRBaseActivity {
    private XTitleBar mTitle;
    private XMPwdEditText mEtOldPwd, mEtNewPwd, mEtSurePwd;
    private Button mBtnOk;

    // 新密码
    private String newPsd;
    // 旧密码
    private String oldPsd;
    /**
     * Stays empty until the user-info callback delivers an id; it is passed to the Alexa sync.
     */
    private String userId = "";

    @Override
    protected void initActivity() {
        setContentView(R.layout.devset_psd);
        initView();

    }

    private void initView() {
        mTitle = (XTitleBar) findViewById(R.id.dev_psd_title);
        mEtOldPwd = findViewById(R.id.et_modify_old_pwd);
        mEtNewPwd = findViewById(R.id.et_modify_new_pwd);
        mEtSurePwd = findViewById(R.id.et_modify_sure_pwd);
        mBtnOk = findViewById(R.id.modify_ok_btn);

        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mBtnOk.setOnClickListener(this);
        mEtNewPwd.linkOtherPwdEditText(mEtSurePwd);
        mEtSurePwd.linkOtherPwdEditText(mEtNewPwd);

        TextView tvPwdLevel = (TextView) findViewById(R.id.tv_pwd_level);
        // The strength label follows the new-password field as it is edited.
        VerificationUtils.showPwdLevel(this, mEtNewPwd.getEditView(), tvPwdLevel);

        getUserId_2();
    }


    @Override
    public void OnClicked(int id) {
        if (id == R.id.modify_ok_btn) {
            modifySave();
        }
    }

    private void getUserId_2() {
        UserInfoManager manager = UserInfoManager.getInstance(this);
        // The id is stored only for a non-null bean; a null result leaves userId empty.
        manager.setOnUserInfoManagerListener(new UserInfoManager.OnUserInfoManagerListener() {
            @Override
            public void onGetUserInfoResult(XMUserInfoBean bean) {
                if (bean != null) {
                    userId = bean.getUserId();
                }
            }
        });
        manager.getUserInfo();
    }

    // 修改密码存储
    private void modifySave() {
        // Checks run in this order: new password empty, new equal to old, device password rule,
        // then confirmation mismatch. Any failure returns before a request is sent. The rule check
        // shows no toast here when it fails.
        if (XUtils.isEmpty(mEtNewPwd.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.contrast(mEtNewPwd.getEditText(), mEtOldPwd.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!VerificationUtils.isCorrectDevPassword(this, mEtNewPwd.getEditText(), true)) {
            return;
        }

        if (!StringUtils.contrast(mEtNewPwd.getEditText(), mEtSurePwd.getEditText())) {
            Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both passwords are sent as FunSDK MD5 hashes, and EncryptType declares this to the
        // device.
        oldPsd = FunSDK.DevMD5Encrypt(mEtOldPwd.getEditText());
        newPsd = FunSDK.DevMD5Encrypt(mEtNewPwd.getEditText());
        String userName = FunSDK.DevGetLocalUserName(GetCurDevId());

        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", newPsd);
            json.put("PassWord", oldPsd);
            json.put("SessionID", "0x6E472E78");

            // Falls back to "admin" when no local user name is stored, the same fallback used when
            // the password is saved locally.
            json.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        getLoadingDlg().show();
        // Touching outside cannot dismiss the dialog while the request is pending.
        getLoadingDlg().setCanceledOnTouchOutside(false);
        FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "ModifyPassword",
                json.toString(), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The dialog is dismissed for every result; on a negative arg1 an error is shown and the
        // screen stays open.
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false);
        } else if (msg.what == 5129) {
            // 存储用户自己的新密码
            String userName = FunSDK.DevGetLocalUserName(GetCurDevId());

            // The plain new text is stored here, not the hash, under the same user-name fallback.
            FunSDK.DevSetLocalPwd(GetCurDevId(), TextUtils.isEmpty(userName) ? "admin" : userName, mEtNewPwd.getEditText());

            //登录密码有更改,则同步修改远程数据
            AlexaBindHelper.syncDevList(GetCurDevId(), "update", this,userId,new AlexaBindHelper.SyncListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onComplete() {
                    finish();
                }
            });

            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();

            finish();
        }
        return 0;
    }

    @Override
    protected void createWeakResult(boolean success) {
    }
}
