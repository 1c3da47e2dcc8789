/*
 * A web view screen that loads a URL from the intent, with a title and behaviour chosen by the
 * opentype extra. For type 0 it rewrites the URL path, asks the SDK for video info and shows the
 * returned title when result 5026 arrives. HTML video fullscreen is handled by MyWebChromeClient,
 * which swaps the web view out of the sub frame for the custom view in the full frame and sets the
 * window fullscreen flag. RotationObserver watches the system auto-rotate setting between onResume
 * and onPause and picks full-sensor or portrait orientation. The back key and the title's left
 * button walk web history before closing.
 */
package com.sydevia.activity.localset;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SquareVideo;
import com.lib.sdk.bean.SquareVideoJsonParse;
import com.mobile.base.WebBaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.ShareToPlatform;

public class ShortVideoActivity extends WebBaseActivity {

    /**
     * Holds the web view in normal mode; it is removed from here while a custom view is full
     * screen.
     */
    private FrameLayout mFrameLayoutSub = null;

    private FrameLayout mFrameLayoutFull = null;

    /**
     * Non-null exactly while a custom fullscreen view is shown; onBackPressed and onShowCustomView
     * use it as that state.
     */
    private View mView = null;

    /**
     * Saved so onHideCustomView can tell the web view its custom view is gone.
     */
    private WebChromeClient.CustomViewCallback mCallBack = null;

    private WebChromeClient mChromeClient = null;

    private XTitleBar mTitle;

    /**
     * 0 loads a video page, 2 (the default when the extra is missing) a mall page, 3 a generic web
     * page; other values leave url unset.
     */
    int openType;

    /**
     * Target of pull-to-refresh; for type 2 it follows each page start, so a refresh reloads the
     * current page.
     */
    String url;

    SquareVideo mLiveVideo;

    String current_uuid;

    private RotationObserver mRotationObserver = null;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_square);
        super.MyOnCreate(savedInstanceState);
        initLayout();
        initData();
        // Created here but registered only in onResume.
        mRotationObserver = new RotationObserver(new Handler());
    }

    private void initData() {
        Intent intent = getIntent();
        openType = intent.getIntExtra("opentype", 2);

        if (openType == 0) {
            mTitle.setTitleText(FunSDK.TS("Loading_Wait"));
            StringBuffer sb = new StringBuffer(intent.getStringExtra("url"));
            String[] strings = sb.toString().split("/");
            // With any other part count the URL stays unset and no video info request is made.
            if (strings.length == 6) {
                int index = sb.lastIndexOf("/");
                String str = strings[strings.length - 2];
                if (str.equals("")) {
                    sb.insert(index, "00");
                } else {
                    sb.replace(sb.lastIndexOf("/") - 2, sb.lastIndexOf("/"), "00");
                }
                url = sb.toString();
                current_uuid = intent.getStringExtra("uuid");
                // The reply comes back to OnFunSDKResult as message 5026.
                FunSDK.GetVideoInfo(GetId(), current_uuid, 0);
            }
        } else if (openType == 2) {
            mTitle.setTitleText(FunSDK.TS("XM_Mall"));
            url = intent.getStringExtra("url");
        } else if (openType == 3) {
            mTitle.setTitleText(FunSDK.TS("XM_Web"));
            url = intent.getStringExtra("url");
        }

        mWebView.loadUrl(url);
    }

    private void initLayout() {
        mTitle = (XTitleBar) findViewById(R.id.square_title);
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // The left button steps back in web history first and closes only when there is
                // none; the right icon always closes.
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
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mFrameLayoutSub = (FrameLayout) findViewById(R.id.frameLayoutSub);
        mFrameLayoutFull = (FrameLayout) findViewById(R.id.frameLayoutFull);

        WebSettings settings = mWebView.getSettings();
        // JavaScript and script-opened windows are allowed, and zoom is off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        // 网页视图
        mWebView.setWebViewClient(new MyWebviewCient());

        // 页面变化控制
        mChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mChromeClient);

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only when the web view has history; returning false
                // lets the activity's onBackPressed handle it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        setOnWebShareListener(this);
    }

    /**
     * Exposes the given object to page JavaScript under the given name.
     */
    public void addJavaScriptMap(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Reloads the stored url; the spinner is stopped in onPageFinished.
            mWebView.loadUrl(url);
        }
    };

    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Full-sensor rotation only when the window is full screen and auto-rotate is on (1);
            // otherwise portrait, so turning auto-rotate off during a video locks it to portrait.
            if (isFullScreen() && (getRotationStatus() == 1)) {
                setOrientationFull();
            } else {
                setOrientationPortrait();
            }
        }

        public void startObserver() {
            // Watches only the auto-rotate setting itself, not its descendants.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.activity_web_share:
                ShareToPlatform.getInstance(this).shareWeb1(mWebView.getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // video info result
            case 5026: {
                // A negative arg1 means the request failed; the title then keeps the loading text.
                if (msg.arg1 < 0) {
                    Toast.makeText(this, FunSDK.TS("Getting_Video_Information_Fail"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    mLiveVideo = SquareVideoJsonParse.getLiveVideoInfo(msgContent.str);

                    if (mLiveVideo != null) {
                        mTitle.setTitleText(mLiveVideo.getTitle());
                    }
                }
            }
            break;
        }
        return 0;
    }

    @Override
    protected void onRestart() {
        // The web view is resumed here and again in onResume.
        mWebView.onResume();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        // Unregistered on pause so setting changes are seen only while the screen is in front.
        if (mRotationObserver != null) {
            mRotationObserver.stopObserver();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        if (mRotationObserver != null) {
            mRotationObserver.startObserver();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Window flags and orientation are reset before teardown.
        quitFullScreen();
        setOrientationPortrait();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a custom view is shown, back closes it instead of leaving the screen.
        if (mView == null) {
            super.onBackPressed();
        } else {
            if (mChromeClient != null) {
                mChromeClient.onHideCustomView();
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is shown is refused at once through its own
            // callback.
            if (mView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The web view leaves the sub frame; onHideCustomView puts it back.
            mFrameLayoutSub.removeView(mWebView);
            mFrameLayoutFull.addView(view);
            mView = view;
            mCallBack = callback;
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            if (mView == null) {
                return;
            }

            // Flags and orientation are reset, views swapped back, and only then is the web view
            // told through the saved callback.
            quitFullScreen();
            // 当屏幕由横屏切换为竖屏时
            setOrientationPortrait();
            mFrameLayoutFull.removeView(mView);
            mView = null;
            mFrameLayoutSub.addView(mWebView);
            mCallBack.onCustomViewHidden();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setWebProgress(newProgress);
        }
    }

    class MyWebviewCient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only type 2 tracks navigation; other types keep refreshing their first URL.
            if (openType == 2) {
                ShortVideoActivity.this.url = url;
            }

            // Progress is shown at page start and updated through onProgressChanged.
            onWebProgressShow();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void enterFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Rotation is unlocked only when auto-rotate is on; otherwise the orientation stays as it
        // was.
        if (getRotationStatus() == 1) {
            setOrientationFull();
        }
    }

    private void quitFullScreen() {
        // 声明当前屏幕是正常屏幕
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and writes the attributes back, keeping every other
        // window flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        // 清除PS标志位
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private boolean isFullScreen() {
        // True when the fullscreen bit is set in the current window flags.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
    }

    private void setOrientationFull() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void setOrientationPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private int getRotationStatus() {
        int status = 0;
        try {
            // 1 means auto-rotate on, 0 off; if the read throws, status stays 0 and is treated as
            // off.
            status = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
