/*
 * Builds the fisheye control panel laid over a player. One set of controls picks a mount position
 * and a projection shape for 360-degree video, and another picks among shapes for 180-degree
 * video. Button callbacks in onButtonClick push each choice into the XMMediaPlayer through
 * setShape or setMount. A sync path clears every button and then lights the one matching the
 * player's current shape or mount, so the highlights follow the player. mMode records which mount
 * the shape list was last filtered for, and findAllView with setVisible hides shape buttons whose
 * layout tag is not in that mount's list. Callers pick a panel through setFishShow, init360VR or
 * init180VR, and isFirstOpen decides whether it starts expanded.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.media.XMMediaPlayer;

import java.util.ArrayList;

/**
 * Handles three kinds of callback: ButtonCheck clicks for the shape and mount buttons, plain
 * clicks for the open and close icons, and shape-change notifications, which show180VR registers
 * on the player.
 */
public class SwitchFishEyeView extends LinearLayout implements ButtonCheck.OnButtonClickListener, View.OnClickListener, VRSoftGLView.OnShapeChangeListener{
	private Context context;
	/**
	 * Root of the inflated layout; every findViewById, including the repeated lookups of
	 * fish_mode_wall_close, goes through it.
	 */
	private View view;
	private XMMediaPlayer mXMMediaPlayer;

	/**
	 * init180VR hides this row when VR follow is supported and shows it otherwise.
	 */
	private LinearLayout mFish180OtherMode;
	private LinearLayout mFishLayout180;
	/**
	 * Expanded 180 shape list, with mFish180Open as the collapsed icon in its place; the code
	 * toggles the two against each other, except hidden180VR, which hides both.
	 */
	private LinearLayout mFishLayout180Open;
	private ImageView mFish180Open;
	private ImageView mFish180Close;
	private ButtonCheck mFish180Ball;
	private ButtonCheck mFish180Rectangle;
	private ButtonCheck mFish180Cylinder;
	private ButtonCheck mFish180Grid4;
	private ButtonCheck mFish180Grid3;

	private LinearLayout mFishLayout;
	/**
	 * Pop-out panel holding the mount and shape buttons; mFishInstall opens it and
	 * mFishInstallClose closes it.
	 */
	private RelativeLayout mFishSwitch;
	private ImageView mFishInstall;
	private ImageView mFishInstallClose;

	private ButtonCheck mFishInstallLeft;
	private ButtonCheck mFishInstallTop;
	private ButtonCheck mFishModeBall;
	private ButtonCheck mFishModeRectangle;
	private ButtonCheck mFishModeHat;
	private ButtonCheck mFishModeBowl;
	private ButtonCheck mFishModeCylinder;
	private ButtonCheck mFishModeGrid;
	private ButtonCheck mFishModeGrid2;
	private ButtonCheck mFishModeO5R;
	private ButtonCheck mFishModeL2R;
	/**
	 * Container scanned by findAllView; its tagged descendants are the shape buttons filtered per
	 * mount.
	 */
	private LinearLayout mFishModeLayout;
	/**
	 * Both animations scale only the X axis, between 0 and 1 over 120 ms, around the default pivot
	 * at the left edge, so the panel grows out of or shrinks into its left side.
	 */
	ScaleAnimation showAnima;
	ScaleAnimation hideAnima;
	/**
	 * Shape codes allowed for each mount; setVisible compares each tagged view's integer tag with
	 * these lists.
	 */
	private static final ArrayList<Integer> CeilingMode;
	private static final ArrayList<Integer> WallMode;
	private static final ArrayList<Integer> DoorBellWallMode;
	/**
	 * Mount the shape list was last filtered for: 0 ceiling, 1 wall, -1 before any filtering, so
	 * the first mount selection always runs findAllView.
	 */
	private int mMode;

	{
		mMode = -1;
	}

