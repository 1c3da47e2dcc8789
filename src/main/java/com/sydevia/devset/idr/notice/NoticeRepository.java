/*
 * Wraps device notification settings as asynchronous requests whose results come back through
 * OnFunSDKResult. These cover user info, WX and "line" alarm listening, push link and unlink,
 * several device configs and a door-lock statistics command. Each request method first stores the
 * caller's IDRCallback under a string key in getListeners or setListeners, then sends the FunSDK
 * or XMPushManager call. OnFunSDKResult switches on msg.what, and for config replies also on
 * ex.str, reads the same key back and passes the outcome to that callback. Because the lookup is
 * by key, the key stored by a request and the key read in the switch must stay identical.
 */
package com.sydevia.devset.idr.notice;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.doorlock.MessageStatisticsBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.XMPushManager;

public class NoticeRepository extends BaseRepository {

    /**
     * Keys under which callbacks are stored; each must match the key read in the corresponding
     * case of OnFunSDKResult.
     */
    private static final String USER_INFO_KEY = "SysGetUerInfo";

    /**
     * Used both as a listener key and as the ability name passed to isConfigSupport in case 5073.
     */
    private static final String WX_ALARM_NOTIFY_SUPPORT = "weixin.alarmnotify";
    private static final String OPEN_WX_KEY = "SysOpenWXAlarmListen";
    private static final String CLOSE_WX_KEY = "SysCloseWXAlarmListen";
    private static final String WX_ALARM_STATE_KEY = "SysWXAlarmStateCheck";

    private static final String OPEN_LINE_KEY = "SysThirdPartyOpenAlarmListen";
    private static final String CLOSE_LINE_KEY = "SysThirdPartyCloseAlarmListen";
    private static final String LINE_ALARM_STATE_KEY = "SysThirdPartyAlarmStateCheck";
    private static final String LINK_DEV_KEY = "LinkDev";
    private static final String UNLINK_DEV_KEY = "UnlinkDev";

    /**
     * openAlarm and closeAlarm delegate to this manager; cases 6000 and 6001 read the keys those
     * two methods register.
     */
    private XMPushManager xmPushManager = new XMPushManager(this);

    /**
     * Read by case 5073, which parses the ability JSON into it and then checks
     * WX_ALARM_NOTIFY_SUPPORT.
     */
    private SysDevAbilityInfoBean sysDevAbilityInfoBean;

    /**
     * The reply is handled in case 5049, which takes the "data" field of the JSON in ex.str and
     * parses it into a UserInfoEntity.
     */
    public <T> void getUserInfo(String deviceSn, String msg, IDRCallback<T> listener) {
        getListeners.put(USER_INFO_KEY, listener);
        FunSDK.SysGetUerInfo(userId, deviceSn, msg, 0);
    }

    public <T> void getWXAlarmState(String deviceSn, IDRCallback<T> listener) {
        getListeners.put(WX_ALARM_STATE_KEY, listener);
        FunSDK.SysWXAlarmStateCheck(userId, deviceSn, 0);
    }

    public <T> void openWXAlarm(String deviceSn, IDRCallback<T> listener) {
        setListeners.put(OPEN_WX_KEY, listener);
        FunSDK.SysOpenWXAlarmListen(userId, deviceSn, 0);
    }

    public <T> void closeWXAlarm(String deviceSn, IDRCallback<T> listener) {
        setListeners.put(CLOSE_WX_KEY, listener);
        FunSDK.SysCloseWXAlarmListen(userId, deviceSn, 0);
    }

    /**
     * Same state/open/close trio as the WX methods, but through the third-party calls with the
     * "line" type; their replies are read in cases 5085, 5083 and 5084.
     */
    public <T> void getLineAlarmState(String deviceSn, IDRCallback<T> listener) {
        getListeners.put(LINE_ALARM_STATE_KEY, listener);
        FunSDK.SysThirdPartyAlarmStateCheck(userId, deviceSn, "line", 6);
    }

    public <T> void openLineAlarm(String deviceSn, IDRCallback<T> listener) {
        setListeners.put(OPEN_LINE_KEY, listener);
        FunSDK.SysThirdPartyOpenAlarmListen(userId, deviceSn, "line", 6);
    }

