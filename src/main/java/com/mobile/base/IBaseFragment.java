package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类要实现的方法
 */
public interface IBaseFragment {

    /**
     * 创建并返回显示视图，代替onCreateView
     */
    View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
