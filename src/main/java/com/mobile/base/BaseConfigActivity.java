/*
 * Base for device configuration screens that keep a device connection alive and wait for its
 * channel state. onCreate creates the presenter and gives it a device id before the superclass
 * creation runs, then, depending on the two abstract switches, starts keep-alive and starts
 * listening for channel state. Listening shows a loading dialog, asks the server for the state and
 * receives from the device. If isChnStateInit is still false after 15 s the server request is
 * repeated, and after another 15 s a toast is shown and the activity finishes. Keep-alive is
 * stopped in onStop and restarted in onRestart, and the channel listener is removed in onDestroy.
 */
package com.mobile.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.presenter.BasePresenter;
import com.mobile.main.DataCenter;
import com.sydevia.manager.device.DevChannelManager;
import com.sydevia.manager.device.DevKeepAliveManager;

/**
 *  设备配置界面基类 主动维持设备通道状态
 *
 */
public abstract class BaseConfigActivity<T extends BasePresenter> extends BasePermissionActivity implements DevChannelManager.OnChannelListener {
    protected T presenter;
    protected DevKeepAliveManager mDevKeepAliveManager;
    protected DevChannelManager mDevChnManager;
    /**
     * Within this class it is set true only when channel state is not listened to; otherwise it
     * stays false unless other code sets it, and the timeouts then finish the activity after 30 s.
     */
    protected boolean isChnStateInit = false; // 设备通道是否初始化
    /**
     * In milliseconds; used for each of the two waits, so the total before finishing is 30 s.
     */
    private static final int WAIT_INIT_TIME_OUT = 15000; // 等待设备通道初始化超时时间

    // 是否所有通道都需要保活
    public boolean isKeepAllChnAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the presenter already has a device id during the base
        // creation.
        presenter = createPresenter();
        if (presenter != null){
            String devId = getIntent().getStringExtra("devId");
            // An empty or missing "devId" extra falls back to the current device id.
            if (StringUtils.isStringNULL(devId)) {
                devId = GetCurDevId();
            }
            presenter.setDevId(devId);
        }
        super.onCreate(savedInstanceState);
        if (isNeedKeepAlive()){
            mDevKeepAliveManager = new DevKeepAliveManager();
            // 用于维持设备网络
            mDevKeepAliveManager.startKeepAlive(GetCurDevId(), isKeepAllChnAlive ? getChnCount() : GetCurChnId());
        }

        if (isNeedListenChnState()) {
            getLoadingDlg().show();
            mDevChnManager = DevChannelManager.getInstance();
            mDevChnManager.addOnChannelListener(this);
            // The server request and device receive both start now, so state may come from either
            // source.
            mDevChnManager.getChnStateFromServer(GetCurDevId());

            mDevChnManager.startReceiveFromDev(this, GetCurDevId());

            // 15s内没有接收到设备的通道状态, 则重新获取; 再过15s仍未初始化则提示并finish()
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isChnStateInit) {
                        // Checks the field because onDestroy nulls it; a destroyed activity does
                        // not request again.
                        if (mDevChnManager != null)
                            mDevChnManager.getChnStateFromServer(GetCurDevId());

                        // 再等待15s
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isChnStateInit) {
                                    Toast.makeText(BaseConfigActivity.this, FunSDK.TS("TR_Chn_Wake_Up_Failed"), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }, WAIT_INIT_TIME_OUT);
                    }
                }
            }, WAIT_INIT_TIME_OUT);
        } else {
            isChnStateInit = true;
        }
    }

    private int getChnCount(){
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
        // Without a database entry the current channel id is used as the count; for example a
        // device missing from DataCenter with current channel 0 passes 0.
        return null == devInfo ? GetCurChnId() : devInfo.getChnCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts keep-alive stopped in onStop, using the same channel rule as onCreate.
        if (mDevKeepAliveManager != null && isNeedKeepAlive()){
            mDevKeepAliveManager.startKeepAlive(GetCurDevId(), isKeepAllChnAlive ? getChnCount() : GetCurChnId());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDevKeepAliveManager != null && isNeedKeepAlive()){
            mDevKeepAliveManager.stopKeepAlive();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener and stopping the receive keeps the shared DevChannelManager
        // instance from calling back into a destroyed activity.
        super.onDestroy();
        mDevKeepAliveManager = null;
        if (mDevChnManager != null) {
            mDevChnManager.stopReceiveFromDev(this, GetCurDevId());
            mDevChnManager.removeOnChannelListener(this);
            mDevChnManager = null;
        }
    }

    /**
     * Lets subclasses stop keep-alive early; onRestart will start it again.
     */
    public void stopKeepAlive(){
        if (mDevKeepAliveManager != null){
            mDevKeepAliveManager.stopKeepAlive();
        }
    }

    protected abstract T createPresenter();

    protected abstract boolean isNeedKeepAlive();

    protected abstract boolean isNeedListenChnState();

    @Override
    public void onChannelState(String devId, int chn, int state, boolean isFirst) {

    }
}
