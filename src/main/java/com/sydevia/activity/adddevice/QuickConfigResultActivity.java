/*
 * Takes a device through the last stage of joining the phone's Wi-Fi and then registers it to the
 * app. It starts a quick (broadcast) config, an AP-hotspot config or a QR-code config, and runs a
 * 180-second countdown on mHandler. It then reacts to results that arrive through OnFunSDKResult
 * and the presenter's onGetQRConfigDevInfoResult callback. The SSID, password, encryption type and
 * DHCP data come from the starting Intent in initData, and every send method reuses them. Once a
 * device reports in, its network record is stored in DataCenter and a random login is requested
 * without logging in. addDevice then builds an SDBDeviceInfo that moves through capability,
 * bind-flag, add and SystemInfo requests, each sent from the handler of the previous SDK result.
 * onDestroy stops both config modes, clears pending handler work and announces a device that was
 * added.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.APBaseActivity;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.contract.QRConfigResultContract;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.adddevice.presenter.QRConfigResultPresenter;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.widget.RadarSearchLayout;
import com.sydevia.xinterface.StartQuickConfigListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view, receiving onGetQRConfigDevInfoResult, and as the QR dialog's
 * listener, receiving the start click and the brightness hooks. OnClicked switches on the ids of
 * the buttons that register this activity as their click listener.
 */
public class QuickConfigResultActivity extends APBaseActivity implements QRConfigResultContract.IQRConfigResultView, StartQuickConfigListener {
    private static final String TAG = "zyy-------";
    /**
     * 刷新配网倒计时的消息
     */
    private static final int RECEIVE_ROUTER_INFORMATION_SUCCESS = 0X01;
    /**
     * 二维码配网，获取设备随机密码前的 等待时间
     **/
    private static final int AFTER_QRCONFIG_GET_DEVINFO_TIME = 10 * 1000;
    /**
     * 设备配网成功
     */
    private static final int DEVICE_LINK_ROUTER_SUCCESS = 0XF4;
    /**
     * 设备 AP 热点的默认ip
     */
    private static final String AP_IP = "192.168.10.1";

    /**
     * 倒计时 180 秒
     **/
    private int N_MAX_TIME = 180;

    /**
     * Shown by configFailed and hidden again by reStartConfig, so the retry button is visible only
     * between a failure and the next attempt.
     */
    private BtnColorBK mRetry;
    private BtnColorBK mAPconfig;
    private TextView mQuickDescription;
    private ImageView dlgClose;
    private XTitleBar mTitle;
    /**
     * Countdown label, written on each tick as the seconds left followed by an apostrophe, for
     * example "179'".
     */
    private TextView mTvTime;
    /**
     * Its searching animation is turned on when a config attempt starts and off on success,
     * failure or destroy.
     */
    private RadarSearchLayout mRadar;
    private TextView mQuickTipText;
    /**
     * One loading dialog whose text is swapped between stages ("Adding_device",
     * "TR_Init_Dev_Config", "Connect_router_network"). It is dismissed on the SystemInfo result,
     * on reconnecting to the saved Wi-Fi, or in onDestroy.
     */
    private LoadingDialog mAddWaitingDlg;
    private AlertDialog mWifiDialogTip;
    //显示二维码的对话框
    private ShowQRCodeDlg mQRCodeConfigDlg;
    private BtnColorBK mBtnCancle;
    /**
     * Frame animation taken from the tip dialog's image background in buildDialog. It is started
     * only when still null and is stopped when the square-code tip is confirmed.
     */
    private AnimationDrawable drawable;
    private BtnColorBK mSquareCodeBtn;
    /**
     * Supplies the random uuid that goes into the QR code and then polls for the device that used
     * it; stopGetQRConfigDevInfo ends that polling in addDevice and onDestroy.
     */
    private QRConfigResultPresenter mQRConfigPresenter;
    /**
     * Its capabilities string is the only input to the encryption type used by the QR and
     * quick-config paths, so those paths need this extra to be present.
     */
    private ScanResult wifiResult;
    private DhcpInfo wifiDhcp;
    /**
     * ssid and pwdType are filled in by the send methods from mWifiName and wifiResult rather than
     * read from the Intent.
     */
    private String ssid;
    private String wifiPwd;
    private int pwdType;
    /**
     * 是否为二维码配网模式
     **/
    private boolean isQRConfigMode = false;
    /**
     * Read in the square_code_ok branch: when true, quick-config data is sent once and the flag is
     * cleared, so a second confirm does not resend.
     */
    private boolean isStartQRConfig = false;
    /**
     * 是否为 AP 配网模式
     **/
    private boolean isAPConfigNetWork = false;


    /**
     * Last device network record parsed from result 5106 or 5127; its serial is needed later to
     * decrypt the random login in the 5150 branch.
     */
    private SDK_CONFIG_NET_COMMON_V2 common;
    /**
     * Parser reused for each SystemInfo reply; the capability and bind-flag replies build their
     * own instances instead.
     */
    private HandleConfigData handleConfigData = new HandleConfigData();
    private String mDefaultName;
    /**
     * mTempUser and mTempPwd hold the random login decoded under 5150, cut to 4 and 6 characters.
     * When both are non-empty, addDevice, 6001 and the bind-flag branch read SystemInfo using
     * them; otherwise they fall back to admin with an empty password.
     */
    private String mTempUser;
    private String mTempPwd;
    /**
     * Simple class name of the launching screen. It is compared in initData and after a 5127
     * success to choose between starting at once, finishing with RESULT_OK, or going on to
     * addDevice.
     */
    private String fromActivity = null;
    private String mWifiName = "";

    /**
     * Connection-trouble dialog. createDlg builds it on the first failure and later failures only
     * re-show it, because dlgView can be attached to only one dialog.
     */
    private AlertDialog dialog;
    private View dlgView;
    private BtnColorBK dlgBtn;
    private TextView dlgTv1;
    private TextView dlgTv2;
    private TextView dlgTv3;
    /**
     * Wraps the whole searching section; its visibility is set in initData and set again on every
     * onResume.
     */
    private RelativeLayout mRadarView;

    private TextView dlgTitle;
    /**
     * Defaults to true. When true, the AP config logs into the device hotspot at AP_IP; when
     * false, it configures through the router using the current device id.
     */
    private boolean linkDeviceByAP = true;
    private AnimatorSet animatorSet;
    /**
     * Value of the "add_dev_type" setting, default 1; 1 shows the QR code at once and 6 hides the
     * QR entry.
     */
    private int mAddDevType;
    /**
     * Created in addDevice; the add, bind-flag and SystemInfo steps and onDestroy all read its
     * serial and type.
     */
    private SDBDeviceInfo mDevInfo;

