/*
 * Builds a small dialog in code with a ringing notice and a stop button whose click handler the
 * caller supplies. The setters return the object so calls can be chained before onShow.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Shown while the device's siren (manual alarm) sounds, with a button to stop it.
 */
public class ManualAlarmDlg {
    private final Dialog mDlg;
    private final Button mBtnStop;

    public ManualAlarmDlg(Activity activity) {
        mDlg = new Dialog(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView tip = new TextView(activity);
        tip.setText(FunSDK.TS("TR_Manual_Alarm_Ringing"));
        root.addView(tip);
        mBtnStop = new Button(activity);
        mBtnStop.setText(FunSDK.TS("TR_Stop_Alarm"));
        root.addView(mBtnStop);
        mDlg.setContentView(root);
    }

    public ManualAlarmDlg setCancelable(boolean cancelable) {
        mDlg.setCancelable(cancelable);
        return this;
    }

    public ManualAlarmDlg setClickStopButton(View.OnClickListener listener) {
        mBtnStop.setOnClickListener(listener);
        return this;
    }

    public void onShow() {
        mDlg.show();
    }

    /**
     * Calls dismiss whether or not the dialog is showing; isShow lets a caller check first.
     */
    public void onDismiss() {
        mDlg.dismiss();
    }

    public boolean isShow() {
        return mDlg.isShowing();
    }
}
