/*
 * Subscribes to a device's Wi-Fi and battery uploads through FunSDK and keeps the latest reading
 * for each channel. The constructor builds the request JSON once. startReceive, pauseReceive and
 * stopReceive send that JSON as start or stop requests for a serial. Results come back through
 * OnFunSDKResult, which does one of three things: it retries a failed start, finishes a pending
 * stop, or hands pushed data to parseBatteryWiFiState. That parser chooses the Wi-Fi or battery
 * parser by "dateType". Those parsers fill the two per-channel maps and notify the listener, and
 * the getters read the maps. release stops the upload, drops the listener and unregisters from
 * FunSDK.
 */
package com.sydevia.manager.device;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPTUpDataBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.define.Log;
import com.xm.device.idr.entity.ElectCapacityBean;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * 设备Wi-Fi和电量管理器
 */
public class DevBatteryWiFiManager implements IFunSDKResult {
    private int mUserId;
    /**
     * Counts retries of a failed start. Retries happen only while it is below 3, so stopReceive
     * and the stop result both set it to 3 or more to block them.
     */
    private int seq = 0;
    /**
     * The 5136 branch reads this. At 1 it schedules a delayed restart, and any other value only
     * clears isSendingStop.
     */
    private int mStopType = 0;
    /**
     * While this is true, startReceive does nothing. stopReceive sets it, and the 5136 branch
     * clears it once the stop result arrives.
     */
    private boolean isSendingStop = false;
    /**
     * Request JSON shared by every start and stop call. If building it throws in the constructor,
     * it stays null.
     */
    private String sendJsonData;
    /**
     * Latest Wi-Fi reading per channel number. A newer reading for the same channel replaces the
     * older one.
     */
    private HashMap<Integer, WiFiInfoBean> wiFiInfoBeanHashMap;
    private HashMap<Integer, ElectCapacityBean> electCapacityInfoBeanHashMap;
    private OnBatteryWiFiLevelListener onBatteryWiFiLevelListener;
    private Disposable mDisposable;

    public DevBatteryWiFiManager() {
        // Passes this object to FunSDK.GetId and keeps the returned id. Every later FunSDK call
        // here uses that id, and release unregisters it.
        mUserId = FunSDK.GetId(mUserId, this);
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("Name", "OPTUpData");
            sendData.put("SessionID", "0x08");
            OPTUpDataBean optUpDataBean = new OPTUpDataBean();
            optUpDataBean.setSpecificType("wifi/elect");
            optUpDataBean.setUpLoadDataType(8);
            sendData.put("OPTUpData", optUpDataBean);
            sendJsonData = sendData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wiFiInfoBeanHashMap = new HashMap<>();
        electCapacityInfoBeanHashMap = new HashMap<>();
    }

    /**
     * 开始接收设备数据
     *
     * @param sn 设备序列号
     */
    public void startReceive(String sn) {
        if (isSendingStop) {
            return;
        }
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        // Resetting to 0 lets OnFunSDKResult retry a failed start up to three times before giving
        // up.
        seq = 0;
        FunSDK.DevGeneralStartUploadData(mUserId, sn, sendJsonData, 0, 8,
                3);
    }

    /**
     * @param sn 设备序列号
     */
    public void pauseReceive(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        // Sends the same stop request as stopReceive but leaves seq, isSendingStop and mStopType
        // unchanged, so a later startReceive is not blocked.
        FunSDK.DevGeneralStopUploadData(mUserId, sn, sendJsonData, 0, 8, 0);
    }

