/*
 * Tracks, per device, whether the motion-detection alarm and its push notification are on, and
 * lets the UI switch them. updateAlarmState requests the "Detect.MotionDetect" config through
 * FunSDK, using devId.hashCode() as the sequence number. OnFunSDKResult maps that sequence back to
 * the device through devIds, caches the parsed AlarmInfoBean in alarmInfos and reports to
 * OnDevAlarmStateListener. changeAlarmSwitch either only links or unlinks push, or writes the
 * config back. When no config is cached yet, it checks the device login; a successful login asks
 * for the config again, and dealWithGetResult then repeats the switch. The constructor registers
 * on EventBus, so release must be called to unregister.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.xm.device.idr.define.IdrDefine;
import com.sydevia.devset.alarm.eventbus.EBAlarmInfoResult;
import com.sydevia.manager.XMPushManager;
import com.sydevia.manager.device.CheckDevLoginManager;
import com.sydevia.utils.Define;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevAlarmManager implements IFunSDKResult, CheckDevLoginManager.CheckDevLoginListener {

    /**
     * Maps devId.hashCode(), which is also the request sequence number, back to the device ID;
     * only the first ID added for a given hash is kept.
     */
    private SparseArray<String> devIds;
    /**
     * Parsed motion-detect config per device; having a key means the config was fetched or
     * received over EventBus.
     */
    private HashMap<String, AlarmInfoBean> alarmInfos;
    /**
     * Cleared by setNeedUpdate, at most once per DELAY_TIME.
     */
    private HashMap<String, Boolean> isCanNotUpdateMap; // 已请求过配置的设备，不要经常去更新

    /**
     * Last combined alarm and push state; changeAlarmSwitch sets it to the requested value, and a
     * pending switch is replayed with it.
     */
    private boolean isAlarmPushOk;
    /**
     * True from a changeAlarmSwitch that found no cached config until the next get result is
     * handled.
     */
    private boolean isNeedSet;// 是否需要设置
    /**
     * FunSDK handle from GetId, passed to every request and unregistered in release.
     */
    private int userId;
    private OnDevAlarmStateListener devAlarmStateListener;
    private CheckDevLoginManager checkDevLoginManager;
    private XMPushManager xmPushManager;

    private static final long DELAY_TIME = 1000 * 10;// 十秒
    private long updateTime;// 上次更新时间

    public DevAlarmManager(OnDevAlarmStateListener devAlarmStateListener) {
        this.devAlarmStateListener = devAlarmStateListener;
        devIds = new SparseArray<>();
        alarmInfos = new HashMap<>();
        isCanNotUpdateMap = new HashMap<>();

        checkDevLoginManager = new CheckDevLoginManager(this);

        xmPushManager = new XMPushManager(devAlarmStateListener.getContext(), null);

        // Registration keeps this object reachable from EventBus until release is called.
        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (devIds != null) {
            devIds.clear();
        }
        if (alarmInfos != null) {
            alarmInfos.clear();
        }

        FunSDK.UnRegUser(userId);
    }

    /**
     * 更新告警状态
     */
    public void updateAlarmState(String devId) {
        // Each check below stops silently, so callers get no callback for null IDs, local login,
        // unknown, offline or IDR devices.
        if (devId == null) {
            return;
        }

        /**
         * 本地登录
         */
        if (!DataCenter.getInstance().isLoginByAccount(getContext())) {
            return;
        }

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo == null) {
            return;
        }

        // 设备不在线
        if (!devInfo.isOnline) {
            return;
        }

        // IDR设备不处理
        if (IdrDefine.isIDR(devInfo.st_7_nType)) {
            return;
        }


        // Passes the current handle and this callback; every later request and result uses the
        // returned id.
        userId = FunSDK.GetId(userId, this);

        // Registers the sequence-to-device mapping before sending, so OnFunSDKResult can resolve
        // the reply.
        if (devIds != null && devIds.get(devId.hashCode()) == null) {
            devIds.append(devId.hashCode(), devId);
        }

        // 这里不能每次都去获取
        if (alarmInfos != null && !alarmInfos.containsKey(devId) && !isCanNotUpdateMap.containsKey(devId)) {
            // The last argument is the sequence number that OnFunSDKResult looks up in devIds.
            FunSDK.DevGetConfigByJson(userId, devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
            // Marked as soon as the request is sent, so a failed or slow reply still blocks repeat
            // requests until setNeedUpdate clears the map.
            isCanNotUpdateMap.put(devId, true);
        }
    }

    /**
     * True only when a non-null bean is cached for the device.
     */
    private boolean isGetAlarmConfig(String devId) {
        if (alarmInfos != null && alarmInfos.containsKey(devId)) {
            AlarmInfoBean alarmInfoBean = alarmInfos.get(devId);
            if (alarmInfoBean != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否报警开关
     */
    public boolean isAlarmOpen(String devId) {
        // Reflects only the device's Enable flag, not the push link; false when nothing is cached.
        if (alarmInfos != null && alarmInfos.containsKey(devId)) {
            AlarmInfoBean alarmInfoBean = alarmInfos.get(devId);
            if (alarmInfoBean != null) {
                return alarmInfoBean.Enable;
            }
        }

        return false;
    }

    /**
     * 获取告警开关是否打开
     */
    public boolean isAlarmPushOk(String devId) {
        // Also overwrites the isAlarmPushOk field as a side effect.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo == null) {
            return false;
        }

        // NVR、多通道或只有推送权限的设备只看推送是否关联
        if (Define.isNVR(devInfo.st_7_nType) || Define.isMultiChn(devAlarmStateListener.getContext(), devId)
                || (devInfo.hasPermissionAlarmPush() && !devInfo.hasPermissionModifyConfig())) {

            // For these devices the device config is not consulted; the push link alone decides.
            isAlarmPushOk = XMPushManager.isAlarmLinked(devId);
            return isAlarmPushOk;
        }

        // All three must hold: for example, Enable true and MessageEnable true but push not linked
        // gives false. Without a cached config the result is false.
        if (alarmInfos != null && alarmInfos.containsKey(devId)) {
            AlarmInfoBean alarmInfoBean = alarmInfos.get(devId);
            if (alarmInfoBean != null) {
                boolean isAlarmOpen = alarmInfoBean.Enable;
                boolean isAlarmMessageOpen = alarmInfoBean.EventHandler.MessageEnable;
                isAlarmPushOk = XMPushManager.isAlarmLinked(devId);

                if (isAlarmOpen && isAlarmMessageOpen && isAlarmPushOk) {
                    isAlarmPushOk = true;
                } else {
                    isAlarmPushOk = false;
                }

                return isAlarmPushOk;
            }
        }

        return false;
    }

    /**
     * 改变报警开关
     */
    public void changeAlarmSwitch(String devId, boolean isChecked) {
        if (devId == null) {
            return;
        }

        SDBDeviceInfo devInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if (devInfo == null) {
            return;
        }

        // 如果是IDR设备则直接屏蔽所有事件
        if (IdrDefine.isIDR(devInfo.st_7_nType)) {
            return;
        }

        String devName = G.ToString(devInfo.st_1_Devname);

        try {
            // Stored first so that, if the config must be fetched, dealWithGetResult replays the
            // switch with this requested value.
            isAlarmPushOk = isChecked;

            // NVR、多通道或只有推送权限的设备只改推送关联
            if (Define.isNVR(devInfo.st_7_nType) || Define.isMultiChn(devAlarmStateListener.getContext(), devId)
                    || (devInfo.hasPermissionAlarmPush() && !devInfo.hasPermissionModifyConfig())) {
                if (isChecked) {
                    xmPushManager.linkAlarm(devId, devName, -1);
                    // Saves the user's choice per device under the key "device_push_" plus the
                    // device ID.
                    SPUtil.getInstance(devAlarmStateListener.getContext()).
                            setSettingParam("device_push_" + devId, true);
                } else {
                    xmPushManager.unLinkAlarm(devId, -1);
                    SPUtil.getInstance(devAlarmStateListener.getContext()).
                            setSettingParam("device_push_" + devId, false);
                }

                if (devAlarmStateListener != null) {
                    devAlarmStateListener.onDevAlarmState(devId, isAlarmPushOk);
                }
                return;
            }

            if (alarmInfos != null && alarmInfos.containsKey(devId)) {
                AlarmInfoBean alarmInfoBean = alarmInfos.get(devId);
                if (isChecked) {
                    // Links push only if not already linked, so no duplicate link request is made.
                    boolean isLinkAlarm = XMPushManager.isAlarmLinked(devId);
                    if (!isLinkAlarm) {
                        xmPushManager.linkAlarm(devId, devName, -1);
                        SPUtil.getInstance(devAlarmStateListener.getContext()).
                                setSettingParam("device_push_" + devId, true);
                    }

                    // The config is written only if Enable or MessageEnable is off; otherwise the
                    // state is already on and is reported at once.
                    if (alarmInfoBean != null && (!alarmInfoBean.Enable || !alarmInfoBean.EventHandler.MessageEnable)) {
                        alarmInfoBean.Enable = true;
                        alarmInfoBean.EventHandler.MessageEnable = true;

                        String fullName = HandleConfigData.getFullName("Detect.MotionDetect", 0);
                        String jsonStr = HandleConfigData.getSendData(fullName, "0x08", alarmInfoBean);
                        // No callback is made here; the set result arrives in OnFunSDKResult,
                        // which reports the final state.
                        FunSDK.DevSetConfigByJson(userId, devId, "Detect.MotionDetect", jsonStr, 0, 8000, devId.hashCode());
                    } else {
                        if (devAlarmStateListener != null) {
                            devAlarmStateListener.onDevAlarmState(devId, isChecked);
                        }
                    }
                } else {
                    // Turning off clears only Enable; MessageEnable and the push link are left as
                    // they are.
                    if (alarmInfoBean != null) {
                        alarmInfoBean.Enable = false;
                        String fullName = HandleConfigData.getFullName("Detect.MotionDetect", 0);
                        String jsonStr = HandleConfigData.getSendData(fullName, "0x08", alarmInfoBean);
                        FunSDK.DevSetConfigByJson(userId, devId, "Detect.MotionDetect", jsonStr, 0, 8000, devId.hashCode());
                    }
                }
            } else {
                // Set only when config is not cached yet, so the next get result calls
                // changeAlarmSwitch again.
                isNeedSet = true;
                // 还没有告警配置，先检查设备登录
                checkDevLoginManager.checkDevLogin(devId, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要显示没有打开设备告警提示
     */
    public boolean isNeedShowAlarmNotOpenTips(Context context, String devId) {
        // Tips are considered only once a config is cached for the device.
        if (!StringUtils.isStringNULL(devId) && isGetAlarmConfig(devId)) {
            // 如果是IDR设备则直接屏蔽所有事件
            if (IdrDefine.isIDR(DataCenter.getInstance().getDeviceType(devId))) {
                return false;
            }

            // 推送消息没打开
            if (!isAlarmPushOk(devId)) {
                // Shown by default; it stays hidden once setNeverShowAlarmNotOpenTips stores false
                // for this device.
                return SPUtil.getInstance(context).getSettingParam("is_show_alarm_not_open_tips" + devId, true);
            }
        }

        return false;
    }

    /**
     * 设置不在显示没有打开告警提示
     */
    public void setNeverShowAlarmNotOpenTips(Context context, String devId) {
        if (context == null || devId == null) {
            return;
        }

        SPUtil.getInstance(context).setSettingParam("is_show_alarm_not_open_tips" + devId, false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies whose sequence number was never registered are ignored.
        String devId = devIds.get(msgContent.seq);
        if (devId == null) {
            return 0;
        }

        switch (msg.what) {
            // Handled as the config get reply; a negative arg1 is dropped without telling the
            // listener.
            case 5128: {
                if (msg.arg1 >= 0) {
                    String alarmInfoJs = G.ToString(msgContent.pData);
                    dealWithGetResult(alarmInfoJs, devId);
                }
                break;
            }
            // Handled as the config set reply; the error is shown, but the listener is still told
            // the resulting state.
            case 5129: {
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false, null);
                }

                boolean isAlarmOpen = false;
                // On success Enable keeps the value just written; on failure it is flipped back.
                // For example, switching off sets Enable false, then a negative arg1 restores true
                // and the listener gets true.
                AlarmInfoBean alarmInfoBean = alarmInfos.get(devId);
                if (alarmInfoBean != null) {
                    isAlarmOpen = alarmInfoBean.Enable;
                    boolean isSuccess = msg.arg1 < 0 ? false : true;
                    // 设置失败时恢复原来的状态
                    alarmInfoBean.Enable = isSuccess ? isAlarmOpen : !isAlarmOpen;
                    isAlarmOpen = alarmInfoBean.Enable;
                }

                if (devAlarmStateListener != null) {
                    // Reports Enable only, not the combined push state that isAlarmPushOk
                    // computes.
                    devAlarmStateListener.onDevAlarmState(devId, isAlarmOpen);
                }
                break;
            }

            default:
                break;
        }

        return 0;
    }

    private void dealWithGetResult(String alarmInfoJs, String devId) {
        HandleConfigData<AlarmInfoBean> info = new HandleConfigData<AlarmInfoBean>();
        // A parse failure leaves the cache untouched and makes no listener call.
        if (info.getDataObj(alarmInfoJs, AlarmInfoBean.class)) {
            AlarmInfoBean alarmInfoBean = (AlarmInfoBean) info.getObj();
            if (alarmInfoBean != null && alarmInfos != null) {
                alarmInfos.put(devId, alarmInfoBean);

                boolean isAlarmOpen = alarmInfoBean.Enable;
                boolean isAlarmMessageOpen = alarmInfoBean.EventHandler.MessageEnable;
                boolean isAlarmPushOk = XMPushManager.isAlarmLinked(devId);

                if (isAlarmOpen && isAlarmMessageOpen && isAlarmPushOk) {
                    isAlarmPushOk = true;
                } else {
                    isAlarmPushOk = false;
                }

                // While a switch is pending, the field keeps the value the user asked for instead
                // of the device's current state.
                if (!isNeedSet) {
                    this.isAlarmPushOk = isAlarmPushOk;
                }
                if (devAlarmStateListener != null) {
                    devAlarmStateListener.onDevAlarmState(devId, isAlarmPushOk);
                }
            }
        }

        // Runs whether or not parsing succeeded; the flag is reset only after the call returns, so
        // any isNeedSet set during the replay is reset too.
        if (isNeedSet) {
            changeAlarmSwitch(devId, isAlarmPushOk);
            isNeedSet = false;
        }
    }

    /**
     * Called on the main thread; replaces the cached bean with the one another screen posted and
     * reports its Enable flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(EBAlarmInfoResult alarmInfoResult) {
        if (alarmInfoResult != null && alarmInfoResult.getAlarmInfoBean() != null) {
            if (alarmInfos != null) {
                alarmInfos.put(alarmInfoResult.getDevId(), alarmInfoResult.getAlarmInfoBean());
                if (devAlarmStateListener != null) {
                    AlarmInfoBean alarmInfoBean = alarmInfoResult.getAlarmInfoBean();
                    devAlarmStateListener.onDevAlarmState(alarmInfoResult.getDevId(), alarmInfoBean.Enable);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return devAlarmStateListener.getContext();
    }

    @Override
    public void showWaiting(boolean isShow) {
        devAlarmStateListener.showWaiting(isShow);
    }

    /**
     * Hides the waiting indicator in every case; on success it fetches the config again, but only
     * if the device is not in isCanNotUpdateMap.
     */
    @Override
    public void onDevLoginResult(String devId, boolean loginResult, int errorId) {
        devAlarmStateListener.showWaiting(false);
        if (loginResult) {
            updateAlarmState(devId);
        }
    }

    /**
     * 设置可以更新
     */
    public void setNeedUpdate() {
        // Throttles clearing: the first call always clears, because updateTime starts at 0, and
        // later calls clear only after 10 seconds have passed.
        if (System.currentTimeMillis() - updateTime > DELAY_TIME) {
            isCanNotUpdateMap.clear();

            updateTime = System.currentTimeMillis();
        }
    }

    /**
     * Callbacks the manager uses to report per-device state, show progress and get a Context for
     * settings and checks.
     */
    public interface OnDevAlarmStateListener {
        void onDevAlarmState(String devId, boolean isOpen);

        void onDevAlarmFailed(String devId);

        void showWaiting(boolean isShow);

        Context getContext();
    }
}
