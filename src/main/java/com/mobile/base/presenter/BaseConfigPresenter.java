/*
 * Registers the presenter with FunSDK when it is constructed, so SDK results reach OnFunSDKResult
 * under userId. release unregisters that id, so the owning screen must call it.
 */
package com.mobile.base.presenter;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;

/**
 * 读写设备配置的Presenter基类：注册SDK消息ID，结果回到OnFunSDKResult
 */
public abstract class BaseConfigPresenter extends BasePresenter implements IFunSDKResult {

    protected int userId;

    public BaseConfigPresenter() {
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void release() {
        super.release();
        FunSDK.UnRegUser(userId);
    }
}
