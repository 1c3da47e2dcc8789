/*
 * Shows a device's clock and advances it once a second by adding the local time passed since
 * setDevSysTime to the stored device time. onStartTimer starts a runnable that reposts itself, and
 * detaching from the window stops it.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 显示设备时间并每秒走动
 */
public class TimeTextView extends AppCompatTextView {

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private long mDevTime;
    private long mSetElapsed;
    private boolean isRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showTime();
            if (isRunning) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设备当前时间(毫秒)
     */
    public void setDevSysTime(long timeMillis) {
        mDevTime = timeMillis;
        mSetElapsed = System.currentTimeMillis();
        showTime();
    }

    /**
     * 开始走时
     */
    public void onStartTimer() {
        // Any pending tick is dropped first, so repeated calls never run two chains.
        removeCallbacks(mTick);
        isRunning = true;
        post(mTick);
    }

    private void showTime() {
        // Example: device time T is set when the local clock reads L; at L plus 5000 this shows T
        // plus 5 seconds, formatted in the default time zone.
        long now = mDevTime + (System.currentTimeMillis() - mSetElapsed);
        setText(mFormat.format(new Date(now)));
    }

    @Override
    protected void onDetachedFromWindow() {
        isRunning = false;
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
