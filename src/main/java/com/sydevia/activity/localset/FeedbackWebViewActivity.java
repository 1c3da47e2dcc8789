/*
 * Hosts a web feedback page in a WebView and links it to the app in both directions. MyOnCreate
 * shows a loading dialog, reads an optional route name from the launching intent and loads the
 * page. The page-finished callback dismisses the dialog. Scripts on the page can call upLoadLog,
 * getAppDeviceData and back through the object registered as "XmAppJsSDK". When the page asks for
 * a file, the chrome client stores the WebView's callback in one of two fields and requests
 * storage permission. A grant opens an image picker and onActivityResult answers the stored
 * callback, while a refusal answers it with null through cancelFilePathCallback.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.basic.G;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.FeedBackDataBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.manager.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the log manager listener so that upLoadLog can pass this activity as the receiver;
 * onSendLogResult ignores the outcome.
 */
public class FeedbackWebViewActivity extends BasePermissionActivity implements LogManager.OnLogManagerListener {
    private WebView mWebView;

    /**
     * initWebView appends the lang, color and pathName parameters after the "#/" marker, so they
     * travel inside the URL fragment rather than the server query string.
     */
    private static final String URL = "https://app-support.example/h5/index.html#/";
    /**
     * Given to the media scanner in updatePhotos, and returned as the chosen file when the picker
     * reports RESULT_OK without an intent.
     */
    private Uri imageUri;
    /**
     * Set by onShowFileChooser. While it is non-null, a file request from the page is still
     * waiting for an answer.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;// 5.0及以上回调

    /**
     * Set by the openFileChooser overloads. chooseBelow answers it with a single Uri instead of an
     * array.
     */
    private ValueCallback<Uri> mUploadCallbackBelow; // 5.0以下回调

    //请求码
    private int REQUEST_CODE = 1234;
    /**
     * Route name taken from the "feedback_jump_path_name" extra; when it is null, the "home" route
     * is loaded.
     */
    private String mPathName;

    @Override
    public void OnClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    protected void permissionResult(boolean has, Permission permission) {
        // Only a non-null permission that was denied cancels the waiting callback; a granted one
        // is left to permissionGranted, which opens the picker.
        if (permission != null) {
            if (!permission.granted) {
                cancelFilePathCallback();
            }
        }
    }

    @Override
    protected void permissionGranted(Permission permission) {
        takePhoto();
    }

    @Override
    protected void permissionForbidden(Permission permission) {
        cancelFilePathCallback();
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_web_view);

        // The dialog stays up until onPageFinished dismisses it.
        LoadingDialog.getInstance(this).show();
        mPathName = getIntent().getStringExtra("feedback_jump_path_name");
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http sub-resources are refused on this https page; older
            // versions have no mixed-content setting.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        WebSettings webSettings = mWebView.getSettings();
        // 支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 是否允许弹出窗体，默认false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);

        // 设置默认加载的界面
        mWebView.addJavascriptInterface(this, "XmAppJsSDK");
        // Example: if XUtils.getLanguage() returns "en" and no extra was passed, the loaded
        // address is URL + "?lang=en&color=#2691ff&pathName=home".
        mWebView.loadUrl(URL + "?lang=" + XUtils.getLanguage() + "&color=#2691ff&pathName="
                + (mPathName == null ? "home" : mPathName));
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default lets the WebView load every link itself instead of handing
                // it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // 页面开始请求
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page load, so it also closes the dialog that MyOnCreate
                // opened.
                LoadingDialog.getInstance(FeedbackWebViewActivity.this).dismiss();
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // For Android 3.0-
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The callback is stored before the permission request so that onActivityResult or
                // cancelFilePathCallback can answer it later.
                mUploadCallbackBelow = valueCallback;
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }

            // The accept type and capture hints are ignored; every request opens the same image
            // picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this client takes over the callback, so it must later be
                // invoked, either by chooseAbove with the pick or by cancelFilePathCallback with
                // null.
                mUploadCallbackAboveL = valueCallback;
                checkPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return true;
            }


        });
    }


    /**
     * 选择照片
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_CODE);
    }


    // 上传日志
    @JavascriptInterface
    public void upLoadLog() {
        // 上传APP日志
        LogManager.sendFeedBack(this, "", "", true, this);
    }

    // 获取APP相关信息
    @JavascriptInterface
    public String getAppDeviceData() {
        // 封装数据
        FeedBackDataBean dataBean = new FeedBackDataBean();
        // appName
        dataBean.appName = XUtils.getAppName(this);
        // appversion
        dataBean.appversion = XUtils.getVersion(this) + "(" + XUtils.getVersionCode(this) + ")";
        // packageName
        dataBean.packageName = "com.example.app";
        // 登录信息
        XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getXmUserInfoBean();
        // userId
        dataBean.userId = xmUserInfoBean == null ? null : xmUserInfoBean.getUserId();
        // contact
        dataBean.contact = xmUserInfoBean == null ? null : xmUserInfoBean.getUsername();
        // 获取设备数据
        List<FeedBackDataBean.DevBean> devList = new ArrayList<>();
        // Each SDBDeviceInfo becomes a DevBean: its mac and name go through G.ToString and its
        // type is copied. A null or empty list leaves devList empty, so the JSON still carries an
        // empty array.
        List<SDBDeviceInfo> dataList = DataCenter.getInstance().getDevList();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                FeedBackDataBean.DevBean devBean = new FeedBackDataBean.DevBean();
                devBean.devId = G.ToString(dataList.get(i).st_0_Devmac);
                devBean.devName = G.ToString(dataList.get(i).st_1_Devname);
                devBean.devType = dataList.get(i).st_7_nType;
                devList.add(devBean);
            }
        }
        dataBean.devList = devList;
        // Default Gson leaves out null fields, so when no user is logged in, userId and contact
        // are absent from the returned JSON.
        return new GsonBuilder().create().toJson(dataBean);
    }

    @Override
    public void onSendLogResult(boolean isSuccess) {

    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    /**
     * activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The legacy callback is checked first. If neither callback is stored, for example after a
        // cancel, only an error toast is shown.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, intent);
            } else if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, intent);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Read_File_Error"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // >=5.0
    private void chooseAbove(int resultCode, Intent intent) {
        // RESULT_OK with a data Uri answers with a one-element array. OK whose intent has no data
        // answers with null. OK without an intent answers with imageUri. Any other result code
        // answers with null.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Uri[] results = new Uri[]{imageUri};
                mUploadCallbackAboveL.onReceiveValue(results);
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Clearing the field stops a second answer and lets the next chooser request be tracked.
        mUploadCallbackAboveL = null;
    }

    // <5.0
    private void chooseBelow(int resultCode, Intent intent) {
        // Follows the same cases as chooseAbove, but passes a single Uri to the legacy callback.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Cleared for the same reason as in chooseAbove.
        mUploadCallbackBelow = null;
    }

    // 更新相册
    private void updatePhotos() {
        // Asks the media scanner to index imageUri so it shows up in the gallery.
        Intent media_scan_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media_scan_intent.setData(imageUri);
        sendBroadcast(media_scan_intent);
    }

    // 取消回调
    private void cancelFilePathCallback() {
        // Only one callback is answered per call, the newer one first; null tells the page that
        // its pending request ended without a file.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        } else if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
        }
    }
}
