/*
 * A horizontal row holding one single-line edit text that fills the width, with hint and text read
 * from XML. Callers reach the inner field only through these methods.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.ui.libs.R;

/**
 * 单行输入行，内含一个EditText
 */
public class XMEditText extends LinearLayout {

    private final EditText mEditText;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new AppCompatEditText(context);
        mEditText.setSingleLine(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
        mEditText.setHint(ta.getString(R.styleable.XMEditText_android_hint));
        mEditText.setText(ta.getString(R.styleable.XMEditText_android_text));
        ta.recycle();
        // Zero width with weight 1 makes the field take all the remaining width of the row.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * 输入的内容(去掉两边空白)
     */
    public String getEditText() {
        // Leading and trailing spaces are dropped, so "  abc " reads as "abc".
        return mEditText.getText().toString().trim();
    }

    public void setEditText(String text) {
        mEditText.setText(text);
        if (text != null) {
            // Moves the cursor to the end of the new text. A null text empties the field and skips
            // this step.
            mEditText.setSelection(text.length());
        }
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * 是否可以编辑
     */
    public void setEditable(boolean editable) {
        // Focus and enabled state change together, so a locked field can neither gain focus nor
        // accept input.
        mEditText.setFocusable(editable);
        mEditText.setFocusableInTouchMode(editable);
        mEditText.setEnabled(editable);
    }
}