    public <T> void closeLineAlarm(String deviceSn, IDRCallback<T> listener) {
        setListeners.put(CLOSE_LINE_KEY, listener);
        FunSDK.SysThirdPartyCloseAlarmListen(userId, deviceSn, "line", 6);
    }

    /**
     * Only registers the callback and delegates to xmPushManager; the outcome is read in case
     * 6000.
     */
    public <T> void openAlarm(Context context, String deviceSn, String deviceName, IDRCallback<T> listener) {
        setListeners.put(LINK_DEV_KEY, listener);
        xmPushManager.linkAlarm(context, deviceSn, deviceName, 0);
    }

    public <T> void closeAlarm(Context context, String deviceSn, IDRCallback<T> listener) {
        setListeners.put(UNLINK_DEV_KEY, listener);
        xmPushManager.unLinkAlarm(context, deviceSn, 0);
    }

    /**
     * Config reads register under the config name itself, because case 5128 looks the listener up
     * by ex.str, which carries that name; the typed callback receives the reply parsed into
     * NetWorkPushMsg by commonResultHandle.
     */
    public void getLowBatteryPush(String deviceSn, IDRCallback<NetWorkPushMsg> listener) {
        getListeners.put("NetWork.PushMsg", listener);
        FunSDK.DevGetConfigByJson(userId, deviceSn, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    /**
     * The bean is serialized by handleConfigData under the full config name before sending; the
     * reply is matched by name in case 5129.
     */
    public <T> void setLowBatteryPush(String deviceSn, NetWorkPushMsg data, IDRCallback<T> listener) {
        setListeners.put("NetWork.PushMsg", listener);
        FunSDK.DevSetConfigByJson(userId, deviceSn, "NetWork.PushMsg",
                handleConfigData.getSendData(HandleConfigData.getFullName("NetWork.PushMsg", -1), data)
                , -1, 8000, 0);
    }

    /**
     * The Cmd field selects the door-lock operation, and the command object is turned into JSON by
     * HandleConfigData.getSendData and sent as bytes. This method and setMessageStatistics both
     * register under "OPDoorLockProCmd", and no case in OnFunSDKResult reads that key, so their
     * replies go on to super.OnFunSDKResult.
     */
    public void getMessageStatistics(String deviceSn, IDRCallback<MessageStatisticsBean> listener) {
        getListeners.put("OPDoorLockProCmd", listener);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "GetAllDevList";
        FunSDK.DevCmdGeneral(userId, deviceSn, OPDoorLockProCmd.JSON_ID, "OPDoorLockProCmd",
                0, 8000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmd).getBytes(), -1, 0);
    }

    /**
     * Arg1 takes the door lock id from the bean, and MessageStatistics embeds the whole bean in
     * the command.
     */
    public <T> void setMessageStatistics(String deviceSn, MessageStatisticsBean data, IDRCallback<T> listener) {
        setListeners.put("OPDoorLockProCmd", listener);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "SetMessageStatistics";
        cmd.Arg1 = data.getDoorLockId();
        cmd.MessageStatistics = data;
        FunSDK.DevCmdGeneral(userId, deviceSn, OPDoorLockProCmd.JSON_ID, "OPDoorLockProCmd",
                0, 8000, HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmd).getBytes(), -1, 0);
    }

    /**
     * Same get/set pattern as NetWork.PushMsg, keyed and matched by the name
     * "Consumer.DevRingControl".
     */
    public void getDevRingControl(String deviceSn, IDRCallback<DevRingControlBean> listener) {
        getListeners.put("Consumer.DevRingControl", listener);
        FunSDK.DevGetConfigByJson(userId, deviceSn, "Consumer.DevRingControl", 1024, -1, 8000, 0);
    }

    public <T> void setDevRingControl(String deviceSn, DevRingControlBean data, IDRCallback<T> listener) {
        setListeners.put("Consumer.DevRingControl", listener);
        FunSDK.DevSetConfigByJson(userId, deviceSn, "Consumer.DevRingControl",
                handleConfigData.getSendData(HandleConfigData.getFullName("Consumer.DevRingControl", -1), data)
                , -1, 8000, 0);
    }

