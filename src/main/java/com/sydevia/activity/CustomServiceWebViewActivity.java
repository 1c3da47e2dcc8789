/*
 * Shows the customer-service web page inside this screen. MyOnCreate builds the page address by
 * appending the app's package name as appType and the "KF" extra as fromNotify, so it ends in
 * ?appType=<package>&fromNotify=true or false. The title bar's back button and the system back
 * both go through onBackPressed, which walks back through the page history before closing the
 * screen.
 */
package com.sydevia.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * The customer-service page; "KF" is set when it was opened from a notification.
 */
public class CustomServiceWebViewActivity extends BaseActivity {

    private static final String CUSTOM_SERVICE_URL = "https://app-support.example/kefu/index.html";

    private WebView webView;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_web);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Customer_Service"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        titleBar.setLeftClick(this::onBackPressed);

        webView = findViewById(R.id.screensa_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing each
        // link to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Uri.parse(CUSTOM_SERVICE_URL).buildUpon()
                .appendQueryParameter("appType", getPackageName())
                .appendQueryParameter("fromNotify", String.valueOf(getIntent().getBooleanExtra("KF", false)))
                .build().toString());
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press arriving before MyOnCreate has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
