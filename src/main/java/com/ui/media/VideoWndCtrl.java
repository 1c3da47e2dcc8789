/*
 * Holds a fixed number of PlayVideoWnd windows, created in the constructor, and lays them out as a
 * near-square grid. Each window's clicks go to IClickVideoWindow. Its touches go to a
 * GestureDetector whose callbacks are passed on to OnViewSimpleGestureListener. Per-window methods
 * take an index, and an out-of-range index falls back to the selected window. The zoom, scale,
 * offset and VR shape methods act on the selected window alone. The measured height can follow a
 * width-to-height ratio set through changeVideoRatio.
 */
package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sytavel.vrsoft.VRSoftGLView;
import com.ui.controls.ButtonCheck;
import com.ui.libs.R;

/**
 * 多个播放窗口(PlayVideoWnd)的容器：按网格排列，转发点击、手势，按下标操作各个窗口
 */
public class VideoWndCtrl extends ViewGroup {

    /**
     * Fixed at construction with at least one entry and the same length as mObjects; window i also
     * occupies grid cell i.
     */
    private final PlayVideoWnd[] mWnds;
    /**
     * Holds one caller-supplied object per window, set and read by index; nothing else in the
     * control reads these objects.
     */
    private final Object[] mObjects;
    private final IClickVideoWindow mClickLs;
    private OnViewSimpleGestureListener mSimpleGestureLs;
    /**
     * Starts at 0 and setSelect ignores out-of-range values, so it is always a valid index into
     * mWnds; wnd() and the selected-window methods rely on this.
     */
    private int mSelected;
    private int mWndType = 1;
    /**
     * When true, a double tap reaches neither IClickVideoWindow nor the gesture listener.
     */
    private boolean isDisableDoubleClick;
    /**
     * 宽高比，0为铺满
     */
    private float mRatio;
    /**
     * Pixels added to the height computed from mRatio; changeVideoRatio(float) resets it to 0.
     */
    private int mHeightMargin;

