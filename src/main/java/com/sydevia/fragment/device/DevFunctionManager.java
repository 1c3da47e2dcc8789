/*
 * Fetches each device's "SystemFunction" config on demand and caches it as a SystemFunctionBean in
 * one shared instance. getSysFunction answers from the cache at once, or calls updateSysFunction,
 * which stores the caller's listener for that device and sends a request whose sequence number is
 * devId.hashCode(). OnFunSDKResult maps that sequence back to the device, parses and caches the
 * bean and notifies the stored listener, or passes null when the request failed.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

public class DevFunctionManager implements IFunSDKResult {

    /**
     * Maps devId.hashCode(), the request sequence number, back to the device ID.
     */
    private SparseArray<String> devIds;
    private HashMap<String, SystemFunctionBean> sysFunctions;// 系统功能

    private int userId;
    private static DevFunctionManager manager;
    /**
     * Most recent listener; used when a reply's sequence number does not map to a device.
     */
    private OnDevFunctionListener devFunctionListener;
    private HashMap<String, OnDevFunctionListener> devFunctionListeners = new HashMap<>();

    private DevFunctionManager() {
        devIds = new SparseArray<>();
        sysFunctions = new HashMap<>();
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static DevFunctionManager getInstance() {
        if (manager == null) {
            manager = new DevFunctionManager();
        }

        return manager;
    }

    private void updateSysFunction(String devId, OnDevFunctionListener devFunctionListener) {
        if (devId == null) {
            return;
        }

        // One listener is kept per device. A later caller for the same device replaces it.
        this.devFunctionListener = devFunctionListener;
        devFunctionListeners.put(devId, devFunctionListener);
        // Passes the current handle and this callback; the returned id is used for the request
        // below.
        userId = FunSDK.GetId(userId, this);
        if (devIds.get(devId.hashCode()) == null) {
            devIds.append(devId.hashCode(), devId);
        }

        // A request is sent only while no bean is cached, so repeated calls before the reply can
        // send it again.
        if (!sysFunctions.containsKey(devId)) {
            FunSDK.DevGetConfigByJson(userId, devId, "SystemFunction", 1024, -1, 8000, devId.hashCode());
        }
    }

    /**
     * A cache hit calls the listener right away; nothing is called if the listener is null.
     */
    public void getSysFunction(String devId, OnDevFunctionListener devFunctionListener) {
        if (sysFunctions.containsKey(devId)) {
            SystemFunctionBean functionBean = sysFunctions.get(devId);
            if (functionBean != null && devFunctionListener != null) {
                devFunctionListener.onDevFunction(devId, functionBean);
            }
        } else {
            updateSysFunction(devId, devFunctionListener);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies are matched on the config name in msgContent.str, not on msg.what.
        if (StringUtils.contrast("SystemFunction", msgContent.str)) {
            String devId = devIds.get(msgContent.seq);
            OnDevFunctionListener listener = devId != null ? devFunctionListeners.get(devId) : devFunctionListener;
            if (msg.arg1 >= 0) {
                String sysFunctionJS = G.ToString(msgContent.pData);
                HandleConfigData<SystemFunctionBean> info = new HandleConfigData<SystemFunctionBean>();
                if (info.getDataObj(sysFunctionJS, SystemFunctionBean.class)) {
                    SystemFunctionBean functionBean = (SystemFunctionBean) info.getObj();
                    // A failed parse or an unmapped device caches nothing and calls no listener.
                    if (devId != null && functionBean != null) {
                        sysFunctions.put(devId, functionBean);
                        if (listener != null) {
                            listener.onDevFunction(devId, functionBean);
                        }
                    }
                }
            } else if (listener != null) {
                // On failure the listener gets a null bean; devId is null when the sequence number
                // was not registered.
                listener.onDevFunction(devId, null);
            }
        }

        return 0;
    }

    public interface OnDevFunctionListener {
        void onDevFunction(String devId, SystemFunctionBean functionBean);
    }

}
