/*
 * A horizontal tab strip tied to a ViewPager, with a dot or underline marker drawn beneath the
 * tabs. setupWithViewPager posts a runnable that reads the adapter, builds one equally weighted
 * TextView per page title and registers pageChangeListener. onPageScrolled stores the page and
 * scroll fraction, and dispatchDraw uses them to slide the marker; onPageSelected restyles the
 * tabs. onMeasure adds itemMinHeight below the tabs to leave room for the marker. A blinking tab
 * is chosen with initFlashing before the tabs are built and stopped by stopFlashing or by
 * selecting that page.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mobile.utils.XUtils;
import com.xm.csee.R;

public class IndicatorView extends LinearLayout {
    private final static int BOTTOM_VIEW_TYPE_POINT = 0;
    private final static int BOTTOM_VIEW_TYPE_LINE = 1;

    private ViewPager viewPager;
    /**
     * Extra height below the tabs for the marker, set to circleRadius * 10 in initData.
     */
    private float itemMinHeight;
    private Paint paint;
    /**
     * Width of one page's share of the view, used to center dots when they are not packed by
     * circlePadding.
     */
    private float itemWidth;
    /**
     * Starts at 1, so before setup itemWidth spans the whole view.
     */
    private int itemCount = 1;
    //标题
    private CharSequence[] titles;
    private TextView[] textViews;
    private int normalTextColorId;
    private int selectedTextColorId;
    /**
     * Holds a color value from getColor, while selectedBackGroudId holds a drawable resource id.
     */
    private int normalBackGroudId;
    private int selectedBackGroudId;
    /**
     * Color value given to paint for both marker styles.
     */
    private int selectedBottomColorId;
    private float textSize;
    /**
     * Dot radius in point mode and stroke width in line mode; it also scales itemMinHeight.
     */
    private float circleRadius;
    /**
     * -1 when the attribute is absent; only a value above 0 switches dots to a packed, centered
     * row.
     */
    private float circlePadding;
    private float textPaddingTop, textPaddingLeft, textPaddingBottom, textPaddingRight;
    /**
     * 0 draws dots and 1 draws an underline; any other value draws no marker.
     */
    private int bottomViewType;
    private int currentPosition = 0;
    /**
     * Fraction, from 0 up to 1, of the scroll from currentPosition toward the next page, as
     * reported by onPageScrolled.
     */
    private float positionOffset = 0;
    /**
     * Read from the first tab on each draw and used to place the marker vertically.
     */
    private int textViewHeight;
    /**
     * -1 means no tab is marked to blink.
     */
    private int flashingPosition = -1;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by their index in the IndicatorView styleable, with defaults taken
        // from resources.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        if (array == null)
            return;
        normalTextColorId = array.getColor(4,
                getResources().getColor(R.color.default_normal_text_color));

        selectedTextColorId = array.getColor(7,
                getResources().getColor(R.color.theme_color));

        selectedBottomColorId = array.getColor(6,
                getResources().getColor(R.color.theme_color));

        selectedBackGroudId  = array.getResourceId(5,
                R.drawable.media_indicator_bg);

        normalBackGroudId = array.getColor(3,
                getResources().getColor(com.ui.libs.R.color.white));

        textSize = array.getDimension(12,
                XUtils.dp2px(getContext(), 16));

        textPaddingTop = array.getDimension(11, 0);
        textPaddingBottom = array.getDimension(8, 0);
        textPaddingLeft = array.getDimension(9, 0);
        textPaddingRight = array.getDimension(10, 0);
        circleRadius = array.getDimension(2,
                XUtils.dp2px(getContext(), 0));
        /**
         * 点之间的留空
         */
        circlePadding = array.getDimension(1, -1);
        bottomViewType = array.getInt(0, 0);
        // Recycled only after every read, because the TypedArray must not be used once it is
        // recycled.
        array.recycle();

        setOrientation(HORIZONTAL);

        // One paint serves both marker styles; only its alpha and stroke width change per draw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(selectedBottomColorId);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        try {
            // Deferred with post, so the adapter is read when the runnable runs. The try only
            // covers posting; exceptions inside run are not caught here.
            post(new Runnable() {
                @Override
                public void run() {
                    IndicatorView.this.viewPager = viewPager;
                    PagerAdapter adapter = viewPager.getAdapter();
                    // Without an adapter, viewPager is still stored, so dispatchDraw draws markers
                    // using the previous itemCount.
                    if (adapter == null) return;
                    itemCount = adapter.getCount();
                    if (itemCount > 0) {
                        currentPosition = viewPager.getCurrentItem();
                        positionOffset = 0;
                        viewPager.addOnPageChangeListener(pageChangeListener);
                        clearAllViews();
                        // Weight sum equals the page count and each tab has weight 1, so the tabs
                        // share the width equally.
                        IndicatorView.this.setWeightSum(itemCount);
                        titles = new CharSequence[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            titles[i] = adapter.getPageTitle(i);
                            // A null title ends setup here, after the old tabs are removed and the
                            // listener is added, so no tabs exist but markers are still drawn.
                            if (titles[i] == null) return;
                        }

                        // Must exist before createTextView, which stores each new tab in it.
                        textViews = new TextView[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            TextView textView = createTextView(i);
                            textView.setText(titles[i] == null ? "" : titles[i]);
                            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                            lp.weight = 1;
                            lp.gravity = Gravity.CENTER;
                            IndicatorView.this.addView(textView, lp);
                            textView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tag is the page index set in createTextView. Moving the
                                    // pager leads to onPageSelected, which restyles the tabs.
                                    viewPager.setCurrentItem((Integer) v.getTag());
                                }
                            });
                        }
                        // Triggers onMeasure again, so itemWidth is recomputed for the new
                        // itemCount.
                        requestLayout();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private TextView createTextView(int i) {
        textViews[i] = new TextView(getContext());
        // Tab 0 is given the selected background.
        textViews[0].setBackgroundResource(selectedBackGroudId);
        textViews[i].setTag(i);
        // textSize comes from getDimension in pixels, so the pixel unit avoids scaling it a second
        // time.
        textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textViews[i].setGravity(Gravity.CENTER);
        textViews[i].setClickable(true);
        // Index 0 starts bold in the selected color whatever currentPosition is; the others stay
        // normal until onPageSelected restyles them.
        textViews[i].setTextColor(i == 0 ? selectedTextColorId : normalTextColorId);
        textViews[i].setTypeface(i == 0 ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        textViews[i].setPadding((int) textPaddingLeft, (int) textPaddingTop, (int) textPaddingRight, (int) textPaddingBottom);
        // The blink is attached only here, so initFlashing must be called before the posted setup
        // runs.
        if (flashingPosition == i) {
            textViews[i].clearAnimation();
            textViews[i].setAnimation(AnimationUtils.loadAnimation(getContext(), com.xm.csee.R.anim.alpha_animation));
        }
        return textViews[i];
    }

    private void clearAllViews() {
        if (textViews != null) {
            for (TextView textView : textViews) {
                // Stops animations on the old tabs before they are removed.
                textView.clearAnimation();
            }
        }
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initData();
        // Runs after super so that initData sees the measured width. For example, a circleRadius
        // of 3px gives itemMinHeight 30, so 40px-high tabs yield a height of 70.
        setMeasuredDimension(getMeasuredWidth(), (int) itemMinHeight + getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the marker paints over the tabs.
        super.dispatchDraw(canvas);
        // Nothing is drawn until the posted setup has stored a pager.
        if (viewPager == null) return;
        canvas.save();

        if (textViews != null && textViews.length > 0) {
            if (textViews[0] != null) {
                textViewHeight = textViews[0].getHeight();
            }
        }

        if (bottomViewType == BOTTOM_VIEW_TYPE_POINT) {
            // The marker sits midway between the tab bottom and the view bottom, raised by the
            // bottom padding. For example, a height of 70 and tab height 40 give (70 + 40) / 2 =
            // 55.
            float cy = (getMeasuredHeight() + textViewHeight) / 2 - getPaddingBottom();
            // Every dot is drawn faint at alpha 100, then the current dot is drawn over them at
            // full alpha.
            paint.setAlpha(100);

            float startX = -1;
            if (circlePadding > 0) {
                float viewMeasuredWidth = getMeasuredWidth();
                // Each dot takes 2 * (pad + radius) and the row is centered. For example, width
                // 300, 3 items, pad 4px and radius 3 give a total of 42 and startX 129.
                startX = (viewMeasuredWidth - itemCount * (XUtils.dp2px(getContext(), circlePadding) + circleRadius) * 2) / 2f;
            }

            for (int i = 0; i < itemCount; i++) {
                float cx = 0;
                // If the packed row is wider than the view, startX is 0 or less and the dots fall
                // back to one per tab center. Continuing the example, packed centers are 129 + 7 *
                // (2i + 1), so 136, 150 and 164.
                if (startX > 0) {
                	cx = startX + (XUtils.dp2px(getContext(), circlePadding) + circleRadius) * (i * 2 + 1);
                } else {
                	cx = i * itemWidth + itemWidth / 2f;
                }
                canvas.drawCircle(cx, cy, circleRadius, paint);
            }
            paint.setAlpha(255);
            float cx2 = 0;
            if (circlePadding > 0 && startX > 0) {
                // The current dot's x uses the position plus the scroll fraction, so it slides.
                // For example, position 1 with offset 0.5 gives 129 + 7 * 4 = 157, between 150 and
                // 164.
                cx2 = startX + (XUtils.dp2px(getContext(), circlePadding) + circleRadius) * ((currentPosition + positionOffset) * 2 + 1);
            } else {
                // In the fallback, with itemWidth 100 the centers are 50, 150 and 250, and
                // position 1.5 lands at 200.
                cx2 = (currentPosition + positionOffset) * itemWidth + itemWidth / 2f;
            }
            System.out.println("dispatchDraw:"+getMeasuredHeight() + " " + cy + " " + textViewHeight);
            canvas.drawCircle(cx2, cy, circleRadius, paint);
        } else if (bottomViewType == BOTTOM_VIEW_TYPE_LINE && textViews != null) {
            paint.setStrokeWidth(circleRadius);
            float itemWidth = textViews[currentPosition].getWidth();
            float itemStartX = textViews[currentPosition].getX();
            float itemWidth2 = itemWidth;
            // At rest the line covers the middle half of the current tab. For example, a tab at x
            // 100 with width 100 gives a line from 125 to 175.
            float itemStartX2 = itemStartX + itemWidth * positionOffset + itemWidth / 4;
            float itemEndX2 = itemStartX2 + itemWidth2 / 2;
            // While scrolling, both ends blend toward the next tab's middle half. With both tabs
            // 100 wide, offset 0.5 gives a line from 175 to 225, and offset 1 gives 225 to 275.
            if (positionOffset != 0 && currentPosition + 1 < textViews.length) {
                float itemWidth1 = textViews[currentPosition + 1].getWidth();
                float itemStartX1 = textViews[currentPosition].getX() + itemWidth * (1 - positionOffset) / 4;
                itemStartX2 = itemStartX1 + itemWidth * positionOffset + itemWidth1 * positionOffset / 4;
                itemEndX2 = itemStartX2 + itemWidth * (1 - positionOffset) / 2 + itemWidth1 * positionOffset / 2;
            }

            float lineY = (getMeasuredHeight() + textViewHeight) / 2 - getPaddingBottom();
            canvas.drawLine(itemStartX2, lineY, itemEndX2, lineY, paint);
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first sizing, from 0x0, is skipped because onMeasure has already run initData; later
        // size changes recompute itemWidth.
        if (oldh != 0 || oldw != 0) {
            initData();
        }
    }

    private void initData() {
        // The guard keeps an empty adapter from causing a division by zero.
        if (itemCount > 0) {
            itemWidth = getMeasuredWidth() * 1f / (itemCount);
            itemMinHeight = circleRadius * 10;
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the pair on screen. invalidate makes dispatchDraw move
            // the marker.
            IndicatorView.this.positionOffset = positionOffset;
            IndicatorView.this.currentPosition = position;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Resets every tab to the normal style with a white background before styling the
            // selected tab.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setSelected(false);
                if (child instanceof TextView) {
                    TextView textView = (TextView) child;
                    textView.setTextColor(normalTextColorId);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    textView.setBackgroundColor(Color.WHITE);
                }
            }
            // getChildAt returns null when no tab exists at that index, for example when setup
            // stopped at a null title.
            View currentChild = getChildAt(position);
            if (currentChild != null) {
                currentChild.setSelected(true);
                if (currentChild instanceof TextView) {
                    TextView textView = (TextView) currentChild;
                    textView.setTextColor(selectedTextColorId);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    textView.setBackgroundResource(selectedBackGroudId);
                }
            }
            // Selecting the blinking page stops its blinking.
            if (position == flashingPosition) {
                stopFlashing(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public void initFlashing(int position) {
        flashingPosition = position;
    }

    public void stopFlashing(int position) {
        // Out-of-range positions, or tabs not yet built, leave flashingPosition unchanged.
        if (textViews == null || position < 0 || position >= textViews.length) return;
        textViews[position].clearAnimation();
        flashingPosition = -1;
    }
}
