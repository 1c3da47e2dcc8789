/*
 * Finds the page views in the inflated layout and drives them. MyOnCreate walks the content view
 * tree, so setContentView must already have run. The first WebView, SwipeRefreshLayout and
 * ProgressBar found become the fields. Each field stays null if the layout has no such view, which
 * is why every helper checks for null.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xm.csee.R;

/**
 * 网页界面的基类：在setContentView之后调用super.MyOnCreate，找出布局里的WebView、下拉刷新和进度条
 */
public abstract class WebBaseActivity extends BaseActivity {

    protected WebView mWebView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar mWebProgress;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // android.R.id.content is the frame holding the activity layout, so the search covers
        // everything set with setContentView.
        View content = findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            findWebViews((ViewGroup) content);
        }
    }

    /**
     * Depth-first search in child order; each field keeps its first match, so a later view of the
     * same type is ignored.
     */
    private void findWebViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof WebView) {
                if (mWebView == null) {
                    mWebView = (WebView) v;
                }
                // A WebView is itself a ViewGroup, and continue keeps the search from descending
                // into its children.
                continue;
            }
            if (v instanceof SwipeRefreshLayout && swipeRefreshLayout == null) {
                swipeRefreshLayout = (SwipeRefreshLayout) v;
            } else if (v instanceof ProgressBar && mWebProgress == null) {
                mWebProgress = (ProgressBar) v;
            }
            if (v instanceof ViewGroup) {
                findWebViews((ViewGroup) v);
            }
        }
    }

    /**
     * 分享按钮(activity_web_share)的点击
     */
    protected void setOnWebShareListener(View.OnClickListener listener) {
        View share = findViewById(R.id.activity_web_share);
        if (share != null) {
            share.setOnClickListener(listener);
        }
    }

    /**
     * 页面开始加载：显示进度条
     */
    protected void onWebProgressShow() {
        if (mWebProgress != null) {
            // Resets to 0 so a new page does not start from the previous page's progress.
            mWebProgress.setProgress(0);
            mWebProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载进度，100时隐藏进度条
     */
    protected void setWebProgress(int progress) {
        if (mWebProgress != null) {
            mWebProgress.setProgress(progress);
            // Values of 100 or above hide the bar; lower values make it visible again.
            mWebProgress.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Destroys the WebView before the superclass teardown; a layout without a WebView
            // skips this.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
