/*
 * Reads and writes doorbell advanced-setting configs by name. Most configs go through get and set,
 * which store the callback under the config name and call DevGetConfigByJson or
 * DevSetConfigByJson. NetWork.PMS instead uses DevCmdGeneral with 1042 to read and 1040 to write.
 * OnFunSDKResult looks up the callback by ex.str, parses through TYPES, and then always passes the
 * message to BaseRepository so wake-up and system results keep working.
 */
package com.sydevia.devset.idr.advanced;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 门铃高级设置的配置读写。回调按配置名保存，结果按 ex.str 取回。
 */
public class AdvancedRepository extends BaseRepository {
    private static final String SIMPLIFY_ENCODE = "Simplify.Encode";
    private static final String ENCODE_CAPABILITY = "EncodeCapability";
    private static final String STORAGE_INFO = "StorageInfo";
    private static final String RECORD = "Record";
    private static final String PMS = "NetWork.PMS";
    private static final String CAPTURE_PRIORITY = "CapturePriority";
    private static final String WIFI_WAKEUP = "WifiWakeup";
    private static final String PUSH_MSG = "NetWork.PushMsg";
    private static final String FORCE_SHUTDOWN_MODE = "ForceShutDownMode";
    private static final String NOTIFY_LIGHT = "Consumer.NotifyLight";
    private static final String ALARM_PIR = "Alarm.PIR";
    private static final String SET_ENABLE_VIDEO = "NetWork.SetEnableVideo";
    private static final String STORAGE_SNAPSHOT = "Storage.Snapshot";
    private static final String CHARGE_NO_SHUTDOWN = "ChargeNoShutdown";

