/*
 * Adds device access-point Wi-Fi handling to an activity. At creation it takes the shared
 * DeviceWifiManager, asks the subclass once whether leaving should switch the device from AP mode
 * to router mode, and wraps the manager in an APAutomaticSwitch. A subclass that wants Wi-Fi
 * callbacks calls initWifiStateListener after creation. On destroy the switch, if one exists,
 * performs the AP-to-router switch when that was requested, clears the current device SSID in
 * DataCenter, and is released.
 */
package com.mobile.base;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.mobile.main.DataCenter;
import com.sydevia.utils.APAutomaticSwitch;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.xinterface.WifiStateListener;

/**
 * AP 配网辅助类, 使用不了继承BaseActivity的情况请使用此AP
 *
 */
public abstract class APBaseActivity extends BaseActivity implements WifiStateListener{
    protected DeviceWifiManager mDevWifiManager;
    private APAutomaticSwitch mAPAutoSwitch;
    /**
     * Read once during MyOnCreate, so the subclass answer at that moment decides what onDestroy
     * does.
     */
    private boolean mbDevAPToRouter = false; // 设备AP模式转路由模式
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        mDevWifiManager = DeviceWifiManager.getInstance(this.getApplicationContext());
        mbDevAPToRouter = isDevAPToRouter();
        // Runs after the manager is fetched because initAPAutoSwitch builds nothing while
        // mDevWifiManager is null.
        initAPAutoSwitch();
    }

    private void initAPAutoSwitch(){
        if (mDevWifiManager != null)
            mAPAutoSwitch = new APAutomaticSwitch(this, mDevWifiManager);
    }

    /** 设置WiFi状态监听 **/
    protected void initWifiStateListener() {
        // Does nothing when no switch was built, so it only has an effect after MyOnCreate has run
        // with a manager present.
        if (mAPAutoSwitch != null) {
            mAPAutoSwitch.setWifiStateListener(this);
        }
    }

    /**
     * 当前设备是否为AP模式, 若为true, 即退出此Activity后会切换回路由模式
     *
     * @return boolean
     */
    public abstract boolean isDevAPToRouter();

    public APAutomaticSwitch getAPSwitch() {
        // Lazily retries construction, which still returns null if no manager was ever obtained.
        if (mAPAutoSwitch == null)
            initAPAutoSwitch();

        return mAPAutoSwitch;
    }

    protected boolean isAPSwitchEnable(){
        // Reads the field under the activity's own lock.
        synchronized(this) {
            return mAPAutoSwitch != null;
        }
    }

    /** 获取WiFi管理对象 */
    protected DeviceWifiManager getWiFiManager() {
        // Falls back to a fresh getInstance lookup without storing the result in the field.
        DeviceWifiManager deviceWifiManager = mDevWifiManager;
        if (deviceWifiManager == null) {
            deviceWifiManager = DeviceWifiManager.getInstance(this.getApplicationContext());
        }
        return deviceWifiManager;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (mAPAutoSwitch != null) {
            // The SSID is cleared only on the AP-to-router path, so plain exits keep the current
            // device SSID in DataCenter.
            if (mbDevAPToRouter) {
                mAPAutoSwitch.DevAPToRouter();// 设备AP转路由
                DataCenter.getInstance().setCurDevSSID(null);
            }
            mAPAutoSwitch.onRelease();
            // Nulled after release so a later getAPSwitch call builds a new switch instead of
            // returning the released one.
            mAPAutoSwitch = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void OnClicked(int rid) {

    }

    /** 手机WiFi变化 */
    @Override
    public void onNetWorkChange(NetworkInfo.DetailedState detailedState, int type, String SSID) {

    }
}
