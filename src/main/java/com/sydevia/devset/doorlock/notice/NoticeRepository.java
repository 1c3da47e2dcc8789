/*
 * Sends notification-related requests through FunSDK and the push manager, and routes each
 * asynchronous answer back to the callback that asked for it. Every request method stores its
 * callback in the base class's getListeners or setListeners map under a fixed key before it sends
 * the request. OnFunSDKResult picks the handler by msg.what, looks the callback up by that key,
 * and then hands the message to the base class unless an early return skips it. Because the keys
 * are fixed, starting a second request of the same kind before the first answers replaces the
 * first callback.
 */
package com.sydevia.devset.doorlock.notice;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.UserInfoEntity;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.XMPushManager;
import com.sydevia.utils.MacroUtils;

public class NoticeRepository extends BaseRepository {

    /**
     * Map keys under which each request's callback waits for its answer; one key holds one
     * callback at a time.
     */
    private final static String USER_INFO_KEY = "SysGetUerInfo";
    private final static String WX_ALARM_STATE_KEY = "SysWXAlarmStateCheck";
    private final static String OPEN_WX_KEY = "SysOpenWXAlarmListen";
    private final static String CLOSE_WX_KEY = "SysCloseWXAlarmListen";

    private final static String LINK_DEV_KEY = "LinkDev";
    private final static String UNLINK_DEV_KEY = "UnlinkDev";

    private final static String WX_ALARM_NOTIFY_SUPPORT = "weixin.alarmnotify";

    /**
     * Kept from isWXAlarmNotifySupport so that the 5073 answer can be parsed into the same bean
     * that built the request.
     */
    private SysDevAbilityInfoBean sysDevAbilityInfoBean;
    /**
     * The push manager is constructed with this repository; its link and unlink calls are matched
     * here by the 6000 and 6001 cases.
     */
    private XMPushManager xmPushManager = new XMPushManager(this);

    public <T> void getUserInfo(String userName, String pwd, IDRCallback<T> listener) {
        getListeners.put(USER_INFO_KEY, listener);
        FunSDK.SysGetUerInfo(userId, userName, pwd, 0);
    }

    public <T> void getWXAlarmState(String devId, IDRCallback<T> listener) {
        getListeners.put(WX_ALARM_STATE_KEY, listener);
        FunSDK.SysWXAlarmStateCheck(userId, devId, 0);
    }


    public <T> void openWXAlarm(String devId, IDRCallback<T> listener) {
        setListeners.put(OPEN_WX_KEY, listener);
        FunSDK.SysOpenWXAlarmListen(userId, devId, 0);
    }

    public <T> void closeWXAlarm(String devId, IDRCallback<T> listener) {
        setListeners.put(CLOSE_WX_KEY, listener);
        FunSDK.SysCloseWXAlarmListen(userId, devId, 0);
    }

    public <T> void openAlarm(final Context context, final String devId, final String devName, IDRCallback<T> listener) {
        setListeners.put(LINK_DEV_KEY, listener);
        xmPushManager.linkAlarm(context, devId, devName, 0);
    }

    public <T> void closeAlarm(final Context context, final String devId, IDRCallback<T> listener) {
        setListeners.put(UNLINK_DEV_KEY, listener);
        xmPushManager.unLinkAlarm(context, devId, 0);
    }

    public void getLowBatteryPush(String devId, IDRCallback<NetWorkPushMsg> listener) {
        getListeners.put("NetWork.PushMsg", listener);
        // "NetWork.PushMsg" serves as both the map key and the config name, so the 5128 and 5129
        // cases can find the callback through ex.str.
        FunSDK.DevGetConfigByJson(userId, devId, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    public <T> void setLowBatteryPush(String devId, NetWorkPushMsg msg, IDRCallback<T> listener) {
        setListeners.put("NetWork.PushMsg", listener);
        FunSDK.DevSetConfigByJson(userId, devId, "NetWork.PushMsg",
                handleConfigData.getSendData(HandleConfigData.getFullName("NetWork.PushMsg", -1), msg), -1, 8000, 0);
    }

    public void isWXAlarmNotifySupport(Context context, SysDevAbilityInfoBean infoBean, IDRCallback<Boolean> listener) {
        boolean isWeChatPush = MacroUtils.getBoolean(context, "SUPPORT_WECHAT_PUSH");
        // When the macro is off or infoBean is null, no request is sent and the listener is never
        // called.
        if (isWeChatPush && infoBean != null) {
            sysDevAbilityInfoBean = infoBean;
            getListeners.put(WX_ALARM_NOTIFY_SUPPORT, listener);
            FunSDK.SysGetDevAbilitySetFromServer(userId, sysDevAbilityInfoBean.getSendJson(context, WX_ALARM_NOTIFY_SUPPORT), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : G.ToString(ex.pData)));
        switch (msg.what) {
            case 5049:
                // A negative arg1 means failure; returning 0 skips the base handler for this
                // message.
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(USER_INFO_KEY), msg, ex, null);
                    return 0;
                } else {
                    // The user entity is parsed from the "data" field of the JSON text in ex.str.
                    JSONObject jsonObject = JSON.parseObject(ex.str);
                    UserInfoEntity userInfoEntity = JSONObject.parseObject(jsonObject.getString("data"), UserInfoEntity.class);
                    defSuccess(getListeners.get(USER_INFO_KEY), userInfoEntity);
                }
                break;
            case 5066:
                simpleResultHandle(getListeners.get(WX_ALARM_STATE_KEY), msg, ex);
                break;
            case 5064:
                simpleResultHandle(setListeners.get(OPEN_WX_KEY), msg, ex);
                break;
            case 5065:
                simpleResultHandle(setListeners.get(CLOSE_WX_KEY), msg, ex);
                break;
            case 6000:
                simpleResultHandle(setListeners.get(LINK_DEV_KEY), msg, ex);
                break;
            case 6001:
                simpleResultHandle(setListeners.get(UNLINK_DEV_KEY), msg, ex);
                break;
            case 5128:
                // Config answers for any other name are not handled here and go on to the base
                // handler.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    commonResultHandle(getListeners.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                break;
            case 5129:
                if ("NetWork.PushMsg".equals(ex.str)) {
                    simpleResultHandle(setListeners.get(ex.str), msg, ex);
                }
                break;
            case 5073:
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(WX_ALARM_NOTIFY_SUPPORT), msg, ex, null);
                    return 0;
                } else {
                    // The ability JSON is parsed into the kept bean; isConfigSupport with a
                    // default of false becomes the Boolean passed to the listener, and a parse
                    // failure is reported as a failure.
                    if (sysDevAbilityInfoBean.parseJson(ex.str)) {
                        defSuccess(getListeners.get(WX_ALARM_NOTIFY_SUPPORT), sysDevAbilityInfoBean.isConfigSupport(WX_ALARM_NOTIFY_SUPPORT, false));
                    } else {
                        defFailed(getListeners.get(WX_ALARM_NOTIFY_SUPPORT), msg, ex, null);
                    }
                }
                break;
            default:
                break;
        }
        // Successful 5049 and 5073 answers and every other case also reach the base handler.
        return super.OnFunSDKResult(msg, ex);
    }
}
