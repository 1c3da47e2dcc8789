package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * 选择星期（WeekMask 第0位为星期日），确定后以 WeekMask 返回
 */
public class WeekSelectActivity extends BaseActivity {
    private static final String[] WEEK_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final int EVERY_DAY = 0x7f;

    private CheckBox[] mCbWeeks = new CheckBox[WEEK_KEYS.length];

    /**
     * @param type 调用方的选择类型，随结果返回
     */
    public static void actionStart(Activity activity, int weekMask, int type, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 星期的显示文字，如"Monday Friday"，全选为"Every_day"，不选为"Never"
     */
    public static String getWeeks(int weekMask) {
        if ((weekMask & EVERY_DAY) == EVERY_DAY) {
            return FunSDK.TS("Every_day");
        }
        if ((weekMask & EVERY_DAY) == 0) {
            return FunSDK.TS("Never");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < WEEK_KEYS.length; i++) {
            if ((weekMask & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(FunSDK.TS(WEEK_KEYS[i]));
            }
        }
        return sb.toString();
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("Repeat"));
        int weekMask = getIntent().getIntExtra("WeekMask", 0);
        for (int i = 0; i < WEEK_KEYS.length; i++) {
            mCbWeeks[i] = new CheckBox(this);
            mCbWeeks[i].setText(FunSDK.TS(WEEK_KEYS[i]));
            mCbWeeks[i].setChecked((weekMask & (1 << i)) != 0);
            form.addView(mCbWeeks[i]);
        }
        FormViews.addButton(form, FunSDK.TS("OK"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mask = 0;
                for (int i = 0; i < mCbWeeks.length; i++) {
                    if (mCbWeeks[i].isChecked()) {
                        mask |= 1 << i;
                    }
                }
                Intent data = new Intent();
                data.putExtra("WeekMask", mask);
                data.putExtra("type", getIntent().getIntExtra("type", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
