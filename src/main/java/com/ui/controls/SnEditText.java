/*
 * An edit text for device serial numbers that also carries a serial, a password and a type set by
 * callers, none of them tied to the typed text. Its own watcher recomputes isInvalid on every
 * change.
 */
package com.ui.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 序列号输入框：另外保存序列号、设备密码和设备类型；
 * 每次输入变化时先判断内容是否只含序列号字符(isInvalid为true表示可用)，再通知其它监听。
 */
public class SnEditText extends AppCompatEditText {

    private String mDevSn;
    /**
     * Starts as an empty string, while mDevSn starts as null.
     */
    private String mDevPsd = "";
    private int mType = -1;
    private boolean isInvalid = true;

    public SnEditText(Context context) {
        this(context, null);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor, so it is the first watcher and updates the flag before
        // any watcher added later sees onTextChanged.
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // True only for ASCII letters and digits; empty text also matches, and "AB-12"
                // gives false.
                isInvalid = s.toString().matches("[0-9A-Za-z]*");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getDevSn() {
        return mDevSn;
    }

    public void setDevSn(String devSn) {
        mDevSn = devSn;
    }

    public String getDevPsd() {
        return mDevPsd;
    }

    public void setDevPsd(String devPsd) {
        mDevPsd = devPsd;
    }

    /**
     * 设备类型，-1为未知
     */
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * @return true：当前内容可用作序列号
     */
    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        // The value set here holds only until the next text change recomputes it.
        isInvalid = invalid;
    }
}
