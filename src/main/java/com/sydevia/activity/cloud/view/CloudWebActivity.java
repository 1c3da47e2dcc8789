package com.sydevia.activity.cloud.view;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/**
 * The cloud service shop page of a device: storage (cloudType 0/1), 4G traffic (2, "goodsType"),
 * or a "route" such as coupons; "isNvr"/"chnId" name a channel.
 */
public class CloudWebActivity extends BaseActivity {

    /**
     * Base of every page URL; buildUrl appends the route segment and query parameters to it.
     */
    private static final String CLOUD_WEB_URL = "https://cloud-service.example/";

    private WebView webView;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.screensa_web);
        XTitleBar titleBar = findViewById(R.id.screensa_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setLeftBtnResource(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_revert);
        // Uses onBackPressed rather than finish, so the title button steps back through web pages
        // first.
        titleBar.setLeftClick(this::onBackPressed);

        webView = findViewById(R.id.screensa_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(buildUrl());
    }

    private String buildUrl() {
        String devId = getIntent().getStringExtra("devId");
        String route = getIntent().getStringExtra("route");
        // With no extras this gives .../goods?sn=<GetCurDevId()>&cloudType=0 plus lang; a "route"
        // extra replaces "goods".
        Uri.Builder builder = Uri.parse(CLOUD_WEB_URL).buildUpon()
                .appendPath(route != null ? route : "goods")
                .appendQueryParameter("sn", devId != null ? devId : GetCurDevId())
                .appendQueryParameter("cloudType", String.valueOf(getIntent().getIntExtra("cloudType", 0)));
        // Read through get() so goodsType may have been put as any type; String.valueOf turns it
        // into text.
        Object goodsType = getIntent().getExtras() != null ? getIntent().getExtras().get("goodsType") : null;
        if (goodsType != null) {
            builder.appendQueryParameter("goodsType", String.valueOf(goodsType));
        }
        // chnId is only sent when isNvr is true, so a chnId extra alone is ignored.
        if (getIntent().getBooleanExtra("isNvr", false)) {
            builder.appendQueryParameter("chnId", String.valueOf(getIntent().getIntExtra("chnId", 0)));
        }
        // The language value is the translation of the key "lang".
        builder.appendQueryParameter("lang", FunSDK.TS("lang"));
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the WebView has history, and closes the activity only when
        // there is none.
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
