/*
 * A single-line text view whose marquee scrolls without end, with a switch for underlining the
 * text.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行一直滚动(跑马灯)的文字，可加下划线
 */
public class ScrollForeverTextView extends AppCompatTextView {

    public ScrollForeverTextView(Context context) {
        this(context, null);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 一直当作有焦点，跑马灯才会滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    public void setUnderLine(boolean underLine) {
        if (underLine) {
            // Only the underline bit changes; all other paint flags are kept.
            getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            getPaint().setFlags(getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        getPaint().setAntiAlias(true);
        invalidate();
    }
}
