/*
 * Shows the web page named by the "adUrl" intent extra in a WebView with JavaScript enabled, under
 * a title bar whose left button closes the screen. onCreate sets the layout and then runs
 * initView, initListener and initData in that order, because the later two use the views that
 * initView looks up. When a page finishes loading, APP.DismissWait is queued on the main looper.
 */
package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.utils.StatusBarUtils;

public class AdvertisementActivity extends FragmentActivity {
    private WebView webView;
    private XTitleBar xTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_webview);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        webView = findViewById(R.id.web_view);
        xTitleBar = findViewById(R.id.xb_web_view);
        initStatusBar();
    }

    private void initListener() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Posting to the main looper runs the dismissal on the main thread after this
                // callback has returned, not inside it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        APP.DismissWait();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent there is no URL to load, so the screen closes before touching the
        // WebView.
        if (intent == null) {
            finish();
            return;
        }
        String adUrl = intent.getStringExtra("adUrl");
        // Pins text zoom at 100 percent, the unscaled size.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(adUrl);
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        try {
            // On API 23 (M) and later the light and transparent status bar calls are made; earlier
            // versions get a black status bar color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this, true);
                StatusBarUtils.transparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setRootView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
