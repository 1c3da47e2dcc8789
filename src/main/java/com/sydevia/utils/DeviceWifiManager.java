/*
 * Process-wide wrapper over the system WifiManager, created once from the application context. It
 * reads the current connection, runs blocking scans whose results getWifiList returns, looks up
 * scan entries by SSID, and joins networks by adding a WifiConfiguration and enabling it. Static
 * helpers match SSIDs against an ordered table of device hot-spot prefixes to tell whether a
 * network is a device in AP mode and which device type it stands for.
 */
package com.sydevia.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.mobile.utils.XUtils;
import com.xm.device.idr.define.IdrDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi: current network, scans, joining a network, and the hot spots that devices
 * open in AP mode (SSID prefix -> device type).
 */
public class DeviceWifiManager {
    /** SSID prefixes of devices in AP mode and the device type each stands for */
    private static final String[] AP_PREFIXES = {"bullet_", "camera_", "nvr_", "wbs_", "doorbell_", "doorlock_"};
    /**
     * Parallel to AP_PREFIXES by index, so the two arrays must change together. bullet_ and
     * camera_ map to 0, the same value getXMDeviceAPType gives for an unknown SSID.
     */
    private static final int[] AP_TYPES = {0, 0, Define.TYPE_NVR, Define.TYPE_WBS, IdrDefine.TYPE_IDR, IdrDefine.TYPE_DOOR_LOCK};

    /**
     * Singleton: only the first caller's context is used, and only through its application
     * context.
     */
    private static DeviceWifiManager instance;
    private WifiManager mWifiManager;
    /**
     * Filled by startScan; empty until the first scan.
     */
    private List<ScanResult> mWifiList = new ArrayList<>();

