/*
 * A single public int, read and written as the "Type" key.
 */
package com.lib.sdk.bean;

// "WifiWakeup": the doorbell's Wi-Fi wake-up mode.
public class WifiWakeupBean {

    public int Type;
}
