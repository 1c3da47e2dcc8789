/*
 * A configurable list row for Android layouts. The constructor inflates a fixed row layout into
 * itself and copies the ListSelectItem styled attributes into fields. onFinishInflate then applies
 * those fields to the title, tip, right text, two-state left and right icons, optional multi-state
 * switch, divider lines and custom views inflated from resource ids. An optional extra panel
 * (seekbar, roller radio group, spinner or free frame layout, chosen by the ExtraMode attribute)
 * is inflated from a ViewStub and wired so its current value is written into the right-hand text
 * view. toggleExtraView opens or closes that panel, moves the right icon index, and walks up the
 * ancestors hiding sibling views while it is open and restoring them when it closes, recording in
 * a map which siblings were visible.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.utils.MoreClickManager;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.ui.libs.R;

import java.util.HashMap;

/**
 * T is the type that the first child of the RightExtraViewLayout resource is cast to, unchecked. M
 * is the value type carried by the extra spinner and returned by getExtraRightValue.
 */
public class ListSelectItem<T extends View, M> extends LinearLayout implements View.OnClickListener {
    /**
     * These values are compared with the integer read from the ExtraMode attribute. Each non-zero
     * value leaves exactly one child of the inflated extra layout visible.
     */
    private static final int EXTRA_MODE_NONE = 0;//额外内容的类型---无
    private static final int EXTRA_MODE_SEEKBAR = 1;//额外内容的类型---seekbar
    private static final int EXTRA_MODE_ROLLER = 2;//额外内容的类型---roller
    private static final int EXTRA_MODE_SPINNER = 3;//额外内容的类型---spinner
    private static final int EXTRA_MODE_FRAME_LAYOUT = 4;//额外内容的类型---FrameLayout

    private FrameLayout tipExtraViewLayout;//上下元素布局

    private FrameLayout rightExtraViewLayout;
    private LinearLayout contentLayout;

    /**
     * The stub and the extra fields below are assigned only when extraMode is not EXTRA_MODE_NONE,
     * so in that mode they stay null. The toggle methods and isExtraViewShow return early for that
     * reason.
     */
    private ViewStub extraViewStub;//延时加载的父布局
    private FrameLayout extraRootLayout;//父布局（seekbar，radiogroup，spinner的根布局）
    private FrameLayout extraFrameLayout;//用户自定义的根布局
    private SeekBar extraSeekbar;//seekbar
    private RollerRadioGroup extraRoller;//横向的滚动radiogroup
    private ExtraSpinner<M> extraSpinner;//spinner（里面参数不固定，所以声明泛型）

    private MoreSelectSwitch btnSwitch;

    private String _text;
    private int _textColor;
    private float _textSize;
    private boolean isTitleTextSingleLine;
    private String _tip;
    private int _tipColor;
    private float _tipSize;
    private String _right;
    private int _rightColor;
    private float _rightSize;
    private int _lineColor;
    private float _lineMargin;

    /**
     * Top and bottom divider views. Their colour comes from _lineColor, and their visibility is
     * changed only by setShowTopLine, setShowBottomLine and toggleExtraView.
     */
    private View mLine1, mLine2;

    private boolean isShowTopLine;//是否顯示頂部橫線
    private boolean isShowBottomLine;//是否顯示底部橫線

    private LinearLayout leftContent;
    private float leftMargin;//左邊的icon與其父容器左邊的距離

    private XCRoundRectImageView _imageLeft = null;
    private ImageView _imageRight = null;

    //额外内容的类型
    private int extraMode = EXTRA_MODE_NONE;
    //左边的Icon
    private int[] _imgLeftId = new int[2];
    //右边的Icon
    private int[] _imgRightId = new int[2];
    /**
     * Only the right icon's click handler checks this flag. Clearing it stops taps from flipping
     * the icon and the panel, but it does not disable any view.
     */
    private boolean mEnableFlag = true;

    /**
     * These index into the two-slot icon arrays, so only 0 and 1 are valid; any other value throws
     * ArrayIndexOutOfBoundsException when the icon is set. For the right icon, 0 means the extra
     * panel is closed and 1 means it is open.
     */
    private int _leftValue;
    private int _rightValue;

    private T rightExView;
    private int rightExViewId;//右边额外元素布局
    private ViewGroup tipExView;
    private int tipExViewId;//tip额外元素布局
    /**
     * Read from RightClickable, default true. It decides whether the right icon and the switch
     * accept clicks and whether the toggle handler is installed on the icon.
     */
    private boolean rightClickable;

