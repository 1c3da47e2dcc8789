/*
 * Wraps DeviceWifiManager to move the phone from its router to a device's hot spot and back,
 * keeping the router's SSID in settings between the two steps. setWifiStateListener registers one
 * broadcast receiver for Wi-Fi network and on/off changes and forwards each change to the current
 * listener. The receiver is registered at most once; later calls only swap the listener.
 * removeWifiStateListener, also called by onRelease, unregisters it.
 */
package com.sydevia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mobile.utils.SPUtil;
import com.sydevia.xinterface.WifiStateListener;

/**
 * Switches the phone between the router's Wi-Fi and a device's hot spot (AP mode) and reports the
 * phone's Wi-Fi state changes to a listener.
 */
public class APAutomaticSwitch {
    /** SSID of the router the phone was on before it joined a device hot spot */
    private static final String KEY_ROUTER_SSID = "Available_Network_SSID";

    /**
     * Application context, so the receiver registration does not hold on to an activity.
     */
    private Context mContext;
    private DeviceWifiManager mWifiManager;
    private WifiStateListener mListener;
    /**
     * Non-null exactly while the receiver is registered.
     */
    private BroadcastReceiver mReceiver;

    public APAutomaticSwitch(Context context, DeviceWifiManager wifiManager) {
        mContext = context.getApplicationContext();
        mWifiManager = wifiManager;
    }

    public void setWifiStateListener(WifiStateListener listener) {
        mListener = listener;
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Once the listener has been cleared, a broadcast still in flight does nothing.
                if (mListener == null) {
                    return;
                }
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info == null) {
                        return;
                    }
                    // state is 1 when the changed network is Wi-Fi, else 0. Both callbacks get the
                    // same detailed state and the SSID read now from the Wi-Fi manager; the second
                    // also gets the BSSID.
                    int state = info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? 1 : 0;
                    String ssid = mWifiManager.getSSID();
                    mListener.onNetWorkChange(info.getDetailedState(), state, ssid);
                    mListener.onNetWorkState(info.getDetailedState(), state, ssid, mWifiManager.getBSSID());
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                    // Only WIFI_STATE_ENABLED reports available; enabling, disabling and unknown
                    // all report false.
                    mListener.onIsWiFiAvailable(wifiState == WifiManager.WIFI_STATE_ENABLED);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Can be called repeatedly: unregisterReceiver runs only while a receiver is held, because it
     * throws for a receiver that is not registered.
     */
    public void removeWifiStateListener() {
        mListener = null;
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Joins a device's hot spot, remembering the router the phone was on.
     *
     * @return > 0 when the join was started, <= 0 on failure
     */
    public int RouterToDevAP(String devSsid, boolean hasPassword) {
        // The current SSID, with quotes removed, is saved only when it is not itself a device hot
        // spot. Moving from one device AP to another therefore keeps the real router. The hot spot
        // is joined with no password.
        String current = mWifiManager.getSSID();
        if (current != null && !DeviceWifiManager.isXMDeviceWifi(current)) {
            SPUtil.getInstance(mContext).setSettingParam(KEY_ROUTER_SSID, current.replace("\"", ""));
        }
        // Returns 1 when the system accepted and enabled the network, else 0; it does not wait for
        // the connection to come up.
        return mWifiManager.connect(devSsid, null) ? 1 : 0;
    }

    /** Back to the remembered router */
    public boolean DevAPToRouter() {
        // Empty when no router was saved, which makes the overload return false.
        String ssid = SPUtil.getInstance(mContext).getSettingParam(KEY_ROUTER_SSID, "");
        return DevAPToRouter(ssid);
    }

    /** Back to the given router network (known to the phone) */
    public boolean DevAPToRouter(String routerSsid) {
        // No target router, so there is nothing to join.
        if (routerSsid == null || routerSsid.isEmpty()) {
            return false;
        }
        return mWifiManager.connect(routerSsid, null);
    }

    public void onRelease() {
        removeWifiStateListener();
    }
}