    /**
     * 结束接收设备数据
     *
     * @param sn 设备序列号
     */
    public void stopReceive(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return;
        }
        // Integer.MAX_VALUE keeps the seq < 3 test false, so a start failure that arrives late is
        // not retried.
        seq = Integer.MAX_VALUE;
        isSendingStop = true;
        // With 0, the stop result only clears isSendingStop and does not schedule a restart.
        mStopType = 0;
        FunSDK.DevGeneralStopUploadData(mUserId, sn, sendJsonData, 0, 8, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5135: {
                Log.stateLog("start upload result " + seq + "   " + msg.arg1
                        + " " + msgContent.seq);
                if (msg.arg1 < 0) {
                    // Traces the retry count from seq 0. The first failure makes seq 1 and
                    // resends, the second makes 2, the third makes 3 and resends. A fourth failure
                    // finds seq at 3 and stops, so there are at most three retries. msgContent.str
                    // supplies the serial for the resend.
                    if (seq < 3) {
                        seq++;
                        FunSDK.DevGeneralStartUploadData(mUserId, msgContent.str,
                                sendJsonData, 0, 8, 3);
                    }
                }
            }
            break;
            case 5136:
                // Setting seq to 3 stops any start failure still in flight from triggering another
                // retry after the stop.
                seq = 3;
                if (mStopType == 1) {
                    // Flowable.delay runs the consumer about one second later on RxJava's
                    // computation scheduler. It clears isSendingStop before calling startReceive,
                    // because startReceive returns at once while that flag is set. The Disposable
                    // is kept so release can cancel a restart that has not run yet.
                    mDisposable = Flowable.just(0).delay(1, TimeUnit.SECONDS).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            isSendingStop = false;
                            startReceive(msgContent.str);
                            if (mDisposable != null)
                                mDisposable.dispose();
                        }
                    });
                } else {
                    isSendingStop = false;
                }
                break;
            case 5137: {
                // Converts the pushed payload bytes to a string and parses them.
                String pBufData = G.ToString(msgContent.pData);
                // 解析电池、WiFi专属信息数据
                parseBatteryWiFiState(pBufData);
            }
            break;
            default:
                break;
        }

        return 0;
    }

    /**
     * 解析电池、WiFi专属信息数据
     *
     * @param jsonData JSON数据
     */
    private void parseBatteryWiFiState(String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonData);
            // Expects an object with "dateType" of "wifi" or "elect" and a "Remote" string that
            // holds a JSON array. Any other dateType, or a missing key, is ignored.
            if (jsonObject != null && jsonObject.containsKey("dateType")) {
                String dateType = jsonObject.getString("dateType");
                String remote = jsonObject.getString("Remote");
                if (StringUtils.contrast(dateType, "wifi")) {
                    parseWiFiState(remote);
                } else if (StringUtils.contrast(dateType, "elect")) {
                    parseBatteryState(remote);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析Wi-Fi状态数据
     *
     * @param jsonData JSON数据
     */
    private void parseWiFiState(String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONArray jsonArray = JSON.parseArray(jsonData);
            if (jsonArray != null) {
                // Each element has the form {"Channel": n, "Wifi": {...}}. Because the try
                // surrounds the whole loop, one bad element stops it, and elements after it are
                // not stored. For example, a missing Channel makes the Integer-to-int unboxing
                // throw.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        int chnId = jsonObject.getInteger("Channel");
                        WiFiInfoBean wiFiInfoBean = JSON.parseObject(jsonObject.getString("Wifi"), WiFiInfoBean.class);
                        // Stores the reading before notifying, so a listener that calls
                        // getWiFiInfo sees the new value.
                        wiFiInfoBeanHashMap.put(chnId, wiFiInfoBean);
                        if (onBatteryWiFiLevelListener != null) {
                            onBatteryWiFiLevelListener.onWiFiLevel(chnId, wiFiInfoBean.getLevel(), wiFiInfoBean.getPercent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析电量状态数据
     *
     * @param jsonData JSON数据
     */
    private void parseBatteryState(String jsonData) {
        if (StringUtils.isStringNULL(jsonData)) {
            return;
        }
        try {
            JSONArray jsonArray = JSON.parseArray(jsonData);
            if (jsonArray != null) {
                // Uses the same per-element layout and failure rules as the Wi-Fi loop, but the
                // bean is read from the "ElectCapacity" key.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        int chnId = jsonObject.getInteger("Channel");
                        ElectCapacityBean electCapacityBean = JSON.parseObject(
                                jsonObject.getString("ElectCapacity"), ElectCapacityBean.class);
                        electCapacityInfoBeanHashMap.put(chnId, electCapacityBean);
                        if (onBatteryWiFiLevelListener != null) {
                            // Passes the bean's electable, level and percent values through as the
                            // listener's electCount, capacity and percent arguments.
                            onBatteryWiFiLevelListener.onBatteryLevel(chnId, electCapacityBean.getElectable(), electCapacityBean.getLevel(), electCapacityBean.getPercent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Wi-Fi和电量数据监听方法
     *
     * @param onBatteryWiFiLevelListener 监听方法
     */
    public void setOnBatteryWiFiLevelListener(OnBatteryWiFiLevelListener onBatteryWiFiLevelListener) {
        this.onBatteryWiFiLevelListener = onBatteryWiFiLevelListener;
    }

    /**
     * 释放数据
     *
     * @param sn 设备序列号
     */
    public void release(String sn) {
        // Stops the upload while mUserId is still registered, because UnRegUser follows.
        stopReceive(sn);// 结束设备数据接收
        onBatteryWiFiLevelListener = null;
        FunSDK.UnRegUser(mUserId);
        // Cancels a delayed restart that is still pending, so it cannot call startReceive on the
        // released id.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 获取Wi-Fi信息
     *
     * @param chnId 设备通道号
     * @return Wi-Fi信息
     */
    public WiFiInfoBean getWiFiInfo(int chnId) {
        // Returns null for a channel that has had no Wi-Fi reading yet.
        if (wiFiInfoBeanHashMap != null && wiFiInfoBeanHashMap.containsKey(chnId)) {
            return wiFiInfoBeanHashMap.get(chnId);
        }
        return null;
    }


    /**
     * 获取电池信息
     *
     * @param chnId 设备通道号
     * @return 电池信息
     */
    public ElectCapacityBean getBatteryInfo(int chnId) {
        if (electCapacityInfoBeanHashMap != null && electCapacityInfoBeanHashMap.containsKey(chnId)) {
            return electCapacityInfoBeanHashMap.get(chnId);
        }
        return null;
    }

    /**
     * Called once for each array element that parses, in the order the elements appear in the
     * payload.
     */
    public interface OnBatteryWiFiLevelListener {
        /**
         * Wi-Fi等级
         *
         * @param chnId  通道号
         * @param level  等级
         * @param strong 信号百分比
         */
        void onWiFiLevel(int chnId, int level, int strong);

        /**
         * 电池等级
         *
         * @param chnId      通道号
         * @param electCount 电池信息标识
         * @param capacity   电量等级
         * @param percent    剩余电量百分比
         */
        void onBatteryLevel(int chnId, int electCount, int capacity, int percent);
    }
}