    /** 结果解析的类型 */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        TYPES.put(SIMPLIFY_ENCODE, SimplifyEncodeBean.class);
        TYPES.put(ENCODE_CAPABILITY, EncodeCapabilityBean.class);
        TYPES.put(STORAGE_INFO, StorageInfoBean.class);
        TYPES.put(RECORD, RecordParamBean.class);
        TYPES.put(PMS, NetworkPmsBean.class);
        TYPES.put(CAPTURE_PRIORITY, CapturePriorityBean.class);
        TYPES.put(WIFI_WAKEUP, WifiWakeupBean.class);
        TYPES.put(PUSH_MSG, NetWorkPushMsg.class);
        TYPES.put(FORCE_SHUTDOWN_MODE, ForceShutDownModeBean.class);
        TYPES.put(NOTIFY_LIGHT, NotifyLightBean.class);
        TYPES.put(ALARM_PIR, AlarmInfoBean.class);
        TYPES.put(SET_ENABLE_VIDEO, NetWorkSetEnableVideo.class);
        TYPES.put(STORAGE_SNAPSHOT, StorageSnapshot.class);
        TYPES.put(CHARGE_NO_SHUTDOWN, ChargeNoShutdownBean.class);
    }

    /**
     * chn is -1 for device-wide configs. Only Alarm.PIR passes a real channel.
     */
    private void get(String name, String devId, int chn, IDRCallback callback) {
        getListeners.put(name, callback);
        FunSDK.DevGetConfigByJson(userId, devId, name, 4096, chn, 8000, 0);
    }

    private void set(String name, String devId, int chn, Object data, IDRCallback callback) {
        setListeners.put(name, callback);
        // The payload is wrapped by handleConfigData.getSendData under the name from
        // HandleConfigData.getFullName(name, chn), so the channel is part of the sent data as well
        // as the call.
        FunSDK.DevSetConfigByJson(userId, devId, name,
                handleConfigData.getSendData(HandleConfigData.getFullName(name, chn), data), chn, 8000, 0);
    }

    public <T> void getSimplifyEncode(String devId, IDRCallback<T> callback) {
        get(SIMPLIFY_ENCODE, devId, -1, callback);
    }

    public <T> void setSimplifyEncode(String devId, Object data, IDRCallback<T> callback) {
        set(SIMPLIFY_ENCODE, devId, -1, data, callback);
    }

    public <T> void getEncodeCapability(String devId, IDRCallback<T> callback) {
        get(ENCODE_CAPABILITY, devId, -1, callback);
    }

    public <T> void getStorageInfo(String devId, IDRCallback<T> callback) {
        get(STORAGE_INFO, devId, -1, callback);
    }

    public <T> void getRecord(String devId, IDRCallback<T> callback) {
        get(RECORD, devId, -1, callback);
    }

    /** 推送间隔通过通用命令读写（1042读，1040写） */
    public <T> void getMessagePush(String devId, IDRCallback<T> callback) {
        getListeners.put(PMS, callback);
        // The last argument is 0 here and 1 in setMessagePush. The 5131 branch treats ex.seq == 1
        // as the write result and anything else as the read result.
        FunSDK.DevCmdGeneral(userId, devId, 1042, PMS, -1, 8000, null, -1, 0);
    }

    public <T> void setMessagePush(String devId, NetworkPmsBean data, IDRCallback<T> callback) {
        setListeners.put(PMS, callback);
        // The JSON from getSendData is sent as the platform-default bytes of the string.
        FunSDK.DevCmdGeneral(userId, devId, 1040, PMS, -1, 8000,
                handleConfigData.getSendData(PMS, data).getBytes(), -1, 1);
    }

    public <T> void getCapturePriority(String devId, IDRCallback<T> callback) {
        get(CAPTURE_PRIORITY, devId, -1, callback);
    }

    public <T> void setCapturePriority(String devId, CapturePriorityBean data, IDRCallback<T> callback) {
        set(CAPTURE_PRIORITY, devId, -1, data, callback);
    }

    public <T> void getWifiWake(String devId, IDRCallback<T> callback) {
        get(WIFI_WAKEUP, devId, -1, callback);
    }

    public <T> void setWifiWake(String devId, WifiWakeupBean data, IDRCallback<T> callback) {
        set(WIFI_WAKEUP, devId, -1, data, callback);
    }

    public <T> void getLowBatteryPush(String devId, IDRCallback<T> callback) {
        get(PUSH_MSG, devId, -1, callback);
    }

    public <T> void setLowBatteryPush(String devId, NetWorkPushMsg data, IDRCallback<T> callback) {
        set(PUSH_MSG, devId, -1, data, callback);
    }

    public <T> void getForceShutDownMode(String devId, IDRCallback<T> callback) {
        get(FORCE_SHUTDOWN_MODE, devId, -1, callback);
    }

    public <T> void setForceShutDownMode(String devId, ForceShutDownModeBean data, IDRCallback<T> callback) {
        set(FORCE_SHUTDOWN_MODE, devId, -1, data, callback);
    }

    public <T> void getNotifyLight(String devId, IDRCallback<T> callback) {
        get(NOTIFY_LIGHT, devId, -1, callback);
    }

    public <T> void setNotifyLight(String devId, NotifyLightBean data, IDRCallback<T> callback) {
        set(NOTIFY_LIGHT, devId, -1, data, callback);
    }

    /**
     * Alarm.PIR is the only per-channel config here, so both its get and set take chn.
     */
    public <T> void getAlarmPIR(String devId, int chn, IDRCallback<T> callback) {
        get(ALARM_PIR, devId, chn, callback);
    }

    public <T> void saveAlarmPIR(String devId, int chn, AlarmInfoBean data, IDRCallback<T> callback) {
        set(ALARM_PIR, devId, chn, data, callback);
    }

    public <T> void getSetEnableVideo(String devId, IDRCallback<T> callback) {
        get(SET_ENABLE_VIDEO, devId, -1, callback);
    }

    public <T> void setSetEnableVideo(String devId, NetWorkSetEnableVideo data, IDRCallback<T> callback) {
        set(SET_ENABLE_VIDEO, devId, -1, data, callback);
    }

    public <T> void getStorageSnapshot(String devId, IDRCallback<T> callback) {
        get(STORAGE_SNAPSHOT, devId, -1, callback);
    }

    public <T> void setStorageSnapshot(String devId, Object data, IDRCallback<T> callback) {
        set(STORAGE_SNAPSHOT, devId, -1, data, callback);
    }

    public <T> void getChargNoShutdown(String devId, IDRCallback<T> callback) {
        get(CHARGE_NO_SHUTDOWN, devId, -1, callback);
    }

    public <T> void setChargNoShutdown(String devId, ChargeNoShutdownBean data, IDRCallback<T> callback) {
        set(CHARGE_NO_SHUTDOWN, devId, -1, data, callback);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                // Both checks are needed. A name with no waiting callback is skipped, and names
                // such as SystemInfo that are not in TYPES fall through to the base class. The
                // callback is read with get, not remove, so it stays registered for later results
                // under the same name.
                if (TYPES.containsKey(ex.str) && getListeners.containsKey(ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, TYPES.get(ex.str));
                }
                break;
            case 5129:
                // Set results are matched only by ex.str, with no type lookup. Success passes
                // ex.str as the result.
                if (setListeners.containsKey(ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                }
                break;
            case 5131:
                // PMS read and write results arrive on the same message and are told apart only by
                // ex.seq.
                if (PMS.equals(ex.str)) {
                    if (ex.seq == 1) {
                        simpleResultHandle(setListeners.get(PMS), msg, ex);
                    } else {
                        commonResultHandle(getListeners.get(PMS), msg, ex, NetworkPmsBean.class);
                    }
                }
                break;
            default:
                break;
        }
        // Always delegating lets BaseRepository answer SystemInfo, SystemFunction and wake-up
        // requests made through this object.
        return super.OnFunSDKResult(msg, ex);
    }
}
