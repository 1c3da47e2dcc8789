/*
 * Wakes a doorbell device through IDRModel as the activity's lifecycle runs and reports the
 * outcome to subclasses. MyOnCreate reads the device type first, so initActivity can already use
 * mDevType, and then gives the model a create callback. onRestart passes a second callback, so
 * results on re-entry reach restartWeakResult instead. A loading dialog shows while a wake runs,
 * and every callback path dismisses it. onResume, onStop and onDestroy are passed on to the model,
 * which stays null until MyOnCreate has run.
 */
package com.mobile.base;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;

/**
 * 需要权限的门铃(IDR)设置界面基类：进入时先唤醒设备，唤醒结果交给createWeakResult，
 * 从其他界面返回时再次唤醒(restartWeakResult)；按Home离开应用时让设备休眠(可用setIsHomeSendSleep关掉)。
 */
public abstract class IDRBasePermissionActivity extends BasePermissionActivity {

    /**
     * Built in MyOnCreate from the device type and the current device id, and cleared in
     * onDestroy.
     */
    protected IDRModel mIDRModel;

    /**
     * 当前设备的类型
     */
    protected int mDevType;

    /**
     * 按Home离开时是否让设备休眠
     */
    private boolean isHomeSendSleep = true;

    /** 设置界面布局和控件 */
    protected abstract void initActivity();

    /** 进入界面时的唤醒结果 */
    protected abstract void createWeakResult(boolean success);

    /** 返回界面时的唤醒结果 */
    protected void restartWeakResult(boolean success) {
    }

    public void setIsHomeSendSleep(boolean isHomeSendSleep) {
        this.isHomeSendSleep = isHomeSendSleep;
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        mDevType = DataCenter.getInstance().getDeviceType(GetCurDevId());
        initActivity();
        mIDRModel = new IDRModel(this, mDevType, GetCurDevId());
        // The dialog is shown only when onCreate returns true; the wake result arrives later
        // through mCreateCallBack, which dismisses it.
        if (mIDRModel.onCreate(mCreateCallBack)) {
            getLoadingDlg().show(FunSDK.TS("Waking_up"));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Results of this wake go to restartWeakResult, not createWeakResult.
        if (mIDRModel != null && mIDRModel.onRestart(mRestartCallBack)) {
            getLoadingDlg().show(FunSDK.TS("Waking_up"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIDRModel != null) {
            mIDRModel.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIDRModel != null) {
            mIDRModel.onStop();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only device types accepted by IdrDefine.isIDR are queued for sleep, and only while
        // setIsHomeSendSleep has not turned it off.
        if (isHomeSendSleep && IdrDefine.isIDR(mDevType)) {
            IDRModel.addToSleepQueue(this, GetCurDevId());
        }
    }

    @Override
    public void onDestroy() {
        if (mIDRModel != null) {
            mIDRModel.clear();
        }
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    /**
     * Returns 0 and ignores the message; subclasses that send SDK requests override it.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Shared failure handling: dismisses the loading dialog and shows a toast with either the
     * deep-sleep text or the generic wake-failure text.
     */
    private void onWakeFailed(boolean deepSleep) {
        getLoadingDlg().dismiss();
        Toast.makeText(getApplicationContext(), FunSDK.TS(deepSleep ? "DEV_SLEEP_AND_CAN_NOT_WAKE_UP" : "Wake_DoorBell_Failed"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Both callbacks are fields set at construction, so they exist before MyOnCreate or onRestart
     * pass them on.
     */
    private final CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean result) {
            getLoadingDlg().dismiss();
            createWeakResult(true);
        }

        @Override
        public void onFail(int errorNo) {
            // Error number 3 picks the DEV_SLEEP_AND_CAN_NOT_WAKE_UP text; any other number gets
            // Wake_DoorBell_Failed.
            onWakeFailed(errorNo == 3);
            createWeakResult(false);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            // An SDK error message always gets the generic wake-failure text.
            onWakeFailed(false);
            createWeakResult(false);
        }
    };

    private final CallBack<Boolean> mRestartCallBack = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean result) {
            getLoadingDlg().dismiss();
            restartWeakResult(true);
        }

        @Override
        public void onFail(int errorNo) {
            onWakeFailed(errorNo == 3);
            restartWeakResult(false);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            onWakeFailed(false);
            restartWeakResult(false);
        }
    };
}
