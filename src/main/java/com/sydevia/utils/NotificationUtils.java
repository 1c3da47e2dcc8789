/*
 * Asks NotificationManagerCompat whether the user currently allows this app's notifications.
 */
package com.sydevia.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    /** The user allows this app's notifications */
    public static boolean isNotificationOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
