/*
 * Runs the password-reset flow by swapping fragments in and out of one container,
 * fl_forget_content. It first shows a phone or email account page, then a verification-code page,
 * then a new-password page. Each fragment is created once, added under its class name as tag, and
 * afterwards only hidden or shown, so it keeps its state when the user comes back to it. The
 * presenter created in initData reports through onSupportForgetByPhoneNum whether phone reset is
 * possible, and that choice picks the first page. The fragments advance the flow through the
 * IForgetAccountView callbacks. The title bar's back click and the system back button both go to
 * dealWithBack, which uses the shared step and isForgetByPhoneNum fields to go back one page.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.activity.account.forget.presenter.ForgetPwdPresenter;
import com.sydevia.utils.MPhoneUtils;

/**
 * Retrieve password, support to retrieve by phone number or mailbox
 * Step1:Whether the country/region (China/International) supports mobile phone number retrieval is distinguished by the country/region
 * <p>
 * Step2:Enter the mobile phone number or mailbox to retrieve the password, and send the code to the phone number or mailbox after inputting.
 * <p>
 * Step3:Enter the verification code.
 * <p>
 * Step4:Set a new password
 */
public class ForgetPwdActivity extends BaseActivity implements ForgetPwdContract.IForgetAccountView {

    private static final int STEP_INPUT_ACCOUNT = 0; //Entering the phone number or mailbox
    /**
     * The step values grow with progress; dealWithBack uses them to choose which page to go back
     * to.
     */
    private static final int STEP_INPUT_CODE = 1;
    private static final int STEP_INPUT_PWD = 2;

