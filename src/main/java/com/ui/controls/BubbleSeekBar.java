/*
 * SeekBar that owns a floating BubbleIndicator, created with the text "100", and positions it from
 * the thumb drawable's bounds. The show, move and hide methods forward to the indicator, and
 * onSizeChanged passes the new size to the indicator before the base class runs.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ui.controls.data.BubbleIndicator;

/**
 *
 * 进度条带浮框
 *
 */
public class BubbleSeekBar extends SeekBar {
	/**
	 * Set only through setThumb; every show and move method reads its bounds to place the bubble.
	 */
	private Drawable mThumbDrawable ; // 图片

	public BubbleSeekBar(Context context) {
		this(context, null);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBubbleIndicator = new BubbleIndicator(context);
		mBubbleIndicator.createTextViewFloater(context, attrs, defStyle, "100") ;
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		mThumbDrawable = thumb ;
	}

	private BubbleIndicator mBubbleIndicator ;
	public void showIndicator(int direction) {
		mBubbleIndicator.setDirection(direction) ;
		// Sets the direction before showing, so the bubble opens on the requested side of the
		// thumb.
		mBubbleIndicator.showIndicator(this, mThumbDrawable.getBounds()) ;
	}
	
	public void showIndicator(int direction, int dimen) {
		mBubbleIndicator.setDirection(direction) ;
		mBubbleIndicator.showIndicator(this, mThumbDrawable.getBounds(), dimen) ;
	}
	
	public void moveIndicator() {
		// Passes the current progress along with the thumb bounds to the indicator.
		mBubbleIndicator.moveIndicator(mThumbDrawable.getBounds(), getProgress()) ;
	}
	
	public void moveIndicator(String text) {
		mBubbleIndicator.moveIndicator(mThumbDrawable.getBounds(), text) ;
	}
	
	public void hideIndicator() {
		mBubbleIndicator.hideIndicator() ;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mBubbleIndicator.changeScreenSize(w, h) ;
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
