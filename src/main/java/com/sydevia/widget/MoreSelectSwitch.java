/*
 * Draws a multi-position toggle as a pill-shaped track of switchCount square cells, with a filled
 * circle marking the selected cell, and steps the selection forward on each click. init reads the
 * colors and cell count from styled attributes. onMeasure then sizes the view so its width is the
 * content height times switchCount. onDraw reads switchState, switchCount and switchNames on every
 * redraw, so each setter stores its value and calls postInvalidate. onClick advances the state
 * modulo switchCount and reports the old and new state to the registered listener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.utils.XUtils;
import com.xm.csee.R;

public class MoreSelectSwitch extends View implements View.OnClickListener {
    private static final int SWITCH_DEFAULT_COUNT = 2;
    private Paint paint, textPaint;
    private Paint.FontMetrics fontMetrics;

    /**
     * Number of positions; it is a divisor in onDraw, onClick and setSwitchState, so it must stay
     * above zero.
     */
    private int switchCount = SWITCH_DEFAULT_COUNT;
    /**
     * These hold resolved ARGB colors, not resource ids: the track is painted with closeColorId
     * and the knob with openColorId.
     */
    private int closeColorId, openColorId;
    /**
     * Zero-based selected position, wrapped into 0..switchCount-1 by the modulo in onClick and
     * setSwitchState for non-negative input.
     */
    private int switchState = 0;
    private OnMoreSelSwitchClickListener onMoreSelSwitchClickListener;
    private String[] switchNames;

    public MoreSelectSwitch(Context context) {
        this(context, null);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreSelectSwitch, 0, 0);

        if (typedArray != null) {
            // Attributes are read by their position in the styleable array: index 3 is the count,
            // 1 the open color and 0 the close color.
            switchCount = typedArray.getInt(3, SWITCH_DEFAULT_COUNT);

            openColorId = typedArray.getColor(1, context.getResources().getColor(R.color.theme_color));
            closeColorId = typedArray.getColor(0, context.getResources().getColor(R.color.line_color));

            typedArray.recycle();
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(XUtils.sp2px(getContext(), 16));
        // Metrics are captured once here, so the text centering in onDraw assumes the 16sp size
        // set just above.
        fontMetrics = textPaint.getFontMetrics();
        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(closeColorId);
        // Each position gets a square cell of side oneValue; a width of 300 with 3 positions gives
        // oneValue 100 and radius 50.
        int oneValue = getWidth() / switchCount;
        int radius = oneValue / 2;
        // Two half circles at the ends joined by a rectangle form the pill-shaped background
        // track.
        canvas.drawArc(new RectF(0, 0, oneValue, oneValue), 90, 180, false, paint);
        canvas.drawRect(new RectF(radius, 0, getWidth() - radius, oneValue), paint);
        canvas.drawArc(new RectF(getWidth() - oneValue, 0, getWidth(), oneValue), 270, 180, false, paint);
        if (switchState > 0) {
            paint.setColor(closeColorId);
            canvas.drawArc(new RectF(0, 0, oneValue, oneValue), 90, 180, false, paint);
            canvas.drawRect(new RectF(radius, 0, radius + switchState * oneValue, oneValue), paint);
            canvas.drawArc(new RectF(switchState * oneValue, 0, (switchState + 1) * oneValue, oneValue), 270, 180, false, paint);
        }
        paint.setColor(openColorId);
        // The knob centre moves one cell per state: with oneValue 100 and radius 50, state 2 puts
        // it at x 250, and the 5-pixel inset leaves a rim of track around it.
        canvas.drawCircle(radius + switchState * oneValue, radius, radius - 5, paint);

        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline that centres the full top-to-bottom font height vertically within the view
        // height.
        float textBaseY = getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;

        if (switchNames != null) {
            for (int i = 0; i < switchCount; i++) {
                // Names past the array's end are skipped and null entries draw nothing, so the
                // names array may be shorter than switchCount.
                if (i >= switchNames.length) {
                    break;
                }
                if (switchNames[i] != null) {
                    if (switchState == i) {
                        textPaint.setColor(Color.WHITE);
                    } else {
                        textPaint.setColor(getResources().getColor(R.color.default_normal_text_color));
                    }
                    // Each label is centred on its cell, where the knob sits when that state is
                    // selected; the selected label is drawn in white.
                    canvas.drawText(switchNames[i], radius + i * oneValue, textBaseY, textPaint);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();

        int desireWidth = getMeasuredWidth();
        int desireHeight = getMeasuredHeight() - heightPadding;

        // The parent's width is not used: width is the content height times switchCount plus
        // horizontal padding, so a height of 60 with 3 positions and no padding measures 180 by
        // 60.
        int controlWidth = desireHeight * switchCount + widthPadding;
        int controlHeight = desireHeight + heightPadding;
        setMeasuredDimension(controlWidth, controlHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public void onClick(View v) {
        int oldState = switchState;
        switchState++;
        // Wraps after the last position, so with 3 positions clicks cycle 0, 1, 2, 0.
        switchState = switchState % switchCount;
        postInvalidate();
        if (onMoreSelSwitchClickListener != null) {
            onMoreSelSwitchClickListener.onMoreClick(this, oldState, switchState);
        }
    }

    public void setSwitchCount(int switchCount) {
        this.switchCount = switchCount;
        // Replaces the names with an empty array of the new length, so setSwitchName must be
        // called after this.
        switchNames = new String[this.switchCount];
        postInvalidate();
    }

    public void setSwitchState(int switchState) {
        // Reduced modulo switchCount, so 4 with 3 positions selects 1; the listener is not
        // notified here.
        this.switchState = switchState % switchCount;
        postInvalidate();
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setOpenColorId(int openColorId) {
        this.openColorId = openColorId;
        postInvalidate();
    }

    public void setCloseColorId(int closeColorId) {
        this.closeColorId = closeColorId;
        postInvalidate();
    }

    public void setSwitchName(String... switchNames) {
        this.switchNames = switchNames;
        postInvalidate();
    }

    public void setOnMoreSelSwitchClickListener(OnMoreSelSwitchClickListener onMoreSelSwitchClickListener) {
        this.onMoreSelSwitchClickListener = onMoreSelSwitchClickListener;
    }

    public interface OnMoreSelSwitchClickListener {
        void onMoreClick(View view, int oldState, int state);
    }
}
