/*
 * Reports network changes and Wi-Fi state, each with a detailed state, an int state and the SSID
 * or name and MAC, plus Wi-Fi availability.
 */
package com.sydevia.xinterface;

import android.net.NetworkInfo;

public interface WifiStateListener {
    void onNetWorkChange(NetworkInfo.DetailedState detailedState, int state, String ssid);

    void onNetWorkState(NetworkInfo.DetailedState detailedState, int state, String wifiName, String wifiMac);

    void onIsWiFiAvailable(boolean available);
}
