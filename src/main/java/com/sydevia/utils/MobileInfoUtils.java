/*
 * Opens system settings screens for this app. Both methods add FLAG_ACTIVITY_NEW_TASK, so they
 * also work from a non-activity context such as the application.
 */
package com.sydevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Jumps to the phone's settings pages for this app */
public class MobileInfoUtils {

    /** The app's page, where its permissions are granted */
    public static void jumpToSettingsPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" uri tells the system which app's details page to open.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app's notification settings */
    public static void jumpToNotificationPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The notification page finds the app through this extra rather than through a data uri.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
