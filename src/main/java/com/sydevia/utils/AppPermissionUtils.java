/*
 * Static helpers: the privacy-agreement flag kept in settings, the agreement and privacy addresses
 * read from string resources, this app's notification-listener access, and intents that open
 * system settings pages.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.mobile.utils.SPUtil;
import com.xm.csee.R;

/**
 * Privacy agreement state and the jumps to the phone's permission settings.
 */
public class AppPermissionUtils {
    private static final String KEY_AGREE_APP_PRIVACY = "is_agree_app_privacy";

    /**
     * Defaults to false, so a fresh install counts as not agreed.
     */
    public static boolean isAgreeAppPrivacy(Context context) {
        return SPUtil.getInstance(context).getSettingParam(KEY_AGREE_APP_PRIVACY, false);
    }

    public static void setAgreeAppPrivacy(Context context, boolean agree) {
        SPUtil.getInstance(context).setSettingParam(KEY_AGREE_APP_PRIVACY, agree);
    }

    public static String getAppUserProtocolUrl(Context context) {
        return context.getString(R.string.core_app_user_protocol_url);
    }

    public static String getAppUserPrivacyUrl(Context context) {
        return context.getString(R.string.core_app_user_privacy_url);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void goToMobileSetting(Context context) {
        // The package URI selects this app's details page. NEW_TASK lets a non-activity context
        // start it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only when this app's package is in the system's list of enabled notification listeners,
     * that is, the user granted notification access.
     */
    public static boolean notificationListenerEnable(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Opens the general notification-access list, not a page for this app.
     */
    public static void goToNotificationAccessSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
