/*
 * Reads and keeps each device's abilities, choosing between the device-wide SystemFunction config
 * and the per-channel ChannelSystemFunction command. updateDevAbilitySupport answers from the kept
 * copy unless asked to refresh; otherwise it sends a request under a new sequence number recorded
 * in mRequests. OnFunSDKResult finds the request by that number, parses and keeps the reply per
 * device id, and notifies every listener. isDevAbilitySupport only reads what is kept, so an
 * update must have completed first. release drops kept data and pending requests, after which late
 * replies are ignored.
 */
package com.sydevia.manager.device;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SystemFunctionBean;
import com.sydevia.utils.Define;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abilities of devices: the device-wide "SystemFunction" config and, for NVR kits, the per-channel
 * "ChannelSystemFunction". Both are read from the device and kept; listeners get the parsed
 * SystemFunctionBean or ChannelSystemFunction.
 */
public class DevAbilityManager implements IFunSDKResult {
    private static final String SYSTEM_FUNCTION = "SystemFunction";
    private static final String CHANNEL_SYSTEM_FUNCTION = "ChannelSystemFunction";
    /**
     * Command id passed to DevCmdGeneral for the per-channel read.
     */
    private static final int CMD_CHANNEL_SYSTEM_FUNCTION = 1362;

    private static DevAbilityManager instance;
    private int mUserId;
    /**
     * Grows by one per request, so every pending request has its own key in mRequests.
     */
    private int mSeq;
    /**
     * Kept per device id as the raw SystemFunction object; a SystemFunctionBean is made from it on
     * each use.
     */
    private final Map<String, JSONObject> mSystemFunctions = new HashMap<>();
    /**
     * One ChannelSystemFunction per device covers all its channels; the channel is given when
     * asking it.
     */
    private final Map<String, ChannelSystemFunction> mChannelFunctions = new HashMap<>();
    /** seq -> {devId, chnId} of a request in flight */
    private final Map<Integer, Object[]> mRequests = new HashMap<>();
    /**
     * Every listener gets every result, whichever caller asked for it.
     */
    private final List<OnDevAbilityListener> mListeners = new ArrayList<>();

    private DevAbilityManager() {
        mUserId = FunSDK.GetId(mUserId, this);
    }

    public static synchronized DevAbilityManager getInstance() {
        if (instance == null) {
            instance = new DevAbilityManager();
        }
        return instance;
    }

    public void addListener(OnDevAbilityListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnDevAbilityListener listener) {
        mListeners.remove(listener);
    }

    /** Forgets all kept abilities (on logout) */
    public void release() {
        mSystemFunctions.clear();
        mChannelFunctions.clear();
        mRequests.clear();
    }

    public void updateDevAbilitySupport(String devId, int chnId, String ability, boolean isRefresh) {
        updateDevAbilitySupport(devId, chnId, ability, isRefresh, false);
    }

    /**
     * Gets the abilities holding "ability" (a group name or an ability) and tells the listeners.
     *
     * @param isRefresh    ask the device even if they are already kept
     * @param isChannel    a per-channel ability (ChannelSystemFunction)
     */
    public void updateDevAbilitySupport(String devId, int chnId, String ability, boolean isRefresh, boolean isChannel) {
        // A literal ChannelSystemFunction or SystemFunction decides on its own. Any other name
        // goes per channel when isChannel is set, or when the device is multi-channel and chnId is
        // 0 or more. Example: on a multi-channel device, chnId 2 uses the channel read and chnId
        // -1 the device-wide one.
        boolean channel = CHANNEL_SYSTEM_FUNCTION.equals(ability)
                || (!SYSTEM_FUNCTION.equals(ability) && (isChannel || isChannelDevice(devId, chnId)));
        if (!isRefresh) {
            Object kept = channel ? mChannelFunctions.get(devId) : toSystemFunctionBean(mSystemFunctions.get(devId));
            if (kept != null) {
                // A kept result is sent to the listeners at once, inside this call, as a success.
                notifyListeners(devId, chnId, kept, true);
                return;
            }
        }
        int seq = ++mSeq;
        // The device and channel are stored because the reply brings back only the sequence; they
        // are needed to report it.
        mRequests.put(seq, new Object[]{devId, chnId});
        if (channel) {
            FunSDK.DevCmdGeneral(mUserId, devId, CMD_CHANNEL_SYSTEM_FUNCTION, CHANNEL_SYSTEM_FUNCTION, 0, 5000, null, -1, seq);
        } else {
            FunSDK.DevGetConfigByJson(mUserId, devId, SYSTEM_FUNCTION, 1024, -1, 8000, seq);
        }
    }

