/*
 * Subclass under this package name with no added behaviour; both constructors pass straight to
 * com.sydevia.widget.MoreSelectSwitch.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同com.sydevia.widget.MoreSelectSwitch，ListSelectItem按本包名使用
 */
public class MoreSelectSwitch extends com.sydevia.widget.MoreSelectSwitch {

    public MoreSelectSwitch(Context context) {
        super(context);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
