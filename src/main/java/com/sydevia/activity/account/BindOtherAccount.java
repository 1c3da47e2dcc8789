/*
 * Runs a two-step account binding flow: a tip fragment is shown first with the incoming
 * Login_type, and the account fragment replaces it once credentials come back through
 * onActivityResult. The account fragment checks the input and calls bindAccount, which shows a
 * loading dialog and starts the SDK binding request. The SDK answer arrives in OnFunSDKResult,
 * which closes the activity on success. Both finishing paths return RESULT_OK, so callers can tell
 * them apart only by the intent action, "BindAccountSuccessfully" or "JumpOverBindAccount".
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.fragment.BindOtherAccountTipFragment;

public class BindOtherAccount extends BaseActivity{

    /**
     * Both fragments are created once in MyOnCreate, and jumpToBindAccount and jumpToTipFragment
     * swap these same instances in and out of R.id.fragment_content.
     */
    private BindOtherAccountFragment mAccountFragment;
    private BindOtherAccountTipFragment mTipFragment;
    private XTitleBar mTitleBar;
    @Override
    public void OnClicked(int id) {


    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_wechat);
        mTitleBar = ((XTitleBar)findViewById(R.id.page_title));
        mTitleBar.setLeftClick(()-> onBackPressed());
        mTitleBar.setRightTvClick(()-> jumpOverBindAccount());
        mAccountFragment = new BindOtherAccountFragment();
        mTipFragment = new BindOtherAccountTipFragment();
        // Defaults to 5 when the caller sets no extra; the value is only passed on to the tip
        // fragment as an argument.
        int Login_type = getIntent().getIntExtra("Login_type", 5);
        Bundle bundle = new Bundle();
        bundle.putInt("Login_type", Login_type);
        mTipFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_content, mTipFragment).setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        transaction.commit();

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every SDK result closes the loading dialog opened in bindAccount, on success and on
        // failure alike.
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0){
            // For this code, when country codes are supported and the account is all digits, the
            // account fragment shows its own phone-number prompt; returning here skips the generic
            // error dialog.
            if (msg.arg1 == -604000 && mAccountFragment.judgeCountryCodeShow()){//账号或密码错误
                    return 0;
            }
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false);
            return 0;
        }
        switch (msg.what) {

            // Only a non-negative result for message 8504 finishes the activity; other message ids
            // fall through and are ignored.
            case 8504: {
                Intent data =new Intent();
                data.setAction("BindAccountSuccessfully");
                setResult(RESULT_OK,data);
                finish();
            }
            break;
        }
        return 0;
    }
    public void bindAccount(String account, String passWord){
        LoadingDialog.getInstance(this).show();
        // The answer comes back asynchronously to OnFunSDKResult, matched to this activity through
        // GetId().
        FunSDK.SysBindingAccount(GetId(), account, passWord, 0);
    }
    public void jumpToBindAccount(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mAccountFragment).setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_in);
        transaction.commit();
    }
    public void jumpOverBindAccount(){
        Intent data =new Intent();
        data.setAction("JumpOverBindAccount");
        setResult(RESULT_OK,data);
        finish();
    }
    public void jumpToTipFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, mTipFragment).setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_in);
        transaction.commit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case RESULT_OK:
                //获取回传的数据
                if(data!=null)
                {
                    // commit() in jumpToBindAccount is scheduled rather than run at once, so
                    // setValue below stores the credentials before the fragment's onResume reads
                    // them and submits them automatically.
                    String username =data.getStringExtra("username");
                    String password =data.getStringExtra("password");

                    jumpToBindAccount();
                    mAccountFragment.setValue(username, password);
                }else{
                    Log.i(getClass().getSimpleName(), "onActivityResult " +
                            " data  is null");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back on the account step clears its fields and returns to the tip step instead
        // of leaving the activity.
        if (mAccountFragment.isVisible()){
            mAccountFragment.resetValue();
            jumpToTipFragment();
        } else {
            finish();
        }
    }
}
