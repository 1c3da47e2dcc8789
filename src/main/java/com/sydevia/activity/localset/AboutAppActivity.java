/*
 * Runs the about screen, which shows the version string, the photo and video storage paths, links
 * to the privacy policy and user agreement, and an app update check. MyOnCreate binds the views
 * and click listeners, then calls initData, which fills in text and so must run after the views
 * are found. Each click reaches OnClicked by view id, which routes to turnURL for the two
 * documents, to FileManagerActivity for the paths, or to APPUpdate. Logo taps are counted in
 * pressTime and pressCount, and enough quick taps open LoggingActivity. APPUpdate checks
 * reachability first, and only on success does a VersionChecker decide between opening the store
 * page and showing a toast.
 */
package com.sydevia.activity.localset;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.manager.CheckNetworkManager;
import com.sydevia.manager.path.PathManager;
import com.sydevia.utils.AppPermissionUtils;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.VersionChecker;

public class AboutAppActivity extends BaseActivity {

    private ListSelectItem mLsiImage, mLsiVideo;
    private ListSelectItem mLsiPrivacy, mLsiAgreement, mLsiUpdate;
    private TextView mPrivacyPolicy, mUserAgreement;
    private String mLatestVersionName;
    MyApplication mApplication;
    /**
     * Number of logo taps inside one five-second window that opens the logging screen.
     */
    private static final int MAX_PRESS_TO_LOG_COUNT = 4;
    /**
     * Time in milliseconds of the first tap in the current run; the window is measured from this
     * tap, not from the latest one.
     */
    private long pressTime = 0L;
    private int pressCount = 0;
    private XTitleBar mTitle;

    private CheckNetworkManager checkNetworkManager;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        mLsiImage = (ListSelectItem) findViewById(R.id.img_path);
        mLsiVideo = (ListSelectItem) findViewById(R.id.video_path);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        mTitle = (XTitleBar) findViewById(R.id.about_app_title);
        mTitle.setLeftClick(() -> finish());
        mPrivacyPolicy = findViewById(R.id.privacy_policy);
        mPrivacyPolicy.setOnClickListener(this);
        mUserAgreement = findViewById(R.id.user_agreement);
        mUserAgreement.setOnClickListener(this);
        mLsiPrivacy = findViewById(R.id.lsi_privacy);
        mLsiAgreement = findViewById(R.id.lsi_agreement);
        mLsiUpdate = findViewById(R.id.lsi_update);

        mLsiPrivacy.setOnClickListener(this);
        mLsiAgreement.setOnClickListener(this);
        mLsiUpdate.setOnClickListener(this);
        initData();
    }

    public void initData() {
        mApplication = (MyApplication) getApplication();
        checkNetworkManager = new CheckNetworkManager(this);
        // Example: with a translated label "Version:", version name "1.2.0" and code 15, the text
        // reads "Version:V1.2.0(15)".
        SetValue(R.id.version, String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"),
                ParseVersionUtils.getVersion(this), ParseVersionUtils.getVersionCode(this)));
        mLsiImage.setRightText(PathManager.getInstance(this).getPathForPhoto(this));
        mLsiVideo.setRightText(PathManager.getInstance(this).getPathForVideo(this));
    }

    @Override
    public void OnClicked(int v) {
        switch (v) {
            case R.id.xm_logo:
                long time = System.currentTimeMillis();
                // Taps at 0, 1, 2 and 3 seconds count 1, 2, 3 and 4, and the fourth opens logging;
                // a tap at 6 seconds after a first tap at 0 starts a new run at count 1.
                if (time - pressTime > 5 * 1000) {
                    pressTime = time;
                    pressCount = 1;
                } else {
                    pressCount++;
                    if (pressCount == MAX_PRESS_TO_LOG_COUNT) {
                        Intent intent = new Intent();
                        intent.setClass(AboutAppActivity.this, LoggingActivity.class);
                        startActivity(intent);
                        // After a trigger the count restarts at 0 while pressTime stays, so the
                        // next tap inside the same window counts as 1.
                        pressCount = 0;
                    }
                }
                break;
            // The list item and the text link open the same page.
            case R.id.lsi_privacy:
            case R.id.privacy_policy:
                turnURL(AppPermissionUtils.getAppUserPrivacyUrl(AboutAppActivity.this));
                break;
            case R.id.user_agreement:
            case R.id.lsi_agreement:
                turnURL(AppPermissionUtils.getAppUserProtocolUrl(AboutAppActivity.this));
                break;
            // The trimmed path shown on the row is passed as the starting folder; request code 2
            // marks the photo path and 1 the video path when a result comes back.
            case R.id.img_path: {
                Intent intent = new Intent(this, FileManagerActivity.class);
                intent.putExtra("cur_path", mLsiImage.getRightText().trim());
                startActivityForResult(intent, 2);
                break;
            }
            case R.id.video_path: {
                Intent intent = new Intent(this, FileManagerActivity.class);
                intent.putExtra("cur_path", mLsiVideo.getRightText().trim());
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.lsi_update:
                APPUpdate();
                break;

        }
    }


    /**
     * Shows the loading dialog first; taps that XUtils judges too fast return before a second
     * network check starts.
     */
    private void APPUpdate() {
        LoadingDialog.getInstance(this).show();
        if (XUtils.isFastDoubleClick()) {
            return;
        }
        checkNetworkManager.pingGoogle(this, new CheckNetworkManager.OnCheckNetworkListener() {
            @Override
            public void onCheckNetworkResult(int i, boolean b) {
                if (b) {
                    // The checker fetches off the main thread and hands its result to onPostExecute
                    // there, so the screen keeps running while the store page loads.
                    VersionChecker checker = new VersionChecker() {
                        @Override
                        protected void onPostExecute(String latestVersionName) {
                            try {
                                // Any exception is only printed.
                                mLatestVersionName = latestVersionName;
                                LoadingDialog.getInstance(AboutAppActivity.this).dismiss();
                                // Any name other than the literal "1.1.4", including null from a
                                // failed fetch, counts as a newer version and leads to the store
                                // page.
                                if (!TextUtils.equals("1.1.4", mLatestVersionName)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                    PackageManager packageManager = getPackageManager();
                                    // resolveActivity returns null when no installed app handles
                                    // the market scheme; the intent then falls back to the web
                                    // store page, which a browser can open.
                                    ComponentName name = intent.resolveActivity(packageManager);
                                    if (name != null) {
                                        startActivity(intent);
                                    } else {
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        startActivity(intent);
                                    }
                                } else {
                                    Toast.makeText(AboutAppActivity.this, FunSDK.TS("TR_App_IS_New_Version"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    checker.execute();

                } else {
                    // When the ping fails, the dialog is closed here, because no checker runs to
                    // close it.
                    LoadingDialog.getInstance(AboutAppActivity.this).dismiss();
                    Toast.makeText(AboutAppActivity.this, FunSDK.TS("TR_Ping_Google_Fail_Tip"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * NetWorkUseful returning 0 means no usable network; in that case only a toast appears and no
     * dialog opens.
     */
    private void turnURL(String url) {
        int netWorkUseful = CheckNetWork.NetWorkUseful(this);
        if (netWorkUseful == 0) {
            Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        WebViewDlg webViewDlg = new WebViewDlg(url);
        // The page is shown in a dialog fragment under the tag "WebViewDlg", so the about screen
        // stays underneath.
        webViewDlg.show(getSupportFragmentManager(), "WebViewDlg");
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        APP.DismissWait();
        return 0;
    }
}