    private DeviceWifiManager(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized DeviceWifiManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceWifiManager(context);
        }
        return instance;
    }

    /**
     * Case-insensitive prefix test; a null string or prefix gives false.
     */
    public static boolean isStartsWith(String str, String prefix) {
        return str != null && prefix != null && str.toLowerCase().startsWith(prefix.toLowerCase());
    }

    /** The SSID is a device's own hot spot (AP mode) */
    public static boolean isXMDeviceWifi(String ssid) {
        return getAPIndex(ssid) >= 0;
    }

    /** Device type of a device hot spot, 0 if unknown */
    public static int getXMDeviceAPType(String ssid) {
        int index = getAPIndex(ssid);
        return index >= 0 ? AP_TYPES[index] : 0;
    }

    /**
     * Quotes are removed first, because the system reports SSIDs in quotes, and the first matching
     * prefix wins. Example: "NVR_12" in quotes becomes NVR_12, which matches nvr_ at index 2 and
     * gives TYPE_NVR.
     */
    private static int getAPIndex(String ssid) {
        if (ssid == null) {
            return -1;
        }
        String name = ssid.replace("\"", "");
        for (int i = 0; i < AP_PREFIXES.length; i++) {
            if (isStartsWith(name, AP_PREFIXES[i])) {
                return i;
            }
        }
        return -1;
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public String getSSID() {
        WifiInfo info = getWifiInfo();
        // No connection info gives an empty string; otherwise the system's SSID goes through
        // XUtils.initSSID.
        return info == null ? "" : XUtils.initSSID(info.getSSID());
    }

    public String getBSSID() {
        WifiInfo info = getWifiInfo();
        // Null when there is no connection info.
        return info == null ? null : info.getBSSID();
    }

    public DhcpInfo getDhcpInfo() {
        return mWifiManager.getDhcpInfo();
    }

    public boolean isWiFiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    public boolean openWifi() {
        // Wi-Fi that is already on counts as success. Otherwise the result of the enable request
        // is returned, and that does not mean Wi-Fi is on yet.
        return mWifiManager.isWifiEnabled() || mWifiManager.setWifiEnabled(true);
    }

    /**
     * Scans (times scans, interval ms apart) on the calling thread; results in getWifiList().
     */
    public void startScan(Context context, int times, int interval) {
        // Blocks the calling thread for (times - 1) * interval ms, with no sleep after the last
        // scan: 3 scans 500 ms apart block about 1 s. Scan requests do not wait for results, so
        // the list read afterwards is whatever the system holds then. An interrupt ends the loop
        // early.
        for (int i = 0; i < times; i++) {
            mWifiManager.startScan();
            if (i < times - 1) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        List<ScanResult> results = mWifiManager.getScanResults();
        // A null from the system is stored as an empty list, so mWifiList is never null.
        mWifiList = results == null ? new ArrayList<>() : results;
    }

    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    public int getWifiNumber() {
        return mWifiList.size();
    }

    /** The last scan's entry for the SSID, or null */
    public ScanResult getCurScanResult(String ssid) {
        // Reads the system's latest results directly rather than mWifiList. The argument loses its
        // quotes, and the match is exact and case-sensitive.
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null || ssid == null) {
            return null;
        }
        String name = ssid.replace("\"", "");
        for (ScanResult result : results) {
            if (name.equals(result.SSID)) {
                return result;
            }
        }
        return null;
    }

    /**
     * For a 5 GHz network: a 2.4 GHz network of the same name, else one whose name is the
     * 5 GHz name without its 5G mark, else null
     */
    public ScanResult searchSameSsidName(Context context, String ssid, int frequency) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null || ssid == null) {
            return null;
        }
        // base is the SSID with a trailing 5G mark removed, ignoring case, along with one optional
        // -, _ or space before it, so Home-5G becomes Home.
        String base = ssid.replaceAll("(?i)[-_ ]?5g$", "");
        ScanResult similar = null;
        for (ScanResult result : results) {
            // Entries on the given frequency, or anywhere between 4900 and 5900 MHz, are skipped,
            // so only networks in another band are considered.
            if (result.frequency == frequency || result.frequency > 4900 && result.frequency < 5900) {
                continue;
            }
            if (ssid.equals(result.SSID)) {
                return result;
            }
            // An empty base, when the SSID was only 5G, turns off prefix matching, since every
            // name would match it. The first prefix match is kept, but an exact name later in the
            // list still wins.
            if (similar == null && !base.isEmpty() && result.SSID != null && result.SSID.startsWith(base)) {
                similar = result;
            }
        }
        return similar;
    }

    /** Scans, then gives the SSID's entry (or null) to the listener on the main thread */
    public void getCurScanResult(String ssid, OnCurScanResultListener listener) {
        // Runs one scan on a new thread so the caller is not blocked, then posts the result to the
        // main thread. The listener is called even when the result is null.
        new Thread(() -> {
            startScan(null, 1, 0);
            ScanResult result = getCurScanResult(ssid);
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        }).start();
    }

    public WifiConfiguration createWifiInfo(String ssid, String password) {
        // SSID and key are wrapped in quotes, the form WifiConfiguration takes for plain text. No
        // password makes an open network; otherwise WPA-PSK is used.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Joins the network; false if the system refused it */
    public boolean addNetwork(WifiConfiguration config) {
        // addNetwork returns -1 when the system refuses the config. enableNetwork with true asks
        // the system to connect to this network instead of the others.
        int netId = mWifiManager.addNetwork(config);
        return netId >= 0 && mWifiManager.enableNetwork(netId, true);
    }

    /** Joins a known or open network by SSID */
    public boolean connect(String ssid, String password) {
        // Quotes are removed before createWifiInfo adds its own, so quoted and plain SSIDs give
        // the same config; a null ssid throws here.
        return addNetwork(createWifiInfo(ssid.replace("\"", ""), password));
    }

    /**
     * Main-thread callback of the asynchronous getCurScanResult.
     */
    public interface OnCurScanResultListener {
        void onResult(ScanResult scanResult);
    }
}
