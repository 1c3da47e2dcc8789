/*
 * Tracks the 4G signal strength of devices. A request first fetches the device's system functions,
 * and if 4G signal level is supported it sends a 4GInfo command through FunSDK, whose reply
 * arrives in OnFunSDKResult. The command's sequence number is the device id's hashCode, which maps
 * the reply back to the id through devIds. Parsed results are cached per device and pushed to
 * every registered listener, while unsupported devices and failed replies are reported as
 * unsupported with signal -1. A per-device flag skips cached requests until setNeedUpdate clears
 * it.
 */
package com.sydevia.fragment.device;

import android.os.Message;
import android.util.SparseArray;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.Dev4GInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;

import java.util.HashMap;
import java.util.Map;

public class Dev4GSignalManager implements IFunSDKResult {
    /**
     * Minimum gap in milliseconds between two clears in setNeedUpdate.
     */
    private static final long DELAY_TIME = 10 * 1000;
    private long updateTime;
    private static Dev4GSignalManager instance;
    private int userId;
    /**
     * Device ids keyed by their hashCode, the same value sent as the command sequence number.
     */
    private SparseArray<String> devIds;
    private HashMap<String, Dev4GInfoBean> dev4GInfos;
    /**
     * Devices already queried; cached requests for them return early until setNeedUpdate clears
     * the map.
     */
    private HashMap<String, Boolean> isCanNotUpdateMap;
    private DevFunctionManager devFunctionManager;
    /**
     * Listeners keyed by hashCode, so registering a listener whose hashCode is already stored
     * replaces the earlier one.
     */
    private HashMap<Integer, OnDevSignalListener> devSignalListenerHashMap;

    public interface OnDevSignalListener {
        void onDevSignal(String devId, boolean isSupport4GSignal, int devSignal);
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static Dev4GSignalManager getInstance() {
        if (instance == null) {
            instance = new Dev4GSignalManager();
        }
        return instance;
    }

    private Dev4GSignalManager() {
        // Registers this object as the FunSDK result receiver and keeps the handle used to send
        // commands.
        userId = FunSDK.GetId(userId, this);
        devIds = new SparseArray<>();
        dev4GInfos = new HashMap<>();
        isCanNotUpdateMap = new HashMap<>();
        devFunctionManager = DevFunctionManager.getInstance();
        devSignalListenerHashMap = new HashMap<>();
    }

    public void setOnDevSignalListener(OnDevSignalListener listener) {
        if (listener != null) {
            devSignalListenerHashMap.put(listener.hashCode(), listener);
        }
    }

    public void removeOnDevSignalListener(OnDevSignalListener listener) {
        if (listener != null) {
            devSignalListenerHashMap.remove(Integer.valueOf(listener.hashCode()));
        }
    }

    private void dealWithCallback(String devId, boolean isSupport4GSignal, int dev4GSignal) {
        if (devSignalListenerHashMap != null) {
            for (Map.Entry<Integer, OnDevSignalListener> entry : devSignalListenerHashMap.entrySet()) {
                OnDevSignalListener listener = entry.getValue();
                if (listener != null) {
                    listener.onDevSignal(devId, isSupport4GSignal, dev4GSignal);
                }
            }
        }
    }

    /**
     * Returns without reporting anything for a null id, an unknown device or an offline device.
     */
    public void updateDevSignal(String devId, boolean isCache) {
        if (devId == null) {
            return;
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo == null) {
            return;
        }
        if (!devInfo.isOnline) {
            return;
        }

        // IDR devices are queried only when isCache is false.
        if (IdrDefine.isIDR(devInfo.st_7_nType)) {
            if (isCache) {
                return;
            }
        }

        if (isCache && isCanNotUpdateMap.containsKey(devId)) {
            return;
        }

        // The flag is set before the query, so repeated cached calls made while waiting return
        // early.
        isCanNotUpdateMap.put(devId, true);
        devFunctionManager.getSysFunction(devId, (devId1, bean) -> {
            if (bean != null) {
                SystemFunctionBean.NetServerFunction netServerFunction = bean.NetServerFunction;
                if (netServerFunction.Net4GSignalLevel) {
                    userId = FunSDK.GetId(userId, this);
                    if (devIds.get(devId1.hashCode()) == null) {
                        devIds.append(devId1.hashCode(), devId1);
                    }
                    // The sequence number is devId1.hashCode(), which OnFunSDKResult uses to find
                    // the device again.
                    FunSDK.DevCmdGeneral(userId, devId1, 1020, "4GInfo", 0,
                            8000, null, 0, devId1.hashCode());
                    return;
                }
            }

            // Reached when no function bean is returned or the device lacks 4G signal level
            // support.
            dealWithCallback(devId, false, -1);
        });
    }

    /**
     * Reads the cached reply: level 0 stays 0, any other level is raised by one, so 3 gives 4; -1
     * means no reply has been cached.
     */
    public int getDevSignal(String devId) {
        if (dev4GInfos.containsKey(devId)) {
            Dev4GInfoBean infoBean = dev4GInfos.get(devId);
            if (infoBean != null) {
                int signalLevel = infoBean.getSignalLevel();
                return signalLevel == 0 ? 0 : signalLevel + 1;
            }
        }
        return -1;
    }

    /**
     * True once any 4GInfo reply for the device has been parsed and stored.
     */
    public boolean isSupport(String devId) {
        if (dev4GInfos.containsKey(devId)) {
            return true;
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            // Replies whose sequence number matches no requested device are ignored.
            String devId = devIds.get(msgContent.seq);
            if (devId == null) {
                return 0;
            }
            boolean flag = false;
            if (msg.arg1 >= 0) {
                if (StringUtils.contrast(msgContent.str, "4GInfo")) {
                    String devResponseStr = G.ToString(msgContent.pData);
                    HandleConfigData data = new HandleConfigData();
                    if (data.getDataObj(devResponseStr, Dev4GInfoBean.class)) {
                        Dev4GInfoBean infoBean = (Dev4GInfoBean) data.getObj();
                        if (infoBean != null) {
                            flag = true;
                            dev4GInfos.put(devId, infoBean);
                            int signalLevel = infoBean.getSignalLevel();
                            // Negative levels become 0 and others are raised by one, so 2 is
                            // reported as 3.
                            signalLevel = signalLevel < 0 ? 0 : (signalLevel + 1);
                            dealWithCallback(devId, true, signalLevel);
                        }
                    }
                }
            }
            // A failed command, another command string or an unparsable reply is reported as
            // unsupported with -1.
            if (!flag) {
                dealWithCallback(devId, false, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setNeedUpdate() {
        // Clears the throttle at most once per 10 s: with the last clear at 100000 ms, a call at
        // 105000 does nothing and one at 110001 clears.
        if (System.currentTimeMillis() - updateTime > DELAY_TIME) {
            isCanNotUpdateMap.clear();
            updateTime = System.currentTimeMillis();
        }
    }
}