	static {
		CeilingMode = new ArrayList<Integer>(7);
		CeilingMode.add(XMVRShape.Shape_Ball);
		CeilingMode.add(XMVRShape.Shape_Grid_1O_5R);
		CeilingMode.add(XMVRShape.Shape_Grid_1L_2R);
		CeilingMode.add(XMVRShape.Shape_Ball_Bowl);
		CeilingMode.add(XMVRShape.Shape_Cylinder);
		CeilingMode.add(XMVRShape.Shape_Grid_4R);
		CeilingMode.add(XMVRShape.Shape_Rectangle_2R);
		WallMode = new ArrayList<Integer>(2);
		WallMode.add(XMVRShape.Shape_Ball);
		WallMode.add(XMVRShape.Shape_Rectangle);
		WallMode.add(XMVRShape.Shape_Grid_1O_5R);
		WallMode.add(XMVRShape.Shape_Ball_Bowl);
		WallMode.add(XMVRShape.Shape_Rectangle_2R);
		// Wall list used instead of WallMode while isDoorBell is set; it holds the same five codes
		// as WallMode.
		DoorBellWallMode = new ArrayList<Integer>(5);
		DoorBellWallMode.add(XMVRShape.Shape_Ball);
		DoorBellWallMode.add(XMVRShape.Shape_Rectangle);
		DoorBellWallMode.add(XMVRShape.Shape_Grid_1O_5R);
		DoorBellWallMode.add(XMVRShape.Shape_Ball_Bowl);
		DoorBellWallMode.add(XMVRShape.Shape_Rectangle_2R);
	}
	/**
	 * Second button that selects Shape_Ball_Bowl, beside mFishModeBowl; after filtering, the
	 * mount-selection paths hide one of the two.
	 */
	private ButtonCheck mFishModeBowlRight;
	
	public SwitchFishEyeView(Context context, XMMediaPlayer player) {
		super(context);
		this.mXMMediaPlayer = player;

		this.context = context;
		// Inflating with a null parent ignores the root's layout params; addView below attaches
		// the view with this LinearLayout's defaults.
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.switchfisheye, null);

		mFish180OtherMode = (LinearLayout) view.findViewById(R.id.fish180_other_mode);
		mFishLayout180 = ((LinearLayout) view.findViewById(R.id.fish_controls180));
		mFishLayout180Open = (LinearLayout) view.findViewById(R.id.fish180_ll);
		mFish180Open = (ImageView) view.findViewById(R.id.fish180_open);
		mFish180Close = (ImageView) view.findViewById(R.id.fish180_close);
		mFish180Ball = (ButtonCheck) view.findViewById(R.id.fish180_ball);

		mFish180Rectangle = (ButtonCheck) view.findViewById(R.id.fish180_rectangle);
		mFish180Cylinder = (ButtonCheck) view.findViewById(R.id.fish180_cylinder);
		mFish180Grid4 = (ButtonCheck) view.findViewById(R.id.fish180_4r);
		mFish180Grid3 = (ButtonCheck) view.findViewById(R.id.fish180_3r);

		mFish180Open.setOnClickListener(this);
		mFish180Close.setOnClickListener(this);

		mFish180Ball.setOnButtonClick(this);
		mFish180Rectangle.setOnButtonClick(this);
		mFish180Cylinder.setOnButtonClick(this);
		mFish180Grid4.setOnButtonClick(this);
		mFish180Grid3.setOnButtonClick(this);

