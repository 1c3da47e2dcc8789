/*
 * Hosts a web page inside a dialog fragment and exposes this object to the page's scripts as
 * XmAppJsSDK. Through it the page can report a third-party binding result, ask whether app-to-app
 * authorization is available and start it, fetch the account's devices with credentials, or close
 * the dialog. The URL and title come from the constructor or setUrl and are restored from the
 * saved bundle. onCreateView configures the WebView, loads the URL and starts a background check
 * for the companion app. A WebViewClient records each page URL as it starts, and isTrustedPage
 * compares that URL with the loaded one before device data is returned. The back key and the title
 * bar first step back through page history; once there is none, only the title bar dismisses and
 * notifies the listener.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.basic.G;
import com.blankj.utilcode.util.GsonUtils;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.utils.LogUtils;
import com.xm.csee.R;
import com.sydevia.activity.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;
import com.sydevia.utils.ThreadUtils;
import com.sydevia.utils.alexa.AlexaBindHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    String tmpTag = "ly== alexa";
    private XTitleBar xTitleBar;
    private WebView webView;
    private String url;
    private String title;
    private boolean isSupportAlexaAppAuth;
    /**
     * On Android P and later, the installed companion app's version code must be strictly greater
     * than this value for support to be reported.
     */
    private final int REQUIRED_MINIMUM_VERSION_CODE = 866607211;
    /**
     * Set by isSupportThirdAppAuth from the page's request and returned by getThirdApp; it keeps
     * its previous value when a later request fails to parse.
     */
    private String thirdApp = "";
    /**
     * Volatile because the WebViewClient writes it on the UI thread while the script-bridge
     * methods, which WebView runs on its own background thread, read it in isTrustedPage.
     */
    private volatile String pageUrl;

    public WebViewDlg() {
    }

    public WebViewDlg(String url, String title) {
        this.url = url;
        this.title = title;
        Log.i("ly== alexa", "WebViewDlg: " + url);
    }

    public WebViewDlg(String url) {
        this(url, "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getString with a default keeps the constructor value whenever the key is absent from
            // the bundle.
            url = savedInstanceState.getString("url", url);
            title = savedInstanceState.getString("title", title);
        }
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // The wait indicator is shown on the main thread here and hidden in onPageFinished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                APP.ShowWait();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.dlg_webview, container, false);
        // The result lands in isSupportAlexaAppAuth some time later, so an early call to
        // isSupportThirdAppAuth may still see false and repeats the check itself.
        ThreadUtils.newSingleThreadExecutor(() -> isSupportAlexaAppAuth = doesSupportAppToAlexaApp());
        // Must run before initData, which uses the webView and xTitleBar looked up here.
        initView();
        initData();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this::onKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        xTitleBar = rootLayout.findViewById(R.id.xb_web_view);
        webView = rootLayout.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Scripts must run for the page to reach the XmAppJsSDK bridge.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(2);
        // Only methods of this class annotated with @JavascriptInterface are callable from the
        // page.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap favicon) {
                // Updated for every page load, including redirects to other hosts, so
                // isTrustedPage judges the page currently loading rather than the first one.
                pageUrl = s;
                super.onPageStarted(view, s, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        APP.DismissWait();
                    }
                });
                super.onPageFinished(webView, s);
            }
        });
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismiss();
                    if (mListener != null) {
                        mListener.onWebViewDlgDismiss(true);
                    }
                }
            }
        });
    }

    private boolean isTrustedPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri origin = Uri.parse(url);
        return page.getHost() != null && TextUtils.equals(page.getScheme(), origin.getScheme())
                && TextUtils.equals(page.getHost(), origin.getHost()) && page.getPort() == origin.getPort();
    }

    private void initData() {
        // A fixed 100 percent zoom keeps the system font scale from resizing the page text.
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            xTitleBar.setTitleText(title);
        }
    }

    /**
     * 返回当前手机是否支持alexa跳转到alexa的APP进行授权
     */
    private boolean doesSupportAppToAlexaApp() {
        //判断是否存在ALEXA的包名
        PackageInfo packageInfo;
        boolean supportAuth = false;
        PackageManager pm;
        try {
            FragmentActivity activity = getActivity();
            // This runs on a background thread, so the fragment may already be detached; in that
            // case support is reported as false.
            if (activity == null) {
                return false;
            }
            pm = activity.getPackageManager();
            // getPackageInfo throws when the package is not installed, and the catch below turns
            // that into false.
            packageInfo = pm.getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28; on older versions any installed copy
                // counts as supported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    supportAuth = (packageInfo.getLongVersionCode() > REQUIRED_MINIMUM_VERSION_CODE);
                } else {
                    supportAuth = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            supportAuth = false;
            return supportAuth;
        }

        return supportAuth;

    }


    /**
     * Expects JSON such as {"thirdApp":"x","status":1}. A status of 1 marks the app as bound and 2
     * as unbound, updating the host activity only when it is a ThirdServiceActivity and storing
     * the stored flag either way. Any other status, including a missing one that optInt reads as
     * 0, changes nothing. Invalid JSON is only logged.
     */
    @JavascriptInterface
    public void notifyBindThirdIotStatus(String status) {
        LogUtils.debugInfo(tmpTag, "notifyBindStatus----------:: " + status + "    " + Thread.currentThread().getName());
        JSONObject json = null;
        try {
            json = new JSONObject(status);
            // This local variable shadows the field, so the thirdApp field is not changed by this
            // callback.
            String thirdApp = json.optString("thirdApp");
            int bindStatus = json.optInt("status");
            if (bindStatus == 1) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) activity).updateBindStatus(thirdApp, true);
                }
                SPUtil.getInstance(getContext()).setSettingParam("alexa_is_binding", true);
            } else if (bindStatus == 2) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity)activity).updateBindStatus(thirdApp, false);
                }
                SPUtil.getInstance(getContext()).setSettingParam("alexa_is_binding", false);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debugInfo(tmpTag, "json e " + e.getLocalizedMessage());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Loading happens once in initData, so a new url loads only if it is set before onCreateView;
     * isTrustedPage always compares against the current value.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @JavascriptInterface
    public void closeWindow(){
        // Called from the page; the listener receives true, the same as when the title bar closes
        // the dialog.
        dismiss();
        if (mListener != null) {
            mListener.onWebViewDlgDismiss(true);
        }
    }

    /**
     * js授权结果回调
     */
    public void postAuthResultToH5(String result) {
        // Does nothing before the view has been created.
        if (webView != null) {
            // 结果作为 JS 字符串字面量转义后传入，避免脚本注入
            result = "javascript:XmAppJsSDK.thirdAppAuthResultResponse(" + JSONObject.quote(result) + ")";
            // For example, a result of a"b arrives in the script as the literal "a\"b".
            webView.evaluateJavascript(result, null);
        }

    }

    public String getThirdApp() {
        return thirdApp;
    }

    /**
     * 方法名：isSupportThirdAppAuth
     * 参数
     * 字段名
     * 字段类型
     * 字段含义
     * thirdApp
     * String
     * 第三方APP名称，当前支持alexa
     * 返回参数
     * 字段名
     * 字段类型
     * 字段含义
     * isSupport
     * boolean
     * 是否支持当前第三方平台账号授权，true：支持，false：不支持
     */
    @JavascriptInterface
    public String isSupportThirdAppAuth(String parma) {

        //例:    {"thirdApp":"alexa"}
        try {
            // If parsing fails, thirdApp keeps whatever an earlier call set.
            JSONObject json = new JSONObject(parma);
            thirdApp = json.optString("thirdApp");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Only "alexa" triggers the check and the launch; for any other name the reply still
        // carries the current isSupportAlexaAppAuth value.
        if (TextUtils.equals("alexa", thirdApp)) {
            if (!isSupportAlexaAppAuth) {
                // Repeats the check synchronously when the background check has not yet reported
                // support.
                isSupportAlexaAppAuth = AlexaBindHelper.doesSupportAppToAlexaApp(getContext());
            }
            // The launch happens on a new thread and opens the fixed link with ACTION_VIEW, but
            // only when support was found and the fragment is still attached.
            ThreadUtils.newSingleThreadExecutor(() -> {
                if (isSupportAlexaAppAuth) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=amzn1.application-oa2-client.YOUR_CLIENT_ID&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://auth-server.example/alexa-callback&state=HoMeYe");
                    intent.setData(uri);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                }
            });
        }

        // The reply always has the form {"isSupport":true} or {"isSupport":false}.
        JSONObject response = new JSONObject();
        try {
            response.put("isSupport", isSupportAlexaAppAuth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String responseStr = response.toString();
        Log.i(tmpTag, "responseStr:  " + responseStr + "    " + Thread.currentThread().getName());
        return responseStr;


    }

    /**
     * 方法名：getDeviceInfoList
     * 参数
     * 字段名
     * 字段类型
     * 字段含义
     * encryptType
     * String
     * 加密方式，MD5 ：使用MD5对设备用户名、密码加密后返回；AES ：使用AES对设备用户名、密码加密后返回
     * 返回参数
     * 字段名
     * 字段类型
     * 字段含义
     * devInfo
     * 数组
     * 当前绑定账号下的所有设备信息
     * devId
     * String
     * 设备ID
     * devName
     * String
     * 设备名
     * u
     * String
     * 设备用户名，默认为admin
     * p
     * String
     * 设备密码
     */
    @JavascriptInterface
    public String getDeviceInfoList(String s) {
        LogUtils.debugInfo(tmpTag, "getDeviceInfolist par :: " + s);
        // Returns an empty string unless the current page shares scheme, host and port with the
        // loaded url.
        if (!isTrustedPage()) {
            return "";
        }
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptType = null;
        if (json != null) {
            encryptType = json.optString("encryptType");
        } else {
            // Invalid JSON leaves encryptType empty, and an absent key gives an empty string from
            // optString; either way credentials are returned unencrypted.
            encryptType = "";
        }
        List<LinkThirdPlaIotDevInfo> infoList = new ArrayList<>();
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevList();
        if (devList != null) {
            for (SDBDeviceInfo curDev : devList) {
                if (curDev != null) {
                    // Shared devices are left out, as are devices with an empty id or ones
                    // DataCenter reports as first-login.
                    if (curDev.isSharedDev()) {
                        continue;
                    }
                    LinkThirdPlaIotDevInfo curDevInfo = new LinkThirdPlaIotDevInfo();
                    curDevInfo.devName = G.ToString(curDev.st_1_Devname);
                    curDevInfo.devId = G.ToString(curDev.st_0_Devmac);
                    if (TextUtils.isEmpty(curDevInfo.devId) || DataCenter.getInstance().isFirstLoginDev(getContext(), curDevInfo.devId)) {
                        continue;
                    }
                    String u = FunSDK.DevGetLocalUserName(curDevInfo.devId);
                    String psd = FunSDK.DevGetLocalPwd(curDevInfo.devId);
                    // The default name is filled in before encryption, so in AES mode "admin" is
                    // what gets encrypted.
                    if (TextUtils.isEmpty(u)) {
                        u = "admin";
                    }
                    // The comparison is exact and case-sensitive. MD5 changes only a non-empty
                    // password and leaves the user name plain. AES encrypts the user name and any
                    // non-empty password. Any other value returns both as stored.
                    if (TextUtils.equals("MD5", encryptType)) {
                        if (!TextUtils.isEmpty(psd)) {
                            psd = FunSDK.DevMD5Encrypt(psd);
                        }
                    } else if (TextUtils.equals("AES", encryptType)) {
                        u = FunSDK.EncAesEcb128(u, "YOUR_AES_KEY");
                        if (!TextUtils.isEmpty(psd)) {
                            psd = FunSDK.EncAesEcb128(psd, "YOUR_AES_KEY");
                        }
                    }
                    curDevInfo.u = u;
                    curDevInfo.p = psd;
                    infoList.add(curDevInfo);

                }
            }
        }
        H5getDevListWrapper wrapper = new H5getDevListWrapper();
        wrapper.devInfo = infoList;
        // Echoes the requested mode so the page knows how to read the credentials; if
        // serialization fails, an empty string is returned.
        wrapper.encryptType = encryptType;
        String result = "";
        try {
            result = GsonUtils.toJson(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debugInfo(tmpTag, "getDevlist result size :: " + infoList.size());
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView created with this fragment's view.
            webView.destroy();
        }
    }



    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The key is consumed only when there is page history to go back to; returning false
        // leaves the dialog's normal back handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }

            }
        }
        return false;
    }


    /**
     * Public and also set through setOnWebViewDlgDismissListener; it may be null, and every caller
     * checks for that.
     */
    public onWebViewDlgDismissListener mListener;

    public void setOnWebViewDlgDismissListener(onWebViewDlgDismissListener mListener) {
        this.mListener = mListener;
    }

    public interface onWebViewDlgDismissListener {
        void onWebViewDlgDismiss(boolean success);
    }
}