    public boolean isDevAbilitySupport(String devId, int chnId, String ability) {
        return isDevAbilitySupport(devId, chnId, ability, false);
    }

    /**
     * From the kept abilities: "Group/Name" or a bare name in SystemFunction, or (isChannel, or a
     * channel of an NVR kit) the channel's entry in ChannelSystemFunction.
     */
    public boolean isDevAbilitySupport(String devId, int chnId, String ability, boolean isChannel) {
        ChannelSystemFunction channelFunction = mChannelFunctions.get(devId);
        // Only bare names are looked up per channel. A channel that lacks the ability still falls
        // through to the device-wide check below.
        if ((isChannel || isChannelDevice(devId, chnId)) && channelFunction != null && !ability.contains("/")) {
            if (channelFunction.isSupport(ability, chnId)) {
                return true;
            }
        }
        JSONObject systemFunction = mSystemFunctions.get(devId);
        if (systemFunction == null) {
            // Nothing kept yet counts as not supported.
            return false;
        }
        int index = ability.indexOf('/');
        // Example: "A/B" reads key B inside group A. A slash at index 0 fails this test, and the
        // whole string is then searched as a bare name.
        if (index > 0) {
            JSONObject group = systemFunction.getJSONObject(ability.substring(0, index));
            return group != null && group.getBooleanValue(ability.substring(index + 1));
        }
        // A bare name is true if any group holds it as true; entries that are not objects are
        // skipped.
        for (String key : systemFunction.keySet()) {
            Object group = systemFunction.get(key);
            if (group instanceof JSONObject && ((JSONObject) group).getBooleanValue(ability)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isChannelDevice(String devId, int chnId) {
        // A negative chnId always means the device as a whole, never a channel.
        return chnId >= 0 && Define.isMultiChn(null, devId);
    }

    private static SystemFunctionBean toSystemFunctionBean(JSONObject json) {
        return json == null ? null : json.toJavaObject(SystemFunctionBean.class);
    }

    private void notifyListeners(String devId, int chnId, Object ability, boolean success) {
        // A copy is iterated so a listener may remove itself while being called.
        for (OnDevAbilityListener listener : new ArrayList<>(mListeners)) {
            listener.onDevAbilitySupport(devId, chnId, ability, success);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 5128 is the id CheckDevLoginManager names MSG_GET_CONFIG, which the SystemFunction read
        // replies under; 5131 is the only other id accepted.
        if (msg.what != 5128 && msg.what != 5131) {
            return 0;
        }
        // Removing the entry means each request is answered once. Replies with an unknown or used
        // sequence, including any after release, are dropped.
        Object[] request = mRequests.remove(ex.seq);
        if (request == null) {
            return 0;
        }
        String devId = (String) request[0];
        int chnId = (Integer) request[1];
        Object ability = null;
        // A failed reply, missing data, a parse exception or an unexpected config name leaves
        // ability null, which is reported as failure.
        if (msg.arg1 >= 0 && ex.pData != null) {
            String json = G.ToString(ex.pData);
            try {
                if (CHANNEL_SYSTEM_FUNCTION.equals(ex.str)) {
                    ChannelSystemFunction channelFunction = new ChannelSystemFunction();
                    // Kept only when parseJson returns true.
                    if (channelFunction.parseJson(json)) {
                        mChannelFunctions.put(devId, channelFunction);
                        ability = channelFunction;
                    }
                } else if (SYSTEM_FUNCTION.equals(ex.str)) {
                    // The payload wraps the abilities in a top-level SystemFunction object; only
                    // that inner object is kept.
                    JSONObject systemFunction = JSON.parseObject(json).getJSONObject(SYSTEM_FUNCTION);
                    if (systemFunction != null) {
                        mSystemFunctions.put(devId, systemFunction);
                        ability = toSystemFunctionBean(systemFunction);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyListeners(devId, chnId, ability, ability != null);
        return 0;
    }

    public interface OnDevAbilityListener {
        /**
         * @param ability SystemFunctionBean or ChannelSystemFunction (null on failure)
         * @return unused
         */
        boolean onDevAbilitySupport(String devId, int chnId, Object ability, boolean success);
    }
}