		mFishLayout = ((LinearLayout) view.findViewById(R.id.fish_controls_left));
		// The 360 controls are looked up inside mFishLayout rather than across the whole tree.
		mFishSwitch = ((RelativeLayout) mFishLayout.findViewById(R.id.fish_switch));
		mFishInstall = (ImageView) mFishLayout.findViewById(R.id.fish_install);
		mFishInstallClose = (ImageView) mFishLayout.findViewById(R.id.fish_install_close);
		mFishInstallLeft = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_left);
		mFishInstallTop = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_top);
		mFishModeBall = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_ball);
		mFishModeRectangle = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_rectangle);
		mFishModeHat = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_hat);
		mFishModeBowl = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_bowl);
		mFishModeCylinder = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_cylinder);
		mFishModeGrid = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_4r);
		mFishModeGrid2 = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_2r);
		mFishModeO5R = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_O5R);
		mFishModeL2R = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_l2R);
		mFishModeLayout = (LinearLayout) mFishLayout.findViewById(R.id.fish_mode_ll);
		mFishModeBowlRight = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_bowl_right);

		mFishInstall.setOnClickListener(this);
		mFishInstallClose.setOnClickListener(this);
		mFishInstallLeft.setOnButtonClick(this);
		mFishInstallTop.setOnButtonClick(this);
		mFishModeBall.setOnButtonClick(this);
		mFishModeRectangle.setOnButtonClick(this);
		mFishModeHat.setOnButtonClick(this);
		mFishModeBowl.setOnButtonClick(this);
		mFishModeCylinder.setOnButtonClick(this);
		mFishModeGrid.setOnButtonClick(this);
		mFishModeGrid2.setOnButtonClick(this);
		mFishModeO5R.setOnButtonClick(this);
		mFishModeL2R.setOnButtonClick(this);
		mFishModeBowlRight.setOnButtonClick(this);

		this.addView(view);

		showAnima = new ScaleAnimation(0f, 1.0f, 1.0f, 1.0f);
		hideAnima = new ScaleAnimation(1.0f, 0f, 1.0f, 1.0f);
		showAnima.setDuration(120);
		hideAnima.setDuration(120);
	}

	@Override
	public boolean onButtonClick(ButtonCheck btn, boolean isBtnValue) {
		switch (btn.getId()) {
		case R.id.fish_mode_ball:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball);
			return true;
		case R.id.fish_mode_4r:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Grid_4R);
			return true;
		case R.id.fish_mode_2r:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Rectangle_2R);
			return true;
		case R.id.fish_mode_l2R:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Grid_1L_2R);
			return true;
		case R.id.fish_mode_O5R:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Grid_1O_5R);
			return true;
		case R.id.fish_mode_rectangle:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Rectangle);
			return true;
		// Both bowl buttons send the same shape.
		case R.id.fish_mode_bowl_right:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball_Bowl);
			return true;
		case R.id.fish_mode_bowl:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball_Bowl);
			return true;
		case R.id.fish_mode_hat:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball_Hat);
			return true;
		case R.id.fish_mode_cylinder:
			clearFishModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Cylinder);
			return true;

		// Choosing wall mount resets the shape to ball and lights the ball button. The list is
		// refiltered only when the mount actually changes, so tapping wall twice runs findAllView
		// once.
		case R.id.fish_install_left:
			clearFishInstallSel(0);
			clearFishModeSel(0);
			mXMMediaPlayer.setMount(XMVRMount.Wall);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball);
			mFishModeBall.setBtnValue(1);
			if (mMode != 1) {
				mMode = 1;
				findAllView(mFishModeLayout);
				// After the WallMode filter, mFishModeBowl is hidden, leaving mFishModeBowlRight
				// for the wall mount.
				mFishModeBowl.setVisibility(View.GONE);
			}
			return true;
		case R.id.fish_install_top:
			clearFishInstallSel(0);
			clearFishModeSel(0);
			mXMMediaPlayer.setMount(XMVRMount.Ceiling);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball);
			mFishModeBall.setBtnValue(1);
			if (mMode != 0) {
				mMode = 0;
				findAllView(mFishModeLayout);
				// After the CeilingMode filter, mFishModeBowlRight is hidden, leaving
				// mFishModeBowl for the ceiling mount.
				mFishModeBowlRight.setVisibility(View.GONE);
			}
			return true;
		// 180 buttons clear only the 180 highlights; the 360 panel is left as it is.
		case R.id.fish180_ball:
			clearFish180ModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Ball);
			return true;
		case R.id.fish180_cylinder:
			clearFish180ModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Cylinder);
			return true;
		case R.id.fish180_4r:
			clearFish180ModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Grid_4R);
			return true;
		case R.id.fish180_3r:
			clearFish180ModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Grid_3R);
			return true;
		case R.id.fish180_rectangle:
			clearFish180ModeSel(0);
			mXMMediaPlayer.setShape(XMVRShape.Shape_Rectangle);
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Collapse: swap the icons back and animate the panel away; INVISIBLE keeps its space in
		// the layout.
		case R.id.fish_install_close:
			mFishInstall.setVisibility(View.VISIBLE);
			mFishInstallClose.setVisibility(View.GONE);
			mFishSwitch.setVisibility(View.INVISIBLE);
			mFishSwitch.startAnimation(hideAnima);
			break;
		case R.id.fish_install:
			mFishInstall.setVisibility(View.GONE);
			mFishInstallClose.setVisibility(View.VISIBLE);
			mFishSwitch.setVisibility(View.VISIBLE);

			clearFishModeSel(0);
			// A door bell is forced to wall mount first, so the mount read back two lines later is
			// wall.
			if (isDoorBell){
				mXMMediaPlayer.setMount(XMVRMount.Wall);
			}
			// Syncs the highlights to what the player uses now: clear every button, then light the
			// match.
			setFishModeSel(mXMMediaPlayer.getShape());
			clearFishInstallSel(0);
			setFishInstallSel(mXMMediaPlayer.getMount());
			mFishSwitch.startAnimation(showAnima);
			break;
		case R.id.fish180_open:
			mFishLayout180Open.setVisibility(View.VISIBLE);
			mFish180Open.setVisibility(View.GONE);
			clearFish180ModeSel(0);
			setFish180ModeSel(mXMMediaPlayer.getShape());
			break;
		case R.id.fish180_close:
			mFishLayout180Open.setVisibility(View.GONE);
			mFish180Open.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes one value to every 180 shape button; callers pass 0 to clear them before lighting
	 * one.
	 */
	public void clearFish180ModeSel(int value) {
		mFish180Ball.setBtnValue(value);
		mFish180Rectangle.setBtnValue(value);
		mFish180Cylinder.setBtnValue(value);
		mFish180Grid4.setBtnValue(value);
		mFish180Grid3.setBtnValue(value);
	}
	
	/**
	 * Lights the 180 button for a shape code; codes without a 180 button, such as Shape_Ball_Hat,
	 * leave them all unlit.
	 */
	public void setFish180ModeSel(int mode){
		switch (mode) {
		case XMVRShape.Shape_Ball:
			mFish180Ball.setBtnValue(1);
			break;
		case XMVRShape.Shape_Cylinder:
			mFish180Cylinder.setBtnValue(1);
			break;
		case XMVRShape.Shape_Rectangle:
			mFish180Rectangle.setBtnValue(1);
			break;
		case XMVRShape.Shape_Grid_4R:
			mFish180Grid4.setBtnValue(1);
			break;
		case XMVRShape.Shape_Grid_3R:
			mFish180Grid3.setBtnValue(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expanded when isFirstOpen returns true, otherwise collapsed to the open icon; in both cases
	 * the 180 container becomes visible.
	 */
	public void setFish180Visible() {
		if (isFirstOpen()) {
			mFishLayout180Open.setVisibility(View.VISIBLE);
			mFishLayout180.setVisibility(View.VISIBLE);
			mFish180Open.setVisibility(View.GONE);
		} else {
			mFishLayout180Open.setVisibility(View.GONE);
			mFishLayout180.setVisibility(View.VISIBLE);
			mFish180Open.setVisibility(View.VISIBLE);
		}
	}

	public void clearFishInstallSel(int value) {
		mFishInstallLeft.setBtnValue(value);
		mFishInstallTop.setBtnValue(value);
	}

	/**
	 * Lights the mount button and refilters the shape list when the mount differs from mMode;
	 * WallInverted, Table or any other code changes nothing.
	 */
	public void setFishInstallSel(int mount) {
		switch (mount) {
		case XMVRMount.Ceiling:
			mFishInstallTop.setBtnValue(1);
			view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);

			if (mMode != 0) {
				mMode = 0;
				findAllView(mFishModeLayout);
				mFishModeBowlRight.setVisibility(View.GONE);
			}

			break;
		case XMVRMount.Wall:
			mFishInstallLeft.setBtnValue(1);
			view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);

			if (mMode != 1) {
				mMode = 1;
				findAllView(mFishModeLayout);
				// For a door bell both mount buttons are hidden; onClick forces wall mount for it
				// anyway.
				if (isDoorBell){
					mFishInstallTop.setVisibility(View.GONE);
					mFishModeBowl.setVisibility(View.GONE);
					mFishInstallLeft.setVisibility(View.GONE);
				}else{
					mFishInstallTop.setVisibility(View.VISIBLE);
					mFishModeBowlRight.setVisibility(View.GONE);
					mFishInstallLeft.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same pattern as clearFish180ModeSel, for the ten 360 shape buttons.
	 */
	public void clearFishModeSel(int value) {
		mFishModeBall.setBtnValue(value);
		mFishModeRectangle.setBtnValue(value);
		mFishModeHat.setBtnValue(value);
		mFishModeBowl.setBtnValue(value);
		mFishModeCylinder.setBtnValue(value);
		mFishModeGrid.setBtnValue(value);
		mFishModeGrid2.setBtnValue(value);
		mFishModeL2R.setBtnValue(value);
		mFishModeO5R.setBtnValue(value);
		mFishModeBowlRight.setBtnValue(value);
	}

	/**
	 * Syncs the 360 highlights and mount filter with the player before showing the controls;
	 * setFishShow shows them without this sync.
	 */
	public void init360VR() {
		clearFishModeSel(0);
		setFishModeSel(mXMMediaPlayer.getShape());
		clearFishInstallSel(0);
		setFishInstallSel(mXMMediaPlayer.getMount());
		show360VR();
	}
	
	/**
	 * isFirstOpen consumes the first-open state, so this and setFish180Visible both expand only if
	 * called within one second of the first check.
	 */
	public void setFishVisible() {
		if (isFirstOpen()) {
			mFishInstall.setVisibility(View.GONE);
			mFishInstallClose.setVisibility(View.VISIBLE);
			mFishSwitch.setVisibility(View.VISIBLE);
			mFishLayout.setVisibility(View.VISIBLE);
			view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);
		} else {
			mFishLayout.setVisibility(View.VISIBLE);
			mFishInstall.setVisibility(View.VISIBLE);
			mFishInstallClose.setVisibility(View.GONE);
			view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.VISIBLE);
			mFishSwitch.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shape_Ball_Bowl lights both bowl buttons because either may be the visible one;
	 * Shape_CylinderS and Shape_Grid_3R have no 360 button and light nothing.
	 */
	public void setFishModeSel(int mode) {
		switch (mode) {
		case XMVRShape.Shape_Ball:
			mFishModeBall.setBtnValue(1);
			break;
		case XMVRShape.Shape_Rectangle:
			mFishModeRectangle.setBtnValue(1);
			break;
		case XMVRShape.Shape_Ball_Bowl:
			mFishModeBowl.setBtnValue(1);
			mFishModeBowlRight.setBtnValue(1);
			break;
		case XMVRShape.Shape_Ball_Hat:
			mFishModeHat.setBtnValue(1);
			break;
		case XMVRShape.Shape_Cylinder:
			mFishModeCylinder.setBtnValue(1);
			break;
		case XMVRShape.Shape_Grid_4R:
			mFishModeGrid.setBtnValue(1);
			break;
		case XMVRShape.Shape_Rectangle_2R:
			mFishModeGrid2.setBtnValue(1);
			break;
		case XMVRShape.Shape_Grid_1L_2R:
			mFishModeL2R.setBtnValue(1);
			break;
		case XMVRShape.Shape_Grid_1O_5R:
			mFishModeO5R.setBtnValue(1);
			break;
		default:
			break;
		}
	}
	
	public void show360VR() {
		setFishVisible();
		// Read back through hasSetFishEyeType; both show methods set it and nothing here clears
		// it.
		mHasSetFishEyeType = true;
	}
	
	private boolean mIsSupportVRFollow = false;
	
	/**
	 * With VR follow the player is forced to rectangle and only that choice is offered; without it
	 * the full shape row is shown and the shape is left alone.
	 */
	public void init180VR(boolean isSupportVRFollow){
		mIsSupportVRFollow = isSupportVRFollow;
		clearFish180ModeSel(0);
		if (isSupportVRFollow){
			if (mXMMediaPlayer != null)
				mXMMediaPlayer.setShape(XMVRShape.Shape_Rectangle);
			setFish180ModeSel(XMVRShape.Shape_Rectangle);
			mFish180OtherMode.setVisibility(View.GONE);
		} else {
			mFish180OtherMode.setVisibility(View.VISIBLE);
		}
		show180VR();
	}
	
	private boolean mHasSetFishEyeType = false;
	
	public boolean hasSetFishEyeType(){
		return mHasSetFishEyeType;
	}
	
	/**
	 * Hides the whole 360 panel but keeps mMode and the highlights, so a later setFishInstallSel
	 * with the same mount skips refiltering.
	 */
	public void hidden360VR() {
		mFishLayout.setVisibility(View.GONE);
		mFishInstall.setVisibility(View.GONE);
		mFishInstallClose.setVisibility(View.GONE);
		view.findViewById(R.id.fish_mode_wall_close).setVisibility(View.GONE);
		mFishSwitch.setVisibility(View.GONE);
		mFishSwitch.startAnimation(hideAnima);
	}
	
	public void show180VR() {
		setFish180Visible();
		mHasSetFishEyeType = true;
		if (mXMMediaPlayer != null) {
			// Registers this view for shape changes, handled by onShapeChanged, and registers the
			// fling handler below.
			mXMMediaPlayer.setOnVRShapeChangeListener(this);
			mXMMediaPlayer.setOnGestureListener(onGestureListener);
		}
	}
	
	public void hidden180VR() {
		// Restores rectangle only if the 180 controls were showing and follow is supported,
		// undoing a fling that switched the shape to ball.
		if (mFishLayout180.getVisibility() == View.VISIBLE){
			if (mIsSupportVRFollow) {
				mXMMediaPlayer.setShape(XMVRShape.Shape_Rectangle);
			}
		} 
		mFishLayout180Open.setVisibility(View.GONE);
		mFishLayout180.setVisibility(View.GONE);
		mFish180Open.setVisibility(View.GONE);
	}
	
	public XMMediaPlayer getPlayer(){
		return mXMMediaPlayer;
	}
	
	/**
	 * Reads per-device flags keyed by the serial. The 360 flag wins when both are set, and with
	 * neither set nothing is shown.
	 */
	public void setFishShow(String sn) {
		if (SPUtil.getInstance(context).getSettingParam("is_fish_sw_360" + sn, false)){
			// device type 21 is a door bell
			if (DataCenter.getInstance().getDeviceType(sn) == 21){
				// isDoorBell must be set before show360VR and any later mount change, since
				// setVisible, setFishInstallSel and onClick all read it.
				isDoorBell = true;
				mXMMediaPlayer.setDoorBellWallMode(true);
			}else{
				isDoorBell = false;
				mXMMediaPlayer.setDoorBellWallMode(false);
			}
			show360VR();
		} else if (SPUtil.getInstance(context).getSettingParam("is_fish_sw_180" + sn, false)) {
			show180VR();
		}
	}
	
	/**
	 * Collapses the 360 panel only when it is open; otherwise it does nothing.
	 */
	public void touchOutSideHidden() {
		if (mFishSwitch.getVisibility() == View.VISIBLE){
			mFishSwitch.setVisibility(View.INVISIBLE);
			mFishInstallClose.setVisibility(View.GONE);
			mFishInstall.setVisibility(View.VISIBLE);
			mFishSwitch.startAnimation(hideAnima);
		}
	}
	
	/**
	 * Only calls super, leaving the player and every child view null; the other methods depend on
	 * the two-argument constructor.
	 */
	public SwitchFishEyeView(Context context) {
		super(context);
	}
	
	private boolean isDoorBell = false;
	
	/**
	 * 遍历所有带tag的View
	 * 
	 * @param page
	 */
	private void findAllView(ViewGroup page) {
		// Walks the tree depth first. A tagged view, group or leaf, gets its visibility set and a
		// tagged group's children are not visited; untagged groups are searched and untagged
		// leaves are left alone.
		if (page == null) {
			return ;
		}

		int childCount = page.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			View view = page.getChildAt(i);
			if (view instanceof ViewGroup) {
				if (view.getTag() != null) {
					setVisible(view);
				} else {
					findAllView((ViewGroup) view);
				}
			} else {
				if (view.getTag() != null) {
					setVisible(view);
				}
			}
		}
	}
	
	/**
	 * 根据当前安装模式设置带显示模式tag的View的可见性
	 * 
	 * @param view
	 */
	private void setVisible(View view) {
		// Tags must be Strings holding an integer shape code, or the cast or parseInt throws.
		// Example: wall mount without a door bell, tag "9" (Shape_Grid_1L_2R) is not in WallMode,
		// so the view goes GONE, while tag "5" is, so it shows. With mMode at -1 every tagged view
		// would be hidden.
		boolean isContain = false;
		if (mMode == 0) {
			for (Integer integer : CeilingMode) {
				if (Integer.parseInt((String) view.getTag()) == integer) {
					isContain = true;
					break;
				}
			}
		} else if (mMode == 1) {
			if (isDoorBell){
				for (Integer integer : DoorBellWallMode) {
					if (Integer.parseInt((String) view.getTag()) == integer) {
						isContain = true;
						break;
					}
				}
			}else{
				for (Integer integer : WallMode) {
					if (Integer.parseInt((String) view.getTag()) == integer) {
						isContain = true;
						break;
					}
				}
			}
		}
		
		if (isContain) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onShapeChanged(int oldShape, int newShape) {
		mFishLayout180Open.setVisibility(View.GONE);
		mFish180Open.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Overwritten by the first isFirstOpen call, which starts the one-second window.
	 */
	private long mCreateTime = SystemClock.uptimeMillis();
	private boolean mFirstOpen = true;
	
	/**
	 * A false or absent EXPAND_FISHEYE_MENU_WHENOPEN meta-data flag makes this return false, while
	 * a package lookup failure leaves it true. Otherwise the first call records the time and
	 * returns true, and later calls return true for 1000 ms: first call at 5000 ms, a call at 5600
	 * returns true and one at 6100 returns false.
	 */
	public boolean isFirstOpen(){
		boolean isExpand = true;
		try {
			ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
			isExpand = Boolean.valueOf(appInfo.metaData.getBoolean("EXPAND_FISHEYE_MENU_WHENOPEN"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!isExpand){
			return false;
		}
		if (mFirstOpen) {
			mFirstOpen = false;
			mCreateTime = SystemClock.uptimeMillis();
			return true;
		} else {
			long curr = SystemClock.uptimeMillis();
			if (mCreateTime + 1000 > curr) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only single-finger flings count.
			if (e2.getPointerCount() != 1) {
				return false;
			}
			// While the 180 controls show and the shape is rectangle, a fling switches to ball;
			// every path returns false.
			if (mFishLayout180.getVisibility() == View.VISIBLE && mXMMediaPlayer.getShape() == XMVRShape.Shape_Rectangle) {
				mXMMediaPlayer.setShape(XMVRShape.Shape_Ball);
			}
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	
	/**
	 * Mount codes passed to setMount and matched in setFishInstallSel; only Ceiling and Wall have
	 * buttons here.
	 */
	public interface XMVRMount{
		int Ceiling = 0;
		int Wall = 1;			
		int WallInverted = 2;
		int Table = 3;			//!< 桌面安装
	};

	/**
	 * Shape codes shared by the player calls, the per-mount lists and the integer tags that
	 * setVisible parses.
	 */
	public interface XMVRShape{
		int Shape_Ball = 0;				
		int Shape_Ball_Hat = 1;		
		int Shape_Ball_Bowl = 2;				
		int Shape_Cylinder = 3;				//!< 圆柱全景
		int Shape_CylinderS = 4;
		int Shape_Rectangle= 5;				//!< 长方形
		int Shape_Rectangle_2R = 6;			//!< 长方形，两路
		int Shape_Grid_4R = 7;				//!< 四宫格
		int Shape_Grid_1O_5R = 8;
		int Shape_Grid_1L_2R = 9;
		int Shape_Grid_3R = 10;
	};
}
