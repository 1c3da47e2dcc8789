/*
 * Reads the doorbell's reserved wake-up list from the device, keeps the last list read, and writes
 * whole lists back. There is no per-entry write, so deleting means rewriting the list minus one
 * item. Callers register a callback for each direction under the config name, and OnFunSDKResult
 * routes the device replies to them. deleteCall works on the cached list, so getCallList must have
 * succeeded first; before that the cache is empty, and a delete writes an empty list.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 门铃预约唤醒（呼叫）列表的读取和删除，配置 ReserveWakeUp 的值为预约数组
 */
public class CallRepository extends BaseRepository {
    private static final String RESERVE_WAKE_UP = "ReserveWakeUp";

    /**
     * The last list delivered by a successful read; it is replaced, never edited, so the copy in
     * deleteCall leaves it untouched.
     */
    private List<ReserveWakeUp.Parameter> callList = new ArrayList<>();

    public void getCallList(String devId, IDRCallback<List<ReserveWakeUp.Parameter>> callback) {
        getListeners.put(RESERVE_WAKE_UP, callback);
        FunSDK.DevGetConfigByJson(userId, devId, RESERVE_WAKE_UP, 4096, -1, 8000, 0);
    }

    /**
     * 从最近读取的列表中删除该项后写回设备
     */
    public <T> void deleteCall(String devId, ReserveWakeUp.Parameter call, IDRCallback<T> callback) {
        List<ReserveWakeUp.Parameter> newList = new ArrayList<>(callList);
        newList.remove(call);
        saveCallList(devId, newList, callback);
    }

    /**
     * 写入整个预约列表
     */
    public <T> void saveCallList(String devId, List<ReserveWakeUp.Parameter> list, IDRCallback<T> callback) {
        setListeners.put(RESERVE_WAKE_UP, callback);
        FunSDK.DevSetConfigByJson(userId, devId, RESERVE_WAKE_UP,
                handleConfigData.getSendData(HandleConfigData.getFullName(RESERVE_WAKE_UP, -1), list), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (RESERVE_WAKE_UP.equals(ex.str)) {
            if (msg.what == 5128) {
                commonResultHandle(new IDRCallback<Object>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object result) {
                        // A reply that does not parse to a list counts as an empty list, so the
                        // read callback never gets null.
                        callList = result instanceof List ? (List<ReserveWakeUp.Parameter>) result : new ArrayList<ReserveWakeUp.Parameter>();
                        defSuccess(getListeners.get(RESERVE_WAKE_UP), callList);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errText) {
                        defFailed(getListeners.get(RESERVE_WAKE_UP), msg, ex, errText);
                    }
                }, msg, ex, ReserveWakeUp.Parameter.class);
            } else if (msg.what == 5129) {
                simpleResultHandle(setListeners.get(RESERVE_WAKE_UP), msg, ex);
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
