package com.sydevia.manager.device;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;

/**
 * Logs in to a device (by reading its SystemInfo) before a screen uses it. A wrong password opens
 * the password dialog, and the login is tried again with what the user enters. It is registered with
 * the SDK only while a check waits for its reply.
 */
public class CheckDevLoginManager implements IFunSDKResult {
    private static final int MSG_GET_CONFIG = 5128;

    private CheckDevLoginListener mListener;
    private int mUserId;
    private String mDevId;
    private boolean mShowWaiting;

    public CheckDevLoginManager(CheckDevLoginListener listener) {
        mListener = listener;
    }

    public void checkDevLogin(String devId) {
        checkDevLogin(devId, false);
    }

    public void checkDevLogin(String devId, boolean showWaiting) {
        mDevId = devId;
        mShowWaiting = showWaiting;
        mUserId = FunSDK.GetId(mUserId, this);
        if (showWaiting) {
            mListener.showWaiting(true);
        }
        FunSDK.DevGetConfigByJson(mUserId, devId, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_GET_CONFIG || !"SystemInfo".equals(ex.str)) {
            return 0;
        }
        FunSDK.UnRegUser(mUserId);
        if (mShowWaiting) {
            mListener.showWaiting(false);
        }
        if (msg.arg1 >= 0) {
            saveSystemInfo(ex.pData);
            mListener.onDevLoginResult(mDevId, true, 0);
            return 0;
        }
        Context context = mListener.getContext();
        if ((msg.arg1 == -11301 || msg.arg1 == -11318) && context instanceof Activity
                && !((Activity) context).isFinishing()) {
            XMPromptDlg.onShowPasswordErrorDialog((Activity) context, DataCenter.getInstance().getDBDeviceInfo(mDevId),
                    msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                        @Override
                        public void onSendMsg(int msgId) {
                            checkDevLogin(mDevId, mShowWaiting);
                        }
                    }, false);
        }
        mListener.onDevLoginResult(mDevId, false, msg.arg1);
        return 0;
    }

    /** Keeps the channel count (also in the device's list entry) and versions the screens read after a first login. */
    private void saveSystemInfo(byte[] data) {
        JSONObject info = data == null ? null : JSON.parseObject(G.ToString(data)).getJSONObject("SystemInfo");
        Context context = mListener.getContext();
        if (info == null || context == null) {
            return;
        }
        SPUtil sp = SPUtil.getInstance(context);
        int chnCount = info.getIntValue("VideoInChannel") + info.getIntValue("DigChannel");
        sp.setSettingParam("device_chn_count" + mDevId, chnCount);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(mDevId);
        if (devInfo != null && devInfo.getChnCount() <= 0) {
            devInfo.st_8_channel.st_0_nChnCount = chnCount; // a shared device's list entry has no channel count
        }
        sp.setSettingParam("device_hardware" + mDevId, info.getString("HardWare"));
        sp.setSettingParam("device_software" + mDevId, info.getString("SoftWareVersion"));
    }

    public interface CheckDevLoginListener {
        Context getContext();

        void showWaiting(boolean isShow);

        /** errorId: the SDK's error code when not successful */
        void onDevLoginResult(String devId, boolean isSuccess, int errorId);
    }
}
