/*
 * Groups network checks for callers. It reports whether the phone is joined to a device's own
 * access point, returns the current network type, gives a connected-or-not answer and probes
 * reachability by pinging a host. Results reach OnCheckNetworkListener as a message type and a
 * success flag: 0 for the connectivity check and -1 for the ping. check answers at once on the
 * calling thread. pingGoogle starts a PingUtils run, then reads its average round-trip time 5
 * seconds later on the main thread.
 */
package com.sydevia.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.DeviceWifiManager;
import com.sydevia.utils.PingUtils;

public class CheckNetworkManager {

    public interface OnCheckNetworkListener{
        void onCheckNetworkResult(int msgType,boolean isSuccess);
    }

    private static final String PING_GOOGLE = "www.google.com";
    private static final String PING_BAIDU = "www.baidu.com";

    private DeviceWifiManager devWifiManager;
    private PingUtils pingUtils;

    /**
     * DeviceWifiManager.getInstance keeps one shared instance for the context, and the SSID checks
     * use it.
     */
    public CheckNetworkManager(Context context){
        devWifiManager = DeviceWifiManager.getInstance(context);
    }

    /**
     * 判断当前连接的WiFi是否是设备的AP热点
     */
    public boolean isXMDevApConnect(){
        // Compares the SSID of the current WiFi network against the device access point naming
        // that DeviceWifiManager recognises.
        return DeviceWifiManager.isXMDeviceWifi(devWifiManager.getSSID());
    }

    public static int getNetworkType(Context context){
        //得到当前的网络类型
        return CheckNetWork.NetWorkUseful(context);
    }

    public void check(Context context,OnCheckNetworkListener listener){
        // A network type of 0 means no connection; any other value counts as connected.
        if (CheckNetWork.NetWorkUseful(context) == 0){
            //无网络连接
            listener.onCheckNetworkResult(0,false);
        }else {
            listener.onCheckNetworkResult(0,true);
        }
    }

    public DeviceWifiManager getDevWifiManager(){
        return devWifiManager;
    }

    public void pingGoogle(Context context, final OnCheckNetworkListener listener){
        // The field is replaced on each call, and the delayed read uses the field, so overlapping
        // calls within 5 seconds all read the newest ping.
        pingUtils = new PingUtils(PING_GOOGLE,3);
        pingUtils.start();
        // Posting to the main looper makes the listener run on the UI thread, whichever thread
        // called this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ping counts as successful only when its average round-trip time is above
                // zero at the 5-second mark.
                listener.onCheckNetworkResult(-1,pingUtils.getAvgRtt() > 0);
            }
        },5000);
    }
}
