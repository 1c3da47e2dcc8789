/*
 * A dialog asking for a device user name and password, built in code with a title, a device line,
 * two fields, an optional tips line and cancel and confirm buttons. The buttons call
 * dismiss(boolean), which stores whether confirm was pressed. A platform dismiss listener
 * installed in the constructor then forwards that flag to the caller's OnDismissListener. Back
 * presses and outside touches go through cancel(), which clears the flag first.
 */
package com.ui.controls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * 设备密码错误时输入用户名和密码的对话框。
 * dismiss(boolean)记下是否按了确定，关闭时通过OnDismissListener告诉调用者。
 */
public class PasswordErrorDlg extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvDevId;
    private final EditText mEtUser;
    private final EditText mEtPwd;
    private final TextView mTvTips;
    private final Button mBtnNegative;
    private final Button mBtnPositive;
    /**
     * Set by whichever of dismiss(boolean) or cancel() ran last; a plain dismiss() leaves the
     * previous value.
     */
    private boolean isClickPosition;
    private OnDismissListener mOnDismissListener;

    public PasswordErrorDlg(Context context) {
        super(context);
        int pad = dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp2px(context, 8));
        root.setBackground(bg);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setTextColor(0xFF333333);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setText(FunSDK.TS("input_device_psd"));
        root.addView(mTvTitle);

        mTvDevId = new TextView(context);
        mTvDevId.setTextColor(0xFF888888);
        mTvDevId.setGravity(Gravity.CENTER);
        root.addView(mTvDevId);

        mEtUser = new EditText(context);
        mEtUser.setSingleLine(true);
        mEtUser.setHint(FunSDK.TS("input_username"));
        root.addView(mEtUser);

        mEtPwd = new EditText(context);
        mEtPwd.setSingleLine(true);
        mEtPwd.setHint(FunSDK.TS("input_password"));
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(mEtPwd);

        mTvTips = new TextView(context);
        mTvTips.setGravity(Gravity.END);
        mTvTips.setPadding(0, pad / 2, 0, pad / 2);
        mTvTips.setVisibility(View.GONE);
        root.addView(mTvTips);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mBtnNegative = new Button(context);
        mBtnNegative.setText(FunSDK.TS("cancel"));
        mBtnPositive = new Button(context);
        mBtnPositive.setText(FunSDK.TS("confirm"));
        buttons.addView(mBtnNegative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mBtnPositive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        // Installed through super so this bridge stays the platform listener. The one-argument
        // setOnDismissListener below takes this class's own interface and only stores it. Passing
        // a DialogInterface.OnDismissListener instead would reach Dialog's method and replace the
        // bridge.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog, isClickPosition);
                }
            }
        });
    }

    /**
     * Writes into the title view inside the layout instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 显示设备名/序列号
     */
    public void setDevId(String devId) {
        mTvDevId.setText(devId);
    }

    public void setInputText(String pwd) {
        // Fills the password field, the same as setPwd.
        mEtPwd.setText(pwd);
    }

    public void setPwd(String pwd) {
        mEtPwd.setText(pwd);
    }

    public String getInputText() {
        // The password is returned untrimmed, unlike the user name.
        return mEtPwd.getText().toString();
    }

    public void setUserName(String userName) {
        mEtUser.setText(userName);
    }

    public String getUserInputText() {
        return mEtUser.getText().toString().trim();
    }

    public void setEtDevUserVisibility(boolean visible) {
        // GONE also removes the field's space from the layout.
        mEtUser.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 1：用户名输入框获得焦点 2：密码输入框获得焦点
     */
    public void setEditTextFocus(int focus) {
        // Any value other than 1 or 2 leaves focus unchanged.
        if (focus == 1) {
            mEtUser.requestFocus();
        } else if (focus == 2) {
            mEtPwd.requestFocus();
        }
    }

    /**
     * 提示文字；listener为null时只显示文字，不能点击
     */
    public void setTipsClickable(View.OnClickListener listener, String text) {
        mTvTips.setText(text);
        mTvTips.setVisibility(View.VISIBLE);
        // Setting a click listener makes the view clickable even when the listener is null, so the
        // next line sets clickable from the listener.
        mTvTips.setOnClickListener(listener);
        mTvTips.setClickable(listener != null);
        if (listener != null) {
            mTvTips.setTextColor(0xFF2691FF);
            mTvTips.getPaint().setFlags(mTvTips.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mTvTips.setTextColor(0xFFBBBBBB);
        }
    }

    public void setNegativeButton(View.OnClickListener listener) {
        // Replaces the listener from the constructor, so the new listener must close the dialog
        // itself, for example with dismiss(false), to keep the flag meaningful.
        mBtnNegative.setOnClickListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        // The same holds for confirm: dismiss(true) is no longer called unless the new listener
        // calls it.
        mBtnPositive.setOnClickListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * @param isClickPosition 是否是点了确定而关闭
     */
    public void dismiss(boolean isClickPosition) {
        // The flag is set before super.dismiss(), so the bridge reads the new value when the
        // dismiss callback runs.
        this.isClickPosition = isClickPosition;
        // Dismissing a dialog that is not showing does nothing, and no dismiss callback fires.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void cancel() {
        // Back presses and outside touches cancel through here, so they report false.
        isClickPosition = false;
        super.cancel();
    }

    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 16dp at density 1.5 gives 24.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog, boolean isClickPosition);
    }
}
