/*
 * Shows a help web page in a WebView under a title bar. initView sets up the WebView with
 * JavaScript, fixed text zoom, an extended user agent and no cache. It also installs a client that
 * shows the loading dialog when each page starts and hides it when the page finishes. initData
 * then builds the address and loads it, so it depends on initView having run first. The address is
 * kept in a field so that onBackPressed stops going back once the WebView is on that start page.
 * onDestroy tears down and detaches the WebView before calling the superclass.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

import java.util.Locale;

public class HelpWebActivity extends BaseActivity {
    WebView webView;
    XTitleBar xtitle;
    /**
     * Holds the start address after loading; onBackPressed compares the current URL against it.
     */
    StringBuffer url;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_web);

        initView();
        initData();
    }

    private void initView() {
        xtitle = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        // Fixes text at 100 percent so the system font size setting does not rescale the page.
        settings.setTextZoom(100);//缩放比例
        xtitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        xtitle.setTitleText(FunSDK.TS("Help"));
        settings.setJavaScriptEnabled(true);

        //设置用户代理，添加信任
        String userAgentString = webView.getSettings().getUserAgentString();
        // Adds ";xm-android-m" to the default agent string, which is then sent with every request
        // from this WebView.
        webView.getSettings().setUserAgentString(userAgentString + ";xm-android-m");
        //不使用缓存，只从网络获取
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            // 页面开始请求
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including links followed inside the help pages;
                // onPageFinished hides it again.
                LoadingDialog.getInstance(HelpWebActivity.this).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    private void initData() {
        url = new StringBuffer();
        url.append("https://appbook.example");
        String lan = Locale.getDefault().getLanguage();
        // Example: "zh" from any Chinese locale gives "zh-CN"; every other language, such as "fr",
        // falls back to "en".
        lan = lan.compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en";
        url.append("?lan=" + lan);
        // The os parameter is sent with an empty value.
        url.append("&os=");
        // The package name tells the help site which app is asking.
        url.append("&appType=" + getPackageName());
        webView.loadUrl(url.toString());
    }

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history only while the current URL differs from the start
        // address according to StringUtils.contrast. On the start page, or with no history, the
        // activity closes.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), url.toString())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first so it does not outlive the activity's window.
        LoadingDialog.getInstance(this).dismiss();
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        // After destroy, the WebView is also detached from the decor view and its parent, and the
        // field is set to null so no reference remains.
        webView.destroy();
        //清空DecorView中的所有子控件
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        //从父容器上进行删除
        ((ViewGroup) webView.getParent()).removeView(webView);
        //释放webView引用，交给系统垃圾回收
        webView = null;
        super.onDestroy();
    }


}
