/*
 * List wrapper that routes every scroll and touch through a pull-to-refresh helper. It forwards
 * the helper's refresh, load-more and over-scroll callbacks to listeners the caller sets. Item
 * click and long-click listeners are wrapped to subtract the header count. A touch the helper
 * consumes is also sent to the list as a cancel, so no tap or long press fires for that pull.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag-to-sort list with pull-down-to-refresh; its header row makes list positions one ahead of
 * the adapter's (item click listeners still get adapter positions).
 */
public class DragListView extends DragSortListView {

    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * Final, so it is null only while the superclass constructor runs.
     */
    private final PullRefreshHelper mPull;
    private MyListView.IXListViewListener mXListener;
    private OnXScrollListener mXScrollListener;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPull = new PullRefreshHelper(this);
        mPull.setListener(new PullRefreshHelper.XListener() {
            @Override
            public void onRefresh() {
                if (mXListener != null) {
                    mXListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (mXListener != null) {
                    mXListener.onLoadMore();
                }
            }

            @Override
            public void onXScrolling(View view) {
                if (mXScrollListener != null) {
                    mXScrollListener.onXScrolling(view);
                }
            }
        });
        // The helper becomes the real scroll listener. Any listener set during super construction
        // is replaced here.
        super.setOnScrollListener(mPull);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only a listener that is an OnXScrollListener also gets onXScrolling.
        mXScrollListener = l instanceof OnXScrollListener ? (OnXScrollListener) l : null;
        // Once construction is done, the caller's listener goes to the helper, which keeps itself
        // installed.
        if (mPull != null) {
            mPull.setScrollListener(l);
        } else {
            super.setOnScrollListener(l);
        }
    }

    /** Callers get adapter positions (the refresh header row is not counted). */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header row, tapping list position 3 gives the caller position 2.
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the helper takes the gesture, the list still sees a cancel and this returns true,
        // so the list does not handle the event itself.
        if (mPull.onTouchEvent(ev)) {
            // Let the list drop any pending tap or long press for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(MyListView.IXListViewListener listener) {
        mXListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public boolean isRefresh() {
        return mPull.isRefresh();
    }
}
