/*
 * Keeps one device channel alive by sending an "OPRemoteCtrl" KeepAlive command through FunSDK
 * every 5 seconds. The command runs on a scheduled executor that startKeepAlive creates and
 * stopKeepAlive shuts down. While an executor exists, further starts are ignored. OnFunSDKResult
 * does nothing with the results.
 */
package com.sydevia.manager.device;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 心跳包保活
 */
public class DevKeepAliveManager implements IFunSDKResult {
    private int userId;
    private ScheduledExecutorService fixedThreadPool;
    public DevKeepAliveManager() {
        userId = FunSDK.GetId(userId,this);
    }

    /**
     * 开始心跳包（每5秒发送一次）
     * @param devId 设备序列号
     * @param chnId 设备通道号
     */
    public void startKeepAlive(final String devId, final int chnId) {
        // A second call while running returns without changing devId or chnId. To switch channels,
        // call stopKeepAlive first.
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newScheduledThreadPool(2);
        } else {
            return;
        }
        // With an initial delay of 0, the first command goes out at once and then every 5 seconds.
        // The payload is {"OPRemoteCtrl":{"Type":"KeepAlive","channel":n}}.
        fixedThreadPool.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject sendData = new JSONObject();
                        JSONObject optData = new JSONObject();
                        optData.put("Type", "KeepAlive");
                        optData.put("channel", chnId);
                        sendData.put("OPRemoteCtrl", optData);
                        FunSDK.DevCmdGeneral(
                                userId,
                                devId,
                                4000,
                                "OPRemoteCtrl",
                                -1,
                                8000,
                                sendData.toString().getBytes(),
                                0,
                                0);
                    }
                },
                0,
                5,
                TimeUnit.SECONDS);
    }

    /**
     * 停止心跳
     */
    public void stopKeepAlive() {
        if (fixedThreadPool != null) {
            // shutdown lets a send already in progress finish but starts no more runs. Setting the
            // field to null allows a later startKeepAlive to create a new executor.
            fixedThreadPool.shutdown();
            fixedThreadPool = null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }
}