    public VideoWndCtrl(Context context, int count, IClickVideoWindow clickLs,
                        PlayVideoWnd.OnPlayerErrorListener errorLs) {
        super(context);
        mClickLs = clickLs;
        // A count below 1 still yields one window, which keeps mWnds[mSelected] valid.
        int n = Math.max(1, count);
        mWnds = new PlayVideoWnd[n];
        mObjects = new Object[n];
        for (int i = 0; i < n; i++) {
            // Copied into a final local so each click listener reports its own window's index.
            final int index = i;
            final PlayVideoWnd wnd = new PlayVideoWnd(context);
            wnd.setOnPlayerErrorListener(errorLs);
            wnd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickLs == null) {
                        return;
                    }
                    // A clicked view carrying the play-state button id is reported as a button
                    // press with the window index; any other view counts as a single click on the
                    // window.
                    if (v.getId() == R.id.btn_chn_state) {
                        mClickLs.onClickPlayBtn(v, index);
                    } else {
                        mClickLs.OnClickWnd(wnd, false);
                    }
                }
            });
            // Each window gets its own detector, bound to that window, so a double tap reports the
            // right one.
            final GestureDetector detector = new GestureDetector(context, new WndGestureListener(wnd));
            wnd.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning false leaves the event unconsumed, so the window's own touch
                    // handling, and with it the click listener, still runs after the detector has
                    // seen the event.
                    return false;
                }
            });
            mWnds[i] = wnd;
            addView(wnd);
        }
    }

    private class WndGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final PlayVideoWnd mWnd;

        WndGestureListener(PlayVideoWnd wnd) {
            mWnd = wnd;
        }

        /** The view holding this control: in a split view the cell whose id is the window's index. */
        private View holder() {
            return (View) getParent();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each forwarded gesture returns false when no gesture listener is set; otherwise it
            // returns whatever the listener returns.
            return mSimpleGestureLs != null && mSimpleGestureLs.onDown(holder(), e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return mSimpleGestureLs != null && mSimpleGestureLs.onSingleTapUp(holder(), e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mSimpleGestureLs != null && mSimpleGestureLs.onScroll(holder(), e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mSimpleGestureLs != null) {
                mSimpleGestureLs.onLongPress(holder(), e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mSimpleGestureLs != null && mSimpleGestureLs.onFling(holder(), e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return mSimpleGestureLs != null && mSimpleGestureLs.onSingleTapConfirmed(holder(), e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isDisableDoubleClick) {
                return false;
            }
            // The window is reported as double-clicked before the gesture listener is called,
            // whether or not a gesture listener is set.
            if (mClickLs != null) {
                mClickLs.OnClickWnd(mWnd, true);
            }
            return mSimpleGestureLs != null && mSimpleGestureLs.onDoubleTap(holder(), e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return mSimpleGestureLs != null && mSimpleGestureLs.onDoubleTapEvent(holder(), e);
        }
    }

    /* ---------------- 布局 ---------------- */

    private int getColumns() {
        // Columns are the square root of the window count, rounded up: 1 window gives 1, 4 give 2,
        // 5 give 3.
        return (int) Math.ceil(Math.sqrt(mWnds.length));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The ratio decides the height only when the parent does not fix it, e.g. width 1080 with
        // ratio 16/9 gives 607 plus mHeightMargin.
        if (mRatio > 0 && width > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (width / mRatio) + mHeightMargin;
        }
        int cols = getColumns();
        // Rows hold the rest: 5 windows in 3 columns need 2 rows, with the last one partly empty.
        int rows = (int) Math.ceil(mWnds.length / (float) cols);
        // Integer division gives every cell the same size; any leftover pixels stay unused at the
        // right and bottom edges.
        int cw = width / cols;
        // There is always at least one window, so rows is at least 1 and the guard only rules out
        // a division by zero.
        int ch = rows > 0 ? height / rows : height;
        for (PlayVideoWnd wnd : mWnds) {
            wnd.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
        // The width is taken from the spec unchanged; only the height may differ from the spec.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = getColumns();
        for (int i = 0; i < mWnds.length; i++) {
            PlayVideoWnd wnd = mWnds[i];
            // A cell's position comes from the index alone, e.g. index 4 with 3 columns sits at
            // column 1, row 1. Windows are placed whether or not they are visible, so hiding one
            // leaves its cell empty and the others do not move.
            int left = (i % cols) * wnd.getMeasuredWidth();
            int top = (i / cols) * wnd.getMeasuredHeight();
            wnd.layout(left, top, left + wnd.getMeasuredWidth(), top + wnd.getMeasuredHeight());
        }
    }

    private boolean isIndex(int index) {
        return index >= 0 && index < mWnds.length;
    }

    private PlayVideoWnd wnd(int index) {
        // An out-of-range index, such as -1, falls back to the selected window instead of failing.
        return isIndex(index) ? mWnds[index] : mWnds[mSelected];
    }

    /* ---------------- 窗口和对象 ---------------- */

    public void SetObject(int index, Object obj) {
        // Here an out-of-range index is ignored, and GetObject returns null for one, unlike the
        // window methods that fall back to the selected window.
        if (isIndex(index)) {
            mObjects[index] = obj;
        }
    }

    public Object GetObject(int index) {
        return isIndex(index) ? mObjects[index] : null;
    }

    public void setSelect(int index) {
        if (isIndex(index)) {
            mSelected = index;
        }
    }

    /**
     * 窗口类型(同时显示的窗口数)
     */
    public void SetWndType(int type) {
        mWndType = type;
    }

    public PlayVideoWnd getPlayVideoWnd(int index) {
        return wnd(index);
    }

    public SurfaceView GetView(int index) {
        return wnd(index).GetSurfaceView();
    }

    public void showView(int index) {
        wnd(index).setVisibility(VISIBLE);
    }

    public void hideView(int index) {
        wnd(index).setVisibility(GONE);
    }

    public void DestroySurfaceView(int index) {
        wnd(index).DestroySurfaceView();
    }

    public void removeSurfaceView() {
        for (PlayVideoWnd w : mWnds) {
            w.removeSurfaceView();
        }
    }

    /**
     * @param index -1为所有窗口
     */
    public boolean setFishEyeParams(int index, FishEyeParams params) {
        // -1 applies the params to every window. Using & rather than && updates every window even
        // after one returns false, and the result is true only if all of them returned true.
        if (index == -1) {
            boolean ret = true;
            for (PlayVideoWnd w : mWnds) {
                ret &= w.setFishEyeParams(params);
            }
            return ret;
        }
        return wnd(index).setFishEyeParams(params);
    }

    /* ---------------- 状态 ---------------- */

    /**
     * 窗口的播放状态(PlayVideoWnd.E_STATE_*)
     */
    public int getVSState(int index) {
        return wnd(index).getState();
    }

    /**
     * Reads the same window state as getVSState.
     */
    public int getState(int index) {
        return wnd(index).getState();
    }

    public void setState(int index, int state) {
        wnd(index).setState(state);
    }

    public boolean isPlayBtnShow(int index) {
        return wnd(index).isPlayBtnShow();
    }

    public ButtonCheck getPlayStateView(int index) {
        return wnd(index).getPlayStateView();
    }

    public void setResume(int index, boolean resume) {
        wnd(index).setResume(resume);
    }

    public boolean getResume(int index) {
        return wnd(index).isResume();
    }

    public void setChnName(int index, String name) {
        wnd(index).setChnName(name);
    }

    public void setChnTime(int index, String time) {
        wnd(index).setChnTime(time);
    }

    public void setWiFiSignalIco(int index, int resId) {
        wnd(index).setWiFiSignalIco(resId);
    }

    public void changeBatteryState(int index, boolean isCharging, int power, int progress) {
        wnd(index).changeBatteryState(isCharging, power, progress);
    }

    public void setDoorBellWallMode(int index, boolean isWallMode) {
        wnd(index).setDoorBellWallMode(isWallMode);
    }

    /* ---------------- 大小 ---------------- */

    public void setDisableDoubleClick(boolean disable) {
        isDisableDoubleClick = disable;
    }

    public void changeVideoSize(int width, int height) {
        for (PlayVideoWnd w : mWnds) {
            w.changeViewSize(width, height);
        }
    }

    /**
     * 按宽高比显示，0为铺满父布局
     */
    public void changeVideoRatio(float ratio) {
        // The margin is reset so only the ratio shapes the height; requestLayout reruns onMeasure
        // with the new values.
        mRatio = ratio;
        mHeightMargin = 0;
        requestLayout();
    }

    /**
     * 按宽高比显示；count个窗口分width*height的区域，本控件仍铺满所在的格子
     */
    public void changeVideoRatio(float ratio, int count, int width, int height) {
        // Has the same effect as the single-argument form, including the reset of the height
        // margin to 0.
        changeVideoRatio(ratio);
    }

    public void changeVideoRatio(int width, int height, int heightMargin) {
        // E.g. width 16 and height 9 give a ratio of about 1.78; a height of 0 or less gives 0,
        // which means fill.
        mRatio = height > 0 ? (float) width / height : 0;
        mHeightMargin = heightMargin;
        requestLayout();
    }

    public void setWndSize(int width, int height) {
        // Nothing changes while the view has no layout params, e.g. before it is added to a
        // parent; setLayoutParams applies the new size and requests a layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * @param handle 播放句柄(所有窗口共用同一大小)
     */
    public void setWndSize(int handle, int width, int height) {
        setWndSize(width, height);
    }

    /* ---------------- 鱼眼/VR和缩放 ---------------- */

    public void displayRect(int index, int left, int top, int right, int bottom) {
        wnd(index).displayRect(left, top, right, bottom);
    }

    public void setShape(int index, int shape) {
        wnd(index).setShape(shape);
    }

    public int getShape(int index) {
        return wnd(index).getShape();
    }

    public void setCameraMount(int index, int mount) {
        wnd(index).setCameraMount(mount);
    }

    public int getCameraMount(int index) {
        return wnd(index).getCameraMount();
    }

    public void setOnZoomListener(int index, Object listener) {
        wnd(index).setOnZoomListener(listener);
    }

    public void ctrlPTZFor180VR(int index, int cmd) {
        wnd(index).ctrlPTZFor180VR(cmd);
    }

    public void setVRDoubleClickEnable(int index, boolean enable, GestureDetector.OnDoubleTapListener listener) {
        wnd(index).setVRDoubleClickEnable(enable, listener);
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnShapeChangeListener listener) {
        wnd(index).setOnVRShapeChangeListener(listener);
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        wnd(index).setOnGestureListener(listener);
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        mSimpleGestureLs = listener;
    }

    /**
     * From here on, each method acts on the selected window only and takes no index, so call
     * setSelect first to target a different window.
     */
    public void saveCurrentRotateZoom(double[] params) {
        mWnds[mSelected].getCurrentRotateZoom(params);
    }

    public void recoverLastRotateZoom(double x, double y, double z, double zoom) {
        mWnds[mSelected].recoverLastRotateZoom(x, y, z, zoom);
    }

    public void setScaleLevel(int level) {
        mWnds[mSelected].setScaleLevel(level);
    }

    public void setScale(float scale) {
        mWnds[mSelected].setScale(scale);
    }

    public void setMaxScale(float scale) {
        mWnds[mSelected].setMaxScale(scale);
    }

    public float getMaxScale() {
        return mWnds[mSelected].getMaxScale();
    }

    public void setMinScale(float scale) {
        mWnds[mSelected].setMinScale(scale);
    }

    public float getMinScale() {
        return mWnds[mSelected].getMinScale();
    }

    public void setStopZoom(boolean isStopZoom) {
        mWnds[mSelected].setStopZoom(isStopZoom);
    }

    public int getVRSoftShapeType() {
        return mWnds[mSelected].getVRSoftShapeType();
    }

    public void setVRSoftShapeType(int type) {
        mWnds[mSelected].setVRSoftShapeType(type);
    }

    public float getRelativeXOffset() {
        return mWnds[mSelected].getRelativeXOffset();
    }

    public void setOffsetX(float x) {
        mWnds[mSelected].setOffsetX(x);
    }

    public void setOffsetY(float y) {
        mWnds[mSelected].setOffsetY(y);
    }

    public void setDrawMode(int drawMode) {
        mWnds[mSelected].setDrawMode(drawMode);
    }

    /**
     * 播放窗口上的手势，第一个参数是容纳本控件的视图(分屏时即id为窗口下标的格子)
     */
    public interface OnViewSimpleGestureListener {
        /**
         * Each method's return value becomes the return value of the matching GestureDetector
         * callback, and false is returned for it when no listener is set.
         */
        boolean onDown(View view, MotionEvent event);

        boolean onSingleTapUp(View view, MotionEvent event);

        boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(View view, MotionEvent event);

        boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onSingleTapConfirmed(View view, MotionEvent event);

        boolean onDoubleTap(View view, MotionEvent event);

        boolean onDoubleTapEvent(View view, MotionEvent event);
    }
}
