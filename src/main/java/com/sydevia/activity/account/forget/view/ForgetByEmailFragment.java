/*
 * Collects an email address, checks its format locally and asks ForgetByEmailPresenter to send a
 * reset code to it. The presenter answers through onSendCodeResult, which closes the loading
 * dialog and, on success, tells the host view to move on to the verification-code step. The
 * presenter is created in initData, after the click listener is attached; the listener reads it
 * only when the button is tapped.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.account.forget.contract.ForgetByEmailContract;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.activity.account.forget.presenter.ForgetByEmailPresenter;
import com.sydevia.dialog.XMPromptDlg;

public class ForgetByEmailFragment extends BaseFragment implements ForgetByEmailContract.IForgetByEmailView {

    private ForgetPwdContract.IForgetAccountView mIForgetAccountView;

    /**
     * Keeps the host view, which is called back when the code has been sent so the flow can
     * advance.
     */
    public ForgetByEmailFragment(ForgetPwdContract.IForgetAccountView mIForgetAccountView) {
        this.mIForgetAccountView = mIForgetAccountView;
    }

    private XMEditText etEmail;
    private BtnColorBK btnForget;

    private ForgetByEmailPresenter presenter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_forget_by_email, null);
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        btnForget = mLayout.findViewById(R.id.forget_ok_btn);
        etEmail = mLayout.findViewById(R.id.et_reg_email);
        etEmail.setInputType(32);
    }

    private void initListener() {
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etEmail.getEditText();

                // A malformed address stops here with an error prompt, and no request is sent.
                if (XUtils.isEmail(email)) { //Valid mail box
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendCodeByEmail(email);
                } else {
                    XMPromptDlg.onShowErrorDlg(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                }
            }
        });
    }

    private void initData() {
        presenter = new ForgetByEmailPresenter(this);
    }

    @Override
    public void onSendCodeResult(String account, boolean isSendSuccess) {
        // The dialog shown before sending is closed whatever the outcome; on failure the user
        // stays on this page and can try again.
        LoadingDialog.getInstance(getContext()).dismiss();

        if (isSendSuccess) {
            mIForgetAccountView.turnToSetVerificationCode(account);
        }


    }
}
