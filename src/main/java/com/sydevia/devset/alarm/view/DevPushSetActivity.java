/*
 * Offers a single alarm push switch for the current device, starting from the linked state that
 * XMPushManager reports. Toggling the switch shows a loading dialog and asks XMPushManager to link
 * or unlink alarm push. OnFunSDKResult dismisses the dialog and, on success, stores the new state
 * for this device. On failure it shows a toast and flips the switch back without sending another
 * request.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.devset.FormViews;
import com.sydevia.manager.XMPushManager;

/**
 * 只能修改推送开关的设备（没有配置权限的分享设备）：报警推送开关
 */
public class DevPushSetActivity extends BaseActivity {
    private XMPushManager mXMPushManager;
    private Switch mSwPush;
    /** 失败后恢复开关时不再发送 */
    private boolean mReverting;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        LinearLayout form = FormViews.setUp(this, FunSDK.TS("Alarm_Push"));
        mXMPushManager = new XMPushManager(this);
        mSwPush = FormViews.addSwitch(form, FunSDK.TS("Alarm_Push"), XMPushManager.isAlarmLinked(GetCurDevId()));
        mSwPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mReverting) {
                    return;
                }
                getLoadingDlg().show();
                if (isChecked) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(GetCurDevId());
                    // The device name comes from DataCenter's stored info, or is an empty string
                    // when no info is found.
                    mXMPushManager.linkAlarm(GetCurDevId(), info == null ? "" : G.ToString(info.st_1_Devname), 0);
                } else {
                    mXMPushManager.unLinkAlarm(GetCurDevId(), 0);
                }
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 6000 || msg.what == 6001) {
            getLoadingDlg().dismiss();
            // 6000 is treated as the link result and 6001 as the unlink result, so link holds the
            // state that was requested.
            boolean link = msg.what == 6000;
            if (msg.arg1 >= 0) {
                // Stored under device_push_ followed by the device id, so each device keeps its
                // own value.
                SPUtil.getInstance(this).setSettingParam("device_push_" + GetCurDevId(), link);
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                // The flag makes the listener return while setChecked restores the old state. For
                // example, a failed link turns the switch back off without sending an unlink.
                mReverting = true;
                mSwPush.setChecked(!link);
                mReverting = false;
            }
        }
        return 0;
    }
}
