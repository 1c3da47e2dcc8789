/*
 * Runs the verification-code step of a password reset. setAccountName stores the account and the
 * phone-or-email flag. initData then shows where the code was sent, resets the input and starts a
 * 120-second countdown before the code can be sent again. A complete code is submitted
 * automatically, and the presenter checks it through its phone or email method. The presenter
 * answers through onCheckVerificationCodeResult; on success the host view moves on to setting the
 * password. The back key, the try-again text and the dialog shown when the timer ends all call the
 * host's backStep.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.activity.account.forget.contract.ForgetSetVerificationContract;
import com.sydevia.activity.account.forget.presenter.ForgetSetVerificationPresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.widget.PasswordView;

public class ForgetSetVerificationFragment extends BaseFragment implements ForgetSetVerificationContract.IForgetSetVerificationView {

    private Button mBtnSureEnterCode;
    private TextView mTvShowTryAgian;
    private TextView mTvSendToTip;
    private ForgetSetVerificationPresenter mPresenter;
    private ForgetPwdContract.IForgetAccountView mIForgetAccountView;
    /**
     * The account is shown in the tip text and sent with the code to the presenter.
     */
    private String mAccountName;
    /**
     * This is null after a destroy or a hide, and is recreated only by initData.
     */
    private CountDownTimer mCountDownTimer;
    private PasswordView mPwCode;
    private boolean mIsForgetByPhoneNum;

    /**
     * Back and forward navigation both go through this host view.
     */
    public ForgetSetVerificationFragment(ForgetPwdContract.IForgetAccountView iForgetAccountView) {
        this.mIForgetAccountView = iForgetAccountView;
    }


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_forget_set_verification, null);
        // initView must run first, because the later steps use the views it looks up.
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        mTvShowTryAgian = mLayout.findViewById(R.id.tv_after_try_again);
        mTvSendToTip = mLayout.findViewById(R.id.tv_send_to_tip);
        mBtnSureEnterCode = mLayout.findViewById(R.id.btn_sure_enter_code);

        mPwCode = mLayout.findViewById(R.id.code_view);
    }

    private void initListener() {

        mPwCode.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void keyEnterPress(String s, boolean b) {

            }

            @Override
            public void onKeyBack() {
                mIForgetAccountView.backStep();
            }

            @Override
            public void passwordChange(String s, boolean b) {
                // The second argument from the code view decides whether the confirm button is
                // enabled.
                mBtnSureEnterCode.setEnabled(b);
            }

            @Override
            public void passwordComplete(String s) {
                mBtnSureEnterCode.setEnabled(true);
                // Submit the complete code automatically after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The click goes through the same empty check and presenter call as a
                        // manual tap.
                        mBtnSureEnterCode.performClick();
                    }
                }, 300);
            }
        });
        mBtnSureEnterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = mPwCode.getPassword();
                // This guards against a manual tap before any code has been entered.
                if (StringUtils.isStringNULL(code)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog stays open until onCheckVerificationCodeResult dismisses it.
                LoadingDialog.getInstance(getContext()).show();

                //检验验证码是否正确
                if (mIsForgetByPhoneNum) {
                    mPresenter.checkCodeByPhoneNum(mAccountName, code);
                } else {
                    mPresenter.checkCodeByEmail(mAccountName, code);
                }
            }
        });
        mTvShowTryAgian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The try-again text only responds once onFinish enables it; until then it only
                // shows the remaining time.
                mIForgetAccountView.backStep();
            }
        });
    }

    private void initData() {
        // Each call creates a new presenter, so calling setAccountName again replaces it.
        mPresenter = new ForgetSetVerificationPresenter(this);
        mTvSendToTip.setText(FunSDK.TS("RegCode_Send_To") + mAccountName);
        // Cancelling first stops two timers from running at once when initData runs a second time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 120000 ms in total with one tick every 1000 ms.
        mCountDownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long leftTime) {
                // The remaining milliseconds are divided down to whole seconds, so 119500 ms is
                // formatted as 119.
                String tipStr = String.format(FunSDK.TS("TR_After_Time_Try_Again"), leftTime / 1000);
                mTvShowTryAgian.setText(tipStr);
            }

            @Override
            public void onFinish() {
                mTvShowTryAgian.setText(FunSDK.TS("TR_Send_Verification_Again"));
                mTvShowTryAgian.setEnabled(true);
                // The first listener returns to the previous step; no second listener is given.
                XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mIForgetAccountView.backStep();
                    }
                }, null);
            }
        };
        mCountDownTimer.start();

        // The button stays disabled until the code view reports input.
        mBtnSureEnterCode.setEnabled(false);
        mTvShowTryAgian.setVisibility(View.VISIBLE);
        mTvShowTryAgian.setEnabled(false);

        mPwCode.requestFocus();
        // Clears any code left from a previous visit.
        mPwCode.setPassword("");

        // The keyboard is shown after a 500 ms delay rather than straight away.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mPwCode.showSoftInput();
            }
        }, 500);
    }


    public void setAccountName(String mAccountName, boolean isForgetByPhoneNum) {
        // A null or empty account is ignored, and the earlier values stay in place.
        if (StringUtils.isStringNULL(mAccountName)) return;
        this.mIsForgetByPhoneNum = isForgetByPhoneNum;
        this.mAccountName = mAccountName;
        // Before attach the views are still null, so initData runs later from MyOnCreate.
        if (isAdded()) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment cancels the timer, so its end-of-time dialog cannot appear over
        // another step. It also hides the try-again text and the keyboard.
        if (hidden) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }

            mTvShowTryAgian.setVisibility(View.GONE);

            mPwCode.hideSoftInput();
        }
    }

    @Override
    public void onCheckVerificationCodeResult(String code, boolean success) {
        // The dialog is dismissed whatever the outcome. After a failure the user stays here to
        // enter the code again.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success) {
            // The checked code and the account are passed on to the password step.
            mIForgetAccountView.turnToSetPassword(code, mAccountName);
        }
    }
}
