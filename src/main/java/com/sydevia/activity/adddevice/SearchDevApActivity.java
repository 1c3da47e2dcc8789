/*
 * Lets the user pick a device's own Wi-Fi hotspot, join it, log in to the device at a fixed
 * hotspot address and then open the monitor screen for it. scanWiFi fills DataCenter's Wi-Fi list
 * for the adapter. A tap on a list item calls connectAPDevice. A matching onNetWorkState callback
 * or onResume then leads to dealWithAfterConnectAp, which waits a second and calls directionLogin.
 * directionLogin builds directDevice and requests SystemInfo. OnFunSDKResult reads the reply, runs
 * a device search when no type is known, and ends in turnToMonitor. directDevice and connectSn
 * carry state between these steps, so directionLogin has to run before either result branch uses
 * them.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.APBaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.adapter.WifiListAdapter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.DeviceWifiManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDevApActivity extends APBaseActivity implements WifiListAdapter.OnItemWifiListener {
    /**
     * AP_IP and AP_PORT are the address the device answers on over its own hotspot. AP_IP also
     * picks the device out of the search results handled in branch 5126.
     */
    private static final String AP_IP = "192.168.10.1";
    private static final int AP_PORT = 34567;
    /**
     * Caps the empty scans that offer a plain retry. With 2, the first empty scan makes
     * ++tryScanCount equal 1, which is below 2, so a rescan prompt appears. The second makes it 2,
     * and the user is sent to the system Wi-Fi settings instead.
     */
    private static final int SCAN_MAC_COUNT = 2;
    private static final String TAG = "dbg-----";

    private HandleConfigData mConfigData;
    private Disposable mDisposable;
    protected RecyclerView mWifiListView;
    private WifiListAdapter mAdapter;

    protected XTitleBar mTitleBar;

    private RotateAnimation mRotateAnimation;
    protected ImageView mRefreshWifi;

    /**
     * Counts empty scans for the whole life of the screen. It is only incremented here and never
     * reset.
     */
    private int tryScanCount;

    /**
     * Lets onNetWorkState skip the first CONNECTED broadcast. After that skip, every later
     * CONNECTED broadcast is acted on.
     */
    private boolean isFirstReceiverBroadcast = false;
    /**
     * SSID of the hotspot the user tapped last. It is null until a tap happens, and in that state
     * the failure path shows nothing.
     */
    private String mTryLinkWifiSSID;
    /**
     * Built by directionLogin. It is later reused by the password-retry dialogs, by the 5126
     * search branch and by turnToMonitor.
     */
    private SDBDeviceInfo directDevice;

    /**
     * A null value means the flow ends on the monitor screen. The APConfigNetWorkTip class name
     * routes to RouteSettingActivity instead. Any other value leaves this screen after login
     * without navigating.
     */
    private String fromActivity = null;
    /**
     * Holds the serial number from SystemInfo while a device search resolves the missing device
     * type.
     */
    private String connectSn;
    /**
     * Only used inside turnToMonitor, and it is set back to null after each save.
     */
    private List<SDBDeviceInfo> tempDeviceCache;
    private DeviceWifiManager mWifiManager;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_network);
        fromActivity = getIntent().getStringExtra("fromActivity");

        mWifiListView = (RecyclerView) findViewById(R.id.wifi_list);
        mRefreshWifi = (ImageView) findViewById(R.id.wifi_refresh);
        mTitleBar = (XTitleBar) findViewById(R.id.switch_wifi_title);

        mRefreshWifi.setOnClickListener(this);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });

        mWifiManager = DeviceWifiManager.getInstance(this);
        // Clears the shared list before the adapter is built, so results from an earlier visit are
        // not shown.
        DataCenter.getInstance().setWifiList(null);
        mWifiListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WifiListAdapter(DataCenter.getInstance().getWifiList(), this);
        mWifiListView.setAdapter(mAdapter);
        mAdapter.setOnItemWifiListener(this);
        mAdapter.setShowBottomLine(true);

        initWifiStateListener();

        mConfigData = new HandleConfigData();

        // Picks the voice prompt by app language. Vietnamese and Japanese have their own
        // recordings, and every other language uses the default one.
        if (isVietnamese()) {
            playSound(R.raw.please_select_device_ap_vita, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else if (isJapanese()) {
            playSound(R.raw.please_select_device_ap_ja, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else {
            playSound(R.raw.please_select_device_ap, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        }
    }

    @Override
    public void OnClicked(int id) {
        // The loading dialog opens at once on a manual refresh. scanWiFi then replaces its text
        // once the subscription starts.
        if (id == R.id.wifi_refresh) {
            getLoadingDlg().show();
            scanWiFi();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming with location services on either scans or, if the phone is already on a device
        // hotspot, goes straight to login via isScanWifi. With location services off, the user is
        // prompted to open the location settings, and the check runs again on return.
        if (XUtils.checkLocationService(this)) {
            if (isScanWifi())
                scanWiFi();
        } else {
            XMPromptDlg.onShow(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    });
        }
    }

    private boolean isScanWifi() {

        // Has a side effect. When the current SSID is a device hotspot it starts
        // dealWithAfterConnectAp and returns false, so no scan runs.
        String ssid = XUtils.initSSID(mWifiManager.getSSID());
        if (DeviceWifiManager.isXMDeviceWifi(ssid)) {
            dealWithAfterConnectAp();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(int position) {
        // A null item is ignored, so the loading dialog is not shown.
        ScanResult scanResult = mAdapter.getItem(position);
        if (scanResult != null) {
            getLoadingDlg().show(FunSDK.TS("Connecting_wifi"));
            mTryLinkWifiSSID = scanResult.SSID;
            connectAPDevice(scanResult.SSID);
        }
    }

    @Override
    public void onIsWiFiAvailable(boolean isWifiAvailable) {
    }

    @Override
    public void onNetWorkState(NetworkInfo.DetailedState detailedState, int netWorkState, String ssid, String bssid) {
        switch (detailedState) {
            case DISCONNECTED:
                // Only a netWorkState of 1 is acted on, both for the disconnect message and for
                // the connected checks below.
                if (netWorkState == 1) {
                    getLoadingDlg().show(FunSDK.TS("Wifi_disconnected"));
                }
                break;
            case CONNECTED:
                if (isFirstReceiverBroadcast) {
                    if (netWorkState == 1) {
                        ssid = XUtils.initSSID(ssid);
                        // After the first broadcast, joining a device hotspot starts the login.
                        // Joining any other network counts as a failed switch to the hotspot the
                        // user tapped.
                        if (DeviceWifiManager.isXMDeviceWifi(ssid)) {
                            getLoadingDlg().show(FunSDK.TS("Wifi_connected"));
                            dealWithAfterConnectAp();
                        } else {
                            dealWithAfterConnectApFailed(mTryLinkWifiSSID);
                        }
                    }
                } else {
                    //第一次打开界面直接连接的广播，不进行处理
                    isFirstReceiverBroadcast = true;
                }
                break;
            default:
                break;
        }
    }

    private void dealWithAfterConnectAp() {
        getLoadingDlg().show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadingDlg().dismiss();
                if (fromActivity == null) {
                    directionLogin(AP_IP + ":" + AP_PORT);
                } else {
                    if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                        directionLogin(AP_IP);
                    }
                }
            }
        }, 1000);
    }

    /**
     * The parameter shadows the field of the same name. A null or empty SSID only dismisses the
     * loading dialog. The dialog is posted to the main looper because connectAPDevice calls this
     * from a pool thread.
     */
    private void dealWithAfterConnectApFailed(String mTryLinkWifiSSID) {
        getLoadingDlg().dismiss();
        if (StringUtils.isStringNULL(mTryLinkWifiSSID)) {
            return;
        }
        final String info = String.format(FunSDK.TS("TR_Switch_WiFi_F"), mTryLinkWifiSSID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                XMPromptDlg.onShow(SearchDevApActivity.this, info, FunSDK.TS("cancel"),
                        FunSDK.TS("System_wifi_setting"),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the first dialog opens a second one that shows the
                                // device Wi-Fi password message with the hotspot name. Only
                                // confirming that one opens the system Wi-Fi settings.
                                XMPromptDlg.onShow(SearchDevApActivity.this, String.format(FunSDK.TS("TR_Dev_WiFi_Pwd"), mTryLinkWifiSSID), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        }, false);
            }
        });
    }

    /**
     * Runs on the single-task pool. If the phone is already on this same device hotspot, it skips
     * the switch and logs in. Otherwise RouterToDevAP is asked to switch, and a result of 0 or
     * less is reported as a failure. On success nothing more happens here, and the login is left
     * to the CONNECTED broadcast in onNetWorkState.
     */
    public void connectAPDevice(final String ssid) {
        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread() {
            @Override
            public void run() {
                super.run();
                if (DeviceWifiManager.isXMDeviceWifi(getWiFiManager().getSSID()) && StringUtils.contrast(getWiFiManager().getSSID(), ssid)) {
                    dealWithAfterConnectAp();
                } else {
                    if (getAPSwitch().RouterToDevAP(ssid, false) <= 0) {
                        dealWithAfterConnectApFailed(ssid);
                    }
                }
            }
        }, 4);
    }

    //旋转动画
    private synchronized Animation getAnimation() {
        // Built once and shared. The synchronized getter ensures the scan start and the scan
        // result both act on the same instance.
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setRepeatMode(Animation.INFINITE);
            mRotateAnimation.setFillAfter(false);
            mRotateAnimation.setDuration(1000);
        }
        return mRotateAnimation;
    }

    /**
     * 热点直连设备
     */
    private void directionLogin(String ip) {
        // The device address is stored in the st_0_Devmac field, so the retries in OnFunSDKResult
        // can read it back from directDevice. The name is the current SSID, and the login is admin
        // with an empty password. The type comes from the hotspot name, and the port is the fixed
        // AP_PORT. The SystemInfo reply is handled by branch 5128 in OnFunSDKResult.
        getLoadingDlg().show();
        directDevice = new SDBDeviceInfo();
        G.SetValue(directDevice.st_0_Devmac, ip);
        G.SetValue(directDevice.st_1_Devname, mWifiManager.getSSID());
        G.SetValue(directDevice.st_4_loginName, "admin");
        G.SetValue(directDevice.st_5_loginPsw, "");
        int type = DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID());
        directDevice.st_7_nType = type;                                             //直连设备，类型从热点中获取
        directDevice.st_6_nDMZTcpPort = AP_PORT;                                    //直连使用指定端口
        directDevice.isOnline = true;

        // Stores the admin and empty-password pair for this address before the request that uses
        // it.
        FunSDK.DevSetLocalPwd(ip, "admin", "");
        FunSDK.DevGetConfigByJson(GetId(), ip, "SystemInfo", 1024, -1, 8 * 1000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // A negative arg1 is an error. Every error path dismisses the loading dialog and
                // returns 0 without going further.
                if (msg.arg1 < 0) {
                    getLoadingDlg().dismiss();
                    // Both password dialogs retry the same SystemInfo request against the address
                    // kept in directDevice.st_0_Devmac. They differ only in their title and in the
                    // mode value 2 or 1.
                    if (msg.arg1 == -11301 //密码错误后重新获取配置
                            || msg.arg1 == -11318) {
                        String title = FunSDK.TS("input_device_psd");
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), directDevice, msg.what, title
                                , 2, true, (v -> {
                                    getLoadingDlg().show();
                                    FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8 * 1000, 0);
                                }), true);
                    } else if (msg.arg1 == -11302) {
                        String title = FunSDK.TS("TR_Dlg_User_Exit_Title");
                        XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(), directDevice, msg.what, title
                                , 1, true, (v -> {
                                    getLoadingDlg().show();
                                    FunSDK.DevGetConfigByJson(GetId(), G.ToString(directDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8 * 1000, 0);
                                }), true);
                    } else {
                        // Any other error code only shows the error text. The user stays on this
                        // screen.
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    }
                    return 0;
                } else {
                    if (fromActivity == null) {
                        // 之后的请求继续使用本地绑定的密码
                        FunSDK.DevSetLocalPwd(AP_IP, "admin", "");
                        // Only a SystemInfo reply that carries data and parses into SystemInfoBean
                        // moves the flow forward. Anything else leaves the loading dialog up.
                        if (msgContent.pData != null) {
                            switch (msgContent.str) {
                                case "SystemInfo":
                                    if (mConfigData.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                                        SystemInfoBean bean = (SystemInfoBean) mConfigData.getObj();
                                        int type = bean.getDeviceType();
                                        //设备未返回类型时,手动从热点类型中获取
                                        if (type == 0) {
                                            type = DeviceWifiManager.getXMDeviceAPType(mDevWifiManager.getSSID());
                                        }

                                        // If the type is still 0 after the hotspot fallback, the
                                        // serial number is kept and a device search is started.
                                        // Its reply in 5126 supplies the type. A nonzero type goes
                                        // straight to the monitor.
                                        if (type == 0) {
                                            connectSn = bean.getSerialNo();
                                            FunSDK.DevSearchDevice(GetId(), 0, 0);
                                        } else {
                                            turnToMonitor(bean.getSerialNo(), type);
                                        }
                                    }
                                    break;
                            }
                        }
                    } else {
                        // With fromActivity set to APConfigNetWorkTip, any successful reply opens
                        // RouteSettingActivity in AP config mode and closes this screen. The reply
                        // body is not read.
                        if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                            Intent it = new Intent(SearchDevApActivity.this, RouteSettingActivity.class);
                            it.putExtra("AP_CONFIG_NETWORK_MODE", true);
                            startActivity(it);
                            SearchDevApActivity.this.finish();
                        }
                    }
                }
            }
            break;
            // 设备搜索结果
            case 5126: {
                if (msg.arg1 >= 0) {
                    // arg2 is the number of records. The array is filled with empty structs first
                    // so that BytesToObj has objects to copy the bytes into.
                    int num = msg.arg2;

                    SDK_CONFIG_NET_COMMON_V2[] devs = new SDK_CONFIG_NET_COMMON_V2[num];
                    for (int i = 0; i < num; i++) {
                        devs[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    G.BytesToObj(devs, msgContent.pData);

                    for (int i = 0; i < num; i++) {
                        // Only the entry whose host IP equals AP_IP is used. If no entry matches,
                        // nothing further happens and the screen stays as it is.
                        if (StringUtils.contrast(devs[i].st_01_HostIP.getIp(), AP_IP)) {
                            directDevice.st_7_nType = devs[i].st_15_DeviceType;
                            turnToMonitor(connectSn, directDevice.st_7_nType);
                            break;
                        }
                    }

                } else {
                    // A failed search still opens the monitor, using connectSn with type 0.
                    getLoadingDlg().dismiss();
                    turnToMonitor(connectSn, 0);
                    return 0;
                }

            }
            break;
        }
        return 0;
    }


    private void turnToMonitor(String sn, int deviceType) {

        // A device already in DataCenter's list, matched by st_0_Devmac equal to sn, only has its
        // type updated. Otherwise directDevice's st_0_Devmac is overwritten with the serial
        // number, replacing the IP. It is then added to the in-memory list and appended to the
        // temporary device cache file. Any exception is only printed, so navigation still goes
        // ahead.
        try {
            boolean isExist = false;
            for (SDBDeviceInfo sdb : DataCenter.getInstance().getDevList()) {
                if (G.ToString(sdb.st_0_Devmac).equals(sn)) {
                    sdb.st_7_nType = deviceType;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                directDevice.st_7_nType = deviceType;
                G.SetValue(directDevice.st_0_Devmac, sn);
                DataCenter.getInstance().getDevList().add(directDevice);


                // Read-modify-write of the cache file. Existing entries are loaded first, so the
                // save below keeps them. A missing file or null read starts a new list.
                if (CacheUtil.isExistDataCache(this, CacheConfigUtil.getTempDeviceListCacheName(this))) {
                    tempDeviceCache = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(this, CacheConfigUtil.getTempDeviceListCacheName(this));
                }
                if (tempDeviceCache == null) {
                    tempDeviceCache = new ArrayList<>();
                }
                tempDeviceCache.add(directDevice);
                CacheUtil.saveObjectToFile(this, (Serializable) tempDeviceCache,
                        CacheConfigUtil.getTempDeviceListCacheName(this));
                // Cleared so that the next call reloads from the file instead of adding to a stale
                // list.
                tempDeviceCache = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The monitor screen gets single-element arrays for the serial number and the type.
        // NEW_TASK together with CLEAR_TASK clears the existing task, so this screen and the
        // earlier ones do not remain underneath.
        DataCenter.getInstance().setCurDevId(sn);
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("devTypes", new int[]{deviceType});
        intent.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        DataCenter.getInstance().setLoginSType(3);
        Log.d(TAG, getClass().getSimpleName());
        finish();
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        // Stops a scan that is still pending, so its callback cannot touch views after the screen
        // is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    private void scanWiFi() {
        // The source emits a single 0 when the Wi-Fi list has entries and a single 1 when it is
        // empty. It never completes.
        mDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {// 0 -success & 1 - failure
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                getWiFiManager().startScan(SearchDevApActivity.this, 1, 3000);
                // The scan call runs on a new thread. The values 1 and 3000 are passed straight to
                // DeviceWifiManager.startScan.
                ArrayList list = (ArrayList) getWiFiManager().getWifiList();
                if (list.size() <= 0) {
                    e.onNext(1);
                } else {
                    // Stores a shallow copy of the list, so later changes to the manager's own
                    // list do not change what the adapter shows.
                    DataCenter.getInstance().setWifiList((ArrayList<ScanResult>) list.clone());
                    e.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Because the subscribeOn below targets the main thread, this setup runs
                        // there. It turns Wi-Fi on if needed, starts the refresh icon spinning and
                        // shows the scanning text.
                        if (!getWiFiManager().isWiFiEnabled()) {
                            getWiFiManager().openWifi();
                        }
                        mRefreshWifi.startAnimation(getAnimation());
                        getLoadingDlg().show(FunSDK.TS("Scanning_WiFi"));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer aInteger) throws Exception {
                        // Disposes after the first value because the source never completes.
                        if (mDisposable != null) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        switch (aInteger) {
                            case 0: // success
                                mAdapter.updateData(DataCenter.getInstance().getWifiList());
                                getLoadingDlg().dismiss();
                                getAnimation().cancel();
                                break;
                            case 1: // failure
                                getLoadingDlg().dismiss();
                                getAnimation().cancel();
                                // With location services off, the location prompt is shown and the
                                // retry count is not touched. Otherwise the count decides between
                                // a rescan prompt and the final prompt that opens the Wi-Fi
                                // settings.
                                if (!XUtils.checkLocationService(SearchDevApActivity.this)) {
                                    XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"),
                                            null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    startActivity(i);
                                                }
                                            });
                                } else if (++tryScanCount < SCAN_MAC_COUNT) {
                                    XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("no_data"), FunSDK.TS("cancel"),
                                            FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    scanWiFi();
                                                }
                                            });
                                } else {
                                    XMPromptDlg.onShow(SearchDevApActivity.this, FunSDK.TS("TR_Not_Find_Dev_WiFi"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                                }
                                            });
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public boolean isDevAPToRouter() {
        return false;
    }
}
