/*
 * Builds a horizontal row: left text, then a vertical block of image over bottom text, then right
 * text. The image is one of two, chosen by a 0 or non-zero value. Every change of the value or the
 * images goes through updateView, which picks the image, hides the image view when the id is 0 and
 * copies the value into the selected state. A click asks the OnButtonClickListener first; a null
 * listener or a true reply flips the value between 0 and 1 before normal click handling runs.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 两种状态的按钮：0为普通，1为选中，每种状态一张图片；
 * 点击时先问OnButtonClickListener，它返回true才切换状态。
 * 图片左右和下方可以带文字。
 */
public class ButtonCheck extends LinearLayout {

    private ImageView mImage;
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvBottom;

    /**
     * [0]:普通图片 [1]:选中图片
     */
    private int[] mBgIds = new int[2];
    /**
     * Any non-zero value counts as checked, and setBtnValue stores values as given; a click always
     * writes back 0 or 1. For example, value 5 shows the selected image, and a click sets it to 0.
     */
    private int mBtnValue;
    private OnButtonClickListener mListener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
        mBgIds[0] = ta.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
        // The selected image defaults to the normal one, so leaving SelectedBkg unset shows the
        // same image in both states.
        mBgIds[1] = ta.getResourceId(R.styleable.ButtonCheck_SelectedBkg, mBgIds[0]);
        mBtnValue = ta.getInt(R.styleable.ButtonCheck_ButtonValue, 0);
        String leftText = ta.getString(R.styleable.ButtonCheck_LeftText);
        String rightText = ta.getString(R.styleable.ButtonCheck_RightText);
        String bottomText = ta.getString(R.styleable.ButtonCheck_BottomText);
        int textColor = ta.getColor(R.styleable.ButtonCheck_android_textColor, 0xFF333333);
        // Size and padding are read in pixels; the 14dp and 4dp defaults are converted through
        // dp2px.
        float textSize = ta.getDimension(R.styleable.ButtonCheck_android_textSize, dp2px(14));
        float textPadding = ta.getDimension(R.styleable.ButtonCheck_BottomTextPadding, dp2px(4));
        // Must be recycled after reading; all values are copied out above.
        ta.recycle();

        mTvLeft = createText(leftText, textColor, textSize);
        // Each text's padding sits on the side facing the image, so the gap appears only between
        // text and centre block.
        mTvLeft.setPadding(0, 0, (int) textPadding, 0);
        addView(mTvLeft);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mImage.setAdjustViewBounds(true);
        center.addView(mImage);
        mTvBottom = createText(bottomText, textColor, textSize);
        mTvBottom.setPadding(0, (int) textPadding, 0, 0);
        center.addView(mTvBottom);
        addView(center);

        mTvRight = createText(rightText, textColor, textSize);
        mTvRight.setPadding((int) textPadding, 0, 0, 0);
        addView(mTvRight);

        // Applies the initial value so the image and selected state match the XML attributes
        // before the first draw.
        updateView();
        // Needed so touches reach performClick.
        setClickable(true);
    }

    private TextView createText(String text, int color, float size) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        // Empty or null text hides the view with GONE so it takes no space in the row.
        tv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return tv;
    }

    private void updateView() {
        // Any non-zero value picks index 1, keeping the index within the two-slot array.
        int resId = mBgIds[mBtnValue == 0 ? 0 : 1];
        // A 0 id means no image: the drawable is cleared and the view is GONE, rather than keeping
        // an old image.
        if (resId != 0) {
            mImage.setImageResource(resId);
            mImage.setVisibility(VISIBLE);
        } else {
            mImage.setImageDrawable(null);
            mImage.setVisibility(GONE);
        }
        // The selected state lets state-list drawables and child views follow the checked value.
        setSelected(mBtnValue != 0);
    }

    /**
     * 点击时先切换状态(OnButtonClickListener同意时)，再交给普通的OnClickListener
     */
    @Override
    public boolean performClick() {
        // isChecked is the state before the click. For example, with value 1, a listener returning
        // true gives 0 and one returning false leaves 1.
        boolean isChecked = mBtnValue != 0;
        if (mListener == null || mListener.onButtonClick(this, isChecked)) {
            setBtnValue(isChecked ? 0 : 1);
        }
        // Runs after the flip, so an ordinary OnClickListener reads the new value.
        return super.performClick();
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        mListener = listener;
    }

    public void setBtnValue(int value) {
        // No range check: any int is stored and returned unchanged by getBtnValue.
        mBtnValue = value;
        updateView();
    }

    public int getBtnValue() {
        return mBtnValue;
    }

    public boolean IsChecked() {
        return mBtnValue != 0;
    }

    public void setNormalBg(int resId) {
        mBgIds[0] = resId;
        updateView();
    }

    public void setSelectedBg(int resId) {
        mBgIds[1] = resId;
        updateView();
    }

    public void setMaxHeight(int maxHeight) {
        // Caps only the image height; with adjustViewBounds on, the width scales with it.
        mImage.setMaxHeight(maxHeight);
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
        mTvLeft.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public String getRightText() {
        return mTvRight.getText().toString();
    }

    public void setBottomText(String text) {
        mTvBottom.setText(text);
        mTvBottom.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets visibility directly; a later setBottomText recomputes it from the text.
     */
    public void setBottomTextVisible(int visibility) {
        mTvBottom.setVisibility(visibility);
    }

    private float dp2px(float dp) {
        // For example, 14dp at density 3.0 gives 42px.
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Returning false vetoes the flip, but the ordinary click still fires.
     */
    public interface OnButtonClickListener {
        /**
         * @param isChecked 点击前的状态
         * @return true：切换状态
         */
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }
}
