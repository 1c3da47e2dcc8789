/*
 * A title bar built on RelativeLayout: it inflates a fixed child layout into itself, and the
 * constructor copies XML attributes into fields without touching any child view. onFinishInflate
 * then finds the children, applies the stored text, colours, sizes and images, wires click
 * listeners and inflates optional extra layouts into the left and right frame containers. Each
 * image button keeps a two-slot drawable array (normal, selected) indexed by a 0/1 state value
 * that a click or setter changes. The public setters that reach child views directly depend on
 * onFinishInflate having run, because the view fields stay null until initView fills them.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.ui.libs.R;

/**
 * 自定义titlebar 控件
 */
public class XTitleBar<T> extends RelativeLayout {
	/**
	 * Sizes in sp; the constructor turns them into pixels with XUtils.sp2px, and they are later
	 * applied with COMPLEX_UNIT_PX so the pixel value is used as is.
	 */
	private static final float TITLE_TEXT_DEFAULT_SIZE = 17;
	private static final float LEFT_TEXT_DEFAULT_SIZE = 14;
	private static final float RIGHT_TEXT_DEFAULT_SIZE = 14;
	private RelativeLayout mItemLayout;
	private TextView mTitle;
	private ImageView mLeftIv;
	private TextView mLeftTv;
	private TextView mTipTv;
	private TextView mRightTv;
	private ImageView mRightIv;
	private ImageView mSecondRightIv;
	private View mBottomLineView;
	private String _titleText;
	private int _titleColor = 0;
	private float _titleSize = 0;
	/**
	 * Slot 0 holds the normal drawable and slot 1 the selected one; a 0 in slot 0 means no image
	 * was configured, and the image is then left alone.
	 */
	private int[] _leftImageID = new int[2];
	private String _leftText;
	private int _leftTextColor = 0;
	private float _leftTextSize = 0;
	private int[] _rightImageID = new int[2];
	private int[] _secondRightImageID = new int[2];
	private String _rightText;
	private int _rightTextColor = 0;
	private float _rightTextSize = 0;
	/**
	 * State indexes into the two-slot image arrays, so only 0 and 1 address a slot.
	 */
	private int _btnValue = 0;
	private int rightBtnValue = 0;
	private int _secondRightBtnValue = 0;
	private OnLeftClickListener mOnLeftClick;
	private OnRightClickListener mOnRightClick;
	private OnSecondRightClickListener mOnSecondRightClick;
	private int rightExViewId;
	private int leftExViewId;
	/**
	 * Filled by an unchecked cast of the first child of the inflated right extra layout, so T must
	 * match that view's class.
	 */
	private T rightExView;
	private View leftExView;
	private FrameLayout rightExtraViewLayout;
	private FrameLayout leftExtraViewLayout;
	/**
	 * Pixel value from getDimension truncated to int, e.g. 48.7px becomes 48.
	 */
	private int itemMinHeight = 0;
	private boolean isShowBottomLine;
	private boolean isSingleClick; // 快速点击效果

	private ButtonCheck mBCTitleArrow; // titleline后面的箭头
	/**
	 * Final, so it is read once from XML in the constructor and cannot be changed afterwards.
	 */
	private final boolean mIsTitleArrowShow;

