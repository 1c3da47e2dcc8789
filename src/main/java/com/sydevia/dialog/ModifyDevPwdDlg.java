/*
 * Builds and immediately shows a password-change dialog with a new-password field and a
 * confirmation field, and lets callers chain title, content and button setup. The constructor
 * shows the AlertDialog first, then sets its window content and looks up the views, so every
 * setter relies on the constructor having finished. Buttons start hidden: each button setter
 * reveals its button, and the divider appears once both are visible. Callers read the two entries
 * through getInputPwd and getSurePwd.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.ui.controls.XMPwdEditText;
import com.xm.csee.R;

public class ModifyDevPwdDlg extends BaseDlg implements DialogInterface.OnShowListener {

    private Context context;

    /**
     * 内容
     */
    private TextView tvContent;
    /**
     * 标题
     */
    private TextView tvTitle;

    private XMPwdEditText et_pwd;
    private XMPwdEditText et_sure_pwd;
    /**
     * 积极按钮
     */
    private RelativeLayout rl_dialog_positive;
    /**
     * 消极按钮
     */
    private RelativeLayout rl_dialog_negative;
    /**
     * 积极按钮的文字
     */
    private TextView tv_dialog_positive;
    /**
     * 消极按钮的文字
     */
    private TextView tv_dialog_negative;
    private View iv_dialog_divider;
    private RelativeLayout rl_dialog_center;


    public ModifyDevPwdDlg(Context context) {
        this.context = context;
        mDlg = new AlertDialog.Builder(context).create();
        // Registered before show so that onShow also fires for this first display.
        mDlg.setOnShowListener(this);
        mDlg.show();

        // 在显示后设置显示内容
        Window mWindow = mDlg.getWindow();
        mWindow.setContentView(R.layout.dialog_modify_dev_pwd);
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        // 解决EditText 无法唤出输入法
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        initView(mWindow);
    }

    private void initView(Window mWindow) {
        tvContent = (TextView) mWindow.findViewById(com.ui.libs.R.id.tv_dialog_tip);
        tvTitle = (TextView) mWindow.findViewById(com.ui.libs.R.id.tv_title);

        et_pwd = (XMPwdEditText) mWindow.findViewById(R.id.et_modify_new_pwd);
        et_sure_pwd = (XMPwdEditText) mWindow.findViewById(R.id.et_modify_sure_pwd);
        rl_dialog_positive = (RelativeLayout) mWindow.findViewById(com.ui.libs.R.id.rl_dialog_positive);
        rl_dialog_negative = (RelativeLayout) mWindow.findViewById(com.ui.libs.R.id.rl_dialog_negative);
        tv_dialog_positive = (TextView) mWindow.findViewById(com.ui.libs.R.id.tv_dialog_positive);
        tv_dialog_negative = (TextView) mWindow.findViewById(com.ui.libs.R.id.tv_dialog_negative);
        iv_dialog_divider = (View) mWindow.findViewById(R.id.iv_dialog_divider);

        // All button views start hidden, so a dialog with no button setter calls has no buttons.
        iv_dialog_divider.setVisibility(View.GONE);
        rl_dialog_positive.setVisibility(View.GONE);
        rl_dialog_negative.setVisibility(View.GONE);

        // Linked in both directions so each field is tied to the other.
        et_pwd.linkOtherPwdEditText(et_sure_pwd);
        et_sure_pwd.linkOtherPwdEditText(et_pwd);
    }

    /**
     * An empty or null title leaves the title view's visibility as the layout defines it.
     */
    public ModifyDevPwdDlg setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    public ModifyDevPwdDlg setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public ModifyDevPwdDlg setCancelable(boolean flag) {
        mDlg.setCancelable(flag);
        return this;
    }

    public ModifyDevPwdDlg setPositiveButton(String message, View.OnClickListener onClickListener) {
        rl_dialog_positive.setVisibility(View.VISIBLE);
        // The divider shows only when both buttons are visible, so whichever of the two setters
        // runs second turns it on.
        if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
            iv_dialog_divider.setVisibility(View.VISIBLE);
        }
        tv_dialog_positive.setText(message);
        rl_dialog_positive.setOnClickListener(onClickListener);
        return this;
    }

    public ModifyDevPwdDlg setNegativeButton(String message, View.OnClickListener onClickListener) {
        rl_dialog_negative.setVisibility(View.VISIBLE);
        if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
            iv_dialog_divider.setVisibility(View.VISIBLE);
        }
        tv_dialog_negative.setText(message);
        rl_dialog_negative.setOnClickListener(onClickListener);
        return this;
    }

    public String getInputPwd(){
        return et_pwd.getEditText();
    }

    public String getSurePwd(){
        return et_sure_pwd.getEditText();
    }

    public void dismiss(){
        mDlg.dismiss();
    }
   public boolean isShowing(){
        // Returns false when there is no dialog.
        if (mDlg!=null){
           return mDlg.isShowing();
        }
       return false;
   }


    public void show() {
        // Skips the call when the dialog is already visible.
        if (!mDlg.isShowing()) {
            mDlg.show();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The null checks cover onShow running before initView has found the buttons, since the
        // constructor shows the dialog before initView runs.
        if (rl_dialog_negative != null
                && rl_dialog_positive != null) {
            // A positive button alone gets the centered corner background. Any other combination,
            // both buttons included, gets the right-side background.
            if (rl_dialog_negative.getVisibility() == View.GONE
                    && rl_dialog_positive.getVisibility() == View.VISIBLE) {
                rl_dialog_positive.setBackgroundResource(com.ui.libs.R.drawable.btn_dlg_error_center_corner);
            } else {
                rl_dialog_positive.setBackgroundResource(com.ui.libs.R.drawable.btn_dlg_error_right);
            }
        }
    }

    /**
     * Button clicks go to the listeners passed to the button setters, not here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