    /**
     * 刷新配网倒计时的 handler
     */
    private Handler mHandler = new Handler() {
        // Each countdown tick shows arg1 on the page and in the QR dialog, then queues arg1 - 1
        // one second later. The chain from startSearch therefore shows 179, 178 … 0, about 180
        // seconds, and configFailed runs when 0 is shown.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case RECEIVE_ROUTER_INFORMATION_SUCCESS:
                    //判断时间是否大于0
                    if (msg.arg1 >= 0) {
                        mTvTime.setText(msg.arg1 + "'");
                        if (mQRCodeConfigDlg != null && !QuickConfigResultActivity.this.isFinishing()) {
                            mQRCodeConfigDlg.setTimeCount(msg.arg1);
                        }
                        // Clearing the queue before re-queueing keeps exactly one countdown chain
                        // alive, even after startSearch, reStartConfig or onStartQuickConfigClick
                        // each queued a new first tick.
                        this.removeCallbacksAndMessages(null);
                        //如果大于零，让时间--
                        if (msg.arg1 > 0) {
                            Message message = Message.obtain();
                            message.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
                            message.arg1 = msg.arg1 - 1;
                            this.sendMessageDelayed(message, 1000);
                        } else {
                            configFailed();
                        }
                    } else {
                        // A negative count ends the attempt at once, without updating the label.
                        this.removeCallbacksAndMessages(null);
                        configFailed();
                    }
                    break;
            }
        }
    };

    /**
     * Set by the success branches of result 5004; onDestroy posts the "device added" event only
     * when it is true.
     */
    private boolean mIsAddSuccess = false;
    /**
     * Set only by startSearch; it stops onResume from starting a second search when the user comes
     * back to the page.
     */
    private boolean mIsSearchStarted = false;
    /**
     * Kept apart from mHandler so the countdown's removeCallbacksAndMessages(null) never cancels a
     * pending QR device-info lookup, and the reverse.
     */
    private final Handler mQRConfigHandler = new Handler(Looper.getMainLooper());

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_config_result);
        // Views must exist before initData, because initData touches mTitle, mQuickTipText,
        // mRadarView and mQRCodeConfigDlg and may call startSearch, which uses mRadar.
        initView();
        initListener();
        initWifiStateListener();
        initData();
    }

    private void initView() {
        // Keeps the display on for the whole countdown, so the QR code stays visible to a device
        // camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitle = (XTitleBar) findViewById(R.id.quick_page_title);

        mTvTime = (TextView) findViewById(R.id.tvSecond);

        mQuickDescription = (TextView) findViewById(R.id.tv_description);

        mRetry = (BtnColorBK) findViewById(R.id.retry);
        mRetry.setOnClickListener(this);

        mAPconfig = (BtnColorBK) findViewById(R.id.ap_config);
        mAPconfig.setOnClickListener(this);


        mSquareCodeBtn = findViewById(R.id.square_code_button);
        mSquareCodeBtn.setOnClickListener(this);

        mQuickTipText = findViewById(R.id.quickConfigTextView);
        mBtnCancle = findViewById(R.id.quick_config_result_cancel);
        mBtnCancle.setOnClickListener(this);

        mRadar = findViewById(R.id.rect_loading);

        // Created here but shown only by showQRCode; the activity registers itself so the dialog's
        // start and brightness events come back to it.
        mQRCodeConfigDlg = new ShowQRCodeDlg();
        mQRCodeConfigDlg.setmListener(this);

        //控制整个配网页面的显示与隐藏
        mRadarView = findViewById(com.ui.libs.R.id.content);
        // Hidden until initData and onResume decide, from the launch extras and mode, whether the
        // search view belongs on screen.
        mRadarView.setVisibility(View.GONE);
        //-----------------------连接超时的对话框--------------------
        initDlg();
        dlgTitle = dlgView.findViewById(R.id.trouble_title);
        initAnimation();
        // The loading dialog is created once and reused for every stage message.
        mAddWaitingDlg = LoadingDialog.getNewInstance(this);
    }

    private void initDlg() {
        // Inflated without a parent and localized through FunSDK.TS keys; createDlg wraps this
        // same view in its dialog.
        dlgView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        dlgBtn = dlgView.findViewById(R.id.trouble_btn);
        dlgClose = dlgView.findViewById(R.id.trouble_close);
        dlgTv1 = dlgView.findViewById(R.id.trouble_tv_1);
        dlgTv2 = dlgView.findViewById(R.id.trouble_tv_2);
        dlgTv3 = dlgView.findViewById(R.id.trouble_tv_3);
        dlgTitle = dlgView.findViewById(R.id.trouble_title);
        dlgTitle.setText(FunSDK.TS("remind_trouble_title"));
        dlgTv1.setText(FunSDK.TS("remind_trouble_1"));
        dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
        dlgTv2.setText(FunSDK.TS("remind_trouble_2"));
        dlgTv3.setText(FunSDK.TS("remind_trouble_3"));
        dlgBtn.setText(FunSDK.TS("remind_ok"));
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it, and both also finish the
     * activity, ending the flow after a failure.
     */
    private void createDlg() {
        dialog = new AlertDialog.Builder(this).setView(dlgView).create();
        dialog.setCancelable(false);
        dlgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dlgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The back arrow finishes the page; the right icon shows the QR dialog again, which also
     * restarts the 10-second wait before polling.
     */
    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                //配置二维码
                showQRCode();
            }
        });
    }

    /**
     * Reads the Wi-Fi data chosen on the earlier screen. In non-AP mode initSquareCode
     * dereferences wifiResult, wifiDhcp and wifiPwd, so those extras must be present there.
     */
    private void initData() {
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");
        mWifiName = getIntent().getStringExtra("WifiName");
        isAPConfigNetWork = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAP = getIntent().getBooleanExtra("linkDeviceByAP", true);

        // "fromActivity" holds a simple class name; only "DevWirelessNetWorkSettingActivity" makes
        // the search start here, while other launches leave it to onResume.
        fromActivity = getIntent().getStringExtra("fromActivity");
        mQRConfigPresenter = new QRConfigResultPresenter(this);
        // In AP mode the QR entry and its tip make no sense, so both are hidden and no QR data is
        // prepared.
        if (isAPConfigNetWork) {
            mTitle.setViewVisibility(XTitleBar.ViewName.mRightIv, View.GONE);
            mQuickTipText.setVisibility(View.GONE);
        } else {
            initSquareCode();
        }
        //判断是否为配置无线网络进行的AP配网
        if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (mRadarView != null) {
                mRadarView.setVisibility(View.VISIBLE);
            }
            startSearch();
        } else {
            if (mRadarView != null) {
                mRadarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the QR payload from the same values sendConfigData sends, plus the presenter's random
     * uuid, so the device reporting back can be matched by that uuid.
     */
    private void initSquareCode() {
        String mWifiSsid = XUtils.initSSID(mWifiName);//wifi名称
        int mPwdType = XUtils.getEncrypPasswordType(wifiResult.capabilities);
        // For encryption type 3, a password of length 10 or 26 is passed through
        // XUtils.asciiToString. wifiPwd is replaced in place, so later sends start from the
        // converted value.
        if (mPwdType == 3)
            if ((wifiPwd.length() == 10) || (wifiPwd.length() == 26))
                wifiPwd = XUtils.asciiToString(wifiPwd);
        String mIPAddr = Formatter.formatIpAddress(wifiDhcp.ipAddress);
        // Colons are stripped from the phone's MAC, for example "12:34:56:78:9A:BC" becomes
        // "123456789ABC".
        String mWiFiMacAddr = XUtils.getWiFiMacAddress().replace(":", "");

        if (mQRCodeConfigDlg != null) {
            mQRCodeConfigDlg.initQRCodeInfo(mWifiSsid, wifiPwd, mPwdType, mWiFiMacAddr, mIPAddr, mQRConfigPresenter.getQRConfigRandomUuid());
            // Mode 1 shows the QR code immediately, which also schedules the first lookup; mode 6
            // only changes the title and tip; any other value leaves both as they are.
            mAddDevType = SPUtil.getInstance(this).getSettingParam("add_dev_type", 1);
            switch (mAddDevType) {
                case 1:
                    mTitle.setRightVisible(View.VISIBLE);
                    mQuickTipText.setText(FunSDK.TS("Quick_config_tip"));
                    showQRCode();
                    break;
                case 6:
                    //WBS 版本的 AP配网不需要用到二维码配网方式
                    mTitle.setRightVisible(View.GONE);
                    mQuickTipText.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
                    break;
            }
        }
    }


    /**
     * Sets the duration to 400 ms and an accelerate-decelerate curve on the shared animator set.
     */
    private void initAnimation() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * 显示二维码方法
     */
    private void showQRCode() {
        // Shows the dialog first, then clears any pending lookup before scheduling a new one, so
        // repeated calls restart the 10-second wait instead of stacking several lookups.
        mQRCodeConfigDlg.show(getSupportFragmentManager(), "showQrCode");

        mQRConfigHandler.removeCallbacksAndMessages(null);
        mQRConfigHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取二维码配网设备的信息
                mQRConfigPresenter.getQRConfigDevInfo(mQRConfigPresenter.getQRConfigRandomUuid());
            }
        }, AFTER_QRCONFIG_GET_DEVINFO_TIME);
    }

    private void hideQRCode() {
        // Fades the tip text out over 250 ms and resets it to "Quick_config_tip" when the fade
        // ends; the mode flag is cleared at once, not after the fade.
        AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        hideAnim.setDuration(250);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mQuickTipText.setText(FunSDK.TS("Quick_config_tip"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mQuickTipText.startAnimation(hideAnim);
        isQRConfigMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after MyOnCreate and on every return to the page. In the
        // branch that calls startSearch, the search is started only if it has not started yet.
        int currentAction = SPUtil.getInstance(this).getSettingParam("add_dev_type", 1);
        // The search view is hidden only when the mode is neither 6 nor 4, linkDeviceByAP is false
        // and the page was not opened from the wireless settings. For example, mode 4 with
        // linkDeviceByAP true shows it and starts the search once.
        if (currentAction != 6 &&
                currentAction != 4 &&
                !linkDeviceByAP &&
                !StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (mRadarView != null) {
                mRadarView.setVisibility(View.GONE);
            }
        } else {
            if (mRadarView != null) {
                mRadarView.setVisibility(View.VISIBLE);
            }
            // In mode 1 the search is not started here; it waits for the QR dialog's start button,
            // onStartQuickConfigClick.
            if (currentAction != 1 && !mIsSearchStarted) {
                startSearch();
            }
        }
    }

    /**
     * 开始设备搜索
     */
    private void startSearch() {
        // Restarts the countdown from N_MAX_TIME - 1 after one second, turns on the radar, then
        // sends the data for the current mode. Unlike onResume, it does not check
        // mIsSearchStarted.
        mIsSearchStarted = true;
        Message msg = Message.obtain();
        msg.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
        msg.arg1 = N_MAX_TIME - 1;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(msg, 1000);
        mRadar.setSearching(true);
        if (isAPConfigNetWork) {
            //AP 配网
            sendAPConfigData();
        } else {
            //快速配网
            sendConfigData();
        }


    }


    /**
     * 发送快速配网需要的参数
     */
    private void sendConfigData() {
        // Converts the SSID and derives pwdType from the scan result's capabilities, and both are
        // kept in fields.
        ssid = XUtils.initSSID(mWifiName);
        pwdType = XUtils.getEncrypPasswordType(wifiResult.capabilities);
        // The same type-3 password conversion as in initSquareCode, applied to the current
        // wifiPwd.
        if (pwdType == 3)
            if ((wifiPwd.length() == 10) || (wifiPwd.length() == 26))
                wifiPwd = XUtils.asciiToString(wifiPwd);
        // Payload with no separators between fields, for example "S:HomeP:pass1234T:2" for SSID
        // Home, password pass1234 and type 2.
        StringBuffer data = new StringBuffer();//字节数组
        data.append("S:");
        data.append(ssid);
        data.append("P:");
        data.append(wifiPwd);
        data.append("T:");
        data.append(pwdType);
        String submask = (wifiDhcp.netmask==0)?"255.255.255.0": Formatter.formatIpAddress(wifiDhcp.netmask);
        String gateWay = Formatter.formatIpAddress(wifiDhcp.gateway);
        String ip = Formatter.formatIpAddress(wifiDhcp.ipAddress);
        String dns1 = Formatter.formatIpAddress(wifiDhcp.dns1);
        String dns2 = Formatter.formatIpAddress(wifiDhcp.dns2);
        String mac = XUtils.getWiFiMacAddress();
        StringBuffer chlBuffer = new StringBuffer();
        chlBuffer.append("gateway:")
                .append(gateWay).append(" ")
                .append("ip:").append(ip).append(" ")
                .append("submask:").append(submask).append(" ").
                append("dns1:").append(dns1).append(" ")
                .append("dns2:").append(dns2).append(" ")
                .append("mac:").append(mac).append(" ");
        // The 5106 branch of OnFunSDKResult stops this AP config again once a device record
        // arrives.
        FunSDK.DevStartAPConfig(GetId(), 2, ssid, data.toString(), chlBuffer.toString(), gateWay, pwdType, 0, mac, -1);
    }

    /**
     * 发送AP配网需要的参数
     */
    private void sendAPConfigData() {
        // Only the SSID is recomputed here; the password check reuses the pwdType field.
        ssid = XUtils.initSSID(mWifiName);
        if (pwdType == 3)
            if ((wifiPwd.length() == 10) || (wifiPwd.length() == 26))
                wifiPwd = XUtils.asciiToString(wifiPwd);
        //判断用户选择的是通过设备路由还是通过路由器局域网连接
        if (linkDeviceByAP) {
            // Logs in to the device's own hotspot address to hand over the router SSID and
            // password; the 5127 branch of OnFunSDKResult handles the outcome.
            FunSDK.DevStartWifiConfigByAPLogin(GetId(), AP_IP, ssid, wifiPwd, -1);
            Log.d(TAG, "msg   :" + "ssid  :  " + ssid);

        } else {
            // Sends the same credentials through the router to the device chosen as current.
            FunSDK.DevStartWifiConfig(GetId(), GetCurDevId(), ssid, wifiPwd, -1);
            Log.d(TAG, "msg   :" + "  GetCurDevId() :" + GetCurDevId() + "ssid  :  " + ssid);

        }

    }


    /**
     * The added-device event (code 7) carries serial and type, and IDR-type devices are also
     * queued for sleep. This all needs mDevInfo, which exists whenever mIsAddSuccess is true.
     */
    @Override
    public void onDestroy() {
        if (mIsAddSuccess) {
            EventBus.getDefault().post(new MessageEvent(7, G.ToString(mDevInfo.st_0_Devmac), mDevInfo.st_7_nType));
            if (IdrDefine.isIDR(mDevInfo.st_7_nType)) {
                IDRModel.addToSleepQueue(QuickConfigResultActivity.this, G.ToString(mDevInfo.st_0_Devmac));
            }
        }
        IdrDefine.clearNotShowCall();
        // After mHandler is set to null, later callbacks such as onGetQRConfigDevInfoResult check
        // it for null before use.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mRadar.setSearching(false);
        // Both stop calls run on the single-thread pool, off the main thread, while UI cleanup
        // continues here.
        BaseThreadPool.getInstance().doTaskBySinglePool(() -> {
            FunSDK.DevStopAPConfig();
            FunSDK.DevStopWifiConfig();
        });
        // QR polling and its delayed retries are stopped before super.onDestroy, so no lookup runs
        // on a dead page.
        mQRConfigPresenter.stopGetQRConfigDevInfo();
        mQRConfigHandler.removeCallbacksAndMessages(null);

        if (mAddWaitingDlg != null) {
            mAddWaitingDlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Override
    public void OnClicked(int viewID) {
        // Dispatches on the clicked view's id; every id here belongs to a button registered with
        // this activity.
        switch (viewID) {
            case R.id.retry:
                reStartConfig();
                break;

            // Opens the AP tip screen, finishes this page, and removes the route setting and
            // reminder screens from the task stack, so going back skips them.
            case R.id.ap_config:
                startActivity(new Intent(QuickConfigResultActivity.this, APConfigNetWorkTip.class));
                finish();
                List<String> activityList = new ArrayList<>();
                activityList.add(RouteSettingActivity.class.getSimpleName());
                activityList.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().removeActivityFromTaskStack(activityList);
                break;

            case R.id.quick_config_result_cancel:
                finish();
                break;
            // Confirming the square-code tip raises brightness to full, stops the tip animation,
            // dismisses the tip, sends quick-config data if requested, and shows the QR dialog
            // again under tag "QRCodeConfig".
            case R.id.square_code_ok:
                if (mQRCodeConfigDlg != null) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.screenBrightness = 1f;
                    getWindow().setAttributes(layoutParams);

                    if (drawable != null && drawable.isRunning()) {
                        drawable.stop();
                    }

                    mWifiDialogTip.dismiss();
                    if (isStartQRConfig) {
                        //发送快速配网参数
                        sendConfigData();
                        isQRConfigMode = true;
                        isStartQRConfig = false;
                    }
                    mQRCodeConfigDlg.show(getSupportFragmentManager(), "QRCodeConfig");
                }
                break;
            case R.id.square_code_button:
                showQRCode();
                break;
        }
    }

    /**
     * Builds the non-cancelable square-code tip. Its OK button routes to OnClicked as
     * square_code_ok, and the frame animation starts only the first time, when drawable is still
     * null.
     */
    private AlertDialog buildDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.quick_config_square_code_tip, null);
        // Localizes every text inside the inflated layout before the dialog is built.
        BaseActivity.initItemLaguage((ViewGroup) dialogView);
        ImageView specifyImageView = dialogView.findViewById(R.id.animation_view);

        AlertDialog dialog = new AlertDialog.Builder(this,R.style.custom_dialog).setView(dialogView).create();

        dialogView.findViewById(R.id.square_code_ok).setOnClickListener(this);

        dialog.setCancelable(false);
        if (drawable == null) {
            drawable = (AnimationDrawable) specifyImageView.getBackground();
            drawable.start();
        }
        return dialog;
    }


    /***
     *重新开始
     */

    private void reStartConfig() {
        // Sets the label back to "180'" at once, then queues the same first tick as startSearch;
        // it leaves mIsSearchStarted unchanged.
        mTvTime.setText("180'");
        Message msg = Message.obtain();
        msg.what = RECEIVE_ROUTER_INFORMATION_SUCCESS;
        msg.arg1 = N_MAX_TIME - 1;
        // Clearing first keeps only one countdown chain running after a retry.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(msg, 1000);

        mQuickDescription.setText(FunSDK.TS("quick_set_tip"));
        mBtnCancle.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mSquareCodeBtn.setVisibility(View.GONE);
        mRadar.setSearching(true);
        if (isAPConfigNetWork) {
            sendAPConfigData();
        } else {
            sendConfigData();
        }
    }

    /***
     *配置失败
     */
    private void configFailed() {
        // AP mode only stops the Wi-Fi config and swaps the buttons. Quick and QR modes also stop
        // the AP config off the main thread, hide the square-code button, play a failure sound,
        // show the trouble dialog and fade the QR tip.
        if (isAPConfigNetWork) {
            FunSDK.DevStopWifiConfig();
            mQuickDescription.setText(FunSDK.TS(""));
            mRadar.setSearching(false);
            mBtnCancle.setVisibility(View.GONE);
            mRetry.setVisibility(View.VISIBLE);
        } else {
            BaseThreadPool.getInstance().doTaskBySinglePool(()-> FunSDK.DevStopAPConfig());
            //停止配网
            mRadar.setSearching(false);
            //界面说明文字
            mQuickDescription.setText(FunSDK.TS(""));
            //取消按钮隐藏
            mBtnCancle.setVisibility(View.GONE);
            //重试按钮显示
            mRetry.setVisibility(View.VISIBLE);
            mSquareCodeBtn.setVisibility(View.GONE);

            // The sound file follows the app language (Vietnamese, Japanese, or the default); the
            // localized text and an English sentence are passed along.
            if (isVietnamese()) {
                playSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else if (isJapanese()) {
                playSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else {
                playSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            }
            // The dialog is built on the first failure only and reused afterwards, since dlgView
            // cannot be given to a second dialog.
            if (dialog == null) {
                createDlg();
            } else {
                dialog.show();
            }
            hideQRCode();
        }
    }


    /**
     * Turns the stored network record into an SDBDeviceInfo and starts registration; it needs
     * DataCenter's record, otherwise it shows "Data_exception" and stops.
     */
    private void addDevice() {
        // Polling ends first, so a late QR lookup cannot start a second add.
        mQRConfigPresenter.stopGetQRConfigDevInfo();
        SDK_CONFIG_NET_COMMON_V2 mCommonV2 = DataCenter.getInstance().getNetCommonV2();
        if (mCommonV2 != null) {
            IDRModel.removeFromSleepQueue(this, G.ToString(mCommonV2.st_14_sSn));
            mAddWaitingDlg.setCanceledOnTouchOutside(false);
            mAddWaitingDlg.show(FunSDK.TS("Adding_device"));

            mDevInfo = new SDBDeviceInfo();
            G.SetValue(mDevInfo.st_0_Devmac, mCommonV2.st_14_sSn);
            G.SetValue(mDevInfo.st_1_Devname, getDeviceDefaultName(mCommonV2.st_15_DeviceType));
            // The decoded random login is used when both parts are present; otherwise it falls
            // back to "admin" with an empty password. The same pair is also set as the local login
            // for the serial.
            if (!TextUtils.isEmpty(mTempUser) && !TextUtils.isEmpty(mTempPwd)) {
                G.SetValue(mDevInfo.st_4_loginName, mTempUser);
                G.SetValue(mDevInfo.st_5_loginPsw, mTempPwd);
                FunSDK.DevSetLocalPwd(G.ToString(mDevInfo.st_0_Devmac), mTempUser, mTempPwd);
            } else {
                G.SetValue(mDevInfo.st_4_loginName, "admin");
                G.SetValue(mDevInfo.st_5_loginPsw, "");
                FunSDK.DevSetLocalPwd(G.ToString(mDevInfo.st_0_Devmac), "admin", "");
            }
            // The TCP port is fixed at 34567 and the type is copied from the record, so naming and
            // later steps see the same type.
            mDevInfo.st_6_nDMZTcpPort = 34567;
            mDevInfo.st_7_nType = mCommonV2.st_15_DeviceType;

            // With no account login and no random login, the device is added directly and the
            // result comes as 5004. Otherwise SystemFunction is requested first and handled in the
            // 5128 branch.
            if (!DataCenter.getInstance().isLoginByAccount(this) && (TextUtils.isEmpty(mTempUser) || TextUtils.isEmpty(mTempPwd))) {
                //账号未登陆添加 或 没有获取到随机用户信息，都不获取 SystemFunctionBean
                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
            } else {
                //获取设备能力集，判断是否支持 App 绑定标志
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "SystemFunction", 1024, -1, 8000, 0);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks a base name, then adds the smallest number that makes it unique among known devices.
     * If a known device already has this serial, its existing name is reused instead.
     */
    private String getDeviceDefaultName(int deviceType) {
        String num = null;
        String name = null;
        try {
            // A name in the manifest meta-data overrides the type table; a missing meta-data
            // bundle throws, the exception is caught, and name stays null.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            name = info.metaData.getString("DEFAULT_DEVICE_NAME");
            if (name != null) name = name.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name != null && name.length() > 0) {
            mDefaultName = name;
        } else {
            // Type-based base names; any type not listed here and not a door lock gets the generic
            // "device" string.
            if (deviceType == 6 || deviceType == 0x259) {
                mDefaultName = FunSDK.TS("xiao_yu_dian");
            } else if (deviceType == 7) {
                mDefaultName = FunSDK.TS("ji_qi_ren");
            } else if (deviceType == 0xb) {
                mDefaultName = FunSDK.TS("xiao_huang_ren");
            } else if (deviceType == 9) {
                mDefaultName = FunSDK.TS("device_feye");
            } else if (deviceType == 10) {
                mDefaultName = FunSDK.TS("device_fbulb");
            } else if (deviceType == 5) {
                mDefaultName = FunSDK.TS("device_beye");
            } else if (deviceType == 23) {//声光报警器
                mDefaultName = FunSDK.TS("device_drum");
            } else if (deviceType == 21) {
                mDefaultName = FunSDK.TS("Device_door_bell");
            } else if (deviceType == 26) {
                //多功能门铃
                mDefaultName = FunSDK.TS("PEEPHOLE");
            } else if (deviceType == 0x11130001) {
                mDefaultName = FunSDK.TS("DEV_CZ_IDR");
            } else if (IdrDefine.isDoor(deviceType)) {
                mDefaultName = FunSDK.TS("DEV_DOORLOCK");
            } else if (deviceType == 0x16) {
                mDefaultName = FunSDK.TS("BULLET_ED");
            } else if (deviceType == 0x11318030) {
                mDefaultName = FunSDK.TS("BULLET_EB");
            } else if (deviceType == 0x11318029) {
                mDefaultName = FunSDK.TS("BULLET_EC");
            } else if (deviceType == 0X11318028) {
                mDefaultName = FunSDK.TS("BULLET_EG");
            } else {
                mDefaultName = FunSDK.TS("device");
            }
        }
        // Without a stored record no suffix is added and the bare base name is returned.
        SDK_CONFIG_NET_COMMON_V2 mCommonV2 = DataCenter.getInstance().getNetCommonV2();
        if (mCommonV2 != null) {
            String sn = G.ToString(mCommonV2.st_14_sSn);
            // Trying numbers 1 to allCount + 1 always finds a free one, because allCount devices
            // can take at most allCount names.
            int allCount = DataCenter.getInstance().getDevList().size();
            boolean bNonameExist = true;
            //自增
            for (int i = 1; bNonameExist && i <= allCount + 1; i++) {
                // For example, with base "Camera" and devices named "Camera1" and "Camera2", tries
                // 1 and 2 collide and "Camera3" is chosen.
                num = i + "";
                name = mDefaultName + num;
                bNonameExist = false;
                for (int j = 0; j < allCount; j++) {
                    SDBDeviceInfo devNodeInfo = DataCenter.getInstance().getDevInfo(j);
                    if (devNodeInfo == null) {
                        continue;
                    }
                    // A serial match keeps bNonameExist false, so the outer loop ends and the
                    // device's stored name is returned unchanged.
                    if ((null != devNodeInfo) && (sn.equals(G.ToString(devNodeInfo.st_0_Devmac)))) {
                        name = G.ToString(devNodeInfo.st_1_Devname);
                        break;
                    }

                    if (name.equals(G.ToString(devNodeInfo.st_1_Devname))) {
                        bNonameExist = true;
                        break;
                    }

                }
            }
            // The chosen name is also saved in DataCenter for later screens.
            mDefaultName = name;
            DataCenter.getInstance().setDevName(mDefaultName);
        }
        return mDefaultName;

    }

    /**
     * 监听设备返回消息
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every branch returns 0; each case handles one SDK result id, and the follow-up request
        // sent from one case is answered in a later one.
        switch (msg.what) {
            // A non-negative arg1 means a device joined through quick config. The countdown stops,
            // the record is stored, AP config and the radar stop, the QR tip fades, and a random
            // login is requested without logging in, answered under 5150.
            case 5106:
                try {
                    //监听到设备要加入的wifi信息
                    if (msg.arg1 >= 0) {
                        //删除发送搜索设备的msg
                        mHandler.removeCallbacksAndMessages(null);
                        // The record is decoded from pData into a fresh struct, so a failed decode
                        // cannot partly overwrite the previous record.
                        common = new SDK_CONFIG_NET_COMMON_V2();
                        G.BytesToObj(common, msgContent.pData);
                        //存储设备信息在本地
                        DataCenter.getInstance().setNetCommonV2(common);
                        // The config is stopped on the single-thread pool, as in onDestroy and
                        // configFailed.
                        BaseThreadPool.getInstance().doTaskBySinglePool(()-> FunSDK.DevStopAPConfig());
                        mRadar.setSearching(false);
                        hideQRCode();
                        //尝试暗登录设备
                        FunSDK.DevConfigJsonNotLogin(GetId(), G.ToString(common.st_14_sSn), "GetRandomUser", null, 0x67c, -1, 0, 8000, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Result of the AP config: negative values show an error, DEVICE_LINK_ROUTER_SUCCESS
            // stores the record, and 1 hands the phone back to the saved Wi-Fi. Any other value is
            // ignored.
            case 5127:
                //配网结果
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                } else if (msg.arg1 == DEVICE_LINK_ROUTER_SUCCESS) {
                    //删除界面刷新
                    mHandler.removeCallbacksAndMessages(null);
                    //解析设备配网信息
                    common = new SDK_CONFIG_NET_COMMON_V2();
                    // The record is stored in DataCenter before the screen-specific step, because
                    // addDevice reads it from there.
                    G.BytesToObj(common, msgContent.pData);
                    //存储设备信息在本地
                    DataCenter.getInstance().setNetCommonV2(common);
                    FunSDK.DevStopWifiConfig();
                    // Sets admin with an empty password as the local login for the hotspot
                    // address.
                    FunSDK.DevSetLocalPwd(AP_IP, "admin", "");

                    //从路由器设置页面跳过来的页面
                    if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                        // Uses a local main-looper handler, so clearing mHandler does not cancel
                        // this 2-second wait before addDevice.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //设备配网成功,停止转圈圈
                                mRadar.setSearching(false);
                                //添加设备
                                addDevice();
                            }
                        }, 2000);
                        //判断是否为配置无线网络进行的AP配网
                    } else if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                        //设备配网成功,停止转圈圈
                        mRadar.setSearching(false);
                        // From the wireless settings screen, and in the other cases, success only
                        // shows a toast and returns RESULT_OK to the caller.
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        //设备配网成功,停止转圈圈
                        mRadar.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                } else if (msg.arg1 == 0x01) {

                    //设备配网成功
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    // This loading text stays until onNetWorkState sees the phone back on the
                    // saved SSID.
                    mAddWaitingDlg.show(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(GetId(), AP_IP, 0);
                    //设备配网成功连接设备ap热点时保存的wifiSSID
                    String deviceSSID = SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", "");
                    // Tries to move the phone from the device hotspot back to the SSID saved as
                    // "Available_Network_SSID"; on failure the user is offered system Wi-Fi
                    // settings.
                    if (!getAPSwitch().DevAPToRouter(deviceSSID)) {
                        dealWithChangeWifiFailed(deviceSSID);
                    } else {
                        openActivity(MainActivity.class);
                    }

                }
                break;
            case 6001:
                //已获取到随机用户信息时直接获取设备信息，否则添加设备
                if (!TextUtils.isEmpty(mTempUser) && !TextUtils.isEmpty(mTempPwd)) {
                    // With a random login the device is queried directly through SystemInfo;
                    // without one it is added with the "ma=true&delOth=true" options.
                    getSystemInfo();
                } else {
                    FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "ma=true&delOth=true", "", 0);
                }
                break;
            // Expects JSON like {"GetRandomUser":{"Info":…}}. Info is decrypted with the device
            // serial and split on ':'; with at least three parts, user is the first 4 characters
            // of part 1 and password the first 6 of part 2.
            case 5150:
                //获取随机用户名和密码的结果
                String str = G.ToString(msgContent.pData);
                if (!XUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(str);
                        if (jsonObject != null) {
                            JSONObject infoObj = jsonObject.getJSONObject("GetRandomUser");
                            if (infoObj != null) {
                                // 解析随机用户信息
                                String randomInfo = infoObj.getString("Info");
                                String decodeInfo = FunSDK.DecDevRandomUserInfo(G.ToString(common.st_14_sSn), randomInfo);
                                if (!XUtils.isEmpty(decodeInfo)) {
                                    // For example, "x:abcd1234:ef567890" gives user "abcd" and
                                    // password "ef5678". Shorter parts make substring throw, and
                                    // the catch below leaves the login unset.
                                    String[] userInfo = decodeInfo.split(":");
                                    if (userInfo.length >= 3) {
                                        mTempUser = userInfo[1].substring(0, 4);
                                        mTempPwd = userInfo[2].substring(0, 6);
                                    }
                                    if (!TextUtils.isEmpty(mTempUser) && !TextUtils.isEmpty(mTempPwd)) {
                                        //设置本地登录设备的信息
                                        FunSDK.DevSetLocalPwd(G.ToString(common.st_14_sSn), mTempUser, mTempPwd);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //添加设备
                addDevice();
                // addDevice runs whether or not decoding worked, so a failed random login only
                // changes which credentials are used.
                break;
            case 5004:
                //设备添加结果
                String devId = G.ToString(mDevInfo.st_0_Devmac);

                // The add result is matched by mDevInfo's serial, not by anything in the message.
                if (devId != null) {
                    if (msg.arg1 < 0 && msg.arg1 != -604101) {
                        // Errors other than -604101, -200004 and -99992 are retried, with
                        // msgContent.seq as the attempt counter. seq 0, 1 and 2 each retry, so
                        // there are four attempts at most before the error is shown.
                        if (-200004 != msg.arg1 && -99992 != msg.arg1) {
                            //其他错误重试添加
                            if (msgContent.seq < 3) {
                                // An account login adds the "ma=true&delOth=true" options to the
                                // retry; without one, the options stay empty.
                                if (DataCenter.getInstance().isLoginByAccount(this)) {
                                    FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "ma=true&delOth=true", "", msgContent.seq + 1);
                                } else {
                                    FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", msgContent.seq + 1);
                                }
                            } else {
                                ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                            }
                            return 0;
                        }
                        // -200004 and -99992 are treated as added: the password is cleared and
                        // master-account binding is requested.
                        mIsAddSuccess = true;
                        FunSDK.DevSetLocalPwd(devId, FunSDK.DevGetLocalUserName(devId), "");
                        FunSDK.SysSetDevMasterAccount(GetId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    } else if (msg.arg1 != -604101 && !DataCenter.getInstance().haveDevInfo(devId)) {
                        // 服务器添加设备成功
                        mIsAddSuccess = true;
                        // A successful add of a device not yet in DataCenter appends mDevInfo to
                        // the shared device list.
                        DataCenter.getInstance().getDevList().add(mDevInfo);
                    } else {
                        // Reached for -604101 or for a success on a device already known; both get
                        // the same master-account binding as the two error codes above.
                        mIsAddSuccess = true;
                        // 主账号绑定
                        FunSDK.DevSetLocalPwd(devId, FunSDK.DevGetLocalUserName(devId), "");
                        FunSDK.SysSetDevMasterAccount(GetId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    }
                    // Every success path continues the same way: it marks the device current,
                    // posts event 5, asks for SystemInfo (answered in 5128) and syncs time zone
                    // and time.
                    mAddWaitingDlg.show(FunSDK.TS("TR_Init_Dev_Config"));
                    DataCenter.getInstance().setCurDevId(devId);
                    // 添加设备成功, 获取设备信息
                    IdrDefine.setNotShowCall(devId);
                    EventBus.getDefault().post(new MessageEvent(5, devId, mDevInfo.st_7_nType));
                    FunSDK.DevGetConfigByJson(GetId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                    //同步设备时区，时间
                    syncDevTimeZone(GetId(), devId);
                    syncDevTime(GetId(), devId);
                }
                break;
            case 5005:
                //获取设备信息并同步时区，时间
                FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                // Repeats the SystemInfo request and the time sync for mDevInfo, the same
                // follow-up used after a successful add.
                syncDevTimeZone(GetId(), G.ToString(mDevInfo.st_0_Devmac));
                syncDevTime(GetId(), G.ToString(mDevInfo.st_0_Devmac));
                break;
            // On success, posts event 5 again with the serial and type so listeners refresh the
            // device state.
            case 5069:
                if (msg.arg1 >= 0) {
                    //通知刷新设备状态
                    String devSn = G.ToString(mDevInfo.st_0_Devmac);
                    EventBus.getDefault().post(new MessageEvent(5, devSn, mDevInfo.st_7_nType));
                }
                break;
            // One result id carries three config names, told apart by msgContent.str.
            case 5128:
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData funConfigData = new HandleConfigData<>();
                        if (funConfigData.getDataObj(G.ToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean funBean = (SystemFunctionBean) funConfigData.getObj();
                            // Only a device whose capabilities parse and report SupportAppBindFlag
                            // is asked for its bind flag; every other case unlinks all accounts of
                            // the device.
                            if (funBean != null && funBean.OtherFunction.SupportAppBindFlag) {
                                //当前设备是否被绑定
                                FunSDK.DevGetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    //解绑设备的所有账号
                    MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);

                    // 检查设备是否被绑定json
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // An unreadable flag also leads to unlinking all accounts.
                    HandleConfigData devConfigData = new HandleConfigData<>();
                    if (msg.arg1 < 0 || msgContent.pData == null || !devConfigData.getDataObj(G.ToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                    } else {
                        // 设置设备被绑定从而发消息解绑
                        DevAppBindFlagBean flagBean = (DevAppBindFlagBean) devConfigData.getObj();
                        // An unbound device is marked bound and written back, then unlinked. An
                        // already bound device goes to SystemInfo when a random login exists, or
                        // is added directly otherwise.
                        if (flagBean != null && !flagBean.isBeBinded()) {
                            flagBean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(GetId(), G.ToString(mDevInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag",
                                    "0x08", flagBean), -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(GetId(), G.ToString(mDevInfo.st_0_Devmac), 0);
                        } else {
                            if (!TextUtils.isEmpty(mTempUser) && !TextUtils.isEmpty(mTempPwd)) {
                                getSystemInfo();
                            } else {
                                FunSDK.SysAddDevice(GetId(), G.ObjToBytes(mDevInfo), "", "", 0);
                            }
                        }
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // The loading dialog closes on any SystemInfo reply, success or not.
                    mAddWaitingDlg.dismiss();
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null) {
                            // The parsed info updates DataCenter, with arg2 passed along. Hardware
                            // and software versions are saved under keys that end in the serial,
                            // for example "device_hardwareABC123".
                            if (handleConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean optionsBean = (SystemInfoBean) handleConfigData.getObj();
                                DataCenter.getInstance().updateDeviceInfo(optionsBean.getSerialNo(), optionsBean, msg.arg2);
                                //获取设备硬件版本、软件版本
                                SPUtil.getInstance(this).setSettingParam("device_hardware" + optionsBean.getSerialNo(), optionsBean.getHardWare());
                                SPUtil.getInstance(this).setSettingParam("device_software" + optionsBean.getSerialNo(), optionsBean.getSoftWareVersion());
                            }
                        }
                        // Marks the device current before syncing, because the sync calls use
                        // GetCurDevId.
                        DataCenter.getInstance().setCurDevId(mDevInfo.getSN());
                        //同步设备时区，时间
                        syncDevTimeZone(GetId(), GetCurDevId());
                        syncDevTime(GetId(), GetCurDevId());
                        Intent intent = new Intent(QuickConfigResultActivity.this, SetDevPsdActivity.class);
                        // The login-name field on the next screen is shown only when a random
                        // login exists; only in that case is mDevInfo added to DataCenter, if it
                        // is not there yet.
                        boolean isShowLoginNameEt = true;
                        if (TextUtils.isEmpty(mTempUser) || TextUtils.isEmpty(mTempPwd)) {
                            isShowLoginNameEt = false;
                        } else {
                            if (DataCenter.getInstance().getDBDeviceInfo(mDevInfo.getSN()) == null) {
                                DataCenter.getInstance().addDevInfo(mDevInfo);
                            }
                        }
                        intent.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                        intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                        startActivity(intent);

                    } else if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                        // Errors other than -11301 and -11318 show an error when a random login
                        // was used; otherwise the add still counts, and the guide opens limited to
                        // alarm setup.
                        if (!TextUtils.isEmpty(mTempUser) && !TextUtils.isEmpty(mTempPwd)) {
                            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(QuickConfigResultActivity.this, AfterAddDevGuideActivity.class);
                            mIntent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                            mIntent.putExtra("isJustShowAlarmSet", true);
                            startActivity(mIntent);
                        }
                    } else {
                        // -11301 and -11318 send the user to enter the device password.
                        Intent intent = new Intent(QuickConfigResultActivity.this, InputDevicePsdActivity.class);
                        intent.putExtra("devId", G.ToString(mDevInfo.st_0_Devmac));
                        startActivity(intent);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Requests SystemInfo by mDevInfo's serial; the reply is handled in the SystemInfo branch of
     * 5128.
     */
    private void getSystemInfo() {
        FunSDK.DevGetConfigByJson(GetId(), mDevInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Scans the whole device list, skipping null entries, and returns true when any serial equals
     * sn; it does not stop at the first match.
     */
    private boolean checkIsExistInLocalList(String sn) {
        boolean result = false;
        List<SDBDeviceInfo> sdbDeviceInfos = DataCenter.getInstance().getDevList();
        for (SDBDeviceInfo sdbDeviceInfo : sdbDeviceInfos) {
            if (sdbDeviceInfo != null && sdbDeviceInfo.getSN().equals(sn)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onIsWiFiAvailable(boolean isAvailable) {

    }

    @Override
    public void onNetWorkState(NetworkInfo.DetailedState state, int wifiState, String wifiName, String mRouterBSSID) {
        // Only a Wi-Fi CONNECTED state is handled; every other state is ignored.
        switch (state) {
            case CONNECTED:
                //判断 wifi 的 Available
                if (wifiState == ConnectivityManager.TYPE_WIFI) {
                    // Android reports the SSID in quotes, so the first and last characters are
                    // dropped, for example "\"Home\"" becomes "Home".
                    String realWifiSSID = wifiName.substring(1, wifiName.length() - 1);
                    String availableSSID = SPUtil.getInstance(getApplicationContext()).getSettingParam("Available_Network_SSID", "");
                    // A match with the saved SSID closes the "Connect_router_network" dialog
                    // opened after result 5127 with arg1 equal to 1.
                    if (availableSSID.equals(realWifiSSID)) {
                        mAddWaitingDlg.dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onGetQRConfigDevInfoResult(boolean isSuccessful) {
        // A successful lookup follows the same path as result 5106: it stops the countdown, QR
        // tip, AP config and radar, then requests the random login, which is answered under 5150.
        if (isSuccessful) {
            // mHandler is checked because onDestroy sets it to null and this callback can arrive
            // later.
            if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
            hideQRCode();
            BaseThreadPool.getInstance().doTaskBySinglePool(()-> FunSDK.DevStopAPConfig());
            mRadar.setSearching(false);
            SDK_CONFIG_NET_COMMON_V2 mCommonV2 = DataCenter.getInstance().getNetCommonV2();
            // Reads the record that the presenter stored in DataCenter, so it depends on that
            // record being saved before success is reported.
            FunSDK.DevConfigJsonNotLogin(GetId(), G.ToString(mCommonV2.st_14_sSn), "GetRandomUser", null, 0x67c, -1, 0, 8000, 0);
        } else {
            //若没有获取到设备信息,继续尝试调用获取
            // Failed lookups are retried every 100 ms until one succeeds or the page is destroyed.
            mQRConfigHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //页面未销毁时继续获取
                    if (!isDestroyed()) {
                        mQRConfigPresenter.getQRConfigDevInfo(mQRConfigPresenter.getQRConfigRandomUuid());
                    }
                }
            }, 100);

        }
    }

    private void dealWithChangeWifiFailed(String SSID) {
        // "TR_Switch_WiFi_F" is used as a format string with the SSID filled in.
        String content = String.format(FunSDK.TS("TR_Switch_WiFi_F"), SSID);
        // Cancel finishes this page and opens the home screen; the other button opens the system
        // Wi-Fi settings so the user can switch networks by hand.
        XMPromptDlg.onShow(this, content, FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //wifi 切换取消，回到 APP首页
                finish();
                openActivity(MainActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手动连接wifi
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }, false);
    }

    /**
     * 手动点击开始快速设置时 ，重新设置界面倒计时 及调用发送wifi参数
     */
    @Override
    public void onStartQuickConfigClick() {
        // Also restarts a countdown that is already running, because startSearch clears the
        // handler before queueing the first tick.
        startSearch();
    }

    @Override
    public void onTurnUpScreenBrightness() {
        //加强手机光亮度
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 1f forces full brightness for this window only.
        layoutParams.screenBrightness = 1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onTurnDownScreenBrightness() {
        //还原
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1f hands brightness back to the user's system setting.
        layoutParams.screenBrightness = -1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean isDevAPToRouter() {
        return false;
    }
}
