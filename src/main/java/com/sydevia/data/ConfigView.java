package com.sydevia.data;

import com.mobile.base.BaseActivity;

import java.lang.reflect.Field;

/**
 * Binds a control of a screen (by view id) to an int field of a device config bean: the
 * ConfigManager shows the field in the control when the config arrives and writes the control's
 * value back before saving.
 */
public class ConfigView {
    private BaseActivity activity;
    private int viewId;
    private String fieldName;
    private String configName;
    private Class<?> cls;

    public ConfigView(BaseActivity activity, int viewId, String fieldName, String configName, Class<?> cls) {
        this.activity = activity;
        this.viewId = viewId;
        this.fieldName = fieldName;
        this.configName = configName;
        this.cls = cls;
    }

    public String getConfigName() {
        return configName;
    }

    /** Config bean -> control */
    public void showValue(Object bean) {
        if (bean == null || !cls.isInstance(bean)) {
            return;
        }
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            activity.SetValue(viewId, field.getInt(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Control -> config bean */
    public void saveValue(Object bean) {
        if (bean == null || !cls.isInstance(bean)) {
            return;
        }
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setInt(bean, activity.GetIntValue(viewId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
