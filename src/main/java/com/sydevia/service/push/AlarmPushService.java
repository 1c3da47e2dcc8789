/*
 * Keeps alarm push running for the logged-in account as a sticky started service. Each start,
 * unless its intent carries closeGooglePush, sets up push through XMPushManager with the account's
 * user, password and a per-install token, then links every device that has no link record or whose
 * record is still marked linked. EventBusPushInfo requests arrive on the main thread and link,
 * unlink or relink devices. Unlink listeners wait in a map keyed by device id until the SDK result
 * for that id comes back through OnFunSDKResult. Alarm results are parsed, handed to XMPushManager
 * and shown as a toast and a notification according to the saved switches.
 */
package com.sydevia.service.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.manager.XMPushManager;
import com.sydevia.service.push.eventbus.EventBusPushInfo;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Alarm push while logged in with an account: initialises the push cloud with this phone's token,
 * links the account's devices, shows a notification for each alarm that arrives (a doorbell call
 * opens the call screen) and links/unlinks devices on request (EventBusPushInfo). The push switches of
 * the tools screen: with background push off no notification while the app is in the background; with
 * toast push on a toast too. Stopped by a logout, it lets the logout go on (MessageEvent 4).
 */
public class AlarmPushService extends Service implements IFunSDKResult {
    /**
     * Notification channel id: onCreate creates the channel on Android 8+ and showNotification
     * posts into it, so both must use this same id.
     */
    private static final String CHANNEL_ID = "alarm";
    /**
     * Settings key under which getToken stores the generated token, so the same token is used
     * again after a restart.
     */
    private static final String KEY_PUSH_TOKEN = "push_token";

    /**
     * Created in onCreate with this service as the IFunSDKResult receiver, and released in
     * onDestroy.
     */
    private XMPushManager mPushManager;
    /**
     * Filled lazily by getToken; null until the first call.
     */
    private String mToken;
    /**
     * Pre-incremented for each alarm and used as both the notification id and the PendingIntent
     * request code. Each alarm therefore gets its own notification and its own intent extras
     * instead of replacing the last one; the first alarm uses 1.
     */
    private int mNotifyId;
    /** devId -> listeners waiting for its unlink */
    private final Map<String, List<EventBusPushInfo.OnPushResultListener>> mUnlinkListeners = new HashMap<>();

    /**
     * The notification channel must exist before the first notify on Android 8+, so it is created
     * here with high importance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mPushManager = new XMPushManager(this, this);
        // Registered once here and unregistered in onDestroy; EventBus throws on a second
        // register, which is why registration is not done in onStartCommand.
        EventBus.getDefault().register(this);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, FunSDK.TS("Alarm_Message"),
                    NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Push set-up and linking repeat on every start. A start with closeGooglePush=true skips both
     * and only keeps the service alive. START_STICKY has the system recreate a killed service with
     * a null intent, and a null intent falls through to set-up and linking.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            return START_STICKY;
        }
        initPush();
        linkDevices();
        return START_STICKY;
    }

    /** This phone's push token, made once */
    private String getToken() {
        // Cached in memory after the first call, so settings are read only once per service
        // instance.
        if (mToken == null) {
            mToken = SPUtil.getInstance(this).getSettingParam(KEY_PUSH_TOKEN, "");
            // No saved token, on a first run or after settings were cleared: a random UUID without
            // its four dashes (32 hex characters) is saved, so later links keep using it.
            if (TextUtils.isEmpty(mToken)) {
                mToken = UUID.randomUUID().toString().replace("-", "");
                SPUtil.getInstance(this).setSettingParam(KEY_PUSH_TOKEN, mToken);
            }
        }
        return mToken;
    }

    /**
     * Fills the init struct with the current login's user and password, each replaced by an empty
     * string when null, plus this phone's token, then starts push of the XM type.
     */
    private void initPush() {
        SMCInitInfoV2 info = new SMCInitInfoV2();
        String user = DataCenter.getInstance().getCurrentLoginUser();
        String pwd = DataCenter.getInstance().getCurrentUserPassword();
        G.SetValue(info.st_0_user, user == null ? "" : user);
        G.SetValue(info.st_1_password, pwd == null ? "" : pwd);
        G.SetValue(info.st_3_token, getToken());
        mPushManager.initFunSDKPush(info, XMPushManager.PUSH_TYPE_XM);
    }

    /** Links every device of the list the user has not unlinked */
    private void linkDevices() {
        // Iterates over a copy, so a change to the shared device list during the loop cannot break
        // the iteration.
        for (SDBDeviceInfo device : new ArrayList<>(DataCenter.getInstance().getDevList())) {
            String devId = device.getSN();
            AlarmPushLinkInfo linkInfo = XMPushManager.getPushLinkInfo(this, devId);
            // Links when no link record is stored or the record is marked linked. A device whose
            // record is marked unlinked is left alone.
            if (linkInfo == null || linkInfo.getIsLink()) {
                mPushManager.linkAlarm(this, devId, getToken(), 0);
            }
        }
    }

