/*
 * A dialog fragment that shows a web page in a WebView under a title bar whose back button closes
 * it. The URL comes from the constructor or setUrl and survives recreation through the saved
 * state. A waiting indicator is posted when the fragment is created and removed when a page
 * finishes loading. Links that contain the LINE app prefix are opened with a system VIEW intent
 * instead of inside the WebView.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

public class LineWebViewDlg extends BaseDialogFragment {
	private XTitleBar xTitleBar;
	private WebView webView;
	private String url;

	/**
	 * Any URL containing this prefix, anywhere in the string, is handed to the LINE app.
	 */
	private static final String JUMP_TO_LINE_APP = "android-app://jp.naver.line.android/";
	private static final String KEY_URL = "url";
	/**
	 * The framework uses the no-argument constructor to recreate the fragment; url is then
	 * restored in onCreate.
	 */
	public LineWebViewDlg(){
	}
	public LineWebViewDlg(String url){
		this.url=url;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_URL, url);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
		// The saved URL is used only if none was set before creation.
		if (savedInstanceState != null && url == null) {
			url = savedInstanceState.getString(KEY_URL);
		}
		// Posted to the main looper, so the waiting indicator appears after the current step
		// finishes.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				APP.ShowWait();
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	/**
	 * @param inflater           layout inflater
	 * @param container          parent view
	 * @param savedInstanceState last saved instance state
	 * @return view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootLayout is set before initView reads it; the view returned comes from the base class.
		rootLayout = inflater.inflate(R.layout.dlg_webview, container, false);
		initView();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		xTitleBar = rootLayout.findViewById(R.id.xb_web_view);
		webView = rootLayout.findViewById(R.id.web_view);
		// HTTP resources are not loaded inside HTTPS pages.
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
					if (url.contains(JUMP_TO_LINE_APP)){
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
				}catch (Exception ignored){
					// Reached when starting the intent throws, for example when no app can handle
					// it. Returning true stops the WebView from loading the link itself.
					Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"), Toast.LENGTH_LONG).show();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			    // Hides the waiting indicator each time any page finishes.
			    Handler handler = new Handler(Looper.getMainLooper());
			    handler.post(new Runnable() {
                    @Override
                    public void run() {
                        APP.DismissWait();
                    }
                });
				super.onPageFinished(view, url);
			}
		});

		// 关闭网页弹窗
		xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				LineWebViewDlg.this.dismiss();
			}
		});
	}

	private void initData() {
		// A fixed 100% text zoom ignores the system font scale.
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Only affects loading if called before onCreateView runs.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
