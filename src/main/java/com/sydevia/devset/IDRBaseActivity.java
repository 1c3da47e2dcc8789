package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;

/**
 * 设置页面基类：进入时先唤醒门铃（非门铃设备直接继续），唤醒结果交给 createWeakResult；
 * 从其他界面返回时再次唤醒，结果交给 restartWeakResult。
 */
public abstract class IDRBaseActivity extends BaseActivity {
    protected IDRModel mIDRModel;

    /** 设置界面布局和控件 */
    protected abstract void initActivity();

    /** 进入界面时的唤醒结果 */
    protected abstract void createWeakResult(boolean success);

    /** 返回界面时的唤醒结果 */
    protected void restartWeakResult(boolean success) {
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        initActivity();
        mIDRModel = new IDRModel(this, DataCenter.getInstance().getDeviceType(GetCurDevId()), GetCurDevId());
        if (mIDRModel.onCreate(mCreateCallBack)) {
            getLoadingDlg().show(FunSDK.TS("Waking_up"));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mIDRModel.onRestart(mRestartCallBack)) {
            getLoadingDlg().show(FunSDK.TS("Waking_up"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIDRModel.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIDRModel.onStop();
    }

    @Override
    public void onDestroy() {
        mIDRModel.clear();
        super.onDestroy();
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    private void onWakeFailed(boolean deepSleep) {
        getLoadingDlg().dismiss();
        Toast.makeText(getApplicationContext(), FunSDK.TS(deepSleep ? "DEV_SLEEP_AND_CAN_NOT_WAKE_UP" : "Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
    }

    private CallBack<Boolean> mCreateCallBack = new CallBack<Boolean>() {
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
            onWakeFailed(errorNo == 3);
            createWeakResult(false);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            onWakeFailed(false);
            createWeakResult(false);
        }
    };

    private CallBack<Boolean> mRestartCallBack = new CallBack<Boolean>() {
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
