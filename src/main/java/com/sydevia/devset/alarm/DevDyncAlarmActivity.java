/*
 * Shows one form row for the phone's alarm ringtone. Tapping the row opens an AlarmBellDlg. The
 * row text is the label followed by the ring title saved in settings. View clicks and SDK results
 * are ignored.
 */
package com.sydevia.devset.alarm;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.SPUtil;
import com.sydevia.devset.FormViews;
import com.sydevia.dialog.AlarmBellDlg;

/**
 * 手机报警铃声：选择后显示所选铃声
 */
public class DevDyncAlarmActivity extends BaseActivity {
    private TextView mTvRing;
    private AlarmBellDlg mAlarmBellDlg;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("Alarm_Ring"));
        mTvRing = FormViews.addRow(form, FunSDK.TS("Alarm_Ring"), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused on every later tap.
                if (mAlarmBellDlg == null) {
                    mAlarmBellDlg = new AlarmBellDlg(DevDyncAlarmActivity.this);
                }
                mAlarmBellDlg.show();
            }
        });
        setRingTongShow();
    }

    /**
     * 显示保存的铃声名称（AlarmBellDlg 选择后调用）
     */
    public void setRingTongShow() {
        // Reads the saved ring_title with an empty default, and still guards against null so the
        // row never shows the word null.
        String title = SPUtil.getInstance(this).getSettingParam("ring_title", "");
        mTvRing.setText(FunSDK.TS("Alarm_Ring") + "    " + (title == null ? "" : title));
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
