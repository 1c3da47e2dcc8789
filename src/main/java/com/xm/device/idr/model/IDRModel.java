/*
 * Tracks one doorbell for one screen: it wakes the device through FunSDK, reports the outcome
 * through a CallBack, and on destroy queues a delayed logout so the device can sleep. Wake state
 * is shared by all instances through a static set and a static map of pending sleep tasks, both
 * guarded by the class lock; the tasks run on a main-looper handler. A screen calls onCreate or
 * onRestart to wake the device and receives MSG_DEV_WAKE_UP in OnFunSDKResult. It can then start
 * battery and storage reports through IdrDevBatteryManager, and it finishes with clear or
 * onDestroy.
 */
package com.xm.device.idr.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.device.idr.define.IdrDefine;
import com.xm.device.idr.define.Log;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一个界面中的一台门铃：唤醒、状态、电量/存储上报，离开后延时休眠。
 * 非门铃设备不需要唤醒，onCreate/onRestart 直接回调成功。
 */
public class IDRModel implements IFunSDKResult {
    /** 唤醒中 */
    public static final int STATE_WEAKING = 10000;
    /** 已唤醒 */
    public static final int STATE_WEAK_SUCCESS = 10001;
    /** 唤醒失败/休眠 */
    public static final int STATE_WEAK_FAILED = 10002;
    /** 以设备状态为准 */
    public static final int STATE_UNKNOWN = 10003;
    /** 准备休眠 */
    public static final int STATE_PREPARE_SLEEP = 10004;

    /** 唤醒（并登录）设备的结果消息 */
    public static final int MSG_DEV_WAKE_UP = 5146;
    /** FunSDK.GetDevState 的门铃休眠状态类型：1已唤醒，2休眠，3深度休眠（不能远程唤醒） */
    public static final int DEV_STATE_IDR = 7;
    public static final int IDR_STATE_WAKE = 1;
    public static final int IDR_STATE_DEEP_SLEEP = 3;

    /** 离开界面后延时休眠，期间再次进入可取消 */
    private static final long SLEEP_DELAY = 2000;
    /**
     * Error number passed to onFail when wakeUp finds the device in deep sleep; in that case no
     * wake request is sent.
     */
    private static final int FAIL_DEEP_SLEEP = 3;

    /**
     * Serial numbers that have woken successfully. isWeak treats membership as awake even before
     * the device state reports it. An entry is removed by a failed wake or when a sleep task runs.
     */
    private static final Set<String> sWeakDevs = new HashSet<>();
    /**
     * Holds at most one pending sleep task per serial number, so a later addToSleepQueue or a wake
     * can cancel it by key.
     */
    private static final Map<String, Runnable> sSleepTasks = new HashMap<>();
    /**
     * Handler on the main looper, so sleep tasks run on the UI thread whichever thread queued
     * them.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    private int mDevType;
    private String mSn;
    private int mUserId;
    private int mState;
    private boolean mResumed;
    private CallBack mWakeCallBack;
    private CallBack<List<StorageInfo>> mStorageCallBack;
    private IdrDevBatteryManager mBatteryManager;
    private IdrDevBatteryManager.OnBatteryLevelListener mBatteryListener;
    /**
     * Last storage status from the battery stream. It stays -2 until the first report arrives,
     * which matches the loading value in OnBatteryLevelListener.
     */
    private int mLastStorageStatus = -2;
    private LoadingDialog mWaitDlg;

    public IDRModel(Context context, int devType, String sn) {
        mContext = context;
        mDevType = devType;
        mSn = sn;
        // Registers this instance with FunSDK so wake and config results reach OnFunSDKResult;
        // onDestroy releases the id with UnRegUser.
        mUserId = FunSDK.GetId(mUserId, this);
        // Starts as success when the shared set or the device state already counts the device as
        // awake; otherwise it starts as unknown.
        mState = isWeak(sn) ? STATE_WEAK_SUCCESS : STATE_UNKNOWN;
    }

    /**
     * 设备已被本应用唤醒，或设备上报处于唤醒状态
     */
    public static synchronized boolean isWeak(String sn) {
        // Checks the local set first, then asks FunSDK for the doorbell state type; a null sn is
        // never awake.
        return sn != null && (sWeakDevs.contains(sn) || FunSDK.GetDevState(sn, DEV_STATE_IDR) == IDR_STATE_WAKE);
    }

    /**
     * 设备处于深度休眠，无法远程唤醒
     */
    public static boolean isUnWeakUp(String sn) {
        return sn != null && FunSDK.GetDevState(sn, DEV_STATE_IDR) == IDR_STATE_DEEP_SLEEP;
    }

