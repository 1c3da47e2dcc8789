/*
 * Draws one segment of a recording timeline: coloured blocks for recorded slots, three vertical
 * tick marks and an optional time label. Callers supply the packed slot data with setData and the
 * span the view covers with setTimeUnit, then enable drawing with setShow. onDraw does nothing
 * until drawing is enabled. It unpacks each char into two 4-bit slot types and hands them to
 * dealWithRect, which paints the slot and whitens any tick it covers before the ticks are drawn.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordView extends View {
	private Paint mPaint = new Paint();
	private Paint mLinePaint = new Paint();
	private Paint mTextPaint = new Paint();
	
	/**
	 * Each char packs two slots, low nibble first; a nibble value of 0 means nothing is drawn for
	 * that slot.
	 */
	private char[][] mRecordInfos;

	private int mAlpha;// 透明度
	private int mLineColor;// 时间轴的颜色
	private int mTimeTextColor;// 时间轴的颜色
	private float mTimeTextSize;
	private float mTimeBottomPadding;
	private float mTextHeight; // 时间文字所占的大小
	private float mTimeLineSize;
	/**
	 * Must be nonzero before any draw that has coloured slots, because dealWithRect divides by it.
	 */
	private int mTimeUnit;// 刻度尺代表的时间
	private boolean mbShow = false;

	private String mShowTime;
	
	private boolean mbLast = false;

	public XMRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
		mLineColor = typedArray.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextColor = typedArray.getColor(R.styleable.TimeAxis_TimeLineColor, Color.GRAY);
		mTimeTextSize = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 25);
		mTimeBottomPadding = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);
		mTimeLineSize = typedArray.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
		// The alpha defaults to 0xcc and is applied to the block paint only.
		mAlpha = typedArray.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 0xcc);
		typedArray.recycle();
		initData();
	}

	public XMRecordView(Context context) {
		super(context);
		initData();
	}

	private void initData() {
		mPaint.setStrokeWidth(mTimeLineSize);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(mAlpha);
		
		mLinePaint.setStrokeWidth(mTimeLineSize);
		mLinePaint.setColor(mLineColor);
		
		mTextPaint.setColor(mTimeTextColor);
		mTextPaint.setTextSize(mTimeTextSize);
		// The height of one text line is reserved as a strip at the bottom of the view for the
		// time label.
		mTextHeight = mTextPaint.descent() - mTextPaint.ascent();
	}

	public void setData(char[][] recordInfos) {
		mRecordInfos = recordInfos;
	}

	public void setTimeUnit(int timeUnit) {
		mTimeUnit = timeUnit;
	}
	
	public int getTimeUnit(){
		return mTimeUnit;
	}
	
	public void setShowTime(String time){
		mShowTime = time;
	}
	
	public void setShow(boolean show){
		mbShow = show;
	}
	
	public void setLastTime(boolean last){
		mbLast = last;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(!mbShow){
			return;
		}
		float baseLinePointY = getHeight() - mTextHeight;
		
		// All three ticks start in the line colour; dealWithRect switches any tick lying inside a
		// coloured block to white.
		int[] lineColors = new int[]{mLineColor, mLineColor, mLineColor};
		if(null != mRecordInfos && mRecordInfos.length > 0){
			// order is the running slot index across all rows, so the char at flat position k
			// covers slots 2k and 2k+1.
			int order = 0;
			for (char[] bs : mRecordInfos) {
				for (char b : bs) {
					// 每个字符的低4位和高4位各表示一个时间段的录像类型
    				dealWithRect(order++, b & 0x0f, canvas, lineColors);
    				dealWithRect(order++, (b>>4) & 0x0f, canvas, lineColors);
    			}
			}
		}
		for(int rick = 0; rick < 3; ++rick){
			mLinePaint.setColor(lineColors[rick]);
			if (rick == 0) {
				// The first tick sits at x=1 and spans from a quarter to three quarters of the
				// area above the text. The ticks at one third and two thirds of the width are
				// shorter, spanning 3/8 to 5/8.
				canvas.drawLine(1 + 0, baseLinePointY / 4, 1 + 0, baseLinePointY * 3 / 4, mLinePaint);
				if (mShowTime != null && mShowTime.length() > 0) {
					mLinePaint.setColor(mLineColor);
					canvas.drawText(mShowTime, 0, getMeasuredHeight()
							- mTimeBottomPadding, mTextPaint);
				}
			} else {
				canvas.drawLine(getWidth() * rick / 3,
						baseLinePointY / 4 + baseLinePointY / 8,
						getWidth() * rick / 3, baseLinePointY / 2
								+ baseLinePointY / 8, mLinePaint);
			}
		}
		super.onDraw(canvas);
	}
	
	private void dealWithRect(int order, int colorType, Canvas canvas, int[] lineColors){
		if(colorType < RecordInfo.color_type.length && colorType > 0){
			// Each slot spans 60 time units out of mTimeUnit. With width 300 and mTimeUnit 3600,
			// slot 2 runs from x=10 to x=15.
			int start = order * 60 * getWidth() / mTimeUnit;
			int end = (order+1) * 60 * getWidth() / mTimeUnit;
			mPaint.setColor(RecordInfo.color_type[colorType]);
			canvas.drawRect(start, 0, end, getMeasuredHeight()
					- mTimeBottomPadding - mTextHeight, mPaint);
			for(int rick = 0; rick < 3; ++rick){
				// The test point is offset by 1 to match the first tick, which is drawn at x=1.
				int center = getWidth() * rick / 3 + 1;
				if(center >= start && center <= end){
					lineColors[rick] = Color.WHITE;
					break;
				}
			}
		}
	}

}
