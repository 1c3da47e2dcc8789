/*
 * Collects a phone number, checks the network and the number's format, and asks
 * ForgetByPhonePresenter to send a reset code to it. The presenter drives the page back through
 * three callbacks: initChangeAeraCode builds the area-code picker and its popup,
 * onNotSupportGlobalPhoneNum may hand the user over to the email page, and onSendCodeResult
 * advances to the verification-code step. initData shows a loading dialog that these callbacks
 * dismiss. mSpCountryFlag and mPopWindow stay null until initChangeAeraCode runs, so the code that
 * uses them checks for null first.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XMEditText;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.activity.account.forget.contract.ForgetByPhoneContract;
import com.sydevia.activity.account.forget.contract.ForgetPwdContract;
import com.sydevia.activity.account.forget.presenter.ForgetByPhonePresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.MPhoneUtils;
import com.sydevia.widget.CustomPopWindow;

public class ForgetByPhoneFragment extends BaseFragment implements ForgetByPhoneContract.IForgetByPhoneView {


    private ForgetPwdContract.IForgetAccountView mIForgetAccountView;

    /**
     * Keeps the host view, which receives the switch-to-email and advance-to-code requests.
     */
    public ForgetByPhoneFragment(ForgetPwdContract.IForgetAccountView mIForgetAccountView) {
        this.mIForgetAccountView = mIForgetAccountView;
    }

    private ViewGroup mLayoutCountryFlag;
    private ButtonCheck mBtnCountryFlag;
    private TextView mTvCountryFlag;
    private ExtraSpinner<Integer> mSpCountryFlag;
    private XMEditText mEtPhone;
    private BtnColorBK mBtnNext;

    private ForgetByPhonePresenter mPresenter;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_forget_by_phone, null);
        initView();
        initListener();
        initData();
        return mLayout;
    }

    private void initView() {
        mLayoutCountryFlag = (ViewGroup) mLayout.findViewById(R.id.layout_forget_country);
        mBtnCountryFlag = mLayout.findViewById(R.id.btn_country_tel_click);
        mTvCountryFlag = mLayout.findViewById(R.id.tv_country_tel);
        mBtnNext = mLayout.findViewById(R.id.forget_ok_btn);
        mEtPhone = mLayout.findViewById(R.id.et_reg_phone_num);
        mEtPhone.setInputType(3);

    }


    @Override
    public void onNotSupportGlobalPhoneNum() {
        // Closes the initializing dialog opened in initData.
        LoadingDialog.getInstance(getContext()).dismiss();
        // The page switches to email only when MPhoneUtils says the phone is not in China;
        // otherwise it stays on the phone page. Passing false makes the email page hide its
        // switch-back-to-phone button.
        if (mIForgetAccountView != null && !MPhoneUtils.isMPhoneInChina(getContext())
        ) {
            mIForgetAccountView.turnToForgetByEmail(false);
        }
    }


    @Override
    public void onSendCodeResult(String account, boolean isSendSuccess) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (isSendSuccess) {
            mIForgetAccountView.turnToSetVerificationCode(account);
        }
    }

    /**
     * Built in initChangeAeraCode; it stays null until the area codes have been loaded.
     */
    private CustomPopWindow mPopWindow;


    private void initListener() {
        mLayoutCountryFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the area codes arrive there is no popup, so tapping the country row does
                // nothing.
                if (mPopWindow != null) {
                    mPopWindow.showAsDropDown(v);
                    // Sets the button state to 1 while the list is open; the popup's dismiss
                    // listener sets it back to 0.
                    mBtnCountryFlag.setBtnValue(1);
                }
            }
        });


        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strInfo;
                // A result of 0 stops the flow here with a network error prompt, before any number
                // is checked.
                if (0 == CheckNetWork.NetWorkUseful(getContext())) {
                    XMPromptDlg.onShowErrorDlg(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }

                try {
                    String tell = mEtPhone.getEditText();
                    // This default is used only when global numbers are supported but the picker
                    // has not been built yet; in the non-global branch the area code is never
                    // sent.
                    String areaCode = "+86";
                    if (mPresenter.isSupportGlobalPhoneNum() && mSpCountryFlag != null) {
                        // The picker's values are entry indexes, so the selected value is an index
                        // that the presenter maps back to an area code.
                        areaCode = mPresenter.getAeraCode(mSpCountryFlag.getSelectedValue());
                    }
                    if (!mPresenter.isPhoneNumCorrect(tell)) {
                        //Prompt text depends on whether global phone numbers are supported
                        strInfo = mPresenter.isSupportGlobalPhoneNum() ? FunSDK.TS("TR_Phone_Number_Error") : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        XMPromptDlg.onShowErrorDlg(getActivity(), strInfo, false);
                        return;
                    }

                    // Dismissed later by onSendCodeResult or onNotSupportGlobalPhoneNum.
                    LoadingDialog.getInstance(getContext()).show();
                    //areacode:phone
                    if (mPresenter.isSupportGlobalPhoneNum()) {
                        // Joins the two parts with a colon, so for example "+1" and "5551234"
                        // become "+1:5551234".
                        tell = String.format("%s:%s", areaCode, tell);
                        mPresenter.sendCodeByPhone(tell);
                    } else {
                        mPresenter.sendCodeByPhone(tell);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void initData() {
        // Stays up until the presenter calls one of the view callbacks.
        LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("TR_Initializing"));
        mPresenter = new ForgetByPhonePresenter(this);

    }

    @Override
    public void initChangeAeraCode(String[] aeraCodes, String currentCodeName) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Each entry's value is its own index, so the value i stands for aeraCodes[i].
        Integer[] strings = new Integer[aeraCodes.length];
        // Starts at 0 when no name matches. The loop does not break, so the last match wins; for
        // example, with codes A, B, C and current name B, pos becomes 1.
        int pos = 0;
        for (int i = 0; i < aeraCodes.length; i++) {
            strings[i] = i;
            if (StringUtils.contrast(aeraCodes[i], currentCodeName))
                pos = i;
        }

        mSpCountryFlag = new ExtraSpinner<>(getContext());
        mSpCountryFlag.initData(aeraCodes, strings);
        // A tap shows the chosen name, closes the popup and stores the chosen index in the
        // presenter, which later turns it back into the area code.
        mSpCountryFlag.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener() {
            @Override
            public void onItemClick(int item, String itemName, Object value) {
                mTvCountryFlag.setText(itemName);
                mPopWindow.dissmiss();
                mPresenter.setSelAeraCode(item);
            }
        });

        mPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(mSpCountryFlag)
                .setOnDissmissListener(() -> mBtnCountryFlag.setBtnValue(0))
                .size(-1, -2)
                .create();


        // The country row and its button are made visible here, once there is a list to pick from.
        mLayoutCountryFlag.setVisibility(View.VISIBLE);
        mBtnCountryFlag.setVisibility(View.VISIBLE);
        // Preselects the entry that matched the current code name, so the picker agrees with the
        // label set on the next line.
        mSpCountryFlag.setValue(pos);
        mTvCountryFlag.setText(currentCodeName);
    }
}
