/*
 * Sets up app-wide state at start: the static storage paths, the FunSDK network layer once the
 * privacy policy is accepted, and a list of open activities. The list is guarded by synchronizing
 * on itself. Helpers that finish activities first take them out of the list under that lock, then
 * call finish on a separate list. Activities are matched by getSimpleName, so two classes with the
 * same simple name in different packages count as one.
 */
package com.mobile.main;

import android.app.Activity;
import android.app.Application;

import com.lib.FunSDK;
import com.sydevia.utils.AppPermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application：SDK初始化、本地路径、Activity栈管理
 */
public class MyApplication extends Application {

    /**
     * Filled by initLocalPath in onCreate and null until then, so code reading them must run after
     * the Application has been created.
     */
    public static String PATH_PHOTO;
    public static String PATH_VIDEO;
    public static String PATH_PHOTO_TEMP;
    public static String PATH_CAPTURE_TEMP;
    public static String PATH_DEVICE_TEMP;
    public static String PATH_PUSH_DOWNLOAD_PHOTO;
    public static String PATH_RECEIVE_FILE;
    public static String PATH_UPGRADE_FILE;
    public static String PATH_LOCAL_DB;

    private static MyApplication instance;

    /**
     * 已打开的Activity，按打开顺序
     */
    private final LinkedList<Activity> mActivityStack = new LinkedList<>();

    /**
     * 推送服务停止后是否继续注销账号
     */
    private boolean isAfterAlarmSDestroyDo;

    /**
     * Set once initSDK has run, so later calls return at once.
     */
    private boolean isSDKInit;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so getInstance works for the rest of startup.
        instance = this;
        initLocalPath();
        // 同意隐私政策之后才初始化SDK，否则由登录页同意后调用
        if (AppPermissionUtils.isAgreeAppPrivacy(this)) {
            initSDK();
        }
    }

    /**
     * SDK初始化
     */
    public synchronized void initSDK() {
        // Together with synchronized, this flag lets both startup and the login page call initSDK
        // while the SDK is set up only once.
        if (isSDKInit) {
            return;
        }
        FunSDK.SysInitNet("", 0);
        isSDKInit = true;
    }

    /**
     * 本地文件目录，都在应用的files目录下
     */
    public void initLocalPath() {
        String root = getFilesDir().getAbsolutePath();
        PATH_PHOTO = makeDir(root, "snapshot");
        PATH_VIDEO = makeDir(root, "video");
        PATH_PHOTO_TEMP = makeDir(root, "temp");
        PATH_CAPTURE_TEMP = makeDir(root, "capture_temp");
        PATH_DEVICE_TEMP = makeDir(root, "device_temp");
        PATH_PUSH_DOWNLOAD_PHOTO = makeDir(root, "push_photo");
        PATH_RECEIVE_FILE = makeDir(root, "receive_file");
        PATH_UPGRADE_FILE = makeDir(root, "upgrade");
        // The database path names a file, LocalDB.db, inside the db directory; only the directory
        // is created here.
        PATH_LOCAL_DB = makeDir(root, "db") + File.separator + "LocalDB.db";
    }

    private static String makeDir(String root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failed create
            // still returns the path.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public void addActivity(Activity activity) {
        synchronized (mActivityStack) {
            // The same activity object is added only once, however often it registers.
            if (!mActivityStack.contains(activity)) {
                mActivityStack.add(activity);
            }
        }
    }

    /**
     * 按类名(getSimpleName)移出栈，不关闭；有多个时先移正在关闭的，否则移最后打开的
     */
    public void removeActivity(String simpleName) {
        synchronized (mActivityStack) {
            Activity target = null;
            // Scans from newest to oldest. A finishing or destroyed match ends the scan at once;
            // otherwise the newest live match is kept. Example: with A, B, A where only the older
            // A is finishing, the older A is removed.
            for (int i = mActivityStack.size() - 1; i >= 0; i--) {
                Activity activity = mActivityStack.get(i);
                if (!activity.getClass().getSimpleName().equals(simpleName)) {
                    continue;
                }
                if (activity.isFinishing() || activity.isDestroyed()) {
                    target = activity;
                    break;
                }
                if (target == null) {
                    target = activity;
                }
            }
            if (target != null) {
                mActivityStack.remove(target);
            }
        }
    }

    /**
     * 关闭并移出给定类名(getSimpleName)的Activity
     */
    public void removeActivityFromTaskStack(List<String> simpleNames) {
        // Activities are removed under the lock and finished after it is released.
        for (Activity activity : takeActivities(simpleNames, true)) {
            activity.finish();
        }
    }

    public boolean isActivityExist(Class<?> cls) {
        synchronized (mActivityStack) {
            for (Activity activity : mActivityStack) {
                // Compares exact classes, so a subclass instance does not count; finishing
                // instances are ignored.
                if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 回到给定类名(getSimpleName)的Activity：关闭其它所有Activity
     */
    public void returnToActivity(String simpleName) {
        List<String> keep = new ArrayList<>();
        keep.add(simpleName);
        // With inNames false, every activity not named simpleName is taken; all instances with
        // that name stay.
        for (Activity activity : takeActivities(keep, false)) {
            activity.finish();
        }
    }

    /**
     * 退出应用：关闭所有Activity
     */
    public void exit() {
        List<Activity> all;
        synchronized (mActivityStack) {
            // Copies and clears under the lock, then finishes outside it.
            all = new ArrayList<>(mActivityStack);
            mActivityStack.clear();
        }
        for (Activity activity : all) {
            activity.finish();
        }
    }

    /**
     * 取出类名在(inNames=true)或不在(inNames=false)列表里的Activity
     */
    private List<Activity> takeActivities(List<String> simpleNames, boolean inNames) {
        List<Activity> taken = new ArrayList<>();
        synchronized (mActivityStack) {
            Iterator<Activity> it = mActivityStack.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                // An activity is taken when its membership in the list equals inNames; removing
                // through the iterator avoids a ConcurrentModificationException.
                if (simpleNames.contains(activity.getClass().getSimpleName()) == inNames) {
                    taken.add(activity);
                    it.remove();
                }
            }
        }
        return taken;
    }

    public void setAfterAlarmSDestroyDo(boolean afterAlarmSDestroyDo) {
        isAfterAlarmSDestroyDo = afterAlarmSDestroyDo;
    }

    public boolean isAfterAlarmSDestroyDo() {
        return isAfterAlarmSDestroyDo;
    }
}
