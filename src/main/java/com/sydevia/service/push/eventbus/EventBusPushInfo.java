/*
 * Immutable request posted on the EventBus for AlarmPushService, carrying a device id, an
 * operation and an optional result listener, all fixed in the constructor.
 */
package com.sydevia.service.push.eventbus;

/**
 * A request to the alarm push service (it subscribes on the EventBus): link a new device, unlink a
 * removed one, relink after accepting a share. The listener, if any, hears whether it worked.
 */
public class EventBusPushInfo {
    /**
     * ADD_DEV links, REMOVE_DEV and UNLINK both unlink, and SHARE_ACCEPT relinks every listed
     * device without using the device id.
     */
    public enum PUSH_OPERATION {
        ADD_DEV, REMOVE_DEV, UNLINK, SHARE_ACCEPT
    }

    private String devId;
    private PUSH_OPERATION operation;
    private OnPushResultListener listener;

    public EventBusPushInfo(String devId, PUSH_OPERATION operation, OnPushResultListener listener) {
        this.devId = devId;
        this.operation = operation;
        this.listener = listener;
    }

    public String getDevId() {
        return devId;
    }

    public PUSH_OPERATION getOperation() {
        return operation;
    }

    public OnPushResultListener getListener() {
        return listener;
    }

    /**
     * Called with the unlink result, true when it is non-negative; only REMOVE_DEV and UNLINK
     * requests are ever answered.
     */
    public interface OnPushResultListener {
        void onPushResult(boolean success);
    }
}
