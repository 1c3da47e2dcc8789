/*
 * Renames the device through its cached database record and deletes a wireless channel with a
 * general device command. Both requests are asynchronous, so their outcomes come back through
 * OnFunSDKResult, which shows SDK errors and passes a success flag to the view.
 */
package com.sydevia.devset.wbs.presenter;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.base.presenter.BaseConfigPresenter;
import com.mobile.main.DataCenter;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.wbs.contract.WbsDevSettingContract;

import org.greenrobot.eventbus.EventBus;

/**
 * 基站设置：修改设备名称、删除无线通道
 */
public class WbsDevSettingPresenter extends BaseConfigPresenter implements WbsDevSettingContract.IWbsDevSettingPresenter {
    /** 删除通道的命令 */
    private static final String DELETE_CHANNEL = "OPDeleteChannel";
    private static final int DELETE_CHANNEL_ID = 1044;

    private WbsDevSettingContract.IWbsDevSettingView iView;
    private int chnId;

    public WbsDevSettingPresenter(WbsDevSettingContract.IWbsDevSettingView iView) {
        this.iView = iView;
    }

    @Override
    public String getDevName() {
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(getDevId());
        // An unknown device yields an empty name rather than null.
        return info == null ? "" : G.ToString(info.st_1_Devname);
    }

    @Override
    public void modifyDevName(String devName) {
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(getDevId());
        if (info == null) {
            iView.modifyDevNameResult(false);
            return;
        }
        // The cached record is changed in place before the whole struct is sent. The result
        // arrives later as message 5005, not from this call.
        G.SetValue(info.st_1_Devname, devName);
        FunSDK.SysChangeDevInfo(userId, G.ObjToBytes(info), "", "", 0);
    }

    @Override
    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    @Override
    public void removeChn(int chnId) {
        // The body sent is {Name: OPDeleteChannel, SessionID: "0x08", OPDeleteChannel: {Channel:
        // chnId}}. The channel comes from the argument, not from the chnId field.
        JSONObject param = new JSONObject();
        param.put("Channel", chnId);
        JSONObject json = new JSONObject();
        json.put("Name", DELETE_CHANNEL);
        json.put("SessionID", "0x08");
        json.put(DELETE_CHANNEL, param);
        FunSDK.DevCmdGeneral(userId, getDevId(), DELETE_CHANNEL_ID, DELETE_CHANNEL, -1, 8000,
                json.toJSONString().getBytes(), -1, chnId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // This is the rename reply. On success an EventBus MessageEvent with code 2 and this
            // device id is posted, and the view gets arg1 >= 0 as its flag.
            case 5005:
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                }
                if (iView != null) {
                    iView.modifyDevNameResult(msg.arg1 >= 0);
                }
                break;
            case 5131:
                // 5131 answers every general command, so only the reply named OPDeleteChannel is
                // taken as the delete result.
                if (StringUtils.contrast(msgContent.str, DELETE_CHANNEL)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    }
                    if (iView != null) {
                        iView.removeChnResult(msg.arg1 >= 0);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the view makes late SDK replies skip their view callbacks, all of which check
        // for null.
        iView = null;
    }
}
