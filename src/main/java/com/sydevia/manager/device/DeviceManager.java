/*
 * Keeps one screen's view of the user's devices in step with the FunSDK cloud service. Requests go
 * out through FunSDK calls tagged with the id from FunSDK.RegUser, and their replies come back
 * through OnFunSDKResult, switched on msg.what. A pull-to-refresh runs refreshList. The
 * device-list reply (5000) then updates DataCenter and leads, through the share list when new
 * sharing is enabled, to refreshDevState. That method's per-device state replies (5009) are
 * counted down until the batch ends, and then cached temporary devices are re-added and firmware
 * is checked. Renames and deletions return through the same switch, while door-lock checks and
 * share actions use callbacks of their own, and the screen hears of changes through
 * OnUpdateUIListener ids and a debounced sort message.
 */
package com.sydevia.manager.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.share.contract.OtherShareManagerContract;
import com.sydevia.activity.share.presenter.OtherShareManagerPresenter;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.doorlock.DoorLockRepository;
import com.sydevia.devset.idr.IDRCallback;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.EncryptionManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.manager.devfirmware.DevFirmwareCheckManager;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.service.push.eventbus.EventBusPushInfo;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.Define;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.LogUtil;
import com.sydevia.utils.MacroUtils;
import com.sydevia.xinterface.DeviceRefreshListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Bound to one Activity, which serves as the context for dialogs, toasts, preferences and cache
 * files; the FunSDK registration taken in the constructor lasts until onDestroy.
 */
