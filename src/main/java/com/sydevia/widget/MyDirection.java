/*
 * Turns one-finger drags and pinch gestures on a transparent overlay into camera pan, tilt and
 * zoom commands sent through FunSDK, and draws direction arrows on its surface. The host calls
 * onInit with eight drawable ids, and surfaceCreated registers the view with FunSDK to get the
 * user id that every command uses. A drag runs through onFingerTouchDown, which records the origin
 * and time, then onFingerTouchMove, which picks a direction code and starts or redirects movement,
 * then onFingerTouchUp, which stops it or sends an electronic-PTZ JSON request instead. The fields
 * isPTZState, mPTZDirection and mLastTimeDirection carry state between these calls and the pinch
 * callbacks.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPElecPTZControl;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.nostra13.universalimageloader.core.assist.deque.LinkedBlockingDeque;
import com.ui.base.APP;
import com.sydevia.xinterface.PtzControlListener;

import java.util.Iterator;
import java.util.Queue;

public class MyDirection extends SurfaceView implements
		SurfaceHolder.Callback, IFunSDKResult, ScaleGestureDetector.OnScaleGestureListener {
	
	/** 场景控制类型 */
	public static final int PTZ_CTRL = 1; // 云台
	public static final int VOLUME_CTRL = 2; // 音量
	public static final int BRIGHTNESS_CTRL = 3; // 亮度

	/**
	 * Four corner directions, each holding a fixed integer from 1 to 4 that value() returns.
	 */
	public enum Direction {
		TOP_LEFT(1), TOP_RIGHT(2), BOTTOM_LEFT(3), BOTTOM_RIGHT(4);

		private int value = 0;

		private Direction(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	private SurfaceHolder mSurfaceHolder;
	/**
	 * Eight arrow bitmaps decoded in init, indexed by mDirection 0 to 7 in DrawDirection.
	 */
	private Bitmap []mDirectionBp;
	/**
	 * Resource ids given to onInit; init reads eight entries, so a shorter array throws there.
	 */
	private int []mDirectiondb;
	private Paint mPaint;
	private int mWidth;
	private int mHeight;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Recent pinch scale factors, capacity 10, used for the majority vote in setScaleQueue.
	 */
	private Queue<Float> scaleQueue;
	
	/**
	 * Touch-down origin; the move handler measures its 50 px threshold and quadrant from it.
	 */
	private float mX;
	private float mY;

	// 上一次位置的x,y
	private float mLastMoveX;
	private float mLastMoveY;
	
	
	/**
	 * Code passed to FunSDK.DevPTZControl: 0 to 3 from drags, 8 or 9 from pinches.
	 */
	private int mPTZDirection;
	
	// 电子云台斜向判断的斜率上下限
	private final double MAX_RADIO = Math.tan(Math.toRadians((70)));
	private final double MIN_RADIO = Math.tan(Math.toRadians((20)));

	/**
	 * Built on the first electronicPTZ call and reused; Obj holds opptzControl, so setting its
	 * fields changes the next JSON sent.
	 */
	private JSONObject Obj ;
	private OPElecPTZControl opptzControl ;
	
	private Context mContext;
	/**
	 * From FunSDK.RegUser in surfaceCreated; commands sent before that use the default 0.
	 */
	private int mUserId;
	
	/**
	 * Arrow index drawn by DrawDirection, where -1 clears; mLastTimeDirection is the last code
	 * sent while the finger is held.
	 */
	private int mDirection = -1;
	private int mLastTimeDirection = -1;
	private AudioManager audioManager;
	private int curScreenCtrlType = 0;
	private int curVolume;
	private Window window;
	private WindowManager.LayoutParams wndLayoutParams;
	private int VideoScale = 1;
	private float maxBrightness;
	/**
	 * Fraction from 0 to 1; stays 0.5 if the system brightness setting can't be read.
	 */
	private float curBrightness = 0.5f;
	/**
	 * Touch-down time, compared against in isFastSliding.
	 */
	private long mPTZ_s_time;
	private long mPTZ_e_time;
	/**
	 * Delay before the stop command after a fast swipe.
	 */
	private final static int PTZ_MOVE_H_TIME = 800;
	private final static int PTZ_MOVE_V_TIME = 800;
	private final static int PTZ_ZOOM_SPEED = 80;
	private int maxVolume;
	private boolean isDisablePTZ;
	
	private PtzControlListener mPtzControlListener;
	/**
	 * Last value passed to the move handler; the up handler uses it to pick the electronic path.
	 */
	private  boolean generalPTZ=true;
	
	public MyDirection( Context ctx ){
        super( ctx );
        mContext = ctx;
	}
	
	public MyDirection(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Uses the view's own size; the brightness and volume helpers return false while the
		// height is still 0.
		mHeight = this.getHeight();
		mWidth = this.getWidth();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Every FunSDK command in this class uses the id returned here.
		mUserId = FunSDK.RegUser(this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * mDirectiondb must already be set, which onInit does before calling this.
	 */
	private void init() {
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);

		// Drawing on top with a transparent format keeps undrawn areas see-through over other
		// content.
		setZOrderOnTop(true);
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(10f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);

		mDirectionBp = new Bitmap[8];
		Resources res = this.getResources();
		for (int i = 0; i < 8; i++) {
			mDirectionBp[i] = BitmapFactory.decodeResource(res, mDirectiondb[i]);
		}
		
		mScaleDetector = new ScaleGestureDetector(mContext,this);
		scaleQueue = new LinkedBlockingDeque<Float>(10);
		
		// wndLayoutParams stays null if the current activity has no window.
		window = APP.CurActive().getWindow();
		if(window != null) wndLayoutParams = window.getAttributes();
		audioManager = (AudioManager) APP.CurActive().getSystemService(Context.AUDIO_SERVICE);
		curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		try {
			// The system setting runs from 0 to 255, so 128 becomes about 0.502.
			int nCurBright = Settings.System.getInt(APP.CurActive().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			curBrightness = nCurBright / 255f;
			Log.e("View", "curBrightness:"+curBrightness);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		maxBrightness = 1.0f;
	}

	/**
	 * Entry point: stores the arrow ids, then runs init, which needs them.
	 */
	public void onInit(int[] ids) {
		mDirectiondb = ids;
		init();
	}

	private void MyDraw() {
		// lockCanvas gives null when the surface isn't ready, and then nothing is drawn.
		Canvas canvas = mSurfaceHolder.lockCanvas();
		Log.i("MyDirection", "Mydirection---->" + "canvas" + canvas
				+ "mSurfaceHolder--->" + mSurfaceHolder);
		if (canvas != null) {
			DrawDirection(canvas);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Places each arrow by fixed pixel offsets; for width 1080, index 0 sits at x (1080-53)/2 =
	 * 513 by integer division, y 20.
	 */
	private void DrawDirection(Canvas canvas) {
		switch (mDirection) {
		case -1:
			onClear(canvas);
			break;
		case 0:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2, 20,
					mPaint);
			break;
		case 1:
			canvas.drawBitmap(mDirectionBp[mDirection], (mWidth - 53) / 2,
					mHeight - 75, mPaint);
			break;
		case 2:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, (mHeight - 53) / 2,
					mPaint);
			break;
		case 3:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75,
					(mHeight - 53) / 2, mPaint);
			break;
		case 4:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, 20, mPaint);
			break;
		case 5:
			canvas.drawBitmap(mDirectionBp[mDirection], 20, mHeight - 75,
					mPaint);
			break;
		case 6:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75, 20,
					mPaint);
			break;
		case 7:
			canvas.drawBitmap(mDirectionBp[mDirection], mWidth - 75,
					mHeight - 75, mPaint);
			break;
		default:
			break;
		}
	}

	/**
	 * Only stores the index; drawing happens later in MyDraw.
	 */
	public void setDirection(int direction) {
		mDirection = direction;
	}

	private void onClear(Canvas canvas) {
		Paint paint = new Paint();
		// CLEAR mode erases the whole canvas to transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		this.invalidate();
	}

	/**
	 * True within 500 ms of touch down, so a release 300 ms after the press counts as fast.
	 */
	private boolean isFastSliding() {
		long time = System.currentTimeMillis();
		if (mPTZ_s_time + 500 > time) {
			return true;
		}
		return false;
	}

	public void onFingerTouchDown(boolean reversal_ver, float x, float y) {
		// Without PTZ permission the earlier origin and time stay in place.
		if (!DataCenter.getInstance().hasPermissionPTZ(
				DataCenter.getInstance().getCurDevId()))
			return;
		
		mX = x;
		mY = y;
		
		// 保存上一次位置的x,y
		mLastMoveX = x;
		mLastMoveY = y;
		
		mPTZ_s_time = System.currentTimeMillis();
	}

	
	/**
	 * 根据滑动方向计算云台转动方向并显示方向箭头
	 */
	public void onFingerTouchMove(boolean isFingerDown ,float x, float y, boolean generalPTZ, boolean reverseH, boolean reverseV ) {
		if (!DataCenter.getInstance().hasPermissionPTZ(
				DataCenter.getInstance().getCurDevId()))
			return;
		this.generalPTZ =generalPTZ;
		float fx = Math.abs(x - mX);
		float fy = Math.abs(y - mY);
		
		// Nothing happens until the finger is 50 px from the origin; radio then splits vertical
		// (above 1.5) from horizontal, so dx 60, dy 100 gives 1.67, vertical, and dx 100, dy 100
		// gives 1.0, horizontal.
		if (fy >= 50f || fx >= 50f) {
			float radio = (float) fy / (float) fx;
			// Screen y grows downward; if x or y equals the origin exactly, no branch matches and
			// mPTZDirection keeps its old value.
			if ( y > mY && x > mX ) {
				if (radio > 1.5 ) {
					if(reverseV) {
						mPTZDirection = 0;
						if (mPtzControlListener != null) {
							mPtzControlListener.showDirectionArrow(2);
						}
					} else {
						mPTZDirection = 1;
						if (mPtzControlListener != null) {
							mPtzControlListener.showDirectionArrow(0);
						}
					}
				} else {
					if(reverseH) {
						mPTZDirection = 3;
						
						if (mPtzControlListener != null) {
							mPtzControlListener.showDirectionArrow(3);
						}
					} else {
						mPTZDirection = 2;
						if (mPtzControlListener != null) {
							mPtzControlListener.showDirectionArrow(1);
						}
					}
				}
			} else if ( y > mY && x < mX ) {
				if (radio > 1.5) {
					if(reverseV) {
						mPTZDirection = 0;
					} else {
						mPTZDirection = 1;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(0);
					}
				} else {
					if(reverseH) {
						mPTZDirection = 2;
					} else {
						mPTZDirection = 3;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(3);
					}
				}

			} else if ( y < mY && x < mX ) {
				if (radio > 1.5) {
					if(reverseV) {
						mPTZDirection = 1;
					} else {
						mPTZDirection = 0;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(2);
					}
				} else {
					if(reverseH) {
						mPTZDirection = 2;
					} else {
						mPTZDirection = 3;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(3);
					}
				}

			} else if ( y < mY && x > mX ) {
				if (radio > 1.5) {
					if(reverseV) {
						mPTZDirection = 1;
					} else {
						mPTZDirection = 0;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(2);
					}
				} else {
					if(reverseH) {
						mPTZDirection = 3;
					} else {
						mPTZDirection = 2;
					}
					if (mPtzControlListener != null) {
						mPtzControlListener.showDirectionArrow(1);
					}
				}

			}

			curScreenCtrlType = PTZ_CTRL;
			
			// 处理原有的本地转动
			if (generalPTZ) {
				// A per-device multiplier, default 0; values of 1 or more use the gear table in
				// getMultiPtzRate.
				float multiPTZ = SPUtil.getInstance(getContext().getApplicationContext()).getSettingParam("turn_around_step_length_multi" + DataCenter.getInstance().getCurDevId(), 0.0f);
				double newStep = 0;
				
				if(multiPTZ >= 1){
					// 当前设备支持多倍步长
					newStep = getMultiPtzRate(multiPTZ) ;
				}else{
					// Speed settings 0, 1 and 2 give steps 0.5, 1 and 2; any other value leaves 0.
					int curTurnSpeed = SPUtil.getInstance(getContext().getApplicationContext()).getSettingParam("turn_around_speed" + DataCenter.getInstance().getCurDevId(), 1);
					if(curTurnSpeed == 0){
						newStep = 0.5;
					}else if(curTurnSpeed == 1){
						newStep = 1;
					}else if(curTurnSpeed ==2){
						newStep = 2;
					}
				}
				
				
				// 第一次按下的时候会立马转动一次，不用等到up事件产生才动
				if (isFingerDown && !isPTZState) {
					setDirection(mPTZDirection);

					// 左右方向采用更大的步长
					if(mPTZDirection == 2 || mPTZDirection == 3){
						FunSDK.DevPTZControl(mUserId, DataCenter
								.getInstance().getCurDevId(), DataCenter
								.getInstance().getCurChnId(), mPTZDirection,
								0, Math.max(1, (int) (newStep * 4)),0);
					}else{
						FunSDK.DevPTZControl(mUserId, DataCenter
								.getInstance().getCurDevId(), DataCenter
								.getInstance().getCurChnId(), mPTZDirection,
								0, Math.max(1, (int) (newStep * 2)),0);
					}

							// Set so later moves take the direction-change branch; the up handler
							// or its delayed runnable clears it.
							isPTZState = true;
							mLastTimeDirection = mPTZDirection;
				} else {
					// 已在转动，但方向改变了
					if (isFingerDown) {
						// Resends only when the direction code changes, so moving in one direction
						// sends a single command.
						if (mPTZDirection != mLastTimeDirection) {
							if (mPTZDirection == 2
									|| mPTZDirection == 3) {
								FunSDK.DevPTZControl(mUserId, DataCenter
										.getInstance().getCurDevId(),
										DataCenter.getInstance().getCurChnId(),
										mPTZDirection, 0, Math.max(1,
												(int) (newStep * 4)),0);
							} else {
								FunSDK.DevPTZControl(mUserId, DataCenter
										.getInstance().getCurDevId(),
										DataCenter.getInstance().getCurChnId(),
										mPTZDirection, 0, Math.max(1,
												(int) (newStep * 2)),0);
							}
							mLastTimeDirection = mPTZDirection;
						}
					}
				}
			}
		} 
	}

	/**
	 * 
	 * @param tGearIndex 第几档
	 * @return 倍率
	 */
	private double getMultiPtzRate(float tGearIndex) {
		// Maps gear and speed to a step; gear 6 at speed 1 gives 0.5, gear 8 at speed 2 gives
		// 0.25, other speeds give 0, which the caller raises to 1.
		int curTurnSpeed = SPUtil.getInstance(getContext().getApplicationContext()).getSettingParam("turn_around_speed" + DataCenter.getInstance().getCurDevId(), 1);
		
		if(curTurnSpeed == 0 || curTurnSpeed == 1){
			if(tGearIndex > 7){
				return 0.25;
			}else if(tGearIndex >= 6){
				return 0.5;
			}else if(tGearIndex >= 4){
				return 0.75;
			}else{
				return 1;
			}
		}else if(curTurnSpeed == 2){
			if(tGearIndex >= 8){
				return 0.25;
			}else if(tGearIndex >= 7){
				return 0.5;
			}else if(tGearIndex >= 6){
				return 0.75;
			}else if(tGearIndex >= 5){
				return 1;
			}else if(tGearIndex >= 4){
				return 1.5;
			}else{
				return 2;
			}
		}
		
		return 0;
	}
	
	/**
	 * 电子云台控制
	 * @param x
	 * @param y
	 * @param generalPTZ
	 */
	private void electronicPTZ(float x, float y,boolean generalPTZ){
		
		// 对象为空时初始化
		if(opptzControl == null || Obj == null )
		{
			// Obj keeps this object by reference, so later field changes show up in each
			// toJSONString.
			opptzControl = new OPElecPTZControl();
			Obj = new JSONObject();
			Obj.put("Name", "OPElecPTZControl");
			Obj.put("SessionID", "0x0000000001");
			Obj.put("OPElecPTZControl", opptzControl);
			
		}
		
		// Slope from the touch-down point; dx 0 makes it infinite, or NaN when dy is also 0.
		float k =  Math.abs((y-mLastMoveY)) / Math.abs((x-mLastMoveX));
		Log.i("ElecPTZ------","  radio : " +  k +"   MAX_RADIO : "+ MAX_RADIO + "  MIN_RADIO  : " +MIN_RADIO);
		// Slopes below MAX_RADIO count as sideways, diagonal when also above MIN_RADIO; dx 100, dy
		// 50 gives 0.5, RightDown, while dy 20 gives 0.2, Right with PixelsY 0.
		if ( x > mLastMoveX && k < MAX_RADIO ) {
			if (y > mLastMoveY && k < MAX_RADIO && k > MIN_RADIO) {
				opptzControl.setCommand(ArrowView.Direction.DirectionRightDown.name() );
				opptzControl.getParameter().getPOINT().setPixelsX((int) (x-mLastMoveX));
				opptzControl.getParameter().getPOINT().setPixelsY((int) (y-mLastMoveY));
				opptzControl.getParameter().setStep(4);
				
				if (mPtzControlListener != null) {
					mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionRightDown);
				}
			} else if (y < mLastMoveY  && k < MAX_RADIO && k > MIN_RADIO) {
				opptzControl.setCommand(ArrowView.Direction.DirectionRightUp.name() );
				opptzControl.getParameter().getPOINT().setPixelsX((int) (x-mLastMoveX));
				opptzControl.getParameter().getPOINT().setPixelsY((int) (mLastMoveY-y));
				opptzControl.getParameter().setStep(4);
			    if (mPtzControlListener != null) {
			    	mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionRightUp);
			    }
			} else {
				opptzControl.setCommand(ArrowView.Direction.DirectionRight.name() );
				opptzControl.getParameter().getPOINT().setPixelsX((int) (x-mLastMoveX));
				opptzControl.getParameter().getPOINT().setPixelsY(0);
				opptzControl.getParameter().setStep(4);
				if (mPtzControlListener != null) {
			    	mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionRight);
			    }
			}
		} else if ( x < mLastMoveX  && k < MAX_RADIO ) {
			if (y > mLastMoveY && k < MAX_RADIO && k > MIN_RADIO) {
				opptzControl.setCommand(ArrowView.Direction.DirectionLeftDown.name());
				opptzControl.getParameter().getPOINT().setPixelsX((int) (mLastMoveX - x));
				opptzControl.getParameter().getPOINT().setPixelsY((int) (y - mLastMoveY));
				opptzControl.getParameter().setStep(4);
				
				if (mPtzControlListener != null) {
					mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionLeftDown);
				}
			} else if (y < mLastMoveY && k < MAX_RADIO && k > MIN_RADIO) {
				opptzControl.setCommand(ArrowView.Direction.DirectionLeftUp.name());
				opptzControl.getParameter().getPOINT().setPixelsX((int) (mLastMoveX - x));
				opptzControl.getParameter().getPOINT().setPixelsY((int) (mLastMoveY - y));
				opptzControl.getParameter().setStep(4);
				if (mPtzControlListener != null) {
					mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionLeftUp);
				}
			}  else {
				opptzControl.setCommand(ArrowView.Direction.DirectionLeft.name()  );
				opptzControl.getParameter().getPOINT().setPixelsX((int) (mLastMoveX - x));
				opptzControl.getParameter().getPOINT().setPixelsY(0);
				opptzControl.getParameter().setStep(4);
				if (mPtzControlListener != null) {
			    	mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionLeft);
			    }

			}

		} 
		else {
			// 上下方向
			if (y > mLastMoveY ) {
				opptzControl.setCommand(ArrowView.Direction.DirectionDown.name() );
				opptzControl.getParameter().getPOINT().setPixelsX(0);
				opptzControl.getParameter().getPOINT().setPixelsY((int) (y-mLastMoveY));
				opptzControl.getParameter().setStep(4);
				if (mPtzControlListener != null) {
			    	mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionDown);
			    }
				
			} else if(y < mLastMoveY ){
				opptzControl.setCommand(ArrowView.Direction.DirectionUp.name());
				opptzControl.getParameter().getPOINT().setPixelsX(0);
				opptzControl.getParameter().getPOINT().setPixelsY((int) (mLastMoveY-y));
				opptzControl.getParameter().setStep(4);
				if (mPtzControlListener != null) {
			    	mPtzControlListener.showDirectionArrow(ArrowView.Direction.DirectionUp);
			    }
			}	

		}
		 String json = Obj.toJSONString();
			Log.i("ElecPTZ------", "json  :  "+ json );
			// The serialized request goes out through DevCmdGeneral with the fixed codes shown,
			// tied to the registered user id.
			FunSDK.DevCmdGeneral(mUserId, DataCenter.getInstance().getCurDevId(), 1402, "OPElecPTZControl", 0, 8000, json.getBytes(), -1, 0);		
	

	}
	
	/**
	 * The four lens helpers differ only in the code sent (9, 8, 10, 11); reversal_ver becomes the
	 * fourth argument as 1 or 0.
	 */
	public void setZoomIn(boolean reversal_ver) {
		FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(),
				DataCenter.getInstance().getCurChnId(), 9,
				(reversal_ver ? 1 : 0), 4,0);
	}

	public void setZoomOut(boolean reversal_ver) {
		FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(),
				DataCenter.getInstance().getCurChnId(), 8,
				(reversal_ver ? 1 : 0), 4,0);
	}

	public void setFocusFar(boolean reversal_ver) {
		FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(),
				DataCenter.getInstance().getCurChnId(), 10,
				(reversal_ver ? 1 : 0), 4,0);
	}

	public void setFocusNear(boolean reversal_ver) {
		FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(),
				DataCenter.getInstance().getCurChnId(), 11,
				(reversal_ver ? 1 : 0), 4,0);
	}
	/**
	 * Shared by the move, up and pinch paths to tell whether a movement command is active.
	 */
	private boolean isPTZState = false;

	public void onFingerTouchUp(boolean isFingerDown, float x, float y) {
		if (!DataCenter.getInstance().hasPermissionPTZ(
				DataCenter.getInstance().getCurDevId()))
			return;

		float fx = Math.abs(x - mX);
		float fy = Math.abs(y - mY);
		
		// A stop is sent only if a movement command started during this press.
		if ((isFingerDown) && isPTZState) {
			if (mPTZDirection != 0) {
			}
			if (isFastSliding()) {
				// After a fast swipe the stop waits 800 ms so movement lasts at least that long;
				// the runnable reads mPTZDirection when it runs.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						FunSDK.DevPTZControl(mUserId, DataCenter.getInstance()
								.getCurDevId(), DataCenter.getInstance()
								.getCurChnId(), (mPTZDirection), 1, 4,0);
						setDirection(-1);
						isPTZState = false;
					}
				}, MyDirection.PTZ_MOVE_H_TIME);
			} else {
				FunSDK.DevPTZControl(mUserId, DataCenter.getInstance()
						.getCurDevId(), DataCenter.getInstance().getCurChnId(),
						(mPTZDirection), 1, 4,0);
				setDirection(-1);
				isPTZState = false;

			}

		}
		curScreenCtrlType = 0;
		
		// 非普通云台时采用电子云台
		if(!generalPTZ){
			electronicPTZ(x, y, generalPTZ);
		}
	}
	
	public void setVideoScale(int scale) {
		VideoScale = scale;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Every branch calls super; only single-pointer events are logged.
		if(isDisablePTZ){
			return super.onTouchEvent(e);
		}
		
		if(e.getPointerCount() >= 2){
			return super.onTouchEvent(e);
		}
		
		Log.i("MyDirection", "Mydirection---->" + e.getPointerCount() + "event-->" + e.getAction() );

		return super.onTouchEvent(e);
	}
	
	private void setScaleQueue(float scalefactor){
			
			// 队列满时移除最早的一个再存入
			if(!scaleQueue.offer(scalefactor)){
				scaleQueue.poll();
				scaleQueue.offer(scalefactor);
			}
			
			// 统计放大和缩小的次数
			int gtNum = 0;
			int ltNum = 0;
			
			
			Iterator<Float> iterator = scaleQueue.iterator();
			while(iterator.hasNext()){
				Float temp = iterator.next();
				if(temp >= 1.0f){
					gtNum++;
				}else{
					ltNum++;
				}
			}
			
			// Strict majority picks the code: 6 of 10 at or above 1 gives 9, and a 5 to 5 tie
			// keeps the previous code.
			if(gtNum > scaleQueue.size()/2){
				mPTZDirection = 9;
			}else if(ltNum > scaleQueue.size()/2){
				mPTZDirection = 8;
			}
			
			
			FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId(), mPTZDirection, 0, 80, 0);
			isPTZState = true;
			Log.e("View", "setScaleQueue");
			
	}
	
	public void setDisablePTZ(boolean isDisable){
		isDisablePTZ = isDisable;
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("QQ", "EEEEEQ");
	

		// The first six pinch events each send a code from their own factor; after that the queue
		// vote decides.
		if(scaleQueue.size() <= 5){
			scaleQueue.offer(detector.getScaleFactor());
			
			if(detector.getScaleFactor() >= 1.0f){
				mPTZDirection = 9;
			}else{
				mPTZDirection = 8;
			}

			FunSDK.DevPTZControl(mUserId, DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId(), mPTZDirection, 0, 80, 0);
			isPTZState = true;
			Log.e("View", "onScale");
		}else{
			setScaleQueue(detector.getScaleFactor());
			
		}
		
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
	
	/**
	 * dy is scaled by view height, so height 1000 and dy 100 add 0.1; returns true when the result
	 * was clamped.
	 */
	private boolean setScreenBrightness(float dy) {
		if(mHeight <= 0) return false;
		
		boolean ret = false;
		float adjust = dy / mHeight;
		// curBrightness changes only when clamped, so in-range calls all offset from the same
		// base.
		float fBright = curBrightness + adjust;
		if (fBright < 0f) {
			wndLayoutParams.screenBrightness = 0.0f;
			curBrightness = 0.0f;
			ret = true;
		}
		else if (fBright > maxBrightness) {
			wndLayoutParams.screenBrightness = maxBrightness;
			curBrightness = maxBrightness;
			ret = true;
		}
		else {
			wndLayoutParams.screenBrightness = fBright;
			ret = false;
		}
		
		window.setAttributes(wndLayoutParams);
		
		return ret;
	}
	
	private boolean setScreenVolume(float dy) {
		if(mHeight <= 0) return false;
		
		boolean ret = false;
		// Truncated to whole steps, so height 1000, dy 250, max 15 gives 3; curVolume also changes
		// only when clamped.
		int adjust = (int)((dy / mHeight) * maxVolume);
		int curVal = curVolume + adjust;
		if (curVal < 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			curVolume = 0;
			ret = true;
		}
		else if (curVal > maxVolume) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			curVolume = maxVolume;
			ret = true;
		}
		else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVal, 0);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Resets the drag origin to the top-left corner.
	 */
	public void clear() {

		mX = 0f;
		mY = 0f;
	}
	
	public void setPtzControlListener(PtzControlListener ptzControlListener) {
		this.mPtzControlListener = ptzControlListener;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}
}