    /**
     * Written by each show method and read only by dealWithBack.
     */
    private int step;
    private XTitleBar xtbForget;
    private ButtonCheck btnTurnToEmail;//Go to mailbox to retrieve password
    private ButtonCheck btnTurnToPhone;//Go to the phone number to retrieve the password
    private ForgetByPhoneFragment forgetAccountFragment;
    private ForgetByEmailFragment forgetByEmailFragment;
    private ForgetSetVerificationFragment forgetSetVerificationFragment;
    private ForgetSetPasswordFragment forgetSetPasswordFragment;
    private ForgetPwdPresenter presenter;
    /**
     * Set to true by showForgetByPhone and to false by showForgetByEmail. It picks the labels on
     * later pages and the account page that back returns to.
     */
    private boolean isForgetByPhoneNum;
    /**
     * Does the current language and region support mobile phone numbers to retrieve passwords
     */
    private boolean isSupportForgetByPhoneNum;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        xtbForget = findViewById(R.id.forget_page_title);
        btnTurnToEmail = (ButtonCheck) findViewById(R.id.btn_turn_to_forget_by_email);
        btnTurnToPhone = (ButtonCheck) findViewById(R.id.btn_turn_to_forget_by_phone_num);
    }

    private void initListener() {
        // jump to mailbox password retrieval
        btnTurnToEmail.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                turnToForgetByEmail(isSupportForgetByPhoneNum);
                return false;
            }
        });

        //Go to cell phone to retrieve password
        btnTurnToPhone.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean checkState) {
                turnToForgetByPhoneNum();
                return false;
            }
        });

        xtbForget.setLeftTvClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                dealWithBack();
            }
        });
    }

    private void initData() {
        // Stays open until onSupportForgetByPhoneNum dismisses it.
        getLoadingDlg().show();
        presenter = new ForgetPwdPresenter(this);

    }


    /**
     * Takes the same path as the email button's listener, passing the current phone-support flag
     * unchanged.
     */
    @Override
    public void OnClicked(int v) {
        //Go to mailbox to retrieve password
        if (v == R.id.btn_turn_to_forget_by_email) {
            turnToForgetByEmail(isSupportForgetByPhoneNum);
        }
    }

    /**
     * display fragment to retrieve password through mobile phone number
     */
    private void showForgetByPhone() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        // Created once and reused, so the phone page keeps its presenter and entered data across
        // switches.
        if (forgetAccountFragment == null) {
            forgetAccountFragment = new ForgetByPhoneFragment(this);
        }
        // The tag lookup decides between adding and showing: the first call adds the fragment, and
        // later calls show it only if it is hidden.
        if (fragmentManager.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, forgetAccountFragment, ForgetByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (forgetAccountFragment.isHidden()) {
                fragmentTransaction.show(forgetAccountFragment).commitAllowingStateLoss();
            }
        }
        // The switcher row is visible on account pages; only the button leading to the other
        // method is shown.
        SetViewVisibility(R.id.rl_turn_to_other_forget, View.VISIBLE);
        btnTurnToEmail.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.quick_right_in);
        btnTurnToEmail.setAnimation(animation);
        btnTurnToPhone.setVisibility(View.GONE);
        Animation animation2 = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.quick_left_out);
        btnTurnToPhone.setAnimation(animation2);
        step = STEP_INPUT_ACCOUNT;

        isForgetByPhoneNum = true;
        // The title's left text is empty on the first step, which has no earlier page to name.
        xtbForget.setLeftTitleText("");
    }

    private void hideForgetByPhone() {
        // There is nothing to hide if this page was never created.
        if (forgetAccountFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_right_out);
        if (!forgetAccountFragment.isHidden()) {
            fragmentTransaction.hide(forgetAccountFragment).commitAllowingStateLoss();
        }
    }

    //display mailbox password retrieval page
    private void showForgetByEmail() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        if (forgetByEmailFragment == null) {
            forgetByEmailFragment = new ForgetByEmailFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, forgetByEmailFragment, ForgetByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (forgetByEmailFragment.isHidden()) {
                fragmentTransaction.show(forgetByEmailFragment).commitAllowingStateLoss();
            }
        }
        SetViewVisibility(R.id.rl_turn_to_other_forget, View.VISIBLE);
        btnTurnToEmail.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.quick_right_out);
        btnTurnToEmail.setAnimation(animation);

        //If it does not support mobile phone number, the mobile phone number button is invisible
        if (isSupportForgetByPhoneNum) {
            btnTurnToPhone.setVisibility(View.VISIBLE);
            Animation animation2 = AnimationUtils.loadAnimation(this, com.ui.libs.R.anim.quick_left_in);
            btnTurnToPhone.setAnimation(animation2);
        } else {
            btnTurnToPhone.setVisibility(View.GONE);
        }
        // Both account pages count as the first step, so back from here closes the activity.
        step = STEP_INPUT_ACCOUNT;

        isForgetByPhoneNum = false;

        xtbForget.setLeftTitleText("");
    }

    private void hideForgetByEmail() {
        if (forgetByEmailFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_left_in, com.ui.libs.R.anim.quick_left_out);
        if (!forgetByEmailFragment.isHidden()) {
            fragmentTransaction.hide(forgetByEmailFragment).commitAllowingStateLoss();
        }
    }


    //Enter the page of the verification code
    private void showSetVerification(String code) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        if (forgetSetVerificationFragment == null) {
            forgetSetVerificationFragment = new ForgetSetVerificationFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, forgetSetVerificationFragment, ForgetSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (forgetSetVerificationFragment.isHidden()) {
                fragmentTransaction.show(forgetSetVerificationFragment).commitAllowingStateLoss();
            }
        }

        // Passes the account on so the code page can show it. When coming back from the password
        // step, the account is null.
        forgetSetVerificationFragment.setAccountName(code, isForgetByPhoneNum);

        // The switcher row is hidden from the code step onward. showSetPassword does not touch it,
        // so it stays hidden there too.
        SetViewVisibility(R.id.rl_turn_to_other_forget, View.GONE);
        step = STEP_INPUT_CODE;

        // The left title names the kind of account page that back will return to.
        xtbForget.setLeftTitleText(FunSDK.TS(isForgetByPhoneNum ? "TR_PhoneNum" : "TR_Email"));
    }

    private void hideSetVerification() {
        if (forgetSetVerificationFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        if (!forgetSetVerificationFragment.isHidden()) {
            fragmentTransaction.hide(forgetSetVerificationFragment).commitAllowingStateLoss();
        }
    }


    private void showSetPassword(String verificationCode, String account) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        if (forgetSetPasswordFragment == null) {
            forgetSetPasswordFragment = new ForgetSetPasswordFragment(this);
        }
        if (fragmentManager.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fl_forget_content, forgetSetPasswordFragment, ForgetSetPasswordFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (forgetSetPasswordFragment.isHidden()) {
                fragmentTransaction.show(forgetSetPasswordFragment).commitAllowingStateLoss();
            }
        }

        // Passes the verified code, the account and the reset method to the page where the new
        // password is set.
        forgetSetPasswordFragment.setCode(verificationCode, account, isForgetByPhoneNum);
        step = STEP_INPUT_PWD;
        // The left title names the code step, which back will return to.
        xtbForget.setLeftTitleText(FunSDK.TS("TR_Verification_Code"));
    }

    private void hideSetPassword() {
        if (forgetSetPasswordFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.ui.libs.R.anim.quick_right_in, com.ui.libs.R.anim.quick_left_out);
        if (!forgetSetPasswordFragment.isHidden()) {
            fragmentTransaction.hide(forgetSetPasswordFragment).commitAllowingStateLoss();
        }
    }


    /**
     * IForgetAccountView
     */
    @Override
    public void turnToForgetByEmail(boolean hasOtherLoginMethod) {
        // Records whether the email page should offer a switch to phone. ForgetByPhoneFragment
        // passes false, while the email button passes the existing flag unchanged.
        isSupportForgetByPhoneNum = hasOtherLoginMethod;
        hideForgetByPhone();
        showForgetByEmail();
    }

    @Override
    public void turnToForgetByPhoneNum() {
        hideForgetByEmail();
        showForgetByPhone();
    }

    @Override
    public void turnToSetVerificationCode(String account) {
        // Both account pages are hidden, because the code can come from either one.
        hideForgetByPhone();
        hideForgetByEmail();
        showSetVerification(account);
    }

    @Override
    public void turnToSetPassword(String verificationCode, String account) {
        hideSetVerification();
        showSetPassword(verificationCode, account);
    }

    @Override
    public void onSupportForgetByPhoneNum(boolean isSupport) {
        getLoadingDlg().dismiss();
        isSupportForgetByPhoneNum = isSupport;
        // If phone reset is supported and the language is Chinese, the phone page opens. If it is
        // supported but the language is not Chinese, the email page opens with a phone button. If
        // it is not supported, the email page opens with no phone button.
        if (isSupport) {
            if (MPhoneUtils.isChineseLanguage(ForgetPwdActivity.this)) {
                turnToForgetByPhoneNum();
            } else {//If the language used is not Chinese, the email is used by default
                turnToForgetByEmail(true);
            }
        } else {
            turnToForgetByEmail(false);
        }
    }


    @Override
    public void backStep() {
        dealWithBack();
    }

    private void dealWithBack() {
        // Goes back one page based on step; from an account page it closes the activity.
        switch (step) {
            case STEP_INPUT_PWD: //Set up a new password
                hideSetPassword();
                // The account is not kept, so null is passed; the code page receives no new
                // account name.
                showSetVerification(null);
                break;
            case STEP_INPUT_CODE: //input verification code
                hideSetVerification();
                // Returns to whichever account page the user came from, using the flag set by the
                // show methods.
                if (isForgetByPhoneNum) {
                    showForgetByPhone();
                } else {
                    showForgetByEmail();
                }
                break;
            case STEP_INPUT_ACCOUNT:
                // input account
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same step-by-step logic as the title bar's back button.
        dealWithBack();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    @Override
    public Context getContext() {
        return null;
    }
}