    /**
     * Synchronized like isWeak and the sleep task, so the shared set is never changed
     * concurrently.
     */
    public static synchronized void setWeak(String sn, boolean weak) {
        if (weak) {
            sWeakDevs.add(sn);
        } else {
            sWeakDevs.remove(sn);
        }
    }

    /**
     * 延时让设备休眠（断开连接），设备仍在播放时不休眠
     */
    public static synchronized void addToSleepQueue(Context context, final String sn) {
        if (sn == null) {
            return;
        }
        // Cancels any earlier task for the same device, so repeated calls restart the 2000 ms
        // delay instead of stacking logouts.
        removeFromSleepQueue(context, sn);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Removing the task, checking playback and clearing the awake flag happen under
                // the class lock, so a concurrent wake sees either all or none of it. The logout
                // itself runs outside the lock.
                synchronized (IDRModel.class) {
                    sSleepTasks.remove(sn);
                    // A device still in the play set keeps its connection; the task ends and is
                    // not queued again.
                    if (IdrDefine.playDevicesContains(sn)) {
                        return;
                    }
                    setWeak(sn, false);
                }
                Log.weakLog("sleep " + sn);
                FunSDK.DevLogout(-1, sn, 0);
            }
        };
        sSleepTasks.put(sn, task);
        sHandler.postDelayed(task, SLEEP_DELAY);
    }

    public static synchronized void removeFromSleepQueue(Context context, String sn) {
        Runnable task = sSleepTasks.remove(sn);
        if (task != null) {
            sHandler.removeCallbacks(task);
        }
    }

    public String getSN() {
        return mSn;
    }

    public int getWeakUpState() {
        return mState;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onStop() {
        mResumed = false;
    }

    /**
     * 进入界面时唤醒设备
     *
     * @return true 已开始唤醒，需等待回调
     */
    public boolean onCreate(CallBack callBack) {
        return wakeUp(callBack);
    }

    /**
     * 回到界面时重新唤醒设备
     *
     * @return true 已开始唤醒，需等待回调
     */
    public boolean onRestart(CallBack callBack) {
        return wakeUp(callBack);
    }

    /**
     * 设备已带预加载的视频进入，视为已唤醒
     */
    public void initWeakUp() {
        mState = STATE_WEAK_SUCCESS;
        setWeak(mSn, true);
        // Cancels a sleep queued by an earlier screen, so the preloaded connection is not logged
        // out.
        removeSleepDelay();
    }

    public void removeSleepDelay() {
        removeFromSleepQueue(mContext, mSn);
    }

    @SuppressWarnings("unchecked")
    private boolean wakeUp(CallBack callBack) {
        mWakeCallBack = callBack;
        // Non-doorbell devices skip waking: the state becomes success, onSuccess(true) is called
        // synchronously, and false tells the caller not to wait.
        if (!IdrDefine.isIDR(mDevType)) {
            mState = STATE_WEAK_SUCCESS;
            if (callBack != null) {
                callBack.onSuccess(true);
            }
            return false;
        }
        // A device in deep sleep cannot be woken remotely, so no request is sent and onFail
        // reports this synchronously.
        if (isUnWeakUp(mSn)) {
            mState = STATE_WEAK_FAILED;
            if (callBack != null) {
                callBack.onFail(FAIL_DEEP_SLEEP);
            }
            return false;
        }
        // Cancels the pending sleep before waking; otherwise a delayed logout queued by the
        // previous screen could disconnect the device right after it wakes.
        removeSleepDelay();
        mState = STATE_WEAKING;
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        Log.weakLog("wake up " + mSn);
        // The result arrives asynchronously as MSG_DEV_WAKE_UP and goes to whatever callback
        // mWakeCallBack holds at that time.
        FunSDK.DevWakeUp(mUserId, mSn, 0);
        return true;
    }

    /**
     * Shows a loading dialog; dismissWait and clear hide it again.
     */
    public void showWait(Activity activity) {
        mWaitDlg = LoadingDialog.getInstance(activity);
        mWaitDlg.show(FunSDK.TS("Waking_up"));
    }

    public void dismissWait() {
        if (mWaitDlg != null) {
            mWaitDlg.dismiss();
        }
    }

    /**
     * 开始接收电量和存储状态
     */
    public void receiveBatteryInfo(IdrDevBatteryManager.OnBatteryLevelListener listener) {
        mBatteryListener = listener;
        if (mBatteryManager == null) {
            mBatteryManager = new IdrDevBatteryManager(mSn);
        }
        // One manager is reused across calls. Every report goes through mInnerBatteryListener,
        // which caches the storage status and forwards to the current mBatteryListener.
        mBatteryManager.start(mInnerBatteryListener);
    }

    /**
     * 重新开始接收（设备重新唤醒后）
     */
    public void reReceiveBatteryInfo(IdrDevBatteryManager.OnBatteryLevelListener listener) {
        // Stops the upload stream first, so start is sent again to a freshly woken device.
        cancelBatteryInfo();
        receiveBatteryInfo(listener);
    }

    public void cancelBatteryInfo() {
        if (mBatteryManager != null) {
            mBatteryManager.stop();
        }
    }

    public int getLastStorageStatus() {
        return mLastStorageStatus;
    }

    /**
     * 获取SD卡容量
     */
    public void requestStorageSize(CallBack<List<StorageInfo>> callBack) {
        mStorageCallBack = callBack;
        // The JSON reply is matched by the "StorageInfo" name in OnFunSDKResult and routed to
        // mStorageCallBack.
        FunSDK.DevGetConfigByJson(mUserId, mSn, "StorageInfo", 1024, -1, 8000, 0);
    }

    private IdrDevBatteryManager.OnBatteryLevelListener mInnerBatteryListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
        @Override
        public void onBatteryLevel(int currentState, int isCharging, int chargeType, int currentBattery) {
            mLastStorageStatus = currentState;
            // Power is saved only when isCharging is 0 to 2, which means battery info exists, and
            // the percent is non-negative; for example, isCharging 3 with 80 stores nothing.
            if (isCharging < 3 && currentBattery >= 0) {
                IdrDefine.putPower(mContext, mSn, currentBattery);
            }
            // The storage status is broadcast on EventBus for every report, before the screen's
            // own listener is called.
            EventBus.getDefault().post(new BatteryStorageResult(currentState));
            if (mBatteryListener != null) {
                mBatteryListener.onBatteryLevel(currentState, isCharging, chargeType, currentBattery);
            }
        }
    };

    /**
     * 断开回调，但不让设备休眠（界面复用该设备时）
     */
    public void clear() {
        // With the callbacks nulled, a late wake or storage result still updates mState but
        // notifies nobody.
        mWakeCallBack = null;
        mStorageCallBack = null;
        mBatteryListener = null;
        if (mBatteryManager != null) {
            // release stops the upload and unregisters the manager's FunSDK id, so the next
            // receiveBatteryInfo creates a new manager.
            mBatteryManager.release();
            mBatteryManager = null;
        }
        dismissWait();
    }

    /**
     * 界面销毁：释放并在延时后让设备休眠
     */
    public void onDestroy() {
        clear();
        // Only doorbells leave the play set and get a delayed sleep. The sleep task checks the
        // play set, so exitPlayDevices must run before the task is queued.
        if (IdrDefine.isIDR(mDevType)) {
            IdrDefine.exitPlayDevices(mSn);
            addToSleepQueue(mContext, mSn);
        }
        FunSDK.UnRegUser(mUserId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case MSG_DEV_WAKE_UP: {
                // Read once, so the callback used is the one set by the latest wakeUp.
                CallBack callBack = mWakeCallBack;
                // A negative arg1 means failure. Clearing the shared flag makes isWeak fall back
                // to the state the device reports.
                if (msg.arg1 < 0) {
                    mState = STATE_WEAK_FAILED;
                    setWeak(mSn, false);
                    if (callBack != null) {
                        callBack.onError(msg, ex);
                    }
                } else {
                    mState = STATE_WEAK_SUCCESS;
                    setWeak(mSn, true);
                    if (callBack != null) {
                        callBack.onSuccess(true);
                    }
                }
                break;
            }
            case 5128:
                // Handles only replies named "StorageInfo", and only while a storage callback is
                // set; other replies with this code pass through.
                if ("StorageInfo".equals(ex.str) && mStorageCallBack != null) {
                    if (msg.arg1 < 0 || ex.pData == null) {
                        mStorageCallBack.onError(msg, ex);
                        break;
                    }
                    // A parse error reports onFail with the original result code, and a reply
                    // without a StorageInfo array yields onSuccess(null).
                    try {
                        JSONObject json = JSON.parseObject(G.ToString(ex.pData));
                        JSONArray array = json.getJSONArray("StorageInfo");
                        mStorageCallBack.onSuccess(array == null ? null : array.toJavaList(StorageInfo.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mStorageCallBack.onFail(msg.arg1);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
