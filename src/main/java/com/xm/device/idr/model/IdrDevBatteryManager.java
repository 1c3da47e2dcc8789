/*
 * Subscribes to a doorbell's "elect" upload stream through FunSDK and turns each report into one
 * OnBatteryLevelListener call. The constructor registers a FunSDK id and builds the request JSON
 * once. start and stop send that JSON to begin or end the stream, and release also unregisters the
 * id, so the instance cannot be used afterwards. Reports arrive in OnFunSDKResult, are filtered by
 * serial number and parsed, and the newest one is kept for getLastInfo.
 */
package com.xm.device.idr.model;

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
import com.xm.device.idr.define.Log;
import com.xm.device.idr.entity.ElectCapacityBean;

/**
 * 接收门铃上报的电量和存储状态（与设备电量管理同一上报通道：5135开始，5136结束，5137数据）
 */
public class IdrDevBatteryManager implements IFunSDKResult {
    private int mUserId;
    private String mSn;
    private String mSendJsonData;
    private OnBatteryLevelListener mListener;
    private ElectCapacityBean mLastInfo;

    public IdrDevBatteryManager(String sn) {
        mSn = sn;
        mUserId = FunSDK.GetId(mUserId, this);
        // start and stop send the same request string, so it is built once here.
        JSONObject sendData = new JSONObject();
        sendData.put("Name", "OPTUpData");
        sendData.put("SessionID", "0x08");
        OPTUpDataBean optUpDataBean = new OPTUpDataBean();
        optUpDataBean.setSpecificType("elect");
        optUpDataBean.setUpLoadDataType(8);
        sendData.put("OPTUpData", optUpDataBean);
        mSendJsonData = sendData.toString();
    }

    public void start(OnBatteryLevelListener listener) {
        mListener = listener;
        FunSDK.DevGeneralStartUploadData(mUserId, mSn, mSendJsonData, 0, 8, 0);
    }

    public void stop() {
        // Clearing the listener first means a report arriving after stop is still parsed into
        // mLastInfo but is not forwarded.
        mListener = null;
        FunSDK.DevGeneralStopUploadData(mUserId, mSn, mSendJsonData, 0, 8, 0);
    }

    public void release() {
        stop();
        FunSDK.UnRegUser(mUserId);
    }

    public ElectCapacityBean getLastInfo() {
        return mLastInfo;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5135:
                Log.stateLog("idr start upload " + mSn + " result " + msg.arg1);
                break;
            case 5137:
                // Reports for other devices on the same channel are ignored by comparing the
                // serial number in ex.str.
                if (StringUtils.contrast(ex.str, mSn)) {
                    parse(G.ToString(ex.pData));
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private void parse(String json) {
        if (StringUtils.isStringNULL(json)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            // Only objects whose dateType is "elect" are used, and the values come from the first
            // Remote entry's ElectCapacity. A missing layer or a parse error just drops the
            // report.
            if (jsonObject == null || !StringUtils.contrast(jsonObject.getString("dateType"), "elect")) {
                return;
            }
            JSONArray remote = JSON.parseArray(jsonObject.getString("Remote"));
            if (remote == null || remote.isEmpty()) {
                return;
            }
            ElectCapacityBean info = JSON.parseObject(remote.getJSONObject(0).getString("ElectCapacity"), ElectCapacityBean.class);
            if (info == null) {
                return;
            }
            mLastInfo = info;
            if (mListener != null) {
                // Passes storage status, charging flag, level and percent to the listener's four
                // arguments in that order.
                mListener.onBatteryLevel(info.getDevStorageStatus(), info.getElectable(), info.getLevel(), info.getPercent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnBatteryLevelListener {
        /**
         * @param currentState   存储状态：-2、2加载中，-1、0无SD卡，1正常
         * @param isCharging     0未充电，1充电中，2充满，3及以上无电池信息
         * @param chargeType     电量等级
         * @param currentBattery 剩余电量百分比
         */
        void onBatteryLevel(int currentState, int isCharging, int chargeType, int currentBattery);
    }
}
