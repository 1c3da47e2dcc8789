/*
 * A popup label that follows a SeekBar's thumb, placed above or below the bar and kept within the
 * screen width. createTextViewFloater must run first; until then show and move return early.
 * showIndicator records the SeekBar and the extra offset, which later moveIndicator and
 * getPosition calls reuse. hideIndicator only dismisses the popup.
 */
package com.ui.controls.data;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 跟着进度条滑块移动的浮动文字框
 */
public class BubbleIndicator {

    /**
     * 浮框在进度条上方
     */
    public static final int DIRECTION_UP = 0;
    /**
     * 浮框在进度条下方
     */
    public static final int DIRECTION_DOWN = 1;

    private final Context mContext;
    private TextView mTvFloater;
    private PopupWindow mPopup;
    private SeekBar mSeekBar;
    private int mDirection = DIRECTION_UP;
    private int mOffset;
    /**
     * Used to clamp the label horizontally, because popup clipping is turned off.
     */
    private int mScreenWidth;

    public BubbleIndicator(Context context) {
        mContext = context;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 创建浮框的文字控件，宽度按maxText定
     */
    public void createTextViewFloater(Context context, AttributeSet attrs, int defStyle, String maxText) {
        mTvFloater = new TextView(context);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        mTvFloater.setPadding(pad * 2, pad, pad * 2, pad);
        mTvFloater.setTextColor(0xFFFFFFFF);
        mTvFloater.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTvFloater.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC2691FF);
        bg.setCornerRadius(pad);
        mTvFloater.setBackground(bg);
        mTvFloater.setText(maxText);
        // The minimum width comes from the longest expected text, so the label keeps its size as
        // values change.
        mTvFloater.setMinWidth((int) mTvFloater.getPaint().measureText(maxText) + pad * 4);
        mPopup = new PopupWindow(mTvFloater, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not touchable, so touches pass through to the SeekBar under it.
        mPopup.setTouchable(false);
        mPopup.setClippingEnabled(false);
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void showIndicator(SeekBar seekBar, Rect thumbBounds) {
        showIndicator(seekBar, thumbBounds, 0);
    }

    /**
     * @param dimen 浮框离进度条的额外距离(px)
     */
    public void showIndicator(SeekBar seekBar, Rect thumbBounds, int dimen) {
        // Without a window token the SeekBar is not attached, and the popup cannot be shown.
        if (mPopup == null || seekBar.getWindowToken() == null) {
            return;
        }
        mSeekBar = seekBar;
        mOffset = dimen;
        mTvFloater.setText(String.valueOf(seekBar.getProgress()));
        int[] pos = getPosition(thumbBounds);
        if (mPopup.isShowing()) {
            // Passing -1 for width and height keeps the popup's current size.
            mPopup.update(pos[0], pos[1], -1, -1);
        } else {
            mPopup.showAtLocation(seekBar, Gravity.NO_GRAVITY, pos[0], pos[1]);
        }
    }

    public void moveIndicator(Rect thumbBounds, int progress) {
        moveIndicator(thumbBounds, String.valueOf(progress));
    }

    public void moveIndicator(Rect thumbBounds, String text) {
        if (mPopup == null) {
            return;
        }
        // The text updates even while the popup is hidden, but the position changes only while it
        // is shown and after a SeekBar was recorded.
        mTvFloater.setText(text);
        if (mPopup.isShowing() && mSeekBar != null) {
            int[] pos = getPosition(thumbBounds);
            mPopup.update(pos[0], pos[1], -1, -1);
        }
    }

    public void hideIndicator() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public void changeScreenSize(int width, int height) {
        // Rereads the screen width from the display metrics, for example after rotation.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    private int[] getPosition(Rect thumbBounds) {
        int[] loc = new int[2];
        mSeekBar.getLocationInWindow(loc);
        // Measures at natural size, so the centering uses the current text width.
        mTvFloater.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mTvFloater.getMeasuredWidth();
        int h = mTvFloater.getMeasuredHeight();
        // Thumb bounds are taken as relative to the SeekBar's content area, hence the added left
        // padding. Example: a SeekBar at x 40 with padding 16, a thumb center of 100 and a 60-wide
        // label give x 126.
        int x = loc[0] + mSeekBar.getPaddingLeft() + thumbBounds.centerX() - w / 2;
        x = Math.max(0, Math.min(mScreenWidth - w, x));
        // Up places the label's bottom the offset above the bar; down places its top the offset
        // below the bar.
        int y = mDirection == DIRECTION_UP ? loc[1] - h - mOffset : loc[1] + mSeekBar.getHeight() + mOffset;
        return new int[]{x, y};
    }
}