	public XTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated children are added under this bar and initView can
		// find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.item_title_bar, this,
				true);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.XTitleBar);
		_titleText = a.getString(R.styleable.XTitleBar_TitleText);
		_titleColor = a.getColor(R.styleable.XTitleBar_TitleTextColor, 0);
		_titleSize = a.getDimension(R.styleable.XTitleBar_TitleTextSize,
				XUtils.sp2px(getContext(), TITLE_TEXT_DEFAULT_SIZE));
		// Both the left state and the second-right state are seeded from the same ImageValue
		// attribute.
		_btnValue = a.getInteger(R.styleable.XTitleBar_ImageValue, 0);
		_secondRightBtnValue = a.getInteger(R.styleable.XTitleBar_ImageValue,
				0);
		_leftImageID[0] = a.getResourceId(R.styleable.XTitleBar_LeftBtn_Nor, 0);
		_leftImageID[1] = a.getResourceId(R.styleable.XTitleBar_LeftBtn_Sel, 0);
		_leftText = a.getString(R.styleable.XTitleBar_LeftText);
		_leftTextColor = a.getColor(R.styleable.XTitleBar_LeftTextColor, 0);
		_leftTextSize = a.getDimension(R.styleable.XTitleBar_LeftTextSize,
				XUtils.sp2px(getContext(), LEFT_TEXT_DEFAULT_SIZE));
		_rightImageID[0] = a.getResourceId(R.styleable.XTitleBar_RightBtn_Nor,
				0);
		_rightImageID[1] = a.getResourceId(R.styleable.XTitleBar_RightBtn_Sel,
				0);

		_secondRightImageID[0] = a.getResourceId(
				R.styleable.XTitleBar_SecondRightBtn_Nor, 0);
		_secondRightImageID[1] = a.getResourceId(
				R.styleable.XTitleBar_SecondRightBtn_Sel, 0);

		_rightText = a.getString(R.styleable.XTitleBar_RightText);
		_rightTextColor = a.getColor(R.styleable.XTitleBar_RightTextColor, 0);
		_rightTextSize = a.getDimension(R.styleable.XTitleBar_RightTextSize,
				XUtils.sp2px(getContext(), RIGHT_TEXT_DEFAULT_SIZE));
		rightExViewId = a.getResourceId(
				R.styleable.XTitleBar_TitleRightExtraViewLayout, 0);
		leftExViewId = a.getResourceId(
				R.styleable.XTitleBar_TitleLeftExtraViewLayout, 0);
		isShowBottomLine = a.getBoolean(R.styleable.XTitleBar_IsShowBottomLine,
				false);
		itemMinHeight = (int) a.getDimension(
				R.styleable.XTitleBar_ItemMinHeight, 0);
		isSingleClick = a.getBoolean(R.styleable.XTitleBar_singleClick, false);

		mIsTitleArrowShow = a.getBoolean(
				R.styleable.XTitleBar_TitleArrowShow, false);

		// Every attribute has been copied into a field before the TypedArray is recycled, so
		// nothing reads it afterwards.
		a.recycle();
	}

	/**
	 * 初始化相应控件
	 */
	private void initView() {
		// Called from onFinishInflate, the first point at which the inflated children exist.
		mItemLayout = (RelativeLayout) findViewById(R.id.item_title_bar);
		mLeftIv = (ImageView) findViewById(R.id.left_ib);
		mLeftTv = (TextView) findViewById(R.id.left_tv);
		mTitle = (TextView) findViewById(R.id.title);
		mRightIv = (ImageView) findViewById(R.id.right_ib);
		mRightTv = (TextView) findViewById(R.id.right_tv);
		mTipTv = (TextView) findViewById(R.id.tv_tip);
		mSecondRightIv = (ImageView) findViewById(R.id.second_right_Iv);
		mBottomLineView = findViewById(R.id.view_bottom_line);
		mBCTitleArrow = (ButtonCheck) findViewById(R.id.title_arrow);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before the steps below, which all read the view fields that initView fills.
		initView();
		/**
		 * 初始化 Title 数据，如果初始化时未设置，则不初始化
		 */
		if (_titleText != null && mTitle != null) {
			mTitle.setText(_titleText);
			mTitle.setTextColor(_titleColor);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, _titleSize);
		}
		/**
		 * 初始化 LeftTv 数据，如果初始化时未设置，则不初始化
		 */
		if (_leftText != null) {
			if (mLeftTv.getVisibility() != View.VISIBLE) {
				mLeftTv.setVisibility(View.VISIBLE);
			}
			mLeftTv.setText(_leftText);
			mLeftTv.setTextColor(_leftTextColor);
			mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _leftTextSize);
		}
		/**
		 * 初始化 LeftIv 数据，如果初始化时未设置，则不初始化
		 */
		if (_leftImageID[0] != 0 && mLeftIv != null) {
			// The initial state picks the slot; with ImageValue=1 the selected image
			// _leftImageID[1] is shown from the start.
			mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
		}
		/**
		 * 初始化 rightTv 数据，如果初始化时未设置，则不初始化
		 */
		if (_rightText != null) {
			mRightTv.setText(_rightText);
			mRightTv.setTextColor(_rightTextColor);
			mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _rightTextSize);
			// setFlags replaces the whole flag set with only the underline flag, which also clears
			// anti-aliasing; the next line turns it back on.
			mRightTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mRightTv.getPaint().setAntiAlias(true);// 抗锯齿
		}
		/**
		 * 初始化 rightIv 数据，如果初始化时未设置，则不初始化
		 */
		if (_rightImageID[0] != 0 && mRightIv != null) {
			mRightIv.setBackgroundResource(_rightImageID[rightBtnValue]);
		}
		/**
		 * 初始化 secondRightIv 数据，如果初始化时未设置，则不初始化
		 */
		if (_secondRightImageID[0] != 0 && mSecondRightIv != null) {
			mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);
		}

		/**
		 * 设置 leftIv 的点击监听
		 */
		if (mLeftIv != null) {
			mLeftIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the state 0 to 1 or 1 to 0 and repaints before notifying the listener.
					_btnValue = _btnValue == 0 ? 1 : 0;
					mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
					if (mOnLeftClick != null) {
						mOnLeftClick.onLeftclick();
					}
				}
			});
		}
		/**
		 * 设置 leftTv的点击监听
		 */
		if (mLeftTv != null) {
			mLeftTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnLeftClick != null) {
						mOnLeftClick.onLeftclick();
					}
				}
			});
		}
		/**
		 * 设置 rightIv 的点击监听
		 */
		if (mRightIv != null) {
			mRightIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With singleClick set, MoreClickManager, keyed by this view's hash code,
					// judges whether the tap is a repeat; a repeat returns before the state flips,
					// so the image and the listener stay in step.
					if (isSingleClick
							&& MoreClickManager.getInstance().isMoreClick(
									v.hashCode())) {
						return;
					}

					rightBtnValue = rightBtnValue == 0 ? 1 : 0;
					// Falls back to the normal drawable when the selected slot is 0; e.g. Nor set
					// and Sel unset, after one click rightBtnValue is 1 and _rightImageID[0] is
					// still shown.
					mRightIv.setBackgroundResource(_rightImageID[rightBtnValue] != 0
							? _rightImageID[rightBtnValue] : _rightImageID[0]);
					if (mOnRightClick != null) {
						mOnRightClick.onRightClick();
					}
				}
			});
		}

		if (mSecondRightIv != null) {
			mSecondRightIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSingleClick
							&& MoreClickManager.getInstance().isMoreClick(
							v.hashCode())) {
						return;
					}

					// Same toggle, debounce and fallback as the right image, using the
					// second-right array and listener.
					_secondRightBtnValue = _secondRightBtnValue == 0 ? 1 : 0;
					mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue] != 0
							? _secondRightImageID[_secondRightBtnValue] : _secondRightImageID[0]);
					if (mOnSecondRightClick != null) {
						mOnSecondRightClick.onSecondRightClick();
					}
				}
			});
		}

		/**
		 * 设置 rightTv的点击监听
		 */
		if (mRightTv != null) {
			// The right text shares mOnRightClick with the right image but neither debounces nor
			// changes rightBtnValue.
			mRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnRightClick != null) {
						mOnRightClick.onRightClick();
					}
				}
			});
		}
		/**
		 * 在要求的右区域布局的id，动态布局并添加
		 */
		rightExtraViewLayout = (FrameLayout) findViewById(R.id.right_ex_view_layout);
		// With attachToRoot true the inflated root becomes child 0 of the frame, and the container
		// is made visible only when a layout was given.
		if (rightExViewId != 0) {
			LayoutInflater.from(getContext()).inflate(rightExViewId,
					rightExtraViewLayout, true);
			rightExView = (T) rightExtraViewLayout.getChildAt(0);
			rightExtraViewLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * 在要求的左区域布局的id，动态布局并添加
		 */
		leftExtraViewLayout = (FrameLayout) findViewById(R.id.left_ex_view_layout);
		if (leftExViewId != 0) {
			LayoutInflater.from(getContext()).inflate(leftExViewId,
					leftExtraViewLayout, true);
			// Stored as a plain View, unlike the generic right extra view.
			leftExView = leftExtraViewLayout.getChildAt(0);
			leftExtraViewLayout.setVisibility(View.VISIBLE);
		}
		if (mBottomLineView != null) {
			// Applies the XML flag; setShowBottomLine can change it later.
			mBottomLineView.setVisibility(isShowBottomLine ? View.VISIBLE
					: View.GONE);
		}
		if (mItemLayout != null) {
			// A missing attribute gives 0, so no minimum is imposed beyond the layout's own.
			mItemLayout.setMinimumHeight(itemMinHeight);
		}

		mBCTitleArrow.setVisibility(mIsTitleArrowShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置左边按钮图标
	 * 
	 * @param Nor
	 *            正常显示的图片id
	 * @param Sel
	 *            选中的图片id
	 */
	public void setLeftBtnResource(int Nor, int Sel) {
		// Both slots are replaced and the image is repainted with the current state, so the change
		// shows at once.
		_leftImageID[0] = Nor;
		_leftImageID[1] = Sel;
		if (mLeftIv != null) {
			mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
		}
	}

	public void setLeftVisible(int visible) {
		mLeftIv.setVisibility(visible);
	}
	
	public void setRightVisible(int visible){
		mRightIv.setVisibility(visible);
	}

	public void setSecondRightIvVisible(int visible){
		mSecondRightIv.setVisibility(visible);
	}

	public void setSecondRightValue(int value){
		_secondRightBtnValue = value;
		// Indexes the array directly with the given value and, unlike the click handler, has no
		// fallback to slot 0 when the chosen slot is 0.
		mSecondRightIv.setBackgroundResource(_secondRightImageID[value]);
	}

	public int getSecondRightValue(){
		return _secondRightBtnValue;
	}
	/**
	 * 设置Title的字符文本
	 */
	public void setTitleText(String title) {
		_titleText = title;
		// Also updates _titleText, but getTitleText reads the view and not this field.
		mTitle.setText(_titleText);
	}

	/**
	 * 设置Title的文本颜色
	 */
	public void setTitleColor(int color) {
		_titleColor = color;
		mTitle.setTextColor(_titleColor);
	}

	/**
	 * 获取Title文本
	 */
	public String getTitleText() {
		// Reads the TextView, so it reflects whatever text the view currently shows.
		return mTitle.getText().toString();
	}

	/**
	 * 设置左边文本
	 */
	public void setLeftTitleText(String leftTitle) {
		mLeftTv.setText(leftTitle);
	}

	/**
	 * 设置右边文本
	 */
	public void setRightTitleText(String rightTitle) {
		mRightTv.setText(rightTitle);
	}

	/**
	 * 获得右边文本
	 */
	public String getRightTitleText() {
		// Surrounding whitespace is trimmed, unlike getTitleText.
		return mRightTv.getText().toString().trim();
	}

	/**
	 * 设置左边按钮显示状态
	 */
	public void setLeftBtnValue(int value) {
		_btnValue = value;
		// The value is used directly as the array index, so only 0 or 1 addresses a slot.
		mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
	}

	/**
	 * 获取 左边的按钮
	 */
	public ImageView getLeftBtn() {
		return mLeftIv;
	}

	/**
	 * 设置右边按钮显示状态
	 */
	public void setRightBtnValue(int value) {
		rightBtnValue = value;
		// As with setSecondRightValue, there is no fallback to the normal image when the chosen
		// slot is 0.
		mRightIv.setBackgroundResource(_rightImageID[value]);
	}

	/**
	 * 获取右边按钮显示状态
	 */
	public int getRightBtnValue() {
		return rightBtnValue;
	}

	/**
	 * 获取右边的按钮
	 */
	public ImageView getRightBtn() {
		return mRightIv;
	}

	/**
	 * 获取右边第二个的按钮
	 */
	public ImageView getSecondRightBtn() {
		return mSecondRightIv;
	}

	/**
	 * 左边点击事件
	 */
	public void setLeftClick(OnLeftClickListener onLeftClick) {
		// Same field as setLeftTvClick, so whichever is called last serves both the left image and
		// the left text.
		this.mOnLeftClick = onLeftClick;
	}

	/**
	 * 左边文本点击事件
	 */
	public void setLeftTvClick(OnLeftClickListener onLeftClick) {
		this.mOnLeftClick = onLeftClick;
	}

	/**
	 * 是否显示底部分割线
	 */
	public void setShowBottomLine(boolean isShowBottomLine) {
		this.isShowBottomLine = isShowBottomLine;
		// The flag is stored even before the view exists; onFinishInflate applies it then.
		if (mBottomLineView != null) {
			mBottomLineView.setVisibility(this.isShowBottomLine ? View.VISIBLE
					: View.GONE);
		}
	}

	public boolean isShowBottomLine() {
		return isShowBottomLine;
	}

	public void setTip(String tip) {
		// Only GONE is turned into VISIBLE; a tip that is INVISIBLE stays hidden while its text
		// changes.
		if (mTipTv.getVisibility() == View.GONE) {
			mTipTv.setVisibility(View.VISIBLE);
		}
		mTipTv.setText(tip);
	}

	/**
	 * 右边的图片点击
	 */
	public void setRightIvClick(OnRightClickListener onRightClick) {
		// Shares mOnRightClick with setRightTvClick; the last call wins for both the right image
		// and the right text.
		this.mOnRightClick = onRightClick;
	}

	/**
	 * 右边的文本点击
	 */
	public void setRightTvClick(OnRightClickListener onRightClick) {
		this.mOnRightClick = onRightClick;
	}

	/**
	 * 右边第二个的图标的点击
	 */
	public void setSecondRightTvClick(OnSecondRightClickListener onSecondRightClick) {
		// Listener for taps on the second right image.
		this.mOnSecondRightClick = onSecondRightClick;
	}

	public void setViewVisibility(ViewName name, int visibility) {
		// A null name leaves every view unchanged.
		if (name != null) {
			switch (name) {
			case mLeftIv:
				mLeftIv.setVisibility(visibility);
				break;
			case mLeftTv:
				mLeftTv.setVisibility(visibility);
				break;
			case mTitle:
				mTitle.setVisibility(visibility);
				break;
			case mRightIv:
				mRightIv.setVisibility(visibility);
				break;
			case mRightTv:
				mRightTv.setVisibility(visibility);
				break;
			case mTitleArrow:
				// mTitleArrow maps to the ButtonCheck arrow rather than a field with that name.
				mBCTitleArrow.setVisibility(visibility);
			default:
				break;
			}

		}
	}

	// ******************监听接口定义******************
	/**
	 * 左边点击监听接口
	 */
	public interface OnLeftClickListener {
		public void onLeftclick();
	}

	/**
	 * 右边点击监听接口
	 */
	public interface OnRightClickListener {
		public void onRightClick();
	}

	/**
	 * 右边第二个点击事件监听接口
	 */
	public interface OnSecondRightClickListener{
		public void onSecondRightClick();
	}
	/**
	 * 左侧右侧的布局名称
	 */
	public enum ViewName {
		mLeftIv, mLeftTv, mTitle, mRightIv, mRightTv, mTitleArrow
	}

	/**
	 * 设置 Titlebar 的title arrow 是否选中
	 */
	public void setmBCTitleArrowChecked(boolean isChecked){
		// Checked maps to state 1 and unchecked to state 0 on the arrow.
		mBCTitleArrow.setBtnValue(isChecked ? 1 : 0);
	}
}
