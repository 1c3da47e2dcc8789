/*
 * A horizontal row wrapping one single-line serial-number field that fills the width, with its
 * hint read from XML.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ui.libs.R;

/**
 * 序列号输入行，内含一个SnEditText
 */
public class XMSnEditText extends LinearLayout {

    private final SnEditText mEtSn;

    public XMSnEditText(Context context) {
        this(context, null);
    }

    public XMSnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEtSn = new SnEditText(context);
        mEtSn.setSingleLine(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XMSnEditText);
        mEtSn.setHint(ta.getString(R.styleable.XMSnEditText_android_hint));
        ta.recycle();
        addView(mEtSn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public SnEditText getEditView() {
        // Gives callers the inner field, which is how they reach its validity flag and its stored
        // serial, password and type.
        return mEtSn;
    }
}
