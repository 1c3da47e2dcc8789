/*
 * Groups device-type checks for doorbell-like devices, in-memory state shared across screens, and
 * per-device settings in a private SharedPreferences file. The type checks compare raw type
 * numbers with the constants. The play-device set and the no-call device are static and guarded by
 * the class lock. Most settings are keyed by the stored user name, the setting name and the device
 * id, so putName must store the current account before these settings are read or written.
 */
package com.xm.device.idr.define;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 门铃(IDR)类设备的类型判断和本地设置
 */
public class IdrDefine {
    /** 门铃 */
    public static final int TYPE_IDR = 21;
    /** 多功能门铃(猫眼) */
    public static final int TYPE_PEEPHOLE = 26;
    /** 低功耗设备 */
    public static final int TYPE_LOW_POWER = 285409282;
    /** 门锁 */
    public static final int TYPE_DOOR_LOCK = 286326823;
    /** CZ门铃 */
    public static final int TYPE_CZ_IDR = 0x11130001;

    /**
     * Name of the SharedPreferences file that holds both the account and all device settings.
     */
    private static final String SP_NAME = "idr_define";

    /** 正在预览/回放的设备 */
    private static final Set<String> sPlayDevices = new HashSet<>();
    /** 当前界面已在显示的设备，不再弹出来电界面 */
    private static String sNotShowCallDev;

    public static boolean isDoorbell(int type) {
        return type == TYPE_IDR || type == TYPE_CZ_IDR;
    }

    public static boolean isDoor(int type) {
        return type == TYPE_DOOR_LOCK;
    }

    /**
     * 需要唤醒的设备：门铃、猫眼、低功耗设备和门锁
     */
    public static boolean isIDR(int type) {
        // Wider than isDoorbell: also true for door locks, peepholes and low-power devices.
        return isDoorbell(type) || isDoor(type) || type == TYPE_PEEPHOLE || type == TYPE_LOW_POWER;
    }

    /**
     * Null ids are ignored, and because this is a set, adding the same id twice has no effect.
     */
    public static synchronized void addToPlayDevices(String devId) {
        if (devId != null) {
            sPlayDevices.add(devId);
        }
    }

    public static synchronized void addToPlayDevices(String[] devIds) {
        if (devIds == null) {
            return;
        }
        for (String devId : devIds) {
            addToPlayDevices(devId);
        }
    }

    public static synchronized void exitPlayDevices(String devId) {
        // Removes the id in one call, however many times it was added.
        sPlayDevices.remove(devId);
    }

    public static synchronized boolean playDevicesContains(String devId) {
        return devId != null && sPlayDevices.contains(devId);
    }

    public static synchronized void setNotShowCall(String devId) {
        // Only one device is remembered; a new call replaces the previous id.
        sNotShowCallDev = devId;
    }

    public static synchronized void clearNotShowCall() {
        sNotShowCallDev = null;
    }

    public static synchronized boolean isNotShowCall(String devId) {
        // equals is called on devId, so a null stored id simply gives false.
        return devId != null && devId.equals(sNotShowCallDev);
    }

    private static SharedPreferences sp(Context context) {
        // Uses the application context, so any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 设置以当前登录账号区分 */
    private static String key(Context context, String name, String devId) {
        // Reads the stored user name on every call; for example, user "alice", setting "ring" and
        // device "d1" give the key "alice_ring_d1".
        return sp(context).getString("user_name", "") + "_" + name + "_" + devId;
    }

    /**
     * 保存当前登录账号
     */
    public static void putName(Context context, String userName, String pwd) {
        // A null name or password is stored as an empty string. Changing the name switches every
        // setting built with key() to that account's values.
        sp(context).edit().putString("user_name", userName == null ? "" : userName)
                .putString("user_pwd", pwd == null ? "" : pwd).apply();
    }

    /**
     * 对讲模式：true双向对讲，false单向对讲
     */
    public static boolean getTalkMode(Context context, String devId) {
        // Defaults to true (two-way talk) when nothing is stored for this account and device.
        return sp(context).getBoolean(key(context, "talk_mode", devId), true);
    }

    public static void putTalkMode(Context context, String devId, boolean doubleTalk) {
        sp(context).edit().putBoolean(key(context, "talk_mode", devId), doubleTalk).apply();
    }

    /**
     * 来电震动
     */
    public static boolean getCallShock(Context context, String devId) {
        // Defaults to true, so vibration is on until it is turned off.
        return sp(context).getBoolean(key(context, "call_shock", devId), true);
    }

    public static void putCallShock(Context context, String devId, boolean shock) {
        sp(context).edit().putBoolean(key(context, "call_shock", devId), shock).apply();
    }

    /**
     * 来电铃声，-1为系统默认铃声
     */
    public static int getRing(Context context, String devId) {
        return sp(context).getInt(key(context, "ring", devId), -1);
    }

    public static void putRing(Context context, String devId, int ring) {
        sp(context).edit().putInt(key(context, "ring", devId), ring).apply();
    }

    /**
     * 低电量提醒
     */
    public static boolean getLowBatteryPush(Context context, String devId) {
        // Defaults to true, so low-battery alerts are on until they are turned off.
        return sp(context).getBoolean(key(context, "low_battery_push", devId), true);
    }

    public static void putLowBatteryPush(Context context, String devId, boolean push) {
        sp(context).edit().putBoolean(key(context, "low_battery_push", devId), push).apply();
    }

    /**
     * 最近一次上报的电量百分比，未知时为-1
     */
    public static int getPower(Context context, String devId) {
        // Unlike the other settings, this key has no user prefix, so the last reported power is
        // shared by every account.
        return sp(context).getInt("power_" + devId, -1);
    }

    public static void putPower(Context context, String devId, int power) {
        sp(context).edit().putInt("power_" + devId, power).apply();
    }
}
