/*
 * Splits the view into a square grid of video cells, binds media players to them, and turns touch
 * gestures into selection, full-cell zoom, paging and PTZ control. setViewCount builds the grid of
 * RelativeLayout cells whose view ids equal their index, and bindingPlayer must follow it so each
 * player draws into the cell of the same index. Player callbacks (taps, double taps, scale) and
 * the internal fling detector read the shared grid size, selected id and single-window flag.
 * Results go out through OnMultiWndListener, OnLoadNextGroupListener and OnClickPosListener.
 */
package com.sydevia.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.video.opengl.OnPlayViewTouchListener;
import com.xm.csee.R;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.DeviceTypeUtil;

public class MultiWinLayout extends LinearLayout implements OnPlayViewTouchListener, VideoWndCtrl.OnViewSimpleGestureListener, VRSoftGLView.OnVRSoftZoomListener {
	/**
	 * Window counts are meant to be perfect squares, because setViewCount takes the integer square
	 * root as both rows and columns.
	 */
	public final static int SINGLE_WND_COUNT = 1;
	public final static int DEFAULT_WND_COUNT = 4;
	public final static int MAX_WND_COUNT = 4;
    
	public final static int LEFT = 1;
	public final static int RIGHT = 0;
	
	/**
	 * 保存窗口对象
	 */
	private RelativeLayout mLayouts[][];
	/**
	 * Both values are always equal, so index-to-cell math may divide by either one.
	 */
	private int mColumnCount, mRowCount;
	private int mWndCount;
	private OnMultiWndListener mMultiWndLs;
	private OnLoadNextGroupListener nextGroupLs;
	private OnClickPosListener onClickPosListener;
	private boolean mIsSingleWnd = false;
	/**
	 * -1 means no cell has been selected since the grid was last rebuilt.
	 */
	private int mSelectedId = -1;
	/**
	 * Index 0 holds the normal frame drawable and index 1 the selected frame drawable.
	 */
	private int mFrameBgs[] = new int[2];
	private XMMediaPlayer mPlayers[];
	private boolean mIsSupportPTZ = true;
	private boolean mIsSupportDoubleClick = true;
	/**
	 * Set while a double tap is in progress so that onScale ignores the touches belonging to it.
	 */
	private boolean mIsDoubleClickWnd;
	private int childLayoutId;
	private boolean mIsDefaultShowWnd;
    /**
     * Set when a tap lands on the already selected cell, and read once by onSingleTapConfirmed.
     */
    private boolean mIsSameWndClicked;

