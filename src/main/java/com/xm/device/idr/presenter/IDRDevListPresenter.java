/*
 * Keeps a display state for each doorbell serial number in a device list. It sends wake-ups and
 * server state queries through its own FunSDK id and keeps preloaded video handles ready for the
 * preview screen. Wake results are matched to callbacks by serial number and state queries by an
 * increasing sequence number; both update the shared IDRModel awake flag or the list state.
 * destroy stops all preloads and unregisters the id, after which no results are delivered.
 */
package com.xm.device.idr.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.define.Log;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备列表中的门铃：列表显示的唤醒状态、点击唤醒、服务器状态查询，以及唤醒后的视频预加载
 */
public class IDRDevListPresenter implements IFunSDKResult {
    private Context mContext;
    private int mUserId;
    /**
     * Incremented for each state query, so every reply finds its own callback even when several
     * queries for one device overlap.
     */
    private int mSeq;
    /** 列表显示状态，见 IDRModel.STATE_* */
    private final Map<String, Integer> mStates = new HashMap<>();
    private final Map<String, WeakUpCallBack> mWeakCallBacks = new HashMap<>();
    private final Map<Integer, CallBack> mStateCallBacks = new HashMap<>();
    /** 预加载的视频句柄 */
    private final Map<String, Integer> mPreloadHandles = new HashMap<>();

    public IDRDevListPresenter(Context context, String[] idrSns) {
        mContext = context;
        mUserId = FunSDK.GetId(mUserId, this);
        if (idrSns != null) {
            for (String sn : idrSns) {
                addIDR(sn);
            }
        }
    }

    public void addIDR(String sn) {
        // An existing state is kept, so adding a device twice does not reset it.
        if (sn != null && !mStates.containsKey(sn)) {
            mStates.put(sn, IDRModel.STATE_UNKNOWN);
        }
    }

    public void delIDR(String sn) {
        mStates.remove(sn);
        mWeakCallBacks.remove(sn);
        stopPreload(sn);
    }

    public int getIDRState(String sn) {
        Integer state = mStates.get(sn);
        return state == null ? IDRModel.STATE_UNKNOWN : state;
    }

    /**
     * 服务器/设备状态刷新后更新列表状态（正在唤醒的不变）
     */
    public void refreshFromServerState(String sn, int state) {
        // A wake in progress wins over a server refresh, because the wake result will set the
        // final state.
        if (getIDRState(sn) == IDRModel.STATE_WEAKING) {
            return;
        }
        mStates.put(sn, state);
    }

    /**
     * 唤醒设备
     */
    public void weakUp(String sn, WeakUpCallBack callBack) {
        // A new callback replaces any earlier one for the same serial number, so only the latest
        // caller hears the result.
        mStates.put(sn, IDRModel.STATE_WEAKING);
        mWeakCallBacks.put(sn, callBack);
        // Cancels a delayed sleep queued by a closed screen, so it cannot log out the device being
        // woken.
        IDRModel.removeFromSleepQueue(mContext, sn);
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        Log.weakLog("list wake up " + sn);
        FunSDK.DevWakeUp(mUserId, sn, 0);
    }

    /**
     * 向服务器查询门铃是否唤醒，onSuccess 返回状态值（1：已唤醒）
     */
    public void getDevStateFromServer(String sn, CallBack callBack) {
        int seq = ++mSeq;
        mStateCallBacks.put(seq, callBack);
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        // The reply carries this seq in ex.seq, and the 5009 branch uses it to find the callback.
        FunSDK.SysGetDevStateByType(mUserId, sn, IDRModel.DEV_STATE_IDR, seq);
    }

    /**
     * 唤醒后预先打开视频，进入预览时直接使用
     */
    public void preload(String sn) {
        // Allows at most one preload per device. A zero handle from MediaRealPlay counts as
        // failure and is not stored.
        if (sn == null || mPreloadHandles.containsKey(sn)) {
            return;
        }
        int handle = FunSDK.MediaRealPlay(mUserId, sn, 0, 1, null, 0);
        if (handle != 0) {
            mPreloadHandles.put(sn, handle);
        }
    }

    public void stopPreload(String sn) {
        Integer handle = mPreloadHandles.remove(sn);
        if (handle != null) {
            FunSDK.MediaStop(handle);
        }
    }

    /**
     * 取出预加载的视频句柄（交给预览界面），没有时为0
     */
    public int getPreloadReviewHandle(String sn) {
        // Removing the handle hands it to the caller, so stopPreload and destroy no longer stop
        // it.
        Integer handle = mPreloadHandles.remove(sn);
        return handle == null ? 0 : handle;
    }

    public void destroy() {
        for (Integer handle : mPreloadHandles.values()) {
            FunSDK.MediaStop(handle);
        }
        mPreloadHandles.clear();
        mWeakCallBacks.clear();
        mStateCallBacks.clear();
        FunSDK.UnRegUser(mUserId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case IDRModel.MSG_DEV_WAKE_UP: {
                String sn = ex.str;
                // The callback is removed before it is called, so a second result for the same
                // device finds none.
                WeakUpCallBack callBack = mWeakCallBacks.remove(sn);
                WeakUp weakUp = new WeakUp(sn, msg.arg1);
                if (msg.arg1 < 0) {
                    IDRModel.setWeak(sn, false);
                    // Only devices still in the list are updated, so a result arriving after
                    // delIDR does not bring the device back.
                    if (mStates.containsKey(sn)) {
                        mStates.put(sn, IDRModel.STATE_WEAK_FAILED);
                    }
                    if (callBack != null) {
                        // On failure the WeakUp travels in msg.obj, because onError has no result
                        // argument.
                        msg.obj = weakUp;
                        callBack.onError(msg, ex);
                    }
                } else {
                    IDRModel.setWeak(sn, true);
                    if (mStates.containsKey(sn)) {
                        mStates.put(sn, IDRModel.STATE_WEAK_SUCCESS);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(weakUp);
                    }
                }
                break;
            }
            case 5009: {
                CallBack callBack = mStateCallBacks.remove(ex.seq);
                if (callBack == null) {
                    break;
                }
                if (msg.arg1 < 0) {
                    callBack.onError(msg, ex);
                } else {
                    // Only the awake value 1 changes the list state; other non-negative values go
                    // to onSuccess without touching it.
                    if (msg.arg1 == IDRModel.IDR_STATE_WAKE && mStates.containsKey(ex.str)) {
                        mStates.put(ex.str, IDRModel.STATE_WEAK_SUCCESS);
                    }
                    callBack.onSuccess(msg.arg1);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 列表唤醒回调，默认在失败时提示
     */
    public static class WeakUpCallBack implements CallBack<WeakUp> {
        private Context mContext;

        public WeakUpCallBack(Context context) {
            mContext = context;
        }

        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(WeakUp result) {
        }

        @Override
        public void onFail(int errorNo) {
            // The presenter itself calls only onStartWakeUp, onSuccess and onError, so this toast
            // appears only when another caller reports onFail.
            Toast.makeText(mContext, FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            // 密码错误由界面处理
            if (msg.arg1 != -11301 && msg.arg1 != -11318 && msg.arg1 != -11302) {
                Toast.makeText(mContext, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