    /**
     * Same pattern for "Consumer.ForceDismantleSwitch", with the reply parsed into
     * ForceDismantleSwitchBean.
     */
    public void getForceDismantle(String deviceSn, IDRCallback<ForceDismantleSwitchBean> listener) {
        getListeners.put("Consumer.ForceDismantleSwitch", listener);
        FunSDK.DevGetConfigByJson(userId, deviceSn, "Consumer.ForceDismantleSwitch", 1024, -1, 8000, 0);
    }

    public <T> void setForceDismantle(String deviceSn, ForceDismantleSwitchBean data, IDRCallback<T> listener) {
        setListeners.put("Consumer.ForceDismantleSwitch", listener);
        FunSDK.DevSetConfigByJson(userId, deviceSn, "Consumer.ForceDismantleSwitch",
                handleConfigData.getSendData(HandleConfigData.getFullName("Consumer.ForceDismantleSwitch", -1), data)
                , -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every reply before dispatch, including pData as text when it is present.
        Log.d("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1
                + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        switch (msg.what) {
            // user info
            case 5049: {
                // On a negative arg1 the failure goes to the callback and the method returns 0 at
                // once, so super.OnFunSDKResult is skipped for this reply; successful replies
                // break and reach super.
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(USER_INFO_KEY), msg, ex, null);
                    return 0;
                }
                JSONObject result = JSON.parseObject(ex.str);
                String data = result.getString("data");
                UserInfoEntity userInfo = JSONObject.parseObject(data, UserInfoEntity.class);
                defSuccess(getListeners.get(USER_INFO_KEY), userInfo);
                break;
            }
            // device ability
            case 5073: {
                // Whether the ability JSON parses decides the outcome: a parse success passes the
                // boolean from isConfigSupport to the callback, and a parse failure is reported as
                // a failure.
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(WX_ALARM_NOTIFY_SUPPORT), msg, ex, null);
                    return 0;
                }
                if (sysDevAbilityInfoBean.parseJson(ex.str)) {
                    defSuccess(getListeners.get(WX_ALARM_NOTIFY_SUPPORT),
                            sysDevAbilityInfoBean.isConfigSupport(WX_ALARM_NOTIFY_SUPPORT, false));
                } else {
                    defFailed(getListeners.get(WX_ALARM_NOTIFY_SUPPORT), msg, ex, null);
                }
            }
            break;
            // simpleResultHandle receives the whole msg and ex; the cases using it differ only in
            // which stored key they read.
            case 5066: {
                simpleResultHandle(getListeners.get(WX_ALARM_STATE_KEY), msg, ex);
                break;
            }
            case 5064: {
                simpleResultHandle(setListeners.get(OPEN_WX_KEY), msg, ex);
                break;
            }
            case 5065: {
                simpleResultHandle(setListeners.get(CLOSE_WX_KEY), msg, ex);
                break;
            }
            case 5085: {
                simpleResultHandle(getListeners.get(LINE_ALARM_STATE_KEY), msg, ex);
                break;
            }
            // The line open and close results are handled inline: a negative arg1 fails, and
            // otherwise the raw ex.str string is passed to the callback as the success value.
            case 5083: {
                if (msg.arg1 < 0)
                    defFailed(setListeners.get(OPEN_LINE_KEY), msg, ex, null);
                else
                    defSuccess(setListeners.get(OPEN_LINE_KEY), ex.str);
                break;
            }
            case 5084: {
                if (msg.arg1 < 0)
                    defFailed(setListeners.get(CLOSE_LINE_KEY), msg, ex, null);
                else
                    defSuccess(setListeners.get(CLOSE_LINE_KEY), ex.str);
                break;
            }
            case 6000: {
                simpleResultHandle(setListeners.get(LINK_DEV_KEY), msg, ex);
                break;
            }
            case 6001: {
                simpleResultHandle(setListeners.get(UNLINK_DEV_KEY), msg, ex);
                break;
            }
            // get config
            case 5128: {
                // The config name in ex.str picks the bean class; a name matching none of the
                // three branches gets no callback here and only reaches super.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, NetWorkPushMsg.class);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, DevRingControlBean.class);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, ForceDismantleSwitchBean.class);
                }
                break;
            }
            // set config
            case 5129: {
                // All three branches do the same thing; the name checks only limit handling to the
                // names this class registers.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                }
                break;
            }
        }
        // Every reply that did not return early above is also passed to BaseRepository.
        return super.OnFunSDKResult(msg, ex);
    }
}
