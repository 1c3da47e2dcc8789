/*
 * Draws a battery icon as a bitmap centred in the view, with a filled rectangle under it for the
 * charge level and an optional percent label. One set of fields serves three display modes:
 * loading (entered in the constructor), where a highlighted dot steps across three dots; charging,
 * where the fill grows rightwards in 5 px steps; and static, which shows mProgress. A
 * single-thread scheduled executor runs BatteryTask, which advances whichever animation is active
 * and calls postInvalidate. startLoading and startCharge each shut down the previous executor
 * before creating a new one, so loading and charging share that one executor field. setPercent and
 * setLevel always end loading mode, and setProgress ends it unless it returns early.
 */
package com.ui.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ui.libs.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 电池界面
 *
 */
public class BatteryView extends View {

    /**
     * Period of the charge tick in milliseconds; each tick widens the fill by 5 px, so a 100 px
     * gap fills in 20 ticks, about 10 seconds.
     */
    public final static int UPDATE_CHARGE_PROGRESS_TIME = 500 ;
    /**
     * Period of the loading tick in milliseconds; the highlight visits all three dots once every
     * 900 ms.
     */
    public final static int UPDATE_LOADING_PROGRESS_TIME = 300 ;
    private boolean mIsShowPercent ; //是否显示百分比
    /**
     * Charge shown, kept within 0..100 by the setters; draw and startCharge divide it by 100, not
     * by mMaxProgress.
     */
    private float mProgress = 0 ; //进度条展示
    private float mMaxProgress = 100 ; //进度条最大值
    private ValueAnimator mProgressAnimation; //动画操作
   
    private int mLevel = 0 ; //电池层级
    /**
     * Divisor in setLevel, while setLevel clamps levels to 0..7 on its own; with 7, level 3 gives
     * 3 * 100 / 7 = 42 by integer division.
     */
    private int mMaxLevel = 7 ; //电池最大层级
    private int mProgressType ; //进度条类型

    private boolean mIsCharging = false ; //是否正在充电
    /**
     * Starts true because initData ends with startLoading, so the dots show until a setter or
     * setCharging clears it.
     */
    private boolean mIsLoading = true ; //是否正在加载
    /**
     * Selects mEleLowBgBitmap in the static draw; only setPercent at 0 and setLevel at level 0 set
     * it, and setProgress leaves it as it is.
     */
    private boolean mbBatteryLow;//电量低时使用低电量背景
    /**
     * Threshold used by the setProgress animation: at or below it the fill uses mFillLowColor; the
     * attribute default is 10.
     */
    private int mBatteryLow;

    /**
     * Values returned by getBatteryState.
     */
    public final static int UNCHARGED = 0 ;//未充电状态
    public final static int CHARGING = 1 ;//充电状态
    public final static int FULL_POWER = 2 ;//满电状态

    private Context mContext ;
    private int mFillColor;
    private int mFillLowColor;
    private Paint mTextPaint ; //文字画笔
    private Paint mFillPaint ; //操作画笔
    private Paint mLoadingPaint; //加载画笔
    private Bitmap mBackgroundBitmap ; //背景图片
    private Bitmap mEleLowBgBitmap ;
    private float mFontHeight; // 文本高度
    private Paint.FontMetrics mFontMetrics;

    private Point[] mLoadingPoints; //加载点
    /**
     * Index 0..2 of the filled loading dot, advanced by drawLoading.
     */
    private int mLoadingPosition;
    /**
     * Set in onSizeChanged and zero before the first layout; the fill rectangles and bitmap are
     * all offset by mCenterX and mCenterY.
     */
    private float mCenterX; //电池图片居中绘制时的x坐标
    private float mCenterY; //电池图片居中绘制时的y坐标

    /**
     * The fill starts one padding in from the bitmap's left edge, and at full charge its right
     * edge stops 1.5 paddings short of the bitmap's right edge, because its width is (bitmap width
     * - 2.5 * padding) * fraction.
     */
    private float mFramePadding; //内容距离电量外框的距离
    /**
     * startCharge fixes its left, top and bottom edges; drawCharge only moves the right edge.
     */
    private Rect mChargeRect = new Rect(); //充电起始时的大小矩形

    private Paint mLightningPaint; //画笔
    private Path mLightningPath; //闪电

