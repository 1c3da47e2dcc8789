/*
 * One public integer, read and written under its own name.
 */
package com.lib.sdk.bean;

// "NetWork.PMS": alarm push service; PushInterval in seconds.
public class NetworkPmsBean {

    public int PushInterval;
}
