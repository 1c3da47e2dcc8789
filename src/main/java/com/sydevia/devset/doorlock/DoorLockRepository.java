/*
 * Keeps one shared repository that sends door lock commands to a device through FunSDK and hands
 * each reply back to the caller's IDRCallback. Each request method first stores its callback in
 * getListeners (reads) or setListeners (writes), keyed by the command or config name, and then
 * sends the request. OnFunSDKResult receives the reply, picks a handler from msg.what and ex.str,
 * and looks the callback up again under the same name. For that lookup to work, every command name
 * must match across the put, the Cmd field and the case labels. onDestroy clears both maps, so
 * replies that arrive later find no callback.
 */
package com.sydevia.devset.doorlock;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.lib.sdk.bean.doorlock.MessageStatisticsBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.utils.LogUtil;

import java.util.List;

public class DoorLockRepository extends BaseRepository {

    /**
     * 获取门锁信息
     */
    public void getDoorLockInfo(String sn, IDRCallback<List<DoorLockBean>> onBack) {
        // The callback key must be the same string as Cmd, because the reply is routed by ex.str
        // against these names.
        getListeners.put("GetAllDevList", onBack);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "GetAllDevList";
        sendCmd(sn, doorLockProCmd);
    }

    /**
     * 获取门锁用户列表
     */
    public void getDoorLockAuthManager(String sn, IDRCallback<List<DoorLockAuthManageBean>> onBack) {
        getListeners.put("GetUsrInfo", onBack);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "GetUsrInfo";
        sendCmd(sn, doorLockProCmd);
    }


    public void isDoorLockAdded(String sn, IDRCallback<DoorLockAdded> onBack) {
        getListeners.put("Consumer.IsDoorLockAdded", onBack);
        // This reads a device config rather than sending a command, so its reply is matched under
        // message code 5128 instead of 5131.
        FunSDK.DevGetConfigByJson(userId, sn, "Consumer.IsDoorLockAdded", 8 * 1024, -1, 8000, 0);
    }

    /**
     * 设置远程临时密码
     */
    public <T> void setTempPassword(String sn, String doorLockId, List<DoorLockBean.TempPasswdBean> passwdBeanList, IDRCallback<T> onBack) {
        setListeners.put("SetTmpPasswd", onBack);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "SetTmpPasswd";
        doorLockProCmd.Arg1 = doorLockId;
        doorLockProCmd.TempPasswd = passwdBeanList;
        sendCmd(sn, doorLockProCmd);
    }

    /**
     * 修改门锁用户名
     */
    public <T> void setDoorlockAuthManage(String sn, List<DoorLockAuthManageBean> doorLockAuthManageBeanList, IDRCallback<T> onBack) {
        setListeners.put("ChangeUsrName", onBack);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "ChangeUsrName";
        doorLockProCmd.DoorLockAuthManage = doorLockAuthManageBeanList;
        sendCmd(sn, doorLockProCmd);
    }


    /**
     * 远程解锁
     */
    public void remoteUnlock(String sn, String doorLockId, String password, IDRCallback<Integer> onResult) {
        setListeners.put("RemoteUnlock", onResult);
        OPDoorLockProCmd proCmd = new OPDoorLockProCmd();
        proCmd.Cmd = "RemoteUnlock";
        proCmd.Arg1 = doorLockId;
        proCmd.Arg2 = password;
        sendCmd(sn, proCmd);
    }

    /**
     * 设置门磁配置
     */
    public <T> void setConsSensorAlarm(String sn, String doorLockId, AlarmInfoBean alarmInfoBean, IDRCallback<T> onResult) {
        setListeners.put("SetConsSensorAlarm", onResult);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "SetConsSensorAlarm";
        doorLockProCmd.Arg1 = doorLockId;
        doorLockProCmd.ConsSensorAlarm = alarmInfoBean;
        sendCmd(sn, doorLockProCmd);
    }

    /**
     * 设置门锁消息推送
     */
    public <T> void setMsgPushAuth(String sn, String doorLockId, MessagePushAuthBean messagePushAuthBean, IDRCallback<T> onResult) {
        setListeners.put("ChangeMessagePushAuth", onResult);
        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "ChangeMessagePushAuth";
        doorLockProCmd.Arg1 = doorLockId;
        doorLockProCmd.MessagePushAuth = messagePushAuthBean;
        sendCmd(sn, doorLockProCmd);
    }