    /**
     * One executor at a time serves both loading and charging; any start or stop method shuts down
     * the one that is running.
     */
    private ScheduledExecutorService mBatteryService ;
    private BatteryTask mBatteryTask ;
    /**
     * Runs on the executor thread, not the UI thread, so it only changes state and redraws through
     * postInvalidate. Loading is checked first, so the charge animation advances only after
     * mIsLoading is false.
     */
    class BatteryTask implements Runnable {
        @Override
        public void run() {
            if(mIsLoading){
                drawLoading() ;
            }else if(mIsCharging){
                drawCharge();
            }
        }
    }

    public BatteryView(Context context) {
        super(context);
        this.mContext = context ;
        initData(null) ;
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context ;
        initData(attrs) ;
    }

    /**
     * The background bitmap must be decoded before the lightning path is built and before
     * startLoading runs, since both take their coordinates from its size.
     */
    private void initData(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.BatteryView) ;
        mMaxProgress = typedArray.getInteger(R.styleable.BatteryView_battery_max,100) ;
        mProgress = typedArray.getInteger(R.styleable.BatteryView_progress_now,0) ;
        mLevel = typedArray.getInteger(R.styleable.BatteryView_battery_level, 0);
        mMaxLevel = typedArray.getInteger(R.styleable.BatteryView_battery_max_level,7) ;
        mProgressType = typedArray.getInteger(R.styleable.BatteryView_progress_type, 0);
        // Falls back to battery_normal_bg when no background attribute is given.
        mBackgroundBitmap = BitmapFactory.decodeResource(this.getResources(), typedArray.getResourceId(R.styleable.BatteryView_battery_background, R.drawable.battery_normal_bg));
        mEleLowBgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.battery_low_bg);
        mFillColor = typedArray.getInteger(R.styleable.BatteryView_fill_color,mContext.getResources().getColor(R.color.makingrecord_qing)) ;
        mFillLowColor = typedArray.getInteger(R.styleable.BatteryView_fill_low_color, Color.RED);
        mBatteryLow = typedArray.getInteger(R.styleable.BatteryView_progress_low, 10);
        // getDimension returns pixels already scaled for the display.
        mFramePadding = typedArray.getDimension(R.styleable.BatteryView_frame_padding, 0);
        // Recycled only after the last attribute read, since reading from a recycled TypedArray is
        // not allowed.
        typedArray.recycle();

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(18f);
        mFontMetrics = mTextPaint.getFontMetrics();
        // Full line height from top to bottom metrics, used in draw to centre the percent text
        // vertically.
        mFontHeight = mFontMetrics.bottom - mFontMetrics.top;

        mFillPaint = new Paint() ;
        mFillPaint.setAntiAlias(true);
        mFillPaint.setTextAlign(Paint.Align.CENTER);
        mFillPaint.setColor(mFillColor);
        mFillPaint.setStyle(Style.FILL);

        mLightningPaint = new Paint();
        mLightningPaint.setAntiAlias(true);
        mLightningPaint.setColor(Color.WHITE);
        mLightningPaint.setStyle(Style.FILL);
        mLightningPath = new Path();
        // Closed polygon in the bitmap's own coordinates, not offset by mCenterX or mCenterY. For
        // a 120x60 bitmap it runs (20,30), (50,30), (60,45), (100,30), (70,30), (60,15) and back
        // to (20,30).
        mLightningPath.moveTo(mBackgroundBitmap.getWidth() /6f, mBackgroundBitmap.getHeight() /2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 5 /12f, mBackgroundBitmap.getHeight() /2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth()/2f,mBackgroundBitmap.getHeight()*3/4f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 5/ 6f, mBackgroundBitmap.getHeight() /2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() * 7 /12f, mBackgroundBitmap.getHeight() /2f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth()/2f,mBackgroundBitmap.getHeight()/4f);
        mLightningPath.lineTo(mBackgroundBitmap.getWidth() /6f, mBackgroundBitmap.getHeight() /2f);
        
        // Called last so that it can use the decoded bitmap; the view therefore starts in loading
        // mode with the executor already ticking.
        startLoading() ;
    }

    /**
     * 设置此时是否处于充电
     * @param pIsCharging
     */
    public void setCharging(boolean pIsCharging){
        // Locks on the view, the same monitor used by the synchronized methods and by the start
        // and stop helpers. Charging only starts or stops when the value changes, so repeated
        // calls with true do not restart the animation.
        synchronized (BatteryView.this) {
            // Charging ends loading first, because BatteryTask checks the loading flag before the
            // charging flag.
            if(pIsCharging && mIsLoading){
                stopLoading();
                mIsLoading = false ;
            }
            if(pIsCharging && !mIsCharging){
                // The flag is set before startCharge so that the first tick, 500 ms later, finds
                // charging on.
                mIsCharging = pIsCharging ;
                startCharge() ;
            }else if(!pIsCharging && mIsCharging){
                mIsCharging = pIsCharging ;
                stopCharge();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In every mode the fill is drawn first and the bitmap last, so the bitmap frame covers
        // the edges of the fill.
        super.draw(canvas);
        if(mIsLoading){
            // Loading: three stroked circles of radius 2 at the loading points, then one filled
            // circle over the current position, and the bitmap on top.
            mLoadingPaint.setAntiAlias(true);
            mLoadingPaint.setStyle(Style.STROKE);
            for (Point point : mLoadingPoints) {
                canvas.drawCircle(point.x, point.y, 2, mLoadingPaint);
            }
            mLoadingPaint.setStyle(Style.FILL);
            canvas.drawCircle(mLoadingPoints[mLoadingPosition].x, mLoadingPoints[mLoadingPosition].y, 2, mLoadingPaint);
            canvas.drawBitmap(mBackgroundBitmap, mCenterX, mCenterY, mLoadingPaint);
        }else{
            if(mIsCharging){
                //画充电效果背景
                mFillPaint.setColor(mFillColor) ;
                //此值为电池内容的矩形大小，逐步向右延伸
                canvas.drawRect(mChargeRect, mFillPaint);
                //画电池
                canvas.drawBitmap(mBackgroundBitmap, mCenterX, mCenterY,mFillPaint);
            }else{
                //画电池里面的内容
                float value = mProgress / 100f ;
                // Static fill, scaled by mProgress / 100. For a 100 px wide bitmap, padding 4 and
                // progress 50, the right edge is mCenterX + (100 - 10) * 0.5 + 4 = mCenterX + 49.
                canvas.drawRect(mCenterX + mFramePadding, mCenterY + mFramePadding,
                        mCenterX + (mBackgroundBitmap.getWidth() - mFramePadding * 2.5f) * value + mFramePadding,
                        mCenterY + mBackgroundBitmap.getHeight() - mFramePadding,mFillPaint);
                //画电池
                canvas.drawBitmap(mbBatteryLow ? mEleLowBgBitmap : mBackgroundBitmap, mCenterX, mCenterY,mFillPaint);
            }
            // The label is hidden at 0 percent and whenever mIsShowPercent is false.
            if(mIsShowPercent && mProgress > 0){
                // Centres a text box of height mFontHeight in the view, then subtracts the bottom
                // metric to get the baseline. With view height 60, mFontHeight 20 and bottom 4: 60
                // - 20 - 4 = 36.
                float y = getHeight() - (getHeight() - mFontHeight) / 2 - mFontMetrics.bottom;
                // With CENTER alignment this centres the text at half the bitmap width, measured
                // from the view's left edge.
                canvas.drawText(((int)mProgress)+"%", mBackgroundBitmap.getWidth()/2, y, mTextPaint);
            }
        }
    }

    /**
     * 设置进度条的大小
     */
    public synchronized void setProgress(int pProgress){
        // Returns early only when the value is already at a bound and the request goes past it.
        // Other out-of-range requests are animated and then clamped in the listener: from 80,
        // setProgress(150) animates towards 150 but holds at 100 for the last part.
        if (pProgress < 0 && mProgress == 0){
            return;
        }
        if (pProgress > 100 && mProgress == 100){
            return;
        }
            // Animates from the current mProgress over 600 ms, so a call made during an earlier
            // animation starts from the value reached so far.
            mProgressAnimation = ValueAnimator.ofFloat(mProgress, pProgress);
            mProgressAnimation.setDuration(600);
            mProgressAnimation.setStartDelay(0);
            mProgressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    if (mProgress < 0){
                        mProgress = 0;
                    }
                    if (mProgress > 100){
                        mProgress = 100;
                    }
                    // The colour is chosen again on each frame, so the fill changes colour partway
                    // through an animation that crosses mBatteryLow.
                    if (mProgress <= mBatteryLow){
                        mFillPaint.setColor(mFillLowColor);
                    } else {
                        mFillPaint.setColor(mFillColor);
                    }
                    invalidate();
                }
            });
            mProgressAnimation.start();
            // Loading ends as soon as the animation starts, so the next redraw shows the static
            // battery.
            if (mIsLoading){
                stopLoading();
                mIsLoading = false;
            }
    }
    
    /**
     * Sets the value at once, without animation, after clamping to 0..100. The low colour and low
     * background apply only at exactly 0, not below the mBatteryLow threshold used by setProgress.
     */
    public void setPercent(int pPercent){
    	if(pPercent<0){
    	    mProgress=0;
    	}else if(pPercent>100){
    	    mProgress=100;
    	}else {
    	    mProgress=pPercent;
    	}
    	if (mProgress == 0){
            mbBatteryLow = true;
            mFillPaint.setColor(mFillLowColor);
    	}else{
            mbBatteryLow = false;
            mFillPaint.setColor(mFillColor);
    	}
    	if(mIsLoading){
    	    stopLoading();
    	    mIsLoading=false;
    	}
        invalidate();
    }

    /**
     * 设置电池电量等级
     * @param level 取值范围0~7，电量为 level * 100 / mMaxLevel，0为低电量
     */
    public synchronized void setLevel(int level){
        // Clamps to 0..7 before the switch, so every call reaches case 0 or one of cases 1 to 7.
        if (level <= 0){ level = 0; }
        if (level >=  7){ level = 7; }
        mLevel = level ;
        switch (mLevel){
            case 0:
                mbBatteryLow = true;
                mFillPaint.setColor(mFillLowColor);
                mProgress = 0 ;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                mbBatteryLow = false;
                mFillPaint.setColor(mFillColor);
                // Integer division: with mMaxLevel 7, level 1 gives 14, level 5 gives 71 and level
                // 7 gives 100.
                mProgress = (mLevel * 100 / mMaxLevel) ;
                break;
            default:
                mbBatteryLow = true;
                mFillPaint.setColor(mFillLowColor);
                mProgress = 0 ;
                break;
        }
        if(mIsLoading){
            stopLoading();
            mIsLoading = false ;
        }
        invalidate();
    }

    public int getBatteryState(){
        // Full power takes precedence over charging, and mProgress must be exactly 100.
        if (mProgress == 100) {
            return FULL_POWER;
        }  else if (mIsCharging) {
            return CHARGING;
        } else {
            return UNCHARGED;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the bitmap in the new size; when the view is smaller than the bitmap, the
        // offsets become negative.
        mCenterX = (w - mBackgroundBitmap.getWidth()) / 2f;
        mCenterY = (h - mBackgroundBitmap.getHeight()) / 2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopCharge shuts down whichever executor is active, the loading one included, since both
        // use mBatteryService.
        stopCharge();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size; otherwise the bitmap width plus horizontal padding is used,
     * capped under AT_MOST and uncapped under UNSPECIFIED. Example: bitmap 80 with padding 4 on
     * each side gives 88, or 60 under AT_MOST 60.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY){
            result = specSize;
        } else {
            result = mBackgroundBitmap.getWidth() + getPaddingLeft() + getPaddingRight();
            if(specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, using the bitmap height and the vertical padding.
     */
    private int measureHeight(int measureSpec){
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY){
            result = specSize;
        } else {
            result = mBackgroundBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
            if(specMode == MeasureSpec.AT_MOST){
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void startLoading(){
        synchronized (BatteryView.this) {
            // Creates a new paint on each call; draw reads mLoadingPaint whenever mIsLoading is
            // true.
            mLoadingPaint = new Paint() ;
            mLoadingPaint.setAntiAlias(true);
            mLoadingPaint.setTextAlign(Paint.Align.CENTER);
            mLoadingPaint.setColor(Color.WHITE);
            mLoadingPaint.setStyle(Style.FILL);
            mLoadingPaint.setTextSize(10f);

            mLoadingPoints = new Point[3];
            // Dots sit at one quarter, one half and three quarters of the bitmap width, at half
            // its height.
            mLoadingPoints[0] = new Point((int)(mBackgroundBitmap.getWidth() / 4f),(int)(mBackgroundBitmap.getHeight() / 2f));
            mLoadingPoints[1] = new Point((int)(mBackgroundBitmap.getWidth() / 2f),(int)(mBackgroundBitmap.getHeight() / 2f));
            mLoadingPoints[2] = new Point((int)(mBackgroundBitmap.getWidth() * 3 / 4f),(int)(mBackgroundBitmap.getHeight() / 2f));
            if(mBatteryService != null && mBatteryService != null){
                mBatteryService.shutdown();
                mBatteryService = null ;
                mBatteryTask = null;
            }
            mBatteryTask = new BatteryTask() ;
            mBatteryService = Executors.newScheduledThreadPool(1);
            // Initial delay 0, so the highlight moves to index 1 right away.
            mBatteryService.scheduleAtFixedRate(mBatteryTask,
                    0, UPDATE_LOADING_PROGRESS_TIME, TimeUnit.MILLISECONDS);
        }
    }

    private void stopLoading(){
        synchronized (BatteryView.this) {
            // Clears the flag before shutting down, so a tick already running skips drawLoading;
            // shutdown cancels later periodic runs under the executor's default policy.
            mIsLoading = false ;
            if(mBatteryService != null && mBatteryService != null){
                mBatteryService.shutdown() ;
                mBatteryService = null ;
                mBatteryTask = null;
            }
        }
    }

    /**
     * Seeds the rectangle at the current charge width with the same formula as the static draw, so
     * the animation starts from what is already shown.
     */
    private void startCharge(){
        synchronized (BatteryView.this) {
            float value = mProgress / 100f ;
            //将矩形设置为当前电量图块
            mChargeRect = new Rect((int)(mCenterX + mFramePadding), (int)(mCenterY + mFramePadding),
                    (int)(mCenterX + (mBackgroundBitmap.getWidth() - mFramePadding * 2.5f) * value + mFramePadding),
                    (int)(mCenterY + mBackgroundBitmap.getHeight() - mFramePadding));

            if(mBatteryService != null && mBatteryService != null){
                mBatteryService.shutdown() ;
                mBatteryService = null ;
                mBatteryTask = null ;
            }
            mBatteryTask = new BatteryTask() ;
            mBatteryService = Executors.newScheduledThreadPool(1);
            // The first widening step comes one period, 500 ms, after the start.
            mBatteryService.scheduleAtFixedRate(mBatteryTask,
                    UPDATE_CHARGE_PROGRESS_TIME, UPDATE_CHARGE_PROGRESS_TIME, TimeUnit.MILLISECONDS);
            // Clears loading as well, so BatteryTask goes on to the charge branch.
            mIsLoading = false ;
        }
    }

    private void stopCharge(){
        synchronized (BatteryView.this) {
            // Clears the flag so that the next draw goes back to the static fill.
            mIsCharging = false ;
            if(mBatteryService != null && mBatteryService != null){
                mBatteryService.shutdown() ;
                mBatteryService = null ;
                mBatteryTask = null ;
            }
        }
    }

    /**
     * 是否显示百分比
     * @return
     */
    public boolean isShowPercent() {
        return mIsShowPercent;
    }

    /**
     * Does not invalidate, so the change shows at the next redraw.
     */
    public void setShowPercent(boolean pIsShowPercent) {
        this.mIsShowPercent = pIsShowPercent;
    }

    /**
     * 画充电时电量向右增长的动画，满格后回到当前电量
     */
    private void drawCharge(){
        // Right edge of the fill at full charge, using the same formula as draw with a fraction of
        // 1.
        int endCharge = (int)(mBackgroundBitmap.getWidth() - mFramePadding * 2.5f + mFramePadding + mCenterX);
        // Grows by 5 px per tick until the edge reaches endCharge, then the next tick snaps it
        // back to the current charge width. With start 40 and end 92 the edge goes 45, 50, ...,
        // 90, then 95 clamped to 92, then back to 40.
        if(mChargeRect.right < endCharge){
            mChargeRect.right = mChargeRect.right + 5 ;
        }else{
            mChargeRect.right = (int)(mCenterX + (mBackgroundBitmap.getWidth() - mFramePadding * 2.5f) * (mProgress / 100f) + mFramePadding);
        }
        mChargeRect.right = mChargeRect.right <= endCharge ? mChargeRect.right : endCharge ;
        postInvalidate();
    }

    /**
     * 画等待向右移动点的动画
     */
    private void drawLoading(){
        // Modulo 3 wraps the index through 0, 1, 2 to match the three loading points.
        mLoadingPosition = (mLoadingPosition + 1)%3;
        postInvalidate();
    }
}
