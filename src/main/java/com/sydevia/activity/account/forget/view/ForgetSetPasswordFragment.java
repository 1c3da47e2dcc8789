/*
 * Runs the last step of a password reset, where the user types a new password twice and submits
 * it. setCode stores the account, user name and phone-or-email flag, and initData puts them on
 * screen, either when the view is built or right away if the fragment is already attached. The
 * submit button checks the password and sends it to the presenter's phone or email reset method.
 * The presenter answers through onForgetResult. On success a three-second countdown runs and then
 * closes the host activity.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.activity.account.forget.contract.ForgetSetPasswordContract;
import com.sydevia.activity.account.forget.presenter.ForgetSetPasswordPresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.VerificationUtils;

public class ForgetSetPasswordFragment extends BaseFragment implements ForgetSetPasswordContract.IForgetSetPasswordView {

    private Button btnCompleteForget;
    private ForgetSetPasswordPresenter passwordPresenter;
    private ForgetPwdContract.IForgetAccountView mIForgetAccountView;
    private XMPwdEditText etPassword, etPasswordSure;
    /**
     * The phone number or email address that is passed to the presenter unchanged.
     */
    private String accountName;
    private TextView tvCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Shown read-only in the user-name field. A new password equal to it is rejected.
     */
    private String userName;
    private XMEditText etUserName;
    /**
     * Chooses between the presenter's phone reset and email reset methods when the form is
     * submitted.
     */
    private boolean isForgetByPhoneNum;

    /**
     * The host view is passed in through the constructor, so this fragment has no no-argument
     * constructor.
     */
    public ForgetSetPasswordFragment(ForgetPwdContract.IForgetAccountView biew) {
        this.mIForgetAccountView = biew;
    }


    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_forget_set_password, null);
        // initView must run first, because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        etPassword = mLayout.findViewById(R.id.et_reg_pwd);
        etPasswordSure = mLayout.findViewById(R.id.et_reg_pwd_sure);
        btnCompleteForget = mLayout.findViewById(R.id.btn_sure_enter_code);
        tvCountDown = mLayout.findViewById(R.id.tv_count_down);

        etUserName = mLayout.findViewById(R.id.et_username);

        TextView textView = mLayout.findViewById(R.id.tv_pwd_level);
        // The strength label is tied to the first password field only.
        VerificationUtils.showPwdLevel(mActivity, etPassword.getEditView(), textView);
    }

    private void initListener() {
        // Each password field is linked to the other, in both directions.
        etPassword.linkOtherPwdEditText(etPasswordSure);
        etPasswordSure.linkOtherPwdEditText(etPassword);
        btnCompleteForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String firstPassword = etPassword.getEditText();
                String secondPassword = etPasswordSure.getEditText();
                // Stops without further feedback here if the password fails the utility's rules.
                if (!VerificationUtils.isCorrectPassword(getContext(), firstPassword, true))
                    return;
                if (!StringUtils.contrast(firstPassword, secondPassword)) {
                    XMPromptDlg.onShowErrorDlg(getActivity(), FunSDK.TS("pass_notsame"), false);
                    etPassword.showPwd(true);
                    etPasswordSure.showPwd(true);
                    return;
                }
                // This check is skipped when the user name is null or empty.
                if (!TextUtils.isEmpty(userName) && StringUtils.contrast(userName, firstPassword)) {
                    XMPromptDlg.onShowErrorDlg(getActivity(), FunSDK.TS("pwd_same_username"), false);
                    etPassword.showPwd(true);
                    etPasswordSure.showPwd(true);
                    return;
                }

                // The dialog stays open until onForgetResult dismisses it.
                LoadingDialog.getInstance(getContext()).show();

                if (isForgetByPhoneNum) {
                    passwordPresenter.forgetByPhoneNum(accountName, firstPassword);
                } else {
                    passwordPresenter.forgetByEmail(accountName, firstPassword);
                }

            }
        });
    }

    private void initData() {
        // Each call creates a new presenter, so a later setCode replaces the earlier one.
        passwordPresenter = new ForgetSetPasswordPresenter(this);
        // Both fields are cleared so that a reused fragment starts empty.
        etPasswordSure.setEditText("");
        etPassword.setEditText("");

        etUserName.setEditText(userName);
        etUserName.setEditable(false);
    }

    public void setCode(String userName, String mAccountName, boolean isForgetByPhoneNum) {
        this.accountName = mAccountName;
        this.userName = userName;
        this.isForgetByPhoneNum = isForgetByPhoneNum;

        // Before attach the views are still null; the stored values are used when MyOnCreate calls
        // initData.
        if (isAdded()) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onForgetResult(boolean success) {
        // The dialog is dismissed whatever the outcome. After a failure the button stays enabled
        // so the user can try again.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success) {
            Toast.makeText(getContext(), FunSDK.TS("Forget_input_pwd_alarm"), Toast.LENGTH_LONG).show();
            showCountDown();
        }
    }

    private void showCountDown() {
        tvCountDown.setVisibility(View.VISIBLE);
        // The button is disabled so the reset cannot be submitted a second time during the
        // countdown.
        btnCompleteForget.setEnabled(false);
        // Runs for 3000 ms in total with one tick every 1000 ms.
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {

            @Override
            public void onTick(long l) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division drops the fraction, so 2990 ms left shows as 2.
                        tvCountDown.setText("" + (int) (l / 1000));
                        tvCountDown.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.countdown_anim));
                    }
                });
            }

            @Override
            public void onFinish() {
                // Closes the host activity, which ends the reset flow.
                getActivity().finish();
            }
        };
        countDownTimer.start();
    }

}
