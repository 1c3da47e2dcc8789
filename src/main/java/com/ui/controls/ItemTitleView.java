/*
 * Text view that applies a 13sp size and 15dp side padding, halved vertically, only where the
 * layout did not already set them.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 设置列表里的分组标题文字
 */
public class ItemTitleView extends AppCompatTextView {

    public ItemTitleView(Context context) {
        this(context, null);
    }

    public ItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checks the raw android:textSize attribute so a size given in XML wins over the default.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        // Padding counts as unset only when both left and top are 0.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            setPadding(pad, pad / 2, pad, pad / 2);
        }
    }
}
