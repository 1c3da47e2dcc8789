/*
 * Holds one SDK registration and one list of listeners shared by all callers of getInstance.
 * checkDevFirmware either answers from the cache of known newer firmware or sends an upgrade check
 * tagged with a fresh sequence number. OnFunSDKResult maps the answer back to its device through
 * that number, caches it when newer firmware exists and notifies every listener. getInstance adds
 * listeners; removeListener removes one, and release removes all of them.
 */
package com.sydevia.manager.devfirmware;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the SDK whether newer firmware exists for devices and keeps the answers; listeners hear
 * (devId, info) with info null when the device is up to date.
 */
public class DevFirmwareCheckManager implements IFunSDKResult {
    private static final int MSG_CHECK_UPGRADE = 5125;
    private static DevFirmwareCheckManager instance;

    private int mUserId;
    private int mSeq;
    /**
     * Maps sequence numbers to device ids for checks still waiting for an answer; an entry is
     * removed when its answer arrives.
     */
    private final Map<Integer, String> mRequests = new HashMap<>();
    /**
     * Holds only devices with newer firmware, so a hit in checkDevFirmware always means an upgrade
     * is available.
     */
    private final Map<String, DevFirmwareInfoBean> mFirmwareInfos = new HashMap<>();
    private final List<OnDevFirmwareCheckResultListener> mListeners = new ArrayList<>();

    private DevFirmwareCheckManager() {
        mUserId = FunSDK.GetId(mUserId, this);
    }

    public static synchronized DevFirmwareCheckManager getInstance(OnDevFirmwareCheckResultListener listener) {
        if (instance == null) {
            instance = new DevFirmwareCheckManager();
        }
        // A listener already registered is not added twice, so it is called once per result.
        if (listener != null && !instance.mListeners.contains(listener)) {
            instance.mListeners.add(listener);
        }
        return instance;
    }

    public void removeListener(OnDevFirmwareCheckResultListener listener) {
        mListeners.remove(listener);
    }

    public void checkAllDevFirmware(String... devIds) {
        if (devIds == null) {
            return;
        }
        for (String devId : devIds) {
            checkDevFirmware(devId);
        }
    }

    /**
     * A known newer firmware is told at once; otherwise the SDK is asked.
     *
     * @return a newer firmware is already known
     */
    public boolean checkDevFirmware(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return false;
        }
        // After an answer with arg1 1 for "A", the next check for "A" notifies at once and returns
        // true without asking the SDK; up-to-date devices are not cached and are asked again each
        // time.
        if (mFirmwareInfos.containsKey(devId)) {
            notifyResult(devId, mFirmwareInfos.get(devId));
            return true;
        }
        // Each request gets its own number, so two checks in flight, even for the same device, are
        // matched to their own answers.
        int seq = ++mSeq;
        mRequests.put(seq, devId);
        FunSDK.DevCheckUpgradeAllNet(mUserId, devId, seq);
        return false;
    }

    /** Forgets the device's firmware info (after an upgrade) */
    public void removeFirmwareInfo(String devId) {
        mFirmwareInfos.remove(devId);
    }

    public void release() {
        mListeners.clear();
        mRequests.clear();
        mFirmwareInfos.clear();
    }

    private void notifyResult(String devId, DevFirmwareInfoBean info) {
        // A copy is iterated, so a listener can remove itself during the callback.
        for (OnDevFirmwareCheckResultListener listener : new ArrayList<>(mListeners)) {
            listener.onCheckDevFirmwareResult(devId, info);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_CHECK_UPGRADE) {
            return 0;
        }
        // An answer with an unknown number, such as one arriving after release cleared the
        // requests, is dropped without notifying anyone.
        String devId = mRequests.remove(ex.seq);
        if (devId == null) {
            return 0;
        }
        DevFirmwareInfoBean info = null;
        // 1: a newer firmware exists
        if (msg.arg1 == 1) {
            try {
                // Only text starting with '{' is parsed; anything else, or a failed parse, leaves
                // an empty bean, so the device is still recorded as having an upgrade.
                info = ex.str != null && ex.str.startsWith("{") ? JSON.parseObject(ex.str, DevFirmwareInfoBean.class) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                info = new DevFirmwareInfoBean();
            }
            mFirmwareInfos.put(devId, info);
        }
        notifyResult(devId, info);
        return 0;
    }

    public interface OnDevFirmwareCheckResultListener {
        void onCheckDevFirmwareResult(String devId, DevFirmwareInfoBean info);
    }
}
