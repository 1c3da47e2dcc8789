/*
 * Tracks one activity through a weak reference and holds a partial wake lock while it is tracked,
 * through a shared instance created on first use. setActivity finishes any previously tracked
 * activity, tracks the new one, finishes it at once if the screen is already on, and then takes
 * the wake lock. finishActivity finishes the tracked activity and releases the lock.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import com.mobile.utils.SPUtil;
import com.sydevia.activity.LiveActivity;

import java.lang.ref.WeakReference;

public class ScreenManager {

    public static ScreenManager gDefualt;

    private Context mContext;

    private PowerManager.WakeLock mWakeLock = null;

    private WeakReference<Activity> mActivityWref;

    public static ScreenManager getInstance(Context context) {
        // Only the first call's context is used, and its application context is stored so the
        // singleton keeps no activity alive.
        if (gDefualt == null) gDefualt = new ScreenManager(context.getApplicationContext());
        return gDefualt;
    }

    private ScreenManager(Context context) {
        this.mContext = context;
    }

    public void setActivity(Activity activity) {
        if (mActivityWref != null) {
            System.out.println("TEST111111111111111111111");
            finishActivity();
        }
        System.out.println("TEST2222222222222222222222");
        mActivityWref = new WeakReference<>(activity);

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // If the screen is already on, the activity just registered is finished straight away, and
        // any lock still held is released before acquireWakeLock runs below.
        if (pm.isScreenOn()) {
            System.out.println("TEST3333333333333333333333");
            finishActivity();
        }

        acquireWakeLock();
    }

    public void startActivity() {
        // The setting defaults to 0, so the live screen opens only when the value was stored as
        // exactly 1.
        boolean isOk = SPUtil.getInstance(mContext).getSettingParam("is_auto_pop_app", 0) == 1;
        if (isOk) {
            LiveActivity.actionToLiveActivity(mContext);
        }
    }

    public void finishActivity() {
        if (mActivityWref != null) {
            System.out.println("TEST444444444444444444444444");
            synchronized (mActivityWref) {
                Activity activity = mActivityWref.get();
                if (activity != null) {
                    System.out.println("TEST55555555555555555555555");
                    activity.finish();
                    // The reference is cleared only when the activity still existed; a reference
                    // whose activity was already collected stays until setActivity replaces it.
                    mActivityWref = null;
                }
            }
        }
        // This runs even when nothing is tracked, so every call drops a held lock.
        releaseWakeLock();
        System.out.println("TEST6666666666666666666666");
    }


    private void acquireWakeLock() {
        // A new lock is made only when the field is null, so repeated calls never stack locks.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (null != mWakeLock) {
                System.out.println("call acquireWakeLock");
                mWakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            System.out.println("call releaseWakeLock");
            mWakeLock.release();
            // Nulling the field lets the next acquireWakeLock create a fresh lock.
            mWakeLock = null;
        }
    }
}
