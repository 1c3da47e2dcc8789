/*
 * Lets a RelativeLayout be dragged with a finger by rewriting its left and top margins, clamped to
 * the screen size read once in init. onTouchEvent records the down point and moves the view on
 * each move event. When the finger lifts within 5 pixels of where it went down, it reports a click
 * through its own listener. sLastX and sLastY keep the last applied margins so OnRefreshLayout can
 * re-clamp them. setLayoutPosition and getLayoutPosition convert between pixels and a 0..8192
 * scale of the screen size. Every method casts getLayoutParams to RelativeLayout.LayoutParams, so
 * the view must sit inside a RelativeLayout.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 随手指移动的view
 *
 */
public class MoveRelativeLayout extends RelativeLayout {

    /**
     * Raw touch-down position minus the current margins; subtracting these from a later raw
     * position gives the new margins during a drag.
     */
    private int lastX;
    private int lastY;

    /**
     * 同时修改layout的left，top值;
     */
    private int sLastX;
    private int sLastY;
    /**
     * Raw down position kept unadjusted, used only to decide on ACTION_UP whether the gesture was
     * a tap.
     */
    private int moveDownX;
    private int moveDownY;
    /**
     * Set on any move event and not cleared by the touch handling; callers reset it through
     * setMove.
     */
    private boolean isMove = false;

    private int screenWidth, screenHeight;
    private Context context;
    private DisplayMetrics mDisplayMetrics;

    /**
     * 设置view的点击事件，手指不进行移动的时候还是具有点击效果
     */
    private OnClickListener mOnClickListener;

    /**
     * Every constructor stores the context and runs init to read the screen size.
     */
    public MoveRelativeLayout(Context context) {
        super(context, null);
        this.context = context;
        init();
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
        this.context = context;
        init();
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        init();
    }

    public MoveRelativeLayout(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        mDisplayMetrics = context.getResources()
                .getDisplayMetrics();
        // Screen height is reduced by 50 pixels before it serves as the lower bound in every
        // vertical clamp.
        screenHeight = mDisplayMetrics.heightPixels - 50;
        screenWidth = mDisplayMetrics.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                moveDownX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                moveDownY = (int) event.getRawY();
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                // Storing the finger's offset from the view's margins keeps the view from jumping
                // under the finger when the drag starts.
                lastX -= layoutParams.leftMargin;
                lastY -= layoutParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                RelativeLayout.LayoutParams layoutParams3;
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Left margin is clamped to 0..screenWidth - width - 2 * rightPadding; a 1080
                // screen, 200 width and 10 padding cap dx at 860.
                if (dx < 0) {
                    dx = 0;
                }
                if (dx + getWidth() + getPaddingRight() * 2 >= screenWidth) {
                    dx = screenWidth - getWidth() - getPaddingRight() * 2;
                }

                if (dy < 0) {
                    dy = 0;
                }
                // The bottom check uses the plain height, but the pulled-back value also subtracts
                // twice the right padding.
                if (dy + getHeight() > screenHeight) {
                    dy = screenHeight - getHeight() - getPaddingRight() * 2;
                }
                layoutParams3 = (LayoutParams) getLayoutParams();
                layoutParams3.leftMargin = dx;
                layoutParams3.topMargin = dy;
                // Zeroing the right and bottom margins leaves the position defined by left and top
                // alone.
                layoutParams3.rightMargin = 0;
                layoutParams3.bottomMargin = 0;
                setLayoutParams(layoutParams3);

                sLastX = dx;
                sLastY = dy;
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // A gesture ending within 5 pixels of its down point on both axes counts as a
                // click, even if move events fired in between.
                if (Math.abs(upX - moveDownX) < 5
                        && Math.abs(upY - moveDownY) < 5) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(MoveRelativeLayout.this);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true without calling super consumes the whole gesture, so the standard View
        // click path never runs and clicks arrive only through mOnClickListener.
        return true;
    }

