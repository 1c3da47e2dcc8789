/*
 * A compound button that inflates an icon, a caption and two red tip markers, and switches image,
 * text colour and background between a normal style (index 0) and a selected style (index 1). The
 * constructor reads the styled attributes into two-slot arrays. onFinishInflate then finds the
 * child views, applies the style at index mBtnValue and installs a touch listener. Pressing shows
 * style 1. Lifting or cancelling restores style mBtnValue, and lifting also notifies the
 * OnTabClickListener with the stored position.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class ButtonTouch extends LinearLayout {
    private ViewGroup mContentLayout;
    private LinearLayout mLayout;
    private ImageView mImage = null;
    private TextView mText = null;
    private ImageView mRedTip = null, mRedSecondTip = null;
    /**
     * Slot 0 holds the normal resource and slot 1 the selected one. mBtnValue indexes these
     * arrays, so any value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    private int[] mImageId = new int[2];
    /**
     * Holds colour values read with getColor, not resource ids.
     */
    private int[] mTextId = new int[2];
    private int[] mBgId = new int[2];
    /**
     * Stored as start, end, top, bottom. setPadding takes left, top, right, bottom, so
     * onFinishInflate passes indices 0, 2, 1, 3.
     */
    private int[] mPadding = new int[4];
    private int mBtnValue = 0;
    private String mTextStr;
    /**
     * Defaults to Integer.MAX_VALUE when BtMaxLines is absent, which leaves the caption
     * effectively unlimited.
     */
    private int maxLines;
    private OnTabClickListener mOnTabClickListener;
    private int mPosition;
    private float mTextSize;
    //朝向
    private int orientation;
    //文本离顶部的距离
    private float bottomTextTopPadding;

    /**
     * In sp. The constructor converts it to pixels with XUtils.sp2px, so the caption size is later
     * applied with COMPLEX_UNIT_PX.
     */
    private static final float TITLE_TEXT_DEFAULT_SIZE = 12;
    //防止重复点击
    private boolean isSingleClick;

    /**
     * The view fields stay null until onFinishInflate runs. setValue, setText and the background
     * setters dereference them without checks, so they must not be called earlier.
     */
    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bottom_touch_btn, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonTouch);
        mBtnValue = a.getInteger(R.styleable.ButtonTouch_BtValue, 0);
        mImageId[0] = a.getResourceId(R.styleable.ButtonTouch_BtImageNormalBg, 0);
        mImageId[1] = a.getResourceId(R.styleable.ButtonTouch_BtImageSelectedBg, 0);
        mTextId[0] = a.getColor(R.styleable.ButtonTouch_BtTextNormalColor, 0);
        mTextId[1] = a.getColor(R.styleable.ButtonTouch_BtTextSelectedColor, 0);
        mBgId[0] = a.getResourceId(R.styleable.ButtonTouch_BtBackgroundNor, 0);
        mBgId[1] = a.getResourceId(R.styleable.ButtonTouch_BtBackgroundSel, 0);
        mPadding[0] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingStart, 0);
        mPadding[1] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingEnd, 0);
        mPadding[2] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingTop, 0);
        mPadding[3] = (int) a.getDimension(R.styleable.ButtonTouch_BtPaddingBottom, 0);
        // getDimension returns pixels. With no BtTextSize set, the caption uses 12sp converted to
        // pixels.
        mTextSize = a.getDimension(R.styleable.ButtonTouch_BtTextSize, XUtils.sp2px(context, TITLE_TEXT_DEFAULT_SIZE));
        mTextStr = a.getString(R.styleable.ButtonTouch_BtText);
        maxLines = a.getInt(R.styleable.ButtonTouch_BtMaxLines, Integer.MAX_VALUE);
        // Applied to the inner mLayout in onFinishInflate. The default 0 equals
        // LinearLayout.HORIZONTAL.
        orientation = a.getInt(R.styleable.ButtonTouch_android_orientation, 0);
        bottomTextTopPadding = a.getDimension(R.styleable.ButtonTouch_BtBottomTextTopPadding, 0);
        isSingleClick = a.getBoolean(R.styleable.ButtonTouch_singleClick, false);
        // Every attribute must be read before the TypedArray is recycled.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentLayout = (ViewGroup) findViewById(R.id.rl_button_touch);
        mLayout = (LinearLayout) findViewById(R.id.ll_layout);
        mImage = (ImageView) findViewById(R.id.btn_iv);
        mText = (TextView) findViewById(R.id.btn_tv);
        mRedTip = (ImageView) findViewById(R.id.red_tip);
        mRedSecondTip = (ImageView) findViewById(R.id.red_second_tip);
        // A zero id means no background was configured, so the inflated layout keeps its own
        // background.
        if (mBgId[mBtnValue] != 0) {
            mContentLayout.setBackgroundResource(mBgId[mBtnValue]);
        }
        // Caption styling is applied only when BtText is given. Otherwise the TextView keeps its
        // layout defaults for size, colour and line limit.
        if (mTextStr != null) {
            mText.setText(mTextStr);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            mText.setTextColor(mTextId[mBtnValue]);
            mText.setMaxLines(maxLines);
            mText.setEllipsize(TextUtils.TruncateAt.END);
            if (bottomTextTopPadding != 0) {
                mText.setPadding(0, (int) bottomTextTopPadding, 0, 0);
            }
        }
        mImage.setImageResource(mImageId[mBtnValue]);

        // Returning true claims the gesture at ACTION_DOWN, which lets the later ACTION_UP and
        // ACTION_CANCEL events arrive here.
        setOnTouchListener((v, event) -> {
            System.out.println("event.getAction()--" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press always shows style 1, even when mBtnValue is already 1.
                    mImage.setImageResource(mImageId[1]);
                    mText.setTextColor(mTextId[1]);
                    if (mBgId[1] != 0) {
                        mContentLayout.setBackgroundResource(mBgId[1]);
                    }
                    break;
                // A cancelled gesture restores the current style and does not notify the listener.
                case MotionEvent.ACTION_CANCEL:
                    mImage.setImageResource(mImageId[mBtnValue]);
                    mText.setTextColor(mTextId[mBtnValue]);
                    if (mBgId[mBtnValue] != 0) {
                        mContentLayout.setBackgroundResource(mBgId[mBtnValue]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mImage.setImageResource(mImageId[mBtnValue]);
                    mText.setTextColor(mTextId[mBtnValue]);
                    if (mBgId[mBtnValue] != 0) {
                        mContentLayout.setBackgroundResource(mBgId[mBtnValue]);
                    }
                    // With singleClick enabled, MoreClickManager is keyed by the view's hashCode
                    // and decides whether this release counts as a repeat. A repeat still resets
                    // the visuals but skips the listener.
                    if (isSingleClick) {
                        if (MoreClickManager.getInstance().isMoreClick(v.hashCode())) {
                            break;
                        }
                    }
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(v, mPosition);
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
        mLayout.setOrientation(orientation);
        // Example: start 8, end 4, top 2, bottom 6 pixels gives setPadding(8, 2, 4, 6).
        mContentLayout.setPadding(mPadding[0], mPadding[2], mPadding[1], mPadding[3]);
    }

    /**
     * Updates the text colour and image for the new index but leaves the background on the old
     * style. The background changes only on touch or through a background setter.
     */
    public void setValue(int value) {
        mBtnValue = value;
        mText.setTextColor(mTextId[value]);
        mImage.setImageResource(mImageId[mBtnValue]);
    }

    public int getValue() {
        return mBtnValue;
    }

    /**
     * This position is passed to onTabClick so one listener can tell several buttons apart.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * The null check covers a layout that lacks the red_tip view, or a call made before inflation
     * finishes.
     */
    public void setShowRightTopRedTip(boolean isShow) {
        if (mRedTip != null) {
            mRedTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowRightRecondRedTip(boolean isShow) {
        if (mRedSecondTip != null) {
            mRedSecondTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * 设置正常资源
     */
    public void setNormalResource(int res) {
        // Only stores the id. The displayed icon changes on the next touch or on setValue.
        mImageId[0] = res;
    }

    /**
     * 设置选中资源
     */
    public void setSelectResource(int res) {
        mImageId[1] = res;
    }

    /**
     * 设置正常背景
     */
    public void setNormalBackground(int res) {
        mBgId[0] = res;
        // Reapplies the background for the current index, so setting the other slot leaves the
        // display as it was.
        mContentLayout.setBackgroundResource(mBgId[mBtnValue]);
    }

    /**
     * 设置选中背景
     */
    public void setSelectBackground(int res) {
        mBgId[1] = res;
        mContentLayout.setBackgroundResource(mBgId[mBtnValue]);
    }

    /**
     * 设置正常情况字体颜色
     */
    public void setNormalTextColor(int res) {
        // Stored only. The colour is shown on the next touch or setValue.
        mTextId[0] = res;
    }

    /**
     * 设置选中情况字体颜色
     */
    public void setSelectTextColor(int res) {
        mTextId[1] = res;
    }

    /**
     * 设置正常和选中情况图片资源
     */
    public void setImageResource(int res) {
        // Writing the same id to both slots keeps the icon unchanged while pressed.
        mImageId[0] = res;
        mImageId[1] = res;
        mImage.setImageResource(res);
    }

    /**
     * Replaces any previous listener. A null listener turns off notification.
     */
    public void setOnClick(OnTabClickListener listener) {
        this.mOnTabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }
}
