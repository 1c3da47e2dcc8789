/*
 * A single-line text view that, when its text is wider than the view, scrolls the text leftward by
 * redrawing itself in a loop; text that fits is drawn centered. Each onDraw shifts startPosition
 * 2px left and queues a delayed message; mHandler answers it with invalidate, so a new frame
 * follows about every 100ms. The first flag makes the next draw reset startPosition from the
 * gravity, and each setter sets it through reInit. Pending messages are removed on detach, which
 * ends the loop.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.xm.csee.R;
import com.sydevia.utils.ViewUtils;

@SuppressWarnings("ALL")
public class MarqueeView extends View {

    private Paint paint;
    private int textColor;
    private float textSize;
    /**
     * Milliseconds between frames; at 2px per frame the text moves about 20px per second.
     */
    private static final int refreshTime = 100;
    private String drawText = "";
    private float textWidth;
    private float offset = 0;
    /**
     * x of the text's left edge in the current frame.
     */
    private float startPosition;
    private int mGravity = Gravity.CENTER;
    private boolean isUnderLine;

    @SuppressWarnings("deprecation")
    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        // The size is read as an integer and treated as dp when the paint is set up.
        textSize = array.getInteger(2, 14);
        textColor = array.getColor(1, Color.BLACK);
        isUnderLine = array.getBoolean(3, false);
        mGravity = array.getInt(0, Gravity.CENTER);
        array.recycle();


        paint = new Paint();
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(ViewUtils.dp2px(getContext(), (int) textSize));
        paint.setUnderlineText(isUnderLine);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textWidth = paint.measureText(drawText);
        // CENTER starts the text at half the width and RIGHT at the right edge; any other gravity
        // keeps the old start.
        if (first) {
            switch (mGravity) {
                case Gravity.CENTER:
                    startPosition = getMeasuredWidth() / 2;
                    break;
                case Gravity.LEFT:
                    startPosition = 0;
                    break;
                case Gravity.RIGHT:
                    startPosition = getMeasuredWidth();
                    break;
            }
        }
        // Removes any queued message, so at most one frame is pending.
        mHandler.removeMessages(0);
        if (getMeasuredWidth() < textWidth) {
            // Once the text's right end has reached the right edge, this frame draws nothing and
            // the next restarts from the gravity. For example, with width 200 and text width 300
            // this happens when startPosition is -100 or less.
            if (startPosition <= getMeasuredWidth() - textWidth) {
                first = true;
                mHandler.sendEmptyMessageDelayed(0, refreshTime);
            } else {
                // The baseline that centers the text's ascent-to-descent box vertically; ascent is
                // negative, so subtracting it moves the baseline down.
                float y = (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent();
                canvas.drawText(drawText, startPosition, y, paint);
                offset = 2;
                startPosition = startPosition - offset;
                first = false;
                mHandler.sendEmptyMessageDelayed(0, refreshTime);
            }
        } else {
            // Text that fits is centered horizontally, and no message is queued, so the loop
            // stops.
            float y = (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent();
            canvas.drawText(drawText, (getMeasuredWidth() - textWidth) / 2, y, paint);
        }
    }

    /**
     * Every message only triggers a redraw, which is what keeps the scroll loop going.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            invalidate();
        }

        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
        }
    };


    public void setDrawText(String drawText) {
        this.drawText = drawText;
        reInit();
        invalidate();
    }

    public void setUnderLine(boolean underLine) {
        if (paint != null) {
            paint.setUnderlineText(underLine);
        }
        setTextColor(Color.BLACK);
        reInit();
        invalidate();
    }

    private boolean first = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0, height = 0;
        float measureText = paint.measureText(drawText);
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                // UNSPECIFIED and AT_MOST both take the text width capped at the offered size;
                // EXACTLY takes the offered size.
                if (widthSize > measureText) {
                    width = (int) measureText;
                } else {
                    width = widthSize;
                }
                break;
            case MeasureSpec.AT_MOST:
                if (widthSize > measureText) {
                    width = (int) measureText;
                } else {
                    width = widthSize;
                }
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                // The text's line height plus 11px.
                height = (int) (paint.descent() - paint.ascent()) + 1 + 10;
                break;
            case MeasureSpec.AT_MOST:
                height = (int) (paint.descent() - paint.ascent()) + 1 + 10;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued frames, so nothing redraws the view after it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (paint != null)
            paint.setColor(textColor);
        reInit();
        invalidate();
    }

    private void reInit() {
        first = true;
    }

    public String getDrawText() {
        return drawText;
    }

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public int getGravity() {
        return mGravity;
    }

    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
        reInit();
        invalidate();
    }
}
