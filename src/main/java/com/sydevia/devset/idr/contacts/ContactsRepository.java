/*
 * Manages doorbell contacts and alarm push for a device. getDevUserInfo fetches the bound
 * accounts, and the 5170 result is parsed into a UserInfo list. setMasterAccount calls
 * SysSetDevMasterAccount, and on success the outcome is cached in SPUtil under idr_master_ plus
 * the serial number. isMasterAccount reads that cache. openAlarm and closeAlarm go through an
 * XMPushManager that reports to this object, and their results arrive as 6000 and 6001.
 */
package com.sydevia.devset.idr.contacts;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.SPUtil;
import com.sydevia.devset.idr.BaseRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.manager.XMPushManager;

import java.util.List;

/**
 * 门铃联系人（主账号）和报警推送
 */
public class ContactsRepository extends BaseRepository {
    /** 获取设备绑定账号列表的结果，ex.str 为账号数组的 JSON */
    public static final int MSG_GET_DEV_USER_INFO = 5170;
    private static final String MASTER_KEY = "idr_master_";
    private static final String USER_INFO_KEY = "SysGetDevUserInfo";
    private static final String MASTER_ACCOUNT_KEY = "SysSetDevMasterAccount";
    private static final String LINK_DEV_KEY = "LinkDev";
    private static final String UNLINK_DEV_KEY = "UnlinkDev";

    private XMPushManager xmPushManager = new XMPushManager(this);
    private String masterSn;
    private boolean masterIsLocal;

    /**
     * 本地账号是否为设备的主账号：设置过主账号时以设置结果为准，否则分享来的设备不是主账号
     */
    public static boolean isMasterAccount(Context context, String sn) {
        String key = MASTER_KEY + sn;
        SPUtil sp = SPUtil.getInstance(context);
        if (sp.getSettingParam(key, 0) != 0) {
            return sp.getSettingParam(key, 0) == 1;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(sn);
        return info == null || !info.isSharedDev();
    }

    public String getDevComment(String sn) {
        SDBDeviceInfo info = DataCenter.getInstance().getDBDeviceInfo(sn);
        // The name bytes are converted with G.ToString. A device unknown to DataCenter gives "".
        return info == null ? "" : G.ToString(info.st_1_Devname);
    }

    public void getDevUserInfo(String sn, IDRCallback<List<UserInfo>> callback) {
        getListeners.put(USER_INFO_KEY, callback);
        FunSDK.SysGetDevUserInfo(userId, sn, 0);
    }

    public <T> void setMasterAccount(String sn, UserInfo userInfo, IDRCallback<T> callback) {
        setListeners.put(MASTER_ACCOUNT_KEY, callback);
        // masterSn and masterIsLocal are single fields, so the 5069 handler caches only the most
        // recent call's device and flag.
        masterSn = sn;
        // A null userId gives false. Otherwise the chosen id is compared with the string
        // FunSDK.GetFunStrAttr(12) returns.
        masterIsLocal = userInfo.userId != null && userInfo.userId.equals(FunSDK.GetFunStrAttr(12));
        FunSDK.SysSetDevMasterAccount(userId, sn, userInfo.userId, 0);
    }

    public <T> void openAlarm(Context context, String sn, IDRCallback<T> callback) {
        setListeners.put(LINK_DEV_KEY, callback);
        xmPushManager.linkAlarm(context, sn, getDevComment(sn), 0);
    }

    public <T> void closeAlarm(Context context, String sn, IDRCallback<T> callback) {
        setListeners.put(UNLINK_DEV_KEY, callback);
        xmPushManager.unLinkAlarm(context, sn, 0);
    }

    /**
     * 本地的推送开关
     */
    public void modifyPushFlag(Context context, String sn, boolean open) {
        // This separate boolean key, device_push_ plus the serial number, is independent of the
        // master cache.
        SPUtil.getInstance(context).setSettingParam("device_push_" + sn, open);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case MSG_GET_DEV_USER_INFO:
                if (msg.arg1 < 0) {
                    defFailed(getListeners.get(USER_INFO_KEY), msg, ex, null);
                } else {
                    // A null ex.str is reported as a successful null list. Otherwise ex.str is
                    // parsed as a JSON array of UserInfo.
                    defSuccess(getListeners.get(USER_INFO_KEY), ex.str == null ? null : JSON.parseArray(ex.str, UserInfo.class));
                }
                break;
            case 5069:
                // The cache is written only on success with a known masterSn. The callback still
                // runs on failure.
                if (msg.arg1 >= 0 && masterSn != null) {
                    SPUtil.getInstance(MyApplication.getInstance())
                            .setSettingParam(MASTER_KEY + masterSn, masterIsLocal ? 1 : 2);
                }
                simpleResultHandle(setListeners.get(MASTER_ACCOUNT_KEY), msg, ex);
                break;
            case 6000:
                simpleResultHandle(setListeners.get(LINK_DEV_KEY), msg, ex);
                break;
            case 6001:
                simpleResultHandle(setListeners.get(UNLINK_DEV_KEY), msg, ex);
                break;
            default:
                break;
        }
        // Delegating keeps the base SystemInfo, SystemFunction and wake-up requests working here
        // too.
        return super.OnFunSDKResult(msg, ex);
    }
}