    //在布局加载完成之后调用的
    @Override
    protected void onFinishInflate() {
        // This runs after the constructor, so every attribute-backed field is already filled. Each
        // block below finds a child of the inflated row and applies those fields to it.
        super.onFinishInflate();

        // The stub is inflated only for a non-none mode. Inflating replaces the stub in its
        // parent, so the extra views are then looked up by their own ids.
        if (extraMode != EXTRA_MODE_NONE) {
            extraViewStub = (ViewStub) findViewById(R.id.extra_view_stub);
            extraViewStub.setPadding((int) contentPaddingStart, 0, (int) contentPaddingEnd, 0);
            extraViewStub.inflate();
            extraRootLayout = (FrameLayout) findViewById(R.id.extra_content);
            extraSeekbar = (SeekBar) findViewById(R.id.extra_seekbar);
            extraRoller = (RollerRadioGroup) findViewById(R.id.extra_roller);
            extraSpinner = (ExtraSpinner<M>) findViewById(R.id.extra_spinner);
            extraFrameLayout = (FrameLayout) findViewById(R.id.extra_frame_layout);

            //只显示当前模式对应的额外控件
            extraSeekbar.setVisibility(extraMode == EXTRA_MODE_SEEKBAR ? VISIBLE : GONE);
            extraRoller.setVisibility(extraMode == EXTRA_MODE_ROLLER ? VISIBLE : GONE);
            extraSpinner.setVisibility(extraMode == EXTRA_MODE_SPINNER ? VISIBLE : GONE);
            extraFrameLayout.setVisibility(extraMode == EXTRA_MODE_FRAME_LAYOUT ? VISIBLE : GONE);

            // Listeners are attached only after the views above are found, because setupExtraView
            // dereferences the field for the active mode.
            setupExtraView();
        }

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        contentLayout.setPadding((int) contentPaddingStart, (int) contentPaddingTop, (int) contentPaddingEnd,
                (int) contentPaddingBottom);

        leftContent = (LinearLayout) findViewById(R.id.left_content);//(左边的元素的预加载的布局)
        MarginLayoutParams lastLP = (MarginLayoutParams) leftContent.getLayoutParams();
        // Writes the margin straight into the existing layout params. The default is dp2px(8), for
        // example 16 px at a density of 2.0.
        lastLP.leftMargin = (int) leftMargin;//左边的icon与其父容器的左边框的距离

        _imageLeft = (XCRoundRectImageView) findViewById(R.id.icon);
        if (_imageLeft != null) {
            // _leftValue is still 0 here, so the ImageLeft1 resource is shown first.
            _imageLeft.setImageResource(_imgLeftId[_leftValue]);
        }
        _imageRight = (ImageView) findViewById(R.id.icon2);//右边的Icon图标
        if (_imageRight != null) {
            // When neither right icon attribute is set, both slots are 0 and the icon is hidden
            // instead of being given a resource.
            if (_imgRightId[0] == 0 && _imgRightId[1] == 0) {
                _imageRight.setVisibility(GONE);
            } else {
                _imageRight.setVisibility(VISIBLE);
                _imageRight.setImageResource(_imgRightId[_rightValue]);
                _imageRight.setClickable(rightClickable);
            }
        }
        btnSwitch = (MoreSelectSwitch) findViewById(R.id.btn_switch);
        if (btnSwitch != null) {
            // 设置切换个数
            btnSwitch.setSwitchCount(switchCount);
            // 设置打开颜色
            btnSwitch.setOpenColorId(switchOpenColorId);
            // 设置关闭颜色
            btnSwitch.setCloseColorId(switchCloseColorId);
            btnSwitch.setClickable(rightClickable);
        }
        // When ShowSwitch is true, the switch takes the right icon's place.
        if (isShowSwitch) {
            _imageRight.setVisibility(View.GONE);
            btnSwitch.setVisibility(View.VISIBLE);
        } else {
            btnSwitch.setVisibility(View.GONE);
        }

        rightExtraViewLayout = (FrameLayout) findViewById(R.id.right_ex_view_layout);//右边的额外元素的加载的布局id
        // A non-zero RightExtraViewLayout resource is inflated into its frame, and its first child
        // is kept as rightExView. The right icon is hidden so the custom view replaces it.
        if (rightExViewId != 0) {
            LayoutInflater.from(getContext()).inflate(rightExViewId, rightExtraViewLayout, true);
            rightExView = (T) rightExtraViewLayout.getChildAt(0);//获取添加进去的布局
            rightExtraViewLayout.setVisibility(VISIBLE);
            _imageRight.setVisibility(GONE);
        }

        tipExtraViewLayout = (FrameLayout) findViewById(R.id.tip_ex_view_layout);//上下的元素的加载的布局id
        // The tip area follows the same pattern: the first child of the inflated layout is kept in
        // tipExView for callers to fill through getTipExView.
        if (tipExViewId != 0) {
            LayoutInflater.from(getContext()).inflate(tipExViewId, tipExtraViewLayout, true);
            tipExView = (ViewGroup) tipExtraViewLayout.getChildAt(0);//获取添加进去的布局的对象
            tipExtraViewLayout.setVisibility(VISIBLE);//设置此布局可见即可，里面的元素的添加在代码之中。
        }

        TextView tv = (TextView) findViewById(R.id.tv);
        // Colour, size, the single-line flag and the text style are applied only when a Title
        // attribute was given; setTitle later changes only the text.
        if (_text != null && tv != null) {
            tv.setText(_text);
            tv.setTextColor(_textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
            tv.setSingleLine(isTitleTextSingleLine);
            tv.setTypeface(Typeface.defaultFromStyle(titleTextStyle));
        }

        TextView tips = (TextView) findViewById(R.id.tv_tip);
        if (tips != null) {
            // The tip string is passed through FunSDK.TS before the emptiness check, so the tip
            // line is hidden when that result is empty. Top padding is applied only to a visible
            // tip.
            String tip = FunSDK.TS(_tip);
            if (TextUtils.isEmpty(tip)) {
                tips.setVisibility(GONE);
            } else {
                tips.setVisibility(VISIBLE);
                tips.setText(tip);//左边提示的元素
                tips.setTextColor(_tipColor);
                tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, _tipSize);

                if (tipPaddingTop != 0) {
                    tips.setPadding(0, (int) tipPaddingTop, 0, 0);//设置提示元素的顶部padding值。
                }
            }
        }

        TextView tvright = (TextView) findViewById(R.id.tv_right);//右边的中间的Textview控件
        // Without a Cap attribute the right text view is hidden. The seekbar, roller and spinner
        // callbacks and setRightText later write into it but do not make it visible again.
        if (_right != null && tvright != null) {
            tvright.setText(_right);
            tvright.setTextColor(_rightColor);
            tvright.setTextSize(TypedValue.COMPLEX_UNIT_PX, _rightSize);
        } else {
            tvright.setVisibility(View.GONE);
        }
        mLine1 = findViewById(R.id.line1);
        // Only the colour is applied here, and only when the line is meant to show and LineColor
        // is non-zero. Visibility stays as the layout defines it.
        if (isShowTopLine && _lineColor != 0 && mLine1 != null) {
            mLine1.setBackgroundColor(_lineColor);
        }
        mLine2 = findViewById(R.id.line2);
        if (isShowBottomLine && _lineColor != 0 && mLine2 != null) {
            mLine2.setBackgroundColor(_lineColor);
        }
        // A non-zero LineMargin insets both dividers by the same amount on the left and on the
        // right.
        if (_lineMargin != 0) {
            if (mLine1 != null) {
                ((MarginLayoutParams) mLine1.getLayoutParams()).leftMargin = (int) _lineMargin;
                ((MarginLayoutParams) mLine1.getLayoutParams()).rightMargin = (int) _lineMargin;
            }
            if (mLine2 != null) {
                ((MarginLayoutParams) mLine2.getLayoutParams()).leftMargin = (int) _lineMargin;
                ((MarginLayoutParams) mLine2.getLayoutParams()).rightMargin = (int) _lineMargin;
            }
        }
        // Tap trace: with _rightValue 0, a tap sets it to 1, shows the second right icon and calls
        // toggleExtraView(false), which opens the panel; the next tap returns to 0 and closes it.
        // The right-click listener runs after the toggle, so it sees the new state.
        if (rightClickable) {
            _imageRight.setOnClickListener((View v) -> {
                if (mEnableFlag == true) {
                    _rightValue = _rightValue == 0 ? 1 : 0;
                    _imageRight.setImageResource(_imgRightId[_rightValue]);
                    toggleExtraView(_rightValue != 0 ? false : true);
                    if (mOnRightImageClickListener != null)
                        mOnRightImageClickListener.onClick(this, v);
                }
            });
        }
        // A width or height of zero keeps the layout's own size; non-zero dimensions overwrite the
        // left icon's layout params.
        if (leftImageWidth != 0) {
            ViewGroup.LayoutParams p = _imageLeft.getLayoutParams();
            if (p != null) {
                p.width = (int) leftImageWidth;
            }
        }
        if (leftImageHeight != 0) {
            ViewGroup.LayoutParams p = _imageLeft.getLayoutParams();
            if (p != null) {
                p.height = (int) leftImageHeight;
            }
        }
        // No attribute feeds leftImgRadius, so only a value set earlier through setLeftImgRadius
        // is applied here.
        if (leftImgRadius > 0f) {
            _imageLeft.setImageRadius(leftImgRadius);
        }
    }

