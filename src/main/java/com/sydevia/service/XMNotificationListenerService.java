/*
 * Records when this app's notifications are shown by listening to every notification the system
 * posts and stamping ShowNotificationTimesManager. onCreate records the start time with the
 * three-argument call. onNotificationPosted records later sightings with the four-argument call
 * carrying true, at most once per minute, using tokeShowNotificationTimes. The removal and
 * connection callbacks only log.
 */
package com.sydevia.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lib.sdk.bean.StringUtils;
import com.sydevia.manager.ShowNotificationTimesManager;

/**
 * 实现监听Notification状态改变的监听类 {@link XMNotificationListenerService} extends {@link NotificationListenerService}
 * 就是实现{@link NotificationListenerService}的 {@link NotificationListenerService#onNotificationPosted(StatusBarNotification)}
 * 和 {@link NotificationListenerService#onNotificationRemoved(StatusBarNotification)}两个方法。
 * 当有应用发送Notification或者remove掉一个Notification的时候系统会回调这两个方法。
 */
public class XMNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "NotificationListener";
    /**
     * Time of the last recorded sighting; it starts at 0, so the first match always passes the
     * interval check.
     */
    private long tokeShowNotificationTimes;
    private ShowNotificationTimesManager manager;//通知显示次数管理器
    private static final int TOKE_SHOW_NOTIFICATION_INTERVAL = 60 * 1000;//控制间隔时间1分钟

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new ShowNotificationTimesManager();
        manager.setShowNotificationTimes(this,getPackageName(),System.currentTimeMillis());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG, "Notification removed");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn)  {
        Log.i(TAG, "Notification posted:" + sbn.getPackageName()+"/"+getPackageName());
        // Matches on the posting package first. A notification from another package still counts
        // when its small icon refers to this package.
        if (StringUtils.contrast(getPackageName(), sbn.getPackageName())) {
            Log.i(TAG, "Notification posted: same" +sbn.getPackageName());
            // For example, with the last record at t, a match at t + 30 s is ignored and one at t
            // + 61 s is recorded.
            if (manager != null && System.currentTimeMillis() - tokeShowNotificationTimes > TOKE_SHOW_NOTIFICATION_INTERVAL) {
                tokeShowNotificationTimes = System.currentTimeMillis();
                manager.setShowNotificationTimes(this,getPackageName(),System.currentTimeMillis(),true);
            }
        }else {
            // getSmallIcon exists from API 23, hence the guard. The catch covers a missing icon or
            // any other failure in the check, so the callback returns normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String bitmapSmall = sbn.getNotification().getSmallIcon().toString();
                    if (bitmapSmall != null && bitmapSmall.contains(getPackageName()) && manager != null && System.currentTimeMillis() - tokeShowNotificationTimes > TOKE_SHOW_NOTIFICATION_INTERVAL) {
                        tokeShowNotificationTimes = System.currentTimeMillis();
                        manager.setShowNotificationTimes(this, getPackageName(), System.currentTimeMillis(), true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onListenerConnected() {
        Log.i(TAG, "Notification onListenerConnected");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(TAG, "Notification onListenerDisconnected");
        super.onListenerDisconnected();
    }
}
