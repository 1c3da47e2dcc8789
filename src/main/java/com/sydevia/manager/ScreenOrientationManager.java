/*
 * Sets an activity to fixed portrait or landscape, or to sensor-driven rotation, through one
 * shared instance, and records each caller in a map keyed by the activity's hashCode. With
 * isStartSensor, a fixed orientation is switched to sensor rotation 2000 ms later, but only when
 * the system auto-rotate switch reads 1. One handler and one runnable are shared, so scheduling a
 * switch for one activity cancels any switch still pending for another. release removes the caller
 * and, only when no registered activity remains, cancels the pending switch and sets the releasing
 * activity to sensor rotation.
 */
package com.sydevia.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.provider.Settings;

import com.mobile.main.MyApplication;

import java.util.HashMap;

public class ScreenOrientationManager {
    private static ScreenOrientationManager manager;
    private static final int CHANGE_SENSOR_TIME = 2000;

    synchronized public static ScreenOrientationManager getInstance() {
        if (manager == null) {
            manager = new ScreenOrientationManager();
        }
        return manager;
    }

    private ScreenOrientationManager() {
    }

    //管理所有设置竖屏Activity manager
    private HashMap<Integer, Boolean> addManagerMaps = new HashMap<>();

    private Runnable runnable;
    private Handler handler;

    //竖屏
    public void portraitScreen(final Activity activity, boolean isStartSensor) {
        try {
            synchronized (addManagerMaps) {
                addManagerMaps.put(activity.hashCode(), true);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isStartSensor) {
                changeScreenOrientationSensor(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //横屏
    public void landscapeScreen(final Activity activity, boolean isStartSensor) {
        try {
            synchronized (addManagerMaps) {
                addManagerMaps.put(activity.hashCode(), true);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (isStartSensor) {
                changeScreenOrientationSensor(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //传感器
    public void sensorScreen(final Activity activity) {
        try {
            synchronized (addManagerMaps) {
                addManagerMaps.put(activity.hashCode(), true);
            }
            // With auto-rotate off, the registration is still recorded but the current orientation
            // is left as it was.
            if (getSystemSettingAccelerometer() == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //释放所有manager
    public void release(Activity activity) {
        try {
            synchronized (addManagerMaps) {
                if (addManagerMaps.containsKey(activity.hashCode())) {
                    addManagerMaps.remove(activity.hashCode());
                }
                // While any other activity is still registered, nothing is reset. For example,
                // with A and B registered, release(A) returns here and only release(B) cancels the
                // timer.
                if (!addManagerMaps.isEmpty()) {
                    return;
                }
                if (runnable != null && handler != null) {
                    handler.removeCallbacks(runnable);
                    runnable = null;
                    handler = null;
                }
                if (null != activity){
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //2秒后修改为重力感应
    private void changeScreenOrientationSensor(final Activity activity) {
        try {
            if (getSystemSettingAccelerometer() == 1) {
                // Removing the previous callback first ensures at most one delayed switch is
                // pending at a time.
                if (runnable != null && handler != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        // Reads the shared handler and runnable fields when it runs, not at
                        // scheduling time.
                        handler.removeCallbacks(runnable);
                    }
                };
                // A new Handler binds to the calling thread's Looper, so this must be called from
                // a thread that has one, as the main thread does.
                handler = new Handler();
                handler.postDelayed(runnable, CHANGE_SENSOR_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统设置中的自动旋转开关变量
     *
     * @return 1：开启，0：关闭
     */
    public static int getSystemSettingAccelerometer() {
        // Stays 0 when the setting cannot be found, so that case is treated like auto-rotate
        // switched off.
        int accelerometerState = 0;
        try {
            accelerometerState = Settings.System.getInt(MyApplication.getInstance().getApplicationContext().getContentResolver(),Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return accelerometerState;
    }
}
