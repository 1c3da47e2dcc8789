/*
 * Keeps the app's settings in one private SharedPreferences file and hands out a single shared
 * instance bound to the application context. getInstance builds a new instance whenever the
 * application context it is given differs from the stored one, and a null context reuses the
 * existing instance or falls back to MyApplication. The typed getters return the caller's default
 * when a key holds a value of another type, and the setters write with apply(). Two helpers build
 * on these: a first-use flag that flips after its first read, and a bulk remove by key substring.
 */
package com.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置，保存在SharedPreferences里
 */
public class SPUtil {

    private static final String SP_NAME = "xm_setting";

    private static SPUtil instance;

    /**
     * Compared by reference in getInstance to tell whether the application context has been
     * replaced.
     */
    private final Context mAppContext;
    private final SharedPreferences mSp;

    private SPUtil(Context appContext) {
        mAppContext = appContext;
        mSp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 应用共用一个；应用重新创建后跟着换
     */
    public static synchronized SPUtil getInstance(Context context) {
        // a view not attached yet has no context: the app's settings stay the same
        if (context == null && instance != null) {
            return instance;
        }
        // before any instance exists, such a view reads the application's settings
        if (context == null) {
            context = MyApplication.getInstance();
        }
        // The application context is used when one is returned, so the long-lived singleton does
        // not keep an Activity; otherwise the given context is used as is.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reference comparison: a different application context object replaces the instance, and
        // the SharedPreferences are opened again through the new context.
        if (instance == null || instance.mAppContext != appContext) {
            instance = new SPUtil(appContext);
        }
        return instance;
    }

    public int getSettingParam(String key, int defValue) {
        try {
            return mSp.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public boolean getSettingParam(String key, boolean defValue) {
        try {
            return mSp.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public String getSettingParam(String key, String defValue) {
        try {
            return mSp.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public long getSettingParam(String key, long defValue) {
        try {
            return mSp.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public float getSettingParam(String key, float defValue) {
        try {
            return mSp.getFloat(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * 读取long值(时间戳)，没有时为0
     */
    public long getSettingParam(String key) {
        // The 0L literal selects the long overload; a plain 0 would pick the int overload, whose
        // getInt fails on a stored long and returns the default.
        return getSettingParam(key, 0L);
    }

    public void setSettingParam(String key, int value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read on this instance right after sees the new value.
        mSp.edit().putInt(key, value).apply();
    }

    public void setSettingParam(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void setSettingParam(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void setSettingParam(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void setSettingParam(String key, float value) {
        mSp.edit().putFloat(key, value).apply();
    }

    /**
     * 设备列表是否用简洁模式显示
     */
    public boolean getDeviceListDisplayAsSimple() {
        return getSettingParam("device_list_display_as_simple", false);
    }

    /**
     * 是否第一次使用(只有第一次调用返回true)
     */
    public boolean isFirstTimeUseXWorld() {
        // A missing key counts as first use; writing false makes every later call return false.
        boolean isFirst = getSettingParam("is_first_time_use", true);
        if (isFirst) {
            setSettingParam("is_first_time_use", false);
        }
        return isFirst;
    }

    /**
     * 删除名字含有任一给定字符串的设置
     */
    public void clearGeneralCache(String... keys) {
        List<String> removes = new ArrayList<>();
        // Names are collected first and removed afterwards through one editor, so a single apply
        // commits them together; for example key "device_chn_count" removes "device_chn_count1"
        // and "device_chn_count2". Null keys are skipped, and the break adds a name only once when
        // several keys match it.
        for (String name : mSp.getAll().keySet()) {
            for (String key : keys) {
                if (key != null && name.contains(key)) {
                    removes.add(name);
                    break;
                }
            }
        }
        SharedPreferences.Editor editor = mSp.edit();
        for (String name : removes) {
            editor.remove(name);
        }
        editor.apply();
    }
}
