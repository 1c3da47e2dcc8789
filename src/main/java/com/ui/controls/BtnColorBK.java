/*
 * Button whose rounded background switches between two GradientDrawables, index 0 for normal and
 * index 1 for pressed or selected, with optional matching text colours. A touch listener swaps the
 * background on down and up without consuming the event, and setSelected and setEnabled reapply
 * the background. The view registers itself as its own click listener, so when singleClick is set,
 * repeated clicks reported by MoreClickManager are dropped before they reach the caller's
 * listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.mobile.utils.MoreClickManager;
import com.ui.libs.R;

/**
 * 背景颜色随着点击和选中发生改变
 * 同时可以设置成连续单击不响应
 * */
public class BtnColorBK extends AppCompatButton implements OnClickListener{
	
	private GradientDrawable[] gradientDrawables = new GradientDrawable[2] ;// 按钮状态
	private OnClickListener onClickListener ;// 点击事件
	private boolean isSingleClick = false ;// 单击冻结之用
	/**
	 * A 0 entry, the default when the attribute is missing, means the current text colour is kept.
	 */
	private int[] textColors = new int[2] ; // [0]: no press/selected [1]: pressed/selected
	public BtnColorBK(Context context){
		this(context, null) ;
	} 
	public BtnColorBK(final Context context, AttributeSet attrs) {
		super(context, attrs) ;
    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);
    	float corners = ta.getDimension(R.styleable.BtnColorBK_corners, 5f) ;
    	int[] solids =  new int[] {
    		ta.getInteger(R.styleable.BtnColorBK_no_press_solid, ContextCompat.getColor(context, R.color.line_color))
    		,ta.getInteger(R.styleable.BtnColorBK_pressed_solid, ContextCompat.getColor(context, R.color.theme_color))} ;
    	textColors[0] = ta.getInteger(R.styleable.BtnColorBK_no_press_text_color, 0) ;
    	textColors[1] = ta.getInteger(R.styleable.BtnColorBK_pressed_text_color, 0) ;
    	int stroke_color = ta.getInteger(R.styleable.BtnColorBK_stroke_color, -1) ;
    	isSingleClick = ta.getBoolean(R.styleable.BtnColorBK_singleClick, false) ;
    	// Both states share the corner radius and a 1 px stroke and differ only in fill colour.
    	for(int index=0; index<2; ++index){
    		gradientDrawables[index] = new GradientDrawable();
    		gradientDrawables[index].setColor(solids[index]);
    		gradientDrawables[index].setCornerRadius(corners); // 圆角
    		gradientDrawables[index].setStroke(1, stroke_color) ;
    	}
    	// Starts in the normal state; onFinishInflate and setSelected adjust it later.
    	setBackground(gradientDrawables[0]) ;
    	// 点击背景变化
    	this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setBackground(gradientDrawables[1]);
					break;
				// Up always returns to the normal background; cancel does so only when the button
				// is not selected.
				case MotionEvent.ACTION_UP:
					setBackground(gradientDrawables[0]);
					break;
				case MotionEvent.ACTION_CANCEL:
					if(!isSelected()){
						setBackground(gradientDrawables[0]);
					}
					break ;
				default:
					break;
				}
				// Returning false leaves the event to the button's own handling, so clicks still
				// fire.
				return false;
			}
		});
    	ta.recycle() ;
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after XML inflation, so the selected state from the layout decides which text
		// colour applies.
		if(isSelected()){
			if(textColors[1] != 0){
				setTextColor(textColors[1]) ;
			}
		}else{
			if(textColors[0] != 0){
				setTextColor(textColors[0]) ;
			}
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		try {
			// Enabling restores the normal drawable even when the button is selected; disabling
			// shows a plain light grey background.
			if (enabled) {
				setBackgroundDrawable(gradientDrawables[0]);
			} else {
				setBackgroundColor(Color.LTGRAY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.setEnabled(enabled);
	}
	@Override
	public void setSelected(boolean selected) {
		if(selected){
			setBackgroundDrawable(gradientDrawables[1]) ;
			if(textColors[1] != 0){
				setTextColor(textColors[1]) ;
			}
		}else{
			setBackgroundDrawable(gradientDrawables[0]) ;
			if(textColors[0] != 0){
				setTextColor(textColors[0]) ;
			}
		}
		super.setSelected(selected);
	}
	@Override
	public void onClick(View v) {
		// Keyed by the view's hash code, so the debounce is per button instance.
		if(isSingleClick && MoreClickManager.getInstance().isMoreClick(v.hashCode())){
			return ;
		}
		if(onClickListener != null){
			onClickListener.onClick(v) ;
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Keeps the caller's listener and registers this view instead, so every click goes through
		// onClick and its debounce check.
		this.onClickListener = l ;
		super.setOnClickListener(this);
	}
}
