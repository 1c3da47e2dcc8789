package com.mobile.base;

import android.os.Bundle;

/**
 * Activity基类要实现的方法
 */
public interface IBaseActivity {

    /**
     * 创建界面，代替onCreate
     */
    void MyOnCreate(Bundle savedInstanceState);

    /**
     * 控件点击
     */
    void OnClicked(int id);
}