    /**
     * Re-clamps the stored margins against a width given as left, with padding in dp, and returns
     * the applied left margin plus the padding in pixels; for example, screen 1080, left 300, 20dp
     * at density 2 (40px) and sLastX 800 give sLastX 700 and return 740.
     */
    public int OnRefreshLayout(float left, int padding) {
        padding = dip2px(context, padding);
        float dx;
        int dy;
        if (sLastX < 0)
            sLastX = 0;
        dx = sLastX + left;
        if (dx + padding * 2 >= screenWidth) {
            sLastX = (int) (screenWidth - left - padding * 2);
        }

        if (sLastY < 0)
            sLastY = 0;
        // The vertical check adds twice the padding, but the correction only subtracts the view
        // height.
        dy = sLastY + getHeight() + padding * 2;
        if (dy > screenHeight) {
            sLastY = screenHeight - getHeight();
        }

        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) getLayoutParams();
        layoutParams3.leftMargin = sLastX;
        layoutParams3.topMargin = sLastY;
        layoutParams3.rightMargin = 0;
        layoutParams3.bottomMargin = 0;
        setLayoutParams(layoutParams3);

        System.out.println("OnRefreshLayout:" + sLastX + " " + padding);
        return sLastX + padding;
    }

    public void setLayoutPosition(int x, int y, int padding) {
        padding = dip2px(context, padding);

        // Incoming coordinates are on a 0..8192 scale of the screen; x 4096 on a 1080-wide screen
        // becomes 540.
        x = (int) (x * (double) screenWidth / 8192);
        y = (int) (y * (double) screenHeight / 8192);
        System.out.println("OnFunSDKResult-->3>  " + x + "  " + y);

        if (x < 0) {
            x = 0;
        }
        if ((x > (screenWidth - getWidth()) - padding * 2)) {
            x = (screenWidth - getWidth()) - padding * 2;
        }
        // An out-of-range y resets to the top instead of clamping to the bottom.
        if (y < 0 || y > screenHeight) {
            y = 0;
        }
        if (y > (screenHeight - getHeight() - padding * 2)) {
            y = (screenHeight - getHeight() - padding * 2);
        }
        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) getLayoutParams();
        // Margins are the clamped values minus the padding, so x 0 with 40px padding gives margin
        // -40, and sLastX and sLastY record these margins.
        layoutParams3.leftMargin = x - padding;
        layoutParams3.topMargin = y - padding;
        sLastX = layoutParams3.leftMargin;
        sLastY = layoutParams3.topMargin;
        layoutParams3.rightMargin = 0;
        layoutParams3.bottomMargin = 0;
        setLayoutParams(layoutParams3);
    }

    /**
     * Uses the same clamping as setLayoutPosition but takes pixels directly, with the size taken
     * from an unconstrained measure so the clamp has a size before layout has set getWidth.
     */
    public void setPosition(int x, int y, int padding) {
        int width;
        int height;
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        this.measure(w, h);
        height = this.getMeasuredHeight();
        width = this.getMeasuredWidth();

        padding = dip2px(context, padding);
        if (x < 0) {
            x = 0;
        }
        if ((x > screenWidth - width - padding * 2)) {
            x = screenWidth - width - padding * 2;
        }
        if (y < 0 || y > screenHeight) {
            y = 0;
        }
        if (y > (screenHeight - height - padding * 2)) {
            y = (screenHeight - height - padding * 2);
        }
        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) getLayoutParams();
        layoutParams3.leftMargin = x - padding;
        layoutParams3.topMargin = y - padding;
        sLastX = layoutParams3.leftMargin;
        sLastY = layoutParams3.topMargin;
        layoutParams3.rightMargin = 0;
        layoutParams3.bottomMargin = 0;
        setLayoutParams(layoutParams3);
    }

    public int[] getLayoutPosition() {
        RelativeLayout.LayoutParams layoutParams3 = (LayoutParams) getLayoutParams();
        int x = layoutParams3.leftMargin;
        int y = layoutParams3.topMargin;
        int[] position = {0, 0};
        // Maps the current margins back onto the 0..8192 scale: a margin of 540 on a 1080-wide
        // screen gives 4096.
        position[0] = (int) (x * (double) 8192 / screenWidth);
        position[1] = (int) (y * (double) 8192 / screenHeight);
        return position;
    }

    public boolean isMove() {
        return isMove;
    }

    public void setMove(boolean isMove) {
        this.isMove = isMove;
    }

    /**
     * Only stores the listener; it is invoked solely from ACTION_UP in onTouchEvent.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 28.
        return (int) (dip * scale + 0.5f);
    }

}
