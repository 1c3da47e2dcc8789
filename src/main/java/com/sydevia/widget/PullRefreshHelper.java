/*
 * Adds a zero-height, unselectable header TextView to the list and grows it, damped, with the
 * touch moves that the owning list passes into onTouchEvent. A release past REFRESH_HEIGHT holds
 * the header open and calls onRefresh; the caller ends this with stopRefresh, which also ends a
 * load-more. As the list's scroll listener it calls onLoadMore when scrolling stops with the last
 * row visible, then forwards every scroll event to the caller's listener. mRefreshing and mLoading
 * block repeated refreshes and loads until stopRefresh clears them.
 */
package com.sydevia.widget;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Pull-down-to-refresh (and reach-the-end-to-load-more) for MyListView and DragListView: a header
 * row that grows while the list is pulled down at its top, and the scroll listener forwarding.
 */
class PullRefreshHelper implements AbsListView.OnScrollListener {
    /** Pull distance, in px, past which a release refreshes. */
    private static final int REFRESH_HEIGHT = 150;
    /**
     * Finger travel per pixel of header growth: a 90 px drag adds 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    interface XListener {
        void onRefresh();

        void onLoadMore();

        void onXScrolling(View view);
    }

    private final ListView mList;
    private final TextView mHeader;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Negative means no reference point yet; every event other than a down or a move resets it to
     * -1.
     */
    private float mLastY = -1;
    private XListener mListener;
    private AbsListView.OnScrollListener mScrollListener;

    PullRefreshHelper(ListView list) {
        mList = list;
        mHeader = new TextView(list.getContext());
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // false makes the header unselectable; adding it puts list positions one ahead of the
        // adapter's.
        list.addHeaderView(mHeader, null, false);
    }

    void setListener(XListener listener) {
        mListener = listener;
    }

    void setScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Collapses a partly pulled or open header at once.
            setHeaderHeight(0);
        }
    }

    void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    boolean isRefresh() {
        return mRefreshing;
    }

    /** Shows the refreshing header; the caller loads the data itself. */
    void startRefresh() {
        // Does nothing when pulling is off or a refresh is already showing, so repeated calls
        // don't restart it.
        if (!mPullRefreshEnable || mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(REFRESH_HEIGHT);
        mHeader.setText(FunSDK.TS("Refreshing"));
    }

    void stopRefresh() {
        mRefreshing = false;
        mLoading = false;
        setHeaderHeight(0);
    }

    /** Returns true when the event was used for pulling. */
    boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, every touch goes to the list as usual and the header stays at
        // REFRESH_HEIGHT.
        if (!mPullRefreshEnable || mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When no down was recorded, the first move only sets the reference point and
                // gives a delta of 0.
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeader.getLayoutParams().height;
                // Works only at the top of the list: a downward move starts the pull, and once the
                // header is open, moves either way resize it, so pushing up shrinks it to 0 before
                // the list scrolls.
                if (mList.getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Example: a 100 px header and a 36 px downward move give 100 + 20 = 120;
                    // upward moves are clamped at 0.
                    setHeaderHeight(Math.max(0, (int) (height + deltaY / PULL_RATIO)));
                    mHeader.setText(FunSDK.TS(mHeader.getLayoutParams().height > REFRESH_HEIGHT
                            ? "Release_to_refresh" : "Pull_down_to_refresh"));
                    if (mListener != null) {
                        mListener.onXScrolling(mList);
                    }
                    // Consumed, so MyListView cancels the list's own handling of this gesture
                    // instead of scrolling.
                    return true;
                }
                break;
            // Up, cancel and every other action end the gesture.
            default:
                mLastY = -1;
                // A release above REFRESH_HEIGHT, say at 160 px, starts a refresh; at 150 or below
                // the header collapses.
                if (mHeader.getLayoutParams().height > REFRESH_HEIGHT && !mRefreshing) {
                    // Snaps the header to exactly REFRESH_HEIGHT and sets the refreshing text
                    // before the listener is told.
                    startRefresh();
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                    return true;
                }
                setHeaderHeight(0);
                break;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once when scrolling stops with the last row visible (getCount includes the
        // header), then waits until stopRefresh clears mLoading.
        if (scrollState == SCROLL_STATE_IDLE && mPullLoadEnable && !mLoading && mListener != null
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            mLoading = true;
            mListener.onLoadMore();
        }
        // Forwarded for every state, whether or not a load started.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
