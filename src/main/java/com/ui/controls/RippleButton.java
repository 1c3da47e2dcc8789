/*
 * A press-and-hold round button that holds an int value of 1 while pressed and 0 when released.
 * While the value is 1 it draws rings spreading outward, and it shows a filled circle or an icon
 * with optional centered text lines beneath. Touch events and the public actionDown, actionUp and
 * clearState calls only change mButtonValue and invalidate. onDraw reads that value to pick the
 * icon and color, and keeps scheduling frames while it is 1. Both onMeasure and onDraw split
 * mTabText on newlines, so text changes must go through setTabText to remeasure.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ui.libs.R;

/**
 * 按住说话的圆形按钮：按下时值为1并向外扩散波纹，抬起时值为0。
 * setUpGestureEnable(false)后抬起不结束，需clearState或再按一次。
 * 按钮下方显示文字(可多行)。
 */
public class RippleButton extends View {

    /**
     * Three rings share one period, each shifted by a third of it, so a new ring starts every 500
     * ms.
     */
    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_PERIOD = 1500;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Index 0 is used while released and index 1 while pressed, so mButtonValue indexes these
     * arrays directly.
     */
    private Drawable[] mIcons = new Drawable[2];
    private int[] mColors = new int[2];
    private String mTabText;
    private int mButtonValue;
    private boolean isUpGestureEnable = true;
    /**
     * Wall-clock time of the last actionDown; ring progress is measured from here.
     */
    private long mRippleStart;
    /**
     * Applied after the parent's spec is resolved, so it can cut the height below even an exact
     * size.
     */
    private int mMaxHeight = Integer.MAX_VALUE;

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleButton);
        mIcons[0] = ta.getDrawable(R.styleable.RippleButton_NormalBkg);
        mIcons[1] = ta.getDrawable(R.styleable.RippleButton_SelectedBkg);
        // Without a pressed drawable, the pressed state reuses the normal one.
        if (mIcons[1] == null) {
            mIcons[1] = mIcons[0];
        }
        mColors[0] = ta.getColor(R.styleable.RippleButton_NormalColor, 0xFF2691FF);
        mColors[1] = ta.getColor(R.styleable.RippleButton_PressedColor, 0xFF1565C0);
        mRipplePaint.setColor(ta.getColor(R.styleable.RippleButton_RippleColor, 0xFF2691FF));
        mTabText = ta.getString(R.styleable.RippleButton_TabText);
        mTextPaint.setColor(ta.getColor(R.styleable.RippleButton_android_textColor, 0xFF333333));
        // The default is 12sp, scaled by the user's font scale through scaledDensity.
        mTextPaint.setTextSize(ta.getDimension(R.styleable.RippleButton_android_textSize,
                12 * getResources().getDisplayMetrics().scaledDensity));
        ta.recycle();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mRipplePaint.setStyle(Paint.Style.STROKE);
        mRipplePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /**
     * The natural size is a 96dp circle area plus one font line per text line. Example: density 2
     * and two lines with descent minus ascent of 28px give 192 by 248 px before padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int lines = mTabText == null || mTabText.isEmpty() ? 0 : mTabText.split("\n").length;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int w = (int) (96 * density) + getPaddingLeft() + getPaddingRight();
        int h = (int) (96 * density + lines * (fm.descent - fm.ascent)) + getPaddingTop() + getPaddingBottom();
        h = Math.min(resolveSize(h, heightMeasureSpec), mMaxHeight);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second press while still pressed releases the button. With up gestures enabled
                // the value is already 0 here, so this branch matters after
                // setUpGestureEnable(false).
                if (mButtonValue == 0) {
                    actionDown();
                } else {
                    actionUp();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel releases the button too, but only ACTION_UP counts as a click.
                if (isUpGestureEnable) {
                    actionUp();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the UP that follows each DOWN arrives here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 置为按下状态并开始波纹
     */
    public void actionDown() {
        mButtonValue = 1;
        mRippleStart = System.currentTimeMillis();
        invalidate();
    }

    /**
     * 置为抬起状态
     */
    public void actionUp() {
        mButtonValue = 0;
        invalidate();
    }

    /**
     * 回到抬起状态，抬起手势重新有效
     */
    public void clearState() {
        // Up gestures are re-enabled before releasing, so the next touch lifts normally.
        isUpGestureEnable = true;
        actionUp();
    }

    public void setUpGestureEnable(boolean enable) {
        isUpGestureEnable = enable;
    }

    public int getButtonValue() {
        return mButtonValue;
    }

    public void setNormalSrc(int resId) {
        mIcons[0] = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setSelectedSrc(int resId) {
        mIcons[1] = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setTabText(String text) {
        mTabText = text;
        requestLayout();
        invalidate();
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] lines = mTabText == null || mTabText.isEmpty() ? new String[0] : mTabText.split("\n");
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float textHeight = lines.length * lineHeight;

        float cx = getWidth() / 2f;
        // The circle is centered in the space left above the text block.
        float areaHeight = getHeight() - textHeight;
        float cy = areaHeight / 2f;
        float maxRadius = Math.max(0, Math.min(cx, cy));
        // The icon or circle takes 60% of the largest radius; rings grow from there to the full
        // radius.
        float radius = maxRadius * 0.6f;

        if (mButtonValue == 1) {
            long elapsed = System.currentTimeMillis() - mRippleStart;
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // Example at 700 ms elapsed: offsets 0, 500 and 1000 give progress 0.47, 0.8 and
                // 0.13. Each ring's alpha falls from 255 to 0 as it widens.
                float progress = ((elapsed + i * RIPPLE_PERIOD / RIPPLE_COUNT) % RIPPLE_PERIOD) / (float) RIPPLE_PERIOD;
                mRipplePaint.setAlpha((int) (255 * (1 - progress)));
                canvas.drawCircle(cx, cy, radius + (maxRadius - radius) * progress, mRipplePaint);
            }
            // Schedules the next frame about every 30 ms. Once the value returns to 0 this line is
            // not reached, so the animation stops by itself.
            postInvalidateDelayed(30);
        }

        Drawable icon = mIcons[mButtonValue];
        if (icon != null) {
            icon.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
            icon.draw(canvas);
        } else {
            mCirclePaint.setColor(mColors[mButtonValue]);
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
        }

        // Ascent is negative, so this puts the top of the first line at the bottom of the circle
        // area.
        float y = areaHeight - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, cx, y, mTextPaint);
            y += lineHeight;
        }
    }
}
