/*
 * Caches one SystemInfoBean per device and channel and hands it to OnSystemInfoListener callbacks.
 * getSystemInfo builds a "devId_channel" key and returns a cached bean at once. Otherwise it sends
 * a FunSDK request whose seq is the key's hashCode, and records the key and listener under that
 * seq. OnFunSDKResult maps the reply's seq back to the key, parses the JSON, caches the bean and
 * calls the listener. release unregisters from FunSDK, clears the maps and drops the singleton, so
 * the next getInstance registers anew.
 */
package com.sydevia.manager.device;

import android.os.Message;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.HashMap;

public class DevSystemInfoManager implements IFunSDKResult {
    private int userId;
    private static DevSystemInfoManager instance;
    private HashMap<String, SystemInfoBean> systemInfoBeanHashMap = new HashMap<>();
    /**
     * Pending listeners keyed by the key's hashCode, which is also the request seq.
     */
    private HashMap<Integer, OnSystemInfoListener> systemInfoListenerHashMap = new HashMap<>();
    /**
     * Turns a reply's seq back into its string key, from which the channel and the cache key come.
     */
    private HashMap<Integer, String> keyHashMap = new HashMap<>();
    private HashMap<String, Boolean> isGettingMap;

    private DevSystemInfoManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public synchronized static DevSystemInfoManager getInstance() {
        if (instance == null) {
            instance = new DevSystemInfoManager();
        }
        return instance;
    }

    /**
     * Returns the cached bean, which is also passed to the listener at once, or null after sending
     * a request whose answer arrives through OnFunSDKResult.
     */
    public SystemInfoBean getSystemInfo(String devId, int channel, OnSystemInfoListener listener) {
        String key = devId + "_" + channel;
        if (systemInfoBeanHashMap.containsKey(key)) {
            SystemInfoBean systemInfoBean = systemInfoBeanHashMap.get(key);
            if (listener != null) {
                listener.onSystemInfoResult(channel, systemInfoBean);
            }
            return systemInfoBean;
        }
        // Channel 0 or above asks for getFullName("CameraVersionInfo", channel), while a negative
        // channel reads the device-wide SystemInfo config. OnFunSDKResult accepts only replies
        // named one of these.
        if (channel >= 0) {
            FunSDK.DevCmdGeneral(userId, devId, 1042,
                    HandleConfigData.getFullName("CameraVersionInfo", channel),
                    channel, 4096, null, 5000, key.hashCode());
        } else {
            FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, channel, 8000, key.hashCode());
        }
        if (listener != null) {
            // A second call for the same key before the reply chains both listeners, so each one
            // fires on the single result.
            final OnSystemInfoListener previous = systemInfoListenerHashMap.get(key.hashCode());
            systemInfoListenerHashMap.put(key.hashCode(), previous == null ? listener : new OnSystemInfoListener() {
                @Override
                public void onSystemInfoResult(int cannel, SystemInfoBean systemInfoBean) {
                    previous.onSystemInfoResult(cannel, systemInfoBean);
                    listener.onSystemInfoResult(cannel, systemInfoBean);
                }
            });
        }
        keyHashMap.put(key.hashCode(), key);
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        int seq = msgContent.seq;
        String key = keyHashMap.get(seq);
        OnSystemInfoListener listener = systemInfoListenerHashMap.remove(seq);
        try {
            // A null key from an unknown seq, or a malformed key, throws here and ends in the
            // channel -1 failure callback.
            int cannel = Integer.parseInt(key.split("_")[1]);
            // A negative arg1 reports the real channel with a null bean and caches nothing.
            if (msg.arg1 < 0) {
                if (listener != null) {
                    listener.onSystemInfoResult(cannel, null);
                }
                return 0;
            }
            if ("SystemInfo".equals(msgContent.str) ||
                    HandleConfigData.getFullName("CameraVersionInfo",
                            cannel).equals(msgContent.str)) {
                HandleConfigData<Object> data = new HandleConfigData<>();
                if (data.getDataObj(G.ToString(msgContent.pData), SystemInfoBean.class)) {
                    SystemInfoBean systemInfoBean = (SystemInfoBean) data.getObj();
                    systemInfoBeanHashMap.put(key, systemInfoBean);
                    keyHashMap.remove(seq);
                    systemInfoListenerHashMap.remove(seq);
                    if (listener != null) {
                        listener.onSystemInfoResult(cannel, systemInfoBean);
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a name mismatch or a parse failure; the key stays in keyHashMap.
        if (listener != null) {
            listener.onSystemInfoResult(-1, null);
        }
        return 0;
    }

    public void release() {
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
        if (systemInfoListenerHashMap != null) {
            systemInfoListenerHashMap.clear();
        }
        if (keyHashMap != null) {
            keyHashMap.clear();
        }
        if (systemInfoBeanHashMap != null) {
            systemInfoBeanHashMap.clear();
        }
        instance = null;
    }

    public interface OnSystemInfoListener {
        void onSystemInfoResult(int cannel, SystemInfoBean systemInfoBean);
    }
}
