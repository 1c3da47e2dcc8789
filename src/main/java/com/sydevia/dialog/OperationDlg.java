/*
 * Prompt dialog built on XMFamilyDialog. initLayout inflates operation_prompt, applies
 * BaseActivity.initItemLaguage to its root, installs it as the content and switches on two-button
 * mode; the setters then fill the prompt text and the left and right buttons by id. initData adds
 * a dismiss listener that stores app_update_enable as true in SPUtil settings.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.base.BaseActivity;
import com.mobile.utils.SPUtil;
import com.xm.csee.R;

public class OperationDlg extends XMFamilyDialog {

    private int mPrompt_No;
    private TextView mContent_tv;
    private String checkSaveSP;
    private Activity mActivity;

    public OperationDlg(Activity activity) {
        super(activity);
    }

    @Override
    public void initLayout(Activity activity) {
        super.initLayout(activity);
        mActivity = activity;
        View v = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
        BaseActivity.initItemLaguage(GetRootLayout(v));
        mContent_tv = (TextView) v.findViewById(R.id.content_tv);
        setContentView(v);
        setTwoClickButton();
    }

    public void setPromptInfo(String info) {
        mContent_tv.setText(info);
    }

    public void setLeftBtnValue(String left) {
        // Buttons are reached through SetValue by view id rather than through fields held here.
        SetValue(R.id.left_btn, left);
    }

    public void setRightBtnValue(String right) {
        SetValue(R.id.right_btn, right);
    }

    public void setCheckSaveSP(String check) {
        checkSaveSP = check;
    }

    @Override
    public void initData() {
        super.initData();
        // Runs on each dismiss of this dialog, so the flag is written as true every time it
        // closes.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                SPUtil.getInstance(mActivity).setSettingParam("app_update_enable", true);
            }
        });

    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
