/*
 * Process-wide flag that starts as STATUS_FORCE_KILLED in every new process and changes only
 * through setAppStatus, so screens can tell they were recreated without the start page having run.
 */
package com.sydevia.manager.appstatus;

import android.content.Context;

import com.sydevia.activity.welcome.view.WelcomePageActivity;

/**
 * Whether the app went through its start page in this process. After the system restores a
 * killed process straight into an inner screen, the status is still the initial one.
 */
public class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 1;

    private static AppStatusManager instance;
    private int appStatus = STATUS_FORCE_KILLED;

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    /**
     * True for any screen but the start page while the start page has not run yet.
     */
    public boolean isAppAbnormal(Context context) {
        // After a restore into an inner screen the status is still -1, so this returns true there
        // but false on WelcomePageActivity itself.
        return appStatus != STATUS_NORMAL && !(context instanceof WelcomePageActivity);
    }
}
