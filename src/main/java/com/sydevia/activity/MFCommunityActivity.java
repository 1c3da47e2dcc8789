/*
 * Hosts a WebView showing a fixed community page, with back handling that follows web history,
 * pull-to-refresh and sharing of the current page. mWebView and swipeRefreshLayout are inherited
 * fields. MyOnCreate sets the layout, runs the base setup, wires the title bar and refresh,
 * configures the WebView clients and settings, and then loads the page. onPause and onResume
 * forward to the WebView before calling the superclass.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.MsgContent;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.ShareToPlatform;

public class MFCommunityActivity extends WebBaseActivity {
	private XTitleBar mTitle;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mf_community);
		// The layout is set before the base setup runs, and the inherited WebView fields are used
		// only after this call.
		super.MyOnCreate(savedInstanceState);
		findViewById();
		initLayout();
		mWebView.loadUrl("http://forum.example");
		mWebView.onResume();
	}

	private void findViewById() {
		mTitle = (XTitleBar) findViewById(R.id.mf_community_title);
		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				// The left button steps back through web history and closes the activity only when
				// no history is left; the right icon closes at once.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				finish();
			}
		});
		// The refresh layout is null-checked here and again in onPageFinished.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
			swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		}
	}

	SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			mWebView.reload();
		}
	};

	private void initLayout() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 允许使用js脚本
		webSettings.setSupportZoom(true);
		// 重写WebView的客户端
		mWebView.setWebViewClient(new WebViewClient() {
			// 页面开始加载调用此方法
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				onWebProgressShow();
				super.onPageStarted(view, url, favicon);
			}

			// 页面加载完成后调用此方法
			@Override
			public void onPageFinished(WebView view, String url) {
				// Stops the pull-to-refresh spinner that onRefresh's reload started once the page
				// finishes loading.
				if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				super.onPageFinished(view, url);
			}

			// 加载网页失败时调用此方法
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Passes load progress, from 0 to 100, to setWebProgress.
				setWebProgress(newProgress);
			}
		});

		mWebView.setOnKeyListener(new View.OnKeyListener() {
			// 在WebView中返回上一页面
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hardware back is consumed only while the WebView has history; otherwise
				// returning false lets the activity handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		setOnWebShareListener(this);
	}

	@Override
	public void OnClicked(int id) {
		if (id == R.id.activity_web_share) {
			// Shares the URL shown right now, which can differ from the start page after the user
			// navigates.
			ShareToPlatform.getInstance(this).shareWeb1(mWebView.getUrl());
		}
	}

	@Override
	public void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

}
