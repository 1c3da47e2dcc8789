/*
 * Wraps an AlertDialog whose window uses the alert_dialog layout, shows it as soon as it is
 * constructed, and is then set up through chained setters for title, content and up to three
 * buttons. The positive and negative buttons start hidden, and the divider between them appears
 * only once both are visible. onShow picks the positive button's background from which side
 * buttons are visible. An optional cancel countdown ticks once a second on the main thread and
 * clicks the negative button when it reaches zero. The countdown stops when the dialog is
 * dismissed through the wrapped dismiss listener, or at the next tick once the dialog is no longer
 * showing.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyAlertDialog extends BaseDlg implements ButtonCheck.OnButtonClickListener, DialogInterface.OnShowListener {
    private TextView tvContent;
    private TextView tvTitle;
    private RelativeLayout rl_dialog_positive;
    private RelativeLayout rl_dialog_negative;
    private RelativeLayout rl_dialog_center;
    private TextView tv_dialog_positive;
    private TextView tv_dialog_negative;
    private TextView tv_center;
    private View iv_dialog_divider;
    private TextView tv_cancel_countdown;
    /**
     * Seconds still left in the cancel countdown, decremented once per tick.
     */
    private long mCountdownTimes;
    private ButtonCheck mCbNotAgain;
    private Context context;

    /**
     * Timer driving the current countdown; each tick compares itself against this field to detect
     * that it was replaced or cancelled.
     */
    private Timer mCountDown;

    public MyAlertDialog(Context context) {
        super();
        this.context = context;
        // show() is called before setContentView because an AlertDialog installs its own layout
        // when first shown, which would otherwise replace alert_dialog; the show listener is
        // registered first so it also covers this first show.
        mDlg = new AlertDialog.Builder(context).create();
        mDlg.setOnShowListener(this);
        mDlg.show();
        Window window = mDlg.getWindow();
        window.setContentView(R.layout.alert_dialog);
        // 去边框
        window.setBackgroundDrawableResource(R.color.transparent);
        initView(window);
    }

    private void initView(Window window) {
        tvContent = (TextView) window.findViewById(com.ui.libs.R.id.tv_dialog_tip);
        tvTitle = (TextView) window.findViewById(com.ui.libs.R.id.tv_title);
        rl_dialog_positive = (RelativeLayout) window.findViewById(com.ui.libs.R.id.rl_dialog_positive);
        rl_dialog_negative = (RelativeLayout) window.findViewById(com.ui.libs.R.id.rl_dialog_negative);
        tv_dialog_positive = (TextView) window.findViewById(com.ui.libs.R.id.tv_dialog_positive);
        tv_dialog_negative = (TextView) window.findViewById(com.ui.libs.R.id.tv_dialog_negative);
        iv_dialog_divider = window.findViewById(R.id.iv_dialog_divider);

        tv_cancel_countdown = (TextView) window.findViewById(com.ui.libs.R.id.tv_cancel_countdown);

        mCbNotAgain = (ButtonCheck) window.findViewById(com.ui.libs.R.id.cbNotAgain);

        rl_dialog_center = (RelativeLayout) window.findViewById(com.ui.libs.R.id.rl_dialog_center);
        tv_center = (TextView) window.findViewById(com.ui.libs.R.id.tv_dialog_center);

        // Hidden by default, so a dialog without setPositiveButton or setNegativeButton calls
        // shows no side buttons; those setters turn them back on.
        iv_dialog_divider.setVisibility(View.GONE);
        rl_dialog_positive.setVisibility(View.GONE);
        rl_dialog_negative.setVisibility(View.GONE);

        mCbNotAgain.setOnButtonClick(this);
    }

    /**
     * 内容
     */
    public MyAlertDialog setContent(String content) {
        tvContent.setText(content);

        return this;
    }

    /**
     * LinkMovementMethod makes clickable spans in the text respond to taps; the plain-string
     * overload leaves the movement method untouched.
     */
    public MyAlertDialog setContent(Spanned content) {
        tvContent.setText(content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public String getContent() {
        return tvContent.getText().toString();
    }

    /**
     * 设置标题
     */
    public MyAlertDialog setTitle(String title) {
        // Only GONE is changed here; a title left INVISIBLE stays invisible even after its text is
        // set.
        if (tvTitle.getVisibility() == View.GONE) {
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        return this;
    }

    public void setContentGravity(int gravity) {
        tvTitle.setGravity(gravity);
    }

    public MyAlertDialog setCancelable(boolean b) {
        mDlg.setCancelable(b);
        return this;
    }

    /**
     * 设置右边按钮
     */
    public MyAlertDialog setPositiveButton(String str, View.OnClickListener listener) {
        rl_dialog_positive.setVisibility(View.VISIBLE);
        // The positive button was just made visible, so this reduces to whether the negative one
        // is visible too; e.g. calling setNegativeButton and then setPositiveButton shows the
        // divider on the second call.
        if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
            iv_dialog_divider.setVisibility(View.VISIBLE);
        }
        tv_dialog_positive.setText(str);
        rl_dialog_positive.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置中间按钮
     */
    public MyAlertDialog setCenterButton(String str, View.OnClickListener listener) {
        // Unlike the side buttons, the center button never changes the divider.
        rl_dialog_center.setVisibility(View.VISIBLE);
        tv_center.setText(str);
        rl_dialog_center.setOnClickListener(listener);
        return this;
    }

    public MyAlertDialog setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // The caller's listener is wrapped, so null is accepted, and each dismiss also cancels a
        // running countdown timer; a later call replaces this wrapper.
        mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                if (mCountDown != null) {
                    mCountDown.cancel();
                    mCountDown = null;
                }
            }
        });
        return this;
    }

    /**
     * 隐藏右边按钮
     */
    public void HidePositiveButton() {
        // The divider is hidden as well, since it belongs only between two visible side buttons.
        rl_dialog_positive.setVisibility(View.GONE);
        iv_dialog_divider.setVisibility(View.GONE);
    }

    /**
     * 设置左边按钮
     */
    public MyAlertDialog setNegativeButton(String str, View.OnClickListener listener) {
        rl_dialog_negative.setVisibility(View.VISIBLE);
        if (rl_dialog_positive.getVisibility() == View.VISIBLE && rl_dialog_negative.getVisibility() == View.VISIBLE) {
            iv_dialog_divider.setVisibility(View.VISIBLE);
        }
        tv_dialog_negative.setText(str);
        rl_dialog_negative.setOnClickListener(listener);
        return this;
    }

    public void dismiss() {
        mDlg.dismiss();
    }

    public boolean isShowing() {
        // Returns false instead of failing when mDlg is null.
        if (mDlg != null) {
            return mDlg.isShowing();
        } else {
            return false;
        }
    }

    public void show() {
        // A repeated show() on a dialog that is already visible does nothing.
        if (!mDlg.isShowing()) {
            mDlg.show();
        }
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        // The null checks let this callback run even if the button views are not yet assigned.
        if (rl_dialog_negative != null && rl_dialog_positive != null) {
            // A lone positive button gets the centered-corner background; every other combination,
            // including both buttons visible, gets the right-side background. The choice is made
            // again on each show, so it follows visibility changes made between shows.
            if (rl_dialog_negative.getVisibility() == View.GONE && rl_dialog_positive.getVisibility() == View.VISIBLE) {
                rl_dialog_positive.setBackgroundResource(com.ui.libs.R.drawable.btn_dlg_error_center_corner);
            } else {
                rl_dialog_positive.setBackgroundResource(com.ui.libs.R.drawable.btn_dlg_error_right);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Left means the negative button and right means the positive one, matching the setters'
     * comments.
     */
    public void setButtonTextColor(int leftColor, int rightColor) {
        tv_dialog_negative.setTextColor(leftColor);
        tv_dialog_positive.setTextColor(rightColor);
    }

    public boolean isNotAgainChecked() {
        return mCbNotAgain.IsChecked();
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean ischeck) {

        // Returns true only for the not-again checkbox; any other view id yields false.
        if (view.getId() == com.ui.libs.R.id.cbNotAgain) {
            return true;
        }
        return false;
    }

    public void setNotAgainVisibility(int visibility, String right_text) {
        mCbNotAgain.setVisibility(visibility);
        mCbNotAgain.setRightText(right_text);
        // Content padding becomes 20dp on the left, top and right and 10dp at the bottom whatever
        // visibility is passed, so hiding the checkbox here still changes the padding.
        tvContent.setPadding(ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 20), ViewUtils.dp2px(context, 10));
    }

    /**
     * 显示取消按钮倒计时
     */
    public void showCancelCountDown(long times) {
        // Example with times 3: the label starts as "(3", then the FunSDK.TS("s") suffix, then
        // ")". Ticks show 2, 1 and 0, and the tick reaching 0 cancels the timer and clicks the
        // negative button. With times 0, the first tick shows -1 and stops without clicking.
        this.mCountdownTimes = times;
        tv_cancel_countdown.setText("(" + times + FunSDK.TS("s") + ")");
        tv_cancel_countdown.setVisibility(View.VISIBLE);
        // Starting a new countdown cancels the previous timer, so only one countdown runs per
        // dialog.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
        final Timer timer = new Timer();
        mCountDown = timer;
        // The first tick fires after one second and then once a second, on the Timer's own thread.
        mCountDown.schedule(new TimerTask() {
            @Override
            public void run() {
                // The label update and the click are posted to the main looper because the
                // TimerTask runs off the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick from a replaced timer, or from a dialog no longer showing,
                        // cancels its own timer. It clears the field only if the field still
                        // points to that timer, so a newer countdown keeps running.
                        if (mCountDown != timer || !mDlg.isShowing()) {
                            timer.cancel();
                            if (mCountDown == timer) {
                                mCountDown = null;
                            }
                            return;
                        }
                        tv_cancel_countdown.setText("(" + (--mCountdownTimes) + FunSDK.TS("s") + ")");
                        if (mCountdownTimes <= 0) {
                            timer.cancel();
                            mCountDown = null;
                        }
                        // performClick fires whatever listener setNegativeButton attached; because
                        // the test is == 0, a countdown started at zero or below never clicks.
                        if (mCountdownTimes == 0 && rl_dialog_negative != null) {
                            rl_dialog_negative.performClick();
                        }
                    }
                });
            }
        }, 1000, 1000);

    }
}