public class DeviceManager
        implements IFunSDKResult,
                PwdErrorManager.OnRepeatSendMsgListener,
                DevFirmwareCheckManager.OnDevFirmwareCheckResultListener {
    /**
     * Callback to the screen. The id is one of the *_ID constants or SHARE_DEV_ADD, and code and
     * obj vary with it: SHARE_STATE_ID sends code 1 with the accept result or code 2 with the
     * reject result, SHARE_DEV_ADD sends the shared device id, and DELETE_ID sends the removed
     * serial, which is null when the deleted entry was not found.
     */
    public interface OnUpdateUIListener {
        void onUpdate(int id, int code, Object obj);

        /**
         * Called with false when a refresh is asked for while one is still running, so the
         * pull-to-refresh indicator can be released.
         */
        void onResetRefreshLayout(boolean flag);
    }

    private static final String TAG = "dm-------";
    /**
     * Ids passed as the first argument of OnUpdateUIListener.onUpdate to say which part of the
     * list changed.
     */
    public static final int UPDATE_DEV_LIST_ID = 0;
    public static final int DEV_STATE_ID = 1;
    public static final int REFRESH_ID = 2;
    public static final int DELETE_ID = 3;
    public static final int SHARE_DEV_ADD = 4;
    public static final int SHARE_STATE_ID = 5;
    public static final int SHARE_DEV_LIST_ID = 6;

    /**
     * Minimum gap in milliseconds between two list refreshes started by refreshList, measured from
     * mLastTime.
     */
    public static final int DEV_LIST_REFRESH_TIME = 5000;
    /**
     * Time the last batch state request was sent by refreshDevState; it starts at 0, so the first
     * refreshList is never throttled.
     */
    private long mLastTime = 0;
    /**
     * True from the start of a batch state refresh until stopRefresh; while it is set, refreshList
     * refuses to start another refresh.
     */
    public boolean mIsRefresh;
    /**
     * Handle returned by FunSDK.RegUser; each FunSDK request here passes it so that its replies
     * reach OnFunSDKResult.
     */
    private int mUserId;
    /**
     * Devices loaded from the temporary device cache file when a state batch finishes. Entries are
     * removed as their re-add replies (5004) arrive, and the remainder is saved back to the file.
     */
    private List<SDBDeviceInfo> tempDeviceCache;
    /**
     * Working device list, taken from DataCenter at construction and replaced by the list
     * DataCenter returns after each successful device-list reply.
     */
    private List<SDBDeviceInfo> mDeviceList;

    private OnUpdateUIListener mOnUpdateUIListener;
    private DeviceRefreshListener mDeviceRefreshListener;
    /**
     * Device being edited and its list position. Callers set both before editDevInfo; when the
     * change reply succeeds, modifyDevRep writes mDevInfo back at mCurrentEdit and then sets
     * mCurrentEdit to -1.
     */
    public SDBDeviceInfo mDevInfo;
    public int mCurrentEdit;
    private Activity mActivity;
    /**
     * Outstanding batch state replies: set to the number of non-null devices asked for in
     * refreshDevState, and decremented for each 5009 reply that is not a single-device refresh.
     */
    private AtomicInteger mDevStateCallBackCount;
    private DevFirmwareCheckManager devFirmwareCheckManager;

    /**
     * Created only when the SUPPORT_NEW_SHARE macro is on and null otherwise; every share path
     * checks for null.
     */
    private OtherShareManagerPresenter shareManagerPresenter;


    public DeviceManager(Activity activity) {
        mActivity = activity;
        // Registers this object as the FunSDK result receiver; the returned id is released in
        // onDestroy.
        mUserId = FunSDK.RegUser(this);
        mDeviceList = DataCenter.getInstance().getDevList();
        // The firmware checker is obtained with this manager as its result listener.
        devFirmwareCheckManager = DevFirmwareCheckManager.getInstance(this);
        mDevStateCallBackCount = new AtomicInteger();
        initShareManager();
    }

    private void initShareManager() {
        // Without the macro, updateData and the device-list reply go straight to refreshDevState
        // instead of fetching the share list first.
        if (!MacroUtils.getBoolean(mActivity, "SUPPORT_NEW_SHARE")) return;

        shareManagerPresenter = new OtherShareManagerPresenter(new OtherShareManagerContract.IOtherShareManagerView() {

            @Override
            public void onGetOtherShareDevListResult(List<OtherShareDevUserBean> list) {
                // Replaces all share entries. Old ones are dropped, each returned bean is added to
                // DataCenter and announced with SHARE_DEV_ADD, and SHARE_DEV_LIST_ID then marks
                // the end. The state refresh runs over the combined list; a null list only clears
                // the shares.
                DataCenter.getInstance().removeAllShareDev();
                if (list != null) {
                    for (OtherShareDevUserBean bean : list) {
                        DataCenter.getInstance().addOtherSharedDev(mActivity, bean);
                        if (mOnUpdateUIListener != null) {
                            mOnUpdateUIListener.onUpdate(SHARE_DEV_ADD, 0, bean.getDevId());
                        }
                    }
                }
                if (mOnUpdateUIListener != null) {
                    mOnUpdateUIListener.onUpdate(SHARE_DEV_LIST_ID, 0, 0);
                }
                refreshDevState();
            }

            @Override
            public void onItemShareDevInfo(int position, OtherShareDevUserBean shareDevUserBean) {
                if (shareDevUserBean == null) return;
                // Only a pending share (state 0) gets the accept/reject prompt. The first button
                // handler rejects and the second accepts, matching the label order, and both show
                // the wait dialog until the presenter answers.
                if (shareDevUserBean.getShareState() == 0) {
                    XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject")
                            , FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet")
                            , v -> {
                                APP.ShowWait();
                                shareManagerPresenter.rejectShare(shareDevUserBean);
                            }
                            , v -> {
                                APP.ShowWait();
                                shareManagerPresenter.accpetShare(shareDevUserBean);
                            });
                }
            }

            @Override
            public void onAccpetResult(boolean accpet) {
                // Code 1 marks an accept result and code 2 (below) a reject result, with the
                // boolean outcome as obj.
                if (mOnUpdateUIListener != null) {
                    mOnUpdateUIListener.onUpdate(SHARE_STATE_ID, 1, accpet);
                }
            }

            @Override
            public void onRejectResult(boolean reject) {
                if (mOnUpdateUIListener != null) {
                    mOnUpdateUIListener.onUpdate(SHARE_STATE_ID, 2, reject);
                }
            }

            @Override
            public Context getContext() {
                return mActivity;
            }
        });
    }

    /**
     * 更新数据包括：设备列表，设备状态
     *
     */
    public void updateData() {
        // With sharing enabled, the state refresh is reached through onGetOtherShareDevListResult,
        // so shares are reloaded before states are asked for.
        if (shareManagerPresenter != null) {
            shareManagerPresenter.getOtherShareDevList();
        } else {
            refreshDevState();
        }
    }

    /**
     * 刷新设备列表
     *
     */
    public void refreshList() {
        // A second pull while a batch is running only releases the pull indicator; the running
        // batch still ends through stopRefresh.
        if (mIsRefresh) {
            mOnUpdateUIListener.onResetRefreshLayout(false);
            return;
        }

        // Throttle example: if the last batch was sent at time T, a pull at T+3000 ms shows the
        // 'too often' toast and stops, while a pull at T+6000 ms proceeds. Account logins reload
        // the whole list from the server and clear cached abilities first; other logins only
        // refresh states.
        if (System.currentTimeMillis() - mLastTime > DEV_LIST_REFRESH_TIME) {
            if (DataCenter.getInstance().isLoginByAccount(mActivity)) {
                //清除掉所有的设备能力
                SysAbilityManager.getInstance().removeAllData();
                updateDevListFromServer();
            } else {
                refreshDevState();
            }
        } else {
            Toast.makeText(
                    mActivity,
                    FunSDK.TS("xlistview_header_pull_prompt_often"),
                    Toast.LENGTH_LONG)
                    .show();
            stopRefresh();
        }
    }

    /**
     * Picks the stored credentials for the login kind, then waits for the country-code list before
     * asking for devices, because the phone-number check needs the nation code.
     */
    private void updateDevListFromServer() {
        String username = "";
        String pwd = "";
        if (DataCenter.getInstance().isLoginByOtherAccount(mActivity)) {
            username =
                    SPUtil.getInstance(mActivity)
                            .getSettingParam("user_username_wechat", "");
            pwd = EncryptionManager.getInstance(mActivity).getWechatAccountPwd(mActivity);
        } else {
            pwd = EncryptionManager.getInstance(mActivity).getAccountPwd(mActivity);
            username = SPUtil.getInstance(mActivity).getSettingParam("user_username", "");
        }

        String finalPwd = pwd;
        String finalUsername = username;
        CountryCodeManager.getInstance(mActivity).getSupportAeraCodeList((codeList, nationCode) -> {
            // When the username fits the nation's phone-number rule, it is sent as
            // 'countryNum:username' through G.ToURLString; otherwise the plain username is sent.
            // The reply arrives as case 5000.
            if (null != nationCode && XUtils.isPhoneNum(finalUsername,nationCode.getPhoneNumberRule())){
                String name = String.format("%s:%s", nationCode.getCountryNum(), finalUsername);
                FunSDK.SysGetDevList(mUserId, G.ToURLString(name), finalPwd, 0);
            }else {
                FunSDK.SysGetDevList(mUserId, finalUsername, finalPwd, 0);
            }
        });
    }

    /** 从缓存加载设备列表 */
    public void updateDevListFromLocal() {
        // Rereads the list reference from DataCenter without contacting the server.
        mDeviceList = DataCenter.getInstance().getDevList();
    }

    /**
     * 刷新设备状态
     *
     */
    private void refreshDevState() {
        // Login type 0 and an empty list both end the refresh at once, so mIsRefresh is cleared
        // and the screen is told even though nothing was sent.
        if (DataCenter.getInstance().getLoginSType(mActivity) == 0) {
            stopRefresh();
            return;
        }

        if (mDeviceList == null || mDeviceList.isEmpty()) {
            stopRefresh();
            return;
        }
        // The counter is reset and then bumped once per serial added, so it equals the number of
        // state replies expected. For three non-null devices it ends at 3, and the request string
        // holds three serials, each followed by ';'.
        mDevStateCallBackCount.set(0);
        // Each 5009 reply dismisses this dialog again.
        LoadingDialog.getInstance(mActivity).show(FunSDK.TS("refresh_device_list"));

        mIsRefresh = true;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mDeviceList.size(); i++) {
            SDBDeviceInfo mDevInfo = mDeviceList.get(i);
            if (mDevInfo == null) continue;
            sb.append(G.ToString(mDevInfo.st_0_Devmac) + ";");
            mDevStateCallBackCount.incrementAndGet();
        }

        FunSDK.SetFunIntAttr(32, 0);
        FunSDK.SysGetDevState(mUserId, sb.toString(), 0);
        // Abilities for all devices are refreshed alongside their states.
        SysAbilityManager.getInstance().updateAllDevAbilibty(mActivity);
        // 设置刷新时间，限制刷新频率
        mLastTime = System.currentTimeMillis();
    }

    /**
     * 刷新单个设备状态
     *
     * @param sns 需要刷新的一个或多个设备信息，以";"隔开
     */
    public void refreshState(String sns) {
        // Single-device refresh. Seq Integer.MAX_VALUE marks these replies, so OnFunSDKResult
        // neither counts them against the batch nor reports their errors, and it sorts the list at
        // once instead of after a delay.
        if (TextUtils.isEmpty(sns)) return;
        if (DataCenter.getInstance().getLoginSType(mActivity) == 0) return;
        FunSDK.SetFunIntAttr(32, 0);
        FunSDK.SysGetDevState(mUserId, sns, Integer.MAX_VALUE);
    }

    /**
     * Ends a batch: clears mIsRefresh and sends REFRESH_ID so the screen can stop its refresh
     * indicator.
     */
    private void stopRefresh() {
        mIsRefresh = false;
        if (mOnUpdateUIListener != null) mOnUpdateUIListener.onUpdate(REFRESH_ID, 0, 0);
    }

    // 判断某个设备支不支持门锁功能
    public void checkSupportDoorlock(
            String devId, IDRCallback<Pair<Boolean, String>> callback) {
        // 先从缓存中读取
        if (null != sysFunctionMaps.get(devId)) {
            // Support is looked up in three steps. First comes the local map of fetched system
            // functions, then the SDK's cached ability value, used only when it is non-negative (1
            // means supported), and last a system-function request whose result is stored in the
            // map. Each path ends in checkDoorlockAdded.
            checkDoorlockAdded(
                    sysFunctionMaps.get(devId).OtherFunction.SupportDoorLock, devId, callback);
            // 取出的值有效才直接返回
        } else if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") >= 0) {
            checkDoorlockAdded(
                    FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoorLock") == 1,
                    devId,
                    callback);
        } else {
            // 获取系统能力
            DoorLockRepository.getInstance()
                    .getSystemFunction(
                            devId,
                            new IDRCallback<SystemFunctionBean>() {
                                @Override
                                public void onSuccess(SystemFunctionBean systemFunctionBean) {
                                    // Cached so that later checks for this device skip the
                                    // request.
                                    sysFunctionMaps.put(devId, systemFunctionBean);
                                    checkDoorlockAdded(
                                            systemFunctionBean.OtherFunction.SupportDoorLock,
                                            devId,
                                            callback);
                                }

                                @Override
                                public void onFailed(Message msg, MsgContent msgContent, String s) {
                                    LoadingDialog.getInstance(mActivity).dismiss();
                                    if (null != callback) {
                                        callback.onFailed(msg, msgContent, s);
                                    }
                                }
                            });
        }
    }

    /**
     * System-function beans fetched per device id, kept for the lifetime of this manager.
     */
    private Map<String, SystemFunctionBean> sysFunctionMaps = new HashMap<>();

    private void checkDoorlockAdded(
            boolean isDoorLock, String devId, IDRCallback<Pair<Boolean, String>> callback) {
        // With no callback nothing is queried, even for door-lock devices.
        if (null == callback) return;
        if (isDoorLock) {
            DoorLockRepository.getInstance()
                    .isDoorLockAdded(
                            devId,
                            new IDRCallback<DoorLockAdded>() {
                                @Override
                                public void onSuccess(DoorLockAdded doorLock) {
                                    // The callback gets (supported, lock id): the lock id is the
                                    // first entry in DoorLockID when a lock is added, and null
                                    // otherwise. A device without door-lock support gets (false,
                                    // null) with no request sent.
                                    if (doorLock.ADD && null != doorLock.DoorLockID) {
                                        callback.onSuccess(
                                                new Pair<>(true, (String) doorLock.DoorLockID.get(0)));
                                    } else {
                                        callback.onSuccess(new Pair<>(true, null));
                                    }
                                }

                                @Override
                                public void onFailed(
                                        Message msg, MsgContent msgContent, String s) {
                                    LoadingDialog.getInstance(mActivity).dismiss();
                                    // Failures dismiss the loading dialog and show the SDK error
                                    // before the failure is passed on.
                                    ErrorManager.Instance()
                                            .ShowError(msg.what, msg.arg1, msgContent.str, false);
                                    callback.onFailed(msg, msgContent, s);
                                }
                            });

        } else {
            callback.onSuccess(new Pair<>(false, null));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Runs for each reply to requests sent with mUserId. msg.what picks the request kind, and
        // msg.arg1 is negative on failure. msgContent.seq is read back as the tag given in the
        // request's last argument: a list index, a 0x1000-based cache index or Integer.MAX_VALUE.
        // Every path returns 0.
        switch (msg.what) {
            case 5000:
                // 获取设备列表
                try {
                    // DataCenter.updateData fills addList and updList with the new and the changed
                    // devices, which are then announced on EventBus as events 11 and 12. A failure
                    // or exception skips this step but still moves on to the share list or the
                    // state refresh below.
                    if (msg.arg1 >= 0) {
                        List<SDBDeviceInfo> addList = new ArrayList<>();
                        List<SDBDeviceInfo> updList = new ArrayList<>();
                        // 更新到数据中心
                        mDeviceList =
                                DataCenter.getInstance().updateData(msgContent.pData, addList, updList);
                        // 设备添加了，广播出去
                        for (SDBDeviceInfo sdbDeviceInfo : addList) {
                            EventBus.getDefault()
                                    .post(
                                            new MessageEvent(
                                                    11,
                                                    sdbDeviceInfo.getSN(),
                                                    sdbDeviceInfo.st_7_nType));
                        }
                        // 设备更新了，广播出去
                        for (SDBDeviceInfo sdbDeviceInfo : updList) {
                            EventBus.getDefault()
                                    .post(
                                            new MessageEvent(
                                                    12,
                                                    sdbDeviceInfo.getSN(),
                                                    sdbDeviceInfo.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (shareManagerPresenter != null) {
                    //要在设置设备列表成功后 先清楚所有的ShareDev
                    DataCenter.getInstance().removeAllShareDev();
                    shareManagerPresenter.getOtherShareDevList();
                } else {
                    refreshDevState();
                }
                break;
            case 5009:
                // Replies are ignored for login type 0, in line with refreshDevState, which sends
                // nothing in that case.
                if (DataCenter.getInstance().getLoginSType(mActivity) == 0) return 0;
                LoadingDialog.getInstance(mActivity).dismiss();
                // 获取设备状态 设备在线状态的监听
                if (msgContent.seq != Integer.MAX_VALUE) {
                    // Single-device replies (seq Integer.MAX_VALUE) are not part of the batch
                    // count.
                    mDevStateCallBackCount.decrementAndGet();
                }
                // A failing batch reply is reported only by the last reply to arrive: while the
                // counter is above 0 it is swallowed, and when the counter reaches 0 the refresh
                // stops and the error is shown. This path returns before the temp-device re-add
                // and firmware check below.
                if (msg.arg1 < 0) {
                    // 此处处理网络连接不正常情况下，导致全部报错问题
                    if (msgContent.seq == Integer.MAX_VALUE) return 0;
                    if (mDeviceList.size() == 0) {
                        return 0;
                    }
                    if (mDevStateCallBackCount.get() > 0) return 0;
                    stopRefresh();
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }

                // msgContent.str carries the serial. Only the first matching device is updated,
                // with arg1 > 0 meaning online, and IDR-type devices also notify the refresh
                // listener.
                for (SDBDeviceInfo mDevInfo : mDeviceList) {
                    if (mDevInfo == null || !G.ToString(mDevInfo.st_0_Devmac).equals(msgContent.str)) continue;
                    boolean online = msg.arg1 > 0 ? true : false;
                    if (online != mDevInfo.isOnline) {
                        mDevInfo.isOnline = online;
                    }
                    if (IdrDefine.isIDR(mDevInfo.st_7_nType)) {
                        if (null != mDeviceRefreshListener) {
                            mDeviceRefreshListener.idrStateChange(
                                    msgContent.str, 10003);
                        }
                    }
                    // A single-device reply sorts at once and returns, skipping the batch-end
                    // check. A batch reply restarts a 500 ms timer, so a burst of replies leads to
                    // one sort 500 ms after the last of them.
                    if (msgContent.seq == Integer.MAX_VALUE) {
                        LogUtil.writeLogToSD(
                                mActivity,
                                String.format(
                                        "Dev[%s] is online status:%s",
                                        msgContent.str, mDevInfo.isOnline));
                        mHandler.removeMessages(MESSAGE_SORT_DEVICE_LIST);
                        mHandler.sendEmptyMessage(MESSAGE_SORT_DEVICE_LIST); // 实时刷新
                        return 0;
                    } else {
                        mHandler.removeMessages(MESSAGE_SORT_DEVICE_LIST);
                        mHandler.sendEmptyMessageDelayed(MESSAGE_SORT_DEVICE_LIST, 500); // 批量刷新
                    }
                    break;
                }

                // 所有设备状态回调完成后
                if (mDevStateCallBackCount.get() <= 0) {
                    // Last batch reply: the refresh ends, and any devices saved in the temporary
                    // cache file are sent to SysAddDevice with seq 0x1000 plus their index (0x1000
                    // for the first, 0x1002 for the third). Firmware of online devices is then
                    // checked.
                    stopRefresh();

                    if (CacheUtil.isExistDataCache(
                            mActivity, CacheConfigUtil.getTempDeviceListCacheName(mActivity))) {
                        tempDeviceCache =
                                (List<SDBDeviceInfo>)
                                        CacheUtil.getObjectFromFile(
                                                mActivity,
                                                CacheConfigUtil.getTempDeviceListCacheName(
                                                        mActivity));
                        if (null != tempDeviceCache && tempDeviceCache.size() > 0) {
                            for (int i = 0; i < tempDeviceCache.size(); i++) {
                                FunSDK.SysAddDevice(
                                        mUserId,
                                        G.ObjToBytes(tempDeviceCache.get(i)),
                                        "",
                                        "",
                                        i + 0x1000);
                            }
                        }
                    }
                    checkAllDevFirmware();
                }

                break;

            case 5005:
                {
                    // A successful change reply writes the edited device back; see modifyDevRep.
                    if (msg.arg1 >= 0) {
                        modifyDevRep(msg, msgContent);
                    }
                    break;
                }
                // 添加临时缓存中的设备
            case 5004:
                // Only seq values from 0x1000 up come from the temporary re-add above. The device
                // whose serial matches the returned pData is dropped from tempDeviceCache, and the
                // shortened list is written back to the cache file so that device is not re-added
                // after the next batch.
                if (msg.arg1 >= 0 && msgContent.seq >= 0x1000) {
                    if (msg.arg1 >= 0) {
                        if (null == msgContent.pData) break;
                        if (null != tempDeviceCache && tempDeviceCache.size() > 0) {
                            Iterator<SDBDeviceInfo> it = tempDeviceCache.iterator();
                            while (it.hasNext()) {
                                SDBDeviceInfo tempDevInfo = it.next();
                                if (null == tempDevInfo) {
                                    continue;
                                }
                                if (G.ToString(tempDevInfo.st_0_Devmac)
                                        .equals(G.ToString(msgContent.pData))) {
                                    it.remove();
                                }
                            }
                        }
                        CacheUtil.saveObjectToFile(
                                mActivity,
                                (Serializable) tempDeviceCache,
                                CacheConfigUtil.getTempDeviceListCacheName(mActivity));
                    }
                }
                break;
            case 5006:
                {
                    // On success, the device serial is read from DataCenter by seq before
                    // deleteDevRep removes that entry. Its general push cache is then cleared, and
                    // DELETE_ID is sent with the serial.
                    LoadingDialog.getInstance(mActivity).dismiss();

                    if (msg.arg1 < 0) {
                        ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    String devicesn = null;
                    SDBDeviceInfo mDevInfo =
                            DataCenter.getInstance().getDevInfo(msgContent.seq);
                    if (mDevInfo != null) {
                        devicesn = G.ToString(mDevInfo.st_0_Devmac);
                        SPUtil.getInstance(mActivity)
                                .clearGeneralCache("device_push_" + devicesn);
                    }
                    deleteDevRep(msg, msgContent);
                    mOnUpdateUIListener.onUpdate(DELETE_ID, 0, devicesn);
                    break;
                }
            case 6017:
                {
                    APP.DismissWait();
                    // No video is reported for a failed reply, an empty string, or a date list
                    // that parses as null or empty; the JSON is parsed again each time it is
                    // needed.
                    if (msg.arg1 < 0
                            || StringUtils.isStringNULL(msgContent.str)
                            || new CloudMediaDatesBean().parseJsonV2(msgContent.str) == null
                            || new CloudMediaDatesBean().parseJsonV2(msgContent.str).isEmpty()) {
                        Toast.makeText(mActivity, FunSDK.TS("Have_No_Cloud_Video"), 1).show();
                        return 0;
                    }
                    List<CloudMediaDatesBean.CloudDate> cloudDates =
                            new CloudMediaDatesBean().parseJsonV2(msgContent.str);
                    // Only the first date's time is used. It must match yyyy-MM-dd HH:mm:ss, or
                    // the ParseException path shows the same toast.
                    String newTime = cloudDates.get(0).getTime();
                    if (StringUtils.isStringNULL(newTime)) {
                        Toast.makeText(mActivity, FunSDK.TS("Have_No_Cloud_Video"), 1).show();
                        return 0;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = sdf.parse(newTime);
                        // The Date getters give a year offset from 1900 and a zero-based month, so
                        // the year is corrected while the month is passed still zero-based
                        // (January is 0).
                        int year = date.getYear() + 1900;
                        int month = date.getMonth();
                        int day = date.getDate();
                        int hour = date.getHours();
                        int minute = date.getMinutes();
                        int second = date.getSeconds();
                        Intent intent = null;
                        // Portrait devices open the portrait playback screen. Both screens get the
                        // time parts plus the current device id and type from DataCenter.
                        if(Define.isPortraitVideo(mActivity, DataCenter.getInstance().getCurDevId())){
                            intent = new Intent(mActivity, CloudPlayBackPortraitActivity.class);
                        }else {
                            intent = new Intent(mActivity, CloudPlayBackActivity.class);
                        }
                        intent.putExtra("year", year);
                        intent.putExtra("month", month);
                        intent.putExtra("day", day);
                        intent.putExtra("hour", hour);
                        intent.putExtra("min", minute);
                        intent.putExtra("sec", second);
                        intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                        intent.putExtra("devType", DataCenter.getInstance().getDeviceType(DataCenter.getInstance().getCurDevId()));
                        mActivity.startActivity(intent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(mActivity, FunSDK.TS("Have_No_Cloud_Video"), 1).show();
                    }

                    break;
                }
        }
        return 0;
    }

    public void onDestroy() {
        // Unregisters the FunSDK id so replies stop arriving here, and releases the share
        // presenter when one was created.
        FunSDK.UnRegUser(mUserId);
        if (shareManagerPresenter != null) shareManagerPresenter.release();
    }

    /**
     * 对时操作 设备时区、时间，
     *
     * @param deviceId 设备id
     */
    public void onTimeSyn(String deviceId) {

        // 设备时区
        TimeZoneBean timeZoneBean = new TimeZoneBean();
        // Sends two config writes to the device: System.TimeZone with the phone's offset from
        // setTimeZone, then OPTimeSetting with the current local time formatted as yyyy-MM-dd
        // HH:mm:ss.
        timeZoneBean.timeMin = setTimeZone();
        timeZoneBean.FirstUserTimeZone = 0;
        FunSDK.DevSetConfigByJson(
                mUserId,
                deviceId,
                "System.TimeZone",
                HandleConfigData.getSendData("System.TimeZone", "0x1", timeZoneBean),
                -1,
                8000,
                0);

        // 设备时间
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeStr = dateFormat.format(calendar.getTime());
        FunSDK.DevSetConfigByJson(
                mUserId,
                deviceId,
                "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x1", timeStr),
                -1,
                8000,
                0);
    }

    public void editDevInfo(String newName) {
        // Needs mDevInfo and mCurrentEdit set by the caller and does nothing without a device. The
        // channel is cleared before the second clone, so the copy sent carries none. The new name
        // is written to both that copy and the in-memory mDevInfo, and mCurrentEdit goes as seq so
        // the 5005 reply can find the slot.
        if (mDevInfo == null) return;
        SDBDeviceInfo mDevInfoOld = (SDBDeviceInfo) mDevInfo.clone();
        // Makes sure APP has a live current Activity before the SDK call.
        checkActivityExist();
        mDevInfo.st_6_nDMZTcpPort = mDevInfoOld.st_6_nDMZTcpPort;
        mDevInfo.setChannel(null);
        mDevInfo.st_0_Devmac = mDevInfoOld.st_0_Devmac;
        SDBDeviceInfo mDevInfoNew = (SDBDeviceInfo) mDevInfo.clone();
        G.SetValue(mDevInfoNew.st_1_Devname, newName);
        G.SetValue(mDevInfo.st_1_Devname, newName);
        FunSDK.SysChangeDevInfo(mUserId, G.ObjToBytes(mDevInfoNew), "", "", mCurrentEdit);
    }

    private void modifyDevRep(Message msg, MsgContent msgContent) {
        // A negative mCurrentEdit means no edit is pending; resetting it to -1 keeps a second
        // reply from writing again.
        if (mCurrentEdit >= 0) {
            DataCenter.getInstance().getDevList().set(mCurrentEdit, mDevInfo);
            mOnUpdateUIListener.onUpdate(UPDATE_DEV_LIST_ID, 0, 0);
            mCurrentEdit = -1;
        }
    }

    private int setTimeZone() {
        // Returns minus the zone offset in minutes, counted in whole hours: for UTC+8 the offset
        // is 28,800,000 ms, which gives -8 hours and a result of -480.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int offset = (-zoneOffset / 60 / 60 / 1000) * 60;
        return offset;
    }

    private void deleteDevRep(Message msg, MsgContent msgContent) {
        // Removes the entry at seq from DataCenter and drops its ability data, then refreshes
        // cloud-server support. It posts event 6 with the serial, type and name, deletes any
        // fisheye parameters, sets the device_push_ setting for the serial and shows a toast.
        // Nothing happens when seq has no entry.
        SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDevInfo(msgContent.seq);
        if (mDevInfo != null) {
            String macString = G.ToString(mDevInfo.st_0_Devmac);
            String devName = mDevInfo.getDevName();
            DataCenter.getInstance().removeDevInfo(msgContent.seq);

            //更新能力支持表
            SysAbilityManager.getInstance().removeData(macString);
            SysAbilityManager.getInstance().updateSupportCloudServer();

            // 广播设备删除事件
            MessageEvent messageEvent =
                    new MessageEvent(6, macString, mDevInfo.st_7_nType);
            messageEvent.setDevName(devName);
            EventBus.getDefault().post(messageEvent);

            if (FishEyeParamsCache.getInstance().getFishFrame(macString) != null) {
                FishEyeParamsCache.getInstance().delete(macString);
            }
            SPUtil.getInstance(mActivity)
                    .setSettingParam("device_push_" + macString, true);
            Toast.makeText(mActivity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    public void removeDev(final int i) {
        // Out-of-range indexes are ignored, and a null entry shows the delete-failed toast. The
        // index is sent as seq so the 5006 reply can find the entry.
        if (i < 0 || i > mDeviceList.size() - 1) return;
        final SDBDeviceInfo mDevInfo = mDeviceList.get(i);
        if (mDevInfo == null) {
            Toast.makeText(mActivity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Waiting2"));
        OtherShareDevUserBean shareDevUserBean = mDevInfo.getOtherShareDevUserBean();
        // A device shared by another account is not deleted but rejected through the presenter.
        if (shareDevUserBean != null && shareManagerPresenter != null) {
            shareManagerPresenter.rejectShare(shareDevUserBean);
            return;
        }

        // When the push service is running, the device is first unlinked from push over EventBus
        // and deleted only if that succeeds; a failed unlink shows the toast and dismisses the
        // loading dialog. Both paths skip the delete request when DataCenter no longer has the
        // device.
        if (XMPushManager.isPushServiceRunning(mActivity)) {
            EventBus.getDefault()
                    .post(
                            new EventBusPushInfo(
                                    mDevInfo.getSN(),
                                    EventBusPushInfo.PUSH_OPERATION.UNLINK,
                                    success -> {
                                        if (success) {
                                            // 设备不在数据中心，不需要再请求删除
                                            if (!DataCenter.getInstance()
                                                    .haveDevInfo(mDevInfo.getSN())) return;
                                            FunSDK.SysDeleteDev(
                                                    mUserId,
                                                    G.ToString(mDevInfo.st_0_Devmac),
                                                    "",
                                                    "",
                                                    i);
                                        } else {
                                            Toast.makeText(
                                                    mActivity,
                                                    FunSDK.TS("delete_f"),
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                            LoadingDialog.getInstance(mActivity).dismiss();
                                        }
                                    }));
        } else {
            // 设备不在数据中心，不需要再请求删除
            if (!DataCenter.getInstance().haveDevInfo(mDevInfo.getSN())) return;
            FunSDK.SysDeleteDev(mUserId, G.ToString(mDevInfo.st_0_Devmac), "", "", i);
        }
    }

    private void checkActivityExist() {
        // Falls back to this manager's Activity when APP has no current Activity or that Activity
        // is finishing.
        if (null == APP.CurActive() || APP.CurActive().isFinishing()) {
            APP.SetCurActive(mActivity);
        }
    }

    public void setOnUpdateUIListener(OnUpdateUIListener listener) {
        mOnUpdateUIListener = listener;
    }

    public void setDeviceListRefreshListener(DeviceRefreshListener deviceListRefreshListener) {
        mDeviceRefreshListener = deviceListRefreshListener;
    }

    private static final int MESSAGE_SORT_DEVICE_LIST = 0x100;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this manager. A sort message asks the refresh listener to sort and then sends
     * DEV_STATE_ID.
     */
    private Handler mHandler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_SORT_DEVICE_LIST:
                            if(null != mDeviceRefreshListener){
                                mDeviceRefreshListener.sortDeviceList();
                            }
                            if (mOnUpdateUIListener != null) {
                                mOnUpdateUIListener.onUpdate(DEV_STATE_ID, 0, null);
                            }
                            break;
                    }
                }
            };

    public void searchLastCloudVideo(String sn) {
        // Shows the wait dialog and asks MpsClient for the latest VIDEO alarm time of the device;
        // the 6017 branch of OnFunSDKResult calls APP.DismissWait and opens cloud playback.
        APP.ShowWait();
        MpsClient.SearchAlarmLastTimeByType(mUserId, sn, "Main", "VIDEO", 0, 0);
    }

    public List<SDBDeviceInfo> getDevList(){
        // Reloads the list from DataCenter when none is held, so the list is rebuilt lazily after
        // it has been cleared.
        if(null == mDeviceList) mDeviceList = DataCenter.getInstance().getDevList();
        return mDeviceList;
    }

    public SDBDeviceInfo getDevInfo(int pos){
        // Returns null for a negative or too-large position, or when no list is held.
        if(pos < 0 || null == mDeviceList || pos >= mDeviceList.size()) return null;
        return mDeviceList.get(pos);
    }

    public boolean isDevListEmpty(){
        return null == mDeviceList || mDeviceList.isEmpty();
    }

    public boolean isNeedShowSort(){
        // Sorting is offered only with two or more devices.
        return null != mDeviceList && mDeviceList.size() > 1;
    }

    public void accpetShare(int pos) {
        // Does nothing without the presenter, with a position past the list end, or for a device
        // that has no share info from another account.
        if (shareManagerPresenter == null) return;
        if (mDeviceList == null || pos >= mDeviceList.size()) return;
        SDBDeviceInfo dev = mDeviceList.get(pos);
        if (dev == null || dev.getOtherShareDevUserBean() == null) return;
        OtherShareDevUserBean shareDevUserBean = dev.getOtherShareDevUserBean();
        shareManagerPresenter.accpetShare(shareDevUserBean);
    }

    public void rejectShare(int pos) {
        // Same guards as accpetShare, but the presenter is asked to reject the share.
        if (shareManagerPresenter == null) return;
        if (mDeviceList == null || pos >= mDeviceList.size()) return;
        SDBDeviceInfo dev = mDeviceList.get(pos);
        if (dev == null || dev.getOtherShareDevUserBean() == null) return;
        OtherShareDevUserBean shareDevUserBean = dev.getOtherShareDevUserBean();
        shareManagerPresenter.rejectShare(shareDevUserBean);
    }

    public String getOtherAccount(int pos){
        // Falls back to an empty string when the position or device has no share info.
        if (mDeviceList == null || pos >= mDeviceList.size()) return "";
        SDBDeviceInfo dev = mDeviceList.get(pos);
        if (dev == null || dev.getOtherShareDevUserBean() == null) return "";
        OtherShareDevUserBean shareDevUserBean = dev.getOtherShareDevUserBean();
        return shareDevUserBean.getAccount();
    }

    public int getShareState(int pos){
        // -1 means the position has no share info. Otherwise this is the share bean's state, where
        // 0 is the pending state prompted for in onItemShareDevInfo.
        if (mDeviceList == null || pos >= mDeviceList.size()) return -1;
        SDBDeviceInfo dev = mDeviceList.get(pos);
        if (dev == null || dev.getOtherShareDevUserBean() == null) return -1;
        OtherShareDevUserBean shareDevUserBean = dev.getOtherShareDevUserBean();
        return shareDevUserBean.getShareState();
    }

    @Override
    public void onCheckDevFirmwareResult(String devId, DevFirmwareInfoBean data) {

    }

    @Override
    public void onSendMsg(int errorCount) {

    }

    private void checkAllDevFirmware(){
        // Runs only for account logins. It collects the serials of online devices that are not
        // shared devices and hands them to DevFirmwareCheckManager in one array; nothing is sent
        // when none qualify.
        if(!DataCenter.getInstance().isLoginByAccount(mActivity)){
            return;
        }
        if(null == mDeviceList || mDeviceList.isEmpty()){
            return;
        }
        List<String> devList = new ArrayList<>();
        for(SDBDeviceInfo devInfo : mDeviceList){
            if(null != devInfo && devInfo.isOnline){
                if(!devInfo.isSharedDev()){
                    devList.add(G.ToString(devInfo.st_0_Devmac));
                }
            }

        }
        if(!devList.isEmpty()){
            String[] tempArray = new String[devList.size()];
            devFirmwareCheckManager.checkAllDevFirmware(devList.toArray(tempArray));
        }
    }

}