    /**
     * Chains to the three-argument constructor with null attributes, so every field takes its
     * default.
     */
    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout into this view and reads every styled attribute into fields. Nothing
     * is applied to child views here; onFinishInflate does that.
     */
    public ListSelectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.list_select_item, this, true);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
        _imgLeftId[0] = mTypedArray.getResourceId(R.styleable.ListSelectItem_ImageLeft1, 0);
        _imgLeftId[1] = mTypedArray.getResourceId(R.styleable.ListSelectItem_ImageLeft2, 0);

        _imgRightId[0] = mTypedArray.getResourceId(R.styleable.ListSelectItem_ImageRight1, 0);
        _imgRightId[1] = mTypedArray.getResourceId(R.styleable.ListSelectItem_ImageRight2, 0);

        // IconValue selects the starting right icon and, through toggleExtraView, the starting
        // open or closed meaning. It must be 0 or 1.
        _rightValue = mTypedArray.getInt(R.styleable.ListSelectItem_IconValue, 0);

        _text = mTypedArray.getString(R.styleable.ListSelectItem_Title);
        _textColor = mTypedArray.getColor(R.styleable.ListSelectItem_ItemTitleColor, 0);
        // Sizes are read as pixel dimensions and later applied with COMPLEX_UNIT_PX, so they are
        // not scaled a second time.
        _textSize = mTypedArray.getDimension(R.styleable.ListSelectItem_ItemTitleSize, getResources().getDimension(R.dimen.item_text_size));
        isTitleTextSingleLine = mTypedArray.getBoolean(R.styleable.ListSelectItem_ItemTitleSingleLine, false);
        _tipColor = mTypedArray.getColor(R.styleable.ListSelectItem_ItemTipColor, getResources().getColor(R.color.hint_color));
        _tip = mTypedArray.getString(R.styleable.ListSelectItem_Tip);

        tipPaddingTop = mTypedArray.getDimension(R.styleable.ListSelectItem_TipPaddingTop, 0);
        _tipSize = mTypedArray.getDimension(R.styleable.ListSelectItem_ItemTipSize, getResources().getDimension(R.dimen.bottom_tip_text_size));
        _right = mTypedArray.getString(R.styleable.ListSelectItem_Cap);
        _rightColor = mTypedArray.getColor(R.styleable.ListSelectItem_CapColor, 0);
        _rightSize = mTypedArray.getDimension(R.styleable.ListSelectItem_CapSize, getResources().getDimension(R.dimen.item_right_cap_size));

        _lineColor = mTypedArray.getColor(R.styleable.ListSelectItem_LineColor, 0);
        _lineMargin = mTypedArray.getDimension(R.styleable.ListSelectItem_LineMargin, 0);

        extraMode = mTypedArray.getInt(R.styleable.ListSelectItem_ExtraMode, EXTRA_MODE_NONE);
        leftMargin = mTypedArray.getDimension(R.styleable.ListSelectItem_leftMargin, dp2px(8));

        rightExViewId = mTypedArray.getResourceId(R.styleable.ListSelectItem_RightExtraViewLayout, 0);
        tipExViewId = mTypedArray.getResourceId(R.styleable.ListSelectItem_TipExtraViewLayout, 0);

        rightClickable = mTypedArray.getBoolean(R.styleable.ListSelectItem_RightClickable, true);
        // By default the top divider is shown and the bottom one is not. These flags also drive
        // the divider and title bar handling in toggleExtraView.
        isShowTopLine = mTypedArray.getBoolean(R.styleable.ListSelectItem_ShowTopLine, true);
        isShowBottomLine = mTypedArray.getBoolean(R.styleable.ListSelectItem_ShowBottomLine, false);//默認false
        // Padding defaults to 15 dp at the start and end. It is applied to both the content row
        // and the extra view stub in onFinishInflate.
        contentPaddingStart = mTypedArray.getDimension(R.styleable.ListSelectItem_android_paddingStart, dp2px(15));
        contentPaddingEnd = mTypedArray.getDimension(R.styleable.ListSelectItem_android_paddingEnd, dp2px(15));
        contentPaddingTop = mTypedArray.getDimension(R.styleable.ListSelectItem_contentPaddingTop, dp2px(0));
        contentPaddingBottom = mTypedArray.getDimension(R.styleable.ListSelectItem_contentPaddingBottom, dp2px(0));

        leftImageWidth = mTypedArray.getDimension(R.styleable.ListSelectItem_ImageLeftWidth, 0);
        leftImageHeight = mTypedArray.getDimension(R.styleable.ListSelectItem_ImageLeftHeight, 0);

        // singleClick enables the repeated-click filter in onClick.
        isSingleClick = mTypedArray.getBoolean(R.styleable.ListSelectItem_singleClick, false);

        // This int is passed to Typeface.defaultFromStyle for the title; for example,
        // Typeface.BOLD, which is 1, gives a bold title.
        titleTextStyle = mTypedArray.getInt(R.styleable.ListSelectItem_android_textStyle, Typeface.NORMAL);

        // 获取switch切换个数
        switchCount = mTypedArray.getInt(R.styleable.ListSelectItem_SwitchCount, 2);

        // switch打开的背景颜色
        switchOpenColorId = mTypedArray.getColor(R.styleable.ListSelectItem_OpenColor,
                context.getResources().getColor(R.color.theme_color));

        // switch关闭的背景颜色
        switchCloseColorId = mTypedArray.getColor(R.styleable.ListSelectItem_CloseColor,
                context.getResources().getColor(R.color.btn_unselected));

        // ShowSwitch also gates setSwitchState, getSwitchState and
        // setOnMoreSelSwitchClickListener.
        isShowSwitch = mTypedArray.getBoolean(R.styleable.ListSelectItem_ShowSwitch, false);// 是否显示switch

        // Recycling releases the TypedArray, so no attribute may be read after this line.
        mTypedArray.recycle();
    }

    /**
     * Installs a listener only for the active mode. The frame layout mode gets none, so its
     * content is left to the caller through getExtraFrameLayout.
     */
    private void setupExtraView() {
        //横向的滚动的Seekbar模式
        if (extraMode == EXTRA_MODE_SEEKBAR) {//传入的布局是seekbar
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    TextView tv = (TextView) findViewById(R.id.tv_right);
                    if (tv != null) {
                        // Progress is written as decimal text; for example, progress 42 shows "42"
                        // on the right. The view is looked up again on every change.
                        tv.setText("" + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (extraMode == EXTRA_MODE_ROLLER) {//传入的是滚动的Radiogroup
            extraRoller.setOnRollerListener(new RollerRadioGroup.OnRollerListener() {

                @Override
                public void onItemSelected(RollerRadioGroup rollerRadioGroup, int pos, int id) {
                    // The roller's data list is indexed by the selected position and each entry is
                    // cast to String, so the list must hold strings.
                    String str = (String) rollerRadioGroup.getData().get(pos);
                    TextView tv = (TextView) findViewById(R.id.tv_right);
                    if (tv != null) {
                        tv.setText("" + str);
                    }

                }
            });
        } else if (extraMode == EXTRA_MODE_SPINNER) {//spinner
            // A spinner pick writes its text to the right and closes the panel with
            // toggleExtraView(true). Only then does it forward position, text and value to the
            // listener from setOnExtraSpinnerItemListener.
            extraSpinner.setOnExtraSpinnerItemListener((position, text, value) -> {
                TextView tv = (TextView) findViewById(R.id.tv_right);
                if (tv != null) {
                    tv.setText(text);
                }
                toggleExtraView(true);
                if (mOnExSpinnerItemLs != null) {
                    mOnExSpinnerItemLs.onItemClick(position, text, value);
                }

            });
        }
    }


    public void toggleExtraView(boolean isChecked) {
        // Uses the window's root view as the stop point, so siblings are handled in every ancestor
        // below the root.
        toggleExtraView(isChecked, getRootView());
    }

    /**
     * 展开或者收起ExtraView
     *
     * @param isChecked true 收起ExtraView并恢复其他控件，false 展开ExtraView并隐藏其他控件
     * @param rootView  向上处理兄弟控件时停止的父布局
     */
    public void toggleExtraView(final boolean isChecked, final View rootView) {
        // No extra panel exists in this mode, and extraRootLayout would be null.
        if (extraMode == EXTRA_MODE_NONE) {
            return;
        }

        extraRootLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        // Keeps the right icon index in step with the panel: closed maps to 0 and open maps to 1.
        _rightValue = isChecked ? 0 : 1;
        _imageRight.setImageResource(_imgRightId[_rightValue]);
        // Closing restores the bottom divider to the stored isShowBottomLine. Opening always shows
        // it, coloured with LineColor when that is set.
        if (isChecked) {
            setShowBottomLine(isShowBottomLine);
        } else {
            if (_lineColor != 0 && mLine2 != null) {
                mLine2.setBackgroundColor(_lineColor);
            }
            mLine2.setVisibility(View.VISIBLE);
        }
        // The visibility record is created on the first toggle, so removeViewVisible called before
        // any toggle does nothing.
        if (isViewVisibleMap == null) {
            isViewVisibleMap = new HashMap<>();
        }
        // Here isChecked true means restore the siblings, and false means hide them.
        dealWithHideShowExtraView(isChecked, rootView, this);
    }

    /**
     * Flips the current state. A visible panel is passed as isChecked true, which closes it; a
     * hidden one is passed as false, which opens it.
     */
    public void toggleExtraView() {
        if (extraMode == EXTRA_MODE_NONE) {
            return;
        }

        toggleExtraView(extraRootLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Flips the state in the same way as the no-argument version, but stops the sibling walk at
     * the given view.
     */
    public void toggleExtraView(View rootView) {
        if (extraMode == EXTRA_MODE_NONE) {
            return;
        }
        toggleExtraView(extraRootLayout.getVisibility() == View.VISIBLE, rootView);
    }

    public boolean isExtraViewShow() {
        // Returns false in EXTRA_MODE_NONE, where no panel was inflated.
        if (extraRootLayout == null) {
            return false;
        } else {
            return extraRootLayout.getVisibility() == View.VISIBLE;
        }
    }


    /**
     * Keyed by child.hashCode(). For plain siblings, an entry means the view was visible before
     * the panel opened and must be shown again on close. For title bars, the value is the bottom
     * line state to restore.
     */
    private HashMap<Integer, Boolean> isViewVisibleMap;

    /**
     * Recursion trace for a chain item -> A -> B -> rootView: siblings of the item inside A are
     * processed first, then siblings of A inside B. The call on B stops because its parent is
     * rootView, so the children of rootView itself are left alone. A null rootView or a view with
     * no parent also ends the walk.
     */
    private void dealWithHideShowExtraView(boolean isExpand, View rootView, ViewGroup listSelectItem) {
        if (rootView == null || listSelectItem == null)
            return;

        ViewParent parent_ = listSelectItem.getParent();
        if (parent_ == null)
            return;

        ViewGroup parent = (ViewGroup) parent_;
        if (parent == rootView)
            return;

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null)
                continue;
            // Skips the branch that contains this item at every level, so the item and its
            // ancestors stay visible.
            if (child == this || child == listSelectItem)
                continue;
            // Title bars are matched by simple class name and are never hidden; only their bottom
            // line is switched off while the panel is open. Nothing is done to them when the top
            // divider is off.
            if (child.getClass().getSimpleName().equals(XTitleBar.class.getSimpleName())) {
                if (!isShowTopLine)
                    continue;
                if (isExpand) {
                    if (isViewVisibleMap.containsKey(child.hashCode())) {
                        Boolean isVisible = isViewVisibleMap.get(child.hashCode());
                        if (isVisible != null) {
                            ((XTitleBar) child).setShowBottomLine(isVisible);
                        }
                    }
                } else {
                    // Stores the title bar's bottom-line state before clearing it, so closing
                    // restores the previous value instead of forcing it on. The entry is kept
                    // after restoring.
                    isViewVisibleMap.put(child.hashCode(), ((XTitleBar) child).isShowBottomLine());
                    ((XTitleBar) child).setShowBottomLine(false);
                }

            } else if (isExpand) {// 展开
                // Only views recorded as visible are shown again, with the show animation, and
                // their entry is then removed so each record is used once.
                if (isViewVisibleMap.containsKey(child.hashCode())) {
                    child.setVisibility(View.VISIBLE);
                    child.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show));
                    isViewVisibleMap.remove(child.hashCode());
                }
            } else {// 隐藏
                // Views that were already hidden are not recorded, so closing leaves them hidden.
                // Every sibling is set to GONE either way.
                if (child.getVisibility() == View.VISIBLE) {
                    isViewVisibleMap.put(child.hashCode(), true);
                }
                child.setVisibility(View.GONE);
            }
        }
        // Moves one level up, treating the parent as the branch to keep.
        dealWithHideShowExtraView(isExpand, rootView, parent);
    }


    /**
     * Drops a view's record so that closing the panel leaves that view hidden.
     */
    public void removeViewVisible(View childAt) {
        if (childAt == null)
            return;
        if (isViewVisibleMap == null) {
            return;
        }
        if (isViewVisibleMap.containsKey(childAt.hashCode())) {
            isViewVisibleMap.remove(childAt.hashCode());
        }
    }

    /**
     * Null in EXTRA_MODE_NONE. In frame layout mode it is the visible container for the caller's
     * content.
     */
    public ViewGroup getExtraFrameLayout() {
        return extraFrameLayout;
    }

    /**
     * get current select index
     *
     * @return index
     */
    public int getRightValue() {
        // When the panel is toggled through this class, the value is 0 while it is closed and 1
        // while it is open; setRightImage can also set it.
        return _rightValue;
    }

    public int getLeftValue() {
        return _leftValue;
    }

    /**
     * set left image index
     *
     * @param img index
     */
    public void setLeftImage(int img) {
        // Only 0 and 1 select a stored left icon; other values throw
        // ArrayIndexOutOfBoundsException.
        this._leftValue = img;
        _imageLeft.setImageResource(_imgLeftId[img]);
    }

    public void setLeftImageResource(int resId) {
        // Writes the resource into both slots, so later setLeftImage calls keep showing it. A
        // value of 0 is ignored.
        if (resId != 0) {
            _imgLeftId[0] = resId;
            _imgLeftId[1] = resId;
            _imageLeft.setImageResource(resId);
        }
    }

    public ImageView getImageLeft() {
        return _imageLeft;
    }

    public TextView getTitleView() {
        // Looked up on each call rather than cached.
        return (TextView) findViewById(R.id.tv);
    }

    /**
     * set right image index
     *
     * @param img index
     */
    public void setRightImage(int img) {
        this._rightValue = img;
        // Only the icon and the index change; the extra panel is not opened or closed.
        _imageRight.setImageResource(_imgRightId[img]);
    }

    public void setRightImageVisibility(int visible) {
        _imageRight.setVisibility(visible);
    }

    public void setRightClickEnable(boolean flag) {
        // Acts on the icon view itself, independently of the mEnableFlag check in the toggle
        // handler.
        _imageRight.setEnabled(flag);
        _imageRight.setClickable(flag);
    }

    private OnLeftImageClickListener mOnLeftImageClickListener;
    /**
     * Called after each toggle caused by a tap on the right icon.
     */
    private OnRightImageClickListener mOnRightImageClickListener;
    /**
     * Receives spinner picks after the panel has been closed.
     */
    private ExtraSpinnerAdapter.OnExtraSpinnerItemListener mOnExSpinnerItemLs;

    public interface OnLeftImageClickListener {
        public void onClick(ListSelectItem v, View clickV);
    }

    public interface OnRightImageClickListener {
        public void onClick(ListSelectItem v, View clickV);
    }

    public void setOnLeftClick(OnLeftImageClickListener listener) {
        this.mOnLeftImageClickListener = listener;
    }

    public void setOnRightClick(OnRightImageClickListener listener) {
        mOnRightImageClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (isSingleClick) {
            // With singleClick set, a click that MoreClickManager reports as a repeat for this
            // view's hash code is dropped before the item listener runs.
            if (MoreClickManager.getInstance().isMoreClick(view.hashCode())) {
                return;
            }
        }
        if (mItemClickListener != null) {
            mItemClickListener.onClick(view);
        }
    }

    public String getRightText() {
        // Returns the right text as a String, or null when the row has no tv_right view.
        TextView tv = (TextView) findViewById(R.id.tv_right);
        if (tv != null) {
            return tv.getText().toString();
        }
        return null;

    }

    public View getRightView() {
        return (TextView) findViewById(R.id.tv_right);

    }

    public void setRightText(CharSequence text) {
        try {
            TextView tv = (TextView) findViewById(R.id.tv_right);
            // Null text is ignored, which leaves the previous right text; the view's visibility is
            // not changed.
            if (text != null && tv != null) {
                tv.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * click enable
     *
     */
    public void setEnable(Boolean flag) {
        // Only affects the right icon's toggle handler; greying out the row is done by setEnabled.
        mEnableFlag = flag;
    }

    public void setTitle(String str) {
        // Null leaves the title unchanged, and the colour and size from the attributes stay as
        // they were.
        if (str != null) {
            TextView tv = (TextView) this.findViewById(R.id.tv);
            tv.setText(str);
        }
    }

    public void setTitleColor(int colorId) {
        ((TextView) this.findViewById(R.id.tv)).setTextColor(colorId);
    }

    public void setTip(String str) {
        // Re-applies the stored tip colour and size, then shows the tip only for non-empty text;
        // null or "" hides it. Unlike onFinishInflate, this method sets the text as given without
        // FunSDK.TS.
        TextView tv = (TextView) this.findViewById(R.id.tv_tip);
        if (str != null) {
            tv.setTextColor(_tipColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _tipSize);
            tv.setText(str);
            String strtext = str;
            if (!TextUtils.isEmpty(strtext)) {
                tv.setVisibility(VISIBLE);
            } else {
                tv.setVisibility(GONE);
            }
        } else {
            tv.setVisibility(GONE);
        }

    }

    public String getTip() {
        TextView tv = (TextView) this.findViewById(R.id.tv_tip);
        return tv.getText().toString();
    }

    public void setTipColor(int colorId) {
        // The colour is stored so that later setTip and setEnabled(true) calls reuse it.
        _tipColor = colorId;
        TextView tv = (TextView) this.findViewById(R.id.tv_tip);
        if (tv != null) {
            tv.setTextColor(colorId);
        }

    }

    public void setRightImage(Bitmap img) {
        // Draws the bitmap without changing _rightValue, so the next toggle replaces it with a
        // resource from _imgRightId.
        _imageRight.setImageBitmap(img);
    }

    public void setRightTextColor(int colorId) {
        ((TextView) this.findViewById(R.id.tv_right)).setTextColor(colorId);
    }

    public SeekBar getExtraSeekbar() {
        // Asking for a control that does not belong to the active mode throws, because that view
        // is hidden or null.
        if (extraMode != EXTRA_MODE_SEEKBAR) {
            throw new RuntimeException("extraMode = " + extraMode + " ，不应该获取ExtraSeekbar");
        }
        return extraSeekbar;
    }


    public RollerRadioGroup getExtraRoller() {
        if (extraMode != EXTRA_MODE_ROLLER) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraRoller");
        }

        return extraRoller;
    }

    public ExtraSpinner<M> getExtraSpinner() {
        if (extraMode != EXTRA_MODE_SPINNER) {
            throw new RuntimeException("extraMode = " + extraMode + "，不应该获取ExtraSpinner");
        }

        return extraSpinner;
    }

    /**
     * 获取ExtraSpinner选中的Value
     *
     * @return Value
     */
    public M getExtraRightValue() {
        // Null when no extra layout was inflated; otherwise returns the spinner's selected value.
        if (extraSpinner != null) {
            return extraSpinner.getSelectedValue();
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The child views are looked up again rather than relying on the fields set in
        // onFinishInflate.
        _imageRight = (ImageView) findViewById(R.id.icon2);
        _imageRight.setEnabled(enabled);
        _imageLeft = (XCRoundRectImageView) this.findViewById(R.id.icon);
        _imageLeft.setEnabled(enabled);
        //--- 标题
        TextView tv = (TextView) this.findViewById(R.id.tv);
        tv.setEnabled(enabled);
        if (tv != null) {
            // Disabled text uses the line colour. Enabling restores the stored colours, such as
            // _tipColor as last set by setTipColor.
            tv.setTextColor(enabled ? _textColor : getResources().getColor(R.color.line_color));
        }
        //--- 提示
        TextView tv_tip = (TextView) this.findViewById(R.id.tv_tip);
        tv_tip.setEnabled(enabled);
        if (tv_tip != null) {
            tv_tip.setTextColor(enabled ? _tipColor : getResources().getColor(R.color.line_color));
        }
        //--- 右边文本
        TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
        tv_right.setEnabled(enabled);
        if (tv_right != null) {
            tv_right.setTextColor(enabled ? _rightColor : getResources().getColor(R.color.line_color));
        }

        if (rightExView != null) {
            rightExView.setEnabled(enabled);
        }


        // The row itself is enabled last, after its children.
        super.setEnabled(enabled);
    }

    public T getRightExtraView() {
        return rightExView;
    }

    public ViewGroup getTipExView() {
        return tipExView;
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels using the display density, truncating the result;
        // for example, dp2px(15) at density 1.5 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setRightViewPaddings(int left, int top, int right, int bottom) {
        // Pads only the right icon, and does nothing before that icon has been found.
        if (_imageRight != null) {
            _imageRight.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Holds the caller's listener; the view's real click listener is this instance, as set up in
     * setOnClickListener.
     */
    private View.OnClickListener mItemClickListener;
    private float contentPaddingStart;
    private float contentPaddingEnd;
    private float leftImageWidth;
    private float leftImageHeight;
    private boolean isSingleClick;
    private int titleTextStyle;
    private float tipPaddingTop;
    private float contentPaddingTop;
    private float contentPaddingBottom;
    private int switchCount;// 需要切换个数
    private int switchOpenColorId;// 打开状态的颜色
    private int switchCloseColorId;// 关闭状态的颜色
    private boolean isShowSwitch;// 是否显示MoreSelectSwitch切换按钮
    private float leftImgRadius;

    public void setLeftImgRadius(float leftImgRadius) {
        this.leftImgRadius = leftImgRadius;
        if (_imageLeft != null) {
            _imageLeft.setImageRadius(leftImgRadius);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        try {
            // When the row has no background, the theme's selectableItemBackground drawable is set
            // so taps show feedback. Any exception is printed and ignored.
            if (getBackground() == null) {
                final TypedValue value = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                final int[] attrs = new int[]{
                        android.R.attr.selectableItemBackground
                };
                final TypedArray ta = getContext().getTheme().obtainStyledAttributes(value.resourceId, attrs);
                setBackground(ta.getDrawable(0));
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mItemClickListener = listener;
        // Registers this object instead of the caller's listener, so onClick can apply the
        // single-click filter first.
        super.setOnClickListener(this);

    }

    public void setShowTopLine(boolean isShowTopLine) {
        // Stores the flag, which toggleExtraView also reads for title bars. It then recolours the
        // line when LineColor is set and sets the line's visibility.
        this.isShowTopLine = isShowTopLine;
        if (_lineColor != 0 && mLine1 != null) {
            mLine1.setBackgroundColor(_lineColor);
        }
        mLine1.setVisibility(isShowTopLine ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean isShowBottomLine) {
        // The stored flag is what toggleExtraView restores when the panel closes.
        this.isShowBottomLine = isShowBottomLine;
        if (_lineColor != 0 && mLine2 != null) {
            mLine2.setBackgroundColor(_lineColor);
        }
        mLine2.setVisibility(isShowBottomLine ? VISIBLE : GONE);
    }

    public void setSwitchState(int whichState) {
        if (isShowSwitch && btnSwitch != null) {
            btnSwitch.setSwitchState(whichState);
        }

    }

    public int getSwitchState() {
        // Returns 0 when the switch is not shown, which callers cannot tell apart from state 0.
        if (isShowSwitch && btnSwitch != null) {
            return btnSwitch.getSwitchState();
        }
        return 0;
    }

    public void setOnMoreSelSwitchClickListener(MoreSelectSwitch.OnMoreSelSwitchClickListener listener) {
        // Ignored unless ShowSwitch is true.
        if (isShowSwitch && btnSwitch != null) {
            btnSwitch.setOnMoreSelSwitchClickListener(listener);
        }
    }

    public void setOnExtraSpinnerItemListener(ExtraSpinnerAdapter.OnExtraSpinnerItemListener spinnerListener) {
        // Stored for the spinner callback set up in setupExtraView. It can be set at any time,
        // because the callback reads the field when it fires.
        this.mOnExSpinnerItemLs = spinnerListener;
    }
}