    /**
     * 设置门锁统计开关
     */
    public <T> void setMsgStatisticsEnable(String sn, Boolean enable, IDRCallback<T> onResult) {
        setListeners.put("SetMessageStatistics", onResult);
        MessageStatisticsBean messageStatisticsBean = new MessageStatisticsBean();
        messageStatisticsBean.setEnable(enable);

        OPDoorLockProCmd doorLockProCmd = new OPDoorLockProCmd();
        doorLockProCmd.Cmd = "SetMessageStatistics";
        // This command is not tied to one lock, so no door lock id is passed and Arg1 is sent
        // empty.
        doorLockProCmd.Arg1 = "";
        doorLockProCmd.MessageStatistics = messageStatisticsBean;
        sendCmd(sn, doorLockProCmd);
    }

    private void sendCmd(String sn, OPDoorLockProCmd doorLockProCmd) {
        // Wraps the command in the JSON envelope from HandleConfigData and sends it under the
        // command name in Cmd. OnFunSDKResult later matches that name to find the callback.
        FunSDK.DevCmdGeneral(userId, sn, OPDoorLockProCmd.JSON_ID, doorLockProCmd.Cmd, 0, 8000, HandleConfigData.getSendData(OPDoorLockProCmd.JSON_NAME, "0x01", doorLockProCmd).getBytes(), -1, 0);
        Log.d("ccy", "门锁，send cmd = " + doorLockProCmd.Cmd);

    }


    private DoorLockRepository() {
    }

    public static DoorLockRepository getInstance() {
        // Every getInstance call refreshes userId before returning the instance. This keeps the id
        // used by sendCmd and DevGetConfigByJson current for the callbacks in OnFunSDKResult.
        DoorLockRepositoryHolder.sInstance.updateUserId();

        return DoorLockRepositoryHolder.sInstance;
    }

    /**
     * Holds the single instance, which is created when this holder class is first loaded, that is,
     * on the first getInstance call.
     */
    private static class DoorLockRepositoryHolder {
        private static final DoorLockRepository sInstance = new DoorLockRepository();
    }


    public void updateUserId() {
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        LogUtil.d("ccy", "门锁，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata.length = " + (ex.pData == null ? "null" : String.valueOf(ex.pData.length)));
        switch (msg.what) {
            // Code 5131 carries replies to the commands sent by sendCmd, and ex.str holds the
            // command name.
            case 5131: {
                switch (ex.str) {
                    case "SetTmpPasswd":
                    case "ChangeUsrName":
                    case "SetConsSensorAlarm":
                    case "ChangeMessagePushAuth":
                    case "SetMessageStatistics": {
                        // All write commands share one handler, and their callbacks only learn
                        // success or failure.
                        simpleResultHandle(setListeners.get(ex.str), msg, ex);
                        break;
                    }
                    case "GetAllDevList":
                        // Read replies are turned into beans of the given class, which matches the
                        // List types the getters declare.
                        commonResultHandle(getListeners.get(ex.str), msg, ex, DoorLockBean.class);
                        break;
                    case "GetUsrInfo":
                        commonResultHandle(getListeners.get(ex.str), msg, ex, DoorLockAuthManageBean.class);
                        break;
                    case "RemoteUnlock": {
                        final IDRCallback idrCallback = setListeners.get(ex.str);
                        // A negative arg1 counts as failure, except -70120 and -10000, which still
                        // go through the success path. For example, arg1 -70120 with pData
                        // {"Ret":100} calls onSuccess(100).
                        if (msg.arg1 < 0 && msg.arg1 != -70120 && msg.arg1 != -10000) {
                            defFailed(idrCallback, msg, ex, null);
                        } else {
                            if (ex.pData != null) {
                                JSONObject jsonObject = JSON.parseObject(G.ToString(ex.pData));
                                defSuccess(idrCallback, jsonObject.getIntValue("Ret"));
                            } else {
                                // With no payload the callback still succeeds, with result 0. The
                                // dialog has no case for 0.
                                defSuccess(idrCallback, 0);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 5128:
                final IDRCallback idrCallback = getListeners.get(ex.str);
                switch (ex.str) {
                    case "Consumer.IsDoorLockAdded":
                        commonResultHandle(idrCallback, msg, ex, DoorLockAdded.class);
                        break;
                    default:
                        break;
                }
                break;
        }
        // The base class is called after the local handling, so it sees every message, including
        // the ones handled here.
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public void onDestroy() {
        // The instance is shared, so clearing here drops the pending callbacks of every caller,
        // not only the caller of onDestroy.
        setListeners.clear();
        getListeners.clear();
    }
}
