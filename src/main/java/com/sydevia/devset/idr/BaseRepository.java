/*
 * Base for the device config repositories. Each request stores its callback in a map keyed by
 * config name, then calls FunSDK under the userId got in the constructor. OnFunSDKResult matches a
 * result's ex.str back to that callback. Subclasses use getListeners and setListeners and must end
 * their handler with super.OnFunSDKResult, so SystemInfo, SystemFunction and wake-up results still
 * reach baseListeners. commonResultHandle turns JSON into beans, while simpleResultHandle only
 * reports success or failure. onDestroy drops every callback and unregisters the userId, after
 * which nothing more is delivered.
 */
package com.sydevia.devset.idr;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.model.IDRModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备配置请求的基类：请求时把回调按名称存下，结果到达时按名称取回回调。
 * 基类自己处理 SystemInfo、SystemFunction 和门铃唤醒。
 */
public class BaseRepository implements IFunSDKResult {
    private static final String BASE_SYSTEM_INFO = "SystemInfo";
    private static final String BASE_SYSTEM_FUNCTION = "SystemFunction";
    private static final String BASE_WAKE_UP = "WakeUp";

    /**
     * Handle from FunSDK.GetId that routes SDK results for this object's requests back to its
     * OnFunSDKResult.
     */
    protected int userId;
    protected HandleConfigData handleConfigData = new HandleConfigData();
    /**
     * Keyed by config name. A second request for the same name before its result replaces the
     * first callback, so only the latest one is answered.
     */
    protected Map<String, IDRCallback> getListeners = new HashMap<>();
    protected Map<String, IDRCallback> setListeners = new HashMap<>();
    /** 基类请求的回调，与子类的分开，子类同名请求不会被回调两次 */
    private Map<String, IDRCallback> baseListeners = new HashMap<>();

    public BaseRepository() {
        // Registers this object as the result receiver. userId is still the int default 0 when it
        // is passed in.
        userId = FunSDK.GetId(userId, this);
    }

    public <T> void getSystemInfo(String sn, int channel, IDRCallback<T> callback) {
        baseListeners.put(BASE_SYSTEM_INFO, callback);
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, channel, 8000, 0);
    }

    public void getSystemFunction(String sn, IDRCallback<SystemFunctionBean> callback) {
        baseListeners.put(BASE_SYSTEM_FUNCTION, callback);
        FunSDK.DevGetConfigByJson(userId, sn, "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * 唤醒门铃，非门铃设备直接成功
     */
    public <T> void idrWakeUp(String sn, IDRCallback<T> callback) {
        // Non-IDR devices succeed at once with a null result. No SDK call is made and no callback
        // is stored.
        if (!IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(sn))) {
            defSuccess(callback, null);
            return;
        }
        // The callback is stored before DevWakeUp so the MSG_DEV_WAKE_UP result can find it.
        baseListeners.put(BASE_WAKE_UP, callback);
        IDRModel.removeFromSleepQueue(null, sn);
        FunSDK.DevWakeUp(userId, sn, 0);
    }

    /**
     * 只关心成败的结果
     */
    protected void simpleResultHandle(IDRCallback callback, Message msg, MsgContent ex) {
        // A negative arg1 is a failure. Otherwise ex.str is passed as the result.
        if (msg.arg1 < 0) {
            defFailed(callback, msg, ex, null);
        } else {
            defSuccess(callback, ex.str);
        }
    }

    /**
     * 解析 {"Name":name, name:value} 形式的结果：value 为数组时返回 List，否则返回 cls 对象
     */
    protected void commonResultHandle(IDRCallback callback, Message msg, MsgContent ex, Class<?> cls) {
        if (msg.arg1 < 0) {
            defFailed(callback, msg, ex, null);
            return;
        }
        try {
            // A null pData gives a successful null result. Otherwise the bytes are turned into a
            // string with G.ToString and parsed against cls.
            defSuccess(callback, parseData(ex.pData == null ? null : G.ToString(ex.pData), ex.str, cls));
        } catch (Exception e) {
            // Any parse or conversion exception becomes a failure carrying the same msg and ex.
            e.printStackTrace();
            defFailed(callback, msg, ex, null);
        }
    }

    /**
     * Picks the payload key in this order: the key named by the "Name" field, then the requested
     * name, then the first key other than Name, Ret and SessionID. For example,
     * {"Name":"Record","Record":[{…}],"SessionID":"x"} takes the "Record" array and returns a List
     * of cls.
     */
    private Object parseData(String json, String name, Class<?> cls) {
        if (json == null) {
            return null;
        }
        JSONObject root = JSON.parseObject(json);
        Object value = null;
        String key = root.getString("Name");
        if (key != null && root.containsKey(key)) {
            value = root.get(key);
        } else if (name != null && root.containsKey(name)) {
            value = root.get(name);
        } else {
            // This fallback depends on the JSONObject iteration order and takes only one entry.
            for (Map.Entry<String, Object> entry : root.entrySet()) {
                String k = entry.getKey();
                if (!"Name".equals(k) && !"Ret".equals(k) && !"SessionID".equals(k)) {
                    value = entry.getValue();
                    break;
                }
            }
        }
        // An array always yields a List, even when the caller expects a single bean.
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toJavaList(cls);
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toJavaObject(cls);
        }
        // Reached when only Name, Ret or SessionID were present, giving success with a null
        // result.
        if (value == null) {
            return null;
        }
        // Scalar values are converted with TypeUtils.castToJavaBean.
        return TypeUtils.castToJavaBean(value, cls);
    }

    /**
     * The raw callback makes this unchecked, so the result's real type must match what the
     * caller's IDRCallback expects. A null callback is skipped, which drops results nobody is
     * waiting for.
     */
    @SuppressWarnings("unchecked")
    protected void defSuccess(IDRCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void defFailed(IDRCallback callback, Message msg, MsgContent ex, String errText) {
        if (callback != null) {
            callback.onFailed(msg, ex, errText);
        }
    }

    public void onDestroy() {
        getListeners.clear();
        setListeners.clear();
        baseListeners.clear();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // The base callbacks are removed as they are used, so each one answers once. Names it
            // does not know are left for the subclass branches.
            case 5128:
                if (BASE_SYSTEM_INFO.equals(ex.str)) {
                    commonResultHandle(baseListeners.remove(BASE_SYSTEM_INFO), msg, ex, SystemInfoBean.class);
                } else if (BASE_SYSTEM_FUNCTION.equals(ex.str)) {
                    commonResultHandle(baseListeners.remove(BASE_SYSTEM_FUNCTION), msg, ex, SystemFunctionBean.class);
                }
                break;
            case IDRModel.MSG_DEV_WAKE_UP: {
                // The callback is taken out before checking arg1, so it is cleared whether the
                // wake-up worked or not.
                IDRCallback callback = baseListeners.remove(BASE_WAKE_UP);
                if (msg.arg1 >= 0) {
                    // On success, the device named by ex.str is passed to IDRModel.setWeak before
                    // the callback runs.
                    IDRModel.setWeak(ex.str, true);
                }
                simpleResultHandle(callback, msg, ex);
                break;
            }
            default:
                break;
        }
        return 0;
    }
}
