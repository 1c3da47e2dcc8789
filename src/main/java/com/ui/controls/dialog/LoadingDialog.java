/*
 * A non-cancelable dialog with a spinner and an optional message, built in code on a transparent
 * window. One static instance is shared per context and rebuilt when a different context asks for
 * it; getNewInstance gives a separate dialog. Showing is skipped for a finishing Activity, and
 * dismissing logs any exception instead of throwing.
 */
package com.ui.controls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.base.APP;

/**
 * 等待框：一个Activity共用一个(getInstance)，或单独创建(getNewInstance)
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;

    private final Context mContext;
    private final TextView mTvMessage;

    private LoadingDialog(Context context) {
        super(context);
        mContext = context;
        setCancelable(false);

        int pad = dp2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setPadding(0, pad / 2, 0, 0);
        layout.addView(mTvMessage);

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * 这个Context共用的等待框；上一个属于别的Context时重新创建
     */
    public static synchronized LoadingDialog getInstance(Context context) {
        // A null context reuses the shared dialog if one exists, and otherwise falls back to
        // APP.CurActive().
        if (context == null) {
            // 界面已脱离时用共用的或当前界面的
            if (instance != null) {
                return instance;
            }
            context = APP.CurActive();
        }
        // Example: a dialog built for activity A is then asked for by B, so A's dialog is
        // dismissed if showing and a new one is made for B. Asking for A again rebuilds it once
        // more.
        if (instance == null || (context != null && instance.mContext != context)) {
            if (instance != null && instance.isShowing()) {
                instance.dismissSafely();
            }
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    /**
     * 不共用的等待框
     */
    public static LoadingDialog getNewInstance(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * 共用的等待框是否属于这个Context
     */
    public static synchronized boolean isSameDialog(Context context) {
        return instance != null && instance.mContext == context;
    }

    @Override
    public void show() {
        show(FunSDK.TS("Waiting2"));
    }

    public void show(String message) {
        mTvMessage.setText(message);
        // An empty or null message hides the text, so only the spinner shows.
        mTvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // The text is set first, but the dialog is never shown for an Activity that is finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Repeated show calls only update the text.
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        dismissSafely();
    }

    private void dismissSafely() {
        // Dismiss can throw when the owning window is already gone; such an error is logged
        // instead.
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
