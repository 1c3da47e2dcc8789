/*
 * Dialog that loads a web guide page chosen by language, detected ROM type and package name, with
 * confirm and cancel buttons that report a yes or no result to an OnPermissionResultListener.
 * onCreateView configures the WebView and wires the buttons and title bar; initData then builds
 * the address and loads it. A shared LoadingDialog is shown when a page starts and dismissed when
 * the page finishes or the view is destroyed. Each teardown of the view reports false to the
 * listener, on top of any result a button has already sent.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mobile.base.BaseDialogFragment;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.utils.OSUtils;

import java.util.Locale;

public class HelpGuideDlg extends BaseDialogFragment implements View.OnClickListener {
    private WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle runs before super.onCreate. The wait indicator is posted to the main looper, so
        // it shows after this method returns, not during it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragment_style);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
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

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.dlg_permission_guide, container, false);
        webView = rootLayout.findViewById(R.id.premission_guide_content_wv);
        // Text zoom is pinned at 100 percent, JavaScript is enabled and caching is off, so each
        // open fetches the page again.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The suffix is appended to the default agent string rather than replacing it.
        webView.getSettings().setUserAgentString(ua + ";xm-android-m");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(webView, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        rootLayout.findViewById(com.ui.libs.R.id.tv_sure).setOnClickListener(this);
        rootLayout.findViewById(com.ui.libs.R.id.tv_cancel).setOnClickListener(this);

        XTitleBar xTitleBar = rootLayout.findViewById(R.id.app_privacy_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // The title bar's back action only steps back through web history; on the first
                // page it does nothing and the dialog stays open.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initData() {
        // Query order is lan, then an optional os, then appType. Example: default language zh on a
        // matched ROM type gives ?lan=zh-CN&os=...&appType=<package>; any other language gives
        // lan=en.
        StringBuffer sb = new StringBuffer();
        sb.append("https://guide.vendor.example");
        sb.append("?lan=");

        String lan = "";
        // A result of 0 means the language code equals zh, ignoring case.
        if (("zh".compareToIgnoreCase(Locale.getDefault().getLanguage())) == 0) {
            lan = "zh-CN";
        } else {
            lan = "en";
        }
        sb.append(lan);

        OSUtils.ROM_TYPE romType = OSUtils.getRomType();
        // Five ROM types add an os parameter; any other type matches no case and adds none.
        switch (romType) {
            case MIUI://小米
                sb.append("&os=xiaomi");
                break;
            case FLYME://魅族
                sb.append("&os=meizu");
                break;
            case EMUI://华为
                sb.append("&os=huawei");
                break;
            case OPPO://oppo
                sb.append("&os=oppo");
                break;
            case VIVO://vivo
                sb.append("&os=vivo");
                break;
        }

        // Needs an attached activity, since getActivity() is dereferenced here.
        sb.append("&appType=" + getActivity().getPackageName());

        webView.loadUrl(sb.toString());
    }

    @Override
    public void onClick(View v) {
        // Cancel reports false and then dismisses. Confirm reports true but leaves the dialog
        // open, so the caller must close it.
        if (v.getId() == com.ui.libs.R.id.tv_cancel) {
            if (onPermissionResultListener != null) {
                onPermissionResultListener.onResult(false);
            }
            dismiss();
        } else if (v.getId() == com.ui.libs.R.id.tv_sure) {
            if (onPermissionResultListener != null) {
                onPermissionResultListener.onResult(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A page still loading leaves its loading dialog, which no finish callback closes now.
        LoadingDialog.getInstance(getContext()).dismiss();
        super.onDestroyView();
        // Runs on every view teardown. Cancel therefore reports false twice, and confirm followed
        // by closing reports true and then false.
        if (onPermissionResultListener != null) {
            onPermissionResultListener.onResult(false);
        }
    }

    /**
     * 权限授权或取消的结果
     */
    public interface OnPermissionResultListener {
        /**
         * 权限授权或取消的结果
         *
         * @param enable true:表示同意使用,false:表示不同意使用
         */
        void onResult(boolean enable);
    }

    /**
     * Optional; with none set, button taps and teardown report nothing.
     */
    private OnPermissionResultListener onPermissionResultListener;

    public void setOnPermissionResultListener(OnPermissionResultListener listener) {
        onPermissionResultListener = listener;
    }
}