    /**
     * ADD_DEV links one device. REMOVE_DEV and UNLINK both unlink it, after first queuing the
     * request's listener under its device id so OnFunSDKResult can answer it. SHARE_ACCEPT runs
     * linkDevices over the whole list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushInfo(EventBusPushInfo info) {
        switch (info.getOperation()) {
            case ADD_DEV:
                mPushManager.linkAlarm(this, info.getDevId(), getToken(), 0);
                break;
            case REMOVE_DEV:
            case UNLINK:
                // Several requests for the same device made before its result arrives share one
                // list, and the next result for that device answers all of them.
                if (info.getListener() != null) {
                    List<EventBusPushInfo.OnPushResultListener> listeners = mUnlinkListeners.get(info.getDevId());
                    if (listeners == null) {
                        listeners = new ArrayList<>();
                        mUnlinkListeners.put(info.getDevId(), listeners);
                    }
                    listeners.add(info.getListener());
                }
                mPushManager.unLinkAlarm(this, info.getDevId(), 0);
                break;
            case SHARE_ACCEPT:
                linkDevices();
                break;
        }
    }

    /**
     * Returns 0 for every message; only the three message ids below are acted on.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // Unlink result: ex.str is taken as the device id. Every listener queued for it is
            // removed and told success when arg1 is non-negative. A result with no queued
            // listeners is dropped.
            case 6001: {
                List<EventBusPushInfo.OnPushResultListener> listeners = mUnlinkListeners.remove(ex.str);
                if (listeners != null) {
                    for (EventBusPushInfo.OnPushResultListener listener : listeners) {
                        listener.onPushResult(msg.arg1 >= 0);
                    }
                }
                break;
            }
            // Both message ids are handled as incoming alarms and ignored when arg1 is negative.
            // The payload is the bytes in pData when present, else ex.str, and ex.str is also the
            // fallback device id.
            case 6007:
            case 6008:
                if (msg.arg1 >= 0) {
                    onAlarm(ex.pData != null ? G.ToString(ex.pData) : ex.str, ex.str);
                }
                break;
        }
        return 0;
    }

    /**
     * JSON that cannot be parsed, or that parses to null, drops the alarm without a trace.
     */
    private void onAlarm(String json, String sender) {
        JSONObject obj;
        try {
            obj = JSON.parseObject(json);
        } catch (Exception e) {
            return;
        }
        if (obj == null) {
            return;
        }
        // the alarm's fields may come nested under "AlarmInfo"
        JSONObject fields = obj.getJSONObject("AlarmInfo");
        // The nested object is cloned before ID is copied into it, so obj is not changed. An ID
        // already inside AlarmInfo wins over the outer one. Example:
        // {"AlarmInfo":{"Event":"E"},"ID":"7"} gives {"Event":"E","ID":"7"}.
        if (fields != null) {
            fields = (JSONObject) fields.clone();
            if (!fields.containsKey("ID")) {
                fields.put("ID", obj.getString("ID"));
            }
        } else {
            fields = obj;
        }
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.onParse(fields.toJSONString());
        // The device id comes from SerialNumber, falling back to the sender (ex.str). Without a
        // device id or an event name the alarm is dropped before anything is marked.
        String devId = obj.getString("SerialNumber");
        if (TextUtils.isEmpty(devId)) {
            devId = sender;
        }
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(alarmInfo.getEvent())) {
            return;
        }
        // Flags the device as having new push messages. msgHandle then gets the channel, event,
        // extra info, receive time and raw JSON, and its result is the text shown in the toast and
        // the notification.
        XMPushManager.setHaveNewPushMsg(this, devId, true);
        String alarmName = XMPushManager.msgHandle(this, devId, alarmInfo.getChannel(), alarmInfo.getEvent(),
                alarmInfo.getExtInfo(), System.currentTimeMillis(), json);
        SDBDeviceInfo device = DataCenter.getInstance().getDBDeviceInfo(devId);
        // The toast switch defaults to on. The toast names the device by its list name, or by its
        // id when it is not in the list.
        if (SPUtil.getInstance(this).getSettingParam("push_toast_switch", true)) {
            Toast.makeText(this, (device == null ? devId : device.getDevName()) + " " + alarmName, Toast.LENGTH_LONG).show();
        }
        // 关闭APP后台推送时，APP在后台不发通知
        if (SPUtil.getInstance(this).getSettingParam("push_service_background_switch", true) || isAppForeground()) {
            showNotification(devId, alarmName, alarmInfo.getStartTime());
        }
    }

    /**
     * Reads this process's importance. Only IMPORTANCE_FOREGROUND counts as foreground; any lower
     * level, such as visible, counts as background.
     */
    private static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * A tap opens MonitorActivity for this one device. The device's id and type sit in the first
     * of four slots with the rest empty, and the type is 0 when the device is not in the list.
     * NEW_TASK is needed because a Service context starts the activity.
     */
    private void showNotification(String devId, String alarmName, String time) {
        SDBDeviceInfo device = DataCenter.getInstance().getDBDeviceInfo(devId);
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.putExtra("devIds", new String[]{devId, null, null, null});
        intent.putExtra("devTypes", new int[]{device == null ? 0 : device.st_7_nType, 0, 0, 0});
        intent.putExtra("fromActivity", AlarmPushService.class.getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+. The distinct request code
        // keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ++mNotifyId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is the device name, or its id. The alarm's start time is appended to the text
        // when the alarm has one. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(device == null ? devId : device.getDevName())
                .setContentText(time == null ? alarmName : alarmName + " " + time)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(mNotifyId, builder.build());
    }

    /**
     * Unregisters before release, so no later request reaches a released manager. The
     * application's flag is cleared before MessageEvent(4) is posted, so a pending logout is
     * continued only once.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mPushManager.release();
        // 退出登录时先停止推送服务，停止后继续注销账号
        MyApplication application = (MyApplication) getApplication();
        if (application.isAfterAlarmSDestroyDo()) {
            application.setAfterAlarmSDestroyDo(false);
            EventBus.getDefault().post(new MessageEvent(4));
        }
        super.onDestroy();
    }

    /**
     * Start-only service: binding returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
