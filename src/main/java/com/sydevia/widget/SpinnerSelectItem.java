/*
 * Builds a horizontal row in code: a title TextView that takes the spare width and a Spinner sized
 * to its content, both centred vertically. The title comes from the ssiTitle attribute. The
 * choices are not set here, so callers fill the Spinner through getSpinner before using the
 * selection methods.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xm.csee.R;

/**
 * A settings row: a title on the left and a Spinner with the choices on the right.
 */
public class SpinnerSelectItem extends LinearLayout {
    private TextView mTitle;
    private Spinner mSpinner;

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        // Zero width with weight 1 lets the title take all the width the Spinner leaves.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSpinner = new Spinner(context);
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpinnerSelectItem);
        // A missing attribute gives null, which leaves the title empty.
        mTitle.setText(ta.getString(R.styleable.SpinnerSelectItem_ssiTitle));
        ta.recycle();
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public int getSelectedItemPosition() {
        return mSpinner.getSelectedItemPosition();
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state to both children so they look and act disabled, since a layout's
        // enabled state does not reach its children.
        super.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mSpinner.setEnabled(enabled);
    }
}
