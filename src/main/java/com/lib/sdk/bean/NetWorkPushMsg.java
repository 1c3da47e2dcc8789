/*
 * BatteryLow starts non-null, so callers can set its Enable without a null check.
 */
package com.lib.sdk.bean;

// "NetWork.PushMsg": which device events are pushed (low battery ...).
public class NetWorkPushMsg {

    public PushSwitch BatteryLow = new PushSwitch();

    public static class PushSwitch {
        public boolean Enable;
    }
}
