/*
 * Gives login-mode activities one hook, initLoginMode, which reports false (not handled) unless a
 * subclass overrides it.
 */
package com.mobile.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 登录方式(账号/本地/设备热点)相关的Activity基类
 */
public abstract class BaseNetWorkModeActivity extends AppCompatActivity {

    /**
     * 按当前登录方式初始化，子类按需重写
     *
     * @return 是否已处理
     */
    protected boolean initLoginMode(boolean isAutoLogin) {
        return false;
    }
}
