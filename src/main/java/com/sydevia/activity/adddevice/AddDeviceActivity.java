/*
 * Lists the ways to add a device and routes each list item to its own screen, or to a LAN search
 * dialog. On creation it asks for Wi-Fi multicast permission; once granted, it takes a multicast
 * lock and registers a connectivity receiver that renews the lock on each network change, and
 * onDestroy releases both. The AP connect item first asks for location permission, then starts
 * SearchDevApActivity for a result. A successful return calls ConnectDevice, whose FunSDK reply
 * lands in OnFunSDKResult. A SystemInfo reply opens RouteSettingActivity in AP mode, while certain
 * error codes reopen a password dialog that retries ConnectDevice.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.dialog.XMPromptDlg;

import java.util.Locale;

public class AddDeviceActivity extends BasePermissionActivity {

    public static final int ADD_DEV_BY_QUICK_CONFIG = 1;
    public static final int ADD_DEV_BY_4G = 2;
    public static final int ADD_DEV_BY_SCAN_QR_CODE = 3;
    public static final int ADD_DEV_BY_AP = 4;
    public static final int ADD_DEV_BY_LAN = 5;
    public static final int ADD_DEV_BY_WBS = 6;
    /**
     * Intent extra key under which one of the ADD_DEV_BY_* values is passed; the 4G item sends
     * ADD_DEV_BY_4G to SnAddDevActivity.
     */
    public static final String ADD_DEV_TYPE="Add_Dev_Type";

    private ListSelectItem mLisAddByQuickConfig, mLisAddBy4G, mLisAddByScanQrCod, mLisAddByAp, mLisAddByLan, mLisConnectByAp;
    /**
     * Only hidden when isShowMore() is true; in the zh/CN locale it keeps its layout visibility
     * and the title gets no toggle.
     */
    private LinearLayout mLlNeedHide;//非中文环境下默认隐藏，点击“更多”后显示
    private SearchDevDlg mSearchDevDlg;
    private XTitleBar mTitle;
    private NetworkConnectChangeReceiver  mNetworkReceiver;
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        initView();
        initListener();
        initData();
    }


    /**
     * Created and acquired in allowMulticast, renewed by NetworkConnectChangeReceiver, released in
     * onDestroy; it stays null if the multicast permission is never granted.
     */
    private WifiManager.MulticastLock mMulticastLock;//多播锁

    private void initView() {
        //初始化主要控件
        mTitle = findViewById(R.id.add_device_title);

        mLisAddByQuickConfig = findViewById(R.id.lis_add_by_quick_config);
        mLisAddBy4G = findViewById(R.id.lis_add_by_4g);
        mLisAddByAp = findViewById(R.id.lis_add_by_ap);
        mLisAddByLan = findViewById(R.id.lis_add_by_lan);
        mLisAddByScanQrCod = findViewById(R.id.lis_add_by_scan_qr_code);
        mLisConnectByAp = findViewById(R.id.lis_connect_by_ap);
        mLlNeedHide = findViewById(R.id.ll_need_hide);

        //注册点击事件
        mLisAddByQuickConfig.setOnClickListener(this);
        mLisAddByLan.setOnClickListener(this);
        mLisAddByAp.setOnClickListener(this);
        mLisAddBy4G.setOnClickListener(this);
        mLisAddByScanQrCod.setOnClickListener(this);
        mLisConnectByAp.setOnClickListener(this);

        // The toggle compares the current right-hand text with the translated "more". If they
        // match, it reveals the hidden items and switches the text to "Hide"; otherwise it hides
        // them and switches back.
        if (isShowMore()) {
            mTitle.setRightTitleText(FunSDK.TS("more"));
            mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    if (StringUtils.contrast(mTitle.getRightTitleText(), FunSDK.TS("more"))) {
                        mLlNeedHide.setVisibility(View.VISIBLE);
                        mTitle.setRightTitleText(FunSDK.TS("Hide"));
                    } else {
                        mLlNeedHide.setVisibility(View.GONE);
                        mTitle.setRightTitleText(FunSDK.TS("more"));
                    }
                }
            });

            mLlNeedHide.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        //标题点击事件
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Opens MainActivity, then hands MainActivity's simple name to
                // MyApplication.returnToActivity.
                openActivity(MainActivity.class);
                MyApplication.getInstance().returnToActivity(MainActivity.class.getSimpleName());
            }
        });
    }

    private void initData() {
        // The grant is delivered to permissionGranted, which tells this request apart from the
        // location request by the permission name.
        checkPermission(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"), new String[]{Manifest.permission.CHANGE_WIFI_MULTICAST_STATE});

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The dialog is created lazily on the first LAN click, so it may be null here.
        if (mSearchDevDlg != null) {
            mSearchDevDlg.dismiss();
            mSearchDevDlg = null;
        }
        // The receiver only exists if allowMulticast ran, so it is unregistered only in that case.
        if (mNetworkReceiver != null)
            unregisterReceiver(mNetworkReceiver);
        if (mMulticastLock != null) {
            mMulticastLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.lis_connect_by_ap:
                //申请定位权限
                checkPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                break;
            case R.id.lis_add_by_4g:
                Intent intent=new Intent(this, SnAddDevActivity.class);// 通过序列号添加
                intent.putExtra(ADD_DEV_TYPE,ADD_DEV_BY_4G);
                startActivity(intent);
                break;
            case R.id.lis_add_by_ap:
                openActivity(APConfigNetWorkTip.class);
                break;
            case R.id.lis_add_by_lan:
                // Reuses one SearchDevDlg across clicks instead of building a new one each time.
                if (mSearchDevDlg == null) {
                    mSearchDevDlg = new SearchDevDlg(this);
                }
                mSearchDevDlg.show();
                break;
            case R.id.lis_add_by_quick_config:
                openActivity(RouteRemindActivity.class);
                break;
            case R.id.lis_add_by_scan_qr_code:
                openActivity(SnAddDevActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in permissionGranted; other codes
        // and cancelled results do nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {// 返回成功后连接设备
            ConnectDevice();
        }
    }

    @Override
    public int OnFunSDKResult(final Message msg, MsgContent msgContent) {
        // A negative arg1 is treated as an error. Three specific codes get a delayed password
        // dialog and return early, so the generic error display further down is skipped for them.
        if (msg.arg1 < 0) {//错误信息

            if (msg.arg1 == -11301
                    || msg.arg1 == -11318) {
                // 提示重新输入设备密码
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDlg().dismiss();
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                                null,
                                msg.what,
                                FunSDK.TS("input_device_psd"),
                                2,
                                true,
                                view -> ConnectDevice(),
                                true);
                    }
                }, 2000);
                return 0;
            } else if (msg.arg1 == -11302) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDlg().dismiss();
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
                                null,
                                msg.what,
                                FunSDK.TS("TR_Dlg_User_Exit_Title"),
                                1,
                                true,
                                view -> ConnectDevice(),
                                true);
                    }
                }, 2000);

                return 0;
            }
            // Any other negative code dismisses the loading dialog and is handed to ErrorManager
            // with the SDK's message text.
            getLoadingDlg().dismiss();

            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        if (msg.what == 5128) {
            getLoadingDlg().dismiss();
            // Only a reply whose content string is "SystemInfo", the config ConnectDevice
            // requests, leads on to the hotspot network setup screen.
            if ("SystemInfo".equals(msgContent.str)) {
                //跳转到热点配网
                Intent intent = new Intent(AddDeviceActivity.this, RouteSettingActivity.class);
                intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                startActivity(intent);
            }
        }
        return 0;
    }


    /**
     * @function 连接设备
     */
    private void ConnectDevice() {
        // 提示正在连接设备
        LoadingDialog.getInstance(this).show(FunSDK.TS("Try_connecting_device"));
        // 获取系统信息，尝试连接设备
        FunSDK.DevGetConfigByJson(GetId(), "192.168.10.1",
                "SystemInfo", 1024, -1, 8000, 0);
    }


    @Override
    protected void permissionResult(boolean isPermission, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {
        // A null permission is routed to the else branch, as is the location grant.
        if (permission != null && permission.name.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
            allowMulticast();
        } else {
            // Request code 1 is what onActivityResult checks before calling ConnectDevice.
            startActivityForResult(new Intent(AddDeviceActivity.this, SearchDevApActivity.class), 1);
        }

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * 判断是否需要显示“更多”
     *
     * @return 非中文（中国）环境时返回true
     */
    private boolean isShowMore() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        //判断当前是否是中文环境
        return !StringUtils.contrast(country, "CN") || !StringUtils.contrast(language, "zh");
    }

    /**
     * 允许多播
     */
    private void allowMulticast() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If the Wi-Fi service is unavailable, neither the receiver nor the lock is created, and
        // onDestroy skips both.
        if (wm != null) {
            //注册网络监听广播
            mNetworkReceiver = new NetworkConnectChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkReceiver, intentFilter);
            // The receiver is registered before the lock is assigned, but it checks mMulticastLock
            // for null, so a broadcast arriving in between does nothing.
            mMulticastLock = wm.createMulticastLock("multicast.test");
            //获取多播权限
            mMulticastLock.acquire();
        }
    }

    /***
     * 网络连接变化广播监听，重新获取多播锁
     */
    class NetworkConnectChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Releasing and then acquiring again on every connectivity change keeps a single hold
            // on the lock, rather than adding one more acquisition per network change.
            if (StringUtils.contrast(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mMulticastLock != null) {
                    mMulticastLock.release();
                    mMulticastLock.acquire();
                }
            }
        }
    }
}