	public MultiWinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the styled attributes, so the others keep childLayoutId at
		// 0, mIsDefaultShowWnd false and both frame entries at 0.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiWinLayout);
		// Attribute indices 2 and 3 are the frame drawables; each falls back to the library
		// drawable when unset.
		mFrameBgs[0] = ta.getResourceId(2, com.ui.libs.R.drawable.wnd_margin_normal);
		mFrameBgs[1] = ta.getResourceId(3, com.ui.libs.R.drawable.wnd_margin_selected);
		childLayoutId = ta.getResourceId(0, 0);
		mIsDefaultShowWnd = ta.getBoolean(1, false);
		gestureDetector = new GestureDetectorCompat(getContext(), wndGestureLns);
	}

	public MultiWinLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetectorCompat(getContext(), wndGestureLns);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MultiWinLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		gestureDetector = new GestureDetectorCompat(getContext(), wndGestureLns);
	}

	public MultiWinLayout(Context context) {
		super(context);
		gestureDetector = new GestureDetectorCompat(getContext(), wndGestureLns);
	}
	
	/**
	 * 设置默认的画面显示方式
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// When the attribute asks for it, the grid is built as soon as inflation ends, so callers
		// may bind players without calling setViewCount.
		if (mIsDefaultShowWnd) {
			setViewCount(DEFAULT_WND_COUNT);
		}
	}

	/**
	 * Rebuilds the grid from scratch, dropping old cells and the selection. For example, a count
	 * of 4 gives a 2×2 grid with cell ids 0 to 3, and a count of 1 turns on single-window mode. A
	 * count of 2 gives a 1×1 grid, because (int) Math.sqrt(2) is 1.
	 */
	public void setViewCount(int count) {
		destroyWnd();
		mSelectedId = -1;
		mWndCount = count;
		mIsSingleWnd = (count == 1);
		mColumnCount = mRowCount = (int) Math.sqrt(mWndCount);
		mLayouts = new RelativeLayout[mRowCount][mColumnCount];
		this.setOrientation(LinearLayout.VERTICAL);// 设置列表为线性垂直布局
		// Equal weights on every row and cell split the height and width evenly.
		this.setWeightSum(mRowCount);
		for (int r = 0; r < mRowCount; r++) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LinearLayout layout = new LinearLayout(this.getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);// 设置行为水平布局
			layout.setWeightSum(mColumnCount);
			params.weight = 1;
			for (int c = 0; c < mColumnCount; c++) {
				LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				childParams.weight = 1;
				mLayouts[r][c] = new RelativeLayout(this.getContext());
				// The id is the cell's linear index, for example row 1, column 0 in a 2×2 grid
				// becomes 2. Later code uses the id to index mPlayers and mLayouts.
				mLayouts[r][c].setId(r * mRowCount + c);
				if (!mIsSingleWnd) {
					mLayouts[r][c].setBackgroundResource(com.ui.libs.R.drawable.wnd_margin_normal);
				}
				layout.addView(mLayouts[r][c], childParams);
				if (childLayoutId != 0) {
					View view = LayoutInflater.from(getContext()).inflate(childLayoutId, null);
					mLayouts[r][c].addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					// Only a clickable grid forwards cell clicks to onSingleWnd; otherwise each
					// cell is made non-clickable so touches pass through to this view.
					if (isClickable()) {
						mLayouts[r][c].setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mMultiWndLs != null) {
									mMultiWndLs.onSingleWnd(v.getId(), true);
								}
							}
						});
					} else {
						mLayouts[r][c].setClickable(false);
					}
				}
			}

			this.addView(layout, params);
		}
	}
	
	/**
	 * Empties each row before removing the rows themselves, so the cells and inflated children are
	 * detached from their parents as well.
	 */
	private void destroyWnd(){
		for(int i = 0; i < getChildCount(); i += 1){
			ViewGroup viewGroup = (ViewGroup)getChildAt(i);
			if(viewGroup != null){
				viewGroup.removeAllViews();
			}
		}
		removeAllViews();
	}

	/**
	 * 把播放器与播放窗口进行绑定
	 * @param players
	 */
	public boolean bindingPlayer(XMMediaPlayer ...players){
		if (players == null){
			return false;
		}
		mPlayers = players;
		for (int i = 0; i < mWndCount; i++) {
			if (i >= players.length){
				break;
			}
			
			if (players[i] != null){
				players[i].setSurface(mLayouts[i / mRowCount][i % mColumnCount]);
				players[i].setOnViewSimpleGestureListener(this);
			}
		}
		// The zoom listener goes on the first player only in single-window mode, and only when its
		// view is a GL or VR view.
		if (mPlayers[0].getVideo().GetView(0) instanceof GLSurfaceView20 ||
				mPlayers[0].getVideo().GetView(0) instanceof VRSoftGLView){
			if (mIsSingleWnd) {
				mPlayers[0].setOnZoomListener(0, this);
			}
		}
		return true;
	}
	
	public RelativeLayout getWnd(int index) {
		// Maps a linear index to its cell, for example index 3 in a 2×2 grid gives row 1, column
		// 1. It returns null before the first setViewCount or when the index is past the window
		// count.
		if (mLayouts != null && index < mWndCount) {
			return mLayouts[index / mRowCount][index % mColumnCount];
		} else {
			return null;
		}
	}
	
	public View getChildLayout(int index) {
		if (mLayouts != null && index < mWndCount) {
			return mLayouts[index / mRowCount][index % mColumnCount].getChildAt(0);
		} else {
			return null;
		}
	}
	
	public int getSelectedId(){
		// Reports 0 instead of -1 when nothing is selected, so callers always get a usable index.
		return Math.max(mSelectedId, 0);
	}
	
	public void setSelected(int index){
		// Selecting in code goes through the same path as a tap, including the listener's veto.
		if (index >= 0 && index < mWndCount){
			dealWithSingleClick(getWnd(index));
		}
	}
	
	public boolean isSingleWnd(){
		return mIsSingleWnd;
	}
	
	public boolean isSupportMoreWnd(){
		return mWndCount > 1;
	}
	
	public void setSupportPTZ(boolean isSupport){
		mIsSupportPTZ = isSupport;
	}
	
   /**
    * Changes every cell except the tapped one, plus every row except the tapped one's, so hiding
    * them lets the tapped cell fill the whole view. The player of each changed cell is told to
    * show or hide its window.
    */
   private void setViewVisibility(View view, int visible){
	   for (int i = 0; i < getChildCount(); i++){
		   int viewY = view.getId() / mRowCount;
		   ViewGroup layout = (ViewGroup)getChildAt(i);
		   if (layout != null){
              for (int j = 0; j < layout.getChildCount(); j++){
            	  View childView = layout.getChildAt(j);
            	  if (childView.getId() != view.getId()){
            		  childView.setVisibility(visible);
                     // On a page holding fewer players than cells, the cells past the last player
                     // have none to show or hide.
                     if (i * mRowCount + j >= mPlayers.length){
                    	 continue;
                     }
                     if (visible == View.VISIBLE){
                    	 mPlayers[i * mRowCount + j].showWnd();
                     }else{
                     	mPlayers[i * mRowCount + j].hideWnd();
                     }
            	  }
              }
               if (i != viewY){
                  layout.setVisibility(visible);
               }
		   }
	   }
   }

	private void dealWithSingleClick(View view){
		// A tap on the selected cell, or any tap in single-window mode, only marks the same cell
		// as tapped.
		if (mSelectedId != view.getId() && !mIsSingleWnd){
			mIsSameWndClicked = false;
			if (mMultiWndLs != null) {
				// Returning false from onSelectedWnd vetoes the change: the frame, the old
				// selection and mSelectedId all stay as they were.
				if (!mMultiWndLs.onSelectedWnd(view.getId(), true)) {
					return;
				}
				view.setBackgroundResource(mFrameBgs[1]);
			}
			
			// The old cell gets the normal frame back, and the listener hears that it was
			// deselected, only after the new one is accepted.
			if (mSelectedId >= 0) {
				mLayouts[mSelectedId / mRowCount][mSelectedId % mColumnCount].setBackgroundResource(mFrameBgs[0]);
				if (mMultiWndLs != null) {
					mMultiWndLs.onSelectedWnd(mSelectedId, false);
				}
			}
			mSelectedId = view.getId();
          if (mPlayers[view.getId()].getVideo().GetView(view.getId()) instanceof GLSurfaceView20 ||
   				mPlayers[view.getId()].getVideo().GetView(view.getId()) instanceof VRSoftGLView)
          {
  			if (mIsSingleWnd) {
  				mPlayers[view.getId()].setOnZoomListener(0, this);
  			}
          }
         
		}else {
         mIsSameWndClicked = true;
      }
	}

	@Override
	public boolean onSingleTapUp(View view, MotionEvent e) {
		int channel = view.getId();
		if (mPlayers != null && channel < mPlayers.length){
			// A channel state of 1 blocks selection. The listener hears onCanNotSelectedWnd
			// instead, and mSelectedId stays unchanged.
			if (mPlayers[channel].getChnState() == 1){
				if (mMultiWndLs != null){
					mMultiWndLs.onCanNotSelectedWnd(channel);
				}
				return false;
			}
			dealWithSingleClick(view);
		}
		return false;
	}

	@Override
	public void onLongPress(View view, MotionEvent e) {
		if (mMultiWndLs != null){
			mMultiWndLs.onLongPress(view, e);
		}
	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent e) {
		if (!mIsSupportDoubleClick){
			return false;
		}
		mIsDoubleClickWnd = true;
		if (mWndCount > 1){ // 只有两个以上多分屏才有效
			if (mIsSingleWnd){
				// Going back to the grid gives the tapped cell the selected frame and shows all
				// the others again.
				mLayouts[view.getId() / mRowCount][view.getId() % mColumnCount].setBackgroundResource(com.ui.libs.R.drawable.wnd_margin_selected);
				setViewVisibility(view, View.VISIBLE);
				mIsSingleWnd = false;
				if (mMultiWndLs != null) {
					mMultiWndLs.onSingleWnd(view.getId(), false);
				}
			}else{
				if (mPlayers[view.getId()].getPlayState() == 0){
					// The enlarged cell has its frame removed so the video fills the view without
					// a border.
					mLayouts[view.getId() / mRowCount][view.getId() % mColumnCount].setBackgroundResource(0);
					setViewVisibility(view, View.GONE);
					mIsSingleWnd = true;
					if (mMultiWndLs != null) {
						mMultiWndLs.onSingleWnd(view.getId(), true);
					}
			         if (mPlayers[view.getId()].getVideo().GetView(view.getId()) instanceof GLSurfaceView20 ||
			               mPlayers[view.getId()].getVideo().GetView(view.getId()) instanceof VRSoftGLView)
			         {
		  				if (mIsSingleWnd) {
		  					mPlayers[view.getId()].setOnZoomListener(0, this);
		  				}
			         }
				}
			}
		}
		if (mMultiWndLs != null) {
			// The last argument is true when the grid is showing after the tap, and it is reported
			// even when double tap did nothing.
			mMultiWndLs.onDoubleTap(this, e, !mIsSingleWnd);
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(View view, MotionEvent e) {
		// The double-tap flag is cleared when the finger lifts, which lets scaling through onScale
		// work again.
		if (e.getAction()==MotionEvent.ACTION_UP){
			mIsDoubleClickWnd = false;
		}
		return false;
	}
	
	@Override
	public boolean onDown(View view, MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(View view, MotionEvent e) {
		if (mMultiWndLs != null && mIsSameWndClicked) {
			mMultiWndLs.onSingleTapConfirmed(mSelectedId, view);
		}
		if (onClickPosListener != null) {
			onClickPosListener.onClickPos(e.getX(), e.getY());
		}
		mIsSameWndClicked = false;
		mIsDoubleClickWnd = false;
		return false;
	}
	
	public void setOnMultiWndListener(OnMultiWndListener ls) {
		mMultiWndLs = ls;
	}
	@Override
	public void onScale(float scale, float diffTime, View v, MotionEvent e) {
		if (mIsDoubleClickWnd){
			return;
		}
		float curx = e.getX();
		float cury = e.getY();
		int index = mSelectedId >= 0 ? mSelectedId : 0;
		boolean isSwipingDown = false;
		if (mMultiWndLs != null && e.getAction() == MotionEvent.ACTION_MOVE && scale >= 0){
			isSwipingDown = mMultiWndLs.onScale(index, scale);
		}else{
			isSwipingDown = true;
		}
		// PTZ is driven only when diffTime is exactly 1.0. Through onVRSoftScale, diffTime equals
		// the scale, so only a VR scale of 1.0 gets this far.
		if (diffTime == 1.0f && isSwipingDown){
			if (mIsSupportPTZ && mPlayers[index] instanceof MonitorPlayer) {
				MonitorPlayer player = (MonitorPlayer) mPlayers[index];
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						player.getPtz().onFingerTouchDown(true, curx, cury);
						break;
					case MotionEvent.ACTION_UP:
						player.getPtz().onFingerTouchUp(true, curx, cury);
						break;
					case MotionEvent.ACTION_MOVE:
						// Devices with mechanical PTZ pass true as the fourth argument, and
						// devices reporting electronic PTZ ability pass false. Both read the
						// per-device direction flags.
						if (DeviceTypeUtil.isSupportPTZDevice(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId())) {
							player.getPtz().onFingerTouchMove(true, curx, cury, true, getPTZLeft(player.getDevId()), getPTZUp(player.getDevId()));
						} else if (FunSDK.GetDevAbility(DataCenter.getInstance().getCurDevId(), "OtherFunction/SupportElectronicPTZ")>0) {
							player.getPtz().onFingerTouchMove(true, curx, cury, false, getPTZLeft(player.getDevId()), getPTZUp(player.getDevId()));
						}
						break;
				}
			}
		}
	}
	
	@Override
	public void onTrans(float distanceX, float distanceY) {
	}

	@Override
	public void onBoundary(boolean ifLeft, boolean ifTop) {
	}

	public interface OnMultiWndListener{
		boolean onSelectedWnd(int id, boolean isSelected);
		void onCanNotSelectedWnd(int id);
		boolean onDoubleTap(View v, MotionEvent event, boolean isMultiple);
		void onSingleWnd(int id, boolean isOne);
		void onLongPress(View v, MotionEvent event);
		boolean onScale(int id, float scale);
		boolean onSingleTapConfirmed(int id, View v);
	}

	public interface OnLoadNextGroupListener{
		void onLoadNextGroup(XMMediaPlayer player, int position, int count);
	}
	
	public interface OnClickPosListener{
		void onClickPos(float x, float y);
	}
	
	public void setOnLoadNextGroupListener(OnLoadNextGroupListener ls) {
		nextGroupLs = ls;
	}

	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	public void setOnClickPosListener(OnClickPosListener onClickPosListener) {
		this.onClickPosListener = onClickPosListener;
	}
	
	/**
	 * 设置是否支持双击放大指定窗口功能
	 * @param enable
	 */
	public void setSupportDoubleClick(boolean enable){
		mIsSupportDoubleClick = enable;
	}
	
	private boolean getPTZLeft(String devSn) {
		// The preference key is the fixed prefix followed by the device serial, so each device
		// keeps its own direction setting, which defaults to false.
		return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_left" + devSn, false);
	}

	private boolean getPTZUp(String devSn) {
		return SPUtil.getInstance(getContext()).getSettingParam("ptz_is_control_up" + devSn, false);
	}

	@Override
	public void onVRSoftScale(float scale, View v, MotionEvent e) {
		// The scale value is passed as both scale and diffTime.
		onScale(scale, scale, v, e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning the detector's result means a detected fling steals the gesture from the cells
		// below.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * A horizontal fling must move farther than this many pixels to change pages.
	 */
	private final static int MOVE_RANGE = 20;

	private GestureDetectorCompat gestureDetector;
	private GestureDetector.OnGestureListener wndGestureLns = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		/**
		 *
		 * @param e1 The first down motion event that started the fling.
		 * @param e2 The move motion event that triggered the current onFling.
		 * @param velocityX The velocity of this fling measured in pixels per second
		 *              along the x axis.
		 *@param velocityY The velocity of this fling measured in pixels per second
		 *              along the y axis.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Paging happens only in the multi-cell grid. Once a fling gets this far it is
			// consumed, even when it is too short to page.
			if (mIsSingleWnd || mWndCount == SINGLE_WND_COUNT){ // 单通道不滑动
				return false;
			}
			float moveX = e2.getX() - e1.getX();
			// A swipe to the right reports the first player with RIGHT (0), and a swipe to the
			// left reports the last bound player with LEFT (1). Both pass the window count, so the
			// listener can work out the next group.
			if (moveX > MOVE_RANGE){
				if (nextGroupLs != null){
					nextGroupLs.onLoadNextGroup(mPlayers[RIGHT], RIGHT, mWndCount);
				}
			}else if (moveX < -MOVE_RANGE){
				if (nextGroupLs != null){
					nextGroupLs.onLoadNextGroup(mPlayers[mPlayers.length - 1], LEFT, mWndCount);
				}
			}
			return true;
		}
	};
}
