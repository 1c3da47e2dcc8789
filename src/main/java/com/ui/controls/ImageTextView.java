/*
 * Draws the image normally. When text is set, it then paints a band along the bottom edge, exactly
 * as tall as the text, and draws the text centred horizontally in it. Empty or null text draws
 * only the image.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片下方叠加一行文字
 */
public class ImageTextView extends AppCompatImageView {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint();
    private String mText;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xFFFFFFFF);
        // scaledDensity makes the text size follow the user's font scale setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBgPaint.setColor(0x80000000);
    }

    public void setText(String text) {
        mText = text;
        // Only a redraw is needed; the text never changes the view's measured size.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null || mText.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The band spans the font's ascent-to-descent height. The baseline sits one descent above
        // the bottom, so descenders stay inside the view.
        float textHeight = fm.descent - fm.ascent;
        canvas.drawRect(0, getHeight() - textHeight, getWidth(), getHeight(), mBgPaint);
        canvas.drawText(mText, getWidth() / 2f, getHeight() - fm.descent, mTextPaint);
    }
}
