/*
 * An edit text whose only addition is a way to attach a watcher through its own listener type.
 */
package com.ui.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 用户名/密码输入框
 */
public class UserPassEditText extends AppCompatEditText {

    public UserPassEditText(Context context) {
        this(context, null);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserPassEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUserPassTextWatcher(UserPassTextWatcherListener listener) {
        // Adds rather than replaces, so each call registers another watcher.
        addTextChangedListener(listener);
    }

    /**
     * 输入内容变化
     */
    public interface UserPassTextWatcherListener extends TextWatcher {
    }
}
